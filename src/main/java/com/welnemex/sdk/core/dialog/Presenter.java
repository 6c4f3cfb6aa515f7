package com.welnemex.sdk.core.dialog;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The part of a page that runs its requests; results reach the attached PresentView.
 */
public interface Presenter {

    void attachView(PresentView view);

    void detachView(PresentView view);

    boolean isViewAttached();

    void onModelSuccess(BaseEntity.Response response);

    void onModelFail(ErrorInfo errorInfo);

    /**
     * AccountTask and ExternalAuthTask pass 1 when their loading dialog is cancelled.
     */
    void cancelTask(int pageIndex);
}
