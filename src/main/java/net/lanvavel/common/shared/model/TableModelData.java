/*
 * Holds one table's storage settings (tablespace, table name, INITIAL_EXTENT, NEXT_EXTENT, the
 * PCT_ values and comments) and its list of column models. Each value is an entry in the inherited
 * property map, stored under an upper-case key that matches the accessor name. Text getters read
 * through WisModelData.getString and numeric ones through getInteger, so a stored non-Integer such
 * as the string "10" is parsed and returned as 10.
 */
package net.lanvavel.common.shared.model;

import java.util.List;

/**
 * <pre>
 * 테이블 조회 모델
 * </pre>
 */
@SuppressWarnings("serial")
public class TableModelData extends WisModelData {
    public String getTABLESPACE_NAME() {
        return getString("TABLESPACE_NAME");
    }

    public void setTABLESPACE_NAME(String value) {
        set("TABLESPACE_NAME", value);
    }

    public String getTABLE_NAME() {
        return getString("TABLE_NAME");
    }

    public void setTABLE_NAME(String value) {
        set("TABLE_NAME", value);
    }

    /**
     * A stored value of "10.5" or "" makes Integer.parseInt throw NumberFormatException. A missing
     * key returns null, or 0 once zeroWhenNull is set.
     */
    public Integer getINITIAL_EXTENT() {
        return getInteger("INITIAL_EXTENT");
    }

    public void setINITIAL_EXTENT(Integer value) {
        set("INITIAL_EXTENT", value);
    }

    public Integer getNEXT_EXTENT() {
        return getInteger("NEXT_EXTENT");
    }

    public void setNEXT_EXTENT(Integer value) {
        set("NEXT_EXTENT", value);
    }

    public Integer getPCT_FREE() {
        return getInteger("PCT_FREE");
    }

    public void setPCT_FREE(Integer value) {
        set("PCT_FREE", value);
    }

    public Integer getPCT_USED() {
        return getInteger("PCT_USED");
    }

    public void setPCT_USED(Integer value) {
        set("PCT_USED", value);
    }

    public Integer getPCT_INCREASE() {
        return getInteger("PCT_INCREASE");
    }

    public void setPCT_INCREASE(Integer value) {
        set("PCT_INCREASE", value);
    }

    public String getCOMMENTS() {
        return getString("COMMENTS");
    }

    public void setCOMMENTS(String value) {
        set("COMMENTS", value);
    }

    /**
     * <pre>
     * 테이블 모델의 컬럼모델 리스트를 반환
     * </pre>
     *
     * @return 컬럼모델 리스트
     */
    public List<ColumnModelData> getColumnModels() {
        // Goes through the overridden WisModelData.get, which hands back the stored object
        // unchanged unless the key was registered by setDoubleValue. A missing key gives null.
        return get("columnModels");
    }

    public void setColumnModels(List<ColumnModelData> value) {
        set("columnModels", value);
    }
}
