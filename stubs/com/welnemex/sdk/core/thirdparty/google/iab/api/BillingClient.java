package com.welnemex.sdk.core.thirdparty.google.iab.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play billing client copy (Google Play Billing Library 1.x shape: int response
 * codes, synchronous queryPurchases, developer payload on launchBillingFlow). No store behind it:
 * it answers unpaid (a purchase ends as "user cancelled", nothing is owned, no product details).
 * Only a test's own call to the static setters below may make the next purchase paid, give owned
 * items or product details. Listeners are called back on the main thread.
 */
public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The account's owned purchases by type ("inapp"/"subs"), shared by every client. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static final List<ProductDetails> productDetails = new ArrayList<>();
    private static int nextPurchaseResult = BillingResponse.USER_CANCELED;
    private static int priceChangeResult = BillingResponse.USER_CANCELED;

    /** Test only: the answer to the next purchase (0 = paid); afterwards it is "cancelled" again. */
    public static synchronized void setNextPurchaseResult(int responseCode) {
        nextPurchaseResult = responseCode;
    }

    /** Test only: a purchase the account owns (Purchase made from Play's purchase JSON). */
    public static synchronized void addOwnedPurchase(String skuType, Purchase purchase) {
        ownedList(skuType).add(purchase);
    }

    /** Test only: the product details the store knows. */
    public static synchronized void setProductDetails(List<ProductDetails> details) {
        productDetails.clear();
        productDetails.addAll(details);
    }

    /** Test only: the answer of the price change confirmation (0 = confirmed). */
    public static synchronized void setPriceChangeResult(int responseCode) {
        priceChangeResult = responseCode;
    }

    /** Test only: back to the unpaid state. */
    public static synchronized void reset() {
        owned.clear();
        productDetails.clear();
        nextPurchaseResult = BillingResponse.USER_CANCELED;
        priceChangeResult = BillingResponse.USER_CANCELED;
    }

    private static List<Purchase> ownedList(String skuType) {
        List<Purchase> list = owned.get(skuType);
        if (list == null) {
            list = new ArrayList<>();
            owned.put(skuType, list);
        }
        return list;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub answers OK whether or not the client is connected; Play Billing 1.x answers
     * SERVICE_DISCONNECTED until startConnection has finished.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(ownedList(skuType)));
        }
    }

    /** Returns 0 (the flow is shown); the result comes to the PurchasesUpdatedListener. */
    public int launchBillingFlow(Activity activity, final BillingFlowParams params, String developerPayload) {
        // No isReady check in this stub, unlike Play Billing 1.x, which answers
        // SERVICE_DISCONNECTED for a flow launched on a client that is not connected.
        final int code;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            code = nextPurchaseResult;
            nextPurchaseResult = BillingResponse.USER_CANCELED;
            if (code == BillingResponse.OK) {
                Purchase purchase = Purchase.paid(context.getPackageName(), params.getSku(), params.getType(),
                        developerPayload == null ? "" : developerPayload);
                if (params.getOldSku() != null) {
                    removeOwned(params.getType(), params.getOldSku(), null);
                }
                ownedList(params.getType()).add(purchase);
                bought = new ArrayList<>();
                bought.add(purchase);
            }
        }
        final List<Purchase> purchases = bought;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(code, purchases);
                }
            }
        });
        return BillingResponse.OK;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (ProductDetails details : productDetails) {
                if (params.getSkusList().contains(details.getSku()) && params.getType().equals(details.getType())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                  final PriceChangeConfirmationListener confirmationListener) {
        final int code;
        synchronized (BillingClient.class) {
            code = params.getSkuDetails() == null ? BillingResponse.DEVELOPER_ERROR : priceChangeResult;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                confirmationListener.onPriceChangeConfirmationResult(code);
            }
        });
    }

    /** Consuming removes an owned in-app purchase; an unknown token answers ITEM_NOT_OWNED. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int code;
        synchronized (BillingClient.class) {
            code = removeOwned("inapp", null, purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    private static boolean removeOwned(String skuType, String sku, String token) {
        List<Purchase> list = ownedList(skuType);
        for (int i = 0; i < list.size(); i++) {
            Purchase p = list.get(i);
            if ((sku != null && sku.equals(p.getSku())) || (token != null && token.equals(p.getPurchaseToken()))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    static String newToken() {
        return UUID.randomUUID().toString();
    }
}
