package com.zenvevia.amp.lib.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionFormTest {

	private final Map<String, String> errors = new HashMap<String, String>();
	private Map<String, String> submitted;

	private final DataCollectionFormSubmissionListener listener = new DataCollectionFormSubmissionListener() {
		public void onValidateError(String errorTitle, String errorMessage) {
			errors.put(errorTitle, errorMessage);
		}

		public void onSubmissionFailed(int statusCode, String errorDetails) {
		}

		public void onSubmissionSuccess(Map<String, String> postData) {
			submitted = postData;
		}
	};

	@Test
	public void aRequiredFieldIsCheckedAndAnOfflineFormIsKeptForTheNextLaunch() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		DataCollectionForm form = new DataCollectionForm();
		form.init(42, listener);
		DataCollectionFieldTO lastName = new DataCollectionFieldTO("text", true, "LastName", "Last Name", null);
		form.addRequiredField(lastName);
		form.addFormValue(new DataCollectionFieldTO("list", false, "Fruit", "Fruit", "Banana,Cucumber"), "Banana");

		assertTrue(DataCollectionFormManager.showForm(42));
		assertFalse(form.validateData(listener));
		assertTrue(errors.containsKey("Last Name"));

		// A field parsed anew (as the fragment does) finds the same value.
		form.addFormValue(lastName, "Smith");
		assertEquals("Smith", form.getFormValues(new DataCollectionFieldTO("text", true, "LastName", "Last Name", null)).value);
		assertTrue(form.validateData(listener));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("LastName", "Smith");
		form.submitData(fields);
		assertEquals(fields, submitted);

		DataCollectionDBManager.DataCollectionCache kept = DataCollectionDBManager.getValuesFromDataCollectionTable();
		assertNotNull(kept);
		assertEquals(42, kept.formId);
		assertEquals("Smith", kept.values.get(kept.fields.indexOf("LastName")));
		assertEquals("Banana", kept.values.get(kept.fields.indexOf("Fruit")));
		assertFalse(DataCollectionFormManager.showForm(42));

		DataCollectionDBManager.deleteDataCollectionCacheTable();
		assertNull(DataCollectionDBManager.getValuesFromDataCollectionTable());
	}
}
