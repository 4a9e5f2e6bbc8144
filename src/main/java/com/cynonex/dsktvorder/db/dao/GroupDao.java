/*
 * Manages the TBL_OFF_ExampleGroup table: clears it, inserts one group or a list inside one
 * transaction that stops at the first failed row, and lists the groups of a WineSetID, or every
 * group when the ID is null. Writes report failure as false; the select returns an empty list,
 * never null, when nothing matches.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.db.databasebuilder.GroupDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 例文分组表数据访问类
 */
public class GroupDao extends BaseDao<ExampleGroup> {

    private static final String TAG = GroupDao.class.getSimpleName();

    /*
     * 数据库表
     */
    private static final String TABLE = "TBL_OFF_ExampleGroup";

    public GroupDao(Context context) { super(context); }

    /**
     * 删除TABLE中的所有结果
     */
    public boolean deleteAllGroup() {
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
     * 添加例文分组表一条记录
     * */
    public boolean addGroup(ExampleGroup aExampleGroup) {
        boolean isSuccess = true;

        try {
            long ret = this.insert(
                    TABLE,
                    new GroupDatabaseBuilder().deconstruct(aExampleGroup));
            // -1 from insert means no row was added and is reported as false.
            if (-1L == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 事务方式批量将例文分组表中数据存入DB
     * */
    public boolean addListExampleGroup(List<ExampleGroup> lstGroup) {
        boolean isSuccess = true;

        // Opened before the try so the finally always closes it, after commit or after a failure.
        this.beginTransaction();
        try {
            // 添加例文分组表数据
            for (ExampleGroup aGroup : lstGroup) {
                // 一条写入失败即抛出, 由下面的catch回滚整批
                if (!this.addGroup(aGroup)) {
                    throw new SQLException("写入失败");
                }
            }

            // 设置事务属性 成功
            this.commit();
        } catch (Exception e) {
            // A failed row or any exception, commit included, ends up here; commit is skipped and
            // false returned. An empty list commits and returns true.
            EvLog.e(TAG, "添加例送分组列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            // 结束事务属性
            this.endTransaction();
        }

        return isSuccess;
    }

    /**
     * 根据点歌单-方案名ID 获取当前点歌单-方案名ID 的所有分组
     */
    public List<ExampleGroup> selectExampleGroups(String wineSetID) {

        List<ExampleGroup> lstResults = new ArrayList<ExampleGroup>();

        // 添加点歌单-方案名ID 字段到查询条件中
        String condition;
        // Used for a null wineSetID so the WHERE clause still parses and matches every row.
        final String trueCondition = " 1 = 1 ";
        if (wineSetID != null) {
            // Single quotes in the ID are doubled, so "s'1" becomes 's''1'.
            condition = " WineSetID = " + "\'" + wineSetID.replace("'", "''") + "\'";
        } else {
            condition = trueCondition;
        }

        // 查询可选分组列表
        String SELECT = "SELECT " +
                "GroupID, WineSetID, GroupName, GroupChooseNumber ";
        // WineSetID is cast to UNSIGNED so SQLite sorts it numerically: '2' before '10'.
        String sql = SELECT + " FROM " + TABLE + " WHERE " + condition
                + " ORDER BY CAST(" + 
                "WineSetID" + " AS UNSIGNED)" + " ASC ";
        Cursor cursor = null;
        try {
            // Query errors are not caught; they reach the caller once the finally has run.
            cursor = this.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Each row fills a new ExampleGroup from the four selected columns by name.
                    while (!cursor.isAfterLast()) {
                        ExampleGroup aExampleGroup = new ExampleGroup();
                        aExampleGroup.setGroupID(cursor.getString(cursor.getColumnIndex("GroupID")));
                        aExampleGroup.setWineSetID(cursor.getString(cursor.getColumnIndex("WineSetID")));
                        aExampleGroup.setGroupName(cursor.getString(cursor.getColumnIndex("GroupName")));
                        aExampleGroup.setGroupChooseNumber(cursor.getString(cursor.getColumnIndex("GroupChooseNumber")));

                        lstResults.add(aExampleGroup);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    // Close errors are swallowed so they cannot hide the result.
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return lstResults;
    }
}
