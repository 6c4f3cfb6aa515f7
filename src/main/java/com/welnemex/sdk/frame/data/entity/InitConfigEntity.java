/*
 * Requests the init configuration and reads two CDN reporting switches from the response data.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;

import org.json.JSONObject;

public class InitConfigEntity {

	public static class Request extends BaseEntity.Request {
		public Request(Context ctx) {
			super(ctx);
		}

		@Override
		public String getRequestUrl() {
			return IConfig.getApiHost() + "index.php?ct=config&ac=init";
		}
	}

	public static class Response extends BaseEntity.Response {
		public Response(String rawResponse) {
			super(rawResponse);
		}

		@Override
		protected void parseDataJSON(JSONObject data) {
			cdnResourcesRequestControl = data.optInt(CDN_RESOURCES_REQUEST_KEY, DEFAULT_CONTROL_VALUE);
			cdnResourcesSlowRequestControl = data.optInt(CDN_RESOURCES_SLOW_REQUEST_KEY, DEFAULT_CONTROL_VALUE);
		}
		
		public boolean getCdnResourcesRequestControl() {
			// True only when the value is 1. A missing key also gives 1 through optInt's default.
			// But if the response has no data object, parseDataJSON never runs, the field stays 0,
			// and the result is false.
			return cdnResourcesRequestControl == DEFAULT_CONTROL_VALUE;
		}
		
		public boolean getCdnResourcesSlowRequestControl() {
			return cdnResourcesSlowRequestControl == DEFAULT_CONTROL_VALUE;
		}
		
		private static final int DEFAULT_CONTROL_VALUE = 1;
		private static final String CDN_RESOURCES_REQUEST_KEY = "cdn_resources_request";
		private static final String CDN_RESOURCES_SLOW_REQUEST_KEY = "cdn_resources_slow_request";
		// No initializers: they would run after the super constructor's parseDataJSON.
		private int cdnResourcesRequestControl;
		private int cdnResourcesSlowRequestControl;
	}

}
