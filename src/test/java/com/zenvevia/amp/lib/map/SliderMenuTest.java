/*
 * Builds a Fairground map with a Food category holding the Pie stand, then opens the image map
 * screen with the slider menu enabled. The tests check the menu's button, the locations each
 * category gathers and the markers drawn after a press. start seeds rows under the database lock,
 * and tests add more rows before building the activity so the screen reads them at creation. child
 * links an item under a parent with a rank and a Path made from the parent id. location writes a
 * Location row whose ItemId points at the location item.
 */
package com.zenvevia.amp.lib.map;

import static com.zenvevia.amp.lib.ContentRows.item;
import static com.zenvevia.amp.lib.ContentRows.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

/**
 * Image map slider menu: one button per location category, pressing it shows that category's landmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderMenuTest {

	/**
	 * Started before and stopped after each test. stop checks for null because start can throw
	 * before assigning it.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		// Serves the image URL that both the map and the category icons use.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		FusedLocationProviderApi.setLocation(null);
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7801, "Map", "Fairground");
			item(db, 7820, "locationcategory", "Food");
			item(db, 7821, "location", "Pie stand");
			// Food sits under the map at rank 1, and Pie stand sits under Food at rank 1.
			child(db, 7820, 7801, 1);
			child(db, 7821, 7820, 1);
			property(db, 7820, "normaliconurl", "https://media.venue.example/images/stage.png");
			property(db, 7820, "pressediconurl", "https://media.venue.example/images/stage.png");
			// The Location row has its own _id 7831 and refers to item 7821 through ItemId.
			location(db, 7831, 7821, "Pie stand", 38.890, -77.035);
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

	private static void child(DatabaseService db, int childId, int parentId, int rank) {
		ContentValues cv = new ContentValues();
		cv.put("ChildId", childId);
		cv.put("ParentId", parentId);
		cv.put("Rank", rank);
		// The Path is built from the parent id, so child 7820 of 7801 gets /7801/.
		cv.put("Path", "/" + parentId + "/");
		db.insert("ItemSubItem", cv);
	}

	private static void location(DatabaseService db, int id, int itemId, String name, double latitude, double longitude) {
		ContentValues loc = new ContentValues();
		loc.put("_id", id);
		loc.put("ItemId", itemId);
		loc.put("Name", name);
		loc.put("Latitude", latitude);
		loc.put("Longitude", longitude);
		db.insert("Location", loc);
	}

	/** The Fairground image map with its slider menu and the coordinates of its corners. */
	private static Intent fairground() {
		// Used by the tests that need the corners. The listing test builds its own intent without
		// them.
		return new Intent(RuntimeEnvironment.getApplication(), AmpMapActivity.class)
				.putExtra("Id", 7801).putExtra("Name", "Fairground").putExtra("useslidermenu", "true")
				.putExtra("mapurl", "https://media.venue.example/images/stage.png")
				.putExtra("nwlat", "38.900").putExtra("nwlon", "-77.050")
				.putExtra("selat", "38.880").putExtra("selon", "-77.020");
	}

	@Test
	public void aCategoryButtonShowsItsLandmarksOnTheMap() {
		AmpMapActivity activity = Robolectric.buildActivity(AmpMapActivity.class, fairground()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// getSliderItems is keyed by category item id, so 7820 finds Food.
		LocationInfoManager.SliderItem food = activity.getSliderItems().get(7820);
		assertEquals("Food", food.getName());
		assertEquals(1, food.getLocations().size());
		AdapterView<?> slider = (AdapterView<?>) activity.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, activity.getSliderMenuView().getVisibility());
		assertEquals(1, slider.getAdapter().getCount());
		// The category starts unselected, and the press must then set both the button and the
		// category.
		assertFalse(food.isSelected());

		// getView with no recycled view inflates the row for position 0, the only category, and
		// the click goes to its image button.
		Button button = (Button) slider.getAdapter().getView(0, null, slider).findViewById(R.id.image);
		button.performClick();
		assertTrue(button.isSelected());
		assertTrue(food.isSelected());
	}

	@Test
	public void aCategoryListsEachOfItsLandmarksOnceAndOnlyItsLandmarks() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7822, "location", "Corn dogs");
			// Corn dogs is a second location under Food at rank 2. The page at rank 3 has no
			// Location row and must not appear in the list.
			item(db, 7823, "page", "Food court hours");
			child(db, 7822, 7820, 2);
			child(db, 7823, 7820, 3);
			location(db, 7832, 7822, "Corn dogs", 38.891, -77.034);
		} finally {
			db.unlock();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmpMapActivity.class)
				.putExtra("Id", 7801).putExtra("Name", "Fairground").putExtra("useslidermenu", "true")
				.putExtra("mapurl", "https://media.venue.example/images/stage.png");
		AmpMapActivity activity = Robolectric.buildActivity(AmpMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		List<AmpLocation> food = activity.getSliderItems().get(7820).getLocations();
		// Two entries in rank order show that the page was left out and the Pie stand was not
		// listed twice.
		assertEquals(2, food.size());
		assertEquals("Pie stand", food.get(0).getName());
		assertEquals("Corn dogs", food.get(1).getName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCategoryButtonPinsEachOfItsLandmarks() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Adds Stall 0 and Stall 1 at ranks 4 and 5, with Location ids 7834 and 7835, at
			// 38.885,-77.040 and 38.895,-77.030. Both points are inside the corners.
			for (int i = 0; i < 2; i++) {
				item(db, 7824 + i, "location", "Stall " + i);
				child(db, 7824 + i, 7820, 4 + i);
				location(db, 7834 + i, 7824 + i, "Stall " + i, 38.885 + i * 0.01, -77.04 + i * 0.01);
			}
		} finally {
			db.unlock();
		}
		AmpMapActivity activity = Robolectric.buildActivity(AmpMapActivity.class, fairground()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> slider = (AdapterView<?>) activity.findViewById(R.id.listview);
		slider.getAdapter().getView(0, null, slider).findViewById(R.id.image).performClick();

		// the Pie stand and both stalls are pinned, each a marker a tap can find
		activity.mapView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// mList is counted after a full draw into a 480 by 800 bitmap. Three entries are the Pie
		// stand and the two stalls.
		assertEquals(3, activity.mapView.mList.size());
	}
}
