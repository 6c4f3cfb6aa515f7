package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;

/**
 * Stand-in for Amazon IAP (Appstore SDK PurchasingService). No Appstore behind it: every purchase
 * answers FAILED (the user cancelled or nothing was bought), on the main thread.
 */
public final class PurchasingService {
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId purchase(final String sku) {
        final RequestId requestId = new RequestId();
        final PurchasingListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onPurchaseResponse(new PurchaseResponse(requestId, sku, PurchaseResponse.RequestStatus.FAILED));
                }
            }
        });
        return requestId;
    }
}
