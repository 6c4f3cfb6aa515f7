/*
 * Reports CDN load results to the API host. Each array entry pairs a CDN URL with the host IP
 * resolved for it. The constructor used picks the type value and the endpoint: the list
 * constructor makes a slow-load report, and the single-URL constructor makes an error report that
 * carries extra data.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.IpAddressInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CdnInfoEntity {

	public static class Request extends BaseEntity.Request {
		public Request(Context ctx, String[] cdnList) {
			super(ctx);
			// Field initializers have already run before this body, so this assignment stands.
			linkType = LOW_LINK_TYPE;
			cdnHostList = new JSONArray();
			for (String cdn : cdnList) {
				try {
					JSONObject json = new JSONObject();
					json.put(CDN_URL_KEY, cdn);
					json.put(HOST_IP_KEY, IpAddressInfo.getHostIpByUrl(cdn));
					cdnHostList.put(json);
				} catch (Exception e) {
					// An entry whose IP lookup or JSON put throws is skipped, so the array can be
					// shorter than cdnList or even empty.
					continue;
				}
			}
		}
		
		public Request(Context ctx, String cdnUrl, String data) {
			super(ctx);
			linkType = ERROR_LINK_TYPE;
			cdnHostList = new JSONArray();
			try {
				JSONObject json = new JSONObject();
				json.put(CDN_URL_KEY, cdnUrl);
				json.put(HOST_IP_KEY, IpAddressInfo.getHostIpByUrl(cdnUrl));
				json.put(EXT_DATA_KEY, data);
				cdnHostList.put(json);
			} catch (Exception e) {
			}
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap map = super.buildRequestParams();
			map.put(_TYPE, linkType);

			// With no entries, the data key is left out of the request entirely.
			if(null != cdnHostList && cdnHostList.length() > 0){
				map.put(_DATA, cdnHostList.toString());
			}

			return map;
		}

		@Override
		public String getRequestUrl() {
			if (LOW_LINK_TYPE.equals(linkType)) {
				return IConfig.getApiHost() + "?ct=cdn&ac=slow_load_log";
			} else {
				return IConfig.getApiHost() + "?ct=cdn&ac=load_log";
			}
		}

		private static final String CDN_URL_KEY = "cdn_url";
		private static final String HOST_IP_KEY = "host_ip";
		private static final String EXT_DATA_KEY = "ext_data";
		private static final String LOW_LINK_TYPE = "low_link";
		private static final String ERROR_LINK_TYPE = "error_link";
		private String linkType = LOW_LINK_TYPE;
		private JSONArray cdnHostList;
	}

}
