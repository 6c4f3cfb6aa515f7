/*
 * Connects a single OneStore PurchaseClient, asks it for in-app purchases that have not been
 * consumed, and saves each one into PayResultDatabase before starting OrderReissueHandler to send
 * them. resubmitOrder is the entry point. The first call builds and connects the client and the
 * query runs from onConnected, while later calls query straight away on the existing client. The
 * same client is exposed through getPurchaseClient so that OrderReissueHandler can consume orders
 * the server answers with 107. Every OneStore reply arrives through a listener callback, and the
 * error callbacks only log.
 */
package com.welnemex.sdk.core.thirdparty.onestore.iap;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.List;

public class RefillOrderHelper {

    private static final String TAG = OneStoreApi.TAG + "_IabRefillOrderHelper";

    /**
     * Stays null until connectClient has constructed a client; after that it is never cleared,
     * even when the connection fails or drops.
     */
    private PurchaseClient purchaseClient = null;
    private static RefillOrderHelper instance = null;
    // constructor make this class a singleton
    private RefillOrderHelper() { }

    /**
     * get the unique instance of this class.
     * @return
     */
    public static RefillOrderHelper getInstance () {
        if (instance == null) {
            synchronized (RefillOrderHelper.class) {
                if (instance == null) {
                    instance = new RefillOrderHelper();
                }
            }
        }
        return instance;
    }

    private void queryUnconsumedPurchases(final Context context) {
        BlackLog.showLogD(TAG, "---queryUnConsumePurchases starts---");
        // Kept in a final local so onSuccess can ignore replies for any other product type.
        final String requestedProductType = IapEnum.ProductType.IN_APP.getType();
        purchaseClient.queryPurchasesAsync(OneStoreApi.IAP_API_VERSION, requestedProductType,
                new PurchaseClient.QueryPurchaseListener() {
                    @Override
                    public void onError(IapResult result) {
                        BlackLog.showLogE(TAG,"queryPurchasesAsync onError -> " + (result == null ? "Null" : result.toString()));
                    }

                    @Override
                    public void onErrorRemoteException() {
                        BlackLog.showLogE(TAG,"queryPurchasesAsync onErrorRemoteException");
                    }

                    @Override
                    public void onErrorSecurityException() {
                        BlackLog.showLogE(TAG,"queryPurchasesAsync onErrorRemoteException");
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        BlackLog.showLogE(TAG,"queryPurchasesAsync onErrorRemoteException");
                    }

                    @Override
                    public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
                        BlackLog.showLogD(TAG, "PurchasesResult -> onSuccess ProductType: " + productType + "List<PurchaseData> :" + purchaseDataList);

                        if(requestedProductType.equals(productType)) {
                            if(purchaseDataList == null) {
                                return;
                            }
                            int n = purchaseDataList.size();
                            if(n <= 0) {
                                return;
                            }
                            PayResultDatabase db = new PayResultDatabase(context);
                            PurchaseData purchaseData;
                            for (int i = 0; i < n; i++){
                                purchaseData = purchaseDataList.get(i);
                                // A null entry ends the callback at once, so entries after it are
                                // not recorded and reissueOrders is not called for this reply.
                                if(purchaseData == null){
                                    return;
                                }
                                // save the purchase into the pay result db
                                PurchaseRecorder.recordPurchase(context, purchaseData, db, "");
                            }
                            // Runs once after the whole list is saved. If a reissue run is already
                            // active, startReissueThread returns without starting a second thread.
                            OrderReissueHandler.reissueOrders(context);
                        }
                    }
                }
        );
    }

    /**
     * Only the first call pays for a connection; later calls reuse the stored client and query
     * again.
     */
    public void resubmitOrder(final Context context) {
        BlackLog.showLogD(TAG, "---resubmitOrder starts---");
        BlackLog.showLogD(TAG, "---exists orders to resubmit");
        BlackLog.showLogD(TAG, "---onestore iab starts to set up---");
        if (purchaseClient == null) {
            connectClient(context);
        } else {
            queryUnconsumedPurchases(context);
        }
    }

    private void connectClient(final Context context) {
        try {
            // If the constructor throws, purchaseClient stays null and the next resubmitOrder
            // tries to connect again.
            purchaseClient = new PurchaseClient(context, GameConfig.getOneStoreLicenseKey());
            purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
                @Override
                public void onConnected() {
                    BlackLog.showLogD(TAG, "Service connected -> onConnected");
                    queryUnconsumedPurchases(context);
                }

                @Override
                public void onErrorNeedUpdateException() {
                    // No retry is made here; the client stays set, so a later resubmitOrder calls
                    // queryUnconsumedPurchases on it directly.
                    BlackLog.showLogW(TAG, "connect onError, 需要更新ONE store客户端");
                }

                @Override
                public void onDisconnected() {
                    BlackLog.showLogD(TAG, "Service disconnected");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogE(TAG, "exception when setup");
        }
    }

    /**
     * Returns null until the first resubmitOrder has built a client; OrderReissueHandler checks
     * for null before consuming.
     */
    public PurchaseClient getPurchaseClient() {
        return purchaseClient;
    }
}
