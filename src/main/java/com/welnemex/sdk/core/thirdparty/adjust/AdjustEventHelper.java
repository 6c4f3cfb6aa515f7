/*
 * Fetches Adjust event tokens from the server into the static fields of SdkConfig.EventTokens, and
 * sends Adjust events using those tokens. fetchEventTokens dispatches a ConfigApi request. When
 * the parsed response reports success, it overwrites all eleven token fields. Each report method
 * reads one of those shared fields at call time and passes it to AdjustApi.sendEvent. A report
 * made before a successful fetch sends whatever value that field held until then, so
 * fetchEventTokens should finish first.
 */
package com.welnemex.sdk.core.thirdparty.adjust;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.RequestDispatcher;
import com.welnemex.sdk.core.api.ConfigApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Adjust事件上报助手类
 */
public class AdjustEventHelper {

    /**
     * Tag passed to every BlackLog call in this class.
     */
    public static final String LOG_TAG = "AdjustEventHelper";

    /**
     * Asynchronous: returns as soon as the request is handed to RequestDispatcher. The token
     * fields change only later, inside onSuccess, and only when the response parses as a success.
     */
    public static void fetchEventTokens(final Context context) {
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.getEventToken() start do");

        ConfigApi.EventTokenRequest apiRequest = new ConfigApi.EventTokenRequest(context);
        // The body string goes straight into EventTokenResponse, which decides success. No status
        // or error detail from this callback is passed back to the caller of fetchEventTokens.
        RequestDispatcher.getInstance().execute(apiRequest, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                // 在此得到所有的 Event Token 并存储到静态类中待用

                // 解析HTTP Response Body
                ConfigApi.EventTokenResponse response = new ConfigApi.EventTokenResponse(body);

                // All eleven fields are replaced together from one response. On failure nothing is
                // written, and the branch below only logs the values still in place from before.
                if (response.isSuccess()) {
                    SdkConfig.EventTokens.RegisterGameAccount = response.getRegisterGameAccountEventToken();
                    SdkConfig.EventTokens.CompleteNewbieTask = response.getCompleteNewbieTaskEventToken();
                    SdkConfig.EventTokens.LoginAfter7DaysFromActivation = response.getLoginAfter7DaysFromActivationEventToken();
                    SdkConfig.EventTokens.LoginTwiceWithin5DaysFromActivation = response.getLoginTwiceWithin5DaysFromActivationEventToken();
                    SdkConfig.EventTokens.FiveLoginsInDay = response.getFiveLoginsInDayEventToken();
                    SdkConfig.EventTokens.OnlineOver90MinutesInDay = response.getOnlineOver90MinutesInDayEventToken();
                    SdkConfig.EventTokens.NumberOfSuccessfulPayment = response.getNumberOfSuccessfulPaymentEventToken();
                    SdkConfig.EventTokens.CompleteAllDailyTask = response.getCompleteAllDailyTaskEventToken();
                    SdkConfig.EventTokens.JoinGameGuild = response.getJoinGameGuildEventToken();
                    SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment = response.getAccumulatedThreeTimesSuccessfulPaymentEventToken();
                    SdkConfig.EventTokens.AccumulatedTenTimesSuccessfulPayment = response.getAccumulatedTenTimesSuccessfulPaymentEventToken();
                } else {
                    BlackLog.showLogI(LOG_TAG, "AdjustEventToken -> RegisterGameAccount:" + SdkConfig.EventTokens.RegisterGameAccount
                            + " CompleteNewbieTask:" + SdkConfig.EventTokens.CompleteNewbieTask
                            + " LoginAfter7DaysFromActivation:" + SdkConfig.EventTokens.LoginAfter7DaysFromActivation
                            + " LoginTwiceWithin5DaysFromActivation:" + SdkConfig.EventTokens.LoginTwiceWithin5DaysFromActivation
                            + " FiveLoginsInDay:" + SdkConfig.EventTokens.FiveLoginsInDay
                            + " OnlineOver90MinutesInDay:" + SdkConfig.EventTokens.OnlineOver90MinutesInDay
                            + " NumberOfSuccessfulPayment:" + SdkConfig.EventTokens.NumberOfSuccessfulPayment
                            + " CompleteAllDailyTask:" + SdkConfig.EventTokens.CompleteAllDailyTask
                            + " JoinGameGuild:" + SdkConfig.EventTokens.JoinGameGuild
                            + " AccumulatedThreeTimesSuccessfulPayment:" + SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment
                            + " AccumulatedTenTimesSuccessfulPayment:" + SdkConfig.EventTokens.AccumulatedTenTimesSuccessfulPayment);
                }
            }

            // Transport errors and cancellation leave every token field at its previous value, and
            // the caller gets no signal either way.
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    // 累计成功付费3次
    public static void reportAccumulatedThreeTimesSuccessfulPayment(){
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportAccumulatedThreeTimesSuccessfulPayment() ");
        // Sends whatever token the last successful fetchEventTokens stored, read at the moment of
        // the call. Every report method below follows the same pattern with its own field.
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment);
    }

    // 每日任务：完成所有每日任务
    public static void reportCompleteAllDailyTask() {
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportCompleteAllDailyTask() ");
        // If no fetch has succeeded yet, the value sent here is whatever
        // SdkConfig.EventTokens.CompleteAllDailyTask held initially.
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.CompleteAllDailyTask);
    }

    // 新手任务：通过新手任务
    public static void reportCompleteNewbieTask() {
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportCompleteNewbieTask() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.CompleteNewbieTask);
    }

    // 一天内登录5次
    public static void reportFiveLoginsInDay(){
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportFiveLoginsInDay() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.FiveLoginsInDay);
    }

    //参与任意一个游戏工会
    public static void reportJoinGameGuild() {
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportJoinGameGuild() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.JoinGameGuild);
    }

    // 从激活游戏算起，第7天之后登录一次游戏
    public static void reportLoginAfter7DaysFromActivation(){
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportLoginAfter7DaysFromActivation() ");
        // Each report is a single send with no counting or date check here. The caller decides
        // when the condition named by the method has been met.
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.LoginAfter7DaysFromActivation);
    }

    // 从激活游戏算起，5天内登录2次游戏
    public static void reportLoginTwiceWithin5DaysFromActivation(){
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.LoginTwiceWithin5DaysFromActivation);
    }

    //注册游戏账号
    public static void reportRegisterGameAccount() {
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportRegisterGameAccount() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.RegisterGameAccount);
     }

    // 成功付费
    public static void reportNumberOfSuccessfulPayment(String orderId){
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportNumberOfSuccessfulPayment() ");
        // The only report that passes an extra argument: the order id goes to the two-argument
        // sendEvent overload along with the token.
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.NumberOfSuccessfulPayment,orderId);
    }

    // 累计成功付费10次
    public static void reportAccumulatedTenTimesSuccessfulPayment(){
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportAccumulatedTenTimesSuccessfulPayment() ");
        // Same single-send pattern as the three-payment report. The ten-payment count is not
        // tracked in this class.
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.AccumulatedTenTimesSuccessfulPayment);
    }

    // 单日累计在线时长超过90分钟
    public static void reportOnlineOver90MinutesInDay(boolean isStart){
        // isStart affects only this log line. The same event is sent for true and for false.
        BlackLog.showLogD(LOG_TAG, "AdjustEventHelper.reportOnlineOver90MinutesInDay() isStart = " + isStart);
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.OnlineOver90MinutesInDay);
    }
}
