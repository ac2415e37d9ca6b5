/*
 * activity holds the screen built last. The loop stops when that screen has started nothing
 * further, and the printout then walks that screen's view tree, plus the latest dialog's tree if
 * one is still showing.
 */
package com.selrerel.CommodityManagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import web.ServiceStandIn;

/**
 * The app's start, with Robolectric as its host: run by `mvn -B test -Dtest=AppStart`. It does the
 * phone's part only: the device gets an IMEI and an SD card, the service stand-in runs and the
 * app's HTTP goes to it, the launcher intent opens the app, each screen that the app starts is
 * followed until one stays, and that screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives TelephonyManager a device ID, so code reading it gets a value instead of null.
		shadowOf(tm).setDeviceId("860000000000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(ServiceStandIn.start(0)));

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			// asSubclass throws if the started component is not an Activity.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			// Runs work posted to the main looper, so screens started from posted code are also
			// recorded.
			shadowOf(Looper.getMainLooper()).idle();
			// Null when nothing was started, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("== screen: " + activity.getClass().getSimpleName() + " — " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
		// The latest dialog may already be dismissed, hence the isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + (dialog instanceof AlertDialog
					? shadowOf((AlertDialog) dialog).getTitle() + " — " + shadowOf((AlertDialog) dialog).getMessage() : ""));
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static void print(View view, String indent) {
		// Skips GONE and INVISIBLE views together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof AdapterView) {
			// Entries come from the adapter, not from laid-out children; each one is prefixed with
			// its index, and nesting adds prefixes such as "[0] [1] ".
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "[" + i + "] ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty())
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
	}
}
