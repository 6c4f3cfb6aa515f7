package com.welnemex.sdk.core.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

import java.util.List;

/**
 * Logs each SDK call the game makes (Core), and the input checks of the payment and take-over
 * flows.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    /** One log line per SDK call: its name and its parameters. */
    public static void log(String api, List<String> params) {
        // A null list is logged as "[]", the same as an empty one.
        BlackLog.showLogD(TAG, api + " -> " + (params == null ? "[]" : params.toString()));
    }

    public static void onStop(Activity activity) {
        BlackLog.showLogD(TAG, "onStop -> " + (activity != null ? activity.getClass().getSimpleName() : "null"));
    }

    /** An http or https address with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /** 6 to 20 letters or digits. */
    public static boolean isPasswordValid(String password) {
        // matches needs the whole string to fit. "abc123" passes, "abc12" (5 characters) fails,
        // and so do letters outside A to Z.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }
}
