package com.zenvevia.amp.lib.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.zenvevia.amp.lib.web.UrlActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QrCaptureActivityTest {
	private static final int W = 320, H = 240;

	/** An NV21 preview frame whose luminance plane shows the given text as a QR code. */
	private static byte[] frameWithCode(String text) throws Exception {
		byte[] frame = new byte[W * H * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, H, H);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int cx = x - (W - H) / 2;
				boolean black = cx >= 0 && cx < H && code.get(cx, y);
				frame[y * W + x] = black ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	@Test
	public void aScannedWebAddressOpensTheWebView() throws Exception {
		QrCaptureActivity activity = Robolectric.buildActivity(QrCaptureActivity.class).setup().get();
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);

		byte[] blank = new byte[W * H * 3 / 2];
		Arrays.fill(blank, (byte) 200);
		shadowOf(camera).invokePreviewCallback(blank);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(camera).invokePreviewCallback(frameWithCode("https://www.example.com/exhibit/7"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://www.example.com/exhibit/7", started.getStringExtra("Content"));
	}
}
