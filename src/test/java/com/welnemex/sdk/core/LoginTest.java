package com.welnemex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.nhn.android.naverlogin.OAuthLogin;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.welnemex.sdk.GameRun;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.control.AccountUtils;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.SdCardFileHelper;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.loginfo.QuickLoginPage;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.h5.GameActivity;
import com.welnemex.sdk.h5.webview.JavaScriptFunction;
import com.welnemex.sdk.unlockgame.UnlockGame;
import com.welnemex.stub.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The login and account flows, from the game's bridge and the SDK's dialogs to the game's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class LoginTest {

    private GameRun run;
    private GameActivity activity;
    private JavaScriptFunction bridge;
    private SdkServer server;

    @Before
    public void setUp() {
        // Robolectric does not report external storage as mounted by default. The SdCardFileHelper
        // save asserted in logInfoPageShowsStateAndCopies needs a mounted state, so it is set
        // before the game starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run = GameRun.game();
        activity = run.game;
        bridge = run.bridge;
        server = GameRun.server();
    }

    // ------------------------------------------------------------------ helpers

    private void await(BooleanSupplier condition) {
        run.until(condition);
    }

    /** The javascript: URL the game got for this call. */
    private String answer(String id) {
        // Every callback URL has the call id right after "('", and the pattern closes the quote
        // after the id. That way "g" matches "('g'" but not "('guest'", so short ids can share a
        // test.
        return run.page("('" + id + "'");
    }

    private static String success(String id) {
        // The prefix ends at the opening quote of the result argument. Tests either append the
        // expected value plus "')" or check the URL with startsWith when the value is not known.
        return "javascript:UnlockGameInterfaceCallbackOnSuccess('" + id + "','";
    }

    private AccountDialog accountDialog() {
        return DialogControl.getInstance().getAccountDialog(activity);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void click(Dialog dialog, int id) {
        run.click(dialog, id);
    }

    private void awaitView(final Dialog dialog, final int id) {
        // Dialog pages share one dialog, so a view can exist while its page is hidden. Both checks
        // are needed before clicking or typing into it.
        await(() -> dialog.findViewById(id) != null && dialog.findViewById(id).isShown());
    }

    private AccountDialog awaitAccountView(final int id) {
        // The account dialog may not exist yet when polling starts, so it is fetched again on
        // every poll rather than captured once.
        await(() -> accountDialog() != null && accountDialog().findViewById(id) != null && accountDialog().findViewById(id).isShown());
        return accountDialog();
    }

    private PromptDialog awaitPrompt() {
        await(() -> DialogControl.getInstance().getPromptDialog(activity) != null
                && DialogControl.getInstance().getPromptDialog(activity).isShowing());
        return DialogControl.getInstance().getPromptDialog(activity);
    }

    /** The account dialog opened by the bridge's login, on its account page. */
    private AccountDialog openAccountPage(String id) {
        bridge.login(id);
        return awaitAccountView(R.id.layout_account_login_bt);
    }

    /** Registers an e-mail account in the dialog; the page after it is the security e-mail page. */
    private AccountDialog register(String id, String mail, String password) {
        AccountDialog dialog = openAccountPage(id);
        click(dialog, R.id.layout_account_register_tv);
        type(dialog, R.id.layout_register_email_et, mail);
        type(dialog, R.id.layout_register_password_et, password);
        click(dialog, R.id.layout_register_register_bt);
        awaitView(dialog, R.id.layout_safemail_enter_bt);
        return dialog;
    }

    // ------------------------------------------------------------------ flows

    @Test
    public void guestLoginInTheAccountDialogEndsWithContinue() {
        AccountDialog dialog = openAccountPage("g");
        click(dialog, R.id.layout_account_guest_bt);
        awaitView(dialog, R.id.layout_selectbinding_continue_bt);
        click(dialog, R.id.layout_selectbinding_continue_bt);
        assertEquals(success("g") + UserSession.getInstance().getToken() + "')", answer("g"));
        assertEquals(4, UserSession.getInstance().getUserType());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void registerThenAccountLoginAndProviderLoginAndClose() {
        AccountDialog dialog = register("r", "ann@example.com", "secret1");
        click(dialog, R.id.layout_safemail_enter_bt);
        assertEquals(success("r") + UserSession.getInstance().getToken() + "')", answer("r"));

        dialog = openAccountPage("a");
        assertEquals("ann@example.com", ((EditText) dialog.findViewById(R.id.layout_account_email_et)).getText().toString());
        type(dialog, R.id.layout_account_password_et, "secret1");
        click(dialog, R.id.layout_account_login_bt);
        awaitView(dialog, R.id.layout_safemail_enter_bt);
        click(dialog, R.id.layout_safemail_enter_bt);
        assertTrue(answer("a").startsWith(success("a")));

        GoogleSignIn.setSignInUser("gina");
        dialog = openAccountPage("p");
        click(dialog, R.id.layout_account_google_bt);
        assertTrue(answer("p").startsWith(success("p")));
        assertEquals(3, UserSession.getInstance().getUserType());

        dialog = openAccountPage("c");
        // the panel is taller than the screen: its top (the close button) still lies on it
        run.idle(Duration.ofMillis(100));
        // getLocationOnScreen fills [x, y]. A negative y would mean the close button was pushed
        // above the screen's top edge.
        int[] at = new int[2];
        dialog.findViewById(R.id.layout_account_close_iv).getLocationOnScreen(at);
        assertTrue("close button at " + at[1], at[1] >= 0);
        click(dialog, R.id.layout_account_close_iv);
        assertEquals("javascript:UnlockGameInterfaceCallbackOnCancel('c')", answer("c"));
    }

    @Test
    public void loginByTypeQuickLoginAndLatestToken() throws Exception {
        LoginManager.setSignInUser("fay");
        GoogleSignIn.setSignInUser("gus");
        TwitterAuthClient.setSignInUser("tom");
        OAuthLogin.setSignInUser("nina");
        AuthorizationManager.setSignInUser("amy");
        bridge.login("facebook", "facebook");
        assertTrue(answer("facebook").startsWith(success("facebook")));
        // the account dialog logs the saved provider in again by itself
        bridge.login("saved");
        String saved = answer("saved");
        assertEquals(success("saved") + UserSession.getInstance().getToken() + "')", saved);
        // The saved-provider login must answer without leaving the account dialog open.
        assertTrue(!accountDialog().isShowing());
        String[] types = {"google", "twitter", "naver", "amazon"};
        for (String type : types) {
            bridge.login(type, type);
            assertTrue(type, answer(type).startsWith(success(type)));
        }
        // WeChat answers through the app's WXEntryActivity
        WXAPIFactory.setSignInUser("wen");
        bridge.login("wechat", "wechat");
        run.answerFromWeChat();
        assertTrue(answer("wechat").startsWith(success("wechat")));
        assertEquals(6, UserSession.getInstance().getUserType());

        // the quick logins answer with the session the provider's login left
        bridge.quickLogin("tquick", "twitter");
        assertTrue(answer("tquick").startsWith(success("tquick")));
        bridge.quickLogin("quick", "google");
        assertTrue(answer("quick").startsWith(success("quick")));
        bridge.getLatestLoginToken("latest");
        assertTrue(answer("latest").startsWith(success("latest")));
        assertEquals(3, UserSession.getInstance().getUserType());

        // With no Facebook user, the provider login cancels, and a login by type reports that to
        // the game as a fail with code -1003.
        LoginManager.setSignInUser(null);
        bridge.login("cancel", "facebook");
        assertTrue(answer("cancel"), answer("cancel").startsWith("javascript:UnlockGameInterfaceCallbackOnFail('cancel',-1003,"));

        // a saved account, here one named without "@", logs in by itself and stays saved
        assertTrue(new LoginInfos.LoginResult(HttpRequestHelper.execute(new LoginInfos.RegisterRequest(activity, "ann", "secret1"))).isSuccess());
        AccountUtils.saveUserInfo(activity, 1, "ann");
        AccountUtils.saveAccount(activity, "ann", "secret1");
        // loginAttempted is a static field on LoginControl, so it outlives the earlier logins in
        // this test. It is cleared before each login below that is meant to take the saved-account
        // path.
        Field attempted = LoginControl.class.getDeclaredField("loginAttempted");
        attempted.setAccessible(true);
        attempted.set(null, false);
        bridge.login("mail");
        assertTrue(answer("mail").startsWith(success("mail")));
        assertEquals("ann", AccountUtils.getAccountName(activity));
        // switching away from the quick login page ends its "logging in" dots
        Set<Thread> before = dots();
        attempted.set(null, false);
        bridge.login("switch");
        AccountDialog page = awaitAccountView(R.id.layout_quicklogin_switch_ll);
        // Waits until the quick login page has started at least one dot thread not in the
        // snapshot.
        await(() -> !before.containsAll(dots()));
        Set<Thread> mine = dots();
        // Keeps only the threads this page started, so the wait below ends when they stop,
        // whatever older threads do.
        mine.removeAll(before);
        click(page, R.id.layout_quicklogin_switch_ll);
        await(() -> mine.stream().noneMatch(Thread::isAlive));
        click(page, R.id.layout_account_close_iv);
        // a saved Twitter login whose session is gone leads to the account page
        AccountUtils.saveUserInfo(activity, 5, "tom");
        TwitterApi.getInstance().logOut();
        attempted.set(null, false);
        bridge.login("gone");
        awaitAccountView(R.id.layout_account_login_bt);
    }

    /** The threads running QuickLoginPage's code: its "logging in" dots. */
    private static Set<Thread> dots() {
        Set<Thread> dots = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(QuickLoginPage.class.getName() + "$"))) {
                dots.add(thread);
            }
        });
        return dots;
    }

    @Test
    public void appGuestLoginAsksForTheTermsOnceAndClearsItsInfo() throws Exception {
        // appGuestTermPopupControl is a static String on GameConfig, read as "true" to ask for the
        // terms. It is set back to null after this part, so later logins in the same process do
        // not ask.
        Field termsPopup = GameConfig.class.getDeclaredField("appGuestTermPopupControl");
        termsPopup.setAccessible(true);
        termsPopup.set(null, "true");
        bridge.appGuestLogin("ag");
        click(awaitPrompt(), R.id.layout_prompt_confirm_bt);
        assertTrue(answer("ag").startsWith(success("ag")));
        String guest = UserSession.getInstance().getUserId();
        bridge.appGuestLogin("again");
        assertTrue(answer("again").startsWith(success("again")));
        // The second app guest login answers with the same user and shows no terms prompt, so the
        // terms are asked only once.
        assertEquals(guest, UserSession.getInstance().getUserId());
        assertTrue(!DialogControl.getInstance().getPromptDialog(activity).isShowing());
        termsPopup.set(null, null);

        bridge.askClearAppGuestInfoPopUp("clear");
        click(awaitPrompt(), R.id.layout_prompt_confirm_bt);
        assertEquals(success("clear") + "true')", answer("clear"));
        assertTrue(UnlockGame.getInstance().clearAppGuestInfo(activity));
        // after the clear the app guest is a new user, who then returns as well
        bridge.appGuestLogin("new");
        assertTrue(answer("new").startsWith(success("new")));
        String next = UserSession.getInstance().getUserId();
        // The message shows the id received if the check fails. A null id, or the old guest's id,
        // both mean the clear did not take effect.
        assertTrue(next, next != null && !next.equals(guest));
        bridge.appGuestLogin("same");
        assertTrue(answer("same").startsWith(success("same")));
        assertEquals(next, UserSession.getInstance().getUserId());
    }

    @Test
    public void userCenterGivesTakeOverCodeThatImportsTheAccount() {
        bridge.login("guest", "guest");
        answer("guest");
        String guestUser = UserSession.getInstance().getUserId();

        bridge.appUserCenterPopUp("uc");
        await(() -> DialogControl.getInstance().getTakeOverDialog(activity) != null
                && DialogControl.getInstance().getTakeOverDialog(activity).isShowing());
        Dialog center = DialogControl.getInstance().getTakeOverDialog(activity);
        click(center, R.id.layout_takeover_connect_bt);
        click(center, R.id.layout_takeover_action_account_bt);
        type(center, R.id.layout_import_password_et, "pass1234");
        click(center, R.id.layout_import_ok_bt);
        awaitView(center, R.id.layout_import_copy_bt);
        String takeOverId = ((TextView) center.findViewById(R.id.layout_import_id_tv)).getText().toString();
        // The id shown in the dialog must be the one the server stored for the guest user.
        assertEquals(takeOverId, server.getUser(guestUser).takeOverId);

        GameRun.Answer<TakeOverClient.TakeOverConnectionState> state = new GameRun.Answer<>();
        UnlockGame.getInstance().getTakeOverClient(activity).getConnectionState(state);
        await(state::done);
        assertEquals(takeOverId, state.value.getTakeOverUserName());

        // another player takes the account over with the id and password
        UserSession.getInstance().clear();
        bridge.importTakeOver("imp", "import");
        awaitAccountView(R.id.layout_import_id_et);
        type(accountDialog(), R.id.layout_import_id_et, takeOverId);
        type(accountDialog(), R.id.layout_import_password_et, "pass1234");
        click(accountDialog(), R.id.layout_import_ok_bt);
        assertTrue(answer("imp").startsWith(success("imp")));
        // The import logs in as the guest who made the code, not as a new user.
        assertEquals(guestUser, UserSession.getInstance().getUserId());
    }

    @Test
    public void securityMailBindingAndPasswordRetrieval() {
        AccountDialog dialog = register("r", "bob@example.com", "secret1");
        type(dialog, R.id.layout_safemail_email_et, "bob.safe@example.com");
        click(dialog, R.id.layout_safemail_sendcode_bt);
        await(() -> server.getMailCode("bob.safe@example.com") != null);
        type(dialog, R.id.layout_safemail_code_et, server.getMailCode("bob.safe@example.com"));
        click(dialog, R.id.layout_safemail_bind_bt);
        await(() -> "bob.safe@example.com".equals(((TextView) accountDialog().findViewById(R.id.layout_safemail_email_tv)).getText().toString()));
        // Once the security e-mail is bound, its bind row is gone, not merely hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_safemail_bind_ll).getVisibility());
        click(dialog, R.id.layout_safemail_enter_bt);
        answer("r");

        // the wrong password's 102 prompt leads to the retrieve-password pages
        dialog = openAccountPage("a");
        type(dialog, R.id.layout_account_password_et, "wrong11");
        click(dialog, R.id.layout_account_login_bt);
        // The cancel button of the wrong-password prompt, not confirm, is the one that opens the
        // retrieve-password page.
        click(awaitPrompt(), R.id.layout_prompt_cancel_bt);
        type(dialog, R.id.layout_retrievepwd_email_et, "bob@example.com");
        click(dialog, R.id.layout_retrievepwd_send_bt);
        awaitView(dialog, R.id.layout_resetpwd_ok_bt);
        // The stub server keeps the last code sent to each address, which stands in for reading
        // the mail.
        String code = server.getMailCode("bob@example.com");
        assertNotNull(code);
        type(dialog, R.id.layout_resetpwd_code_et, code);
        type(dialog, R.id.layout_resetpwd_password_et, "newpass2");
        click(dialog, R.id.layout_resetpwd_ok_bt);
        awaitView(dialog, R.id.layout_account_login_bt);

        type(dialog, R.id.layout_account_password_et, "newpass2");
        click(dialog, R.id.layout_account_login_bt);
        awaitView(dialog, R.id.layout_safemail_enter_bt);
        click(dialog, R.id.layout_safemail_enter_bt);
        assertTrue(answer("a").startsWith(success("a")));
    }

    @Test
    public void termsPageAndFeedbackForm() {
        bridge.userServiceTermPopUp("terms");
        await(() -> DialogControl.getInstance().getWebDialog(activity) != null);
        Dialog page = DialogControl.getInstance().getWebDialog(activity);
        WebView termsView = page.findViewById(R.id.layout_web_wv);
        assertEquals("file:///android_asset/terms/index.html", shadowOf(termsView).getLastLoadedUrl());
        // a confirm the page asks is answered when the user backs out of it
        final JsResult confirm = new JsResult(null);
        shadowOf(termsView).getWebChromeClient().onJsConfirm(termsView, "file:///android_asset/terms/index.html", "Leave?", confirm);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Backing out of the AlertDialog must cancel the page's confirm. Otherwise the page would
        // be left waiting on an answer.
        ShadowDialog.getLatestDialog().onBackPressed();
        await(() -> shadowOf(confirm).wasCancelled());
        click(page, R.id.layout_web_close_iv);
        assertEquals("javascript:UnlockGameInterfaceCallbackOnCancel('terms')", answer("terms"));

        bridge.feedBackDialogPopUp();
        final PromptDialog form = awaitPrompt();
        type(form, R.id.layout_feedback_email_et, "cat@example.com");
        type(form, R.id.layout_feedback_content_et, "The game froze");
        click(form, R.id.layout_feedback_submit_bt);
        await(() -> !form.isShowing());
        assertTrue(server.getReports().toString(), server.getReports().toString().contains("The game froze"));
    }

    @Test
    public void logInfoPageShowsStateAndCopies() {
        // an order the store has not confirmed yet is listed on the orders tab
        assertTrue(SdCardFileHelper.saveIabOrder(activity, "20261213040000001", "G-OrderId = GPA.1 G-ProductId = gem", "google"));
        AccountDialog dialog = openAccountPage("l");
        // performLongClick returns true only if a listener handled it. Here the long click on the
        // version label opens the log info page.
        assertTrue(dialog.findViewById(R.id.layout_account_version_tv).performLongClick());
        TextView content = dialog.findViewById(R.id.layout_loginfo_content_tv);
        assertTrue(content.getText().toString(), content.getText().toString().contains("20261213040000001"));
        click(dialog, R.id.layout_loginfo_network_state_tv);
        click(dialog, R.id.layout_loginfo_confirmcopy_btn);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // After switching to the network state tab, the copy button copies that tab's text, which
        // here is "No info".
        assertEquals("No info", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(dialog, R.id.layout_loginfo_back_iv);
        assertNotNull(dialog.findViewById(R.id.layout_account_login_bt));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void guestBindingOnlyForGuestsAndBindsOrContinues() {
        bridge.guestBindingPopUp("none");
        // With no guest session, the binding popup fails at once with -1011 and shows no dialog.
        assertTrue(answer("none").startsWith("javascript:UnlockGameInterfaceCallbackOnFail('none',-1011,"));

        bridge.login("guest", "guest");
        answer("guest");
        bridge.guestBindingPopUp("skip");
        awaitAccountView(R.id.layout_selectbinding_continue_bt);
        // INVISIBLE keeps the switch row's space in the layout while hiding it from a guest.
        assertEquals(View.INVISIBLE, accountDialog().findViewById(R.id.layout_selectbinding_switch_ll).getVisibility());
        click(accountDialog(), R.id.layout_selectbinding_continue_bt);
        // Continuing without binding answers the game with a cancel, not a success.
        assertEquals("javascript:UnlockGameInterfaceCallbackOnCancel('skip')", answer("skip"));

        String guestUser = UserSession.getInstance().getUserId();
        LoginManager.setSignInUser("finn");
        bridge.guestBindingPopUp("bind");
        awaitAccountView(R.id.layout_selectbinding_facebook_rl);
        click(accountDialog(), R.id.layout_selectbinding_facebook_rl);
        assertTrue(answer("bind").startsWith(success("bind")));
        // Binding keeps the guest's user id and only changes the user type.
        assertEquals(guestUser, UserSession.getInstance().getUserId());
        assertEquals(2, UserSession.getInstance().getUserType());
    }

    @Test
    public void takeOverPasswordIsCheckedBeforeAndAfterTheServer() {
        bridge.login("guest", "guest");
        answer("guest");
        TakeOverClient client = UnlockGame.getInstance().getTakeOverClient(activity);

        GameRun.Answer<String> badFormat = new GameRun.Answer<>();
        client.getTakeOverAccount("ab", badFormat);
        // A password this short is rejected before any request is made, with state -1. That is why
        // the error is read without waiting.
        assertEquals(-1, badFormat.error.getState());

        GameRun.Answer<String> first = new GameRun.Answer<>();
        client.getTakeOverAccount("pass1234", first);
        await(first::done);
        assertNotNull(first.value);

        GameRun.Answer<String> other = new GameRun.Answer<>();
        client.getTakeOverAccount("pass5678", other);
        await(other::done);
        // Once the account has a take-over id, asking again with a different password fails with
        // -2 from the server.
        assertEquals(-2, other.error.getState());
    }

    @Test
    public void everyProviderCancelsWhenNoUserSignsIn() {
        GameRun.Answer<AccessToken> facebook = new GameRun.Answer<>();
        GameRun.Answer<TwitterAuthToken> twitter = new GameRun.Answer<>();
        GameRun.Answer<String> naver = new GameRun.Answer<>();
        GameRun.Answer<String> amazon = new GameRun.Answer<>();
        GameRun.Answer<String> wechat = new GameRun.Answer<>();
        FacebookApi.getInstance().startLogin(activity, facebook);
        TwitterApi.getInstance().startLogin(activity, twitter);
        NaverApi.getInstance().startLogin(activity, naver);
        AmazonApi.getInstance().startLogin(activity, amazon);
        WechatApi.getInstance().startLogin(activity, wechat);
        // WeChat answers only through the app's WXEntryActivity, so the run must deliver that
        // answer before the loop waits on it.
        run.answerFromWeChat();
        for (GameRun.Answer<?> answer : Arrays.asList(facebook, twitter, naver, amazon, wechat)) {
            // Each provider is awaited in turn. A provider that never answers hangs the loop at
            // its own entry.
            await(answer::done);
            assertTrue(answer.cancelled);
        }
    }
}
