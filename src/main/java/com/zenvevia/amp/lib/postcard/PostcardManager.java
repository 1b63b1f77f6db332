/*
 * Drives the postcard screen: init stores the delegate and activity and asks the image loader for
 * the frame image. startCamera registers a surface callback that opens a camera of the requested
 * facing once the surface exists, sizes and orients the preview on each surface change, and
 * releases the camera when the surface goes away. mCamera, isPreviewRunning and cameraId are
 * shared by these callbacks and by the rotation helpers, so getRotationForBitmap describes the
 * camera opened last. savePhoto writes a bitmap to a file on a background task and reports the
 * path on the main thread. init must run before startCamera or savePhoto, since both use the
 * delegate and activity it sets.
 */
package com.zenvevia.amp.lib.postcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Camera and frame of the postcard screen: loads the frame image, runs the camera preview on the
 * given surface and saves finished postcards to the pictures folder. The delegate is told when
 * the frame is loaded, the surface is ready and a postcard is saved.
 */
public class PostcardManager {
	private static final String TAG = "PostcardManager";

	public interface ProcessPhotoDelegate {
		void finishedLoadingPostcard();

		void finishedProcessingPhoto();

		void finishedSavingPhoto(Bitmap bitmap, String fullPath);

		void handlePictureTaken();

		void handleSurfaceCreated();
	}

	/**
	 * init calls get() on this provider, so it must be assigned before init runs.
	 */
	Provider<ImageLoader> providerForImageLoader;

	public Camera mCamera;
	public boolean isPreviewRunning;

	private ProcessPhotoDelegate delegate;
	private Activity activity;
	private Bitmap webframe;
	private Bitmap currentPhoto;
	/**
	 * Index among Camera.getNumberOfCameras() of the camera opened last; it stays 0 until
	 * openCamera finds a match, and both rotation helpers query this index.
	 */
	private int cameraId;

	@Inject
	public PostcardManager() {
	}

	/**
	 * Loads the frame; the delegate's finishedLoadingPostcard follows either way, with no frame
	 * when it could not be loaded.
	 */
	public void init(ProcessPhotoDelegate delegate, String frameUrl, Activity activity, boolean cameraFront) {
		this.delegate = delegate;
		this.activity = activity;

		providerForImageLoader.get().loadImage(frameUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.d(TAG, "frame not loaded: " + imageUri);
				// A failed load still reports completion so the screen can go on; getWebframe then
				// returns null, or the frame of an earlier load.
				PostcardManager.this.delegate.finishedLoadingPostcard();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				webframe = loadedImage;
				PostcardManager.this.delegate.finishedLoadingPostcard();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	public Bitmap getWebframe() {
		return webframe;
	}

	/**
	 * Opens the camera of the given facing once the surface exists and previews on it.
	 */
	public void startCamera(SurfaceHolder holder, final int cameraFacing) {
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				// If no camera has this facing, mCamera stays null and handleSurfaceCreated is
				// never called.
				openCamera(cameraFacing);
				if (mCamera == null) {
					return;
				}
				try {
					// An IOException is only logged; the delegate is still told the surface is
					// ready.
					mCamera.setPreviewDisplay(surfaceHolder);
				} catch (IOException e) {
					Log.e(TAG, "preview display", e);
				}
				delegate.handleSurfaceCreated();
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
				if (mCamera == null) {
					return;
				}
				// The preview is stopped before its size and orientation are changed, then
				// restarted below.
				if (isPreviewRunning) {
					mCamera.stopPreview();
					isPreviewRunning = false;
				}
				Camera.Parameters parameters = mCamera.getParameters();
				// When this returns null, the camera keeps its current preview size.
				Camera.Size size = CameraManager.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), width, height);
				if (size != null) {
					parameters.setPreviewSize(size.width, size.height);
					mCamera.setParameters(parameters);
				}
				mCamera.setDisplayOrientation(getDisplayOrientation());
				mCamera.startPreview();
				isPreviewRunning = true;
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				releaseCamera();
			}
		});
	}

	private void openCamera(int cameraFacing) {
		// Releasing first keeps a camera from the previous surface from staying open when another
		// one is opened.
		releaseCamera();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			// The first camera with a matching facing is used.
			if (info.facing == cameraFacing) {
				cameraId = i;
				mCamera = Camera.open(i);
				return;
			}
		}
		Log.d(TAG, "no camera facing " + cameraFacing);
	}

	private void releaseCamera() {
		if (mCamera != null) {
			if (isPreviewRunning) {
				mCamera.stopPreview();
			}
			mCamera.release();
			mCamera = null;
		}
		isPreviewRunning = false;
	}

	private int getScreenDegrees() {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				// ROTATION_0 and any other value map to 0 degrees.
				return 0;
		}
	}

	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front preview is mirrored, so the sum is negated: orientation 270 on an upright
			// screen gives 360 - 270 = 90, and orientation 270 with the screen at 90 gives (360 -
			// 0) % 360 = 0.
			return (360 - (info.orientation + getScreenDegrees()) % 360) % 360;
		}
		// Back camera example: orientation 90 with the screen at 270 gives (90 - 270 + 360) % 360
		// = 180.
		return (info.orientation - getScreenDegrees() + 360) % 360;
	}

	/**
	 * Degrees that turn a preview frame upright on the screen.
	 */
	public int getRotationForBitmap() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Unlike getDisplayOrientation, the front case is not negated: orientation 270 on an
			// upright screen gives 270 here but 90 there.
			return (info.orientation + getScreenDegrees()) % 360;
		}
		return (info.orientation - getScreenDegrees() + 360) % 360;
	}

	/**
	 * Saves the postcard as a PNG under Pictures/<app name> off the UI thread; the delegate is
	 * told the file's path.
	 */
	public void savePhoto(final Bitmap postcard) {
		// Without mounted external storage only a toast is shown; the delegate gets no callback.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(LibraryApplication.context, R.string.no_sdcard, Toast.LENGTH_LONG).show();
			return;
		}
		currentPhoto = postcard;
		final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
		// The millisecond timestamp keeps the names of successive saves apart.
		final File file = new File(dir, activity.getString(R.string.camera_image_prefix) + System.currentTimeMillis() + ".png");

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				// mkdirs returns false when the folder already exists, so its result is not
				// checked; a failed write shows up in the result of FileService.savePhoto.
				dir.mkdirs();
				return FileService.savePhoto(postcard, file);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				// onPostExecute runs on the main thread, so the toasts and the delegate call
				// happen there; a failed save shows an error toast and does not call the delegate.
				if (saved) {
					Toast.makeText(LibraryApplication.context, R.string.saved_image, Toast.LENGTH_LONG).show();
					delegate.finishedSavingPhoto(postcard, file.getAbsolutePath());
				} else {
					Toast.makeText(LibraryApplication.context, R.string.share_image_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	public void resetCurrentPhoto() {
		currentPhoto = null;
	}
}
