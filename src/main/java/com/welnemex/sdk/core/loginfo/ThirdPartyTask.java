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
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Forgotten password, step 2: the code from the e-mail is traded for a session token (2001),
 * which then sets the new password (2003).
 */
public class ThirdPartyTask extends BaseLayout {

    private final AccountDialog dialog;
    private EditText codeEt;
    private EditText passwordEt;
    private View okBt;
    private View backIv;

    public ThirdPartyTask(AccountDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_resetpwd);
        codeEt = dialog.findViewById(R.id.layout_resetpwd_code_et);
        passwordEt = dialog.findViewById(R.id.layout_resetpwd_password_et);
        okBt = dialog.findViewById(R.id.layout_resetpwd_ok_bt);
        backIv = dialog.findViewById(R.id.layout_resetpwd_back_iv);
        okBt.setOnClickListener(this);
        okBt.setOnTouchListener(this);
        backIv.setOnClickListener(this);
    }

    /**
     * thenSetPassword chains the password request after the code request. That second send passes
     * false, so the chain stops after two requests.
     */
    private void send(BaseEntity.Request request, final boolean thenSetPassword) {
        showLoading();
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                dismissLoading();
                AccountApi.LoginResponse response = new AccountApi.LoginResponse(body);
                if (!response.isSuccess()) {
                    toastError(response.getError());
                    return;
                }
                // This must run before the password request is built, since that request reads
                // dialog.getSessionToken().
                dialog.handleSecurityResult(response);
                if (thenSetPassword) {
                    // The password is read when the first answer arrives, not when OK was pressed.
                    send(new AccountApi.PasswordLoginRequest(context, passwordEt.getText().toString(),
                            dialog.getSessionToken()), false);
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
    }

    @Override
    public void onClick(View v) {
        if (v == okBt) {
            // The code is trimmed and sent with the verify token from step 1.
            send(new AccountApi.TokenLoginRequest(context, codeEt.getText().toString().trim(),
                    dialog.getVerifyToken()), true);
        } else if (v == backIv) {
            // As in step 1, both tokens are cleared before returning to the account page.
            dialog.clearSessionToken();
            dialog.clearVerifyToken();
            dialog.startAccountTask();
        }
    }
}
