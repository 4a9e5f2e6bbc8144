/*
 * Reads and writes the category table through the BaseDao helpers: it can clear the table, insert
 * one category or a whole list inside one transaction, and list all categories by ID. Write
 * methods report failure as false instead of throwing a SQLException, and the batch insert stops
 * at the first failed row.
 */
package com.cynonex.dsktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.db.databasebuilder.CategoryDatabaseBuilder;
import com.cynonex.dsktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别表数据访问类
 */
public class CategoryDao extends BaseDao<Category> {

    private static final String TAG = CategoryDao.class.getSimpleName();

    /*
     * 数据库表
     */
    private static final String TABLE = "TBL_OFF_Category";

    public CategoryDao(Context context) { super(context); }

    /**
     * 删除TABLE中的所有结果
     */
    public boolean deleteAllCategory() {
        // Only a SQLException from execute turns this false; other exceptions propagate.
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
     * 添加一条类别记录
     * */
    public boolean addCategory(Category aCategory) {
        boolean isSuccess = true;

        try {
            long ret = this.insert(
                    TABLE,
                    new CategoryDatabaseBuilder().deconstruct(aCategory));
            // insert returns -1 when no row was written, which counts as failure just like a
            // thrown SQLException.
            if (-1L == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 事务方式添加类别列表
     * */
    public boolean addListCategory(List<Category> lstCategory) {

        boolean isSuccess = true;

        // Started before the try so the finally below ends it whether or not commit was reached.
        this.beginTransaction();
        try {
            // 添加类别表数据
            for (Category aCategory : lstCategory) {
                // 一条写入失败即抛出, 由下面的catch回滚整批
                if (!this.addCategory(aCategory)) {
                    throw new SQLException("写入失败");
                }
            }

            // 设置事务属性 成功
            this.commit();
        } catch (Exception e) {
            // Any exception, including one thrown by commit, lands here; commit is then skipped
            // and the method returns false. An empty list commits nothing and returns true.
            EvLog.e(TAG, "添加物品类别列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            // 结束事务属性
            this.endTransaction();
        }

        return isSuccess;
    }

    public boolean updateCategoryURL(String categoryID, String URL) {
        boolean isSuccess = false;

        return isSuccess;
    }

    /**
     * 获取全部物品类别，按类别ID排序
     */
    public List<Category> selectAllCategory() {

        List<Category> lstResults = new ArrayList<Category>();

        // 查询列表
        String SELECT = "SELECT " +
                "CategoryID, CategoryName ";
        // No WHERE clause, so every row is returned; an empty table yields an empty list, never
        // null.
        String sql = SELECT + " FROM " + TABLE + " ORDER BY CategoryID ASC ";
        Cursor cursor = null;
        try {
            // Query errors are not caught; they reach the caller after the finally runs.
            cursor = this.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Category aCategory = new Category();
                        aCategory.setCategoryID(cursor.getString(cursor.getColumnIndex("CategoryID")));
                        aCategory.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));

                        lstResults.add(aCategory);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    // Errors while closing are swallowed so they cannot hide the result or an
                    // earlier exception.
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return lstResults;
    }
}
