package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.api.AdsApi;
import com.welnemex.sdk.core.api.AdsApi.AdsEventRequest.AdsEventStatus;
import com.welnemex.sdk.core.api.AdsApi.AdsEventRequest.AdsProvider;
import com.welnemex.sdk.core.api.AdsApi.AdsEventRequest.AdsResultCode;
import com.welnemex.sdk.core.thirdparty.facebook.ads.AudienceNetworkApi;
import com.welnemex.sdk.core.thirdparty.unity.UnityAdsApi;
import com.welnemex.sdk.core.thirdparty.vungle.VungleApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Rewarded video ads. The SDK server's ad switch names the ad network and the placement; the
 * network's wrapper loads and plays the ad, and each step (ready, start, end) is reported back to
 * the server and to the game's listener.
 */
public class AdvertHelper {
    public static final String TAG = "AdvertHelper";

    /** What a network wrapper reports while it loads and plays an ad. */
    public interface AdCallback {
        void onLoaded();

        void onStart();

        void onFinish(boolean skipped);

        void onError(String message);
    }

    /**
     * Static state: only one ad at a time. A second ready() replaces the listener, type and
     * position of the first.
     */
    private static ISDK.AdsListener adsListener;
    private static String adsType;
    private static String adsPosition;
    private static boolean adLoaded;

    /** Asks the server which ad to show and loads it; false when there is no activity to load it for. */
    public static boolean ready(final Activity activity, ISDK.AdsListener listener) {
        if (activity == null) {
            return false;
        }
        adsListener = listener;
        // Cleared before the request, so show() refuses while a new ad is still loading.
        adLoaded = false;
        // Reports are sent from async callbacks, so they use the application context and do not
        // hold on to the activity.
        final Context context = activity.getApplicationContext();
        AdsApi.AdsSwitchRequest request = new AdsApi.AdsSwitchRequest(context, AdsApi.AdsSwitchRequest.ADS_SWITCH_TYPE_READY);
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                AdsApi.AdsInfoResponse response = new AdsApi.AdsInfoResponse(body);
                // If the switch answer is a failure, for example because ads are off, the game
                // only gets onAdsError.
                if (!response.isSuccess()) {
                    BlackLog.showLogW(TAG, "ready -> ads are switched off: " + response.getErrorMsg());
                    notifyError();
                    return;
                }
                // Stored before loading because report() reads these fields to name the network
                // and placement.
                adsType = response.getAdsType();
                adsPosition = response.getAdsPosition();
                // load() returns false for an unknown ads_type. No network callback will ever come
                // then, so the error is sent here.
                if (!load(activity, adsType, adsPosition, new AdCallback() {
                    @Override
                    public void onLoaded() {
                        // This is the only place that sets it; show() plays nothing without it.
                        adLoaded = true;
                        report(context, AdsEventStatus.ADS_READY, AdsResultCode.SUCCESS);
                        if (adsListener != null) {
                            adsListener.onAdsReady(true);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(boolean skipped) {
                    }

                    @Override
                    public void onError(String message) {
                        BlackLog.showLogE(TAG, "ready -> " + adsType + " load failed: " + message);
                        report(context, AdsEventStatus.ADS_READY, AdsResultCode.FAIL);
                        notifyError();
                    }
                })) {
                    BlackLog.showLogE(TAG, "ready -> no ad network for ads_type " + adsType);
                    notifyError();
                }
            }

            // A network failure and a cancel both end in onAdsError, so the game always hears
            // back.
            @Override
            public void onError(ErrorInfo errorInfo) {
                notifyError();
            }

            @Override
            public void onCancel() {
                notifyError();
            }
        });
        // True only means the request was sent; readiness comes later through onAdsReady(true) or
        // onAdsError.
        return true;
    }

    /** Plays the loaded ad; false when none is loaded. */
    public static boolean show(Activity activity) {
        if (activity == null || !adLoaded) {
            return false;
        }
        // Cleared before playing, so each loaded ad plays once. A second show() returns false
        // until ready() loads again, and this also happens when play() then finds no network.
        adLoaded = false;
        final Context context = activity.getApplicationContext();
        return play(activity, adsType, adsPosition, new AdCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onStart() {
                report(context, AdsEventStatus.ADS_START, AdsResultCode.SUCCESS);
                if (adsListener != null) {
                    adsListener.onAdsStart();
                }
            }

            @Override
            public void onFinish(boolean skipped) {
                // A skipped ad is reported as SUCCESS_SHUTEARLY and reaches the game as
                // onAdsFinish(true).
                report(context, AdsEventStatus.ADS_END, skipped ? AdsResultCode.SUCCESS_SHUTEARLY : AdsResultCode.SUCCESS);
                if (adsListener != null) {
                    adsListener.onAdsFinish(skipped);
                }
            }

            @Override
            public void onError(String message) {
                report(context, AdsEventStatus.ADS_END, AdsResultCode.FAIL);
                notifyError();
            }
        });
    }

    /**
     * Type is compared with the AdsProvider names; null or an unknown name matches none and
     * returns false.
     */
    private static boolean load(Activity activity, String type, String placement, AdCallback callback) {
        if (AdsProvider.UNITY.equals(type)) {
            UnityAdsApi.getInstance().load(activity, placement, callback);
        } else if (AdsProvider.VUNGLE.equals(type)) {
            VungleApi.getInstance().load(activity, placement, callback);
        } else if (AdsProvider.FACEBOOK.equals(type)) {
            AudienceNetworkApi.getInstance().load(activity, placement, callback);
        } else {
            return false;
        }
        return true;
    }

    private static boolean play(Activity activity, String type, String placement, AdCallback callback) {
        if (AdsProvider.UNITY.equals(type)) {
            UnityAdsApi.getInstance().show(activity, placement, callback);
        } else if (AdsProvider.VUNGLE.equals(type)) {
            VungleApi.getInstance().show(activity, placement, callback);
        } else if (AdsProvider.FACEBOOK.equals(type)) {
            AudienceNetworkApi.getInstance().show(activity, placement, callback);
        } else {
            return false;
        }
        return true;
    }

    private static void report(Context context, String event, int state) {
        // Reads adsType and adsPosition when it runs, so a ready() in between changes what a late
        // callback reports.
        AdsApi.AdsEventRequest request = new AdsApi.AdsEventRequest(context, adsType, adsPosition, event, state);
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Report failures are only logged; the game's listener is never told.
                BlackLog.showLogE(TAG, "report -> " + errorInfo);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private static void notifyError() {
        if (adsListener != null) {
            adsListener.onAdsError();
        }
    }

    public static void resume() {
    }

    public static void pause() {
    }

    /** The game activity is gone: no listener is kept for it. */
    public static void destroy() {
        // Callbacks still running find the listener null and stay silent, since every call to it
        // checks for null.
        adsListener = null;
        adLoaded = false;
    }
}
