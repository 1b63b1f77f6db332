package com.zenvevia.amp.lib.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.web.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * internal://id names a tree node (an ItemSubItem row); following it opens that node's item.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalLinkTest {

	@Before
	public void setUp() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues item = new ContentValues();
			item.put("_id", 7950);
			// Parent 7900 has no Item row here; the link is resolved from this node row alone.
			item.put("ItemType", "page");
			item.put("Name", "Opening hours");
			item.put("Content", "<p>Nine to five</p>");
			db.insert("Item", item);
			ContentValues node = new ContentValues();
			node.put("_id", 7951);
			node.put("ChildId", 7950);
			node.put("ParentId", 7900);
			node.put("Rank", 1);
			node.put("Path", "/7900/");
			db.insert("ItemSubItem", node);
		} finally {
			db.unlock();
		}
	}

	/**
	 * Polls up to 100 times with 20 ms sleeps, about 2 s, and returns null if nothing was started
	 * in that time.
	 */
	private static Intent started(Activity activity) throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(20);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void anInternalLinkOpensTheItemOfItsNode() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LibraryApplication.getNavigationManager().handleInternalLink(activity, "internal://7951");
		Intent intent = started(activity);
		assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
		// The link named node 7951, but the started screen carries the child item id 7950.
		assertEquals(7950, intent.getIntExtra("Id", 0));

		// a node that does not exist opens nothing
		LibraryApplication.getNavigationManager().handleInternalLink(activity, "internal://7999");
		// The null needs the full 2 s of polling, so this case is the slow part of the test.
		assertNull(started(activity));
	}

	@Test
	public void aTreeRedirectLinkOpensTheItemOfItsNode() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The treeRedirect query parameter still resolves through node 7951 to item 7950.
		LibraryApplication.getNavigationManager().handleInternalLink(activity, "internal://7951?internalLinkBehavior=treeRedirect");
		Intent intent = started(activity);
		assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7950, intent.getIntExtra("Id", 0));
	}
}
