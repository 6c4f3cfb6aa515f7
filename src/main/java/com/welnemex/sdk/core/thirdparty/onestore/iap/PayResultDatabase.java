/*
 * Keeps OneStore purchase records in a local SQLite table so they survive until the server has
 * accepted them. Each row holds the original purchase JSON, its signature and the order id.
 * PayResult supplies the inserted values through toContentValues and rebuilds results through
 * buildPayResultFromCursor. Each method opens the database, does one operation and passes the
 * database, plus any cursor, to StreamUtils.closeStream before returning.
 */
package com.welnemex.sdk.core.thirdparty.onestore.iap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.api.pay.PayResult;

import java.util.ArrayList;

public class PayResultDatabase extends SQLiteOpenHelper {

    /** The Db version */
    public static final int DB_VERSION = 1;

    /** The Db name */
    public static final String DB_NAME = "onestore_iabs_result_db";

    /** The table name */
    public static final String TABLE_NAME = "onestore_iabs_results";

    /** The column name : the original json data of PurchaseClient*/
    public static final String COLUMN_ORIGINAL_JSON = "original_json";

    /** The column name : the signature of the purchase */
    public static final String COLUMN_PURCHASE_SIGNATURE = "pruchase_signature";

    /** The column name : the orderId of the purchase */
    public static final String COLUMN_ORDER_ID = "order_id";

    /** the Context  */
    private Context context = null;

    /**
     * Constructor will construct the database.
     * @param ctx
     */
    public PayResultDatabase(final Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
        context = ctx;
    }

    /**
     * True when at least one row has this order id; a database that cannot be opened counts as not
     * stored.
     */
    public boolean isOrderInDb(String orderId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        boolean isInDb = false;
        cursor = db.query(TABLE_NAME, null, COLUMN_ORDER_ID + "=?", new String[] { orderId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            isInDb = true;
            BlackLog.showLogD("order = " + orderId + ", the pay is already in the db");
        }
        else {
            BlackLog.showLogD("order = " + orderId + ", the pay is not in the db");
        }
        StreamUtils.closeStream(cursor);
        StreamUtils.closeStream(db);
        return isInDb;
    }

    /**
     * A null result or a database that cannot be opened returns false without writing. SQLite's
     * insert returns -1 on failure, so only a positive row id counts as success.
     */
    public boolean insertPayResult(final PayResult payresult) {
        if (payresult == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return false;
        }
        long rowId = db.insert(TABLE_NAME, null, payresult.toContentValues());
        if (rowId > 0) {
            BlackLog.showLogD("a new pay result is inserted to db successfully");
        }
        StreamUtils.closeStream(db);
        return rowId > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BlackLog.showLogD("onestore pay result db onCreate() called");
        // No primary key or unique constraint is declared, so the same order id can be inserted
        // more than once unless callers check isOrderInDb first. deletePayResult then removes all
        // of those rows together.
        db.execSQL("create table if not exists " + TABLE_NAME + "("
                + COLUMN_ORIGINAL_JSON + " varchar(1024),"
                + COLUMN_PURCHASE_SIGNATURE + " varchar(1024),"
                + COLUMN_ORDER_ID + " varchar(512)" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("onestore pay result db onUpgrade() called");
    }

    /**
     * Returns an empty list, never null, when the database cannot be opened or the table is empty.
     * Rows that buildPayResultFromCursor turns into null are left out of the list but stay in the
     * table.
     */
    public ArrayList<PayResult> loadAllPayResults() {
        ArrayList<PayResult> resultList = new ArrayList<PayResult>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return resultList;
        }
        Cursor cursor = null;
        cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if ( cursor.moveToFirst() ) {
                while ( !cursor.isAfterLast()) {
                    PayResult result = PayResult.buildPayResultFromCursor(context, cursor, "onestore");
                    if (result != null) {
                        resultList.add(result);
                    }
                    cursor.moveToNext();
                }
            }
        }
        StreamUtils.closeStream(cursor);
        StreamUtils.closeStream(db);
        return resultList;
    }

    /**
     * Deletion is keyed only on the order id, so a result whose id is null or empty is never
     * removed and returns false.
     */
    public boolean deletePayResult(final PayResult payresult) {
        if (payresult == null) {
            return false;
        }
        String orderId = payresult.getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return false;
        }
        long rowCount = db.delete(TABLE_NAME, COLUMN_ORDER_ID + "=?", new String[] {orderId});
        if (rowCount > 0) {
            BlackLog.showLogD("a pay result is deleted from db successfully");
        }
        StreamUtils.closeStream(db);
        return rowCount > 0;
    }

    public boolean clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return false;
        }
        // Also returns false on an already empty table, since the result reports whether any row
        // was deleted.
        int rowCount = db.delete(TABLE_NAME, null, null);
        StreamUtils.closeStream(db);
        return rowCount > 0;
    }
}
