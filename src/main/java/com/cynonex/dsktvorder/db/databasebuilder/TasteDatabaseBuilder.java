/*
 * Converts Taste beans to and from rows with CategoryID and TasteName columns. build reads the
 * cursor's current row by name, and deconstruct writes the same two keys.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.Taste;

public class TasteDatabaseBuilder extends DatabaseBuilder<Taste> {
    /**
     * Shared by build and deconstruct; a Taste has only a CategoryID and a TasteName, with no ID
     * column of its own.
     */
    private static final String FIELD_1 = "CategoryID";
    private static final String FIELD_2 = "TasteName";

    @Override
    public Taste build(Cursor cur) {
        String CategoryID = cur.getString(cur.getColumnIndex(FIELD_1));
        String TasteName = cur.getString(cur.getColumnIndex(FIELD_2));
        Taste aTaste = new Taste();
        aTaste.setCategoryID(CategoryID);
        aTaste.setTasteName(TasteName);
        return aTaste;
    }

    @Override
    public ContentValues deconstruct(Taste t) {
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getCategoryID());
        values.put(FIELD_2, t.getTasteName());
        return values;
    }
}
