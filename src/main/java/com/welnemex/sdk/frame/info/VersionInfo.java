package com.welnemex.sdk.frame.info;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Versions of the SDK frame and of the loaded core, and the app version the server asks for.
 */
public class VersionInfo {
	private static final String SP_NAME = "sdk_version_info";
	/** Newest SDK version that a hot-fix download brought; nothing writes it in this build. */
	private static final String SP_KEY_SDK_NEWEST_VERSION = "sdk_newest_version_code";

	/**
	 * Zero until the setters run. Both are process-wide and are not persisted.
	 */
	private static int sdkVersionCode;
	private static int coreVersionCode;

	public static void setSdkVersionCode(int versionCode) {
		sdkVersionCode = versionCode;
	}

	public static void setCoreVersionCode(int versionCode) {
		coreVersionCode = versionCode;
	}

	public static int getCoreVersionCode() {
		return coreVersionCode;
	}

	/** The newer of the frame's version and the one stored by a hot-fix download. */
	public static int getSdkNewestVersionOfSp(Context context) {
		// With a null context only the frame's own version counts. When nothing is stored, the
		// default 0 loses to it.
		int stored = 0;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			stored = sp.getInt(SP_KEY_SDK_NEWEST_VERSION, 0);
		}
		return Math.max(stored, sdkVersionCode);
	}

	public static String getVersionInfo() {
		// For example, sdk 12 and core 7 give "sdk:12 core:7".
		return "sdk:" + sdkVersionCode + " core:" + coreVersionCode;
	}

	/**
	 * The lowest app versionCode that may log in; 0 (no limit): nothing in this build sets it.
	 */
	public static class ForceUpdateVersionInfo {
		private static int forceUpdateVersionCode = 0;

		public static int getForceUpdateVersionCode() {
			return forceUpdateVersionCode;
		}
	}
}
