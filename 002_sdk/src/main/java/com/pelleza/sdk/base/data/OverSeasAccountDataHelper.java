/*
 * Stores the accounts that have signed in on this device in one SQLite table, one row per user
 * name, and converts rows to and from AccountItem. init must run first to build the single shared
 * open helper. getDB then hands out its writable database, and every query method takes that
 * database as an argument and does nothing, or returns null or an empty list, when it is null. The
 * file name comes from a hash of screen size, device model and possibly a device id, cached for
 * the process, so it is the same on every launch of the same device. Saving replaces any row with
 * the same user name, and the auto-login lookup picks the newest row for a package.
 */
package com.pelleza.sdk.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.Utility;

import java.io.File;
import java.util.ArrayList;

public class OverSeasAccountDataHelper {

    public static final String TABLE_NAME = "dn";

    public static final String COL_USER_NAME = "user_name";
    public static final String COL_IS_TEMP_ACCOUNT = "is_temp_account";
    public static final String COL_SUID = "suid";
    public static final String COL_TIME = "time";
    public static final String COL_LAST_GAME_NAME = "last_game_name"; // 最近登录的游戏名称
    public static final String COL_LAST_GAME_PKG = "last_game_pkg"; // 最近登录的游戏包名
    public static final String COL_VERIFY_STR = "verify_str";
    public static final String COL_AUTO_STR = "auto_str";
    public static final String COL_USER_TYPE = "user_type";
    /**
     * Not a declared column: this names SQLite's implicit rowid, which every row of the table has,
     * so queries and deletes by rowid work without a schema column.
     */
    public static final String COL_ROWID = "rowid";

    /**
     * Any change to this makes onUpgrade drop and recreate the table, which discards every saved
     * account.
     */
    private static final int DB_VERSION = 4;
    /**
     * Shared by all static methods; it stays null until init, and while it is null getDB only logs
     * and returns null.
     */
    private static OverSeasAccountSQLiteOpenHelper mOverSeasAccountSQLiteOpenHelper = null;

    /**
     * Only the first call builds the helper, so the Context passed on later calls is never used.
     */
    public static void init(Context context) {
        if (mOverSeasAccountSQLiteOpenHelper == null) {
            mOverSeasAccountSQLiteOpenHelper = new OverSeasAccountSQLiteOpenHelper(context);
        }
    }

    /**
     * Returns null when init has not run or the file cannot be opened; callers pass the result on,
     * and each data method treats null as a no-op.
     */
    public static SQLiteDatabase getDB() {
        SQLiteDatabase db = null;
        if (mOverSeasAccountSQLiteOpenHelper == null) {
            HtSyLog.i( "#ERROR 25842: not call factory for db!");
        } else {
            try {
                db = mOverSeasAccountSQLiteOpenHelper.getWritableDatabase();
            } catch (SQLiteCantOpenDatabaseException e) {
                db = null;
            }
        }
        return db;
    }

    /**
     * Goes through getDB, so before init this only logs and closes nothing.
     */
    public static void close() {
        SQLiteDatabase db = getDB();
        if (db != null) {
            db.close();
        }
    }

    private static class OverSeasAccountSQLiteOpenHelper extends YwSQLiteOpenHelper{

        public OverSeasAccountSQLiteOpenHelper(Context context) {
            // Path and name are both computed once, when the helper is built, so later changes in
            // storage state or device info do not move the database.
            super(context, getDBPath(context), getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading is destructive: the old table and all its rows are dropped before the
            // empty schema is created again.
            dropTable(db);
            onCreate(db);
        }
    }

    /**
     * Worked example: if the hash of the device string plus the fixed suffix is 32 characters
     * long, substring(7) keeps its last 25 characters and ".0" is appended, giving a 27-character
     * file name; a hash of 25 characters or fewer is used whole.
     */
    public static String getDBName(Context context) {
        String fileName = getDeviceInfoStr(context);
        fileName= Utility.md5(fileName + "8c") + "";
        if (fileName.length()>25){
            fileName =fileName.substring(fileName.length()-25);
        }
        return fileName+".0";
    }

    private static String mDeviceInfoStr = null;

