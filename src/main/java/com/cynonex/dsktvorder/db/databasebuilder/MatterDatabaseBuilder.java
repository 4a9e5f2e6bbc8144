/*
 * Converts OffMatter beans to and from rows with nineteen columns. build reads the cursor's
 * current row by column name into locals, then copies them into a new OffMatter. deconstruct
 * writes the same nineteen names. Seventeen columns pass through as text. IsExample and IsSetMeal
 * are the exception: deconstruct stores a boolean as "1" or "0", and build turns a stored integer
 * back into a boolean. The two methods must agree on that encoding.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.OffMatter;

public class MatterDatabaseBuilder extends DatabaseBuilder<OffMatter> {
    /**
     * Nineteen column names shared by build and deconstruct; FIELD_9 and FIELD_10 are the two
     * boolean flags, and the rest are text.
     */
    private static final String FIELD_1 = "MatterID";
    private static final String FIELD_2 = "CategoryID";
    private static final String FIELD_3 = "MatterName";
    private static final String FIELD_4 = "MatterNamePY";
    private static final String FIELD_5 = "Unit";
    private static final String FIELD_6 = "SellPrice";
    private static final String FIELD_7 = "SellType";
    private static final String FIELD_8 = "Remarks";
    private static final String FIELD_9 = "IsExample";
    private static final String FIELD_10 = "IsSetMeal";
    private static final String FIELD_11 = "RoomPrice";
    private static final String FIELD_12 = "HallPrice";
    private static final String FIELD_13 = "MemberPrice";
    private static final String FIELD_14 = "VIPPrice";
    private static final String FIELD_15 = "OtherAPrice";
    private static final String FIELD_16 = "OtherBPrice";
    private static final String FIELD_17 = "LImagUrl";
    private static final String FIELD_18 = "MImagUrl";
    private static final String FIELD_19 = "HImagUrl";


    @Override
    public OffMatter build(Cursor cur) {
        // Every name must be present in the cursor's projection, and the cursor must sit on a row
        // before build is called.
        String sMatterID = cur.getString(cur.getColumnIndex(FIELD_1));
        String sCategoryID = cur.getString(cur.getColumnIndex(FIELD_2));
        String sMatterName = cur.getString(cur.getColumnIndex(FIELD_3));
        String MatterNamePY = cur.getString(cur.getColumnIndex(FIELD_4));
        String Unit = cur.getString(cur.getColumnIndex(FIELD_5));
        String SellPrice = cur.getString(cur.getColumnIndex(FIELD_6));
        String SellType = cur.getString(cur.getColumnIndex(FIELD_7));
        String Remarks = cur.getString(cur.getColumnIndex(FIELD_8));
        // Any non-zero integer reads as true and only 0 reads as false. For example, a stored "1"
        // reads as 1 and gives true, and "0" gives false.
        boolean IsExample = cur.getInt(cur.getColumnIndex(FIELD_9)) == 0 ? false : true;
        // Same rule as IsExample. The bean's setter is setSetMeal, while the column is IsSetMeal.
        boolean isSetMeal = cur.getInt(cur.getColumnIndex(FIELD_10)) == 0 ? false : true;
        String RoomPrice = cur.getString(cur.getColumnIndex(FIELD_11));
        String HallPrice = cur.getString(cur.getColumnIndex(FIELD_12));
        String MemberPrice = cur.getString(cur.getColumnIndex(FIELD_13));
        String VIPPrice = cur.getString(cur.getColumnIndex(FIELD_14));
        String OtherAPrice = cur.getString(cur.getColumnIndex(FIELD_15));
        String OtherBPrice = cur.getString(cur.getColumnIndex(FIELD_16));
        String LImagUrl = cur.getString(cur.getColumnIndex(FIELD_17));
        String MImagUrl = cur.getString(cur.getColumnIndex(FIELD_18));
        String HImagUrl = cur.getString(cur.getColumnIndex(FIELD_19));
        // The prices stay Strings here, so no parsing or rounding happens on either path.
        OffMatter aMatter = new OffMatter();
        aMatter.setMatterID(sMatterID);
        aMatter.setCategoryID(sCategoryID);
        aMatter.setMatterName(sMatterName);
        aMatter.setMatterNamePY(MatterNamePY);
        aMatter.setUnit(Unit);
        aMatter.setSellPrice(SellPrice);
        aMatter.setSellType(SellType);
        aMatter.setRemarks(Remarks);
        aMatter.setExample(IsExample);
        aMatter.setSetMeal(isSetMeal);
        aMatter.setRoomPrice(RoomPrice);
        aMatter.setHallPrice(HallPrice);
        aMatter.setMemberPrice(MemberPrice);
        aMatter.setVIPPrice(VIPPrice);
        aMatter.setOtherAPrice(OtherAPrice);
        aMatter.setOtherBPrice(OtherBPrice);
        aMatter.setLImagUrl(LImagUrl);
        aMatter.setMImagUrl(MImagUrl);
        aMatter.setHImagUrl(HImagUrl);
        return aMatter;
    }

    @Override
    public ContentValues deconstruct(OffMatter t) {
        // The key order does not matter to ContentValues; only the names must match the columns.
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getMatterID());
        values.put(FIELD_2, t.getCategoryID());
        values.put(FIELD_3, t.getMatterName());
        values.put(FIELD_4, t.getMatterNamePY());
        values.put(FIELD_5, t.getUnit());
        values.put(FIELD_6, t.getSellPrice());
        values.put(FIELD_7, t.getSellType());
        values.put(FIELD_8, t.getRemarks());
        // Written as the text "1" or "0", which build's getInt reads back as 1 or 0, so a true
        // flag round-trips to true.
        values.put(FIELD_9, t.isExample() ? "1" : "0");
        // Same encoding as IsExample, so build's non-zero test restores isSetMeal.
        values.put(FIELD_10, t.isSetMeal() ? "1" : "0");
        values.put(FIELD_11, t.getRoomPrice());
        values.put(FIELD_12, t.getHallPrice());
        values.put(FIELD_13, t.getMemberPrice());
        values.put(FIELD_14, t.getVIPPrice());
        values.put(FIELD_15, t.getOtherAPrice());
        values.put(FIELD_16, t.getOtherBPrice());
        values.put(FIELD_17, t.getLImagUrl());
        values.put(FIELD_18, t.getMImagUrl());
        values.put(FIELD_19, t.getHImagUrl());
        return values;
    }
}
