package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A tour started on its tour map walks from stop to stop with Next and back with Previous; a
 * challenge on its map pins each objective that has a place.
 */
@RunWith(RobolectricTestRunner.class)
public class TourMapTest {

	private static final int LAKESIDE_WALK = 51;

	/** The sample's challenge: a trivia objective with no place, then a check-in at the Food Court. */
	private static final int LAKE_CHALLENGE = 55;

	/** The sample's Tiled map over the park. */
	private static final int PARK_TILES = 4000;

	@After
	public void clear() throws Exception {
		// a challenge map leaves the shared flag set, and a tour then builds no legs
		Field challenge = MapSettings.class.getDeclaredField("isChallenge");
		challenge.setAccessible(true);
		challenge.setBoolean(null, false);
	}

	@Test
	public void startTourThenNextAndPreviousStepThroughTheStops() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			LibraryApplication app = GpsMapScreens.sync();
			// as the tour's Start Now button opens it
			Intent intent = app.getComponent().navigationManager().getIntentForItemId(LocationInfoManager.getTourMap(LAKESIDE_WALK));
			assertEquals(GoogleMapActivity.class.getName(), intent.getComponent().getClassName());
			intent.putExtra("TourId", LAKESIDE_WALK).putExtra("StartTour", true).putExtra("Name", "Tour Map");
			GoogleMapActivity map = GpsMapScreens.open(intent);
			TextView info = (TextView) map.findViewById(R.id.tour_info_text);
			for (int i = 0; i < 20 && !info.getText().toString().startsWith("Starting Point"); i++) {
				GpsMapScreens.idle();
			}
			assertTrue(info.getText().toString(), info.getText().toString().endsWith("Main Stage"));

			GpsMapScreens.click(map.getWindow().getDecorView(), R.id.next_tour_button);
			assertTrue(info.getText().toString(), info.getText().toString().endsWith("Main Stage to Food Court"));
			assertTrue(map.findViewById(R.id.prev_tour_button).isEnabled());

			GpsMapScreens.click(map.getWindow().getDecorView(), R.id.prev_tour_button);
			assertTrue(info.getText().toString(), info.getText().toString().startsWith("Starting Point"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aChallengeMapPinsTheCheckInWithItsOwnSmallPin() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GoogleMapActivity map = GpsMapScreens.open(lakeChallenge(GpsMapScreens.PARK_MAP));

			Marker checkIn = GpsMapScreens.marker(map, "Food Court Check-in");
			assertEquals(21, GpsMapScreens.markerItemId(map, checkIn));
			assertSmallPin(map, checkIn);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aChallengeMapOpensAtItsFirstPlaceWithThatPlacesObjective() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GoogleMapActivity map = GpsMapScreens.open(lakeChallenge(GpsMapScreens.PARK_MAP));
			MapView view = GpsMapScreens.mapView(map);

			// the first place is the Food Court, the check-in's; the trivia before it has none
			TextView objective = (TextView) view.findViewById(R.id.map_overlay_objective_name);
			assertEquals("2  Food Court Check-in", objective.getText().toString());

			// a tap on that window (the map's last child) opens the check-in
			View window = view.getChildAt(view.getChildCount() - 1);
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, window.getLeft() + 4, window.getTop() + 4, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, window.getLeft() + 4, window.getTop() + 4, 0));
			GpsMapScreens.idle();
			Intent opened = shadowOf(map).getNextStartedActivity();
			assertEquals(57, opened.getIntExtra("Id", 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void backFromAnObjectivesPageItsMarkerKeepsItsOwnSmallPin() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			Intent intent = lakeChallenge(GpsMapScreens.PARK_MAP);
			DatabaseService db = DatabaseManager.getMainDatabase();
			db.lock();
			try {
				// the trivia at the Main Stage, so each objective has its place
				ContentRows.property(db, 56, "requiredlocationitemid", "20");
			} finally {
				db.unlock();
			}
			ActivityController<GoogleMapActivity> screen = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup();
			GpsMapScreens.idle();
			GoogleMapActivity map = screen.get();
			int shown = GpsMapScreens.markers(map).size();

			// as the objective's page leaves it when the user goes back to the map
			ChallengesDirectionsPlugin.isobjectiveDetailViewLoaded = true;
			screen.pause().resume();
			GpsMapScreens.idle();
			List<Marker> markers = GpsMapScreens.markers(map);
			assertEquals(shown + 1, markers.size());
			assertSmallPin(map, markers.get(shown));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aChallengeOnATiledMapPinsTheCheckInWithItsOwnSmallPin() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			Intent intent = lakeChallenge(PARK_TILES);
			assertTrue(intent.getBooleanExtra("isTiledMap", false));
			GoogleMapActivity map = GpsMapScreens.open(intent);

			Marker checkIn = GpsMapScreens.marker(map, "Food Court Check-in");
			assertEquals(21, GpsMapScreens.markerItemId(map, checkIn));
			assertSmallPin(map, checkIn);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aChallengeOnATiledMapWithoutAMapPathStillPinsTheCheckIn() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			Intent intent = lakeChallenge(PARK_TILES);
			// as for the sample's Tiled map itself, which gives a MapUrl but no MapPath
			intent.removeExtra("mappath");
			GoogleMapActivity map = GpsMapScreens.open(intent);

			assertEquals(21, GpsMapScreens.markerItemId(map, GpsMapScreens.marker(map, "Food Court Check-in")));
		} finally {
			server.stop();
		}
	}

	/** The sample's challenge opened on this map, both objectives started, its pins the 16 x 16 stage image (within the default 30 dp limit). */
	private static Intent lakeChallenge(int mapItemId) throws Exception {
		LibraryApplication app = GpsMapScreens.sync();
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.property(db, LAKE_CHALLENGE, "mapitemid", String.valueOf(mapItemId));
			// the tile set that a challenge on the Tiled map downloads
			ContentRows.property(db, PARK_TILES, "mappath", "https://media.venue.example/maps/garden.zip");
			ContentRows.property(db, LAKE_CHALLENGE, "mappinlocked", "https://media.venue.example/images/stage.png");
			ContentRows.property(db, LAKE_CHALLENGE, "mappinunlocked", "https://media.venue.example/images/stage.png");
		} finally {
			db.unlock();
		}
		ChallengeObjectiveDBManager.insertIntoInstructionsTable(LAKE_CHALLENGE, true);
		ChallengeObjectiveDBManager.insertIntoObjectivesTable(56, LAKE_CHALLENGE, "UNLOCKED", -1, -1, false);
		ChallengeObjectiveDBManager.insertIntoObjectivesTable(57, LAKE_CHALLENGE, "UNLOCKED", -1, -1, false);
		Intent intent = app.getComponent().navigationManager().getIntentForItem(ItemManager.getItemForId(LAKE_CHALLENGE));
		assertEquals(GoogleMapActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertSmallPin(GoogleMapActivity map, Marker marker) {
		Bitmap pin = marker.getIcon().getBitmap(map);
		assertEquals(16, pin.getWidth());
		assertEquals(16, pin.getHeight());
	}
}
