package net.lanvavel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import net.lanvavel.common.util.WisUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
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
		// The connector is given no port, so Jetty binds an ephemeral one; baseUrl reads it back
		// after start.
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading makes the web app use the classes already on the test classpath
		// instead of loading its own copies.
		context.setParentLoaderPriority(true);
		// Only jars matching apache-jsp-*.jar on the container classpath are scanned for the web
		// app, so the JSP support is found while other test jars are skipped.
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		// Env, Plus and Annotation configurations are inserted before the jetty-web.xml step; they
		// bind env-entries from web.xml into JNDI and run annotated initializers.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		server.setHandler(context);
		server.start();
		return context;
	}

	public static String baseUrl(WebAppContext context) {
		// Takes the first connector, which is the only one startWebApp adds; getLocalPort gives
		// the real port only once the server has started.
		return "http://127.0.0.1:" + ((ServerConnector) context.getServer().getConnectors()[0]).getLocalPort();
	}

	/** An SFTP server on a free port, rooted at root, with the algorithms the j2ssh client speaks. */
	public static SshServer startSftp(File root, String id, String password) throws IOException {
		// Key exchange, ciphers, MAC and host-key signature are narrowed to older algorithms (DH
		// group 1 and 14, 3DES and Blowfish CBC, HMAC-SHA1, RSA) so that the j2ssh client finds a
		// set it can negotiate.
		SshServer sshd = ServerBuilder.builder()
				.keyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
						Arrays.asList(BuiltinDHFactories.dhg1, BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX))
				.cipherFactories(Arrays.<NamedFactory<Cipher>>asList(BuiltinCiphers.tripledescbc, BuiltinCiphers.blowfishcbc))
				.macFactories(Collections.<NamedFactory<Mac>>singletonList(BuiltinMacs.hmacsha1))
				.signatureFactories(Collections.<NamedFactory<Signature>>singletonList(BuiltinSignatures.rsa))
				.build();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		// A null path keeps the generated host key in memory only, so each start presents a new
		// 2048-bit RSA key.
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider((Path) null);
		keys.setAlgorithm("RSA");
		keys.setKeySize(2048);
		sshd.setKeyPairProvider(keys);
		// Only the single id and password pair passed in is accepted; any other user name or
		// password fails authentication.
		sshd.setPasswordAuthenticator((user, pw, session) -> id.equals(user) && password.equals(pw));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Every session sees root as its filesystem root, so a client path such as /in/a.txt maps
		// to root/in/a.txt on disk.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		return sshd;
	}

	/** An FTP server on a free port, rooted at root; with a keystore, FTPS (implicit or explicit). */
	public static FtpServer startFtp(File root, String id, String password, File keystore, boolean implicit) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 again; port(server) reads back the one actually bound.
		listener.setPort(0);
		// Without a keystore the listener speaks plain FTP. With one, implicit makes TLS start on
		// connect (FTPS_SSL in the tests); otherwise the client upgrades a plain connection
		// (FTPS_TLS).
		if (keystore != null) {
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keystore);
			// Must match the store and key password that keystore() gives keytool.
			ssl.setKeystorePassword("changeit");
			listener.setSslConfiguration(ssl.createSslConfiguration());
			listener.setImplicitSsl(implicit);
		}
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(id);
		user.setPassword(password);
		user.setHomeDirectory(root.getAbsolutePath());
		// Write permission lets this user upload files and create directories.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		// The user is saved before createServer, so the server built next already knows it.
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static int port(FtpServer server) {
		// Looks the listener up by the name "default" given in startFtp; the cast holds for
		// servers made by FtpServerFactory.
		return ((DefaultFtpServer) server).getListener("default").getPort();
	}

	/** A self-signed key for the FTPS server, made by the JDK's keytool. */
	public static File keystore() throws Exception {
		// createTempFile only reserves a unique name. The empty file is deleted because keytool
		// rejects an existing empty file as a keystore.
		File file = File.createTempFile("ftps", ".jks");
		file.delete();
		// inheritIO sends keytool's output to the test log; a validity of two days covers a test
		// run.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-alias", "ftps", "-dname", "CN=localhost", "-validity", "2", "-storetype", "JKS", "-keystore", file.getPath(),
				"-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		// A nonzero exit means no usable keystore, so the test fails here rather than later at the
		// TLS handshake.
		if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		return file;
	}

	/** An uploaded file item holding content. */
	public static FileItem fileItem(String name, byte[] content) throws IOException {
		// Creates a file item (not a form field) under the field name "file", carrying the given
		// file name.
		FileItem item = new DiskFileItemFactory().createItem("file", "application/octet-stream", false, name);
		OutputStream out = item.getOutputStream();
		out.write(content);
		// The stream is closed so the item's content is complete before it is read.
		out.close();
		return item;
	}

	/** GETs url; an error status gives the error body. */
	public static byte[] get(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Status codes of 400 and above are read from the error stream, because getInputStream
		// throws for them. The caller gets the error page body instead of an exception.
		return WisUtils.STREAM.readInputStream(con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream());
	}
}
