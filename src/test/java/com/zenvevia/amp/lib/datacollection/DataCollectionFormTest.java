/*
 * Follows one data collection form from validation to upload under Robolectric, against a
 * StubServer and with AsyncTasks run on the calling thread. With no active network, a submit hands
 * the fields to the listener and keeps the values in the local cache, after which the form no
 * longer needs showing. Once a Wi-Fi network is set, SubmitStartupValues sends the cache to the
 * data service, clears it, and records the form as submitted in shared preferences. The listener's
 * callbacks fill errors and submitted, which the test reads.
 */
package com.zenvevia.amp.lib.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionFormTest {

	/**
	 * Validation errors keyed by field label, such as Last Name, each mapped to its message.
	 */
	private final Map<String, String> errors = new HashMap<String, String>();
	/**
	 * The map given to onSubmissionSuccess; it stays null until a submit succeeds.
	 */
	private Map<String, String> submitted;

	private final DataCollectionFormSubmissionListener listener = new DataCollectionFormSubmissionListener() {
		public void onValidateError(String errorTitle, String errorMessage) {
			errors.put(errorTitle, errorMessage);
		}

		// Nothing in this test checks the failure callback.
		public void onSubmissionFailed(int statusCode, String errorDetails) {
		}

		public void onSubmissionSuccess(Map<String, String> postData) {
			submitted = postData;
		}
	};

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aRequiredFieldIsCheckedAndAnOfflineFormIsSentAtTheNextLaunch() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline for the submit below.
		shadowOf(cm).setActiveNetworkInfo(null);

		DataCollectionForm form = new DataCollectionForm();
		// Form id 42 is the key for the cache, for showForm and for the submitted flag.
		form.init(42, listener);
		DataCollectionFieldTO lastName = new DataCollectionFieldTO("text", true, "LastName", "Last Name", null);
		form.addRequiredField(lastName);
		// A list field offering Banana and Cucumber, set to Banana; it is not required.
		form.addFormValue(new DataCollectionFieldTO("list", false, "Fruit", "Fruit", "Banana,Cucumber"), "Banana");

		assertTrue(DataCollectionFormManager.showForm(42));
		// Fails because the required LastName has no value yet, and the error is keyed by its
		// label.
		assertFalse(form.validateData(listener));
		assertTrue(errors.containsKey("Last Name"));

		// A field parsed anew (as the fragment does) finds the same value.
		String name = "Smith-" + System.nanoTime();
		form.addFormValue(lastName, name);
		assertEquals(name, form.getFormValues(new DataCollectionFieldTO("text", true, "LastName", "Last Name", null)).value);
		assertTrue(form.validateData(listener));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("LastName", name);
		// Only LastName is passed here, yet the cache below also holds Fruit, which comes from the
		// form's own values.
		form.submitData(fields);
		assertEquals(fields, submitted);

		DataCollectionDBManager.DataCollectionCache kept = DataCollectionDBManager.getValuesFromDataCollectionTable();
		assertNotNull(kept);
		assertEquals(42, kept.formId);
		// The cache keeps parallel lists, with each field name and its value at the same index.
		assertEquals(name, kept.values.get(kept.fields.indexOf("LastName")));
		assertEquals("Banana", kept.values.get(kept.fields.indexOf("Fruit")));
		// Once the values are kept, the form is no longer shown.
		assertFalse(DataCollectionFormManager.showForm(42));

		// The next launch sends the kept form to the data service and clears the cache.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The asserts right after this call expect submitAll's work to be finished when it
		// returns.
		new SubmitStartupValues().submitAll();
		assertNull(DataCollectionDBManager.getValuesFromDataCollectionTable());
		assertFalse(DataCollectionFormManager.showForm(42));
		// The submitted flag is stored under the form id as a string key.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("DataCollectionSubmitted", 0).getBoolean("42", false));
		// Reads back what the data service holds for this app, this device and form 42, using the
		// same host URL the app uses.
		String sent = new HttpAmpService(new HostProvider().getDataServiceUrl() + "UserDataCollection.svc/appid/" + AppDomain.getAppDomainID()
				+ "/user/" + Messaging.getGcmDeviceId() + "/42").getString();
		assertTrue(sent, sent.contains(name) && sent.contains("Banana"));
	}
}
