/*
 * Scans a QR code from the live camera preview. onResume obtains the camera permission and opens
 * the camera, the surface callbacks and openCamera each attach the preview display once both
 * camera and surface exist, and onPreviewFrame tries every frame until one decodes. onPause stops
 * and releases the camera, so it is reopened on each resume.
 */
package com.mimedex.yst.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mimedex.yst.R;
import com.mimedex.yst.util.ToastUtils;

import java.io.IOException;

/**
 * 扫一扫：相机预览（preview_view）的每一帧交给zxing识别二维码，识别出后响一声，
 * 把文字放在结果Intent的"result"里返回（setResult RESULT_OK）并关闭。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private boolean decoded;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Below API 23 the permission is granted at install time, so the camera opens directly.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as when the request is interrupted, counts as a denial and closes
		// the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ToastUtils.showToast(this, "没有相机权限，无法扫描");
			finish();
		}
	}

	private void openCamera() {
		// Guards against opening twice, e.g. when both the permission callback and the following
		// onResume call this method.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open throws RuntimeException when the camera is busy and returns null when
			// there is no back-facing camera; both cases end the screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtils.showToast(this, "打开相机失败");
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			setPreviewDisplay();
		}
		// 预览在有了Surface后才真正显示
		camera.startPreview();
	}

	private void setPreviewDisplay() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before stopping so that no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 预览帧（NV21）：按预览尺寸识别二维码，识别不出就等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// decoded stops later frames from being handled again while finish is still pending.
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The Y plane needs width x height bytes, e.g. 307200 for a 640x480 preview; shorter
		// buffers are skipped.
		if (size == null || data.length < size.width * size.height) {
			return;
		}
		// Only the luminance plane is read, cropped to the full frame and not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			decoded = true;
			handleDecode(text);
		} catch (ReaderException e) {
			// 这一帧里没有可识别的二维码
		} finally {
			// reset clears the reader's state so each frame is decoded on its own.
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		playBeep();
		ToastUtils.showToast(getApplicationContext(), "扫描结果：" + text);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", text);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void playBeep() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
