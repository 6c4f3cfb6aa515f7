/*
 * Keeps a local SQLite record of Google Play subscription purchases, one row per order id, so
 * callers can tell whether a purchase is already stored with its current auto-renewing state.
 * shouldSave looks the order up and reports whether it is new or its renewing flag has changed,
 * and saveResult then inserts a new row or overwrites the existing one with the purchase JSON,
 * signature, flag and current time. Both methods open the database through the helper and pass the
 * cursor and database to StreamUtils.closeStream before returning.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;

public class SubscriptionResultDb extends SQLiteOpenHelper {
    public static final String DB_NAME                = "vsdk_subs_result_db";
    public static final int    DB_VERSION             = 1;
    public static final String TABLE_NAME             = "vsdk_subs_results";
    public static final String COL_NOTIFY_TIME        = "notify_time";
    public static final String COL_AUTO_RENEWING      = "auto_renewing";
    public static final String COL_GOOGLE_ORDER_ID    = "google_order_id";
    public static final String COL_ORIGINAL_JSON      = "pruchase_original_json";
    public static final String COL_SIGNATURE          = "pruchase_signature";


    public SubscriptionResultDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BlackLog.showLogD("google subs pay result db onCreate() called");

        StringBuilder columns = new StringBuilder();

        //the google order id
        columns.append(COL_GOOGLE_ORDER_ID + " varchar(1024)" + ',');
        //the time when notify server
        columns.append(COL_NOTIFY_TIME + " int(11)" + ',');
        //1 is true, for auto renewing
        columns.append(COL_AUTO_RENEWING + " int(1)" + ',');
        //the json obj
        columns.append(COL_ORIGINAL_JSON + " varchar(512)" + ',');
        //signature
        columns.append(COL_SIGNATURE + " varchar(512)");

        // The auto-renewing column holds 1 or 0, and notify_time holds the epoch milliseconds
        // written by saveResult.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + columns.toString() + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is left untouched here when DB_VERSION rises.
        BlackLog.showLogD("google subs pay result db onUpgrade() called");
    }

    public void saveResult(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        String googleOrderId = purchase.getOrderId();
        if (TextUtils.isEmpty(googleOrderId)) {
            return;
        }
        // A purchase or order id that is null or empty is dropped without a log line.
        SQLiteDatabase database = getReadableDatabase();
        if (database != null) {
            // The lookup only chooses between update and insert, which keeps one row per order id
            // as long as rows are written through this method.
            Cursor cursor = database.query(TABLE_NAME, null, COL_GOOGLE_ORDER_ID + "=?", new String[] {googleOrderId},
                    null, null, null);

            ContentValues values = new ContentValues();
            values.put(COL_GOOGLE_ORDER_ID, googleOrderId);
            values.put(COL_NOTIFY_TIME, System.currentTimeMillis());
            values.put(COL_AUTO_RENEWING, purchase.isAutoRenewing() ? 1 : 0);
            values.put(COL_ORIGINAL_JSON, purchase.getOriginalJson());
            values.put(COL_SIGNATURE, purchase.getSignature());

            long result;
            // update returns the number of rows changed and insert returns the new row id or -1 on
            // failure, so result > 0 means the write took effect in either branch.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                result = database.update(TABLE_NAME, values, COL_GOOGLE_ORDER_ID + "=?", new String[] {googleOrderId});
            } else {
                result = database.insert(TABLE_NAME, null, values);
            }

            if (result > 0) {
                BlackLog.showLogD("A order is inserted or updated to db successfully");
            } else {
                BlackLog.showLogW("A order is inserted or updated to db unsuccessfully");
            }

            StreamUtils.closeStream(cursor);
            StreamUtils.closeStream(database);
        }
    }

    public boolean shouldSave(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        String googleOrderId = purchase.getOrderId();
        if (TextUtils.isEmpty(googleOrderId)) {
            return false;
        }
        SQLiteDatabase database = getReadableDatabase();
        if (database == null) {
            return false;
        }
        // An order with no stored row counts as new and should be saved.
        boolean shouldSave = true;
        Cursor cursor = database.query(TABLE_NAME, null, COL_GOOGLE_ORDER_ID + "=?", new String[]{googleOrderId},
                null, null, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            int anInt = cursor.getInt(cursor.getColumnIndex(COL_AUTO_RENEWING));
            BlackLog.showLogD("googleOrderId = " + googleOrderId + ", the pay is already in the db -> AUTO_RENEWING anInt:" + anInt);
            // Saving is needed only when the stored flag and the purchase disagree: stored 1 with
            // a purchase no longer renewing gives true != false, so true; stored 0 with a
            // non-renewing purchase gives false != false, so false.
            shouldSave = (anInt > 0) != purchase.isAutoRenewing();
        } else {
            BlackLog.showLogD("googleOrderId = " + googleOrderId + ", the pay is not in the db");
        }

        StreamUtils.closeStream(cursor);
        StreamUtils.closeStream(database);

        return shouldSave;
    }
}
