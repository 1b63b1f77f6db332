package com.zenvevia.amp.lib.datacollection;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.LibraryApplication;

/**
 * Says whether a data collection form is still to be shown. The preferences are those that
 * SubmitFormTask, DataCollectionForm and DataCollectionFragment write, keyed by the form id.
 */
public class DataCollectionFormManager {

    /**
     * A form is shown until it has been submitted, or kept for submission at the next launch,
     * and a show-once form only until it has been displayed.
     */
    public static boolean showForm(int formId) {
        String key = Integer.toString(formId);
        Context ctx = LibraryApplication.context;
        boolean submitted = ctx.getSharedPreferences("DataCollectionSubmitted", Context.MODE_PRIVATE).getBoolean(key, false);
        boolean toSubmit = ctx.getSharedPreferences("DataCollectionFormToSubmit", Context.MODE_PRIVATE).contains(key);
        return !submitted && !toSubmit && !showOnceAndAlreadyShown(formId);
    }

    public static boolean showOnceAndAlreadyShown(int formId) {
        SharedPreferences displayed = LibraryApplication.context.getSharedPreferences("DataCollectionDisplayed", Context.MODE_PRIVATE);
        return displayed.getBoolean(Integer.toString(formId), false);
    }
}
