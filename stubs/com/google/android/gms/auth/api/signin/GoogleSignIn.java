package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Google Sign-In (play-services-auth). No Google account behind it: it signs in as
 * the user that a run or a test names with setSignInUser, with an id token made from that name and
 * the app's Google client id (shaped like an unsigned ID token whose payload is
 * {"sub": name, "aud": clientId}); with no user named it answers as a user who cancelled (a null
 * account). Answers come on the main thread.
 */
public final class GoogleSignIn {

    public interface SignInListener {
        /** account is null when the user cancelled. */
        void onSignInResult(GoogleSignInAccount account);
    }

    private static String user;
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    /** Run or test only: the Google user who signs in (null = the user cancels). */
    public static synchronized void setSignInUser(String name) {
        user = name;
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static void signIn(Activity activity, final String serverClientId, final SignInListener listener) {
        final String name;
        synchronized (GoogleSignIn.class) {
            name = user;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount account = null;
                if (name != null && name.length() > 0) {
                    String token = part("{\"alg\":\"none\"}") + "."
                            + part("{" + JSONObject.quote("sub") + ":" + JSONObject.quote(name) + ","
                            + JSONObject.quote("aud") + ":" + JSONObject.quote(String.valueOf(serverClientId)) + "}") + ".unsigned";
                    account = new GoogleSignInAccount(token);
                }
                synchronized (GoogleSignIn.class) {
                    if (account != null) {
                        lastAccount = account;
                    }
                }
                listener.onSignInResult(account);
            }
        });
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }

    public static synchronized void signOut(Context context) {
        lastAccount = null;
    }
}
