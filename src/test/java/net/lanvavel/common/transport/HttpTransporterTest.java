/*
 * Runs HttpTransporter against two local servers started fresh for each test, and checks what
 * actually went over the wire. A JDK HttpServer echoes the method, raw query, content type and
 * body, so the form, string and XML tests can compare exact request text. SOAP bodies come back
 * with the echo element renamed, for the SOAP round trip. An embedded Jetty servlet routes by path
 * info to getContextUrl, to MultipartParser or to FileUploader, so multipart requests built by the
 * transporter are parsed by the server-side parsers.
 */
package net.lanvavel.common.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.TestServers;
import net.lanvavel.common.util.FileUploader;
import net.lanvavel.common.util.WisUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.soap.Envelope;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** T5 and T6: HttpTransporter against the JDK's HTTP server, multipart parsing in Jetty. */
public class HttpTransporterTest {

	/**
	 * Gives each test its own scratch directory for the XML and upload files and for the stored
	 * folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer echo;
	private String echoUrl;
	private Server jetty;
	private String jettyUrl;
	/**
	 * Static so the anonymous servlet can reach it; it is reassigned in each setup before any test
	 * sends a request.
	 */
	private static File stored;

	/** Answers "METHOD query content-type\nbody"; a SOAP request gets a SOAP reply. */
	@Before
	public void start() throws Exception {
		// Port 0 binds an ephemeral port and backlog 0 takes the system default, so parallel runs
		// do not collide.
		echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", exchange -> {
			String body = new String(WisUtils.STREAM.readInputStream(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			// getRawQuery is null for a request without a query, which is why the POST
			// expectations contain the word null.
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + type + "\n" + body)
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			// Any body containing "Envelope" is treated as SOAP and answered as text/xml, so the
			// SOAP client reads an envelope instead of the plain echo.
			if (body.contains("Envelope")) {
				reply = body.replace("<echo>", "<echoed>").replace("</echo>", "</echoed>").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			}
			// The reply length is known in advance, so a fixed Content-Length is sent rather than
			// chunked encoding.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		echo.start();
		// The context is registered at "/", so the "/echo" path is only there to give the URL a
		// path.
		echoUrl = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";

		// Also binds an ephemeral port; the real port is read back from the first connector after
		// start.
		jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/ctx");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
				res.setCharacterEncoding("UTF-8");
				try {
					if (req.getPathInfo().equals("/url")) {
						res.getWriter().write(HttpTransporter.getContextUrl(req));
					} else if (req.getPathInfo().equals("/parser")) {
						MultipartParser parser = new MultipartParser(req);
						parser.parse();
						Map<String, Object> fields = parser.getFieldMap(null);
						// The test sends one file, so only the first item is read; its field name,
						// file name and UTF-8 text are checked by multipartReachesTheParsers.
						FileItem file = parser.getFileItems().get(0);
						res.getWriter().write(fields + " " + file.getFieldName() + "=" + file.getName() + ":" + file.getString("UTF-8"));
					} else {
						FileUploader uploader = new FileUploader();
						uploader.parseRequest(req);
						// With file logging on, storeFile writes "saved.txt" and also the
						// "saved.txt.true" marker that the upload test checks for.
						uploader.setFileLogged(true);
						uploader.storeFile(stored.getPath(), "saved.txt", uploader.getParameterFileItem());
						res.getWriter().write(uploader.getParameterMap().toString());
					}
				} catch (Exception e) {
					// service may only throw IOException, so parser and uploader failures are
					// wrapped and surface to the client as a failed request.
					throw new IOException(e);
				}
			}
		}), "/*");
		jetty.setHandler(context);
		jetty.start();
		jettyUrl = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/ctx";
		stored = tmp.newFolder("stored");
	}

	@After
	public void stop() throws Exception {
		echo.stop(0);
		jetty.stop();
	}

	@Test
	public void getsAndPostsForms() throws Exception {
		// The method is given in lower case yet the echo shows GET, so the transporter normalizes
		// the name.
		HttpTransporter.RequestData get = new HttpTransporter.RequestData(echoUrl, "get");
		get.addParameter("q", "한글 1");
		// The expected query shows the Korean value as UTF-8 percent-encoding and the space as
		// '+', and shows that no content type is sent on a GET.
		assertEquals("GET q=%ED%95%9C%EA%B8%80+1 null\n", HttpTransporter.loadString(get));
		// The one-argument constructor makes a POST whose parameters go into a urlencoded form
		// body with a UTF-8 charset.
		HttpTransporter.RequestData post = new HttpTransporter.RequestData(echoUrl);
		post.addParameter("a", "1");
		post.addParameter("b", "값");
		assertEquals("POST null application/x-www-form-urlencoded; charset=UTF-8\na=1&b=%EA%B0%92", HttpTransporter.loadString(post));
	}

	@Test
	public void sendsStringsXmlAndSoap() throws Exception {
		assertEquals("POST null application/json\n{\"a\":\"가\"}", HttpTransporter.sendString(echoUrl, "application/json", "{\"a\":\"가\"}"));
		File xml = tmp.newFile("req.xml");
		Files.write(xml.toPath(), "<root>x</root>".getBytes(StandardCharsets.UTF_8));
		assertEquals("POST null text/xml\n<root>x</root>", HttpTransporter.sendXml(echoUrl, xml.getPath()));

		String envelope = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body><echo>안녕</echo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		// The echo server turns the echo element into echoed, so the tag name proves that the
		// reply was parsed and the text proves that UTF-8 survived both directions.
		Envelope reply = HttpTransporter.receiveSOAPMessage(echoUrl, envelope).receiveEnvelope();
		org.w3c.dom.Element entry = (org.w3c.dom.Element) reply.getBody().getBodyEntries().get(0);
		assertEquals("echoed", entry.getTagName());
		assertEquals("안녕", entry.getTextContent());
	}

	@Test
	public void multipartReachesTheParsers() throws Exception {
		File file = tmp.newFile("up.txt");
		byte[] content = "파일 내용".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), content);
		// The three-argument form makes a multipart upload; the parser output names the file part
		// file1.
		HttpTransporter.RequestData multipart = new HttpTransporter.RequestData(jettyUrl + "/parser", file.getPath(), "text/plain");
		// A literal percent sign checks that form values are not read back as percent escapes.
		multipart.addParameter("rate", "100%");
		multipart.addParameter("name", "이름");
		String parsed = HttpTransporter.loadString(multipart);
		assertTrue(parsed, parsed.contains("rate=100%") && parsed.contains("name=이름"));
		assertTrue(parsed, parsed.endsWith("file1=up.txt:파일 내용"));

		// The same request data is sent again to a path that is not "/url" or "/parser", so this
		// time FileUploader handles it.
		multipart.setUrlString(jettyUrl + "/uploader");
		String fields = HttpTransporter.loadString(multipart);
		assertTrue(fields, fields.contains("rate=100%"));
		assertArrayEquals(content, Files.readAllBytes(new File(stored, "saved.txt").toPath()));
		assertTrue(new File(stored, "saved.txt.true").exists());
	}

	@Test
	public void contextUrlUsesTheScheme() throws Exception {
		// getContextUrl rebuilds scheme, host, port and context path from the request, so it must
		// equal the http URL built in setup.
		assertEquals(jettyUrl, new String(TestServers.get(jettyUrl + "/url"), StandardCharsets.UTF_8));
	}
}
