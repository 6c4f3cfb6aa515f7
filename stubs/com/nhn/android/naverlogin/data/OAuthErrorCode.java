/* Stand-in for com.nhn.android.naverlogin.data.OAuthErrorCode (Naver login SDK): why the last call failed. */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE("", "no error"),
    CLIENT_USER_CANCEL("user_cancel", "the user cancelled the login"),
    NO_REFRESH_TOKEN("no_refresh_token", "no refresh token is stored");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
