package com.welnemex.sdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnemex.sdk.GameRun;
import com.welnemex.sdk.component.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** The H5 shell's rules: the splash starts the game once; the game's files are served from assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class H5ShellTest {

    @Test
    public void splashStartsTheGameOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on 2 s, so tasks the splash posted with a delay up to then
        // have run before the touches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two touches: the second must not start the game again (see the null check below).
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the intent off the queue, so the next call sees only later
        // starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameRequestsAreServedFromAssetsUntilTheFirstHit() throws Exception {
        WebView webView = GameRun.game().webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // https://<host>/<path> is looked up as assets/<host>/<path>
        String hit = "https://h5game/index.html?v=1";
        // A path with no asset answers null, which leaves the WebView to fetch it, and a miss does
        // not end interception: the hit below is still served.
        assertNull(client.shouldInterceptRequest(webView, request("https://h5game/missing.js")));
        // Served even with a query string on the URL.
        WebResourceResponse response = client.shouldInterceptRequest(webView, request(hit));
        assertNotNull(response);
        assertTrue(response.getData().available() > 0);
        // H5_INTERCEPT_REQUEST_LEVEL 0: interception stops after the first asset served
        assertNull(client.shouldInterceptRequest(webView, request(hit)));
    }

    @Test
    public void gamePagesLoadInTheViewOtherLinksOpenOutside() {
        GameRun run = GameRun.game();
        WebViewClient client = shadowOf(run.webView).getWebViewClient();
        // A query after the game's HTML URL still counts as a game page.
        String page = GameApplication.getH5GameConfig().getH5GameHtml() + "?level=2";
        // Both answer true: the client handles each itself, loading the game page in the view and
        // handing the other link to an outside app.
        assertTrue(client.shouldOverrideUrlLoading(run.webView, page));
        assertTrue(client.shouldOverrideUrlLoading(run.webView, "https://example.com/news"));
        // The view's last load is the game page, so the outside link was not loaded in it.
        assertEquals(page, shadowOf(run.webView).getLastLoadedUrl());
        Intent outside = shadowOf(run.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.com/news", outside.getDataString());
    }

    @Test
    public void pageConfirmIsAnsweredWhenItsDialogIsCancelled() {
        WebView webView = GameRun.game().webView;
        // shadowOf(result) records whether the page's confirm was answered and how.
        JsResult result = new JsResult(null);
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "", "Leave?", result);
        ShadowDialog.getLatestDialog().cancel(); // back or a tap outside
        // Dialog.cancel posts its cancel message; idling runs the listener that answers the
        // JsResult, which the page's confirm() waits on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }

    /**
     * Only the URL changes between calls; the other fields describe a plain GET of a subresource.
     */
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
}
