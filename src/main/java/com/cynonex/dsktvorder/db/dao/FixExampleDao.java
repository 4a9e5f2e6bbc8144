/*
 * Manages TBL_OFF_FixExample rows: clear, single insert, and a batch insert that runs in one
 * transaction and stops at the first failed row. Its select joins the table with TBL_OFF_Matter on
 * MatterID, optionally filters by WineSetID, picks one price column from priceType and maps each
 * row by hand into a FixExample. Failures on writes come back as false, while query errors
 * propagate.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.db.databasebuilder.FixExampleDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定例文表数据访问类
 */
public class FixExampleDao extends BaseDao<FixExample> {

    private static final String TAG = FixExampleDao.class.getSimpleName();

    /*
     * 数据库表
     */
    private static final String TABLE = "TBL_OFF_FixExample";
    /**
     * Joined on MatterID in selectFixExamples; its price columns are selected without a table
     * prefix.
     */
    private static final String TABLE_MATTER = "TBL_OFF_Matter";

    public FixExampleDao(Context context) { super(context); }

    /**
     * 删除TABLE中的所有结果
     */
    public boolean deleteAllFixExample() {
        boolean isSuccess = true;
        // Deletes every row; returns false only on a SQLException from execute.
        String sql = "DELETE FROM " + TABLE;

        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 添加固定例文表一条记录
     * */
    public boolean addFixExample(FixExample aExample) {
        boolean isSuccess = true;

        try {
            long ret = this.insert(
                    TABLE,
                    new FixExampleDatabaseBuilder().deconstruct(aExample));
            // -1 from insert marks a row that was not written and is reported as false.
            if (-1L == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 事务方式批量将固定例文列表存入DB
     * */
    public boolean addListFixExample(List<FixExample> lstExample) {

        boolean isSuccess = true;

        // Begun before the try so the finally ends it whatever happens inside.
        this.beginTransaction();
        try {
            // 添加固定例文表数据
            for (FixExample aExample : lstExample) {
                // 一条写入失败即抛出, 由下面的catch回滚整批
                if (!this.addFixExample(aExample)) {
                    throw new SQLException("写入失败");
                }
            }

            // 设置事务属性 成功
            this.commit();
        } catch (Exception e) {
            // Entered on a failed row or any exception, commit included; commit is skipped and
            // false returned. An empty list returns true.
            EvLog.e(TAG, "添加固定例送列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            // 结束事务属性
            this.endTransaction();
        }

        return isSuccess;
    }

    /**
     * 根据点歌单-方案名ID 和价格类型 在固定例文列表中查询对应的固定例文
     */
    public List<FixExample> selectFixExamples(String wineSetID, int priceType) {

        List<FixExample> lstResults = new ArrayList<FixExample>();

        // The ON clause carries the join key and, after AND, the optional WineSetID filter.
        String condition = " " + TABLE + "." + "MatterID" + " = " + TABLE_MATTER + "." + "MatterID" + " ";
        // A null wineSetID is replaced by this always-true clause, so all sets match and the AND
        // stays valid.
        final String trueCondition = " 1 = 1 ";
        // 添加点歌单-方案名ID 字段到查询条件中
        if (wineSetID != null) {
            // Quotes are doubled: "a'b" is written as 'a''b'.
            condition += " AND " + " WineSetID = " + "\'" + wineSetID.replace("'", "''") + "\'";
        } else {
            condition += " AND " + trueCondition;
        }

        // 查询固定例文列表
        String tempSELECT = "SELECT " +
                TABLE + "." + "WineSetDetailID" + ", " +
                TABLE + "." + "WineSetID" + ", " +
                TABLE + "." + "MatterID" + ", " +
                TABLE + "." + "MatterName" + ", " +
                TABLE + "." + "MatterTypeName" + ", " +
                TABLE + "." + "Unit" + ", " +
                TABLE + "." + "PresentNumber" + " ";

        String SELECT = null;
        // 添加物品价格字段到查询条件中 priceType：0-大厅价、1-包房价、2-会员价、4-VIP贵宾价、5-其他价1、6-其他价2
        switch (priceType) {
            case 0:
                SELECT = tempSELECT + " , " + "HallPrice" + " AS " + "Price" + " ";
                break;
            case 1:
                SELECT = tempSELECT + " , " + "RoomPrice" + " AS " + "Price" + " ";
                break;
            case 2:
                SELECT = tempSELECT + " , " + "MemberPrice" + " AS " + "Price" + " ";
                break;
            case 4:
                SELECT = tempSELECT + " , " + "VIPPrice" + " AS " + "Price" + " ";
                break;
            case 5:
                SELECT = tempSELECT + " , " + "OtherAPrice" + " AS " + "Price" + " ";
                break;
            case 6:
                SELECT = tempSELECT + " , " + "OtherBPrice" + " AS " + "Price" + " ";
                break;
            default:
                SELECT = tempSELECT + " , " + "HallPrice" + " AS " + "Price" + " ";
                break;
        }
        // Casting MatterID to UNSIGNED gives it numeric affinity in SQLite, so '9' sorts before
        // '10'.
        String sql = SELECT
                + " FROM " + TABLE + " INNER JOIN " + TABLE_MATTER
                + " ON " + condition
                + " ORDER BY "
                + "CAST(" + TABLE + "." + "MatterID" + " AS UNSIGNED)" + " ASC ";
        Cursor cursor = null;
        try {
            // An SQL error here is not caught and reaches the caller; the finally still runs.
            cursor = this.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Each row becomes a FixExample; the Price alias goes to setSellPrice and the
                    // other columns go to setters of the same name.
                    while (!cursor.isAfterLast()) {
                        FixExample aFixExample = new FixExample();
                        aFixExample.setWineSetDetailID(cursor.getString(cursor.getColumnIndex("WineSetDetailID")));
                        aFixExample.setWineSetID(cursor.getString(cursor.getColumnIndex("WineSetID")));
                        aFixExample.setMatterID(cursor.getString(cursor.getColumnIndex("MatterID")));
                        aFixExample.setMatterName(cursor.getString(cursor.getColumnIndex("MatterName")));
                        aFixExample.setMatterTypeName(cursor.getString(cursor.getColumnIndex("MatterTypeName")));
                        aFixExample.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                        aFixExample.setPresentNumber(cursor.getString(cursor.getColumnIndex("PresentNumber")));
                        aFixExample.setSellPrice(cursor.getString(cursor.getColumnIndex("Price")));

                        lstResults.add(aFixExample);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    // Close failures are ignored so they cannot mask the result or an earlier
                    // exception.
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return lstResults;
    }
}
