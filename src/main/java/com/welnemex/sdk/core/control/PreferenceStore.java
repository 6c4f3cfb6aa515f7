package com.welnemex.sdk.core.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small settings (term confirmed, permissions asked, guest id, payment count ...), in
 * one preferences file of the app.
 */
public class PreferenceStore {

    public static final String PREFERENCES_NAME = "vsdk_preferences";

    private static SharedPreferences preferences(Context context) {
        // The application context avoids holding an Activity. MODE_PRIVATE keeps the file readable
        // by this app only.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() makes the value visible at once to later reads in this process and writes it to
        // disk in the background.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A key saved with another type makes the getter throw instead of returning defValue.
     */
    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
