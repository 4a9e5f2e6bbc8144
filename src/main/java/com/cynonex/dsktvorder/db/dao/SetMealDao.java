/*
 * Reads and writes set-meal rows through the BaseDao helpers. deleteAllSetMeal clears the set-meal
 * table. addSetMeal turns one SetMeal into column values with SetMealDatabaseBuilder and inserts
 * it. addListSetMeal runs those inserts inside one transaction and reports false as soon as a row
 * fails. selectSetMeal joins set-meal rows to the matter table on MatterID, reads one price column
 * chosen by price type, and builds a SetMeal per row. The write methods report failure by
 * returning false rather than throwing.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.db.databasebuilder.SetMealDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * class describe : 套餐列表操作
 * class describe : 提供套餐列表SQL操作封装
 * 
 **************************************************************************/
public class SetMealDao extends BaseDao<SetMeal> {
	private static final String TAG = SetMealDao.class.getSimpleName();
	private static final String TABLE = "TBL_OFF_SetMeal";
	/**
	 * Joined to the set-meal table on MatterID, and used only by selectSetMeal.
	 */
	private static final String TABLE_MATTER = "TBL_OFF_Matter";

	public SetMealDao(Context aContext) {
		super(aContext);
	}

	/************************************************************************************
	 * 函数名称 ： deleteAllSetMeal 
	 * 功能描述 ： 删除所有套餐数据
	 * 输入参数 ： void
	 * 返回值 ： boolean
	 *************************************************************************************/
	public boolean deleteAllSetMeal() {
		boolean isSuccess = true;
		String sql = "DELETE FROM " + TABLE;
		try {
			execute(sql);

		} catch (SQLException e) {

			// Only SQLException is caught here, so any other runtime exception still reaches the
			// caller.
			isSuccess = false;
		}

		return isSuccess;
	}

