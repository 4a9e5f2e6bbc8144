/*
 * Stores and looks up rows of TBL_OFF_ChooseExample; lookups join it with TBL_OFF_Matter on
 * MatterID to add a price. Writes follow the same pattern as the other DAOs: clear, single insert,
 * and an all-or-nothing batch in one transaction that reports false on failure. The select builds
 * its SQL by string concatenation, escaping filter values and choosing a price column by type,
 * then turns each row into an object through ChooseExampleDatabaseBuilder.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.db.databasebuilder.ChooseExampleDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 可调例文表数据访问类
 */
public class ChooseExampleDao extends BaseDao<ChooseExample> {

    private static final String TAG = ChooseExampleDao.class.getSimpleName();

    /*
     * 数据库表
     */
    private static final String TABLE = "TBL_OFF_ChooseExample";
    /**
     * Joined on MatterID in selectChooseExamples; the price column is selected without a table
     * prefix.
     */
    private static final String TABLE_MATTER = "TBL_OFF_Matter";

    public ChooseExampleDao(Context context) { super(context); }

    /**
     * 删除TABLE中的所有结果
     */
    public boolean deleteAllChooseExample() {
        boolean isSuccess = true;
        String sql = "DELETE FROM " + TABLE;

        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 添加可调例文表一条记录
     * */
    public boolean addChooseExample(ChooseExample aExample) {
        boolean isSuccess = true;

        try {
            long ret = this.insert(
                    TABLE,
                    new ChooseExampleDatabaseBuilder().deconstruct(aExample));
            // -1 from insert means no row was written and is reported as false.
            if (-1L == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 事务方式批量将可调例文列表存入DB
     * */
    public boolean addListChooseExample(List<ChooseExample> lstExample) {

        boolean isSuccess = true;

        // Started before the try so the finally always ends it after commit or failure.
        this.beginTransaction();
        try {
            // 添加可调例文表数据
            for (ChooseExample aExample : lstExample) {
                // 一条写入失败即抛出, 由下面的catch回滚整批
                if (!this.addChooseExample(aExample)) {
                    throw new SQLException("写入失败");
                }
            }

            // 设置事务属性 成功
            this.commit();
        } catch (Exception e) {
            // Reached by a failed row or any other exception, commit included; commit is skipped
            // and false returned. An empty list returns true.
            EvLog.e(TAG, "添加可选例送列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            // 结束事务属性
            this.endTransaction();
        }

        return isSuccess;
    }

    /**
     * 根据点歌单-方案名ID、价格类型 和分组ID 在可调例文列表中查询对应的可调例文
     */
    public List<ChooseExample> selectChooseExamples(String wineSetID, String groupID, int priceType) {

        List<ChooseExample> lstResults = new ArrayList<ChooseExample>();

        // The join condition also carries the filters, each appended with AND.
        String condition = " " + TABLE + "." + "MatterID" + " = " + TABLE_MATTER + "." + "MatterID" + " ";
        // Always-true clause used for a null filter so the AND chain stays valid; a null argument
        // means no filtering on that column.
        final String trueCondition = " 1 = 1 ";
        // 添加点歌单-方案名ID 字段到查询条件中
        if (wineSetID != null) {
            // Single quotes are doubled before quoting, so "a'b" becomes 'a''b' and cannot end the
            // literal.
            condition += " AND " + " WineSetID = " + "\'" + wineSetID.replace("'", "''") + "\'";
        } else {
            condition += " AND " + trueCondition;
        }
        // 添加分组ID字段到查询条件中
        if (groupID != null) {
            condition += " AND " + " GroupID = " + "\'" + groupID.replace("'", "''") + "\'";
        } else {
            condition += " AND " + trueCondition;
        }

        // 查询可调例文列表
        String tempSELECT = "SELECT " +
                TABLE + "." + "WineSetDetailID" + ", " +
                TABLE + "." + "WineSetID" + ", " +
                TABLE + "." + "GroupID" + ", " +
                TABLE + "." + "MatterID" + ", " +
                TABLE + "." + "MatterName" + ", " +
                TABLE + "." + "MatterTypeName" + ", " +
                TABLE + "." + "Unit" + ", " +
                TABLE + "." + "PresentNumber" + " ";

        String SELECT = null;
        // 添加物品价格字段到查询条件中 priceType：0-大厅价、1-包房价、2-会员价、4-VIP贵宾价、5-其他价1、6-其他价2
        switch (priceType) {
            case 0:
                SELECT = tempSELECT + " , " + "HallPrice" + " AS " + "SellPrice" + " ";
                break;
            case 1:
                SELECT = tempSELECT + " , " + "RoomPrice" + " AS " + "SellPrice" + " ";
                break;
            case 2:
                SELECT = tempSELECT + " , " + "MemberPrice" + " AS " + "SellPrice" + " ";
                break;
            case 4:
                SELECT = tempSELECT + " , " + "VIPPrice" + " AS " + "SellPrice" + " ";
                break;
            case 5:
                SELECT = tempSELECT + " , " + "OtherAPrice" + " AS " + "SellPrice" + " ";
                break;
            case 6:
                SELECT = tempSELECT + " , " + "OtherBPrice" + " AS " + "SellPrice" + " ";
                break;
            default:
                SELECT = tempSELECT + " , " + "HallPrice" + " AS " + "SellPrice" + " ";
                break;
        }
        // CAST to UNSIGNED makes SQLite compare MatterID as a number, so "9" sorts before "10".
        String sql = SELECT
                + " FROM " + TABLE + " INNER JOIN " + TABLE_MATTER
                + " ON " + condition
                + " ORDER BY " + "CAST(" + TABLE + "." + "MatterID" + " AS UNSIGNED)" + " ASC ";
        Cursor cursor = null;
        try {
            // Query errors are not caught and reach the caller after the finally runs.
            cursor = this.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // A fresh builder turns the current row into one ChooseExample.
                        lstResults.add(new ChooseExampleDatabaseBuilder().build(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    // Close errors are swallowed so they cannot mask the result.
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return lstResults;
    }
}
