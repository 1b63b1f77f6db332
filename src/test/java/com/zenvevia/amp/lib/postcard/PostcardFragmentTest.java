/*
 * Drives the postcard screen end to end under Robolectric against a local stub server. The test
 * fakes a front camera and the needed permissions, stores a postcard item with its frame and
 * e-mail properties, and launches PostcardActivity. It waits for the frame image, fires the
 * surface callbacks to start the preview, takes a picture by feeding one preview frame, then
 * shares and saves the result. The server is started before and stopped after each test. The
 * static app domain is reset first, so item lookups use the parent app.
 */
package com.zenvevia.amp.lib.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.ContentRows;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PostcardFragmentTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// The data folder comes from the stubs.data system property, falling back to the relative
		// stubs/data directory.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// The app domain is static and outlives a test that enters a child app; the postcard runs in the parent one
		AppDomain.setAppDomainID(AppDomain.getParentAppDomainID());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theFramePreviewsThenATakenPictureIsSharedAndSaved() throws Exception {
		// Robolectric reports no camera and grants no permissions by default; both are set here so
		// the fragment can open one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The front-facing info is registered under camera id 0.
		ShadowCamera.addCameraInfo(0, front);
		// With a direct executor, AsyncTasks run on the calling thread and finish before the next
		// statement instead of queuing on the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// The item helper and property() write under the lock taken above; property() takes no
			// lock of its own.
			ContentRows.item(db, 7980, "Postcard", "Postcard");
			property(db, PostcardFragment.FRAME_PATH, "https://media.venue.example/images/postcard-frame.png");
			property(db, "EmailSubject", "Greetings from the lake");
			property(db, "EmailMessage", "A postcard from the Main Stage.");
		} finally {
			db.unlock();
		}

		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7980));
		PostcardActivity activity = Robolectric.buildActivity(PostcardActivity.class, intent).setup().get();
		PostcardFragment fragment = (PostcardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout);
		PostcardManager manager = ReflectionHelpers.getField(fragment, "postcardManager");
		// The frame loads off the main thread; this polls every 20 ms for at most 250 rounds
		// (about five seconds), idling the main looper each round so posted results arrive.
		for (int i = 0; i < 250 && manager.getWebframe() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(manager.getWebframe());

		// Robolectric creates no real surface, so each registered callback is called by hand with
		// a 300x200 size; that is what starts the fragment's camera preview.
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.camera_surfacepc);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 300, 200);
		}
		assertTrue(manager.isPreviewRunning);
		assertTrue(shadowOf(manager.mCamera).isPreviewing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_button).getVisibility());

		// take: the next preview frame becomes the postcard, and share and save replace the camera buttons
		activity.findViewById(R.id.camera_button).performClick();
		// The frame holds width*height*3/2 bytes, the size of a 12-bit-per-pixel frame such as
		// NV21; a 640x480 preview, for example, would need 307200 + 153600 = 460800 bytes.
		Camera.Size size = manager.mCamera.getParameters().getPreviewSize();
		shadowOf(manager.mCamera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.camera_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.share_button).getVisibility());
		// the postcard shows over its background, not under it
		View background = activity.findViewById(R.id.postcard_background);
		ViewGroup layers = (ViewGroup) background.getParent();
		assertEquals(View.VISIBLE, background.getVisibility());
		assertTrue(layers.indexOfChild(activity.findViewById(R.id.postcard_frame)) > layers.indexOfChild(background));
		// the picture shows in the frame's clear middle, inside its border
		Bitmap postcard = ReflectionHelpers.getField(fragment, "postcard");
		// Compares a corner pixel with the centre pixel of the composed bitmap; they must differ
		// for the test to pass.
		assertNotEquals(postcard.getPixel(0, 0), postcard.getPixel(postcard.getWidth() / 2, postcard.getHeight() / 2));

		activity.findViewById(R.id.share_button).performClick();
		// The share button starts a chooser that wraps the actual send intent, which is read back
		// out of EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertEquals("Greetings from the lake", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		// save: the postcard is written to the pictures folder and the camera comes back
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.save_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The postcard is looked for in a subfolder named after the app; exactly one non-empty
		// file must be there.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertEquals(activity.getString(R.string.saved_image), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_button).getVisibility());
	}

	/**
	 * Adds one extra-property row for item 7980; it is called only while the caller holds the main
	 * database lock.
	 */
	private static void property(DatabaseService db, String name, String value) {
		ContentValues iep = new ContentValues();
		iep.put("ItemId", 7980);
		iep.put("PropertyName", name);
		iep.put("Value", value);
		db.insert("ItemExtraProperties", iep);
	}
}
