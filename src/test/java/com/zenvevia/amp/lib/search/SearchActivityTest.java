package com.zenvevia.amp.lib.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void theTextGoesTrimmedToTheResultsWithNoFilterLeftOnAny() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Name", "Search");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();

		((EditText) activity.findViewById(R.id.search_text)).setText("  jazz ");
		activity.findViewById(R.id.searchme).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScheduleSearchResultsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("jazz", next.getStringExtra("SearchQuery"));
		assertFalse(next.hasExtra("DistanceFilter"));
		assertFalse(next.hasExtra("Keywords"));
	}
}
