/*
 * Seeds a five-page menu with the search bar, A-Z side index and keyword filter turned on, then
 * drives each tool on MenuActivity and checks the rows the list adapter holds. content runs before
 * each test: it writes items, properties, keywords and tags through insert, clears the static
 * location paths and makes AsyncTask work run inline. rows reads Item names from the adapter, and
 * clickRow taps a row and polls for the intent it starts.
 */
package com.zenvevia.amp.lib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list layout's search bar, A-Z side index and keyword filter. */
@RunWith(RobolectricTestRunner.class)
public class MenuListToolsTest {

	/**
	 * The names are in alphabetical order and get ranks 1 to 5 in that order. KEYWORDS runs
	 * parallel to them: entry i tags NAMES[i], and null leaves that page untagged.
	 */
	private static final String[] NAMES = {"Closing Fireworks", "Food Court", "Main Stage", "Opening Concert", "Street Food Tasting"};
	private static final String[] KEYWORDS = {"music", null, null, "music", "food"};

	@Before
	public void content() throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			insert(db, "Item", "_id", 8510, "ItemType", "menu", "Name", "Directory");
			// Property names are lowercased as they are written, so "FilterOption" is stored as
			// "filteroption".
			String[] props = {"hassearchbar", "true", "hasalphabeticalsectionindex", "true", "FilterOption", "keyword", "FilterOptionKeywords", "Music,Food"};
			for (int i = 0; i < props.length; i += 2) {
				// Ids 85100 + i give 85100, 85102, 85104 and 85106.
				insert(db, "ItemExtraProperties", "_id", 85100 + i, "ItemId", 8510, "PropertyName", props[i].toLowerCase(), "Value", props[i + 1]);
			}
			insert(db, "Keywords", "_id", 8510, "Keyword", "music");
			insert(db, "Keywords", "_id", 8511, "Keyword", "food");
			for (int i = 0; i < NAMES.length; i++) {
				insert(db, "Item", "_id", 8511 + i, "ItemType", "page", "Name", NAMES[i], "Content", "<p>" + NAMES[i] + "</p>");
				insert(db, "ItemSubItem", "_id", 8511 + i, "ChildId", 8511 + i, "ParentId", 8510, "Rank", i + 1);
				if (KEYWORDS[i] != null) {
					// "music" maps to keyword row 8510 and "food" to 8511.
					insert(db, "ItemKeywords", "_id", 8511 + i, "ItemId", 8511 + i, "KeywordId", KEYWORDS[i].equals("music") ? 8510 : 8511);
				}
			}
		} finally {
			db.unlock();
		}
		LocationsActivity.elementPaths = null;
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	/**
	 * Values are name/value pairs, and each value is stored as its String.valueOf text, ids
	 * included.
	 */
	private static void insert(DatabaseService db, String table, Object... values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < values.length; i += 2) {
			cv.put((String) values[i], String.valueOf(values[i + 1]));
		}
		db.insert(table, cv);
	}

	/**
	 * Runs five rounds of idle plus 20 ms, about 100 ms in all.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Entries that are not Items are skipped, so only item rows are compared.
	 */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Item) {
				names.add(((Item) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	/**
	 * Clicks with a null view, then polls up to 100 rounds. It returns null if no activity was
	 * started.
	 */
	private static Intent clickRow(Activity activity, ListView list, int row) throws InterruptedException {
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(20);
		}
		return next;
	}

	@Test
	public void searchJumpToALetterAndFilterByKeyword() throws Exception {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(8510));
		Activity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().visible().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < 100 && rows(list).isEmpty(); i++) {
			idle();
		}
		assertEquals(Arrays.asList(NAMES), rows(list));

		// A-Z index: a letter per section, A to Z then #; touching a letter selects the first row under it.
		LinearLayout index = (LinearLayout) activity.findViewById(R.id.sideIndex);
		assertEquals(View.VISIBLE, index.getVisibility());
		// 27 entries are the 26 letters A to Z plus #.
		assertEquals(27, index.getChildCount());
		// O is entry 14 from zero, so the touch lands mid-slot at height * 14.5 / 27. The first
		// row under O is "Opening Concert", at position 3.
		float letterO = index.getHeight() * (14 + 0.5f) / 27;
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letterO, 0));
		idle();
		assertEquals(3, list.getSelectedItemPosition());

		// Search bar: typing keeps the rows whose names hold the text, and a row opens its own item.
		SearchView search = (SearchView) activity.findViewById(R.id.search);
		assertEquals(View.VISIBLE, search.getVisibility());
		// The lowercase query still matches "Food Court" and "Street Food Tasting".
		search.setQuery("food", false);
		idle();
		assertEquals(Arrays.asList("Food Court", "Street Food Tasting"), rows(list));
		// Row 1 of the filtered list is "Street Food Tasting", whose id is 8511 + 4 = 8515.
		Intent opened = clickRow(activity, list, 1);
		assertNotNull(opened);
		assertEquals(8515, opened.getIntExtra("Id", 0));
		search.setQuery("", false);
		idle();
		assertEquals(Arrays.asList(NAMES), rows(list));

		// Keyword filter: the picked keywords limit the rows to the items tagged with them.
		shadowOf(activity).clickMenuItem(R.id.menuitem_filter);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView keywords = (ListView) dialog.findViewById(R.id.filter_list);
		// Populating makes the shadow list create its row views, so getChildAt(0) is not null.
		shadowOf(keywords).populateItems();
		CheckBox music = (CheckBox) keywords.getChildAt(0).findViewById(R.id.checkBox1);
		// The first choice is "Music", the first entry of FilterOptionKeywords "Music,Food".
		assertEquals("Music", music.getText().toString());
		music.performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Only indices 0 and 3 carry "music", so those two names remain.
		assertEquals(Arrays.asList("Closing Fireworks", "Opening Concert"), rows(list));
	}
}
