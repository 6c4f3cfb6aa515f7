package com.welnemex.sdk.core.thirdparty.onestore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixbevia.tools.log.BlackLog;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ONE store in-app purchase: launches the purchase flow with the SDK order id as payload,
 * keeps the paid purchase, notifies the server, consumes it and answers the game once.
 */
public class InAppBuyer {
    private static final String TAG = OneStoreApi.TAG + "_InAppBuyer";

    /**
     * One buyer serves one purchase. These fields belong to that purchase's connection and
     * callback.
     */
    private PurchaseClient purchaseClient;
    private ISDK.Callback<String> callback;

    public void buy(final Activity act, final IabPayData payData, ISDK.Callback<String> cb) {
        this.callback = cb;
        purchaseClient = new PurchaseClient(act, GameConfig.getOneStoreLicenseKey());
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                // The purchase flow starts only once the ONE store service has connected.
                launchPurchase(act, payData);
            }

            @Override
            public void onDisconnected() {
                BlackLog.showLogD(TAG, "Service disconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                notifyError(act, new ErrorInfo(0, "ONE store service needs update"));
            }
        });
    }

    private void launchPurchase(final Activity act, final IabPayData payData) {
        // The SDK order id goes in as the payload, and the product id and name come from the pay
        // data.
        purchaseClient.launchPurchaseFlowAsync(OneStoreApi.IAP_API_VERSION, act,
                OneStoreApi.REQUEST_CODE_IN_APP_PURCHASE, payData.productId, payData.productName,
                IapEnum.ProductType.IN_APP.getType(), payData.orderId, payData.userId, false,
                new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {
                        BlackLog.showLogD(TAG, "launchPurchaseFlowAsync onSuccess -> " + purchaseData);
                        deliver(act, purchaseData, payData);
                    }

                    @Override
                    public void onError(IapResult result) {
                        // Only a user cancel is reported as a cancel. A null result, from the
                        // exception callbacks below, becomes state 0 with "purchase fail".
                        if (result == IapResult.RESULT_USER_CANCELED) {
                            notifyCancel(act);
                        } else {
                            notifyError(act, new ErrorInfo(result == null ? 0 : result.getCode(),
                                    result == null ? "purchase fail" : result.getDescription()));
                        }
                    }

                    @Override
                    public void onErrorRemoteException() {
                        onError(null);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        onError(null);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        onError(null);
                    }
                });
    }

    /**
     * The host activity must forward results here. Only the purchase request code counts, and only
     * after buy has created a client.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == OneStoreApi.REQUEST_CODE_IN_APP_PURCHASE && purchaseClient != null) {
            if (!purchaseClient.handlePurchaseData(data)) {
                BlackLog.showLogD(TAG, "onActivityResult -> no purchase data, resultCode:" + resultCode);
            }
        }
    }

    private void deliver(final Activity act, final PurchaseData purchaseData, final IabPayData payData) {
        final Context ctx = act.getApplicationContext();
        // The purchase is recorded before the server is told. Its record is deleted only after the
        // server accepts it.
        final PayResult payResult = PurchaseRecorder.recordPurchase(ctx, purchaseData, new PayResultDatabase(ctx), payData.orderId);
        // Without a record nothing is sent to the server and the purchase is not consumed.
        if (payResult == null) {
            notifyError(act, ErrorCodes.PAY_RESULT_INVALID);
            return;
        }
        // The server call runs off the main thread. Every answer to the game is moved back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                int state = PaymentFlow.notifyServer(ctx, payResult);
                // State 1 deletes the record, consumes, and then answers. The purchase is consumed
                // only once the server has it.
                if (state == 1) {
                    new PayResultDatabase(ctx).deletePayResult(payResult);
                    consume(purchaseData);
                    notifySuccess(act, payData);
                } else {
                    // State 107 also consumes the purchase. The record is kept, and the game still
                    // gets PAY_NOTIFY_FAILED.
                    if (state == 107) {
                        consume(purchaseData);
                    }
                    // In all other states the purchase stays unconsumed, and pending orders are
                    // handed to reissue.
                    OrderReissueHandler.reissueOrders(ctx);
                    notifyError(act, ErrorCodes.PAY_NOTIFY_FAILED);
                }
            }
        }.start();
    }

    /**
     * The consume result is only logged. A failed consume does not change the answer the game
     * already got.
     */
    private void consume(PurchaseData purchaseData) {
        purchaseClient.consumeAsync(OneStoreApi.IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData data) {
                BlackLog.showLogI(TAG, "consumeAsync success");
            }

            @Override
            public void onError(IapResult result) {
                BlackLog.showLogE(TAG, "consumeAsync onError -> " + result);
            }

            @Override
            public void onErrorRemoteException() {
                onError(null);
            }

            @Override
            public void onErrorSecurityException() {
                onError(null);
            }

            @Override
            public void onErrorNeedUpdateException() {
                onError(null);
            }
        });
    }

    private void notifySuccess(Activity act, final IabPayData payData) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a null callback, nothing is built or sent.
                if (callback == null) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("pay_type", "onestore");
                    json.put("cp_trade_sn", payData.cpTradeSn);
                    json.put("ext_data", payData.extData);
                    json.put("third_goods_id", payData.productId);
                    json.put("goods_id", payData.goodsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(json.toString());
            }
        });
    }

    private void notifyCancel(Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private void notifyError(Activity act, final ErrorInfo error) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogE(TAG, "onError() " + error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
