/*
 * Pairs a taste name with its category id in a serializable bean with getters, setters and a
 * toString of both fields.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

/**
 * 特殊口味: a taste name under a matter category id.
 */
public class Taste implements Serializable {

    /**
     * Explicit serial version, kept fixed while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String CategoryID; // 类别ID
    private String TasteName;  // 口味名称

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getTasteName() {
        return TasteName;
    }

    public void setTasteName(String tasteName) {
        TasteName = tasteName;
    }

    @Override
    public String toString() {
        return "Taste [CategoryID=" + CategoryID + ", TasteName=" + TasteName + "]";
    }
}
