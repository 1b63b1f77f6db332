/*
 * Tests the gallery screen for menu 7500, whose menutype property is "gallery". Setup stores two
 * image items under the menu, ranked 1 and 2, each with a caption. openGallery opens the menu
 * through the navigation manager and polls until the grid lists both. The tests follow a grid tap
 * into MediaPagerActivity, toggle the caption by tapping the picture, save a picture that has not
 * loaded, destroy the screen before its loads run, and add an image header above the grid.
 * AsyncTask work normally runs inline, except in the test that queues it by hand.
 */
package com.zenvevia.amp.lib.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A gallery menu shows its media in a grid; a tap opens the pager on that picture, with its caption,
 * which a tap on the picture slides off and the next slides back on.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Inserts one row through the database service. Callers hold the lock.
	 */
	private static void row(DatabaseService db, String table, ContentValues cv) {
		db.insert(table, cv);
	}

	/**
	 * Adds one media item as a child of menu 7500 at the given rank, with mediatype and caption
	 * properties. Property ids are id*10+i, so item 7501 gets 75010 and 75011.
	 */
	private static void media(DatabaseService db, int id, String name, int rank, String caption) {
		ContentValues item = new ContentValues();
		item.put("_id", id);
		item.put("ItemType", "media");
		item.put("Name", name);
		item.put("Content", "https://media.venue.example/images/" + id + ".png");
		row(db, "Item", item);
		ContentValues rel = new ContentValues();
		rel.put("_id", id);
		rel.put("ChildId", id);
		rel.put("ParentId", 7500);
		rel.put("Rank", rank);
		row(db, "ItemSubItem", rel);
		String[][] props = { { "mediatype", "image" }, { "caption", caption } };
		for (int i = 0; i < props.length; i++) {
			ContentValues p = new ContentValues();
			p.put("_id", id * 10 + i);
			p.put("ItemId", id);
			p.put("PropertyName", props[i][0]);
			p.put("Value", props[i][1]);
			row(db, "ItemExtraProperties", p);
		}
	}

	@Before
	public void content() throws Exception {
		// Every insert in setup goes through the same database, under one lock released in
		// finally.
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues menu = new ContentValues();
			menu.put("_id", 7500);
			menu.put("ItemType", "menu");
			menu.put("Name", "Photos");
			row(db, "Item", menu);
			ContentValues type = new ContentValues();
			type.put("_id", 75000);
			type.put("ItemId", 7500);
			type.put("PropertyName", "menutype");
			type.put("Value", "gallery");
			row(db, "ItemExtraProperties", type);
			// Ranks 1 and 2 put Boardwalk before Pier, which makes grid position 1 the pier
			// picture.
			media(db, 7501, "Boardwalk", 1, "The boardwalk at dawn");
			media(db, 7502, "Pier", 2, "The pier at night");
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	/**
	 * Polls up to 100 times, idling the looper and then sleeping 20 ms, so it waits about two
	 * seconds at most. A final idle runs anything the last round posted. An interrupt ends the
	 * sleep early but the flag is restored.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the sample's gallery (7500) and waits until its grid lists both pictures. */
	private static GalleryActivity openGallery() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		final GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
		// The grid fills asynchronously, so the adapter may be null or still short until the load
		// lands.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Asserting again after the wait makes a timeout fail here with a clear count.
		assertEquals(2, grid.getAdapter().getCount());
		return gallery;
	}

	@Test
	public void theGridOpensThePagerOnTheTappedPictureWithItsCaption() {
		GalleryActivity gallery = openGallery();
		GridView grid = (GridView) gallery.findViewById(R.id.grid_view);

		// The shadow grid creates its child views, so getChildAt returns something to pass to the
		// click.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		Intent pager = shadowOf(gallery).getNextStartedActivity();
		assertNotNull(pager);
		assertEquals(MediaPagerActivity.class.getName(), pager.getComponent().getClassName());

		MediaPagerActivity media = Robolectric.buildActivity(MediaPagerActivity.class, pager).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager viewPager = (ViewPager) media.findViewById(R.id.pager);
		// The pager must open on the tapped position, 1, the pier picture.
		assertEquals(1, viewPager.getCurrentItem());
		TextView caption = null;
		// The pager keeps more than one page as a child, so the caption is found by its text
		// rather than by index.
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			TextView description = (TextView) viewPager.getChildAt(i).findViewById(R.id.description);
			if (description != null && "The pier at night".contentEquals(description.getText())) {
				caption = description;
			}
		}
		assertNotNull(caption);

		// The image is looked up in the caption's own page, so the taps go to the pier picture.
		View image = ((View) caption.getParent()).findViewById(R.id.main_image);
		tap(image);
		// One tap hides the caption and the next shows it again.
		assertEquals(View.INVISIBLE, caption.getVisibility());
		tap(image);
		assertEquals(View.VISIBLE, caption.getVisibility());
	}

	@Test
	public void savingAPictureThatHasNotLoadedYetSavesNothing() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues url = new ContentValues();
			// Id 75012 follows 75010 and 75011, which media() gave item 7501, so the new property
			// does not clash with them.
			url.put("_id", 75012);
			url.put("ItemId", 7501);
			url.put("PropertyName", "mediaurl");
			// Only item 7501 gets a mediaurl property, and the test then opens grid position 0,
			// which is that item.
			url.put("Value", "https://media.venue.example/images/7501.png");
			row(db, "ItemExtraProperties", url);
		} finally {
			db.unlock();
		}
		GalleryActivity gallery = openGallery();
		GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		Intent pager = shadowOf(gallery).getNextStartedActivity();
		MediaPagerActivity media = Robolectric.buildActivity(MediaPagerActivity.class, pager).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(media).clickMenuItem(R.id.save);
		shadowOf(Looper.getMainLooper()).idle();
		// The picture never loaded, so whatever toast appears, the saved message must not.
		assertNotEquals(media.getString(R.string.saved_image), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a down and an up at (10,10), 50 ms apart, then idles the looper for a second so
	 * delayed handlers and animations finish.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void leavingTheGalleryBeforeItsItemsLoadEndsQuietly() {
		List<Runnable> loads = new ArrayList<>();
		// Background work is collected into loads instead of running, so it can be run after the
		// activity is gone.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		Robolectric.buildActivity(GalleryActivity.class, intent).setup().pause().stop().destroy();

		// At least one load must have been queued, or the rest of the test would prove nothing.
		assertNotEquals(0, loads.size());
		// Iterating over a copy means loads queued while these run cannot change the list being
		// walked.
		for (Runnable load : new ArrayList<>(loads)) {
			load.run();
		}
		// The test passes when running the late loads and their posted results throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anImageHeaderShowsAboveTheGrid() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues header = new ContentValues();
			header.put("_id", 7509);
			header.put("ItemType", "header");
			header.put("Name", "Banner");
			header.put("Content", "https://media.venue.example/images/banner.png");
			row(db, "Item", header);
			ContentValues rel = new ContentValues();
			rel.put("_id", 7509);
			rel.put("ChildId", 7509);
			rel.put("ParentId", 7500);
			// Rank 0 places the header ahead of the two pictures.
			rel.put("Rank", 0);
			row(db, "ItemSubItem", rel);
			ContentValues p = new ContentValues();
			p.put("_id", 75090);
			p.put("ItemId", 7509);
			p.put("PropertyName", "headertype");
			p.put("Value", "image");
			row(db, "ItemExtraProperties", p);
		} finally {
			db.unlock();
		}
		GalleryActivity gallery = openGallery();

		ViewGroup container = (ViewGroup) gallery.findViewById(R.id.linear_list_container);
		// An image header becomes the first child of the list container, above the grid.
		assertEquals(R.id.imageView, container.getChildAt(0).getId());
	}
}
