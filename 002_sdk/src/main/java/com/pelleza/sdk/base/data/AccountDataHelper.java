/*
 * Stores the SDK's login accounts in one SQLite table. The database file name comes from a hash of
 * device details, and the file sits under the app's external files directory. init builds one
 * shared open helper. getDB returns a writable database from it, or null if init has not run, and
 * every query and save method takes that database as a parameter and does nothing when it is null.
 * Rows become AccountItem objects through parse and are written back through toContentValues, with
 * suid as the save key. The device string behind the file name reads the AppInfo singleton, so
 * AppInfo must be set up before init.
 */
package com.pelleza.sdk.base.data;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.Utility;

import java.io.File;
import java.util.ArrayList;

public class AccountDataHelper {
	
	/**
	 * rowid is SQLite's implicit row id, not a declared column, so queries that want it must name
	 * it beside "*".
	 */
	public static final String COL_ROWID                = "rowid";
	public static final String COL_IS_TEMP_ACCOUNT      = "is_temp_account";
	public static final String COL_TIME                 = "time";
	public static final String COL_SUID                 = "suid";
	public static final String COL_USER_NAME            = "user_name";
	public static final String COL_VERIFY_STR           = "verify_str";
	public static final String COL_LAST_GAME_PKG        = "last_game_pkg";
	public static final String COL_AUTO_STR             = "auto_str";
	public static final String COL_LAST_GAME_NAME       = "last_game_name";
	
    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards every stored
     * account.
     */
    private static final int DB_VERSION = 4;
	public static final String TABLE_NAME = "dn";
	/**
	 * Computed once by getDeviceInfoStr and reused for the rest of the process, so the database
	 * name stays stable.
	 */
	private static String mDeviceInfoStr = null;
	private static AccountSQLiteOpenHelper mAccountSQLiteOpenHelper = null;

	/**
	 * Only the first call builds the helper, so later calls with another Context keep the first
	 * helper and database location.
	 */
	public static void init(Context aContext){
		if (mAccountSQLiteOpenHelper == null)
			mAccountSQLiteOpenHelper = new AccountSQLiteOpenHelper(aContext);
	}
	
	/**
	 * Returns null until init has run; every caller below treats a null database as "do nothing",
	 * except getCount.
	 */
	public static SQLiteDatabase getDB() {
		if (mAccountSQLiteOpenHelper == null) {
			HtSyLog.i("#ERROR 25842: not call factory for db!");
			return null;
		}
		
		return mAccountSQLiteOpenHelper.getWritableDatabase();
	}
	
	public static void close() {
		try {
			SQLiteDatabase db = getDB();
			if(db != null) {
				db.close();
			}
		} catch (Exception e) {
			/*pass*/
		}
	}
	
	/**
	 * Hashes the device string plus a fixed suffix and keeps at most the last 25 characters. For
	 * example, a 32-character hash keeps its last 25 characters, and ".0" is appended to form the
	 * file name.
	 */
	private static String getDBName(Context context) {
		String ret = "" + getDeviceInfoStr(context);
		ret = "" + Utility.md5(ret + "8c");
		if (ret.length() > 25) {
			ret = ret.substring(ret.length() - 25);
		}
		return ret + ".0";
	}
	
