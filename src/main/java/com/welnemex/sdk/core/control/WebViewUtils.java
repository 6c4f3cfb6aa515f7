package com.welnemex.sdk.core.control;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.IConfig;

import java.util.List;

/**
 * Adds the SDK's JavaScript object to a WebView, under IConfig.getSdkWebJSInterfaceExposeName().
 */
public class WebViewUtils {

    public static void injectJsInterface(WebView webView, Object jsInterface) {
        if (webView == null || jsInterface == null) return;
        webView.addJavascriptInterface(jsInterface, IConfig.getSdkWebJSInterfaceExposeName());
    }

    /** Only pages of the SDK's own domains get the object; any other page has it removed. */
    public static void injectJsInterfaceForUrl(WebView webView, String url, Object jsInterface) {
        if (webView == null) return;
        // An empty URL gives a null host, and the interface is then removed.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        List<String> domains = IConfig.getSdkDoMainList();
        boolean allowed = false;
        if (host != null && domains != null) {
            for (String domain : domains) {
                // The "." prefix matters: for "example.com" it allows "a.example.com" but not
                // "badexample.com". Empty domains are skipped.
                if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                    allowed = true;
                    break;
                }
            }
        }
        BlackLog.showLogD("WebViewUtils", "injectJsInterfaceForUrl host = " + host + " allowed = " + allowed);
        if (allowed) {
            injectJsInterface(webView, jsInterface);
        } else {
            // The WebView applies an added or removed interface from the next page load on.
            webView.removeJavascriptInterface(IConfig.getSdkWebJSInterfaceExposeName());
        }
    }
}
