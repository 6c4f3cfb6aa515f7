/* Stand-in for com.nhn.android.naverlogin.data.OAuthLoginState (Naver login SDK). */
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState {
    NEED_INIT, NEED_LOGIN, OK
}
