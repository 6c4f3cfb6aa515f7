/*
 * Stand-in for com.facebook.login.LoginManager (Facebook Android SDK). No Facebook account behind
 * it: a login signs in as the user that a run or a test names with setSignInUser, with a token made
 * from that name and the app id given to FacebookSdk (Base64url of "name:appId"), which becomes the
 * current AccessToken; with no user named it answers as a user who cancelled. Answers come on the
 * main thread, to the callback registered last.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String user;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Run or test only: the Facebook user who signs in (null = the user cancels); ends the current session. */
    public static void setSignInUser(String name) {
        user = name;
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String name = user;
        final FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null || name.isEmpty()) {
                    if (cb != null) {
                        cb.onCancel();
                    }
                    return;
                }
                String appId = FacebookSdk.getApplicationId();
                AccessToken token = new AccessToken(Base64.encodeToString((name + ":" + appId).getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP | Base64.URL_SAFE), appId, name);
                AccessToken.setCurrentAccessToken(token);
                if (cb != null) {
                    cb.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
