/*
 * Fetches product details from the billing client for a list of product IDs and keeps them in two
 * per-instance caches: one for the "subs" type and one for every other type. Both public loaders
 * take the same path. Each looks every ID up in the matching cache and answers from it when all
 * are found. Otherwise it builds a fresh BillingClient, queries the IDs asynchronously, stores
 * each returned entry, checks the cache again and reports through the callback. One loader hands
 * back ProductDetails objects and the other their toString() forms; entries are only ever added,
 * so a later call on the same instance can be served without a connection.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClientStateListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.ProductDetails;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PurchasesUpdatedListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.core.thirdparty.google.iab.api.SkuDetailsParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.SkuDetailsResponseListener;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.HashMap;
import java.util.List;

public class SkuDetailHelper {

    private final String logTag = "SkuDetailHelper";
    
    /**
     * Cache for every type other than "subs", keyed by the value of getSku() on each returned
     * entry. It is filled only after a query answers with code 0 and a non-empty list.
     */
    private HashMap<String, ProductDetails> inappSkuDetails;
    
    /**
     * Cache for the "subs" type, filled the same way. Which map a call uses depends only on
     * whether the type argument equals "subs", so a null or empty type reads and fills the other
     * map.
     */
    private HashMap<String, ProductDetails> subsSkuDetails;

    public SkuDetailHelper() {
        inappSkuDetails = new HashMap<>();
        subsSkuDetails = new HashMap<>();
    }

    /**
     * Resolves every ID in skusList to the toString() form of its ProductDetails, from cache when
     * possible and otherwise through one query. On each path that completes, the callback gets one
     * onSuccess or one onError.
     */
    public void loadSkuDetailStrings(final Context context, final List<String> skusList,final String skuType , final ISDK.Callback<HashMap<String, String >> callback) {
        // A null context, a null list or an empty list fails at once with state 0, before any
        // cache or connection is touched.
        if (context == null || skusList == null || skusList.size() <= 0) {
            notifyError(new ErrorInfo(0, "parameter error"), callback);
            return;
        }
        //判断缓存中是否存在相应商品的信息
        HashMap<String, String> map = new HashMap<>();
        // The scan stops at the first missing ID, so map ends up smaller than skusList whenever
        // any ID is uncached. For example, [a, b, c] with only a and c cached yields map {a}, size
        // 1 against 3, which forces a fetch.
        if ("subs".equals(skuType)){
            for (String skuId : skusList) {
                ProductDetails skuDetails = subsSkuDetails.get(skuId);
                if (skuDetails == null) {
                    break;
                }else {
                    map.put(skuId, skuDetails.toString());
                }
            }
        }else {
            for (String skuId : skusList) {
                ProductDetails skuDetails = inappSkuDetails.get(skuId);
                if (skuDetails == null) {
                    break;
                }else {
                    map.put(skuId, skuDetails.toString());
                }
            }
        }
        //商品ID数目，和缓存中的详情匹配，直接返回缓存
        if (skusList.size() == map.size()) {
            // Duplicate IDs keep the sizes from matching. For [a, a] fully cached, the map has
            // size 1 against a list of size 2, so the call goes on to fetch.
            notifySuccessJson(map, callback);
            return;
        }
        //商品ID数目，和缓存中的详情不匹配，继续拉取
        final BillingClient billingClient = createBillingClient(context);
        // The result is delivered from inside these listener callbacks, not from this method,
        // which returns right after starting the connection. A new client is built for every
        // fetch.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Only setup code 0 leads to a query; any other code ends the call with a
                // "connection fail" error.
                if (billingResponseCode == 0) {
                    BlackLog.showLogD(logTag, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    // The query covers the whole list, including IDs already cached. An empty or
                    // null skuType is sent as "inapp", matching the cache branch chosen above.
                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
                            .setSkusList(skusList)
                            .setType(TextUtils.isEmpty(skuType) ? "inapp" : skuType);
                    //开始拉取商品详情
                    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<ProductDetails> skuDetailsList) {
                            // A non-zero query code skips caching entirely and reports "load
                            // response fail".
                            if (responseCode == 0) {
                                BlackLog.showLogI(logTag,"SkuInappDetailsList -> load response success");
                                //商品详情为空时回调错误
                                if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                                    BlackLog.showLogE(logTag,"SkuInappDetailsList -> skuDetailsList is null");
                                    notifyError(new ErrorInfo(0, "skuDetailsList is null"), callback);
                                    return;
                                } else if (skuDetailsList.size() <= 0) {
                                    BlackLog.showLogE(logTag,"SkuInappDetailsList -> skuDetailsList.size <= 0");
                                    notifyError(new ErrorInfo(0, "skuDetailsList fail"), callback);
                                    return;
                                } else {
                                    BlackLog.showLogI(logTag, "skuDetailsList -> size: " + skuDetailsList.size());
                                    //拉取商品信息成功，缓存至全局变量
                                    if ("subs".equals(skuType)){
                                        // Each returned entry overwrites any cached one with the
                                        // same getSku(), so a fetch refreshes the details held for
                                        // those IDs.
                                        for (ProductDetails details : skuDetailsList) {
                                            subsSkuDetails.put(details.getSku(), details);
                                        }
                                    }else {
                                        for (ProductDetails details : skuDetailsList) {
                                            inappSkuDetails.put(details.getSku(), details);
                                        }
                                    }
                                    //再次判断缓存中是否存在相应商品的信息，并回调
                                    HashMap<String, String> map = new HashMap<>();
                                        // The check rebuilds the result from the cache, not from
                                        // skuDetailsList, so IDs cached by earlier calls also
                                        // count. It again stops at the first missing ID.
                                        if ("subs".equals(skuType)){
                                            for (String skuId : skusList) {
                                                ProductDetails skuDetails = subsSkuDetails.get(skuId);
                                                if (skuDetails != null) {
                                                    map.put(skuId, skuDetails.toString());
                                                } else {
                                                    break;
                                                }
                                            }
                                        }else {
                                            for (String skuId : skusList) {
                                                ProductDetails skuDetails = inappSkuDetails.get(skuId);
                                                if (skuDetails != null) {
                                                    map.put(skuId, skuDetails.toString());
                                                } else {
                                                    break;
                                                }
                                            }
                                        }
                                    // A product the service did not return leaves the map short.
                                    // For example, 3 requested and 2 returned gives 2 != 3 and an
                                    // error, while the 2 returned stay cached for later calls.
                                    if (skusList.size() == map.size()) {
                                        notifySuccessJson(map, callback);
                                    } else {
                                        BlackLog.showLogE(logTag,"SkuInappDetailsList -> skusList.size = " + skusList.size() + " map.size = " + map.size());
                                        notifyError(new ErrorInfo(0, "skusList.size != map.size"), callback);
                                    }
                                }
                            } else {
                                BlackLog.showLogE(logTag,"SkuInappDetailsList -> load response fail!");
                                notifyError(new ErrorInfo(0, "load response fail"), callback);
                            }
                            //结束连接
                            billingClient.endConnection();
                        }
                    });
                    //连接失败时回调错误
                } else {
                    BlackLog.showLogE(logTag, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    notifyError(new ErrorInfo(0, "connection fail"), callback);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged: the callback is not invoked here and no reconnect is attempted.
                BlackLog.showLogD(logTag,"startConnection -> onBillingServiceDisconnected ");
            }
        });

    }

    /**
     * Builds a client used here only for detail queries. Its purchase listener only logs the
     * response code, because no purchase flow is launched from this class.
     */
    private BillingClient createBillingClient(Context context) {

        return BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                BlackLog.showLogE(logTag, "loadSkuDetailsAsync -> onPurchasesUpdated ResponseCode: " + responseCode);

            }
        }).build();
    }

    /**
     * Follows the same lookup, fetch and cache path as loadSkuDetailStrings, but delivers the
     * ProductDetails objects themselves keyed by requested ID. With one ID, a success means the
     * map holds that ID.
     */
    public void loadSkuDetails(final Context context, final List<String> skusList, final String skusType, final ISDK.Callback<HashMap<String, ProductDetails >> callback) {
        if (context == null || skusList == null || skusList.size() <= 0) {
            notifyError(new ErrorInfo(0, "parameter error"), callback);
            return;
        }
        //判断缓存中是否存在相应商品的信息
        HashMap<String, ProductDetails> map = new HashMap<>();
        // Same early-stopping scan as the string loader. The map holds the cached instances
        // themselves, so callers share objects with the cache.
        if ("subs".equals(skusType)){
            for (String skuId : skusList) {
                ProductDetails skuDetails = subsSkuDetails.get(skuId);
                if (skuDetails == null) {
                    break;
                }else {
                    map.put(skuId, skuDetails);
                }
            }
        }else {
            for (String skuId : skusList) {
                ProductDetails skuDetails = inappSkuDetails.get(skuId);
                if (skuDetails == null) {
                    break;
                }else {
                    map.put(skuId, skuDetails);
                }
            }
        }
        //商品ID数目，和缓存中的详情匹配，直接返回缓存
        if (skusList.size() == map.size()) {
            // Served from cache with no connection, in which case the callback runs on the calling
            // thread. Fetched results are instead delivered from inside the billing listeners.
            notifySuccess(map, callback);
            return;
        }
        //商品ID数目，和缓存中的详情不匹配，继续拉取
        final BillingClient billingClient = createBillingClient(context);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == 0) {
                    BlackLog.showLogD(logTag, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
                            .setSkusList(skusList)
                            .setType(TextUtils.isEmpty(skusType) ? "inapp" : skusType);
                    //开始拉取商品详情
                    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<ProductDetails> skuDetailsList) {

                            if (responseCode == 0) {
                                BlackLog.showLogI(logTag,"SkuInappDetailsList -> load response success");
                                //商品详情为空时回调错误
                                if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                                    BlackLog.showLogE(logTag,"SkuInappDetailsList -> skuDetailsList is null");
                                    notifyError(new ErrorInfo(0, "skuDetailsList is null"), callback);
                                    return;
                                } else if (skuDetailsList.size() <= 0) {
                                    BlackLog.showLogE(logTag,"SkuInappDetailsList -> skuDetailsList.size <= 0");
                                    notifyError(new ErrorInfo(0, "skuDetailsList fail"), callback);
                                    return;
                                } else {
                                    BlackLog.showLogI(logTag, "skuDetailsList -> size: " + skuDetailsList.size());
                                    //拉取商品信息成功，缓存至全局变量
                                    if ("subs".equals(skusType)){
                                        for (ProductDetails details : skuDetailsList) {
                                            subsSkuDetails.put(details.getSku(), details);
                                        }
                                    }else {
                                        for (ProductDetails details : skuDetailsList) {
                                            inappSkuDetails.put(details.getSku(), details);
                                        }
                                    }
                                    //再次判断缓存中是否存在相应商品的信息，并回调
                                    HashMap<String, ProductDetails> map = new HashMap<>();
                                    // This inner map shadows the outer one, so the scan done
                                    // before the fetch plays no part in the result.
                                    if ("subs".equals(skusType)){
                                        for (String skuId : skusList) {
                                            ProductDetails skuDetails = subsSkuDetails.get(skuId);
                                            if (skuDetails != null) {
                                                map.put(skuId, skuDetails);
                                            } else {
                                                break;
                                            }
                                        }

                                    }else {
                                        for (String skuId : skusList) {
                                            ProductDetails skuDetails = inappSkuDetails.get(skuId);
                                            if (skuDetails != null) {
                                                map.put(skuId, skuDetails);
                                            } else {
                                                break;
                                            }
                                        }
                                    }

                                    // Success requires every requested ID to be cached after the
                                    // fetch. For [a, b] with only a returned and b not cached
                                    // earlier, the scan stops at b, map size 1 != 2, and the call
                                    // fails even though a was stored.
                                    if (skusList.size() == map.size()) {
                                        notifySuccess(map, callback);
                                    } else {
                                        BlackLog.showLogE(logTag,"SkuInappDetailsList -> skusList.size = " + skusList.size() + " map.size = " + map.size());
                                        notifyError(new ErrorInfo(0, "skusList.size != map.size"), callback);
                                    }
                                }
                            } else {
                                BlackLog.showLogE(logTag,"SkuInappDetailsList -> load response fail!");
                                notifyError(new ErrorInfo(0, "load response fail"), callback);
                            }
                            //结束连接
                            billingClient.endConnection();
                        }
                    });
                //连接失败时回调错误
                } else {
                    BlackLog.showLogE(logTag,"startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    notifyError(new ErrorInfo(0, "connection fail"), callback);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                BlackLog.showLogD(logTag,"startConnection -> onBillingServiceDisconnected ");
            }
        });
    }

    //*****************************************常用方法********************************************//

    private void notifySuccess(HashMap<String, ProductDetails> map, ISDK.Callback<HashMap<String, ProductDetails>> callback) {
        // Logs only the entry count, then passes the map through unchanged. With a null callback
        // the result is dropped.
        BlackLog.showLogD(logTag, "onSuccess() Map:" + (map != null ? ("" + map.size()) : "null"));
        if (callback != null) {
            callback.onSuccess(map);
        }
    }

    private void notifySuccessJson(HashMap<String, String> map, ISDK.Callback<HashMap<String, String>> callback) {
        // Same hand-off as notifySuccess, for the string-valued result.
        BlackLog.showLogD(logTag, "onSuccess() Map:" + (map != null ? ("" + map.size()) : "null"));
        if (callback != null) {
            callback.onSuccess(map);
        }
    }

    private void notifyError(ErrorInfo errorInfo, ISDK.Callback<?> callback) {
        // Every error raised in this class carries state 0, so callers can tell the cases apart
        // only by the message text.
        BlackLog.showLogE(logTag, "onError() State:" + errorInfo.getState() + " Msg:" + errorInfo.getMsg());
        if (callback != null && errorInfo != null) {
            callback.onError(errorInfo);
        }
    }

    private void notifyCancel(ISDK.Callback<?> callback) {
        // Logs the current thread ID so the log shows where the cancel was delivered, then
        // forwards onCancel when a callback is set.
        BlackLog.showLogW(logTag, "onCancel() called in thread " + Thread.currentThread().getId());
        if (callback != null) {
            callback.onCancel();
        }
    }

}
