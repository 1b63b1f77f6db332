/*
 * Lets the user take a photo with the camera app or pick one from the gallery, turns the result
 * into a file path and passes it to ProfileUploadPhotoActivity; it also shows Flickr login,
 * progress and problem dialogs. handleTakePhoto and handleChoosePhoto start the external
 * activities, and onActivityResult routes by request code to handleTakePhotoResult (via
 * findImageToUpload and findNewestImage) or handleChooseImageResult, then to handleImagePath.
 * snappedPhotoUri is the state shared between starting the camera, reading its result and the
 * media-scanner task. Dialogs are PhotoShareDialogFragment instances built by getDialogFragment
 * with this fragment as target, so the login dialog's OK button can call authenticateViaBrowser
 * here.
 */
package com.zenvevia.amp.lib.photoshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.DialogFragment;
import android.view.WindowManager;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.sn.ProfileUploadPhotoActivity;
import com.zenvevia.amp.lib.web.UrlActivity;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

public class AbstractPhotoFragment extends AmpFragment implements PhotoshareConstants {

	private static final String TAG = AbstractPhotoFragment.class.getSimpleName();
	
	/**
	 * Id 0 is taken by the problem dialog, so these ids start at 1.
	 */
	public static final int DIALOG_LAUNCHBROWSER_ID = 1;
	public static final int DIALOG_PROGRESS_GETFROB_ID = 2;
	public static final int DIALOG_PROGRESS_GETAUTH_ID = 3;
	
	private static final String AUTH_URL_BASE = "https://flickr.com/services/auth/";
	private static final String AUTH_PERMISSIONS = "write";
	
	/**
	 * The appended LIMIT 1 makes each query return only the most recently taken image.
	 */
	private static final String IMAGE_SORTORDER = "datetaken DESC LIMIT 1";
	/**
	 * Column order is relied on: findNewestImage reads the id at index 0 and the date taken at
	 * index 1.
	 */
	private static final String[] IMAGE_COLUMNS_INCL_TAKEN = new String[] { Media._ID, Media.DATE_TAKEN };
	
	//File size in bytes above which a snapped image is used as is
	private static final int MAX_THUMBNAIL_SIZE = 50000;
	
	/**
	 * Static, so one value is shared by all instances; it is sent unchanged in the signed login
	 * URL and must be set before authenticateViaBrowser runs.
	 */
	public static String frob;

	/**
	 * Only dialogs opened through showDialog are tracked here, so hideDialog cannot dismiss a
	 * problem dialog.
	 */
	private DialogFragment visibleDialog;

	protected Uri snappedPhotoUri;
	
