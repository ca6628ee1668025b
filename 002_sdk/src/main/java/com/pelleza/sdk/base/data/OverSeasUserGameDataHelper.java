/*
 * Keeps a server id for each pair of account suid and game id in its own SQLite table, converted
 * to and from UserGameDataItem. It follows the same pattern as the account helper: init builds one
 * shared open helper, getDB returns its writable database, and the static methods take that
 * database and do nothing when it is null. Saving updates the single row for a suid and game pair,
 * or inserts one, so lookups by that pair find one row. The file name is built from a string
 * without any device id, so it differs from the account database's name while both sit in the same
 * directory.
 */
package com.pelleza.sdk.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.Utility;

import java.io.File;

public class OverSeasUserGameDataHelper {

    public static final String TABLE_NAME = "ug";

    /**
     * Short column names: td holds the suid, tu the user name, tg the game id and ts the server
     * id, as createTable, parse and toContentValues use them.
     */
    public static final String COL_SUID = "td";
    public static final String COL_USER_NAME = "tu";
    public static final String COL_LAST_GAME_ID = "tg";
    public static final String COL_LAST_GAME_SERVER = "ts";
    public static final String COL_ROWID = "rowid";

    /**
     * Any change to this makes onUpgrade drop the table and recreate it empty.
     */
    private static final int DB_VERSION = 4;
    /**
     * An instance separate from the account helper's; null until init.
     */
    private static OverSeasUserGameSQLiteOpenHelper mOverSeasUserGameSQLiteOpenHelper = null;

    public static void init(Context context) {
        if (mOverSeasUserGameSQLiteOpenHelper == null) {
            mOverSeasUserGameSQLiteOpenHelper = new OverSeasUserGameSQLiteOpenHelper(context);
        }
    }

    /**
     * Returns null only when init has not run; an error while opening the file reaches the caller
     * as an exception.
     */
    public static SQLiteDatabase getDB() {
        SQLiteDatabase db = null;
        if (mOverSeasUserGameSQLiteOpenHelper == null) {
            HtSyLog.i( "#ERROR 25842: not call factory for db!");
        } else {
            db = mOverSeasUserGameSQLiteOpenHelper.getWritableDatabase();
        }
        return db;
    }

    public static void close() {
        SQLiteDatabase db = getDB();
        if (db != null) {
            db.close();
        }
    }

    private static class OverSeasUserGameSQLiteOpenHelper extends YwSQLiteOpenHelper{

        public OverSeasUserGameSQLiteOpenHelper(Context context) {
            super(context, getDBPath(context), getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTable(db);
            onCreate(db);
        }
    }

    /**
     * Trimmed the same way as the account database's name: a 32-character hash keeps its last 25
     * characters, then ".0" is appended.
     */
    private static String getDBName(Context context) {
        String fileName = getDeviceInfoStr(context);
        fileName= Utility.md5(fileName + "8c") + "";
        if (fileName.length()>25){
            fileName =fileName.substring(fileName.length()-25);
        }
        return fileName+".0";
    }

    private static String mDeviceInfoStr = null;

    /**
     * Cached once per process in this class's own field, and built only from screen size and
     * model, so it never matches the account helper's string.
     */
    public static String getDeviceInfoStr(Context context) {
        if (mDeviceInfoStr == null) {
            AppInfo apInfo = AppInfo.getDefault(context);
            String screenStr;
            // The larger dimension comes first, so rotating the device does not change the string.
            if (apInfo.screenWidth > apInfo.screenHeight) {
                screenStr = apInfo.screenWidth + "*" + apInfo.screenHeight;
            } else {
                screenStr = apInfo.screenHeight + "*" + apInfo.screenWidth;
            }
            String deviceInfo = screenStr;
            deviceInfo += Build.MODEL;

            mDeviceInfoStr = "" + Utility.md5(deviceInfo);

            if (mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }

        }
        return mDeviceInfoStr;
    }

