/*
 * Drives the search screen through three ways of finding a record (typed barcode, a name part
 * picked from a list dialog, and a returned scan), then the modification screen, checking both the
 * shown text and the database. Each test first builds LoginActivity so the database is open, then
 * adds two colas whose names share the searched part. The modification screen is built from the
 * intent the search starts, and its result is passed back by hand so the search screen refreshes.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J4: search by barcode, by name part and by scan, then modify the record. */
@RunWith(RobolectricTestRunner.class)
public class SearchModifyTest {
	/**
	 * Built in start() after both records exist, so every search can find them.
	 */
	CommoditySearch search;

	@Before
	public void start() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Both names contain 可乐, so the name search lists two matches.
		DB.DB_CommodityADD("6901", "可口可乐", "可口可乐公司", 3f, 2f, 10, 1f);
		DB.DB_CommodityADD("6902", "百事可乐", "百事公司", 2.5f, 1.5f, 5, 0.9f);
		search = Robolectric.buildActivity(CommoditySearch.class).setup().get();
	}

	String result() {
		return ((TextView) search.findViewById(R.id.result)).getText().toString();
	}

	@Test
	public void findsByBarcodeNameAndScanThenShowsTheSavedEdit() {
		((EditText) search.findViewById(R.id.barcode_edittext)).setText("6901");
		search.findViewById(R.id.barcode_search).performClick();
		// The actual text is passed as the failure message, so a mismatch shows what the screen
		// held.
		assertTrue(result(), result().contains("名称:可口可乐\n"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.btn_modification).getVisibility());

		((EditText) search.findViewById(R.id.name_editText)).setText("可乐");
		search.findViewById(R.id.name_search).performClick();
		// The name search offers its matches as a list inside an AlertDialog.
		ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(2, list.getCount());
		// Position 1 selects the second match, 6902, as the following assertion confirms.
		list.performItemClick(null, 1, 1);
		assertTrue(result(), result().contains("条码:6902"));

		search.findViewById(R.id.scan_search).performClick();
		Intent scan = shadowOf(search).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan answer comes back through the activity result in the BarCode extra, as a real
		// scan would deliver it.
		shadowOf(search).receiveResult(scan, 100, new Intent().putExtra("BarCode", "6901"));
		assertTrue(result(), result().contains("条码:6901"));

		search.findViewById(R.id.btn_modification).performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		ModificationActivity mod = Robolectric.buildActivity(ModificationActivity.class, open).setup().get();
		EditText price = mod.findViewById(R.id.EditTextPrice);
		// The stored price 3f is shown as "3.0".
		assertEquals("3.0", price.getText().toString());
		price.setText("3.5");
		mod.findViewById(R.id.modification_btn_modification).performClick();
		assertTrue(mod.isFinishing());
		// The modification screen's result is passed back, which makes the search screen show the
		// new price.
		shadowOf(search).receiveResult(open, shadowOf(mod).getResultCode(), shadowOf(mod).getResultIntent());
		assertTrue(result(), result().contains("价格:3.5"));
		assertEquals("3.5", DB.DB_CommoditySearchBy_BarCode("6901").get("Price"));
	}

	@Test
	public void modificationRefusesAnEmptyFieldDiscountOnePointFiveAndALonePoint() {
		((EditText) search.findViewById(R.id.barcode_edittext)).setText("6902");
		search.findViewById(R.id.barcode_search).performClick();
		search.findViewById(R.id.btn_modification).performClick();
		ModificationActivity mod = Robolectric.buildActivity(ModificationActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		EditText name = mod.findViewById(R.id.EditTextName);
		// An empty name is refused as incomplete information.
		name.setText("");
		mod.findViewById(R.id.modification_btn_modification).performClick();
		assertEquals("请输入完整的信息！", message());
		name.setText("新百事");
		EditText discount = mod.findViewById(R.id.EditTextDiscount);
		// A discount of 1.5 is rejected as invalid.
		discount.setText("1.5");
		mod.findViewById(R.id.modification_btn_modification).performClick();
		assertEquals("折扣不合法！", message());
		// A lone "." counts as incomplete rather than as an invalid number.
		discount.setText(".");
		mod.findViewById(R.id.modification_btn_modification).performClick();
		assertEquals("请输入完整的信息！", message());
		// The name still reads 百事可乐, so none of the three refused attempts saved anything.
		assertEquals("百事可乐", DB.DB_CommoditySearchBy_BarCode("6902").get("Name"));
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must still be showing, so a dismissed earlier dialog cannot satisfy
		// the check.
		assertTrue(d.isShowing());
		return shadowOf(d).getMessage().toString();
	}
}
