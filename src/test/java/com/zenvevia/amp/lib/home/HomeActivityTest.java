/*
 * Tests that a button on the home screen opens its item's screen. Setup writes a root menu, 1,
 * with two child pages, 11 and 12, ranked 0 and 1, straight into the SQLite database, each with a
 * path in ItemSubItem. The test checks that the first two buttons show different non-blank text,
 * clicks the second and polls for the started activity.
 */
package com.zenvevia.amp.lib.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Inserts an Item row, with its name wrapped in a paragraph as Content, and the ItemSubItem
	 * row that links it to its parent with a rank and a path such as "/1/12".
	 */
	private void item(SQLiteDatabase db, int id, int parentId, int rank, String path, String name, String type) {
		ContentValues item = new ContentValues();
		item.put("_id", id);
		item.put("Name", name);
		item.put("ItemType", type);
		item.put("Content", "<p>" + name + "</p>");
		db.insert("Item", null, item);
		ContentValues tree = new ContentValues();
		tree.put("ChildId", id);
		tree.put("ParentId", parentId);
		tree.put("Rank", rank);
		tree.put("Path", path);
		db.insert("ItemSubItem", null, tree);
	}

	@Before
	public void rootItems() {
		SQLiteDatabase db = DatabaseManager.getMainDatabase().getDatabase();
		// Parent 0 makes item 1 the root. Its children are ranked 0 and 1.
		item(db, 1, 0, 0, "/1", "Home", "menu");
		item(db, 11, 1, 0, "/1/11", "Welcome", "page");
		item(db, 12, 1, 1, "/1/12", "Getting here", "page");
	}

	@Test
	public void aButtonOpensThatItemsScreen() throws Exception {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// each button shows a word of its own
		String first = ((Button) activity.findViewById(R.id.button0)).getText().toString();
		Button second = (Button) activity.findViewById(R.id.button1);
		assertFalse(first.trim().isEmpty());
		assertFalse(second.getText().toString().trim().isEmpty());
		assertNotEquals(first, second.getText().toString());
		second.performClick();

		Intent next = null;
		// Polls up to 50 times with 100 ms sleeps, about five seconds, because the started
		// activity may only appear after background work.
		for (int i = 0; i < 50 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(100);
		}
		assertNotNull(next);
		// The second button leads to "Getting here", the rank-1 child.
		assertEquals("Getting here", ((Item) next.getSerializableExtra("Item")).getName());
	}
}
