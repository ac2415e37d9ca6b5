/*
 * Rows are kept only in commodityList, which the adapter shows directly. addCommodity appends to
 * it and checkOut empties it, and both end in refresh, which recomputes the total and redraws the
 * list. Barcodes come from two sources: the add button with typed text, and CaptureActivity's
 * decoder through the overridden handleBarCode. DB is touched only to look up a barcode and, at
 * check-out, to record sales and lower stock.
 */
package com.selrerel.CommodityManagement;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selrerel.sqlite.DB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Selling screen. Each scanned or typed barcode of a known commodity adds one row (one unit); the
 * total is the sum of Price x Discount over the rows. Check-out records every row as a sale of that
 * day and takes it off the stock.
 */
public class SellActivity extends CaptureActivity {

	// 同一条码在镜头前时，间隔后再扫描下一件
	private static final int SCAN_PAUSE = 1500;

	private EditText barcodEditText;
	private TextView priceSumTextView;
	private ArrayList<HashMap<String, String>> commodityList = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass sets the layout from getLayoutId, so the findViewById calls below work
		// only after this call.
		super.onCreate(savedInstanceState);

		barcodEditText = (EditText) findViewById(R.id.editText_barcode);
		priceSumTextView = (TextView) findViewById(R.id.textview_price_sum);
		Button addButton = (Button) findViewById(R.id.button_sell_add);
		Button checkOutButton = (Button) findViewById(R.id.button_check_out);

		// The adapter holds commodityList itself, so changes to the list show only after
		// notifyDataSetChanged in refresh.
		adapter = new SimpleAdapter(this, commodityList, R.layout.commodity_show_listview,
				new String[] { ConstDefine.BarCode, ConstDefine.Name, ConstDefine.Price, ConstDefine.Discount },
				new int[] { R.id.textview_barcode, R.id.textview_name, R.id.textview_price, R.id.textview_discount });
		((ListView) findViewById(R.id.commodity_listview)).setAdapter(adapter);

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addCommodity(barcodEditText.getText().toString());
			}
		});

		checkOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkOut();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sell;
	}

	@Override
	protected void handleBarCode(String barCode) {
		// Unlike the superclass, the screen stays open. The next frame is requested only after the
		// pause, so a code held in view adds one unit roughly every 1.5 s and not one per frame.
		addCommodity(barCode);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestFrame();
			}
		}, SCAN_PAUSE);
	}

	private void addCommodity(String barCode) {
		if (barCode.equals("")) {
			Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> CommodityInfo = DB.DB_CommoditySearchBy_BarCode(barCode);
		if (null == CommodityInfo) {
			Toast.makeText(this, "该条码商品不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// The same barcode added twice gives two rows, and so two units at check-out.
		commodityList.add(CommodityInfo);
		refresh();
	}

	// 结账：每一行记为当天售出一件，并减少库存
	private void checkOut() {
		if (commodityList.isEmpty()) {
			Toast.makeText(this, "没有要结账的商品", Toast.LENGTH_SHORT).show();
			return;
		}
		Calendar calendar = Calendar.getInstance();
		// 与销售统计界面相同：年和月(1~12)直接相连，不补零
		String yearMonth = String.valueOf(calendar.get(Calendar.YEAR))
				+ String.valueOf(calendar.get(Calendar.MONTH) + 1);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		for (HashMap<String, String> commodity : commodityList) {
			String barCode = commodity.get(ConstDefine.BarCode);
			// Each row is a separate call with quantity 1, so three rows of one barcode record
			// three sales of 1 and lower stock three times.
			DB.recordSellInfo(yearMonth, day, barCode, 1);
			DB.DB_CommodityOutOfStockBy_BarCode(barCode, 1);
		}
		// Cleared only after every row has been written.
		commodityList.clear();
		refresh();
		Toast.makeText(this, "结账成功", Toast.LENGTH_SHORT).show();
	}

	private void refresh() {
		float sum = 0;
		for (HashMap<String, String> commodity : commodityList) {
			// The total is the sum of Price times Discount. Price 2.5 with discount 0.8 gives 2.0,
			// and two such rows give "合计:4.00".
			sum += Float.parseFloat(commodity.get(ConstDefine.Price))
					* Float.parseFloat(commodity.get(ConstDefine.Discount));
		}
		priceSumTextView.setText("合计:" + String.format("%.2f", sum));
		adapter.notifyDataSetChanged();
	}
}
