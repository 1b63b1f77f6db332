package com.zenvevia.amp.lib.tour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom tour: stops added, reordered by dragging and removed, and the order kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTourTest {

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7900, "Tour", "My tour");
			item(db, 7901, "location", "Aquarium");
			item(db, 7902, "location", "Bandstand");
			item(db, 7903, "location", "Carousel");
		} finally {
			db.unlock();
		}
	}

	private static void item(DatabaseService db, int id, String type, String name) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemType", type);
		cv.put("Name", name);
		db.insert("Item", cv);
	}

	private static List<String> names(List<Item> items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void stopsAreAddedReorderedAndRemoved() {
		TourManager.addItemToTour(7901);
		TourManager.addItemToTour(7902);
		TourManager.addItemToTour(7903);
		// a stop already in the tour is not added twice
		assertEquals(false, TourManager.addItemToTour(7902));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTourActivity.class)
				.putExtra("Id", 7900).putExtra("Name", "My tour").putExtra("Content", "<p>Mine</p>");
		ActivityController<CustomTourActivity> controller = Robolectric.buildActivity(CustomTourActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		CustomTourFragment fragment = (CustomTourFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
		ListView list = fragment.getListView();
		// two header rows, then the stops
		assertEquals(5, list.getAdapter().getCount());

		// Carousel dragged to the top
		fragment.drop(4, 2);
		assertEquals("[Carousel, Aquarium, Bandstand]", names(fragment.getMenuItems()).toString());

		// Aquarium deleted with its row's delete button
		list.getAdapter().getView(3, null, list).findViewById(R.id.nextarrow).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		controller.pause();
		assertEquals("[Carousel, Bandstand]", names(TourManager.getCustomTourItems()).toString());
	}
}
