/*
 * Loads the "env" resource bundle once at construction and prints each of its keys and values. It
 * then joins config.root and config.filename with the platform separator and hands the path to its
 * ConfigReader. getProperties delegates to that reader, which caches the file and reloads it when
 * it changes. With a ServletContext the path is first resolved through getRealPath; with null the
 * joined relative path is used as is.
 */
package net.lanvavel.common.config;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

import net.lanvavel.common.util.WisUtils;

public class EnvConfig {
	protected ResourceBundle resource;
	ConfigReader configReader;

	public EnvConfig(ServletContext context) {
		configReader = new ConfigReader();
		loadEnv(context);
	}

	public ResourceBundle getResourceBundle() {
		return resource;
	}

	public Properties getProperties() {
		return configReader.getProperties();
	}

	protected ResourceBundle loadEnv(ServletContext context) {
		// load resource (env.properties)
		resource = ResourceBundle.getBundle("env");

		WisUtils.UTIL.println("##### load resource #####");
		Enumeration<String> keys = resource.getKeys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			WisUtils.UTIL.println("key:" + key, resource.getString(key));
		}
		System.out.println("\n\n\n");

		// config 설정 파일 위치 및 파일명 설정
		String filename = //
		resource.getString("config.root") + File.separator
				+ resource.getString("config.filename");
		// 상대경로 -> 절대경로 변환
		if (context != null)
			filename = context.getRealPath(filename);
		// setConfigureFile drops any cached Properties, so the next getProperties call reads this
		// file.
		configReader.setConfigureFile(filename);

		return resource;
	}
}
