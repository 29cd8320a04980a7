package net.lanvavel.common.jdbc;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * 한국어 문자 깨짐 현상 방지 클래스입니다.
 */
@SuppressWarnings("rawtypes")
public class OraUs7asciiStringTypeHandler implements TypeHandlerCallback {

	/**
	 * iBatis에서 Result를 받으면서 String 값을 변경하는 메서드
	 * @param getter ResultGetter 객체
	 * @return String 행(Row)
	 * @throws SQLException
	 */
	public Object getResult(ResultGetter getter) throws SQLException {
		String value = getter.getString();

		try {
			if (value != null) {
				// ISO-8859-1 maps chars 0–255 one to one back to bytes, which are then decoded as
				// EUC-KR. For example, bytes 0xB0 0xA1 become one Hangul character.
				value = new String(value.getBytes("8859_1"), "EUC-KR");
			}
		} catch (UnsupportedEncodingException e) {
			// If the encoding is unavailable, the value is returned unconverted.
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * iBatis에서 Param 보내면서 String 값을 변경하는 메서드
	 * @param setter ParameterSetter 객체
	 * @param parameter object 객체
	 * @throws SQLException
	 */
	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
		String value = (String)parameter;
		try {
			// null is sent as an empty string, not as SQL NULL.
			if (parameter == null) {
				value = "";
			} else {
				// This reverses getResult: each EUC-KR byte becomes one char, and characters
				// EUC-KR cannot encode become '?'.
				value = new String(value.getBytes("EUC-KR"), "8859_1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		setter.setString(value);
	}

	/**
	 * iBatis에서 Param, Result에서 변환된 String으로 객체를 새로 생성하는 메서드
	 * @param s String
	 * @return String Object
	 */
	public Object valueOf(String s) {
		return s;
	}
}
