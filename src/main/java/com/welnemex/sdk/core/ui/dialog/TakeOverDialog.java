/*
 * Hosts one take-over dialog per activity, kept in DialogControl, into which layouts and import
 * tasks are attached in turn. setConnectionState stores a connection state and a result callback,
 * then attaches a TakeOverLayout that is built once. startConnect, startImport and handleAction
 * each attach a newly built step. createCallback wraps the stored callback so that a success also
 * dismisses a showing dialog. onHide and onReShow share the autoShow flag so that a re-show
 * restores only what a hide took away.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.loginfo.ImportTask;
import com.welnemex.sdk.core.view.layout.TakeOverActionLayout;
import com.welnemex.sdk.core.view.layout.TakeOverLayout;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class TakeOverDialog extends BaseDialog {
    private boolean autoShow = true;

    private TakeOverDialog(Activity activity) {
        super(activity);

        self = this;

        // A tap outside closes this dialog, unlike the exit dialog.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initViews() {
        startHandshake();
    }

    @Override
    public void onHide() {
        super.onHide();

        // Remembers whether the dialog was showing when hidden, so onReShow shows again only what
        // this hid.
        if (isShowing()) {
            autoShow = false;

            hide();
        } else {
            autoShow = true;
        }
    }

    @Override
    public void onReShow() {
        super.onReShow();

        // autoShow false means onHide hid a visible dialog; it is set back to true after showing.
        if (!autoShow) {
            show();

            autoShow = true;
        }
    }

    private ISDK.Callback<String> callback;

    public TakeOverClient.TakeOverConnectionState connectionState;

    private TakeOverLayout connectHandler;

    public void startHandshake() {
        if (connectHandler == null) {
            connectHandler = new TakeOverLayout(this, activity);
        }

        // Attaches on every call, so each setConnectionState re-attaches the same TakeOverLayout.
        connectHandler.attach(TakeOverDialog.this);
    }

    public TakeOverDialog setConnectionState(TakeOverClient.TakeOverConnectionState connectionState, ISDK.Callback<String> callback) {

        this.connectionState = connectionState;
        this.callback = callback;
        initViews();

        return this;
    }

    public void startConnect() {
        // Each call builds a fresh layout with the action "connect" and keeps no reference to it.
        TakeOverActionLayout connectLayout = new TakeOverActionLayout(this, activity, "connect");
        connectLayout.attach(TakeOverDialog.this);
    }

    public void startImport() {
        TakeOverActionLayout importLayout = new TakeOverActionLayout(this, activity, "import");
        importLayout.attach(TakeOverDialog.this);
    }

    public void handleAction(String action, String username, ISDK.Callback<String> loginCallback) {
        // A switch on a String throws NullPointerException when action is null.
        switch (action) {
            case "show":
                // "show" passes only the username, and "import" passes only the login callback.
                ImportTask showTask = new ImportTask(this, activity, username);
                showTask.attach(TakeOverDialog.this);
                break;
            case "import":
                ImportTask importTask = new ImportTask(this, activity, loginCallback);
                importTask.attach(TakeOverDialog.this);
                break;
            case "register":
                ImportTask registerTask = new ImportTask(this, activity);
                registerTask.attach(TakeOverDialog.this);
                break;
            // "register" and any unrecognised action build the same ImportTask with no extra
            // arguments.
            default:
                ImportTask defaultTask = new ImportTask(this, activity);
                defaultTask.attach(TakeOverDialog.this);
                break;
        }
    }

    public ISDK.Callback<String> createCallback() {
        // Each call returns a new wrapper that reads the callback field when it fires, so a later
        // setConnectionState redirects its results.
        return new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // Only a success closes the dialog; errors and cancels leave it open for another
                // try.
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Window window = getWindow();
        if (window != null) {
            // Acts only on the release of a touch, then hides the soft keyboard and the system
            // bars.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                SoftKeyboardUtils.hideFromDecorView(activity, window);
                DialogControl.getInstance().hideSystemUi(getWindow());
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }

    public static TakeOverDialog getInstance(Activity activity) {
        TakeOverDialog instance = DialogControl.getInstance().getTakeOverDialog(activity);
        if (instance == null) {
            instance = new TakeOverDialog(activity);
            DialogControl.getInstance().addTakeOverDialog(instance);
        }
        return instance;
    }
}
