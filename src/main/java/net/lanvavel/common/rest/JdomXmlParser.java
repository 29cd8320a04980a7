package net.lanvavel.common.rest;

import java.io.InputStream;
import java.util.List;

import net.lanvavel.common.model.WisXmlData;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <code>JdomXmlParser</code> JDOM엔진을 활용해 xml parser 한다.
 */
public class JdomXmlParser extends XmlParser {

	/*
	 * (non-Javadoc)
	 * @see net.lanvavel.common.rest.XmlParser#parse(java.io.InputStream)
	 */
	@Override
	public WisXmlData parse(InputStream inputStream) throws Exception {
		
		// JDOM XML
		//
		Document document = null;
		SAXBuilder builder = null;

		// JDOM XML Parser 생성 (문서가 선언한 encoding 으로 읽는다)
		builder = new SAXBuilder();
		// 외부 엔티티 차단
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		document = builder.build(inputStream);
		
		return parse(document);
	}
	
	/**
	 * <strong>jdom Document 기반의 xml 파싱 데이터.</strong>
	 * @param document jdom document
	 * @return 변환된 데이터
	 */
	public WisXmlData parse(Document document) {
		// Only the root element is converted. Comments and processing instructions outside it are
		// ignored.
		WisXmlData xmlData = buildXmlData(document.getRootElement());
		return xmlData;
	}
	
	/**
	 * <strong>element 기반의  파싱 데이터.</strong>
	 * 
	 * @param element jdom element기반
	 * @return WisXmlData
	 */
	@SuppressWarnings("unchecked")
	protected WisXmlData buildXmlData(Element element) {

		WisXmlData xmlData = new WisXmlData(element.getName());

		List<Attribute> attributes = element.getAttributes();
		List<Element> children  = element.getChildren();
		// Text is recorded only for elements with no child elements. Text mixed in with child
		// elements is dropped.
		if(children.size() == 0) {
			// 노드 값을 그대로 처리한다.
			String text = XmlFactory.escapeXmlValue(element.getText());
			xmlData.setElementText(text);
		}
		
		// 속성 기록
		for(Attribute attribute : attributes) {
			xmlData.setAttribute(attribute.getName(), attribute.getValue());
		}
		 
		for(Element child : children) {
			addChildXmlData(child, xmlData);
		}

		return xmlData;
	}

	/**
	 * <strong>자식 추가를 위한 element파싱 데이터.</strong>
	 * 
	 * @param element jdom element기반
	 * @param parent WisXmlData
	 */
	protected void addChildXmlData(Element element,WisXmlData parent) {

		// 계속 내려가자.. 재귀호출..
		if(element.getChildren().size() > 0 || element.getAttributes().size() > 0) {
			// An element with attributes or children becomes a nested WisXmlData. A plain leaf
			// becomes a value keyed by its name, with its text stored without escapeXmlValue.
			WisXmlData xmlData = buildXmlData(element);
			parent.addChild(xmlData);
		} else {
			// 추가
			parent.setValue(element.getName(), element.getText());
		}

	}
}
