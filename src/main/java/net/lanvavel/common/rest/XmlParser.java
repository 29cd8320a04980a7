package net.lanvavel.common.rest;

import java.io.InputStream;

import net.lanvavel.common.model.WisXmlData;

/**
 * <code>XmlParser</code> xml 파싱.
 * <p>
 * xml을 파싱할 수있도록 하는 역할.
 * </p>
 */
public abstract class XmlParser {
	
	/**
	 * <strong>XML 데이터 얻기.</strong>
	 * @param inputStream XML을 담은 inputStream
	 * @return 파싱된 데이터
	 * @throws Exception 파싱시 발생한 Exception
	 */
	public abstract WisXmlData parse(InputStream inputStream) throws Exception;
}
