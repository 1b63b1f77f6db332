/*
 * Checks that a critter count written to the user database reads back field by field, and that
 * deleting the table makes the read return null again.
 */
package com.zenvevia.amp.lib.crittercount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CritterCountDBManagerTest {

	@Test
	public void countsAreKeptInTheUserDatabaseUntilStartOver() {
		// The read must return null before any row is written.
		assertNull(CritterCountDBManager.getValuesFromCritterCountTable());

		// The six counts go in by position; the reads show the first as butterflies, the fourth as
		// frogs and the last as the total, 6 = 2+1+0+3+0.
		CritterCountDBManager.insertValuesIntoCritterCountTable(2, 1, 0, 3, 0, 6);
		CritterCountDBManager.CritterCount count = CritterCountDBManager.getValuesFromCritterCountTable();
		assertEquals(2, count.getButterflyCount());
		assertEquals(3, count.getFrogCount());
		assertEquals(6, count.getTotalCount());

		CritterCountDBManager.deleteCritterCountTable();
		assertNull(CritterCountDBManager.getValuesFromCritterCountTable());
	}
}
