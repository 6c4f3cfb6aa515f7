/*
 * Runs in-app payments against the SDK server and the app store. Public entry points build an
 * IabPayData order from the game's fields and the logged-in user, ask the server for an order id
 * through requestSdkOrder, then hand the order to the Google or ONE store helper chosen by
 * SdkConfig.isOneStore. startPay first looks for an unconsumed purchase of the same product, and
 * otherwise offers a third-party payment page, falling back to the store flow whenever that page
 * is unavailable. After a purchase, notifyServer reports it synchronously, reports failures
 * through notifyPurchaseFailure and logs paid amounts, while filterCallback limits how often the
 * same order may be re-reported. A static listener set by setSubmitCpTradeSnListener turns a trade
 * serial number into order details, so askRedeemPromo can redeem unconsumed promotional purchases.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.api.CommonApi;
import com.welnemex.sdk.core.data.api.pay.OrderQueryRequest;
import com.welnemex.sdk.core.data.api.pay.OrderResponse;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.data.api.pay.PurchaseRequest;
import com.welnemex.sdk.core.data.api.pay.ServerNotifyRequest;
import com.welnemex.sdk.core.data.api.pay.ThirdGoodsResponse;
import com.welnemex.sdk.core.data.api.pay.ThirdPartyUrlResponse;
import com.welnemex.sdk.core.data.api.pay.WebUrlRequest;
import com.welnemex.sdk.core.api.ReportApi.MetricsStatusRequest;
import com.welnemex.sdk.core.userinfo.OrderCache;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.data.model.RoleTracker;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.billing.IabPurchaseHelper;
import com.welnemex.sdk.core.thirdparty.google.billing.IabRefillOrderHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.core.ui.dialog.ChannelDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.util.EventLogger;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Has no instance state: every member is static, so all callers share the listener field below.
 */
public class PaymentFlow {

    /**
     * Result codes of filterCallback. REJECT covers a missing, short, unparsable or too-soon
     * order, PASS lets the report proceed, and INVALID marks an order whose id date prefix is more
     * than 30 days old.
     */
    public static final int RESULT_REJECT = 0;
    public static final int RESULT_PASS = 1;
    public static final int RESULT_INVALID = -1;
    /**
     * Shared by askRedeemPromo and createIabOrder. It stays null until setSubmitCpTradeSnListener
     * is called, and while it is null no promotional purchase can be redeemed.
     */
    private static ISDK.SubmitCpTradeSnListener submitCpTradeSnListener = null;

