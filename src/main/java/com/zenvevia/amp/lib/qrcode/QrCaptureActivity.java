/*
 * Runs the camera preview on the activity's surface and feeds each frame to a ZXing QRCodeReader,
 * then dispatches the first decoded text by its prefix. onResume opens the camera and starts
 * frames, onPause releases it, and surfaceCreated attaches the preview display only when a camera
 * is already open. The scanned flag is cleared on each resume and stops decoding once a code is
 * being handled.
 */
package com.zenvevia.amp.lib.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import javax.inject.Inject;

/**
 * QR code scanner item: previews the back camera and decodes its frames with ZXing until one
 * holds a QR code. An internal link (internal://id) opens its item, a web address opens in the
 * web view; anything else is shown as a message.
 */
public class QrCaptureActivity extends AMPActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, OnQrCodeScannedListener {
	private static final String TAG = "QrCaptureActivity";

	@Inject
	NavigationManager navManager;

	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * True while a decoded code is being handled. It stays true after a link opens, so frames are
	 * ignored until the next onResume; it is reset for plain text so scanning continues.
	 */
	private boolean scanned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getComponent().inject(this);
		setContentView(R.layout.qr_capture);
		setTitle(getIntent().getStringExtra("Name"));
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qr_preview);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanned = false;
		try {
			// When opening fails the method returns with camera null, and every other camera use
			// checks for null, so the screen stays without a preview.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "camera not available", e);
			return;
		}
		if (camera != null) {
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before stopping and releasing, so no further frame is
			// delivered for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (java.io.IOException e) {
				Log.e(TAG, "preview display", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Decodes the luminance plane of one preview frame (NV21); frames without a code are skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (scanned || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame, whose first width times height bytes are the luminance values; for
		// example, 640 by 480 reads 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Set before dispatch so that frames arriving while the result is handled are skipped.
			scanned = true;
			onQrCodeScanned(result, null);
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Reset in every case so the next frame starts without state from this decode.
			reader.reset();
		}
	}

	@Override
	public void onQrCodeScanned(Result rawResult, ResultHandler resultHandler) {
		String text = rawResult.getText().trim();
		Log.d(TAG, "scanned: " + text);
		if (text.startsWith("internal://")) {
			navManager.handleInternalLink(this, text);
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, UrlActivity.class);
			intent.putExtra("Content", text);
			startActivity(intent);
		} else {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			// Plain text does not leave the screen, so decoding resumes with the next frame.
			scanned = false;
		}
	}
}
