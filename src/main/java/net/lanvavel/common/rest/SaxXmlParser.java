package net.lanvavel.common.rest;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.lanvavel.common.model.WisXmlData;

/**
 * <code>SaxXmlParser</code> SAX엔진을 활용해 구현한다.
 */
public class SaxXmlParser extends XmlParser {
	
	private SaxHandler handler;

	@Override
	public WisXmlData parse(InputStream inputStream) throws Exception {
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 외부 엔티티 차단
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		
		// The handler is kept and reused by later parse calls. startDocument resets its result,
		// but one parser instance must not parse on two threads at once.
		if(handler == null) handler = new SaxHandler();
		
		parser.parse(inputStream,handler);
		
		return handler.getRootXmlData();
	}

	/**
	 * <strong>SaxHandler 설정.</strong>
	 * <strong>구현된 SAX handler를 설정에 따라 재설정 가능하도록 함.</strong>
	 * 
	 * @param saxHandler 사용할 SAX handler
	 */
	public void setSaxHandler(SaxHandler saxHandler) {
		// A replacement takes effect on the next parse.
		this.handler = saxHandler;
	}


}
