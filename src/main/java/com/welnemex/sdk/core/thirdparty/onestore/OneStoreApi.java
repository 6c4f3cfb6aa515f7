package com.welnemex.sdk.core.thirdparty.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixbevia.tools.log.BlackLog;
import com.onestore.extern.iap.IInAppPurchaseService;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.PurchaseClient;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.dialog.BaseSdkApi;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.thirdparty.onestore.iap.InAppBuyer;
import com.welnemex.sdk.core.thirdparty.onestore.iap.InAppProductQuery;
import com.welnemex.sdk.core.thirdparty.onestore.iap.OrderReissueHandler;
import com.welnemex.sdk.core.thirdparty.onestore.iap.RefillOrderHelper;
import com.welnemex.sdk.frame.ISDK;

import java.util.ArrayList;
import java.util.HashMap;

public class OneStoreApi extends BaseSdkApi {

    public static final String TAG = OneStoreApi.class.getSimpleName();

    /** The initilized instance */
    private static OneStoreApi instance = null;

    /** Input param for purchase client */
    public static final int IAP_API_VERSION = 5;

    /** The request code for the feature login-flow intent */
    public static final int REQUEST_CODE_LOGIN_FLOW = 70010;

    /** The request code for in-app purchase */
    public static final int REQUEST_CODE_IN_APP_PURCHASE = 70012;

    /** The current in-app purchase flow */
    private InAppBuyer buyer = null;

    private OneStoreApi() { }

    /**
     * make the  class instance singleton.
     * @return
     */
    public static OneStoreApi getInstance() {
        if (instance == null) {
            synchronized (OneStoreApi.class) {
                if (instance == null) {
                    instance = new OneStoreApi();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        super.init();
        // Only continues when the caller two frames up passes the check and the OneStore IAP
        // classes can be loaded; otherwise the SDK setup from super.init() stays but no reissue
        // work starts.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // Pending purchases are resubmitted only with a context and with SdkConfig.isOneStore set;
        // both calls start asynchronous work and return at once.
        if (context != null && SdkConfig.isOneStore) {
            RefillOrderHelper.getInstance().resubmitOrder(context);
            OrderReissueHandler.reissueOrders(context);
        }
    }

    @Override
    public boolean isClassRun(StackTraceElement ste, Class... referClasses) {
        // NoClassDefFoundError is caught because the OneStore library may be absent at runtime; in
        // that case this returns false instead of crashing.
        try {
            return super.isClassRun(ste, PurchaseClient.class, IInAppPurchaseService.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results are routed only to the most recent buyer; a result arriving before any purchase
        // starts is dropped.
        if (this.buyer != null) {
            buyer.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * query the given in-app products from onestore
     * @param act
     * @param productIds
     */
    public void queryInAppProducts(final Activity act, final ArrayList<String> productIds, final ISDK.Callback<HashMap<String, String>> cb) {
        new InAppProductQuery().query(act, productIds, IapEnum.ProductType.IN_APP, cb);
    }

    /**
     * start to buy one item inApp
     * @param act
     * @param paydata
     * @param cb
     */
    public void startInAppBuy(final Activity act, final IabPayData paydata, final ISDK.Callback<String> cb) {
        // Each purchase replaces the previous buyer, so only the latest flow receives
        // onActivityResult.
        this.buyer = new InAppBuyer();
        buyer.buy(act, paydata, cb);
    }

}
