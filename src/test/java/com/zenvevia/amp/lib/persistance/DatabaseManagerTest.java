/*
 * Checks the databases DatabaseManager hands out on first open under Robolectric. It covers the
 * version properties read from the raw sql resource, the empty Item tables of the main and temp
 * databases, and the user database's UserEvent table. It also checks that the user services are
 * reused and that migrateData makes main match temp. Every read and write on a DatabaseService
 * sits between lock() and an unlock() in a finally block, so a failing statement still releases
 * the lock.
 */
package com.zenvevia.amp.lib.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The databases as the app first opens them: main and temp copied from the asset parts, the user
 * database built by its scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	/**
	 * Runs a one-column query under the service's lock and returns the first row's integer,
	 * closing the cursor before unlocking; it relies on the query returning a row, which COUNT(*)
	 * always does.
	 */
	private static int count(DatabaseService db, String sql) {
		db.lock();
		try {
			Cursor c = db.rawQuery(sql);
			c.moveToFirst();
			int n = c.getInt(0);
			c.close();
			return n;
		} finally {
			db.unlock();
		}
	}

	@Test
	public void theVersionsAreReadFromTheSqlResource() {
		assertEquals(1, DatabaseManager.getSqlProperty(R.raw.sql, DatabaseManager.SQL_VERSION_PROPERTY));
		assertEquals(1, DatabaseManager.getSqlProperty(R.raw.sql, DatabaseManager.SQL_USER_VERSION_PROPERTY));
	}

	@Test
	public void mainAndTempDatabasesGetTheirTablesFromTheAsset() {
		assertEquals(0, count(DatabaseManager.getMainDatabase(), "SELECT COUNT(*) FROM Item"));
		assertEquals(0, count(DatabaseManager.getMainTempDatabase(), "SELECT COUNT(*) FROM Item"));
	}

	@Test
	public void theUserDatabaseIsBuiltByItsScripts() {
		DatabaseService user = DatabaseManager.getUserDatabase();
		ContentValues values = new ContentValues();
		// The key is put as "[_id]" in brackets, while the key column passed to insertOrUpdate is
		// the plain "_id".
		values.put("[_id]", 7);
		user.lock();
		try {
			user.insertOrUpdate("UserEvent", values, "_id");
			// The second call with the same id must update the existing row rather than add one,
			// so the count below is 1 and not 2.
			user.insertOrUpdate("UserEvent", values, "_id");
		} finally {
			user.unlock();
		}
		assertEquals(1, count(user, "SELECT COUNT(*) FROM UserEvent"));
	}

	@Test
	public void theUserAndUserTempServicesAreOpenedOnceAndThenReused() throws Exception {
		// assertSame compares references, so a second call must return the very service object the
		// first call opened.
		assertSame(DatabaseManager.getDatabase(true), DatabaseManager.getDatabase(true));
		assertSame(DatabaseManager.getDatabaseTemp(true), DatabaseManager.getDatabaseTemp(true));
	}

	@Test
	public void migrateDataMakesTheMainDatabaseMatchTheTempOne() throws Exception {
		DatabaseService main = DatabaseManager.getMainDatabase();
		DatabaseService temp = DatabaseManager.getMainTempDatabase();
		ContentValues gone = new ContentValues();
		gone.put("_id", 1);
		gone.put("Name", "Gone");
		main.lock();
		try {
			main.insert("Item", gone);
		} finally {
			main.unlock();
		}
		ContentValues kept = new ContentValues();
		kept.put("_id", 2);
		kept.put("Name", "Kept");
		temp.lock();
		try {
			temp.insert("Item", kept);
		} finally {
			temp.unlock();
		}

		// Main holds only row 1 and temp only row 2; afterwards main must have lost row 1 and
		// gained row 2, so the migration replaces main's rows rather than merging them.
		assertTrue(DatabaseManager.migrateData());

		assertEquals(0, count(main, "SELECT COUNT(*) FROM Item WHERE _id=1"));
		assertEquals(1, count(main, "SELECT COUNT(*) FROM Item WHERE _id=2"));
	}
}
