/*
 * Runs the app's network-using screens under Robolectric against the HTTP service started by
 * ServiceStandIn, which the app reaches because the http.proxyHost and http.proxyPort system
 * properties point at it. Tests switch those properties between the live port and a closed one to
 * compare online and offline behavior. A wrapping ProxySelector throws
 * NetworkOnMainThreadException whenever a connection is routed from the main looper, so network
 * calls on the UI thread fail as they would on a device. The await helper runs an action, then
 * waits for the app's own threads and drains the main looper, so replies have reached the screens
 * before anything is asserted.
 */
package com.selrerel.CommodityManagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.ImageView;
import android.widget.TextView;


import com.selrerel.sqlite.DB;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import web.ServiceStandIn;

/** J6, J11, J16–J19 against the service stand-in (stubs/web), reached through the HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	/**
	 * KNOWN is a barcode the service answers with goods data; UNKNOWN gets no match, which the
	 * tests check through the "not found" toasts.
	 */
	private static final String KNOWN = "6901234567892", UNKNOWN = "1234567890128";
	/**
	 * Captured when JUnit builds the instance, before startStandInAndApp overwrites them;
	 * stopStandIn puts these values back, and null means the property was unset.
	 */
	private final String[] saved = { System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort") };
	/**
	 * The selector in place before the wrapper is installed; the wrapper delegates to it, and
	 * stopStandIn reinstalls it.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();
	/**
	 * Kept so a test that has switched to closedPort() can switch back to the live service.
	 */
	private int port;
	/**
	 * The app's "settings" preferences, read to see what the feedback and registration flows
	 * stored.
	 */
	private SharedPreferences settings;

	@Before
	public void startStandInAndApp() throws Exception {
		// The returned value is used as the proxy port for the whole test.
		port = ServiceStandIn.start(0);
		proxy(port);
		// As on a device, the network may not be used on the main thread.
		ProxySelector.setDefault(new ProxySelector() {
			// Delegating to the previous selector keeps the http.proxyHost/http.proxyPort routing;
			// only the thread check is added.
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread())
					throw new NetworkOnMainThreadException();
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		// The launcher opens the database as the app does; its MainActivity intent is taken off the queue.
		shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity();
		// Mode 0 is MODE_PRIVATE, and the file name is the one the assertions expect the app to
		// write.
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	}

	@After
	public void stopStandIn() {
		// Stopped first, so no request from a lingering app thread can still reach the service
		// once the proxy settings are restored.
		ServiceStandIn.stop();
		ProxySelector.setDefault(proxies);
		restore("http.proxyHost", saved[0]);
		restore("http.proxyPort", saved[1]);
	}

	@Test
	public void addScreenFillsNameAndMakerFromTheLookUps() throws Exception {
		// add() returns only after the look-up threads have finished and their answers have been
		// applied to the fields.
		CommodityADD add = add(KNOWN);
		assertEquals("清泉纯净水550ml", text(add, R.id.EditTextName));
		assertEquals("清泉饮品有限公司", text(add, R.id.EditTextManufacturers));
		// For an unknown barcode the toast is shown and the name field stays editable for typing.
		CommodityADD none = add(UNKNOWN);
		assertEquals("没有搜索到该条码信息", ShadowToast.getTextOfLatestToast());
		assertTrue(none.findViewById(R.id.EditTextName).isEnabled());
		// with no network both look-ups answer empty and the fields are unlocked
		proxy(closedPort());
		assertTrue(add(KNOWN).findViewById(R.id.EditTextName).isEnabled());
	}

	@Test
	public void priceScanShowsMakerPriceAndTitleImage() throws Exception {
		// scanPrice delivers the scanned code and waits for the price look-up before the fields
		// are read.
		ScanRelativePriceActivity scan = scanPrice(KNOWN);
		assertEquals("清泉饮品有限公司", text(scan, R.id.supplier));
		assertEquals("1.50", text(scan, R.id.price));
		// The cast chain fails if the drawable is not a bitmap, so this checks that an image was
		// actually loaded, not just that some drawable was set.
		assertNotNull(((BitmapDrawable) ((ImageView) scan.findViewById(R.id.image_name)).getDrawable()).getBitmap());
		scanPrice(UNKNOWN);
		assertEquals("没有查询到商品信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsStoredSentAndClearedAndTheTimedRunSendsAStoredOne() throws Exception {
		FeedbackActivity online = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((TextView) online.findViewById(R.id.edittext_feedback)).setText("希望增加会员积分");
		// With the service reachable, the feedback is sent and the stored copy is cleared to an
		// empty string.
		await(() -> online.findViewById(R.id.btn_feedback).performClick());
		assertEquals("", settings.getString("feedback", null));
		// On a closed port the send fails, so the typed text stays stored for a later attempt.
		proxy(closedPort());
		FeedbackActivity offline = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((TextView) offline.findViewById(R.id.edittext_feedback)).setText("扫码有时很慢");
		await(() -> offline.findViewById(R.id.btn_feedback).performClick());
		assertEquals("扫码有时很慢", settings.getString("feedback", null));
		proxy(port);
		// Starting MainActivity with the service back runs the timed job, which sends the stored
		// feedback and clears it.
		await(() -> Robolectric.buildActivity(MainActivity.class).setup());
		assertEquals("", settings.getString("feedback", null));
	}

	@Test
	public void timedRunUploadsNewGoodsAndTheLookUpThenFindsThem() throws Exception {
		// A new good is recorded as waiting for upload, hence the count of 1.
		assertTrue(DB.DB_CommodityADD("6912345678904", "手工香皂", "小镇皂坊", 5f, 3f, 10, 1f));
		assertEquals(1, DB.DB_getNeededUploadBarcode().size());
		// The timed run on MainActivity start uploads it, which empties the pending list.
		await(() -> Robolectric.buildActivity(MainActivity.class).setup());
		assertTrue(DB.DB_getNeededUploadBarcode().isEmpty());
		// The look-up now returns the uploaded name and maker from the service.
		CommodityADD add = add("6912345678904");
		assertEquals("手工香皂", text(add, R.id.EditTextName));
		assertEquals("小镇皂坊", text(add, R.id.EditTextManufacturers));
	}

	@Test
	public void refusingLicenceServiceBlocksTheNextStart() throws Exception {
		// After the first start's licence check, the stored permission state is 2.
		await(() -> Robolectric.buildActivity(MainActivity.class).setup());
		assertEquals(2, DB.getPermissionState());
		MainActivity[] next = new MainActivity[1];
		// The one-slot array lets the lambda hand back the activity, since a lambda may not assign
		// a local variable.
		await(() -> next[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("验证提醒", shadowOf(dialog).getTitle());
		// Confirming the licence dialog and running the posted work closes the blocked start.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(next[0].isFinishing());
	}

	@Test
	public void withNoLicenceServiceTheAppKeepsRunning() throws Exception {
		// With no service reachable the licence check cannot complete, so the state stays 0 and
		// the next start shows no dialog.
		proxy(closedPort());
		await(() -> Robolectric.buildActivity(MainActivity.class).setup());
		assertEquals(0, DB.getPermissionState());
		// Cleared so that any dialog found afterwards must come from the second start.
		ShadowAlertDialog.reset();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(next.isFinishing());
	}

	@Test
	public void registrationNewNameTakenNameAndNoService() throws Exception {
		RegisterActivity first = register("shopkeeper");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		// A taken name gives the failure toast, re-enables the button and starts nothing.
		RegisterActivity again = register("shopkeeper");
		assertEquals("注册失败,您注册的用户名已被注册！", ShadowToast.getTextOfLatestToast());
		assertTrue(again.findViewById(R.id.register_register_btn).isEnabled());
		assertNull(shadowOf(again).getNextStartedActivity());
		// Offline, the name is kept and backgroundRegisterResult is set to 1, yet the user still
		// goes on to MainActivity.
		proxy(closedPort());
		RegisterActivity offline = register("offlineshop");
		assertEquals("offlineshop", settings.getString("name", null));
		assertEquals(1, settings.getInt("backgroundRegisterResult", 0));
		assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		RegisterActivity retry = register("offlineshop");
		assertEquals("连接错误，检查网络后继续注册使用！", ShadowToast.getTextOfLatestToast());
		// A further click must add exactly one toast, so the retry neither stays silent nor
		// repeats itself.
		int shown = ShadowToast.shownToastCount();
		await(() -> retry.findViewById(R.id.register_register_btn).performClick());
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	private CommodityADD add(String barcode) throws Exception {
		// The one-slot array carries the activity out of the lambda passed to await.
		CommodityADD[] add = new CommodityADD[1];
		// The barcode travels in the INTENT_REQUEST_STRING extra, as the add screen reads it when
		// it opens.
		await(() -> add[0] = Robolectric.buildActivity(CommodityADD.class,
				new Intent().putExtra("INTENT_REQUEST_STRING", barcode)).setup().get());
		return add[0];
	}

	/** The screen asks CaptureActivity for a code; the scan's answer comes back as the app gets it. */
	private ScanRelativePriceActivity scanPrice(String barcode) throws Exception {
		ScanRelativePriceActivity scan = Robolectric.buildActivity(ScanRelativePriceActivity.class).setup().get();
		// The screen's request to CaptureActivity is taken from the queue and answered below with
		// the barcode in the BarCode extra.
		Intent asked = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), asked.getComponent().getClassName());
		await(() -> shadowOf(scan).receiveResult(asked, 100, new Intent().putExtra("BarCode", barcode)));
		return scan;
	}

	private RegisterActivity register(String name) throws Exception {
		// An explicit intent is given so the activity is started with its own component set.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
		((TextView) register.findViewById(R.id.register_user_edit)).setText(name);
		((TextView) register.findViewById(R.id.register_passwd_edit)).setText("secret1");
		((TextView) register.findViewById(R.id.register_passwd_edit_repeat)).setText("secret1");
		await(() -> register.findViewById(R.id.register_register_btn).performClick());
		return register;
	}

	/**
	 * Reads a TextView by id as plain text; a wrong id or view type throws rather than returning
	 * empty.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Does what the app does, then waits (bounded) for the service threads it started, and for those started as
	 * their answers arrive, idling the main looper.
	 */
	private static void await(Runnable action) throws InterruptedException {
		// Snapshot of the threads alive before the action; only threads missing from it are waited
		// for.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		boolean found;
		do {
			found = false;
			shadowOf(getMainLooper()).idle();
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (before.add(thread) && thread.getClass().getName().startsWith("com.selrerel.")) {
					found = true;
					// Each thread gets at most 500 joins of 20 ms, about 10 s, with the looper
					// idled between joins so handlers it posts can run and post more work.
					for (int i = 0; i < 500 && thread.isAlive(); i++) {
						shadowOf(getMainLooper()).idle();
						thread.join(20);
					}
				}
			// a thread that ended before it was seen has left its answer queued
		} while (found || !shadowOf(getMainLooper()).isIdle());
	}

	private static void proxy(int port) {
		// These are process-wide, so every HttpURLConnection the app opens afterwards goes through
		// this host and port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private static int closedPort() throws Exception {
		// Binds a free loopback port and closes it on return, so connections to it are refused and
		// the app sees no network.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	private static void restore(String key, String value) {
		// A null saved value means the property did not exist, so it is removed rather than set to
		// a string.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
