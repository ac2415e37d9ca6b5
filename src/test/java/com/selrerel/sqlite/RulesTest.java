/*
 * Checks the database helper and two rules. First it checks that a fresh install has the
 * Commodity, user and category tables. It then checks that databases left at schema versions 1 and
 * 2 are upgraded without losing a product. Next it checks that DB.getPermissionState maps the
 * stored user record to 0, 1 or 2, including records whose MD5 keys or login dates are changed by
 * hand. Last it checks that tableNameConvert codes and decodes dates.
 */
package com.selrerel.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selrerel.CommodityManagement.LoginActivity;
import com.selrerel.utils.MD5;
import com.selrerel.utils.tableNameConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** J20 (DBHelper create and upgrade), then the rules: DB.getPermissionState and tableNameConvert. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The early Commodity schema with no closing parenthesis; each caller closes it, either with
	 * ")" alone or after the extra Cost column.
	 */
	private static final String V1 = "create table Commodity (ID INTEGER PRIMARY KEY NOT NULL, BarCode VARCHAR, Name VARCHAR,"
			+ "Manufacturers VARCHAR, Price FLOAT, Inventory INTEGER, Discount FLOAT, UploadFlag INTEGER";

	private void start() {
		Robolectric.buildActivity(LoginActivity.class).setup();
	}

	/**
	 * Builds an old database by hand: the given tables, one product 6902, and the given
	 * user_version. Setting up LoginActivity then upgrades it. The product must still be there, a
	 * category can be set on it, the category list holds only 其它, and access is 0.
	 */
	private void upgradeKeepsGoods(int version, String... schema) {
		context.deleteDatabase("CommodityDB");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("CommodityDB"), null);
		for (String sql : schema)
			old.execSQL(sql);
		old.execSQL("insert into Commodity (BarCode, Name, Price, Inventory, Discount, UploadFlag) values ('6902', '可乐', 3, 7, 1, 0)");
		// SQLiteOpenHelper compares this user_version with its own version to decide that
		// onUpgrade runs.
		old.setVersion(version);
		old.close();
		start();
		assertEquals("可乐", DB.DB_CommoditySearchBy_BarCode("6902").get("Name"));
		assertTrue(DB.categorySet("6902", "饮料"));
		assertEquals(Arrays.asList("其它"), DB.getCategory());
		assertEquals(0, DB.getPermissionState());
		// The database is closed before the next round deletes and rebuilds the file.
		DB.closeDB();
	}

	@Test
	public void databaseIsCreatedAndUpgradedFromVersions1And2() {
		start();
		assertTrue(DB.tabbleIsExist("Commodity") && DB.tabbleIsExist("user") && DB.tabbleIsExist("category"));
		assertEquals(Arrays.asList("其它"), DB.getCategory());
		DB.closeDB();
		upgradeKeepsGoods(1, V1 + ")");
		// Version 2 already has the Cost column and the user table but no category table, so the
		// upgrade must add only that table.
		upgradeKeepsGoods(2, V1 + ", Cost FLOAT)", "create table user (username VARCHAR, password VARCHAR, imei VARCHAR,"
				+ "imeikey VARCHAR, permission VARCHAR, permissionkey VARCHAR, access_time VARCHAR, access_timekey VARCHAR,"
				+ "last_login_date VARCHAR, last_login_date_key VARCHAR)");
	}

	/**
	 * Today's date moved by offset days, as yyyy-MM-dd; for example −16 is sixteen days ago.
	 */
	private String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void permissionStateFollowsTheStoredRecord() {
		start();
		assertEquals(0, DB.getPermissionState()); // a fresh install has access
		// An end date three days ahead still gives 0; yesterday's date gives 1, and the "faild"
		// state gives 2.
		DB.setPermissionState("limit", day(3));
		assertEquals(0, DB.getPermissionState());
		DB.setPermissionState("limit", day(-1));
		assertEquals(1, DB.getPermissionState());
		DB.setPermissionState("faild", null);
		assertEquals(2, DB.getPermissionState());

		DB.setPermissionState("access", null);
		assertEquals(0, DB.getPermissionState());
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("CommodityDB").getPath(), null, 0);
		// The permission text stays "access" but its key now hashes "limit", so the two no longer
		// match.
		raw.execSQL("update user set permissionkey = ?", new Object[] { MD5.encryWithMd5("limit") });
		assertEquals(2, DB.getPermissionState()); // a tampered key
		// The key matches again and the login date has a matching key, so only the age of the
		// login can give the 2 here.
		raw.execSQL("update user set permissionkey = ?, last_login_date = ?, last_login_date_key = ?",
				new Object[] { MD5.encryWithMd5("access"), day(-16), MD5.encryWithMd5(day(-16)) });
		assertEquals(2, DB.getPermissionState()); // no login for more than 15 days
		raw.close();
	}

	@Test
	public void tableNamesConvertBothWays() {
		assertEquals("cabeaf", tableNameConvert.date2code("2014-05"));
		assertEquals("201405", tableNameConvert.code2date("cabeaf"));
		// The digits 0 to 9 survive the round trip; 196 shows that the dash of a date is not given
		// back.
		assertEquals("0123456789", tableNameConvert.code2date(tableNameConvert.date2code("0123456789")));
	}
}
