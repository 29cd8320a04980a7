/*
 * Checks the logging pieces by their output: Log4jConfigurer's file and console appenders, and
 * WisLogger's per-level daily files under PjtEnv.PATH_LOG_ROOT. It also checks the entry format
 * that WisUtils.UTIL.log produces for a log4j logger, WisLogger and a PrintStream, and
 * WisLogWriter's switch to a new file when the date changes. Daily file names come from today(),
 * which is the current date formatted by WisUtils.CONVERTER plus ".log".
 */
package net.lanvavel.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** L1: Log4jConfigurer, WisLogger and WisLogWriter daily files, WisComUtil.log. */
public class LoggingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String today() {
		return WisUtils.CONVERTER.toString(new Date()) + ".log";
	}

	@Test
	public void log4jConfigurerWritesFileAndConsole() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		File logfile = new File(tmp.getRoot(), "app.log");
		try {
			// System.out is swapped before init so that the console appender created there writes
			// into the buffer; finally restores it even if configuration throws.
			System.setOut(new PrintStream(console, true));
			// Removes appenders left by other tests, so only this configurer's output is counted.
			Logger.getRootLogger().removeAllAppenders();
			Log4jConfigurer configurer = new Log4jConfigurer(logfile.getPath());
			configurer.setPattern("%p %m%n");
			configurer.addCategory("lanvavel.test", Level.INFO);
			configurer.init();
			Logger.getLogger("lanvavel.test").info("hello");
			Logger.getLogger("lanvavel.test").debug("hidden");
			WisUtils.UTIL.log(Logger.getLogger("lanvavel.test"), Level.WARN, getClass(), "a", "b");
		} finally {
			System.setOut(stdout);
		}
		// The DEBUG line is dropped by the INFO threshold. UTIL.log writes each object in brackets
		// and ends the entry with an empty line.
		assertEquals("INFO hello\nWARN  [a] [b]\n\n", read(logfile));
		assertTrue(console.toString(), console.toString().contains("INFO hello"));
		assertFalse(console.toString().contains("hidden"));
	}

	@Test
	public void wisLoggerWritesDailyFilesThroughWisComUtil() throws Exception {
		// PATH_LOG_ROOT is static, so this setting stays in place for any later test.
		PjtEnv.PATH_LOG_ROOT = tmp.getRoot().getPath();
		WisUtils.UTIL.log(WisLogger.instance(), Level.DEBUG, getClass(), "첫째", "둘째");
		WisUtils.UTIL.log(WisLogger.instance(), Level.ERROR, getClass(), "실패", new IllegalStateException("boom"));
		String debug = read(new File(tmp.getRoot(), "debug/" + today()));
		assertTrue(debug, debug.contains(" [" + getClass().getName() + "] [첫째] [둘째]"));
		String error = read(new File(tmp.getRoot(), "error/" + today()));
		// The exception is written with its stack trace, not only its message.
		assertTrue(error, error.contains("[실패]") && error.contains("java.lang.IllegalStateException: boom\n\tat "));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WisUtils.UTIL.log(new PrintStream(out, true), Level.INFO, getClass(), "a", "b");
		assertTrue(out.toString(), out.toString().endsWith(" [a] [b]\n\n"));
	}

	@Test
	public void writerMovesToTheNewDaysFile() throws Exception {
		StringWriter stale = new StringWriter();
		WisLogWriter writer = new WisLogWriter(tmp.getRoot().getPath()) {
			{
				// The initializer fakes a writer opened on a past date. The next write must notice
				// the date change and go to today's file, leaving stale untouched.
				logDate = "2000-01-01";
				this.writer = new PrintWriter(stale);
			}
		};
		writer.write("새 날");
		assertTrue(stale.toString().isEmpty());
		assertTrue(read(new File(tmp.getRoot(), today())).contains("[새 날]"));
	}
}
