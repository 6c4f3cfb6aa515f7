package com.welnemex.sdk.core.data.model;

/**
 * The user logged in now, kept in memory only (set by LoginControl after a successful login).
 */
public class UserSession {

    /**
     * Eager singleton. The fields have no locking and are not volatile, so a write on one thread
     * is not guaranteed to be seen on another.
     */
    private static final UserSession INSTANCE = new UserSession();

    private String userId;
    private String token;
    private int userType;
    private String nickName;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Back to the logged-out state: userType 0, the strings null.
     */
    public void clear() {
        userId = null;
        token = null;
        userType = 0;
        nickName = null;
    }
}
