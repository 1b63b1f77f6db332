/*
 * Tests the profile photo flow against a StubServer loaded from the stubs.data directory.
 * startServer also makes AsyncTasks run on the thread that starts them, so their work is done by
 * the time a click or idle returns, and stores the Flickr key and secret in the app domain
 * settings. The first test walks the Flickr sign-in: with no token, the upload fetches a frob and
 * opens UrlActivity; once the frob is approved on the server and the fragment receives RESULT_OK,
 * the photo goes up. The other two tests start from profile item 8060 and take a photo, once with
 * storage mounted and once with storage removed.
 */
package com.zenvevia.amp.lib.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.photoshare.AbstractPhotoFragment;
import com.zenvevia.amp.lib.photoshare.FlickrHelper;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ProfileUploadPhotoFragmentTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// The stubs.data system property chooses the data directory, which defaults to the
		// relative path stubs/data.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		LibraryApplication.getAppDomainSettings().put(FlickrHelper.ADS_FLICKR_API_KEY, "sample-flickr-key");
		LibraryApplication.getAppDomainSettings().put(FlickrHelper.ADS_FLICKR_API_SECRET, "sample-flickr-secret");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theFirstUploadSignsInToFlickrThenThePhotoGoesUp() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap.jpg");
		// A real 64 by 48 green JPEG at quality 90 gives the upload a decodable image. The stream
		// is closed before use so the file is complete.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileUploadPhotoActivity.class).putExtra("ImagePath", photo.getAbsolutePath());
		ProfileUploadPhotoActivity activity = Robolectric.buildActivity(ProfileUploadPhotoActivity.class, intent).setup().get();
		// The fragment is kept so the test can later hand it the sign-in result directly.
		ProfileUploadPhotoFragment fragment = (ProfileUploadPhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout);
		((EditText) activity.findViewById(R.id.upload_photo_title)).setText("Main stage");

		// No token yet: a frob is fetched and the Flickr sign-in page opens in the web view.
		activity.findViewById(R.id.upload_photo_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// frob is a static field of AbstractPhotoFragment that the click has set.
		assertNotNull(AbstractPhotoFragment.frob);
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), signIn.getComponent().getClassName());

		// The member approves the frob on that page, then comes back to the app.
		String approve = signIn.getStringExtra("Content") + "&username=venuephotos";
		// Requests the sign-in URL from the Content extra, with the username appended, from the
		// StubServer; the reply must report that the frob is authorized.
		assertTrue(new HttpAmpService(approve).getString().contains("authorized"));
		// Calls the fragment's onActivityResult directly, with no data intent, instead of going
		// through the activity.
		fragment.onActivityResult(3, android.app.Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		// Success shows the saved_image toast and finishes the upload screen.
		assertEquals(activity.getString(R.string.saved_image), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/** Adds the profile item 8060, My Profile, that the profile tests open. */
	private static void insertProfileItem() {
		// Locks the main database for the insert and unlocks it in finally, even if the insert
		// throws.
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 8060, "Profile", "My Profile");
		} finally {
			db.unlock();
		}
	}

	@Test
	public void aPhotoTakenOnTheProfileOpensTheUploadScreen() throws Exception {
		insertProfileItem();
		// The navigation manager must map item 8060 to PbnProfileActivity.
		Intent open = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(8060));
		assertEquals(PbnProfileActivity.class.getName(), open.getComponent().getClassName());
		PbnProfileActivity profile = Robolectric.buildActivity(PbnProfileActivity.class, open).setup().get();
		profile.findViewById(R.id.profile_post_button).performClick();
		Intent post = shadowOf(profile).getNextStartedActivity();
		// The post button starts ProfilePostActivity, which is built from the very intent the
		// profile screen sent.
		ProfilePostActivity activity = Robolectric.buildActivity(ProfilePostActivity.class, post).setup().get();

		// the camera app writes its picture where it is asked to
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.take_photo_button).performClick();
		// The camera intent is started for a result, and its EXTRA_OUTPUT URI names the file the
		// picture must be written to.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output folder may not exist yet, so it is created before the file is written.
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[60000]);
		out.close();
		// Delivers RESULT_OK with no data, which is what the post screen gets after the picture
		// has been saved to its chosen file.
		shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);

		Intent upload = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileUploadPhotoActivity.class.getName(), upload.getComponent().getClassName());
		// The upload screen gets the path of that same file.
		assertEquals(picture.getPath(), upload.getStringExtra("ImagePath"));
	}

	@Test
	public void aPhotoTakenWithNoStorageShowsTheProblem() throws Exception {
		insertProfileItem();
		// Reuses the profile item's intent but points it at ProfilePostActivity, skipping the
		// profile screen.
		Intent post = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(8060))
				.setClass(RuntimeEnvironment.getApplication(), ProfilePostActivity.class);
		ProfilePostActivity activity = Robolectric.buildActivity(ProfilePostActivity.class, post).setup().get();

		// no storage to write to: the camera is given no file, so there is no picture to upload
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.findViewById(R.id.take_photo_button).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// RESULT_OK arrives while there is no picture file to upload.
		shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog problem = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(problem.isShowing());
		// The dialog's message must include the exception_retrieving_image text.
		assertTrue(shadowOf(problem).getMessage().toString().contains(activity.getString(R.string.exception_retrieving_image)));
	}
}
