/*
 * Posts a data-collection form to the data service on a background thread and tells listeners how
 * it went. One of the init overloads must run first: it injects host, which getUrl needs, and
 * stores the form data. doInBackground sends either the SubmitTO passed to execute or one built
 * from formValues. On status 200 it flags the form id as submitted in one SharedPreferences file
 * and drops it from the to-submit file, and onPostExecute then calls each listener's success or
 * failure method.
 */
package com.zenvevia.amp.lib.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.messaging.Messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SubmitFormTask extends AsyncTask<DataCollectionForm.SubmitTO, Void, SubmitFormTask.FormSubmissionResult> {
    private Map<DataCollectionFieldTO, DataCollectionForm.SubmitObjectTO> formValues;
    private int formId;
    /**
     * Left null by the shorter init overload, in which case no listener is notified.
     */
    private List<DataCollectionFormSubmissionListener> mFormSubmitListeners;
    private Map<String, String> fields;
    @Inject
    HostProvider host;

    public void init(Map<DataCollectionFieldTO, DataCollectionForm.SubmitObjectTO> formValues, int formId)
    {
        ((HasApplicationComponent)LibraryApplication.context).getComponent().inject( this );
        this.formValues = formValues;
        this.formId = formId;
    }

    public void init(Map<DataCollectionFieldTO, DataCollectionForm.SubmitObjectTO> formValues, int formId, List<DataCollectionFormSubmissionListener> listeners, Map<String, String> fields)
    {
        ((HasApplicationComponent)LibraryApplication.context).getComponent().inject( this );
        this.formValues = formValues;
        this.formId = formId;
        mFormSubmitListeners = listeners;
        this.fields = fields;
    }

    @Override
    protected FormSubmissionResult doInBackground(DataCollectionForm.SubmitTO... params) {
        // Stays -1 when execute gets no SubmitTO and formValues is null; no request is sent, but
        // listeners still get a failure with -1.
        int status = -1;

        SharedPreferences submittedForms = LibraryApplication.context.getSharedPreferences("DataCollectionSubmitted", Context.MODE_PRIVATE);
        SharedPreferences formsToSubmit = LibraryApplication.context.getSharedPreferences("DataCollectionFormToSubmit", Context.MODE_PRIVATE);

        SharedPreferences.Editor submittedFormsEditor = submittedForms.edit();
        SharedPreferences.Editor formsToSubmitEditor = formsToSubmit.edit();

        // Submit the form.
        HttpAmpService service = new HttpAmpService(getUrl(formId));

        // A passed SubmitTO wins over formValues, and only this path also clears the cache table
        // on success.
        if(params != null && params.length > 0) {
            service.sendRequestOnly(params[0]);
            status = service.getResponseStatus();
            if (status == 200) {
                // Save the fact that this form has been submitted.
                markSuccess(formId, submittedFormsEditor, formsToSubmitEditor);

                // Delete the entry from the cache
                DataCollectionDBManager.deleteDataCollectionCacheTable();

            }
        }else if(formValues != null)
        {
            // Only the map's values are sent, in its iteration order, together with the device id
            // from Messaging.
            service.sendRequestOnly(new DataCollectionForm.SubmitTO(new ArrayList<DataCollectionForm.SubmitObjectTO>(formValues.values()), Messaging.getGcmDeviceId()));
            status = service.getResponseStatus();
            if (status == 200) {

                // Save the fact that this form has been submitted.
                markSuccess(formId, submittedFormsEditor, formsToSubmitEditor);

            }
        }




        // Both commits run even on failure, when the editors hold no changes; commit writes
        // synchronously, here on the background thread.
        submittedFormsEditor.commit();
        formsToSubmitEditor.commit();

        return new FormSubmissionResult(status, service.getErrorMessage(), fields);
    }


    @Override
    protected void onPostExecute(FormSubmissionResult formSubmissionResult) {
        super.onPostExecute(formSubmissionResult);

        if (mFormSubmitListeners != null && mFormSubmitListeners.size() > 0) {
            // Only exactly 200 counts as success; a 201 or 204 reaches onSubmissionFailed.
            if (formSubmissionResult.getResponseStatus() == 200) {
                for(DataCollectionFormSubmissionListener listener : mFormSubmitListeners) {
                    listener.onSubmissionSuccess(fields);
                }
            } else {
                for(DataCollectionFormSubmissionListener listener : mFormSubmitListeners) {
                    listener.onSubmissionFailed(formSubmissionResult.getResponseStatus(), formSubmissionResult.getErrorMessage());
                }
            }
        }

    }

    /**
     * Keys are the decimal form id, so form 42 uses the key "42" in both files.
     */
    private void markSuccess(int formId, SharedPreferences.Editor submittedFormsEditor, SharedPreferences.Editor formsToSubmitEditor)
    {
        // Save the fact that this form has been submitted.
        submittedFormsEditor.putBoolean( Integer.toString(formId), true);

        // Remove the form from the list of forms to submit.
        formsToSubmitEditor.remove(Integer.toString(formId));
    }

    private String getUrl(int formId)
    {
        // No separator is inserted after the data service URL, so it must carry its own trailing
        // slash; for example, form 7 ends the path with /user/{device id}/7.
        return this.host.getDataServiceUrl() + "UserDataCollection.svc/appid/" + AppDomain.getAppDomainID() + "/user/" + Messaging.getGcmDeviceId() + "/" + formId;
    }

    public class FormSubmissionResult {
        private int responseCode;
        private String errorMessage;
        private Map<String, String> fields;

        public FormSubmissionResult(int responseCode, String errorMessage, Map<String, String> fields) {
            this.responseCode = responseCode;
            this.errorMessage = errorMessage;
            this.fields = fields;
        }

        public int getResponseStatus() {
            return responseCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
