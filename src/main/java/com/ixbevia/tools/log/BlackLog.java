package com.ixbevia.tools.log;

import android.content.Context;
import android.util.Log;

/**
 * Internal trace log of the SDK: silent until debug output is switched on
 * (ISDK.setDebug), so players see neither its lines nor its toasts.
 */
public class BlackLog {
    private static final String TAG = "BlackLog";
    /**
     * Off by default; every log and toast method below checks this flag on each call.
     */
    private static boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void showLogD(String msg) {
        showLogD(TAG, msg);
    }

    public static void showLogE(String msg) {
        showLogE(TAG, msg);
    }

    public static void showLogI(String msg) {
        showLogI(TAG, msg);
    }

    public static void showLogV(String msg) {
        showLogV(TAG, msg);
    }

    public static void showLogW(String msg) {
        showLogW(TAG, msg);
    }

    public static void showLogD(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log refuses a null message.
        if (showLog) Log.d(tag, String.valueOf(msg));
    }

    public static void showLogE(String tag, String msg) {
        if (showLog) Log.e(tag, String.valueOf(msg));
    }

    public static void showLogI(String tag, String msg) {
        if (showLog) Log.i(tag, String.valueOf(msg));
    }

    public static void showLogV(String tag, String msg) {
        if (showLog) Log.v(tag, String.valueOf(msg));
    }

    public static void showLogW(String tag, String msg) {
        if (showLog) Log.w(tag, String.valueOf(msg));
    }

    public static void Toast(Context context, String msg) {
        Toast(context, msg, false);
    }

    public static void Toast(Context context, String msg, boolean isLong) {
        // Shown only while the flag is on; CustomLog.Toast shows it whenever it is called.
        if (showLog) CustomLog.Toast(context, msg, isLong);
    }
}
