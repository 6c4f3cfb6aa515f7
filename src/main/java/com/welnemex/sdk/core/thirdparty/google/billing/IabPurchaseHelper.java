/*
 * Records Google Play purchases as pay results and reports them to the SDK server with retries.
 * insertOfflineOrder and buildSubsPayResultRequest turn a Purchase into a PayResult and write an
 * order summary to the SD card. For one-time items the result is also added to PayResultDb when
 * not already there. notifyCurrentInAppPurchase and notifyCurrentSubsPurchase each start a
 * background thread that sends a first notice, posts the result and then polls the order status
 * through pollOrderQueryResult before telling the helper of success. For one-time items that
 * thread also consumes the purchase, pausing itself until the asynchronous consume answers.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.control.SdCardFileHelper;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.api.pay.OrderQueryRequest;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Static-only helper; its only mutable state lives inside the worker threads it starts.
 */
public class IabPurchaseHelper {
    private static final String TAG = "IabPurchaseHelper";

    /*
    build PayResult of the IabResult
     */
    static PayResult insertOfflineOrder(Context ctx, Purchase purchase, PayResultDb payResultDb, String platformOrderId) {
        // The order id comes from the developer payload when present. Without a payload, a result
        // is built only if the purchase has no Google order id, has a product id and
        // platformOrderId is non-empty; it goes to the SD card but not to PayResultDb. With a
        // payload, the order goes to the SD card and is inserted into PayResultDb only if absent.
        // Any other case returns null, so callers passing "" as platformOrderId only get results
        // for purchases that carry a payload.
        BlackLog.showLogD("insertOrderOffToDB() is called -> platformOrderId:" + platformOrderId);

        if (null == purchase) {
            return null;
        }

        BlackLog.showLogD("insertOrderOffToDB purchase -> " + purchase.toString());
        // An empty payload sends control to the platformOrderId branch below.
        String orderId = purchase.getDeveloperPayload();
        String googleOrderId = purchase.getOrderId();
        String productId = purchase.getSku();
        String orderData = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        if(TextUtils.isEmpty(orderId)) {
            if(TextUtils.isEmpty(googleOrderId) && (!TextUtils.isEmpty(productId)) && (!TextUtils.isEmpty(platformOrderId))) {
                String orderDetail = "G-OrderId = " + googleOrderId + " G-ProductId = " + productId;
                // 獲取到的訂單先保存到SD卡
                SdCardFileHelper.saveIabOrder(ctx, platformOrderId, orderDetail , "google");
                BlackLog.showLogD("insertOrderOffToDB orderContent -> " + orderDetail);
                return new PayResult(ctx, platformOrderId, orderData, signature);
            }
        }
        else {
            String orderDetail = "G-OrderId = " + googleOrderId + " G-ProductId = " + productId;
            // 獲取到的訂單先保存到SD卡
            SdCardFileHelper.saveIabOrder(ctx, orderId, orderDetail , "google");
            BlackLog.showLogD("insertOrderOffToDB orderContent -> " + orderDetail);
            // Callers looping over many purchases pass one shared PayResultDb; null makes this
            // call open its own.
            if (null == payResultDb) {
                payResultDb = new PayResultDb(ctx);
            }
            // A payload already stored makes the method return null, so the same order is never
            // inserted or notified twice through this path.
            if(!payResultDb.hasOrder(orderId)) {
                BlackLog.showLogD("insertOrderOffToDB order = " + orderId + " is missed, so notify OffOrder To SDK Server");

                // 訂單不在DB中，保存到DB；
                PayResult payResult = new PayResult(ctx, orderId, orderData, signature);
                // A failed insert is reported as -6006, but the result is still returned so the
                // caller can go on notifying the server.
                try {
                    payResultDb.saveResult(payResult);
                } catch (Exception e) {
                    PaymentFlow.notifyPurchaseFailure(ctx, payResult, -6006, "DB InsertNewPayResult Exception");
                }
                return payResult;
            }
        }

        return null;
    }

