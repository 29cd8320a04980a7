package net.lanvavel.common.rest;

import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.project.config.PjtEnv;

/**
 * <code>XmlFactory</code> XML 처리를 위한 파싱,생성을 처리한다.
 */
public class XmlFactory {
	
	/**
	 * <strong>새로운 XmlProvider를 생성한다.</strong>
	 * @return XmlProvider xml제공자
	 * @throws WisException 생성 실패시
	 */
	public static XmlProvider newInstanceXmlProvider() {
		XmlProvider provider = null;
		try {
			// The configured class must be an XmlProvider with a public no-argument constructor.
			// Any failure, including an unknown class name, is rethrown as WisException.
			Class<?> clazz = Class.forName(PjtEnv.XML_DEFAULT_PROVIDER);
			provider = (XmlProvider)clazz.newInstance();
		} catch(Exception e) {
			throw new WisException("기본 xml 분석기를 생성하는데 실패하였습니다.", e);
		} 
		
		return provider;
	}

	/**
	 * <strong>새로운 XmlParser를 생성한다.</strong>
	 * @return XmlParser xml파서
	 * @throws WisException 생성 실패시
	 */
	public static XmlParser newInstanceXmlParser() {
		XmlParser parser = null;
		try {
			Class<?> clazz = Class.forName(PjtEnv.XML_DEFAULT_PARSER);
			parser = (XmlParser)clazz.newInstance();
		} catch(Exception e) {
			throw new WisException("기본 xml 작성기를 생성하는데 실패하였습니다.",e);
		}

		return parser;
	}
	
	private XmlFactory() {}
	
	/**
	 * <strong>엘리먼트 값으로 구분자 제거.</strong>
	 * <br/>파싱, 파싱시 값 지정을 할때 필요한 Escape 처리.
	 * 
	 * @param value 처리할 값
	 * @return 값
	 */
	public static String escapeXmlValue(String value) {
		// Null passes through unchanged.
		if(value == null) return null;
		
		int spos = 0;
		
		// 뒤에 값은 미처리, 구분자만 찾기위해 trim처리
		char[] chars = value.trim().toCharArray();
		for(int i = 0;i < chars.length;i++) {
			char c = chars[i];
			if(c == '\n' || c == '\t')   {
				spos = i;
			} else break;
		}
		
		return String.copyValueOf(chars,spos,chars.length-spos);
	}

}
