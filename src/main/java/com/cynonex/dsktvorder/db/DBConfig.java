/*
 * Holds the database name and schema version as shared constants.
 */
package com.cynonex.dsktvorder.db;

public class DBConfig {


    // 数据库信息
    public static final String DB_NAME = "DsKTVOrderDB";

    /* 数据库版本 */
    public static final int DB_VERSION = 2;

}
