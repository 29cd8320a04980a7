/*
 * Default settings held as non-final statics, unlike the final constants in Consts, so they can be
 * reassigned at runtime: charset, page encoding, date patterns, XML parser and provider class
 * names, servlet paths and a main-tab limit.
 */
package net.lanvavel.common.shared.config;

public class SharedEnv extends Consts {
	public static String DEFAULT_CHARSET = "UTF-8";
	public static String DEFAULT_PAGE_ENCODING = "MS949";
	public static String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
	public static String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static String XML_DEFAULT_PARSER = "net.lanvavel.common.rest.SaxXmlParser";
	public static String XML_DEFAULT_PROVIDER = "net.lanvavel.common.rest.Dom4jXmlProvider";
	public static String URL_REPORT_SERVLET = "/report";
	public static String URL_UPLOAD_SERVLET = "/upload";
	public static int LIMIT_MAIN_TAB = 7;
}
