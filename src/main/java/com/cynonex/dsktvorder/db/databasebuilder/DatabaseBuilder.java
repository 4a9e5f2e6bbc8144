/*
 * Generic contract pairing a Cursor-row reader with a ContentValues writer for T.
 */
package com.cynonex.dsktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 构件-转换器-基类
 */
public abstract class DatabaseBuilder<T> {

    public abstract T build(Cursor cur);

    public abstract ContentValues deconstruct(T t);
}
