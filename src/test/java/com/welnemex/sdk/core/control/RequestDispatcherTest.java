package com.welnemex.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.welnemex.sdk.core.api.ConfigApi;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestDispatcherTest {

    /** What the callback got, and whether it ran on the main thread. */
    private static class Answer implements ISDK.Callback<String> {
        String body;
        ErrorInfo error;
        boolean onMainThread;
        boolean done;

        public void onSuccess(String result) { body = result; finish(); }
        public void onError(ErrorInfo errorInfo) { error = errorInfo; finish(); }
        public void onCancel() { finish(); }

        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    private static void setApiHost(final String host) {
        new IConfig() {{
            setApiHost(host);
        }};
    }

    private static Answer dispatch(Context context) throws InterruptedException {
        Answer answer = new Answer();
        RequestDispatcher.getInstance().execute(new ConfigApi.LoginTypeRequest(context), answer);
        for (int i = 0; i < 200 && !answer.done; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answer.done);
        return answer;
    }

    @Test
    public void answersOnTheMainThreadAndGivesNetworkErrorWithoutServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameConfig.initData(context);
        SdkServer server = new SdkServer(GameConfig.getGameClientSecret());
        server.start(0);
        setApiHost(server.getApiHost());

        Answer answer = dispatch(context);
        assertTrue(answer.onMainThread);
        assertTrue(new ConfigApi.LoginTypeResponse(answer.body).isSuccess());

        server.stop();
        answer = dispatch(context);
        assertTrue(answer.onMainThread);
        assertNotNull(answer.error);
        assertEquals(-1001, answer.error.getState());
    }
}
