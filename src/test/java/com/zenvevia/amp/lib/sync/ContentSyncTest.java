package com.zenvevia.amp.lib.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The content sync: pages of the contentsync feed go into the temp database, and migrateData
 * makes the main database match it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

	private final File data = new File(System.getProperty("stubs.data", "stubs/data"));
	private static final String EVENT_ITEMS = "https://data.venue.example/EventService.svc/app/558/eventitems/since/%d";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(data);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		AbstractContentSyncer.newContentSyncStarted = false;
	}

	/** An event item at revision 1 in the main database, where a table sync of event items starts. */
	private static void eventItemAtRevisionOne() {
		DatabaseService main = DatabaseManager.getMainDatabase();
		ContentValues item = new ContentValues();
		item.put("_id", 500);
		item.put("ItemType", "event");
		item.put("Revision", 1);
		main.lock();
		try {
			main.insert("Item", item);
		} finally {
			main.unlock();
		}
	}

	private AbstractContentSyncer syncer() {
		return ((LibraryApplication) RuntimeEnvironment.getApplication()).getComponent().contentSyncer();
	}

	private static int count(DatabaseService db, String sql, String... args) {
		db.lock();
		try {
			Cursor c = db.rawQuery(sql, args);
			c.moveToFirst();
			int n = c.getInt(0);
			c.close();
			return n;
		} finally {
			db.unlock();
		}
	}

	/** The items the data folder leaves in place once its deletions are applied. */
	private Set<Integer> liveItemIds() throws Exception {
		JSONArray rows = new JSONArray(new String(Files.readAllBytes(new File(data, "tables/items.json").toPath()), StandardCharsets.UTF_8));
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optBoolean("Deleted", false)) {
				ids.remove(row.getInt("Id"));
			} else {
				ids.add(row.getInt("Id"));
			}
		}
		return ids;
	}

	@Test
	public void firstLaunchSyncPagesEverythingIntoTempAndMigratesIntoMain() throws Exception {
		assertTrue(ItemManager.getRootItems().isEmpty());

		syncer().syncNewWSWithoutRecursion();

		// every page was fetched: the mark is the last record's and no more pages are pending
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AbstractContentSyncer.PREFS_SYNC_LAST_MOD, 0);
		assertNotNull(prefs.getString(AbstractContentSyncer.PREFS_SYNC_LAST_MODIFIED_DATE, null));
		assertFalse(prefs.getBoolean(AbstractContentSyncer.PREFS_SYNC_LAST_HAS_MORE, true));
		assertEquals(liveItemIds().size(), count(DatabaseManager.getMainTempDatabase(), "SELECT COUNT(*) FROM Item"));

		assertTrue(DatabaseManager.migrateData());

		List<String> names = new ArrayList<String>();
		for (Item item : ItemManager.getRootItems()) {
			names.add(item.getName());
		}
		assertTrue(names.toString(), names.contains("About"));
	}

	@Test
	public void aRecordDeletedOnTheServerDisappearsAfterTheSync() throws Exception {
		DatabaseService main = DatabaseManager.getMainDatabase();
		ContentValues old = new ContentValues();
		old.put("_id", 16);
		old.put("Name", "Old page");
		old.put("ItemType", "page");
		main.lock();
		try {
			main.insert("Item", old);
		} finally {
			main.unlock();
		}
		assertFalse(liveItemIds().contains(16));

		syncer().syncNewWSWithoutRecursion();
		assertTrue(DatabaseManager.migrateData());

		assertEquals(0, count(main, "SELECT COUNT(*) FROM Item WHERE _id=?", "16"));
		assertEquals(liveItemIds().size(), count(main, "SELECT COUNT(*) FROM Item"));
	}

	@Test
	public void aLaterSyncAsksOnlyForWhatChangedSinceTheStoredMark() throws Exception {
		AbstractContentSyncer syncer = syncer();
		syncer.syncNewWSWithoutRecursion();
		assertTrue(DatabaseManager.migrateData());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AbstractContentSyncer.PREFS_SYNC_LAST_MOD, 0);
		String mark = prefs.getString(AbstractContentSyncer.PREFS_SYNC_LAST_MODIFIED_DATE, null);

		// item 16 is deleted on the server: a full resync would send that deletion again
		DatabaseService temp = DatabaseManager.getMainTempDatabase();
		ContentValues stale = new ContentValues();
		stale.put("_id", 16);
		stale.put("Name", "Old page");
		temp.lock();
		try {
			temp.insert("Item", stale);
		} finally {
			temp.unlock();
		}

		syncer.reset();
		syncer.syncNewWSWithoutRecursion();

		// nothing changed on the server since the mark, so nothing was fetched and the row stays
		assertEquals(mark, prefs.getString(AbstractContentSyncer.PREFS_SYNC_LAST_MODIFIED_DATE, null));
		assertEquals(1, count(temp, "SELECT COUNT(*) FROM Item WHERE _id=?", "16"));
	}

	@Test
	public void aSyncWithTheServerDownKeepsTheCachedContent() throws Exception {
		syncer().syncNewWSWithoutRecursion();
		assertTrue(DatabaseManager.migrateData());
		int cached = ItemManager.getRootItems().size();
		assertTrue(cached > 0);
		server.stop();
		server = null;

		AbstractContentSyncer syncer = syncer();
		syncer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences(AbstractContentSyncer.PREFS_SYNC_LAST_MOD, 0)
				.edit().clear().commit();
		syncer.syncNewWSWithoutRecursion();

		// a failed request that is not a 401 is not recorded as a failed content sync
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LaunchPrefs", 0).getBoolean("ContentSyncFail", false));
		assertTrue(DatabaseManager.migrateData());
		assertEquals(cached, ItemManager.getRootItems().size());
	}

	@Test
	public void aTableSyncRecordsTheServerRevisionWhetherItStartsFromZeroOrFromALocalOne() throws Exception {
		DatabaseService temp = DatabaseManager.getMainTempDatabase();
		AbstractContentSyncer syncer = syncer();

		// no event items here: everything since revision 0 comes, and the server's revision is recorded
		syncer.syncWebService("Item", EVENT_ITEMS, "Id", "Revision", 7, false);
		assertTrue(count(temp, "SELECT COUNT(*) FROM Item WHERE ItemType='event'") > 0);
		assertEquals(7, count(temp, "SELECT MaxRevision FROM MaxRevisionNumbers WHERE TableName=?", "eventitems"));

		// an event item at revision 1 in the main database: the sync starts there and records 7
		eventItemAtRevisionOne();
		syncer.syncWebService("Item", EVENT_ITEMS, "Id", "Revision", 7, false);
		assertEquals(7, count(temp, "SELECT MaxRevision FROM MaxRevisionNumbers WHERE TableName=?", "eventitems"));
	}

	@Test
	public void aTableSyncWithTheServerDownRecordsNoRevision() throws Exception {
		eventItemAtRevisionOne();
		server.stop();
		server = null;

		// the sync starts at revision 1 but fetches nothing, so the next one must ask again
		syncer().syncWebService("Item", EVENT_ITEMS, "Id", "Revision", 7, false);
		assertEquals(0, count(DatabaseManager.getMainTempDatabase(), "SELECT COUNT(*) FROM MaxRevisionNumbers"));
	}
}
