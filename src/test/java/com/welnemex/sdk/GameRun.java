package com.welnemex.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.control.PermissionControl;
import com.welnemex.sdk.h5.GameActivity;
import com.welnemex.sdk.h5.GameApplication;
import com.welnemex.stub.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app run by Robolectric: the SDK server stand-in on a free loopback port (named in
 * SDK_API_HOST before the app starts), the launcher's splash, and the game page with the bridge.
 * Collects the javascript: URLs the page is given.
 */
public class GameRun {
    public static final String[] NECESSARY = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The app, with the server stand-in started and named before the SDK starts. */
    public static class App extends GameApplication {
        public static SdkServer server;

        @Override
        public void onCreate() {
            if (server != null) {
                server.stop();
            }
            server = new SdkServer("p04-idle-mmorpg-client-secret");
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putString("SDK_API_HOST", server.getApiHost());
            // each test is a new process: no permission request of an earlier one is pending
            for (int code : new int[]{7100, 7101, 7102, 7103, 10001, 10002}) {
                PermissionControl.onCallbackCancel(code);
            }
            super.onCreate();
        }
    }

    public final List<String> js = new ArrayList<>();
    public ActivityController<SplashActivity> splash;
    public Activity game;
    public WebView webView;
    public Object bridge;
    private String lastUrl;

    public static SdkServer server() {
        return App.server;
    }

    /** Splash up to its permission request (the SDK's rationale prompt on the first start). */
    public GameRun launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(Duration.ofSeconds(1));
        // the fade-in ends with the request; a tap asks again as well
        if (ShadowDialog.getLatestDialog() == null) {
            splash.get().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
            idle(Duration.ZERO);
        }
        return this;
    }

    /** Grants what the splash asked the system for and follows it into the game. */
    public GameRun grantAndEnterGame() {
        String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        splash.get().onRequestPermissionsResult(7100, asked, granted);
        return enterGame();
    }

    /** Starts the activity the splash started (the game) and finds its page and bridge. */
    public GameRun enterGame() {
        idle(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash started no activity", next);
        game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        webView = find(game.getWindow().getDecorView(), WebView.class);
        bridge = shadowOf(webView).getJavascriptInterface(GameApplication.getH5GameConfig().getJavascriptPrefix());
        lastUrl = shadowOf(webView).getLastLoadedUrl();
        return this;
    }

    /** Starts straight in the game (the permission asked at the splash granted beforehand). */
    public static GameRun game() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NECESSARY);
        GameRun run = new GameRun();
        run.splash = Robolectric.buildActivity(SplashActivity.class).setup();
        run.idle(Duration.ofSeconds(3));
        if (shadowOf(run.splash.get()).peekNextStartedActivity() == null) {
            run.splash.get().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        }
        return run.enterGame();
    }

    /** Runs the main thread, and waits for the SDK's background work, until cond holds (5 s at most). */
    public void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; page got " + js);
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                looper.idleFor(Duration.ofMillis(10));
            }
            note();
        }
    }

    /** Waits for the page to be given a javascript: URL containing the text, and returns it. */
    public String page(String text) {
        until(() -> js.stream().anyMatch(u -> u.contains(text)));
        return js.stream().filter(u -> u.contains(text)).findFirst().get();
    }

    public void idle(Duration duration) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(duration);
        looper.idle();
        note();
    }

    private void note() {
        if (webView != null) {
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && !url.equals(lastUrl)) {
                lastUrl = url;
                js.add(url);
            }
        }
    }

    /** The texts a dialog shows, joined. */
    public static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the view with that id in the dialog, then runs what it posted. */
    public void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean granted(String permission) {
        return RuntimeEnvironment.getApplication().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