    /**
     * Takes an order whose fields are already filled, gets a server order id for it and starts the
     * store purchase. The result, error or cancel reaches callback either from the store helper or
     * from the failure branches here.
     */
    public static void submitIabOrder(
            final Activity act,
            final IabPayData iabOrder,
            final ISDK.Callback<String> callback) {

        // The user id is read from the order itself, not from UserSession. An empty one fails with
        // code 0 and a localized message before any request is sent.
        String userId = iabOrder.userId;
        if (TextUtils.isEmpty(userId)) {
            String message = act.getResources().getString(R.string.vsdk_user_id_incorrect_error);
            ErrorInfo error = new ErrorInfo(0, message);
            callback.onError(error);
            return;
        }

        // Each outcome of the server request is forwarded; only a success with a non-empty order
        // id goes on to the store.
        requestSdkOrder(act, iabOrder, new ISDK.Callback<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse data) {
                // A success with no order id cannot start a store purchase, so it becomes error
                // code 0 with a localized message.
                if (TextUtils.isEmpty(data.getOrder())) {
                    if (callback != null)
                        callback.onError(
                                new ErrorInfo(0,
                                        act.getString(R.string.vsdk_order_id_empty)));
                    return;
                }
                // The server order id is written into the shared IabPayData before the store call,
                // so the store helper and the saved amount key below both use it.
                iabOrder.orderId = data.getOrder();
                // Subscriptions go to the subscription flow and never save a trade key.
                // Consumables and packages first save the amount under Sdk_Trade_Sn: plus the
                // order id, so order id abc123 gives the key Sdk_Trade_Sn:abc123, which lets the
                // amount be looked up by order id later.
                if (iabOrder.productType.equals("subs")) {
                    // Subscription Detection
                    if (SdkConfig.isOneStore) {
                        BlackLog.showLogE("submitSdkIabOrder() ->  The ONE store does not support subscriptions");
                        callback.onError(ErrorCodes.ONE_STORE_SUBS_UNSUPPORTED);
                    } else {
                        GoogleApi.getInstance().startSubsBuy(act, iabOrder, callback);
                    }
                } else {
                    // Consumables or Packages
                    PreferenceStore.putString(act, "Sdk_Trade_Sn:" + iabOrder.orderId, iabOrder.amount);
                    // The store is picked by a global flag; the same order object and the caller's
                    // callback go to whichever helper is chosen.
                    if (SdkConfig.isOneStore) {
                        OneStoreApi.getInstance().startInAppBuy(act, iabOrder, callback);
                    } else {
                        GoogleApi.getInstance().startInAppBuy(act, iabOrder, callback);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE("submitSdkIabOrder onError -> " + error.toString());
                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onCancel() {
                BlackLog.showLogE("submitSdkIabOrder onCancel");
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * Creates the server-side order, and the channel label it sends depends on product type and
     * store. Subscriptions on Google send googleSubs, and other products send onestore or google.
     * A subscription on the ONE store fails at once, before any request is made.
     */
    private static void requestSdkOrder(
            final Activity activity,
            final IabPayData iabOrderInfo,
            final ISDK.Callback<OrderResponse> callback) {

        PurchaseRequest purchaseRequest;
        // Comparing from the literal keeps a null productType in the non-subscription branch
        // instead of throwing.
        if ("subs".equals(iabOrderInfo.productType)) {
            // Subscription Detection
            if (SdkConfig.isOneStore) {
                BlackLog.showLogE("submitSdkIabOrder() ->  The ONE store does not support subscriptions");
                callback.onError(ErrorCodes.ONE_STORE_SUBS_UNSUPPORTED);
                return;
            } else {
                purchaseRequest = new PurchaseRequest(activity, iabOrderInfo, "googleSubs");
            }
        } else {
            // Consumables or Packages
            if (SdkConfig.isOneStore) {
                purchaseRequest = new PurchaseRequest(activity, iabOrderInfo, "onestore");
            } else {
                purchaseRequest = new PurchaseRequest(activity, iabOrderInfo, "google");
            }
        }

        RequestDispatcher.getInstance().execute(purchaseRequest,
                new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // An empty body is its own error, RESPONSE_EMPTY. A non-empty body is
                        // parsed twice: once as a generic response to check success, and once as
                        // an OrderResponse to read the order id.
                        if (TextUtils.isEmpty(responseJson)) {
                            if (callback != null)
                                callback.onError(ErrorCodes.RESPONSE_EMPTY);
                        } else {
                            BaseEntity.Response response = new BaseEntity.Response(responseJson);
                            if (response.isSuccess()) {
                                if (callback != null)
                                    callback.onSuccess(new OrderResponse(responseJson));
                            } else {
                                // A parsed failure hands the server's own error to the caller.
                                if (callback != null)
                                    callback.onError(response.getError());
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    /**
     * Sets the listener that turns a CP trade serial number into order info.
     */
    public static void setSubmitCpTradeSnListener(ISDK.SubmitCpTradeSnListener listener) {
        BlackLog.showLogI("setSubmitCpTradeSnFlow called");
        // Replaces any earlier listener. Passing null clears it, which makes askRedeemPromo return
        // without showing anything.
        submitCpTradeSnListener = listener;
    }

    /**
     * Redeem Unconsumed Promotional Orders
     */
    public static void askRedeemPromo(final Activity act) {
        // A null list ends the call with a log; an empty list falls through the loop and shows no
        // dialog.
        List<Purchase> promotionPurchaseList = IabRefillOrderHelper.getInstance().getUnconsumedPurchases();
        if (promotionPurchaseList == null) {
            BlackLog.showLogE("startAskRedeemPromo() ->  promotionPurchaseList == null");
            return;
        }

        // Checked before any dialog, so the user is never asked about a purchase that cannot be
        // turned into an order. createIabOrder checks again when the answer arrives.
        if (submitCpTradeSnListener == null) {
            BlackLog.showLogE("startAskRedeemPromo() ->  mSubmitCpTradeSnListener == null");
            return;
        }

        int size = promotionPurchaseList.size();
        for (int i = 0; i < size; i++) {
            final Purchase purchase = promotionPurchaseList.get(i);
            // Only the first non-null purchase gets a dialog, because of the break below.
            if (purchase != null) {
                PromptDialog.getInstance(act)
                        .showBillingAction("ask_redeem_promo", purchase,
                                new ISDK.Callback<String>() {
                                    @Override
                                    public void onSuccess(String cpTradeSn) {
                                        // The dialog's success value is the trade serial number,
                                        // which createIabOrder resolves into a full order or null.
                                        final IabPayData iabOrderInfo =
                                                createIabOrder(cpTradeSn);
                                        if (iabOrderInfo == null) {
                                            BlackLog.showLogW("Redeem Promo Fail IabOrderInfo = null ~");
                                            return;
                                        }

                                        BlackLog.showLogI(
                                                "Redeem Promo start notity and consume -> " + iabOrderInfo.toString());
                                        // A fresh server order is created for the promotional
                                        // purchase, the same way as for a normal payment.
                                        requestSdkOrder(act, iabOrderInfo, new ISDK.Callback<OrderResponse>() {
                                            @Override
                                            public void onSuccess(OrderResponse orderResponse) {
                                                if (TextUtils.isEmpty(orderResponse.getOrder())) {
                                                    BlackLog.showLogE(
                                                            "Redeem Promo submitGoogleIabOrder onSuccess -> TextUtils.isEmpty(data.getOrder()");
                                                    return;
                                                }

                                                // Only inapp products are redeemed; any other
                                                // product type gets a server order, but nothing
                                                // further happens.
                                                if (iabOrderInfo.productType.equals("inapp")) {
                                                    iabOrderInfo.orderId = orderResponse.getOrder();
                                                    // Consumables or Packages
                                                    PreferenceStore.putString(act,
                                                            "Sdk_Trade_Sn:" + iabOrderInfo.orderId,
                                                            iabOrderInfo.amount);

                                                    // The purchase is reported with the refill helper's
                                                    // billing client and a null second argument,
                                                    // together with the order whose amount was just
                                                    // saved under its trade key.
                                                    BillingClient billingClient = IabRefillOrderHelper.getInstance().getBillingClient();
                                                    // GooglePurchaseNotifyGoods
                                                    IabPurchaseHelper.notifyCurrentInAppPurchase(act, null, billingClient, purchase, iabOrderInfo);
                                                }
                                            }

                                            @Override
                                            public void onError(ErrorInfo error) {
                                                BlackLog.showLogE(
                                                        "Redeem Promo submitGoogleIabOrder onError -> " + error.toString());
                                            }

                                            @Override
                                            public void onCancel() {
                                                BlackLog.showLogE("Redeem Promo submitGoogleIabOrder onCancel");
                                            }
                                        });
                                    }

                                    // An error or cancel from the dialog ends the redeem with no
                                    // log and no retry.
                                    @Override
                                    public void onError(ErrorInfo error) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                }).show();

                // Ends the loop after the first dialog, so at most one promotional purchase is
                // offered per call.
                break;
            }
        }
    }

    /**
     * Builds the order for a CP trade serial number through the registered listener;
     * returns null if any step fails.
     */
    private static IabPayData createIabOrder(String cpTradeSn) {
        // Checked here as well because this runs when the dialog answers, and the listener may
        // have been set to null since askRedeemPromo checked it.
        if (submitCpTradeSnListener == null) {
            BlackLog.showLogE("submitCpTradeSn() ->  SubmitCpTradeSnListener == null");
            return null;
        }

        // The listener answers synchronously. A null result, or one it marks incomplete, yields
        // null.
        OrderInfo orderInfo = submitCpTradeSnListener.submitRequestSync(cpTradeSn);
        if (orderInfo == null) {
            BlackLog.showLogE("submitCpTradeSn() ->  orderInfo == null");
            return null;
        }

        CustomLog.showLogI("submitCpTradeSn() orderInfo -> " + orderInfo.toString());
        if (orderInfo.isIncomplete()) {
            BlackLog.showLogE("submitCpTradeSn() ->  orderInfo.isIncomplete() = true");
            return null;
        }

        // The user comes from the current session rather than from the listener's order info; with
        // no user there is no order.
        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("submitCpTradeSn() ->  userId == null | Empty ");
            return null;
        }

        // orderId is left unset here, and requestSdkOrder's response supplies it later. extData is
        // copied as returned, without the null-to-empty replacement that startPay does.
        IabPayData iabOrderInfo =
                new IabPayData();
        iabOrderInfo.userId = userId;
        iabOrderInfo.amount = orderInfo.getAmount();
        iabOrderInfo.currencyCode = orderInfo.getCurrencyCode();
        iabOrderInfo.gameName = orderInfo.getGameName();
        iabOrderInfo.serverId = orderInfo.getServerId();
        iabOrderInfo.serverName = orderInfo.getServerName();
        iabOrderInfo.roleId = orderInfo.getRoleId();
        iabOrderInfo.roleName = orderInfo.getRoleName();
        iabOrderInfo.roleLevel = orderInfo.getRoleLevel();
        iabOrderInfo.goodsId = orderInfo.getGoodsId();
        iabOrderInfo.goodsName = orderInfo.getGoodsName();
        iabOrderInfo.goodsDesc = orderInfo.getGoodsDesc();
        iabOrderInfo.productId = orderInfo.getProductId();
        iabOrderInfo.productName = orderInfo.getProductName();
        iabOrderInfo.productType = orderInfo.getProductType();
        iabOrderInfo.cpTradeSn = orderInfo.getCpTradeSn();
        iabOrderInfo.extData = orderInfo.getExtData();
        return iabOrderInfo;
    }

    /**
     * Request a Third-party Payment Method (if api not supported as sdk server, skip)
     */
    private static void requestThirdPartyPay(
            final Activity act,
            final IabPayData iabOrderInfo,
            final ISDK.Callback<String> callback) {

        // The URL suffix is read before the request runs and passed to the response parser along
        // with the body.
        final WebUrlRequest request = new WebUrlRequest(act.getApplicationContext(), iabOrderInfo);
        final String webUrlSuffix = request.getWebUrlSuffix();
        // Every path except a successful response with a valid URL falls back to submitIabOrder
        // with the same order and callback: an empty body, a failed response, an invalid URL, a
        // request error and a cancel.
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String responseJson) {
                if (TextUtils.isEmpty(responseJson)) {
                    // Directly join Google requests if third-party methods are not supported
                    PaymentFlow.submitIabOrder(act, iabOrderInfo, callback);
                } else {
                    ThirdPartyUrlResponse data =
                            new ThirdPartyUrlResponse(responseJson, webUrlSuffix);
                    if (data.isSuccess()) {
                        String payUrl = data.getPayUrl();
                        BlackLog.showLogD("GetThirdUrlResponseData pay_url = " + payUrl);
                        if (EventLogger.isValidUrl(payUrl)) {
                            // Only here is the user offered a choice of channel. The dialog gets
                            // the caller's callback, so results from it reach the caller directly.
                            ChannelDialog.getInstance(act)
                                    .showPayOptions(iabOrderInfo, payUrl, callback)
                                    .show();
                        } else {
                            // Directly join Google requests if third-party methods are not supported
                            PaymentFlow.submitIabOrder(act, iabOrderInfo, callback);
                        }
                    } else {
                        // Follow your existing order request to launch the Google payment process
                        PaymentFlow.submitIabOrder(act, iabOrderInfo, callback);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // Directly join Google requests if third-party methods are not supported
                PaymentFlow.submitIabOrder(act, iabOrderInfo, callback);
            }

            // Even a cancel of the URL request goes to the store flow rather than to
            // callback.onCancel.
            @Override
            public void onCancel() {
                // Directly join Google requests if third-party methods are not supported
                PaymentFlow.submitIabOrder(act, iabOrderInfo, callback);
            }
        });
    }

    /**
     * Subscription Price Change Warning
     */
    public static void showSubPriceChangeTips(
            Activity activity,
            final String amount,
            final String currencyCode,
            final String gameName,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String roleLevel,
            final String goodsId,
            final String goodsName,
            final String goodsDesc,
            final String productId,
            final String productName,
            final String productType,
            final String cpTradeSn,
            final String extData,
            final ISDK.Callback<String> callback) {
        // Subscription Detection
        if (SdkConfig.isOneStore) {
            // This path ends in GoogleApi, so on the ONE store it fails with
            // ONE_STORE_SUBS_UNSUPPORTED before the user check.
            BlackLog.showLogE("subPriceChangeTipsPopUp() ->  The ONE store does not support subscriptions");
            callback.onError(ErrorCodes.ONE_STORE_SUBS_UNSUPPORTED);
            return;
        }

        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startPay() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.USER_ID_EMPTY);
            return;
        }

        final IabPayData iabOrderInfo = new IabPayData();
        iabOrderInfo.userId = userId;
        iabOrderInfo.amount = amount;
        iabOrderInfo.currencyCode = currencyCode;
        iabOrderInfo.gameName = gameName;
        iabOrderInfo.serverId = serverId;
        iabOrderInfo.serverName = serverName;
        iabOrderInfo.roleId = roleId;
        iabOrderInfo.roleName = roleName;
        iabOrderInfo.roleLevel = roleLevel;
        iabOrderInfo.goodsId = goodsId;
        iabOrderInfo.goodsName = goodsName;
        iabOrderInfo.goodsDesc = goodsDesc;
        iabOrderInfo.productId = productId;
        iabOrderInfo.productName = productName;
        iabOrderInfo.productType = productType;
        iabOrderInfo.cpTradeSn = cpTradeSn;
        iabOrderInfo.extData = extData;

        // No server order is requested and roleLevel is not checked; the order reaches the
        // price-change prompt without an orderId.
        GoogleApi.getInstance().startTipsSubPriceChange(activity, iabOrderInfo, callback);
    }

    /**
     * Start payment
     */
    public static void startPay(
            Activity activity,
            final String amount,
            final String currencyCode,
            final String gameName,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String roleLevel,
            final String goodsId,
            final String goodsName,
            final String goodsDesc,
            final String productId,
            final String productName,
            final String productType,
            final String cpTradeSn,
            final String extData,
            final ISDK.Callback<String> callback) {

        // Subscription Detection
        if ("subs".equals(productType)) {
            // Only subscriptions are refused on the ONE store; other product types continue.
            if (SdkConfig.isOneStore) {
                BlackLog.showLogE("startPay() ->  The ONE store does not support subscriptions");
                callback.onError(ErrorCodes.ONE_STORE_SUBS_UNSUPPORTED);
                return;
            }
        }

        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startPay() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.USER_ID_EMPTY);
            return;
        }

        // roleLevel must be a decimal integer string. Null, or text such as 12a, makes
        // Integer.parseInt throw NumberFormatException, which this method does not catch. A level
        // of 0 or below ends with ROLE_LEVEL_INVALID.
        int iRoleLevel = Integer.parseInt(roleLevel);
        if (iRoleLevel <= 0) {
            BlackLog.showLogE("startPay() ->  roleLevel <= 0");
            callback.onError(ErrorCodes.ROLE_LEVEL_INVALID);
            return;
        }

        final IabPayData iabOrderInfo = new IabPayData();
        iabOrderInfo.userId = userId;
        iabOrderInfo.amount = amount;
        iabOrderInfo.currencyCode = currencyCode;
        iabOrderInfo.gameName = gameName;
        iabOrderInfo.serverId = serverId;
        iabOrderInfo.serverName = serverName;
        iabOrderInfo.roleId = roleId;
        iabOrderInfo.roleName = roleName;
        iabOrderInfo.roleLevel = roleLevel;
        iabOrderInfo.goodsId = goodsId;
        iabOrderInfo.goodsName = goodsName;
        iabOrderInfo.goodsDesc = goodsDesc;
        iabOrderInfo.productId = productId;
        iabOrderInfo.productName = productName;
        iabOrderInfo.productType = productType;
        iabOrderInfo.cpTradeSn = cpTradeSn;
        // Only extData is normalized, with null becoming empty; every other field is stored as
        // given.
        iabOrderInfo.extData = extData == null ? "" : extData;

        // Outside the ONE store, an unconsumed purchase of the same product goes straight to the store order flow
        if (!SdkConfig.isOneStore) {
            // Check whether it is a repeat submission
            List<Purchase> purchaseList = IabRefillOrderHelper.getInstance().getUnconsumedPurchases();
            // Matches productId against each unconsumed purchase's SKU. The first match sends the
            // order straight to submitIabOrder and skips the third-party page; for example, a new
            // request for gem_100 while a gem_100 purchase is unconsumed.
            if (purchaseList != null) {
                int size = purchaseList.size();
                for (int i = 0; i < size; i++) {
                    Purchase purchase = purchaseList.get(i);
                    if (purchase != null && iabOrderInfo.productId.equals(purchase.getSku())) {
                        // Directly join the Google request to deal with an unredeemed order
                        PaymentFlow.submitIabOrder(activity, iabOrderInfo, callback);
                        return;
                    }
                }
            }
        }

        // Reached on the ONE store, or when no unconsumed purchase matches; the third-party page
        // is tried first.
        requestThirdPartyPay(activity, iabOrderInfo, callback);
    }

    /**
     * Subscription Switching
     */
    public static void startSubChangeOrder(
            final Activity activity,
            final String amount,
            final String currencyCode,
            final String gameName,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String roleLevel,
            final String goodsId,
            final String goodsName,
            final String goodsDesc,
            final String productId,
            final String productName,
            final String productType,
            final String cpTradeSn,
            final String extData,
            final String oldProductId,
            final ISDK.Callback<String> callback) {

        // Subscription Detection
        if (SdkConfig.isOneStore) {
            // The switch ends in GoogleApi, so the ONE store is refused before the user check or
            // any request.
            BlackLog.showLogE("startSubChangeOrder() ->  The ONE store does not support subscriptions");
            callback.onError(ErrorCodes.ONE_STORE_SUBS_UNSUPPORTED);
            return;
        }

        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startSubChangeOrder() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.USER_ID_EMPTY);
            return;
        }

        final IabPayData iabOrderInfo =
                new IabPayData();
        iabOrderInfo.userId = userId;
        iabOrderInfo.amount = amount;
        iabOrderInfo.currencyCode = currencyCode;
        iabOrderInfo.gameName = gameName;
        iabOrderInfo.serverId = serverId;
        iabOrderInfo.serverName = serverName;
        iabOrderInfo.roleId = roleId;
        iabOrderInfo.roleName = roleName;
        iabOrderInfo.roleLevel = roleLevel;
        iabOrderInfo.goodsId = goodsId;
        iabOrderInfo.goodsName = goodsName;
        iabOrderInfo.goodsDesc = goodsDesc;
        iabOrderInfo.productId = productId;
        iabOrderInfo.productName = productName;
        iabOrderInfo.productType = productType;
        iabOrderInfo.cpTradeSn = cpTradeSn;
        iabOrderInfo.extData = extData;

        // A server order id is needed before the switch. oldProductId goes only to the store call,
        // not to the server request.
        requestSdkOrder(activity, iabOrderInfo, new ISDK.Callback<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse data) {
                // the change's purchase carries the server order id, as every store purchase does
                if (TextUtils.isEmpty(data.getOrder())) {
                    // An empty order id becomes error code 0 with the localized message, the same
                    // outcome as in submitIabOrder.
                    callback.onError(new ErrorInfo(0, activity.getString(R.string.vsdk_order_id_empty)));
                    return;
                }
                iabOrderInfo.orderId = data.getOrder();
                GoogleApi.getInstance().startSubChangeOrder(activity, iabOrderInfo, oldProductId, callback);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Asks the server whether the current role is a VIP and stores the result
     */
    public static void queryRoleVip(final Context context) {
        BlackLog.showLogD("queryRoleVip come ");
        // Nothing is sent until the role tracker has all its data. In that case, and when there is
        // no user id, the stored VIP flag keeps its previous value.
        if (!RoleTracker.getInstance().isAllDataNotEmpty()) {
            BlackLog.showLogE("RoleVipRequest AllDataNotEmpty false");
            return;
        }

        final CommonApi.CommonRequest request = new MetricsStatusRequest(context);
        if (!request.isHaveUserId()) {
            BlackLog.showLogE("queryRoleVip user id is Empty");
            return;
        }

        // Any non-success response or request error marks the role as not VIP; a cancel leaves the
        // flag unchanged.
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String responseJson) {
                // Only the reply's success flag matters; the body is not read any further.
                BaseEntity.Response response = new BaseEntity.Response((responseJson));
                if (response.isSuccess()) {
                    RoleTracker.getInstance().setRoleVip(true);
                } else {
                    RoleTracker.getInstance().setRoleVip(false);
                }

            }

            @Override
            public void onError(ErrorInfo error) {
                RoleTracker.getInstance().setRoleVip(false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Display Prices
     */
    public static void queryInAppProducts(
            Activity activity,
            ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> callback) {
        // The store is chosen by the global flag, and both helpers report through the same map
        // callback.
        if (SdkConfig.isOneStore) {
            OneStoreApi.getInstance().queryInAppProducts(activity, productIds, callback);
        } else {
            GoogleApi.getInstance().getInappProducts(activity, productIds, callback);
        }
    }

    public static void queryProducts(
            Activity activity,
            ArrayList<String> productIds, String productType, ISDK.Callback<HashMap<String, String>> callback) {
        // On the ONE store productType is ignored and the in-app query runs, so there the result
        // matches queryInAppProducts.
        if (SdkConfig.isOneStore) {
            OneStoreApi.getInstance().queryInAppProducts(activity, productIds, callback);
        } else {
            GoogleApi.getInstance().getProducts(activity, productIds, productType, callback);

        }
    }

    /**
     * Notifies the server of a purchase synchronously and returns the response state
     */
    public static int notifyServer(Context context, PayResult purchase) {
        // A null purchase returns the literal 0 without any request.
        if (purchase == null) {
            return 0;
        } else {
            String orderId = purchase.getOrderId();
            // The purchase object itself is sent as the request, and the reply body is returned
            // directly, so this call waits on it.
            String responseJson = HttpRequestHelper.execute(purchase);
            BaseEntity.Response response = new BaseEntity.Response(responseJson);
            if (response.isSuccess()) {
                BlackLog.showLogI("notifySDKServer -> notify success");
                // Success starts the asynchronous goods query for the event log; its outcome does
                // not change this method's result.
                logPaymentEvent(context, orderId);
            } else {
                BlackLog.showLogE("notifySDKServer -> notify fail");
                // A failure is reported back to the server with the state and message of the
                // parsed error, which is a second synchronous request.
                ErrorInfo error = response.getError();
                // Server Purchase Failure Notification Interface
                notifyPurchaseFailure(
                        context,
                        purchase,
                        error.getState(),
                        error.getMsg());
            }
            // Returns the state of the purchase notification, not of the failure report; the
            // report's own state is discarded.
            return response.getState();
        }
    }

    /**
     * Server Purchase Failure Notification Interface
     */
    public static int notifyPurchaseFailure(Context context, BaseEntity.Request request, int stateCode, String errorMsg) {
        // The request must be a PayResult; any other type throws ClassCastException here.
        PayResult purchase = (PayResult) request;
        // The state code is sent as text, so 1002 becomes the string 1002. It goes along with the
        // purchase's order id, raw JSON and signature.
        ServerNotifyRequest response = new ServerNotifyRequest(context,
                purchase.getOrderId(), purchase.getOriginalJson(), purchase.getPurchaseSignature(), "" + stateCode, errorMsg);
        String responseJson = HttpRequestHelper.execute(response);

        BaseEntity.Response data = new BaseEntity.Response(responseJson);
        // Returns the state of the server's reply to this report.
        return data.getState();
    }

    /**
     * Queries the goods of a paid order and reports the amount to the Facebook event logger
     */
    private static void logPaymentEvent(final Context context, String orderId) {
        // With no context or no order id, nothing is logged and no query is sent.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        OrderQueryRequest queryRequest = new OrderQueryRequest(context, orderId);
        RequestDispatcher.getInstance()
                .execute(queryRequest, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // Reads the product id, amount and amount type from the order query reply;
                        // a failed reply logs nothing.
                        ThirdGoodsResponse data = new ThirdGoodsResponse(responseJson);
                        if (data.isSuccess()) {
                            String productId = data.getProductId();
                            String amount = data.getAmount();
                            String amountType = data.getAmountType();
                            BlackLog.showLogD("payEventLogger -> third_goods_id:" + productId
                                    + " amount:" + amount + " amount_type:" + amountType);
                            // Only a positive numeric amount is logged. For example, 9.99 is sent,
                            // while 0 or -5 is skipped. Text such as 9.9x throws
                            // NumberFormatException, which is caught and logged.
                            if (!TextUtils.isEmpty(amount)) {
                                try {
                                    double purchaseAmount = Double.parseDouble(amount);
                                    Bundle logParam = new Bundle();
                                    logParam.putString("product_id", productId);
                                    logParam.putString("amount", amount);
                                    logParam.putString("amount_type", amountType);
                                    if (purchaseAmount > 0) {
                                        // The currency passed is always US dollars from Locale.US,
                                        // whatever amountType says; amountType travels only in the
                                        // Bundle.
                                        FacebookApi.getInstance().eventsLogger_PAY_IN_SDK(
                                                context, purchaseAmount, Currency.getInstance(Locale.US), logParam);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    BlackLog.showLogE("Double.parseDouble(amount) NumberFormatException e = " + e.toString());
                                }
                            }
                        }
                    }

                    // Query failures and cancels are dropped without a log, and the purchase event
                    // is simply not recorded.
                    @Override
                    public void onError(ErrorInfo error) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Frequent callback filtering
     */
    public static int filterCallback(
            OrderCache orderCache,
            PayResult purchase, boolean appLaunchRequestFirst) {
        // A null purchase is rejected; below, so is an empty id or one of 8 characters or fewer,
        // so an id needs at least 9 characters.
        if (purchase == null) {
            return RESULT_REJECT;
        }

        String orderId = purchase.getOrderId();
        if (TextUtils.isEmpty(orderId)|| orderId.length() <= 8) {
            return RESULT_REJECT;
        }

        try {
            // Get the order creation date and determine whether more than 30 days
            String dateString = orderId.substring(0, 8);
            // The first 8 characters are parsed as yyyyMMdd. A prefix that does not parse throws
            // ParseException, which the catch below turns into REJECT.
            Date date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(dateString);
            Date nowDate = new Date();
            long timeDifference = nowDate.getTime() - date.getTime();
            // 30 days is 2,592,000,000 ms, and the L on the last factor makes the product a long.
            // An id dated 31 days back returns INVALID, while one dated 29 days back goes on.
            if (timeDifference > 30 * 24 * 60 * 60 * 1000L) {
                BlackLog.showLogI("callbackFiltering -> dateString = " + dateString);
                return RESULT_INVALID;
            }

            // The first request after app launch always passes
            if (appLaunchRequestFirst) {
                BlackLog.showLogI("callbackFiltering -> appLaunchRequestFirst = true = PASS");
                // This early PASS does not increase the stored request count.
                return RESULT_PASS;
            }

            // Reject if less than 90 seconds * the previous request count has passed since the last request
            HashMap<String, Object> query = orderCache.query(orderId);
            int requestFrequency = 0;
            if (query != null) {
                // The cached values must be an Integer and a Long, and any other type throws
                // ClassCastException, caught as REJECT. For example, with count 2 and the last
                // request 150 s ago, 150000 <= 180000, so it is rejected; after 200 s it passes
                // and the count becomes 3.
                requestFrequency = (int) query.get("request_frequency");
                long requestTime = (long) query.get("request_time");
                // 90 seconds
                long retryInterval = 90 * 1000L;
                if (nowDate.getTime() - requestTime <= retryInterval * requestFrequency) {
                    return RESULT_REJECT;
                }
            } else {
                // With no cache entry the count starts at 0 and is stored as 1.
                BlackLog.showLogW("callbackFiltering -> query == null");
            }

            // Record one more request for this order
            requestFrequency++;
            // The count is written only on this PASS path; rejected attempts leave the cache
            // unchanged.
            orderCache.updateRequestFrequency(orderId, requestFrequency);
            BlackLog.showLogI("callbackFiltering insert = PASS -> sdkOrderId:" + orderId + " newRequestFrequency:" + requestFrequency);
        } catch (Exception e) {
            // Any exception, whether from parsing, the cache or the casts, yields REJECT rather
            // than propagating.
            BlackLog.showLogE("callbackFiltering Exception -> " + e.toString());
            return RESULT_REJECT;
        }
        return RESULT_PASS;
    }
}
