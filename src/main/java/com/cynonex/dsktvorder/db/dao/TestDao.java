/*
 * Reads the test tables TBL_TEST_Area, Room, Category, Matter, Taste, SetMeal, Example,
 * FixExample, ExampleGroup and ChooseExample through the rawQuery method inherited from BaseDao,
 * and turns each row into a bean. Every method follows the same path: build a SELECT string, run
 * it with optional bind arguments, walk the Cursor from first row to past-the-end, and close the
 * Cursor in a finally block. Filtered queries take nullable keys, and a null key swaps its WHERE
 * clause for the always-true " 1 = 1 " so the same SQL shape serves both cases. The methods keep
 * no state of their own between calls and can be called in any order.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.Area;
import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.db.databasebuilder.ChooseExampleDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic argument to BaseDao is Taste, yet most methods here return other bean types, each
 * mapped by hand from its own column list.
 */
public class TestDao extends BaseDao<Taste>{
	private static final String TAG = TestDao.class.getSimpleName();
	
	/**
	 * The context goes straight to BaseDao, which is where rawQuery gets its database.
	 */
	public TestDao(Context context){
		super(context);
	}

	/**
	 * Returns every area sorted by AreaID, or an empty list (never null) when the table has no
	 * rows.
	 */
	public List<Area> selectAllArea(){
		List<Area> lstResults = new ArrayList<Area>();
		// The column names read later through getColumnIndex must match this SELECT list exactly,
		// because a name missing from the result gives index -1 and getString then fails.
		String SELECT = "SELECT AreaID, AreaName ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_Area ")
			.append(" ORDER BY AreaID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, null);
		    // getCount and moveToFirst guard the loop, so an empty result skips mapping and the
		    // method returns the empty list.
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	// moveToFirst has already placed the cursor on row one, so the loop maps the
		    	// current row before advancing. Checking isAfterLast stops it once the last row
		    	// has been passed.
		    	while(!cursor.isAfterLast()){
		    		Area aArea = new Area();
		    		aArea.setAreaID(cursor.getString(cursor
							.getColumnIndex("AreaID")));
					aArea.setAreaName(cursor.getString(cursor
							.getColumnIndex("AreaName")));
		    		lstResults.add(aArea);
		    		// Without this step isAfterLast never turns true and the loop repeats the same
		    		// row forever.
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			// The cursor is closed even when mapping throws, and any exception from close is
			// dropped so it cannot replace the result or the original exception.
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}
	
	/**
	 * Loads every room with all twelve display and pricing columns, grouped by AreaID. Rooms that
	 * share an area come back in whatever order the database yields, since there is no second sort
	 * key.
	 */
	public List<Room> selectAllRoom(){
		List<Room> lstResults = new ArrayList<Room>();
		String SELECT = "SELECT RoomID, AreaID, RoomName, RoomSpellCode, RoomStatu, PriceType, OneCaption, TwoLeft, TwoRight, ThreeLeft, ThreeMiddle, ThreeRight ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_Room ")
			.append(" ORDER BY AreaID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, null);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
		    		Room aRoom = new Room();
		    		aRoom.setRoomID(cursor.getString(cursor
							.getColumnIndex("RoomID")));
		    		aRoom.setAreaID(cursor.getString(cursor
							.getColumnIndex("AreaID")));
		    		aRoom.setRoomName(cursor.getString(cursor
							.getColumnIndex("RoomName")));
		    		aRoom.setRoomSpellCode(cursor.getString(cursor
							.getColumnIndex("RoomSpellCode")));
		    		aRoom.setRoomStatu(cursor.getString(cursor
							.getColumnIndex("RoomStatu")));
		    		aRoom.setPriceType(cursor.getString(cursor
							.getColumnIndex("PriceType")));
		    		aRoom.setOneCaption(cursor.getString(cursor
							.getColumnIndex("OneCaption")));
		    		aRoom.setTwoLeft(cursor.getString(cursor
							.getColumnIndex("TwoLeft")));
		    		aRoom.setTwoRight(cursor.getString(cursor
							.getColumnIndex("TwoRight")));
		    		aRoom.setThreeLeft(cursor.getString(cursor
							.getColumnIndex("ThreeLeft")));
		    		aRoom.setThreeMiddle(cursor.getString(cursor
							.getColumnIndex("ThreeMiddle")));
		    		aRoom.setThreeRight(cursor.getString(cursor
							.getColumnIndex("ThreeRight")));
		    		lstResults.add(aRoom);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}
	
	/**
	 * Looks up one room by id and returns null when no row matches. When several rows share the
	 * id, only the first one the cursor yields is mapped.
	 */
	public Room selectOneRoom(String roomID){
		Room resultRoom = null;
		String SELECT = "SELECT RoomID, AreaID, RoomName, RoomSpellCode, RoomStatu, PriceType, OneCaption, TwoLeft, TwoRight, ThreeLeft, ThreeMiddle, ThreeRight ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ").append(" TBL_TEST_Room ")
			.append(" WHERE ROOMID = ? ")
			.toString();
		
		Cursor cursor = null;
		try {
			// String.valueOf turns a null roomID into the text "null", so the bound value is never
			// a SQL NULL.
			cursor = this.rawQuery(sql, new String[]{String.valueOf(roomID)});
			// Unlike the list methods there is no loop here: moveToFirst alone picks the single
			// row to map.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				resultRoom = new Room();
				resultRoom.setRoomID(cursor.getString(cursor
						.getColumnIndex("RoomID")));
				resultRoom.setAreaID(cursor.getString(cursor
						.getColumnIndex("AreaID")));
				resultRoom.setRoomName(cursor.getString(cursor
						.getColumnIndex("RoomName")));
				resultRoom.setRoomSpellCode(cursor.getString(cursor
						.getColumnIndex("RoomSpellCode")));
				resultRoom.setRoomStatu(cursor.getString(cursor
						.getColumnIndex("RoomStatu")));
				resultRoom.setPriceType(cursor.getString(cursor
						.getColumnIndex("PriceType")));
				resultRoom.setOneCaption(cursor.getString(cursor
						.getColumnIndex("OneCaption")));
				resultRoom.setTwoLeft(cursor.getString(cursor
						.getColumnIndex("TwoLeft")));
				resultRoom.setTwoRight(cursor.getString(cursor
						.getColumnIndex("TwoRight")));
				resultRoom.setThreeLeft(cursor.getString(cursor
						.getColumnIndex("ThreeLeft")));
				resultRoom.setThreeMiddle(cursor.getString(cursor
						.getColumnIndex("ThreeMiddle")));
				resultRoom.setThreeRight(cursor.getString(cursor
						.getColumnIndex("ThreeRight")));
			}
		}finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
		}

		// Stays null unless the guard above found at least one row.
		return resultRoom;
	}
		
	/**
	 * Returns all categories sorted by CategoryID. The list is empty, not null, when the table is
	 * empty.
	 */
	public List<Category> selectAllCategory(){
		List<Category> lstResults = new ArrayList<Category>();
		String SELECT = "SELECT CategoryID, CategoryName ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_Category ")
			.append(" ORDER BY CategoryID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, null);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
		    		Category aCategory = new Category();
		    		aCategory.setCategoryID(cursor.getString(cursor
							.getColumnIndex("CategoryID")));
		    		aCategory.setCategoryName(cursor.getString(cursor
							.getColumnIndex("CategoryName")));
		    		lstResults.add(aCategory);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}
	
	/**
	 * Maps each matter row and orders the list by CategoryID, so callers can group matters under
	 * the categories from selectAllCategory.
	 */
	public List<Matter> selectAllMatter(){
		List<Matter> lstResults = new ArrayList<Matter>();
		String SELECT = "SELECT CategoryID, MatterID, MatterName, MatterNamePY, Unit, SellType, SellPrice, Remarks, IsExample, IsSetMeal ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_Matter ")
			.append(" ORDER BY CategoryID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, null);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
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
							.getColumnIndex("SellPrice")));
		    		aMatter.setSellType(cursor.getString(cursor
							.getColumnIndex("SellType")));
		    		aMatter.setRemarks(cursor.getString(cursor
							.getColumnIndex("Remarks")));
		    		// IsExample and IsSetMeal are stored as integers. Any nonzero value maps to
		    		// true, so 1 and 2 both give true and 0 gives false.
		    		aMatter.setExample(cursor.getInt(cursor
							.getColumnIndex("IsExample"))!=0);
		    		aMatter.setSetMeal(cursor.getInt(cursor
							.getColumnIndex("IsSetMeal"))!=0);
		    		lstResults.add(aMatter);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}

	/**
	 * Returns every taste with its CategoryID, sorted by that id, so tastes can be matched to the
	 * category they belong to.
	 */
	public List<Taste> selectAllTaste(){
		List<Taste> lstResults = new ArrayList<Taste>();
		String SELECT = "SELECT CategoryID, TasteName ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_Taste ")
			.append(" ORDER BY CategoryID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, null);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
		    		Taste aTaste = new Taste();
		    		aTaste.setCategoryID(cursor.getString(cursor
							.getColumnIndex("CategoryID")));
		    		aTaste.setTasteName(cursor.getString(cursor
							.getColumnIndex("TasteName")));
		    		lstResults.add(aTaste);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}

	/**
	 * Lists set-meal lines for one WineMatterID, or for all of them when the argument is null,
	 * sorted by MatterID.
	 */
	public List<SetMeal> selectSetMeal(String WineMatterID){
		List<SetMeal> lstResults = new ArrayList<SetMeal>();
		// " 1 = 1 " keeps the WHERE clause valid with no filter. args stays null then, which
		// matches the SQL having no placeholder.
		String condition = " 1 = 1 ";
		String[] args = null;
		// The placeholder and its single bind value are set together, so the count of "?" marks
		// always equals the length of args.
		if (WineMatterID != null) {
			condition =  " WineMatterID = ?";
			args = new String[]{WineMatterID};
		}
		String SELECT = "SELECT WineMatterID, MatterID, MatterName, Unit, PresentNumber, SellPrice ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_SetMeal ")
			.append(" WHERE ").append(condition)
			.append(" ORDER BY MatterID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, args);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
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
							.getColumnIndex("SellPrice")));
		    		// This table has no SellType column in the SELECT, so every set-meal line gets
		    		// the fixed value "0".
		    		aSetMeal.setSellType("0");
		    		lstResults.add(aSetMeal);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}
	
	
	/**
	 * Returns examples whose OrderNumber is at most the given number, optionally limited to one
	 * MatterID, sorted by OrderNumber.
	 */
	public List<Example> selectExamples(String matterID, int orderNumber){
		List<Example> lstResults = new ArrayList<Example>();
		String condition = " 1 = 1 ";
		String[] args = null;
		if (matterID != null) {
			condition =  " MatterID = ?";
			args = new String[]{matterID};
		}
		// orderNumber is joined in as text, not bound. With matterID "M1" and orderNumber 3 the
		// clause becomes " MatterID = ? AND OrderNumber <= 3", and with a null matterID it becomes
		// " 1 = 1  AND OrderNumber <= 3".
		condition = condition + " AND " + " OrderNumber <= " + orderNumber;
		String SELECT = "SELECT WineSetID, WineSetName, MatterID, OrderNumber ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_Example ")
			.append(" WHERE ").append(condition)
			.append(" ORDER BY OrderNumber ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, args);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
		    		Example aExample = new Example();
		    		aExample.setWineSetID(cursor.getString(cursor
							.getColumnIndex("WineSetID")));
		    		aExample.setWineSetName(cursor.getString(cursor
							.getColumnIndex("WineSetName")));
		    		aExample.setMatterID(cursor.getString(cursor
							.getColumnIndex("MatterID")));
		    		aExample.setOrderNumber(cursor.getString(cursor
							.getColumnIndex("OrderNumber")));
		    		lstResults.add(aExample);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}
	
	
	/**
	 * Returns the fixed detail lines of one WineSetID, or of every set when the id is null, sorted
	 * by MatterID.
	 */
	public List<FixExample> selectFixExamples(String wineSetID){
		List<FixExample> lstResults = new ArrayList<FixExample>();
		String condition = " 1 = 1 ";
		String[] args = null;
		if (wineSetID != null) {
			condition =  " WineSetID = ?";
			args = new String[]{wineSetID};
		}
		String SELECT = "SELECT WineSetDetailID, WineSetID, MatterID, MatterName, MatterTypeName, Unit, PresentNumber, SellPrice ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_FixExample ")
			.append(" WHERE ").append(condition)
			.append(" ORDER BY MatterID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, args);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
		    		FixExample aFixExample = new FixExample();
		    		aFixExample.setWineSetDetailID(cursor.getString(cursor
							.getColumnIndex("WineSetDetailID")));
		    		aFixExample.setWineSetID(cursor.getString(cursor
							.getColumnIndex("WineSetID")));
		    		aFixExample.setMatterID(cursor.getString(cursor
							.getColumnIndex("MatterID")));
		    		aFixExample.setMatterName(cursor.getString(cursor
							.getColumnIndex("MatterName")));
		    		aFixExample.setMatterTypeName(cursor.getString(cursor
							.getColumnIndex("MatterTypeName")));
		    		aFixExample.setUnit(cursor.getString(cursor
							.getColumnIndex("Unit")));
		    		aFixExample.setPresentNumber(cursor.getString(cursor
							.getColumnIndex("PresentNumber")));
		    		aFixExample.setSellPrice(cursor.getString(cursor
							.getColumnIndex("SellPrice")));
		    		lstResults.add(aFixExample);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}	
	
	/**
	 * Returns the groups of one WineSetID, or all groups when the id is null. Rows are sorted by
	 * WineSetID only, so groups inside one set have no set order.
	 */
	public List<ExampleGroup> selectExampleGroups(String wineSetID){
		List<ExampleGroup> lstResults = new ArrayList<ExampleGroup>();
		String condition = " 1 = 1 ";
		String[] args = null;
		if (wineSetID != null) {
			condition =  " WineSetID = ?";
			args = new String[]{wineSetID};
		}
		String SELECT = "SELECT GroupID, WineSetID, GroupName, GroupChooseNumber ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_ExampleGroup ")
			.append(" WHERE ").append(condition)
			.append(" ORDER BY WineSetID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			cursor = this.rawQuery(sql, args);
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
		    		ExampleGroup aExampleGroup = new ExampleGroup();
		    		aExampleGroup.setGroupID(cursor.getString(cursor
							.getColumnIndex("GroupID")));
		    		aExampleGroup.setWineSetID(cursor.getString(cursor
							.getColumnIndex("WineSetID")));
		    		aExampleGroup.setGroupName(cursor.getString(cursor
							.getColumnIndex("GroupName")));
		    		aExampleGroup.setGroupChooseNumber(cursor.getString(cursor
							.getColumnIndex("GroupChooseNumber")));
		    		lstResults.add(aExampleGroup);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return lstResults;
	}
	
	/**
	 * Either filter may be null, and each non-null one adds one bound placeholder. Rows are mapped
	 * by ChooseExampleDatabaseBuilder instead of by hand.
	 */
	public List<ChooseExample> selectChooseExamples(String wineSetID, String groupID){
		List<ChooseExample> lstResults = new ArrayList<ChooseExample>();
		
		// args is a growing list here because zero, one or two values can be bound depending on
		// which filters are present.
		String condition = " 1 = 1 ";
		List<String> args = new ArrayList<String>();
		if (wineSetID != null) {
			condition =  " WineSetID = ?";
			args.add(wineSetID);
		}
		// With only groupID given, the clause reads " 1 = 1  AND  GroupID = ?" and args holds just
		// the group id, so the placeholder and the value still line up.
		if (groupID != null ) {
			condition = condition + " AND " 
					+ " GroupID = ?" ;
			args.add(groupID);
		} else {
			// The extra always-true term keeps the same "X AND Y" shape whether or not a group
			// filter is present. With both filters null the clause is " 1 = 1  AND  1 = 1 " and
			// args is empty.
			condition = condition + " AND " 
					+ " 1 = 1 " ;
		}
		
		String SELECT = "SELECT WineSetDetailID, WineSetID, GroupID, MatterID, MatterName, MatterTypeName, Unit, PresentNumber, SellPrice ";
		String sql = new StringBuilder(SELECT)
			.append(" FROM ")
			.append(" TBL_TEST_ChooseExample ")
			.append(" WHERE ").append(condition)
			.append(" ORDER BY MatterID ASC ")
			.toString();
		
		Cursor cursor = null;
        
		try{
			// toArray turns the list into the String[] that rawQuery takes. With no filters this
			// passes an empty array, not null.
			cursor = this.rawQuery(sql, args.toArray(new String[args.size()]));
		    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
		    	while(!cursor.isAfterLast()){
		    		// A new builder is made for each row, and it reads the cursor's current
		    		// position. Its reads must therefore happen before moveToNext, and they depend
		    		// on the column names in the SELECT above.
		    		ChooseExample aChooseExample = new ChooseExampleDatabaseBuilder().build(cursor);
		    		lstResults.add(aChooseExample);
		    		cursor.moveToNext();
		    	}
		     }
			
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					
				}
			}
		}
		
		// Returns the mapped rows in MatterID order, or an empty list when nothing matches either
		// filter.
		return lstResults;
	}
	
}