    /**
     * The result is cached in mDeviceInfoStr after the first call, so the database name depends
     * only on the device state seen at that moment.
     */
    public static String getDeviceInfoStr(Context context) {
        if (mDeviceInfoStr == null) {
            AppInfo apInfo = AppInfo.getDefault(context);
            String screenStr;
            // The larger side always comes first, so a 1080 by 1920 screen gives "1920*1080" in
            // either orientation and rotation never changes the name.
            if (apInfo.screenWidth > apInfo.screenHeight) {
                screenStr = apInfo.screenWidth + "*" + apInfo.screenHeight;
            } else {
                screenStr = apInfo.screenHeight + "*" + apInfo.screenWidth;
            }
            String deviceInfo;
            // When Utility.dynamicPermissionsVersion is true, a fixed run of zeros replaces
            // apInfo.did, so the string then depends only on screen size and model.
            if (Utility.dynamicPermissionsVersion(context)) {
                deviceInfo = "000000000000000" + screenStr;
            } else {
                deviceInfo = apInfo.did + screenStr;
            }
            deviceInfo += Build.MODEL;

            mDeviceInfoStr = "" + Utility.md5(deviceInfo);

            // A hash shorter than three characters is replaced by three spaces, so callers always
            // get at least three characters.
            if (mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
         
        }
        return mDeviceInfoStr;
    }

    private static String getDBPath(Context context) {
        String DBDir;
        String regionDir = "/htsy/bin/" + HtSyBase.mRegion + "/";
        String systemVersion = android.os.Build.VERSION.RELEASE.substring(0, 1);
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
        // The database lives in the app's external files directory under "db", or in the internal
        // files directory when external storage is unavailable; mkdirs
        // creates that folder on first use so the helper can create the file inside it.
        File filesDir = context.getExternalFilesDir(null);
        String path  = (filesDir != null ? filesDir : context.getFilesDir()).getAbsolutePath() + File.separator+"db";
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    /**
     * Every column is text, with no key or unique constraint; one row per user name is kept only
     * because saveAccount deletes before it inserts.
     */
    private static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + COL_IS_TEMP_ACCOUNT + " text,"
                + COL_SUID + " text,"
                + COL_TIME + " text,"
                + COL_LAST_GAME_NAME + " text,"
                + COL_VERIFY_STR + " text,"
                + COL_AUTO_STR + " text,"
                + COL_LAST_GAME_PKG + " text,"
                + COL_USER_NAME + " text,"
                + COL_USER_TYPE + " text"
                +")";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * Reads the row the cursor is on now, so callers must move the cursor first; columns are found
     * by name, so their order and the extra rowid column selected by loadAccounts do not matter. A
     * null or empty cursor, or any exception while reading, yields null.
     */
    public static AccountItem parse(Cursor crs) {
        if (crs == null || crs.getCount() == 0) {
            return null;
        }
        AccountItem accountItem = null;
        try {
            accountItem = new AccountItem();
            accountItem.is_tmp_account = crs.getString(crs.getColumnIndex(COL_IS_TEMP_ACCOUNT));
            accountItem.suid = crs.getString(crs.getColumnIndex(COL_SUID));
            accountItem.timestamp = crs.getString(crs.getColumnIndex(COL_TIME));
            accountItem.lastGameName = crs.getString(crs.getColumnIndex(COL_LAST_GAME_NAME));
            accountItem.verifyStr = crs.getString(crs.getColumnIndex(COL_VERIFY_STR));
            accountItem.auto = crs.getString(crs.getColumnIndex(COL_AUTO_STR));
            accountItem.lastGamePkg = crs.getString(crs.getColumnIndex(COL_LAST_GAME_PKG));
            accountItem.userName = crs.getString(crs.getColumnIndex(COL_USER_NAME));
            accountItem.userType = crs.getString(crs.getColumnIndex(COL_USER_TYPE));
        } catch (Exception ex) {
            ex.printStackTrace();
            accountItem = null;
        }

        return accountItem;
    }

    /**
     * Puts all nine columns, null values included; rowid is left out so SQLite assigns it on
     * insert.
     */
    public static ContentValues toContentValues(AccountItem data) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, data.userName);
        values.put(COL_IS_TEMP_ACCOUNT, data.is_tmp_account);
        values.put(COL_SUID, data.suid);
        values.put(COL_TIME, data.timestamp);
        values.put(COL_LAST_GAME_NAME, data.lastGameName);
        values.put(COL_LAST_GAME_PKG, data.lastGamePkg);
        values.put(COL_VERIFY_STR, data.verifyStr);
        values.put(COL_AUTO_STR, data.auto);
        values.put(COL_USER_TYPE, data.userType);
        return values;
    }
    /**
     * 加载所有账号信息
     * @return
     */
    public static ArrayList<AccountItem> loadAccounts(SQLiteDatabase db) {
        // Rows that fail to parse are skipped instead of ending the load; a null database gives an
        // empty list, never null.
        ArrayList<AccountItem> accountList = new ArrayList<AccountItem>();
        if (db != null) {
            String sql = "select " + COL_ROWID + ", * from " + TABLE_NAME;
            Cursor crs = db.rawQuery(sql, null);
            if (crs != null) {
                while (crs.moveToNext()) {
                    AccountItem item = parse(crs);
                    if (item != null) {
                        accountList.add(item);
                    }
                }
                crs.close();
            }
        }
        return accountList;
    }

