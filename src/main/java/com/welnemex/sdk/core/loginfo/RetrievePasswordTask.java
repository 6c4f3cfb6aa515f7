package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.AccountApi;
import com.welnemex.sdk.core.control.RequestDispatcher;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Forgotten password, step 1: the account's e-mail gets a verification code; the answer's
 * verify token leads to ThirdPartyTask (through AccountDialog.handleSecurityResult).
 */
public class RetrievePasswordTask extends BaseLayout {

    public enum RetrieveMode {
        RETRIEVEPWD
    }

    private final AccountDialog dialog;
    private final RetrieveMode mode;
    private final String email;
    private EditText emailEt;
    private View sendBt;
    private View backIv;

    public RetrievePasswordTask(AccountDialog dialog, Activity activity, RetrieveMode mode, String email, String token) {
        super(activity);
        this.dialog = dialog;
        this.mode = mode;
        this.email = email;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_retrievepwd);
        emailEt = dialog.findViewById(R.id.layout_retrievepwd_email_et);
        sendBt = dialog.findViewById(R.id.layout_retrievepwd_send_bt);
        backIv = dialog.findViewById(R.id.layout_retrievepwd_back_iv);
        // The field is prefilled with the e-mail given by the caller.
        emailEt.setText(email);
        sendBt.setOnClickListener(this);
        sendBt.setOnTouchListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == sendBt) {
            // Every callback path below dismisses this loading view.
            showLoading();
            AccountApi.BindMailRequest request = new AccountApi.BindMailRequest(context, emailEt.getText().toString().trim());
            RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String body) {
                    dismissLoading();
                    AccountApi.LoginResponse response = new AccountApi.LoginResponse(body);
                    // A body that reports failure shows its error, and the page stays so the
                    // address can be corrected.
                    if (response.isSuccess()) {
                        // The answer carries the verify token that step 2 (ThirdPartyTask) sends
                        // with the code.
                        dialog.handleSecurityResult(response);
                    } else {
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
        } else if (v == backIv) {
            // Both tokens are cleared so a later retry starts again from step 1.
            dialog.clearSessionToken();
            dialog.clearVerifyToken();
            dialog.startAccountTask();
        }
    }
}
