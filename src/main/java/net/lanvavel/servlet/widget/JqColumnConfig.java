/*
 * Column definition for a jqGrid colModel. Most properties are stored as keys through the
 * inherited set and get, while the header text lives in its own field. The constructors chain down
 * to the eight-argument one, which fills every property and the ellipsis class.
 */
package net.lanvavel.servlet.widget;

@SuppressWarnings("serial")
public class JqColumnConfig extends ColumnConfig {
	
	private String text;

	/**
	 * Only name, index and hidden are set, so no text and no classes key are stored.
	 */
	public JqColumnConfig(String name, Boolean hidden) {
		this.setName(name);
		this.setIndex(name);
		this.setHidden(hidden);
	}
	
	/**
	 * Index equals name, align and sorttype stay null and sortable is false.
	 */
	public JqColumnConfig(String name, String text, Integer width) {
		this(name, name, text, width, null, false, null);
	}
	
	//index 는 이름과 동일하게...
	public JqColumnConfig(String name, String text, String summaryType, String summaryTpl, Integer width) {
		// Sortable is forced to false, and no align, sorttype or resizable is set.
		this.setName(name);
		this.setText(text);
		this.setIndex(name);
		this.setSummaryType(summaryType);
		this.setSummaryTpl(summaryTpl);
		this.setWidth(width);
		this.setSortable(false);
		this.setClasses("ui-ellipsis"); //ellipsis 처리로 인해 ... 생략부호 처리!!!
	}
	
	public JqColumnConfig(String name, String text, Integer width, String align) {
		this(name, name, text, width, align, false, null);
	}
	
	/**
	 * Passes sortable as null rather than false, unlike the three-argument form.
	 */
	public JqColumnConfig(String name, String text, Integer width, String align, String sorttype) {
		this(name, name, text, width, align, null, sorttype);
	}
	
	/**
	 * Resizable is passed on as null.
	 */
	public JqColumnConfig(String name, String index, String text, 
			Integer width, String align, Boolean sortable, String sorttype) {
		this(name, index, text, width, align, sortable, sorttype, null);
	}
	
	public JqColumnConfig(String name, String index, String text, 
			Integer width, String align, Boolean sortable, String sorttype, Boolean resizable) {
		this.setName(name);
		this.setIndex(index);
		this.setText(text);
		this.setWidth(width);
		this.setAlign(align);
		this.setSortable(sortable);
		this.setSortType(sorttype);
		this.setResizable(resizable);
		this.setClasses("ui-ellipsis"); //ellipsis 처리로 인해 ... 생략부호 처리!!!
	}
	
	/**
	 * The header text is held in a field, not among the stored keys that the getters below read.
	 */
	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Each getter casts what the matching setter stored, so a value of another type put under the
	 * same key through set fails the cast.
	 */
	public String getIndex() {
		return (String) get("index");
	}

	public void setIndex(String index) {
		this.set("index", index);
	}

	public String getSortType() {
		return (String) get("sorttype");
	}

	public void setSortType(String sorttype) {
		this.set("sorttype", sorttype);
	}
	
	public Boolean getSortable() {
		return (Boolean) get("sortable");
	}
	
	public void setSortable(Boolean sortable) {
		this.set("sortable", sortable);
	}
	
	public Boolean getResizable() {
		return (Boolean) get("resizable");
	}
	
	public void setResizable(Boolean resizable) {
		this.set("resizable", resizable);
	}

	public Boolean getHidden() {
		return (Boolean) get("hidden");
	}
	
	public void setHidden(Boolean hidden) {
		this.set("hidden", hidden);
	}

	public String getSummaryType() {
		return (String) get("summaryType");
	}

	public void setSummaryType(String summaryType) {
		this.set("summaryType", summaryType);
	}

	public String getSummaryTpl() {
		return (String) get("summaryTpl");
	}

	public void setSummaryTpl(String summaryTpl) {
		this.set("summaryTpl", summaryTpl);
	}

	public String getClasses() {
		return (String) get("classes");
	}

	public void setClasses(String classes) {
		this.set("classes", classes);
	}

}
