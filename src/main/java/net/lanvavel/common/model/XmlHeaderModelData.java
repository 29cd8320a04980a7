package net.lanvavel.common.model;

import net.lanvavel.common.shared.model.WisModelData;

/**
 * <pre>
 * 클래스명 : XmlHeaderModelData (XML요청  header VO클래스)
 * 기능 : XML객체 데이타 클래스들의 기본이 될 header VO클래스 제공
 * </pre>
 */
public class XmlHeaderModelData extends WisModelData {
	/**
	 * The keys match JsonTransModelData. Getters cast, so a non-String value under a key throws
	 * ClassCastException.
	 */
	public String getCommand() {
		return (String)get("command");
	}
	public void setCommand(String value) {
		set("command", value);
	}
	public String getDocId() {
		return (String)get("docId");
	}
	public void setDocId(String value) {
		set("docId", value);
	}
	public String getResultCd() {
		return (String)get("resultCd");
	}
	public void setResultCd(String value) {
		set("resultCd", value);
	}
	public String getResultMsg() {
		return (String)get("resultMsg");
	}
	public void setResultMsg(String value) {
		set("resultMsg", value);
	}
}
