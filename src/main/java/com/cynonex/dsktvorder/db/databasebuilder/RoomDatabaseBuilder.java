/*
 * Converts Room beans to and from rows with twelve text columns: ID, name, status, six caption
 * fields, price type, area and spell code. build copies the current cursor row into a new Room by
 * column name. deconstruct writes the same names. Column names are literals repeated in both
 * methods, so a rename must be applied to each.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.Room;

public class RoomDatabaseBuilder extends DatabaseBuilder<Room> {
    @Override
    public Room build(Cursor cur) {
        // The cursor must already be on a row, and every name must exist in its projection; lookup
        // by name keeps the order free.
        String roomID = cur.getString(cur.getColumnIndex("RoomID"));
        String roomName = cur.getString(cur.getColumnIndex("RoomName"));
        String roomStatu = cur.getString(cur.getColumnIndex("RoomStatu"));
        String oneCaption = cur.getString(cur.getColumnIndex("OneCaption"));
        String twoLeft = cur.getString(cur.getColumnIndex("TwoLeft"));
        String twoRight = cur.getString(cur.getColumnIndex("TwoRight"));
        // The ThreeLeft, ThreeMiddle and ThreeRight values pass through as Strings, just like
        // TwoLeft and TwoRight.
        String threeLeft = cur.getString(cur.getColumnIndex("ThreeLeft"));
        String threeMiddle = cur.getString(cur.getColumnIndex("ThreeMiddle"));
        String threeRight = cur.getString(cur.getColumnIndex("ThreeRight"));
        String priceType = cur.getString(cur.getColumnIndex("PriceType"));
        String areaID = cur.getString(cur.getColumnIndex("AreaID"));
        String roomSpellCode = cur.getString(cur.getColumnIndex("RoomSpellCode"));
        Room aRoom = new Room();
        aRoom.setRoomID(roomID);
        aRoom.setRoomName(roomName);
        aRoom.setRoomStatu(roomStatu);
        aRoom.setOneCaption(oneCaption);
        aRoom.setTwoLeft(twoLeft);
        aRoom.setTwoRight(twoRight);
        aRoom.setThreeLeft(threeLeft);
        aRoom.setThreeMiddle(threeMiddle);
        aRoom.setThreeRight(threeRight);
        aRoom.setPriceType(priceType);
        aRoom.setAreaID(areaID);
        aRoom.setRoomSpellCode(roomSpellCode);
        return aRoom;
    }

    @Override
    public ContentValues deconstruct(Room t) {
        // These keys mirror the literals in build one for one; a key spelled differently would
        // write a column that build never reads.
        ContentValues values = new ContentValues();
        values.put("RoomID", t.getRoomID());
        values.put("RoomName", t.getRoomName());
        values.put("RoomStatu", t.getRoomStatu());
        values.put("OneCaption", t.getOneCaption());
        values.put("TwoLeft", t.getTwoLeft());
        values.put("TwoRight", t.getTwoRight());
        values.put("ThreeLeft", t.getThreeLeft());
        values.put("ThreeMiddle", t.getThreeMiddle());
        values.put("ThreeRight", t.getThreeRight());
        values.put("PriceType", t.getPriceType());
        values.put("AreaID", t.getAreaID());
        values.put("RoomSpellCode", t.getRoomSpellCode());
        return values;
    }
}
