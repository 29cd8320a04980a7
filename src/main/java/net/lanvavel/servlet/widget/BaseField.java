package net.lanvavel.servlet.widget;

/**
 * 
 * <PRE>
 * Form 에서 사용되는 기본적인 수정가능한 Html Tag 를 제어하는 최 상위 객체이다.
 * </PRE>
 *
 *
 */
@SuppressWarnings("serial")
public class BaseField extends DOMModel {
	
	public BaseField(String tagName) {
		super(tagName);
		// An empty string rather than null makes DOMModel.buildHtml always write a separate
		// closing tag instead of a self-closing one.
		this.innerHtml = "";
	}
	
	public BaseField(String tagName, String name, String value) {
		this(tagName);
		this.setName(name);
		this.setValue(value);
	}

	/**
	 * value 속성값을 반환한다.
	 * @return value 속성값
	 */
	public String getValue() {
		return this.attributes.get("value");
	}

	/**
	 * value 속성값을 설정한다.
	 * @param value
	 */
	public void setValue( String value ) {
		this.attributes.put("value", value);
	}

}
