/*
 * Runs three subscription operations, each against its own BillingClient: a new purchase, a switch
 * from one product to another, and a price change confirmation. Each public entry point stores the
 * pay data, callback and operation kind in fields. startBillingSetup then builds a client,
 * connects, and on setup code 0 dispatches on the operation kind. The listeners read those fields
 * when they fire, so each new call overwrites what pending listeners will see. Purchase updates
 * for the current product go to IabPurchaseHelper, while success, error and cancel reports are
 * posted to the activity's UI thread.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.core.control.ErrorReporter;
import com.welnemex.sdk.core.control.FeedbackOpener;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClientStateListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingFlowParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PriceChangeConfirmationListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PriceChangeFlowParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.ProductDetails;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PurchasesUpdatedListener;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//订阅相关的操作
public class SubsHelper {

    private final String logTag = "SubsHelper";
    /**
     * Replaced on every startBillingSetup. launchOrder, launchChangeFlow and launchPriceChange all
     * use whichever client was built last.
     */
    private BillingClient billingClient;
    /**
     * Read by the listeners when they fire, not when they are created. Its productId decides which
     * purchase updates are passed on.
     */
    private IabPayData iabPayData;
    /**
     * These three values are compile-time constants, which lets them serve as case labels in the
     * switch on orderType.
     */
    private final String buyOrderType = "buy_order";
    private final String changePriceType = "change_price";
    private final String changeOrderType = "change_order";
    /**
     * Shared by every report path; each notify method skips the callback when this is null.
     */
    private ISDK.Callback<String> callback;
    private String orderType;
    /**
     * Set only by changeOrder and read only by launchChangeFlow. buy and changePrice leave the
     * previous value in place.
     */
    private String oldSku;

    /**
     * Type string passed to the purchase query, both billing flows and the detail lookup.
     */
    private String subsType = "subs";

    /**
     * Starts a subscription purchase. The flow is launched only after checkExistingSubscription
     * finds no existing purchase of the same product.
     */
    public void buy(Activity act, IabPayData payData, ISDK.Callback<String> callback) {
        orderType = buyOrderType;
        iabPayData = payData;
        this.callback = callback;
        startBillingSetup(act);
    }

    /**
     * Replaces oldProductId with payData.productId through a billing flow that carries setOldSku.
     */
    public void changeOrder(Activity act, IabPayData payData, String oldProductId, ISDK.Callback<String> callback) {
        orderType = changeOrderType;
        iabPayData = payData;
        this.callback = callback;
        oldSku = oldProductId;
        startBillingSetup(act);
    }

    /**
     * Fetches the subscription details first, then opens the price change confirmation for
     * payData.productId.
     */
    public void changePrice(Activity act, IabPayData payData, ISDK.Callback<String> callback) {
        orderType = changePriceType;
        iabPayData = payData;
        this.callback = callback;
        startBillingSetup(act);
    }


    /**
     * Builds a fresh client whose purchase listener and setup listener both capture act, then
     * connects. The operation-specific step runs only after setup reports code 0.
     */
    private void startBillingSetup(final Activity act) {
        billingClient = BillingClient.newBuilder(act).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                BlackLog.showLogD(logTag, "onPurchasesUpdated -> responseCode:" + responseCode);
                //0成功 8未拥有 7已拥有 4商品不可用 1用户取消 5开发者错误
                if (responseCode == 0 && purchases != null) {
                    // Only purchases whose getSku() equals the current productId are passed on;
                    // others in the update are ignored. A code 0 with a null list skips this
                    // branch and falls to the final else, which reports a failure.
                    for (final Purchase purchase : purchases) {
                        if(purchase == null){
                            continue;
                        }
                        BlackLog.showLogD(logTag, "purchase -> " + purchase.toString() + " isAutoRenewing -> " + purchase.isAutoRenewing());
                        //取出当前支付的商品
                        String purchaseId = purchase.getSku();
                        if(iabPayData.productId.equals(purchaseId)){
                            //通知上层支付结果
                            IabPurchaseHelper.notifyCurrentSubsPurchase(act, SubsHelper.this, purchase, iabPayData);
                        }

                    }
                } else if (responseCode == 8) {
                    // Codes 8 and 7 are only logged, so the callback receives nothing for them.
                    BlackLog.showLogE(logTag, "buyInapp purchases ITEM_NOT_OWNED");
                } else if (responseCode == 7) {
                    BlackLog.showLogD(logTag,"ITEM_ALREADY_OWNED productId -> "+iabPayData.productId);
                }else if (responseCode == 4) {
                    BlackLog.showLogE(logTag,"Requested product is not available for purchases");
                    notifyError(act,new ErrorInfo(responseCode,"Requested product is not available for purchases"));
                } else if (responseCode == 1) {
                    // Code 1 is reported as a cancel, which, unlike an error, is not sent to
                    // ErrorReporter.
                    notifyCancel(act);
                } else if (responseCode == 5) {
                    BlackLog.showLogE(logTag, "buyInapp DEVELOPER_ERROR");
                    notifyError(act,new ErrorInfo(responseCode,"buyInapp purchases DEVELOPER_ERROR"));
                }else{
                    BlackLog.showLogE(logTag, "buyInapp purchases fail");
                    notifyError(act,new ErrorInfo(responseCode,"buyInapp purchases fail"));
                }
            }
        }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == 0) {
                    BlackLog.showLogD(logTag, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    // Every public entry point sets orderType before startBillingSetup, so exactly
                    // one case runs. buy goes through the existing-subscription check, while the
                    // other two launch directly.
                    switch (orderType) {
                        case buyOrderType:
                            checkExistingSubscription(act);
                            break;
                        case changeOrderType:
                            launchChangeFlow(act);
                            break;
                        case changePriceType:
                            launchPriceChange(act);
                            break;
                    }

                } else {
                    BlackLog.showLogE(logTag, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    // The setup code becomes the error state, and notifyError also passes the
                    // error to ErrorReporter.
                    notifyError(act, new ErrorInfo(billingResponseCode, "buyInapp billing setup fail"));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged: the pending operation gets no callback if the service disconnects.
                BlackLog.showLogD(logTag, "startConnection -> onBillingServiceDisconnected ");
            }
        });
    }


    /**
     * Launches the purchase flow for productId and passes orderId as the third argument of
     * launchBillingFlow. A non-zero launch code becomes an error, and a null client does nothing.
     * A code 0 leaves the outcome to the purchase listener.
     */
    void launchOrder(Activity act) {
        BlackLog.showLogD(logTag, "launchOrder -> skuId:"+iabPayData.productId+" order:" + iabPayData.orderId);
        String order = iabPayData.orderId;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(iabPayData.productId)
                .setType(subsType)
                .build();
        if (billingClient != null) {
            int responseCode = billingClient.launchBillingFlow(act, flowParams, order);
            BlackLog.showLogD(logTag, "launchOrder -> launchBillingFlow:" + responseCode);
            if (responseCode != 0) {
                notifyError(act, new ErrorInfo(responseCode, "buyInapp launch billing flow fail"));
            }
        }
    }


    /**
     * Checks the already-owned subscriptions before buying. If productId is among them, the user
     * is shown a toast (auto-renewing) or sent to the store's subscription page for this product
     * and package (renewal off), and no flow is launched.
     */
    private void checkExistingSubscription(Activity act) {
        if (billingClient == null) {
            notifyError(act, ErrorCodes.BILLING_CLIENT_NULL);
            return;
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(subsType);
        BlackLog.showLogD(logTag,"PurchasesResult -> ResponseCode : "+purchasesResult.getResponseCode());
        // A non-zero query code or a null list is treated as no existing subscription, so the
        // purchase goes ahead.
        if(purchasesResult.getResponseCode() == 0){
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if(purchasesList != null){
                BlackLog.showLogD(logTag,"PurchasesResult -> purchasesList : "+purchasesList.size());
                for (Purchase purchase : purchasesList){
                    BlackLog.showLogD(logTag,"purchase : "+purchase.toString()+" iabPayData.productId:"+iabPayData.productId);
                    if(purchase.getSku().equals(iabPayData.productId)){
                        if (purchase.isAutoRenewing()){
                            CustomLog.Toast(act,"当前Google账户下已成功订阅该商品，无法重复购买~",true);
                        }else {
                            String url = "https://play.google.com/store/account/subscriptions?sku="+iabPayData.productId+"&package="+ act.getPackageName();
                            FeedbackOpener.openUrl(act,url);
                        }
                        // Returns on the first matching product. Neither branch calls the
                        // callback, so this buy ends without a success, error or cancel report.
                        return;
                    }
                }
            }else{
                BlackLog.showLogD(logTag,"PurchasesResult -> purchasesList = null");
            }

        }

        launchOrder(act);
    }

    /**
     * Launches the switch from oldSku to productId with orderId as payload. Launch code 1 is
     * reported as a cancel and other non-zero codes as errors, while 0 leaves the outcome to the
     * purchase listener.
     */
    public void launchChangeFlow(Activity act) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(iabPayData.productId)
                .setType(subsType)
                .setOldSku(oldSku)
                .build();
        String payload = iabPayData.orderId;
        if (billingClient != null) {
            int responseCode = billingClient.launchBillingFlow(act, flowParams, payload);
            BlackLog.showLogD(logTag, "launchBillingFlow -> responseCode : " + responseCode);
            if (responseCode != 0) {
                //1为用户取消
                if (responseCode == 1) {
                    notifyCancel(act);
                } else {
                    notifyError(act, new ErrorInfo(responseCode, "launch billing change flow failed"));
                }
            }
        }
    }

    /**
     * Gets details through a new SkuDetailHelper, whose caches start empty, so this always
     * queries. The helper uses its own client for the query, while the confirmation flow runs on
     * this class's billingClient.
     */
    public void launchPriceChange(final Activity activity) {
        List<String> skuList = new ArrayList<>();
        skuList.add(iabPayData.productId);
        SkuDetailHelper skuDetailHelper = new SkuDetailHelper();
        //商品信息拉取
        skuDetailHelper.loadSkuDetails(activity, skuList, "subs", new ISDK.Callback<HashMap<String, ProductDetails>>() {

            @Override
            public void onSuccess(HashMap<String, ProductDetails> data) {
                // With a one-element list, a success from loadSkuDetails already means the map
                // holds productId, so skuDetails is non-null on this path.
                if (data != null && data.size() > 0) {
                    ProductDetails skuDetails = data.get(iabPayData.productId);
                    BlackLog.showLogI(logTag, "productId -> " + iabPayData.productId + " skuDetails ->" + (skuDetails == null ? "Null" : skuDetails.toString()));
                    PriceChangeFlowParams params = PriceChangeFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();

                    billingClient.launchPriceChangeConfirmationFlow(activity, params, new PriceChangeConfirmationListener() {
                        @Override
                        public void onPriceChangeConfirmationResult(int responseCode) {
                            //0成功 1用户取消
                            if (responseCode == 0) {
                                notifySuccess(activity);
                            } else if (responseCode == 1) {
                                notifyCancel(activity);
                            } else {
                                notifyError(activity, new ErrorInfo(responseCode, "tips price change failed"));
                            }
                        }
                    });

                } else {
                    // This error has state 0; notifyError reports it to the callback and
                    // ErrorReporter like any other.
                    notifyError(activity, new ErrorInfo(0, "HashMap<String, SkuDetails> == null || .size() <= 0"));
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                // Helper errors are passed through unchanged, with their state 0.
                notifyError(activity, info);
            }

            @Override
            public void onCancel() {
                notifyCancel(activity);
            }
        });

    }

    void notifySuccess(Activity act) {
        // Posts to the UI thread and waits one second there before building the result.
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
                    // The result is a JSON string with pay_type fixed to google plus the order
                    // fields from iabPayData. When iabPayData is null, only pay_type is sent.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("pay_type", "google");
                        if (iabPayData != null) {
                            json.put("cp_trade_sn", iabPayData.cpTradeSn);
                            json.put("ext_data", iabPayData.extData);
                            json.put("third_goods_id", iabPayData.productId);
                            json.put("goods_id", iabPayData.goodsId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(json.toString());
                }

            }
        });

    }


    void notifyError(Activity act, ErrorInfo errorInfo) {
        // Runs on the UI thread. A null errorInfo is dropped entirely; otherwise
        // ErrorReporter.report receives it even when no callback is set.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorInfo != null) {
                    BlackLog.showLogE(logTag, "onError() State:" + errorInfo.getState() + " Msg:" + errorInfo.getMsg());
                    if (callback != null) {
                        callback.onError(errorInfo);
                    }
                    ErrorReporter.report(act, errorInfo);
                }
            }
        });

    }

    void notifyCancel(Activity act) {
        // Cancels are forwarded to the callback only, never reported. The logged thread ID is that
        // of the UI thread, since this runs through runOnUiThread.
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

}
