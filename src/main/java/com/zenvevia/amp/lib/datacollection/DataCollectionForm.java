package com.zenvevia.amp.lib.datacollection;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.connect.ConnectivityService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the values of one data collection form, checks its required fields and submits it.
 * Without a network the values are kept in the data collection cache and the form in the
 * "DataCollectionFormToSubmit" preferences, to be sent at the next launch.
 */
public class DataCollectionForm {
    private int formId;
    private List<DataCollectionFormSubmissionListener> listeners = new ArrayList<DataCollectionFormSubmissionListener>();
    private List<DataCollectionFieldTO> requiredFields = new ArrayList<DataCollectionFieldTO>();
    private Map<DataCollectionFieldTO, SubmitObjectTO> formValues = new LinkedHashMap<DataCollectionFieldTO, SubmitObjectTO>();
    private SubmitFormTask submitTask;

    public void init(int formId, DataCollectionFormSubmissionListener listener) {
        this.formId = formId;
        listeners.add(listener);
    }

    public void addRequiredField(DataCollectionFieldTO field) {
        requiredFields.add(field);
    }

    public void addFormValue(DataCollectionFieldTO field, String value) {
        formValues.put(field, new SubmitObjectTO(field.getName(), value));
    }

    public void removeFormValue(DataCollectionFieldTO field) {
        formValues.remove(field);
    }

    public SubmitObjectTO getFormValues(DataCollectionFieldTO field) {
        return formValues.get(field);
    }

    /**
     * Tells the listener of the first required field without a value.
     */
    public boolean validateData(DataCollectionFormSubmissionListener listener) {
        for (DataCollectionFieldTO field : requiredFields) {
            if (!formValues.containsKey(field)) {
                listener.onValidateError(field.getLabel(), field.getLabel() + " is required.");
                return false;
            }
        }
        return true;
    }

    /**
     * One submission at a time: a second call does nothing until resetSubmitTask.
     */
    public void submitData(Map<String, String> fields) {
        if (submitTask != null) {
            return;
        }

        if (ConnectivityService.networkAvailable()) {
            submitTask = new SubmitFormTask();
            submitTask.init(formValues, formId, listeners, fields);
            submitTask.execute();
        } else {
            Map<String, String> keptValues = new LinkedHashMap<String, String>();
            for (SubmitObjectTO value : formValues.values()) {
                keptValues.put(value.key, value.value);
            }
            DataCollectionDBManager.insertValuesIntoDataCollectionTable(formId, keptValues);
            SharedPreferences formsToSubmit = LibraryApplication.context.getSharedPreferences("DataCollectionFormToSubmit", Context.MODE_PRIVATE);
            formsToSubmit.edit().putBoolean(Integer.toString(formId), true).commit();
            for (DataCollectionFormSubmissionListener listener : listeners) {
                listener.onSubmissionSuccess(fields);
            }
        }
    }

    public void resetSubmitTask() {
        submitTask = null;
    }

    /**
     * One field's name and value as the data service takes it.
     */
    public static class SubmitObjectTO {
        public String key;
        public String value;

        public SubmitObjectTO(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * The body posted to the data service: the field values and the device id.
     */
    public static class SubmitTO {
        public List<SubmitObjectTO> values;
        public String deviceId;

        public SubmitTO(List<SubmitObjectTO> values, String deviceId) {
            this.values = values;
            this.deviceId = deviceId;
        }
    }
}
