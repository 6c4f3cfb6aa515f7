package com.welnemex.sdk.core.userinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;

import java.util.HashMap;

/**
 * How often, and when last, each stored purchase was sent to the server (PaymentFlow waits
 * 90 s per earlier try before it sends it again).
 */
public class OrderCache extends SQLiteOpenHelper {

    private static final String TAG = "OrderCache";
    public static final String DB_NAME = "vsdk_order_cache_db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "order_cache";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_REQUEST_FREQUENCY = "request_frequency";
    public static final String COLUMN_REQUEST_TIME = "request_time";

    /**
     * This is not a single shared store. Each instance is its own helper on the same file, and
     * synchronized guards only calls on that one instance.
     */
    public OrderCache(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is the primary key, so each order has one row: its latest count and the time of
        // that send.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ORDER_ID + " TEXT PRIMARY KEY, "
                + COLUMN_REQUEST_FREQUENCY + " INTEGER, " + COLUMN_REQUEST_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only creates the table when it is missing; stored rows are kept.
        onCreate(db);
    }

    /**
     * null for an order never sent, else "request_frequency" (Integer) and "request_time" (Long, ms).
     */
    public synchronized HashMap<String, Object> query(String orderId) {
        // It stays null both for an order never sent and for a failed read, so a read error makes
        // the order look unsent.
        HashMap<String, Object> result = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_NAME,
                    new String[]{COLUMN_REQUEST_FREQUENCY, COLUMN_REQUEST_TIME},
                    COLUMN_ORDER_ID + "=?", new String[]{orderId}, null, null, null);
            if (cursor.moveToFirst()) {
                result = new HashMap<>();
                // The values are boxed so callers can cast the map entries: the count to Integer
                // and the time to Long.
                result.put(COLUMN_REQUEST_FREQUENCY, Integer.valueOf(cursor.getInt(0)));
                result.put(COLUMN_REQUEST_TIME, Long.valueOf(cursor.getLong(1)));
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "query -> " + e.toString());
        } finally {
            StreamUtils.closeStream(cursor);
        }
        return result;
    }

    /** Keeps the new count with the time of now. */
    public synchronized void updateRequestFrequency(String orderId, int frequency) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, orderId);
        values.put(COLUMN_REQUEST_FREQUENCY, frequency);
        // This is wall-clock milliseconds, so the wait measured from it follows changes to the
        // device clock.
        values.put(COLUMN_REQUEST_TIME, System.currentTimeMillis());
        try {
            // REPLACE overwrites any row for the order, so the count passed in is the new total,
            // not an increment. A failure is only logged, and the old row stays.
            getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "updateRequestFrequency -> " + e.toString());
        }
    }
}
