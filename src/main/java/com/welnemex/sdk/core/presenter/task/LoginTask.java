package com.welnemex.sdk.core.presenter.task;

import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.control.RequestDispatcher;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.dialog.Presenter;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Sends one login request and hands the LoginResult to the presenter on the main thread; after
 * cancelTask() the answer is dropped.
 */
public class LoginTask {

    private final Presenter presenter;
    private final BaseEntity.Request request;
    /**
     * The flag is only ever set, never cleared, so a cancelled task stays silent for good.
     */
    private boolean cancelled = false;

    public LoginTask(Presenter presenter, BaseEntity.Request request) {
        this.presenter = presenter;
        this.request = request;
    }

    /**
     * Subclasses override this to read another answer type; the routing below stays the same.
     */
    protected BaseEntity.Response parse(String body) {
        return new LoginInfos.LoginResult(body);
    }

    public void executeTask() {
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                // A cancelled task neither parses nor reports an answer.
                if (cancelled) return;
                BaseEntity.Response response = parse(body);
                if (response.isSuccess()) {
                    presenter.onModelSuccess(response);
                } else {
                    presenter.onModelFail(response.getError());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!cancelled) presenter.onModelFail(errorInfo);
            }

            @Override
            public void onCancel() {
                // A cancel from the dispatcher reaches the presenter as a TASK_CANCELLED failure.
                if (!cancelled) presenter.onModelFail(ErrorCodes.TASK_CANCELLED);
            }
        });
    }

    public void cancelTask() {
        cancelled = true;
    }
}
