/*
 * Runs CaptureActivity with no real camera. Each test fires the surface callback by hand, then
 * feeds NV21 frames built here to the shadow camera's preview callback. The first test follows a
 * scan from CommoditySearch's button back to the text that screen shows. The second checks that a
 * blank frame leaves the screen running and that the next frame returns the code.
 */
package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.selrerel.sqlite.DB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private static final String CODE = "6901234567892";

	@Before
	public void openDatabase() {
		// LoginActivity is set up before any DB call, as in the other tests here.
		Robolectric.buildActivity(LoginActivity.class).setup();
		DB.DB_CommodityADD(CODE, "矿泉水", "山泉厂", 2.5f, 1.5f, 10, 1f);
	}

	/** Creates the preview surface, as a device does, and returns the camera the screen opened. */
	static Camera startPreview(CaptureActivity capture) {
		FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Robolectric does not create surfaces by itself; calling each callback runs
		// CaptureActivity.surfaceCreated, which opens the camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Read by reflection because the field is private.
		return ReflectionHelpers.getField(capture, "camera");
	}

	/** A 640x480 NV21 frame, white, with the EAN-13 code drawn by zxing's encoder (none if null). */
	static byte[] frame(String code) {
		// 640*480 luma bytes plus half as many chroma bytes gives 460800. The frame assumes the
		// camera reports a 640x480 preview.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		if (code != null) {
			// The 400x200 bars are centred: (640-400)/2 = 120 across and (480-200)/2 = 140 down.
			// Only luma bytes are set to black; the largest index, 339*640+519 = 217479, is below
			// 307200.
			BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 400, 200);
			for (int y = 0; y < bars.getHeight(); y++) {
				for (int x = 0; x < bars.getWidth(); x++) {
					if (bars.get(x, y)) {
						frame[(y + 140) * 640 + x + 120] = 0;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void scannedCodeComesBackToCommoditySearchWhichShowsTheRecord() {
		CommoditySearch search = Robolectric.buildActivity(CommoditySearch.class).setup().get();
		search.findViewById(R.id.scan_search).performClick();
		// The request that CommoditySearch started for a result; its intent also builds the
		// scanner.
		IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();

		shadowOf(startPreview(capture)).invokePreviewCallback(frame(CODE));

		assertTrue(capture.isFinishing());
		// Delivers the scanner's result by hand, as the framework would on return.
		shadowOf(search).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		String shown = ((TextView) search.findViewById(R.id.result)).getText().toString();
		// The actual text is the failure message, so a mismatch shows what was displayed.
		assertTrue(shown, shown.startsWith("条码:" + CODE + "\n名称:矿泉水\n厂商:山泉厂\n价格:2.5"));
	}

	@Test
	public void frameWithoutCodeReturnsNothingAndScanningGoesOn() {
		Intent intent = new Intent().putExtra("INTENT_REQUEST_STRING", "Intent_requestForBarCode");
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		Camera camera = startPreview(capture);

		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(capture.isFinishing());
		// No result intent means handleBarCode never ran.
		assertEquals(null, shadowOf(capture).getResultIntent());

		// The same camera still delivers, because the miss asked for another frame through
		// requestFrame.
		shadowOf(camera).invokePreviewCallback(frame(CODE));
		assertEquals(ConstDefine.RequestRorBarCode, shadowOf(capture).getResultCode());
		assertEquals(CODE, shadowOf(capture).getResultIntent().getStringExtra("BarCode"));
	}
}
