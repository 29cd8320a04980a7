/*
 * Renders a select element whose option children come from a list of model objects, reading each
 * option's value and label under configurable key names, CODE and TEXT by default. At build time
 * comboDatas become option elements, and the option whose code, as a string, equals the field's
 * value attribute gets a bare selected attribute. dynamicDatas are never rendered as options; they
 * feed getDynamicComboJsonString, and their presence only adds a triggerValue attribute carrying
 * the current value.
 */
package net.lanvavel.servlet.widget;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.ComboModelData;
import net.lanvavel.common.util.WisUtils;

@SuppressWarnings("unchecked")
public class ComboField<D extends ComboModelData> extends BaseField {
	
	private String codeAttrName = "CODE";
	private String textAttrName = "TEXT";
	private String parentAttrName = "PCODE";
	protected String overall;
	private List<D> comboDatas;
	private List<D> dynamicDatas;
	
	public ComboField() {
		super("select");
	}
	
	public ComboField(String name, String value) {
		this();
		this.setName(name);
		this.setValue(value);
	}
	
	public ComboField(String name, String value, List<D> comboDatas) {
		this(name, value);
		this.setComboDatas(comboDatas);
	}
	
	/**
	 * Ignores its argument, so the tag set by the constructor, select, cannot be changed.
	 */
	@Override
	public void setTagName(String tagName) {}
	
	public String getCodeAttributeName() {
		return this.codeAttrName;
	}

	public void setCodeAttributeName(String codeAttrName) {
		this.codeAttrName = codeAttrName;
	}

	public String getTextAttributeName() {
		return this.textAttrName;
	}

	public void setTextAttributeName(String textAttrName) {
		this.textAttrName = textAttrName;
	}

	public String getParentAttributeName() {
		return this.parentAttrName;
	}

	public void setParentAttributeName(String parentAttrName) {
		this.parentAttrName = parentAttrName;
	}

	public List<D> getComboDatas() {
		return comboDatas;
	}

	public void setComboDatas(List<D> datas) {
		this.comboDatas = datas;
	}
	
	/**
	 * Reads keyText as code, text pairs: ("01","Yes","02","No") makes two entries, since the index
	 * advances twice per entry. An odd count throws on the missing last text, which the catch
	 * logs, and entries added before it stay in the list.
	 */
	public void addComboDatas(Class<D> classType, String... keyText) {
		if(comboDatas == null) comboDatas = new ArrayList<D>();
		try {
			D data = null;
			for(int i = 0; i < keyText.length; i++) {
				data = classType.newInstance();
				data.set(codeAttrName, keyText[i]);
				data.set(textAttrName, keyText[++i]);
				comboDatas.add(data);
			}
		} catch (Exception e) {
			WisUtils.UTIL.println("setComboDatas", "ModelData 생성실패", e);
		}
	}

	public void setDynamicComboDatas(List<D> dynamicDatas, String overall) {
		this.dynamicDatas = dynamicDatas;
		this.overall = overall;
	}
	
	/**
	 * Builds an object with dataset set to the dynamicDatas JSON, or [] when none were set; a
	 * non-null overall adds useOverall and overallText, e.g. {"useOverall":true,
	 * "overallText":"All","dataset":[]}.
	 */
	public String getDynamicComboJsonString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		if(overall != null) {
			json.append("\"useOverall\":true, \"overallText\":\"")
			.append(overall).append("\",");
		}
		json.append("\"dataset\":");
		if(dynamicDatas == null) {
			json.append("[]");
		} else {
			json.append(WisUtils.JSON.toJsonString(dynamicDatas));
		}
		json.append("}");
		return json.toString();
	}
	
	@Override
	public String buildHtml() {
		
		if(comboDatas != null) {
			Object objVal;
			Object objText;
			DOMModel option;
			String value = this.getValue();
			for(ComboModelData data : comboDatas) {
				objVal = data.get(codeAttrName);
				objText = data.get(textAttrName);
				
				option = new DOMModel("option");
				if(objVal != null) {
					// The match is by string form, so an Integer code 1 selects against value "1";
					// a null code gives an option with neither value nor selected.
					if(objVal.toString().equals(value)) option.setAttribute("selected", null);
					option.setAttribute("value", WisUtils.DATA.nvl(objVal, ""));
				}
				// The label is escaped here because DOMModel writes innerHtml as it is.
				if(objText != null) option.setInnerHtml(escapeText(objText.toString()));
				this.addChild(option);
			}
		}
		
		if(dynamicDatas != null) {
			this.setAttribute("triggerValue", this.getValue());
		}
		
		return super.buildHtml();
	}

	private static String escapeText(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch(c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
