/*
 * The screen keeps the current query in searchMethod, searchCategoryName and searchMaxNum.
 * selectList sets them, and every edit calls refreshList, which reruns that same query, so each
 * change is shown in the list that is currently chosen. refreshList never builds rows from a
 * returned value. Rows arrive only through MyBroadcastReciver, one for each "ING" broadcast. The
 * dialogs chain from one to the next: the list menu leads to the stock-limit input or to category
 * management, and a row's menu leads to category choice, the stock-out toggle, or deletion.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selrerel.sqlite.DB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Inventory table. The list chosen with imageButton1 is queried with DB.DB_AllCommodity, whose
 * broadcasts add one table row each. A row click offers the operations on that commodity.
 */
public class CommodityStatisticsActivity extends Activity {
	TableLayout tableLayout = null;
	TextView listTitle;

	// 当前列表的查询方式
	private int searchMethod = ConstDefine.searchCategory_AllGoods;
	private String searchCategoryName = "";
	private int searchMaxNum = 0;

	/**
	 * Registered in onCreate and unregistered in finish; the null check in finish covers a
	 * receiver that was never created.
	 */
	MyBroadcastReciver mBroadcastReciver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commodity_statistics);

		tableLayout = (TableLayout) findViewById(R.id.tablelayout);
		listTitle = (TextView) findViewById(R.id.list_title);

		// 注册广播
		mBroadcastReciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConstDefine.Broadcast);
		// From Android 13 on, registering with RECEIVER_NOT_EXPORTED limits the receiver to
		// broadcasts sent from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReciver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReciver, intentFilter);
		}

		findViewById(R.id.imageButton1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showListChoice();
			}
		});

		// Shows all commodities at start; this call also triggers the first query.
		selectList("全部商品", ConstDefine.searchCategory_AllGoods, "", 0);
	}

	// 选择列表方式: 全部商品, 缺货商品, 库存不足, 各类别, 类别管理
	private void showListChoice() {
		// The menu positions are 0 all, 1 stock-out, 2 stock limit, 3 to 3+n-1 the n categories,
		// and 3+n category management.
		final ArrayList<String> categories = DB.getCategory();
		ArrayList<String> items = new ArrayList<String>();
		items.add("全部商品");
		items.add("缺货商品");
		items.add("库存不足");
		items.addAll(categories);
		items.add("类别管理");
		new AlertDialog.Builder(this).setTitle("选择列表")
				.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							selectList("全部商品", ConstDefine.searchCategory_AllGoods, "", 0);
						} else if (which == 1) {
							selectList("缺货商品", ConstDefine.searchCategory_StockOut, "", 0);
						} else if (which == 2) {
							showMaxNumInput();
						} else if (which - 3 < categories.size()) {
							String name = categories.get(which - 3);
							selectList(name, ConstDefine.searchCategory_user, name, 0);
						} else {
							showCategoryManagement();
						}
					}
				}).show();
	}

	// 库存不足: 输入数量N, 列出库存不超过N的商品
	private void showMaxNumInput() {
		final EditText numEditText = new EditText(this);
		numEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setTitle("库存不超过").setView(numEditText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String num = numEditText.getText().toString();
						// Empty input closes the dialog without changing the list. Input 5 gives
						// the title "库存不足(≤5)" and maxNum 5.
						if (num.length() > 0) {
							selectList("库存不足(≤" + num + ")", ConstDefine.searchCategory_limitCnt,
									"", Integer.parseInt(num));
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	// 类别管理: 删除类别(其商品归入其它), 添加新类别
	private void showCategoryManagement() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.category_listview, R.id.category_name, DB.getCategory()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows may be recycled, so the delete listener is attached again on every call,
				// bound to the name at this position.
				View view = super.getView(position, convertView, parent);
				final String name = getItem(position);
				view.findViewById(R.id.delete_btn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The category is dropped from DB, its commodities go under 其它, the
						// dialog's list loses the entry, and the table reloads with the current
						// query.
						DB.categoryDel(name);
						DB.setCategoryToOthers(name);
						remove(name);
						refreshList();
					}
				});
				return view;
			}
		};
		final EditText nameEditText = new EditText(this);
		nameEditText.setHint("新类别名称");
		new AlertDialog.Builder(this).setTitle("类别管理").setAdapter(adapter, null)
				.setView(nameEditText)
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEditText.getText().toString();
						// The name is not trimmed, so a name of only spaces passes this check.
						if (name.length() == 0) {
							Toast.makeText(CommodityStatisticsActivity.this, "类别名称不能为空", Toast.LENGTH_SHORT).show();
						} else if (DB.categoryAdd(name)) {
							Toast.makeText(CommodityStatisticsActivity.this, "类别添加成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CommodityStatisticsActivity.this, "该类别已经存在", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	// 点击商品行: 设置类别, 标记/取消缺货, 删除商品
	private void showGoodsOperation(final HashMap<String, String> hashMap) {
		final String barcode = hashMap.get("BarCode");
		// The flag counts as set only when the stored text is exactly "1.0"; any other value,
		// including null, offers 标记缺货.
		final boolean stockOut = "1.0".equals(hashMap.get("StockoutFlag"));
		View view = LayoutInflater.from(this).inflate(R.layout.goods_operation, null);
		ListView listView = (ListView) view.findViewById(R.id.listview_goodsoperation);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "设置类别", stockOut ? "取消缺货标记" : "标记缺货", "删除商品" }));
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this)
				.setTitle(hashMap.get("Name")).setView(view).show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The menu closes before any choice runs, so every choice ends in its own dialog
				// or in a reload.
				mAlertDialog.dismiss();
				switch (position) {
				case 0:
					final String[] categories = DB.getCategory().toArray(new String[0]);
					new AlertDialog.Builder(CommodityStatisticsActivity.this).setTitle("设置类别")
							.setItems(categories, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// categories is the list as it was when this dialog opened;
									// which indexes into it directly.
									DB.categorySet(barcode, categories[which]);
									refreshList();
								}
							}).show();
					break;
				case 1:
					// Passing the opposite of the shown state toggles the mark.
					DB.markStockOut(barcode, !stockOut);
					refreshList();
					break;
				case 2:
					new AlertDialog.Builder(CommodityStatisticsActivity.this).setTitle("提示")
							.setMessage("确定删除该商品？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DB.DB_CommodityRemoveBy_BarCode(barcode);
									refreshList();
								}
							}).setNegativeButton("取消", null).show();
					break;
				}
			}
		});
	}

	private void selectList(String title, int method, String categoryName, int maxNum) {
		listTitle.setText(title);
		searchMethod = method;
		searchCategoryName = categoryName;
		searchMaxNum = maxNum;
		refreshList();
	}

	// 从表头以下重建列表
	private void refreshList() {
		// Child 0 is the header and stays; this needs the table to hold at least that one row.
		tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
		// Returns before rows are shown; they are added as the broadcasts are received.
		DB.DB_AllCommodity(this, searchMethod, searchCategoryName, searchMaxNum);
	}

	@Override
	public void finish() {
		super.finish();
		if (mBroadcastReciver != null) {
			unregisterReceiver(mBroadcastReciver);
		}
	}

	/**
	 * 接收商品查询结果的广播, 每条"ING"广播添加一行
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other state, or with none, add nothing.
			if (!"ING".equals(intent.getStringExtra("state"))) {
				return;
			}
			@SuppressWarnings("unchecked")
			final HashMap<String, String> hashMap = (HashMap<String, String>) intent
					.getSerializableExtra(ConstDefine.COMMODITY_INFO);
			// A missing ID shows as -1.
			int id = intent.getIntExtra("ID", -1);
			View view = LayoutInflater.from(CommodityStatisticsActivity.this)
					.inflate(R.layout.commodity_info, null);
			TableRow tableRow = (TableRow) view.findViewById(R.id.tableRow);
			((TextView) view.findViewById(R.id.coding)).setText(String.valueOf(id));
			((TextView) view.findViewById(R.id.barcode)).setText(hashMap.get("BarCode"));
			((TextView) view.findViewById(R.id.name)).setText(hashMap.get("Name"));
			((TextView) view.findViewById(R.id.manufacturers)).setText(hashMap.get("Manufacturers"));
			((TextView) view.findViewById(R.id.price)).setText(hashMap.get("Price"));
			((TextView) view.findViewById(R.id.cost)).setText(hashMap.get("Cost"));
			((TextView) view.findViewById(R.id.inventory)).setText(hashMap.get("Inventory"));
			((TextView) view.findViewById(R.id.discount)).setText(hashMap.get("Discount"));

			// 对数据进行背景色的区分
			if (id % 2 == 0) {
				tableRow.setBackgroundResource(R.color.white);
			} else {
				tableRow.setBackgroundResource(R.color.Gainsboro);
			}
			tableRow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// hashMap is the row's own copy of the data, so the menu shows the values as
					// of the last reload.
					showGoodsOperation(hashMap);
				}
			});
			tableLayout.addView(view);
		}
	}
}
