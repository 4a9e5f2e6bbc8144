package com.cynonex.dsktvorder.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynonex.dsktvorder.db.DBManager;

import java.lang.reflect.Field;

/**
 * Base of every DAO: takes the shared database from DBManager (one getInstance per DAO, one
 * release on close) and offers the SQL helpers the DAOs use. Cursors returned are closed by the
 * caller.
 */
public class BaseDao<T> {

    private DBManager dbManager;
    private SQLiteDatabase db;
    private boolean closed = false;

    public BaseDao(Context context) {
        // DAOs are made on the UI thread and on pool threads; holding DBManager's own lock keeps
        // getInstance and getDatabase together.
        synchronized (DBManager.class) {
            // Each DAO takes one share here; close() gives it back.
            dbManager = DBManager.getInstance(context);
            db = dbManager.getDatabase();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Runs one statement; an android.database.SQLException reaches the caller.
     */
    public void execute(String sql) {
        db.execSQL(sql);
    }

    /**
     * The new row id, or -1 when the row was not written.
     */
    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Marks the transaction successful; endTransaction then commits it.
     */
    public void commit() {
        db.setTransactionSuccessful();
    }

    /**
     * Commits if commit() was called, otherwise rolls back.
     */
    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * Column 0 of the first matching row as type (String, Integer, Long, Float or Double), or
     * null when no row matches.
     */
    @SuppressWarnings("unchecked")
    public <E> E queryField(Class<E> type, String table, String[] columns, String selection,
            String[] selectionArgs) {
        // Only one row is needed, so the query is limited to "1".
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null, "1");
        try {
            // A NULL column returns null instead of the 0 that getInt or getLong would give.
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            if (type == Integer.class) {
                return (E) Integer.valueOf(cursor.getInt(0));
            } else if (type == Long.class) {
                return (E) Long.valueOf(cursor.getLong(0));
            } else if (type == Float.class) {
                return (E) Float.valueOf(cursor.getFloat(0));
            } else if (type == Double.class) {
                return (E) Double.valueOf(cursor.getDouble(0));
            }
            // Any type not handled above gets the text value. A type other than String then fails
            // with ClassCastException in the caller.
            return (E) cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The first matching row as a new type instance: each column is copied as text into the field
     * of the same name (columns without a field are skipped). null when no row matches.
     */
    public <E> E queryObject(Class<E> type, String table, String[] columns, String selection,
            String[] selectionArgs) {
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The type needs a no-argument constructor; reflection failures come back as
            // IllegalArgumentException.
            E obj = type.getDeclaredConstructor().newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field field;
                try {
                    // Only fields declared on the type itself are found, not inherited ones. Names
                    // must match the column name exactly.
                    field = type.getDeclaredField(cursor.getColumnName(i));
                } catch (NoSuchFieldException e) {
                    continue;
                }
                // Fields of other types keep their default values.
                if (field.getType() == String.class) {
                    field.setAccessible(true);
                    field.set(obj, cursor.getString(i));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Releases this DAO's share of the database, once; the DAO is not used afterwards.
     */
    public void close() {
        // The lock and the flag make a second close, even from another thread, release nothing.
        synchronized (DBManager.class) {
            if (!closed) {
                closed = true;
                dbManager.release();
            }
        }
    }
}
