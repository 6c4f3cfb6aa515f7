package com.welnemex.sdk.frame.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Ids that tell this install apart in server requests.
 */
public class SoleIdInfo {
	private static final String SP_NAME = "sdk_sole_id";
	private static final String SP_KEY_UUID = "uuid";

	/** A random id made at first use and kept for the install. */
	public static synchronized String getUuId(Context context) {
		// synchronized keeps two first calls from making different ids. apply() updates the
		// in-memory value at once and writes to disk in the background.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(SP_KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(SP_KEY_UUID, uuid).apply();
		}
		return uuid;
	}

	/**
	 * The advertising id: "" (Google Play services, which would give it, are not in this build).
	 */
	public static String getGoogleAdId(Context context) {
		return "";
	}
}
