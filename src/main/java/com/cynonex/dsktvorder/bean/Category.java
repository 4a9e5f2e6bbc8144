/*
 * Holds one item category as a serializable bean with plain getters and setters; toString prints
 * all three fields for logs.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

/**
 * 物品类别: id, name and the picture URL kept in TBL_OFF_Category.
 */
public class Category implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String CategoryID;   // 类别ID
    private String CategoryName; // 类别名称
    private String URL;          // 类别图片地址

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

    @Override
    public String toString() {
        return "Category [CategoryID=" + CategoryID + ", CategoryName=" + CategoryName + ", URL=" + URL + "]";
    }
}
