package com.welnemex.sdk.core.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs server requests off the main thread and answers on the main thread: onSuccess with the
 * answer's body (the caller reads its state), or onError(-1001) when no answer came.
 */
public class RequestDispatcher {

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    /**
     * Unbounded cached pool: requests run in parallel and may answer in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void execute(final BaseEntity.Request request, final ISDK.Callback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The request runs on a pool thread; only the answer is handed to the main thread.
                final String response = HttpRequestHelper.execute(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the request run; its answer is dropped.
                        if (callback == null) {
                            return;
                        }
                        // Both null and "" give RESPONSE_EMPTY (-1001). onCancel is never called
                        // from here.
                        if (TextUtils.isEmpty(response)) {
                            callback.onError(ErrorCodes.RESPONSE_EMPTY);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                });
            }
        });
    }
}
