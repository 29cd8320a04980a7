/*
 * Runs the FTP, FTPS and SFTP transfer code against real servers from TestServers. Each server is
 * rooted in a temporary folder, so results are checked on disk. Uploads go through FileUploader or
 * DiskImporter, downloads through the transporters' static retrieveFile, and CONTENT is compared
 * byte for byte. Each test stops its server in finally, and assertStoreRefused checks that a
 * rejected upload surfaces as an exception.
 */
package net.lanvavel.common.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import net.lanvavel.TestServers;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.FileUploader;
import net.lanvavel.servlet.service.upload.DiskImporter;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** T1-T3: FTP, FTPS and SFTP against servers on loopback, through the dispatchers that call them. */
public class FtpTransportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// CRLF line ends and bytes above 0x7F come back unchanged only in binary mode.
	private static final byte[] CONTENT = "전송 내용\r\n0123\r\n".getBytes(StandardCharsets.UTF_8);

	@Test
	public void ftpStoresRetrievesListsAndRetrievesFiles() throws Exception {
		File root = tmp.newFolder("ftp");
		FtpServer server = TestServers.startFtp(root, "tester", "secret", null, false);
		try {
			FtpConfig config = new FtpConfig("127.0.0.1", TestServers.port(server), "tester", "secret");
			// The server root starts empty, so the upload itself must create the /in directory.
			new FileUploader().storeFile(config, "/in", "a.txt", TestServers.fileItem("a.txt", CONTENT));
			assertArrayEquals(CONTENT, Files.readAllBytes(new File(root, "in/a.txt").toPath()));
			// sub gives listFiles a directory to find, and gives assertStoreRefused a name clash.
			new File(root, "in/sub").mkdirs();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FtpTransporter.retrieveFile(config, null, "/in", "a.txt", out);
			assertArrayEquals(CONTENT, out.toByteArray());
			out.reset();
			// Relative and absolute paths both resolve against the login directory, which is the
			// FTP root.
			FtpTransporter.retrieveFile(config, null, "in", "a.txt", out);
			assertArrayEquals(CONTENT, out.toByteArray());
			assertStoreRefused(config);

			FtpTransporter ftp = new FtpTransporter(config);
			ftp.connect();
			// With false only directories are listed, so sub is the single entry; a missing path
			// gives null.
			FTPFile[] dirs = ftp.listFiles("/in", false);
			assertEquals(1, dirs.length);
			assertEquals("sub", dirs[0].getName());
			assertNull(ftp.listFiles("/missing", true));
			// A window from yesterday to tomorrow includes the modification time of a.txt.
			Calendar start = Calendar.getInstance();
			start.add(Calendar.DATE, -1);
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DATE, 1);
			// Leaves the working directory at /in, which client.listFiles() without a path then
			// lists.
			ftp.listFiles("/in", true);
			FTPFile[] files = ftp.client.listFiles();
			File dest = tmp.newFolder("dest");
			List<String> saved = ftp.retrieveFiles(files, dest.getPath(), start, end);
			assertTrue(saved.toString(), saved.contains("a.txt"));
			assertArrayEquals(CONTENT, Files.readAllBytes(new File(dest, "a.txt").toPath()));
			// a file gone from the server between listing and transfer is neither listed nor left behind
			new File(root, "in/a.txt").delete();
			// files still holds the old listing, so a.txt is attempted, and the attempt must fail.
			File again = tmp.newFolder("again");
			assertTrue(ftp.retrieveFiles(files, again.getPath(), start, end).isEmpty());
			assertFalse(new File(again, "a.txt").exists());
			ftp.disconnect();
		} finally {
			server.stop();
		}
	}

	@Test
	public void ftpsSpeaksTlsImplicitAndExplicit() throws Exception {
		// One keystore serves both servers.
		File keystore = TestServers.keystore();
		for (NetConfig.NetProtocol protocol : new NetConfig.NetProtocol[] { NetConfig.NetProtocol.FTPS_SSL, NetConfig.NetProtocol.FTPS_TLS }) {
			File root = tmp.newFolder(protocol.name());
			// FTPS_SSL gets an implicit-TLS server and FTPS_TLS an explicit one.
			FtpServer server = TestServers.startFtp(root, "tester", "secret", keystore, protocol == NetConfig.NetProtocol.FTPS_SSL);
			try {
				FtpConfig config = new FtpConfig(protocol, "127.0.0.1", TestServers.port(server), "tester", "secret");
				if (protocol == NetConfig.NetProtocol.FTPS_SSL) {
					// DiskImporter's storeFile is reached through an anonymous subclass with an
					// empty importFile; store() is there only to call it from the test.
					new DiskImporter() {
						protected void importFile(EnvModelData<?> env, WisModelData formModel, FileItem item) {
						}
						void store() throws Exception {
							storeFile(config, "/in", "a.txt", TestServers.fileItem("a.txt", CONTENT));
						}
					}.store();
				} else {
					new FileUploader().storeFile(config, "/in", "a.txt", TestServers.fileItem("a.txt", CONTENT));
				}
				assertArrayEquals(CONTENT, Files.readAllBytes(new File(root, "in/a.txt").toPath()));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The path has no leading slash, as in the plain FTP test.
				FtpsTransporter.retrieveFile(config, null, "in", "a.txt", out);
				assertArrayEquals(CONTENT, out.toByteArray());
				new File(root, "in/sub").mkdirs();
				assertStoreRefused(config);
			} finally {
				server.stop();
			}
		}
	}

	/** Storing under the name of a directory the server holds is refused, and the caller is told. */
	private static void assertStoreRefused(FtpConfig config) {
		// fail throws an AssertionError, which is an Error and not an Exception, so the catch
		// below does not swallow it.
		try {
			new FileUploader().storeFile(config, "/in", "sub", TestServers.fileItem("sub", CONTENT));
			fail("refused upload reported as stored");
		} catch (Exception expected) {
		}
	}

	@Test
	public void sftpStoresAndRetrieves() throws Exception {
		File root = tmp.newFolder("sftp");
		// /in already exists before the upload in this test.
		new File(root, "in").mkdirs();
		SshServer server = TestServers.startSftp(root, "tester", "secret");
		try {
			// getPort returns the port actually bound, since startSftp asked for port 0.
			FtpConfig config = new FtpConfig(NetConfig.NetProtocol.SFTP, "127.0.0.1", server.getPort(), "tester", "secret");
			new FileUploader().storeFile(config, "/in", "a.txt", TestServers.fileItem("a.txt", CONTENT));
			assertArrayEquals(CONTENT, Files.readAllBytes(new File(root, "in/a.txt").toPath()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			SftpTransporter.retrieveFile(config, null, "/in", "a.txt", out);
			assertArrayEquals(CONTENT, out.toByteArray());
			// The static storeFile takes a plain InputStream instead of a FileItem.
			SftpTransporter.storeFile(config, "/in", "b.txt", new ByteArrayInputStream(CONTENT));
			assertArrayEquals(CONTENT, Files.readAllBytes(new File(root, "in/b.txt").toPath()));
		} finally {
			server.stop();
		}
	}
}
