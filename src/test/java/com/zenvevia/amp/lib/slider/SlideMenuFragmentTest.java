/*
 * Tests the side menu of the slider navigation, which is the SlideMenuFragment in
 * AmpFragmentActivity's drawer. Before each test, sliderApp writes a root item 1 with two child
 * pages into the main database and sets the app domain settings that choose the slider and turn on
 * the settings screen and version info. clearSettings removes those keys afterwards so later tests
 * do not inherit them. rows polls the menu until a named row shows up, because the rows can still
 * be missing right after setup. One test checks which rows are listed. The other follows the Sync
 * settings row into SyncSettingsActivity, confirms Restore content, and hands the result back so
 * the activity starts LoadingActivity with ResetDatabase and finishes.
 */
package com.zenvevia.amp.lib.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuFragmentTest {

	/**
	 * Each item gets an Item row of type page and an ItemSubItem row that places it under parentId
	 * with a rank and a slash path from the root; for example, item 11 under 1 gets "/1/11".
	 */
	private void item(SQLiteDatabase db, int id, int parentId, int rank, String path, String name) {
		ContentValues item = new ContentValues();
		item.put("_id", id);
		item.put("Name", name);
		item.put("ItemType", "page");
		db.insert("Item", null, item);
		ContentValues tree = new ContentValues();
		tree.put("ChildId", id);
		tree.put("ParentId", parentId);
		tree.put("Rank", rank);
		tree.put("Path", path);
		db.insert("ItemSubItem", null, tree);
	}

	@Before
	public void sliderApp() {
		// Writes through the raw SQLiteDatabase, so each insert passes null as the null-column
		// hack.
		SQLiteDatabase db = DatabaseManager.getMainDatabase().getDatabase();
		item(db, 1, 0, 0, "/1", "Home");
		item(db, 11, 1, 0, "/1/11", "Welcome");
		item(db, 12, 1, 1, "/1/12", "Getting here");
		// a sample synced by an earlier test leaves its settings (Sync now, Notifications, ...) in a static
		LibraryApplication.getAppDomainSettings().clear();
		// Setting values are strings, so the flags are stored as "true".
		LibraryApplication.getAppDomainSettings().put("appnavigationstyle", "slider");
		LibraryApplication.getAppDomainSettings().put("appsettingsscreenenabled", "true");
		LibraryApplication.getAppDomainSettings().put("includeversioninfo", "true");
	}

	@After
	public void clearSettings() {
		LibraryApplication.getAppDomainSettings().remove("appnavigationstyle");
		LibraryApplication.getAppDomainSettings().remove("appsettingsscreenenabled");
		LibraryApplication.getAppDomainSettings().remove("includeversioninfo");
		// includesyncsettings is removed too, because the restore test adds it.
		LibraryApplication.getAppDomainSettings().remove("includesyncsettings");
	}

	/** Runs the main thread until the side menu lists the row named last (at most five seconds), and returns the rows' names. */
	private static List<String> rows(SlideMenuFragment menu, String last) throws InterruptedException {
		List<String> rows = new ArrayList<>();
		// At most 50 rounds of idling plus 100 ms of sleep, which is the five seconds; the loop
		// ends as soon as last is present. If last never appears, the latest rows come back and
		// the caller's assertions fail.
		for (int i = 0; i < 50 && !rows.contains(last); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			// The list is rebuilt each round, so the result reflects the adapter as it was last
			// read.
			rows.clear();
			ListView list = menu.getListView();
			ListAdapter adapter = list.getAdapter();
			// The adapter can still be null before the fragment sets it. A row without a name view
			// is recorded as "", so indexes keep matching adapter positions.
			for (int r = 0; adapter != null && r < adapter.getCount(); r++) {
				TextView name = (TextView) adapter.getView(r, null, list).findViewById(R.id.name);
				rows.add(name == null ? "" : name.getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void theSideMenuListsTheRootItemsAndTheVersionRow() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmpFragmentActivity.class);
		AmpFragmentActivity activity = Robolectric.buildActivity(AmpFragmentActivity.class, intent).setup().get();
		SlideMenuFragment menu = (SlideMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer);

		List<String> rows = rows(menu, "Getting here");
		// Root item 1 is not a row itself; its children come first, in rank order.
		assertEquals("Welcome", rows.get(0));
		assertEquals("Getting here", rows.get(1));
		// Settings header and version; sync now, sync settings and feedback stay off.
		assertEquals(4, rows.size());
	}

	@Test
	public void restoreContentOfTheSideMenusSyncSettingsReloadsTheSliderHome() throws Exception {
		LibraryApplication.getAppDomainSettings().put("includesyncsettings", "true");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmpFragmentActivity.class);
		AmpFragmentActivity activity = Robolectric.buildActivity(AmpFragmentActivity.class, intent).setup().get();
		SlideMenuFragment menu = (SlideMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer);
		String syncSettings = activity.getString(R.string.sync_settings);
		// The row's index in the names equals its adapter position, and the click below passes it
		// as both position and id.
		int row = rows(menu, syncSettings).indexOf(syncSettings);
		ListView list = menu.getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Sync settings is started for a result, so the test must deliver that result itself
		// before the home activity can react.
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();

		SyncSettingsActivity restore = Robolectric.buildActivity(SyncSettingsActivity.class, settings.intent).setup().get();
		restore.findViewById(R.id.restore_content_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work started by the dialog's click finish before the result code is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Hands SyncSettingsActivity's result code back to the activity that started it; that
		// delivery is what starts the reload.
		shadowOf(activity).receiveResult(settings.intent, shadowOf(restore).getResultCode(), null);

		Intent loading = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertTrue(loading.getBooleanExtra("ResetDatabase", false));
		assertTrue(activity.isFinishing());
	}
}
