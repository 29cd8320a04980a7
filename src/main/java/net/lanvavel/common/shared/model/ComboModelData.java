/*
 * Combo-box entry holding a code group id, a code value, a display name and a parent code; codeCd
 * and codeNm are the keys that Consts names COL_COMBO_VALUE and COL_COMBO_TEXT.
 */
package net.lanvavel.common.shared.model;

public class ComboModelData extends WisModelData {
	public String getCodeId() {
		return getString("codeId");
	}

	public void setCodeId(String codeId) {
		set("codeId", codeId);
	}

	public String getCodeCd() {
		return getString("codeCd");
	}

	public void setCodeCd(String codeCd) {
		set("codeCd", codeCd);
	}

	public String getCodeNm() {
		return getString("codeNm");
	}

	public void setCodeNm(String codeNm) {
		set("codeNm", codeNm);
	}

	public String getParentCd() {
		return getString("parentCd");
	}

	public void setParentCd(String parentCd) {
		set("parentCd", parentCd);
	}
}
