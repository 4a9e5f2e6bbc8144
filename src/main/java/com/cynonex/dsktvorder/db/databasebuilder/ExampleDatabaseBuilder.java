/*
 * Converts Example beans to and from rows with WineSetID, WineSetName, MatterID and OrderNumber
 * columns. build copies the current cursor row into a new Example by column name, and deconstruct
 * emits the same four names.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.Example;

public class ExampleDatabaseBuilder extends DatabaseBuilder<Example> {
    private static final String FIELD_1 = "WineSetID";
    private static final String FIELD_2 = "WineSetName";
    private static final String FIELD_3 = "MatterID";
    private static final String FIELD_4 = "OrderNumber";

    @Override
    public Example build(Cursor cur) {
        // All four values are read before the bean is created; the cursor must be on a row, and
        // each name must be in its projection.
        String WineSetID = cur.getString(cur.getColumnIndex(FIELD_1));
        String WineSetName = cur.getString(cur.getColumnIndex(FIELD_2));
        String MatterID = cur.getString(cur.getColumnIndex(FIELD_3));
        String OrderNumber = cur.getString(cur.getColumnIndex(FIELD_4));
        Example aExample = new Example();
        aExample.setWineSetID(WineSetID);
        aExample.setWineSetName(WineSetName);
        aExample.setMatterID(MatterID);
        aExample.setOrderNumber(OrderNumber);
        return aExample;
    }

    @Override
    public ContentValues deconstruct(Example t) {
        // OrderNumber is stored as text like the other columns, with no numeric conversion here.
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getWineSetID());
        values.put(FIELD_2, t.getWineSetName());
        values.put(FIELD_3, t.getMatterID());
        values.put(FIELD_4, t.getOrderNumber());
        return values;
    }
}
