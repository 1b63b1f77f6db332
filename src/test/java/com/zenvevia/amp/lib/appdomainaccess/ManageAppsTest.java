/*
 * Tests switching to another app domain and managing downloaded ones. The first test runs against
 * a stub server and drives the loading screen to the parent home. It then follows an item into
 * domain 1, confirms the prompt, loads that domain and returns to the venue, then checks the
 * management list names domain 1. The second test plants a files folder and database for domain 55
 * by hand, ticks it in editing mode, confirms the delete and checks both are gone. The static
 * domain ID and the sync-started flag outlive each step, so they are reset in between and in
 * finally.
 */
package com.zenvevia.amp.lib.appdomainaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Switching to another app domain loads its home; Manage apps: a downloaded app domain (its files
 * folder and database) is listed, ticked and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageAppsTest {

	/**
	 * Walks every adapter row and returns the position of the first ChildApp whose domain ID
	 * matches, or -1 when none does; rows that are not ChildApp are skipped.
	 */
	private static int rowOf(ListView list, String appDomainId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row instanceof ChildApp && appDomainId.equals(((ChildApp) row).getAppDomainId())) {
				return i;
			}
		}
		return -1;
	}

	/** Runs the loading screen until it starts the next screen, and returns that intent. */
	private static Intent load(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(LoadingActivity.class, intent).setup();
		Intent next = null;
		// Up to 1200 rounds, each advancing the main looper by 100 ms of virtual time and sleeping
		// 50 ms of real time for background work. The wait is therefore bounded at roughly a
		// minute of real time, after which null is returned.
		for (int i = 0; i < 1200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(app).getNextStartedActivity();
			Thread.sleep(50);
		}
		return next;
	}

	private static List<String> homeNames() {
		List<String> names = new ArrayList<String>();
		for (Item item : ItemManager.getRootItems()) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void theSampleSecondDomainOpensOnItsHomeAndIsListedByName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both answers are stored before the first load, so the run starts with them already
		// recorded.
		app.getSharedPreferences("gdpr", 0).edit().putBoolean("gdprFirstTimePrompt", false).commit();
		app.getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
		// The stub data folder comes from the stubs.data system property, falling back to
		// stubs/data relative to the working directory.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			load(new Intent(app, LoadingActivity.class));
			// the sample's Kids Club item (type appdomainaccess) names domain 1
			Intent open = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(2001));
			AppDomainAccessActivity access = Robolectric.buildActivity(AppDomainAccessActivity.class, open).setup().get();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work the positive button posted before the started activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent loading = shadowOf(access).getNextStartedActivity();
			// The flag is a static field, so it is cleared before each load and again in finally
			// to keep one load's value from carrying into the next.
			AbstractContentSyncer.newContentSyncStarted = false;
			Intent home = load(loading);
			assertEquals("1", AppDomain.getAppDomainID());
			assertEquals("[Story Time, Play Area, More]", homeNames().toString());
			// the home shows the domain's first page, kept in the domain's own files folder
			Robolectric.buildActivity(MainActivity.class, home).setup();
			// Waits up to 50 rounds, each 100 ms of virtual time plus 20 ms of real time, for a
			// directory named 1 to appear under the files folder.
			for (int i = 0; i < 50 && !new File(app.getFilesDir(), "1").isDirectory(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}

			// the domain's Sample Venue item goes back to the venue's app, downloaded already: no prompt
			Intent venue = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(9000));
			AppDomainAccessActivity back = Robolectric.buildActivity(AppDomainAccessActivity.class, venue).setup().get();
			AbstractContentSyncer.newContentSyncStarted = false;
			load(shadowOf(back).getNextStartedActivity());
			assertTrue(homeNames().contains("Explore"));
		} finally {
			// Runs even when an assertion above fails, so the server port is freed and later tests
			// start on the parent domain.
			server.stop();
			AbstractContentSyncer.newContentSyncStarted = false;
			AppDomain.setAppDomainID(AppDomain.getParentAppDomainID());
		}
		// These checks run after the domain ID was reset to the parent.
		assertTrue(AppDomainAccessUtils.checkIfAppDomainDownloaded("1"));
		AppDomainAccessManagementActivity activity = Robolectric.buildActivity(AppDomainAccessManagementActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.child_app_list);
		assertEquals("Kids Club", ((ChildApp) list.getAdapter().getItem(rowOf(list, "1"))).appName);
	}

	@Test
	public void aDownloadedDomainIsDeletedWithItsFilesAndDatabase() throws Exception {
		// Builds by hand what the download check looks for: a files subfolder named 55 holding one
		// page, plus a database named by the prefix followed by 55.
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "55");
		folder.mkdirs();
		new FileOutputStream(new File(folder, "page.html")).close();
		File database = RuntimeEnvironment.getApplication().getDatabasePath(AppDomainAccessUtils.getDBName() + "55");
		database.getParentFile().mkdirs();
		// Opening creates the file on disk and closing leaves it as an empty database.
		SQLiteDatabase.openOrCreateDatabase(database, null).close();
		assertTrue(AppDomainAccessUtils.checkIfAppDomainDownloaded("55"));

		AppDomainAccessManagementActivity activity = Robolectric.buildActivity(AppDomainAccessManagementActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.child_app_list);
		assertTrue(rowOf(list, "55") >= 0);

		// Editing mode adds a row at the head of the list, so the row for 55 is looked up again
		// after the menu click.
		shadowOf(activity).clickMenuItem(R.id.app_management_menu);
		int row = rowOf(list, "55");
		((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.child_app_checkbox)).setChecked(true);
		// the delete button heads the list while editing
		list.getAdapter().getView(0, null, list).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the deletion posted by the confirm button before the disk is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(folder.exists());
		assertFalse(database.exists());
		assertFalse(AppDomainAccessUtils.checkIfAppDomainDownloaded("55"));
		// Looked up on the same ListView, so -1 shows the adapter itself no longer holds domain
		// 55.
		assertEquals(-1, rowOf(list, "55"));
	}
}
