/*
 * Builds a PointOfInterest item in memory and asks the application's navigation manager for its
 * intent and its fragment. It then launches the activity from that intent and checks the same
 * fragment type sits in the layout container.
 */
package com.zenvevia.amp.lib.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardPoiActivityTest {

	@Test
	public void aPointOfInterestOpensItsPageScreenAlsoInATab() {
		Item poi = new Item();
		poi.setId(8101);
		poi.setName("Lighthouse");
		poi.setItemType("PointOfInterest");
		poi.setContent("<p>Built in 1871.</p>");
		// The item is never written to a database; the navigation manager works from this
		// in-memory object alone.
		poi.putItemExtraProperty("latitude", "41.07");

		// The navigation manager is reached through the application component, so
		// LibraryApplication.context must implement HasApplicationComponent under the test runner.
		NavigationManager nav = ((HasApplicationComponent) LibraryApplication.context).getComponent().navigationManager();
		Intent intent = nav.getIntentForItem(poi);
		assertEquals(StandardPoiActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(nav.getFragment(intent) instanceof StandardPoiFragment);

		// setup() takes the activity through create, start and resume, so the fragment transaction
		// has run before the container is looked up.
		StandardPoiActivity activity = Robolectric.buildActivity(StandardPoiActivity.class, intent).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout) instanceof StandardPoiFragment);
	}
}
