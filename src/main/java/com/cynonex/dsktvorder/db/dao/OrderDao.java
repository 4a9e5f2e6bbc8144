/*
 * Reads, counts, inserts and deletes rows of the TBL_Order table through the query helpers
 * inherited from BaseDao. Most methods build a WHERE clause step by step. A null UserID, RoomID or
 * MatterID adds the true term " 1 = 1 " in place of a filter, so the clause stays a valid chain of
 * AND terms, and an int flag picks a set of OrderType values. Lookups bind their string filters as
 * ? arguments, while the delete methods embed them with DatabaseUtils.sqlEscapeString and pass the
 * whole statement to execute. Each cursor is closed in a finally block, and a caught read error
 * leaves the method's default result (0, 1, null or an empty list).
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.db.databasebuilder.OrderDatabaseBuilder;
import com.cynonex.dsktvorder.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点单数据表的上删除改插(做业务的 地方)
 *
 */
public class OrderDao extends BaseDao<Order> {

	/**
	 * Table name used by most queries; getMaxSno and getRowCount spell TBL_Order literally, so a
	 * rename must touch those too.
	 */
	private static final String TABLE = "TBL_Order";
	private static final String TAG = OrderDao.class.getSimpleName();

	public OrderDao(Context context) {
		super(context);
	}
	
	
	/**
	 * Desc:获取到最大的Sno加1，没有记录时为1
	 * 
	 * @return
	 */
	public int getMaxSno() {
		// Stays 1 when the cursor is null, the table is empty, Sno does not convert to a positive
		// int through StringUtil.toInt, or the query throws; e.g. a top Sno of "7" gives 8.
		int ret = 1;
		// Only the top row after the descending sort is needed, hence LIMIT 1.
		String sql = "SELECT Sno FROM TBL_Order ORDER BY Sno DESC LIMIT 1";
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					String maxSno = cursor.getString(cursor.getColumnIndex("Sno"));
					int intMaxSno = StringUtil.toInt(maxSno);
					if (intMaxSno > 0) {
						ret = intMaxSno+1;
					}
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}

