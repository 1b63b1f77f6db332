/*
 * Runs blocking HTTP GET and POST calls with the Apache client, returns the response body as a
 * string, and builds multipart form bodies. Each call creates a new DefaultHttpClient and shuts
 * its connection manager down afterwards, so no connection is reused between calls.
 * BasicResponseHandler returns the body for successful statuses and throws HttpResponseException
 * for statuses of 300 and above.
 */
package com.zenvevia.amp.lib.photoshare;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {
	
	
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	
	public static String callHttpGET(String path) throws ClientProtocolException, IOException {
		return makeHttpCall(new HttpGet(path));
	}

	public static String callHttpPOST(String path, HttpEntity postEntity) throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(path);
		post.setEntity(postEntity);
		return makeHttpCall(post);
	}

	/**
	 * The finally block runs whether execute returns or throws.
	 */
	private static String makeHttpCall(HttpUriRequest request) throws ClientProtocolException, IOException {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			return httpClient.execute(request, responseHandler);
		} finally {
			// shut down the connection manager to ensure immediate deallocation of all system resources
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	@SuppressWarnings("deprecation")
	public static MultipartEntity buildMultipartEntity(Map<String, String> params) {
		MultipartEntity postEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (String key : params.keySet()) {
			try {
				postEntity.addPart(key, new StringBody(params.get(key), UTF_8));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return postEntity;
	}

}
