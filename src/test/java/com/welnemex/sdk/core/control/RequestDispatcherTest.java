package com.welnemex.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.welnemex.sdk.GameRun;
import com.welnemex.sdk.core.api.ConfigApi;
import com.welnemex.sdk.frame.info.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestDispatcherTest {

    /**
     * One login-type request through the dispatcher. Success or error, the answer must arrive on
     * the main thread.
     */
    private static GameRun.Answer<String> dispatch(Context context) {
        GameRun.Answer<String> answer = new GameRun.Answer<>();
        RequestDispatcher.getInstance().execute(new ConfigApi.LoginTypeRequest(context), answer);
        GameRun.await(answer::done);
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
        return answer;
    }

    @Test
    public void answersOnTheMainThreadAndGivesNetworkErrorWithoutServer() {
        Context context = RuntimeEnvironment.getApplication();
        GameConfig.initData(context);
        // Served with the game's own client secret, so the app's signature checks out.
        GameRun.serve(GameConfig.getGameClientSecret());
        assertTrue(new ConfigApi.LoginTypeResponse(dispatch(context).value).isSuccess());

        // With no server the dispatcher answers with error state -1001 instead of a response.
        GameRun.server().stop();
        assertEquals(-1001, dispatch(context).error.getState());
    }
}
