/*
 * Sends the user data values cached in the data collection table to the server as a single form
 * submission. submitAll reads the cache and pairs each field name with its value. It attaches the
 * device id from Messaging and hands the result to a SubmitFormTask for the cached form id. When
 * there is no cache, nothing is sent.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.datacollection.DataCollectionDBManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionForm;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.messaging.Messaging;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Submit startup (user data) values stored in the data collection table.
 */
public class SubmitStartupValues {

    @Inject
    public SubmitStartupValues() {}

    public void submitAll(){
        submitUserDataForms();
    }

    /**
     * Pairs by index, so values needs at least as many entries as fields or List.get throws;
     * fields a,b with values 1,2 give two objects, a=1 and b=2.
     */
    private DataCollectionForm.SubmitTO genSubmitTO(List<String> fields, List<String> values){
        List<DataCollectionForm.SubmitObjectTO> objectTOs = new ArrayList<DataCollectionForm.SubmitObjectTO>();

        //build what the server expects
        for(int i = 0; i < fields.size(); i++){
            objectTOs.add(new DataCollectionForm.SubmitObjectTO(fields.get(i), values.get(i)));
        }

        String deviceId  = Messaging.getGcmDeviceId();

        return new DataCollectionForm.SubmitTO(objectTOs, deviceId);
    }

    private void submitUserDataForms(){
        DataCollectionDBManager.DataCollectionCache dataCollectionCache = DataCollectionDBManager.getValuesFromDataCollectionTable();
        // A null cache means nothing is stored to send.
        if(dataCollectionCache == null){
            return;
        }
        //send up single TO
        DataCollectionForm.SubmitTO to = genSubmitTO(dataCollectionCache.fields, dataCollectionCache.values);
        SubmitFormTask task = new SubmitFormTask();
        task.init(null, dataCollectionCache.formId);
        task.execute(to);
    }

}
