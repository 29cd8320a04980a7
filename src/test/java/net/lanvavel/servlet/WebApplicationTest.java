/*
 * Runs report, download, upload, scheduler and configuration jobs against one web application
 * started for the whole class. start brings up a local SFTP server in a temporary directory and
 * passes its host, port and login through system properties before the web app starts. Each test
 * sends HTTP requests to url and inspects the reply: XLSX sheets through POI, PDF text and fonts
 * through PDFBox, and HTML by substring. The tests share the running context, the SFTP root and
 * the scheduler stored in the servlet context.
 */
package net.lanvavel.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.sauronsoftware.cron4j.Scheduler;
import it.sauronsoftware.cron4j.TaskExecutionContext;
import it.sauronsoftware.cron4j.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContext;

import net.lanvavel.TestServers;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.servlet.schedule.ScheduleTask;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.sshd.server.SshServer;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs W1-W10 through the deployed web application. */
public class WebApplicationTest {

	/**
	 * This temporary directory is served as the SFTP root, and the download test writes its remote
	 * file under it.
	 */
	private static File sftpRoot;
	private static SshServer sftp;
	private static WebAppContext context;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		sftpRoot = Files.createTempDirectory("sftp").toFile();
		sftp = TestServers.startSftp(sftpRoot, "tester", "secret");
		// These settings point the application at the local SFTP server, so they are set before
		// startWebApp runs.
		System.setProperty("ftp.host", "127.0.0.1");
		System.setProperty("ftp.port", String.valueOf(sftp.getPort()));
		System.setProperty("ftp.id", "tester");
		System.setProperty("ftp.password", "secret");
		context = TestServers.startWebApp();
		url = TestServers.baseUrl(context);
	}

	@AfterClass
	public static void stop() throws Exception {
		context.getServer().stop();
		sftp.stop();
	}

	/**
	 * Fetches a path relative to the deployed app and decodes the body as UTF-8.
	 */
	private static String get(String path) throws Exception {
		return new String(TestServers.get(url + path), StandardCharsets.UTF_8);
	}

	@Test
	public void testServletAnswers() throws Exception {
		assertEquals("Test Servlet OK!", get("/test"));
	}

	@Test
	public void excelReportHoldsTitleHeaderAndTenRows() throws Exception {
		Sheet sheet = xlsx("/report?servlet.handler=net.lanvavel.servlet.service.report.TestExcelBuilder");
		// The title is in row 0 and the data fills the final rows, so offsets count back from the
		// last row. The ten data rows end at last, and the column header is the row just above
		// them, at last - 10.
		int last = sheet.getLastRowNum();
		assertEquals("엑셀 Download 테스트", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("거래처코드", sheet.getRow(last - 10).getCell(0).getStringCellValue());
		assertEquals("0code", sheet.getRow(last - 9).getCell(0).getStringCellValue());
		assertEquals("9거래처", sheet.getRow(last).getCell(1).getStringCellValue());
	}

	@Test
	public void excelReportHidesItsHeaderOnRequest() throws Exception {
		// With hideHeader=Y no header row is written, so the row above the ten data rows holds the
		// title instead.
		Sheet sheet = xlsx("/report?servlet.handler=net.lanvavel.servlet.ExcelTestBuilder&hideHeader=Y");
		int last = sheet.getLastRowNum();
		assertEquals("0code", sheet.getRow(last - 9).getCell(0).getStringCellValue());
		assertEquals("엑셀 Download 테스트", sheet.getRow(last - 10).getCell(0).getStringCellValue());
	}

	@Test
	public void concurrentReportsEachGetTheirOwnResponse() throws Exception {
		// This request sends hold=Y, so its builder counts down held and then blocks on released,
		// in a background thread.
		FutureTask<Sheet> held = new FutureTask<Sheet>(() -> xlsx("/report?servlet.handler=net.lanvavel.servlet.ExcelTestBuilder&hold=Y"));
		new Thread(held).start();
		// Waits until the held request is inside createSourceData before sending a second request,
		// so the two builds overlap.
		assertTrue(ExcelTestBuilder.held.await(10, TimeUnit.SECONDS));
		Sheet other = xlsx("/report?servlet.handler=net.lanvavel.servlet.ExcelTestBuilder");
		// The first build is released only after the second report has completed, which shows the
		// second did not wait for it. Each sheet must still end with its own last row.
		ExcelTestBuilder.released.countDown();
		assertEquals("9거래처", other.getRow(other.getLastRowNum()).getCell(1).getStringCellValue());
		Sheet sheet = held.get(10, TimeUnit.SECONDS);
		assertEquals("9거래처", sheet.getRow(sheet.getLastRowNum()).getCell(1).getStringCellValue());
	}

	private static Sheet xlsx(String path) throws Exception {
		// Parses the response body as an XLSX workbook and returns its first sheet.
		return new XSSFWorkbook(new ByteArrayInputStream(TestServers.get(url + path))).getSheetAt(0);
	}

	@Test
	public void pdfReportShowsKoreanGroupsWithEmbeddedFont() throws Exception {
		byte[] pdf = TestServers.get(url + "/report?servlet.handler=net.lanvavel.servlet.test.TestPdfBuilder");
		PDDocument doc = PDDocument.load(pdf);
		String text = new PDFTextStripper().getText(doc);
		assertTrue(text, text.contains("field1: 가") && text.contains("field1: 나") && text.contains("field3: 다"));
		int rows = 0;
		// Counts only the data lines of the form group, group, number. The test report must print
		// 22 of them.
		for (String line : text.split("\\r?\\n")) if (line.matches("(가|나) (가|나|다) \\d+")) rows++;
		assertEquals(22, rows);
		// Takes the first font listed in page 0's resources, which must be a Nanum font embedded
		// in the PDF.
		PDFont font = doc.getPage(0).getResources().getFont(doc.getPage(0).getResources().getFontNames().iterator().next());
		assertTrue(font.getName(), font.getName().contains("Nanum") && font.isEmbedded());
		doc.close();
	}

	@Test
	public void downloadStreamsTheRemoteFile() throws Exception {
		// Creates /in/remote.txt under the SFTP root to match the remoteDir and remoteFilename
		// parameters. The body returned must be exactly that file's content.
		new File(sftpRoot, "in").mkdirs();
		Files.write(new File(sftpRoot, "in/remote.txt").toPath(), "remote 내용".getBytes(StandardCharsets.UTF_8));
		assertEquals("remote 내용", get("/report?servlet.handler=net.lanvavel.servlet.service.report.TestDownloadBuilder"
				+ "&filename=local.txt&remoteDir=/in&remoteFilename=remote.txt"));
	}

	@Test
	public void gridReportDrawsColumnsAndRows() throws Exception {
		// The reportWidth parameter must appear as the table's pixel width in the HTML.
		String html = get("/report?servlet.handler=net.lanvavel.servlet.GridTestBuilder&reportWidth=300");
		assertTrue(html, html.contains("width:300px;"));
		assertTrue(html, html.contains(">코드</th>") && html.contains(">이름</th>"));
		// Cell alignment comes from each column's config: center for code and left for name. C2
		// and 이름2 belong to the last row.
		assertTrue(html, html.contains("text-align:center\">C2</td>") && html.contains("text-align:left\">이름2</td>"));
	}

	@Test
	public void errorPageShowsTheMessage() throws Exception {
		// java.lang.String is not a report builder, so the request fails and the error page must
		// carry the exception's class name.
		String html = get("/report?servlet.handler=java.lang.String");
		assertTrue(html, html.contains("<h2>보고서작성실패</h2>") && html.contains("보고서 작성 중 오류가 발생하였습니다."));
		assertTrue(html, html.contains("IllegalArgumentException"));
		// A plain GET on /upload is not multipart, so it gets the media-type error page.
		String upload = get("/upload");
		assertTrue(upload, upload.contains("<h2>MEDIA_TYPE 오류</h2>"));
	}

	@Test
	public void uploadStoresTheFileAndItsLog() throws Exception {
		String boundary = "----lanvavel";
		HttpURLConnection con = (HttpURLConnection) new URL(url + "/upload").openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = con.getOutputStream();
		// A hand-built multipart body with a rate field of 100% and a file part. The closing
		// boundary ends with two extra dashes.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"rate\"\r\n\r\n100%\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up-test.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n업로드\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals("OK!", new String(WisUtils.STREAM.readInputStream(con.getInputStream()), StandardCharsets.UTF_8));
		File dir = new File("c:\\logs");
		// Stored names end with .up-test.txt, so exactly one match is expected.
		File[] stored = dir.listFiles((d, name) -> name.endsWith(".up-test.txt"));
		assertEquals(1, stored.length);
		assertEquals("업로드", new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8));
		// The log sits beside the stored file under its name plus .true, and it must mention the
		// stored path and the rate value.
		String log = new String(Files.readAllBytes(new File(dir, stored[0].getName() + ".true").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("logs/" + stored[0].getName()) && log.contains("100%"));
		// Removing the stored file keeps the single-match check valid on a later run. The .true
		// log does not match the filter.
		stored[0].delete();
	}

	@Test
	public void schedulerRunsTheTestTaskAndStopsAtShutdown() throws Exception {
		ServletContext ctx = context.getServletContext();
		// The app keeps its cron4j Scheduler in the servlet context under config.scheduler.
		Scheduler scheduler = (Scheduler) ctx.getAttribute("config.scheduler");
		assertTrue(scheduler.isStarted());
		ScheduleTask task = (ScheduleTask) scheduler.getTaskCollectors()[0].getTasks().getTask(0);
		assertEquals("* * * * *", task.getSchedulingPattern());
		get("/scheduler?action=stop&id=scheduler");
		// Stopping the context must remove the scheduler attribute, and restarting must put back a
		// started scheduler, which the other tests then use.
		context.stop();
		assertNull(ctx.getAttribute("config.scheduler"));
		context.start();
		assertTrue(((Scheduler) context.getServletContext().getAttribute("config.scheduler")).isStarted());
	}

	@Test
	public void managerPageListsAndTogglesTheScheduler() throws Exception {
		String page = get("/scheduler");
		assertTrue(page, page.contains("테스트작업") && page.contains("* * * * *") && page.contains("Scheduler: started"));
		page = get("/scheduler?action=stop&id=scheduler");
		assertTrue(page, page.contains("Scheduler: stopped") && page.contains("action=start&amp;id=scheduler"));
		page = get("/scheduler?action=start&id=scheduler");
		assertTrue(page, page.contains("Scheduler: started"));

		Scheduler scheduler = (Scheduler) context.getServletContext().getAttribute("config.scheduler");
		// Launches a task that loops until it is stopped and honours pause requests. This gives
		// the manager page a running executor to pause, resume and stop by its GUID.
		TaskExecutor executor = scheduler.launch(new ScheduleTask("* * * * *", "긴작업") {
			public void execute(TaskExecutionContext ctx) {
				while (!ctx.isStopped()) {
					ctx.pauseIfRequested();
					try { Thread.sleep(20); } catch (InterruptedException e) { return; }
				}
			}
		});
		page = get("/scheduler?action=pause&id=" + executor.getGuid());
		assertTrue(page, executor.isPaused() && page.contains("긴작업(" + executor.getGuid() + ")") && page.contains("PAUSED"));
		get("/scheduler?action=resume&id=" + executor.getGuid());
		assertFalse(executor.isPaused());
		get("/scheduler?action=stop&id=" + executor.getGuid());
		// join waits for execute to return after the stop request, before isStopped is checked.
		executor.join();
		assertTrue(executor.isStopped());
	}

	@Test
	public void envConfigIsReadFromEnvProperties() {
		// app.name comes from the env properties, while config.root is read from the resource
		// bundle and must not be empty.
		assertEquals("lanvavel", WisUtils.SERVLET.getEnvConfig(context.getServletContext()).getProperties().getProperty("app.name"));
		assertFalse(WisUtils.SERVLET.getEnvConfig(context.getServletContext()).getResourceBundle().getString("config.root").isEmpty());
	}
}