	private static String getDBPath(Context context) {
		String systemVersion = Build.VERSION.RELEASE.substring(0, 1);
		int version = Integer.parseInt(systemVersion);
		String sdPath = "";
		if (version >= 6 && Utility.getTargetSdkVersion(context) >= 23) {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				} else {
					sdPath = "/data/data/" + context.getPackageName() + "/";
				}
			} else {
				sdPath = context.getFilesDir().getAbsolutePath();
			}
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
				sdPath = "/data/data/" + context.getPackageName() + "/";
			}
		}
		// The folder returned is the app-specific external files directory plus "db", or the
		// internal files directory when external storage is unavailable. It is created here if
		// missing so the helper can open its file there.
		File filesDir = context.getExternalFilesDir(null);
		sdPath = (filesDir != null ? filesDir : context.getFilesDir()).getAbsolutePath() + File.separator + "db";
		File f = new File(sdPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		return sdPath;
	}
	
	/**
	 * Every column is text, including time and is_temp_account, so ordering on them is textual.
	 * The table has no key constraint, so duplicate suid rows can exist, and the save methods
	 * handle that case.
	 */
	private static void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
		sql.append("(").append(COL_IS_TEMP_ACCOUNT).append(" text,");
		sql.append(COL_SUID).append(" text,");
		sql.append(COL_TIME).append(" text,");
		sql.append(COL_LAST_GAME_NAME).append(" text,");
		sql.append(COL_VERIFY_STR).append(" text,");
		sql.append(COL_AUTO_STR).append(" text,");
		sql.append(COL_LAST_GAME_PKG).append(" text,");
		sql.append(COL_USER_NAME).append(" text)");
		db.execSQL(sql.toString());
	}
	
	private static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	
	private static class AccountSQLiteOpenHelper extends YwSQLiteOpenHelper {
		public AccountSQLiteOpenHelper(Context context) {
			super(context, AccountDataHelper.getDBPath(context), AccountDataHelper.getDBName(context), null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change wipes the table rather than migrating it.
			dropTable(db);
			onCreate(db);
		}
	}

	/**
	 * Reads the row the cursor already points at, so callers must move the cursor first. It
	 * returns null for an empty cursor or any read failure, for example a missing column whose
	 * index is -1. accessToken, userType and rowid keep their defaults.
	 */
	public static AccountItem parse(Cursor cur){
		if(cur == null || cur.getCount() == 0) return null;
		AccountItem item = null;
		try{
			item = new AccountItem();
			item.is_tmp_account = cur.getString(cur.getColumnIndex(COL_IS_TEMP_ACCOUNT));
			item.suid = cur.getString(cur.getColumnIndex(COL_SUID));
			item.timestamp = cur.getString(cur.getColumnIndex(COL_TIME));
			item.lastGameName = cur.getString(cur.getColumnIndex(COL_LAST_GAME_NAME));
			item.verifyStr = cur.getString(cur.getColumnIndex(COL_VERIFY_STR));
			item.auto = cur.getString(cur.getColumnIndex(COL_AUTO_STR));
			item.lastGamePkg = cur.getString(cur.getColumnIndex(COL_LAST_GAME_PKG));
			item.userName = cur.getString(cur.getColumnIndex(COL_USER_NAME));
		}catch(Exception e){
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	/**
	 * Only the eight table columns are written; accessToken, userType, rowid and slideView never
	 * reach the database.
	 */
	public static ContentValues toContentValues(AccountItem data){
		ContentValues val = new ContentValues();
		val.put(COL_USER_NAME, data.userName);
		val.put(COL_IS_TEMP_ACCOUNT, data.is_tmp_account);
		val.put(COL_SUID, data.suid);
		val.put(COL_TIME, data.timestamp);
		val.put(COL_LAST_GAME_NAME, data.lastGameName);
		val.put(COL_LAST_GAME_PKG, data.lastGamePkg);
		val.put(COL_VERIFY_STR, data.verifyStr);
		val.put(COL_AUTO_STR, data.auto);
		return val;
	}
	
	/**
	 * Returns an empty list for a null database; rows that parse cannot read are skipped rather
	 * than failing the whole load.
	 */
	public static ArrayList<AccountItem> loadAccounts(SQLiteDatabase db){
		ArrayList<AccountItem> ret = new ArrayList<>();
		if(db == null) return ret;
		String sql = "select " + COL_ROWID + ", * from " +TABLE_NAME;
		Cursor cur = db.rawQuery(sql, null);
		if(cur != null){
			while(cur.moveToNext()){
				AccountItem item = parse(cur);
				if(item != null) ret.add(item);
			}
			cur.close();
		}
		
		return ret;
	}
	
	/**
	 * If several rows share the name, only the first one the query returns is used.
	 */
	public static AccountItem getAccountByName(SQLiteDatabase db, String userName){
		AccountItem ret = null;
		if(db == null) return ret;
		String where = COL_USER_NAME + "=?";
		String[] selectionArgs = new String[]{ userName };
		
		Cursor cur = db.query(TABLE_NAME, null, where, selectionArgs, null, null, null);
		if(cur != null){
			if(cur.moveToFirst()){
				ret = parse(cur);
			}
			cur.close();
		}
		return ret;
	}
	
	public static AccountItem getAccountBySuid(SQLiteDatabase db, String suid){
		AccountItem ret = null;
		if(db == null) return ret;
		String where = COL_SUID + "=?";
		String[] selectionArgs = new String[]{ suid };
		
		Cursor cur = db.query(TABLE_NAME, null, where, selectionArgs, null, null, null);
		if(cur != null){
			if(cur.moveToFirst()){
				ret = parse(cur);
			}
			cur.close();
		}
		return ret;
	}

	/**
	 * Upsert keyed by suid. With no match it inserts and stores the new row id in item.rowid. With
	 * one match it updates and leaves rowid alone. With two or more it deletes them all, then
	 * inserts once, so exactly one row remains.
	 */
	public static void saveAccount(SQLiteDatabase db,AccountItem item){
		if(db == null || item == null)return;
		String where = COL_SUID +"=?";
		String[] selectionArgs = new String[]{item.suid};
		
		boolean isUpdate = false;
		Cursor cur = db.query(TABLE_NAME, null, where, selectionArgs, null, null, null);
		if(cur != null){
			if(cur.getCount() > 1){
				//error
				removeAccount(db, item.suid);
			}else if(cur.moveToFirst()){
				db.update(TABLE_NAME, toContentValues(item), where, selectionArgs);
				isUpdate = true;
			}
			cur.close();
		}
		
		if(!isUpdate) item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
	}

	/**
	 * Same suid upsert as saveAccount, applied per item, but null items and temporary accounts
	 * (userType "TMP") are skipped and never stored.
	 */
	public static void saveAccounts(SQLiteDatabase db,ArrayList<AccountItem> items){
		if(db == null || items == null)return;
		for(AccountItem item : items){
			if(item == null || item.isTempAccount())continue;
			
			String where = COL_SUID +"=?";
			String[] selectionArgs = new String[]{item.suid};
			
			boolean isUpdate = false;
			Cursor cur = db.query(TABLE_NAME, null, where, selectionArgs, null, null, null);
			if(cur != null){
				// With no match, isUpdate stays false and the item is inserted after the cursor
				// closes.
				if(cur.getCount() == 0){
				}else if(cur.getCount() > 1){
					//error
					removeAccount(db, item.suid);
				}else if(cur.moveToFirst()){
					db.update(TABLE_NAME, toContentValues(item), where, selectionArgs);
					isUpdate = true;
				}
				cur.close();
			}
			
			if(!isUpdate) item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
		}
	}
	

	/**
	 * Removes one row by the SQLite row id, the value that insert stores in AccountItem.rowid.
	 */
	public static void removeAccountByRowid(SQLiteDatabase db,
			String rowid) {
		if(db == null) return;
		String where = "rowid=?";
		String[] whereArgs = new String[]{rowid};
		db.delete(TABLE_NAME, where, whereArgs);
	}

	
	/**
	 * Deletes every row with this suid, so it also clears duplicates.
	 */
	public static void removeAccount(SQLiteDatabase db, String suid){
		if(db == null) return;
		String where = COL_SUID + "=?";
		String[] whereArgs = new String[]{suid};
		db.delete(TABLE_NAME, where, whereArgs);
	}


	/**
	 * Returns the account with the greatest time for the given package, or across all rows when
	 * pkg is null or blank. time is text, so "desc" compares characters: equal-length numbers sort
	 * correctly, but "999" ranks above "1000".
	 */
	public static AccountItem findAutoLoginUser(SQLiteDatabase db, String pkg){
		AccountItem ret = null;
		if(db == null) return ret;
		String selection = COL_LAST_GAME_PKG + "=?";
		String[] selectionArgs = new String[]{pkg};
		if(pkg == null || pkg.trim().length() == 0){
			selection = null;
			selectionArgs = null;
		}
		String[] columns = new String[]{COL_ROWID, "*"};
		String groupBy = null;
		String having = null;
		String orderBy = AccountDataHelper.COL_TIME + " desc";
		String limit = "1";
		Cursor cur = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if(cur != null){
			if(cur.moveToFirst()){
				ret = parse(cur);
			}
			cur.close();
		}
		return ret;
	}

	/**
	 * db must be non-null here, since it is used without the null check the other methods make.
	 */
	public static int getCount(SQLiteDatabase db){
		int ret = 0;
		String sql = "select rowid from " + TABLE_NAME;
		Cursor cur  = db.rawQuery(sql, null);
		if(cur != null){
			ret = cur.getCount();
			cur.close();
		}
		return ret;
	}
	
	/**
	 * Combines the device id (fifteen zeros if it cannot be read), the screen size with the larger
	 * side first, and the model, then hashes them. Putting the larger side first means 1080x1920
	 * and 1920x1080 both give "1920*1080", so rotation does not change the database name. A
	 * non-empty device id is also copied into AppInfo.did and deviceId.
	 */
	public static String getDeviceInfoStr(Context aContext) {
		if (mDeviceInfoStr == null) {
			AppInfo apInfo = AppInfo.getDefault(aContext);
			String model = Build.MODEL;
			String did = "000000000000000";
			String screenStr;
			if(apInfo.screenWidth > apInfo.screenHeight)    
				screenStr = apInfo.screenWidth+"*"+apInfo.screenHeight;
			else
				screenStr = apInfo.screenHeight+"*"+apInfo.screenWidth;
			try {
	            TelephonyManager tm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
	            did = tm.getDeviceId();
	            if(!TextUtils.isEmpty(did)){
	            	apInfo.did = did;
	            	apInfo.deviceId = did;
	            }
			} catch (Exception e) {
			}
			
			String str = did + screenStr;
			str += model;
			mDeviceInfoStr = "" + Utility.md5(str);
			// Guarantees at least three characters if the hash comes back shorter.
			if (mDeviceInfoStr.length() < 3) {
				mDeviceInfoStr = "   ";
			}
		}
		return mDeviceInfoStr;
	}
}
