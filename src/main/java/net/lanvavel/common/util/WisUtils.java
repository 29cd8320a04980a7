/*
 * Gathers one shared instance of each utility class into public static fields, each filled by that
 * class's get() once WisUtils is initialized, so callers use WisUtils.UTIL, WisUtils.JSON,
 * WisUtils.STREAM and the rest.
 */
package net.lanvavel.common.util;

import net.lanvavel.servlet.util.WisServletUtil;

/**
 * Util singletons
 */
public class WisUtils {
	public static WisComUtil UTIL = WisComUtil.get();
	public static WisCipherUtil CIPHER = WisCipherUtil.get();
	public static WisConvertUtil CONVERTER = WisConvertUtil.get();
	public static WisDataUtil DATA = WisDataUtil.get();
	public static WisDaoUtil DAO = WisDaoUtil.get();
	public static WisJsonUtil JSON = WisJsonUtil.get();
	public static WisServletUtil SERVLET = WisServletUtil.get();
	public static WisStreamUtil STREAM = WisStreamUtil.get();
	public static WisByteUtil BYTE = WisByteUtil.get();

	/**
	 * Is not allowed a public constructor!!!
	 */
	protected WisUtils() {
	}

}
