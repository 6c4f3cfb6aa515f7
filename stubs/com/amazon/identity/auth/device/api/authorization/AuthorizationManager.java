/*
 * Stand-in for com.amazon.identity.auth.device.api.authorization.AuthorizationManager (Login with
 * Amazon SDK). No Amazon account behind it: authorize signs in as the user that a run or a test
 * names with setSignInUser, with an access token made from that name and the app's Amazon API key
 * (application meta-data "AmazonAPIKey"; Base64url of "name:key"); with no user named it answers
 * as a user who cancelled. getToken gives the signed-in user's token, or a null token. Answers
 * come on the main thread.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.nio.charset.StandardCharsets;

public final class AuthorizationManager {
    private static volatile String user;
    private static volatile String signedIn;

    private AuthorizationManager() {
    }

    /** Run or test only: the Amazon user who signs in (null = the user cancels); ends the current session. */
    public static void setSignInUser(String name) {
        user = name;
        signedIn = null;
    }

    static String signedInUser() {
        return signedIn;
    }

    public static void authorize(final AuthorizeRequest request) {
        final String name = user;
        final String apiKey = apiKey(request.getRequestContext().getContext());
        post(new Runnable() {
            @Override
            public void run() {
                AuthorizeListener listener = request.getRequestContext().getListener();
                // An empty name cancels too, as null does.
                if (name == null || name.isEmpty()) {
                    if (listener != null) {
                        listener.onCancel(new AuthCancellation());
                    }
                    return;
                }
                signedIn = name;
                if (listener != null) {
                    listener.onSuccess(new AuthorizeResult(token(name, apiKey)));
                }
            }
        });
    }

    /**
     * Scopes are ignored: any signed-in user gets a token, where the SDK needs them granted.
     */
    public static void getToken(Context context, Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        final String name = signedIn;
        final String apiKey = apiKey(context);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new AuthorizeResult(name != null ? token(name, apiKey) : null));
            }
        });
    }

    public static void signOut(Context context, final Listener<Void, AuthError> listener) {
        signedIn = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(null);
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String apiKey(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString("AmazonAPIKey") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String token(String name, String key) {
        return Base64.encodeToString((name + ":" + key).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
