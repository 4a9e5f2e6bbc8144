package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.db.databasebuilder.TasteDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * class describe : 特殊口味列表操作
 * class describe : 提供特殊口味列表SQL操作封装
 * 
 **************************************************************************/
public class TasteDao extends BaseDao<Taste> {
	private static final String TAG = TasteDao.class.getSimpleName();
	private static final String TABLE = "TBL_OFF_Taste";

	public TasteDao(Context aContext) {
		super(aContext);
	}

	/************************************************************************************
	 * 函数名称 ： deleteAllTaste 
	 * 功能描述 ： 删除所有特殊口味数据
	 * 输入参数 ： void
	 * 返回值 ： boolean
	 *************************************************************************************/
	public boolean deleteAllTaste() {
		// Stays true unless execute throws SQLException.
		boolean isSuccess = true;
		String sql = "DELETE FROM " + TABLE;
		try {
			execute(sql);

		} catch (SQLException e) {

			isSuccess = false;
		}

		return isSuccess;
	}

	/************************************************************************************
	 * 函数名称 ： addTaste 
	 * 功能描述 ： 插入单条特殊口味数据
	 * 输入参数 ： Taste aTaste
	 * 返回值 ：  boolean
	 *************************************************************************************/
	public boolean addTaste(Taste aTaste) {
		boolean isSuccess = true;
		try {
			// insert returns -1 instead of throwing on some failures, so both cases give false.
			long ret = super.insert(TABLE,
					new TasteDatabaseBuilder().deconstruct(aTaste));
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
	 * 函数名称 ： addListTaste 
	 * 功能描述 ： 插入多条特殊口味数据
	 * 输入参数 ： List<Taste> lstTaste
	 * 返回值 ： boolean
	 *************************************************************************************/
	public boolean addListTaste(List<Taste> lstTaste) {
		// Stays true unless a row fails or an exception escapes the loop. A null list throws and
		// returns false.
		boolean isSuccess = true;

		// 启动事务
		beginTransaction();
		try {
			for (Taste aTaste : lstTaste) {

				// addTaste catches SQLException itself and returns false; a failed row is thrown
				// here so the catch below rolls the whole batch back.
				if (!addTaste(aTaste)) {
					throw new SQLException("写入失败");
				}
			}

			this.commit();

		} catch (Exception e) {
			isSuccess = false;
			EvLog.e(TAG, "添加特殊口味列表异常！操作失败，进行回滚");
		} finally {
			// Always runs. When commit was not reached, the transaction is rolled back.
			this.endTransaction();
		}

		return isSuccess;
	}

	/************************************************************************************
	 * 函数名称 ： selectAllTaste 
	 * 功能描述 ： 查询所有的特殊口味
	 * 输入参数 ： void
	 * 返回值 ：  List<Taste>
	 *************************************************************************************/
	public List<Taste> selectAllTaste() {
		List<Taste> lstResults = new ArrayList<Taste>();

		String SELECT = "SELECT CategoryID, TasteName ";

		// The CAST orders CategoryID numerically, so "10" follows "9" rather than "1".
		String sql = SELECT + " FROM " +TABLE+ " ORDER BY CAST(CategoryID AS UNSIGNED) ASC ";

		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			// With no rows, the method returns an empty list, never null.
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {

						Taste aTaste = new Taste();
						
						aTaste.setCategoryID(cursor.getString(cursor
								.getColumnIndex("CategoryID")));

						aTaste.setTasteName(cursor.getString(cursor
								.getColumnIndex("TasteName")));

						lstResults.add(aTaste);

						cursor.moveToNext();
					}
				}
			} else {
				// Closed here and again in finally. Exceptions from either close are ignored.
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

		return lstResults;
	}
}
