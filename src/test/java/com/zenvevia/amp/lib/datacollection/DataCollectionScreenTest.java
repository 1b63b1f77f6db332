/*
 * Tests the form screen built for a userdatacollection item. Setup stores item 7970 in the main
 * database with a text field, a list field and a done prompt text, and starts a stub server that
 * takes the posted data. Each test opens DataCollectionActivity, idles the main looper so the form
 * rows exist, then checks the fields, the alert for a required field, the submission the stub
 * server holds, the closing prompt or the HTML footer. AsyncTask work runs inline on the calling
 * thread, so every result is in place after the looper idles.
 */
package com.zenvevia.amp.lib.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The form screen of a userdatacollection item: its fields, the required check, the post to the data service and the done prompt. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionScreenTest {

	private StubServer server;

	@Before
	public void content() throws Exception {
		// The stub data folder comes from the stubs.data system property and falls back to
		// stubs/data, taken relative to the working directory.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		DatabaseService db = DatabaseManager.getMainDatabase();
		// The unlock sits in finally, so the database lock is released even when an insert throws.
		db.lock();
		try {
			ContentValues item = new ContentValues();
			// Id 7970 must match the ItemId that property() writes and the id that the tests open
			// and that the post address ends with.
			item.put("_id", 7970);
			item.put("ItemType", "userdatacollection");
			item.put("Name", "Visitor form");
			item.put("Content", "<p>Tell us about your visit.</p>");
			db.insert("Item", item);
			// The definition holds two fields: a required text field "name" and an optional list
			// "rating", whose comma-separated Values give three choices.
			property(db, "formfields", "{\"Fields\": [{\"Type\": \"text\", \"Required\": true, \"Name\": \"name\", \"Label\": \"Your name\", \"Values\": \"\"},"
					+ " {\"Type\": \"list\", \"Required\": false, \"Name\": \"rating\", \"Label\": \"How was your visit?\", \"Values\": \"Great,Good,Poor\"}]}");
			property(db, "UserDataDonePromptText", "Thank you for your feedback!");
		} finally {
			db.unlock();
		}
		// With a direct executor, AsyncTask background work runs on the calling thread, so loads
		// and posts are done before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	/**
	 * Adds one ItemExtraProperties row to item 7970 with no _id of its own, so a test can add
	 * properties on top of the ones setup writes.
	 */
	private static void property(DatabaseService db, String name, String value) {
		ContentValues iep = new ContentValues();
		iep.put("ItemId", 7970);
		iep.put("PropertyName", name);
		iep.put("Value", value);
		db.insert("ItemExtraProperties", iep);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void anEmptyRequiredFieldIsRefusedAndAFilledFormIsPostedThenThePromptCloses() throws Exception {
		// Asking the navigation manager for the item's intent also checks that a
		// userdatacollection item routes to DataCollectionActivity.
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7970));
		assertEquals(DataCollectionActivity.class.getName(), intent.getComponent().getClassName());
		DataCollectionActivity activity = Robolectric.buildActivity(DataCollectionActivity.class, intent).setup().get();
		// Idling runs the main-thread work that is still queued, so the form rows exist before the
		// lookups below.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.formContainer);
		EditText name = (EditText) rows.findViewById(R.id.textView);
		assertEquals("Your name", name.getHint().toString());
		Spinner rating = (Spinner) rows.findViewById(R.id.spinner);
		// Position 2 holds "Good", the second of "Great,Good,Poor", so the spinner is expected to
		// hold one entry ahead of the listed values.
		assertEquals("Good", rating.getItemAtPosition(2));

		// The name is still empty here, so the click must stop at the required check and show an
		// alert that uses the field's label.
		activity.findViewById(R.id.continueButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your name is required.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The nanoTime suffix makes the name unique, so finding it in the stub's data proves that
		// this run's post arrived.
		String visitor = "Ann-" + System.nanoTime();
		name.setText(visitor);
		// Selection 2 is "Good", the same position checked above.
		rating.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.continueButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Reads back, from the data service, the submissions stored for this app domain, device id
		// and item 7970. The last array entry is taken as the newest post.
		JSONArray posted = new JSONArray(new HttpAmpService(new HostProvider().getDataServiceUrl() + "UserDataCollection.svc/appid/"
				+ AppDomain.getAppDomainID() + "/user/" + Messaging.getGcmDeviceId() + "/7970").getString());
		String sent = posted.getJSONObject(posted.length() - 1).getJSONObject("Submission").toString();
		assertTrue(sent, sent.contains(visitor) && sent.contains("Good"));

		// The prompt after a successful post shows the UserDataDonePromptText value written in
		// setup.
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thank you for your feedback!", shadowOf(done).getMessage().toString());
		// Pressing the positive button must close the prompt and finish the screen.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFormOpenedWithoutItsItemShowsItsFieldsFromTheArguments() {
		// This intent is built by hand rather than through the navigation manager. Its extras
		// carry the item's fields and a form definition with only the required text field.
		Intent intent = new Intent(LibraryApplication.context, DataCollectionActivity.class)
				.putExtra("Id", 7970).putExtra("Name", "Visitor form").putExtra("ItemType", "userdatacollection")
				.putExtra("Content", "<p>Tell us about your visit.</p>")
				.putExtra("formfields", "{\"Fields\": [{\"Type\": \"text\", \"Required\": true, \"Name\": \"name\", \"Label\": \"Your name\", \"Values\": \"\"}]}");
		DataCollectionActivity activity = Robolectric.buildActivity(DataCollectionActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		EditText name = (EditText) ((ViewGroup) activity.findViewById(R.id.formContainer)).findViewById(R.id.textView);
		assertEquals("Your name", name.getHint().toString());
	}

	@Test
	public void theFooterShowsTheFooterContent() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// These footer properties are added only for this test, on top of the rows written in
			// setup.
			property(db, "showhtmlfooter", "true");
			property(db, "htmlfootercontent", "<p>Open daily from nine to five.</p>");
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7970));
		DataCollectionActivity activity = Robolectric.buildActivity(DataCollectionActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		WebView footer = (WebView) activity.findViewById(R.id.webview_footer);
		String shown = shadowOf(footer).getLastLoadDataWithBaseURL().data;
		// The footer WebView must hold the footer content and not the item's own Content.
		assertTrue(shown, shown.contains("Open daily from nine to five.") && !shown.contains("Tell us about your visit."));
	}
}
