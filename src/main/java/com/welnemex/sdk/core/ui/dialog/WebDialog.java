/*
 * Shows a web page in a dialog, kept one per activity through DialogControl, and reports the
 * outcome to a String callback at most once. finishWithResult clears the callback before
 * delivering onSuccess, so the dismiss that follows reports no cancel; any other dismiss reports
 * onCancel. setUrl or setUrlWithCallback builds the page layout, and show, hide, re-show and
 * dismiss forward resume, pause and destroy to it, so one of them must run first. setupWebView
 * installs the inner clients, which drive the loading indicator, swap network failures and error
 * titles for a bundled local error page, and answer script alerts with native dialogs. Script
 * calls on JSInterface are posted to the WebView's thread.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.RawUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.WebViewUtils;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.view.layout.WebCallbackLayout;
import com.welnemex.sdk.core.view.layout.WebLayout;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Locale;

@SuppressWarnings(value = "deprecation")
public class WebDialog extends BaseDialog {
    /**
     * Log tag for the JSInterface messages.
     */
    private final String tag = "WebDialog";

    /**
     * Layout from the latest setUrl or setUrlWithCallback; each call replaces it, and it stays
     * null until one runs.
     */
    private BaseLayout pageHandler;
    /**
     * Set by setupWebView; while it is null, selfProtocolFilter reports every URL in its own
     * scheme as handled.
     */
    private JSInterface jsInterface;

    private String url;
    private ISDK.Callback<String> callback;

    /**
     * Left empty because the page content comes from the layouts that the setUrl methods build.
     */
    @Override
    protected void initViews() {
    }

    private WebDialog(Activity activity) {
        super(activity);
        self = this;
    }

    private void createPageHandlerWithCallback() {
        // Unlike createPageHandler, the layout also receives the callback, so it can report a
        // result itself.
        BaseLayout baseLayout = new WebCallbackLayout(WebDialog.this, activity, url, callback);
        baseLayout.attach(this);
        pageHandler = baseLayout;
    }

    private void createPageHandler() {
        BaseLayout baseLayout = new WebLayout(WebDialog.this, activity, url);
        baseLayout.attach(this);
        pageHandler = baseLayout;
    }

    @Override
    public void dismiss() {
        // The page is destroyed before the callback and the base dismiss run.
        destroyDialog();
        if (callback != null) {
            // Clears the field before calling onCancel, so a dismiss made again from inside
            // onCancel finds it null and does not report twice.
            ISDK.Callback<String> cancelled = callback;
            callback = null;
            cancelled.onCancel();
        }
        super.dismiss();
    }

    /** A page's result: the callback gets it instead of the cancel that closing reports. */
    public void finishWithResult(String result) {
        // For example, finishWithResult("ok") delivers onSuccess("ok") and clears the field, so
        // the dismiss below destroys the page but sends no onCancel.
        ISDK.Callback<String> done = callback;
        callback = null;
        if (done != null) {
            done.onSuccess(result);
        }
        dismiss();
    }

    public void pauseDialog() {
        BlackLog.showLogD("onPause()");
        pageHandler.onPause();
    }

    public void resumeDialog() {
        BlackLog.showLogD("onResume()");
        pageHandler.onResume();
        // Reapplies the hidden navigation bar and full-screen flags on every resume, since show
        // and onReShow both come through here.
        self.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        super.show();
        resumeDialog();
    }

    @Override
    public void onHide() {
        // Pauses the page before the base hide, and onReShow resumes it after the base re-show.
        pauseDialog();
        super.onHide();
    }

    @Override
    public void onReShow() {
        super.onReShow();
        resumeDialog();
    }

    public void destroyDialog() {
        BlackLog.showLogD("onDestroy()");
        pageHandler.onDestroy();
    }

    public static WebDialog getInstance(Activity activity) {
        WebDialog instance = DialogControl.getInstance().getWebDialog(activity);
        if (instance == null) {
            instance = new WebDialog(activity);
            DialogControl.getInstance().addWebDialog(instance);
        }
        return instance;
    }

    /**
     * Differs from setUrlWithCallback only in the layout: here the callback stays with the dialog,
     * which reports the cancel on dismiss.
     */
    public WebDialog setUrl(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        createPageHandler();
        return this;
    }

    public WebDialog setUrlWithCallback(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        createPageHandlerWithCallback();
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView setupWebView(WebView webView, JSInterface jsInterface) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setHorizontalScrollBarEnabled(false);

        // Kept for selfProtocolFilter, which forwards this scheme's URLs to it.
        this.jsInterface = jsInterface;

        webView.setWebViewClient(new DialogWebViewClient());
        webView.setWebChromeClient(new DialogWebChromeClient());

        // Every API level from 11 up draws the WebView with a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Images load automatically only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        return webView;
    }

    public void resumeWebView(WebView webView) {
        if (webView != null) {
            webView.onResume();
            // WebView timers are process-wide, so resuming or pausing them affects every WebView
            // in the app.
            webView.resumeTimers();
        }
    }

    public void pauseWebView(WebView webView) {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    public void clearWebView(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            // History is cleared first, then a blank page replaces the content before the timers
            // pause and the child views are removed.
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.pauseTimers();
            webView.removeAllViews();
        }
    }


    @SuppressLint("JavascriptInterface")
    public class JSInterface {
        WebView jsWebView;
        ErrorInfo jsError = ErrorCodes.JS_ERROR;

        public JSInterface(WebView webView) {
            jsWebView = webView;
        }

        @JavascriptInterface
        public void webview_close() {
            BlackLog.showLogD(tag, "JSInterface : webview_close ");
            jsWebView.post(new Runnable() {
                @Override
                public void run() {
                    // dismiss() reports the cancel.
                    if(isShowing()) {
                        dismiss();
                    }
                }
            });
        }

        @JavascriptInterface
        public void webview_goback() {
            BlackLog.showLogD(tag, "JSInterface : webview_goback");
            if (null != jsWebView) {
                jsWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        jsWebView.goBack();
                    }
                });
            }
        }

        @JavascriptInterface
        public void webview_reload_link() {
            BlackLog.showLogD(tag, "JSInterface : webview_reload_link ");
            if (null != jsWebView) {
                jsWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the dialog's url field, which is the address given to setUrl,
                        // not the page now on screen.
                        jsWebView.loadUrl(url);
                    }
                });
            }
        }

        @JavascriptInterface
        public void webview_reload_newlink(final String new_url) {
            BlackLog.showLogD(tag, "JSInterface : webview_reload_newlink new_url = " + new_url);
            if (!isWebUrl(new_url)) {
                BlackLog.showLogE(tag, "JSInterface : webview_reload_newlink unsupported url = " + new_url);
                return;
            }
            if (null != jsWebView) {
                jsWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        jsWebView.loadUrl(new_url);
                    }
                });
            }
        }

        @Override
        public String toString() {
            // Fixed text, so logging the interface never shows its WebView.
            return "JSInterface:[No-Null]";
        }
    }

    public class DialogWebViewClient extends WebViewClient {

        public DialogWebViewClient() {
            super();
        }

        /**
         * Read from IConfig once, when the client is built.
         */
        public String protocolScheme = IConfig.getSdkWebJSInterfaceExposeName();

        public void checkUrlAndInjectJsInterface(WebView webView, String url, JSInterface jsInterface) {
            // Injects only when the WebView is the one the stored interface was built for.
            if ((webView != null) && (jsInterface.jsWebView != null) && (webView == jsInterface.jsWebView)) {
                WebViewUtils.injectJsInterfaceForUrl(webView, url, jsInterface);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            BlackLog.showLogD("webView = " + webView + " onPageFinished() url = " + url);

            pageHandler.dismissLoading();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            BlackLog.showLogD("webView = " + webView + " onPageStarted() url = " + url);

            // Every page start shows the layout's loading indicator, and finishes, errors and
            // titles hide it.
            pageHandler.showLoading();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            BlackLog.showLogE("webView = " + webView + " " +
                    "onReceivedError errorCode = " + errorCode +
                    " description = " + description +
                    " failingUrl = " + failingUrl);

            pageHandler.dismissLoading();
            // Only these five connection-level codes swap in the error page, with the code as
            // decimal text, for example ERROR_HOST_LOOKUP gives "-2"; any other code only hides
            // the loading indicator.
            if ((errorCode == ERROR_TIMEOUT)
                    || (errorCode == ERROR_CONNECT)
                    || (errorCode == ERROR_PROXY_AUTHENTICATION)
                    || (errorCode == ERROR_HOST_LOOKUP)
                    || (errorCode == ERROR_UNKNOWN)) {
                showErrorPage(webView, "" + errorCode);
            }
        }

        //Support API Level >=23
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            // The check passes only on API 24 and later, so on 23 this callback does nothing
            // beyond the base call.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + webView + " " +
                        "onReceivedHttpError request -> " +
                        "[ " +
                        "url = " + request.getUrl() +
                        " isForMainFrame = " + request.isForMainFrame() +
                        " hasGesture = " + request.hasGesture() +
                        " ] " +
                        "response -> " +
                        "[ " +
                        "StatusCode = " + errorResponse.getStatusCode() +
                        " MimeType = " + errorResponse.getMimeType() +
                        " ReasonPhrase = " + errorResponse.getReasonPhrase() +
                        " Encoding = " + errorResponse.getEncoding() +
                        " ]");

                pageHandler.dismissLoading();
            }
        }

        //Support API Level >=23
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);

            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + webView + " " +
                        "onReceivedError request -> " +
                        "[ " +
                        "url = " + request.getUrl() +
                        " isForMainFrame = " + request.isForMainFrame() +
                        " hasGesture = " + request.hasGesture() +
                        " ] " +
                        "error -> " +
                        "[ " +
                        "ErrorCode = " + error.getErrorCode() +
                        " Description = " + error.getDescription() +
                        " ]");

                pageHandler.dismissLoading();

                // Only a main-frame failure goes through the legacy overload and its five-code
                // check; failed sub-resources only hide the loading indicator.
                if (request.isForMainFrame()) {
                    onReceivedError(webView, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        }

        //Our  Defined Protocol Filter
        public Boolean selfProtocolFilter(String url) {
            BlackLog.showLogD("vsdkProtocolFilter url = " + url);
            Boolean handled = false;

            if (url.startsWith(protocolScheme + "://")) {
                if (null == jsInterface) {
                    return true;
                }

                if (url.equals(protocolScheme + "://webview/?method=webview_close")) {
                    jsInterface.webview_close();
                    handled = true;
                } else if (url.equals(protocolScheme + "://webview/?method=webview_goback")) {
                    jsInterface.webview_goback();
                    handled = true;
                } else if (url.equals(protocolScheme + "://webview/?method=webview_reload_link")) {
                    jsInterface.webview_reload_link();
                    handled = true;
                } else {
                    // unknown method of our own protocol
                    return null;
                }
            } else {
                return false;
            }

            return handled;
        }

        //Support API Level >=24
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT > 23) {
                String requestUrl = request.getUrl().toString();

                BlackLog.showLogD("webView = " + webView + " " +
                        "shouldOverrideUrlLoading" + " " +
                        "-> requestUrl:" + requestUrl);

                // From API 24 on, requests go to the String overload, so both entry points run the
                // same interface injection.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }

            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Deprecated
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            BlackLog.showLogD("webView = " + webView + " " +
                    "shouldOverrideUrlLoading" + " " +
                    "-> url:" + url);

            // Injects the interface for the URL, then leaves the load decision to the base client.
            checkUrlAndInjectJsInterface(webView, url, jsInterface);

            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    public class DialogWebChromeClient extends WebChromeClient {

        public DialogWebChromeClient() {
            super();
        }

        @Override
        public boolean onJsAlert(final WebView webView, final String url, final String message, final JsResult result) {
            // Returning true tells the WebView this client handles the alert, and the script waits
            // until result.confirm runs.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Alert from \"" + url + "\" :");
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });
                    // Back and taps outside cannot close the alert, so the script resumes only
                    // through OK.
                    builder.setCancelable(false);
                    builder.create().show();
                }
            });

            return true;
        }

        @Override
        public boolean onJsConfirm(final WebView webView, final String url, final String message, final JsResult result) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Confirm from \"" + url + "\":");
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });
                    builder.setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            });
                    // Back or a tap outside answers as Cancel, so the script is not left blocked.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    builder.create().show();
                }
            });

            return true;
        }

        //接收网页标题
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // A title means content has arrived, so the loading indicator is hidden here.
            pageHandler.dismissLoading();
            super.onReceivedTitle(webView, title);

            // Only below API 23, the title is searched in order: "404", then "500", then "Error",
            // which maps to "404". A title with both "404" and "500" gives "404".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404")) {
                    showErrorPage(webView, "404");
                } else if (title.contains("500")) {
                    showErrorPage(webView, "500");
                } else if (title.contains("Error")) {
                    showErrorPage(webView, "404");
                }
            }
        }
    }

    private static boolean isWebUrl(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void showErrorPage(WebView webView, String errorCode) {
        // A fresh interface lets the error page's script close the dialog, go back or reload the
        // original url.
        WebViewUtils.injectJsInterface(webView, new JSInterface(webView));
        String lang = Locale.getDefault().toString();
        // Locale text like "zh_CN" lowercases to "zh_cn" and gets the Chinese page, while a bare
        // "zh" has no underscore and gets the English page.
        if (lang.toLowerCase().contains("zh_")) {
            // The error code rides along as a query parameter, for example "...?error_code=404".
            webView.loadUrl(RawUtils.getRawCacheUri(getContext(), R.raw.error_zh, "error_zh.html") + "?error_code=" + errorCode);
        } else {
            webView.loadUrl(RawUtils.getRawCacheUri(getContext(), R.raw.error_en, "error_en.html") + "?error_code=" + errorCode);
        }
    }
}
