/*
 * Converts SetMeal beans to and from rows with seven text columns. build sets each field of a new
 * bean from the named column of the cursor's current row. deconstruct puts the getters back under
 * the same names, so the two methods mirror each other.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.SetMeal;

/**
 * 整套明细表
 */
public class SetMealDatabaseBuilder extends DatabaseBuilder<SetMeal> {
    /**
     * Seven names shared by both methods; each must be in any cursor passed to build.
     */
    private static final String FIELD_1 = "WineMatterID";
    private static final String FIELD_2 = "MatterID";
    private static final String FIELD_3 = "MatterName";
    private static final String FIELD_4 = "Unit";
    private static final String FIELD_5 = "PresentNumber";
    private static final String FIELD_6 = "SellType";
    private static final String FIELD_7 = "SellPrice";

    @Override
    public SetMeal build(Cursor cur) {
        // The cursor must already be positioned on a row before build is called.
        SetMeal aSetMeal = new SetMeal();
        aSetMeal.setWineMatterID(cur.getString(cur.getColumnIndex(FIELD_1)));
        aSetMeal.setMatterID(cur.getString(cur.getColumnIndex(FIELD_2)));
        aSetMeal.setMatterName(cur.getString(cur.getColumnIndex(FIELD_3)));
        aSetMeal.setUnit(cur.getString(cur.getColumnIndex(FIELD_4)));
        aSetMeal.setPresentNumber(cur.getString(cur.getColumnIndex(FIELD_5)));
        // SellType and SellPrice stay text, with no conversion in either direction.
        aSetMeal.setSellType(cur.getString(cur.getColumnIndex(FIELD_6)));
        aSetMeal.setSellPrice(cur.getString(cur.getColumnIndex(FIELD_7)));
        return aSetMeal;
    }

    @Override
    public ContentValues deconstruct(SetMeal t) {
        // Each put uses the constant that build reads, so a written row reads back into the same
        // fields.
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getWineMatterID());
        values.put(FIELD_2, t.getMatterID());
        values.put(FIELD_3, t.getMatterName());
        values.put(FIELD_4, t.getUnit());
        values.put(FIELD_5, t.getPresentNumber());
        values.put(FIELD_6, t.getSellType());
        values.put(FIELD_7, t.getSellPrice());
        return values;
    }
}
