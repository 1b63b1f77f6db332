/*
 * Feeds synthetic camera preview frames to QrCaptureActivity and checks which activity a decoded
 * code starts. A frame without a code starts nothing, and a web address opens UrlActivity with the
 * address as Content. An internal link opens the page of the item held by the named ItemSubItem
 * row. Frames are built from zxing's QRCodeWriter output, and each test first sets the camera's
 * preview size to match them.
 */
package com.zenvevia.amp.lib.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;

import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.web.PageActivity;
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
	/**
	 * Both tests set this preview size on the camera, so the decoder reads the frames with the
	 * same width and height they were built with.
	 */
	private static final int W = 320, H = 240;

	/** An NV21 preview frame whose luminance plane shows the given text as a QR code. */
	private static byte[] frameWithCode(String text) throws Exception {
		// W*H luminance bytes followed by half as many chroma bytes: 320*240 = 76800 plus 38400,
		// 115200 in all. Filling with 128 leaves the chroma part at the mid value.
		byte[] frame = new byte[W * H * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// The code is a square of H by H (240 by 240), centred across the wider frame: cx
		// subtracts (320 - 240) / 2 = 40, so columns 40 to 279 carry the code and the 40-column
		// strips on each side stay white.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, H, H);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int cx = x - (W - H) / 2;
				boolean black = cx >= 0 && cx < H && code.get(cx, y);
				// Only indices below W*H are written, which is the luminance plane; black modules
				// become 0 and everything else 255.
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

		// A uniform frame of 200 holds no code, so no activity may be started for it.
		byte[] blank = new byte[W * H * 3 / 2];
		Arrays.fill(blank, (byte) 200);
		shadowOf(camera).invokePreviewCallback(blank);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(camera).invokePreviewCallback(frameWithCode("https://www.example.com/exhibit/7"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://www.example.com/exhibit/7", started.getStringExtra("Content"));
	}

	@Test
	public void aScannedInternalLinkOpensItsItem() throws Exception {
		// the link names the item's place in the menu tree (ItemSubItem id 7402 holds item 7401)
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7401, "page", "Reptile house");
			ContentValues rel = new ContentValues();
			rel.put("_id", 7402);
			rel.put("ChildId", 7401);
			rel.put("ParentId", 1);
			rel.put("Path", "/1/7401/");
			db.insert("ItemSubItem", rel);
		} finally {
			db.unlock();
		}
		QrCaptureActivity activity = Robolectric.buildActivity(QrCaptureActivity.class).setup().get();
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);

		// The number in the link is the ItemSubItem row id 7402, not the item id; the started
		// intent must carry the child item 7401.
		shadowOf(camera).invokePreviewCallback(frameWithCode("internal://7402"));
		// the navigation manager builds the item's intent on a thread of its own
		Intent started = null;
		// Polls every 20 ms for at most 100 rounds (about two seconds); if nothing starts, started
		// stays null and the assertion below fails.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(PageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7401, started.getIntExtra("Id", 0));
	}
}
