package net.lanvavel.common.rest;

import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.shared.model.WisModelData;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * <code>DomXmlProvider</code> 기본 DOM엔진을 활용해 객체를 xml로 출력한다.
 * 
 * <p>스트링을 활용하지 않고 Writer를 활용한다.</p>
 */
public class DomXmlProvider extends XmlProvider {

	/*
	 * (non-Javadoc)
	 * @see net.lanvavel.common.rest.XmlProvider#writeXml(java.io.Writer, net.lanvavel.common.model.WisXmlData)
	 */
	@Override
	public void writeXml(Writer writer, WisXmlData xmlData) throws Exception {
		
		Document document = buildDocument(xmlData);
		// Serialization uses DOM Load and Save, looked up from the registry by feature string.
		DOMImplementation impl =  DOMImplementationRegistry.newInstance().getDOMImplementation("XML 3.0");
		DOMImplementationLS output = (DOMImplementationLS) impl.getFeature("LS", "3.0");
		LSOutput dout = output.createLSOutput();
		// Output goes to the caller's Writer, so the character encoding is whatever that Writer
		// uses. The writer is not closed here.
		dout.setCharacterStream(writer);
		LSSerializer serializer = output.createLSSerializer();
        serializer.getDomConfig().setParameter("format-pretty-print",Boolean.TRUE);
        serializer.write(document, dout);

	}
	
	/**
	 * <strong>Dom document 생성.</strong>
	 * @param xmlData 출력할 데이터
	 * @return 생성된 document
	 * @throws ParserConfigurationException DocumentBuilder 생성 실패시
	 */
	public Document buildDocument(WisXmlData xmlData) throws ParserConfigurationException {
		
		// Dom XML
		//
		Document document = null;
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;

		// XML DOM Parser 생성
		factory = DocumentBuilderFactory.newInstance();
		// This factory only creates an empty document and parses nothing, so no entity settings
		// are needed.
		builder = factory.newDocumentBuilder();
		document = builder.newDocument();
		
		// 최초 엘리먼트
		Element element = document.createElement(xmlData.getElementName());
		// The root is appended first, because a Document accepts only one element child.
		document.appendChild(element);
		
		// 속성
		setAttributes(element, xmlData.getAttributes());
		// 응답 파라미터 등록
		addElements(document, element, xmlData.getValues());
		// 응답 자식 등록
		addElements(document, element, xmlData.getChildren(), true);
		
		return document;
	}
	
	/**
	 * <strong>엘리먼트 속성값 지정.</strong>
	 * @param element DOM의 Element
	 * @param attributes 엘리먼트 속성
	 */
	protected void setAttributes(Element element,WisModelData attributes) {
		if(attributes != null) {
			for(Iterator<String> iterator =attributes.getProperties().keySet().iterator();iterator.hasNext();) {
				String key = iterator.next();
				// Every attribute value is set as a string from getString.
				element.setAttribute(key, attributes.getString(key));
			}
		}
	}
	
	/**
	 * <strong>model -> element 등록.</strong>
	 * @param document 엘리먼트를 생성할 document
	 * @param parent 부모 엘리먼트
	 * @param model 등록할 값
	 */
	protected void addElements(Document document,Element parent,WisModelData model) {
		
		if(model == null) return;
		
		for(Iterator<String> iterator =model.getProperties().keySet().iterator();iterator.hasNext();) {
			String key = iterator.next();
			// A nested WisXmlData becomes a full element and its key is not used. A List is added
			// item by item with no parent check. Anything else becomes a leaf element named by the
			// key.
			Object val = model.get(key);
			// 자식
			if(val instanceof WisXmlData) {
				addElements(document, parent, (WisXmlData)val);
			} else if(val instanceof List) {
				addElements(document, parent, (List<WisXmlData>)val, false);
			} else {
			// 값 엘리먼트
				Element el = document.createElement(key);
				// setTextContent stores plain text, and the serializer escapes markup characters.
				// A null value gives an empty element.
				el.setTextContent(val == null ? "" : model.get(key).toString());
				parent.appendChild(el);
			}
		}
		
	}
	
	/**
	 * <strong>WisXmlData 엘리먼트 등록.</strong>
	 * <ol>
	 * <li>부모 아래에 엘리먼트 추가</li>
	 * <li>파라미터 추가</li>
	 * <li>자식 엘리먼트 추가 - 자식의 자식 처리</li>
	 * </ol>
	 * @param document 엘리먼트를 생성할 document
	 * @param parent 부모 엘리먼트
	 * @param xmlData 등록할 데이터
	 */
	protected void addElements(Document document,Element parent,WisXmlData xmlData) {
		
		// 엘리먼트 추가
		Element element = document.createElement(xmlData.getElementName());
		parent.appendChild(element);
		// The text is set before values and children are appended, so it comes first inside the
		// element.
		if(xmlData.getElementText() != null) element.setTextContent(xmlData.getElementText());
		
		// 속성 추가
		setAttributes(element, xmlData.getAttributes());
		// 응답 파라미터 등록
		addElements(document, element, xmlData.getValues());
		// 응답 자식 등록
		addElements(document, element, xmlData.getChildren(), true);

	}
	
	/**
	 * <strong>자식 엘리먼트 추가.</strong>
	 * <p>onlyParentExist가 true이면 parent가 없는 자식은 건너뛴다.</p>
	 * 
	 * @param document 엘리먼트를 생성할 document
	 * @param parent 부모 엘리먼트
	 * @param children 자식 목록
	 * @param onlyParentExist parent가 있는 자식만 추가할지 여부
	 */
	protected void addElements(Document document,Element parent,List<WisXmlData> children,boolean onlyParentExist) {
		if(children == null) return;

		for(WisXmlData child : children) {
			if(onlyParentExist) {
				// Children with a null parent are skipped. SaxHandler detaches the leaves it moves
				// into values, so those appear only once, as values.
				if(child.getParent() == null) continue;
			}
			addElements(document,parent, child);
		}
	}
	
}
