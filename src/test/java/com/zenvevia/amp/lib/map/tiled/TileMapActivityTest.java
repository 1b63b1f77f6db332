/*
 * Opens the tiled map screen for an item whose MapUrl names a zip served by the stub server. It
 * checks that the zip is unpacked into maps/garden under the files folder and that the zip itself
 * is removed. It counts the tiles shown before and after a zoom-in, and checks that the trash
 * button deletes the folder and finishes the screen. tiles counts distinct Tile tags on the image
 * views in the tile container. The second test compares one pixel of a shown tile with the tile
 * file of the same level, row and column, and runs in native graphics mode so that real JPEG
 * images are decoded.
 */
package com.zenvevia.amp.lib.map.tiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Tiled image map: the tile set is downloaded and unzipped, shown at its middle level, zoomed and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TileMapActivityTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		// The stub server reads the sample data folder directly, not a copy.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// A direct executor makes the download and unzip tasks finish on the calling thread,
		// before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7301, "Map", "Garden tiles");
			ContentValues url = new ContentValues();
			url.put("ItemId", 7301);
			url.put("PropertyName", "MapUrl");
			// The item's MapUrl property names the tile zip that the screen fetches from the stub
			// server.
			url.put("Value", "https://media.venue.example/maps/garden.zip");
			db.insert("ItemExtraProperties", url);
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

	/** The different tiles now shown in the scroll view's container. */
	private static int tiles(TiledScrollView view) {
		// The tree read here is the scroll view, then its first child, then the tile container
		// whose image views each carry a Tile tag.
		ViewGroup worker = (ViewGroup) view.getChildAt(0);
		ViewGroup container = (ViewGroup) worker.getChildAt(0);
		// The tags are collected into a set, so a tile tag seen on more than one view is counted
		// once.
		Set<Tile> shown = new HashSet<Tile>();
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof ImageView && container.getChildAt(i).getTag() instanceof Tile) {
				shown.add((Tile) container.getChildAt(i).getTag());
			}
		}
		return shown.size();
	}

	@Test
	public void theTileSetIsDownloadedShownZoomedAndDeleted() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TileMapActivity.class)
				.putExtra("Id", 7301).putExtra("Name", "Garden tiles");
		ActivityController<TileMapActivity> controller = Robolectric.buildActivity(TileMapActivity.class, intent).setup();
		TileMapActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		File folder = new File(activity.getFilesDir(), "maps/garden");
		assertEquals(21, folder.listFiles().length);
		// Only the unpacked folder stays; the downloaded zip is gone.
		assertFalse(new File(activity.getFilesDir(), "garden.zip").exists());

		// levels 10 to 12 within the app's zoom range 3 to 19: opened at level 11, whose four tiles fill a 512 px square
		TiledScrollView view = (TiledScrollView) activity.findViewById(R.id.tiled_view);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// Idling after layout lets the tile loads started by the layout finish before counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, tiles(view));

		// zoom in: level 12 has sixteen tiles, of which the visible ones and one more row and column load
		ZoomControls zoom = (ZoomControls) ((ViewGroup) view).getChildAt(1);
		((ViewGroup) zoom).getChildAt(1).performClick();
		// A second layout lets the scroll view place the new level before the loaded tiles are
		// counted.
		view.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, tiles(view));

		// The folder is gone right after the click, so deleting needs no confirmation step in
		// between.
		activity.findViewById(R.id.trashcan).performClick();
		assertFalse(folder.exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachTileShowsTheImageOfItsRowAndColumn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TileMapActivity.class)
				.putExtra("Id", 7301).putExtra("Name", "Garden tiles");
		TileMapActivity activity = Robolectric.buildActivity(TileMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TiledScrollView view = (TiledScrollView) activity.findViewById(R.id.tiled_view);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();

		// the tile of column 1 in row 0 at level 11 is the file 11-0-1.jpg (level, row, column)
		ViewGroup container = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		Bitmap shown = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			Object tag = container.getChildAt(i).getTag();
			// x is the column and y the row, so x 1 and y 0 picks the view whose file is
			// 11-0-1.jpg.
			if (tag instanceof Tile && ((Tile) tag).x == 1 && ((Tile) tag).y == 0) {
				shown = ((BitmapDrawable) ((ImageView) container.getChildAt(i)).getDrawable()).getBitmap();
			}
		}
		Bitmap file = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "maps/garden/11-0-1.jpg").getPath());
		// Pixel 128,128 is the middle of a 256 px tile, since four tiles fill a 512 px square. One
		// pixel is enough to tell the right image apart without comparing whole bitmaps.
		assertEquals(file.getPixel(128, 128), shown.getPixel(128, 128));
	}
}
