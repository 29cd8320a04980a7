/*
 * Sends mail over SMTP through MailTransporter to an in-process GreenMail server, then reads it
 * back over POP3 and IMAP with fresh transporters. Setup starts the three protocol servers on free
 * local ports and creates a sender and a recipient account. Reading checks headers, HTML content
 * and the attachment bytes, and reloads the saved .eml with JavaMail. IMAP checks subject search.
 */
package net.lanvavel.common.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** T4: send by SMTP, read back by POP3 and IMAP, search, save the .eml and the attachment. */
public class MailTransporterTest {

	/**
	 * Holds the attachment and the inbox folder into which fetched messages and attachments are
	 * written.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail greenMail;

	/**
	 * Binds port 0 to learn a free port and then releases it, so each GreenMail protocol gets its
	 * own port.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	@Before
	public void start() throws Exception {
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(freePort(), "127.0.0.1", "smtp"),
				new ServerSetup(freePort(), "127.0.0.1", "pop3"), new ServerSetup(freePort(), "127.0.0.1", "imap") });
		greenMail.start();
		// The login id is the part passed to config, and the password is the one config uses for
		// every account.
		greenMail.setUser("to@localhost", "to", "secret");
		greenMail.setUser("from@localhost", "from", "secret");
	}

	@After
	public void stop() {
		greenMail.stop();
	}

	/**
	 * Builds the JavaMail "mail.<protocol>.port" property, so the transporter connects to the
	 * GreenMail port for that protocol on 127.0.0.1.
	 */
	private MailConfig config(NetConfig.NetProtocol protocol, String id, String name, int port) {
		Properties props = new Properties();
		props.put("mail." + name + ".port", String.valueOf(port));
		return new MailConfig(protocol, "127.0.0.1", id, "secret", props);
	}

	@Test
	public void sendsThenReadsBackByPop3AndImap() throws Exception {
		File attachment = tmp.newFile("attach.txt");
		byte[] attached = "첨부 내용".getBytes(StandardCharsets.UTF_8);
		Files.write(attachment.toPath(), attached);

		MailTransporter sender = new MailTransporter();
		assertTrue(sender.connect(config(NetConfig.NetProtocol.SMTP, "from", "smtp", greenMail.getSmtp().getPort())));
		MailTransporter.MailMessage mail = new MailTransporter.MailMessage();
		mail.from = "보낸이 <from@localhost>";
		mail.to = "to@localhost";
		mail.cc = "cc@localhost";
		// The English word "report" in the subject is what the IMAP search finds later.
		mail.setSubject("시험 메일 report", true);
		mail.sendDate = new Date();
		mail.content = "<b>안녕하세요</b>";
		mail.contentType = "text/html; charset=UTF-8";
		mail.addAttachFile(attachment.getPath());
		assertTrue(sender.getLastErrorMessage(), sender.sendMessage(mail));
		// Clearing the attachments and changing the subject sends a second, body-only message, so
		// the inbox holds two mails.
		mail.attaches = null;
		mail.setSubject("본문만", true);
		assertTrue(sender.getLastErrorMessage(), sender.sendMessage(mail));

		MailTransporter pop3 = new MailTransporter();
		assertTrue(pop3.connect(config(NetConfig.NetProtocol.POP3, "to", "pop3", greenMail.getPop3().getPort())));
		Message[] messages = pop3.getMessages();
		assertEquals(2, messages.length);
		File inbox = tmp.newFolder("inbox");
		// Messages come back in send order, so index 1 is the body-only mail; its saved .eml has
		// plain HTML content rather than a multipart body.
		MailTransporter.MailMessage plain = pop3.fetchMessage(messages[1], inbox.getPath());
		MimeMessage plainEml = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(new File(plain.path, plain.eml)));
		assertEquals("<b>안녕하세요</b>", plainEml.getContent());
		MailTransporter.MailMessage fetched = pop3.fetchMessage(messages[0], inbox.getPath());
		assertTrue(fetched.getLastErrorMessage(), fetched.isSuccessFetched());
		assertEquals("시험 메일 report", fetched.subject);
		assertTrue(fetched.from, fetched.from.contains("보낸이"));
		assertEquals("cc@localhost", fetched.cc);
		assertEquals("<b>안녕하세요</b>", fetched.content);
		assertEquals(1, fetched.attaches.size());
		// The attachment filename is a path on disk written by fetchMessage under the inbox
		// folder, so its bytes can be compared with the original.
		assertArrayEquals(attached, Files.readAllBytes(new File(fetched.attaches.get(0).filename).toPath()));
		MimeMessage saved = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(new File(fetched.path, fetched.eml)));
		assertEquals("시험 메일 report", saved.getSubject());
		pop3.close(false);

		MailTransporter imap = new MailTransporter();
		assertTrue(imap.connect(config(NetConfig.NetProtocol.IMAP, "to", "imap", greenMail.getImap().getPort())));
		imap.getMessages();
		// Only the first subject contains "report", so exactly one hit is expected; a subject
		// present in no message gives an empty array.
		assertEquals(1, imap.searchSubject("report").length);
		assertEquals(0, imap.searchSubject("없는제목").length);
		imap.close(false);
	}
}
