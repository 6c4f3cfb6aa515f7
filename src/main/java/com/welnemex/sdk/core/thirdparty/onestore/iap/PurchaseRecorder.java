package com.welnemex.sdk.core.thirdparty.onestore.iap;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.onestore.iap.api.PurchaseData;
import com.welnemex.sdk.core.control.SdCardFileHelper;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;

/**
 * Keeps a ONE store purchase until the server has it: in the order file on the SD card and in the
 * pay result database, keyed by the SDK order id (the purchase's developer payload).
 */
public class PurchaseRecorder {
    private static final String TAG = OneStoreApi.TAG + "_PurchaseRecorder";

    /**
     * Returns the stored pay result, or null when the purchase has no order id or is already
     * stored.
     */
    public static PayResult recordPurchase(Context ctx, PurchaseData purchaseData, PayResultDatabase db, String platformOrderId) {
        if (purchaseData == null) {
            return null;
        }
        // The developer payload wins. platformOrderId is used only when the payload is empty.
        String orderId = purchaseData.getDeveloperPayload();
        if (TextUtils.isEmpty(orderId)) {
            orderId = platformOrderId;
        }
        if (TextUtils.isEmpty(orderId)) {
            BlackLog.showLogE(TAG, "recordPurchase -> no order id for " + purchaseData.getProductId());
            return null;
        }
        String orderDetail = "O-OrderId = " + purchaseData.getOrderId() + " O-ProductId = " + purchaseData.getProductId();
        // The SD card copy is written before the database check, so it is written again even for
        // an order that is already stored.
        SdCardFileHelper.saveIabOrder(ctx, orderId, orderDetail, "onestore");
        // db may be null. A new database is then opened for this call only.
        if (db == null) {
            db = new PayResultDatabase(ctx);
        }
        // The order id is the key, so a purchase delivered a second time adds no second row and
        // returns null.
        if (db.isOrderInDb(orderId)) {
            return null;
        }
        PayResult payResult = new PayResult(ctx, orderId, purchaseData.getPurchaseData(), purchaseData.getSignature(), "onestore");
        db.insertPayResult(payResult);
        BlackLog.showLogD(TAG, "recordPurchase -> " + orderDetail);
        return payResult;
    }
}
