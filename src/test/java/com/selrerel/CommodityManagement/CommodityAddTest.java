/*
 * fill writes all seven fields in screen order and taps add. Each refusal is checked through
 * SearchModifyTest.message(), and the success through the latest toast and DB. Barcode 6903 is
 * refused three times, then saved once, then refused as a duplicate.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.selrerel.sqlite.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J5: add a commodity; an empty field, discount 1.5, a lone "." and a duplicate barcode are refused. */
@RunWith(RobolectricTestRunner.class)
public class CommodityAddTest {
	CommodityADD add;

	void fill(String barcode, String name, String discount) {
		int[] ids = { R.id.EditTextBarCode, R.id.EditTextName, R.id.EditTextManufacturers,
				R.id.EditTextPrice, R.id.EditTextCost, R.id.EditTextInventory, R.id.EditTextDiscount };
		// Manufacturer, price 2.5, cost 1.2 and inventory 20 stay fixed; only barcode, name and
		// discount vary.
		String[] values = { barcode, name, "娃哈哈集团", "2.5", "1.2", "20", discount };
		for (int i = 0; i < ids.length; i++)
			((EditText) add.findViewById(ids[i])).setText(values[i]);
		add.findViewById(R.id.add).performClick();
	}

	@Test
	public void savesAndRefusesEmptyFieldBadDiscountAndDuplicate() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		add = Robolectric.buildActivity(CommodityADD.class).setup().get();

		// An empty name is refused as incomplete.
		fill("6903", "", "0.8");
		assertEquals("请输入完整的信息！", SearchModifyTest.message());
		fill("6903", "纯净水", "1.5");
		assertEquals("折扣不合法！", SearchModifyTest.message());
		// A lone "." counts as incomplete, not as a bad discount.
		fill("6903", "纯净水", ".");
		assertEquals("请输入完整的信息！", SearchModifyTest.message());
		// None of the three refusals saved anything.
		assertNull(DB.DB_CommoditySearchBy_BarCode("6903"));

		// Spaces around the barcode are accepted, and the record is found under "6903" afterwards.
		fill(" 6903 ", "纯净水", "0.8");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The form is cleared after a successful add.
		assertEquals("", ((EditText) add.findViewById(R.id.EditTextName)).getText().toString());
		assertEquals("纯净水", DB.DB_CommoditySearchBy_BarCode("6903").get("Name"));
		assertEquals("20", DB.DB_CommoditySearchBy_BarCode("6903").get("Inventory"));

		fill("6903", "另一种水", "0.8");
		assertEquals("该条码商品种类已存在，不能重复添加！", SearchModifyTest.message());
		// The duplicate did not overwrite the first record's name.
		assertEquals("纯净水", DB.DB_CommoditySearchBy_BarCode("6903").get("Name"));
	}
}
