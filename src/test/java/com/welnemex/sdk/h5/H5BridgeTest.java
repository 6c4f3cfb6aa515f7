package com.welnemex.sdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.h5.webview.BrowserView;
import com.welnemex.sdk.h5.webview.JavaScriptFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The H5 shell as the app starts it (GameApplication from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    private static WebView gameWebView() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        BrowserView browserView = (BrowserView) content.getChildAt(0);
        return (WebView) browserView.getChildAt(0);
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void bridgeAnswersUnderPrefixWithoutSdk() {
        WebView webView = gameWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("file:///android_asset/h5game/index.html", shadow.getLastLoadedUrl());
        JavaScriptFunction bridge = (JavaScriptFunction) shadow.getJavascriptInterface("UnlockGameSDK");
        assertNotNull(bridge);

        bridge.getMemoryInfoJson();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:UnlockGameGetMemoryInfoJson('{"));

        // a request code the SDK refuses comes back through the page's fail callback
        bridge.requestPermissions("perm", 5, new String[]{Manifest.permission.CAMERA}, "why", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:UnlockGameInterfaceCallbackOnFail('perm',"));
    }

    @Test
    public void gameRequestsAreServedFromAssetsUntilTheFirstHit() throws Exception {
        WebView webView = gameWebView();
        // https://<host>/<path> is looked up as assets/<host>/<path>
        String hit = "https://h5game/index.html?v=1";
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request("https://h5game/missing.js")));
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(hit));
        assertNotNull(response);
        assertTrue(response.getData().available() > 0);
        // H5_INTERCEPT_REQUEST_LEVEL 0: interception stops after the first asset served
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(hit)));
    }

    @Test
    public void splashStartsTheGameOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
