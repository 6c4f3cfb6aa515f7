package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.api.ReportApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The role reports to the server (enter, create, levelup, quit, ...) and the log of the errors
 * and login steps the SDK went through.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /**
     * Process-wide flags shared by every caller.
     */
    private static boolean roleActive = false;
    private static boolean loginReporting = false;

    public static void report(Context context, String reportType, final ISDK.Callback<String> callback) {
        RequestDispatcher.getInstance().execute(new ReportApi.ReportRequest(context, reportType), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                // A request that arrives but carries an error body reaches the callback as onError
                // with the response's error.
                BaseEntity.Response response = new BaseEntity.Response(body);
                // With no callback the report is still sent; only the result is dropped.
                if (callback == null) return;
                if (response.isSuccess()) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(response.getError());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }

    public static void report(Context context, ErrorInfo errorInfo) {
        // Only logged; nothing is sent to the server.
        BlackLog.showLogE(TAG, "error -> " + errorInfo);
    }

    /** A text the player copied on the log-info page. */
    public static void report(Context context, String logType, String text) {
        BlackLog.showLogI(TAG, "log info [" + logType + "] -> " + text);
    }

    public static void onRoleActive(Context context) {
        roleActive = true;
        BlackLog.showLogD(TAG, "role active");
    }

    public static void onRoleQuit() {
        roleActive = false;
        BlackLog.showLogD(TAG, "role quit");
    }

    public static void onShow(Activity activity) {
        BlackLog.showLogD(TAG, "account dialog shown, role active = " + roleActive);
    }

    /** Before the user changes (import, app guest login). */
    public static void prepare(Activity activity) {
        BlackLog.showLogD(TAG, "prepare a new user");
    }

    /** At the start of each login. */
    public static void reset() {
        // Drops a start mark left by an earlier login that never reached markLoginReportEnd.
        loginReporting = false;
    }

    public static void markLoginReportStart(Context context) {
        loginReporting = true;
    }

    public static void markLoginReportEnd(Context context) {
        // Logs whether a start was marked since the last reset, then clears the mark for the next
        // login.
        BlackLog.showLogD(TAG, "login reports done: " + loginReporting);
        loginReporting = false;
    }
}
