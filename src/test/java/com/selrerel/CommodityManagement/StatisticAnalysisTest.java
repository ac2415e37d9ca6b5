/*
 * Adds two goods and four sale records, picks a date in the statistics screen's popup and checks
 * the table, total and profit once the waiting dialog closes. Only the records for the chosen day
 * count, so the sale of four stored under day 8 must not show.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J10: the sales of the day chosen in the date popup: rows, total and profit. */
@RunWith(RobolectricTestRunner.class)
public class StatisticAnalysisTest {
	@Test
	public void showsTheSalesOfTheChosenDay() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		DB.DB_CommodityADD("6901", "可口可乐", "", 3f, 2f, 10, 1f);
		DB.DB_CommodityADD("6902", "百事可乐", "", 2.5f, 1.5f, 10, 1f);
		// For the chosen day: 6901 sold twice at 3 = 6 and 6902 once at 2.5, total 8.5; profit 8.5
		// − (2 × 2 + 1.5) = 3.
		DB.recordSellInfo("20245", 7, "6901", 1);
		DB.recordSellInfo("20245", 7, "6902", 1);
		DB.recordSellInfo("20245", 7, "6901", 1);
		DB.recordSellInfo("20245", 8, "6902", 4);

		StatisticAnalysisActivity a = Robolectric.buildActivity(StatisticAnalysisActivity.class).setup().get();
		// Running the looper lets the screen show its date popup.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View v = popup.getContentView();
		((DatePicker) v.findViewById(R.id.datePicker1)).updateDate(2024, 4, 7);
		v.findViewById(R.id.positive_btn).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		// Waits up to about 10 s for the background query, running posted work between sleeps.
		for (int i = 0; i < 1000 && wait.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(!wait.isShowing() && !popup.isShowing());

		assertEquals("选择日期(2024年5月7日)", text(a, R.id.date_title));
		TableLayout table = a.findViewById(R.id.tablelayout);
		// A header row plus one row for each of the two goods.
		assertEquals(3, table.getChildCount());
		TableRow first = (TableRow) table.getChildAt(1);
		assertEquals("6901", ((TextView) first.findViewById(R.id.barcode)).getText().toString());
		assertEquals("2", ((TextView) first.findViewById(R.id.num)).getText().toString());
		assertEquals("百事可乐", ((TextView) table.getChildAt(2).findViewById(R.id.name)).getText().toString());
		assertEquals("8.5", text(a, R.id.textview_total_sales));
		assertEquals("3", text(a, R.id.textview_profit));
	}

	static String text(StatisticAnalysisActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
