package com.zenvevia.amp.lib.datacollection;

import java.util.Map;

/**
 * Told by DataCollectionForm and SubmitFormTask how a form's validation and submission went.
 */
public interface DataCollectionFormSubmissionListener {
    void onValidateError(String errorTitle, String errorMessage);

    void onSubmissionFailed(int statusCode, String errorDetails);

    void onSubmissionSuccess(Map<String, String> postData);
}
