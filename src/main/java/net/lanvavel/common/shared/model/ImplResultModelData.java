/*
 * Paged result envelope that adds an integer error code, a message and an arbitrary result object
 * to the paging keys it inherits.
 */
package net.lanvavel.common.shared.model;

public class ImplResultModelData extends PagingModelData {
	public Integer getErcd() {
		return getInteger("ercd");
	}

	public void setErcd(Integer ercd) {
		set("ercd", ercd);
	}

	public String getMessage() {
		return getString("message");
	}

	public void setMessage(String message) {
		set("message", message);
	}

	public Object getResult() {
		return get("result");
	}

	public void setResult(Object result) {
		set("result", result);
	}
}
