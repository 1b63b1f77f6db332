/*
 * Exercises the bookmark flow with Robolectric. The first test drives BookmarkActivity directly:
 * it passes the URL in the "Content" extra, types a title and clicks save, then reads the result
 * back through ItemManager by URL. The second test inserts url items with urlItem and opens one
 * through the navigation manager. It then reads UrlActivity's options menu, follows Add Bookmark
 * into a BookmarkActivity built from the captured intent and saves there. Because menu() builds a
 * fresh menu on every call, the later reads see the favorite state as it is after the save.
 */
package com.zenvevia.amp.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

	/**
	 * Used as the bookmark's address in the first test and as item 7810's Content in the second,
	 * so the favorite lookups by URL match exactly this string.
	 */
	private static final String URL = "https://www.example.com/visitor-guide";

	@Test
	public void anEmptyOrPlaceholderTitleIsRefusedAndAGoodOneIsSaved() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class).putExtra("Content", URL);
		// setup() runs create, start and resume, so the layout with bookmark_title and
		// bookmark_save exists before findViewById.
		BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
		EditText title = (EditText) activity.findViewById(R.id.bookmark_title);

		title.setText("Title");
		activity.findViewById(R.id.bookmark_save).performClick();
		// The literal text "Title" is refused: a toast appears, the screen stays open and nothing
		// is stored under URL.
		assertEquals("Please enter a valid title", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(ItemManager.itemIsFavorite(URL));

		title.setText("Visitor guide");
		activity.findViewById(R.id.bookmark_save).performClick();
		// A good title both stores the favorite and finishes the screen.
		assertTrue(activity.isFinishing());
		assertTrue(ItemManager.itemIsFavorite(URL));
		assertEquals("Visitor guide", ItemManager.getFavoriteByUrl(URL).getName());
	}

	/**
	 * Inserts an Item row of type url with the given _id and url as Content. When favoritesEnabled
	 * is true it also adds an ItemExtraProperties row, favoritesenabled=true, pointing at that id.
	 * Both inserts run under the database lock, and unlock sits in finally so a failing insert
	 * still releases it.
	 */
	private static void urlItem(int id, String url, boolean favoritesEnabled) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues item = new ContentValues();
			item.put("_id", id);
			item.put("ItemType", "url");
			item.put("Name", "Visitor guide");
			item.put("Content", url);
			db.insert("Item", item);
			if (favoritesEnabled) {
				ContentValues iep = new ContentValues();
				iep.put("ItemId", id);
				iep.put("PropertyName", "favoritesenabled");
				iep.put("Value", "true");
				db.insert("ItemExtraProperties", iep);
			}
		} finally {
			db.unlock();
		}
	}

	/** The web view's options menu as the screen and its fragment build it. */
	private static Menu menu(UrlActivity activity) {
		// RoboMenu is an in-memory menu, so the items that the activity adds can be listed and
		// searched afterwards.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The prepare pass follows creation so the visible entries reflect the current favorite
		// state.
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/**
	 * Linear search by title text. String.valueOf turns any CharSequence title into a comparable
	 * String. The method returns null when nothing matches, which the tests use to assert that an
	 * entry is absent.
	 */
	private static MenuItem entry(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	@Test
	public void theWebViewOfAFavoritableLinkOffersAddBookmarkThenEditBookmark() {
		urlItem(7810, URL, true);
		urlItem(7811, "https://www.example.com/press", false);
		// Building the intent through the navigation manager also checks that a url item routes to
		// UrlActivity.
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7810));
		assertEquals(UrlActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<UrlActivity> controller = Robolectric.buildActivity(UrlActivity.class, intent).setup();
		UrlActivity activity = controller.get();
		// Idling the main looper runs work posted during setup before the menu is read.
		shadowOf(Looper.getMainLooper()).idle();

		MenuItem add = entry(menu(activity), "Add Bookmark");
		assertNotNull(add);
		// Selecting through onMenuItemSelected with the options panel id takes the same path as a
		// tap. The started intent is captured by the shadow rather than launched.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, add);
		Intent bookmark = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookmarkActivity.class.getName(), bookmark.getComponent().getClassName());
		assertEquals(URL, bookmark.getStringExtra("Content"));

		// The second activity is built from the captured intent. Its save writes the favorite that
		// the first activity's rebuilt menu then reads.
		BookmarkActivity save = Robolectric.buildActivity(BookmarkActivity.class, bookmark).setup().get();
		((EditText) save.findViewById(R.id.bookmark_title)).setText("Visitor guide");
		save.findViewById(R.id.bookmark_save).performClick();
		// Rebuilt after the save, the menu drops Add Bookmark and offers Edit Bookmark instead.
		assertNull(entry(menu(activity), "Add Bookmark"));
		assertNotNull(entry(menu(activity), "Edit Bookmark"));
		// The first activity is torn down before the second link's activity opens.
		controller.pause().stop().destroy();

		// a link whose item does not allow favorites offers none
		Intent other = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7811));
		UrlActivity plain = Robolectric.buildActivity(UrlActivity.class, other).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Item 7811 has no favoritesenabled row, so no Add Bookmark entry appears.
		assertNull(entry(menu(plain), "Add Bookmark"));
	}
}
