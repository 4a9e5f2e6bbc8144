/*
 * Converts Order beans to and from rows with eighteen text columns covering the item, price,
 * quantity, money, order type, time, user, present and room fields. build reads the cursor's
 * current row by column name into locals, then sets them on a new Order. deconstruct puts each
 * getter under the same names. Unlike most builders here, the column names are string literals
 * repeated in both methods rather than shared constants. Renaming a column means editing both
 * places identically, or rows will not round-trip.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.Order;

public class OrderDatabaseBuilder extends DatabaseBuilder<Order> {
    @Override
    public Order build(Cursor cur) {
        // The cursor must be positioned on a row, and every literal name below must appear in its
        // projection.
        String Sno = cur.getString(cur.getColumnIndex("Sno"));
        String MatterID = cur.getString(cur.getColumnIndex("MatterID"));
        String MatterName = cur.getString(cur.getColumnIndex("MatterName"));
        String Unit = cur.getString(cur.getColumnIndex("Unit"));
        String SellType = cur.getString(cur.getColumnIndex("SellType"));
        String SellPrice = cur.getString(cur.getColumnIndex("SellPrice"));
        // SellNum and SellMoney are read as text; nothing here checks that SellMoney equals
        // SellPrice times SellNum.
        String SellNum = cur.getString(cur.getColumnIndex("SellNum"));
        String SellMoney = cur.getString(cur.getColumnIndex("SellMoney"));
        String OrderType = cur.getString(cur.getColumnIndex("OrderType"));
        String MatterTypeStr = cur.getString(cur.getColumnIndex("MatterTypeStr"));
        String OrderTime = cur.getString(cur.getColumnIndex("OrderTime"));
        // The column name WinePresenSwhere must be spelled identically in deconstruct.
        String WinePresenSwhere = cur.getString(cur.getColumnIndex("WinePresenSwhere"));
        String UserID = cur.getString(cur.getColumnIndex("UserID"));
        String UserName = cur.getString(cur.getColumnIndex("UserName"));
        String PresentID = cur.getString(cur.getColumnIndex("PresentID"));
        String PresentName = cur.getString(cur.getColumnIndex("PresentName"));
        String RoomID = cur.getString(cur.getColumnIndex("RoomID"));
        String RoomName = cur.getString(cur.getColumnIndex("RoomName"));
        // The bean is created only after all eighteen reads, so a failed lookup leaves no
        // half-filled Order.
        Order aOrder = new Order();
        aOrder.setSno(Sno);
        aOrder.setMatterID(MatterID);
        aOrder.setMatterName(MatterName);
        aOrder.setUnit(Unit);
        aOrder.setSellType(SellType);
        aOrder.setSellPrice(SellPrice);
        aOrder.setSellNum(SellNum);
        aOrder.setSellMoney(SellMoney);
        aOrder.setOrderType(OrderType);
        aOrder.setMatterTypeStr(MatterTypeStr);
        aOrder.setOrderTime(OrderTime);
        aOrder.setWinePresenSwhere(WinePresenSwhere);
        aOrder.setUserID(UserID);
        aOrder.setUserName(UserName);
        aOrder.setPresentID(PresentID);
        aOrder.setPresentName(PresentName);
        aOrder.setRoomID(RoomID);
        aOrder.setRoomName(RoomName);
        return aOrder;
    }

    @Override
    public ContentValues deconstruct(Order t) {
        // Each key must match the literal build reads; a null getter value is stored as a null
        // cell.
        ContentValues values = new ContentValues();
        values.put("Sno", t.getSno());
        values.put("MatterID", t.getMatterID());
        values.put("MatterName", t.getMatterName());
        values.put("Unit", t.getUnit());
        values.put("SellType", t.getSellType());
        values.put("SellPrice", t.getSellPrice());
        values.put("SellNum", t.getSellNum());
        values.put("SellMoney", t.getSellMoney());
        values.put("OrderType", t.getOrderType());
        values.put("MatterTypeStr", t.getMatterTypeStr());
        values.put("OrderTime", t.getOrderTime());
        values.put("WinePresenSwhere", t.getWinePresenSwhere());
        values.put("UserID", t.getUserID());
        values.put("UserName", t.getUserName());
        values.put("PresentID", t.getPresentID());
        values.put("PresentName", t.getPresentName());
        values.put("RoomID", t.getRoomID());
        values.put("RoomName", t.getRoomName());
        return values;
    }
}
