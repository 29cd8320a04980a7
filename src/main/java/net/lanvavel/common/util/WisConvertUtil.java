/*
 * Converts values for the rest of the program: it copies WisModelData properties into a typed
 * subclass by matching keys to public setters, escapes text as HTML, formats and parses dates and
 * numbers, dumps bytes as hex, and turns streams, stack traces and enumerations into strings.
 * Number and date conversions log failures and return null. Model copying and enum conversion wrap
 * failures in WisException. Callers reach every method through the single instance from get(), and
 * no method keeps state between calls.
 */
package net.lanvavel.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.project.config.PjtEnv;

public class WisConvertUtil {

	/**
	 * Created on the first get() call and reused afterward; the private constructor leaves get()
	 * as the only way to obtain it.
	 */
	private static WisConvertUtil instance;

	public static WisConvertUtil get() {
		if (instance == null) {
			instance = new WisConvertUtil();
		}
		return instance;
	}

	private WisConvertUtil() {
	}

	/**
	 * For key "age" the setter name is "setAge". If target's class has setAge(int), the value is
	 * read with source.getInteger("age") and stored with target.set; the setter itself is never
	 * called. Overloads with the same name each store in turn, so the last match wins. With
	 * methodOnly true, keys without a setter are dropped; with false they are copied unconverted.
	 */
	public <X extends WisModelData> X copyValueWithType(WisModelData source, X target, boolean methodOnly) {

		Map<String, Object> map = source.getProperties();

		List<Method> setters = new ArrayList<Method>();
		// Only public methods, inherited ones included, that take one argument and have a name
		// longer than "set" count as setters.
		for (Method method : target.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("set") && name.length() > 3
					&& method.getParameterTypes().length == 1) {
				setters.add(method);
			}
		}

		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();

