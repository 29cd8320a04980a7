/*
 * Carries a user's id, name, password, root menu id and remote address as String entries in the
 * inherited property map. Each getter and setter pair shares one camel-case key.
 */
package net.lanvavel.common.shared.model;

/**
 * <pre>
 * 사용자 모델 객체
 * </pre>
 */
@SuppressWarnings("serial")
public class UserModelData extends PagingModelData {
    public String getUserId() {
        return getString("userId");
    }

    public void setUserId(String value) {
        set("userId", value);
    }

    public String getUserNm() {
        return getString("userNm");
    }

    public void setUserNm(String value) {
        set("userNm", value);
    }

    /**
     * Returns whatever was stored under userPwd, with no transformation in this class.
     */
    public String getUserPwd() {
        return getString("userPwd");
    }

    public void setUserPwd(String value) {
        set("userPwd", value);
    }

    public String getRootMenuId() {
        return getString("rootMenuId");
    }

    public void setRootMenuId(String value) {
        set("rootMenuId", value);
    }

    public String getRemoteAddr() {
        return getString("remoteAddr");
    }

    public void setRemoteAddr(String value) {
        set("remoteAddr", value);
    }
}
