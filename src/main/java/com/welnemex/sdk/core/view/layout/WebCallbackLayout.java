package com.welnemex.sdk.core.view.layout;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.frame.ISDK;

/**
 * WebLayout whose page can hand a result back: the page calls webview_callback(result) on the
 * SDK's JavaScript object, and the callback (kept by the dialog) gets it and the dialog closes.
 */
public class WebCallbackLayout extends WebLayout {

    public WebCallbackLayout(WebDialog dialog, Activity activity, String url, ISDK.Callback<String> callback) {
        super(dialog, activity, url);
    }

    @Override
    protected WebDialog.JSInterface createJsInterface(final WebView webView) {
        // This replaces the base interface, so WebLayout.initView installs this one for the page.
        return dialog.new JSInterface(webView) {
            // Without this annotation the page cannot call the method.
            @JavascriptInterface
            public void webview_callback(final String result) {
                // JavaScript calls come in off the main thread, so the result is posted to the
                // WebView's thread before the dialog is touched.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.finishWithResult(result);
                    }
                });
            }
        };
    }
}
