/*
 * Debugging helpers that read RoomTable, alone or joined with AreaTable, through BaseDao queries
 * and print the results to standard output instead of returning them.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.db.databasebuilder.RoomDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

public class RoomDao extends BaseDao<Room> {

	public RoomDao(Context context) {
		super(context);
	}
	
	/**
	 * Reads only the first page, offset 0 and 100 rows, bound to the two LIMIT placeholders; the
	 * page list is filled but not returned.
	 */
	public void printAllRoom(){
		String sql ="SELECT RoomID, RoomName, RoomStatu, OneCaption, TwoLeft, TwoRight, ThreeLeft, ThreeMiddle, ThreeRight, PriceType, AreaID, RoomSpellCode  FROM RoomTable ORDER BY RoomID LIMIT ?,?";
		List<Room> page = new ArrayList<Room>();
		int initialOffset = 0;
		int initialMaxResult = 100;
		Cursor cur = rawQuery(sql, new String[]{String.valueOf(initialOffset),String.valueOf(initialMaxResult)});
		 
		// A new cursor starts before the first row, so moveToNext visits every row.
		while (cur.moveToNext()) {
			Room aRoom = new RoomDatabaseBuilder().build(cur);
			page.add(aRoom);
			System.out.println("包厢："+aRoom.toString());
		}
		
		cur.close();
	}
	
	/**
	 * 打印区域和包厢的对应关系
	 */
	public void printAreaAndRoomJoinInfo(){
		// The WHERE join keeps only rooms whose AreaID matches an area. AreaID is qualified
		// because both tables have it, and the result column is still read as "AreaID".
		String sql ="SELECT AreaTable.AreaID, AreaName, RoomID, RoomName FROM RoomTable, AreaTable Where AreaTable.AreaID = RoomTable.AreaID";
		Cursor cur = rawQuery(sql, null);
		 
		while (cur.moveToNext()) {
			String roomID = cur.getString(cur.getColumnIndex("RoomID"));
			String roomName = cur.getString(cur.getColumnIndex("RoomName"));
			String areaID = cur.getString(cur.getColumnIndex("AreaID"));
			String areaName = cur.getString(cur.getColumnIndex("AreaName")); 
			
			System.out.println("区域ID:"+areaID+",区域名称:"+areaName+"      包厢ID:"+roomID+",包厢名称:"+roomName);
		}
		
		cur.close();
	}
	
	/**
	 * queryObject maps the row whose RoomID matches into a Room by class, and the room is printed.
	 */
	public void getOneRoom(String roomID){
		Class<Room> c = Room.class;
		String table = "RoomTable";
		String[] columns = new String[]{"*"};
		String selection = "RoomID=?";
		String[] selectionArgs = new String[]{roomID};
		Room aRoom = queryObject(c, table, columns, selection, selectionArgs);
		System.out.println(aRoom.toString());
	}
}
