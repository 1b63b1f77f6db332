/*
 * Builds menus whose first child, at rank 0, is a header item, opens them through the navigation
 * manager and checks how each header kind is shown. open stores the menu, the header with the
 * given content and properties, and two pages. It waits for the list header and asserts that the
 * header is a list header view, not one of the adapter's rows. views walks a view tree and
 * collects the shown views of a type, and texts gathers the text of every shown text view in the
 * window. Further tests cover a countdown without a start date, a rotating header with sparse
 * image settings, and keyword filtering on list and tile menus, where the header must never become
 * a row.
 */
package com.zenvevia.amp.lib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A menu whose first child is a Header item shows that header above its rows, in the kind its headertype names. */
@RunWith(RobolectricTestRunner.class)
public class MenuHeadersTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// elementPaths is a static field of LocationsActivity, so it is cleared before each test
		// to drop any value left by an earlier one.
		LocationsActivity.elementPaths = null;
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * props holds name and value pairs: each even position is a property name and the next
	 * position is its value. An odd count throws on the last name.
	 */
	private static void item(DatabaseService db, int id, String type, String name, String content, int parentId, int rank, String... props) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemType", type);
		cv.put("Name", name);
		cv.put("Content", content);
		db.insert("Item", cv);
		// Every item gets a relation row, including the top menu under parent 0, and no Path is
		// set.
		ContentValues rel = new ContentValues();
		rel.put("_id", id);
		rel.put("ChildId", id);
		rel.put("ParentId", parentId);
		rel.put("Rank", rank);
		db.insert("ItemSubItem", rel);
		for (int i = 0; i < props.length; i += 2) {
			ContentValues p = new ContentValues();
			// Property ids are the item id times ten plus the pair's index, so item 8411 gets
			// 84110 and 84112 for its first two pairs. More than five pairs would reach the next
			// item's ids.
			p.put("_id", id * 10 + i);
			p.put("ItemId", id);
			p.put("PropertyName", props[i]);
			p.put("Value", props[i + 1]);
			db.insert("ItemExtraProperties", p);
		}
	}

	/** Opens a menu of a header and two pages as the navigation opens it, once its rows are loaded. */
	private Activity open(int id, String content, String... headerProps) throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			// Each call takes the four ids from id to id plus 3, for the menu, the header and the
			// two pages.
			item(db, id, "menu", "Visit", "", 0, 0);
			item(db, id + 1, "header", "Banner", content, id, 0, headerProps);
			item(db, id + 2, "page", "Opening hours", "<p>9 to 5</p>", id, 1);
			item(db, id + 3, "page", "Getting here", "<p>By bus</p>", id, 2);
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(id));
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Polls until the list has a header view, for at most 100 rounds of 20 ms.
		for (int i = 0; i < 100 && list.getHeaderViewsCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The header is a list header above the rows, not a row of its own.
		assertEquals(1, list.getHeaderViewsCount());
		MenuAdapter rows = (MenuAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The adapter holds only the two pages, in rank order.
		assertEquals(Arrays.asList("Opening hours", "Getting here"), Arrays.asList(((com.zenvevia.amp.lib.item.Item) rows.getItem(0)).getName(), ((com.zenvevia.amp.lib.item.Item) rows.getItem(1)).getName()));
		return activity;
	}

	private static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
		// isShown requires the view and all its ancestors to be visible, so hidden views are left
		// out. The walk still goes into hidden groups, but adds nothing found under them.
		if (type.isInstance(view) && view.isShown()) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
		return out;
	}

	private static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		for (TextView t : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			out.add(t.getText().toString());
		}
		return out;
	}

	@Test
	public void eachHeaderKindShowsAboveTheRows() throws Exception {
		// Image: the header's content is the picture.
		Activity image = open(8410, "https://media.venue.example/images/stage.png", "headertype", "image");
		ImageView picture = (ImageView) image.findViewById(R.id.imageView);
		// The picture loads asynchronously, so the test polls until a drawable is set.
		for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(picture.getDrawable());

		// Countdown: the title and the time left to the event start.
		Activity countdown = open(8420, "", "headertype", "countdown",
				"eventstartdate", "2099-07-04T21:00:00.000Z", "countdowntext", "Fireworks begin in");
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = texts(countdown);
		assertTrue(shown.toString(), shown.contains("Fireworks begin in"));
		// The pattern wants one or more digits, the word days, then three two-digit fields joined
		// by colons, anywhere in the joined text list.
		assertTrue(shown.toString(), shown.toString().matches(".*\\d+ days \\d\\d:\\d\\d:\\d\\d.*"));

		// Rotating image: a page per configured image with its title and subtitle.
		Activity rotating = open(8430, "", "headertype", "rotatingimage", "rotationtime", "60", "imageconfiguration",
				"[{\"ImageUrl\": \"https://media.venue.example/images/stage.png\", \"Justification\": \"center\", \"Title\": \"Main Stage\", \"Subtitle\": \"Concerts every night\", \"TargetPath\": \"internal://16\"},"
				+ " {\"ImageUrl\": \"https://media.venue.example/images/food.png\", \"Justification\": \"center\", \"Title\": \"Food Court\", \"Subtitle\": \"Twelve stalls\", \"TargetPath\": \"internal://17\"}]");
		shown = texts(rotating);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Main Stage", "Concerts every night")));

		// Without a headertype the header is the item's HTML in a web view.
		Activity html = open(8440, "<p>Welcome to the lakeside venue</p>");
		// Only the list is searched, so the web view found belongs to the header.
		List<WebView> web = views(((ListView) html.findViewById(android.R.id.list)), WebView.class, new ArrayList<WebView>());
		assertEquals(1, web.size());
		// The shadow records the last loadDataWithBaseURL call, and its data must hold the
		// header's HTML.
		assertTrue(shadowOf(web.get(0)).getLastLoadDataWithBaseURL().data.contains("Welcome to the lakeside venue"));
	}

	@Test
	public void aCountdownHeaderWithoutAStartDateStillShowsTheMenu() throws Exception {
		// The test passes if the screen builds and the menu's rows still show when only
		// countdowntext is given.
		Activity countdown = open(8450, "", "headertype", "countdown", "countdowntext", "Fireworks begin in");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(countdown).toString(), texts(countdown).contains("Opening hours"));
	}

	@Test
	public void aRotatingHeaderWithSparseImageConfigurationsShowsAndTaps() throws Exception {
		// Rotation time 0, no Justification, no TargetPath, and a countdown page without its event start date.
		Activity rotating = open(8450, "", "headertype", "rotatingimage", "rotationtime", "0", "imageconfiguration",
				"[{\"ImageUrl\": \"https://media.venue.example/images/stage.png\", \"Title\": \"Main Stage\", \"Subtitle\": \"Concerts every night\"},"
				+ " {\"ImageUrl\": \"https://media.venue.example/images/food.png\", \"Title\": \"Food Court\", \"CountdownEnabled\": true, \"ExpiredCountdownText\": \"Stalls are open\"}]");
		View title = null;
		for (TextView t : views(rotating.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (t.getText().toString().equals("Main Stage")) {
				title = t;
			}
		}
		assertNotNull(texts(rotating).toString(), title);
		View page = title;
		// Climbs from the title text to the first ancestor with a click listener, taken as the
		// page. Clicking it with no TargetPath must not throw.
		while (!page.hasOnClickListeners()) {
			page = (View) page.getParent();
		}
		page.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTileMenusHeaderIsNoTileAfterTheKeywordFilter() throws Exception {
		// menuProps set menutype tile for the screen started as StaggeredTileActivity, plus a
		// keyword filter offering Music and Food.
		assertTheHeaderIsNoRowBeforeOrAfterTheKeywordFilter(StaggeredTileActivity.class, 8460, "menutype", "tile", "FilterOption", "keyword", "FilterOptionKeywords", "Music,Food");
	}

	@Test
	public void aListMenusHeaderIsNoRowAfterTheKeywordFilter() throws Exception {
		assertTheHeaderIsNoRowBeforeOrAfterTheKeywordFilter(MenuActivity.class, 8470, "FilterOption", "keyword", "FilterOptionKeywords", "Music,Food");
	}

	/** A menu (its properties menuProps) with a header and two pages; its keyword filter is confirmed with no keyword picked. */
	private void assertTheHeaderIsNoRowBeforeOrAfterTheKeywordFilter(Class<? extends Activity> screen, int id, String... menuProps) throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			item(db, id, "menu", "Visit", "", 0, 0, menuProps);
			item(db, id + 1, "header", "Banner", "<p>Welcome to the lakeside venue</p>", id, 0);
			item(db, id + 2, "page", "Opening hours", "<p>9 to 5</p>", id, 1);
			item(db, id + 3, "page", "Getting here", "<p>By bus</p>", id, 2);
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(id));
		// Unlike open, the activity class comes from the caller and is not checked against the
		// intent.
		Activity menu = Robolectric.buildActivity(screen, intent).setup().get();
		// Waits for the last page's name to show, not for a header view.
		for (int i = 0; i < 100 && !texts(menu).contains("Getting here"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The header's name, Banner, must not show before filtering.
		assertFalse(texts(menu).toString(), texts(menu).contains("Banner"));

		// The filter item opens an alert dialog, and confirming it with no keyword picked filters
		// the list again. The pages must stay and the header must still be left out.
		shadowOf(menu).clickMenuItem(R.id.menuitem_filter);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(menu).toString(), texts(menu).contains("Getting here"));
		assertFalse(texts(menu).toString(), texts(menu).contains("Banner"));
	}
}
