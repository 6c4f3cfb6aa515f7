package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.takeover.TakeOverClientImpl;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.TakeOverDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The account center: the takeover dialog, the takeover client for the game's own screens, the
 * takeover code pages and removing the saved user.
 */
public class UserCenter {

    public static void popUp(final Activity activity, final ISDK.Callback<String> callback) {
        // Only when the state is known is the dialog shown, and the callback goes to the dialog.
        // Errors and cancel go straight to the callback.
        TakeOverClientImpl.getInstance(activity).getConnectionState(new ISDK.Callback<TakeOverClient.TakeOverConnectionState>() {
            @Override
            public void onSuccess(TakeOverClient.TakeOverConnectionState state) {
                TakeOverDialog.getInstance(activity).setConnectionState(state, callback).show();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A null callback is allowed; the outcome is then dropped.
                if (callback != null) callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }

    public static TakeOverClient getTakeOverClient(Activity activity) {
        return TakeOverClientImpl.getInstance(activity);
    }

    /** action: "import" (the callback gets the login token), "show" or "register". */
    public static void importTakeOver(Activity activity, String action, ISDK.Callback<String> callback) {
        AccountDialog.getInstance(activity).openAction(action, "", callback).show();
    }

    public static void removeUserInfo(Activity activity, String provider, ISDK.Callback<String> callback) {
        // With a null provider no third-party logout happens, but the saved account is still
        // cleared.
        if (provider != null) {
            LoginControl.logoutByLoginType(activity, provider);
        }
        AccountUtils.clear(activity);
        if (callback != null) {
            // Success is reported whatever the logout did.
            callback.onSuccess("removeUserinfo");
        }
    }
}
