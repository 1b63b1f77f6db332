/*
 * Seeds a tour item with two ranked stops, their descriptions, coordinates and one image item tied
 * to the first stop, then drives the social tour screens under Robolectric. Each screen is built
 * by hand from the intent the previous one started, so the test follows the chain a user would
 * take: intro, stop list, stop page, next stop. Rows are written under the database lock in setUp,
 * and AsyncTask work is forced onto the calling thread so that idling the main looper is enough to
 * see finished lists.
 */
package com.zenvevia.amp.lib.tour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Social tour: the intro's start button, the stop list, and a stop's screen with its images and the way to the next stop.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTourTest {

	@Before
	public void setUp() {
		// Runs AsyncTask work on the calling thread, so a list loaded in the background is already
		// filled when the main looper is idled; otherwise the adapter counts below could still be
		// zero.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		// Writes happen between lock and unlock; the finally releases the lock even if an insert
		// throws, so later tests can still write.
		db.lock();
		try {
			item(db, 7500, "Tour", "Sculpture walk", null);
			item(db, 7501, "location", "Bronze Horse", "Cast in 1902.");
			item(db, 7502, "location", "Stone Arch", "The oldest piece.");
			item(db, 7510, "media", "Horse at dusk", null);
			// Ranks 1 and 2 fix the stop order: Bronze Horse is row 0, and Stone Arch is the stop
			// that follows it.
			child(db, 7501, 7500, 1);
			child(db, 7502, 7500, 2);
			property(db, 7501, "tourstopdescription", "A horse by the pond.");
			property(db, 7502, "tourstopdescription", "An arch on the hill.");
			// The mediaurl and mediatype properties on 7510, with the ItemLocation row below, give
			// the first stop the one gallery image the test counts.
			property(db, 7510, "mediaurl", "https://media.venue.example/images/stage.png");
			property(db, 7510, "mediatype", "Image");
			location(db, 7601, 7501, 38.8895, -77.0353);
			location(db, 7602, 7502, 38.8905, -77.0363);
			// Ties 7510 to the value 7501 in ItemLocation; without this row the Bronze Horse
			// gallery would not have its single child.
			ContentValues at = new ContentValues();
			at.put("ItemId", 7510);
			at.put("LocationId", 7501);
			db.insert("ItemLocation", at);
		} finally {
			db.unlock();
		}
	}

	/**
	 * Inserts one Item row with an explicit _id so that children, properties and locations can
	 * refer to it; a null content is stored as a null column.
	 */
	private static void item(DatabaseService db, int id, String type, String name, String content) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemType", type);
		cv.put("Name", name);
		cv.put("Content", content);
		db.insert("Item", cv);
	}

	/**
	 * Links a stop under its tour in ItemSubItem; Rank orders the siblings, and Path holds only
	 * the parent, so 7501 under 7500 gets "/7500/".
	 */
	private static void child(DatabaseService db, int childId, int parentId, int rank) {
		ContentValues cv = new ContentValues();
		cv.put("ChildId", childId);
		cv.put("ParentId", parentId);
		cv.put("Rank", rank);
		cv.put("Path", "/" + parentId + "/");
		db.insert("ItemSubItem", cv);
	}

	/**
	 * Adds one name and value row to ItemExtraProperties; an item may carry several, as 7510
	 * carries both mediaurl and mediatype.
	 */
	private static void property(DatabaseService db, int itemId, String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("ItemId", itemId);
		cv.put("PropertyName", name);
		cv.put("Value", value);
		db.insert("ItemExtraProperties", cv);
	}

	/**
	 * Adds a Location row with its own _id, pointing back at the stop item through ItemId.
	 */
	private static void location(DatabaseService db, int id, int itemId, double latitude, double longitude) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemId", itemId);
		cv.put("Latitude", latitude);
		cv.put("Longitude", longitude);
		db.insert("Location", cv);
	}

	@Test
	public void theIntroStartsTheTourAndAStopOpensFromTheListWithItsImagesAndLeadsToTheNextStop() {
		// The intro is started directly with id 7500, the parent id under which both stops were
		// stored.
		Intent introIntent = new Intent(RuntimeEnvironment.getApplication(), SocialTourIntroActivity.class)
				.putExtra("Id", 7500).putExtra("Name", "Sculpture walk").putExtra("Content", "<p>Walk</p>");
		SocialTourIntroActivity intro = Robolectric.buildActivity(SocialTourIntroActivity.class, introIntent).setup().get();
		intro.findViewById(R.id.start_tour_button).performClick();
		// The click does not open a screen in the test; the started intent is read back from the
		// shadow and used to build the menu.
		Intent menuIntent = shadowOf(intro).getNextStartedActivity();
		assertEquals(SocialTourMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
		SocialTourMenuActivity menu = Robolectric.buildActivity(SocialTourMenuActivity.class, menuIntent).setup().get();
		// Drains work posted to the main looper so the stop list is in the adapter before it is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) menu.findViewById(android.R.id.list);
		// Two rows, one for each ItemSubItem child of 7500; the media item 7510 is not a child of
		// the tour.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bronze Horse", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("A horse by the pond.", ((TextView) row.findViewById(R.id.brief_description)).getText().toString());

		// Position and id are both 0, the Bronze Horse row.
		list.performItemClick(row, 0, 0);
		Intent stopIntent = shadowOf(menu).getNextStartedActivity();
		assertEquals(SocialTourStopActivity.class.getName(), stopIntent.getComponent().getClassName());

		SocialTourStopActivity stop = Robolectric.buildActivity(SocialTourStopActivity.class, stopIntent).setup().get();
		assertEquals("Bronze Horse", ((TextView) stop.findViewById(R.id.name)).getText().toString());
		assertEquals("A horse by the pond.", ((TextView) stop.findViewById(R.id.description)).getText().toString());
		// One gallery child: the single media item tied to this stop in setUp.
		assertEquals(1, ((LinearLayout) stop.findViewById(R.id.gallery)).getChildCount());
		// The first stop has no earlier stop, so its previous button is hidden.
		assertEquals(View.GONE, stop.findViewById(R.id.prev_stop_button).getVisibility());

		stop.findViewById(R.id.next_stop_button).performClick();
		Intent next = shadowOf(stop).getNextStartedActivity();
		// Next leads to Stone Arch, rank 2: its id 7502, its zero-based position 1 and its
		// tourstopdescription travel as extras.
		assertEquals(7502, next.getIntExtra("Id", 0));
		assertEquals(1, next.getIntExtra("TourPosition", -1));
		assertEquals("An arch on the hill.", next.getStringExtra("Description"));
	}

	@Test
	public void theMapButtonOpensTheTourMapForThisTour() {
		// Adds a Map item and points the tour at it through tourmapid; these rows join the ones
		// from setUp.
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7520, "Map", "Tour map", null);
			property(db, 7500, "tourmapid", "7520");
			property(db, 7520, "maptype", "advancedgps");
		} finally {
			db.unlock();
		}
		Intent menuIntent = new Intent(RuntimeEnvironment.getApplication(), SocialTourMenuActivity.class)
				.putExtra("Id", 7500).putExtra("Name", "Sculpture walk").putExtra("Content", "<p>Walk</p>");
		SocialTourMenuActivity menu = Robolectric.buildActivity(SocialTourMenuActivity.class, menuIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The menu entry at index 1 opens the map; the intent carries the tour's id 7500, not the
		// map's id 7520.
		shadowOf(menu).clickMenuItem(1);
		Intent map = shadowOf(menu).getNextStartedActivity();
		assertEquals(7500, map.getIntExtra("TourId", 0));
	}
}
