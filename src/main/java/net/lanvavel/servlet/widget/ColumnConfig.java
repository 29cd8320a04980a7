package net.lanvavel.servlet.widget;

import net.lanvavel.common.shared.model.WisModelData;

/**
 * Grid column: name, width and align are kept in the map, which is the column's JSON model.
 */
@SuppressWarnings("serial")
public class ColumnConfig extends WisModelData {

	public String getName() {
		return getString("name");
	}

	public void setName(String name) {
		this.set("name", name);
	}

	public void setWidth(Integer width) {
		this.set("width", width);
	}

	public void setAlign(String align) {
		this.set("align", align);
	}

	public String getText() {
		return getString("text");
	}

	public void setText(String text) {
		this.set("text", text);
	}

}
