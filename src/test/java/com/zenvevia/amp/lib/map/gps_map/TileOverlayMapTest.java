package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: a Tiled map of TiledMapType Gps lays its tile set over the GPS map. */
@RunWith(RobolectricTestRunner.class)
public class TileOverlayMapTest {

	private static void property(DatabaseService db, int itemId, String name, String value) {
		ContentValues row = new ContentValues();
		row.put("ItemId", itemId);
		row.put("PropertyName", name);
		row.put("Value", value);
		db.insert("ItemExtraProperties", row);
	}

	@Test
	public void theTileSetIsLaidOverTheMap() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
			DatabaseService db = DatabaseManager.getMainDatabase();
			db.lock();
			try {
				ContentValues map = new ContentValues();
				map.put("_id", 7401);
				map.put("ItemType", "Map");
				map.put("Name", "Garden overlay");
				db.insert("Item", map);
				property(db, 7401, "maptype", "Tiled");
				property(db, 7401, "tiledmaptype", "Gps");
				property(db, 7401, "mapurl", "https://media.venue.example/maps/garden.zip");
			} finally {
				db.unlock();
			}

			Intent intent = GpsMapScreens.intentFor(7401);
			assertTrue(intent.getBooleanExtra("isTiledMap", false));
			GoogleMapActivity activity = GpsMapScreens.open(intent);
			GpsMapScreens.idle();

			// a GPS tile map is not downloaded: its tiles are laid over the map from the map's URL
			assertEquals(1, GpsMapScreens.tileOverlays(activity));
		} finally {
			server.stop();
		}
	}
}
