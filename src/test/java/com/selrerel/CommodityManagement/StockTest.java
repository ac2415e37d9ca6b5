/*
 * Tests the stock-in and stock-out screens against a product row with barcode 6901 and a stock of
 * 10. Each test first sets up LoginActivity, then adds that row. The helpers below drive a screen
 * as a user would: type a barcode, move focus, press buttons. They return the info text, so
 * assertions read what the screen shows. Both screens must also offer the add screen for an
 * unknown barcode.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J7 stock in, J8 stock out (never below 0) and clear; an unknown barcode offers the add screen. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
	@Before
	public void start() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		// The 10 here is the stock that every test starts from, shown as 存货:10 after the barcode
		// is entered.
		DB.DB_CommodityADD("6901", "可口可乐", "可口可乐公司", 3f, 2f, 10, 1f);
	}

	/** Types a barcode and moves on to the count, as a user does; returns the record shown. */
	static String enter(Activity a, String barcode) {
		EditText field = a.findViewById(R.id.barcode_edittext);
		field.requestFocus();
		field.setText(barcode);
		// The record text is read only after focus leaves the barcode field, so the lookup has
		// already run when info is called.
		a.findViewById(R.id.commodity_count).requestFocus();
		return info(a);
	}

	static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.textview_commodity_info)).getText().toString();
	}

	static String click(Activity a, int id) {
		// The info text is read after the click, so each step of a test sees the stock that the
		// button produced.
		a.findViewById(id).performClick();
		return info(a);
	}

	static void offersAddScreen(Activity a) {
		// 6999 is not added in start, so the lookup fails, the info shows the not-found text and a
		// dialog asks to add the product.
		assertEquals("该名称商品不存在", enter(a, "6999"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该条码商品种类不存在，是否添加商品信息！", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so that the started CommodityADD
		// intent exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommodityADD.class.getName(), next.getComponent().getClassName());
		assertEquals("6999", next.getStringExtra("INTENT_REQUEST_STRING"));
	}

	@Test
	public void stockInAddsTheCount() {
		CommodityStockActivity a = Robolectric.buildActivity(CommodityStockActivity.class).setup().get();
		assertTrue(enter(a, "6901").contains("存货:10\n"));
		// Add, add, decrease leave the count at 2, and stock-in then gives 10 + 2 = 12.
		click(a, R.id.number_add);
		click(a, R.id.number_add);
		click(a, R.id.number_decrease);
		assertEquals("2", ((EditText) a.findViewById(R.id.commodity_count)).getText().toString());
		assertTrue(click(a, R.id.button_commodity_stock).contains("存货:12\n"));
		offersAddScreen(a);
	}

	@Test
	public void stockOutNeverGoesBelowZeroAndClearSetsZero() {
		CommodityOutOfStockActivity a = Robolectric.buildActivity(CommodityOutOfStockActivity.class).setup().get();
		assertTrue(enter(a, "6901").contains("存货:10\n"));
		EditText count = a.findViewById(R.id.commodity_count);
		count.setText("4");
		// 10 − 4 leaves 6; clear then sets 0; taking 1 from 0 still shows 0, not −1.
		assertTrue(click(a, R.id.button_commodity_out_of_stock).contains("存货:6\n"));
		assertTrue(click(a, R.id.button_commodity_clear).contains("存货:0\n"));
		count.setText("1");
		assertTrue(click(a, R.id.button_commodity_out_of_stock).contains("存货:0\n"));
		offersAddScreen(a);
	}

	@Test
	public void anEmptyCountChangesNeitherCountNorStock() {
		Activity in = Robolectric.buildActivity(CommodityStockActivity.class).setup().get();
		Activity out = Robolectric.buildActivity(CommodityOutOfStockActivity.class).setup().get();
		for (Activity a : new Activity[] { in, out }) {
			enter(a, "6901");
			EditText count = a.findViewById(R.id.commodity_count);
			count.setText("");
			click(a, R.id.number_add);
			click(a, R.id.number_decrease);
			// Each screen has its own action button; both must leave an empty count empty and the
			// stored Inventory at "10".
			click(a, a == in ? R.id.button_commodity_stock : R.id.button_commodity_out_of_stock);
			assertEquals("", count.getText().toString());
			assertEquals("10", DB.DB_CommoditySearchBy_BarCode("6901").get("Inventory"));
		}
	}
}
