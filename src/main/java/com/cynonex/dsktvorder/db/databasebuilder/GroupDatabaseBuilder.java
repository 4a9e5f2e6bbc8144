/*
 * Converts ExampleGroup beans to and from rows keyed by GroupID, WineSetID, GroupName and
 * GroupChooseNumber. build reads the current cursor row by column name into a new bean, and
 * deconstruct writes the same four names.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.ExampleGroup;

public class GroupDatabaseBuilder extends DatabaseBuilder<ExampleGroup> {
    private static final String FIELD_1 = "GroupID";
    private static final String FIELD_2 = "WineSetID";
    private static final String FIELD_3 = "GroupName";
    /**
     * GroupChooseNumber is read and written as a String, like the other columns.
     */
    private static final String FIELD_4 = "GroupChooseNumber";

    @Override
    public ExampleGroup build(Cursor cur) {
        // The cursor must already be on a row; lookup is by name, so column order is free.
        ExampleGroup aGroup = new ExampleGroup();
        aGroup.setGroupID(cur.getString(cur.getColumnIndex(FIELD_1)));
        aGroup.setWineSetID(cur.getString(cur.getColumnIndex(FIELD_2)));
        aGroup.setGroupName(cur.getString(cur.getColumnIndex(FIELD_3)));
        aGroup.setGroupChooseNumber(cur.getString(cur.getColumnIndex(FIELD_4)));
        return aGroup;
    }

    @Override
    public ContentValues deconstruct(ExampleGroup t) {
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getGroupID());
        values.put(FIELD_2, t.getWineSetID());
        values.put(FIELD_3, t.getGroupName());
        values.put(FIELD_4, t.getGroupChooseNumber());
        return values;
    }
}