		return ret;
	}

	
	/**
	 * Desc:获取点单表的总条数
	 * 
	 * @return
	 */
	public int getRowCount() {
		int count = 0;
		
		String sql = "SELECT COUNT(*) AS COUNT FROM TBL_Order";

		Cursor cursor = rawQuery(sql, null);

		if (cursor != null) {
			try {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					// COUNT(*) yields exactly one row even for an empty table, so column 0 always
					// holds the count.
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * 获取点单条数
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param type
	 *            0:点单商品 1:点单电器
	 * @param isIncludeSubMatter
	 *            true:将子商品算 一条点单数据 false:不算
	 * @return
	 */
	public int getOrderCount(String aUserID, String aRoomID, int type, boolean isIncludeSubMatter) {
		int count = 0;
		// The true term is overwritten when a user is given, so each later " AND ..." always has a
		// left operand.
		String condition = " 1 = 1 ";
		String trueCondition = " 1 = 1 ";
		List<String> args = new ArrayList<String>();

		if (null != aUserID) {
			condition = " UserID = ?";
			args.add(aUserID);
		}

		if (null != aRoomID) {
			// Example: user "u1", room "r1", type 0 and no sub-items give " UserID = ? AND RoomID
			// = ? AND OrderType IN (0,1,3,4) " with args ["u1","r1"]; args must be added in the
			// same order as the placeholders.
			condition += " AND " + " RoomID = ?";
			args.add(aRoomID);
		} else {
			condition += " AND " + trueCondition;
		}

		// Types 0 and 1 each have a set with sub-item types and one without; any other type means
		// every order, or every order except types 2, 8, 7 and 9 when sub-items are left out.
		if (0 == type) // 获取点单商品的数量
		{
			if (isIncludeSubMatter) // 包括子商品
			{
				// Sub-item types 2, 8 and 9 are added to the 0, 1, 3, 4 set.
				condition += " AND " + " OrderType IN (0,1,2,3,8,4,9) ";
			} else {
				condition += " AND " + " OrderType IN (0,1,3,4) ";
			}
		} else if (1 == type) // 获取点单电器的数量
		{
			if (isIncludeSubMatter) // 包括子商品
			{
				// Type 7 is added to the 5, 6 set.
				condition += " AND " + " OrderType IN (5,6,7) ";
			} else {
				condition += " AND " + " OrderType IN (5,6) ";
			}
		} else {
			if (isIncludeSubMatter) // 包括子商品
			{
				condition += " AND " + trueCondition;
			} else {
				condition += " AND " + " OrderType NOT IN (2,8,7,9) ";
			}
		}

		String sql = "SELECT COUNT(*) AS COUNT FROM " + TABLE + " WHERE " + condition;
		Cursor cursor = rawQuery(sql, args.toArray(new String[args.size()]));
		
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * 获得房间的个数
	 * 
	 * @param aUserID
	 * @param type
	 *            0:获取点单商品房间 1:点单电器房间
	 * @return
	 */
	public int getRoomCount(String aUserID, int type) {
		int count = 0;
		String condition = " 1 = 1 ";
		String trueCondition = " 1 = 1 ";
		List<String> args = new ArrayList<String>();

		if (null != aUserID) {
			condition = " UserID = ?";
			args.add(aUserID);
		}

		// Type 0 matches everything outside 5, 6, 7, so unlike getOrderCount it also counts
		// OrderType values not listed there.
		if (0 == type) {
			condition += " AND " + " OrderType NOT IN (5,6,7) ";
		} else if (1 == type) {
			condition += " AND " + " OrderType IN (5,6,7) ";
		} else {
			condition += " AND " + trueCondition;
		}

		// DISTINCT counts each room once, however many orders it holds.
		String sql = "SELECT COUNT(DISTINCT RoomID) AS COUNT FROM " + TABLE + " WHERE " + condition;
		System.out.println("SQL语句:" + sql);

		Cursor cursor = rawQuery(sql, args.toArray(new String[args.size()]));

		if (cursor != null) {
			try {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return count;
	}
	
	/**
	 * Desc:获取点单中的Sno
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param aMatterID
	 * @param ordertype
	 *            只能是普通点单 电器点单（0，1，2，3，4---点单商品。5，6，7---点单电器）
	 * @return 如果找不到，就是0
	 */
	public int getOrderSno(String aUserID, String aRoomID, String aMatterID, int ordertype) {
		int sno = 0;
		String condition = " 1 = 1 ";
		String trueCondition = " 1 = 1 ";
		List<String> args = new ArrayList<String>();

		if (null != aUserID) {
			condition = " UserID = ?";
			args.add(aUserID);
		}

		if (null != aRoomID) {
			condition += " AND " + " RoomID = ?";
			args.add(aRoomID);
		} else {
			condition += " AND " + trueCondition;
		}

		// A negative ordertype drops the OrderType filter; otherwise the int goes into the SQL
		// text, so args keep only user, room and matter, in that order.
		if (ordertype < 0) {
			condition += " AND " + trueCondition;
		} else {
			condition += " AND " + " OrderType = " + ordertype;
		}

		if (null != aMatterID) {
			condition += " AND " + " MatterID = ?";
			args.add(aMatterID);
		} else {
			condition += " AND " + trueCondition;
		}

		String sql = "SELECT Sno FROM " + TABLE + " WHERE " + condition;
		Cursor cursor = rawQuery(sql, args.toArray(new String[args.size()]));
		
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				// Only the first matching row is read; with no ORDER BY, which row comes first
				// when several match is up to the database.
				if (!cursor.isAfterLast()) {
					int matterSno = StringUtil.toInt(cursor.getString(cursor.getColumnIndex("Sno")));
					// A non-positive or unconvertible Sno leaves 0, which callers read as "not
					// found".
					if (matterSno > 0) {
						sno = matterSno;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return sno;
	}

	/**
	 * 查找点单表，获取MatterID点单的数量
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param aMatterID
	 * @param ordertype
	 *            只能是普通点单 电器点单（0，1，2，3，4---点单商品。5，6，7---点单电器）
	 * @return 如果找不到，就是0
	 */
	public int getSellNum(String aUserID, String aRoomID, String aMatterID, int ordertype) {
		int count = 0;
		String condition = " 1 = 1 ";
		String trueCondition = " 1 = 1 ";
		List<String> args = new ArrayList<String>();

		if (null != aUserID) {
			condition = " UserID = ?";
			args.add(aUserID);
		}

		if (null != aRoomID) {
			condition += " AND " + " RoomID = ?";
			args.add(aRoomID);
		} else {
			condition += " AND " + trueCondition;
		}

		// Unlike getOrderSno, the OrderType filter is always applied, even for a negative value.
		condition += " AND " + " OrderType = " + ordertype;

		if (null != aMatterID) {
			condition += " AND " + " MatterID = ?";
			args.add(aMatterID);
		} else {
			condition += " AND " + trueCondition;
		}

		String SELECT = "SELECT SellNum ";
		String sql = SELECT + " FROM " + TABLE + " WHERE " + condition;
		Cursor cursor = rawQuery(sql, args.toArray(new String[args.size()]));

		if (cursor != null) {
			try {
				// With no rows the method skips the read and returns 0.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();// 定位到第0条数据
					if (!cursor.isAfterLast()) {
						int sellNum = StringUtil.toInt(cursor.getString(cursor.getColumnIndex("SellNum")));
						if (sellNum > 0) {
							count = sellNum;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}

		}

		return count;
	}

	/**
	 * 添加一条点单记录
	 * 
	 * @param aOrder
	 */
	public boolean addOrder(Order aOrder) {
		// OrderDatabaseBuilder turns the bean into column values for the insert.
		ContentValues values = new OrderDatabaseBuilder().deconstruct(aOrder);

		long ret = insert(TABLE, values);
		// A result of -1 from insert is treated as failure; any other row id as success.
		if (-1 == ret) {
			Log.i(TAG, "添加一条点单记录发生异常!");
			return false;
		} else {
			Log.i(TAG, "成功添加一条点单记录!");
			return true;
		}
	}

	public boolean addListOrder(List<Order> listOrders) {
		return true;
	}

	/**
	 * 删除 点单 记录
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param Sno
	 * @param ordertype
	 * @return
	 */
	public boolean deleteOrder(String aUserID, String aRoomID, int Sno, int ordertype) {
		// The result stays true; the outcome of execute is not reflected in it.
		boolean isSuccess = true;
		String condition = " WHERE ";
		String trueCondition = " 1 = 1 ";

		if (null != aUserID) {
			// sqlEscapeString quotes and escapes the value, since these statements go to execute
			// without bound args.
			condition += " UserID = " + DatabaseUtils.sqlEscapeString(aUserID);
		} else {
			condition += trueCondition;
		}

		if (null != aRoomID) {
			condition += " AND " + " RoomID = " + DatabaseUtils.sqlEscapeString(aRoomID);
		} else {
			condition += " AND " + trueCondition;
		}

		// A negative Sno removes the Sno filter; e.g. ("u1", null, -1, 1) deletes every appliance
		// order (5, 6, 7) of u1 in every room.
		if (Sno < 0) {
			condition += " AND " + trueCondition;
		} else {
			condition += " AND " + " Sno = " + Sno;
		}

		// 0 deletes types outside 5, 6, 7; 1 deletes those three; any other value applies no
		// OrderType filter.
		if (0 == ordertype) // 删除 普通点单 的所有记录
		{
			condition += " AND " + " OrderType NOT IN (5,6,7) ";
		} else if (1 == ordertype) // 删除 点单电器 的所有记录
		{
			condition += " AND " + " OrderType IN (5,6,7) ";
		} else {
			condition += " AND " + trueCondition;
		}

		// condition starts with " WHERE ", which yields "DELETE FROM TBL_Order WHERE ...".
		String sql = "DELETE FROM " + TABLE + condition;

		execute(sql);

		return isSuccess;
	}

	/**
	 * 删除父商品以及其下的所有子商品
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param Sno
	 * @return
	 */
	public boolean deleteOrder(String aUserID, String aRoomID, int Sno) {
		// Type 2 falls to the branch with no OrderType filter, so every row with this user, room
		// and Sno is deleted, whatever its type.
		return deleteOrder(aUserID, aRoomID, Sno, 2);
	}

	/**
	 * 删除电器 换购 记录
	 * 
	 * @param aUserID
	 * @param aPresentID
	 * @param aRoomID
	 * @param isInvert
	 *            true:删除不包括该aPresentID的 点单电器换购记录 false:删除包括该aPresentID的点单电器换购的订单记录
	 * @return
	 */
	public boolean deletePresentOrder(String aUserID, String aPresentID, String aRoomID, boolean isInvert) {
		boolean isSuccess = true;
		String condition = " WHERE ";
		String trueCondition = " 1 = 1 ";

		if (null != aUserID) {
			condition += " UserID = " + DatabaseUtils.sqlEscapeString(aUserID);
		} else {
			condition += trueCondition;
		}

		// isInvert turns = into !=; e.g. "p1" with isInvert true deletes appliance rows whose
		// PresentID differs from "p1" (rows with a NULL PresentID match neither form in SQL).
		if (null != aPresentID) {
			if (isInvert) {
				condition += " AND " + " PresentID != " + DatabaseUtils.sqlEscapeString(aPresentID);
			} else {
				condition += " AND " + " PresentID = " + DatabaseUtils.sqlEscapeString(aPresentID);
			}
		} else {
			condition += " AND " + trueCondition;
		}

		if (null != aRoomID) {
			condition += " AND " + " RoomID = " + DatabaseUtils.sqlEscapeString(aRoomID);
		} else {
			condition += " AND " + trueCondition;
		}

		// Every delete here is limited to appliance order types, whatever the other filters are.
		condition += " AND OrderType IN (5,6,7) "; // 点单电器(所有点单电器都算上)

		String sql = "DELETE FROM " + TABLE + condition;

		execute(sql);

		return isSuccess;
	}

	/**
	 * 删除点单的子商品
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param aMatterID
	 * @param ordertype 只能是子商品类型 2 8 7 9
	 * @return
	 */
	public boolean deleteOrder(String aUserID, String aRoomID, String aMatterID, int ordertype) {
		boolean isSuccess = true;
		String condition = " WHERE ";
		String trueCondition = " 1 = 1 ";

		if (null != aUserID) {
			condition += " UserID = " + DatabaseUtils.sqlEscapeString(aUserID);
		} else {
			condition += trueCondition;
		}

		if (null != aRoomID) {
			condition += " AND " + " RoomID = " + DatabaseUtils.sqlEscapeString(aRoomID);
		} else {
			condition += " AND " + trueCondition;
		}

		// A negative ordertype removes the type filter, leaving user, room and matter as the only
		// limits.
		if (ordertype < 0) {
			condition += " AND " + trueCondition;
		} else {
			condition += " AND " + " OrderType = " + ordertype;
		}

		if (null != aMatterID) {
			condition += " AND " + " MatterID = " + DatabaseUtils.sqlEscapeString(aMatterID);
		} else {
			condition += " AND " + trueCondition;
		}

		String sql = "DELETE FROM " + TABLE + condition;

		execute(sql);

		return isSuccess;
	}

	/**
	 * @param aUserID
	 * @param aRoomID
	 * @param type
	 *            0:获取点单商品 1:点单电器
	 * @return
	 */
	public List<Order> selectOrders(String aUserID, String aRoomID, int type) {
		// Defaults to including sub-item types.
		return selectOrders(aUserID, aRoomID, type, true);
	}

	/**
	 * 获取指定房间的所有点单商品
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param type
	 *            0:获取点单商品 1:点单电器
	 * @param isIncludeSubMatter
	 *            true:包括子商品 false:不包括
	 * @return
	 */
	public List<Order> selectOrders(String aUserID, String aRoomID, int type, boolean isIncludeSubMatter) {
		// Stays null when no rows match or the query fails, so callers must handle null, not only
		// an empty list.
		List<Order> orderList = null;
		String condition = " 1 = 1 ";
		String trueCondition = " 1 = 1 ";
		List<String> args = new ArrayList<String>();

		if (null != aUserID) {
			condition = " UserID = ?";
			args.add(aUserID);
		}

		if (null != aRoomID) {
			condition += " AND " + " RoomID = ?";
			args.add(aRoomID);
		} else {
			condition += " AND " + trueCondition;
		}

		if (0 == type) // 获取点单商品
		{
			if (isIncludeSubMatter) // 包括子商品
			{
				condition += " AND " + " OrderType IN (0,1,2,3,8,4,9) ";
			} else {
				condition += " AND " + " OrderType IN (0,1,3,4) ";
			}
		} else if (1 == type) // 获取点单电器
		{
			if (isIncludeSubMatter) // 包括子商品
			{
				condition += " AND " + " OrderType IN (5,6,7) ";
			} else {
				condition += " AND " + " OrderType IN (5,6) ";
			}
		} else {
			if (isIncludeSubMatter) // 包括子商品
			{
				condition += " AND " + trueCondition;
			} else {
				condition += " AND " + " OrderType NOT IN (2,8,7,9) ";
			}
		}

		String SELECT = "SELECT Sno, MatterID, MatterName, Unit, SellType, SellPrice, SellNum, SellMoney, OrderType, MatterTypeStr, OrderTime, WinePresenSwhere, UserID, UserName, PresentID, PresentName, RoomID, RoomName ";
		// Rows come sorted by Sno, then by OrderType within the same Sno.
		String sql = SELECT + " FROM " + TABLE + " WHERE " + condition + " ORDER BY Sno ASC, OrderType ASC ";

		Cursor cursor = rawQuery(sql, args.toArray(new String[args.size()]));

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						orderList = new ArrayList<Order>();
						while (!cursor.isAfterLast()) {
							// A new builder reads the cursor's current row, so it must be called
							// before moveToNext.
							orderList.add(new OrderDatabaseBuilder().build(cursor));
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return orderList;
	}

	/**
	 * 获取有点单的包含指定商品的房间信息
	 * 
	 * @param type
	 *            0:获取点单商品房间 1:点单电器房间
	 * @return
	 */
	public List<Room> selectRooms(String aUserID, int type) {
		// Unlike selectOrders, this returns an empty list rather than null when nothing matches.
		List<Room> lstRooms = new ArrayList<Room>();

		String condition = " 1 = 1 ";
		String trueCondition = " 1 = 1 ";
		List<String> args = new ArrayList<String>();

		if (null != aUserID) {
			condition = " UserID = ?";
			args.add(aUserID);
		}

		if (0 == type) {
			condition += " AND " + " OrderType NOT IN (5,6,7) ";
		} else if (1 == type) {
			condition += " AND " + " OrderType IN (5,6,7) ";
		} else {
			condition += " AND " + trueCondition;
		}

		String SELECT = "SELECT RoomID, RoomName ";
		// "GROUP BY" has no leading space; this works only because every condition branch ends
		// with a space. Grouping yields one row per RoomID.
		String sql = SELECT + " FROM " + TABLE + " WHERE " + condition + "GROUP BY RoomID ORDER BY Sno ASC, OrderType ASC ";

		Cursor cursor = rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {

					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {

							Room aRoom = new Room();
							// Both columns are read by name, so they must stay in the SELECT list.
							aRoom.setRoomID(cursor.getString(cursor.getColumnIndex("RoomID")));
							aRoom.setRoomName(cursor.getString(cursor.getColumnIndex("RoomName")));

							lstRooms.add(aRoom);

							cursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return lstRooms;
	}
}