    // unconsumed inapp
    static void notifyNoConsumePurchase(final Activity act, final IabHelper helper, final BillingClient billingClient,
                                        final Purchase purchase, final String skuType, final String order) {
        // Handles a one-time item still owned from an earlier purchase: it is stored as an offline
        // order, the offline queue is resumed, and the item is consumed. The billing flow for the
        // same SKU and order is relaunched only when consume succeeds; consume errors and cancels
        // go to the helper's error and cancel paths instead. Subscriptions return at once.
        if (!"inapp".equals(skuType)) {
            return;
        }
        BlackLog.showLogD("notifyNoConsumePurchaseToSdkServer() is called");

        //Save order to db
        // Insert offline order to DB then send to SDK server
        insertOfflineOrder(act.getApplicationContext(), purchase, null, "");

        // resume all offline orders
        IabOrdersHandler.resumeOrders(act.getApplicationContext());

        // consume the item
        final String purchaseToken = purchase.getPurchaseToken();
        BlackLog.showLogD("notifyNoConsumePurchaseToSdkServer() purchaseToken -> " + purchaseToken);
        GoogleBillingConsumer.consumeAsync(billingClient, purchaseToken, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                helper.launchBillingFlow(act, purchase.getSku(), skuType, order);
            }

            @Override
            public void onError(ErrorInfo error) {
                helper.onPayError(act, new ErrorInfo(error.getState(), "buyInapp consumeAsync fail"));
            }

            @Override
            public void onCancel() {
                helper.onPayCancel(act);
            }
        });
    }

    /**
     * Only "inapp" products take this path; subscriptions go through notifyCurrentSubsPurchase.
     */
    public static void notifyCurrentInAppPurchase(final Activity act, final IabHelper helper, final BillingClient billingClient,
                                                  final Purchase purchase, final IabPayData payData) {
        if (!"inapp".equals(payData.productType)) {
            return;
        }

        BlackLog.showLogD("notifyCurrentInAppPurchaseToSdkServer() is called");
        // payData.orderId is the fallback id for purchases without a payload. A null result (no
        // usable id, or the payload already in PayResultDb) ends the purchase with
        // PAY_RESULT_INVALID, and no thread is started.
        final PayResult payResult = insertOfflineOrder(act.getApplicationContext(), purchase, null, payData.orderId);
        if (payResult == null) {
            if (helper != null) {
                helper.onPayError(act, ErrorCodes.PAY_RESULT_INVALID);
            }
            return;
        }

        //Notify with the order in the background thread
        new Thread() {
            // lock and paused let the worker block itself while the asynchronous consume runs;
            // purchaseConsume sets paused, and each consume callback clears it and wakes the
            // waiter.
            private final Object lock = new Object();
            private boolean paused = false;

            // Waits once on lock while paused is set; the caller's while loop re-checks the flag
            // after each wake-up, and an interrupt is only printed before that check.
            void waitWhilePaused(){
                synchronized (lock) {
                    try {
                        if (paused) lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            void pauseThread() {
                paused = true;
            }

            // Sets paused before starting the consume so the next loop pass blocks until a
            // callback runs. On success it also asks the IabRefillOrderHelper singleton to
            // resubmit orders, since others may have failed to send in the meantime.
            void purchaseConsume(String purchaseToken) {
                ISDK.Callback<String> consumeCallback = new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BlackLog.showLogI(TAG, "buyInapp consumeAsync success! data:" + data);

                        // 有可能期間有訂單送出去失敗的, 再派送出去
                        IabRefillOrderHelper rh = IabRefillOrderHelper.getInstance();
                        rh.resubmitOrders(act);
                        resumeThread();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        BlackLog.showLogE(TAG, "buyInapp consumeAsync fail! error:" + (error==null?"Null":error.toString()));
                        resumeThread();
                    }

                    @Override
                    public void onCancel() {
                        BlackLog.showLogW(TAG, "buyInapp consumeAsync cancel!");
                        resumeThread();
                    }
                };
                //暂停当前线程，等待consume完成再继续进行
                pauseThread();
                GoogleBillingConsumer.consumeAsync(billingClient, purchaseToken, consumeCallback);
            }

            // The flag is cleared before notifying so the woken thread's while (paused) check lets
            // it leave.
            void resumeThread() {
                paused = false;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

            public void run() {
                try {
                    // Waits one second before the first notice.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The loop runs while retryTime >= 0, so up to four failed passes. Example: first
                // notice fails (3 to 2), first notice accepted and consume started (stays 2),
                // notifyServer fails three times (2, 1, 0, then -1), and the loop ends with
                // isSentSuccess false.
                int retryTime = 3;
                boolean isSentSuccess = false;
                int firstNoticeState = 0;
                final String purchaseToken = purchase.getPurchaseToken();
                while (retryTime >= 0) {
                    while (paused) {
                        waitWhilePaused();
                    }
                    // send the first notice until it succeeds (each failure uses a retry), then consume the item
                    if (1 != firstNoticeState) {
                        // notifyPurchaseFailure with state 1 carries the first notice; a return of
                        // 1 marks it accepted, and this branch is then skipped on every later
                        // pass.
                        firstNoticeState = PaymentFlow.notifyPurchaseFailure(act.getApplicationContext(), payResult, 1, "First Notice of order");
                        if (1 == firstNoticeState) {
                            //consume the item
                            purchaseConsume(purchaseToken);
                        } else {
                            retryTime--;
                        }
                        // The next pass waits on paused for the consume started above before
                        // posting the result.
                        continue;
                    }

                    try {
                        // Only status code 1 counts as sent; it triggers polling and ends the
                        // loop.
                        int statusCode = PaymentFlow.notifyServer(act.getApplicationContext(), payResult);
                        isSentSuccess = (statusCode == 1);

                        if (isSentSuccess) {
                            BlackLog.showLogE(TAG, "Time - Start = " + System.currentTimeMillis() + " platformOrderId:" + payResult.getOrderId());
                            // Polling runs on its own thread, so this thread deletes the row
                            // without waiting; the helper hears of success only from the poll
                            // callback, and poll errors are only logged.
                            pollOrderQueryResult(act, payData,new ISDK.Callback<BaseEntity.Response>() {
                                @Override
                                public void onSuccess(BaseEntity.Response result) {
                                    BlackLog.showLogD(TAG, "getOrderQueryResult - onSuccess" + result.getRawResponse());
                                    if (result.isSuccess()) {
                                        if (null != helper) {
                                            helper.onPaySuccess(act, payData);
                                        }
                                        BlackLog.showLogE(TAG, "Time - End = " + System.currentTimeMillis());
                                    }
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    BlackLog.showLogE(TAG, "getOrderQueryResult - onError error:" + error.toString());
                                }

                                @Override
                                public void onCancel() {
                                    BlackLog.showLogW(TAG, "getOrderQueryResult - onCancel");
                                }
                            });
                        } else {
                            // Status 107 is not counted as sent, yet it consumes the purchase; the
                            // loop still uses a retry.
                            if (107 == statusCode) {
                                purchaseConsume(purchaseToken);
                            }
                        }
                    } catch (Exception e) {
                        // An exception from notifyServer is reported as -6008 and costs a retry
                        // like a failed send.
                        PaymentFlow.notifyPurchaseFailure(act.getApplicationContext(), payResult, -6008, "NotifySDKServer Exception");
                        e.printStackTrace();
                    }

                    if (isSentSuccess)
                        break;
                    retryTime--;
                }

                if (isSentSuccess) {
                    // 如果成功了, 删除DB中此条数据
                    BlackLog.showLogD("pay result is successfully sent to the server this time,now delete it from the db");
                    try {
                        // Removing the row keeps the offline queue from sending this result again.
                        PayResultDb payResultDb = new PayResultDb(act.getApplicationContext());
                        payResultDb.deleteResult(payResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 如果不成功, 開始定時發送队列中的訂單
                    BlackLog.showLogE("failed to send pay result to the server this time,now start the sending thread to handle it");
                    // The row stays in PayResultDb and the offline queue is resumed to resend it
                    // later.
                    IabOrdersHandler.resumeOrders(act.getApplicationContext());
                    //For pay result notice with failure
                    PaymentFlow.notifyPurchaseFailure(act.getApplicationContext(), payResult, -6009, "NotifyResult == false");
                    if (helper != null) {
                        helper.onPayError(act, ErrorCodes.PAY_NOTIFY_FAILED);
                    }
                }
            }
        }.start();
    }

    /**
     * Builds a "googleSubs" PayResult, using the payload as order id or, when it is empty,
     * platformOrderId under the same conditions as insertOfflineOrder. Nothing is written to
     * PayResultDb. A result is returned only when SubscriptionResultDb.shouldSave accepts the
     * purchase, and only then is the order summary written to the SD card; otherwise the method
     * returns null.
     */
    static PayResult buildSubsPayResultRequest(Context ctx, Purchase purchase, String platformOrderId) {
        BlackLog.showLogD("buildGoogleSubsPayResultRequest() is called -> platformOrderId:" + platformOrderId);

        if (null == purchase) {
            return null;
        }

        BlackLog.showLogD("buildGoogleSubsPayResultRequest purchase -> " + purchase.toString());
        String orderId = purchase.getDeveloperPayload();
        String googleOrderId = purchase.getOrderId();
        String productId = purchase.getSku();
        String orderData = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        if (TextUtils.isEmpty(orderId)) {
            // Any one of these conditions rejects a purchase that has no payload.
            if (!TextUtils.isEmpty(googleOrderId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(platformOrderId)) {
                return null;
            }

            BlackLog.showLogD("buildGoogleSubsPayResultRequest payloadOrderId is missed, so notify with platformOrderId -> " + platformOrderId);
            orderId = platformOrderId;
        } else {
            BlackLog.showLogD("buildGoogleSubsPayResultRequest payloadOrderId = " + orderId);
        }

        if (TextUtils.isEmpty(orderId)) {
            return null;
        }

        // A purchase rejected by shouldSave yields null, which notifyCurrentSubsPurchase turns
        // into PAY_RESULT_INVALID.
        boolean isStateChangeOrder = (new SubscriptionResultDb(ctx)).shouldSave(purchase);
        if (isStateChangeOrder) {
            String orderDetail = "G-OrderId = " + googleOrderId + " G-ProductId = " + productId;
            // 獲取到的訂單先保存到SD卡
            SdCardFileHelper.saveIabOrder(ctx, orderId, orderDetail , "google");
            BlackLog.showLogD("buildGoogleSubsPayResultRequest orderContent -> " + orderDetail);
            return new PayResult(ctx, orderId, orderData, signature, "googleSubs");
        }
        BlackLog.showLogD("buildGoogleSubsPayResultRequest isStateChangeOrder -> orderId:" + googleOrderId + " payloadOrderId:" + orderId);
        return null;
    }

    // subscription
    public static void notifyCurrentSubsPurchase(final Activity act, final SubsHelper helper,
                                                 final Purchase purchase, final IabPayData payData) {
        // Same send loop as the one-time path but without consume or pausing: first notice,
        // notifyServer, then polling, with up to four failed passes. On success the purchase is
        // written to SubscriptionResultDb, the store whose shouldSave gates later sends. Failure
        // reports -6009 and PAY_NOTIFY_FAILED but does not resume the offline queue.
        if (!"subs".equals(payData.productType)) {
            return;
        }

        BlackLog.showLogD("notifyCurrentSubsPurchaseToSdkServer() is called");
        final PayResult payResult = buildSubsPayResultRequest(act.getApplicationContext(), purchase, payData.orderId);
        if (payResult == null) {
            if (helper != null) {
                helper.notifyError(act, ErrorCodes.PAY_RESULT_INVALID);
            }
            return;
        }

        //Notify with the order in the background thread
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                int retryTime = 3;
                boolean isSentSuccess = false;
                int firstNoticeState = 0;
                while (retryTime >= 0) {
                    // send the first notice until it succeeds (each failure uses a retry)
                    if (1 != firstNoticeState) {
                        // A rejected first notice costs a retry; an accepted one moves on to
                        // notifyServer at the next pass without a decrement.
                        firstNoticeState = PaymentFlow.notifyPurchaseFailure(act.getApplicationContext(), payResult, 1, "First Notice of order");
                        if (1 != firstNoticeState) retryTime--;
                        continue;
                    }

                    try {
                        // Only status 1 counts as sent; every other code, 107 included, just uses
                        // a retry.
                        int statusCode = PaymentFlow.notifyServer(act.getApplicationContext(), payResult);
                        isSentSuccess = (statusCode == 1);

                        if (isSentSuccess) {
                            BlackLog.showLogE(TAG, "Time - Start = " + System.currentTimeMillis() + " platformOrderId:" + payResult.getOrderId());
                            pollOrderQueryResult(act, payData,new ISDK.Callback<BaseEntity.Response>() {
                                @Override
                                public void onSuccess(BaseEntity.Response result) {
                                    BlackLog.showLogD(TAG, "getOrderQueryResult - onSuccess" + result.getRawResponse());
                                    if (result.isSuccess()) {
                                        if (null != helper) {
                                            helper.notifySuccess(act);
                                        }
                                        BlackLog.showLogE(TAG, "Time - End = " + System.currentTimeMillis());
                                    }
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    BlackLog.showLogE(TAG, "getOrderQueryResult - onError error:" + error.toString());
                                }

                                @Override
                                public void onCancel() {
                                    BlackLog.showLogW(TAG, "getOrderQueryResult - onCancel");
                                }
                            });
                        }
                    } catch (Exception e) {
                        PaymentFlow.notifyPurchaseFailure(act.getApplicationContext(), payResult, -6008, "NotifySDKServer Exception");
                        e.printStackTrace();
                    }

                    if (isSentSuccess)
                        break;
                    retryTime--;
                }

                if (isSentSuccess) {
                    BlackLog.showLogD("pay result is successfully sent to the server this time,now delete it from the db");
                    try {
                        SubscriptionResultDb subsResultDb = new SubscriptionResultDb(act.getApplicationContext());
                        // An exception while recording the purchase is only printed; the send has
                        // already counted as a success.
                        subsResultDb.saveResult(purchase);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BlackLog.showLogE("failed to send pay result to the server this time,now start the sending thread to handle it");
                    PaymentFlow.notifyPurchaseFailure(act.getApplicationContext(), payResult, -6009, "NotifyResult == false");
                    if (helper != null) {
                        helper.notifyError(act, ErrorCodes.PAY_NOTIFY_FAILED);
                    }
                }
            }
        }.start();
    }

    /*
    check order is success or not, up to three queries
     */
    private static void pollOrderQueryResult(final Activity act, final IabPayData payData,final ISDK.Callback<BaseEntity.Response> callback) {

        // Checks the order on a separate thread: after one second it queries up to three times,
        // one second apart, stopping at the first success response. Each empty or failed response
        // goes to callback.onError, so the callback can see several errors before a success. When
        // no query succeeds, after a further half second it passes a built response with state 1
        // to onSuccess, so callers get onSuccess even when all three queries fail.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                int retryTime = 3;
                boolean isPaySate = false;
                // Example timing: queries run about 2, 3 and 4 seconds after start; a success at
                // the second query sets isPaySate and skips the built response.
                while (retryTime > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Each query is built from payData.orderId and payData.productId.
                    OrderQueryRequest orderQueryRequest = new OrderQueryRequest(act, payData.orderId, payData.productId);

                    String respBody = HttpRequestHelper.execute(orderQueryRequest);
                    if (TextUtils.isEmpty(respBody)) {
                        callback.onError(ErrorCodes.EMPTY_RESPONSE);
                    } else {
                        BaseEntity.Response response = new BaseEntity.Response(respBody);
                        if (response.isSuccess()) {
                            BaseEntity.Response orderResponse = new BaseEntity.Response(respBody);
                            callback.onSuccess(orderResponse);
                            isPaySate = true;
                        } else {
                            ErrorInfo errorInfo = response.getError();
                            callback.onError(errorInfo);
                        }
                    }
                    if (isPaySate)
                        break;
                    retryTime--;
                }
                //查询不到成功结果时, 直接返回成功
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached with isPaySate false only after three queries without a success
                // response.
                if (!isPaySate) {
                    String returnStateMsg = "{" +
                            "\"state\":1," +
                            "\"message\":\"Order Notification Game Success\"," +
                            "\"data\":[]" +
                            "}";
                    callback.onSuccess(new BaseEntity.Response(returnStateMsg));
                }
            }
        }.start();
    }

}
