/*
 * Stores purchase results awaiting server confirmation in one SQLite table of original JSON,
 * signature and order id. saveResult inserts a row, loadPayResults turns every row into a
 * PayResult, deleteResult removes rows by order id, and hasOrder checks for one. Each method opens
 * the database and closes it before returning. The table has no unique key, so saving the same
 * order twice gives two rows, and one deleteResult call removes both.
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
import com.welnemex.sdk.core.data.api.pay.PayResult;

import java.util.ArrayList;

public class PayResultDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "unlock_iabs_result_db";

    /**
     * onUpgrade does nothing, so raising this number would not change the existing table.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "unlock_iabs_results";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_ORIGINAL_JSON = "original_json";
    /**
     * Stored as the column name in tables already created, so changing the string would no longer
     * match them.
     */
    public static final String COLUMN_PURCHASE_SIGNATURE = "pruchase_signature";

    private Context context;

    public PayResultDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public boolean hasOrder(String orderId) {
        boolean has = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            Cursor c = db.query(TABLE_NAME, null, COLUMN_ORDER_ID + "=?",
                    new String[]{orderId}, null, null, null);
            // Any matching row makes the result true; the cursor and database are closed either
            // way.
            if (c != null && c.getCount() > 0 && c.moveToNext()) {
                has = true;
                BlackLog.showLogD("order = " + orderId
                        + ", the pay is already in the db");
            } else {
                BlackLog.showLogD("order = " + orderId
                        + ", the pay is not in the db");
            }

            StreamUtils.closeStream(c);
            StreamUtils.closeStream(db);
        }
        return has;
    }

    /**
     * 保存单个支付结果
     *
     * @param payInfo
     * @return true表示保存成功，false表示保存失败
     */
    public boolean saveResult(PayResult payInfo) {
        if (payInfo == null) {
            return false;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }
        ContentValues values = payInfo.toContentValues();
        // insert returns -1 on failure, so a positive row id is the success test.
        long rowId = db.insert(TABLE_NAME, null, values);
        if (rowId > 0) {
            BlackLog.showLogD("a new pay result is inserted to db successfully");
        }
        StreamUtils.closeStream(db);
        return rowId > 0 ? true : false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BlackLog.showLogD("google pay result db onCreate() called");
        // SQLite does not enforce varchar lengths, so the sizes here do not truncate longer JSON
        // or signatures.
        String sql = "create table if not exists " + TABLE_NAME + "("
                + COLUMN_ORIGINAL_JSON + " varchar(" + (1024) + ")," + COLUMN_PURCHASE_SIGNATURE + " varchar(" + (1024) + ")," + COLUMN_ORDER_ID + " varchar(" + (512) + ")" + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        BlackLog.showLogD("google pay result db onUpgrade() called");
    }

    /**
     * 从数据库中读取所有的支付结果数据。
     *
     * @return 所有的支付结果数据
     */
    public ArrayList<PayResult> loadPayResults() {
        // Returns an empty list, never null, when the database cannot be opened or the table is
        // empty.
        ArrayList<PayResult> results = new ArrayList<PayResult>();
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return results;
        }
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                PayResult tempResult = PayResult
                        .buildPayResultFromCursor(context, c, "google");
                // Rows that cannot be turned into a PayResult are skipped but stay in the table,
                // since nothing here deletes them.
                if (tempResult != null) {
                    results.add(tempResult);
                }
                c.moveToNext();
            }
        }
        StreamUtils.closeStream(c);
        StreamUtils.closeStream(db);
        return results;
    }

    /**
     * delete a pay result from the db.
     * <p>
     * 删除与传入的payInfo的orderId相等的支付结果.
     * </p>
     *
     * @param payInfo
     * @return true表示删除成功，false表示删除失败
     */
    public boolean deleteResult(PayResult payInfo) {
        if (payInfo == null) {
            return false;
        }
        String orderId = payInfo.getOrderId();
        // A result without an order id cannot be matched, so its row stays and false is returned.
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }
        // Every row with this order id is removed at once, including duplicates from repeated
        // saves.
        long rowCount = db.delete(TABLE_NAME, COLUMN_ORDER_ID + "=?",
                new String[]{orderId});
        if (rowCount > 0) {
            BlackLog.showLogD("a pay result is deleted from db successfully");
        }
        StreamUtils.closeStream(db);
        return rowCount > 0 ? true : false;
    }

    /**
     * clear all the pay result from the db.
     *
     * @return true表示删除成功，false表示删除失败
     */
    public boolean clearResults() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }
        int rowCount = db.delete(TABLE_NAME, null, null);
        StreamUtils.closeStream(db);
        // Also returns false when the table was already empty, so false does not always mean the
        // delete failed.
        return rowCount > 0 ? true : false;
    }
}
