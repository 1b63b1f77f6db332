/*
 * Sends HTTP requests to one URL held on the instance and turns the replies into text,
 * JSONObjects, Gson-mapped objects or streaming JsonReaders. Nearly every path runs through the
 * five-argument sendRequestOnly, which opens the connection, stores it in the shared response
 * field, records status and re-sends on a 307 redirect; getResponseStream and the header and
 * status accessors then read that same stored connection. Calls must therefore come in order: set
 * the URL, send, then read status, headers or body, since the next request replaces the stored
 * connection and status. Bodies are built with a Gson that writes field names in UpperCamelCase,
 * and gzip replies are unwrapped when the server marks them so.
 */
package com.zenvevia.amp.lib.http;

import android.util.Log;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.transfer.ErrorMessageTO;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAmpService {

	private String url;
	/**
	 * Connection of the most recent request; null until a request opens one, and the accessors
	 * below throw a RuntimeException while it is null.
	 */
	private HttpURLConnection response;
	/**
	 * HTTP code of the last response read; stays 0 until a response code is obtained, which
	 * isSuccess treats as failure.
	 */
	private int status;
	/**
	 * Request type codes: with a body only PUT is told apart (anything else sends POST), without a
	 * body only DELETE is (anything else sends GET), so GET with a body goes out as POST.
	 */
	public static final int POST = 1;
	public static final int DELETE = 2;
	public static final int PUT = 3;
	public static final int GET = 4;
	/**
	 * Extra headers from addHeader; they are kept for every later request on this instance but
	 * applied only to bodiless (GET or DELETE) requests.
	 */
	private Map<String, String> requestHeaders;
	public final static String JSON_CONTENT = "application/json";
	private String errorMessage;
	/**
	 * Applied to both connect and read timeouts, and only when useTimeout is true; otherwise the
	 * connection's own defaults hold.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT_MILLISECS = 6000;

	private static final String TAG = "HttpAmpService";

	public static final String CONNECTION_TIMEOUT_ADS = "ConnectionTimeout";

	/**
	 * Needs LibraryApplication.context to implement HasApplicationComponent or the cast fails; url
	 * stays null here, so setUrl must run before any send, as sendRequestOnly calls url.equals.
	 */
	@Inject
	public HttpAmpService() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

	/**
	 * Trims surrounding spaces, unlike setUrl, and fails on a null argument.
	 */
	public HttpAmpService(String url) {
		this.url = url.trim();

	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Opens and connects its own connection without touching response or status; any failure is
	 * printed and yields null.
	 */
	public HttpURLConnection getConnection() {
		HttpURLConnection connection;
		try {
			URL Url = new URL(url);
			connection = (HttpURLConnection) Url.openConnection();
			connection.setDoOutput(true);
			connection.connect();
			return connection;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the body of a bodiless request as text, so " 42\n" gives 42; non-numeric text is
	 * logged and gives null.
	 */
	public Integer getInteger() {
		try {
			return Integer.parseInt(this.getString().trim());
		} catch (NumberFormatException e) {
			Log.e(TAG, "Could not parse response as an Integer", e);
		}
		return null;
	}

	public String getString() {
		return FileService.getStringForInputStream(this.get());
	}

	private JSONObject getJsonForInputSteam(InputStream inputStream) {
		String jsonContent = FileService.getStringForInputStream(inputStream);
		return getJsonForString(jsonContent);
	}

	/**
	 * Null content or text that is not a JSON object both give null, the latter after logging the
	 * raw text.
	 */
	private JSONObject getJsonForString(String jsonContent) {
		if (jsonContent == null) {
			Log.d(TAG, "JsonContent is null");
			return null;
		}
		try {
			return new JSONObject(jsonContent);
		} catch (JSONException je) {
			Log.e(TAG, "Error: Unable to convert downloaded data to JSON:" + jsonContent, je);
			return null;
		}
	}

	/**
	 * sendRequest() passes no body, so despite its POST default the request is sent as GET.
	 */
	public InputStream get() {
		return sendRequest();
	}

	/**
	 * Sends a bodiless GET (type 0 is neither DELETE nor PUT) with Accept-Encoding gzip,
	 * optionally with the 6000 ms timeouts.
	 */
	public InputStream getGzip(boolean useTimeout) throws RuntimeException {
		return sendRequestForGzip(null, useTimeout);
	}

	public JSONObject getJsonForGet() {
		return getJsonForInputSteam(sendRequest(null, JSON_CONTENT, GET));
	}

	/**
	 * Performs a GET with "Connection: Close" and http.keepAlive disabled,
	 * disconnecting the connection once the JSON has been read.
	 */
	public JSONObject getJsonForGetNew() {

		try {
			URL Url = new URL(url);
			response = (HttpURLConnection) Url.openConnection();

			response.setRequestProperty("Connection", "Close");
			// A JVM-wide setting, so it affects every HttpURLConnection in the process, not just
			// this one.
			System.setProperty("http.keepAlive", "false");
			// Fifty-second limits here, much longer than the 6000 ms used by the timeout variants.
			response.setReadTimeout(50000);
			response.setConnectTimeout(50000);

			response.setRequestMethod("GET");
			response.setDoInput(true);
			setRequestProperty(response);
			response.connect();
			status = response.getResponseCode();
			Log.d(TAG + "-getJsonForGetNew", " The response is: " + status
					+ "--url=" + url);
			// The body is read in full before the finally block disconnects; an error status makes
			// getInputStream throw, so null is returned with status still recorded.
			return getJsonForInputSteam(response.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (response != null) {
				response.disconnect();
			}
		}
	}

	/**
	 * Adds the auth header supplied by the application's request property
	 * helper. Subclasses may override this to set custom properties on the
	 * connection.
	 */
	protected void setRequestProperty(HttpURLConnection connection) {
		// The header is added only when callSubClass is true and the value is non-empty, e.g.
		// value abc gives X-AmpSync-Auth: AUTH0 abc.
		UtilRequestProperty utilRequestPropertyClass = ((LibraryApplication) LibraryApplication.context)
				.getUtilRequestPropertyClass();
		if (utilRequestPropertyClass.callSubClass()) {
			String authValue = utilRequestPropertyClass.getRequestProperty();
			if (!Utils.isNullOrEmpty(authValue)) {
				connection.setRequestProperty("X-AmpSync-Auth", "AUTH0 " + authValue);
			}
		}

	}

	public JSONObject getJsonForPost(Object postdata) {
		return getJsonForRequest(postdata, POST);
	}

	/**
	 * Same naming policy as getGson, so a field userName is sent as "UserName".
	 */
	public JSONObject getJsonForRequest(Object postdata, int requestType) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		Gson gson = gsonBuilder.create();
		String body = gson.toJson(postdata);
		return getJsonForRequest(body, requestType);
	}

	public JSONObject getJsonForPost(String jsonPostData) {
		return getJsonForRequest(jsonPostData, POST);
	}

	public JSONObject getJsonForRequest(String jsonPostData, int requestType) {
		return getJsonForInputSteam(sendRequest(jsonPostData, JSON_CONTENT,
				requestType));
	}

	/**
	 * Parses whatever the last request returned; throws if none was sent, and closes the reader
	 * and disconnects once parsing ends, even on failure.
	 */
	public Object getResponse(Class<?> jsonContainer) {

		InputStream stream = this.getResponseStream();
		JsonReader reader = null;
		try {
			if (stream != null) {
				reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (reader != null) {
			Log.d(TAG, "returning gson parsed response");
			Gson gson = this.getGson();
			try {
				return gson.fromJson(reader, jsonContainer);
			} finally {
				closeAndDisconnect(reader);
			}
		} else {
			Log.d(TAG, "reader is null, returning null");
			return null;
		}

	}

	/**
	 * On a 2xx reply the body is mapped to jsonContainer; otherwise the error body is mapped to
	 * ErrorMessageTO and its text stored for getErrorMessage, and null is returned.
	 */
	public Object getJsonForPost(Object object, Class<?> jsonContainer) {
		String post = getJsonBody(object);
		// Case-sensitive substring test on the whole JSON body; under UpperCamelCase a field named
		// password is written as Password and so is hidden.
		if (!post.contains("Password")) {
			Log.d(TAG, "sending request for post body:" + post);
		} else {
			Log.d(TAG,
					"sending request for post body (hidden because password field is visible");
		}
		InputStream stream;
		JsonReader reader = null;
		try {
			stream = sendRequest(post);
			reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reader != null && isSuccess()) {
			Gson gson = this.getGson();
			try {
				return gson.fromJson(reader, jsonContainer);
			} finally {
				closeAndDisconnect(reader);
			}
		} else {
			if (!isSuccess()) {
				Gson gson = this.getGson();
				try {
					// Error codes of 400 and up make getInputStream throw, leaving reader null, so
					// the error stream is read instead; any mapping failure falls back to the
					// generic message.
					if (reader == null && response != null && response.getErrorStream() != null) {
						reader = new JsonReader(new InputStreamReader(response.getErrorStream(), "UTF-8"));
					}
					ErrorMessageTO errorMessageTO = gson.fromJson(reader,
							ErrorMessageTO.class);
					setErrorMessage(errorMessageTO.getErrorMessage());
				} catch (Exception e) {
					e.printStackTrace();
					setErrorMessage("An unexpected error has occurred.");
				}
			}
			Log.d(TAG, "reader is null, returning null");
			return null;
		}

	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Null or blank text yields the generic message, so callers never receive null.
	 */
	public String getErrorMessage() {
		if (this.errorMessage == null || this.errorMessage.trim().length() == 0) {
			return "An unexpected error has occurred.";
		} else {
			return this.errorMessage;
		}
	}

	public Object getJsonForGet(Class<?> jsonContainer) {
		return getJsonForGet(jsonContainer, getGson());
	}

	/**
	 * Lets the caller pass a Gson with other naming or adapters; returns null when no stream could
	 * be opened.
	 */
	public Object getJsonForGet(Class<?> jsonContainer, Gson gson) {

		InputStream stream;
		JsonReader reader = null;
		try {
			stream = sendRequest(null, JSON_CONTENT, GET);
			if (stream != null) {
				reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reader != null) {
			try {
				return gson.fromJson(reader, jsonContainer);
			} finally {
				closeAndDisconnect(reader);
			}
		} else {
			Log.d(TAG, "reader is null, returning null");
			return null;
		}

	}

	/**
	 * Disconnects whatever connection is currently stored, so the reader must come from the most
	 * recent request.
	 */
	private void closeAndDisconnect(JsonReader reader) {
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response != null) {
			response.disconnect();
		}
	}

	public String getJsonBody(Object object) {
		Gson gson = this.getGson();
		return gson.toJson(object);
	}

	public Gson getGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		return gsonBuilder.create();
	}

	public void sendRequestOnly(Object postdata) {
		response = null;
		String jsonPostData = getJsonBody(postdata);
		if (jsonPostData.contains("Password")) {
			Log.d(TAG,
					"post body is hidden since password field is sent");
		} else {
			Log.d(TAG, "post body is " + jsonPostData);
		}
		sendRequestOnly(jsonPostData, JSON_CONTENT);
	}

	/**
	 * Only 200, 201, 202 and 204 count; 206 or a 3xx code gives false, as does 0 when no response
	 * code was read.
	 */
	public boolean isSuccess() {
		if (status == 0) {
			return false;
		}
		return status == 200 || status == 202 || status == 201 || status == 204;
	}

	public boolean accessDenied() {
		return status == 401 || status == 403;
	}

	public int getStatusCode() {
		return status;
	}

	/**
	 * Setting the same name again replaces the earlier value.
	 */
	public void addHeader(String paramName, String paramValue) {
		if (this.requestHeaders == null) {
			this.requestHeaders = new HashMap<String, String>();
		}
		this.requestHeaders.put(paramName, paramValue);
	}

	/**
	 * Gson writes a null object as the text null, so the body is never empty and this always takes
	 * the POST or PUT branch.
	 */
	public void sendRequestOnly(Object postdata, int requestType)
			throws Exception {
		response = null;
		Log.d(TAG, "Getting url: " + url);
		String jsonPostData = getJsonBody(postdata);
		if (jsonPostData.contains("Password")) {
			Log.d(TAG,
					"post body is hidden since password is sent");
		} else {
			Log.d(TAG, "post body is " + jsonPostData);
		}
		sendRequestOnly(jsonPostData, JSON_CONTENT, requestType);
	}

	/**
	 * Sent as POST when a body is given, with text/xml as both Content-Type and Accept; the reply
	 * is returned as text.
	 */
	public String getXmlForPost(String jsonPostData) {
		return FileService.getStringForInputStream(sendRequest(jsonPostData,
				"text/xml;charset=UTF-8"));
	}

	public InputStream post(String jsonPostData) {
		return sendRequest(jsonPostData);
	}

	/**
	 * Network failures such as an unknown host, socket or other I/O error give null, but a missing
	 * connection (empty URL or open failure) throws a RuntimeException.
	 */
	private InputStream sendRequestForGzip(String jsonPostData,
			boolean useTimeout) throws RuntimeException {

		sendRequestOnly(jsonPostData, JSON_CONTENT, 0,useTimeout,true);
		InputStream in = null;
		try {
			if (response != null) {

				int gzip_response_code = response.getResponseCode();
				Log.d(TAG,
						"getHeaderField=" + response.getHeaderField("Content-Encoding") + "--statusCode=" + gzip_response_code);
				in = response.getInputStream();

				// Only a Content-Encoding of gzip, in any letter case, wraps the stream for
				// decompression; other encodings pass through unchanged.
				if (response.getHeaderField("Content-Encoding") != null
						&& response.getHeaderField("Content-Encoding")
								.equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(in);
				}
			} else {
				throw new RuntimeException("No response object");
			}

		} catch (UnknownHostException e) {
			Log.e(TAG, "Exception executing:" + url, e);
			return null;
		} catch (SocketException e) {
			Log.e(TAG, "Exception executing:" + url, e);
			return null;
		} catch (IOException ioe) {
			Log.e(TAG, "ioexception!");
			ioe.printStackTrace();
			return null;
		}

		return in;
	}

	private InputStream sendRequest() {
		return sendRequest(null, JSON_CONTENT);
	}

	private InputStream sendRequest(String jsonPostData) {
		return sendRequest(jsonPostData, JSON_CONTENT);
	}

	public void sendRequestOnly(String jsonPostData, String contentType) {
		sendRequestOnly(jsonPostData, contentType, POST);
	}

	public void sendRequestOnly(int lType) {
		sendRequestOnly(null, JSON_CONTENT, lType);
	}

	public void sendRequestOnly(String jsonPostData, String contentType,
			int requestType) {
		sendRequestOnly(jsonPostData, contentType,requestType,false,false);
	}

	/**
	 * Builds and sends one request and leaves the result in response and status; failures are
	 * printed rather than thrown, so callers check response or isSuccess.
	 */
	public void sendRequestOnly(String jsonPostData, String contentType,
			int requestType,boolean useTimeout, boolean useGzip) {
		// Cleared first so a failed open leaves null instead of the previous request's connection.
		response = null;

		if (jsonPostData != null) {
			if (jsonPostData.contains("Password")) {
				Log.d(TAG,
						"sending request for post body (hidden because password field is visible)");
			} else {
				Log.d(TAG, "sendrequestOnly. body is " + jsonPostData);
			}
		}

		// An empty URL sends nothing and leaves response null, which makes the stream and header
		// accessors throw.
		if (!url.equals("")) {
			try {
				URL Url = new URL(url);
				response = (HttpURLConnection) Url.openConnection();

				// Together with the keepAlive property below, this asks for a fresh connection per
				// request instead of reuse.
				response.setRequestProperty("Connection", "Close");
				setRequestProperty(response);

				System.setProperty("http.keepAlive", "false");
				if(useTimeout){
					response.setReadTimeout(DEFAULT_CONNECTION_TIMEOUT_MILLISECS);
					response.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_MILLISECS);
				}


				// A null or whitespace-only body selects the bodiless branch, e.g. "  " sends GET
				// (or DELETE) with no body.
				if ((jsonPostData == null)
						|| (jsonPostData.trim().length() == 0)) {
					if (requestType == DELETE) {
						response.setRequestMethod("DELETE");
					} else {
						response.setRequestMethod("GET");
						if(useGzip){
							response.setRequestProperty("Accept-Encoding", "gzip");
						}

					}
					if (requestHeaders != null) {
						for (String key : requestHeaders.keySet()) {
							response.setRequestProperty(key,
									requestHeaders.get(key));
						}
					}

					try {
						response.setDoInput(true);
						// Connect or status errors are only printed here; status keeps its earlier
						// value until the read below.
						response.connect();
						status = response.getResponseCode();
						Log.d(TAG + "-getJsonForGetNew",
								" if The response is: " + status + "--url="
										+ url);

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if(useGzip){
						response.setRequestProperty("Accept-Encoding", "gzip");
					}
					if (requestType == PUT) {
						response.setRequestMethod("PUT");
					} else {
						response.setRequestMethod("POST");
					}
					if (contentType != null) {
						response.setRequestProperty("Content-Type",
								contentType);
						response.setRequestProperty("Accept", contentType);
					} else {
						response.setRequestProperty("Content-Type", "*/*");
						response.setRequestProperty("Accept", "*/*");
					}

					// Length is the byte count of the body string.
					response.setRequestProperty("Content-length", ""
							+ jsonPostData.getBytes().length);
					response.setDoInput(true);
					response.setDoOutput(true);
					response.setUseCaches(false);

					// Getting the output stream already connects the connection, so the body is
					// written before the connect call below, which then has no further effect.
					OutputStream os = response.getOutputStream();
					os.write(jsonPostData.getBytes("UTF-8"));
					os.close();
					try {
						response.connect();
						status = response.getResponseCode();
						Log.d(TAG + "-getJsonForGetNew",
								" else The response is: " + status + "--url="
										+ url);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Read again outside the inner try, so an I/O error here reaches the outer catch
				// and is printed.
				if (response != null) {
					status = response.getResponseCode();

					// Follow temporary redirects by re-sending to the new location
					if (status == 307) {
						this.setUrl(new URL(response.getURL(), response.getHeaderField("Location")).toString());
						this.sendRequestOnly(jsonPostData, contentType,
								requestType,useTimeout,useGzip);

					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

		}
	}

	/**
	 * Gives -1 when Content-Length is missing or not a number; throws if no request was sent.
	 */
	public int getContentLength() {
		if (response != null) {
			String len = response.getHeaderField("Content-Length");
			int iLen = -1;
			try {
				iLen = Integer.parseInt(len);

			} catch (NumberFormatException e) {
			}

			return iLen;
		} else {
			throw new RuntimeException("No response object. Did you send a request?");
		}

	}

	public int getResponseStatus() {
		return status;
	}

	public String getResponseHeader(String headerName) {
		if (response != null) {
			return response.getHeaderField(headerName);
		} else {
			throw new RuntimeException("No response object. Did you send a request?");
		}
	}

	public InputStream getResponseStream() {
		InputStream inStream = null;
		if (response != null) {
			// A non-200 status is only logged; for 400 and above getInputStream throws, so the
			// method returns null.
			if (status != HttpURLConnection.HTTP_OK) {
				Log.d(TAG,
						"status not ok: " + status);
			}
			try {

				int gzip_response_code = response.getResponseCode();
				Log.d(TAG,
						"getHeaderField=" + response.getHeaderField("Content-Encoding") + "--statusCode=" + gzip_response_code);
				inStream = response.getInputStream();

				if (response.getHeaderField("Content-Encoding") != null
						&& response.getHeaderField("Content-Encoding")
								.equalsIgnoreCase("gzip")) {
					inStream = new GZIPInputStream(inStream);
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			throw new RuntimeException("No response object. Did you send a request?");
		}
		return inStream;
	}

	private InputStream sendRequest(String jsonPostData, String contentType) {

		return sendRequest(jsonPostData, contentType, POST);

	}

	/**
	 * Returns null only when no connection was opened; otherwise the stream from
	 * getResponseStream, which can itself be null.
	 */
	private InputStream sendRequest(String jsonPostData, String contentType,
			int requestType) {
		sendRequestOnly(jsonPostData, contentType, requestType);
		if (response != null) {
			return this.getResponseStream();
		}

		return null;
	}

	/**
	 * The caller owns the returned reader and must close it; the connection is not disconnected
	 * here.
	 */
	public JsonReader getReader(boolean useTimeout) throws RuntimeException {
		   long downloadStart = System.currentTimeMillis();
	        InputStream syncWebServiceIn = getGzip(useTimeout);
	        // Milliseconds to seconds for the error message, e.g. 2350 ms becomes 2.35.
	        double downloadFileTime = System.currentTimeMillis() - downloadStart;
	        downloadFileTime = downloadFileTime / 1000;
	        if (syncWebServiceIn == null) {
	            throw new RuntimeException("syncWebService input stream is null. unable to continue with sync. duration=" + downloadFileTime);
	        }
	        JsonReader reader;
	        long readerStart = System.currentTimeMillis();
	        try {
	            reader = new JsonReader(new InputStreamReader(syncWebServiceIn, "UTF8"));

	        } catch (UnsupportedEncodingException e) {
	            throw new RuntimeException(e);

	        }
	        return reader;
	}
	
	
	public JsonReader getReader() throws RuntimeException {
		return getReader(false);
	}
	
	public JsonReader getReaderWithTimeout() throws RuntimeException {
		return getReader(true);
	}

	/**
	 * Holds a response stream together with its reader and an error type.
	 */
	public static class ResponseObject {
		private JsonReader jsonReader;
		private InputStream response;
		private int errorType;

		/**
		 * The JSON reader is not set here and stays null until setJsonReader is called.
		 */
		public ResponseObject(InputStream response, int errorType) {
			this.response = response;
			this.errorType = errorType;
		}

		public InputStream getResponse() {
			return response;
		}

		public void setResponse(InputStream response) {
			this.response = response;
		}

		public int getErrorType() {
			return errorType;
		}

		public void setErrorType(int errorType) {
			this.errorType = errorType;
		}

		public JsonReader getJsonReader() {
			return jsonReader;
		}

		public void setJsonReader(JsonReader jsonReader) {
			this.jsonReader = jsonReader;
		}

	}

}