	/************************************************************************************
	 * 函数名称 ： addSetMeal 
	 * 功能描述 ： 插入单条套餐数据
	 * 输入参数 ： SetMeal aSetMeal
	 * 返回值 ：  boolean
	 *************************************************************************************/
	public boolean addSetMeal(SetMeal aSetMeal) {
		boolean isSuccess = true;
		try {
			long ret = super.insert(TABLE,
					new SetMealDatabaseBuilder().deconstruct(aSetMeal));
			// An insert result of -1 marks failure, and any other row id counts as success.
			if (-1L != ret) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (SQLException e) {

			isSuccess = false;
		}

		return isSuccess;
	}

	/************************************************************************************
	 * 函数名称 ： addListSetMeal 
	 * 功能描述 ： 插入多条套餐数据
	 * 输入参数 ： List<SetMeal> lstSetMeal
	 * 返回值 ： boolean
	 *************************************************************************************/
	public boolean addListSetMeal(List<SetMeal> lstSetMeal) {
		// Stays true unless a row fails or an exception escapes the loop. A null list throws and
		// returns false.
		boolean isSuccess = true;

		// 启动事务
		beginTransaction();
		try {
			for (SetMeal aSetMeal : lstSetMeal) {

				// addSetMeal catches SQLException itself and returns false; a failed row is thrown
				// here so the catch below rolls the whole batch back.
				if (!addSetMeal(aSetMeal)) {
					throw new SQLException("写入失败");
				}
			}

			this.commit();

		} catch (Exception e) {
			isSuccess = false;
			EvLog.e(TAG, "添加套餐列表异常！操作失败，进行回滚");
		} finally {
			// Runs on every path, after commit or after a failed row, so the transaction opened
			// above is always ended.
			this.endTransaction();
		}

		return isSuccess;
	}

	/************************************************************************************
	 * 函数名称 ： selectSetMeal 
	 * 功能描述 ： 根据指定成品条件查询特定的套餐数据列表
	 * 输入参数 ： String WineMatterID 成品编号  ：  null 不按照该字段查询
	 *          ： int priceType 当前价格类型 0：大厅价格 1：包厢价格 2:会员价格 4：星光价格 5 其他A价格 6 其他B价格*   
	 * 返回值 ：  List<SetMeal>
	 *************************************************************************************/
	public List<SetMeal> selectSetMeal(String WineMatterID, int priceType) {
		List<SetMeal> lstResults = new ArrayList<SetMeal>();

		// Always true, so with no product filter the join condition alone decides which rows
		// match.
		String trueCondition = " 1 = 1 ";

		// 根据数据库情况，需要进行多表选取，根据MatterID关联TBL_OFF_Matter实现
		String condition = " TBL_OFF_SetMeal.MatterID = TBL_OFF_Matter.MatterID ";

		String[] selectionArgs = null;
		// A null WineMatterID returns the set meals of every product. A non-null ID is bound as a
		// query argument, not spliced into the SQL.
		if (null != WineMatterID) {

			// 指定成品
			condition += " AND " + " WineMatterID = ? ";
			selectionArgs = new String[] { WineMatterID };
		} else {

			condition += " AND " + trueCondition;
		}

		String tempSELECT = "SELECT WineMatterID, "
				+ "TBL_OFF_SetMeal.MatterID, "
				+ "TBL_OFF_SetMeal.MatterName, "
				+ "TBL_OFF_SetMeal.Unit, "
				+ "TBL_OFF_SetMeal.PresentNumber ";

		String SELECT;
		// Each case aliases its price column to Price, so the mapping loop reads one column name.
		// Types 3, 7 or any other unlisted value fall to default and get HallPrice.
		switch (priceType) {

		case 0:
			// 当前为大厅点歌模式，价格类型选择HallPrice
			SELECT = tempSELECT + " , HallPrice AS Price ";
			break;

		case 1:
			// 包房点歌模式，价格类型选择RoomPrice
			SELECT = tempSELECT + " , RoomPrice AS Price ";
			break;
			
		case 2:
			// 会员点歌模式，价格类型选择MemberPrice
			SELECT = tempSELECT + " , MemberPrice AS Price ";
			break;

		case 4:
			// 星光点歌模式，价格类型选择VIPPrice
			SELECT = tempSELECT + " , VIPPrice AS Price ";
			break;

		case 5:
			// 其他A价格
			SELECT = tempSELECT + " , OtherAPrice AS Price ";
			break;

		case 6:
			// 其他B价格
			SELECT = tempSELECT + " , OtherBPrice AS Price ";
			break;

		default:
			// 默认按照大厅点歌模式，价格类型选择HallPrice
			SELECT = tempSELECT + " , HallPrice AS Price ";
			break;
		}

		// For a product ID with priceType 1, the query reads RoomPrice AS Price from the INNER
		// JOIN, filters on WineMatterID = ?, and sorts by MatterID cast to a number. That way "9"
		// sorts before "10", which a text sort would reverse.
		String sql = SELECT + " FROM " + TABLE + " INNER JOIN " + TABLE_MATTER
				+ " ON " + condition + " ORDER BY CAST(" + TABLE
				+ ".MatterID AS UNSIGNED) ASC ";

		EvLog.i("离线查询套餐SQL:" + sql);

		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, selectionArgs);
			// A null or empty cursor yields an empty list, so callers never receive null.
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {

						SetMeal aSetMeal = new SetMeal();
						
						aSetMeal.setWineMatterID(cursor.getString(cursor
								.getColumnIndex("WineMatterID")));

						aSetMeal.setMatterID(cursor.getString(cursor
								.getColumnIndex("MatterID")));
						
						aSetMeal.setMatterName(cursor.getString(cursor
								.getColumnIndex("MatterName")));
						
						aSetMeal.setUnit(cursor.getString(cursor
								.getColumnIndex("Unit")));
						
						aSetMeal.setPresentNumber(cursor.getString(cursor
								.getColumnIndex("PresentNumber")));
						
						aSetMeal.setSellPrice(cursor.getString(cursor
								.getColumnIndex("Price")));

						// Stores the requested type, not the column actually read, so priceType 3
						// gives SellType "3" alongside the hall price.
						aSetMeal.setSellType(priceType + "");

						lstResults.add(aSetMeal);

						cursor.moveToNext();
					}
				}
			} else {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				return lstResults;
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		// An exception from rawQuery is not caught here; it reaches the caller after finally has
		// closed the cursor.
		return lstResults;
	}
}
