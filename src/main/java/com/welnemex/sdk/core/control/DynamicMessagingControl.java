/*
 * Turns incoming push-message data and deep links into SDK actions. Launch intents go through
 * handleIntent, which reads notification extras and then passes the intent to the Firebase Dynamic
 * Links and Bolts AppLinks handlers; onNewIntent runs only the two link handlers. Message data
 * arrives either from intent extras or from a data map received while the game runs, and both
 * reach dealMessage. dealMessage switches on event_type to report and count payments, jump, handle
 * news, consume purchases or call LoadHelper.startDown. The isGaming flag set by each entry point
 * decides whether jumps are taken and whether news dialogs appear.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import bolts.AppLinks;

import com.ixbevia.tools.log.BlackLog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.loginfo.InAppMessageDialog;
import com.welnemex.sdk.core.thirdparty.google.billing.GoogleBillingConsumer;
import com.welnemex.sdk.core.thirdparty.google.billing.IabRefillOrderHelper;
import com.welnemex.sdk.frame.load.LoadHelper;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DynamicMessagingControl {
    public static final String TAG = "DynamicMessagingControl";

    /**
     * Key names read from message bundles and from the decoded dynamic-link JSON; interface fields
     * are implicitly public static final constants.
     */
    private interface EventKeys {
        String EVENT_TYPE = "event_type";                  // 消息类型
        String ORDER_SN = "order_sn";                      // 支付订单号
        String JUMP_LOADING_DESC = "jump_loading_desc";    // 跳转加载文案
        String JUMP_TYPE = "jump_type";                    // 跳转类型
        String JUMP_VALUE = "jump_value";                  // 跳转参数
        String JUMP_DETAILS = "jump_details";              // 跳转描述
        String MSG_TITLE = "msg_title";              // 推送信息标题
        String MSG_CONTENT = "msg_content";              // 推送信息内容
        String PURCHASE_TOKEN = "purchase_token";
        String SHOW_TYPE = "show_type";              // 弹窗规则
    }

    /**
     * event_type values that dealMessage acts on; any other value reaches its default branch and
     * is only logged. The dynamic-link path acts on JumpWindow alone.
     */
    private interface EventTypes {
        String StartHotFixDown = "StartHotFixDown";
        String NumberOfSuccessfulPayment = "NumberOfSuccessfulPayment";
        String JumpWindow = "JumpWindow";
        String GameNews = "GameNews";
        String ConsumeGoogleProducts = "ConsumeGoogleProducts";
    }

    /**
     * show_type values for GameNews: InAppImportantShow opens InAppMessageDialog with true,
     * InAppToldShow with false, and any other value shows nothing.
     */
    private interface ShowTypes {
        String InAppImportantShow = "InAppImportantShow";  // 需要人为确定的弹窗消息
        String InAppToldShow = "InAppToldShow";
    }

    /**
     * Only these jump_type values are passed on to SdkConfig.jump; see isKnownJumpType.
     */
    private interface JumpTypes {
        String PackageCode = "PackageCode";
        String InGameWindow = "InGameWindow";
        String GuideNotice = "GuideNotice";
        String GuideAccess = "GuideAccess";
    }

    // FB Applink DATA KEY
    private interface AppLinkKeys{
        /**
         * Path to the payload: the link's al_applink_data query parameter holds JSON whose extras
         * object carries vsdk_data, a Base64 string of a further JSON object.
         */
        String EXTRAS = "extras";
        String VSDK_DATA = "vsdk_data";
        String AL_APPLINK_DATA = "al_applink_data";
    }


    /**
     * Cloud-message extras are parsed synchronously first, then the dynamic-link lookup is started
     * (its result arrives later through listeners), then the app-link target is logged. A null
     * activity or intent stops before any of these.
     */
    public static void handleIntent(Activity currentActivity) {
        if (currentActivity == null || currentActivity.getIntent() == null) {
            BlackLog.showLogE("NotificationControl", "onCreate -> Activity getIntent Extras is NULL");
            return;
        }

        Intent intent = currentActivity.getIntent();
        // 解析 FCM消息
        parseCloudMessage(currentActivity, intent);
        // 解析 Firebase Dynamic Link
        handleFirebaseDynamicLink(currentActivity, intent);

        // 解析 FacebookAppLink
        handleAppLinks(currentActivity, intent);
    }
    private static void handleAppLinks(final Activity activity, Intent intent) {
        
        // Only the target URL that AppLinks finds in the intent is logged, or an error when there
        // is none; nothing further is done with it.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity , intent);
        
        if (targetUrl != null) {
            BlackLog.showLogI(TAG, "doFacebookAppLinks Target URL: "+ targetUrl.toString());
        }else{
            BlackLog.showLogE(TAG, "doFacebookAppLinks Target URL: Null");
        }
        
    }

    private static void handleFirebaseDynamicLink(final Activity activity, final Intent intent) {
        BlackLog.showLogI("FirebaseDynamicLinks", "doFirebaseDynamicLink called~");

        // getDynamicLink resolves asynchronously. The listeners are registered with the activity,
        // so the Tasks API removes them when that activity stops and a later result is not
        // delivered.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData == null) {
                            BlackLog.showLogW(TAG, "doFirebaseDynamicLink getDynamicLink:onSuccess -> pendingDynamicLinkData == null");
                            return;
                        }
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        BlackLog.showLogI(TAG, "doFirebaseDynamicLink getDynamicLink:onSuccess -> deepLink:" + deepLink);
                        if (deepLink != null) {

                            BlackLog.showLogI(TAG, "query -> " + deepLink.getQuery());
                            // fb
                            String alApplinkDataString = deepLink.getQueryParameter(AppLinkKeys.AL_APPLINK_DATA);
                            // An absent or empty al_applink_data is skipped without logging.
                            if (!TextUtils.isEmpty(alApplinkDataString)) {
                                try {
                                    JSONObject alApplinkDataJsonObject = new JSONObject(alApplinkDataString);
                                    BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> alApplinkDataJson : " + alApplinkDataJsonObject);

                                    JSONObject extrasJsonObject = alApplinkDataJsonObject.getJSONObject(AppLinkKeys.EXTRAS);
                                    BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> extrasJson : " + extrasJsonObject);

                                    // getJSONObject and getString throw JSONException for a
                                    // missing key. A payload lacking extras, vsdk_data, event_type
                                    // or any of the four jump fields therefore ends in the catch
                                    // below, and no jump happens.
                                    String vsdkDataUrlEncode = extrasJsonObject.getString(AppLinkKeys.VSDK_DATA);
                                    BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> vsdkDataUrlEncode : " + vsdkDataUrlEncode);

                                    // An invalid Base64 string makes Base64.decode throw
                                    // IllegalArgumentException, which is also caught below; the
                                    // decoded bytes become a String in the platform's default
                                    // charset.
                                    String vsdkDataString = new String(Base64.decode(vsdkDataUrlEncode, Base64.DEFAULT));
                                    BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> vsdkDataString : " + vsdkDataString);

                                    JSONObject vsdkDataJsonObject = new JSONObject(vsdkDataString);
                                    BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> vsdkDataJson : " + vsdkDataJsonObject);

                                    String eventType = vsdkDataJsonObject.getString(EventKeys.EVENT_TYPE);
                                    // This path has no isGaming check: a JumpWindow with a known
                                    // jump type is passed to SdkConfig.jump whether or not the
                                    // game is running.
                                    if (EventTypes.JumpWindow.equals(eventType)) {
                                        String jumpLoadingDesc = vsdkDataJsonObject.getString(EventKeys.JUMP_LOADING_DESC);
                                        String jumpType = vsdkDataJsonObject.getString(EventKeys.JUMP_TYPE);
                                        String jumpValue = vsdkDataJsonObject.getString(EventKeys.JUMP_VALUE);
                                        String jumpDetails = vsdkDataJsonObject.getString(EventKeys.JUMP_DETAILS);
                                        if (isKnownJumpType(jumpType)) {
                                            SdkConfig.jump(jumpLoadingDesc, jumpType, jumpValue, jumpDetails);
                                        } else {
                                            BlackLog.showLogW(TAG, "doFirebaseDynamicLink deepLink -> jumpType不存在:" + jumpType);
                                        }
                                    } else {
                                        BlackLog.showLogW(TAG, "doFirebaseDynamicLink deepLink -> eventType:" + eventType);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BlackLog.showLogE(TAG, "doFirebaseDynamicLink deepLink -> Exception:" + e.toString());
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        BlackLog.showLogW("FirebaseDynamicLinks", "getDynamicLink:onFailure -> " + e.toString());
                    }
                });
    }

    /**
     * Exact, case-sensitive match against the four JumpTypes values. A null type, or the empty
     * default from a missing key, yields false.
     */
    private static boolean isKnownJumpType(String jumpType) {
        return JumpTypes.PackageCode.equals(jumpType) || JumpTypes.InGameWindow.equals(jumpType) || JumpTypes.GuideNotice.equals(jumpType) || JumpTypes.GuideAccess.equals(jumpType);
    }

    /**
     * Cloud-message extras of an intent delivered here are not parsed, only the two link kinds, so
     * such extras do not reach dealMessage by this route.
     */
    public static void onNewIntent(Activity currentActivity, Intent intent) {
        if (currentActivity == null || intent == null) {
            BlackLog.showLogE("NotificationControl", "onNewIntent -> Activity getIntent Extras is NULL");
            return;
        }

        // 解析 Firebase Dynamic Link
        handleFirebaseDynamicLink(currentActivity, intent);

        // 解析 FacebookAppLink
        handleAppLinks(currentActivity, intent);

    }

    /**
     * 解析云消息
     */
    private static void parseCloudMessage(Activity curActivity, Intent intent) {
        BlackLog.showLogD(TAG, "cloudMessagesParsing called 1");
        Bundle extras = intent.getExtras();
        // Extras without event_type are rejected here, before dealMessage would check the same key
        // again.
        if (extras == null || !extras.containsKey(EventKeys.EVENT_TYPE)) {
            BlackLog.showLogE("NotificationControl", "event_type not exist");
            return;
        }

        try {
            // isGaming is false, so a JumpWindow may jump and a GameNews shows no dialog.
            // Exceptions are logged here rather than thrown to handleIntent's caller.
            dealMessage(curActivity, extras, false);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "cloudMessagesParsing Exception: " + e.toString());
        }

    }

    /**
     * 处理游戏中消息
     */
    public static void parseCloudMessage(Context ctx, Map<String, String> data) throws Exception {
        // Entry point for message data received while the game is running. Each empty-input case
        // logs and returns, and unlike the intent path, exceptions from dealMessage propagate to
        // the caller.
        BlackLog.showLogD(TAG, "cloudMessagesParsing called 2");

        if (ctx == null) {
            BlackLog.showLogE("NotificationControl", "ctx == null");
            return;
        }

        if (data == null) {
            BlackLog.showLogE("NotificationControl", "data == null");
            return;
        }

        if (data.size() <= 0) {
            BlackLog.showLogE("NotificationControl", "data.size() <= 0");
            return;
        }

        Bundle notificationExtra = new Bundle();

        Set<String> keys = data.keySet();
        // Each entry is copied into a fresh Bundle as a String, so both entry points can share
        // dealMessage.
        for (String key : keys) {
            notificationExtra.putString(key, data.get(key));
        }

        // isGaming is true, so JumpWindow is skipped and GameNews may show InAppMessageDialog.
        dealMessage(ctx, notificationExtra, true);
    }

    /**
     * 处理消息
     */
    public static void dealMessage(Context ctx, Bundle notificationExtra, boolean isGaming) throws Exception {
        if (notificationExtra == null || notificationExtra.size() <= 0) {
            // do nothing
            return;
        }

        Set<String> keys = notificationExtra.keySet();
        for (String key : keys) {
            // Every key and value is logged before event_type is checked.
            BlackLog.showLogI(TAG, "dealMessage extras -> " + key + " : " + notificationExtra.get(key));
        }

        if (!notificationExtra.containsKey(EventKeys.EVENT_TYPE)) {
            BlackLog.showLogE(TAG, "dealMessage containsKey not exist : (" + EventKeys.EVENT_TYPE + ")");
            return;
        }

        // containsKey is true even when the mapped value is null. The empty default turns that
        // into "", so the switch takes its default branch instead of throwing on a null string.
        String eventType = notificationExtra.getString(EventKeys.EVENT_TYPE, "");
        BlackLog.showLogI(TAG, "dealMessage Event -> " + eventType);

        switch (eventType) {
            case EventTypes.NumberOfSuccessfulPayment:

                String orderSn = notificationExtra.getString(EventKeys.ORDER_SN);
                BlackLog.showLogD(TAG, "dealMessaging -> orderSn:" + orderSn);
                // The order number is reported for every successful-payment event; it is null when
                // order_sn is absent.
                LoginReporter.report(ctx, orderSn);

                // Running count read from PreferenceStore, with 0 when unset. For example, a
                // stored 2 becomes 3 and triggers reportAfterThreePayments, and a stored 9 becomes
                // 10 and triggers reportAfterTenPayments; any other count triggers neither.
                int successfulPaymentNumber = PreferenceStore.getInt(ctx, "Successful_Payment_Number", 0) + 1;
                BlackLog.showLogD(TAG, "successfulPaymentNumber -> " + successfulPaymentNumber);

                if (successfulPaymentNumber == 10) {
                    LoginReporter.reportAfterTenPayments(ctx);
                } else if (successfulPaymentNumber == 3) {
                    LoginReporter.reportAfterThreePayments(ctx);
                }


                // The new count is written after the report calls, so an exception from any of
                // them leaves the stored count unchanged.
                PreferenceStore.putInt(ctx, "Successful_Payment_Number", successfulPaymentNumber);
                break;

            /**
             * 处理游戏页跳转
             */
            case EventTypes.JumpWindow:
                String jumpLoadingDesc = notificationExtra.getString(EventKeys.JUMP_LOADING_DESC, "");
                String jumpType = notificationExtra.getString(EventKeys.JUMP_TYPE, "");
                String jumpValue = notificationExtra.getString(EventKeys.JUMP_VALUE, "");
                String jumpDetails = notificationExtra.getString(EventKeys.JUMP_DETAILS, "");
                BlackLog.showLogD(TAG, "dealMessaging -> jumpLoadingDesc:" + jumpLoadingDesc + " jumpType:" + jumpType + " jumpValue:" + jumpValue + " jumpDetails:" + jumpDetails + " isInApp:" + isGaming);
                // 游戏页不做跳转
                if (isGaming) {
                    BlackLog.showLogD(TAG, "FirebaseMessagingEvent.JumpWindow -> 游戏界面时无须跳转");
                } else {
                    if (isKnownJumpType(jumpType)) {
                        SdkConfig.jump(jumpLoadingDesc, jumpType, jumpValue, jumpDetails);
                    } else {
                        BlackLog.showLogD(TAG, "FirebaseMessagingEvent.JumpWindow -> jumpType不存在");
                    }
                }
                break;

            case EventTypes.GameNews:
                // MessageBundleHandler.handle receives every GameNews bundle, in or out of the
                // game, before the dialog decision below.
                MessageBundleHandler.handle(ctx, notificationExtra);

                String showType = notificationExtra.getString(EventKeys.SHOW_TYPE, "");
                String msgTitle = notificationExtra.getString(EventKeys.MSG_TITLE, "");
                String msgContent = notificationExtra.getString(EventKeys.MSG_CONTENT, "");
                BlackLog.showLogD(TAG, "dealMessaging -> showType:" + showType + " msgTitle:" + msgTitle + " msgContent:" + msgContent + " isInApp:" + isGaming);
                if (isGaming && ShowTypes.InAppImportantShow.equals(showType)) {// 重要消息 -> InAppMessageDialog
                    // The dialog is attached to Core.getGameActivity(), not to ctx. A message
                    // outside the game, or any other show_type, shows nothing.
                    InAppMessageDialog.show(com.welnemex.sdk.core.Core.getGameActivity(), msgTitle, msgContent, true);
                } else if (isGaming && ShowTypes.InAppToldShow.equals(showType)) {
                    InAppMessageDialog.show(com.welnemex.sdk.core.Core.getGameActivity(), msgTitle, msgContent, false);
                }

                break;

            case EventTypes.ConsumeGoogleProducts:
                try {
                    // Pending orders are resubmitted first; then the token, which is null when
                    // purchase_token is absent, is consumed through the same helper's
                    // BillingClient with no listener. A failure in either step is logged here and
                    // not thrown.
                    IabRefillOrderHelper.getInstance().resubmitOrders(ctx);

                    // 根据purchaseToken消耗未完成的订单
                    String purchaseToken = notificationExtra.getString(EventKeys.PURCHASE_TOKEN);
                    BlackLog.showLogD(TAG, "dealMessaging -> purchaseToken:" + purchaseToken);
                    GoogleBillingConsumer.consumeAsync(IabRefillOrderHelper.getInstance().getBillingClient(), purchaseToken, null);
                } catch (Exception e) {
                    BlackLog.showLogE(TAG, "dealMessaging Event ConsumeGoogleProducts -> " + e.toString());
                }

                break;

            case EventTypes.StartHotFixDown:
                // Passes ctx to LoadHelper.startDown; no other message field is read for this
                // event.
                LoadHelper.getInstance().startDown(ctx);
                break;
            default:
                BlackLog.showLogE(TAG, "dealMessaging Event no exist");
                break;
        }
    }

}
