/*
 * Builds a small menu tree in the database and drives the screens that the navigation manager
 * picks for its items. item writes an Item row and, for a parent id above zero, an ItemSubItem row
 * that links it under that parent at a rank. open starts MyFavoritesActivity or MenuActivity for
 * an item and polls until the list adapter holds its rows, since they load on another thread.
 * rowNames reads the visible name of each row. The tests cover opening a child's page from a row,
 * an empty and then a filled My Favorites list, and marking a favorite with a row's star.
 */
package com.zenvevia.amp.lib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.web.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** A menu shows its children as rows, a row opens the child's screen, a row's star makes it a favorite, and favorites list in My Favorites. */
@RunWith(RobolectricTestRunner.class)
public class MenuBrowseTest {

	private static void item(DatabaseService db, int id, String type, String name, int parentId, int rank) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemType", type);
		cv.put("Name", name);
		// Content wraps the name in a paragraph, so each item has some HTML.
		cv.put("Content", "<p>" + name + "</p>");
		db.insert("Item", cv);
		// Top-level items are given parent 0 and get no ItemSubItem row.
		if (parentId > 0) {
			ContentValues rel = new ContentValues();
			rel.put("_id", id);
			rel.put("ChildId", id);
			rel.put("ParentId", parentId);
			rel.put("Rank", rank);
			// Path lists the parent and the child between slashes, for example /7100/7101/.
			rel.put("Path", "/" + parentId + "/" + id + "/");
			db.insert("ItemSubItem", rel);
		}
	}

	@Before
	public void content() throws Exception {
		// The database that ItemManager reads the menus from.
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			item(db, 7100, "menu", "Visit", 0, 0);
			item(db, 7101, "page", "Opening hours", 7100, 1);
			item(db, 7102, "page", "Getting here", 7100, 2);
			item(db, 7200, "myfavorites", "My Favorites", 0, 0);
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	private Activity open(int itemId) {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(itemId));
		Activity activity;
		// Only MyFavoritesActivity is handled apart; any other class the navigation manager names
		// is built as a MenuActivity.
		if (intent.getComponent().getClassName().equals(MyFavoritesActivity.class.getName())) {
			activity = Robolectric.buildActivity(MyFavoritesActivity.class, intent).setup().get();
		} else {
			activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		}
		// The menu loads its rows on a thread of its own and hands them to the main thread.
		for (int i = 0; i < 100 && !loaded(activity); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Setting the interrupt flag again keeps the interrupt visible to the caller instead
			// of swallowing it.
			Thread.currentThread().interrupt();
		}
	}

	private boolean loaded(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list counts as loaded once it has an adapter and the MenuAdapter's items field is no
		// longer null.
		return list != null && list.getAdapter() != null && ((MenuAdapter) activityAdapter(list)).items != null;
	}

	private Object activityAdapter(ListView list) {
		Object adapter = list.getAdapter();
		// A list with header views wraps its adapter in a HeaderViewListAdapter, so the
		// MenuAdapter is unwrapped before the cast.
		return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private List<String> rowNames(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// populateItems makes the shadow list create its row views, which a list does not do by
		// itself in a test without layout.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			// Rows that have no name view, or whose name view is not visible, are skipped.
			if (name != null && name.getVisibility() == View.VISIBLE) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void aMenuListsItsChildrenAndARowOpensTheChildsScreen() {
		Activity activity = open(7100);
		assertEquals(java.util.Arrays.asList("Opening hours", "Getting here"), rowNames(activity));

		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Positions count header views first, so the first real row sits at the header count.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));

		// The child's screen is worked out and started on a thread of its own.
		Intent next = null;
		// The started intent only appears after the background work posts back, so it is polled
		// the same way as the rows.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
			sleep();
		}
		assertNotNull(next);
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7101, next.getIntExtra("Id", 0));
	}

	@Test
	public void aFavoriteShowsInMyFavoritesAndAnEmptyListShowsItsMessage() {
		Activity empty = open(7200);
		TextView message = (TextView) empty.findViewById(R.id.tv_empty);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(empty.getString(R.string.no_favorites_row), message.getText().toString());

		// The favorite is set directly, and the My Favorites screen is opened again, this time as
		// a new activity that reads the current favorites.
		ItemManager.setFavorite(7102, true);
		assertTrue(ItemManager.itemIsFavorite(7102));
		assertEquals(java.util.Arrays.asList("Getting here"), rowNames(open(7200)));
	}

	@Test
	public void aRowsStarMakesItsItemAFavorite() throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues prop = new ContentValues();
			prop.put("_id", 7100);
			prop.put("ItemId", 7100);
			prop.put("PropertyName", "favoritesenabled");
			// With favoritesenabled set to true, the navigation manager returns
			// FavoritableMenuActivity, as the next assert checks.
			prop.put("Value", "true");
			db.insert("ItemExtraProperties", prop);
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7100));
		assertEquals(FavoritableMenuActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(FavoritableMenuActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && !loaded(activity); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		View star = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null && "Getting here".equals(name.getText().toString())) {
				star = list.getChildAt(i).findViewById(R.id.favorite);
			}
		}
		// The star comes from the Getting here row; clicking it must mark item 7102 and leave the
		// star checked.
		star.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(ItemManager.itemIsFavorite(7102));
		assertTrue(((android.widget.Checkable) star).isChecked());
	}
}
