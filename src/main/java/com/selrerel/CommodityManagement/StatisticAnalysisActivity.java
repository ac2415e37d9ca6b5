/*
 * Shows sales history for a chosen date. A date popup opens by itself once the main view has a
 * size. Confirming a date starts DB.searchHistory on a worker thread, clears the table and shows a
 * progress dialog the user cannot cancel. Results come back as broadcasts with the
 * searchHistoryBroadcast action. Each row broadcast appends a table row, and an "end" broadcast
 * closes the dialog and fills in the sales and profit totals. The receiver is registered in
 * onCreate and unregistered in finish() or onDestroy.
 */
package com.selrerel.CommodityManagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import java.text.NumberFormat;
import java.util.HashMap;

public class StatisticAnalysisActivity extends Activity {
	private PopupWindow mPopupWindow;
	TableLayout tableLayout = null;
	private Handler mHandler;
	/**
	 * Polling interval, in milliseconds, that the popup runnable waits before checking the main
	 * view's size again.
	 */
	private int detectTime = 5;
	/**
	 * These three hold the date picked in the popup and stay 0 until the first confirmation.
	 * MonthSetting is 1-based because DatePicker months start at 0.
	 */
	private int YearSetting = 0;
	private int MonthSetting = 0;
	private int DaySetting = 0;
	TextView totalSaleT;
	TextView profit;

	// 数据查询中的提示框
	private ProgressDialog mProgressDialog;

