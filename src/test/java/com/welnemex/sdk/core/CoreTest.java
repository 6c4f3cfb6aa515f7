package com.welnemex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnemex.sdk.GameRun;
import com.welnemex.sdk.GameRun.Answer;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.AppConfig;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.DynamicMessagingControl;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.ui.dialog.FileTransferDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.h5.GameActivity;
import com.welnemex.sdk.h5.webview.JavaScriptFunction;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The core's features, from the started game: through the bridge as the page calls it, or Core. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class CoreTest {

    private GameRun run;
    private JavaScriptFunction bridge;

    @Before
    public void setUp() {
        // Each test begins in the game, with the page loaded and the bridge found.
        run = GameRun.game();
        bridge = run.bridge;
    }

    private static UnlockGame sdk() {
        return UnlockGame.getInstance();
    }

    // ---- features

    @Test
    public void splashPopUpCoversTheGameUntilRecoUpOrItsTime() {
        // Popping up hides the decor's content child and sets the splash bitmap as the decor
        // background. recoUp shows the content again.
        ViewGroup decor = (ViewGroup) run.game.getWindow().getDecorView();
        bridge.splashPopUp("sp", 0L);
        run.page("UnlockGameInterfaceSplashListenerOnPopUp('sp')");
        assertEquals(View.GONE, decor.getChildAt(0).getVisibility());
        assertTrue(decor.getBackground() instanceof BitmapDrawable);
        bridge.splashRecoUp();
        run.page("UnlockGameInterfaceSplashListenerOnRecoUp('sp')");
        assertEquals(View.VISIBLE, decor.getChildAt(0).getVisibility());

        bridge.splashPopUp("named", 500L, "vsdk_logo_icon");
        run.page("OnPopUp('named')");
        // 600 ms of looper time passes the 500 ms given, so recoUp comes on its own.
        run.idle(Duration.ofMillis(600));
        run.page("OnRecoUp('named')");
        // a splash whose activity finishes before its time is let go: nothing is left to recover
        Answer<String> left = new Answer<>();
        sdk().splashPopUp(run.game, 500L, splashListener(left));
        run.game.finish();
        run.idle(Duration.ofMillis(600));
        sdk().splashRecoUp(run.game);
        // Only popUp was heard; neither the timeout nor the later splashRecoUp reached the
        // listener.
        assertEquals("popUp", left.value);

        Answer<String> none = new Answer<>();
        // A null activity fails at once with -7001 and shows nothing.
        sdk().splashPopUp(null, 0L, R.drawable.vsdk_logo_word, splashListener(none));
        assertEquals(-7001, none.error.getState());
        Bitmap splash = sdk().makeSplashBitmap(run.game);
        // The splash bitmap spans the display width.
        assertEquals(run.game.getResources().getDisplayMetrics().widthPixels, splash.getWidth());
    }

    @Test
    public void requestPermissionsGrantedRefusedAndBadCode() {
        // 500 is not one of the codes the SDK takes, so the page hears -8002. The codes 10001 and
        // 10002 below are accepted.
        bridge.requestPermissions("bad", 500, new String[]{Manifest.permission.CAMERA}, "camera", false);
        run.page("UnlockGameInterfaceCallbackOnFail('bad',-8002,");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Answer<String> granted = new Answer<>();
        sdk().requestPermissions(run.game, 10001, new String[]{Manifest.permission.CAMERA}, "camera", false, granted);
        // Already granted: success comes synchronously with an empty string.
        assertEquals("", granted.value);

        // refused: the rationale prompt; refused for good: the settings prompt; back granted: success
        String mic = Manifest.permission.RECORD_AUDIO;
        Answer<String> asked = new Answer<>();
        sdk().requestPermissions(run.game, 10002, new String[]{mic}, "To talk to your guild", true, asked);
        assertEquals(mic, shadowOf(run.game).getLastRequestedPermission().requestedPermissions[0]);
        Answer<String> second = new Answer<>();
        sdk().requestPermissions(run.game, 10002, new String[]{mic}, "again", true, second);
        // A second request under a pending code is cancelled at once; the first stays pending.
        assertTrue("one pending request per code", second.cancelled);
        shadowOf(run.game.getPackageManager()).setShouldShowRequestPermissionRationale(mic, true);
        // -1 is PERMISSION_DENIED. With rationale on, the rationale prompt shows, and confirming
        // it asks again.
        run.game.onRequestPermissionsResult(10002, new String[]{mic}, new int[]{-1});
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(GameRun.texts(prompt).contains("Microphone"));
        run.click(prompt, R.id.layout_prompt_confirm_bt);
        shadowOf(run.game.getPackageManager()).setShouldShowRequestPermissionRationale(mic, false);
        run.game.onRequestPermissionsResult(10002, new String[]{mic}, new int[]{-1});
        run.click(ShadowDialog.getLatestDialog(), R.id.layout_prompt_confirm_bt);
        ShadowActivity.IntentForResult settings = shadowOf(run.game).peekNextStartedActivityForResult();
        assertEquals(7534, settings.requestCode);
        // Still pending while settings are open; the answer comes on return.
        assertFalse(asked.done());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(mic);
        // RESULT_CANCELED, as when leaving settings; success follows from the grant alone.
        shadowOf(run.game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", asked.value);
    }

    @Test
    public void reportsReachTheServerWithServerAndRoleFieldsAndSendAdjustEvents() {
        // The event tokens are filled in after start, not at once. Without them the Adjust event
        // would carry no token.
        run.until(() -> !TextUtils.isEmpty(SdkConfig.EventTokens.CompleteNewbieTask));
        bridge.reportServerSelect("sel", "idle", "s1", "Server One");
        run.page("OnSuccess('sel'");
        bridge.reportRoleCompleteNewbie("nb", "idle", "s1", "Server One", "r9", "Hero", 12);
        run.page("OnSuccess('nb'");

        Map<String, String> select = report("select");
        assertEquals("s1", select.get("server_id"));
        assertEquals("Server One", select.get("server_name"));
        Map<String, String> newbie = report("completenewbie");
        assertEquals("r9", newbie.get("role_id"));
        // The int 12 from the page reaches the server as the string "12".
        assertEquals("12", newbie.get("role_level"));
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        assertEquals(SdkConfig.EventTokens.CompleteNewbieTask, events.get(events.size() - 1).getEventToken());
    }

    @Test
    public void exitDialogReturnsClosesOrExitsAndTheBackKeyOpensIt() {
        bridge.exitGameDialogPopUp("ex");
        run.idle(Duration.ZERO);
        run.click(ShadowDialog.getLatestDialog(), R.id.vsdk_exit_return_bt);
        // Return answers false through the page and close answers as a cancel. Neither one
        // finishes the activity.
        run.page("InterfaceExitGameCallbackOnReturnGame('ex',false)");
        bridge.exitGameDialogPopUp("ex2");
        run.idle(Duration.ZERO);
        run.click(ShadowDialog.getLatestDialog(), R.id.vsdk_exit_close_iv);
        run.page("OnCancel('ex2')");
        assertFalse(run.game.isFinishing());

        // The back key opens the same exit dialog, and its exit button finishes the game activity.
        run.game.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(GameRun.texts(exit).contains("Exit"));
        run.click(exit, R.id.vsdk_exit_exit_bt);
        assertTrue(run.game.isFinishing());
    }

    @Test
    public void shareTextPageHandsTheTextToTheSystemChooser() {
        bridge.shareTextDialogPopUp("st", "Come play", "#idle");
        run.idle(Duration.ZERO);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof FileTransferDialog);
        // Text and hashtag are joined with one space: "Come play" and "#idle" give "Come play
        // #idle".
        assertTrue(GameRun.texts(page).contains("Come play #idle"));
        run.click(page, R.id.vsdk_share_share_bt);
        Intent chooser = shadowOf(run.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come play #idle", send.getStringExtra(Intent.EXTRA_TEXT));
        run.page("InterfaceCallbackOnSuccess('st','')");
    }

    @Test
    public void sharePhotoLinkAndVideoPagesSendFilesOrCancel() throws Exception {
        File image = png("share.png");
        Answer<String> photo = new Answer<>();
        sdk().sharePhotoDialogPopUp(run.game, image, "My hero", "#idle", photo);
        run.click(ShadowDialog.getLatestDialog(), R.id.vsdk_share_share_bt);
        Intent send = shadowOf(run.game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("", photo.value);

        Answer<String> link = new Answer<>();
        sdk().shareLinkDialogPopUp(run.game, "https://game.example/i", image, "Join", "A new server", "#idle", "", link);
        assertTrue(GameRun.texts(ShadowDialog.getLatestDialog()).contains("Join"));
        run.click(ShadowDialog.getLatestDialog(), R.id.vsdk_share_cancel_bt);
        assertTrue(link.cancelled);

        Answer<String> video = new Answer<>();
        // A missing video file fails with -8002 only when sharing, not when the dialog opens.
        sdk().shareVedioDialogPopUp(run.game, new File(image.getParent(), "missing.mp4"), image, "Boss", "Down", "#idle", video);
        run.click(ShadowDialog.getLatestDialog(), R.id.vsdk_share_share_bt);
        assertEquals(-8002, video.error.getState());
    }

    @Test
    public void facebookSharesFanPageAndInviteLink() throws Exception {
        bridge.fbShareLink("fb", "https://game.example/invite", "#idle");
        run.page("InterfaceCallbackOnSuccess('fb','100006500_");
        ShareLinkContent link = (ShareLinkContent) ShareDialog.getLastShared();
        assertEquals("https://game.example/invite", link.getContentUrl().toString());
        assertEquals("#idle", link.getShareHashtag().getHashtag());
        Answer<String> photo = new Answer<>();
        sdk().fbSharePhoto(run.game, 0, Collections.singletonList(png("fb.png")), "#idle", photo);
        // The photo share answers asynchronously, so the test waits for it.
        run.until(photo::done);
        assertNotNull(photo.value);
        assertTrue(ShareDialog.getLastShared() instanceof SharePhotoContent);

        assertTrue(bridge.fbLikeFanPage());
        assertEquals("https://www.facebook.com/p04idlemmorpg", shadowOf(run.game).getNextStartedActivity().getDataString());
    }

    @Test
    public void weChatShareAnswersThroughTheCallbackActivity() {
        Answer<String> wechat = new Answer<>();
        sdk().wxShareWebpage(run.game, SendMessageToWX.Req.WXSceneTimeline,
                "https://game.example/page", "ext", "Title", "Desc", null, wechat);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        WXWebpageObject page = (WXWebpageObject) req.message.mediaObject;
        assertEquals("https://game.example/page", page.webpageUrl);
        assertEquals("ext", page.extInfo);
        assertEquals("Title", req.message.title);
        assertEquals("Desc", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        run.answerFromWeChat();
        run.until(wechat::done);
        // The callback gets the request's transaction back, which ties each answer to its request.
        assertEquals(req.transaction, wechat.value);
    }

    @Test
    public void twitterComposesTheTweetWithItsHashTag() {
        bridge.twComposeTweets("tw", "Level 50!", "idle", false);
        // The hashtag is added after a space with "#": "Level 50!" and "idle" give "Level 50!
        // #idle". That text is then URL-encoded into the intent link.
        run.page("InterfaceCallbackOnSuccess('tw','Level 50! #idle')");
        assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode("Level 50! #idle"),
                shadowOf(run.game).getNextStartedActivity().getDataString());
    }

    @Test
    public void translationUsesTheTranslatorTheServerNames() {
        // Index 0 records that the listener ran; index 1 holds what it reported.
        final boolean[] available = new boolean[2];
        sdk().translateInit(run.game, a -> {
            available[0] = true;
            available[1] = a;
        });
        run.until(() -> available[0]);
        assertTrue(available[1]);
        Answer<String[]> answer = new Answer<>();
        sdk().translateText(run.game, new String[]{"hello", "guild"}, "ja", answer);
        run.until(answer::done);
        assertEquals(Arrays.asList("[ja] hello", "[ja] guild"), Arrays.asList(answer.value));
        // no answer from the server: the listener hears it, and the old translator is dropped
        GameRun.server().stop();
        available[0] = false;
        sdk().translateInit(run.game, a -> {
            available[0] = true;
            available[1] = a;
        });
        run.until(() -> available[0]);
        assertFalse(available[1]);
        // The failed init also leaves SdkConfig.apiUrl empty.
        assertEquals("", SdkConfig.apiUrl);
    }

    @Test
    public void advertIsReadiedByTheServerSwitchAndPlaysToItsEnd() {
        bridge.advertReady("ad");
        run.page("InterfaceAdsListenerOnAdsReady('ad',true)");
        bridge.advertShow();
        run.page("InterfaceAdsListenerOnAdsStart('ad')");
        run.page("InterfaceAdsListenerOnAdsFinish('ad',false)");
        // Waits for exactly three reports with ac=event; if a fourth came first, the wait would
        // time out.
        run.until(() -> GameRun.server().getReports().stream().filter(r -> "event".equals(r.get("ac"))).count() == 3);
    }

    @Test
    public void screenRecordingStartsPausesResumesAndStopsWithTheFilePath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        bridge.recordScreenInit("rec");
        run.page("InterfaceRecordListenerOnRecordInit('rec',true)");
        bridge.recordScreenStart();
        run.idle(Duration.ZERO);
        // Screen capture asks for consent through an activity for result. Answering RESULT_OK lets
        // recording start.
        ShadowActivity.IntentForResult capture = shadowOf(run.game).peekNextStartedActivityForResult();
        shadowOf(run.game).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        run.page("OnRecordStart('rec')");
        bridge.recordScreenPause();
        run.page("OnRecordPause('rec')");
        bridge.recordScreenResume();
        run.page("OnRecordResume('rec')");
        bridge.recordScreenStop();
        assertTrue(run.page("OnRecordStop('rec','").endsWith(".mp4')"));
        // recordScreenExecute starts, and called again stops
        bridge.recordScreenExecute();
        run.idle(Duration.ZERO);
        // The earlier consent intent is answered again for this second start.
        shadowOf(run.game).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        bridge.recordScreenExecute();
        // Two stop callbacks in all: one from the explicit stop and one from the second execute.
        run.until(() -> run.js.stream().filter(u -> u.contains("OnRecordStop('rec','")).count() == 2);
    }

    @Test
    public void storeLinksRatingAndFeedback() {
        bridge.openLinks("https://game.example/news");
        run.idle(Duration.ZERO);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(sdk().openGooglePlayStore(run.game));
        assertTrue(shadowOf(run.game).getNextStartedActivity().getDataString().endsWith("id=com.p04.vertical.idle.mmorpg.game"));
        assertTrue(sdk().openMoreGame(run.game));
        assertEquals("https://play.google.com/store/apps/developer?id=P04", shadowOf(run.game).getNextStartedActivity().getDataString());
        bridge.fiveStarPraiseDialogPopUp();
        run.idle(Duration.ZERO);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        ShadowDialog.getLatestDialog().dismiss();
        bridge.feedBackDialogPopUp();
        run.idle(Duration.ZERO);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.layout_feedback_content_et));
    }

    @Test
    public void launchIntentPushAndDynamicLinkGiveTheLaunchData() throws Exception {
        // A push opens GameActivity with these extras, and its jump fields become the launch data.
        Intent push = new Intent(run.game, GameActivity.class)
                .putExtra("event_type", "JumpWindow").putExtra("jump_loading_desc", "Opening event")
                .putExtra("jump_type", "InGameWindow").putExtra("jump_value", "42").putExtra("jump_details", "spring");
        Robolectric.buildActivity(GameActivity.class, push).setup();
        AppLaunchDataInfo info = sdk().getAppLaunchDataInfo(run.game);
        assertEquals("InGameWindow", info.getJumpType());
        assertEquals("42", info.getJumpValue());

        // A dynamic link's vsdk_data sets the launch data as well, which the bridge then returns.
        Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, dynamicLink("GuideNotice", "7"))).setup();
        assertTrue(bridge.getAppLaunchDataInfo().contains("GuideNotice"));

        // other push events: payment counts to Adjust, game news in the game's message dialog
        run.until(() -> !TextUtils.isEmpty(SdkConfig.EventTokens.NumberOfSuccessfulPayment));
        Map<String, String> paid = new HashMap<>();
        paid.put("event_type", "NumberOfSuccessfulPayment");
        paid.put("order_sn", "SN100");
        // Each push counts one payment, and its order number goes onto the Adjust event.
        DynamicMessagingControl.parseCloudMessage(run.game, paid);
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        assertEquals("SN100", events.get(events.size() - 1).getOrderId());
        // the third payment is reported once, not again at the fourth
        for (int i = 2; i <= 4; i++) {
            DynamicMessagingControl.parseCloudMessage(run.game, paid);
        }
        assertEquals(1, Adjust.getTrackedEvents().stream().filter(e -> e.getEventToken()
                .equals(SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment)).count());
        Map<String, String> news = new HashMap<>();
        news.put("event_type", "GameNews");
        news.put("show_type", "InAppImportantShow");
        news.put("msg_title", "Maintenance");
        news.put("msg_content", "At 3:00");
        DynamicMessagingControl.parseCloudMessage(run.game, news);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(GameRun.texts(message).contains("Maintenance"));
    }

    @Test
    public void bridgeOwnCallsMemoryDebugAndCdnReports() {
        bridge.getMemoryInfoJson();
        // The prefix alone is 29 characters, so this needs at least 12 more from the data and the
        // closing.
        assertTrue(run.page("UnlockGameGetMemoryInfoJson('").length() > 40);
        bridge.setDebug(true);
        run.idle(Duration.ZERO);
        assertTrue(AppConfig.debug);
        // Turned off again so the flag does not stay on for the calls below.
        bridge.setDebug(false);
        bridge.getVersionCode();
        run.idle(Duration.ZERO);
        assertEquals(8600, sdk().getVersionCode());
        bridge.cdnResourcesRequestFlowError("https://cdn.example/game.json", "timeout");
        // The CDN error reaches the server as a report with ct=cdn.
        run.until(() -> GameRun.server().getReports().stream().anyMatch(r -> "cdn".equals(r.get("ct"))));
        // lifecycle forwarding: the SDK follows the game activity, and lets it go when it finishes
        assertEquals(run.game, Core.getGameActivity());
        run.game.finish();
        // Finishing alone clears the core's reference to the activity.
        assertNull(Core.getGameActivity());
    }

    // ---- rules

    @Test
    public void inviteLinkCarriesGameUserServerAndRoleAndNeedsThemAll() {
        UserSession.getInstance().setUserId("u77");
        // Core takes (serverId, serverName, roleId, roleName, roleLevel, inviteCode); game_id and
        // user_id come from the SDK and the session.
        String link = new Core().getGameInviteShareLink(run.game, "s1", "Server One", "r9", "Hero", "12", "INV5");
        Uri uri = Uri.parse(link);
        assertEquals("1001", uri.getQueryParameter("game_id"));
        assertEquals("u77", uri.getQueryParameter("user_id"));
        assertEquals("s1", uri.getQueryParameter("server_id"));
        assertEquals("r9", uri.getQueryParameter("role_id"));
        assertEquals("INV5", uri.getQueryParameter("invite_code"));
        // A role name holding & and = is encoded as a single parameter, so it can neither add nor
        // replace role_id.
        uri = Uri.parse(new Core().getGameInviteShareLink(run.game, "s1", "Server One", "r9", "Sir Hero&role_id=x", "12", "INV5"));
        assertEquals("Sir Hero&role_id=x", uri.getQueryParameter("role_name"));
        assertEquals("r9", uri.getQueryParameter("role_id"));
        // An empty invite code gives an empty link, not a link without the code.
        assertEquals("", new Core().getGameInviteShareLink(run.game, "s1", "Server One", "r9", "Hero", "12", ""));
        UserSession.getInstance().clear();
    }

    @Test
    public void dynamicLinkNeedsAKnownJumpTypeAndValidData() throws Exception {
        // Clears the launch data left by setUp's start, so each assertion sees only the link
        // before it.
        SdkConfig.jump(null, null, null, null);
        // An unknown jump type is dropped, leaving no jump type.
        Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, dynamicLink("Teleport", "1"))).setup();
        assertNull(SdkConfig.getAppLaunchDataInfo().getJumpType());
        // al_applink_data that is not JSON is ignored.
        Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://game.example/open?al_applink_data=notjson"))).setup();
        assertNull(SdkConfig.getAppLaunchDataInfo().getJumpType());
        Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, dynamicLink("PackageCode", "GIFT"))).setup();
        assertEquals("GIFT", SdkConfig.getAppLaunchDataInfo().getJumpValue());
    }

    // ---- helpers

    private static Map<String, String> report(String ac) {
        // The first report with that ac is returned; later ones of the same kind are not looked
        // at.
        for (Map<String, String> r : GameRun.server().getReports()) {
            if (ac.equals(r.get("ac"))) {
                return r;
            }
        }
        throw new AssertionError("no report " + ac + " in " + GameRun.server().getReports());
    }

    private static ISDK.SplashListener splashListener(final Answer<String> answer) {
        return new ISDK.SplashListener() {
            @Override
            public void onPopUp() {
                answer.value = "popUp";
            }

            @Override
            public void onRecoUp() {
                answer.value = "recoUp";
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                answer.error = errorInfo;
            }
        };
    }

    /** A long dynamic link whose deep link carries al_applink_data.extras.vsdk_data (Base64 JSON). */
    private static Uri dynamicLink(String jumpType, String jumpValue) throws Exception {
        // Nesting: page.link?link=<deep link>, whose al_applink_data JSON holds extras.vsdk_data,
        // the Base64 of this jump JSON. Each level is encoded into its parent.
        JSONObject vsdk = new JSONObject().put("event_type", "JumpWindow").put("jump_loading_desc", "Loading")
                .put("jump_type", jumpType).put("jump_value", jumpValue).put("jump_details", "from a link");
        JSONObject applink = new JSONObject().put("extras", new JSONObject()
                .put("vsdk_data", Base64.encodeToString(vsdk.toString().getBytes("UTF-8"), Base64.NO_WRAP)));
        Uri deepLink = Uri.parse("https://game.example/open").buildUpon()
                .appendQueryParameter("al_applink_data", applink.toString()).build();
        return Uri.parse("https://p04.page.link/").buildUpon().appendQueryParameter("link", deepLink.toString()).build();
    }

    private static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8x8 ARGB image; PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
