package net.lanvavel.common.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.util.WisUtils;

/**
 * Caches one properties file. Within the interval the cached copy is returned without touching the
 * disk. After it, the file is re-read only if its modification time differs from the last load.
 */
public class ConfigReader {
	protected String filename;

	protected Properties props;

	// check modification 5min (기본)
	private int interval = 300000;

	// default date 값
	private long lastModified = 0;
	private long lastChecked = 0;

	private Object lock = new Object();

	public ConfigReader() {
	}

	public ConfigReader(String configureFilename) {
		setConfigureFile(configureFilename);
	}

	public Properties getProperties() {
		return loadProperties();
	}

	/**
	 * Clearing props forces the next read to load the new file at once, whatever the interval.
	 */
	public void setConfigureFile(String filename) {
		props = null;
		this.filename = filename;
	}

	/**
	 * Milliseconds. The default 300000 is 5 minutes; zero or less makes every call check the file.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	protected Properties loadProperties() {
		// The cache check, the reload and the timestamps change together under one lock, so
		// concurrent callers never see a half-loaded state.
		synchronized (lock) {
			// caching을 이용하여 5min동안은 유지하고 5min이 지났더라도 lastModified
			// 가 다를경우에만 다시 loading 하도록 한다.
			if (props != null && (new Date().getTime() - lastChecked) < interval)
				return props;

			File configFile = new File(filename);

			// 파일이 존재하는지 여부 check
			if (!configFile.canRead()) {
				// This fails even if a copy is cached, once the interval has passed and the file
				// is unreadable.
				System.out.println("Can't open configuration file:" + filename);
				throw new WisException("Can't open configuration file!!!", null);
			}

			// 아직 configuration을 loading하지 않았거나, 파일이 변경되었으면...
			if (props == null || lastModified != configFile.lastModified()) {
				// 파일을 새로 load...
				try {
					FileInputStream fis = new FileInputStream(configFile);

					// A fresh Properties, so keys removed from the file do not linger.
					Properties loaded = new Properties();
					try {
						loaded.load(new BufferedInputStream(fis));
					} finally {
						fis.close();
					}
					props = loaded;
				} catch (Exception e) {
					throw new WisException("Can't getProperties.load", e);
				}

				lastChecked = new Date().getTime();
				lastModified = configFile.lastModified();

				WisUtils.UTIL.println("##### load configuration #####");
				System.out.println("lastChecked:" + lastChecked //
						+ ", lastModified:" + lastModified);
				Enumeration<Object> keys = props.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					WisUtils.UTIL.println(key, props.getProperty((String) key));
				}
				System.out.println("\n\n\n");
			} else {
				// 파일이 변경된 적이 없으면 lastChecked만 갱신한다
				lastChecked = new Date().getTime();
			}

			return props;
		}
	}
}
