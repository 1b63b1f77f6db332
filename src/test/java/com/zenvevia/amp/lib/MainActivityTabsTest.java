/*
 * Each test syncs the sample content from StubServer into the app's database, builds the home that
 * the application names, and drains the main looper after every change. Some tests edit database
 * rows first to set up a case. Others poll in short sleeps for work that finishes off the main
 * thread. home() picks a tab by its label, and shownTab reads the label of the pager's current
 * page.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;
import com.zenvevia.amp.lib.web.UrlFragment;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sample's home tabs: the tab that a screen or a push asks for is shown (also by the legacy tab home, which closes for a pushed item without a screen), a tab's own menu entry reaches its fragment, the Website tab offers its page's entries, the Website tab beside the shown one keeps the home open when it comes back, and Restore Content of the side menu's Sync Settings reloads the home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

	/**
	 * Started for each test and kept running through it, so the app can still reach it; stop()
	 * shuts it down.
	 */
	private StubServer server;

	@Before
	public void syncSample() throws Exception {
		server = SampleContent.sync();
	}

	/**
	 * The app domain settings map outlives the test, so the two keys a test may put are removed to
	 * keep them from reaching later tests.
	 */
	@After
	public void stop() {
		server.stop();
		LibraryApplication.getAppDomainSettings().remove("appsettingsscreenenabled");
		LibraryApplication.getAppDomainSettings().remove("includesyncsettings");
	}

	/**
	 * Lets the home finish setting up, then selects every tab whose text equals the label; nothing
	 * is selected and nothing fails when none matches. It drains again so the selected page is set
	 * up.
	 */
	private static ActivityController<MainActivity> home(String tab) {
		Intent home = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = (TabLayout) controller.get().findViewById(R.id.tab_layout);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tab.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				tabs.getTabAt(i).select();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Takes tab positions to match pager pages one to one, so the pager's current index names the
	 * tab shown.
	 */
	private static String shownTab(MainActivity activity) {
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		return String.valueOf(tabs.getTabAt(pager.getCurrentItem()).getText());
	}

	@Test
	public void theTabThatTheHomeIsOpenedForIsShown() {
		Intent home = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		// the third tab, as a screen's Events entry asks for it
		home.putExtra("TabSelected", 2);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// TabSelected is a zero-based position: 2 gives the third tab, which in the sample is
		// Schedule.
		assertEquals("Schedule", shownTab(activity));
	}

	@Test
	public void anAccordionTabThatTheHomeIsOpenedForShowsItsGroups() throws Exception {
		// Explore as an accordion menu: the pager marks its page shown before the page is created
		DatabaseService db = DatabaseManager.getMainDatabase();
		// The lock is held only for the write and released in finally, so a failed update cannot
		// leave the database locked for the app.
		db.lock();
		try {
			ContentValues accordion = new ContentValues();
			accordion.put("Value", "accordion");
			// Item 3's menutype extra property is set to accordion, so the Explore tab is expected
			// to open an AccordionMenuFragment.
			db.update("ItemExtraProperties", accordion, "ItemId = ? AND PropertyName = ?", "3", "menutype");
		} finally {
			db.unlock();
		}
		Intent home = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		home.putExtra("TabSelected", 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		ExpandableListAdapter groups = null;
		// Polls up to 100 rounds of 20 ms, about two seconds, draining the looper each round,
		// until an AccordionMenuFragment with an adapter on its list is attached. If none comes,
		// groups stays null and the last assertion throws.
		for (int i = 0; i < 100 && groups == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof AccordionMenuFragment) {
					groups = ((AccordionMenuFragment) fragment).getExpandableListView().getExpandableListAdapter();
				}
			}
		}
		assertEquals("Explore", shownTab(activity));
		assertEquals("Main Stage", ((Item) groups.getGroup(0)).getName());
	}

	@Test
	public void aPushedTabItemIsShownOnceEvenAfterARootItemWithoutATab() {
		Intent home = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		// News (6) comes after Venue Map, a root item that gets no tab
		home.putExtra("ItemIdToLoad", 6);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("News", shownTab(controller.get()));

		// the user goes to About, opens a screen over the home and comes back
		TabLayout tabs = (TabLayout) controller.get().findViewById(R.id.tab_layout);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("About".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				tabs.getTabAt(i).select();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Runs the lifecycle of the home going behind another screen and coming back. ItemIdToLoad
		// is still in its intent, and the test expects it not to bring News back.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("About", shownTab(controller.get()));
	}

	@Test
	public void theLegacyTabHomeShowsAPushedTabOnceAndClosesForAPushedItemWithoutAScreen() {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), MainLegacyTabsActivity.class);
		home.putExtra("HandlePush", true);
		home.putExtra("ItemIdToLoad", 6);
		ActivityController<MainLegacyTabsActivity> controller = Robolectric.buildActivity(MainLegacyTabsActivity.class, home).setup();
		shadowOf(Looper.getMainLooper()).idle();
		TabHost tabs = (TabHost) controller.get().findViewById(android.R.id.tabhost);
		// The assertion takes a legacy tab's tag to begin with its item id before an underscore,
		// so News gives "6".
		assertEquals("6", tabs.getCurrentTabTag().split("_")[0]);

		// the user goes to the first tab, opens a screen over the home and comes back
		tabs.setCurrentTab(0);
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, tabs.getCurrentTab());

		// a pushed item that no longer exists
		home.putExtra("ItemIdToLoad", 7999);
		// Reuses the same intent, with HandlePush still set, so only the item id differs from the
		// first launch.
		MainLegacyTabsActivity closed = Robolectric.buildActivity(MainLegacyTabsActivity.class, home).setup().get();
		assertTrue(closed.isFinishing());
	}

	@Test
	public void theScheduleTabsLocationFilterEntryOpensItsFilter() {
		// the sample's schedule (item 4), filtered by location
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues filter = new ContentValues();
			filter.put("ItemId", 4);
			filter.put("PropertyName", "FilterOption");
			filter.put("Value", "location");
			db.insert("ItemExtraProperties", filter);
		} finally {
			db.unlock();
		}
		MainActivity activity = home("Schedule").get();

		// clickMenuItem goes through the activity's own menu handling for menuitem_filter. The
		// dialog it opens is expected to carry the select-keywords title and to be showing.
		shadowOf(activity).clickMenuItem(R.id.menuitem_filter);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.select_keywords_to_show_text), shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void theWebsiteTabOffersRefreshShareAndAddBookmark() {
		// the Weather tab beside it asks where the device is
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The permission, the enabled GPS provider and the fix are all in place before the home is
		// built, so they are there when the page beside Website is set up.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.8897);
		here.setLongitude(-77.0342);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(here);
		MainActivity activity = home("Website").get();

		// Builds the options menu by hand through the panel callbacks, create and then prepare,
		// the way the window does; prepare gets a null view. On failure the assertion message
		// prints the titles found.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(String.valueOf(menu.getItem(i).getTitle()));
		}
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Refresh", "Share", "Add Bookmark")));
	}

	@Test
	public void theHomeStaysOpenWhenItComesBackToTheTabBesideTheWebsite() {
		// With News shown, the test first requires the Website page beside it to hold a
		// UrlFragment that is resumed.
		ActivityController<MainActivity> controller = home("News");
		boolean websiteResumed = false;
		for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
			websiteResumed |= fragment instanceof UrlFragment && fragment.isResumed();
		}
		assertTrue(websiteResumed);

		// an article opened over the home, then back
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void restoreContentOfTheSideMenusSyncSettingsReloadsTheHomeOfAVenueWithoutInAppPurchases() throws Exception {
		// purchasesenabled is removed so the venue has no in-app purchases. The two keys are set
		// as this test needs them for the Sync Settings row to be listed in the side drawer.
		LibraryApplication.getAppDomainSettings().remove("purchasesenabled");
		LibraryApplication.getAppDomainSettings().put("appsettingsscreenenabled", "true");
		LibraryApplication.getAppDomainSettings().put("includesyncsettings", "true");
		MainActivity activity = home("About").get();
		SlideMenuFragment drawer = (SlideMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer);
		String syncSettings = activity.getString(R.string.sync_settings);
		ShadowActivity.IntentForResult settings = null;
		// Polls up to 50 rounds of 100 ms. Each round clicks the drawer row named with the Sync
		// Settings string, then drains every started-for-result intent, keeping the one that
		// targets SyncSettingsActivity.
		for (int i = 0; i < 50 && settings == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			ListView rows = drawer.getListView();
			for (int r = 0; rows.getAdapter() != null && r < rows.getAdapter().getCount(); r++) {
				// Each row view is built fresh from the adapter rather than taken from the list;
				// the click passes that view and its position as the id too.
				TextView name = (TextView) rows.getAdapter().getView(r, null, rows).findViewById(R.id.name);
				if (name != null && syncSettings.equals(name.getText().toString())) {
					rows.performItemClick(name, r, r);
				}
			}
			// the sample's user data form, started after the launch, is not what comes next
			for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult(); started != null; started = shadowOf(activity).getNextStartedActivityForResult()) {
				if (SyncSettingsActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
					settings = started;
				}
			}
		}

		// Runs the settings screen on its own from the captured intent, taps Restore Content and
		// confirms with the dialog's positive button.
		SyncSettingsActivity restore = Robolectric.buildActivity(SyncSettingsActivity.class, settings.intent).setup().get();
		restore.findViewById(R.id.restore_content_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Empties the queue of activities started so far, so the next one read after the result is
		// the one that the result causes.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		// Hands the settings screen's result code back to the home as if that screen had finished,
		// with no data intent.
		shadowOf(activity).receiveResult(settings.intent, shadowOf(restore).getResultCode(), null);

		Intent loading = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertTrue(loading.getBooleanExtra("ResetDatabase", false));
		assertTrue(activity.isFinishing());
	}
}
