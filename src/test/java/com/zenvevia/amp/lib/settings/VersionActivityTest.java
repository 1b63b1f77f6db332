/*
 * Checks that VersionActivity lists four rows, that every row before OPEN_SOURCE is disabled, and
 * that clicking the OPEN_SOURCE row starts PageActivity with "attribution" as its Html extra.
 */
package com.zenvevia.amp.lib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.web.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

	@Test
	public void onlyTheLicencesRowOpensAPage() {
		VersionActivity activity = Robolectric.buildActivity(VersionActivity.class).setup().get();
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		assertEquals(4, adapter.getCount());
		// Rows 0 to OPEN_SOURCE - 1 must be disabled, so only the licences row responds to a
		// click.
		for (int i = 0; i < VersionActivity.OPEN_SOURCE; i++) {
			assertTrue(!adapter.isEnabled(i));
		}

		shadowOf(list).performItemClick(VersionActivity.OPEN_SOURCE);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("attribution", next.getStringExtra("Html"));
	}
}
