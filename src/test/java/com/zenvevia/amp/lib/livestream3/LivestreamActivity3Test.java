package com.zenvevia.amp.lib.livestream3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LivestreamActivity3Test {

	@Test
	public void aStreamThatCannotBeReachedShowsTheOffAirImage() {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivestreamActivity3.class)
				.putExtra("Id", 8801).putExtra("Name", "Live radio").putExtra("ItemType", "livestreaming")
				// No such host: the availability check fails.
				.putExtra("streamurl", "https://off-air.invalid/live/master.m3u8")
				.putExtra("Content", "<p><img alt=\"Off air\" src='https://media.venue.example/offair.png'></p>");
		LivestreamActivity3 activity = Robolectric.buildActivity(LivestreamActivity3.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, activity.findViewById(R.id.surface_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exoplayer_off_air_image_scroll_container).getVisibility());
	}
}
