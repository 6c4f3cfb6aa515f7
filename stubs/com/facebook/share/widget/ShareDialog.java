/*
 * Stand-in for com.facebook.share.widget.ShareDialog (Facebook Android SDK). No Facebook behind it:
 * show() posts the content here, keeping it (getLastShared, for a test to read), and answers the
 * registered callback on the main thread with a post id made from the app id and a count.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    private static ShareContent lastShared;
    private static int posts;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content, Mode mode) {
        final String postId;
        synchronized (ShareDialog.class) {
            lastShared = content;
            postId = FacebookSdk.getApplicationId() + "_" + (++posts);
        }
        final FacebookCallback<Sharer.Result> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }

    /** The content shown last. */
    public static synchronized ShareContent getLastShared() {
        return lastShared;
    }
}
