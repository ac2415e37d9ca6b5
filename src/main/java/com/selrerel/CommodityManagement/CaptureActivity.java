/*
 * Frames are requested one at a time through setOneShotPreviewCallback. openCamera requests the
 * first one, a frame with no code requests the next, and a decoded code ends the loop unless
 * handleBarCode calls requestFrame again. The camera field is the only sign that a camera is open,
 * so onPause sets it to null, and requestFrame does nothing until the camera is opened again.
 * surfaceHolder links the surface callbacks to the lifecycle: surfaceCreated opens the camera the
 * first time, and onResume reopens it afterwards.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Barcode scanner. The camera opens when the preview surface is created and is released when the
 * screen pauses. Each preview frame is decoded with zxing; a frame with no code asks for the next
 * one, and the first code found beeps and goes to handleBarCode. Subclasses with their own layout
 * (holding preview_view) override getLayoutId and handleBarCode.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null before the surface exists and after onPause; requestFrame and onPause both check it.
	 */
	private Camera camera;
	// 预览界面存在期间不为空
	private SurfaceHolder surfaceHolder;
	/**
	 * Read when the camera opens; onPreviewFrame takes each frame's width and height from it, so
	 * every frame must be this size.
	 */
	private Camera.Size previewSize;
	/**
	 * One reader serves every frame and is reset after each attempt, whether it hits or misses.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private SoundPool soundPool;
	private int beepId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain preview_view, or the cast and addCallback below fail.
		setContentView(getLayoutId());
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beepId = soundPool.load(this, R.raw.beep, 1);
	}

	protected int getLayoutId() {
		return R.layout.main;
	}

	/**
	 * 扫描到条码：作为"BarCode"返回给调用者，结果码为RequestRorBarCode
	 */
	protected void handleBarCode(String barCode) {
		Intent intent = new Intent();
		intent.putExtra("BarCode", barCode);
		// Callers get ConstDefine.RequestRorBarCode as the result code, not RESULT_OK, and must
		// test for that value.
		setResult(ConstDefine.RequestRorBarCode, intent);
		finish();
	}

	// 请求下一帧预览图像
	protected void requestFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	private void openCamera() {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			// A failed display is only logged; the preview still starts and frames are still
			// requested.
			Log.e(ConstDefine.LOG_TAG, "camera preview", e);
		}
		previewSize = camera.getParameters().getPreviewSize();
		camera.startPreview();
		requestFrame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// NV21帧的前width*height个字节为亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
				previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		String barCode;
		try {
			barCode = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			requestFrame();
			return;
		} finally {
			// Runs on both paths, including the early return after a miss.
			reader.reset();
		}
		soundPool.play(beepId, 1, 1, 0, 0, 1);
		handleBarCode(barCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 暂停后界面仍在时，预览界面不会重新创建
		if (surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Once camera is null, any requestFrame call that comes later, such as SellActivity's
			// delayed one, does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}
}
