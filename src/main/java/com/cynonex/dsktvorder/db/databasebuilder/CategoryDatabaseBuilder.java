/*
 * Maps Category beans to and from rows with the CategoryID, CategoryName and URL columns. build
 * reads the cursor's current row by column name into a new bean, and deconstruct writes the same
 * three names back, so the two stay symmetric.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.dsktvorder.bean.Category;

public class CategoryDatabaseBuilder extends DatabaseBuilder<Category> {
    /**
     * These constants are the only link between the read keys and the write keys, so renaming one
     * changes both sides at once.
     */
    private static final String FIELD_1 = "CategoryID";
    private static final String FIELD_2 = "CategoryName";
    private static final String FIELD_3 = "URL";

    @Override
    public Category build(Cursor cur) {
        String CategoryID = cur.getString(cur.getColumnIndex(FIELD_1));
        String CategoryName = cur.getString(cur.getColumnIndex(FIELD_2));
        String URL = cur.getString(cur.getColumnIndex(FIELD_3));
        Category aCategory = new Category();
        aCategory.setCategoryID(CategoryID);
        aCategory.setCategoryName(CategoryName);
        aCategory.setURL(URL);
        return aCategory;
    }

    @Override
    public ContentValues deconstruct(Category t) {
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getCategoryID());
        values.put(FIELD_2, t.getCategoryName());
        values.put(FIELD_3, t.getURL());
        return values;
    }
}
