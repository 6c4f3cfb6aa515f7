package com.welnemex.sdk.h5.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import org.json.JSONObject;

/**
 * Diagnostic facts for the H5 game: the WebView's user agent and the memory state.
 */
public class CrashUtils {
    private static String webViewUserAgent;

    public static void setWebViewUserAgent(String userAgent) {
        webViewUserAgent = userAgent;
    }

    /** Memory of the device and of this process as JSON (bytes; PSS in kB). */
    public static String getMemoryInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Without the system service the device figures are left out, but the process figures
            // are still added.
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                json.put("availMem", mi.availMem);
                json.put("totalMem", mi.totalMem);
                json.put("threshold", mi.threshold);
                json.put("lowMemory", mi.lowMemory);
            }
            Runtime runtime = Runtime.getRuntime();
            json.put("maxMemory", runtime.maxMemory());
            json.put("totalMemory", runtime.totalMemory());
            json.put("freeMemory", runtime.freeMemory());
            // Debug.getPss is in kB, unlike the byte counts above.
            json.put("totalPss", Debug.getPss());
            // An unset user agent is sent as "" rather than left out.
            json.put("userAgent", webViewUserAgent == null ? "" : webViewUserAgent);
        } catch (Exception e) {
            // the facts gathered so far are still sent
        }
        return json.toString();
    }
}
