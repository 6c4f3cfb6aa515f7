/*
 * Sends user feedback: the request adds the current session's user id, an email and the problem
 * text to the base parameters. The reply class adds no parsing of its own beyond
 * BaseEntity.Response.
 */
package com.welnemex.sdk.core.api;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class FeedbackApi {

    public static class FeedbackRequest extends BaseEntity.Request{

        private final String problemContentKey = "problem_content";
        private final String emailKey = "email";
        private String email;
        private String problemContent;
        public FeedbackRequest(Context context, String email, String problemContent) {
            super(context);
            this.email = email;
            this.problemContent = problemContent;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            // The user id is read from the UserSession singleton when the parameters are built,
            // not at construction, so it reflects the session at send time.
            requestParamsMap.put("user_id", UserSession.getInstance().getUserId());
            requestParamsMap.put(emailKey,email);
            requestParamsMap.put(problemContentKey,problemContent);
            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getFeedbackUrl();
        }
    }

    public static class FeedbackResponse extends BaseEntity.Response {

        public FeedbackResponse(String content) {
            super(content);
        }

    }

}
