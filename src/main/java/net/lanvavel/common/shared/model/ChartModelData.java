/*
 * Chart row model holding one category name and up to 31 numeric series values under the keys
 * "val1" to "val31", all kept in the inherited property map. The getters read their keys directly.
 * The value setters go through setDoubleValue, while the category name uses plain set.
 */
package net.lanvavel.common.shared.model;

public class ChartModelData extends WisModelData {
	/**
	 * Casts explicitly to String, so a non-String value stored under categoryName throws
	 * ClassCastException here.
	 */
	public String getCategoryName() {
		return (String) get("categoryName");
	}

	public void setCategoryName(String categoryName) {
		set("categoryName", categoryName);
	}

	/**
	 * The Double return type drives the generic get, so a value stored as another Number type,
	 * such as an Integer, fails with ClassCastException on return. A missing key returns null.
	 */
	public Double getVal1() {
		return get("val1");
	}

	/**
	 * Passes the key name to the inherited setDoubleValue helper, as every value setter here does,
	 * instead of calling set directly.
	 */
	public void setVal1(Double value) {
		setDoubleValue("val1", value);
	}

	public Double getVal2() {
		return get("val2");
	}

	public void setVal2(Double value) {
		setDoubleValue("val2", value);
	}

	public Double getVal3() {
		return get("val3");
	}

	public void setVal3(Double value) {
		setDoubleValue("val3", value);
	}

	public Double getVal4() {
		return get("val4");
	}

	public void setVal4(Double value) {
		setDoubleValue("val4", value);
	}

	public Double getVal5() {
		return get("val5");
	}

	public void setVal5(Double value) {
		setDoubleValue("val5", value);
	}

	public Double getVal6() {
		return get("val6");
	}

	public void setVal6(Double value) {
		setDoubleValue("val6", value);
	}

	public Double getVal7() {
		return get("val7");
	}

	public void setVal7(Double value) {
		setDoubleValue("val7", value);
	}

	public Double getVal8() {
		return get("val8");
	}

	public void setVal8(Double value) {
		setDoubleValue("val8", value);
	}

	public Double getVal9() {
		return get("val9");
	}

	public void setVal9(Double value) {
		setDoubleValue("val9", value);
	}

	/**
	 * Keys carry no zero padding ("val10", not "val010"), so series index n maps to the key "val"
	 * + n.
	 */
	public Double getVal10() {
		return get("val10");
	}

	public void setVal10(Double value) {
		setDoubleValue("val10", value);
	}

	public Double getVal11() {
		return get("val11");
	}

	public void setVal11(Double value) {
		setDoubleValue("val11", value);
	}

	public Double getVal12() {
		return get("val12");
	}

	public void setVal12(Double value) {
		setDoubleValue("val12", value);
	}

	public Double getVal13() {
		return get("val13");
	}

	public void setVal13(Double value) {
		setDoubleValue("val13", value);
	}

	public Double getVal14() {
		return get("val14");
	}

	public void setVal14(Double value) {
		setDoubleValue("val14", value);
	}

	public Double getVal15() {
		return get("val15");
	}

	public void setVal15(Double value) {
		setDoubleValue("val15", value);
	}

	public Double getVal16() {
		return get("val16");
	}

	public void setVal16(Double value) {
		setDoubleValue("val16", value);
	}

	public Double getVal17() {
		return get("val17");
	}

	public void setVal17(Double value) {
		setDoubleValue("val17", value);
	}

	public Double getVal18() {
		return get("val18");
	}

	public void setVal18(Double value) {
		setDoubleValue("val18", value);
	}

	public Double getVal19() {
		return get("val19");
	}

	public void setVal19(Double value) {
		setDoubleValue("val19", value);
	}

	/**
	 * The typed slots stop at val31; any key beyond that can be reached only through the untyped
	 * get and set inherited from BaseModelData.
	 */
	public Double getVal20() {
		return get("val20");
	}

	public void setVal20(Double value) {
		setDoubleValue("val20", value);
	}

	public Double getVal21() {
		return get("val21");
	}

	public void setVal21(Double value) {
		setDoubleValue("val21", value);
	}

	public Double getVal22() {
		return get("val22");
	}

	public void setVal22(Double value) {
		setDoubleValue("val22", value);
	}

	public Double getVal23() {
		return get("val23");
	}

	public void setVal23(Double value) {
		setDoubleValue("val23", value);
	}

	public Double getVal24() {
		return get("val24");
	}

	public void setVal24(Double value) {
		setDoubleValue("val24", value);
	}

	public Double getVal25() {
		return get("val25");
	}

	public void setVal25(Double value) {
		setDoubleValue("val25", value);
	}

	public Double getVal26() {
		return get("val26");
	}

	public void setVal26(Double value) {
		setDoubleValue("val26", value);
	}

	public Double getVal27() {
		return get("val27");
	}

	public void setVal27(Double value) {
		setDoubleValue("val27", value);
	}

	public Double getVal28() {
		return get("val28");
	}

	public void setVal28(Double value) {
		setDoubleValue("val28", value);
	}

	public Double getVal29() {
		return get("val29");
	}

	public void setVal29(Double value) {
		setDoubleValue("val29", value);
	}

	public Double getVal30() {
		return get("val30");
	}

	public void setVal30(Double value) {
		setDoubleValue("val30", value);
	}

	/**
	 * This is the highest key with typed accessors; its getter and setter follow the same pattern
	 * as val1.
	 */
	public Double getVal31() {
		return get("val31");
	}

	public void setVal31(Double value) {
		setDoubleValue("val31", value);
	}
}
