/*
 * Keeps per-user login and online-time records in a local SQLite database with two tables,
 * user_login and user_online. saveLoginRecord adds one row per login. refreshOnlineTime finds the
 * user's latest update_time, turns the gap to the new time into a duration and hands it to
 * insertOnlineTime, which adds a row. countLoginsInPeriod and sumOnlineTimeInPeriod aggregate
 * those rows over an inclusive time range. Each record or query method returns early on an empty
 * user id, opens the database through the helper and releases it with StreamUtils.closeStream when
 * done.
 */
package com.welnemex.sdk.core.userinfo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.Date;

public class UserInfoDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "UserInfoDbHelper";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. onUpgrade only
     * logs, so existing tables are left unchanged.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "UserInfo.db";

    /**
     * Column names for user_login: one row per recorded login, with the caller's login time and
     * the device time when the row was written.
     */
    public interface UserLoginColumns {
        String TABLE_NAME = "user_login";

        String FIELD_ID = "id";
        String FIELD_GAME_ID = "game_id";
        String FIELD_USER_ID = "user_id";
        String FIELD_LOGIN_TIME = "login_time";
        String FIELD_CREATE_TIME = "create_time";
    }

    /**
     * Column names for user_online: one row per refresh, holding the refresh time and the
     * milliseconds counted since the previous refresh.
     */
    public interface UserOnlineColumns {
        String TABLE_NAME = "user_online";

        String FIELD_ID = "id";
        String FIELD_GAME_ID = "game_id";
        String FIELD_USER_ID = "user_id";
        String FIELD_UPDATE_TIME = "update_time";
        String FIELD_ONLINE_DURATION = "online_duration";
    }

    public UserInfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Inserts one login row tagged with GameConfig.getGameId(); a null or empty user id is ignored
     * without error.
     */
    public void saveLoginRecord(String userId, long loginTime) {
        BlackLog.showLogD(TAG, "SqlUserLoginDoInsertUserLoginInfo called");

        if(TextUtils.isEmpty(userId)) {
            return;
        }

        // A null database ends the call without writing.
        SQLiteDatabase db = getWritableDatabase();
        if(db == null) {
            return;
        }

        // The statement text is fixed; only the four placeholders vary per call.
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(UserLoginColumns.TABLE_NAME);
        sb.append(" ");
        sb.append("( game_id, user_id, login_time, create_time )");
        sb.append(" VALUES ");
        sb.append("(");
        sb.append(" ");
        sb.append("?");
        sb.append(",");
        sb.append(" ");
        sb.append("?");
        sb.append(",");
        sb.append(" ");
        sb.append("?");
        sb.append(",");
        sb.append(" ");
        sb.append("?");
        sb.append(" )");
        String sql = sb.toString();

        BlackLog.showLogV(TAG, "Table " + UserLoginColumns.TABLE_NAME + " Do Insert User Login Info SQL -> " + sql);

        // Values are bound, not spliced into the SQL. create_time comes from the device clock
        // here, while login_time is whatever the caller passed.
        db.execSQL(sql, new Object[] { GameConfig.getGameId(), userId, loginTime, new Date().getTime() });

        StreamUtils.closeStream(db);
    }

    /**
     * Computes how long the user has been online since the last recorded refresh and stores it as
     * a new user_online row via insertOnlineTime.
     */
    public void refreshOnlineTime(String userId, long updateTime) {
        BlackLog.showLogD(TAG, "SqlUserOnlineDoRefreshUpdateTime called");

        if(TextUtils.isEmpty(userId)) {
            return;
        }

        // A readable database is enough for the lookup; the insert step opens its own.
        SQLiteDatabase db = getReadableDatabase();
        if(db == null) {
            return;
        }

        // MAX without GROUP BY returns exactly one row even when the user has no rows; in that
        // case user_id and max_update_time are both NULL.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" ");
        sb.append(UserOnlineColumns.FIELD_USER_ID);
        sb.append(", ");
        sb.append(" ");
        sb.append("MAX( ");
        sb.append(UserOnlineColumns.FIELD_UPDATE_TIME);
        sb.append(")");
        sb.append(" AS ");
        sb.append("max_update_time");
        sb.append(" ");
        sb.append(" ");
        sb.append("FROM ");
        sb.append(UserOnlineColumns.TABLE_NAME);
        sb.append(" ");
        sb.append("WHERE ");
        sb.append(UserOnlineColumns.FIELD_USER_ID);
        sb.append(" ");
        sb.append("=");
        sb.append(" ");
        sb.append("?");
        sb.append(" ");
        String sql = sb.toString();

        BlackLog.showLogV(TAG, "Table " + UserOnlineColumns.TABLE_NAME + " Do Refresh Update Time SQL -> " + sql);

        // Declared outside the try so the catch block can close it.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[] { userId });

            if(cursor != null && cursor.getCount() > 0) {
                String user_id_value;
                int index_max_update_time;
                long max_update_time_value;
                long differTime;

                if (cursor.moveToNext()) {
                    user_id_value = cursor.getString(cursor.getColumnIndex(UserOnlineColumns.FIELD_USER_ID));
                    // The match fails on that empty-history row, since user_id is NULL there, so a
                    // user's first refresh is stored with a duration of 0.
                    if(userId.equals(user_id_value)) {
                        index_max_update_time = cursor.getColumnIndex("max_update_time");
                        // Reads the newest update_time recorded for this user.
                        max_update_time_value = cursor.getLong(index_max_update_time);

                        BlackLog.showLogI(TAG, "SqlUserOnlineDoRefreshUpdateTime called index_max_update_time -> " + index_max_update_time + " max_update_time_value -> " + max_update_time_value + " updateTime -> " + updateTime);

                        // Example: a last update of 1,000,000 and an updateTime of 1,060,000 give
                        // 60,000. An updateTime of 1,400,000 gives 400,000, over the 300,000
                        // limit, so 0 is stored. Any negative gap from a clock moved back is also
                        // stored as 0.
                        differTime = updateTime - max_update_time_value;
                        if (differTime < 0 || differTime > 300000) {
                            // 时间差 < 0 || > 5分钟
                            differTime = 0;
                        }

                        BlackLog.showLogI(TAG, "SqlUserOnlineDoRefreshUpdateTime called user_id_value -> " + user_id_value + " difference -> " + differTime);
                    } else {
                        differTime = 0;
                        BlackLog.showLogE(TAG, "SqlUserOnlineDoRefreshUpdateTime called user_id_value -> " + user_id_value);
                    }

                    // Released before insertOnlineTime, which obtains its own writable database
                    // and releases it itself.
                    StreamUtils.closeStream(db);

                    insertOnlineTime(userId, updateTime, differTime);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // If anything in the block throws, the error is only logged and the method returns
            // normally.
            BlackLog.showLogE(TAG, "SqlUserOnlineDoRefreshUpdateTime Cursor Error -> " + e.toString());
            if(cursor != null) {
                cursor.close();
            }
        }

        // Final release for every path through the query, including the error path.
        StreamUtils.closeStream(db);
    }

    /**
     * Adds one user_online row with the given duration. Callers may pass any value; the range
     * check lives in refreshOnlineTime.
     */
    public void insertOnlineTime(String userId, long updateTime, long onlineDuration) {
        BlackLog.showLogD(TAG, "SqlUserOnlineDoInsertUpdateTime called");

        if(TextUtils.isEmpty(userId)) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        if(db == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(UserOnlineColumns.TABLE_NAME);
        sb.append(" ");
        sb.append("( game_id, user_id, update_time, online_duration )");
        sb.append(" VALUES ");
        sb.append("(");
        sb.append(" ");
        sb.append("?");
        sb.append(",");
        sb.append(" ");
        sb.append("?");
        sb.append(",");
        sb.append(" ");
        sb.append("?");
        sb.append(",");
        sb.append(" ");
        sb.append("?");
        sb.append(" )");
        sb.append(" ");
        String sql = sb.toString();

        BlackLog.showLogV(TAG, "Table " + UserOnlineColumns.TABLE_NAME + " Do Insert Update Time SQL -> " + sql);

        db.execSQL(sql, new Object[] { GameConfig.getGameId(), userId, updateTime, onlineDuration });

        StreamUtils.closeStream(db);
    }

    /**
     * Runs only when the database file is first created. It builds both tables with an
     * autoincrement id, TEXT game and user ids, and INTEGER times.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        BlackLog.showLogD(TAG, "onCreate() called");

        StringBuilder sb_user_login = new StringBuilder();
        sb_user_login.append("CREATE TABLE IF NOT EXISTS ");
        sb_user_login.append(UserLoginColumns.TABLE_NAME);
        sb_user_login.append(" ");
        sb_user_login.append("(");
        sb_user_login.append(UserLoginColumns.FIELD_ID);
        sb_user_login.append(" ");
        sb_user_login.append("INTEGER PRIMARY KEY AUTOINCREMENT");
        sb_user_login.append(" ");
        sb_user_login.append(", ");
        sb_user_login.append(UserLoginColumns.FIELD_GAME_ID);
        sb_user_login.append(" ");
        sb_user_login.append("TEXT");
        sb_user_login.append(" ");
        sb_user_login.append(", ");
        sb_user_login.append(UserLoginColumns.FIELD_USER_ID);
        sb_user_login.append(" ");
        sb_user_login.append("TEXT");
        sb_user_login.append(" ");
        sb_user_login.append(", ");
        sb_user_login.append(UserLoginColumns.FIELD_LOGIN_TIME);
        sb_user_login.append(" ");
        sb_user_login.append("INTEGER");
        sb_user_login.append(" ");
        sb_user_login.append(", ");
        sb_user_login.append(UserLoginColumns.FIELD_CREATE_TIME);
        sb_user_login.append(" ");
        sb_user_login.append("INTEGER");
        sb_user_login.append(" ");
        sb_user_login.append(")");
        String sql_user_login = sb_user_login.toString();

        BlackLog.showLogV(TAG, "Create Table " + UserLoginColumns.TABLE_NAME + " SQL -> " + sql_user_login);

        db.execSQL(sql_user_login);

        StringBuilder sb_user_online = new StringBuilder();
        sb_user_online.append("CREATE TABLE IF NOT EXISTS ");
        sb_user_online.append(UserOnlineColumns.TABLE_NAME);
        sb_user_online.append(" ");
        sb_user_online.append("(");
        sb_user_online.append(UserOnlineColumns.FIELD_ID);
        sb_user_online.append(" ");
        sb_user_online.append("INTEGER PRIMARY KEY AUTOINCREMENT");
        sb_user_online.append(" ");
        sb_user_online.append(", ");
        sb_user_online.append(UserOnlineColumns.FIELD_GAME_ID);
        sb_user_online.append(" ");
        sb_user_online.append("TEXT");
        sb_user_online.append(" ");
        sb_user_online.append(", ");
        sb_user_online.append(UserOnlineColumns.FIELD_USER_ID);
        sb_user_online.append(" ");
        sb_user_online.append("TEXT");
        sb_user_online.append(" ");
        sb_user_online.append(", ");
        sb_user_online.append(UserOnlineColumns.FIELD_UPDATE_TIME);
        sb_user_online.append(" ");
        sb_user_online.append("INTEGER");
        sb_user_online.append(" ");
        sb_user_online.append(", ");
        sb_user_online.append(UserOnlineColumns.FIELD_ONLINE_DURATION);
        sb_user_online.append(" ");
        sb_user_online.append("INTEGER");
        sb_user_online.append(" ");
        sb_user_online.append(")");
        String sql_user_online = sb_user_online.toString();

        BlackLog.showLogV(TAG, "Create Table " + UserOnlineColumns.TABLE_NAME + " SQL -> " + sql_user_online);

        db.execSQL(sql_user_online);
    }

    /**
     * Only logs: no table is altered or recreated when DATABASE_VERSION rises, and onCreate is not
     * called again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD(TAG, "onUpgrade() called");
    }

    /**
     * Counts the user's login rows whose login_time lies between start and end, both ends
     * included.
     */
    public int countLoginsInPeriod(String userId, long start, long end) {
        BlackLog.showLogD(TAG, "SqlUserLoginDoGetLoginNumberDuringPeriod called");

        if(TextUtils.isEmpty(userId)) {
            return 0;
        }

        SQLiteDatabase db = getReadableDatabase();
        if(db == null) {
            return 0;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" ");
        sb.append(UserLoginColumns.FIELD_USER_ID);
        sb.append(", ");
        sb.append(" ");
        // COUNT without GROUP BY also yields one row when nothing matches, with user_id NULL and
        // login_num 0.
        sb.append("COUNT( ");
        sb.append(UserLoginColumns.FIELD_USER_ID);
        sb.append(" ) AS ");
        sb.append("login_num");
        sb.append(" ");
        sb.append(" ");
        sb.append("FROM ");
        sb.append(UserLoginColumns.TABLE_NAME);
        sb.append(" ");
        sb.append("WHERE ");
        sb.append(UserLoginColumns.FIELD_USER_ID);
        sb.append(" ");
        sb.append("=");
        sb.append(" ");
        sb.append("?");
        sb.append("  ");
        sb.append("AND ");
        sb.append("?");
        // start and end are bound as text, but the INTEGER affinity of login_time makes SQLite
        // compare them as numbers.
        sb.append(" <= ");
        sb.append(UserLoginColumns.FIELD_LOGIN_TIME);
        sb.append(" ");
        sb.append("AND ");
        sb.append(UserLoginColumns.FIELD_LOGIN_TIME);
        sb.append(" <= ");
        sb.append("?");
        String sql = sb.toString();

        BlackLog.showLogV(TAG, "Table " + UserLoginColumns.TABLE_NAME + " Do Get Login Number During Period SQL -> " + sql);

        Cursor cursor = null;
        try {
            // Bound in order as user id, lower bound and upper bound, matching the three
            // placeholders.
            cursor = db.rawQuery(sql, new String[] { userId, "" + start, "" + end });

            if(cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String user_id_value = cursor.getString(cursor.getColumnIndex(UserLoginColumns.FIELD_USER_ID));
                    // A real match returns the count after releasing the cursor and database. The
                    // no-match row fails this test, and the method falls through to return 0.
                    if(userId.equals(user_id_value)) {
                        int login_num_value = cursor.getInt(cursor.getColumnIndex("login_num"));
                        cursor.close();
                        StreamUtils.closeStream(db);
                        return login_num_value;
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "SqlUserLoginDoGetLoginNumberDuringPeriod Cursor Error -> " + e.toString());
            if(cursor != null) {
                cursor.close();
            }
        }

        StreamUtils.closeStream(db);
        return 0;
    }

    /**
     * Sums online_duration over the user's rows whose update_time lies between start and end
     * inclusive. For example, durations of 60,000, 0 and 120,000 in range give 180,000.
     */
    public long sumOnlineTimeInPeriod(String userId, long start, long end) {
        BlackLog.showLogD(TAG, "SqlUserOnlineDoGetOnlintTimeDuringPeriod called");

        if(TextUtils.isEmpty(userId)) {
            return 0;
        }

        SQLiteDatabase db = getReadableDatabase();
        if(db == null) {
            return 0;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" ");
        sb.append(UserOnlineColumns.FIELD_USER_ID);
        sb.append(", ");
        sb.append(" ");
        sb.append("SUM( ");
        sb.append(UserOnlineColumns.FIELD_ONLINE_DURATION);
        // SUM over no rows gives NULL, but that row also has a NULL user_id, so the method returns
        // 0 for it.
        sb.append(") AS ");
        sb.append("online_time");
        sb.append(" ");
        sb.append(" ");
        sb.append("FROM ");
        sb.append(UserOnlineColumns.TABLE_NAME);
        sb.append(" ");
        sb.append("WHERE ");
        sb.append(UserOnlineColumns.FIELD_USER_ID);
        sb.append(" ");
        sb.append("=");
        sb.append(" ");
        sb.append("?");
        sb.append("  ");
        sb.append("AND ");
        sb.append("?");
        sb.append(" <= ");
        sb.append(UserOnlineColumns.FIELD_UPDATE_TIME);
        sb.append(" ");
        sb.append("AND ");
        sb.append(UserOnlineColumns.FIELD_UPDATE_TIME);
        sb.append(" <= ");
        sb.append("?");
        sb.append(" ");
        String sql = sb.toString();

        BlackLog.showLogV(TAG, "Table " + UserOnlineColumns.TABLE_NAME + " Do Get Onlint Time During Period SQL -> " + sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[] { userId, "" + start, "" + end });

            if(cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String user_id_value = cursor.getString(cursor.getColumnIndex(UserOnlineColumns.FIELD_USER_ID));
                    if(userId.equals(user_id_value)) {
                        // Read as a long, since the total of many millisecond durations can grow
                        // large.
                        long online_time_value = cursor.getLong(cursor.getColumnIndex("online_time"));
                        cursor.close();
                        StreamUtils.closeStream(db);
                        return online_time_value;
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            // Errors are logged and reported as 0, the same value as no online time.
            BlackLog.showLogE(TAG, "SqlUserOnlineDoGetOnlintTimeDuringPeriod Cursor Error -> " + e.toString());
            if(cursor != null) {
                cursor.close();
            }
        }

        StreamUtils.closeStream(db);
        return 0;
    }
}
