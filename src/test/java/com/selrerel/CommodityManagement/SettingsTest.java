/*
 * Clicks the settings screen's preferences as a user would and checks their toasts, dialogs and
 * database effects: setting, changing and deleting the admin account; backup and restore on
 * external storage; the main screen's automatic backup; and the update, about, rating, licence and
 * quick-sell entries. click finds a preference by key, clicks it and returns its dialog. ok
 * presses the positive button, runs the looper and returns the latest toast, so steps chain as
 * ok(fill(click(...))).
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.method.PasswordTransformationMethod;
import android.text.format.Time;
import android.widget.EditText;

import com.selrerel.sqlite.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J13 admin account, J14 backup and restore, J15 other settings: preferences clicked as a user clicks them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Logging in first opens the database before the settings screen uses it.
	 */
	private SettingsActivity settings() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private AlertDialog click(SettingsActivity a, String key) {
		Preference p = a.findPreference(key);
		p.performClick(a.getPreferenceScreen());
		// A DialogPreference holds its own dialog; any other preference is expected to have shown
		// an AlertDialog itself.
		return (AlertDialog) (p instanceof DialogPreference ? ((DialogPreference) p).getDialog() : ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Presses OK and returns the toast it brings. */
	private String ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the toast posted by the click appear before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Preference keys come from string resources, so they match what the preference XML uses.
	 */
	private String key(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Sets ids[i] to texts[i]; texts must be at least as long as ids.
	 */
	private AlertDialog fill(AlertDialog d, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++)
			((EditText) d.findViewById(ids[i])).setText(texts[i]);
		return d;
	}

	@Test
	public void adminAccountIsSetChangedAndDeleted() {
		SettingsActivity a = settings();
		int[] reg = { R.id.edittext_username, R.id.edittext_password, R.id.edittext_password_repeat };
		// An empty user name, an empty password and mismatched passwords are each refused, and
		// afterwards no account exists.
		assertEquals("不能设置空字符用户名", ok(fill(click(a, "useraccount"), reg, "", "1", "1")));
		assertEquals("不能设置空字符密码", ok(fill(click(a, "useraccount"), reg, "boss", "", "")));
		assertEquals("两次密码不相同", ok(fill(click(a, "useraccount"), reg, "boss", "1", "2")));
		assertFalse(DB.isRegister(a));
		// A valid pair creates the account, allows login and sets result code 1 on the settings
		// screen.
		assertEquals("账户密码设置成功", ok(fill(click(a, "useraccount"), reg, "boss", "pw", "pw")));
		assertTrue(DB.login("boss", "pw"));
		assertEquals(1, shadowOf(a).getResultCode());

		// Once an account exists, the same preference shows old and new password fields instead.
		int[] chg = { R.id.edittext_old_password, R.id.edittext_new_password, R.id.edittext_new_password_repeat };
		assertEquals("密码错误", ok(fill(click(a, "useraccount"), chg, "bad", "new", "new")));
		assertEquals("密码修改成功", ok(fill(click(a, "useraccount"), chg, "pw", "new", "new")));
		assertTrue(DB.login("boss", "new"));

		AlertDialog del = click(a, "deluseraccount");
		// The delete dialog's field hides what is typed.
		assertTrue(((EditText) del.findViewById(android.R.id.edit)).getTransformationMethod() instanceof PasswordTransformationMethod);
		((EditText) del.findViewById(android.R.id.edit)).setText("pw");
		// The old password "pw" no longer works after the change, so deletion needs "new".
		assertEquals("密码错误", ok(del));
		del = click(a, "deluseraccount");
		((EditText) del.findViewById(android.R.id.edit)).setText("new");
		assertEquals("管理账户已经删除", ok(del));
		assertFalse(DB.isRegister(a));
	}

	@Test
	public void backupNowAndRestoreBringBackACommodityDeletedAfterTheBackupAndFailWithoutCardOrBackup() {
		// With the card unmounted, backing up fails.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SettingsActivity a = settings();
		assertEquals("数据备份失败", ok(click(a, key(R.string.backups_now_key))));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DB.DB_CommodityADD("6901", "矿泉水", "水厂", 2f, 1f, 5, 1f);
		// the backup folder is there but holds no database: nothing is restored and the data stays
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SupermarketHousekeeper").mkdirs());
		assertEquals("数据恢复失败", ok(click(a, key(R.string.recover_now_key))));
		assertEquals("矿泉水", DB.DB_CommoditySearchBy_BarCode("6901").get("Name"));
		assertEquals("数据备份成功", ok(click(a, key(R.string.backups_now_key))));
		// Deleting after the backup and then restoring proves the data came from the backup file.
		DB.DB_CommodityRemoveBy_BarCode("6901");
		assertEquals("数据恢复成功", ok(click(a, key(R.string.recover_now_key))));
		assertEquals("矿泉水", DB.DB_CommoditySearchBy_BarCode("6901").get("Name"));
	}

	@Test
	public void mainScreenBacksUpWhenTheIntervalHasPassedSinceInstall() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Time now = new Time();
		now.setToNow();
		// a returning user: installed a year ago, logged in within the hour (so no network jobs start)
		SharedPreferences s = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
		// Installed one year earlier on the same month and day so the interval has passed; the
		// login time set to now avoids the network jobs.
		s.edit().putInt("installYear", now.year - 1).putInt("installMonth", now.month).putInt("installDate", now.monthDay)
				.putInt("lastLoginYear", now.year).putInt("lastLoginMonth", now.month).putInt("lastLoginDate", now.monthDay)
				.putInt("lastLoginHour", now.hour).commit();
		// LoginActivity forwards to MainActivity, whose intent is used to start it as the app
		// would.
		Intent next = shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity();
		Robolectric.buildActivity(MainActivity.class, next).setup();
		// The backup leaves a timestamp in the preferences and a database file under
		// SupermarketHousekeeper.
		assertNotEquals("", s.getString("lastBackupstime", ""));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SupermarketHousekeeper/CommodityDB").isFile());
	}

	@Test
	public void updateAboutRateLicenceAndQuickSell() {
		SettingsActivity a = settings();
		click(a, key(R.string.update_now_key));
		// The update check reports that the app is current.
		assertEquals("您的程序已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(key(R.string.about), shadowOf(click(a, key(R.string.about_key))).getMessage());
		click(a, key(R.string.comment_key));
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens a market URI for the app's package.
		assertEquals("market://details?id=com.selrerel.CommodityManagement", rate.getDataString());
		// The licence summary reads normal in a fresh install.
		assertEquals("软件使用权限: 正常", a.findPreference("permission").getSummary());
		click(a, key(R.string.startToSell));
		// After the quick-sell entry is clicked, the next login goes straight to SellActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(SellActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
