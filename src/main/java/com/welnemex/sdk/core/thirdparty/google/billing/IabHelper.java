/*
 * Runs one in-app purchase through the billing client. buy builds a fresh client whose listener
 * receives purchase updates, then starts a connection. When setup succeeds, checkExistingPurchase
 * either hands an already-owned purchase of the same product to IabPurchaseHelper or starts a new
 * billing flow. Outcomes reach the caller's callback through onPaySuccess, onPayCancel and
 * onPayError, each posted to the activity's UI thread. The client and callback fields are
 * overwritten on every buy call, so a later purchase takes over the results of an earlier one.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.control.ErrorReporter;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClientStateListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingFlowParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PurchasesUpdatedListener;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
    private final String logTag = "IabHelper";

    /**
     * Null until buy runs. While it is null, checkExistingPurchase reports
     * BILLING_CLIENT_NOT_READY and launchBillingFlow returns without reporting anything.
     */
    private BillingClient billingClient;
    /**
     * Used both to query owned purchases and to launch the flow; nothing in this class changes it
     * from "inapp".
     */
    private String skuType = "inapp";
    /**
     * Set by buy and read by the three result methods; when null, results are only logged, and
     * errors are still passed to ErrorReporter.
     */
    private ISDK.Callback<String> callback;

    /**
     * Called only after setup returns code 0. At most one matching owned purchase is handled,
     * because of the break below. A non-zero query code, a null list, or no matching sku all fall
     * through to launching a new flow.
     */
    private void checkExistingPurchase(final Activity act, final IabPayData iabPayData) {
        if (billingClient == null) {
            onPayError(act, ErrorCodes.BILLING_CLIENT_NOT_READY);
            return;
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
        BlackLog.showLogD(logTag, "PurchasesResult -> ResponseCode : " + purchasesResult.getResponseCode());
        // 0: OK
        if (purchasesResult.getResponseCode() == 0) {
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if (purchasesList != null) {
                BlackLog.showLogD(logTag, "PurchasesResult -> purchasesList : " + purchasesList.size());

                // Becomes true only when an owned purchase has the requested productId; it alone
                // decides whether the new billing flow is skipped.
                boolean purchasing = false;
                for (final Purchase purchase : purchasesList) {
                    BlackLog.showLogD(logTag, "purchase : " + purchase.toString() + " " + iabPayData.productId);
                    String sku = purchase.getSku();
                    // The check is on the request, not on the purchase, so a "subs" request skips
                    // every entry and always ends in launchBillingFlow.
                    if ("subs".equals(iabPayData.productType)) {
                        continue;
                    }

                    if (!sku.equals(iabPayData.productId)) {
                        continue;
                    } else {
                        BlackLog.showLogD(logTag, "purchase.getSku : " + sku);
                        purchasing = true;

                    }

                    // 没有订单信息的购买视为兑换码，先询问用户是否兑换
                    if (TextUtils.isEmpty(purchase.getOrderId()) && TextUtils.isEmpty(purchase.getDeveloperPayload()) && !TextUtils.isEmpty(sku)) {
                        // Only a confirmed prompt continues the purchase; the empty onCancel and
                        // onError leave the purchase unhandled and do not start a new flow.
                        PromptDialog.getInstance(act).showBillingAction("ask_redeem_promo", purchase, new ISDK.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                IabPurchaseHelper.notifyCurrentInAppPurchase(act, IabHelper.this, billingClient, purchase, iabPayData);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {

                            }
                        }).show();
                    } else {
                        // A purchase that carries an order id or a payload is passed on with the
                        // request's orderId so the existing purchase can be settled.
                        IabPurchaseHelper.notifyNoConsumePurchase(act, IabHelper.this, billingClient, purchase, skuType, iabPayData.orderId);
                    }
                    break;
                }

                if (purchasing) {
                    return;
                }
            } else {
                BlackLog.showLogD(logTag, "PurchasesResult -> purchasesList = null");
            }
        }

        launchBillingFlow(act, iabPayData.productId, skuType, iabPayData.orderId);
    }

    /**
     * Order of events: startConnection, then onBillingSetupFinished, then checkExistingPurchase,
     * then possibly launchBillingFlow, whose outcome later arrives in onPurchasesUpdated. Each
     * call replaces billingClient, and the old client is not ended here.
     */
    public void buy(final Activity act, final IabPayData iabPayData, ISDK.Callback<String> callback) {
        this.callback = callback;
        billingClient = BillingClient.newBuilder(act)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                        BlackLog.showLogD(logTag, "onPurchasesUpdated -> responseCode:" + responseCode);
                        // Code 0 with a list sends each non-null purchase whose sku equals
                        // productId to notifyCurrentInAppPurchase, and others are ignored. Codes 7
                        // and 8 are only logged, so the callback is not called. Code 1 cancels.
                        // Every other case errors with the code as state. For example, code 0 with
                        // a null list reaches the final branch and reports ErrorInfo(0, "buyInapp
                        // purchases fail").
                        if (responseCode == 0 && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase == null) {
                                    continue;
                                }
                                BlackLog.showLogD(logTag, "purchase -> " + purchase.toString() + " isAutoRenewing -> "
                                        + purchase.isAutoRenewing());
                                if (iabPayData.productId.equals(purchase.getSku())) {
                                    IabPurchaseHelper.notifyCurrentInAppPurchase(act, IabHelper.this, billingClient, purchase, iabPayData);
                                }
                            }
                        } else if (responseCode == 8) {
                            BlackLog.showLogE(logTag, "buyInapp purchases ITEM_NOT_OWNED");
                        } else if (responseCode == 7) {
                            BlackLog.showLogD(logTag, "ITEM_ALREADY_OWNED productId -> " + iabPayData.productId);
                        } else if (responseCode == 4) {
                            BlackLog.showLogE(logTag, "Requested product is not available for purchases");
                            onPayError(act, new ErrorInfo(responseCode, "Requested product is not available for purchases"));
                        } else if (responseCode == 1) {
                            // 用户取消
                            onPayCancel(act);
                        } else if (responseCode == 5) {
                            BlackLog.showLogE(logTag, "buyInapp DEVELOPER_ERROR");
                            onPayError(act, new ErrorInfo(responseCode, "buyInapp purchases DEVELOPER_ERROR"));
                        } else {
                            BlackLog.showLogE(logTag, "buyInapp purchases fail");
                            onPayError(act, new ErrorInfo(responseCode, "buyInapp purchases fail"));
                        }
                    }
                }).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // A non-zero setup code skips the purchase query entirely and reports that code as
                // the error state.
                if (billingResponseCode == 0) {
                    BlackLog.showLogD(logTag, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    checkExistingPurchase(act, iabPayData);
                } else {
                    BlackLog.showLogE(logTag, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    onPayError(act, new ErrorInfo(billingResponseCode, "buyInapp billing setup fail"));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                BlackLog.showLogD(logTag, "startConnection -> onBillingServiceDisconnected ");
            }
        });
    }

    /**
     * Also reachable from the same package. A zero response means only that the flow started; the
     * purchase result comes later through the listener set in buy.
     */
    void launchBillingFlow(Activity activity, String productId, String skuType, String obfuscatedAccountId) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSku(productId)
                .setType(skuType)
                .build();
        if (billingClient != null) {
            int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams, obfuscatedAccountId);
            BlackLog.showLogD(logTag, "launchBillingFlow -> responseCode : " + responseCode);
            if (responseCode != 0) {
                onPayError(activity, new ErrorInfo(responseCode, "buyInapp launch billing flow fail"));
            }
        }
    }


    /**
     * Builds the success payload with pay_type "google" plus the request's trade, extra data,
     * product and goods fields. With null iabPayData, only pay_type is sent. The callback fires
     * one second after the runnable starts.
     */
    void onPaySuccess(Activity act, final IabPayData iabPayData) {
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BlackLog.showLogD(logTag, "onSuccess() Sku:" + (iabPayData != null ? iabPayData.productId : ""));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    JSONObject jsExt = new JSONObject();
                    try {
                        jsExt.put("pay_type", "google");
                        if (iabPayData != null) {
                            jsExt.put("cp_trade_sn", iabPayData.cpTradeSn);
                            jsExt.put("ext_data", iabPayData.extData);
                            jsExt.put("third_goods_id", iabPayData.productId);
                            jsExt.put("goods_id", iabPayData.goodsId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(jsExt.toString());
                }
            }
        });
    }

    /**
     * Posted to the UI thread like the other result methods, so a callback that updates views
     * works whichever thread the billing listener ran on.
     */
    void onPayCancel(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BlackLog.showLogW(logTag, "onCancel() called in thread " + Thread.currentThread().getId());
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * A null error is dropped entirely, with no log, callback or report. A non-null one is
     * reported to ErrorReporter even when no callback is set.
     */
    void onPayError(final Activity act, final ErrorInfo error) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    BlackLog.showLogE(logTag, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }
                    ErrorReporter.report(act, error);
                }
            }
        });
    }
}
