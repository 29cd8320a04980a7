/*
 * Adds the paging keys totCnt, offset, limit and rowSeq, the same names as the COL_ constants in
 * Consts, to the property map.
 */
package net.lanvavel.common.shared.model;

public class PagingModelData extends WisModelData {
	public Integer getTotCnt() {
		// Casts directly to Integer, so a non-Integer value such as a Long throws
		// ClassCastException.
		return (Integer) get("totCnt");
	}

	public void setTotCnt(Integer totCnt) {
		set("totCnt", totCnt);
	}

	public Integer getOffset() {
		return (Integer) get("offset");
	}

	public void setOffset(Integer offset) {
		set("offset", offset);
	}

	public Integer getLimit() {
		return (Integer) get("limit");
	}

	public void setLimit(Integer limit) {
		set("limit", limit);
	}

	public Integer getRowSeq() {
		return (Integer) get("rowSeq");
	}

	public void setRowSeq(Integer rowSeq) {
		set("rowSeq", rowSeq);
	}
}