    /**
     * 根据名称搜索账号对象
     * @param db
     * @param userName
     * @return
     */
    public static AccountItem getAccountByName(SQLiteDatabase db, String userName) {
        AccountItem accountItem = null;
        if (db != null) {
            String whereClause = COL_USER_NAME + "=?";
            String[] whereArgs = { userName};
            // Only the first matching row is read, since saveAccount keeps at most one per user
            // name; no match leaves the result null.
            Cursor crs = db.query(TABLE_NAME, null, whereClause, whereArgs,
                    null, null, null);
            if (crs != null) {
                if (crs.moveToFirst()) {
                    accountItem = parse(crs);
                }
                crs.close();
            }
        }
        return accountItem;
    }

    /**
     * Matches on suid and reads the first row if several accounts share it; a null database or no
     * match returns null.
     */
    public static AccountItem getAccountBySuid(SQLiteDatabase db, String suid) {
        AccountItem account = null;
        if (db != null) {
            String whereClause = COL_SUID + "=?";
            String[] whereArgs = {suid};
            Cursor crs = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            if (crs != null) {
                if (crs.moveToFirst()) {
                    account = parse(crs);
                }
                crs.close();
            }
        }
        return account;
    }

    /**
     * 保存或更新
     * @param db
     * @param item
     */
    public static void saveAccount(SQLiteDatabase db, AccountItem item) {
        // Save or update is done as delete then insert: saving user "a" while a row for "a" exists
        // removes that row and inserts a fresh one, so the account gets a new rowid, which is
        // written back to the item; insert returns -1 if it fails.
        if (db != null && item != null) {
            String whereClause = COL_USER_NAME + "=?";
            String[] whereArgs = new String[]{item.userName};
            Cursor crs = db.query(TABLE_NAME, null,
                    whereClause, whereArgs, null, null, null);
            if (crs != null) {
                if (crs.getCount()>=1) {
                    removeAccount(db, item.userName);

                }
                crs.close();
            }
            item.rowid = db.insert(TABLE_NAME, null,
                    toContentValues(item));
        }
    }

    /**
     * Matches SQLite's implicit rowid, with the value bound as a string argument.
     */
    public static void removeAccountByRowid(SQLiteDatabase db, String rowid) {
        if (db != null) {
            String whereClause = COL_ROWID + "=?";
            String[] whereArgs = { rowid };
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**
     * Deletes every row with this user name; saveAccount calls it before inserting again.
     */
    public static void removeAccount(SQLiteDatabase db, String userName) {
        if (db != null) {
            String whereClause = COL_USER_NAME + "=?";
            String[] whereArgs = { userName };
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }
    /**
     * Returns the most recently saved account for a game package, by ordering on time descending
     * and limiting to one row. A null or blank package drops the filter, so the newest account
     * across all games is returned.
     */
    public static AccountItem findAutoLoginUser(SQLiteDatabase db, String packageName) {
        AccountItem ret = null;
        if (db != null) {
            String whereClause = COL_LAST_GAME_PKG + "=?";
            String[] whereArgs = { packageName };
            if (packageName==null || packageName.trim().length()==0) {
                whereClause = null;
                whereArgs = null;
            }
            String[] columns = {COL_ROWID, "*"};
            String having = null;
            String groupBy = null;
            // time is a text column, so rows sort by string comparison; timestamps of equal length
            // therefore sort in time order.
            String orderBy = COL_TIME + " desc";
            String limit = "1";
            Cursor crs = db.query(TABLE_NAME, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
            if (crs != null) {
                if (crs.moveToFirst()) {
                    ret = parse(crs);
                }
                crs.close();
            }
        }
        return ret;
    }

    /**
     * Counts rows by fetching their rowids; unlike the other methods it uses db directly, so the
     * caller must pass a non-null database.
     */
    public static int getCount(SQLiteDatabase db) {
        String sql = "select " + COL_ROWID + " from " + TABLE_NAME;
        Cursor crs = db.rawQuery(sql, null);
        int count = 0;
        if (crs != null) {
            count = crs.getCount();
            crs.close();
        }
        return count;
    }
}
