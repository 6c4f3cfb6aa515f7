package com.welnemex.sdk.core.thirdparty.google.billing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.ConsumeResponseListener;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Consumes a purchase through a connected billing client. The callback (which may be null) is
 * always called later on the main thread, exactly once: callers pause their own thread after the
 * call and wait for it.
 */
public class GoogleBillingConsumer {
    private static final String TAG = "GoogleBillingConsumer";

    public static void consumeAsync(BillingClient billingClient, final String purchaseToken, final ISDK.Callback<String> callback) {
        if (billingClient == null || TextUtils.isEmpty(purchaseToken)) {
            BlackLog.showLogE(TAG, "consumeAsync -> billingClient or purchaseToken is empty");
            // The error is posted even on bad input, never called directly. The answer therefore
            // still comes later on the main thread, after the caller has begun waiting.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // This error is reported with state 0.
                        callback.onError(new ErrorInfo(0, "billingClient or purchaseToken is empty"));
                    }
                }
            });
            return;
        }
        billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                BlackLog.showLogD(TAG, "onConsumeResponse -> responseCode:" + responseCode);
                if (callback == null) {
                    return;
                }
                // Only response code 0 counts as consumed. Any other code is passed on as the
                // error state.
                if (responseCode == 0) {
                    callback.onSuccess(token);
                } else {
                    callback.onError(new ErrorInfo(responseCode, "consumeAsync fail"));
                }
            }
        });
    }
}
