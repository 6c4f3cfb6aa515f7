/*
 * Builds report and metrics requests on top of CommonApi.CommonRequest. ReportRequest sends its
 * report type twice: as a "type" parameter and as a suffix of the URL. The two metrics requests
 * send only the inherited parameters to their own ApiConfig URLs.
 */
package com.welnemex.sdk.core.api;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReportApi {

    public static class ReportRequest extends CommonApi.CommonRequest {

        // 此注解作用域
        @Retention(RetentionPolicy.SOURCE)
        public @interface ReportType {
            String CREATE = "create";
            String ENTER = "enter";
            String SELECT = "select";
            String QUIT = "quit";
            String JOINGAMEGUILD = "joingameguild";
            String COMPLETENEWBIE = "completenewbie";
            String COMPLETEALLDAILYTASK = "completealldaily";
            String LEVELUP = "levelup";
        }

        protected String mReportType;

        public ReportRequest(Context context, String reportType) {
            super(context);
            mReportType = reportType;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            requestParamsMap.put("type", this.mReportType);

            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            // The type is appended directly, as in ApiConfig.getReportUrl() + "levelup". The base
            // URL must therefore already end with whatever separator the path needs.
            return ApiConfig.getReportUrl() + mReportType;
        }

    }

    public static class MetricsRequest extends CommonApi.CommonRequest {

        public MetricsRequest(Context context) {
            super(context);
        }

        /**
         * Only delegates to super, so the map is exactly the common one.
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            return super.buildRequestParams();
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getMetricsUrl();
        }

    }

    public static class MetricsStatusRequest extends CommonApi.CommonRequest {

        public MetricsStatusRequest(Context context) {
            super(context);
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            return super.buildRequestParams();
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getMetricsStatusUrl();
        }

    }


}
