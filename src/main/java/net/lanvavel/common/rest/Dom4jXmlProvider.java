package net.lanvavel.common.rest;

import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.shared.model.WisModelData;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * <code>Dom4jXmlProvider</code> Dom4j엔진을 활용해 객체를 xml로 출력한다.
 * <p>스트링을 활용하지 않고 Writer를 활용한다.</p>
 */
public class Dom4jXmlProvider extends XmlProvider {

	/*
	 * (non-Javadoc)
	 * @see net.lanvavel.common.rest.XmlProvider#writeXml(java.io.Writer, net.lanvavel.common.model.WisXmlData)
	 */
	@Override
	public void writeXml(Writer writer, WisXmlData xmlData) throws Exception {
		
		Document document = buildDocument(xmlData);
		// Indents with a tab and puts each element on its own line.
		OutputFormat format = new OutputFormat("\t",true);
		XMLWriter xmlWriter = new XMLWriter(writer,format);

		// The writer is not closed here; the caller owns it.
		xmlWriter.write( document );
	}

	/**
	 * <strong>Dom4j document 생성.</strong>
	 * @param xmlData 출력할 데이터
	 * @return 생성된 document
	 */
	public Document buildDocument(WisXmlData xmlData) {
		
		// DocumentHelper 기반
		// The root takes the data's own element name. Values are added before children, so value
		// elements always come before child elements in the output.
		Document document = DocumentHelper.createDocument();
		
		// 최초 엘리먼트
		Element element = document.addElement(xmlData.getElementName());
		
		// 속성
		setAttributes(element, xmlData.getAttributes());
		// 응답 파라미터 등록
		addElements(element, xmlData.getValues());
		// 응답 자식 등록
		addElements(element, xmlData.getChildren(), true);
		
		return document;
	}
	
	/**
	 * <strong>엘리먼트 속성값 지정.</strong>
	 * @param element dom4j의 Element
	 * @param attributes 엘리먼트 속성
	 */
	protected void setAttributes(Element element,WisModelData attributes) {
		if(attributes != null) {
			// Every attribute value is written as a string from getString.
			for(Iterator<String> iterator =attributes.getProperties().keySet().iterator();iterator.hasNext();) {
				String key = iterator.next();
				element.setAttributeValue(key, attributes.getString(key));
			}
		}
	}
	
	/**
	 * <strong>model -> element 등록.</strong>
	 * @param parent 부모 엘리먼트
	 * @param model 등록할 값
	 */
	protected void addElements(Element parent,WisModelData model) {
		
		if(model == null) return;
		
		for(Iterator<String> iterator =model.getProperties().keySet().iterator();iterator.hasNext();) {
			String key = iterator.next();
			Object val = model.get(key);
			// A nested WisXmlData becomes a full element under parent and its key is not used. A
			// List is written item by item with no parent check. Anything else becomes a leaf
			// element named by the key.
			if(val instanceof WisXmlData) {
				addElements(parent, (WisXmlData)val);
			} else if(val instanceof List) {
				addElements(parent, (List<WisXmlData>)val, false);
			} else {
    			Element el = parent.addElement(key);
    			// A null value still produces the element, with empty text.
    			el.setText(val == null ? "" : model.get(key).toString());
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
	 * @param parent 부모 엘리먼트
	 * @param xmlData 등록할 데이터
	 */
	protected void addElements(Element parent,WisXmlData xmlData) {
		
		// 엘리먼트 추가
		Element element = parent.addElement(xmlData.getElementName());
		// The text is set before values and children are added, so it comes first inside the
		// element.
		if(xmlData.getElementText() != null) element.setText(xmlData.getElementText());
		
		// 속성 추가
		setAttributes(element, xmlData.getAttributes());
		// 응답 파라미터 등록
		addElements(element, xmlData.getValues());
		// 응답 자식 등록
		addElements(element, xmlData.getChildren(), true);

	}
	
	/**
	 * <strong>자식 엘리먼트 추가.</strong>
	 * <p>onlyParentExist가 true이면 parent가 없는 자식은 건너뛴다.</p>
	 * 
	 * @param parent 부모 엘리먼트
	 * @param children 자식 목록
	 * @param onlyParentExist parent가 있는 자식만 추가할지 여부
	 */
	protected void addElements(Element parent,List<WisXmlData> children,boolean onlyParentExist) {
		if(children == null) return;

		for(WisXmlData child : children) {
			if(onlyParentExist) {
				// Children with a null parent are skipped. SaxHandler clears the parent of leaves
				// it moves into values, so those are written only once, as values.
				if(child.getParent() == null) continue;
			}
			addElements(parent, child);
		}
	}
	
}
