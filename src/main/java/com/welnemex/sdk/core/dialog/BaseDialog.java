/*
 * Abstract base for full-screen translucent dialogs that subclasses fill in through initViews. The
 * hosting Activity is kept in the public activity field, and bindServiceTerm hands it to
 * FeedbackOpener. Each show() puts the window on screen and then asks DialogControl to hide the
 * system UI on it. The small text helpers find a TextView in the dialog's content and set its text
 * from a resource id or a plain string. onHide and onReShow only log the concrete subclass name,
 * and onTermToggled does nothing, so subclasses can override these hooks.
 */
package com.welnemex.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.ResIdUtils;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.FeedbackOpener;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Activity act) {
        // The platform theme gives a full-screen dialog with no title bar and a translucent
        // background.
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        activity = act;
    }

    public Activity activity;

    protected BaseDialog self = this;

    /**
     * Both names are resolved as resources of "com.welnemex.sdk"; an unknown id name gives an id
     * that findViewById cannot match, so text is null and setText throws.
     */
    public void setTextByResName(String idName, String stringName) {
        ResIdUtils resIdUtils = new ResIdUtils("com.welnemex.sdk");
        int resId = resIdUtils.getIdResIDByResName(idName);
        int stringResId = resIdUtils.getStringResIDByResName(stringName);
        TextView text = findViewById(resId);
        text.setText(stringResId);
    }

    protected abstract void initViews();

    public void onHide() {
        // Because getClass() is taken at run time, the log names the concrete subclass, not
        // BaseDialog; a subclass named LoginDialog logs "LoginDialog - onHide() isShowing = true".
        BlackLog.showLogD(self.getClass().getSimpleName() + " - onHide() isShowing = " + isShowing());
    }

    public void onReShow() {
        BlackLog.showLogD(self.getClass().getSimpleName() + " - onReShow()");
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so it acts on a window that is already on screen, and it
        // repeats on every show() call.
        DialogControl.getInstance().hideSystemUi(self.getWindow());
    }

    public void setTextResId(int textId, int stringId) {
        // findViewById returns null when the id is not in this dialog's content view, and setText
        // then throws NullPointerException.
        TextView textView = findViewById(textId);
        textView.setText(stringId);
    }

    public void setTextById(int textId, String str) {
        TextView textView = findViewById(textId);
        textView.setText(str);
    }

    /**
     * Opens the service terms and marks the term view as clicked whatever the result is.
     *
     * @param termTv view to update, may be null
     */
    public void bindServiceTerm(final ServiceTermView termTv) {
        FeedbackOpener.open(activity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String o) {
                if (termTv != null) {
                    termTv.setTermIvClicked();
                }
            }


            @Override
            public void onError(ErrorInfo errorInfo) {
                if (termTv != null) {
                    termTv.setTermIvClicked();
                }
            }

            @Override
            public void onCancel() {
                if (termTv != null) {
                    termTv.setTermIvClicked();
                }
            }
        });
    }

    /**
     * Empty by default; subclasses that react to the term toggle override it.
     */
    public void onTermToggled(boolean isTermAccepted) {
    }
}
