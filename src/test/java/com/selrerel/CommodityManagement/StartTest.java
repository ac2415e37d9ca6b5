/*
 * Checks the launch path and the account flows. LoginActivity forwards to MainActivity, whose grid
 * items each open one screen, and the tests cover a registered user's login, the remembered login
 * and logout. main() builds LoginActivity, asserts that it asked for MainActivity and builds that
 * from the same intent, so every main screen starts as it would in the app.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.selrerel.sqlite.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** J1 start and log in, J2 the main grid. MainActivity's first run calls the goods service: the build points it at a closed local port. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Intent next(Activity a) {
		// Pops the next intent the activity started, or null if none.
		return shadowOf(a).getNextStartedActivity();
	}

	private MainActivity main() {
		Intent intent = next(Robolectric.buildActivity(LoginActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void freshInstallOpensTheGridWhoseItemsOpenTheirScreens() {
		MainActivity main = main();
		// The first run shows a notice dialog; the second start below shows none.
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		GridView grid = main.findViewById(R.id.gridView_functionselect);
		// A fresh install offers nine items, and positions 0 to 8 open the screens in this order.
		assertEquals(9, grid.getAdapter().getCount());
		Class<?>[] screens = { SellActivity.class, CommoditySearch.class, CommodityADD.class, CommodityStockActivity.class,
				CommodityOutOfStockActivity.class, CommodityStatisticsActivity.class, StatisticAnalysisActivity.class,
				ScanRelativePriceActivity.class, SettingsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
		ShadowAlertDialog.reset();
		main = main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first back press only warns with a toast; a second one closes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void registeredUserLogsInStaysLoggedInAndLogsOut() {
		// Logging in once first opens the database so register can write to it.
		next(Robolectric.buildActivity(LoginActivity.class).setup().get());
		DB.register("boss", "pw");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The registered user name is filled into the login form.
		assertEquals("boss", ((EditText) login.findViewById(R.id.login_user_edit)).getText().toString());
		EditText password = login.findViewById(R.id.login_passwd_edit);
		// With the password field empty, the click is refused with a toast.
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
		password.setText("wrong");
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(next(login));
		password.setText("pw");
		((CheckBox) login.findViewById(R.id.checkbox_login_auto)).setChecked(true);
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());

		MainActivity main = main(); // the next start skips the form
		GridView grid = main.findViewById(R.id.gridView_functionselect);
		// A logged-in user gets a tenth item at position 9 that logs out.
		assertEquals("注销退出", ((HashMap<?, ?>) grid.getAdapter().getItem(9)).get("ItemText"));
		grid.performItemClick(null, 9, 9);
		assertTrue(main.isFinishing());
		// The default of true means a false here was written by the logout.
		assertFalse(main.getSharedPreferences("settings", 0).getBoolean("loginSuccess", true));
	}
}
