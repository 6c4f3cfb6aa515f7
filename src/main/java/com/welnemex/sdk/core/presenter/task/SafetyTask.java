package com.welnemex.sdk.core.presenter.task;

import com.welnemex.sdk.core.api.entity.EmailInfos;
import com.welnemex.sdk.core.dialog.Presenter;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * LoginTask for the security e-mail requests: the answer is an EmailInfos.EmailResponse.
 */
public class SafetyTask extends LoginTask {

    public SafetyTask(Presenter presenter, BaseEntity.Request request) {
        super(presenter, request);
    }

    @Override
    protected BaseEntity.Response parse(String body) {
        return new EmailInfos.EmailResponse(body);
    }
}
