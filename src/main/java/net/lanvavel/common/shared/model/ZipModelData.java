/*
 * Holds one postal-code row: the code and its two parts, a sequence, the address parts SIDO,
 * GUGUN, DONG, RI, DOSEO, BUNJI and BUILDING, and the full ADDR. Each value sits under its
 * upper-case key in the inherited property map. Each getter calls the generic get with String
 * inferred as the result, so no text conversion takes place. A stored value that is not a String
 * makes the implicit cast at the call throw ClassCastException, and a missing key returns null.
 */
package net.lanvavel.common.shared.model;

/**
 * <pre>
 * 우편번호를 위치 정보를 모델 객체로 변경
 * </pre>
 */
@SuppressWarnings("serial")
public class ZipModelData extends PagingModelData {
    public String getZIP_CD() {
        return get("ZIP_CD");
    }

    public void setZIP_CD(String value) {
        set("ZIP_CD", value);
    }

    public String getZIP_CD1() {
        return get("ZIP_CD1");
    }

    public void setZIP_CD1(String value) {
        set("ZIP_CD1", value);
    }

    public String getZIP_CD2() {
        return get("ZIP_CD2");
    }

    public void setZIP_CD2(String value) {
        set("ZIP_CD2", value);
    }

    public String getSEQ() {
        return get("SEQ");
    }

    public void setSEQ(String value) {
        set("SEQ", value);
    }

    public String getSIDO() {
        return get("SIDO");
    }

    public void setSIDO(String value) {
        set("SIDO", value);
    }

    public String getGUGUN() {
        return get("GUGUN");
    }

    public void setGUGUN(String value) {
        set("GUGUN", value);
    }

    public String getDONG() {
        return get("DONG");
    }

    public void setDONG(String value) {
        set("DONG", value);
    }

    public String getRI() {
        return get("RI");
    }

    public void setRI(String value) {
        set("RI", value);
    }

    public String getDOSEO() {
        return get("DOSEO");
    }

    public void setDOSEO(String value) {
        set("DOSEO", value);
    }

    public String getBUNJI() {
        return get("BUNJI");
    }

    public void setBUNJI(String value) {
        set("BUNJI", value);
    }

    public String getBUILDING() {
        return get("BUILDING");
    }

    public void setBUILDING(String value) {
        set("BUILDING", value);
    }

    public String getADDR() {
        return get("ADDR");
    }

    public void setADDR(String value) {
        set("ADDR", value);
    }
}
