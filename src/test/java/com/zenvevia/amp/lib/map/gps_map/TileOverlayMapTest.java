package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.android.gms.maps.MapView;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A Tiled map of TiledMapType Gps lays its tile set over the GPS map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileOverlayMapTest {

	/** The sample's Tiled map of TiledMapType Gps, whose tiles the server has at zoom 16 around the park. */
	private static final int PARK_TILES = 4000;

	/** The colour of the served tiles. */
	private static final int TILE_GREEN = 0xffa5d6a7;

	@Test
	public void theServedTilesAreDrawnOverTheMap() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
			Intent intent = GpsMapScreens.intentFor(PARK_TILES);
			assertTrue(intent.getBooleanExtra("isTiledMap", false));
			GoogleMapActivity activity = GpsMapScreens.open(intent);

			// a GPS tile map is not downloaded: its tiles are laid over the map from the map's URL
			assertEquals(1, GpsMapScreens.tileOverlays(activity));
			// the map asks for the tiles in view when it is drawn, and draws them once they are in
			MapView view = GpsMapScreens.mapView(activity);
			Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			int centre = 0;
			for (int i = 0; i < 5 && centre != TILE_GREEN; i++) {
				view.draw(new Canvas(screen));
				GpsMapScreens.idle();
				centre = screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
			}
			assertEquals(Integer.toHexString(TILE_GREEN), Integer.toHexString(centre));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aTileThatCannotBeDownloadedNowIsLeftForTheMapToAskAgain() throws Exception {
		StubServer server = GpsMapScreens.server();
		GoogleMapActivity activity;
		try {
			GpsMapScreens.sync();
			activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_TILES));
		} finally {
			server.stop();
		}
		// the park's north-east tile while the server is out of reach: null (not yet), not NO_TILE (none there)
		assertNull(GpsMapScreens.tileProvider(activity).getTile(18746, 25070, 16));
	}
}
