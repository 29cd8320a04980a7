package net.lanvavel.common.model;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.rest.XmlFactory;
import net.lanvavel.common.rest.XmlProvider;
import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.shared.model.WisModelData;

/**
 * <pre>
 * 클래스명 : WisXmlData (XML Value 객체)
 * 기능 : XML의 검색이 용이한 구조를 가진 VO 객체
 *  - 트리 구조를 가지고 있어서 엘러먼트의 포함관계를 표현한다.
 *  - 검색이 용이 (child=바로아래, children=전체)
 * </pre>
 */
public class WisXmlData {

	/**
	 * A tree node. Parent links are set by addChild and setChildren, never by the constructors.
	 */
	protected WisXmlData parent;
	protected String elementName;
	protected String elementText;
	protected WisModelData attributes;	// XML Attribute 정보를 가진 VO객체
	protected List<WisXmlData> children;
	protected WisModelData values;		// XML Text 정보를 가진 VO객체

	/**
	 * 정적 메소드 (XML 데이터에서 하위를 검색할 때 사용) - 바로 아래 레벨을 먼저 검색하고 하위 계층을 재귀적으로 검색한다.
	 * @param xmlData
	 * @param name
	 * @return
	 */
	public static WisXmlData findChild(WisXmlData xmlData, String name){

		// Direct children are checked first, then each child's subtree in order. Example: if child
		// a has a descendant x and a later child b is named x, b is returned.
		if(xmlData == null || name == null){
			throw new IllegalArgumentException("parameter cannot be null");
		}
		if(xmlData.getChildren() != null){
			//
			// 바로 아래서 먼저 검색한다.
			//
			for(WisXmlData child : xmlData.getChildren()){
				if(name.equals(child.getElementName())){
					return child;
				}
			}
			//
			// 재귀적으로 검색한다.
			//
			WisXmlData findData = null;
			for(WisXmlData child : xmlData.getChildren()){
				findData = findChild(child, name);
				if(findData != null){
					return findData;
				}
			}
		}
		return null;
	}

	/**
	 * 정적 메소드 (XML 데이터에서 하위를 검색할 때 사용) - 전체 계층 아래 검색한다.
	 * @param xmlData
	 * @param name
	 * @return
	 */
	public static List<WisXmlData> findChildren(WisXmlData xmlData, String name){

		// Direct matches come first, then matches from each subtree in child order. The
		// descendants of a match that share its name are included too.
		if(xmlData == null || name == null){
			throw new IllegalArgumentException("parameter cannot be null");
		}
		List<WisXmlData> result = new ArrayList<WisXmlData>();
		if(xmlData.getChildren() != null){
			//
			// 바로 아래서 먼저 검색한다.
			//
			for(WisXmlData child : xmlData.getChildren()){
				if(name.equals(child.getElementName())){
					result.add(child);
				}
			}
			//
			// 재귀적으로 검색한다.
			//
			List<WisXmlData> findList = null;
			for(WisXmlData child : xmlData.getChildren()){
				findList = findChildren(child, name);
				if(findList.size() > 0){
					result.addAll(findList);
				}
			}
		}
		return result;
	}

	/**
	 * 정적 메소드 (XML 데이터를 복사할때 복사본을 생성한다.)
	 * @param xmlData
	 * @param clazz
	 * @return
	 */
	public static <X extends WisXmlData> X copyOf(WisXmlData xmlData, Class<X> clazz){
		// The copy is shallow: attributes, values and the children list are shared with the
		// source, and the children keep the source as their parent. clazz needs an accessible
		// no-arg constructor.
		X result = null;

		try{
			result = clazz.newInstance();
			result.setParent(xmlData.getParent());
			result.setElementName(xmlData.getElementName());
			result.setElementText(xmlData.getElementText());
			result.setAttributes(xmlData.getAttributes());
			result.children = xmlData.getChildren();
			result.setValues(xmlData.getValues());
		}catch(Exception e){
    		throw new WisException("WisXmlData를 복사생성하는데 실패하였습니다.", e);
		}

		return result;
	}

	/**
	 * 생성자
	 */
	public WisXmlData(){
	}

	/**
	 * 생성자 (엘리먼트명 패러미터)
	 */
	public WisXmlData(String name){
		this.elementName = name;
	}

	/**
	 * 생성자 (엘리먼트명, 엘리먼트 텍스트 패러미터)
	 * @param name
	 * @param text
	 */
	public WisXmlData(String name, String text){
		this.elementName = name;
		this.elementText = text;
	}

	/**
	 * 접근자 (parent)
	 * @return
	 */
	public WisXmlData getParent() {
		return parent;
	}

	/**
	 * 설정자 (parent)
	 * @param parent
	 */
	public void setParent(WisXmlData parent) {
		this.parent = parent;
	}

