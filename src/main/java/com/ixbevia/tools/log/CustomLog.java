package com.ixbevia.tools.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Log and toasts that are always shown; toasts are posted to the main thread, as callers
 * call them from network callbacks too. debugToast shows only while debug output is on.
 */
public class CustomLog {
    private static final String TAG = "CustomLog";

    public static void showLogI(String msg) {
        showLogI(TAG, msg);
    }

    public static void showLogI(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log refuses a null message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void showLogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void showLogW(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void Toast(Context context, String msg) {
        Toast(context, msg, false);
    }

    public static void Toast(Context context, int resId) {
        if (context == null) return;
        // With no context there is nothing to look the string up in, so the call does nothing.
        Toast(context, context.getString(resId), false);
    }

    public static void Toast(final Context context, final String msg, final boolean isLong) {
        // A null context or message is dropped silently and no toast is posted.
        if (context == null || msg == null) return;
        // Posting to the main looper lets this be called from any thread; the toast appears later,
        // not before this returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, msg, isLong ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void debugToast(Context context, String msg) {
        // Same as Toast, but only while BlackLog output is on.
        if (BlackLog.isShowLog()) Toast(context, msg, false);
    }
}
