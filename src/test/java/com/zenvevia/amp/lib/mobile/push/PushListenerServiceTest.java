/*
 * Checks how `PushListenerService.getMessage` picks the text out of a push's data bundle.
 */
package com.zenvevia.amp.lib.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

	@Test
	public void theDefaultTextWinsOverTheMessageText() {
		Bundle data = new Bundle();
		data.putString("message", "Gates open at 6");
		assertEquals("Gates open at 6", PushListenerService.getMessage(data));

		// Once a "default" key is present it takes priority over "message".
		data.putString("default", "Doors open at 7");
		assertEquals("Doors open at 7", PushListenerService.getMessage(data));

		data.putString("default", null);
		// A "default" key holding null still wins, so the result is null rather than the "message"
		// value. Presence of the key decides, not its value.
		assertNull(PushListenerService.getMessage(data));

		// A bundle with neither key yields an empty string, not null.
		assertEquals("", PushListenerService.getMessage(new Bundle()));
	}
}
