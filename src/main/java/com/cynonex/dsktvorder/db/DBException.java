/*
 * An unchecked SQLiteException subtype, built with or without a message.
 */
package com.cynonex.dsktvorder.db;

import android.database.sqlite.SQLiteException;

public class DBException extends SQLiteException {

    public DBException() {
        super();
    }

    public DBException(String s) {
        super(s);
    }
}
