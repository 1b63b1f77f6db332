/*
 * Runs the Flickr upload as a chain of AsyncTasks, each doing its network call off the main thread
 * and acting on the result in onPostExecute. Without a stored token the chain is GetFrobTask, the
 * browser sign-in, onActivityResult, GetTokenTask and then UploadTask; with one, it is UploadTask
 * alone. The frob passes between the first steps in the inherited frob field, and the token passes
 * to the upload through the FlickrPrefs preferences. Any exception stops the chain with a log line
 * and a toast.
 */
package com.zenvevia.amp.lib.sn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.photoshare.AbstractPhotoFragment;
import com.zenvevia.amp.lib.photoshare.FlickrHelper;
import com.zenvevia.amp.lib.photoshare.HttpClientHelper;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Shares the photo at the "ImagePath" extra to Flickr with the title typed in. The first upload
 * signs in to Flickr: a frob is fetched, the user authorises it in the web view, and the token
 * it gives is kept for later uploads. Problems are shown as a toast.
 */
public class ProfileUploadPhotoFragment extends AbstractPhotoFragment {
	private static final String TAG = "ProfileUploadPhoto";

	/**
	 * Signed REST calls go to REST_URL; the photo itself goes to UPLOAD_URL as a multipart POST.
	 */
	private static final String REST_URL = "https://api.flickr.com/services/rest/";
	private static final String UPLOAD_URL = "https://up.flickr.com/services/upload/";
	/**
	 * The token is kept in a private preferences file, so later uploads skip the sign-in, even
	 * after a restart.
	 */
	private static final String FLICKR_PREFS = "FlickrPrefs";
	private static final String TOKEN_PREF = "AuthToken";

	private String imagePath;
	private EditText titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.profile_upload_photo);
		// The path comes from the host activity's intent, not from the fragment's arguments;
		// UploadTask reads it later on its worker thread.
		imagePath = getActivity().getIntent().getStringExtra("ImagePath");

		ImageView photo = (ImageView) view.findViewById(R.id.upload_photo_image);
		if (imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The preview is decoded at a quarter of the width and height, one sixteenth of the
			// pixels; the full file is what gets uploaded.
			options.inSampleSize = 4;
			photo.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
		}
		titleText = (EditText) view.findViewById(R.id.upload_photo_title);

		view.findViewById(R.id.upload_photo_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token check picks the whole chain: with a stored token the upload starts at
				// once.
				if (getToken() == null) {
					new GetFrobTask().execute();
				} else {
					new UploadTask().execute();
				}
			}
		});
		return view;
	}

	private String getToken() {
		return getActivity().getSharedPreferences(FLICKR_PREFS, Context.MODE_PRIVATE).getString(TOKEN_PREF, null);
	}

	/**
	 * Back from the Flickr sign-in page: the frob is exchanged for a token, then the photo goes up.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so every return from the login request starts the
		// exchange, and the Flickr call decides whether a token is issued.
		if (requestCode == REQUEST_LOGIN) {
			new GetTokenTask().execute();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shown as a toast.
	 */
	private void showProblem() {
		Toast.makeText(getActivity(), R.string.share_image_error_message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Adds the key and format parameters before signing, so the signature covers them; the
	 * caller's map is changed. nojsoncallback=1 asks Flickr for bare JSON, and the SortedMap keeps
	 * the parameters in key order.
	 */
	private static String callRest(SortedMap<String, String> params) throws Exception {
		params.put("api_key", FlickrHelper.getFlickrApiKey());
		params.put("format", "json");
		params.put("nojsoncallback", "1");
		String url = FlickrHelper.buildSignedURL(REST_URL, params, FlickrHelper.getFlickrApiSecret());
		return HttpClientHelper.callHttpGET(url);
	}

	private class GetFrobTask extends AsyncTask<Void, Void, Exception> {
		@Override
		protected Exception doInBackground(Void... voids) {
			try {
				SortedMap<String, String> params = new TreeMap<String, String>();
				params.put("method", "flickr.auth.getFrob");
				// Reads frob._content from the JSON reply; a missing key throws, and the exception
				// is returned as the task's result.
				frob = FlickrHelper.getJSONObject(callRest(params)).getJSONObject("frob").getString("_content");
				return null;
			} catch (Exception e) {
				// Exceptions are returned rather than thrown, so that onPostExecute, on the main
				// thread, can report them.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			if (e != null) {
				Log.e(TAG, "getFrob", e);
				showProblem();
			} else {
				authenticateViaBrowser();
			}
		}
	}

	private class GetTokenTask extends AsyncTask<Void, Void, Exception> {
		@Override
		protected Exception doInBackground(Void... voids) {
			try {
				SortedMap<String, String> params = new TreeMap<String, String>();
				params.put("method", "flickr.auth.getToken");
				params.put("frob", frob);
				// The token is found at auth.token._content in the reply.
				String token = FlickrHelper.getJSONObject(callRest(params)).getJSONObject("auth").getJSONObject("token").getString("_content");
				SharedPreferences.Editor editor = getActivity().getSharedPreferences(FLICKR_PREFS, Context.MODE_PRIVATE).edit();
				editor.putString(TOKEN_PREF, token);
				// commit writes synchronously on the worker thread, so the token is stored before
				// onPostExecute starts UploadTask, whose getToken reads it back.
				editor.commit();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			if (e != null) {
				Log.e(TAG, "getToken", e);
				showProblem();
			} else {
				new UploadTask().execute();
			}
		}
	}

	private class UploadTask extends AsyncTask<Void, Void, Exception> {
		private String title;

		@Override
		protected void onPreExecute() {
			// The title is read in onPreExecute because views may only be touched on the main
			// thread; doInBackground uses this copy.
			title = titleText.getText().toString();
		}

		@Override
		protected Exception doInBackground(Void... voids) {
			try {
				SortedMap<String, String> params = new TreeMap<String, String>();
				params.put("api_key", FlickrHelper.getFlickrApiKey());
				params.put("auth_token", getToken());
				params.put("title", title);
				// api_sig is computed over the three text parameters only, before the photo part
				// is added, so the file is not signed.
				params.put("api_sig", FlickrHelper.buildApiSig(params, FlickrHelper.getFlickrApiSecret()));
				MultipartEntity entity = HttpClientHelper.buildMultipartEntity(params);
				entity.addPart("photo", new FileBody(new File(imagePath)));
				// The upload reply is XML rather than JSON; an exception from the POST or from
				// checkXmlResponse becomes the task's result.
				FlickrHelper.checkXmlResponse(HttpClientHelper.callHttpPOST(UPLOAD_URL, entity));
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			if (e != null) {
				Log.e(TAG, "upload", e);
				showProblem();
			} else {
				Toast.makeText(getActivity(), R.string.saved_image, Toast.LENGTH_LONG).show();
				// On success the host activity finishes, and the user returns to the screen before
				// it.
				getActivity().finish();
			}
		}
	}
}
