/*
 * Inserts a media item whose content is an image URL and whose mediatype property is image. The
 * test asks the navigation manager for the item's intent and checks that it targets
 * ImageViewActivity. It then starts that activity against the stub server and expects the image
 * view to hold a drawable. The direct executor and the main looper idle let the image load finish
 * before the check.
 */
package com.zenvevia.amp.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** An image media item opens the image viewer, which shows the picture its content names. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// The rows go into the database from getDatabase(false), where ItemManager.getItemForId
		// finds the item in the test.
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues cv = new ContentValues();
			cv.put("_id", 8901);
			cv.put("ItemType", "media");
			cv.put("Name", "Lake Photo");
			cv.put("Content", "https://media.venue.example/images/home.png");
			db.insert("Item", cv);
			ContentValues p = new ContentValues();
			p.put("_id", 89010);
			p.put("ItemId", 8901);
			p.put("PropertyName", "mediatype");
			// A mediatype of image is what leads to the image viewer, as the first assert checks.
			p.put("Value", "image");
			db.insert("ItemExtraProperties", p);
		} finally {
			db.unlock();
		}
		// Set after the inserts but before any activity starts, so image loading runs on the
		// calling thread.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void anImageItemShowsItsPicture() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(8901));
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The drawable is only present if the picture at the item's content URL was fetched and
		// set.
		assertNotNull(((ImageView) activity.findViewById(R.id.image_view)).getDrawable());
	}
}
