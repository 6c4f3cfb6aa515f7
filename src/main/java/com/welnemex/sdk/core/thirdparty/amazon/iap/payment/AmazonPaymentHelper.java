package com.welnemex.sdk.core.thirdparty.amazon.iap.payment;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Amazon in-app purchases. The purchase answer goes to the callback of the last payment started
 * (see AmazonApi.pay); it is not sent to the SDK server.
 */
public class AmazonPaymentHelper {
    private static final String TAG = "AmazonPaymentHelper";

    private static AmazonPaymentHelper instance = null;

    /**
     * Only the last payment started is held. Each startPayment overwrites both fields, so any
     * answer goes to the newest callback with the newest order id.
     */
    private String sdkOrder = null;
    private ISDK.Callback<String> callback = null;

    private final PurchasingListener purchasingListener = new PurchasingListener() {
        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            BlackLog.showLogD(TAG, "onPurchaseResponse -> requestId:" + response.getRequestId()
                    + " sku:" + response.getSku() + " status:" + response.getRequestStatus());
            // An answer that arrives before any payment was started is only logged.
            if (callback == null) {
                return;
            }
            // FAILED is reported to the game as a cancel. Every other status that is not
            // SUCCESSFUL becomes PAY_RESULT_INVALID, with the status name as its message.
            if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                // Success answers with the SDK order id, not with Amazon's receipt.
                callback.onSuccess(sdkOrder);
            } else if (response.getRequestStatus() == PurchaseResponse.RequestStatus.FAILED) {
                callback.onCancel();
            } else {
                callback.onError(new ErrorInfo(ErrorCodes.PAY_RESULT_INVALID.getState(), String.valueOf(response.getRequestStatus())));
            }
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
        // The application context keeps the listener from holding an activity. This must run
        // before startPayment, or purchase answers have no listener to reach.
        PurchasingService.registerListener(context.getApplicationContext(), purchasingListener);
    }

    public void startPayment(String sdkOrder, String sku, ISDK.Callback<String> callback) {
        this.sdkOrder = sdkOrder;
        this.callback = callback;
        // The request id is only logged and is never matched against the answer.
        RequestId requestId = PurchasingService.purchase(sku);
        BlackLog.showLogD(TAG, "startPayment -> sku:" + sku + " requestId:" + requestId);
    }
}
