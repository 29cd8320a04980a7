/*
 * Program permission flags for query, save and delete, held as "Y"/"N" strings; a flag that is
 * missing or null reads as "N".
 */
package net.lanvavel.common.shared.model;

public class ProcessPermissionModelData extends WisModelData {
	public String getPgmId() {
		return (String) get("pgmId");
	}

	public void setPgmId(String pgmId) {
		set("pgmId", pgmId);
	}

	public String getAuthQuery() {
		return get("authQuery", "N");
	}

	public void setAuthQuery(String authQuery) {
		set("authQuery", authQuery);
	}

	public String getAuthSave() {
		return get("authSave", "N");
	}

	public void setAuthSave(String authSave) {
		set("authSave", authSave);
	}

	public String getAuthDel() {
		return get("authDel", "N");
	}

	public void setAuthDel(String authDel) {
		set("authDel", authDel);
	}

	/**
	 * Returns true when at least one flag equals "Y" exactly, so a lower-case "y" counts as
	 * denied. A flag set to null still reads as "N" through the default and so never throws here.
	 */
	public boolean isUsable() {
		boolean result = false;
		if ((getAuthQuery().equals("Y")) || (getAuthSave().equals("Y")) || (getAuthDel().equals("Y"))) {
			result = true;
		}
		return result;
	}
}
