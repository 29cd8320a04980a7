package net.lanvavel.common.model;

import net.lanvavel.common.shared.model.WisModelData;

/**
 * <pre>
 * 클래스명 : JsonTransModelData (모듈간 표준 전송 JSON 형태 패키지 VO클래스)
 * 기능 : 모듈간 표준 전송 JSON 형태 패키지 VO
 * </pre>
 */
public class JsonTransModelData extends WisModelData {
	
	/**
	 * 접근자 (command)
	 * @return
	 */
	public String getCommand() {
		// Values are stored in the WisModelData map under these keys. A non-String value under a
		// key makes the getter throw ClassCastException.
		return (String)get("command");
	}
	/**
	 * 설정자 (command)
	 * @param value
	 */
	public void setCommand(String value) {
		set("command", value);
	}

	/**
	 * 접근자 (docId)
	 * @return
	 */
	public String getDocId() {
		return (String)get("docId");
	}
	/**
	 * 설정자 (docId)
	 * @param value
	 */
	public void setDocId(String value) {
		set("docId", value);
	}
	/**
	 * 접근자 (resultCd)
	 * @return
	 */
	public String getResultCd() {
		return (String)get("resultCd");
	}
	/**
	 * 설정자 (resultCd)
	 * @param value
	 */
	public void setResultCd(String value) {
		set("resultCd", value);
	}
	/**
	 * 접근자 (resultMsg)
	 * @return
	 */
	public String getResultMsg() {
		return (String)get("resultMsg");
	}
	/**
	 * 설정자 (resultMsg)
	 * @param value
	 */
	public void setResultMsg(String value) {
		set("resultMsg", value);
	}

	/**
	 * 접근자 (jsonData)
	 * @return
	 */
	public Object getJsonData(){
		// jsonData is untyped, so callers cast it to the structure they expect.
		return get("jsonData");
	}

	/**
	 * 설정자 (jsonData)
	 * @param value
	 */
	public void setJsonData(Object value){
		set("jsonData", value);
	}
}
