package net.lanvavel.common.rest;

import java.util.List;

import net.lanvavel.common.model.WisXmlData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>SaxHandler</code>.
 */
public class SaxHandler extends DefaultHandler {
	
	/**
	 * parsing 결과 root와 parsing 하면서 사용하는 current element.
	 */
	private WisXmlData root,element;

	/**
	 * 현재 element 의 연속된 텍스트 (parser 가 나누어 전달한 조각을 모음)
	 */
	private StringBuilder text = new StringBuilder();
	
	public WisXmlData getRootXmlData() {
		return root;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		// The root starts as a nameless holder, so several top-level elements can be collected
		// under it.
		root = new WisXmlData();
		element = root;
	}

	@Override
	public void endDocument() throws SAXException {
		// When start and end events are balanced, the cursor has returned to the holder by this
		// point.
		if(root != element) throw new SAXException("root elemnet is not equal last elemnet");
		
		// root 재 설정 - data 구성이 root안에 child data.  root data X. root 가 하나인 경우
		if(root.getChildren().size() == 1) {
			root = root.getChildren().get(0);
			root.setParent(null);
			element = root;
		}
		
		// value 처리 - element
		buildXmlData(element);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {

		// Without a namespace URI the qualified name is used, since localName may then be empty.
		String name = uri.length() == 0 ? qName : localName;
		
		WisXmlData el = new WisXmlData();
		el.setParent(element);
		el.setElementName(name);
		for(int i = 0;i < attributes.getLength();i++) {
			// Attributes are keyed like elements: by qualified name without a namespace URI.
			el.setAttribute(attributes.getURI(i).length() == 0 ? attributes.getQName(i) : attributes.getLocalName(i), attributes.getValue(i));
		}
		
		element.addChild(el);
		element = el;
		text.setLength(0);
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// element 설정
		element = element.getParent();
		text.setLength(0);
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// 텍스트 설정 - 구분자 처리 
		text.append(ch, start, length);
		element.setElementText(XmlFactory.escapeXmlValue(text.toString()));
	}
	
	/**
	 * <strong>전체 데이터 기반 xml data build.</strong>
	 * 
	 * <p>자식 xmlData List의 element가 속성이나, 자식 elemtent가 없는 경우</p>
	 * <p>xmlData value data로 이관한다.</p>
	 * 
	 * <p>속성,자식element 등이 존재하는 경우의 처리로 더 자세한 depth를 추가한다.</p>
	 * 
	 * @param xmlData 처리할 데이터
	 */
	private void buildXmlData(WisXmlData xmlData) {
		
		List<WisXmlData> children  = xmlData.getChildren();

		if(children != null) {
			for(WisXmlData child : children) {
				// A child counts as a leaf only when both getAttributes and getChildren return
				// null. Leaves move into the parent's values and are detached; the providers then
				// skip them as children.
				if(child.getAttributes() != null || child.getChildren() != null)
					buildXmlData(child);
				else {
					xmlData.setValue(child.getElementName(), child.getElementText());
					child.setParent(null);
				}
			}
		}

	}
}
