package com.zenvevia.amp.lib.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.messaging.Messaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings link to the device code opens a screen with the device id as text and as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCodeTest {

	@Test
	public void theDeviceCodeLinkShowsTheDeviceIdAndItsQrCode() {
		Intent intent = LibraryApplication.getNavigationManager().getSettingsLinkIntent(LibraryApplication.context, "settings://device-qr-code");
		assertEquals(DeviceCodeActivity.class.getName(), intent.getComponent().getClassName());
		DeviceCodeActivity activity = Robolectric.buildActivity(DeviceCodeActivity.class, intent).setup().get();

		String deviceId = Messaging.getGcmDeviceId();
		assertTrue(deviceId.length() > 0);
		assertEquals(deviceId, ((TextView) activity.findViewById(R.id.device_code_textview)).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.device_code_imageview)).getDrawable()).getBitmap();
		assertEquals(code.getWidth(), code.getHeight());
		// a QR code has its dark finder square in the top left corner, inside the white quiet zone
		assertEquals(Color.WHITE, code.getPixel(0, 0));
		boolean dark = false;
		for (int i = 0; i < code.getWidth() / 4 && !dark; i++) {
			dark = code.getPixel(i, i) == Color.BLACK;
		}
		assertTrue(dark);
	}
}
