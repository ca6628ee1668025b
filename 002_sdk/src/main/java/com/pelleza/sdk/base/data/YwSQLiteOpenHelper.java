/*
 * An open helper whose database file is name inside the folder path the caller gives (instead of
 * the app's databases folder). Subclasses create and upgrade the tables.
 */
package com.pelleza.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public abstract class YwSQLiteOpenHelper extends SQLiteOpenHelper {

    /** An absolute file name makes the context open the database at that place. */
    public YwSQLiteOpenHelper(Context context, String path, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, new File(path, name).getAbsolutePath(), factory, version);
    }
}
