/*
 * Shows one exit-confirmation dialog per activity, looked up in and registered with DialogControl
 * by getInstance. setExitCallback stores an optional callback and attaches an ExitGameLayout,
 * which is created once and reused. Each of the three outcomes (cancel, confirm exit, return to
 * game) calls its own callback method and then dismisses.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.view.layout.ExitGameLayout;
import com.welnemex.sdk.frame.ISDK;

public class ExitGameDialog extends BaseDialog {
    private ISDK.ExitGameCallback exitCallback;

    private ExitGameDialog(Activity activity) {
        super(activity);
        self = this;
        // A tap outside does not close this dialog.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void onHide() {
        super.onHide();

        // A hide while still visible counts as a cancel, so the callback hears onCancel and the
        // dialog is dismissed.
        if (isShowing()) {
            cancelExit();
        }
    }

    @Override
    protected void initViews() {
        startHandler();
    }

    private ExitGameLayout handler;

    public void startHandler() {
        if (handler == null) {
            handler = new ExitGameLayout(this, activity);
        }
        // Attaches again on every setExitCallback, even when the layout already exists.
        handler.attachTo(this);
    }

    public void cancelExit() {
        if (exitCallback != null) {
            exitCallback.onCancel();
        }
        dismiss();
    }

    public void confirmExit() {
        if (exitCallback != null) {
            exitCallback.onExitGame();
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelExit();
    }

    public void returnToGame(boolean disableRideHint) {
        if (exitCallback != null) {
            exitCallback.onReturnGame(disableRideHint);
        }
        dismiss();
    }

    public static ExitGameDialog getInstance(Activity activity) {
        ExitGameDialog instance = DialogControl.getInstance().getExitGameDialog(activity);
        if (instance == null) {
            instance = new ExitGameDialog(activity);
            DialogControl.getInstance().addExitGameDialog(instance);
        }
        return instance;
    }

    public ExitGameDialog setExitCallback(ISDK.ExitGameCallback callback) {
        this.exitCallback = callback;
        initViews();
        return this;
    }
}
