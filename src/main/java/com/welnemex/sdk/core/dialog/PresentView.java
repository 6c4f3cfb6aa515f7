package com.welnemex.sdk.core.dialog;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * A page as its Presenter sees it.
 */
public interface PresentView {

    /**
     * In BaseLayout these drive one shared ProgressDialog.
     */
    void showLoading();

    void dismissLoading();

    void onPresentSuccess(int code, BaseEntity.Response response);

    /**
     * BaseLayout ignores errors by default.
     */
    void onPresentError(int code, ErrorInfo errorInfo);
}
