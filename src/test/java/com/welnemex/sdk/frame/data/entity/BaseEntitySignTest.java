package com.welnemex.sdk.frame.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixbevia.tools.algorithm.Encryption;
import com.welnemex.sdk.GameRun;
import com.welnemex.sdk.core.api.ConfigApi;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.frame.info.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseEntitySignTest {

    @Test
    public void signedRequestIsAnsweredAndWrongSecretIsRefused() {
        // the stand-in signs with the same digest, so it is checked against a known value here
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryption.encodeMD5("abc"));
        Context context = RuntimeEnvironment.getApplication();
        GameConfig.initData(context);
        // The server checks signatures against the game's client secret.
        GameRun.serve(GameConfig.getGameClientSecret());
        ConfigApi.LoginTypeResponse types =
                new ConfigApi.LoginTypeResponse(HttpRequestHelper.execute(new ConfigApi.LoginTypeRequest(context)));
        assertTrue(types.isSuccess());
        assertTrue(types.isOpenGoogle());

        // the same guest logs into the same user, with a new session each time
        LoginInfos.LoginResult first = new LoginInfos.LoginResult(HttpRequestHelper.execute(new LoginInfos.LoginRequest(context)));
        LoginInfos.LoginResult second = new LoginInfos.LoginResult(HttpRequestHelper.execute(new LoginInfos.LoginRequest(context)));
        assertTrue(first.isSuccess());
        assertEquals(4, first.getUserType());
        // The user id stays the same across logins, and each login gets a new token.
        assertEquals(first.getUserId(), second.getUserId());
        assertNotEquals(first.getToken(), second.getToken());

        // The server now expects a different secret, so the same request is refused with "sign
        // error" instead of being answered.
        GameRun.serve("another-secret");
        BaseEntity.Response refused = new BaseEntity.Response(HttpRequestHelper.execute(new ConfigApi.LoginTypeRequest(context)));
        assertFalse(refused.isSuccess());
        assertEquals("sign error", refused.getErrorMsg());
    }
}
