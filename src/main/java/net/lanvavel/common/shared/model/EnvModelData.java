/*
 * Session environment holding the session id, a user model of type D and the run mode, all in the
 * property map.
 */
package net.lanvavel.common.shared.model;

import net.lanvavel.common.shared.config.Consts;

public class EnvModelData<D extends UserModelData> extends WisModelData {
	public String getSessionId() {
		return getString("sessionId");
	}

	public void setSessionId(String sessionId) {
		set("sessionId", sessionId);
	}

	public D getUser() {
		return (D) get("user");
	}

	public void setUser(D user) {
		set("user", user);
	}

	/**
	 * The map holds the mode's string value; an absent key or an unknown string yields null.
	 */
	public Consts.RunMode getRunMode() {
		Object value = get("runMode");
		if (value != null) {
			return Consts.RunMode.get(value.toString());
		}
		return null;
	}

	/**
	 * runMode must not be null, since getValue is called on it before storing.
	 */
	public void setRunMode(Consts.RunMode runMode) {
		set("runMode", runMode.getValue());
	}
}