    private static String getDBPath(Context context) {
        String DBDir;
        String regionDir = "/htsy/bin/" + HtSyBase.mRegion + "/";
        String systemVersion = Build.VERSION.RELEASE.substring(0, 1);
        if (Integer.parseInt(systemVersion) >= 6 && Utility.getTargetSdkVersion(context)>=23) {
            if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String storePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    DBDir = storePath + regionDir;
                } else {
                    DBDir = "/data/data/" + context.getPackageName() + "/";
                }
            } else {
                DBDir = context.getFilesDir().getAbsolutePath();
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String storePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                DBDir = storePath + regionDir;
            } else {
                DBDir = "/data/data/" + context.getPackageName() + "/";
            }
        }
        // The returned path is the app's external files directory (the internal one when external
        // storage is unavailable) plus "db", created on first use and shared with the account
        // database.
        File filesDir = context.getExternalFilesDir(null);
        String path  = (filesDir != null ? filesDir : context.getFilesDir()).getAbsolutePath() + File.separator+"db";
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    /**
     * Four text columns and no constraint; the suid and game id pair stays unique only through
     * saveUserGameData.
     */
    private static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + COL_SUID + " text,"
                + COL_LAST_GAME_ID +" text,"
                + COL_LAST_GAME_SERVER +" text,"
                + COL_USER_NAME + " text"
                +")";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * Reads the current cursor row by column name; a null or empty cursor, or any read error,
     * gives null, and rowid stays 0 because it is not read.
     */
    public static UserGameDataItem parse(Cursor crs) {
        if (crs == null || crs.getCount() == 0) {
            return null;
        }
        UserGameDataItem item = null;
        try {
            item = new UserGameDataItem();
            item.suid = crs.getString(crs.getColumnIndex(COL_SUID));
            item.userName = crs.getString(crs.getColumnIndex(COL_USER_NAME));
            item.gameId = crs.getString(crs.getColumnIndex(COL_LAST_GAME_ID));
            item.serverId = crs.getString(crs.getColumnIndex(COL_LAST_GAME_SERVER));
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * rowid is not put, so an insert gets a new one from SQLite and an update keeps the row's
     * existing one.
     */
    public static ContentValues toContentValues(UserGameDataItem data) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, data.userName);
        values.put(COL_SUID, data.suid);
        values.put(COL_LAST_GAME_ID, data.gameId);
        values.put(COL_LAST_GAME_SERVER, data.serverId);
        return values;
    }

    /**
     * 根据suid和游戏id查询用户游戏数据
     * @param db
     * @param suid
     * @return
     */

    public static UserGameDataItem getUserGameData(SQLiteDatabase db, String suid, String gameId) {
        // Matches both suid and game id and reads the first row; any exception during the query is
        // swallowed and yields null.
        UserGameDataItem userGameDataItem = null;
        if (db != null) {
            String whereClause = COL_SUID + "=? and "+COL_LAST_GAME_ID+ "=?";
            String[] whereArgs = { suid, gameId};
            try {
                Cursor crs = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
                if (crs != null) {
                    if (crs.moveToFirst()) {
                        userGameDataItem = parse(crs);
                    }
                    crs.close();
                }
            }catch (Exception e){
                userGameDataItem = null;
            }
        }
        return userGameDataItem;
    }


    /**
     * 保存或更新
     * @param db
     * @param item
     */
    public static void saveUserGameData(SQLiteDatabase db, UserGameDataItem item) {
        // Three cases by how many rows match suid and game id: exactly one is updated in place,
        // keeping its rowid and leaving the item's rowid untouched; none leads to an insert; more
        // than one are all deleted, then one fresh row is inserted, so two stale rows for the same
        // pair end as one.
        if (db != null && item != null) {
            String whereClause = COL_SUID + "=? and "+COL_LAST_GAME_ID+ "=?";
            String[] whereArgs = {item.suid, item.gameId};
            Cursor crs = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            boolean update = false;
            if (crs!=null){
                // Duplicates are deleted rather than updated, because an update with this where
                // clause would rewrite all of them and leave more than one row.
                if (crs.getCount() > 1) {
                    removeUserGameData(db, item.suid, item.gameId);
                } else if (crs.moveToFirst()) {
                    update = true;
                    db.update(TABLE_NAME, toContentValues(item), whereClause, whereArgs);
                }
                crs.close();
            }

            // Reached when nothing matched, after duplicates were deleted, or when the cursor was
            // null; rowid receives insert's result, which is -1 on failure.
            if (!update) {
                item.rowid = db.insert(TABLE_NAME, null,
                        toContentValues(item));

            }
        }
    }

    /**
     * Deletes every row for this suid and game id pair.
     */
    public static void removeUserGameData(SQLiteDatabase db, String suid, String gameId) {
        if (db != null) {
            String whereClause = COL_SUID + "=? and "+COL_LAST_GAME_ID+ "=?";
            String[] whereArgs = { suid, gameId };
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }
}
