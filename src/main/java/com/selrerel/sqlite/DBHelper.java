/*
 * Creates and upgrades the SQLite schema: the Commodity, user and category tables. category is
 * seeded with one row whose name is set. onCreate builds the full current schema at once.
 * onUpgrade handles only the jumps from version 1 or 2 to version 3, adding what each older schema
 * lacks, and changes nothing for any other pair of versions.
 */
package com.selrerel.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public DBHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	/**
	 * Commodity:ID 商品编号 BarCode:条形码 Name:商品名称 Manufacturers:供应商 Price:零售价格
	 * Inventory:库存数量 Discount:折扣 UploadFlag:后台更新标志 Cost:成本 Stockoutcnt:出库总量统计
	 * StockoutFlag:出库标记 Classification:类别
	 * 
	 * user:username:用户名 password:密码 imei:手机IMEI数据 隐性key:imeikey
	 * permission:权限 隐性key:permissionkey access_time:有效日期 隐性key:access_timekey
	 * last_login_date:最后登录日期 隐性key:last_login_date_key
	 * 
	 * category:categoryName:类别名称 categoryID:类别ID
	 */

	// 创建表

	@Override
	public void onCreate(SQLiteDatabase db) {

		// ID is an INTEGER PRIMARY KEY, so SQLite uses it as the row's rowid.
		db.execSQL("create table Commodity (ID INTEGER PRIMARY KEY NOT NULL, "
				+ "BarCode VARCHAR, Name VARCHAR," + "Manufacturers VARCHAR,"
				+ "Price FLOAT," + "Inventory INTEGER," + "Discount FLOAT,"
				+ "UploadFlag INTEGER," + "Cost FLOAT,"
				+ "Stockoutcnt INTEGER," + "StockoutFlag INTEGER,"
				+ "Classification INTEGER)");
		db.execSQL("create table user (username VARCHAR,"
				+ "password VARCHAR,"
				+ "imei VARCHAR, imeikey VARCHAR,"
				+ "permission VARCHAR,permissionkey VARCHAR,"
				+ "access_time VARCHAR,access_timekey VARCHAR,"
				+ "last_login_date VARCHAR,last_login_date_key VARCHAR)");
		db.execSQL("create table category (categoryName VARCHAR,categoryID INTEGER)");
		// Only categoryName is set, so the seeded row's categoryID is NULL. Both upgrade paths
		// insert the same row, so they end in the same state as a fresh install.
		db.execSQL("INSERT INTO category (categoryName) VALUES ('其它')");
	}

	// 数据库升级
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version 1 database has neither the user table nor the category table, and lacks four
		// Commodity columns. Each ALTER adds one column, and existing rows get NULL in it.
		if (oldVersion == 1 && newVersion == 3) {
			String CREATE_TABLE_USER = "create table user (username VARCHAR,"
					+ "password VARCHAR,"
					+ "imei VARCHAR, imeikey VARCHAR,"
					+ "permission VARCHAR,permissionkey VARCHAR,"
					+ "access_time VARCHAR,access_timekey VARCHAR,"
					+ "last_login_date VARCHAR,last_login_date_key VARCHAR)";
			db.execSQL(CREATE_TABLE_USER);
			String CREATE_TABLE_CATEGORY = "create table category"
					+ " (categoryName VARCHAR,categoryID INTEGER)";
			db.execSQL(CREATE_TABLE_CATEGORY);
			String ADD_Cost = "ALTER TABLE Commodity ADD COLUMN Cost FLOAT";
			String ADD_Stockoutcnt = "ALTER TABLE Commodity ADD COLUMN Stockoutcnt INTEGER";
			String ADD_StockoutFlag = "ALTER TABLE Commodity ADD COLUMN StockoutFlag INTEGER";
			String ADD_Classification = "ALTER TABLE Commodity ADD COLUMN Classification INTEGER";
			db.execSQL(ADD_Cost);
			db.execSQL(ADD_Stockoutcnt);
			db.execSQL(ADD_StockoutFlag);
			db.execSQL(ADD_Classification);
			db.execSQL("INSERT INTO category (categoryName) VALUES ('其它')");
		}

		// A version 2 database already has user and Cost, so only category and three columns are
		// added. The two conditions exclude each other, so at most one branch runs.
		if (oldVersion == 2 && newVersion == 3) {
			String CREATE_TABLE_CATEGORY = "create table category"
					+ " (categoryName VARCHAR,categoryID INTEGER)";
			db.execSQL(CREATE_TABLE_CATEGORY);
			String ADD_Stockoutcnt = "ALTER TABLE Commodity ADD COLUMN Stockoutcnt INTEGER";
			String ADD_StockoutFlag = "ALTER TABLE Commodity ADD COLUMN StockoutFlag INTEGER";
			String ADD_Classification = "ALTER TABLE Commodity ADD COLUMN Classification INTEGER";
			db.execSQL(ADD_Stockoutcnt);
			db.execSQL(ADD_StockoutFlag);
			db.execSQL(ADD_Classification);
			db.execSQL("INSERT INTO category (categoryName) VALUES ('其它')");
		}

	}
}
