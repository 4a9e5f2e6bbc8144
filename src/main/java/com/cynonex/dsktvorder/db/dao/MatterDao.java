/*
 * Stores and reads offline goods rows in TBL_OFF_Matter through helpers inherited from BaseDao.
 * The batch insert and the batch image update each call beginTransaction, run the single-row
 * method for each entry, and call commit. The commit is reached only when no row call throws, and
 * endTransaction always runs in finally. Reads either build a category query whose Price column is
 * picked by a price-type code, or fetch one image URL column for one item.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.OffMatter;
import com.cynonex.dsktvorder.db.databasebuilder.MatterDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MatterDao extends BaseDao<Matter> {
	
	private static final String TAG=MatterDao.class.getSimpleName();
	private static final String TABLE = "TBL_OFF_Matter";
	
	public MatterDao(Context context) {
		super(context);
	}
	
	/**
	 * 删除所有物品信息
	 * 
	 * @return
	 */
	public boolean deleteAllMatter(){
		// The result is false only when execute throws SQLException, so clearing an already empty
		// table still gives true.
		boolean isSuccess=true;
		String sql="DELETE FROM "+TABLE;
		try {
			execute(sql);
		} catch (SQLException e) {
			isSuccess=false;
		}
		return isSuccess;
	}
	/**
	 * 写入物品信息
	 * 
	 * @param aMatter
	 * @return
	 */
	public boolean addMatter(OffMatter aMatter) {
		boolean isSuccess=true;
		try {
			// MatterDatabaseBuilder turns the bean into column values, and an insert result of -1
			// is the only non-exception failure.
			long ret= this.insert(TABLE, new MatterDatabaseBuilder().deconstruct(aMatter));
			if(-1!=ret){
				
				return isSuccess;
			}
			return false;
		} catch (SQLException e) {
			
			return false;
		}
	}
	/**
	 * Gives true when every row is added and commit returns without throwing. An empty list still
	 * calls commit and gives true.
	 */
	public boolean addListMatter(List<OffMatter> lstMatter) {
		boolean isSuccess=true;
		  beginTransaction();
		  try {
		       // addMatter catches its own SQLException and returns false; a failed row is thrown
		       // here so the catch below rolls the whole batch back.
		       for (OffMatter aMatter : lstMatter) {
		    	   if(!addMatter(aMatter)){
		    		   throw new SQLException("写入失败");
		    	   }
			   }
		      commit();
		      return isSuccess;
		   } catch (Exception e) {
			   // Any exception lands here, including one from commit, so the caller sees false.
			   isSuccess=false;
		       EvLog.e(TAG,"添加物品列表异常！操作失败，进行回滚");
		  } finally {
		       endTransaction();
		  }
		  return isSuccess;
	}
	
	/**
	 * 按分类查询物品，价格列由 priceType 决定（未知类型使用 HallPrice）
	 */
	public List<Matter> selectMatters(String categoryID, int priceType, int page,
			int pageSize) {
		List<Matter> lstResults = new ArrayList<Matter>();
		String CONDITION;
		String[] selectionArgs = null;
		String trueCondition=" 1 = 1 ";
		// A null category or "-1" means all categories. The always-true " 1 = 1 " keeps the WHERE
		// clause valid with no arguments.
		if (null == categoryID || categoryID.equalsIgnoreCase("-1")) {
			CONDITION =trueCondition;
		} else {
			CONDITION = " CategoryID = ?";
			selectionArgs = new String[]{categoryID};
		}
		String tempSELECT = "SELECT CategoryID, MatterID, MatterName, MatterNamePY, Unit, SellType, Remarks, IsExample, IsSetMeal, LImagUrl, MImagUrl, HImagUrl ";
		String SELECT;
		// The price code picks which price column is aliased as Price, which is read back at the
		// Price column below. For example, 2 selects MemberPrice, while 3 and any unlisted code
		// fall through to HallPrice.
		switch (priceType) {
		case 1:
			SELECT = tempSELECT + " ,RoomPrice AS Price ";
			break;
		case 5:
			SELECT = tempSELECT + " ,OtherAPrice AS Price ";
			break;
		case 6:
			SELECT = tempSELECT + " ,OtherBPrice AS Price ";
			break;
		case 2:
			SELECT = tempSELECT + " ,MemberPrice AS Price ";
			break;
		case 4:
			SELECT = tempSELECT + " ,VIPPrice AS Price ";
			break;
		case 0:
		default:
			SELECT = tempSELECT + " ,HallPrice AS Price ";
			break;
		}

		String sql = SELECT + " FROM " + TABLE + " WHERE " + CONDITION
				+ " ORDER BY CategoryID ASC ";
		Cursor cursor = null;
		try {
			cursor = this.rawQuery(sql, selectionArgs);
			// With no rows, the list stays empty, so callers get an empty list rather than null.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Matter aMatter = new Matter();
						aMatter.setCategoryID(cursor.getString(cursor
								.getColumnIndex("CategoryID")));
						aMatter.setMatterID(cursor.getString(cursor
								.getColumnIndex("MatterID")));
						aMatter.setMatterName(cursor.getString(cursor
								.getColumnIndex("MatterName")));
						aMatter.setMatterNamePY(cursor.getString(cursor
								.getColumnIndex("MatterNamePY")));
						aMatter.setUnit(cursor.getString(cursor
								.getColumnIndex("Unit")));
						aMatter.setSellPrice(cursor.getString(cursor
								.getColumnIndex("Price")));
						aMatter.setSellType(cursor.getString(cursor
								.getColumnIndex("SellType")));
						aMatter.setRemarks(cursor.getString(cursor
								.getColumnIndex("Remarks")));
						// The integer flags map to booleans, with any nonzero value meaning true.
						aMatter.setExample(cursor.getInt(cursor
								.getColumnIndex("IsExample")) != 0);
						aMatter.setSetMeal(cursor.getInt(cursor
								.getColumnIndex("IsSetMeal")) != 0);
						lstResults.add(aMatter);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			// An error from close is swallowed so it cannot replace the returned list or an
			// exception raised by the query.
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
		}
		return lstResults;
	}
	
	/**
	 * 查询物品图片URL，imageType: 0 LImagUrl, 1 MImagUrl, 2 HImagUrl
	 */
	public String selectMattersImag(String matterID, int imageType, int page,
			int pageSize) {
		String CONDITION;
		String[] selectionArgs = null;
		String falseCondition=" 1 <> 1 ";
		// A null ID or "-1" uses " 1 <> 1 ", so no row can match and the result is whatever
		// queryField gives for an empty match.
		if (null == matterID || matterID.equalsIgnoreCase("-1")) {
			CONDITION =falseCondition;
		} else {
			CONDITION = "  MatterID = ?";
			selectionArgs = new String[]{matterID};
		}
		EvLog.d(CONDITION);
		String column = null;
		// Code 0 maps to LImagUrl, 1 to MImagUrl and 2 to HImagUrl. Any other code leaves column
		// null, which is passed to queryField as is.
		switch (imageType) {
		case 1:
			column = "MImagUrl";
			break;
		case 2:
			column = "HImagUrl";
			break;
		case 0:
			column = "LImagUrl";
			break;
		default:
			break;
		}
		String imageUrl=queryField(String.class, TABLE, new String[]{column}, CONDITION, selectionArgs);
		return imageUrl;
	}
	/**
	 * 写入物品列表图片URI
	 * 
	 * @param lstMatter
	 * @return
	 */
	public boolean updateMatterListImage(List<OffMatter> lstMatter) {
		boolean isSuccess=true;
		  beginTransaction();
		  try {
		       // Unlike adding, a false row does not abort: updateMatterImage gives false for an
		       // entry without an image URL, which has nothing to write, so the rest still
		       // commit; null entries are skipped.
		       for (OffMatter aMatter : lstMatter) {
		    	   if(null!=aMatter){
		    		   updateMatterImage(aMatter);
		    	   }
			   }
		      commit();
		      return isSuccess;
		   } catch (Exception e) {
			   // Reaching here means commit was skipped for the whole batch, and false is
			   // returned.
			   isSuccess=false;
		       EvLog.e(TAG,"添加物品图片列表异常！操作失败，进行回滚");
		  } finally {
		       endTransaction();
		  }
		  return isSuccess;
	}
	/**
	 * 更新物品数据库表中该物品的uri
	 * 
	 * @param aMatter
	 * @return
	 */
	public boolean updateMatterImage(OffMatter aMatter) {
		try {
			ContentValues values = new ContentValues();
			String lImagUrl=aMatter.getLImagUrl();
			String mImagUrl=aMatter.getMImagUrl();
			String hImagUrl=aMatter.getHImagUrl();
			// Only the first non-empty URL in the order L, M, H is written. For example, with
			// LImagUrl empty and both MImagUrl and HImagUrl set, only MImagUrl is updated. With
			// all three empty, values stays empty and update is still called.
			if(StringUtil.isNotEmpty(lImagUrl)){
				values.put("LImagUrl", aMatter.getLImagUrl());
			}else if(StringUtil.isNotEmpty(mImagUrl)){
				values.put("MImagUrl", aMatter.getMImagUrl());
			}else if(StringUtil.isNotEmpty(hImagUrl)){
				values.put("HImagUrl", aMatter.getHImagUrl());
			}
			String whereClause =" MatterID = ? ";
			String[] whereArgs = { aMatter.getMatterID() };
			// The row count from update is ignored, so an ID with no matching row still returns
			// true.
			this.update(TABLE, values, whereClause, whereArgs);
			return true;
		} catch (Exception ex) {
			// Any exception is printed and turned into a false result instead of propagating.
			System.out.println(ex);
		}
		return false;
	}
}
