/*
 * Runs both parking map screens against a stub server that serves a copy of the sample data, with
 * the parking settings row rewritten to report two lots. start seeds a menu item with the two lots
 * as ranked children. labels lays out the map view at 480 by 800, draws it onto a bitmap canvas
 * and collects the text the shadow canvas recorded. The express test checks a percentage label and
 * a full label, then closes the screen; the on-site test passes GPS bounds and expects only the
 * lot on its map to be labelled.
 */
package com.zenvevia.amp.lib.map.parking;

import static com.zenvevia.amp.lib.ContentRows.item;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * The express parking image map labels its lots with how full the parking service says they are,
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ParkingMapTest {

	/**
	 * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so the edits made
	 * in data never reach the sample data.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private StubServer server;

	/** The data folder, with the parking service reporting two of the express lots. */
	private File data() throws Exception {
		// newFolder fails if the name already exists in this test's folder, so data can run only
		// once per test, which start does.
		File data = temp.newFolder("data");
		// The stubs.data property, falling back to stubs/data, locates the sample data; it is
		// copied first so the settings table is rewritten only in the copy.
		File source = new File(System.getProperty("stubs.data", "stubs/data"));
		copy(source, data);
		File settingsTable = new File(data, "tables/appdomainsettings.json");
		JSONArray settings = new JSONArray(new String(Files.readAllBytes(settingsTable.toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < settings.length(); i++) {
			JSONObject row = settings.getJSONObject(i);
			// The Value of the parkinginfo row is outer JSON whose lotInfo is the lot list as a
			// string, so the lots are serialised twice: once into lotInfo and once for the whole
			// Value. The tests expect lot 27317 at 40 to show 40% and lot 27647 at 100 to show
			// FULL.
			if (row.getString("Name").equals("parkinginfo")) {
				JSONObject lots = new JSONObject("{\"parkingLots\": [{\"itemId\": 27317, \"percentFull\": 40, \"enabled\": true},"
						+ " {\"itemId\": 27647, \"percentFull\": 100, \"enabled\": true}]}");
				row.put("Value", new JSONObject().put("lotInfo", lots.toString()).toString());
			}
		}
		Files.write(settingsTable.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
		return data;
	}

	private static void copy(File from, File to) throws Exception {
		// The tree is copied recursively; listFiles gives null for a path that is not a folder, so
		// the source folder must exist.
		for (File f : from.listFiles()) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				target.mkdirs();
				copy(f, target);
			} else {
				Files.copy(f.toPath(), target.toPath());
			}
		}
	}

	@Before
	public void start() throws Exception {
		server = StubServer.start(data());
		// A direct executor runs each AsyncTask on the calling thread at once, so loading is done
		// by the time the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		// The inserts sit between lock and unlock, with unlock in finally so a failed insert does
		// not leave the database locked.
		db.lock();
		try {
			item(db, 27300, "menu", "Express parking");
			item(db, 27317, "menu", "Lot A");
			item(db, 27647, "menu", "Lot B");
			// Ranks 1 and 2 put Lot A before Lot B under the express parking menu 27300.
			child(db, 27317, 27300, 1);
			child(db, 27647, 27300, 2);
		} finally {
			db.unlock();
		}
	}

	@After
	public void stop() {
		// server is still null if StubServer.start threw, so it is checked before stopping.
		if (server != null) {
			server.stop();
		}
	}

	private static void child(DatabaseService db, int childId, int parentId, int rank) {
		ContentValues cv = new ContentValues();
		cv.put("ChildId", childId);
		cv.put("ParentId", parentId);
		cv.put("Rank", rank);
		// Path holds only the parent between slashes, for example /27300/.
		cv.put("Path", "/" + parentId + "/");
		db.insert("ItemSubItem", cv);
	}

	/** The map image of the sample's parking map item (Express Parking 61, On-site Parking 62). */
	private static String sampleMapUrl(int itemId) throws Exception {
		// Reads the unmodified sample data, not this test's copy, and returns the item's mapurl
		// value, or null when no row matches.
		File table = new File(System.getProperty("stubs.data", "stubs/data"), "tables/itemextraproperties.json");
		JSONArray rows = new JSONArray(new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optInt("ItemId") == itemId && row.optString("PropertyName").equals("mapurl")) {
				return row.getString("Value");
			}
		}
		return null;
	}

	/** The texts the parking map view draws within its 480x800 screen. */
	private static Set<String> labels(Activity activity) {
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.map_frame);
		View map = null;
		// When several children are ParkingMapView, the last one found is used.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ParkingMapView) {
				map = frame.getChildAt(i);
			}
		}
		// Measuring with EXACTLY specs and laying out at 0,0 fixes the view at 480 by 800 before
		// it is drawn.
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 800);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		map.draw(canvas);

		ShadowCanvas drawn = shadowOf(canvas);
		Set<String> labels = new HashSet<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
			// Only text drawn at a point on the screen counts: x from 0 up to but not including
			// 480, and y above 0 up to 800. Labels placed off the screen are left out.
			if (text.x >= 0 && text.x < 480 && text.y > 0 && text.y <= 800) {
				labels.add(text.text);
			}
		}
		return labels;
	}

	@Test
	public void theLotsAreLabelledWithHowFullTheyAre() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressParkingMapActivity.class)
				.putExtra("Id", 27300).putExtra("Name", "Express parking")
				.putExtra("mapurl", sampleMapUrl(61));
		ActivityController<ExpressParkingMapActivity> controller = Robolectric.buildActivity(ExpressParkingMapActivity.class, intent).setup();
		ExpressParkingMapActivity activity = controller.get();
		// Idling runs what the activity posted during setup before the labels are read.
		shadowOf(Looper.getMainLooper()).idle();

		Set<String> labels = labels(activity);
		assertEquals(true, labels.contains("40%"));
		assertEquals(true, labels.contains("FULL"));

		// closing the screen drops the map on pause and then destroys the activity
		activity.finish();
		// finish comes first, then the controller takes the activity through pause, stop and
		// destroy, the order used when a screen closes.
		controller.pause().stop().destroy();
		assertEquals(true, activity.isDestroyed());
	}

	@Test
	public void theOnSiteMapLabelsItsLotsOnTheGpsBoundedMap() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsParkingMapActivity.class)
				.putExtra("Id", 27300).putExtra("Name", "On-site parking")
				.putExtra("mapurl", sampleMapUrl(62))
				.putExtra("minlat", "38.887").putExtra("minlon", "-77.038")
				.putExtra("maxlat", "38.892").putExtra("maxlon", "-77.030");
		ActivityController<GpsParkingMapActivity> controller = Robolectric.buildActivity(GpsParkingMapActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// of the two lots reported, only Lot B is on the on-site map
		Set<String> labels = labels(controller.get());
		assertEquals(false, labels.contains("40%"));
		assertEquals(true, labels.contains("FULL"));
		controller.pause().stop().destroy();
	}
}
