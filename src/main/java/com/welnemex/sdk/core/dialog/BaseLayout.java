package com.welnemex.sdk.core.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * One page of a BaseDialog. The page sets the dialog's content view and finds its views itself
 * in initView(); attach runs initPresenter() and initView() at once, so the views exist when
 * attach returns.
 */
public abstract class BaseLayout implements View.OnClickListener, View.OnTouchListener, PresentView {

    protected Activity activity;
    protected Context context;

    private ProgressDialog loadingDialog;

    public BaseLayout(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void attach(BaseDialog dialog) {
        // The presenter is made and attached before initView wires the click handlers that call
        // it. The dialog argument is not used here; pages keep their own.
        initPresenter();
        initView();
    }

    protected abstract void initView();

    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void cancelTasks() {
    }

    protected void onHide() {
    }

    protected void onPreShow() {
    }

    protected void onDismiss() {
    }

    protected void refreshCurrent() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    public void showLoading() {
        // A dialog cannot be shown on a finishing activity, so the call then does nothing.
        if (activity == null || activity.isFinishing()) return;
        // Created once and reused. Back cancels it and, through the listener, the page's running
        // tasks. Touching outside does nothing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelTasks();
                }
            });
        }
        // Calls are not counted: repeated calls while it shows do nothing, and one dismissLoading
        // closes it however many showLoading calls came before.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {
    }

    @Override
    public void onPresentError(int code, ErrorInfo errorInfo) {
    }

    /** -1001 (no answer) shows the network toast, -1002 (cancelled) nothing, others their message. */
    protected void toastError(ErrorInfo info) {
        if (info == null || -1002 == info.getState()) return;
        if (-1001 == info.getState()) {
            CustomLog.Toast(context, R.string.vsdk_network_error);
        } else {
            CustomLog.Toast(context, info.getMsg());
        }
    }

    /**
     * Press feedback: the view is dimmed while pressed. Returns false so onClick still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores the alpha too, so a gesture taken away from the view does not
                // leave it dimmed.
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
