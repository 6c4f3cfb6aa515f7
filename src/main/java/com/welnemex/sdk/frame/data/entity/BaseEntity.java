/*
 * Builds signed, form-encoded request bodies and parses JSON responses for server calls. Request
 * subclasses supply the URL and may extend buildRequestParams. The base puts app, device, locale
 * and timestamp values into a sorted map, and RequestParamsMap signs it with an MD5 over the
 * sorted pairs plus the game client secret, then URL-encodes it. Response parses state, message
 * and data in its constructor and passes the data object to parseDataJSON for subclasses.
 * GameConfig must be initialised before any request is built, because the ids and secret come from
 * it.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {
	public static abstract class Request extends Field {
		public static final String PLATFORM = "android";
		public static final String _LANGUAGE = "language";
		protected static final String _APP_ID = "app_id";
		static final String _ADJUST_ID = "adjust_id";
		public static final String _SEND_TYPE = "send_type";
		protected Context mCtx;
		/**
		 * Empty except inside getResendEncodedRequestParams. RequestParamsMap.put drops empty
		 * values, so normal requests carry no send_type entry.
		 */
		String sendType = "";
		
		/**
		 * TreeMap keeps keys in natural String order. That fixes the pair order for both the
		 * signature and the encoded body, so the same map always yields the same signed string.
		 */
		public class RequestParamsMap extends TreeMap<String, String>{
			private static final long serialVersionUID = 1497924465313023729L;
			private static final String signParamName = "sign";

			protected RequestParamsMap() {}
			
			@Override
			public String put(String key, String value) {
				// Null and empty values are never stored, so an id that cannot be read leaves its
				// key out of both the signature and the body. In that case put returns "" instead
				// of any previous mapping.
				if (! TextUtils.isEmpty(value)) {
					return super.put(key, value);
				}
				return "";
			}
			
			private String buildSignature() {
				StringBuilder builder = new StringBuilder();
				Set<String> keySet = keySet();
				for (String key : keySet) {
					// Values go in raw here, not URL-encoded, so the signed text differs from the
					// sent text wherever URLEncoder changes a character.
					builder.append(key + "=" + get(key) + "&");
				}
				
				// Drops the trailing "&" and appends the secret. For example, {app_id=7, time=100}
				// gives "app_id=7&time=100" followed by the secret, which is then hashed with MD5.
				// The map needs at least one entry, and buildRequestParams always adds time.
				return Encryption.encodeMD5(builder.deleteCharAt(builder.length() - 1).toString() + GameConfig.getGameClientSecret());
			}
			
			public String getSignAndURLEncodeStr() {
				StringBuilder builder = new StringBuilder();
				String encodeStr = "";
				// The signature is computed before "sign" is added, so it never covers itself.
				// Once added, "sign" sorts among the other keys in the encoded output.
				put(signParamName, buildSignature());
				Set<String> keySet = keySet();
				try {
					for (String key : keySet) {
						builder.append(key + "=" + URLEncoder.encode(get(key), "utf-8") + "&");
					}

					encodeStr = builder.deleteCharAt(builder.length() - 1).toString();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return encodeStr;
			}
		}
		
		public Request(Context ctx) {
			mCtx = ctx;
		}

		public Context getContext() {
			return mCtx;
		}

		public abstract String getRequestUrl();
		
		public String getRequestMethod() {
			return "POST";
		}

		public RequestParamsMap buildRequestParams(){
			final RequestParamsMap map = new RequestParamsMap();

			//app信息
			map.put(_APP_ID, GameConfig.getAppId());
			map.put(_GAME_ID, GameConfig.getGameId());
			map.put(_PLATFORM, PLATFORM);
			map.put(_ADJUST_ID, Adjust.getAdid());
			//设备信息
			map.put(_IMEI, DeviceUtils.getTelephonyIMEI(mCtx));
			map.put(_GOOGLE_AD_ID, SoleIdInfo.getGoogleAdId(mCtx));
			map.put(_ANDROID_ID, DeviceUtils.getAndroidId(mCtx));
			map.put(_UUID, SoleIdInfo.getUuId(mCtx));
			map.put(_MODEL, DeviceUtils.getModel());
			
			map.put(_MAC, DeviceUtils.getMac());
			map.put(_NET, DeviceUtils.getNetworkName(mCtx));
			map.put(_OS_VERSION, DeviceUtils.getOsVersion());
			map.put(_SDK_VERSION, VersionInfo.getSdkNewestVersionOfSp(mCtx) + "");


			map.put(_LANGUAGE, LanguageUtils.getLocaleDefaultToLowerCase());

			//时间戳
			map.put(_TIME, System.currentTimeMillis() / 1000 + "");
			map.put(_SEND_TYPE, sendType);

			return map;
		}

		public String getRawRequestParams(){
			final RequestParamsMap map = buildRequestParams();
			return map.toString();
		}

		public String getResendEncodedRequestParams(){
			// The flag lives only for this one build and is cleared afterwards, so a later
			// getEncodedRequestParams on the same object sends no send_type.
			sendType = "resend";
			final RequestParamsMap map = buildRequestParams();
			String s = map.getSignAndURLEncodeStr();
			sendType = "";
			return s;
		}

		public String getEncodedRequestParams(){
			final RequestParamsMap map = buildRequestParams();
			return map.getSignAndURLEncodeStr();
		}

		/**
		 * Puts the uuid as open_id and an MD5 of the uuid plus the client secret into a JSON
		 * object, then Base64-encodes its text. If the JSON cannot be built, the bare uuid is
		 * returned instead.
		 */
		protected String getGuestToken(String uuid){
			String token = "";

			String sign = Encryption.encodeMD5(uuid + GameConfig.getGameClientSecret());
			JSONObject json = new JSONObject();
			try {
				json.put(_OPEN_ID, uuid);
				json.put(_SIGN, sign);
				token = Base64.encode(json.toString().getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
				token = uuid;
			}
			return token;
		}
	}
	
	public static class Response extends Field {
		/**
		 * Only STATE_SUCCESS counts as success. 107 and every other state make getError and
		 * getErrorMsg return non-null values.
		 */
		public final static int STATE_FAIL = 0, STATE_SUCCESS = 1, STATE_GOOGLE_UNCONSUME = 107;

		private JSONObject dataJson;
		private int state;
		private String message;
		private String rawResponse;

		public Response(String response) {
			rawResponse = response;
			// Runs during construction, so a subclass's parseDataJSON executes before that
			// subclass's own field initializers.
			parseResponse(response);
		}
		
		private void parseResponse(String content) {
			try {
				JSONObject json = new JSONObject(content);
				
				// A missing state defaults to STATE_FAIL. Unparsable content also ends in
				// STATE_FAIL, with the exception text as the message.
				state = json.optInt(_STATE, STATE_FAIL);
				message = json.optString(_MSG, "");
				dataJson = json.optJSONObject(_DATA);

				// Skipped when "data" is absent or is not an object, so subclass fields stay at
				// their Java defaults.
				if (null != dataJson) {
					parseDataJSON(dataJson);
				}
			} catch (JSONException e) {
				state = STATE_FAIL;
				message = e.toString();
				e.printStackTrace();
			}
		}
		
		protected void parseDataJSON(JSONObject data) {}
		
		public JSONObject getDataJSON() {
			return dataJson;
		}


		public final boolean isSuccess() {
			if(STATE_SUCCESS == state){
				return true;
			} else {
				return false;
			}
		}

		public String getRawResponse() {
			return rawResponse;
		}

		public int getState() {
			return state;
		}

		/**
		 * Null on success; otherwise an ErrorInfo carrying the raw state, for example 107 for
		 * STATE_GOOGLE_UNCONSUME.
		 */
		public final ErrorInfo getError() {
			ErrorInfo errorInfo = null;
			if (! isSuccess()) errorInfo = new ErrorInfo(state, message);
			return errorInfo;
		}
		
		public final String getErrorMsg() {
			String errorMsg = null;
			if (! isSuccess()) errorMsg = message;
			return errorMsg;
		}
	}
	
	/**
	 * Key names shared by requests and responses, reached by subclasses as protected constants.
	 */
	public static class Field {
		protected static final String _GAME_ID = "game_id";
		protected static final String _PLATFORM = "platform";
		protected static final String _GAME_NAME = "game_name";
		protected static final String _SERVER_ID = "server_id";
		protected static final String _SERVER_NAME = "server_name";
		protected static final String _ROLE_ID = "role_id";
		protected static final String _ROLE_NAME = "role_name";
		protected static final String _ROLE_LEVEL = "role_level";
		protected static final String _EXT_DATA = "ext_data";
		
		protected static final String _STATE = "state";
		protected static final String _MSG = "message";
		protected static final String _DATA = "data";
		protected static final String _TIME = "time";

		protected static final String _SIGN = "sign";

		protected static final String _CODE = "code";

		protected static final String _IMEI = "imei";
		protected static final String _GOOGLE_AD_ID = "google_ad_id";
		protected static final String _ANDROID_ID = "android_id";
		protected static final String _UUID = "uuid";
		protected static final String _MODEL = "dname";

		protected static final String _MAC = "mac";
		protected static final String _NET = "net_type";
		protected static final String _OS_VERSION = "os_ver";

		protected static final String _SDK_VERSION = "sdk_ver";

		protected static final String _USER_ID = "user_id";
		protected static final String _USER_NAME = "user_name";
		
		protected static final String _TOKEN = "token";
		protected static final String _GUEST_TOKEN = "guest_token";
		protected static final String _OPEN_TYPE = "open_type";
		protected static final String _OPEN_ID = "open_id";
		protected static final String _BIND_EMAIL = "bind_mail";
		protected static final String _PASSWORD = "password";
		protected static final String _TYPE = "type";
	}
}
