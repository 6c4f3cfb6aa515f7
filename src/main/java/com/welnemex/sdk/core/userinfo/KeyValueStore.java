package com.welnemex.sdk.core.userinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;

/**
 * The accounts logged in on this device: account id, its token (Base64) and the time of its last
 * login (ms), in the app's own database.
 */
public class KeyValueStore extends SQLiteOpenHelper {

    /**
     * Each store is tied to one application context. A different context makes getInstance build a
     * new store, dropping the old one.
     */
    private static final String TAG = "KeyValueStore";
    public static final String DB_NAME = "vsdk_account_token_db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "account_token";
    public static final String COLUMN_ACCOUNT_ID = "account_id";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_TIME_STAMP = "time_stamp";

    private static KeyValueStore instance;
    private final Context appContext;

    private KeyValueStore(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** One store per application. */
    public static synchronized KeyValueStore getInstance(Context context) {
        // Only the application context is kept, so the store never holds on to the activity that
        // first asked for it.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new KeyValueStore(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // account_id is the primary key, so there is at most one row per account. The time stamp
        // is kept as text, not as a number.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ACCOUNT_ID + " TEXT PRIMARY KEY, "
                + COLUMN_TOKEN + " TEXT, " + COLUMN_TIME_STAMP + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is only created when it is missing, so rows and columns already on the device
        // stay as they are.
        onCreate(db);
    }

    public synchronized boolean contains(String accountId) {
        // This passes null as the default, so only a missing row or a failed read counts as
        // absent. A row with no time stamp still counts, because it reads as "0".
        return getTimeStamp(accountId, null) != null;
    }

    /** The last login time in ms as text, "0" for an unknown account. */
    public synchronized String getTimeStamp(String accountId) {
        return getTimeStamp(accountId, "0");
    }

    /**
     * defaultValue is returned when no row matches and also when the read throws, so a read error
     * looks the same as an unknown account.
     */
    private String getTimeStamp(String accountId, String defaultValue) {
        String timeStamp = defaultValue;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_TIME_STAMP},
                    COLUMN_ACCOUNT_ID + "=?", new String[]{accountId}, null, null, null);
            if (cursor.moveToFirst()) {
                timeStamp = cursor.getString(0);
                // A row that exists never yields null, so null can only mean "no row" to contains.
                if (timeStamp == null) {
                    timeStamp = "0";
                }
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "getTimeStamp -> " + e.toString());
        } finally {
            StreamUtils.closeStream(cursor);
        }
        return timeStamp;
    }

    public synchronized boolean update(String accountId, String token, String timeStamp) {
        try {
            // This only changes an existing row. For an unknown account it returns false and adds
            // nothing, so callers insert first.
            return getWritableDatabase().update(TABLE_NAME, values(accountId, token, timeStamp),
                    COLUMN_ACCOUNT_ID + "=?", new String[]{accountId}) > 0;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "update -> " + e.toString());
            return false;
        }
    }

    public synchronized boolean insert(String accountId, String token, String timeStamp) {
        try {
            // This gives false for an account already stored, because the primary key rejects a
            // second row. Use update for those.
            return getWritableDatabase().insert(TABLE_NAME, null, values(accountId, token, timeStamp)) != -1;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "insert -> " + e.toString());
            return false;
        }
    }

    private static ContentValues values(String accountId, String token, String timeStamp) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCOUNT_ID, accountId);
        values.put(COLUMN_TOKEN, token);
        values.put(COLUMN_TIME_STAMP, timeStamp);
        return values;
    }
}
