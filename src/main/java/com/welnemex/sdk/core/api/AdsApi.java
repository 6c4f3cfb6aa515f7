/*
 * Builds ad event and ad switch requests and parses the ad info reply. Both requests extend
 * CommonApi.CommonRequest, append their fields to the map from super.buildRequestParams(), and
 * target an ApiConfig URL. AdsInfoResponse reads the same ads_type and ads_position keys that
 * AdsEventRequest sends, defaulting each to an empty string.
 */
package com.welnemex.sdk.core.api;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class AdsApi {

    /**
     * Shared by AdsEventRequest for sending and AdsInfoResponse for parsing, so renaming a key
     * changes both sides at once.
     */
    private static final String ADS_TYPE_KEY = "ads_type";
    private static final String ADS_POSITION_KEY = "ads_position";

    public static class AdsEventRequest extends CommonApi.CommonRequest{

        /**
         * Values meant for adsType; the constructor accepts any string and checks nothing.
         */
        public interface AdsProvider{
            String FACEBOOK = "facebook";
            String GOOGLE = "google";
            String UNITY = "unity";
            String APPLOVIN = "applovin";
            String VUNGLE = "vungle";
        }

        /**
         * Values meant for adsState, which is sent as its decimal text.
         */
        public interface AdsResultCode{
            int FAIL = 0;
            int SUCCESS = 1;
            int SUCCESS_JUMPAPP = 2;
            int SUCCESS_SHUTEARLY = 3;
        }

        public interface AdsEventStatus{
            String ADS_READY = "adsready";          //广告场景准备完毕
            String ADS_START = "adsstart";          //广告播放开始
            String ADS_END = "adsend";          //广告播放结束
        }

        private final String adsEventKey = "ads_event";
        private final String adsStateKey ="ads_state";
        protected String adsType;
        protected String adsPosition;
        protected String adsEvent;
        /**
         * Stored as an int and turned into text only when the parameters are built.
         */
        protected int adsState;

        public AdsEventRequest(Context context, String adsType, String adsPosition, String adsEvent, int adsState) {
            super(context);
            this.adsType = adsType;
            this.adsPosition = adsPosition;
            this.adsEvent = adsEvent;
            this.adsState = adsState;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            requestParamsMap.put(ADS_TYPE_KEY,this.adsType);
            requestParamsMap.put(ADS_POSITION_KEY,this.adsPosition);
            requestParamsMap.put(adsEventKey,this.adsEvent);
            // Concatenation with "" turns the int into text, so SUCCESS_JUMPAPP (2) is sent as
            // "2".
            requestParamsMap.put(adsStateKey,this.adsState+"");
            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getAdsEventUrl();
        }

    }

    /**
     * 查询可投广告类型响应
     * 查询可投广告类型
     */
    public static class AdsInfoResponse extends BaseEntity.Response {

        private String adsType;
        private String adsPosition;

        public AdsInfoResponse(String content) {
            super(content);
        }

        public String getAdsPosition() {
            return adsPosition;
        }

        public String getAdsType() {
            return adsType;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            // Missing keys give empty strings, so an empty value does not tell an absent key from
            // an empty one.
            adsType = jsonObject.optString(ADS_TYPE_KEY, "");
            adsPosition = jsonObject.optString(ADS_POSITION_KEY,"");
        }

    }

    /**
     * 开关广告请求
     *
     */
    public static class AdsSwitchRequest extends CommonApi.CommonRequest{

        /**
         * ADS_SWITCH_TYPE_READY holds the same text, "adsready", as AdsEventStatus.ADS_READY; the
         * two constants are equal strings.
         */
        public static final String ADS_SWITCH_TYPE_READY = "adsready";
        public static final String ADS_SWITCH_TYPE_SELECT = "adsselect";

        protected String mSwitchtype;
        private final String switchTypeKey = "switch_type";

        public AdsSwitchRequest(Context context,String switchType) {
            super(context);
            mSwitchtype = switchType;
        }


        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            requestParamsMap.put(switchTypeKey,this.mSwitchtype);
            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getAdsSwitchUrl();
        }
    }

}
