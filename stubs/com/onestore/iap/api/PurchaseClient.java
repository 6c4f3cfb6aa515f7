package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ONE store IAP SDK (v17 PurchaseClient). No store behind it: it answers unpaid
 * (a purchase ends as "user cancelled", nothing is owned, no products). Only a test's own call to
 * the static setters below may make the next purchase paid, give owned items or products. Every
 * listener is called back on the main thread.
 */
public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BaseListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener extends BaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface ConsumeListener extends BaseListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface PurchaseFlowListener extends BaseListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryProductsListener extends BaseListener {
        void onSuccess(List<ProductDetail> productDetails);
    }

    private static final List<PurchaseData> owned = new ArrayList<>();
    private static final List<ProductDetail> products = new ArrayList<>();
    private static IapResult nextPurchaseResult = IapResult.RESULT_USER_CANCELED;

    /** Test only: the answer to the next purchase (RESULT_OK = paid); afterwards "cancelled" again. */
    public static synchronized void setNextPurchaseResult(IapResult result) {
        nextPurchaseResult = result;
    }

    /** Test only: an in-app purchase the user owns. */
    public static synchronized void addOwnedPurchase(PurchaseData purchaseData) {
        owned.add(purchaseData);
    }

    /** Test only: the products the store knows. */
    public static synchronized void setProducts(List<ProductDetail> details) {
        products.clear();
        products.addAll(details);
    }

    /** Test only: back to the unpaid state. */
    public static synchronized void reset() {
        owned.clear();
        products.clear();
        nextPurchaseResult = IapResult.RESULT_USER_CANCELED;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PurchaseClient(Context context, String base64PublicKey) {
        this.context = context;
    }

    public void connect(final ServiceConnectionListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void terminate() {
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> list = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            if (IapEnum.ProductType.IN_APP.getType().equals(productType)) {
                list.addAll(owned);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list, productType);
            }
        });
    }

    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType,
                                   final QueryProductsListener listener) {
        final List<ProductDetail> list = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (ProductDetail detail : products) {
                if (productIds.contains(detail.getProductId()) && detail.getType().equals(productType)) {
                    list.add(detail);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list);
            }
        });
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable,
                                        final PurchaseFlowListener listener) {
        final IapResult result;
        PurchaseData bought = null;
        synchronized (PurchaseClient.class) {
            result = nextPurchaseResult;
            nextPurchaseResult = IapResult.RESULT_USER_CANCELED;
            if (result == IapResult.RESULT_OK) {
                bought = paid(productId, developerPayload);
                owned.add(bought);
            }
        }
        final PurchaseData purchaseData = bought;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchaseData != null) {
                    listener.onSuccess(purchaseData);
                } else {
                    listener.onError(result);
                }
            }
        });
    }

    /** The stand-in's purchase flow answers its listener itself, so no intent carries purchase data. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        boolean removed = false;
        synchronized (PurchaseClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseId().equals(purchaseData.getPurchaseId())) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        final boolean consumed = removed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (consumed) {
                    listener.onSuccess(purchaseData);
                } else {
                    listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
                }
            }
        });
    }

    private PurchaseData paid(String productId, String developerPayload) {
        long now = System.currentTimeMillis();
        String purchaseId = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "ONESTORE" + now);
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", now);
            json.put("purchaseId", purchaseId);
            json.put("developerPayload", developerPayload == null ? "" : developerPayload);
            json.put("purchaseState", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return PurchaseData.builder().orderId("ONESTORE" + now).packageName(context.getPackageName())
                .productId(productId).purchaseTime(now).purchaseId(purchaseId)
                .developerPayload(developerPayload == null ? "" : developerPayload)
                .signature("").purchaseData(json.toString()).build();
    }
}
