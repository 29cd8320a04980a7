package net.lanvavel.common.rest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.shared.exception.WisException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>DomXmlParser</code> 기본 DOM엔진을 활용해 xml파싱 한다.
 */
public class DomXmlParser extends XmlParser {
	
	/*
	 * (non-Javadoc)
	 * @see net.lanvavel.common.rest.XmlParser#parse(java.io.InputStream)
	 */
	@Override
	public WisXmlData parse(InputStream inputStream) throws Exception {
		
		// Dom XML
		//
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document document = null;

		// XML DOM Parser 생성
		factory = DocumentBuilderFactory.newInstance();
		// 외부 엔티티 차단
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entities declared in an external DTD therefore stay undefined. With expansion off,
		// entity references remain as nodes instead of being replaced.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		builder = factory.newDocumentBuilder();
		document = builder.parse(inputStream);
		
		WisXmlData xmlData = parse(document);
		
		return xmlData;
	}
	
	/**
	 * <strong>XML Document 데이터 얻기.</strong>
	 * @param document 파싱된 document
	 * @return 변환된 데이터
	 * @throws Exception 파싱 관련 Exception
	 */
	public WisXmlData parse(Document document) throws Exception {
		
		List<WisXmlData> list = new ArrayList<WisXmlData>();
		
		// Every top-level node is converted. A doctype, comment or processing instruction outside
		// the root makes buildXmlData throw WisException.
		NodeList nodeList = document.getChildNodes();
		for(int i = 0; i < nodeList.getLength();i++) {
			Node node = nodeList.item(i);

			WisXmlData xmlData = buildXmlData(node);
			list.add(xmlData);
		}
		
		// 반환
		if(list.size() == 0) 
			throw new WisException("Dom을 이용한 xml parsing 실패");
		else if(list.size() == 1) 
			return list.get(0);
		
		// 2개이상인 경우 rootElement가 없는 까닭에 강제로 부여한다.
		WisXmlData xmlData = new WisXmlData();
		xmlData.getChildren().addAll(list);
		
		return xmlData;
	}
	
	/**
	 * <strong>Node로부터 WisXmlData 생성.</strong>
	 * 
	 * @param node xml DOM Node
	 * @return 생성된 WisXmlData
	 */
	protected WisXmlData buildXmlData(Node node) {

		if(node.getNodeType() != Node.ELEMENT_NODE) 
			throw new WisException("노드유형이 ELEMENT_NODE가 아닙니다.",null);

		WisXmlData xmlData = new WisXmlData(node.getNodeName());

		NodeList children  = node.getChildNodes();
		NamedNodeMap attributes = node.getAttributes();
		// Text is kept only when the element has exactly one child node that is not an element.
		// Whitespace between child elements raises the count, so such elements get no text.
		if(children.getLength() == 1 && children.item(0).getNodeType() != Node.ELEMENT_NODE) {
			// 노드 값을 그대로 처리한다.
			String text = XmlFactory.escapeXmlValue(children.item(0).getNodeValue());
			xmlData.setElementText(text);
		}
		
		// 속성 기록
		for(int i = 0; i < attributes.getLength();i++) {
			Node attribute = attributes.item(i);
			xmlData.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		
		// Every child element is added, with or without text nodes between them.
		for(int i = 0; i < children.getLength();i++) {
			Node child = children.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE) {
				addChildXmlData(child, xmlData);
			}
		}

		return xmlData;
	}

	/**
	 * <strong>WisXmlData에 XmlData 자식 추가.</strong>
	 * <ol>
	 * <li>노드 추출</li>
	 * <li>노드 하위 처리</li>
	 * </ol>
	 * 
	 * @param node 추가할 노드
	 * @param parent 부모 데이터
	 */
	protected void addChildXmlData(Node node,WisXmlData parent) {
		
		if(node.getNodeType() != Node.ELEMENT_NODE) 
			throw new WisException("노드유형이 ELEMENT_NODE가 아닙니다.",null);

		// An element with attributes, more than one child node or a child element becomes a
		// nested WisXmlData. Otherwise it is stored as a value under its name, taken raw and not
		// escaped; an empty <x/> gives "".
		if(node.getChildNodes().getLength() > 1 || node.getAttributes().getLength() > 0
				|| (node.getFirstChild() != null && node.getFirstChild().getNodeType() == Node.ELEMENT_NODE)) {
			WisXmlData xmlData = buildXmlData(node);
			parent.addChild(xmlData);
		} else {
			String value = "";
			if(node.getChildNodes().getLength() == 1)
				value = node.getChildNodes().item(0).getNodeValue();
			parent.setValue(node.getNodeName(), value);
		}

	}
	
	/**
	 * <strong>자식 노드를 찾는다.</strong>
	 * @param node 검색을 시작할 노드
	 * @param nodeName 찾는 노드명
	 * @return 찾은 노드, 없으면 null
	 */
	public Node findChild(Node node,String nodeName) {
		NodeList children = node.getChildNodes();

		// Search is depth-first: each child is tested before its own descendants, and the first
		// match in document order wins. Only element nodes can match.
		for(int i = 0;i < children.getLength();i++) {
			Node child = children.item(i);

			if(child.getNodeType() == Node.ELEMENT_NODE && nodeName.equals(child.getNodeName())) {
				return child;
			}

			child = findChild(children.item(i), nodeName);
			if(child != null) {
				return child;
			}

		}

		return null;

	}
}