	/**
	 * Receives both the per-row broadcasts and the final "end" broadcast of a history query, and
	 * updates this activity's views from them.
	 */
	MyBroadcastReciver mBroadcastReciver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.statistic_analysis);

		tableLayout = (TableLayout) findViewById(R.id.tablelayout);
		RelativeLayout date_select = (RelativeLayout) findViewById(R.id.date_select_layout);
		totalSaleT = (TextView) findViewById(R.id.textview_total_sales);
		profit = (TextView) findViewById(R.id.textview_profit);

		// 注册广播
		mBroadcastReciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.selrerel.CommodityManagement.searchHistoryBroadcast");
		// From API 33 a receiver registered at runtime must state whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps out broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReciver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReciver, intentFilter);
		}

		date_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});

		mHandler = new Handler();
		// The popup is anchored to R.id.main, which has no size yet during onCreate. This runnable
		// re-posts itself every detectTime ms until the view has a nonzero width and height, then
		// shows the popup once.
		Runnable showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				View v = findViewById(R.id.main);
				if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
					mHandler.postDelayed(this, detectTime);
				} else {
					// 此处执行弹出窗口的操作
					showPopWindow();
					mHandler.removeCallbacks(this);
				}
			}
		};
		mHandler.post(showPopWindowRunnable);
	}

	// 弹出日期选择窗口
	private void showPopWindow() {
		// Each call inflates a new popup and replaces mPopupWindow, so the button listeners below
		// dismiss the instance created in the same call.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.date_select, null);

		final DatePicker mDatePicker = (DatePicker) v
				.findViewById(R.id.datePicker1);

		// 获取按钮并设置监听
		Button positiveButton = (Button) v.findViewById(R.id.positive_btn);
		Button negetiveButton = (Button) v.findViewById(R.id.negetive_btn);
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				YearSetting = mDatePicker.getYear();
				MonthSetting = (mDatePicker.getMonth() + 1);
				DaySetting = mDatePicker.getDayOfMonth();

				Thread mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// The query key joins year and month without padding. Month 3 appends "3"
						// and month 11 appends "11", so the key length varies; the day is passed
						// as a separate argument.
						DB.searchHistory(StatisticAnalysisActivity.this,
								String.valueOf(YearSetting)
										+ String.valueOf(MonthSetting),
								DaySetting);
					}
				});
				// Broadcasts are delivered on the main thread, which is busy running this click
				// handler. So the table is cleared and the dialog shown before any result row can
				// be added.
				mThread.start();
				refreshDateTitle();// 刷新日期标题

				// Keeps child 0 and removes every child after it, so only the rows from the
				// previous query are dropped.
				tableLayout.removeViews(1, tableLayout.getChildCount() - 1);
				totalSaleT.setText("0");
				profit.setText("0");
				mPopupWindow.dismiss();

				// Closed by the receiver when the "end" broadcast arrives. Because it is not
				// cancelable, it stays up until then.
				mProgressDialog = new ProgressDialog(
						StatisticAnalysisActivity.this);
				mProgressDialog.setTitle("提示");
				mProgressDialog.setMessage("数据查询中...");
				mProgressDialog.setCancelable(false);// 不能取消提示框
				mProgressDialog.show();
			}
		});

		negetiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		// Needs R.id.main to be laid out, which is why onCreate delays the first call until that
		// view has a nonzero size.
		mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0,
				0);
	}

	// 更新日期标题
	@SuppressLint("DefaultLocale")
	private void refreshDateTitle() {
		TextView datetitle = (TextView) findViewById(R.id.date_title);
		datetitle.setText("选择日期(" + String.valueOf(YearSetting) + "年"
				+ String.valueOf(MonthSetting) + "月" + String.valueOf(DaySetting)
				+ "日)");

	}

	@Override
	public void finish() {
		// The receiver is unregistered here, or in onDestroy when the activity is destroyed
		// without finish(), e.g. on rotation.
		super.finish();
		if (mBroadcastReciver != null) {
			unregisterReceiver(mBroadcastReciver);
		}
	}

	@Override
	protected void onDestroy() {
		// When finish() has already run, isFinishing() is true and the receiver is already
		// unregistered. Skipping here avoids a second unregisterReceiver call, which would throw
		// IllegalArgumentException.
		if (!isFinishing() && mBroadcastReciver != null) {
			unregisterReceiver(mBroadcastReciver);
		}
		super.onDestroy();
	}

	/**
	 * 接收历史查询结果的广播
	 * 
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@SuppressLint("DefaultLocale")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both kinds of broadcast share this action. A searchHistoryState of "end" carries the
			// totals as floats, and any other state carries one result row.
			if (intent.getAction().equals(
					"com.selrerel.CommodityManagement.searchHistoryBroadcast")) {
				if (intent.getStringExtra("searchHistoryState").equals("end")) {
					// 停止提示对话框
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Formats with the default locale and at most one fraction digit, so 12.34
					// shows as "12.3". A missing extra shows as "0".
					NumberFormat nf = NumberFormat.getNumberInstance();
					nf.setMaximumFractionDigits(1);
					String total = nf.format(intent.getFloatExtra("totleSale", 0));
					String profittemp = nf.format(intent.getFloatExtra("profit", 0));
					totalSaleT.setText(total);
					profit.setText(profittemp);
					
				} else {
					@SuppressWarnings("unchecked")
					HashMap<String, String> hashMap = (HashMap<String, String>) intent
							.getSerializableExtra("History_COMMODITY_INFO");
					if (hashMap != null) {
						// 添加一行到tablelayout中
						LayoutInflater mLayoutInflater = LayoutInflater
								.from(StatisticAnalysisActivity.this);
						View view = mLayoutInflater
								.inflate(
										R.layout.statistic_analysis_commodity_info,
										null);
						TextView codingTextView = (TextView) view
								.findViewById(R.id.coding);
						TextView BarCodeTextView = (TextView) view
								.findViewById(R.id.barcode);
						TextView NameTextView = (TextView) view
								.findViewById(R.id.name);
						TextView CountTextView = (TextView) view
								.findViewById(R.id.num);
						TableRow tableRow = (TableRow) view
								.findViewById(R.id.tableRow1);

						// The row number comes from the intent's ID extra, not from the map, so a
						// missing ID shows as "-1".
						codingTextView.setText(String.valueOf(intent.getIntExtra(
								"ID", -1)));
						BarCodeTextView.setText(hashMap.get("BarCode"));
						NameTextView.setText(hashMap.get("Name"));
						CountTextView.setText(hashMap.get("Count"));

						// 对数据进行背景色的区分
						if (intent.getIntExtra("ID", -1) % 2 == 0) {
							tableRow.setBackgroundResource(R.color.white);
						} else {
							tableRow.setBackgroundResource(R.color.Gainsboro);
						}

						// Rows are appended in the order their broadcasts arrive.
						tableLayout.addView(view);
					}
				}
			}
		}
	}
}