	/**
	 * 접근자 (name)
	 * @return
	 */
	public String getElementName() {
		return elementName;
	}

	/**
	 * 설정자 (name)
	 * @param name
	 */
	public void setElementName(String name) {
		this.elementName = name;
	}

	/**
	 * 접근자 (text)
	 * @return
	 */
	public String getElementText() {
		return elementText;
	}

	/**
	 * 설정자 (text)
	 * @param value
	 */
	public void setElementText(String value) {
		this.elementText = value;
	}
	
	/**
	 * 접근자 (attributes)
	 * @return
	 */
	public WisModelData getAttributes() {
		return attributes;
	}

	/**
	 * 설정자 (attributes)
	 * @param attributes
	 */
	public void setAttributes(WisModelData attributes) {
		this.attributes = attributes;
		if(this.attributes != null){
			// Both flags are set on the given object itself, so other holders of it see the
			// change.
			this.attributes.setSpaceWhenNull(true);
			this.attributes.setZeroWhenNull(true);
		}
	}
	
	/**
	 * 설정자 (attribute [set])
	 * @param name
	 * @param value
	 */
	public void setAttribute(String name, String value) {
		// A map created here does not get the two flags that setAttributes sets.
		if(this.attributes == null) this.attributes = new WisModelData();
		this.attributes.set(name, value);
	}

	/**
	 * 접근자 (values)
	 * @return
	 */
	public WisModelData getValues() {
		return values;
	}

	/**
	 * 설정자 (values)
	 * @param values
	 */
	public void setValues(WisModelData values) {
		this.values = values;
		if(this.values != null){
			this.values.setSpaceWhenNull(true);
			this.values.setZeroWhenNull(true);
		}
	}

	/**
	 * 접근자 (value[get])
	 * @return
	 */
	public Object getValue(String name) {
		if(values != null){
			return values.get(name);
		}else{
			return null;
		}
	}

	/**
	 * 설정자 (values[set])
	 * @param name
	 * @param value
	 */
	public void setValue(String name, String value) {
		// A map created here does not get the two flags that setValues sets.
		if(this.values == null) this.values = new WisModelData();
		this.values.set(name, value);
	}

	/**
	 * 접근자 (children)
	 * @return
	 */
	public List<WisXmlData> getChildren() {
		return children;
	}

	/**
	 * 설정자 (children)
	 * @param children
	 */
	public void setChildren(List<WisXmlData> children) {
		// The list is stored as given, not copied, and each child's parent is repointed to this
		// node.
		if(children == null){
			throw new IllegalArgumentException("children cannot be null");
		}
		for(WisXmlData child : children){
			child.setParent(this);
		}
		this.children = children;
	}

	/**
	 * 메소드 (child 추가)
	 * @param child
	 */
	public void addChild(WisXmlData child){
		if(child == null){
			throw new IllegalArgumentException("child cannot be null");
		}
		child.setParent(this);
		if(this.children == null){
			this.children = new ArrayList<WisXmlData>();
		}
		this.children.add(child);
	}

	/**
	 * 메소드 (child 검색 - 바로 아래 자식만)
	 * @param name
	 * @return
	 */
	public WisXmlData getChild(String name){
		if(name == null){
			throw new IllegalArgumentException("name cannot be null");
		}
		if(children != null){
			for(WisXmlData child : children){
				if(name.equals(child.getElementName())){
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * 메소드 (child 검색 - 자식 여러개)
	 * @param name
	 * @return
	 */
	public List<WisXmlData> getChildren(String name){
		if(name == null){
			throw new IllegalArgumentException("name cannot be null");
		}
		List<WisXmlData> result = new ArrayList<WisXmlData>();
		if(children != null){
			for(WisXmlData child : children){
				if(name.equals(child.getElementName())){
					result.add(child);
				}
			}
		}
		return result;
	}

	/**
	 * 메소드 (child 검색 - 속성값으로)
	 * @param attribute
	 * @param value
	 * @return
	 */
	public WisXmlData getChildByAttribute(String attribute, String value){
		if(attribute == null){
			throw new IllegalArgumentException("attribute cannot be null");
		}
		if(children == null){
			return null;
		}
		String attrValue = null;
		WisModelData attributes = null;
		for(WisXmlData child : children){
			attributes = child.getAttributes();
			if(attributes != null){
				attrValue = attributes.getString(attribute);
				// A null value matches a child whose attribute is absent or null. Children with no
				// attributes map never match.
				if(value == null){
					if(attrValue == null){
						return child;
					}
				}else if(value.equals(attrValue)){
					return child;
				}
			}
		}
		return null;
	}

	/*
	 * String변환
	 */
	public String toString(){
		// This builds a new provider and serializes the whole subtree on every call.
		XmlProvider xp = XmlFactory.newInstanceXmlProvider();
		return XmlProvider.toXmlString(xp, this);
	}

}
