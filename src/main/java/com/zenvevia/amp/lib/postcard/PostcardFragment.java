/*
 * Runs a camera screen that lays a downloaded frame image over the live preview and turns a
 * captured frame into a postcard. It checks for a camera, asks for the camera permission and then
 * storage, and only then starts the preview through the injected PostcardManager. PostcardManager
 * reports back through ProcessPhotoDelegate: finishedLoadingPostcard sizes the views to the frame
 * and wires the capture buttons, and finishedSavingPhoto scans the saved file and resets. A
 * capture grabs one preview frame, rotates it, mirrors it for the front camera, draws the frame
 * over it and swaps the camera controls for share, save and discard. Discarding recycles the
 * bitmap and returns to camera mode, and toggling the static camera_front flag re-attaches the
 * fragment so setup runs again.
 */
package com.zenvevia.amp.lib.postcard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.button.AmpImageButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.PermissionsUtil;
import com.zenvevia.amp.lib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.inject.Inject;

public class PostcardFragment extends AmpFragment implements
		PostcardManager.ProcessPhotoDelegate {

	public static final String ALLOW_EMAIL = "allowEmail";
	public static final String ALLOW_FACEBOOK = "allowFacebook";

	private ImageView frame;
	/**
	 * The composed photo-plus-frame bitmap; null in camera mode, set by each capture and recycled
	 * by resetPhoto.
	 */
	private Bitmap postcard;
	private AmpImageButton shareButton;
	private AmpImageButton saveButton;
	private AmpImageButton discardButton;
	private AmpImageButton exitButton;
	private AmpImageButton takePhotoButton;
	private AmpImageButton flashButton;
	private AmpImageButton frontCameraButton;
	private View postcardBackground;
	private RelativeLayout postcardButtonsBackground;
	protected ProgressDialog dialog;

	/**
	 * Argument key whose value is handed to PostcardManager.init as the frame location.
	 */
	public static final String FRAME_PATH = "frameurl";
	public static final String TAG = "PostcardActivity";
	public static final int FOTO_MODE = 0;

	private SurfaceView cameraView;

	/**
	 * Filled in onCreate from the hosting activity's component, so it is available to every later
	 * lifecycle step and callback.
	 */
	@Inject
	PostcardManager postcardManager;
	protected AnalyticsManager analyticsManager;

	/**
	 * Receives one raw preview frame, encodes it to JPEG through YuvImage at quality 100 using the
	 * current preview size and format, and decodes it back to a Bitmap. It then rotates the bitmap
	 * by the manager's rotation and, for the front camera, mirrors it before overlaying the frame
	 * and switching to photo mode.
	 */
	private Camera.PreviewCallback mPreviewListener = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = postcardManager.mCamera
					.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			YuvImage image = new YuvImage(data, parameters.getPreviewFormat(),
					size.width, size.height, null);

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100,
					byteArrayOutputStream);

			byte[] jpegByteArray = byteArrayOutputStream.toByteArray();

			int rotation = postcardManager.getRotationForBitmap();

			Bitmap bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0,
					jpegByteArray.length);
			Matrix matrix = new Matrix();
			if (rotation != 0) {
				matrix.postRotate(rotation);
			}

			// preScale puts the horizontal flip ahead of the rotation, so the mirror is applied
			// along the frame's own width before it is turned.
			if (PostcardActivity.camera_front)
				matrix.preScale(-1, 1);

			// With the matrix applied this returns a transformed bitmap; a 90 or 270 degree
			// rotation swaps the sides, so a 640x480 frame becomes 480x640.
			Bitmap rbitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity())
					.getSupportActionBar();
			int actionBarHeight = actionBar.getHeight();

			Bitmap webframe = postcardManager.getWebframe();
			postcard = overlay(rbitmap, webframe);

			setFrameWithPhoto();

			Log.d("camerapreview",
					"onPreviewFrame size x = "
							+ Integer.toString(size.width) + " y = "
							+ Integer.toString(size.height));

		}

	};

	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 256;

	/**
	 * Draws top, stretched to exactly bottom's size, over bottom on a new bitmap of bottom's size
	 * and config. For example, a 1000x1500 frame over a 480x640 photo is scaled unfiltered to
	 * 480x640, ignoring its aspect ratio.
	 */
	public static Bitmap overlay(Bitmap bottom, Bitmap top) {
		Bitmap bOverlay = Bitmap.createBitmap(bottom.getWidth(),
				bottom.getHeight(), bottom.getConfig());
		top = Bitmap.createScaledBitmap(top, bottom.getWidth(),
				bottom.getHeight(), false);
		Canvas canvas = new Canvas(bOverlay);
		canvas.drawBitmap(bottom, new Matrix(), null);
		canvas.drawBitmap(top, 0, 0, null);

		return bOverlay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		analyticsManager = ((LibraryApplication) LibraryApplication.context)
				.getAnalyticsManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		Log.d("rqr", "inrqr");
		// Codes 256 and 257 both continue to the shared grant check after the switch, unless 256
		// relaunches the item's screen. Any other code returns untouched.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The item comes from the "Id" argument directly, not from rootId.
					Item item = ItemManager.getItemForId(getArguments().getInt(
							"Id"));

					boolean isTopLevel = (getActivity() != null) ? getActivity()
							.getIntent().getBooleanExtra("IsTopLevel", false)
							: false;
					// A top-level screen lets the activity handle the item and then falls through
					// to the shared check. A nested one relaunches the item's screen and finishes
					// this one.
					if (isTopLevel) {
						((AmpFragmentActivity) getActivity())
								.handleItemSelected(item);
					} else {
						if (item != null) {
							navManager.handleItemClickAndLoadActivity(
									getActivity(), 0, item);
							getActivity().finish();
							return;
						}
					}
				} else {
					getActivity().finish();
				}
				break;
			}
			// The storage request has nothing of its own to do; its grant or refusal is handled by
			// the shared check below.
			case 257: {
				// write storage request
				break;
			}
			default:
				return;
		}

		// A grant starts the camera setup; an empty or refused result closes the screen.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			continuePostcardSetup();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView:" + rootId);

		View view = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.postcard);
		frame = (ImageView) view.findViewById(R.id.postcard_frame);

		cameraView = (SurfaceView) view.findViewById(R.id.camera_surfacepc);

		postcardBackground = view.findViewById(R.id.postcard_background);
		postcardButtonsBackground = (RelativeLayout) view
				.findViewById(R.id.postcard_buttons_background);
		exitButton = (AmpImageButton) view.findViewById(R.id.exit_button);

		flashButton = (AmpImageButton) view.findViewById(R.id.flash_button);
		takePhotoButton = (AmpImageButton) view.findViewById(R.id.camera_button);
		frontCameraButton = (AmpImageButton) view
				.findViewById(R.id.front_camera_button);
		discardButton = (AmpImageButton) view.findViewById(R.id.discard_button);
		saveButton = (AmpImageButton) view.findViewById(R.id.save_button);
		shareButton = (AmpImageButton) view.findViewById(R.id.share_button);

		// Both colors are optional item properties; a null or empty value leaves the layout's own
		// styling.
		String buttonColor = ItemManager.getItemForId(rootId)
				.getItemExtraProperty("ButtonColor");
		String backgroundColor = ItemManager.getItemForId(rootId)
				.getItemExtraProperty("BackgroundColor");
		if (!Utils.isNullOrEmpty(buttonColor)) {

			flashButton.setColorFilter(buttonColor);
			takePhotoButton.setColorFilter(buttonColor);
			frontCameraButton.setColorFilter(buttonColor);
			discardButton.setColorFilter(buttonColor);
			saveButton.setColorFilter(buttonColor);
			shareButton.setColorFilter(buttonColor);
		}

		if (!Utils.isNullOrEmpty(backgroundColor)) {
			postcardButtonsBackground.setBackgroundColor(ColorService
					.getColorInt(backgroundColor));
		}

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Top-level launches get no exit button; changeButtonsShowCamera applies the same rule
		// when it returns to camera mode.
		boolean isTopLevel = (getActivity() != null) ? getActivity()
				.getIntent().getBooleanExtra("IsTopLevel", false) : false;
		int visibility = (isTopLevel) ? View.GONE : View.VISIBLE;

		exitButton.setVisibility(visibility);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle b = this.getArguments();

		// rootId is set here from the "Id" argument, defaulting to 0; the button handlers later
		// use it to look up the item name for analytics.
		rootId = b.getInt("Id", 0);

		PackageManager manager = getActivity()
				.getPackageManager();

		// Without a camera, only an alert is shown and the camera setup never starts.
		if (!manager
				.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder.setTitle("No Camera Detected");
			alertDialogBuilder
					.setMessage("Your device doesn't have a camera, which this feature requires.");

			alertDialogBuilder.show();
		} else {
			// Permissions are requested one at a time: camera first, then storage with code 257.
			// With both already granted, setup runs at once; otherwise onRequestPermissionsResult
			// decides how to continue.
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_DENIED) {

				requestPermissions(
						new String[] { Manifest.permission.CAMERA },
						MY_PERMISSIONS_REQUEST_CAMERA);
			} else {
				if (PermissionsUtil
						.checkPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
					continuePostcardSetup();
				else
					PermissionsUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
			}
		}
	}

	/**
	 * Needs the view to exist, since it reads cameraView and getView(). It starts the manager with
	 * the frame location and camera direction, then opens the camera picked by chooseCamera on the
	 * preview surface.
	 */
	private void continuePostcardSetup() {

		Bundle b = this.getArguments();
		String frameUrl = b.getString(FRAME_PATH);

		postcardManager.init(this, frameUrl, getActivity(),
				PostcardActivity.camera_front);

		postcardManager.startCamera(cameraView.getHolder(), chooseCamera());

		FrameLayout outsideFrame = (FrameLayout) getView().findViewById(
				R.id.outer_framepc);

		setupBackground(outsideFrame);
		setupBackground(postcardBackground);

		// FLAG_FULLSCREEN is ORed into the current attributes, and setAttributes writes the
		// changed copy back so the window applies it.
		WindowManager.LayoutParams attrs = getActivity().getWindow()
				.getAttributes();
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setAttributes(attrs);

		if (outsideFrame != null) {
			outsideFrame.setPadding(0, 0, 0, 0);
		}
	}

	private void setFrameWithPhoto() {
		runPhotoFrameAnimation(R.anim.shrink_image_view);
	}

	private void resetFrame() {
		runPhotoFrameAnimation(R.anim.grow_image_view);
	}

	/**
	 * Shows the bare frame, then the composed postcard with the given animation if one exists. It
	 * always ends in photo mode through handlePictureTaken, so callers that want camera mode must
	 * switch the buttons afterwards.
	 */
	private void runPhotoFrameAnimation(int animResourceId) {

		frame.setImageBitmap(postcardManager.getWebframe());

		if (postcard != null) {
			frame.setImageBitmap(postcard);
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					animResourceId);
			frame.startAnimation(animation);
		}

		handlePictureTaken();
	}

	/**
	 * Camera mode shows the capture controls and hides the photo actions; exit stays hidden for
	 * top-level launches.
	 */
	private void changeButtonsShowCamera() {
		boolean isTopLevel = (getActivity() != null) ? getActivity()
				.getIntent().getBooleanExtra("IsTopLevel", false) : false;
		if (!isTopLevel){
			exitButton.setVisibility(View.VISIBLE);
		}
		flashButton.setVisibility(View.VISIBLE);
		takePhotoButton.setVisibility(View.VISIBLE);
		frontCameraButton.setVisibility(View.VISIBLE);
		discardButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);

	}

	private void changeButtonsHideCamera() {
		exitButton.setVisibility(View.GONE);
		flashButton.setVisibility(View.GONE);
		takePhotoButton.setVisibility(View.GONE);
		frontCameraButton.setVisibility(View.GONE);
		discardButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The share, save and discard listeners are set again on each entry to photo mode, replacing
	 * the previous ones.
	 */
	private void changeUiForPhoto() {
		postcardBackground.setVisibility(View.VISIBLE);

		changeButtonsHideCamera();

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing inserts the postcard into the system image store and attaches the
				// returned content URI. A null path from insertImage shows an error toast instead
				// of opening the chooser.
				if (postcard != null) {

					// The analytics category is the item name, or a single space when the name is
					// null or empty.
					String cat = ItemManager.getItemForId(rootId).getName();
					String postcardCategory = Utils.isNullOrEmpty(cat) ? " "
							: cat;
					analyticsManager.logEvent(postcardCategory,
							"Postcard_SharePicture");

					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("image/jpeg");
					emailIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									Html.fromHtml(
											getRootItem().getItemExtraProperty(
													"EmailSubject")).toString());
					emailIntent.putExtra(
							Intent.EXTRA_TEXT,
							Html.fromHtml(
									getRootItem().getItemExtraProperty(
											"EmailMessage")).toString());

					String path = MediaStore.Images.Media.insertImage(
							getActivity().getContentResolver(), postcard,
							"Postcard", null);
					if (path != null) {
						Uri uri = Uri.parse(path);
						emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
						startActivity(Intent.createChooser(emailIntent, getString(R.string.share_postcard_title)));
					}
					else {
						Toast toast = Toast.makeText(LibraryApplication.context, R.string.share_image_error_message, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}

		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				postcardManager.savePhoto(postcard);

				String cat = ItemManager.getItemForId(rootId).getName();
				String postcardCategory = Utils.isNullOrEmpty(cat) ? " " : cat;

				analyticsManager.logEvent(postcardCategory,
						"Postcard_SavePicture");

			}
		});

		discardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resetPhoto();
			}
		});

	}

	/**
	 * The order matters. resetFrame runs while postcard is still set and leaves the buttons in
	 * photo mode, so changeButtonsShowCamera must follow it. setupTakePhoto puts the bare frame
	 * back into the ImageView before the bitmap is recycled, so the view stops drawing the
	 * postcard first.
	 */
	private void resetPhoto() {
		resetFrame();
		changeButtonsShowCamera();
		setupTakePhoto();
		postcard.recycle();
		postcard = null;
		postcardManager.resetCurrentPhoto();

		System.gc();
	}

	@Override
	public void finishedLoadingPostcard() {
		setupTakePhoto();
	}

	/**
	 * A missing frame bitmap shows a non-cancelable dialog whose button ends the screen. Otherwise
	 * the frame view and the preview are both sized to the screen width at the frame's aspect
	 * ratio: a 1080-pixel-wide screen and a 600x800 frame give 1080x1440, with integer division
	 * dropping any remainder.
	 */
	private void setupTakePhoto() {
		if (postcardManager.getWebframe() == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.postcard_load_problem_title);
			dialog.setMessage(R.string.postcard_load_problem_message);
			dialog.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							getActivity().finish();
						}
					});

			dialog.show();
			return;
		}

		ViewGroup.LayoutParams params = frame.getLayoutParams();

		params.height = (LibraryApplication.getScreenWidth() * postcardManager
				.getWebframe().getHeight())
				/ postcardManager.getWebframe().getWidth();

		params.width = LibraryApplication.getScreenWidth();

		frame.setImageBitmap(postcardManager.getWebframe());

		ViewGroup.LayoutParams cameraParams = cameraView.getLayoutParams();
		cameraParams.height = params.height;
		cameraParams.width = params.width;

		hideBackgroundAfterDelay();

		flashButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		takePhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A capture depends on the next preview frame, so it only runs while the manager
				// reports a running preview; otherwise an alert is shown.
				if (postcardManager.isPreviewRunning) {
					captureScreen();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setTitle(R.string.camera_problem_title);
					dialog.setMessage(R.string.camera_problem_message);
					dialog.show();
				}
			}
		});

		frontCameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After the static flag is flipped, detaching and re-attaching the fragment
				// re-creates its view, so setup runs again and chooseCamera opens the other
				// camera.
				PostcardActivity.camera_front = !PostcardActivity.camera_front;

				String cat = ItemManager.getItemForId(rootId).getName();
				String postcardCategory = Utils.isNullOrEmpty(cat) ? " " : cat;

				analyticsManager.logEvent(postcardCategory,
						"Postcard_RotateCamera");

				PostcardFragment fragment = PostcardFragment.this;
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.detach(fragment);
				ft.attach(fragment);
				ft.commit();
			}
		});
	}

	public void captureScreen() {

		// Only the next preview frame goes to mPreviewListener, so each tap produces one postcard.
		postcardManager.mCamera.setOneShotPreviewCallback(mPreviewListener);

		String cat = ItemManager.getItemForId(rootId).getName();
		String postcardCategory = Utils.isNullOrEmpty(cat) ? " " : cat;

		analyticsManager.logEvent(postcardCategory, "Postcard_TakePicture");
	}

	/**
	 * camera_front true gives CAMERA_FACING_FRONT; false gives CAMERA_FACING_BACK.
	 */
	private int chooseCamera() {
		return (!PostcardActivity.camera_front) ? android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
				: android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * The Handler binds to the calling thread's looper, and the background is hidden 400 ms after
	 * posting.
	 */
	private void hideBackgroundAfterDelay() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				postcardBackground.setVisibility(View.GONE);
			}
		};

		Handler h = new Handler();
		h.postDelayed(r, 400);
	}

	@Override
	public void finishedProcessingPhoto() {
		setFrameWithPhoto();
	}

	/**
	 * Announces the saved file to the media scanner twice, by broadcast and by a direct scan whose
	 * completion is ignored, then returns to camera mode.
	 */
	@Override
	public void finishedSavingPhoto(Bitmap bitmap, String fullPath) {
		getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(new File(fullPath))));
		MediaScannerConnection.scanFile(getActivity(),
				new String[] { fullPath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}

				});

		resetPhoto();
	}

	@Override
	public void handlePictureTaken() {
		changeUiForPhoto();
	}

	@Override
	public void handleSurfaceCreated() {
		cameraView.setWillNotDraw(false);
	}

}
