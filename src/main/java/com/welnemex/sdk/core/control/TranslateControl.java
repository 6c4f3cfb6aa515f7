/*
 * Fetches the translation endpoint and key with a config request, stores them in SdkConfig and
 * reports availability to the listener given to init. translateText hands the translation itself
 * to TranslateService. init needs a non-null listener, which it keeps in a static field.
 * fetchTranslateApiInfo can also be called on its own, and it then reports to whatever listener an
 * earlier init stored.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.api.ConfigApi.TranslateConfigRequest;
import com.welnemex.sdk.core.api.ConfigApi.TranslateConfigResponse;
import com.welnemex.sdk.core.service.translate.TranslateService;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class TranslateControl {
    /**
     * A later init replaces this, and each fetch result goes to the listener stored when the
     * result arrives.
     */
    private static ISDK.InitListener initListener = null;
    public static final String TAG = "TranslateControl";

    public static void init(Context context, ISDK.InitListener l) {
        BlackLog.showLogD(TAG, "TranslateControl.init() start do");
        // A null listener ends init before any request is sent, leaving the stored config as it
        // was.
        if (l == null) {
            CustomLog.showLogE(TAG, "InitListener parameter is abnormal/NULL");
            return;
        }
        initListener = l;
        fetchTranslateApiInfo(context);
    }

    public static void translateText(final Context context, final String[] src, final String dst, ISDK.Callback<String[]> callback) {
        BlackLog.showLogD(TAG, "TranslateControl.translateText() start do");
        try {
            // Exceptions thrown while starting the translation become TRANSLATE_FAILED on the
            // callback; anything TranslateService reports through the callback itself passes
            // straight through.
            TranslateService.translateText(src, dst, callback);
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogE(TAG, "translateText Error -> " + e.toString());
            callback.onError(ErrorCodes.TRANSLATE_FAILED);
        }
    }

    public static void fetchTranslateApiInfo(Context context) {
        BlackLog.showLogD(TAG, "TranslateControl.getTranslateApiInfo() start do");
        TranslateConfigRequest request = new TranslateConfigRequest(context);
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                TranslateConfigResponse response = new TranslateConfigResponse(result);
                boolean available = response.isSuccess();
                // On a failed response the endpoint and key are reset to empty strings, so values
                // from an earlier successful fetch do not linger.
                if (available) {
                    SdkConfig.apiUrl = response.getApiUrl();
                    SdkConfig.subscriptionKey = response.getSubscriptionKey();
                    CustomLog.showLogI(TAG, "Translate Init Success , onAvailable = true");
                } else {
                    SdkConfig.apiUrl = "";
                    SdkConfig.subscriptionKey = "";
                    BlackLog.showLogI(TAG, "TranslateApiInfo -> ApiUrl:" + SdkConfig.apiUrl + " SubscriptionKey:" + SdkConfig.subscriptionKey);
                    CustomLog.showLogE(TAG, "Translate Init Fail , onAvailable = false");
                }
                // The listener is told about success or failure here, and about no answer in onError.
                if (initListener != null) {
                    initListener.onAvailable(available);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // A request error clears the config the same way as a failed response.
                SdkConfig.apiUrl = "";
                SdkConfig.subscriptionKey = "";
                CustomLog.showLogE(TAG, "Translate Init Fail , onAvailable = false");
                if (initListener != null) {
                    initListener.onAvailable(false);
                }
            }

            // A cancelled request changes nothing and notifies no one.
            @Override
            public void onCancel() {
            }
        });
    }
}
