package com.welnemex.sdk.core.control;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.api.ReportApi;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.core.userinfo.UserInfoDbHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Calendar;

/**
 * The marketing events of a login and of payments: logins and online time are counted in
 * UserInfoDbHelper, and the Adjust events go out through AdjustEventHelper.
 */
public class LoginReporter {

    /**
     * Times are millisecond epoch values; the day windows below start at local midnight.
     */
    private static final String TAG = "LoginReporter";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Midnight of today in the device's default time zone, in epoch milliseconds.
     */
    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The fifth login of a day sends FiveLoginsInDay. */
    public static void reportLogin(Context context) {
        String userId = UserSession.getInstance().getUserId();
        UserInfoDbHelper db = new UserInfoDbHelper(context);
        // The login is saved before counting, so the count below already includes it.
        db.saveLoginRecord(userId, System.currentTimeMillis());
        long start = startOfToday();
        // The check is == 5, not >= 5, so the event goes out at the fifth login only; a sixth
        // login the same day sends nothing.
        if (db.countLoginsInPeriod(userId, start, start + DAY) == 5) {
            AdjustEventHelper.reportFiveLoginsInDay();
        }
    }

    /** Online time of today over 90 minutes sends OnlineOver90MinutesInDay. */
    public static void reportSession(Context context) {
        String userId = UserSession.getInstance().getUserId();
        UserInfoDbHelper db = new UserInfoDbHelper(context);
        db.refreshOnlineTime(userId, System.currentTimeMillis());
        long start = startOfToday();
        // 90 * 60 * 1000 = 5,400,000 ms. Unlike the login check this is >=, so every call past the
        // mark sends the event again.
        if (db.sumOnlineTimeInPeriod(userId, start, start + DAY) >= 90L * 60 * 1000) {
            AdjustEventHelper.reportOnlineOver90MinutesInDay(true);
        }
    }

    /**
     * The answer is only logged; success and failure change nothing else.
     */
    public static void reportDevice(Context context) {
        RequestDispatcher.getInstance().execute(new ReportApi.MetricsRequest(context), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                BlackLog.showLogD(TAG, "reportDevice -> " + body);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "reportDevice -> " + errorInfo);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Counted from the install: a login after the 7th day sends LoginAfter7DaysFromActivation, the
     * second login within 5 days sends LoginTwiceWithin5DaysFromActivation.
     */
    public static void reportRetention(Context context) {
        long installTime;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Without an install time no retention event is sent.
            return;
        }
        long now = System.currentTimeMillis();
        String userId = UserSession.getInstance().getUserId();
        // 7 * DAY = 604,800,000 ms. Between day 5 and day 7 after install neither event is sent.
        if (now - installTime >= 7 * DAY) {
            AdjustEventHelper.reportLoginAfter7DaysFromActivation();
        } else if (now - installTime < 5 * DAY
                && new UserInfoDbHelper(context).countLoginsInPeriod(userId, installTime, installTime + 5 * DAY) == 2) {
            AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation();
        }
    }

    public static void report(Context context, String orderSn) {
        AdjustEventHelper.reportNumberOfSuccessfulPayment(orderSn);
    }

    public static void reportAfterTenPayments(Context context) {
        AdjustEventHelper.reportAccumulatedTenTimesSuccessfulPayment();
    }

    public static void reportAfterThreePayments(Context context) {
        AdjustEventHelper.reportAccumulatedThreeTimesSuccessfulPayment();
    }
}
