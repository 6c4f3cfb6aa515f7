/*
 * Keeps one shared instance with its own BillingClient, used to find and resend purchases the user
 * already owns. resubmitOrders opens the billing connection if needed, then queries owned one-time
 * items and subscriptions. One-time items are stored through IabPurchaseHelper.insertOfflineOrder
 * and the offline queue is resumed; those without payload or Google order id are kept in
 * unconsumedPurchases, one per product id, and their details are loaded into skuDetailsCache.
 * Subscriptions accepted by SubscriptionResultDb.shouldSave are posted on a background thread and
 * recorded once the post returns 1.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClientStateListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PurchasesUpdatedListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.ProductDetails;
import com.welnemex.sdk.core.thirdparty.google.iab.api.SkuDetailsParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class IabRefillOrderHelper {
    private static final String TAG = "IabRefillOrderHelper";
    private static IabRefillOrderHelper instance;
    /**
     * Reset by each in-app query that returns code 0: null when no purchase qualifies, otherwise
     * at most one purchase per product id, each with no developer payload and no Google order id.
     */
    private List<Purchase> unconsumedPurchases;
    /**
     * Product id to ProductDetails, created on the first successful details response and only
     * added to or overwritten afterwards, never cleared.
     */
    private HashMap<String, ProductDetails> skuDetailsCache;
    //客戶端主體對象類必须要，否則無法調用Google端
    private BillingClient billingClient;

    private IabRefillOrderHelper() {
    }

    /**
     * Creates the instance on first use, checking again inside the class lock so two threads
     * cannot both create one.
     */
    public static IabRefillOrderHelper getInstance() {
        if (instance == null) {
            synchronized (IabRefillOrderHelper.class) {
                if (instance == null) {
                    instance = new IabRefillOrderHelper();
                }
            }
        }
        return instance;
    }

    private void queryUnConsumedInAppPurchases(Context ctx) {
        BlackLog.showLogD("---queryUnConsumePurchases starts---");

        // A null result or non-zero code returns before unconsumedPurchases is reset, so the list
        // from an earlier query stays in place.
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases("inapp");
        if (queryPurchases == null || queryPurchases.getResponseCode() != 0) {
            return;
        }

        unconsumedPurchases = null;
        List<Purchase> purchasesList = queryPurchases.getPurchasesList();
        if (purchasesList == null) {
            return;
        }

        int size = purchasesList.size();
        if (size <= 0) {
            return;
        }

        PayResultDb payResultDb = new PayResultDb(ctx);
        for (int i = 0; i < size; i++) {
            Purchase purchase = purchasesList.get(i);
            // A null entry returns from the whole method, so later purchases, the details query
            // and resumeOrders are skipped.
            if (null == purchase) {
                return;
            }

            String productId = purchase.getSku();
            String developerPayload = purchase.getDeveloperPayload();
            String orderId = purchase.getOrderId();

            // Only purchases with a product id but no payload and no Google order id are listed; a
            // second purchase of an already listed product id is not added.
            if (TextUtils.isEmpty(developerPayload) && TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(productId)) {
                if (unconsumedPurchases == null) {
                    unconsumedPurchases = new ArrayList<Purchase>();
                }

                boolean isFound = false;
                for (int j = 0; j < unconsumedPurchases.size(); j++) {
                    Purchase tmpPurchase = unconsumedPurchases.get(j);
                    String tmpProductId = tmpPurchase.getSku();
                    if (productId.equals(tmpProductId)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    unconsumedPurchases.add(purchase);
                }
            }

            //Insert offline order to DB
            IabPurchaseHelper.insertOfflineOrder(ctx, purchase, payResultDb, "");
        }

        // Each non-null purchase was passed to insertOfflineOrder with an empty platformOrderId,
        // so only those carrying a payload were stored; details are then requested for the listed
        // ones and the offline queue is resumed.
        querySkuDetails();

        // resume all offline orders
        IabOrdersHandler.resumeOrders(ctx);
    }

    private void startBillingConnection(final Context ctx) {
        try {
            // The purchase update listener is empty, so updates delivered to this client are
            // ignored.
            billingClient = BillingClient.newBuilder(ctx).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

                }
            }).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int billingResponseCode) {
                    // Both queries run only when setup returns 0; any other code and a later
                    // disconnect are only logged, and resubmitOrders starts a new connection
                    // whenever the client is null or not ready.
                    if (billingResponseCode == 0){
                        BlackLog.showLogD(TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                        queryUnConsumedInAppPurchases(ctx);
                        querySubsPurchases(ctx);
                    }else{
                        BlackLog.showLogE(TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                    BlackLog.showLogD(TAG, "startConnection -> onBillingServiceDisconnected ");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogE("exception when setup");
        }
    }

    /**
     * Called from IabPurchaseHelper after a successful consume; with a ready client both queries
     * run at once, otherwise they run from the setup callback after connecting.
     */
    public void resubmitOrders(Context ctx) {
        BlackLog.showLogD("---resubmitOrder starts---");

        BlackLog.showLogD("---exists orders to resubmit");

        BlackLog.showLogD("---google iab starts to set up---");

        if (billingClient == null || !billingClient.isReady()){
            startBillingConnection(ctx);
        }else{
            queryUnConsumedInAppPurchases(ctx);
            querySubsPurchases(ctx);
        }

    }

    /**
     * The query runs on the calling thread; only a non-empty list with code 0 reaches the
     * background thread that posts each purchase.
     */
    private void querySubsPurchases(final Context ctx) {
        BlackLog.showLogD("---querySubsPurchases starts---");
        //查询本地订阅
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases("subs");
        if (queryPurchases == null) {
            BlackLog.showLogW(TAG, "querySubsPurchases queryPurchases == null");
            return;
        }

        if (queryPurchases.getResponseCode() != 0) {
            BlackLog.showLogW(TAG, "querySubsPurchases queryPurchases.getResponseCode() != BillingResponse.OK");
            return;
        }

        final List<Purchase> purchasesList = queryPurchases.getPurchasesList();
        if (purchasesList == null) {
            BlackLog.showLogW(TAG, "querySubsPurchases purchasesList == null");
            return;
        }

        final int size = purchasesList.size();
        if (size <= 0) {
            BlackLog.showLogW(TAG, "querySubsPurchases purchasesList.size() <= 0");
            return;
        }

        Thread subsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SubscriptionResultDb subsResultDb = new SubscriptionResultDb(ctx);

                for (int i = 0; i < size; i++) {
                    Purchase purchase = purchasesList.get(i);
                    if (null == purchase) {
                        continue;
                    }

                    BlackLog.showLogD(TAG, "querySubsPurchases purchase : " + purchase.toString() + " index:" + i);
                    // An accepted subscription is posted with its developer payload as order id
                    // and written to SubscriptionResultDb only when notifyServer returns 1, so a
                    // failed post leaves the database unchanged.
                    boolean isStateChangeOrder = subsResultDb.shouldSave(purchase);
                    BlackLog.showLogD(TAG, "querySubsPurchases isStateChangeOrder:" + isStateChangeOrder);

                    if (isStateChangeOrder) {
                        String developerPayload = purchase.getDeveloperPayload();
                        PayResult result = new PayResult(ctx, developerPayload, purchase.getOriginalJson(), purchase.getSignature(), "googleSubs");
                        boolean postSuccess = (1 == PaymentFlow.notifyServer(ctx, result));
                        if (postSuccess) {
                            subsResultDb.saveResult(purchase);
                        }
                    }
                }
            }
        });
        subsThread.start();
    }

    /**
     * Returns null until querySkuDetails has stored a response, for an empty product id, and for
     * any id not in the cache.
     */
    public ProductDetails getSkuDetails(String productId) {
        if (skuDetailsCache == null || TextUtils.isEmpty(productId)) {
            return null;
        }

        return skuDetailsCache.get(productId);
    }

    /**
     * Null before the first resubmitOrders call.
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * May be null; returns the live list held in the field, not a copy.
     */
    public List<Purchase> getUnconsumedPurchases() {
        return unconsumedPurchases;
    }

    /**
     * Requests in-app details for every listed purchase that has a product id; nothing is
     * requested when the list is null or empty.
     */
    private void querySkuDetails() {
        BlackLog.showLogD("---queryPurchasesInfo starts---");
        if (unconsumedPurchases == null || unconsumedPurchases.size() <= 0) {
            return;
        }

        List<String> productIdList = new ArrayList<String>();

        ListIterator<Purchase> iter = unconsumedPurchases.listIterator();
        while (iter.hasNext()) {
            Purchase purchase = iter.next();
            String productId = purchase.getSku();
            if (TextUtils.isEmpty(productId)) {
                continue;
            }

            productIdList.add(productId);
        }

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(productIdList)
                .setType("inapp")
                .build();
        // The response arrives asynchronously; only code 0 with a non-empty list updates the
        // cache, each entry stored under its getSku key and replacing any earlier entry.
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener(){

            @Override
            public void onSkuDetailsResponse(int responseCode, List<ProductDetails> skuDetailsList) {
                if (responseCode == 0) {
                    BlackLog.showLogI(TAG, "SkuInappDetailsList -> load response success");

                    if (null == skuDetailsList || skuDetailsList.size() <= 0) {
                        BlackLog.showLogE(TAG, "SkuInappDetailsList -> skuDetailsList == null || skuDetailsList.size() <= 0");
                        return;
                    }

                    BlackLog.showLogI(TAG, "skuDetailsList -> size: " + skuDetailsList.size());
                    if (skuDetailsCache == null) {
                        skuDetailsCache = new HashMap<String, ProductDetails>();
                    }
                    for (ProductDetails skuDetails: skuDetailsList) {
                        if (null == skuDetails) {
                            continue;
                        }
                        String key = skuDetails.getSku();
                        if (skuDetailsCache.containsKey(key)) {
                            skuDetailsCache.remove(key);
                        }
                        skuDetailsCache.put(key, skuDetails);
                    }
                } else {
                    BlackLog.showLogE(TAG, "SkuInappDetailsList -> load response fail!");
                }
            }
        });
    }
}
