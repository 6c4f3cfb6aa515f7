package com.welnemex.sdk.core.control;

import android.content.Context;

/**
 * The saved account: the last login's user type, user id and nickname, and the e-mail account's
 * name and password (with a backup on the SD card).
 */
public class AccountUtils {

    private static final String KEY_USER_TYPE = "Sdk_User_Type";
    private static final String KEY_USER_ID = "Sdk_User_Id";
    private static final String KEY_NICK_NAME = "Sdk_User_Nick_Name";
    private static final String KEY_ACCOUNT_NAME = "Sdk_Account_Name";
    private static final String KEY_ACCOUNT_SECRET = "Sdk_Account_Secret";

    /** 0 when nobody has logged in yet. */
    public static int getUserType(Context context) {
        // Shares a preference store with the other keys here; clear() resets only this value and
        // the account name and secret.
        return PreferenceStore.getInt(context, KEY_USER_TYPE, 0);
    }

    /** The e-mail of the saved account, "" when there is none. */
    public static String getAccountName(Context context) {
        return PreferenceStore.getString(context, KEY_ACCOUNT_NAME, "");
    }

    public static String getAccountSecret(Context context) {
        return PreferenceStore.getString(context, KEY_ACCOUNT_SECRET, "");
    }

    public static void saveUserInfo(Context context, int userType, String nickName) {
        PreferenceStore.putInt(context, KEY_USER_TYPE, userType);
        PreferenceStore.putString(context, KEY_NICK_NAME, nickName);
    }

    public static void saveUserId(Context context, String userId) {
        PreferenceStore.putString(context, KEY_USER_ID, userId);
    }

    public static void saveAccount(Context context, String accountName, String accountSecret) {
        // A null name or secret is stored as "", so the getters return "" for both "never saved"
        // and "saved as null".
        PreferenceStore.putString(context, KEY_ACCOUNT_NAME, accountName == null ? "" : accountName);
        PreferenceStore.putString(context, KEY_ACCOUNT_SECRET, accountSecret == null ? "" : accountSecret);
    }

    public static void saveAccountBackup(Context context, String accountName, String accountSecret) {
        // Writes only the SD card copy; the preferences still need saveAccount.
        SdCardFileHelper.saveAccountContent(context, accountName, accountSecret, null);
    }

    /** Forgets the saved login, so the next login opens the account page. */
    public static void clear(Context context) {
        // The user id and nickname stay saved; only the type goes back to 0 and the name and
        // secret are emptied.
        PreferenceStore.putInt(context, KEY_USER_TYPE, 0);
        saveAccount(context, "", "");
    }
}
