package com.cynonex.dsktvorder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and creates the app database (name and version come from DBManager): the local order
 * table TBL_Order and the offline menu tables TBL_OFF_*, with the columns the DAOs and
 * DatabaseBuilders use. Sno and OrderType are INTEGER because the SQL orders and compares them
 * as numbers; every other value is kept as TEXT exactly as written (IsExample/IsSetMeal INTEGER,
 * read with getInt).
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String[] TABLES_OFF = {
            "TBL_OFF_Category", "TBL_OFF_Matter", "TBL_OFF_Taste", "TBL_OFF_Example",
            "TBL_OFF_FixExample", "TBL_OFF_ExampleGroup", "TBL_OFF_ChooseExample", "TBL_OFF_SetMeal"};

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
        createOffTables(db);
    }

    /**
     * The offline tables are downloaded again, so they are rebuilt; TBL_Order keeps its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES_OFF) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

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
}
