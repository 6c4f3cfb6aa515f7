package com.welnemex.sdk.core.thirdparty.onestore.iap;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks ONE store for product details and answers a map of product id to the detail's JSON, like
 * the Google product query.
 */
public class InAppProductQuery {
    private static final String TAG = OneStoreApi.TAG + "_InAppProductQuery";

    public void query(final Activity act, final ArrayList<String> productIds, final IapEnum.ProductType type,
                      final ISDK.Callback<HashMap<String, String>> cb) {
        // The callback may be null. Errors are then only logged. An empty or null id list fails at
        // once, before any connection to the store is opened.
        if (act == null || productIds == null || productIds.size() <= 0) {
            notifyError(cb, new ErrorInfo(0, "parameter error"));
            return;
        }
        // A new client is made for each query. Both the success path and the error path terminate
        // it before they report.
        final PurchaseClient client = new PurchaseClient(act, GameConfig.getOneStoreLicenseKey());
        client.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                // type must not be null. It is read only here, after the connection is made, so a
                // null type throws inside the connection callback rather than in query.
                client.queryProductsAsync(OneStoreApi.IAP_API_VERSION, productIds, type.getType(),
                        new PurchaseClient.QueryProductsListener() {
                            @Override
                            public void onSuccess(List<ProductDetail> productDetails) {
                                // The client is terminated before the empty check so that the
                                // early return leaves no open connection.
                                client.terminate();
                                if (productDetails == null || productDetails.size() <= 0) {
                                    notifyError(cb, new ErrorInfo(0, "productDetails is null"));
                                    return;
                                }
                                HashMap<String, String> map = new HashMap<>();
                                for (ProductDetail detail : productDetails) {
                                    // A product id that appears twice keeps the text of the last
                                    // detail with that id.
                                    map.put(detail.getProductId(), detail.toString());
                                }
                                if (cb != null) {
                                    cb.onSuccess(map);
                                }
                            }

                            @Override
                            public void onError(IapResult result) {
                                client.terminate();
                                notifyError(cb, new ErrorInfo(result == null ? 0 : result.getCode(),
                                        result == null ? "query products fail" : result.getDescription()));
                            }

                            @Override
                            public void onErrorRemoteException() {
                                // These three exception callbacks have no IapResult. onError(null)
                                // therefore reports code 0 with "query products fail".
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

            @Override
            public void onDisconnected() {
                // A disconnect is only logged. This path never calls cb.
                BlackLog.showLogD(TAG, "Service disconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                notifyError(cb, new ErrorInfo(0, "connection fail"));
            }
        });
    }

    private void notifyError(ISDK.Callback<?> cb, ErrorInfo error) {
        BlackLog.showLogE(TAG, "onError() " + error);
        if (cb != null) {
            cb.onError(error);
        }
    }
}
