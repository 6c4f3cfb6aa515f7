/*
 * Sends the two security-email requests, one for a bind code and one to confirm the email with
 * that code, through a SafetyTask while a loading indicator shows. The task answers through
 * onModelSuccess or onModelFail, and both act only while a view is attached. On success the page
 * index passed to the view comes from the response's type field, so the view can tell which
 * request finished.
 */
package com.welnemex.sdk.core.presenter.login;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.api.entity.EmailInfos;
import com.welnemex.sdk.core.dialog.PresentView;
import com.welnemex.sdk.core.dialog.Presenter;
import com.welnemex.sdk.core.presenter.task.SafetyTask;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class SafeMailPresent implements Presenter {
    private final String tag = "SafeMailPresent";
    private Context context;
    private PresentView view;
    private SafetyTask currentTask;

    public SafeMailPresent(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(PresentView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void detachView(PresentView view) {
        this.view = null;
    }

    public void sendBindCode(String token, String email) {
        BlackLog.showLogD(tag, "doSendBindCode() is called");
        // token identifies the account; the request asks for a code to be sent to email.
        EmailInfos.SendBindCodeRequest request = new EmailInfos.SendBindCodeRequest(context, token, email);
        executeSafety(request);
    }

    public void bindSecurityEmail(String token, String email, String code) {
        BlackLog.showLogD(tag, "doBindSecurityEmail() is called");
        // Confirms the binding with the code from sendBindCode.
        EmailInfos.BindSecurityEmailRequest request = new EmailInfos.BindSecurityEmailRequest(context, token, email, code);
        executeSafety(request);
    }


    @Override
    public void onModelFail(ErrorInfo info) {
        if (isViewAttached()) {
            view.dismissLoading();
            // Failures always go to page 1, whichever request failed.
            view.onPresentError(1, info);
        }
    }

    @Override
    public void onModelSuccess(BaseEntity.Response resp) {
        if (isViewAttached()) {
            view.dismissLoading();
            EmailInfos.EmailResponse response = (EmailInfos.EmailResponse) resp;
            // The type string must be a decimal integer, as "2" becomes page 2; otherwise parseInt
            // throws NumberFormatException after the loading indicator is already dismissed.
            int type = Integer.parseInt(response.getType());
            view.onPresentSuccess(type, resp);
        }

    }

    private void executeSafety(BaseEntity.Request request) {
        BlackLog.showLogD(tag, "executeSafety() is called");
        // Without a view the request is not sent, and the VIEW_NOT_ATTACHED failure is dropped by
        // onModelFail.
        if (isViewAttached()) {
            view.showLoading();
            currentTask = new SafetyTask(this, request);
            currentTask.executeTask();
        } else {
            onModelFail(ErrorCodes.VIEW_NOT_ATTACHED);
        }
    }

    @Override
    public void cancelTask(int pageIndex) {
        BlackLog.showLogD(tag, "user cancel the task of the SafetyPresent");
        if (currentTask != null) {
            currentTask.cancelTask();
        }
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(pageIndex, ErrorCodes.TASK_CANCELLED);
        }
    }
}
