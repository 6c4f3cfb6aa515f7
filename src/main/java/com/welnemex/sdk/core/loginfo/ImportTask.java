package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.takeover.TakeOverClientImpl;
import com.welnemex.sdk.core.ui.dialog.TakeOverDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The takeover code page. "register": a password gives the account its takeover id; "show": the
 * id is shown and can be copied; "import": an id and its password log that account in, and the
 * callback gets the login token.
 */
public class ImportTask extends BaseLayout {

    private final BaseDialog dialog;
    private String userName;
    private final ISDK.Callback<String> callback;
    /**
     * Only the callback constructor sets importMode; the other two open the register page, or the
     * show page when a userName is given.
     */
    private final boolean importMode;
    private TextView idTv;
    private EditText idEt;
    private EditText passwordEt;
    private View okBt, copyBt, backIv;

    public ImportTask(BaseDialog dialog, Activity activity) {
        this(dialog, activity, null, null, false);
    }

    public ImportTask(BaseDialog dialog, Activity activity, String userName) {
        this(dialog, activity, userName, null, false);
    }

    public ImportTask(BaseDialog dialog, Activity activity, ISDK.Callback<String> callback) {
        this(dialog, activity, null, callback, true);
    }

    private ImportTask(BaseDialog dialog, Activity activity, String userName, ISDK.Callback<String> callback, boolean importMode) {
        super(activity);
        this.dialog = dialog;
        this.userName = userName;
        this.callback = callback;
        this.importMode = importMode;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_import);
        idTv = dialog.findViewById(R.id.layout_import_id_tv);
        idEt = dialog.findViewById(R.id.layout_import_id_et);
        passwordEt = dialog.findViewById(R.id.layout_import_password_et);
        okBt = dialog.findViewById(R.id.layout_import_ok_bt);
        copyBt = dialog.findViewById(R.id.layout_import_copy_bt);
        backIv = dialog.findViewById(R.id.layout_import_back_iv);
        // BaseLayout (this) handles both click and touch for these three views.
        for (View v : new View[]{okBt, copyBt, backIv}) {
            v.setOnClickListener(this);
            v.setOnTouchListener(this);
        }
        ((TextView) dialog.findViewById(R.id.layout_import_title_tv)).setText(importMode
                ? R.string.vsdk_import_title_import : R.string.vsdk_import_title_code);
        // The id field exists only for import; in register and show mode the id is either unknown
        // or shown in idTv.
        idEt.setVisibility(importMode ? View.VISIBLE : View.GONE);
        showUserName();
    }

    private void showUserName() {
        // The show page appears only outside import mode once an id is known. It shows the id with
        // the copy button and hides the password and OK, so a password cannot be sent again.
        boolean shown = !importMode && userName != null;
        idTv.setText(shown ? userName : "");
        idTv.setVisibility(shown ? View.VISIBLE : View.GONE);
        copyBt.setVisibility(shown ? View.VISIBLE : View.GONE);
        passwordEt.setVisibility(shown ? View.GONE : View.VISIBLE);
        okBt.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == okBt) {
            String password = passwordEt.getText().toString();
            if (importMode) {
                TakeOverClientImpl.getInstance(activity).useAccountImport(idEt.getText().toString().trim(), password,
                        new ISDK.Callback<String>() {
                            @Override
                            public void onSuccess(String token) {
                                // callback can be null. The dialog closes on success either way.
                                if (callback != null) callback.onSuccess(token);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                // On error the page stays open so another id or password can be
                                // tried; the caller is told too.
                                toastError(errorInfo);
                                if (callback != null) callback.onError(errorInfo);
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled request leaves the page open.
                                if (callback != null) callback.onCancel();
                            }
                        });
            } else {
                TakeOverClientImpl.getInstance(activity).getTakeOverAccount(password, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String name) {
                        // With the id known, showUserName switches the same page to show mode.
                        userName = name;
                        showUserName();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        toastError(errorInfo);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } else if (v == copyBt) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // userName is set here, since copyBt is visible only while an id is shown.
            clipboard.setPrimaryClip(ClipData.newPlainText("takeover", userName));
            CustomLog.Toast(context, R.string.vsdk_copy_info_success);
        } else if (v == backIv) {
            // Inside a TakeOverDialog, back restarts its handshake and the callback is not told.
            // Anywhere else, back counts as a cancel and closes the dialog.
            if (dialog instanceof TakeOverDialog) {
                ((TakeOverDialog) dialog).startHandshake();
            } else {
                if (callback != null) callback.onCancel();
                dialog.dismiss();
            }
        }
    }
}
