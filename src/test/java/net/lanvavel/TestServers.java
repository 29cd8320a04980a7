package net.lanvavel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.cipher.Cipher;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.mac.Mac;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/** Servers on loopback for the tests: the web application in Jetty, and an SFTP server. */
public class TestServers {

	/** Starts src/main/webapp on a free port, JSP and env-entries included. */
	public static WebAppContext startWebApp() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		context.setParentLoaderPriority(true);
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		server.setHandler(context);
		server.start();
		return context;
	}

	public static String baseUrl(WebAppContext context) {
		return "http://127.0.0.1:" + ((ServerConnector) context.getServer().getConnectors()[0]).getLocalPort();
	}

	/** An SFTP server on a free port, rooted at root, with the algorithms the j2ssh client speaks. */
	public static SshServer startSftp(File root, String id, String password) throws IOException {
		SshServer sshd = ServerBuilder.builder()
				.keyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
						Arrays.asList(BuiltinDHFactories.dhg1, BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX))
				.cipherFactories(Arrays.<NamedFactory<Cipher>>asList(BuiltinCiphers.tripledescbc, BuiltinCiphers.blowfishcbc))
				.macFactories(Collections.<NamedFactory<Mac>>singletonList(BuiltinMacs.hmacsha1))
				.signatureFactories(Collections.<NamedFactory<Signature>>singletonList(BuiltinSignatures.rsa))
				.build();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider((Path) null);
		keys.setAlgorithm("RSA");
		keys.setKeySize(2048);
		sshd.setKeyPairProvider(keys);
		sshd.setPasswordAuthenticator((user, pw, session) -> id.equals(user) && password.equals(pw));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		return sshd;
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** GETs url; an error status gives the error body. */
	public static byte[] get(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		return read(con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream());
	}
}
