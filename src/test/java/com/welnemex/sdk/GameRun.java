package com.welnemex.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.nhn.android.naverlogin.OAuthLogin;
import com.onestore.iap.api.PurchaseClient;
import com.p04.vertical.idle.mmorpg.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.PermissionControl;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.google.billing.IabOrdersHandler;
import com.welnemex.sdk.core.thirdparty.google.billing.IabRefillOrderHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.h5.GameActivity;
import com.welnemex.sdk.h5.GameApplication;
import com.welnemex.sdk.h5.webview.JavaScriptFunction;
import com.welnemex.stub.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
    /** The app, with the server stand-in started and named before the SDK starts. */
    public static class App extends GameApplication {
        @Override
        public void onCreate() {
            // Written into the package meta-data where SDK_API_HOST is read, and before
            // super.onCreate so the SDK starts pointed at this server.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putString("SDK_API_HOST", serve("p04-idle-mmorpg-client-secret").getApiHost());
            // each test is a new process: no state of an earlier one is left in the SDK or the stand-ins
            for (int code : new int[]{7100, 7101, 7102, 7103, 10001, 10002}) {
                // Clears any pending request under each code the tests use. A request left open
                // would make a new one with the same code be cancelled.
                PermissionControl.onCallbackCancel(code);
            }
            try {
                // Set by field name. Renaming one of these fields makes every test fail here with
                // IllegalStateException.
                setStatic(LoginControl.class, "loginAttempted", false);
                setStatic(IabOrdersHandler.class, "instance", null);
                setStatic(IabRefillOrderHelper.class, "instance", null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            SdkConfig.isOneStore = false;
            UserSession.getInstance().clear();
            BillingClient.reset();
            PurchaseClient.reset();
            LoginManager.setSignInUser(null);
            GoogleSignIn.setSignInUser(null);
            TwitterAuthClient.setSignInUser(null);
            OAuthLogin.setSignInUser(null);
            AuthorizationManager.setSignInUser(null);
            WXAPIFactory.setSignInUser(null);
            // Called last, so the SDK starts from the cleared state.
            super.onCreate();
        }

        private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        }
    }

    /** Records what a callback was given, and on which thread. */
    public static class Answer<T> implements ISDK.Callback<T> {
        /**
         * volatile because callbacks may run off the main thread while until() polls.
         */
        public volatile T value;
        public volatile ErrorInfo error;
        public volatile boolean cancelled;
        public volatile Thread thread;

        @Override public void onSuccess(T result) { value = result; thread = Thread.currentThread(); }
        @Override public void onError(ErrorInfo errorInfo) { error = errorInfo; thread = Thread.currentThread(); }
        @Override public void onCancel() { cancelled = true; thread = Thread.currentThread(); }

        /**
         * thread is written last in each callback. Once done() is true, the value, error or cancel
         * flag is already visible.
         */
        public boolean done() {
            return thread != null;
        }
    }

    private static SdkServer server;

    public final List<String> js = new ArrayList<>();
    public ActivityController<SplashActivity> splash;
    public GameActivity game;
    public WebView webView;
    public JavaScriptFunction bridge;
    private String lastUrl;

    public static SdkServer server() {
        return server;
    }

    /** Starts a server stand-in (the one before it stops) on a free loopback port and points the SDK at it. */
    public static SdkServer serve(String clientSecret) {
        // Only one server runs at a time; the previous one stops before the new one binds.
        if (server != null) {
            server.stop();
        }
        server = new SdkServer(clientSecret);
        try {
            // Port 0 lets the system pick a free port, which getApiHost then names.
            server.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The anonymous subclass exists only for its initializer, which calls setApiHost with the
        // new server's host.
        new IConfig() {{
            setApiHost(server.getApiHost());
        }};
        return server;
    }

    /** Splash up to its permission request (the SDK's rationale prompt on the first start). */
    public GameRun launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // One second of looper time for the fade-in to reach the request.
        idle(Duration.ofSeconds(1));
        // the fade-in ends with the request; a tap asks again as well
        if (ShadowDialog.getLatestDialog() == null) {
            tap();
        }
        return this;
    }

    private void tap() {
        splash.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(Duration.ZERO);
    }

    /** Grants what the splash asked the system for and follows it into the game. */
    public GameRun grantAndEnterGame() {
        String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // An all-zero array means PERMISSION_GRANTED for each permission asked.
        splash.get().onRequestPermissionsResult(7100, asked, new int[asked.length]);
        return enterGame();
    }

    /** Starts the activity the splash started (the game) and finds its page and bridge. */
    public GameRun enterGame() {
        // Two seconds of looper time for the splash to start the next activity.
        idle(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash started no activity", next);
        game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        webView = find(game.getWindow().getDecorView(), WebView.class);
        // Null if nothing is registered under the configured prefix. The cast throws if another
        // type is registered there.
        bridge = (JavaScriptFunction) shadowOf(webView).getJavascriptInterface(GameApplication.getH5GameConfig().getJavascriptPrefix());
        // Taken as the baseline, so note() records only URLs loaded after the page itself.
        lastUrl = shadowOf(webView).getLastLoadedUrl();
        return this;
    }

    /** Starts straight in the game (the permission asked at the splash granted beforehand). */
    public static GameRun game() {
        // Granted before the splash starts, so it goes on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        GameRun run = new GameRun();
        run.splash = Robolectric.buildActivity(SplashActivity.class).setup();
        run.idle(Duration.ofSeconds(3));
        // If three seconds did not bring the next activity, a tap asks again, as in launch.
        if (shadowOf(run.splash.get()).peekNextStartedActivity() == null) {
            run.tap();
        }
        return run.enterGame();
    }

    /** Runs the main thread, and waits for the SDK's background work, until cond holds (10 s at most). */
    public void until(BooleanSupplier cond) {
        // A wall-clock deadline, because background threads run in real time while the looper's
        // clock moves only by hand.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; page got " + js + ", last toast " + ShadowToast.getTextOfLatestToast()
                        + (ShadowDialog.getLatestDialog() == null ? "" : ", last dialog " + texts(ShadowDialog.getLatestDialog())));
            }
            // Queued main-thread work runs one task at a time, so the condition is checked between
            // tasks. When the queue is idle, a short real sleep lets background threads post, then
            // 10 ms of looper time runs delayed tasks.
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

    /** until, with no game page to watch. */
    public static void await(BooleanSupplier cond) {
        // This run has no webView, so note() records nothing.
        new GameRun().until(cond);
    }

    /** Waits for the page to be given a javascript: URL containing the text, and returns it. */
    public String page(String text) {
        until(() -> js.stream().anyMatch(u -> u.contains(text)));
        // Returns the first matching URL, even when later ones also match.
        return js.stream().filter(u -> u.contains(text)).findFirst().get();
    }

    public void idle(Duration duration) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(duration);
        // Runs anything that became due while the clock was advanced.
        looper.idle();
        note();
    }

    private void note() {
        if (webView != null) {
            String url = shadowOf(webView).getLastLoadedUrl();
            // A URL is recorded only when it differs from the last one. The same URL loaded twice
            // in a row is recorded once.
            if (url != null && !url.equals(lastUrl)) {
                lastUrl = url;
                js.add(url);
            }
        }
    }

    /** WeChat answers through the app's WXEntryActivity, which hands the answer to the SDK and closes. */
    public void answerFromWeChat() {
        final Intent[] wx = new Intent[1];
        until(() -> {
            // Started activities are popped from the application's queue. Ones that are not
            // WXEntryActivity are dropped here.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && WXEntryActivity.class.getName().equals(next.getComponent().getClassName())) {
                wx[0] = next;
            }
            return wx[0] != null;
        });
        // The entry activity must finish during its own setup, after handing the answer on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx[0]).setup().get().isFinishing());
    }

    /** The texts a dialog shows, joined. */
    public static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // Hidden views and everything under them are skipped, and so are empty texts.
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

    /** Clicks the view with that id in the dialog (it must have a click handler), then runs what it posted. */
    public void click(Dialog dialog, int id) {
        // performClick returns false when no listener is set.
        assertTrue("no click handler on " + id, dialog.findViewById(id).performClick());
        idle(Duration.ZERO);
    }

    public static <T> T find(View view, Class<T> type) {
        // Depth-first, with children in order; the first match wins, the root included. Returns
        // null when nothing matches.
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
}
