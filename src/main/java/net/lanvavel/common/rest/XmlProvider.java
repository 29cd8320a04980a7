package net.lanvavel.common.rest;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.util.WisUtils;

/**
 * <code>XmlProvider</code> xml 작성.
 * <p>쓰기를 하는 공급자</p>
 */
public abstract class XmlProvider {
	
	/**
	 * <strong>XML 문자열로 변환.</strong>
	 * <ol>
	 * <li>ByteArrayOutputStream에 의한 처리</li>
	 * </ol>
	 * 
	 * @param provider XmlProvider
	 * @param xmlData WisXmlData
	 * @return 변환된 XML스트링
	 * @throws WisException xml작성시 오류가 발생한 경우
	 */
	public static String toXmlString(XmlProvider provider,WisXmlData xmlData) {
		
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		// The PrintWriter encodes with the platform default charset, and toString decodes with the
		// same one.
		PrintWriter printWriter = new PrintWriter(byteOutputStream);

		try {
			provider.writeXml(printWriter, xmlData);
		} catch(Exception e) {
			throw new WisException(provider.getClass().getName()+"으로 xml작성중 오류발생", e);
		}

		// Without this flush, characters still buffered in the PrintWriter would be missing from
		// the result.
		printWriter.flush();

		return byteOutputStream.toString();
	}
	
	/**
	 * HttpServletResponse를 활용한 request 마무리
	 * @param resp 응답
	 * @param encoding 응답 문자셋
	 * @param provider xml 작성에 사용할 XmlProvider
	 * @param xmlData 출력할 데이터
	 */
	public static void writeXml(HttpServletResponse resp,String encoding,XmlProvider provider,WisXmlData xmlData) {

		// Encoding and content type must be set before getWriter, because getWriter fixes the
		// response charset.
		resp.setCharacterEncoding(encoding);
		resp.setContentType("text/xml;charset="+encoding);
		WisUtils.SERVLET.setNocacheHeader(resp);
		
		try {
			// The response writer is not closed here; the container handles that.
			provider.writeXml(resp.getWriter(),xmlData);
		} catch(Exception e) {
			throw new WisException(provider.getClass().getName()+"으로 xml작성중 오류발생", e);
		}
		
	}
	
	/**
	 * <strong>XML을 writer에 작성.</strong>
	 * @param writer xml이 작성될 writer
	 * @param xmlData 데이터를 담은 WisXmlData
	 * @throws Exception 작성 중 오류시
	 */
	public abstract void writeXml(Writer writer,WisXmlData xmlData) throws Exception;
	
}
