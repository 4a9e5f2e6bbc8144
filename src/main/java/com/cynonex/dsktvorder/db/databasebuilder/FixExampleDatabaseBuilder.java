/*
 * Converts FixExample beans to and from rows with eight text columns. build fills a new bean from
 * the cursor's current row by column name. deconstruct puts the same eight names with the getter
 * values, so a written row reads back into an equal set of fields.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.FixExample;

public class FixExampleDatabaseBuilder extends DatabaseBuilder<FixExample> {
    /**
     * Same names and order as the first eight in ChooseExampleDatabaseBuilder, without GroupID.
     */
    private static final String FIELD_1 = "WineSetDetailID";
    private static final String FIELD_2 = "WineSetID";
    private static final String FIELD_3 = "MatterID";
    private static final String FIELD_4 = "MatterName";
    private static final String FIELD_5 = "MatterTypeName";
    private static final String FIELD_6 = "Unit";
    private static final String FIELD_7 = "PresentNumber";
    private static final String FIELD_8 = "SellPrice";

    @Override
    public FixExample build(Cursor cur) {
        // Each setter receives getString of its named column; the cursor must be positioned on a
        // row first.
        FixExample aFixExample = new FixExample();
        aFixExample.setWineSetDetailID(cur.getString(cur.getColumnIndex(FIELD_1)));
        aFixExample.setWineSetID(cur.getString(cur.getColumnIndex(FIELD_2)));
        aFixExample.setMatterID(cur.getString(cur.getColumnIndex(FIELD_3)));
        aFixExample.setMatterName(cur.getString(cur.getColumnIndex(FIELD_4)));
        aFixExample.setMatterTypeName(cur.getString(cur.getColumnIndex(FIELD_5)));
        aFixExample.setUnit(cur.getString(cur.getColumnIndex(FIELD_6)));
        aFixExample.setPresentNumber(cur.getString(cur.getColumnIndex(FIELD_7)));
        aFixExample.setSellPrice(cur.getString(cur.getColumnIndex(FIELD_8)));
        return aFixExample;
    }

    @Override
    public ContentValues deconstruct(FixExample t) {
        // PresentNumber and SellPrice are put as Strings, so any numeric meaning is left to
        // whoever reads them.
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getWineSetDetailID());
        values.put(FIELD_2, t.getWineSetID());
        values.put(FIELD_3, t.getMatterID());
        values.put(FIELD_4, t.getMatterName());
        values.put(FIELD_5, t.getMatterTypeName());
        values.put(FIELD_6, t.getUnit());
        values.put(FIELD_7, t.getPresentNumber());
        values.put(FIELD_8, t.getSellPrice());
        return values;
    }
}
