/*
 * Converts ChooseExample beans to and from database rows with nine text columns. build reads each
 * column of the cursor's current row by name and sets it on a fresh bean. deconstruct puts the
 * bean's getters under the same nine names. The column set is FixExampleDatabaseBuilder's plus
 * GroupID.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.ChooseExample;

public class ChooseExampleDatabaseBuilder extends DatabaseBuilder<ChooseExample> {
    /**
     * Nine column names shared by build and deconstruct; each must exist in the cursor a caller
     * passes to build.
     */
    private static final String FIELD_1 = "WineSetDetailID";
    private static final String FIELD_2 = "WineSetID";
    private static final String FIELD_3 = "MatterID";
    private static final String FIELD_4 = "MatterName";
    private static final String FIELD_5 = "MatterTypeName";
    private static final String FIELD_6 = "Unit";
    private static final String FIELD_7 = "PresentNumber";
    private static final String FIELD_8 = "SellPrice";
    private static final String FIELD_9 = "GroupID";

    @Override
    public ChooseExample build(Cursor cur) {
        // Columns are looked up by name, so the query's column order does not matter, but the
        // cursor must already sit on a row.
        ChooseExample aChooseExample = new ChooseExample();
        aChooseExample.setWineSetDetailID(cur.getString(cur.getColumnIndex(FIELD_1)));
        aChooseExample.setWineSetID(cur.getString(cur.getColumnIndex(FIELD_2)));
        aChooseExample.setMatterID(cur.getString(cur.getColumnIndex(FIELD_3)));
        aChooseExample.setMatterName(cur.getString(cur.getColumnIndex(FIELD_4)));
        aChooseExample.setMatterTypeName(cur.getString(cur.getColumnIndex(FIELD_5)));
        aChooseExample.setUnit(cur.getString(cur.getColumnIndex(FIELD_6)));
        aChooseExample.setPresentNumber(cur.getString(cur.getColumnIndex(FIELD_7)));
        aChooseExample.setSellPrice(cur.getString(cur.getColumnIndex(FIELD_8)));
        // GroupID is the only column this builder has beyond FixExampleDatabaseBuilder's set.
        aChooseExample.setGroupID(cur.getString(cur.getColumnIndex(FIELD_9)));
        return aChooseExample;
    }

    @Override
    public ContentValues deconstruct(ChooseExample t) {
        // Every value is put as a String, and a null getter result becomes a null cell.
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getWineSetDetailID());
        values.put(FIELD_2, t.getWineSetID());
        values.put(FIELD_3, t.getMatterID());
        values.put(FIELD_4, t.getMatterName());
        values.put(FIELD_5, t.getMatterTypeName());
        values.put(FIELD_6, t.getUnit());
        values.put(FIELD_7, t.getPresentNumber());
        values.put(FIELD_8, t.getSellPrice());
        values.put(FIELD_9, t.getGroupID());
        return values;
    }
}
