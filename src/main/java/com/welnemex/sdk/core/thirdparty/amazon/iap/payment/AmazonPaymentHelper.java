package com.welnemex.sdk.core.thirdparty.amazon.iap.payment;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.ixbevia.tools.log.BlackLog;

/**
 * Amazon in-app purchases. The purchase answer is only logged: it is not sent to the SDK server
 * and does not reach the game (see AmazonApi.pay).
 */
public class AmazonPaymentHelper {
    private static final String TAG = "AmazonPaymentHelper";

    private static AmazonPaymentHelper instance = null;

    private final PurchasingListener purchasingListener = new PurchasingListener() {
        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            BlackLog.showLogD(TAG, "onPurchaseResponse -> requestId:" + response.getRequestId()
                    + " sku:" + response.getSku() + " status:" + response.getRequestStatus());
        }
    };

    private AmazonPaymentHelper() {
    }

    public static AmazonPaymentHelper getInstance() {
        if (instance == null) {
            synchronized (AmazonPaymentHelper.class) {
                if (instance == null) {
                    instance = new AmazonPaymentHelper();
                }
            }
        }
        return instance;
    }

    public void initPayment(Context context) {
        PurchasingService.registerListener(context.getApplicationContext(), purchasingListener);
    }

    public void startPayment(String sku) {
        RequestId requestId = PurchasingService.purchase(sku);
        BlackLog.showLogD(TAG, "startPayment -> sku:" + sku + " requestId:" + requestId);
    }
}
