package net.lanvavel.servlet.util;

import net.lanvavel.common.util.WisUtils;

/**
 * 기본 HtmlFilter: 입력값의 HTML 을 escape 한다.
 */
public class HtmlInputFilter implements HtmlFilter {

	public String filter(String value) {
		return WisUtils.CONVERTER.escapeHtml(value);
	}

}
