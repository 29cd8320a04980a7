/*
 * Checks that ConfigReader rereads its file once the modification time moves on. The reread
 * replaces the old key set, dropping keys that are gone, instead of merging new values into it.
 */
package net.lanvavel.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** W10: the configuration file EnvConfig reads is reloaded as it now stands once it changes. */
public class ConfigReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reloadsTheEditedFile() throws Exception {
		File file = tmp.newFile("config.properties");
		Files.write(file.toPath(), "a=1\nb=2\n".getBytes(StandardCharsets.ISO_8859_1));
		ConfigReader reader = new ConfigReader(file.getPath());
		reader.setInterval(0);
		assertEquals("2", reader.getProperties().getProperty("b"));
		Files.write(file.toPath(), "a=3\n".getBytes(StandardCharsets.ISO_8859_1));
		// The timestamp is pushed two seconds ahead because a rewrite within the same second can
		// leave lastModified unchanged on filesystems with coarse timestamps, and then no change
		// would be seen.
		file.setLastModified(file.lastModified() + 2000);
		Properties reloaded = reader.getProperties();
		assertEquals("3", reloaded.getProperty("a"));
		// The absence of b shows that the old Properties were replaced, not updated.
		assertNull(reloaded.getProperty("b"));
	}
}