			String setterName = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);

			boolean setterExist = false;
			for (Method setter : setters) {
				if (setterName.equals(setter.getName())) {
					Class<?> paramClass = setter.getParameterTypes()[0];

					if (paramClass == String.class) {
						target.set(key, source.getString(key));
					} else if (paramClass==Integer.class || paramClass==int.class) {
						target.set(key, source.getInteger(key));
					} else if (paramClass==Long.class || paramClass==long.class) {
						target.set(key, source.getLong(key));
					} else if (paramClass==Float.class || paramClass==float.class) {
						target.set(key, source.getFloat(key));
					} else if (paramClass==Double.class || paramClass==double.class) {
						target.set(key, source.getDouble(key));
					} else {
						target.set(key, source.get(key));
					}
					setterExist = true;
				}
			}

			if (!methodOnly && !setterExist) {
				target.set(key, source.get(key));
			}

		}

		return target;
	}

    public <X extends WisModelData> X toWisModelData(WisModelData source, Class<X> beanType) {
        X result = null;
        try {
        	// newInstance needs an accessible no-argument constructor; that failure and any thrown
        	// while copying reach the caller as WisException.
        	result = beanType.newInstance();
        	result = copyValueWithType(source, result, false);
        	return result;
        } catch (Exception e) {
        	throw new WisException("WisModelData를 복사생성하는데 실패하였습니다.", e);
        }
    }

    public <X extends WisModelData> X toWisModelData(Map<String, Object> source
    		, Class<X> beanType) {
        // The map is wrapped so the copy goes through the same setter matching, with methodOnly
        // false.
        return toWisModelData(new WisModelData(source), beanType);
    }

    public <X extends WisModelData> List<X> toWisModelList(List<WisModelData> sources
    		, Class<X> beanType) {
    	List<X> result = new ArrayList<X>();
    	for (WisModelData data : sources) {
    		result.add(toWisModelData(data, beanType));
    	}
    	return result;
    }

    /**
     * "&" must be replaced first. Otherwise the "&" inside "&lt;", "&gt;" and the other entities
     * would be escaped again into "&amp;lt;". Null input returns null.
     */
    public String escapeHtml(String text) {

    	if (text != null) {

    		String html = text;
    		if(html.indexOf("&") != -1){
    			html = html.replace("&", "&amp;");
    		}

    		if(html.indexOf("<") != -1){
    			html = html.replace("<", "&lt;");
    		}

    		if(html.indexOf(">") != -1){
    			html = html.replace(">", "&gt;");
    		}

    		if(html.indexOf("\"") != -1){
    			html = html.replace("\"", "&quot;");
    		}

    		if(html.indexOf("'") != -1){
    			html = html.replace("'", "&#39;");
    		}
    		return html;
    	}

        return null;
    }

    /**
     * Null gives "". Runs of two or more whitespace characters keep their first character and turn
     * the remaining spaces into &nbsp;, so the browser shows them. For example, "a" followed by
     * three spaces and "b" becomes "a &nbsp;&nbsp;b".
     */
    public String toHtml(String text) {

    	if (text == null) {
    		return "";
    	}

    	String html = escapeHtml(text);

    	// Newlines become <br/> before the whitespace pass, so a line break never joins a space
    	// run. Tabs become four spaces, so "a\tb" turns into "a &nbsp;&nbsp;&nbsp;b".
    	html = html.replaceAll("\\n", "<br/>");
    	html = html.replaceAll("\\t", "    ");

    	StringBuffer sb = new StringBuffer();

    	String regex = "\\p{Space}{2,}";

    	Pattern pattern = Pattern.compile(regex);
    	Matcher matcher = pattern.matcher(html);

    	while(matcher.find()) {
    		String group = matcher.group();
    		// appendReplacement gives "$" and "\" special meaning. The replacement here holds only
    		// whitespace and "&nbsp;", so neither can occur.
    		matcher.appendReplacement(sb, " " + group.substring(1).replace(" ", "&nbsp;"));
    	}

    	matcher.appendTail(sb);

    	return sb.toString();
    }

    /**
     * 그리드나 콤보등에서 보기쉽게 데이터를 변환시킨다.
     * @param date
     * @param pattern
     * @return
     */
	public String toString(Date date, String pattern) {

		String result = null;
		try {

			// A null date gives null. A null pattern falls back to PjtEnv.DEFAULT_DATE_PATTERN,
			// and formatting uses PjtEnv.DEFAULT_LOCALE.
			if (date != null) {
				if (pattern == null) {
					pattern = PjtEnv.DEFAULT_DATE_PATTERN;
				}
				SimpleDateFormat format = new SimpleDateFormat(pattern, PjtEnv.DEFAULT_LOCALE);
				result = format.format(date);
			}

		}
		catch (Exception e) {
			WisUtils.UTIL.println("데이터 변환실패", "toString"
					, "date:" + date
					, "pattern:" + pattern, e);
		}

		return result;
	}

	public String toString(Date date) {
		return toString(date, PjtEnv.DEFAULT_DATE_PATTERN);
	}

	public Date toDate(String val, String pattern) {

		Date result = null;
		try {

			if (val != null) {
				if (pattern == null) {
					// Unlike toString, a null pattern here falls back to "yyyyMMdd", and the
					// formatter uses the JVM's default locale. Parsing is lenient by default, so
					// out-of-range fields roll over instead of failing.
					pattern = "yyyyMMdd";
				}

				DateFormat formatter = new SimpleDateFormat(pattern);
				result = formatter.parse(val);
			}
		}
		catch (ParseException e) {
			// Only ParseException is caught, logged and turned into null; an
			// IllegalArgumentException from an invalid pattern reaches the caller.
			WisUtils.UTIL.println("데이터 변환실패", "toDate"
					, "val:" + val
					, "pattern:" + pattern, e);
		}

		return result;
	}

	public Date toDate(String val) {
		return toDate(val, PjtEnv.DEFAULT_DATE_PATTERN);
	}

	public java.sql.Date toSqlDate(String val) {
		return toSqlDate(val, PjtEnv.DEFAULT_DATE_PATTERN);
	}

	public java.sql.Date toSqlDate(String val, String pattern) {
		Date date = toDate(val, pattern);
		if (date != null) {
			// The full millisecond value is kept, so a pattern with time fields keeps the time of
			// day.
			return new java.sql.Date(date.getTime());
		}
		return null;
	}

	public Integer toInteger(String val) {

		Integer result = null;

		try {
			// Text that WisUtils.DATA.isEmpty treats as empty gives null without parsing. parseInt
			// does not trim, so " 12" fails, and "2147483648" overflows; both are logged and give
			// null.
			if(!WisUtils.DATA.isEmpty(val)) {
				result = Integer.parseInt(val);
			}
		}
		catch (Exception e) {
			WisUtils.UTIL.println("데이터 변환실패", "toInteger"
					, "val:" + val, e);
		}
		return result;
	}

	public Long toLong(String val) {
		Long result = null;

		try {
			if(!WisUtils.DATA.isEmpty(val)) {
				result = Long.parseLong(val);
			}
		}
		catch (Exception e) {
			WisUtils.UTIL.println("데이터 변환실패", "toLong"
					, "val:" + val, e);
		}
		return result;
	}

	public Float toFloat(String val) {
		Float result = null;

		try {
			if(!WisUtils.DATA.isEmpty(val)) {
				// Float.parseFloat trims surrounding whitespace, unlike the integer parsers.
				result = Float.parseFloat(val);
			}
		}
		catch (Exception e) {
			WisUtils.UTIL.println("데이터 변환실패", "toFloat"
					, "val:" + val, e);
		}
		return result;
	}

	public Double toDouble(String val) {
		Double result = null;

		try {
			if(!WisUtils.DATA.isEmpty(val)) {
				result = Double.parseDouble(val);
			}
		}
		catch (Exception e) {
			WisUtils.UTIL.println("데이터 변환실패", "toDouble"
					, "val:" + val, e);
		}
		return result;
	}

	// hex Dump
	public String toHex(byte[] bbuf, int start, int bufsize) {

		if (bbuf == null){
	        return null;
		}

		// Bytes from start up to start + bufsize, exclusive, each become two hex digits and a
		// space; a range past the array end throws ArrayIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder();
		for (int index = start; index < start + bufsize; index++) {
			// Masking after the byte widens to int keeps one nibble even for negative bytes: byte
			// -1 gives 0xf0 >> 4 = 15 and 0x0f = 15, written "ff " and upper-cased to "FF ".
			sb.append(Integer.toString((bbuf[index] & 0xf0) >> 4, 16));
			sb.append(Integer.toString(bbuf[index] & 0x0f, 16) + " ");
		}
		String result = sb.toString().toUpperCase();
		return result;
	}

	// hex Dump
	public String toHex(byte[] bbuf) {
		if (bbuf == null) return null;
		return toHex(bbuf, 0, bbuf.length);
	}

	// hex Dump
	public String toHex(String str) {
		if (str == null) return null;
		// getBytes uses the platform default charset, so the dump of non-ASCII text depends on the
		// JVM's encoding.
		return toHex(str.getBytes());
	}

	public String toString(InputStream inputStream, String charset) {
		String result = null;
		if (inputStream != null) {
			StringBuilder sb = new StringBuilder();
			try {
				// readLine drops line terminators, so "a\nb" reads as "ab". The stream is not
				// closed here. An unknown charset or read error prints the trace and returns null.
				InputStreamReader isr = new InputStreamReader(inputStream, charset);
				BufferedReader br = new BufferedReader(isr);
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String toString(Throwable e) {

		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(byteOutputStream);
		e.printStackTrace(printWriter);
		// The flush moves buffered characters into the byte stream before it is read; without it
		// the result could be cut short or empty.
		printWriter.flush();
		return byteOutputStream.toString();
	}

	public String toString(Enumeration<?> en) {
		StringBuilder result = new StringBuilder();
		result.append("{");
		if (en != null) {
			// The enumeration is consumed. Elements are joined with commas in braces, so a and b
			// give "{a,b}", and null or empty gives "{}".
			if (en.hasMoreElements()) {
				result.append(en.nextElement().toString());
			}
			while (en.hasMoreElements()) {
				result.append(",").append(en.nextElement().toString());
			}
		}
		result.append("}");
		return result.toString();
	}

	public <T extends Enum<T>> T toEnum(Class<T> enumType, String str, T baseType) {

		T result = null;
        try {

        	// A null name returns baseType. Otherwise the name must match a constant exactly, case
        	// included, and any mismatch, an empty string too, is wrapped in WisException.
        	if (str == null) {
        		result = baseType;
        	}
        	else {
        		result = Enum.valueOf(enumType, str);
        	}

        } catch (Exception e) {
            throw new WisException("열거형 변환실패:" + str + "->" + enumType, e);
        }
        return result;
    }

	public <B> B toBean(Class<B> type, Map<String, Object> map) {
		return new BeanParser<B>(type).toBean(map);
	}

	public Map<String, Object> toMap(Object obj, String... fields) {
		// The cast is unchecked because getClass() is typed as Class<? extends Object>.
		return new BeanParser<Object>((Class<Object>) obj.getClass(), fields).toMap(obj);
	}
}
