package com.welnemex.sdk.core.view.layout;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.WebViewUtils;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.WebDialog;

/** A web page in the SDK's web dialog, with a loading bar and a close button. */
public class WebLayout extends BaseLayout {

    protected final WebDialog dialog;
    protected final String url;
    protected WebView webView;
    private View loadingPb;
    private View closeIv;

    public WebLayout(WebDialog dialog, Activity activity, String url) {
        super(activity);
        this.dialog = dialog;
        this.url = url;
    }

    /**
     * This is a hook for subclasses. initView calls it once, before the page loads.
     */
    protected WebDialog.JSInterface createJsInterface(WebView webView) {
        return dialog.new JSInterface(webView);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_web);
        webView = dialog.findViewById(R.id.layout_web_wv);
        loadingPb = dialog.findViewById(R.id.layout_web_loading_pb);
        closeIv = dialog.findViewById(R.id.layout_web_close_iv);
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);
        // The interface is set up and injected before loadUrl, so the page can use it from its
        // first script.
        WebDialog.JSInterface jsInterface = createJsInterface(webView);
        dialog.setupWebView(webView, jsInterface);
        WebViewUtils.injectJsInterfaceForUrl(webView, url, jsInterface);
        webView.loadUrl(url);
    }

    @Override
    public void showLoading() {
        loadingPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        loadingPb.setVisibility(View.GONE);
    }

    /**
     * The WebView's pause, resume and teardown are left to the dialog, which owns the setup.
     */
    @Override
    public void onPause() {
        dialog.pauseWebView(webView);
    }

    @Override
    public void onResume() {
        dialog.resumeWebView(webView);
    }

    @Override
    public void onDestroy() {
        dialog.clearWebView(webView);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; clicks from other views are ignored.
        if (v == closeIv) {
            dialog.dismiss();
        }
    }
}
