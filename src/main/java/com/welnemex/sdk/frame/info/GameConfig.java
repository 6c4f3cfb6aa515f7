/*
 * Loads SDK settings into static fields and serves them through getters. initData reads a JSON
 * file from assets, whose name comes from IConfig. It then resolves each parameter from
 * application manifest meta-data, falling back to that JSON only when the manifest value is empty.
 * Before initData runs, the string getters return null and the boolean getters return false.
 * BaseEntity's request signing depends on the secret loaded here. The Activity-based methods read
 * that Activity's own meta-data and do not need initData.
 */
package com.welnemex.sdk.frame.info;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.data.ManifestUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.AssetUtils;
import com.welnemex.sdk.frame.IConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class GameConfig {
	/**
	 * Names passed to getParameterValue serve both as the manifest meta-data name and as the key
	 * in the assets JSON.
	 */
	public interface GameParameterName {
		String APP_ID = "SDK_APP_ID";
		String GAME_ID = "SDK_GAME_ID";
		String GAME_CLIENT_SECRET = "SDK_GAME_CLIENT_SECRET";
		String USER_SERVICE_TERM = "SDK_USER_SERVICE_TERM";
		String MODULE_MULTIDEX_CONTROL = "SDK_MODULE_MULTIDEX_CONTROL";
		String GOOGLE_COMMEND_CONTROL = "SDK_GOOGLE_COMMEND_CONTROL";
		String APP_GUEST_TERM_POPUP_CONTROL = "SDK_APP_GUEST_TERM_POPUP_CONTROL";
		String FIRST_AUTO_LOGIN_GUEST_CONTROL = "SDK_FIRST_AUTO_LOGIN_GUEST_CONTROL";
		String MARKET_CHANNEL_CONTROL = "SDK_MARKET_CHANNEL_CONTROL";
		String FACEBOOK_PAGE_URL = "FACEBOOK_PAGE_URL";
		String WECHAT_APPID = "WECHAT_APPID";
		String ADJUST_APPTOKEN = "ADJUST_APPTOKEN";
		String ADJUST_APPSECRET = "ADJUST_APPSECRET";
		String FIREBASE_FABRIC_CRASHLYTICS_BUILD_ID = "FIREBASE_FABRIC_CRASHLYTICS_BUILD_ID";
		String FIREBASE_APIKEY = "FIREBASE_APIKEY";
		String FIREBASE_APPLICATIONID = "FIREBASE_APPLICATIONID";
		String FIREBASE_DATABASEURL = "FIREBASE_DATABASEURL";
		String FIREBASE_GCMSENDERID = "FIREBASE_GCMSENDERID";
		String FIREBASE_PROJECTID = "FIREBASE_PROJECTID";
		String FIREBASE_STORAGEBUCKET = "FIREBASE_STORAGEBUCKET";
		String GOOGLE_CLIENT_ID = "GOOGLE_CLIENT_ID";
		String GOOGLE_ADMOB_APPID = "GOOGLE_ADMOB_APPID";
		String GOOGLE_DEV_URL = "GOOGLE_DEV_URL";
		String com_facebook_sdk_ApplicationId = "com.facebook.sdk.ApplicationId";
		String AMAZONAPIKEY = "AmazonAPIKey";
		String VUNGLE_APPID = "VUNGLE_APPID";
		String TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY";
		String TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET";
		String ONESTORE_LICENSE_KEY = "ONESTORE_LICENSE_KEY";
		String UNITYADS_GAMEID = "UNITYADS_GAMEID";
		String APPLOVIN_SDK_KEY = "applovin.sdk.key";
		String NAVER_CLIENT_ID = "NAVER_CLIENT_ID";
		String NAVER_CLIENT_SECRET = "NAVER_CLIENT_SECRET";
	}

	public interface GameStringResName {
		String SDK_FACEBOOK_CONTENT_PROVIDER = "sdk_facebook_content_provider";
		String SDK_FACEBOOK_LOGIN_PROTOCOL_SCHEME = "sdk_facebook_login_protocol_scheme";
	}

	/**
	 * Looked up on a given Activity's meta-data rather than the application's.
	 */
	interface GameMainActivityMetaDataName {
		String GAME_MAIN_ACTIVITY = "GAME_MAIN_ACTIVITY";
		String SPLASH_BACKGROUND_RES = "SPLASH_BACKGROUND_RES";
		String GAME_REQUEST_NECESSARY_PERMISSIONS = "GAME_REQUEST_NECESSARY_PERMISSIONS";
		String GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE = "GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE";
	}

	/**
	 * SOURCE retention drops the annotation at compile time; the int constants stay usable as
	 * plain values.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface GameType {
		int APP_GAME = 0;
		int H5_GAME = 5;
	}

	/** 读取 Activity 的 GAME_MAIN_ACTIVITY 元数据 */
	public static String getGameMainActivity(Activity activity) {
		// Passes "" as the fallback for a missing entry.
		return (String) ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_MAIN_ACTIVITY, "");
	}
	/** 获取启动界面背景的资源id */
	public static int getSplashBackgroundResId(Activity activity) {
		Object resIdObj = ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.SPLASH_BACKGROUND_RES, null);
		// A missing entry gives 0. A present value is cast to Integer, so a non-integer value
		// throws ClassCastException.
		if (resIdObj == null) return 0;
		return (Integer) resIdObj;
	}
	public static String getGameRequestNecessaryPermissions(Activity activity) {
		// Falls back to null, not "" as getGameMainActivity does.
		return (String)ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_REQUEST_NECESSARY_PERMISSIONS, null);
	}
	public static int getGameRequestNecessaryPermissionsRationale(Activity activity) {
		// Same rule as getSplashBackgroundResId: absent gives 0, and a non-integer value fails at
		// the cast.
		Object resIdObj = ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE, null);
		if (resIdObj == null) return 0;
		return (Integer) resIdObj;
	}
	
	
	
	/**
	 * Process-wide state. Each call to initData reassigns every one of these fields, so a second
	 * call replaces the earlier values.
	 */
	private static String appId;
	private static String gameId;
	private static String gameClientSecret;
	private static String userServiceTerm;
	private static String moduleMultidexControl;
	private static String googleCommendControl;
	private static String appGuestTermPopupControl;
	private static String firstAutoLoginGuestControl;
	private static String marketChannelControl;
	private static String adjustAppToken;
	private static String adjustAppSecret;
	private static String firebaseApiKey;
	private static String firebaseApplicationId;
	private static String firebaseDatabaseUrl;
	private static String firebaseGcmSenderId;
	private static String firebaseProjectId;
	private static String firebaseStorageBucket;
	private static String googleClientId;
	private static String googleAdmobAppId;
	private static String googleDevUrl;
	private static String facebookApplicationId;
	private static String facebookPageUrl;
	private static String wechatAppId;
	private static String amazonApiKey;
	private static String twitterConsumerKey;
	private static String twitterConsumerSecret;
	private static String naverClientId;
	private static String naverClientSecret;
	private static String oneStoreLicenseKey;
	private static String unityAdsGameId;
	private static String vungleAppId;
	private static String appLovinSdkKey;

	/** 从 AndroidManifest.xml 的 meta-data 和 assets 中的配置文件读取配置 */
	public static void initData(Context appCtx) {
		JSONObject sdkConfig = null;
		try {
			// Any failure here, such as malformed JSON in the asset, is only logged. sdkConfig
			// stays null, and values then come from the manifest alone.
			sdkConfig = loadSdkConfig(appCtx, IConfig.getSdkConfigFileName());
		} catch (Exception e) {
			BlackLog.showLogE("GameConfig -> initData : " + e.toString());
		}
		// Both steps read the same parsed config, and neither depends on the other's results.
		initIDs(appCtx, sdkConfig);
		initMetaDatas(appCtx, sdkConfig);
	}

	private static void initIDs(Context ctx, JSONObject sdkConfig) {
		appId = getParameterValue(ctx, sdkConfig, GameParameterName.APP_ID);
		gameId = getParameterValue(ctx, sdkConfig, GameParameterName.GAME_ID);
		gameClientSecret = getParameterValue(ctx, sdkConfig, GameParameterName.GAME_CLIENT_SECRET);
	}
	/**
	 * Values are stored as raw strings; the getters decide how to read them, and four of them are
	 * parsed as booleans.
	 */
	private static void initMetaDatas(Context ctx, JSONObject sdkConfig) {
		userServiceTerm = getParameterValue(ctx, sdkConfig, GameParameterName.USER_SERVICE_TERM);

		googleCommendControl = getParameterValue(ctx, sdkConfig, GameParameterName.GOOGLE_COMMEND_CONTROL);
		moduleMultidexControl = getParameterValue(ctx, sdkConfig, GameParameterName.MODULE_MULTIDEX_CONTROL);
		appGuestTermPopupControl = getParameterValue(ctx, sdkConfig, GameParameterName.APP_GUEST_TERM_POPUP_CONTROL);
		firstAutoLoginGuestControl = getParameterValue(ctx, sdkConfig, GameParameterName.FIRST_AUTO_LOGIN_GUEST_CONTROL);
		marketChannelControl = getParameterValue(ctx, sdkConfig, GameParameterName.MARKET_CHANNEL_CONTROL);

		adjustAppToken = getParameterValue(ctx, sdkConfig, GameParameterName.ADJUST_APPTOKEN);
		adjustAppSecret = getParameterValue(ctx, sdkConfig, GameParameterName.ADJUST_APPSECRET);

		firebaseApiKey = getParameterValue(ctx, sdkConfig, GameParameterName.FIREBASE_APIKEY);
		firebaseApplicationId = getParameterValue(ctx, sdkConfig, GameParameterName.FIREBASE_APPLICATIONID);
		firebaseDatabaseUrl = getParameterValue(ctx, sdkConfig, GameParameterName.FIREBASE_DATABASEURL);
		firebaseGcmSenderId = getParameterValue(ctx, sdkConfig, GameParameterName.FIREBASE_GCMSENDERID);
		firebaseProjectId = getParameterValue(ctx, sdkConfig, GameParameterName.FIREBASE_PROJECTID);
		firebaseStorageBucket = getParameterValue(ctx, sdkConfig, GameParameterName.FIREBASE_STORAGEBUCKET);

		googleClientId = getParameterValue(ctx, sdkConfig, GameParameterName.GOOGLE_CLIENT_ID);
		googleDevUrl = getParameterValue(ctx, sdkConfig, GameParameterName.GOOGLE_DEV_URL);

		facebookApplicationId = getParameterValue(ctx, sdkConfig, GameParameterName.com_facebook_sdk_ApplicationId);
		facebookPageUrl = getParameterValue(ctx, sdkConfig, GameParameterName.FACEBOOK_PAGE_URL);

		wechatAppId = getParameterValue(ctx, sdkConfig, GameParameterName.WECHAT_APPID);

		amazonApiKey = getParameterValue(ctx, sdkConfig, GameParameterName.AMAZONAPIKEY);

		twitterConsumerKey = getParameterValue(ctx, sdkConfig, GameParameterName.TWITTER_CONSUMER_KEY);
		twitterConsumerSecret = getParameterValue(ctx, sdkConfig, GameParameterName.TWITTER_CONSUMER_SECRET);

		naverClientId = getParameterValue(ctx, sdkConfig, GameParameterName.NAVER_CLIENT_ID);
		naverClientSecret = getParameterValue(ctx, sdkConfig, GameParameterName.NAVER_CLIENT_SECRET);

		oneStoreLicenseKey = getParameterValue(ctx, sdkConfig, GameParameterName.ONESTORE_LICENSE_KEY);

		unityAdsGameId = getParameterValue(ctx, sdkConfig, GameParameterName.UNITYADS_GAMEID);

		vungleAppId = getParameterValue(ctx, sdkConfig, GameParameterName.VUNGLE_APPID);

		appLovinSdkKey = getParameterValue(ctx, sdkConfig, GameParameterName.APPLOVIN_SDK_KEY);

		googleAdmobAppId = getParameterValue(ctx, sdkConfig, GameParameterName.GOOGLE_ADMOB_APPID);
	}

	private static JSONObject loadSdkConfig(Context ctx, String fileName) throws Exception {
		String assetsFileContent = readAssetFile(ctx, fileName);
		BlackLog.showLogD("assetsFileContent -> " + assetsFileContent);

		// A missing, unreadable or empty file gives null rather than an exception. Only non-empty
		// text that is not valid JSON throws, from the JSONObject constructor.
		if (TextUtils.isEmpty(assetsFileContent)) {
			return null;
		} else {
			return new JSONObject(assetsFileContent);
		}
	}

	private static String getParameterValue(Context ctx, JSONObject sdkConfig, String paramName) {
		// Manifest meta-data wins. The assets JSON is consulted only when this yields null or "".
		final Object value = ManifestUtils.getMetaDataValueByName(ctx, paramName, null);

		String valueStr = ManifestUtils.convertObjectValueToString(value);
		// Only one leading underscore is removed: "_123" becomes "123" and "__x" becomes "_x".
		// Values taken from the assets JSON skip this step and keep any underscore.
		if (!TextUtils.isEmpty(valueStr) && valueStr.startsWith("_")) {
			// 值如果是 _ 开头的，也必须被去掉
			valueStr = valueStr.substring(1);
		}

		BlackLog.showLogI("getValueByParameterName xml -> " + paramName + " : " + valueStr);
		// For example, if the manifest lacks SDK_GAME_ID but the asset defines it, the JSON value
		// is converted with the same helper and returned.
		if (null != sdkConfig && TextUtils.isEmpty(valueStr)) {
			Object jsonValue = sdkConfig.opt(paramName);
			valueStr = ManifestUtils.convertObjectValueToString(jsonValue);
			BlackLog.showLogI("getValueByParameterName json -> " + paramName + " : " + valueStr);
		}
		return valueStr;
	}
	
	private static String readAssetFile(Context ctx, String fileName) {
		String jsonString = null;

		InputStream fin = null;
		try {
			// An IOException on open, or a null stream, returns null, and loadSdkConfig treats
			// that as no file.
			fin = AssetUtils.getAssetFileStream(ctx, fileName);
		} catch (IOException e) {
			BlackLog.showLogE("GameConfig -> readAssetsJsonFile assetManager.open : " + e.toString());
			return null;
		}

		if (fin == null){
			return null;
		}

		try {
			int len = 0;
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// read returns -1 only at end of stream, so a zero-byte read just loops again. Chunks
			// of up to 1024 bytes are collected before a single UTF-8 decode, so multibyte
			// characters split across chunks stay intact.
			while( (len = fin.read(buffer)) > -1 ) {
				bytes.write(buffer, 0, len);
			}
			jsonString = new String(bytes.toByteArray(), "utf-8");

		} catch (Exception e) {
			BlackLog.showLogE("GameConfig -> readAssetsJsonFile fin.read : " + e.toString());
			// Partial content is discarded on a read error; the caller sees the same null as for a
			// missing file.
			jsonString = null;
		} finally {
			// Once opened, the stream is closed on every path. A failing close is only logged and
			// does not change the returned text.
			if (null != fin) {
				try {
					fin.close();
				} catch (IOException e) {
					BlackLog.showLogE("GameConfig -> readAssetsJsonFile fin.close : " + e.toString());
				}
			}
		}

		BlackLog.showLogV("GameConfig -> content : " + jsonString);
		return jsonString;
	}
	
	
	
	/**
	 * Null before initData. RequestParamsMap then drops app_id from requests, because it ignores
	 * empty values.
	 */
	public static String getAppId() {
		return appId;
	}
	
	public static String getGameId() {
		return gameId;
	}
	
	/**
	 * Read each time a request signature or guest token is built in BaseEntity.
	 */
	public static String getGameClientSecret() {
		return gameClientSecret;
	}
	
	public static String getUserServiceTerm() {
		return userServiceTerm;
	}

	public static boolean getModuleMultidexControl() {
		// Boolean.parseBoolean returns true only for "true", ignoring case. null, "", "1" or "yes"
		// all give false.
		return Boolean.parseBoolean(moduleMultidexControl);
	}

	public static boolean getGoogleCommendControl() {
		return Boolean.parseBoolean(googleCommendControl);
	}
	
	public static boolean getAppGuestTermPopupControl() {
		return Boolean.parseBoolean(appGuestTermPopupControl);
	}
	
	public static boolean getFirstAutoLoginGuestControl() {
		return Boolean.parseBoolean(firstAutoLoginGuestControl);
	}
	
	/**
	 * Kept as a string, unlike the four control values parsed as booleans.
	 */
	public static String getMarketChannelControl() {
		return marketChannelControl;
	}
	
	public static String getAdjustAppToken() {
		return adjustAppToken;
	}
	
	public static String getAdjustAppSecret() {
		return adjustAppSecret;
	}
	
	public static String getFirebaseApiKey() {
		return firebaseApiKey;
	}
	
	public static String getFirebaseApplicationId() {
		return firebaseApplicationId;
	}
	
	public static String getFirebaseDatabaseUrl() {
		return firebaseDatabaseUrl;
	}
	
	public static String getFirebaseGcmSenderId() {
		return firebaseGcmSenderId;
	}
	
	public static String getFirebaseProjectId() {
		return firebaseProjectId;
	}
	
	public static String getFirebaseStorageBucket() {
		return firebaseStorageBucket;
	}
	
	public static String getGoogleClientId() {
		return googleClientId;
	}
	
	public static String getGoogleDevUrl() {
		return googleDevUrl;
	}

	public static String getFacebookApplicationId() {
		return facebookApplicationId;
	}
	
	public static String getFacebookPageUrl() {
		return facebookPageUrl;
	}
	
	public static String getWechatAppId() {
		return wechatAppId;
	}
	
	public static String getAmazonApiKey() {
		return amazonApiKey;
	}
	
	public static String getTwitterConsumerKey() {
		return twitterConsumerKey;
	}
	
	public static String getTwitterConsumerSecret() {
		return twitterConsumerSecret;
	}
	
	public static String getNaverClientId() {
		return naverClientId;
	}
	
	public static String getNaverClientSecret() {
		return naverClientSecret;
	}
	
	public static String getOneStoreLicenseKey() {
		return oneStoreLicenseKey;
	}
	
	public static String getUnityAdsGameId() {
		return unityAdsGameId;
	}
	
	public static String getVungleAppId() {
		return vungleAppId;
	}
	
	public static String getAppLovinSdkKey() {
		return appLovinSdkKey;
	}
	
	public static String getGoogleAdmobAppId() {
		return googleAdmobAppId;
	}
}