	protected static final int REQUEST_TAKE_PHOTO = 1;
	protected static final int REQUEST_CHOOSE_IMAGE = 2;
	protected static final int REQUEST_LOGIN = 3;
	protected long photoButtonPressedTime;
	protected static final String PICTURE_FOLDER = "DCIM/Camera";
	
	
	protected void handleTakePhoto() {
		photoButtonPressedTime = System.currentTimeMillis();
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is named only when external storage is mounted; otherwise the camera
		// picks the location and snappedPhotoUri keeps whatever value it already had.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = new File(Environment.getExternalStorageDirectory(), PICTURE_FOLDER);
			path.mkdir();
			String fileName = getFileName();
			snappedPhotoUri = Uri.fromFile(new File(path, fileName));
			cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, snappedPhotoUri);
		}
		
		startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
	}
	
	/**
	 * Builds the name from the resource prefix, the current time in milliseconds and ".jpg", so
	 * two photos taken in the same millisecond would share a name.
	 */
	public String getFileName() {
		StringBuffer fileNameSb = new StringBuffer();
		fileNameSb.append(getString(R.string.camera_image_prefix));
		fileNameSb.append(System.currentTimeMillis());
		fileNameSb.append(".jpg");
		return fileNameSb.toString();
	}
	 
	protected void handleChoosePhoto() {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickPhoto, REQUEST_CHOOSE_IMAGE);
	}
	
	/**
	 * Returns the bitmap it was given; compress is called only when the snapped file exists and is
	 * larger than MAX_THUMBNAIL_SIZE bytes.
	 */
	protected Bitmap compressImage(Bitmap bitmap) {
		if (snappedPhotoUri != null) {
			int quality = 50;
			File file = new File(snappedPhotoUri.getPath());
			if (file.exists() && file.length() > MAX_THUMBNAIL_SIZE) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, null);
			}
		}
		return bitmap;
	}
	
	/**
	 * A snapped file over 50000 bytes is used as is and broadcast to the media scanner so it shows
	 * in the gallery; a missing or smaller file (say 30000 bytes) is deleted and the newest image
	 * in the media store is used instead. Returns null when no photo was snapped.
	 */
	protected Uri findImageToUpload() {
		Uri uri = null;
		if (snappedPhotoUri != null) {
			File file = new File(snappedPhotoUri.getPath());
			if (file.exists() && file.length() > MAX_THUMBNAIL_SIZE) {
				uri = snappedPhotoUri;
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanIntent.setData(uri);
				getActivity().sendBroadcast(scanIntent);
			} else {
				file.delete();
				uri = findNewestImage();
			}
		}
		return uri;
	}
	
	/**
	 * Compares the newest internal and newest external images by date taken; external wins only
	 * when strictly newer (internal 1000 vs external 2000 gives external, a tie keeps internal).
	 * With both stores empty the id stays -1 and is appended to the internal URI.
	 */
	protected Uri findNewestImage() {
		Uri baseUri = Media.INTERNAL_CONTENT_URI;
		long maxDateTaken = -1;
		int maxId = -1;
		Cursor cursor = getActivity().getContentResolver().query(Media.INTERNAL_CONTENT_URI, IMAGE_COLUMNS_INCL_TAKEN, null, null, IMAGE_SORTORDER);
		try {
			if (cursor.moveToFirst()) {
				maxDateTaken = cursor.getLong(1);
				maxId = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		cursor = getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS_INCL_TAKEN, null, null, IMAGE_SORTORDER);
		try {
			if (cursor.moveToFirst() && cursor.getLong(1) > maxDateTaken) {
				maxId = cursor.getInt(0);
				baseUri = Media.EXTERNAL_CONTENT_URI;
			}
		} finally {
			cursor.close();
		}
		return ContentUris.withAppendedId(baseUri, maxId);
	}
	
	/**
	 * Replaces the tracked dialog, so only the most recent one can be hidden later.
	 */
	public void showDialog(int id) {
		visibleDialog = getDialogFragment(id, null);
		visibleDialog.show(getFragmentManager(), "dialog");
	}
	
	public void hideDialog() {
		if (visibleDialog != null) {
			visibleDialog.dismiss();
		}
	}
	
	protected void showProblemDialog(int textId, Exception exception) {
		Exception displayException = null;
		// A textId of 0 leaves the problem dialog with an empty message.
		if(textId != 0) {
			displayException = new Exception(this.getResources().getString(textId));
		}
		// id 0 is the problem dialog
		DialogFragment dialog = getDialogFragment(0, displayException);
		dialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * The TreeMap keeps keys sorted (api_key, frob, perms), and FlickrHelper uses that same order
	 * for both the URL and its signature.
	 */
	public void authenticateViaBrowser() {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("api_key", FlickrHelper.getFlickrApiKey());
		params.put("perms", AUTH_PERMISSIONS);
		params.put("frob", frob);
		String url = FlickrHelper.buildSignedURL(AUTH_URL_BASE, params, FlickrHelper.getFlickrApiSecret());
		Intent i = new Intent(getActivity(), UrlActivity.class);
		i.putExtra("Content", url);
		startActivityForResult(i, REQUEST_LOGIN);
	}
	
	
	/**
	 * The target fragment lets the dialog reach back to this fragment after being recreated; the
	 * exception travels as a serializable argument.
	 */
	public DialogFragment getDialogFragment(int id, Exception exception) {
		DialogFragment dialog = new PhotoShareDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		if(exception != null) {
			args.putSerializable("exception", exception);
		}
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		return dialog;
	}
	
	/**
	 * Static so the framework can recreate it without an outer instance; all of its state comes
	 * from the arguments bundle.
	 */
	public static class PhotoShareDialogFragment extends DialogFragment {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			int id = getArguments().getInt("id");
			Exception exception = (Exception) getArguments().getSerializable("exception");
			Dialog dialog = null;
			ProgressDialog pDialog;
			// An id not listed below leaves dialog null, which is what is returned.
			switch (id) {
			
			case DIALOG_LAUNCHBROWSER_ID:
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
				alertBuilder.setMessage(R.string.dialog_launchbrowser_text).setCancelable(true);
				alertBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						((AbstractPhotoFragment) getTargetFragment()).authenticateViaBrowser();
					}
				});
				alertBuilder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				dialog = alertBuilder.create();
				break;
				
			case DIALOG_PROGRESS_GETFROB_ID:
				pDialog = new ProgressDialog(getActivity());
				// DialogFragment implements OnCancelListener, so cancelling the progress dialog
				// reaches this fragment's onCancel.
				pDialog.setOnCancelListener(this);
				pDialog.setMessage(getResources().getString(R.string.dialog_connectflickr_text));
				dialog = pDialog;
				break;
				
			case DIALOG_PROGRESS_GETAUTH_ID:
				pDialog = new ProgressDialog(getActivity());
				pDialog.setOnCancelListener(this);
				pDialog.setMessage(getResources().getString(R.string.dialog_retrievingtoken_text));
				dialog = pDialog;
				break;
			
			// problem dialog
			case 0:
				AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
				alertB.setTitle(R.string.dialog_problem_title).setCancelable(false).setMessage("");
				alertB.setPositiveButton(R.string.button_ok, null);
				dialog = alertB.create();
			}
			// The message becomes exception.toString(), so it reads like "java.lang.Exception: "
			// followed by the resource text.
			if(id == 0 && exception != null) {
				AlertDialog ad = (AlertDialog) dialog;
				ad.setMessage(exception.toString());
			}
			return dialog;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imagePath = null;
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				imagePath = handleTakePhotoResult();
			}
			break;
			
		case REQUEST_CHOOSE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				imagePath = handleChooseImageResult(data);
			}
			break;
		}
		// A cancelled result or any other request code leaves imagePath null and nothing further
		// happens.
		if(imagePath != null) {
			handleImagePath(imagePath);
		}
	}
	
	public void handleImagePath(String imagePath) {
		Intent populateTitleIntent = new Intent(getActivity(), ProfileUploadPhotoActivity.class);
	  	populateTitleIntent.putExtra("ImagePath", imagePath);
	  	startActivity(populateTitleIntent);
		// Finishes the hosting activity once the upload screen has been started.
		getActivity().finish();
	}
	
	
	public String handleChooseImageResult(Intent data) {
	    String[] projection = { Media.DATA };
		// The activity manages this cursor, so it is not closed here; only the first row is read.
		Cursor cursor = getActivity().managedQuery(data.getData(), projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
		cursor.moveToFirst();
		String imagePath = cursor.getString(column_index);
		return imagePath;
	}
	
	/**
	 * A content URI is resolved to a path through the DATA column, and any other URI gives its
	 * path directly; a null URI or an unresolved content URI shows the problem dialog and returns
	 * null.
	 */
	public String handleTakePhotoResult() {
		Uri uri = findImageToUpload();
		String imagePath = null;
		if (uri == null) {
			showProblemDialog(R.string.exception_retrieving_image, null);
		} else if ("content".equals(uri.getScheme())) {
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { Media.DATA }, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					imagePath = cursor.getString(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (imagePath == null) {
				showProblemDialog(R.string.exception_retrieving_image, null);
			}
		} else {
			imagePath = uri.getPath();
		}
		return imagePath;
	}
	
	/**
	 * On a background thread it connects a MediaScannerConnection, waits on this object until
	 * onMediaScannerConnected calls notify, then scans the file at snappedPhotoUri;
	 * onScanCompleted disconnects.
	 */
	protected class UpdateMediaScannerService extends AsyncTask<String, Void, Void> implements MediaScannerConnection.MediaScannerConnectionClient {

		MediaScannerConnection scanner;
		
		@Override
		protected Void doInBackground(String... arg0) {
			scanner = new MediaScannerConnection(AbstractPhotoFragment.this.getActivity(), this);
			scanner.connect();
			// pause until connected
			synchronized(this) {
				try {
					// The loop rechecks isConnected, so a notify that arrives before wait does not
					// block the thread forever.
					while (!scanner.isConnected()) {
						wait();
					}
					File file = new File(snappedPhotoUri.getPath());
					scanner.scanFile(file.getAbsolutePath(), null);
				} catch (InterruptedException e) {
					// do nothing
				}
			}
			return null;
		}

		@Override
		public void onMediaScannerConnected() {
			// resume if paused
			synchronized(this) {
				notify();
			}
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Guards against a callback arriving before the connection field was assigned.
			if (scanner != null) {
				scanner.disconnect();
			}
		}
	}
}
