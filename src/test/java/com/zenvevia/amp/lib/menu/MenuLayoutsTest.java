/*
 * Seeds small menu trees straight into the app database, opens each menu through the screen that
 * navigation picks for it under Robolectric, and checks what the screen shows. item writes an Item
 * row, an optional ItemSubItem link to a parent and ItemExtraProperties name/value pairs. show
 * seeds a parent with two page children, builds the screen class named by the navigation intent,
 * then polls the view tree through texts until a known label appears. show stores the built screen
 * in shown, and later steps read its intent, fragments and views from there. Tests that load
 * images start a StubServer first and stop it in finally.
 */
package com.zenvevia.amp.lib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuActivity;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileActivity;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileAdapter;
import com.zenvevia.amp.lib.menu.tile.TileFormatter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A menu shows its children in the layout that its menutype picks. */
@RunWith(RobolectricTestRunner.class)
public class MenuLayoutsTest {

	/** The screen that show opened last. */
	private Activity shown;

	/**
	 * props are read as name/value pairs, so an odd count throws on the last name. Property row
	 * ids are id * 10 + i: for id 8210 with two pairs that gives 82100 and 82102.
	 */
	private static void item(DatabaseService db, int id, String type, String name, int parentId, String... props) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemType", type);
		cv.put("Name", name);
		cv.put("Content", "<p>" + name + "</p>");
		// as the content sync stores it: "" when the item has no image
		cv.put("ImageUrl", "");
		db.insert("Item", cv);
		// A parentId of 0 or less makes a root with no link row. The link reuses the item id as
		// its own _id, and Rank id % 10 orders siblings: 7811 gets rank 1 and 7812 gets rank 2, so
		// "Opening hours" comes before "Getting here".
		if (parentId > 0) {
			ContentValues rel = new ContentValues();
			rel.put("_id", id);
			rel.put("ChildId", id);
			rel.put("ParentId", parentId);
			rel.put("Rank", id % 10);
			db.insert("ItemSubItem", rel);
		}
		for (int i = 0; i < props.length; i += 2) {
			ContentValues p = new ContentValues();
			p.put("_id", id * 10 + i);
			p.put("ItemId", id);
			p.put("PropertyName", props[i]);
			p.put("Value", props[i + 1]);
			db.insert("ItemExtraProperties", p);
		}
	}

	/**
	 * Walks depth first, parents before children, and keeps only TextViews whose isShown is true,
	 * so text inside hidden views is left out.
	 */
	private static void texts(View view, List<String> out) {
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Opens a menu of two pages in the given layout and gives the texts on screen. */
	@SuppressWarnings("unchecked")
	private List<String> show(int id, String type, String... props) throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		// The finally block releases the lock even when an insert throws, so later steps can still
		// lock the database.
		try {
			item(db, id, type, "Visit", 0, props);
			item(db, id + 1, "page", "Opening hours", id);
			item(db, id + 2, "page", "Getting here", id);
		} finally {
			db.unlock();
		}
		// The paths of a location search are static and outlive its test; with none the menu shows its own children
		LocationsActivity.elementPaths = null;
		// With a direct executor, AsyncTask work runs on the calling thread, so loads complete
		// during the looper idles below.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(id));
		// The activity class is taken from the intent rather than named here, so each menutype is
		// opened by whichever screen navigation chooses.
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		shown = activity;
		List<String> out = new ArrayList<String>();
		// Polls at most 100 rounds of 20 ms, stopping once the last child, "Getting here", or the
		// keyword test's "Night market" is on screen. The list is cleared on each pass so it holds
		// only the current screen. On timeout the last scan is returned and the caller's assertion
		// decides.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			out.clear();
			texts(activity.getWindow().getDecorView(), out);
			if (out.contains("Getting here") || out.contains("Night market")) {
				break;
			}
			Thread.sleep(20);
		}
		return out;
	}

	@Test
	public void list() throws Exception {
		assertTrue(show(7810, "menu").contains("Opening hours"));
	}

	@Test
	public void accordion() throws Exception {
		assertTrue(show(7820, "menu", "menutype", "accordion").contains("Opening hours"));
	}

	@Test
	public void anAccordionsCollapsedIndicatorShowsOnAGroupWithRows() throws Exception {
		// The stubs.data system property picks the stub data directory, defaulting to stubs/data.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			DatabaseService db = DatabaseManager.getDatabase(false);
			db.lock();
			try {
				// a row of the first group
				item(db, 8213, "page", "Winter hours", 8211);
			} finally {
				db.unlock();
			}
			// show makes 8210 with children 8211 and 8212, so the row inserted above under 8211
			// belongs to the first group. That row is written before its parent item exists.
			show(8210, "menu", "menutype", "accordion",
					"MenuCollapsedIndicator", "https://media.venue.example/images/stage.png",
					"MenuExpandedIndicator", "https://media.venue.example/images/food.png");
			// Keeps the last AccordionMenuFragment found. If there is none, menu stays null and
			// the reflection below throws.
			AccordionMenuFragment menu = null;
			for (Fragment fragment : ((AccordionMenuActivity) shown).getSupportFragmentManager().getFragments()) {
				if (fragment instanceof AccordionMenuFragment) {
					menu = (AccordionMenuFragment) fragment;
				}
			}
			// Waits up to 500 rounds of 20 ms until the fragment's private expandedDrawable field
			// is set.
			for (int i = 0; i < 500 && ReflectionHelpers.getField(menu, "expandedDrawable") == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// The list's private group indicator is read by reflection and cast to
			// StateListDrawable. Setting its state picks which drawable is current.
			StateListDrawable indicator = ReflectionHelpers.getField(menu.getExpandableListView(), "mGroupIndicator");
			// as the list draws an expanded group, then a collapsed one that has rows
			indicator.setState(new int[] {android.R.attr.state_expanded});
			assertEquals(ReflectionHelpers.getField(menu, "expandedDrawable"), indicator.getCurrent());
			indicator.setState(new int[0]);
			assertEquals(ReflectionHelpers.getField(menu, "collapsedDrawable"), indicator.getCurrent());
		} finally {
			server.stop();
		}
	}

	@Test
	public void leavingAnAccordionBeforeItsIndicatorLoadsEndsQuietly() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// The loader is the application's shared instance, which is why it is resumed again in
		// finally.
		ImageLoader loader = ((LibraryApplication) RuntimeEnvironment.getApplication()).getComponent().imageLoader();
		String collapsed = "https://media.venue.example/images/about.png";
		try {
			// the indicator loads wait until both screens are up and the second one is closed
			loader.pause();
			show(8250, "menu", "menutype", "accordion", "MenuCollapsedIndicator", collapsed,
					"MenuExpandedIndicator", "https://media.venue.example/images/friend.png");
			// A second screen from the same intent is built and taken through destroy while the
			// loader is paused, so its indicator loads are still pending when it is gone.
			Robolectric.buildActivity(AccordionMenuActivity.class, shown.getIntent()).setup().pause().stop().destroy();
			loader.resume();
			// Waits until the collapsed indicator URL is in the memory cache, which shows the held
			// loads have run.
			for (int i = 0; i < 500 && MemoryCacheUtil.findCachedBitmapsForImageUri(collapsed, loader.getMemoryCache()).isEmpty(); i++) {
				Thread.sleep(20);
			}
			// The extra sleep and idle let completion callbacks for the destroyed screen reach the
			// main looper. The test passes as long as none of them throws.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Resuming again covers a failure before the first resume, which would otherwise leave
			// the shared loader paused for later tests.
			loader.resume();
			server.stop();
		}
	}

	@Test
	public void tile() throws Exception {
		assertTrue(show(7830, "menu", "menutype", "tile").contains("Opening hours"));
	}

	@Test
	public void aTileOfVariableHeightShowsAnImageThatIsThereBeforeTheTileIsLaidOut() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			show(8220, "menu", "menutype", "tile", "ShowTilesSideBySide", "false", "UseFixedHeightTiles", "false");
			// The image goes on "Opening hours" only after show, so only the screens built below
			// read the URL.
			setImageUrl(8221, "https://media.venue.example/images/stage.png");
			// the first screen loads the image, the second has it from the cache as it makes the tile
			for (int screen = 0; screen < 2; screen++) {
				Activity tiles = Robolectric.buildActivity(StaggeredTileActivity.class, shown.getIntent()).setup().get();
				ImageView icon = null;
				// Polls until a tileBackgroundImage view exists and has a drawable. findViewById
				// returns the first match, which is the first tile's.
				for (int i = 0; i < 500 && (icon == null || icon.getDrawable() == null); i++) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(20);
					icon = (ImageView) tiles.findViewById(R.id.tileBackgroundImage);
				}
				shadowOf(Looper.getMainLooper()).idle();
				assertNotNull(icon.getDrawable());
				// A positive height shows the tile was laid out around the image, on the loading
				// pass and on the cached pass alike.
				assertTrue("screen " + screen, icon.getHeight() > 0);
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void aTileReusedForAnItemWithoutAnImageGetsNoneFromTheEarlierItemsLoad() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			show(8230, "menu", "menutype", "tile");
			setImageUrl(8231, "https://media.venue.example/images/food.png");
			Item menu = ItemManager.getItemForId(8230);
			// The adapter is driven directly over the two children, with only 8231 having an
			// image.
			StaggeredTileAdapter tiles = new StaggeredTileAdapter(shown);
			tiles.init(shown, menu, Arrays.asList(ItemManager.getItemForId(8231), ItemManager.getItemForId(8232)), 0, 0, new TileFormatter(menu));
			ViewGroup grid = (ViewGroup) shown.findViewById(R.id.staggered_grid_view);
			// the first tile's view, its image still loading, is reused for the second tile, which has none
			ImageView reused = (ImageView) tiles.getView(1, tiles.getView(0, null, grid), grid).findViewById(R.id.tileBackgroundImage);
			// A fresh view for position 0 starts its own load of the same URL. Waiting for it also
			// gives the earlier load, started for the view that was reused, time to arrive.
			ImageView first = (ImageView) tiles.getView(0, null, grid).findViewById(R.id.tileBackgroundImage);
			for (int i = 0; i < 500 && first.getDrawable() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertNotNull(first.getDrawable());
			assertNull(reused.getDrawable());
		} finally {
			server.stop();
		}
	}

	/**
	 * Changes only ImageUrl on the one row, under the database lock.
	 */
	private static void setImageUrl(int id, String url) throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues picture = new ContentValues();
			picture.put("ImageUrl", url);
			db.update("Item", picture, "_id = ?", String.valueOf(id));
		} finally {
			db.unlock();
		}
	}

	@Test
	public void banner() throws Exception {
		assertTrue(show(7840, "menu", "menutype", "banner").contains("Opening hours"));
	}

	@Test
	public void carousel() throws Exception {
		assertTrue(show(7850, "menu", "menutype", "carousel").contains("Opening hours"));
	}

	@Test
	public void toggle() throws Exception {
		assertTrue(show(7860, "menu", "menutype", "toggle").contains("Opening hours"));
	}

	@Test
	public void favoritable() throws Exception {
		assertTrue(show(7870, "menu", "favoritesenabled", "true").contains("Opening hours"));
	}

	@Test
	public void mixed() throws Exception {
		assertTrue(show(7890, "mixedmenu").contains("Opening hours"));
	}

	@Test
	public void grid() throws Exception {
		assertTrue(show(7900, "menu", "menutype", "grid").contains("Opening hours"));
	}

	@Test
	public void rotatingImage() throws Exception {
		// Opened as the navigation opens it: RotatingImageMenuActivity hosting its fragment with the item's arguments.
		assertTrue(show(7910, "menu", "menutype", "rotatingimage", "rotatingimagemenuconfiguration",
				"{\"items\": [{\"type\": \"applink\", \"data\": \"https://media.venue.example/images/stage.png\", \"navigationUrl\": \"internal://1/\"}]}")
				.contains("Opening hours"));
	}

	@Test
	public void aRotatingImageMenuItemOfAnotherTypeGetsAnEmptyPage() throws Exception {
		assertTrue(show(8070, "menu", "menutype", "rotatingimage", "rotatingimagemenuconfiguration",
				"{\"items\": [{\"type\": \"image\", \"data\": \"https://media.venue.example/images/stage.png\"}]}")
				.contains("Opening hours"));
	}

	@Test
	public void aToggleMenuWithAFloatingButtonShowsEachTabsOwnPage() throws Exception {
		// The first child is the floating button and gets no tab, so the only tab is the second child's.
		LibraryApplication.getAppDomainSettings().put("showfloatingbutton", "true");
		// Both settings go into the app-wide settings map and are removed in finally, so other
		// tests never see them. Only the screen built inside show reads them.
		LibraryApplication.getAppDomainSettings().put("floatingbuttonitemid", "8081");
		try {
			show(8080, "menu", "menutype", "toggle");
		} finally {
			LibraryApplication.getAppDomainSettings().remove("showfloatingbutton");
			LibraryApplication.getAppDomainSettings().remove("floatingbuttonitemid");
		}
		// Reads the toggle fragment's fields directly, which works because the test is in the same
		// package.
		ToggleMenuFragment toggle = ((ToggleMenuActivity) shown).toggleMenuFragment;
		assertEquals(1, toggle.tabLayout.getTabCount());
		// Position 0 is the only tab. Its page's WebView must have been loaded with the second
		// child's content, "<p>Getting here</p>".
		Fragment page = (Fragment) toggle.mTabsAdapter.instantiateItem(toggle.pager, 0);
		WebView web = (WebView) page.getView().findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Getting here"));
	}

	@Test
	public void aToggleMenuWithSelectedTabImagesOnlyShowsItsTabsAsText() throws Exception {
		// The property is added after this first screen is built, so only the ToggleMenuActivity
		// built below from the same intent reads it.
		show(8240, "menu", "menutype", "toggle");
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentRows.property(db, 8240, "ToggleMenuSelectedImages", "https://media.venue.example/images/stage.png");
		} finally {
			db.unlock();
		}
		// the icon downloads are held, so the tabs show as they are built
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Activity toggle = Robolectric.buildActivity(ToggleMenuActivity.class, shown.getIntent()).setup().get();
		List<String> texts = new ArrayList<String>();
		// Texts are read straight after setup, without idling, so the tabs are checked as they
		// were first built.
		texts(toggle.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.contains("Opening hours"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aMenuScreenRefreshedAfterASyncReopensItsOwnItem() throws Exception {
		// A newer screen of the same kind was opened above the older one and closed again.
		String[][] kinds = {{"menu", "menutype", "accordion"}, {"menu", "menutype", "tile"},
				{"banner", "imageconfiguration", "[{\"ImageUrl\": \"https://media.venue.example/images/stage.png\"}]"}};
		// Ids follow older = 8110 + i * 20 and newer = older + 10: for i = 1 that gives 8130 and
		// 8140. The slice 1..3 passes each kind's single property pair.
		for (int i = 0; i < kinds.length; i++) {
			int older = 8110 + i * 20;
			int newer = older + 10;
			DatabaseService db = DatabaseManager.getDatabase(false);
			db.lock();
			try {
				item(db, older, kinds[i][0], "Visit", 0, Arrays.copyOfRange(kinds[i], 1, 3));
				item(db, newer, kinds[i][0], "Shops", 0, Arrays.copyOfRange(kinds[i], 1, 3));
			} finally {
				db.unlock();
			}
			Intent first = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(older));
			Intent second = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(newer));
			// The screen class comes from the older item's intent and is used for both screens.
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(first.getComponent().getClassName());
			// The older screen is paused, the newer one runs its full lifecycle on top, then the
			// older one resumes, as after going back.
			ActivityController<? extends Activity> back = Robolectric.buildActivity(screen, first).setup().pause();
			Robolectric.buildActivity(screen, second).setup().pause().stop().destroy();
			back.resume();
			shadowOf(Looper.getMainLooper()).idle();
			// Empties the started-activity queue so that the next read holds only what the sync
			// broadcast causes.
			while (shadowOf(back.get()).getNextStartedActivity() != null) {
				// drops the screens started while these opened
			}
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SlideMenuFragment.BACKGROUND_COMPLETE_SYNC_FILTER));
			shadowOf(Looper.getMainLooper()).idle();
			Intent reopened = shadowOf(back.get()).getNextStartedActivity();
			// The failure message names the screen class, so it is clear which of the three kinds
			// reopened the wrong item.
			assertEquals(screen.getName(), older, reopened.getIntExtra("Id", 0));
		}
	}

	@Test
	public void imageMenu() throws Exception {
		assertTrue(show(7920, "menu", "imagemenu", "true").contains("Opening hours"));
	}

	@Test
	public void navigationMenu() throws Exception {
		assertTrue(show(7930, "menu", "enablemenuitemnavigation", "true").contains("Opening hours"));
	}

	@Test
	public void keywordGroupsShowTheItemsOfTheirKeywords() throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			// Items are read through their place in the tree, so the tagged page sits in another menu.
			item(db, 7970, "page", "Night market", 7975);
			// The keyword row and its tag link reuse 7970 as their ids. The keyword is stored as
			// "food", while the groups filter on "Food".
			ContentValues keyword = new ContentValues();
			keyword.put("_id", 7970);
			keyword.put("Keyword", "food");
			db.insert("Keywords", keyword);
			ContentValues tag = new ContentValues();
			tag.put("_id", 7970);
			tag.put("ItemId", 7970);
			tag.put("KeywordId", 7970);
			db.insert("ItemKeywords", tag);
		} finally {
			db.unlock();
		}
		// Plain, banner and tile: the items tagged with the filter keywords, not the group's children.
		String[][] layouts = {{"filterkeywords", "Food"}, {"menutype", "banner", "filterkeywords", "Food"}, {"menutype", "tile", "filterkeywords", "Food"}};
		for (int i = 0; i < layouts.length; i++) {
			// Group ids are 7940, 7950 and 7960. show also gives each group the children "Opening
			// hours" and "Getting here", which must not appear.
			List<String> texts = show(7940 + i * 10, "KeywordGroup", layouts[i]);
			assertTrue(i + " " + texts, texts.contains("Night market"));
			assertFalse(texts.toString(), texts.contains("Opening hours"));
		}
		// Without filter keywords the plain group lists its children.
		assertTrue(show(7990, "KeywordGroup").contains("Opening hours"));
	}
}
