/*
 * Exercises the till screen. Typed or scanned barcodes add rows and a running total, and checkout
 * empties the list, lowers stock and records sales that the statistics screen then lists for
 * today's date. Each test builds LoginActivity first so the database is open, then adds two goods;
 * the arguments are barcode, name, maker, price, cost, stock and discount, as the asserted totals,
 * stock and profit bear out.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SellActivityTest {
	private SellActivity sell;

	@Before
	public void openSellScreen() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		DB.DB_CommodityADD("6901234567892", "矿泉水", "山泉厂", 2.5f, 1.5f, 10, 1f);
		DB.DB_CommodityADD("6909876543212", "面包", "食品厂", 4f, 3f, 5, 1f);
		sell = Robolectric.buildActivity(SellActivity.class).setup().get();
	}

	/**
	 * Types the barcode into the field and presses add, as a cashier would.
	 */
	private void type(String barcode) {
		((EditText) sell.findViewById(R.id.editText_barcode)).setText(barcode);
		sell.findViewById(R.id.button_sell_add).performClick();
	}

	private int rows() {
		return ((ListView) sell.findViewById(R.id.commodity_listview)).getAdapter().getCount();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void checkedOutGoodsShowInTodaysStatisticsAndLeaveTheStock() throws InterruptedException {
		type("6901234567892");
		type("6901234567892");
		type("6909876543212");
		assertEquals(3, rows());
		// 2.5 + 2.5 + 4 = 9.00, shown with two decimals.
		assertEquals("合计:9.00", text(sell.findViewById(R.id.textview_price_sum)));

		sell.findViewById(R.id.button_check_out).performClick();
		assertEquals(0, rows());
		assertEquals("合计:0.00", text(sell.findViewById(R.id.textview_price_sum)));
		// Stock falls by the quantities sold: 10 − 2 = 8 and 5 − 1 = 4.
		assertEquals("8", DB.DB_CommoditySearchBy_BarCode("6901234567892").get(ConstDefine.Inventory));
		assertEquals("4", DB.DB_CommoditySearchBy_BarCode("6909876543212").get(ConstDefine.Inventory));

		// The statistics screen opens its date popup; today is picked and confirmed.
		StatisticAnalysisActivity stats = Robolectric.buildActivity(StatisticAnalysisActivity.class).setup().get();
		// Running the looper lets the screen open its date popup.
		shadowOf(Looper.getMainLooper()).idle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Calendar today = Calendar.getInstance();
		((DatePicker) popup.findViewById(R.id.datePicker1)).updateDate(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		popup.findViewById(R.id.positive_btn).performClick();
		// Waits up to about 5 s for the loading dialog to close; the sleep gives the background
		// query time to finish.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TableLayout table = stats.findViewById(R.id.tablelayout);
		// One header row plus one row per good sold.
		assertEquals(3, table.getChildCount());
		assertEquals("矿泉水", text(table.getChildAt(1).findViewById(R.id.name)));
		assertEquals("2", text(table.getChildAt(1).findViewById(R.id.num)));
		assertEquals("面包", text(table.getChildAt(2).findViewById(R.id.name)));
		assertEquals("1", text(table.getChildAt(2).findViewById(R.id.num)));
		assertEquals("9", text(stats.findViewById(R.id.textview_total_sales)));
		// Profit is sales minus cost: 9 − (1.5 × 2 + 3) = 3.
		assertEquals("3", text(stats.findViewById(R.id.textview_profit)));
	}

	@Test
	public void unknownAndEmptyBarcodesAddNoRow() {
		DB.DB_CommodityADD("6900000000001", "饼干", "食品厂", 5f, 3f, 5, 0.8f);
		type("6900000000001");
		// Price 5 at discount 0.8 gives 4.00, so the discount is applied to the row.
		assertEquals("合计:4.00", text(sell.findViewById(R.id.textview_price_sum)));

		// An unknown barcode and an empty field each give their own toast and add nothing, leaving
		// one row and the same total.
		type("1234567890128");
		assertEquals("该条码商品不存在", ShadowToast.getTextOfLatestToast());
		type("");
		assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows());
		assertEquals("合计:4.00", text(sell.findViewById(R.id.textview_price_sum)));
	}

	@Test
	public void scannedCodeAddsARowAndTheScreenStaysOpen() {
		// A preview frame encoding the bread barcode adds its row at 4.00, and the till stays open
		// after the scan.
		shadowOf(CaptureActivityTest.startPreview(sell)).invokePreviewCallback(CaptureActivityTest.frame("6909876543212"));
		assertEquals(1, rows());
		assertEquals("合计:4.00", text(sell.findViewById(R.id.textview_price_sum)));
		assertFalse(sell.isFinishing());
	}
}
