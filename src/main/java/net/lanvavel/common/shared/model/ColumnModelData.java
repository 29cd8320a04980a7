/*
 * Describes one database table column using upper-case keys that match the property names exactly
 * (TABLE_NAME, COLUMN_ID, DATA_TYPE, NULLABLE, COMMENTS and the rest), so a row map with those
 * keys fills it directly.
 */
package net.lanvavel.common.shared.model;

public class ColumnModelData extends WisModelData {
	public String getTABLE_NAME() {
		return getString("TABLE_NAME");
	}

	public void setTABLE_NAME(String TABLE_NAME) {
		set("TABLE_NAME", TABLE_NAME);
	}

	/**
	 * COLUMN_ID and COLUMN_POSITION are read through getInteger; every other field here is read
	 * through getString.
	 */
	public Integer getCOLUMN_ID() {
		return getInteger("COLUMN_ID");
	}

	public void setCOLUMN_ID(Integer COLUMN_ID) {
		set("COLUMN_ID", COLUMN_ID);
	}

	public String getCOLUMN_NAME() {
		return getString("COLUMN_NAME");
	}

	public void setCOLUMN_NAME(String COLUMN_NAME) {
		set("COLUMN_NAME", COLUMN_NAME);
	}

	public String getDATA_TYPE() {
		return getString("DATA_TYPE");
	}

	public void setDATA_TYPE(String DATA_TYPE) {
		set("DATA_TYPE", DATA_TYPE);
	}

	/**
	 * NULLABLE is kept as text, not converted to a boolean.
	 */
	public String getNULLABLE() {
		return getString("NULLABLE");
	}

	public void setNULLABLE(String NULLABLE) {
		set("NULLABLE", NULLABLE);
	}

	public String getDEFAULT_DATA() {
		return getString("DEFAULT_DATA");
	}

	public void setDEFAULT_DATA(String DEFAULT_DATA) {
		set("DEFAULT_DATA", DEFAULT_DATA);
	}

	public Integer getCOLUMN_POSITION() {
		return getInteger("COLUMN_POSITION");
	}

	public void setCOLUMN_POSITION(Integer COLUMN_POSITION) {
		set("COLUMN_POSITION", COLUMN_POSITION);
	}

	public String getCOMMENTS() {
		return getString("COMMENTS");
	}

	public void setCOMMENTS(String COMMENTS) {
		set("COMMENTS", COMMENTS);
	}
}
