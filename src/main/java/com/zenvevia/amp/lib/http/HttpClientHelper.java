/*
 * Runs a single GET or POST with the Apache HttpClient and returns the reply body as a string.
 * Each call builds its own client and shuts down its connection manager when done, so nothing is
 * shared between calls.
 */
package com.zenvevia.amp.lib.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {
	
	public static String callHttpGET(String url) throws ClientProtocolException, IOException {
		HttpGet request = new HttpGet(url);
		return makeHttpCall(request);
	}
	
	public static String callHttpPOST(String url, HttpEntity postData) throws ClientProtocolException, IOException {
		HttpPost request = new HttpPost(url);
		request.setEntity(postData);
		return makeHttpCall(request);
	}
	
	/**
	 * BasicResponseHandler returns the body for status codes below 300 and throws an
	 * HttpResponseException for 300 and up, which passes to the caller after the shutdown in
	 * finally.
	 */
	private static String makeHttpCall(HttpUriRequest request) throws ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String responseBody;
		try {
			responseBody = httpclient.execute(request, responseHandler);
		} finally {
			 httpclient.getConnectionManager().shutdown();
		}
		return responseBody;
	}
	
}
