/*
 * The screen is reached the way a user reaches it: login, then the main grid, then the intent that
 * grid item 5 starts. Three commodities with inventories 10, 2 and 5 sit under 其它 at first. rows()
 * reads the barcodes below the header, choose() picks a list-menu entry, and rowMenu() picks an
 * operation on a row, so each step checks the list after one user action.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommodityStatisticsActivityTest {
	private CommodityStatisticsActivity activity;

	@Before
	public void openFromTheGrid() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		DB.DB_CommodityADD("111", "可乐", "甲厂", 3f, 2f, 10, 1f);
		DB.DB_CommodityADD("222", "雪碧", "乙厂", 3f, 2f, 2, 1f);
		DB.DB_CommodityADD("333", "牙刷", "丙厂", 5f, 3f, 5, 0.9f);
		GridView grid = main.findViewById(R.id.gridView_functionselect);
		// Position 5 of the function grid; the intent it starts is used to build the screen under
		// test.
		grid.performItemClick(null, 5, 5);
		Intent next = shadowOf(main).getNextStartedActivity();
		activity = Robolectric.buildActivity(CommodityStatisticsActivity.class, next).setup().get();
	}

	private List<String> rows() {
		// Idling delivers the queued broadcasts, so every row has been added before the table is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		TableLayout table = activity.findViewById(R.id.tablelayout);
		List<String> barcodes = new ArrayList<String>();
		// Starts at 1 to skip the header row.
		for (int i = 1; i < table.getChildCount(); i++)
			barcodes.add(((TextView) table.getChildAt(i).findViewById(R.id.barcode)).getText().toString());
		return barcodes;
	}

	/**
	 * Menu indexes: 0 all, 1 stock-out, 2 limit, 3 onward categories, and the last entry
	 * management.
	 */
	private AlertDialog choose(int item) {
		activity.findViewById(R.id.imageButton1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AlertDialog rowMenu(int row, int item) {
		TableLayout table = activity.findViewById(R.id.tablelayout);
		table.getChildAt(row).performClick();
		ListView ops = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview_goodsoperation);
		ops.performItemClick(null, item, item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void addCategory(String name) {
		// With n categories, management is entry 3+n: 4 while only 其它 exists.
		AlertDialog manage = choose(3 + DB.getCategory().size());
		((EditText) shadowOf(manage).getView()).setText(name);
		manage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsFiltersAndEditsTheInventory() {
		assertEquals(Arrays.asList("111", "222", "333"), rows());

		addCategory("饮料");
		assertEquals("类别添加成功", ShadowToast.getTextOfLatestToast());
		// categories are now 其它, 饮料
		shadowOf(rowMenu(2, 0)).clickOnItem(1);
		assertEquals(Arrays.asList("111", "222", "333"), rows());
		// Row 3 is 333; operation 1 marks it as out of stock.
		rowMenu(3, 1);
		assertEquals(Arrays.asList("111", "222", "333"), rows());

		// Entry 4 is 饮料, which holds only 222.
		choose(4);
		assertEquals(Arrays.asList("222"), rows());
		assertEquals("饮料", ((TextView) activity.findViewById(R.id.list_title)).getText().toString());
		choose(1);
		assertEquals(Arrays.asList("333"), rows());
		// the mark is taken off again from the stock-out list
		rowMenu(1, 1);
		assertEquals(Arrays.asList(), rows());
		AlertDialog limit = choose(2);
		((EditText) shadowOf(limit).getView()).setText("5");
		limit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The limit includes equality: 222 (2) and 333 (5) are shown, while 111 (10) is not.
		assertEquals(Arrays.asList("222", "333"), rows());

		// deleting 饮料 moves 222 to 其它
		AlertDialog manage = choose(5);
		// Child 1 of the management list is 饮料.
		manage.getListView().getChildAt(1).findViewById(R.id.delete_btn).performClick();
		assertEquals(Arrays.asList("222", "333"), rows());
		assertEquals(Arrays.asList("其它"), DB.getCategory());
		// Entry 3 is 其它, which holds all three commodities again.
		choose(3);
		assertEquals(Arrays.asList("111", "222", "333"), rows());

		choose(0);
		// Row 1 of the full list is 111; the delete is confirmed.
		rowMenu(1, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("222", "333"), rows());
	}

	@Test
	public void emptyAndDuplicateCategoryNamesAreRefused() {
		// The dialog's own text field is left empty.
		addCategory("");
		assertEquals("类别名称不能为空", ShadowToast.getTextOfLatestToast());
		addCategory("其它");
		assertEquals("该类别已经存在", ShadowToast.getTextOfLatestToast());
		// Neither refusal added a category.
		assertEquals(Arrays.asList("其它"), DB.getCategory());
	}
}
