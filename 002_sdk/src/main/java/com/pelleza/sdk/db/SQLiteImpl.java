/*
 * The uncommitted yyb orders, one row per order (columns user_id, order_no) in the app database
 * "htsy_order.db". YybPay stores an order before it reports it and deletes it once the server has
 * it; YybAdapter resends what is left. The database stays open for the process, so the cursor of
 * selectAllOrders stays readable; its caller closes it.
 */
package com.pelleza.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteImpl {

    private static final String DB_NAME = "htsy_order.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "uncommitted_order";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_ORDER_NO = "order_no";

    private static SQLiteOpenHelper mHelper;

    private static synchronized SQLiteDatabase getDB(Context context) {
        if (mHelper == null) {
            mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_USER_ID + " TEXT, "
                            + COL_ORDER_NO + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    public static void insertOrder(Context context, UnCommittedOrder order) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_ID, order.getUserId());
        values.put(COL_ORDER_NO, order.getOrderNo());
        getDB(context).insert(TABLE, null, values);
    }

    public static long selectCountByOrderNo(Context context, String orderNo) {
        return DatabaseUtils.queryNumEntries(getDB(context), TABLE, COL_ORDER_NO + "=?", new String[]{orderNo});
    }

    public static void deleteOrderByOrderNo(Context context, String orderNo) {
        getDB(context).delete(TABLE, COL_ORDER_NO + "=?", new String[]{orderNo});
    }

    public static Cursor selectAllOrders(Context context) {
        return getDB(context).query(TABLE, new String[]{COL_USER_ID, COL_ORDER_NO}, null, null, null, null, null);
    }

    public static long selectOrderCounts(Context context) {
        return DatabaseUtils.queryNumEntries(getDB(context), TABLE);
    }
}
