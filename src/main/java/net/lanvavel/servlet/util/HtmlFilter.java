/*
 * Declares one operation that maps an input String to a filtered String.
 */
package net.lanvavel.servlet.util;

public interface HtmlFilter {
	public String filter(String value);
}
