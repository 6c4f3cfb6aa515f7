package com.welnemex.sdk.core.thirdparty.google;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.dialog.BaseSdkApi;
import com.welnemex.sdk.core.thirdparty.google.billing.IabHelper;
import com.welnemex.sdk.core.thirdparty.google.billing.IabOrdersHandler;
import com.welnemex.sdk.core.thirdparty.google.billing.IabRefillOrderHelper;
import com.welnemex.sdk.core.thirdparty.google.billing.SkuDetailHelper;
import com.welnemex.sdk.core.thirdparty.google.billing.SubsHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Google sign-in and Google Play billing for the SDK.
 */
public class GoogleApi extends BaseSdkApi {
    private static final String TAG = "GoogleApi";

    private static GoogleApi instance = null;

    /** One helper for the life of the process, so its product details cache lives on. */
    private final SkuDetailHelper skuDetailHelper = new SkuDetailHelper();

    private GoogleApi() {
        super();
    }

    public static GoogleApi getInstance() {
        if (instance == null) {
            synchronized (GoogleApi.class) {
                if (instance == null) {
                    instance = new GoogleApi();
                }
            }
        }
        return instance;
    }

    /**
     * At launch, purchases that were paid but not yet delivered are sent to the server again:
     * the store's unconsumed ones and those kept in the pay result database.
     */
    public void init(Application app) {
        super.init();
        // ONE store builds skip the Google Play resubmission entirely, and so does a null
        // application.
        if (app != null && !SdkConfig.isOneStore) {
            IabRefillOrderHelper.getInstance().resubmitOrders(app);
            IabOrdersHandler.resumeOrders(app);
        }
    }

    /**
     * The classes passed in are ignored, and only the Google sign-in classes are checked. A
     * missing Play services library gives false instead of a crash.
     */
    @Override
    public boolean isClassRun(StackTraceElement ste, Class... referClasses) {
        try {
            return super.isClassRun(ste, GoogleSignIn.class, GoogleSignInAccount.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    // region sign-in

    public void startLogin(Activity activity, final ISDK.Callback<GoogleSignInAccount> callback) {
        GoogleSignIn.signIn(activity, GameConfig.getGoogleClientId(), new GoogleSignIn.SignInListener() {
            @Override
            public void onSignInResult(GoogleSignInAccount account) {
                if (callback == null) {
                    return;
                }
                // A null account from the sign-in client is treated as a cancel.
                if (account == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(account);
                }
            }
        });
    }

    /**
     * Uses the account signed in last; without one the user is asked to sign in.
     */
    public void quickLogin(Activity activity, ISDK.Callback<GoogleSignInAccount> callback) {
        // A stored account is used only when there is a callback to receive it. Otherwise the
        // interactive sign-in starts.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null && callback != null) {
            callback.onSuccess(account);
        } else {
            startLogin(activity, callback);
        }
    }

    public void logOut(Activity activity) {
        GoogleSignIn.signOut(activity);
    }

    /**
     * The sign-in client answers its listener directly, so no result is read from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlackLog.showLogD(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    // endregion

    // region billing

    public void startInAppBuy(Activity activity, IabPayData iabPayData, ISDK.Callback<String> callback) {
        // A new helper is made for each purchase, so no state carries over between purchases.
        new IabHelper().buy(activity, iabPayData, callback);
    }

    public void startSubsBuy(Activity activity, IabPayData iabPayData, ISDK.Callback<String> callback) {
        new SubsHelper().buy(activity, iabPayData, callback);
    }

    public void startSubChangeOrder(Activity activity, IabPayData iabPayData, String oldProductId, ISDK.Callback<String> callback) {
        new SubsHelper().changeOrder(activity, iabPayData, oldProductId, callback);
    }

    public void startTipsSubPriceChange(Activity activity, IabPayData iabPayData, ISDK.Callback<String> callback) {
        new SubsHelper().changePrice(activity, iabPayData, callback);
    }

    public void getInappProducts(Activity activity, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> callback) {
        // "inapp" is Play billing's type for one-time products. getProducts passes any type
        // through, such as "subs".
        skuDetailHelper.loadSkuDetailStrings(activity, productIds, "inapp", callback);
    }

    public void getProducts(Activity activity, ArrayList<String> productIds, String productType, ISDK.Callback<HashMap<String, String>> callback) {
        skuDetailHelper.loadSkuDetailStrings(activity, productIds, productType, callback);
    }

    // endregion
}
