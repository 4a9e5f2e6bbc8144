/*
 * Shares one writable SQLite handle among callers by reference count: getInstance opens it on
 * first use and counts each call, while release uncounts one and, at zero, closes the handle and
 * drops the instance so the next getInstance reopens it. Pair every getInstance with one release.
 */
package com.cynonex.dsktvorder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBManager {

    private static DBManager dbManager = null;
    /**
     * Open getInstance calls not yet released; read and changed only under the class lock.
     */
    private static int count = 0;

    private SQLiteDatabase db = null;
    private static final String DATABASE_NAME = "northwind";
    private static final int DATABASE_VERSION = 2;


    private DBManager(Context context) {
        DBHelper dbHelper = new DBHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        db = dbHelper.getWritableDatabase();
        Log.i("DBHelper", "打开数据库");
    }

    /**
     * Synchronized on DBManager.class, like release, so concurrent calls share one handle and count.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
        ++count;
        return dbManager;
    }

    public SQLiteDatabase getDatabase() { return db; }

    public void release() {
        synchronized (DBManager.class) {
            --count;
            if (count == 0) {
                Log.i("DBHelper", "关闭数据库");
                db.close();
                dbManager = null;
            }
        }
    }

}
