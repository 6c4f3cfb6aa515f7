package com.welnemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.welnemex.sdk.h5.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The app's start, as the README's start command shows it: GameApplication with the SDK server
 * stand-in, the launcher's splash and its permission request, then the game page with the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class AppStartTest {

    /**
     * On the first start the SDK's own prompt comes before the system request. Confirming it asks
     * the system, and granting leads into the game.
     */
    @Test
    public void grantedPermissionStartsTheGame() {
        GameRun run = new GameRun().launch();
        show("Splash", splashImage(run.splash.get()));
        Dialog prompt = ShadowDialog.getLatestDialog();
        show("Permission prompt", GameRun.texts(prompt));

        run.click(prompt, R.id.layout_prompt_confirm_bt);
        show("System permission request", String.join(", ", shadowOf(run.splash.get()).getLastRequestedPermission().requestedPermissions) + " -> granted");
        run.grantAndEnterGame();

        showGame(run);
        assertEquals(GameApplication.getH5GameConfig().getH5GameHtml(), shadowOf(run.webView).getLastLoadedUrl());
        assertNotNull("bridge under " + GameApplication.getH5GameConfig().getJavascriptPrefix(), run.bridge);
    }

    @Test
    public void deniedPermissionShowsRationaleThenSettingsPromptAndGrantedInSettingsStartsTheGame() {
        GameRun run = new GameRun().launch();
        run.click(ShadowDialog.getLatestDialog(), R.id.layout_prompt_confirm_bt);
        String[] asked = shadowOf(run.splash.get()).getLastRequestedPermission().requestedPermissions;
        // Every entry is -1 (PERMISSION_DENIED), so the result reads as all refused.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, -1);

        // With rationale on, the refusal is taken as retryable and the rationale prompt shows.
        // Once it is cleared, the refusal is final and the settings prompt shows.
        for (String permission : asked) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // 7100 is the request code the splash's request answers to, the same code
        // grantAndEnterGame uses.
        run.splash.get().onRequestPermissionsResult(7100, asked, denied);
        run.idle(Duration.ZERO);
        Dialog rationale = ShadowDialog.getLatestDialog();
        show("Denied -> rationale prompt", GameRun.texts(rationale));
        assertTrue(rationale.isShowing());

        run.click(rationale, R.id.layout_prompt_confirm_bt);
        for (String permission : asked) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        run.splash.get().onRequestPermissionsResult(7100, asked, denied);
        run.idle(Duration.ZERO);
        Dialog settings = ShadowDialog.getLatestDialog();
        show("Denied for good -> settings prompt", GameRun.texts(settings));

        run.click(settings, R.id.layout_prompt_confirm_bt);
        ShadowActivity.IntentForResult toSettings = shadowOf(run.splash.get()).peekNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.intent.getAction());
        show("App settings", toSettings.intent.getData() + " -> permissions granted there, back");

        // The result code is RESULT_CANCELED, as when leaving settings. The game is still entered,
        // so the splash goes by the grants, not by the code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(run.splash.get()).receiveResult(toSettings.intent, Activity.RESULT_CANCELED, null);
        run.enterGame();
        showGame(run);
        assertNotNull(run.bridge);
    }

    /**
     * Assumes the splash content's first child has a BitmapDrawable background; otherwise the
     * casts throw.
     */
    private static String splashImage(Activity splash) {
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        BitmapDrawable image = (BitmapDrawable) content.getBackground();
        return "splash image " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight() + ", fading in";
    }

    private static void showGame(GameRun run) {
        show("Game", run.game.getClass().getSimpleName() + " shows " + shadowOf(run.webView).getLastLoadedUrl()
                + ", bridge " + run.bridge.getClass().getSimpleName() + " as " + GameApplication.getH5GameConfig().getJavascriptPrefix());
    }

    private static void show(String screen, String what) {
        System.out.println("[" + screen + "] " + what);
    }
}
