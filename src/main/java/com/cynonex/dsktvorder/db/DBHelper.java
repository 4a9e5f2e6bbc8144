/*
 * Builds and maintains the app's SQLite schema through SQLiteOpenHelper. The framework calls
 * onCreate when the database file is new and onUpgrade when the stored version is lower than the
 * one passed in. onCreate makes the order table, then the offline tables, then the demo tables
 * with their rows. onUpgrade drops the offline and demo tables by the names in two lists and runs
 * onCreate again. Demo rows go through one helper that turns a column list into a parameterized
 * INSERT.
 */
package com.cynonex.dsktvorder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and creates the app database (name and version come from DBManager): the local order
 * table TBL_Order, the offline menu tables TBL_OFF_*, and the demo tables TBL_TEST_* (read by
 * TestDao for VirtualData in test model) filled with a small demo data set, with the columns the
 * DAOs and DatabaseBuilders use. Sno, OrderType and TBL_TEST_Example.OrderNumber are INTEGER
 * because the SQL orders and compares them as numbers; every other value is kept as TEXT exactly
 * as written (IsExample/IsSetMeal INTEGER, read with getInt).
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Must name every table createOffTables makes. A table left out here survives onUpgrade, and
     * because of IF NOT EXISTS it keeps its old columns.
     */
    private static final String[] TABLES_OFF = {
            "TBL_OFF_Category", "TBL_OFF_Matter", "TBL_OFF_Taste", "TBL_OFF_Example",
            "TBL_OFF_FixExample", "TBL_OFF_ExampleGroup", "TBL_OFF_ChooseExample", "TBL_OFF_SetMeal"};

    /**
     * Must name every table createTestTables makes. Dropping them is also what stops the demo rows
     * from doubling, since createTestTables inserts its rows every time it runs.
     */
    private static final String[] TABLES_TEST = {
            "TBL_TEST_Area", "TBL_TEST_Room", "TBL_TEST_Category", "TBL_TEST_Matter", "TBL_TEST_Taste",
            "TBL_TEST_SetMeal", "TBL_TEST_Example", "TBL_TEST_FixExample", "TBL_TEST_ExampleGroup",
            "TBL_TEST_ChooseExample"};

    /**
     * Nothing is opened here; the first getWritableDatabase or getReadableDatabase call on this
     * helper is what triggers onCreate or onUpgrade.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 点单表: holds orders not yet submitted
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_Order (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "Sno INTEGER, MatterID TEXT, MatterName TEXT, Unit TEXT, SellType TEXT, SellPrice TEXT, "
                + "SellNum TEXT, SellMoney TEXT, OrderType INTEGER, MatterTypeStr TEXT, OrderTime TEXT, "
                + "WinePresenSwhere TEXT, UserID TEXT, UserName TEXT, PresentID TEXT, PresentName TEXT, "
                + "RoomID TEXT, RoomName TEXT)");
        // The offline tables start empty; only the demo tables below get rows.
        createOffTables(db);
        createTestTables(db);
    }

    /**
     * The offline tables are downloaded again and the demo tables refilled, so both are rebuilt;
     * TBL_Order keeps its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES_OFF) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        for (String table : TABLES_TEST) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // IF NOT EXISTS skips TBL_Order on this second pass, so its rows stay but so do its old
        // columns; a column added to its CREATE statement never reaches an upgraded database.
        onCreate(db);
    }

    /**
     * Every call uses IF NOT EXISTS, so running this against a database that already has these
     * tables changes nothing.
     */
    private void createOffTables(SQLiteDatabase db) {
        // 物品类别
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_Category (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CategoryID TEXT, CategoryName TEXT, URL TEXT)");
        // 物品
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_Matter (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "MatterID TEXT, CategoryID TEXT, MatterName TEXT, MatterNamePY TEXT, Unit TEXT, "
                + "SellPrice TEXT, SellType TEXT, Remarks TEXT, IsExample INTEGER, IsSetMeal INTEGER, "
                + "RoomPrice TEXT, HallPrice TEXT, MemberPrice TEXT, VIPPrice TEXT, OtherAPrice TEXT, "
                + "OtherBPrice TEXT, LImagUrl TEXT, MImagUrl TEXT, HImagUrl TEXT)");
        // 特殊口味
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_Taste (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CategoryID TEXT, TasteName TEXT)");
        // 例送方案
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_Example (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineSetID TEXT, WineSetName TEXT, MatterID TEXT, OrderNumber TEXT)");
        // 固定例送
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_FixExample (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineSetDetailID TEXT, WineSetID TEXT, MatterID TEXT, MatterName TEXT, "
                + "MatterTypeName TEXT, Unit TEXT, PresentNumber TEXT, SellPrice TEXT)");
        // 例送分组
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_ExampleGroup (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "GroupID TEXT, WineSetID TEXT, GroupName TEXT, GroupChooseNumber TEXT)");
        // 可选例送
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_ChooseExample (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineSetDetailID TEXT, WineSetID TEXT, GroupID TEXT, MatterID TEXT, MatterName TEXT, "
                + "MatterTypeName TEXT, Unit TEXT, PresentNumber TEXT, SellPrice TEXT)");
        // 套餐
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_OFF_SetMeal (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineMatterID TEXT, MatterID TEXT, MatterName TEXT, Unit TEXT, PresentNumber TEXT, "
                + "SellType TEXT, SellPrice TEXT)");
    }

    /**
     * 演示数据: two areas, rooms in use (5, 16; order, present, search), idle (1; open) and checked
     * out (2; empty); beer (an example item: buy 6, get a fruit plate and choose two gifts), cola,
     * snacks and one set meal.
     */
    private void createTestTables(SQLiteDatabase db) {
        // The demo tables follow the offline ones with fewer columns: Category has no URL, Matter
        // has no alternate prices or image URLs, and SetMeal has no SellType.
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_Area (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "AreaID TEXT, AreaName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_Room (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "RoomID TEXT, AreaID TEXT, RoomName TEXT, RoomSpellCode TEXT, RoomStatu TEXT, PriceType TEXT, "
                + "OneCaption TEXT, TwoLeft TEXT, TwoRight TEXT, ThreeLeft TEXT, ThreeMiddle TEXT, ThreeRight TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_Category (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CategoryID TEXT, CategoryName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_Matter (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CategoryID TEXT, MatterID TEXT, MatterName TEXT, MatterNamePY TEXT, Unit TEXT, SellType TEXT, "
                + "SellPrice TEXT, Remarks TEXT, IsExample INTEGER, IsSetMeal INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_Taste (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CategoryID TEXT, TasteName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_SetMeal (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineMatterID TEXT, MatterID TEXT, MatterName TEXT, Unit TEXT, PresentNumber TEXT, SellPrice TEXT)");
        // OrderNumber is INTEGER here but TEXT in TBL_OFF_Example, so the same SQL compares
        // numbers here and text there.
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_Example (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineSetID TEXT, WineSetName TEXT, MatterID TEXT, OrderNumber INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_FixExample (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineSetDetailID TEXT, WineSetID TEXT, MatterID TEXT, MatterName TEXT, "
                + "MatterTypeName TEXT, Unit TEXT, PresentNumber TEXT, SellPrice TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_ExampleGroup (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "GroupID TEXT, WineSetID TEXT, GroupName TEXT, GroupChooseNumber TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEST_ChooseExample (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WineSetDetailID TEXT, WineSetID TEXT, GroupID TEXT, MatterID TEXT, MatterName TEXT, "
                + "MatterTypeName TEXT, Unit TEXT, PresentNumber TEXT, SellPrice TEXT)");

        insert(db, "TBL_TEST_Area", "AreaID, AreaName", new Object[][] {
                { "1", "一楼" }, { "2", "二楼" } });
        // Each row needs exactly twelve values to match the twelve columns. The empty strings fill
        // the unused caption columns and are stored as text, not NULL.
        insert(db, "TBL_TEST_Room", "RoomID, AreaID, RoomName, RoomSpellCode, RoomStatu, PriceType, "
                + "OneCaption, TwoLeft, TwoRight, ThreeLeft, ThreeMiddle, ThreeRight", new Object[][] {
                { "101", "1", "101小包", "XB101", "5", "1", "101小包", "使用中", "", "", "", "" },
                { "102", "1", "102小包", "XB102", "1", "1", "102小包", "空闲", "", "", "", "" },
                { "201", "2", "201大包", "DB201", "16", "1", "201大包", "买钟", "", "", "", "" },
                { "202", "2", "202大包", "DB202", "2", "1", "202大包", "结帐", "", "", "", "" } });
        insert(db, "TBL_TEST_Category", "CategoryID, CategoryName", new Object[][] {
                { "1", "酒水" }, { "2", "小吃" }, { "3", "套餐" } });
        // The last two values are Java Integers, so they bind as integers to the INTEGER flag
        // columns; the prices such as "15" bind as text. Beer 101 is the one example item, and 301
        // is the one set meal.
        insert(db, "TBL_TEST_Matter", "CategoryID, MatterID, MatterName, MatterNamePY, Unit, SellType, "
                + "SellPrice, Remarks, IsExample, IsSetMeal", new Object[][] {
                { "1", "101", "青岛啤酒", "QDPJ", "支", "0", "15", "", 1, 0 },
                { "1", "102", "可乐", "KL", "听", "0", "10", "", 0, 0 },
                { "2", "201", "果盘", "GP", "份", "0", "38", "", 0, 0 },
                { "2", "202", "爆米花", "BMH", "份", "0", "20", "", 0, 0 },
                { "3", "301", "欢唱套餐", "HCTC", "套", "0", "168", "含啤酒果盘", 0, 1 } });
        insert(db, "TBL_TEST_Taste", "CategoryID, TasteName", new Object[][] {
                { "1", "加冰" }, { "1", "常温" }, { "2", "少糖" } });
        // WineMatterID 301 ties both parts to the set meal 301 in TBL_TEST_Matter: six beers (101)
        // and one fruit plate (201), each at price "0".
        insert(db, "TBL_TEST_SetMeal", "WineMatterID, MatterID, MatterName, Unit, PresentNumber, SellPrice",
                new Object[][] {
                { "301", "101", "青岛啤酒", "支", "6", "0" },
                { "301", "201", "果盘", "份", "1", "0" } });
        // Scheme 1 hangs off beer 101, and OrderNumber 6 is passed as an Integer so it lands as a
        // number in the INTEGER column.
        insert(db, "TBL_TEST_Example", "WineSetID, WineSetName, MatterID, OrderNumber", new Object[][] {
                { "1", "买6送果盘", "101", 6 } });
        // WineSetID "1" links this fixed gift to scheme 1; it gives one fruit plate (201).
        insert(db, "TBL_TEST_FixExample", "WineSetDetailID, WineSetID, MatterID, MatterName, MatterTypeName, "
                + "Unit, PresentNumber, SellPrice", new Object[][] {
                { "11", "1", "201", "果盘", "小吃", "份", "1", "38" } });
        // Group "1" belongs to scheme 1, and GroupChooseNumber "2" sits beside the two rows that
        // TBL_TEST_ChooseExample puts in this group.
        insert(db, "TBL_TEST_ExampleGroup", "GroupID, WineSetID, GroupName, GroupChooseNumber", new Object[][] {
                { "1", "1", "任选两份", "2" } });
        // Both rows carry WineSetID "1" and GroupID "1", which places them in the group above;
        // they name cola (102) and popcorn (202).
        insert(db, "TBL_TEST_ChooseExample", "WineSetDetailID, WineSetID, GroupID, MatterID, MatterName, "
                + "MatterTypeName, Unit, PresentNumber, SellPrice", new Object[][] {
                { "21", "1", "1", "102", "可乐", "酒水", "听", "0", "10" },
                { "22", "1", "1", "202", "爆米花", "小吃", "份", "0", "20" } });
    }

    /** Inserts the rows into the named columns, each value bound as a parameter. */
    private static void insert(SQLiteDatabase db, String table, String columns, Object[][] rows) {
        // The regex replaces each run of non-comma characters with one "?". For example, "AreaID,
        // AreaName" splits into "AreaID" and " AreaName" and becomes "?,?", so there is one
        // placeholder per listed column. Table and column names are pasted in, not bound.
        String sql = "INSERT INTO " + table + " (" + columns + ") VALUES ("
                + columns.replaceAll("[^,]+", "?") + ")";
        for (Object[] row : rows) {
            // Each row is a separate statement whose values bind in order. A row whose length
            // differs from the placeholder count makes execSQL throw and stops the rest of
            // onCreate.
            db.execSQL(sql, row);
        }
    }
}
