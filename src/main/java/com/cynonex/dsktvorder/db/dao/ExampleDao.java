/*
 * Manages the TBL_OFF_Example table: it can clear it, insert one row or a list in a single
 * all-or-nothing transaction, and select rows for a MatterID whose OrderNumber does not exceed a
 * limit, ordered numerically. Write methods return false on failure rather than throwing a
 * SQLException.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.db.databasebuilder.ExampleDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 例文表数据访问类
 */
public class ExampleDao extends BaseDao<Example> {

    private static final String TAG = ExampleDao.class.getSimpleName();

    /*
     * 数据库表
     */
    private static final String TABLE = "TBL_OFF_Example";

    public ExampleDao(Context context) { super(context); }

    /**
     * 删除TABLE中的所有结果
     */
    public boolean deleteAllExample() {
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
     * 添加方案名表一条记录
     * */
    public boolean addExample(Example aExample) {
        boolean isSuccess = true;

        try {
            long ret = this.insert(
                    TABLE,
                    new ExampleDatabaseBuilder().deconstruct(aExample));
            // -1 from insert means the row was not written and counts as a failure.
            if (-1L == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 事务方式批量将例文方案表中数据存入DB
     * */
    public boolean addListExample(List<Example> lstExample) {

        boolean isSuccess = true;

        // Begun outside the try so the finally below ends it on every path through the loop and
        // commit.
        this.beginTransaction();
        try {
            // 添加example表数据
            for (Example aExample : lstExample) {
                // 一条写入失败即抛出, 由下面的catch回滚整批
                if (!this.addExample(aExample)) {
                    throw new SQLException("写入失败");
                }
            }

            // 设置事务属性 成功
            this.commit();
        } catch (Exception e) {
            // A failed row, a thrown exception or a failing commit all land here; commit is
            // skipped and false returned.
            EvLog.e(TAG, "添加例送方案列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            // 结束事务属性
            this.endTransaction();
        }

        return isSuccess;

    }

    /**
     * 根据物品ID和显示序列号上限查询方案名列表
     */
    public List<Example> selectExamples(String matterID, int orderNumber) {

        List<Example> lstResults = new ArrayList<Example>();

        // 方案名列表中的字段物品ID添加到查询条件
        String condition;
        // Used when matterID is null so the later AND still forms valid SQL and all matters match.
        final String trueCondition = " 1 = 1 ";
        if (matterID != null) {
            // Quotes are doubled to keep the value inside the literal: "x'y" becomes 'x''y'.
            condition = " MatterID" + " = " + "\'" + matterID.replace("'", "''") + "\'";
        } else {
            condition = trueCondition;
        }

        // 添加显示序列号字段到查询条件中
        condition = condition + " AND " +
                " CAST(OrderNumber AS UNSIGNED) <= " + orderNumber;

        // 查询方案名列表
        String SELECT = "SELECT " +
                "WineSetID, WineSetName, MatterID, OrderNumber ";
        String sql = SELECT + " FROM " + TABLE + " WHERE " + condition
                + " ORDER BY " + "CAST(OrderNumber AS UNSIGNED)" + " ASC ";
        Cursor cursor = null;
        try {
            // Query errors propagate to the caller; only the cursor close is guarded.
            cursor = this.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Each row maps its four selected columns onto a new Example.
                    while (!cursor.isAfterLast()) {
                        Example aExample = new Example();
                        aExample.setWineSetID(cursor.getString(cursor.getColumnIndex("WineSetID")));
                        aExample.setWineSetName(cursor.getString(cursor.getColumnIndex("WineSetName")));
                        aExample.setMatterID(cursor.getString(cursor.getColumnIndex("MatterID")));
                        aExample.setOrderNumber(cursor.getString(cursor.getColumnIndex("OrderNumber")));

                        lstResults.add(aExample);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    // Close failures are ignored so they cannot replace the result.
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return lstResults;
    }
}
