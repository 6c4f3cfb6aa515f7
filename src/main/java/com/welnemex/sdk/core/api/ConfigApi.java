/*
 * Holds the configuration requests and replies: enabled login types, per-event tokens, translation
 * service settings, an image config and a server config request. The requests only supply an
 * ApiConfig URL and keep the inherited parameters. Each reply passes its raw content to the
 * BaseEntity.Response constructor and copies fields out of the data object in parseDataJSON.
 * ImageConfigResponse alone also writes shared static state, SdkConfig.jumpLink, which any later
 * image reply overwrites.
 */
package com.welnemex.sdk.core.api;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class ConfigApi {
    /**
     * No buildRequestParams override, so only the inherited base parameters are sent.
     */
    public static class LoginTypeRequest extends BaseEntity.Request{

        public LoginTypeRequest(Context context){
            super(context);
        }

        @Override
        public String getRequestUrl(){
            return ApiConfig.getLoginTypeUrl();
        }

    }

    public static class LoginTypeResponse extends BaseEntity.Response {

        /**
         * The flags are nested one level down, inside this object of the data JSON.
         */
        private final String loginTypeDataKey = "login_type_data";

        /**
         * All flags stay false until parseDataJSON runs.
         */
        private boolean facebookOpen;
        private boolean googleOpen;
        private boolean twitterOpen;
        private boolean naverOpen;
        private boolean guestOpen;
        private boolean wechatOpen;
        private boolean amazonOpen;

        public LoginTypeResponse(String content) {
            super(content);
        }

        public boolean isOpenAmazon() {
            return amazonOpen;
        }

        public boolean isOpenFacebook() {
            return facebookOpen;
        }

        public boolean isOpenGoogle() {
            return googleOpen;
        }

        public boolean isOpenGuest() {
            return guestOpen;
        }

        public boolean isOpenNaver() {
            return naverOpen;
        }

        public boolean isOpenTwitter() {
            return twitterOpen;
        }

        public boolean isOpenWechat() {
            return wechatOpen;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            // The data must hold a login_type_data object, because the next lines use it directly.
            // Each flag is true only for a positive number: {"facebook":1,"google":0} sets
            // facebookOpen true and googleOpen false. An absent key or a non-numeric value falls
            // back to 0 and reads as false.
            JSONObject openDataObj = jsonObject.optJSONObject(loginTypeDataKey);
            facebookOpen = openDataObj.optInt("facebook",0) > 0;
            googleOpen = openDataObj.optInt("google",0) > 0;
            twitterOpen = openDataObj.optInt("twitter",0) > 0;
            naverOpen = openDataObj.optInt("naver",0) > 0;
            guestOpen = openDataObj.optInt("guest",0) > 0;
            wechatOpen = openDataObj.optInt("wechat",0) > 0;
            amazonOpen = openDataObj.optInt("amazon",0) > 0;
        }

    }

    /**
     * Like LoginTypeRequest, it sends only the inherited parameters.
     */
    public static class EventTokenRequest extends BaseEntity.Request {

        public EventTokenRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getEventTokenUrl();
        }

    }

    /**
     * Maps event names in the reply data to tokens, one field per event, each exposed through its
     * own getter.
     */
    public static class EventTokenResponse extends BaseEntity.Response {

        /**
         * Key names looked up in the data JSON. Only NUMBER_OF_SUCCESSFUL_PAYMENT_EVENT is public,
         * so it is the one key other classes can refer to.
         */
        private static final String REGISTER_GAME_ACCOUNT_EVENT = "RegisterGameAccount";
        private static final String COMPLETE_NEWBIE_TASK_EVENT = "CompleteNewbieTask";
        private static final String LOGIN_TWICE_EVENT = "LoginTwiceWithin5DaysFromActivation";
        private static final String LOGIN_AFTER_7DAYS_EVENT = "LoginAfter7DaysFromActivation";
        private static final String FIVE_LOGINS_EVENT = "FiveLoginsInDay";
        private static final String ONLINE_90_MINUTES_EVENT = "OnlineOver90MinutesInDay";
        public static final String NUMBER_OF_SUCCESSFUL_PAYMENT_EVENT = "NumberOfSuccessfulPayment";
        private static final String COMPLETE_ALL_DAILY_TASK_EVENT = "CompleteAllDailyTask";
        private static final String JOIN_GAME_GUILD_EVENT = "JoinGameGuild";
        private static final String ACCUMULATED_THREE_PAYMENT_EVENT = "AccumulatedThreeTimesSuccessfulPayment";
        private static final String ACCUMULATED_TEN_PAYMENT_EVENT = "AccumulatedTenTimesSuccessfulPayment";

        /**
         * Each token is null before parsing; after parsing it holds either the reply's value or an
         * empty string.
         */
        private String registerGameAccountToken;//注册成功时使用
        private String completeNewbieTaskToken;//完成新手任务时使用
        private String loginAfter7DaysToken;//账号从激活时已过7天，首次登录时使用
        private String loginTwiceWithin5DaysToken;//账号激活5天内且登录两次时使用
        private String fiveLoginsInDayToken;//账号当天登陆5次时使用
        private String onlineOver90MinutesToken;//账号一天内在线时长超过90分钟时使用
        private String numberOfSuccessfulPaymentToken;//成功支付1次及以上时使用
        private String completeAllDailyTaskToken;//完成所有每日任务时使用
        private String joinGameGuildToken;//加入游戏公会时使用
        private String accumulatedThreeTimesPaymentToken;//累计成功支付3次及以上时使用
        private String accumulatedTenTimesPaymentToken;//累计成功支付10次及以上时使用

        public EventTokenResponse(String content) {
            super(content);
        }

        public String getAccumulatedTenTimesSuccessfulPaymentEventToken() {
            return accumulatedTenTimesPaymentToken;
        }

        public String getAccumulatedThreeTimesSuccessfulPaymentEventToken() {
            return accumulatedThreeTimesPaymentToken;
        }

        public String getCompleteAllDailyTaskEventToken() {
            return completeAllDailyTaskToken;
        }

        public String getCompleteNewbieTaskEventToken() {
            return completeNewbieTaskToken;
        }

        public String getFiveLoginsInDayEventToken() {
            return fiveLoginsInDayToken;
        }

        public String getJoinGameGuildEventToken() {
            return joinGameGuildToken;
        }

        public String getLoginAfter7DaysFromActivationEventToken() {
            return loginAfter7DaysToken;
        }

        public String getLoginTwiceWithin5DaysFromActivationEventToken() {
            return loginTwiceWithin5DaysToken;
        }

        public String getNumberOfSuccessfulPaymentEventToken() {
            return numberOfSuccessfulPaymentToken;
        }

        public String getOnlineOver90MinutesInDayEventToken() {
            return onlineOver90MinutesToken;
        }

        public String getRegisterGameAccountEventToken() {
            return registerGameAccountToken;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            // Each event is read on its own, so a reply carrying only some keys leaves the rest as
            // empty strings. Callers must test for emptiness, not for null.
            registerGameAccountToken = jsonObject.optString(REGISTER_GAME_ACCOUNT_EVENT,"");
            completeNewbieTaskToken = jsonObject.optString(COMPLETE_NEWBIE_TASK_EVENT,"");
            loginAfter7DaysToken = jsonObject.optString(LOGIN_AFTER_7DAYS_EVENT,"");
            loginTwiceWithin5DaysToken = jsonObject.optString(LOGIN_TWICE_EVENT,"");
            fiveLoginsInDayToken = jsonObject.optString(FIVE_LOGINS_EVENT,"");
            onlineOver90MinutesToken = jsonObject.optString(ONLINE_90_MINUTES_EVENT,"");
            numberOfSuccessfulPaymentToken = jsonObject.optString(NUMBER_OF_SUCCESSFUL_PAYMENT_EVENT,"");
            completeAllDailyTaskToken = jsonObject.optString(COMPLETE_ALL_DAILY_TASK_EVENT,"");
            joinGameGuildToken = jsonObject.optString(JOIN_GAME_GUILD_EVENT,"");
            accumulatedThreeTimesPaymentToken = jsonObject.optString(ACCUMULATED_THREE_PAYMENT_EVENT,"");
            accumulatedTenTimesPaymentToken = jsonObject.optString(ACCUMULATED_TEN_PAYMENT_EVENT,"");
        }

    }

    /**
     * Sends only the inherited parameters.
     */
    public static class TranslateConfigRequest extends BaseEntity.Request {

        public TranslateConfigRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getTranslateConfigUrl();
        }

    }

    /**
     * Holds translation endpoint settings from the reply; both fields are null before
     * parseDataJSON runs.
     */
    public static class TranslateConfigResponse extends BaseEntity.Response {

        private String apiUrl;
        private String subscriptionKey;
        public TranslateConfigResponse(String content) {
            super(content);
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getSubscriptionKey() {
            return subscriptionKey;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {

            // Both values become empty strings when the reply lacks translate_api_url or
            // subscription_key.
            apiUrl = jsonObject.optString("translate_api_url", "");
            subscriptionKey = jsonObject.optString("subscription_key", "");
        }

    }

    /**
     * Reads an image URL and a type from the reply data; the type uses a literal "type" key rather
     * than a constant.
     */
    public static class ImageConfigResponse extends BaseEntity.Response {

        /**
         * jump_link is not kept on this object; parseDataJSON stores it in SdkConfig instead.
         */
        private final String jumpLinkKey = "jump_link";
        private final String imageUrlKey = "image_url";
        private String imageUrl;

        private String type;

        public ImageConfigResponse(String content) {
            super(content);
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            // Writes shared static state. Every parse replaces SdkConfig.jumpLink, and a reply
            // without jump_link sets it to an empty string, clearing any earlier link.
            SdkConfig.jumpLink = jsonObject.optString(jumpLinkKey, "");
            type = jsonObject.optString("type", "");
            imageUrl = jsonObject.optString(imageUrlKey, "");
        }

    }

    /**
     * Sends only the inherited parameters.
     */
    public static class ServerConfigRequest extends BaseEntity.Request {

        public ServerConfigRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getServerConfigUrl();
        }
    }


}
