package com.welnemex.sdk.core.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nhn.android.naverlogin.OAuthLogin;
import com.p04.vertical.idle.mmorpg.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The sign-in and share wrappers over their stand-ins, with the app ids of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SignInShareTest {

    static class Answer<T> implements ISDK.Callback<T> {
        T success;
        ErrorInfo error;
        boolean cancelled;

        @Override public void onSuccess(T result) { success = result; }
        @Override public void onError(ErrorInfo errorInfo) { error = errorInfo; }
        @Override public void onCancel() { cancelled = true; }
    }

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonApi.getInstance().onCreate(act);
    }

    private static String token(String name, String appId) {
        return Base64.encodeToString((name + ":" + appId).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat's answer: the WXEntryActivity it starts hands it to the SDK and closes. */
    private static void answerFromWeChat() {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void namedUserSignsInWithTokenFromNameAndAppId() {
        LoginManager.setSignInUser("alice");
        TwitterAuthClient.setSignInUser("bob");
        OAuthLogin.setSignInUser("dave");
        AuthorizationManager.setSignInUser("erin");
        Answer<AccessToken> facebook = new Answer<>();
        Answer<TwitterAuthToken> twitter = new Answer<>();
        Answer<String> naver = new Answer<>();
        Answer<String> amazon = new Answer<>();
        FacebookApi.getInstance().startLogin(act, facebook);
        TwitterApi.getInstance().startLogin(act, twitter);
        NaverApi.getInstance().startLogin(act, naver);
        AmazonApi.getInstance().startLogin(act, amazon);
        idle();

        assertEquals(token("alice", "100006500"), facebook.success.getToken());
        assertEquals(token("bob", "p04twitterkey"), twitter.success.token);
        assertEquals(token("bob", "p04twittersecret"), twitter.success.secret);
        assertEquals(token("dave", "p04naverclient"), naver.success);
        assertEquals(token("erin", "p04amazonapikey"), amazon.success);

        // the quick logins answer with the session the login left
        Answer<AccessToken> facebookAgain = new Answer<>();
        Answer<TwitterAuthToken> twitterAgain = new Answer<>();
        FacebookApi.getInstance().quickLogin(act, facebookAgain);
        TwitterApi.getInstance().quickLogin(act, twitterAgain);
        assertSame(facebook.success, facebookAgain.success);
        assertSame(twitter.success, twitterAgain.success);
        TwitterApi.getInstance().logOut();
        TwitterApi.getInstance().quickLogin(act, twitterAgain);
        assertNull(twitterAgain.success);

        WXAPIFactory.setSignInUser("carol");
        Answer<String> wechat = new Answer<>();
        WechatApi.getInstance().startLogin(act, wechat);
        answerFromWeChat();
        assertEquals(token("carol", "wxp04idlemmorpg"), wechat.success);
    }

    @Test
    public void noUserNamedCancels() {
        LoginManager.setSignInUser(null);
        TwitterAuthClient.setSignInUser(null);
        OAuthLogin.setSignInUser(null);
        AuthorizationManager.setSignInUser(null);
        WXAPIFactory.setSignInUser(null);
        Answer<AccessToken> facebook = new Answer<>();
        Answer<TwitterAuthToken> twitter = new Answer<>();
        Answer<String> naver = new Answer<>();
        Answer<String> amazon = new Answer<>();
        Answer<String> wechat = new Answer<>();
        FacebookApi.getInstance().startLogin(act, facebook);
        TwitterApi.getInstance().startLogin(act, twitter);
        NaverApi.getInstance().startLogin(act, naver);
        AmazonApi.getInstance().startLogin(act, amazon);
        WechatApi.getInstance().startLogin(act, wechat);
        idle();
        answerFromWeChat();

        for (Answer<?> answer : new Answer<?>[]{facebook, twitter, naver, amazon, wechat}) {
            assertTrue(answer.cancelled);
            assertNull(answer.success);
            assertNull(answer.error);
        }
    }

    @Test
    public void sharesReachTheStandInsWithTheirFields() {
        Answer<String> facebook = new Answer<>();
        UnlockGame.getInstance().fbShareLink(act, 0, "https://game.example/invite", "#p04", facebook);
        idle();
        ShareLinkContent link = (ShareLinkContent) ShareDialog.getLastShared();
        assertEquals("https://game.example/invite", link.getContentUrl().toString());
        assertEquals("#p04", link.getShareHashtag().getHashtag());
        assertTrue(facebook.success.startsWith("100006500_"));

        Answer<String> wechat = new Answer<>();
        UnlockGame.getInstance().wxShareWebpage(act, SendMessageToWX.Req.WXSceneTimeline,
                "https://game.example/page", "ext", "Title", "Desc", null, wechat);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        WXWebpageObject page = (WXWebpageObject) req.message.mediaObject;
        assertEquals("https://game.example/page", page.webpageUrl);
        assertEquals("ext", page.extInfo);
        assertEquals("Title", req.message.title);
        assertEquals("Desc", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        answerFromWeChat();
        assertEquals(req.transaction, wechat.success);

        Answer<String> twitter = new Answer<>();
        UnlockGame.getInstance().twComposeTweets(act, "Join me", null, new String[]{"p04"}, false, twitter);
        Intent tweet = shadowOf(act).getNextStartedActivity();
        assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode("Join me #p04"), tweet.getDataString());
        assertEquals("Join me #p04", twitter.success);
    }
}
