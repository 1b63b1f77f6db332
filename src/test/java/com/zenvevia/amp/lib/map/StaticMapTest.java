/*
 * Seeds map item 7751 with maptype Static and a mapurl property, then resolves its intent through
 * the navigation manager and expects StaticMapActivity. It opens the screen, finds the
 * StaticMapView inside map_frame, and checks that the view holds an image while the screen is up
 * and null after destroy. property writes one ItemExtraProperties row.
 */
package com.zenvevia.amp.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Static map: a map of type Static opens its image from the map URL, and lets it go when closed.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticMapTest {

	/**
	 * Started before and stopped after each test. stop checks for null because start can throw
	 * before assigning it.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7751, "Map", "Site plan");
			property(db, 7751, "maptype", "Static");
			property(db, 7751, "mapurl", "https://media.venue.example/images/stage.png");
		} finally {
			db.unlock();
		}
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static void property(DatabaseService db, int itemId, String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("ItemId", itemId);
		cv.put("PropertyName", name);
		cv.put("Value", value);
		db.insert("ItemExtraProperties", cv);
	}

	@Test
	public void theMapImageIsLoadedAndReleased() {
		// The intent comes from the item's stored properties, not built by hand, so the maptype
		// value is what picks the activity class.
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7751));
		assertEquals(StaticMapActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<StaticMapActivity> controller = Robolectric.buildActivity(StaticMapActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup frame = (ViewGroup) controller.get().findViewById(R.id.map_frame);
		StaticMapView map = null;
		// The frame may hold other children, and the last StaticMapView found is kept. If none is
		// found, map stays null and the next line throws.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof StaticMapView) {
				map = (StaticMapView) frame.getChildAt(i);
			}
		}
		assertNotNull(map.getMapImage());

		// Pause, stop and destroy run in order, and after destroy the same view must hold no
		// image.
		controller.pause().stop().destroy();
		assertNull(map.getMapImage());
	}
}
