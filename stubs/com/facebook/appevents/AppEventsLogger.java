/*
 * Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK): keeps the purchases it
 * is given (amount, currency and parameters in one Bundle each) so that a test can read them.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<Bundle> PURCHASES = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle event = parameters != null ? new Bundle(parameters) : new Bundle();
        // Stored as text here; the SDK sends the amount as a double.
        event.putString("_valueToSum", purchaseAmount.toPlainString());
        event.putString("fb_currency", currency.getCurrencyCode());
        synchronized (PURCHASES) {
            PURCHASES.add(event);
        }
    }

    /** The purchases logged so far, oldest first. */
    public static List<Bundle> getLoggedPurchases() {
        synchronized (PURCHASES) {
            return new ArrayList<>(PURCHASES);
        }
    }
}
