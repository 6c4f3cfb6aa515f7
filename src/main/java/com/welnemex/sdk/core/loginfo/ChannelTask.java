package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.FeedbackApi;
import com.welnemex.sdk.core.control.RequestDispatcher;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/** The feedback form (e-mail and problem), sent to the server; the host dialog learns the end. */
public class ChannelTask extends BaseLayout {

    private final BaseDialog dialog;
    private EditText emailEt;
    private EditText contentEt;
    private View submitBt;
    private View closeIv;

    public ChannelTask(BaseDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_feedback);
        emailEt = dialog.findViewById(R.id.layout_feedback_email_et);
        contentEt = dialog.findViewById(R.id.layout_feedback_content_et);
        submitBt = dialog.findViewById(R.id.layout_feedback_submit_bt);
        closeIv = dialog.findViewById(R.id.layout_feedback_close_iv);
        submitBt.setOnClickListener(this);
        submitBt.setOnTouchListener(this);
        // Close gets no press feedback.
        closeIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitBt) {
            // Shown before the request is sent; every callback below dismisses it. Back also
            // closes it, but this page has no cancelTasks, so the request keeps running and its
            // callback still comes.
            showLoading();
            // The e-mail is trimmed and the problem text is not.
            FeedbackApi.FeedbackRequest request = new FeedbackApi.FeedbackRequest(context,
                    emailEt.getText().toString().trim(), contentEt.getText().toString());
            RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String body) {
                    dismissLoading();
                    FeedbackApi.FeedbackResponse response = new FeedbackApi.FeedbackResponse(body);
                    if (response.isSuccess()) {
                        CustomLog.Toast(context, R.string.vsdk_feedback_sent);
                        // The host dialog gets true only on a server success and false on close.
                        dialog.onTermToggled(true);
                    } else {
                        // The server answered but refused; its own error is shown.
                        toastError(response.getError());
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    dismissLoading();
                    toastError(errorInfo);
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }
            });
        } else if (v == closeIv) {
            dialog.onTermToggled(false);
        }
    }
}
