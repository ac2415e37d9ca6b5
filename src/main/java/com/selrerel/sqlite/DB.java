/*
 * Keeps one static SQLiteDatabase handle on the app's CommodityDB file and offers static helpers
 * over its tables. The Commodity table holds goods keyed by BarCode, with stock, prices, upload
 * and stock-out flags, and a Classification. The category table holds category names, each month's
 * sales go in a table named by tableNameConvert, and the user table holds one row with the login
 * name, the hashed password and the permission fields. openDB must run before any other method,
 * because every method uses the shared db field. Most methods are synchronized on the class, so
 * their calls are serialized, and two listing methods report rows through broadcast intents
 * instead of return values.
 */
package com.selrerel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selrerel.CommodityManagement.ConstDefine;
import com.selrerel.utils.MD5;
import com.selrerel.utils.tableNameConvert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DB {
	/**
	 * Shared handle that openDB assigns and closeDB closes. It is null until openDB runs, so any
	 * earlier call throws NullPointerException.
	 */
	private static SQLiteDatabase db;

	public static synchronized void openDB(Context context) {	
		// The flags leave out CREATE_IF_NECESSARY and OPEN_READONLY. The file is therefore opened
		// read-write only if it already exists, and the tables must already be in it.
		// NO_LOCALIZED_COLLATORS skips setting up the LOCALIZED collator.
		db=SQLiteDatabase.openDatabase(context.getDatabasePath("CommodityDB").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public static synchronized void closeDB() {
		db.close();
	}
	/**
	 * Inserts a commodity only when no row has this BarCode yet. It returns true after the insert
	 * and false for a duplicate. StockoutFlag and Classification are left unset here.
	 */
	public static synchronized boolean DB_CommodityADD(String BarCode,
			String Name, String Manufacturers, Float Price, Float Cost,
			int Inventory, Float Discount) {
		boolean sign;
		// String.valueOf turns a null BarCode into the text "null", so the lookup would then match
		// a row whose bar code is literally that word.
		Cursor cursor = db.query("Commodity", new String[] { "BarCode" },
				"BarCode=?", new String[] { String.valueOf(BarCode) }, null, null, null);
		if (cursor.getCount() == 0) {
			Log.v("","开始添加");
			ContentValues values = new ContentValues();
			values.put("BarCode", BarCode);
			values.put("Name", Name);
			values.put("Manufacturers", Manufacturers);
			values.put("Price", Price);
			values.put("Cost", Cost);
			values.put("Inventory", Inventory);
			values.put("Discount", Discount);
			// A new row starts with UploadFlag 0, so DB_getNeededUploadBarcode lists it until
			// DB_setUploadFlagByBarcode sets the flag to 1.
			values.put("UploadFlag", 0);
			db.insert("Commodity", null, values);
			cursor.close();
			sign = true;
		} 
		else {
			cursor.close();
			sign = false;
			Log.v("","添加错误");
		}
		return sign;
	}

	/**
	 * Deletes every row with this bar code and does nothing if there is none.
	 */
	public static synchronized void DB_CommodityRemoveBy_BarCode(String BarCode) {
		db.delete("Commodity", "BarCode=?", new String[] { String.valueOf(BarCode) });
	}

	/**
	 * Deletes every row whose Name matches exactly. This can remove several products that share
	 * one name.
	 */
	public static synchronized void DB_CommodityRemoveBy_Name(String Name) {
		db.delete("Commodity", "Name=?", new String[] { String.valueOf(Name) });
	}

	/**
	 * Stock-in: reads Inventory and writes back Inventory plus Count. For example, 5 in stock with
	 * Count 3 stores 8. A negative Count lowers the stock with no floor at zero, and an unknown
	 * bar code is ignored.
	 */
	public static synchronized void DB_CommodityStockBy_BarCode(String BarCode,
			int Count) {
		int value_pre;
		Cursor cursor = db.query(
				"Commodity",
				new String[] { "BarCode", "Name", "Manufacturers", "Price",
						"Inventory", "Discount" }, "BarCode=?",
				new String[] { BarCode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			value_pre = cursor.getInt(cursor.getColumnIndex("Inventory"));
			ContentValues values = new ContentValues();
			values.put("Inventory", Count + value_pre);
			db.update("Commodity", values, "BarCode=?", new String[] { BarCode });
		}
		cursor.close();
	}

	/**
	 * Same read-then-add as the bar-code version, but matched on the exact Name. The sum is taken
	 * from the first matching row and written to every row with that name, so two rows holding 5
	 * and 9 both become 6 when Count is 1.
	 */
	public static synchronized void DB_CommodityStockBy_Name(String Name,
			int Count) {
		int value_pre;
		Cursor cursor = db.query(
				"Commodity",
				new String[] { "BarCode", "Name", "Manufacturers", "Price",
						"Inventory", "Discount" }, "Name=?",
				new String[] { Name }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			value_pre = cursor.getInt(cursor.getColumnIndex("Inventory"));
			ContentValues values = new ContentValues();
			values.put("Inventory", Count + value_pre);
			db.update("Commodity", values, "Name=?", new String[] { Name });
		}
		cursor.close();
	}

	/**
	 * Returns the whole row as strings, or null when the bar code is absent, so callers must check
	 * for null. Float columns go through String.valueOf, so a Price of 3 comes back as "3.0".
	 */
	public static synchronized HashMap<String, String> DB_CommoditySearchBy_BarCode(
			String BarCode) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Cursor cursor = db.query(
				"Commodity",
				new String[] { "BarCode", "Name", "Manufacturers", "Price",
						"Cost", "Inventory", "Discount" }, "BarCode=?",
				new String[] { BarCode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			hashMap.put("BarCode", cursor.getString(cursor
					.getColumnIndex("BarCode")));
			hashMap.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
			hashMap.put("Manufacturers", cursor.getString(cursor
					.getColumnIndex("Manufacturers")));
			hashMap.put("Price", String.valueOf(cursor.getFloat(cursor
					.getColumnIndex("Price"))));
			hashMap.put("Cost", String.valueOf(cursor.getFloat(cursor
					.getColumnIndex("Cost"))));
			hashMap.put("Inventory", String.valueOf(cursor.getInt(cursor
					.getColumnIndex("Inventory"))));
			hashMap.put("Discount", String.valueOf(cursor.getFloat(cursor
					.getColumnIndex("Discount"))));
			cursor.close();
		} else {
			cursor.close();
			hashMap = null;
		}
		return hashMap;
	}

	/**
	 * Substring search: the pattern %Name% matches any name that contains Name. A % or _ inside
	 * Name acts as a wildcard. Only BarCode and Name are filled in, and null is returned instead
	 * of an empty list when nothing matches.
	 */
	public static synchronized ArrayList<HashMap<String, String>> DB_CommoditySearchBy_Name(
			String Name) {
		ArrayList<HashMap<String, String>> mArrayList = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.query("Commodity", new String[] { "BarCode", "Name" },
				"Name like ?", new String[] { "%" + Name + "%" }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("BarCode", cursor.getString(cursor
						.getColumnIndex("BarCode")));
				hashMap.put("Name", cursor
						.getString(cursor.getColumnIndex("Name")));
				mArrayList.add(hashMap);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			mArrayList = null;
		}
		return mArrayList;
	}

	/**
	 * Scans every Commodity row and broadcasts each row that passes the filter chosen by method,
	 * then sends one final END broadcast. With zero rows only END is sent. Because run() is called
	 * rather than start(), the scan runs on the caller's thread while the class lock is held, so
	 * every broadcast is sent before this method returns.
	 */
	public static synchronized void DB_AllCommodity(final Context context,
			final int method, final String categoryName,final int maxNum) {
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				Cursor cursor = db.query("Commodity", null, null, null, null,
						null, null);
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					do {
						boolean isNeeded = true;
						// A method value that matches no case leaves isNeeded true, so every row
						// is sent.
						switch(method){
							case ConstDefine.searchCategory_StockOut:
								// StockoutFlag is read as a float and compared as text. Only a
								// stored 1, which gives "1.0", keeps the row, and a stored 0 gives
								// "0.0" and drops it.
								if(!String.valueOf(cursor.getFloat(cursor.getColumnIndex("StockoutFlag"))).equals("1.0"))
									isNeeded = false;
								break;
							case ConstDefine.searchCategory_user:
								// A row with no Classification counts as the literal category 其它,
								// the same name setCategoryToOthers writes. Such a row is kept
								// only when that category is requested. The break here also skips
								// the equals call on the null value.
								if(cursor.getString(cursor.getColumnIndex("Classification"))==null){
									if(!categoryName.equals("其它"))
										isNeeded = false;
									break;
								}
								if(!cursor.getString(cursor.getColumnIndex("Classification")).equals(categoryName))
									isNeeded = false;
								break;
							case ConstDefine.searchCategory_limitCnt:
								// Keeps rows whose Inventory is at most maxNum. With maxNum 5, a
								// row holding 5 is kept and a row holding 6 is dropped.
								if(!(cursor.getInt(cursor.getColumnIndex("Inventory")) <= maxNum)){
									isNeeded = false;
									break;
								}
								break;
						}
						if(isNeeded){
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("BarCode", cursor.getString(cursor.getColumnIndex("BarCode")));
							hashMap.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
							hashMap.put("Manufacturers", cursor.getString(cursor.getColumnIndex("Manufacturers")));
							hashMap.put("Price", String.valueOf(cursor.getFloat(cursor.getColumnIndex("Price"))));
							hashMap.put("Cost", String.valueOf(cursor.getFloat(cursor.getColumnIndex("Cost"))));
							hashMap.put("Inventory", String.valueOf(cursor.getInt(cursor.getColumnIndex("Inventory"))));
							hashMap.put("Discount", String.valueOf(cursor.getFloat(cursor.getColumnIndex("Discount"))));
							hashMap.put("StockoutFlag", String.valueOf(cursor.getFloat(cursor.getColumnIndex("StockoutFlag"))));
							Intent intent = new Intent();
							intent.setAction("com.selrerel.CommodityManagement.broadcast");
							// ID is the row's position in the full, unfiltered cursor, so the IDs
							// of sent rows skip numbers wherever rows were filtered out.
							intent.putExtra("ID", cursor.getPosition());
							intent.putExtra("COMMODITY_INFO", hashMap);
							intent.putExtra("state", "ING");
							context.sendBroadcast(intent);	
						}					
					} while (cursor.moveToNext());
					// The END broadcast tells receivers that no more ING rows follow.
					Intent intent = new Intent();
					intent.setAction("com.selrerel.CommodityManagement.broadcast");
					intent.putExtra("state", "END");
					context.sendBroadcast(intent);
					cursor.close();
				} else {
					Intent intent = new Intent();
					intent.setAction("com.selrerel.CommodityManagement.broadcast");
					intent.putExtra("state", "END");
					context.sendBroadcast(intent);
					cursor.close();
				}
			}
		});
		mThread.run();
	}

	/**
	 * Sale or removal from stock: subtracts Count and clamps the result at zero. For example, 3 in
	 * stock with Count 5 gives -2, which is stored as 0. An unknown bar code is ignored.
	 */
	public static synchronized void DB_CommodityOutOfStockBy_BarCode(
			String BarCode, int Count) {
		int value_pre;
		Cursor cursor = db.query(
				"Commodity",
				new String[] { "BarCode", "Name", "Manufacturers", "Price",
						"Inventory", "Discount" }, "BarCode=?",
				new String[] { BarCode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			value_pre = cursor.getInt(cursor.getColumnIndex("Inventory"));
			ContentValues values = new ContentValues();
			int value_new = value_pre - Count;
			if(value_new<0)
				value_new = 0;
			values.put("Inventory", value_new);
			db.update("Commodity", values, "BarCode=?", new String[] { BarCode });
		}
		cursor.close();
	}

	/**
	 * Sets Inventory to 0 for this bar code if the row exists and leaves all other columns as they
	 * are.
	 */
	public static synchronized void DB_CommodityStockClear(String BarCode) {
		Cursor cursor = db.query(
				"Commodity",
				new String[] { "BarCode", "Name", "Manufacturers", "Price",
						"Inventory", "Discount" }, "BarCode=?",
				new String[] { BarCode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("Inventory", 0);
			db.update("Commodity", values, "BarCode=?", new String[] { BarCode });
		}
		cursor.close();
	}

	/**
	 * Overwrites the seven editable columns of an existing row. BarCode is written back with the
	 * same value because the where clause matches on it. UploadFlag is not reset, so the edited
	 * row is not listed for upload again. Returns false when the bar code is absent.
	 */
	public static synchronized boolean DB_CommodityUpdate(String BarCode,
			String Name, String Manufacturers, Float Price, Float Cost,
			int Inventory, Float Discount) {
		boolean sign;
		Cursor cursor = db
				.query("Commodity",
						new String[] { "BarCode", "Name", "Manufacturers",
								"Price", "Cost", "Inventory", "Discount" },
						"BarCode=?", new String[] { BarCode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("BarCode", BarCode);
			values.put("Name", Name);
			values.put("Manufacturers", Manufacturers);
			values.put("Price", Price);
			values.put("Cost", Cost);
			values.put("Inventory", Inventory);
			values.put("Discount", Discount);
			db.update("Commodity", values, "BarCode=?", new String[] { BarCode });
			cursor.close();
			sign = true;
		} else {
			cursor.close();
			sign = false;
		}
		return sign;
	}

	/**
	 * Collects the bar codes whose UploadFlag is still 0. run() executes the loop on the calling
	 * thread, so the list is complete when it is returned, and it is empty when the table is
	 * empty.
	 */
	public static synchronized ArrayList<String> DB_getNeededUploadBarcode() {
		final ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = db.query("Commodity", null,
				null, null, null, null, null);
		// The cursor is positioned before the count check. On an empty cursor the check inside run
		// skips the do-loop, which would otherwise read from an invalid position.
		cursor.moveToFirst();	
		Thread getThread  = new Thread(new Runnable() {         
			public void run() {
				if (cursor.getCount() != 0) {
					do {
						if(cursor.getInt(cursor.getColumnIndex("UploadFlag")) == 0){
							result.add(cursor.getString(cursor.getColumnIndex("BarCode")));
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
        });
		getThread.run();
		return result;
	}
	
	/**
	 * Sets UploadFlag to 1, which takes the row off DB_getNeededUploadBarcode's list. An unknown
	 * bar code is ignored.
	 */
	public static synchronized void DB_setUploadFlagByBarcode(String barcode){
		Cursor cursor = db.query("Commodity", new String[] { "BarCode","UploadFlag" }, "BarCode=?",
				new String[] { barcode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("UploadFlag", 1);
			db.update("Commodity", values, "BarCode=?", new String[] { barcode });
		} 
		cursor.close();
	}
			
	/**
	 * Adds num units of barcode sold on day date to the month table whose name tableNameConvert
	 * derives from yearmonth, and creates that table on first use. An existing row for the same
	 * Date and BarCode has its Count increased, so 2 and then 3 gives 5. Otherwise a new row is
	 * inserted. The method expects barcode to exist in Commodity.
	 */
	public static synchronized void recordSellInfo(String yearmonth,
			int date, String barcode, int num) {
		String tableName = tableNameConvert.date2code(yearmonth);
		if (!tabbleIsExist(tableName)) {
			// The columns created here are the ones searchHistory reads: Date, BarCode, Name,
			// Cost, Price and Count.
			db.execSQL("create table " + tableName
					+ " (Date INTEGER,BarCode VARCHAR,"
					+ "Name VARCHAR,Cost FLOAT,Price FLOAT,Count INTEGER)");
		}
		Cursor cursor = db.query(tableName, new String[] { "Date", "BarCode",
				"Count" }, "Date=? and BarCode=?", new String[] {
				String.valueOf(date), barcode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			int value_pre = cursor.getInt(cursor.getColumnIndex("Count"));
			ContentValues values = new ContentValues();
			values.put("Count", num + value_pre);
			db.update(tableName, values, "Date=? and BarCode=?", new String[] {
					String.valueOf(date), barcode });
		} else {
			// Calling this synchronized lookup while already holding the class lock is allowed,
			// because Java monitors are reentrant.
			HashMap<String, String> hashMap = DB
					.DB_CommoditySearchBy_BarCode(barcode);
			ContentValues values = new ContentValues();
			values.put("Date", date);
			values.put("BarCode", barcode);
			values.put("Name", hashMap.get("Name"));
			// Cost and Price are copied from Commodity at the time of sale, so later price edits
			// leave recorded sales unchanged. They arrive as text such as "3.0", which the FLOAT
			// columns' REAL affinity stores as numbers.
			values.put("Cost", hashMap.get("Cost"));
			values.put("Price", hashMap.get("Price"));
			values.put("Count", num);
			db.insert(tableName, null, values);
		}
		cursor.close();
	}

	/**
	 * Broadcasts each sale row of one day, then sends a final broadcast with the state "end" and
	 * the day's totals. This is lowercase, unlike DB_AllCommodity's END. If the month table does
	 * not exist, only the final broadcast is sent, with both totals at 0. run() keeps all of this
	 * on the caller's thread.
	 */
	public static synchronized void searchHistory(final Context context,
			String yearmonth, int date) {
		final String tableName = tableNameConvert.date2code(yearmonth);
		final String dateString = String.valueOf(date);
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				float totleSale = 0.0f;
				float profit = 0.0f;
				if (tabbleIsExist(tableName)) {
					Cursor cursor = db.query(tableName, new String[] { "Date",
							"BarCode", "Name", "Cost", "Price", "Count" },
							"Date=?", new String[] { dateString }, null, null,
							null);
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						do {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("BarCode", cursor.getString(cursor
									.getColumnIndex("BarCode")));
							hashMap.put("Name", cursor.getString(cursor
									.getColumnIndex("Name")));
							// Count is read with getString, so receivers get it as text such as
							// "4".
							hashMap.put("Count", cursor.getString(cursor
									.getColumnIndex("Count")));
							// Turnover adds Price times Count, and profit adds (Price minus Cost)
							// times Count. For a row with Price 3.0, Cost 2.0 and Count 4, the
							// totals rise by 12 and 4.
							totleSale += cursor.getFloat(cursor
									.getColumnIndex("Price"))
									* cursor.getInt(cursor
											.getColumnIndex("Count"));
							profit += (cursor.getFloat(cursor
									.getColumnIndex("Price")) - cursor
									.getFloat(cursor.getColumnIndex("Cost")))
									* cursor.getInt(cursor
											.getColumnIndex("Count"));
							Intent intent = new Intent();
							intent.setAction("com.selrerel.CommodityManagement.searchHistoryBroadcast");
							intent.putExtra("ID", cursor.getPosition());
							intent.putExtra("History_COMMODITY_INFO", hashMap);
							intent.putExtra("searchHistoryState", "ING");
							context.sendBroadcast(intent);
						} while (cursor.moveToNext());
						cursor.close();
					} else {
						Log.d("", "没有查询到数据");
					}
					cursor.close();
				}
				Intent intent = new Intent();
				intent.setAction("com.selrerel.CommodityManagement.searchHistoryBroadcast");
				intent.putExtra("searchHistoryState", "end");
				intent.putExtra("totleSale", totleSale);
				intent.putExtra("profit", profit);
				context.sendBroadcast(intent);
			}
		});
		mThread.run();
	}

	/**
	 * On an empty user table, this seeds the single row that the other account methods depend on
	 * and returns false. Later calls return true only when the stored username is not empty, so
	 * after DelAccount the result is false again.
	 */
	public static synchronized boolean isRegister(Context context) {
		boolean registerFlag;
		Cursor cursor = db.query("user", null, null, null, null, null, null);
		if (cursor.getCount() == 0 ) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device ID needs the READ_PHONE_STATE permission.
			String imei = telephonyManager.getDeviceId();
			ContentValues values = new ContentValues();
			
			values.put("username", "");
			values.put("password", "");
			
			values.put("imei", imei);
			// Each protected value is stored next to its MD5 so that getPermissionState can detect
			// when a field no longer matches its key.
			values.put("imeikey", MD5.encryWithMd5(imei));		
			values.put("permission", "access");
			values.put("permissionkey", MD5.encryWithMd5("access"));
			values.put("access_time", "");
			values.put("access_time", "");
			
			// The yyyy-MM-dd format must match the parser in getPermissionState, or that check
			// returns 2.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String time = df.format(new Date());
			values.put("last_login_date", time );
			values.put("last_login_date_key",MD5.encryWithMd5(time));
			
			
			db.insert("user", null, values);
			registerFlag = false;
			cursor.close();
		} else {
			Cursor cursor1 = db.query("user", new String[] {"username","password" }, null,
					null, null, null, null);
			if (cursor1.getCount() != 0) {
				cursor1.moveToFirst();
				String user = cursor1.getString(cursor1.getColumnIndex("username"));
				if(user.equals("")){
					registerFlag = false;
					cursor.close();
					cursor1.close();
				}else{
					registerFlag = true;
					cursor.close();
					cursor1.close();
				}
			} else {
				registerFlag = false;
				cursor.close();
				cursor1.close();
			}
		}
		return registerFlag;
	}

	/**
	 * Writes the name and the MD5 of the password to every user row. Returns false when the table
	 * is empty, so isRegister must have seeded the row first.
	 */
	public static synchronized boolean register(String name,
			String password) {
		boolean sign;
		Cursor cursor = db.query("user", new String[] { "username","password" }, null,
				null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			
			ContentValues values = new ContentValues();
			values.put("username", name);
			String userpasswordMD5 = MD5.encryWithMd5(password);
			values.put("password", userpasswordMD5);
			
			db.update("user", values, null, null);
			cursor.close();
			sign = true;
		} else {
			cursor.close();
			sign = false;
		}
		return sign;
	}

	/**
	 * Succeeds only when name equals the stored username exactly and the MD5 of password equals
	 * the stored hash in the first row.
	 */
	public static synchronized boolean login(final String name,
			final String password) {
		boolean sign;
		Cursor cursor = db.query("user", new String[] { "username", "password" },
				null, null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String userpassword = cursor.getString(cursor.getColumnIndex("password"));
			String userpasswordMD5 = MD5.encryWithMd5(password);			
			if(name.equals(username) && userpassword.equals(userpasswordMD5)){
				sign = true;
				cursor.close();
			}else{
				sign = false;
				cursor.close();
			}		
		} else {
			cursor.close();
			sign = false;
		}
		return sign;
	}

	/**
	 * Replaces the stored hash only when the MD5 of the old password matches. It returns false on
	 * a mismatch or when there is no row.
	 */
	public static synchronized boolean changePWD(String password,
			String newpassword) {
		boolean sign;
		Cursor cursor = db.query("user", new String[] { "password" }, 
				null, null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			String userpassword = cursor.getString(cursor.getColumnIndex("password"));
			String userpasswordMD5 = MD5.encryWithMd5(password);	
			if(userpassword.equals(userpasswordMD5)){
				ContentValues values = new ContentValues();
				String newUserpasswordMD5 = MD5.encryWithMd5(newpassword);	
				values.put("password", newUserpasswordMD5);
				db.update("user", values,null,null);
				cursor.close();
				sign = true;
			}else{
				cursor.close();
				sign = false;
			}
					
		} else {
			cursor.close();
			sign = false;
		}
		return sign;
	}

	/**
	 * Blanks the name and password but keeps the permission, device and date fields, so the row
	 * stays in place for a later register call.
	 */
	public static synchronized void DelAccount() {
		Cursor cursor = db.query("user", new String[] { "username", "password" },
				null, null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("username","");
			values.put("password","");
			db.update("user", values,null,null);
		}
		cursor.close();
	}
	/**
	 * Compares the MD5 of password with the stored hash without changing anything.
	 */
	public static synchronized boolean isPWDRight(String password) {
		boolean sign;
		Cursor cursor = db.query("user", new String[] { "password" }, null,
				null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();			
			String userpasswordMD5 = MD5.encryWithMd5(password);	
			String userpassword = cursor.getString(cursor.getColumnIndex("password"));
			if(userpassword.equals(userpasswordMD5)){
				cursor.close();
				sign = true;
			}else{
				cursor.close();
				sign = false;
			}
			
					
		} else {
			cursor.close();
			sign = false;
		}
		return sign;
	}
			
	// 0: full access, 1: limited access that has run out, 2: invalid record or last login too long ago
	public static synchronized int getPermissionState(){
		String permission,permissionkey,last_login_date,last_login_date_key;
		Cursor cursor = db.query("user", new String[] { "permission", "permissionkey","access_time","access_timekey",
				"last_login_date","last_login_date_key" }, null, null, null, null, null);
		if(cursor.moveToFirst()){
			permission = cursor.getString(cursor.getColumnIndex("permission"));
			permissionkey = cursor.getString(cursor.getColumnIndex("permissionkey"));
			last_login_date = cursor.getString(cursor.getColumnIndex("last_login_date"));
			last_login_date_key = cursor.getString(cursor.getColumnIndex("last_login_date_key"));			
		}else{
			cursor.close();
			return 2;
		}
		
		// Each stored value must equal the MD5 of its paired field. A mismatch returns 2 before
		// any date is looked at.
		if(permissionkey.equals(MD5.encryWithMd5(permission)) && last_login_date_key.equals(MD5.encryWithMd5(last_login_date))){	
		}else
			return 2;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(new Date());
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date mydate1,mydate2;
		try{
			mydate1 = myFormatter.parse(last_login_date);
			mydate2 = myFormatter.parse(time);
			// Counts whole days since the last login through integer division by 86,400,000 ms. A
			// last login 16 days ago gives 16, which is over 15 and returns 2, while 15 days still
			// passes.
			long days = (mydate2.getTime() - mydate1.getTime()) / (1000 * 3600 * 24);
			if(days > 15){
				cursor.close();
				return 2;
			}
		
			// A permission of access returns 0, limit depends on access_time, and faild returns 2.
			// Any other permission text reaches the return 0 further down.
			if(permission.equals("access")){
				cursor.close();
				return 0;
			}else if(permission.equals("limit")){
				String access_time,access_timekey;		
				access_time = cursor.getString(cursor.getColumnIndex("access_time"));
				access_timekey = cursor.getString(cursor.getColumnIndex("access_timekey"));
				if(access_timekey.equals(MD5.encryWithMd5(access_time))){
				}else{
					cursor.close();
					return 2;
				}
				mydate1 = null;
				mydate2 = null;
				try{
					mydate1 = myFormatter.parse(access_time);
					mydate2 = myFormatter.parse(time);
					// Counts days from today to access_time. A limit ending tomorrow gives 1 and
					// returns 0, while one ending today or earlier gives 0 or less and returns 1.
					// If access_time fails to parse, the empty catch lets control reach the return
					// 0 below.
					days = (mydate1.getTime() - mydate2.getTime()) / (1000 * 3600 * 24);
					if(days>0){
						cursor.close();
						return 0;
					}else{
						cursor.close();
						return 1;
					}			
				}catch(Exception e){
				}
			}else if(permission.equals("faild")){
				cursor.close();
				return 2;
			}
			cursor.close();
			return 0;
		}catch(Exception e){
		}
		// Reached when last_login_date or today's date fails to parse in the outer try.
		cursor.close();
		return 2;
	}
	
	/**
	 * Returns ALL for full access, the stored access_time for any other permission, and the
	 * literal 无 when there is no user row.
	 */
	public static synchronized String getLimitDate(){
		String date,permission;
		Cursor cursor = db.query("user", new String[] { "permission", "permissionkey","access_time","access_timekey",
				"last_login_date","last_login_date_key" }, null, null, null, null, null);
		if(cursor.moveToFirst()){
			permission = cursor.getString(cursor.getColumnIndex("permission"));
			if(permission.equals("access")){
				date = "ALL";
			}else{
				date = cursor.getString(cursor.getColumnIndex("access_time"));
			}		
		}else{
			date="无";
		}	
		return date;
	}
	
	/**
	 * Stamps today's date and its MD5 into last_login_date before the state is checked, which
	 * restarts the 15-day window of getPermissionState. It then writes access, limit or faild with
	 * its MD5, and for limit it also writes accesstime with its MD5. accesstime must be yyyy-MM-dd
	 * for getPermissionState to parse it.
	 */
	public static synchronized void setPermissionState(String state,String accesstime){
		String permissionkey;
		Cursor cursor = db.query("user", new String[] { "permission", "permissionkey","access_time","access_timekey",
				"last_login_date","last_login_date_key" }, null, null, null, null, null);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(new Date());
		ContentValues values1 = new ContentValues();
		values1.put("last_login_date", time );
		values1.put("last_login_date_key",MD5.encryWithMd5(time));
		// A null where clause updates every user row and changes nothing when the table is empty.
		db.update("user", values1, null, null);
		if(state.equals("access")){
			if(cursor.moveToFirst()){
				ContentValues values = new ContentValues();
				permissionkey = MD5.encryWithMd5("access");
				values.put("permission", "access");
				values.put("permissionkey",permissionkey);
				db.update("user", values, null, null);
			}
		}else if(state.equals("limit")){
			if(cursor.moveToFirst()){
				ContentValues values = new ContentValues();
				permissionkey = MD5.encryWithMd5("limit");
				values.put("permission", "limit");
				values.put("permissionkey",permissionkey);
				values.put("access_time", accesstime);
				values.put("access_timekey", MD5.encryWithMd5(accesstime));
				db.update("user", values, null, null);
			}
		}else if(state.equals("faild")){
			if(cursor.moveToFirst()){
				ContentValues values = new ContentValues();
				permissionkey = MD5.encryWithMd5("faild");
				values.put("permission", "faild");
				values.put("permissionkey",permissionkey);
				db.update("user", values, null, null);
			}
		}
		cursor.close();
	}
	
	/**
	 * Returns the stored name, or an empty string when no user row exists.
	 */
	public static synchronized String getUserName(){
		Cursor cursor = db.query("user", new String[] { "username" }, null,
				null, null, null, null);
		String name;
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			name = cursor.getString(cursor.getColumnIndex("username"));
			cursor.close();
		}else{
			cursor.close();
			name = "";
		}
		return name;
	}
	
	/**
	 * Counts the sqlite_master entries of type table whose name equals the trimmed tableName. A
	 * null name returns false, and so does any exception during the query.
	 */
	public static boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Stores StockoutFlag as 1 or 0, which DB_AllCommodity's stock-out filter reads as "1.0" or
	 * "0.0". An unknown bar code is ignored.
	 */
	public static void markStockOut(String barcode ,boolean state){
		Cursor cursor = db.query("Commodity",new String[] {"BarCode","StockoutFlag" },"BarCode=?",
				new String[] { barcode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			if(state)
				values.put("StockoutFlag",1);
			else
				values.put("StockoutFlag",0);
			db.update("Commodity", values, "BarCode=?", new String[] { barcode });
		}
		cursor.close();
	}
	
	/**
	 * Returns every category name in query order, or an empty list rather than null when there are
	 * none.
	 */
	public static ArrayList<String> getCategory(){
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = db.query("category",new String[] {"categoryName" },null,
				null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do{
				result.add(cursor.getString(cursor.getColumnIndex("categoryName")));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Inserts the name only when it is not already present. Returns true after the insert and
	 * false for a duplicate.
	 */
	public static boolean categoryAdd(String categoryName){
		boolean flag;
		Cursor cursor = db.query("category",new String[] {"categoryName" },"categoryName=?",
				new String[]{categoryName}, null, null, null);
		if(cursor.getCount() == 0){
			ContentValues values = new ContentValues();
			values.put("categoryName", categoryName);	
			db.insert("category", null, values);
			cursor.close();
			flag = true;
		}else{
			cursor.close();
			flag  = false;
		}
		return flag; 
	} 
	
	/**
	 * Returns true whether or not a row was deleted. Commodity rows still carry the old name until
	 * setCategoryToOthers moves them.
	 */
	public static boolean categoryDel(String categoryName){
		db.delete("category", "categoryName=?",
				new String[] {categoryName});
		return true;
	}
	
	/**
	 * Sets the Classification of an existing commodity and returns false if the bar code is
	 * absent. It does not check that categoryName exists in the category table.
	 */
	public static boolean categorySet(String BarCode,String categoryName){
		boolean flag;
		Cursor cursor = db.query("Commodity", new String[] { "BarCode","Classification" }, "BarCode=?",
				new String[] { BarCode }, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("Classification",categoryName);
			db.update("Commodity", values, "BarCode=?", new String[] { BarCode });
			cursor.close();
			flag = true;
		} 
		else {
			cursor.close();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Moves every commodity in categoryName to the literal 其它. DB_AllCommodity also treats a null
	 * Classification as that same category.
	 */
	public static void setCategoryToOthers(String categoryName){
		ContentValues values = new ContentValues();
		values.put("Classification","其它");
		db.update("Commodity", values,"Classification=?",new String[] {categoryName});
	}

}
