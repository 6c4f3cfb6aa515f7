package com.welnemex.sdk.h5.webview;

import android.app.Activity;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The game's view: holds the H5WebView the game page runs in.
 */
public class BrowserView extends FrameLayout {

    /** Told when a page opens or closes a window of its own (level = the opening WebView's). */
    public interface WindowChangeListener {
        boolean onShowWebView(int level, Message resultMsg);

        void onCloseWebView(int level);
    }

    private H5WebView webView;

    public BrowserView(Activity activity) {
        super(activity);
        webView = new H5WebView(activity);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        if (webView != null) webView.loadUrl(url);
    }

    public void onResume() {
        if (webView != null) webView.onResume();
    }

    public void onPause() {
        if (webView != null) webView.onPause();
    }

    /**
     * Detaches the view before destroying it, then nulls the field so later loadUrl, onResume and
     * onPause calls do nothing. A second onDestroy is also a no-op.
     */
    public void onDestroy() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
