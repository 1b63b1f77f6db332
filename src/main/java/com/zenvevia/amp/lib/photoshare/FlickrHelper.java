/*
 * Builds signed Flickr request URLs and turns Flickr error responses into FlickrException.
 * buildSignedURL appends the parameters in sorted key order and then an api_sig made by
 * buildApiSig, which concatenates the secret with every key and value in that same order and
 * MD5-hashes it to lowercase hex through md5Encode and getLastTwoChars. getJSONObject and
 * checkXmlResponse handle JSON and XML responses. The key, secret and callback getters prefer an
 * app-domain setting and fall back to string resources.
 */
package com.zenvevia.amp.lib.photoshare;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FlickrHelper {
	
	public static final String TAG = "FlickrHelper";
	
	public static final String ADS_FLICKR_API_KEY = "flickrapikey";
	public static final String ADS_FLICKR_API_SECRET = "flickrapisecret";
	
	private static final String UTF8_ENCODING = "UTF-8";
	private static final String MD5_ALGORITHM = "MD5";
	
	private static final String ADS_FLICKR_CALLBACK_URL = "flickrcallbackurl";
	
	
	
	private FlickrHelper() {
		
	}
	
	/**
	 * For base B and {api_key=k, frob=f, perms=write} it returns
	 * "B?api_key=k&frob=f&perms=write&api_sig=" plus the hash; values are appended without URL
	 * encoding.
	 */
	public static String buildSignedURL(String baseURL, SortedMap<String, String> params, String secret) {
		StringBuilder urlBuilder = new StringBuilder(baseURL);
		int paramCount = 0;
		for (String parameter : params.keySet()) {
			if (paramCount == 0) {
				urlBuilder.append("?");
			} else {
				urlBuilder.append("&");
			}
			paramCount++;
			urlBuilder.append(parameter);
			urlBuilder.append("=");
			urlBuilder.append(params.get(parameter));
		}
		String sig = buildApiSig(params, secret);
		urlBuilder.append("&api_sig=");
		urlBuilder.append(sig);
		return urlBuilder.toString();
	}

	/**
	 * With secret "s" and {a=1, b=2} this hashes "sa1b2"; the map's sorted order makes the
	 * signature match the URL's order.
	 */
	public static String buildApiSig(SortedMap<String, String> params, String secret) {
		StringBuilder sigBuilder = new StringBuilder(secret);
		for (String key : params.keySet()) {
			sigBuilder.append(key);
			sigBuilder.append(params.get(key));
		}
		return md5Encode(sigBuilder.toString());
	}
	
	private static String md5Encode(String text) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(MD5_ALGORITHM);
			byte[] bytes = messageDigest.digest(text.getBytes(UTF8_ENCODING));
			
			StringBuilder hash = new StringBuilder();
			for (byte bite : bytes) {
				// toHexString sign-extends negative bytes, so (byte)-1 gives "ffffffff", trimmed
				// to "ff"; byte 5 gives "5", padded to "05".
				String hex = getLastTwoChars(Integer.toHexString(bite));
				hash.append(hex);
			}
			return hash.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String getLastTwoChars(String hexByte) {
		if (hexByte.length() == 1) {
			return "0" + hexByte;
		} else {
			return hexByte.substring(hexByte.length() - 2);
		}
	}

	/**
	 * The response must parse to a JSON object, or the cast fails; any "stat" other than "ok"
	 * throws with the response's code and message.
	 */
	public static JSONObject getJSONObject(String response) throws JSONException, FlickrException {
		JSONTokener jt = new JSONTokener(response);
		JSONObject json = (JSONObject) jt.nextValue();
		String stat = json.getString("stat");
		if (!stat.equals("ok")) { 
			int code = json.getInt("code");
			String message = json.getString("message");
			throw new FlickrException(code, message);
		} else {
			return json;
		}
	}
	
	/**
	 * Finds the fields by fixed offsets: 6 skips past code=" and 5 skips past msg=". For <rsp
	 * stat="fail"><err code="98" msg="Bad" /> it throws code 98 with message "Bad". It returns
	 * true or throws, and never returns false.
	 */
	public static boolean checkXmlResponse(String response) throws FlickrException {
		boolean success = true;
		if (response.contains("stat=\"fail\"")) {
			int failIndex = response.indexOf("rsp");
			int codeLabelIndex = response.indexOf("code", failIndex);
			int codeIndex = codeLabelIndex + 6;
			int quoteIndex = response.indexOf('"', codeIndex);
			String stringCode = response.substring(codeIndex, quoteIndex);
			int code = Integer.parseInt(stringCode);
			int messageLabelIndex = response.indexOf("msg", codeIndex);
			int messageIndex = messageLabelIndex + 5;
			quoteIndex = response.indexOf('"', messageIndex);
			String message = response.substring(messageIndex, quoteIndex);
			throw new FlickrException(code, message);
		}
		return success;
	}
	
	public static String getFlickrApiKey() {
		return LibraryApplication.getAppDomainSetting(ADS_FLICKR_API_KEY, LibraryApplication.context.getString(R.string.flickr_api_key));
	}
	
	public static String getFlickrApiSecret() {
		return LibraryApplication.getAppDomainSetting(ADS_FLICKR_API_SECRET, LibraryApplication.context.getString(R.string.flickr_api_secret));
	}
	
	public static String getFlickrCallbackUrl() {
		return LibraryApplication.getAppDomainSetting(ADS_FLICKR_CALLBACK_URL, LibraryApplication.context.getString(R.string.flickr_scheme_callback));
	}
}
