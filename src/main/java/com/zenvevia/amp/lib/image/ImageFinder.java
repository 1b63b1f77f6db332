package com.zenvevia.amp.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Finds the app's images by URL or name: first among the drawables built into the app, then in
 * the files directory, and only then on the server (see AmpImageDownloader, which caches each
 * download under its MD5 file name).
 *
 * Names: an image's name is the last segment of its URL's path ("logo.png"); its MD5 file name is
 * "i" + the base 36 MD5 of the URL after the host, + the extension, in lower case, as the web
 * pages and ImageManager name the images they store. A drawable is found by either name without
 * its extension.
 */
public class ImageFinder {
	private static final String TAG = "ImageFinder";

	/**
	 * Map images wider or taller than this are scaled down to fit, since larger bitmaps cannot be
	 * drawn.
	 */
	private static final int MAX_MAP_IMAGE_DIMENSION = 2048;

	@Inject
	HttpAmpService httpAmpService;

	/**
	 * The scale and the original width of the last image that getBitmap(Context, String, String)
	 * returned; the scale is 1 when the image was not resized.
	 */
	private static float resizeScale = 1f;
	private static int originalWidth;

	public interface BitmapLoadedListener {
		void onBitmapLoaded(Bitmap bitmap);
	}

	public interface DrawableLoadedListener {
		void onDrawableLoaded(Drawable drawable);
	}

	//------------------------------------------------------------------------------------------------
	// Names and resources
	//------------------------------------------------------------------------------------------------

	/**
	 * The last segment of the URL's path, without query or fragment: ".../img/logo.png?v=2" gives
	 * "logo.png". A plain name is returned as it is.
	 */
	public static String getImageName(String url) {
		String path = url;
		int end = path.indexOf('?');
		if (end != -1) {
			path = path.substring(0, end);
		}
		end = path.indexOf('#');
		if (end != -1) {
			path = path.substring(0, end);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getMd5FileName(String url, String imageName) {
		return AbstractWebviewManager.getMD5ImagePath(url);
	}

	/**
	 * The id of the drawable with this file name (extension and case ignored), or 0.
	 */
	public static int checkResources(String name) {
		if (name == null || name.trim().length() == 0) {
			return 0;
		}
		String resourceName = name.trim().toLowerCase();
		int period = resourceName.lastIndexOf('.');
		if (period != -1) {
			resourceName = resourceName.substring(0, period);
		}
		// A drawable's name starts with a letter or _; getIdentifier would answer "5056" with 5056 itself
		if (!resourceName.matches("[a-z_].*")) {
			return 0;
		}
		Context context = LibraryApplication.context;
		return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
	}

	/**
	 * The drawable stored under the MD5 file name, else the one under the plain name, else 0.
	 */
	public static int getResourceId(String md5FileName, String imageName) {
		int resource = checkResources(md5FileName);
		if (resource == 0) {
			resource = checkResources(imageName);
		}
		return resource;
	}

	/**
	 * The drawable that the app was built with for this image URL, or 0.
	 */
	public static int getCachedImageResourceId(String url) {
		if (url == null || url.trim().length() == 0) {
			return 0;
		}
		url = url.trim();
		String imageName = getImageName(url).trim();
		return getResourceId(getMd5FileName(url, imageName), imageName);
	}

	/**
	 * The URL with the size asked of the image server: maxwidth and maxheight where they are
	 * above 0, and the mode, "crop" to fill that size or "max" to fit within it.
	 */
	public static String getExtendedUrl(Context context, int width, int height, boolean crop, String url) {
		StringBuilder extended = new StringBuilder(url);
		extended.append(url.indexOf('?') == -1 ? '?' : '&');
		if (width > 0) {
			extended.append("maxwidth=").append(width).append('&');
		}
		if (height > 0) {
			extended.append("maxheight=").append(height).append('&');
		}
		extended.append("mode=").append(crop ? "crop" : "max");
		return extended.toString();
	}

	//------------------------------------------------------------------------------------------------
	// Loading in the background; the listener gets null when the image cannot be had
	//------------------------------------------------------------------------------------------------

	public static void getDrawable(String url, DrawableLoadedListener listener) {
		getDrawable(url, -1, -1, null, listener);
	}

	/**
	 * Loads the image at the given size; options, when null, are made from that size.
	 */
	public static void getDrawable(String url, int width, int height, DisplayImageOptions options,
			final DrawableLoadedListener listener) {
		if (options == null) {
			options = new ImageParams(width, height, false).createNewOptions();
		}
		getImageLoader().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onDrawableLoaded(loadedImage == null ? null
						: new BitmapDrawable(LibraryApplication.context.getResources(), loadedImage));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onDrawableLoaded(null);
			}
		});
	}

	/**
	 * Loads the image as a square of the given side.
	 */
	public static void getBitmap(String url, int size, BitmapLoadedListener listener) {
		getBitmap(url, size, size, false, true, false, listener);
	}

	public static void getBitmap(String url, int width, int height, boolean crop, boolean cacheInMemory,
			boolean cacheOnDisc, final BitmapLoadedListener listener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory)
				.cacheOnDisc(cacheOnDisc).extraForDownloader(new ImageParams(width, height, crop)).build();
		getImageLoader().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onBitmapLoaded(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onBitmapLoaded(null);
			}
		});
	}

	/**
	 * Decodes a drawable built into the app.
	 */
	public static void getLocalBitmap(int resourceId, BitmapLoadedListener listener) {
		listener.onBitmapLoaded(BitmapFactory.decodeResource(LibraryApplication.context.getResources(), resourceId));
	}

	/**
	 * Shows the image in the view, fading it in the first time it is shown.
	 */
	public static void getDrawableAnimateFirstDisplay(Context context, String url, ImageView imageView, int width,
			int height, boolean crop) {
		getImageLoader().displayImage(url, imageView, new ImageParams(width, height, crop).createNewOptions(),
				new AnimateFirstDisplayListener());
	}

	//------------------------------------------------------------------------------------------------
	// Loading at once (not on the main thread when the image may have to be downloaded)
	//------------------------------------------------------------------------------------------------

	public static Drawable getDrawable(String url) {
		if (url == null) {
			return null;
		}
		return getDrawable(getImageName(url), url);
	}

	public static Drawable getDrawable(String imageName, String url) {
		return getDrawable(imageName, url, -1, -1, false);
	}

	/**
	 * The image scaled so that its longer side is maxDimension (0 or less: as it is).
	 */
	public static Drawable getDrawable(String imageName, String url, int maxDimension) {
		BitmapDrawable drawable = (BitmapDrawable) getDrawable(imageName, url);
		if (drawable == null || maxDimension <= 0) {
			return drawable;
		}
		return resizeDrawableToMaxDimension(drawable, maxDimension);
	}

	public static Drawable getDrawableMaxDimension(String url, int maxDimension) {
		return getDrawable(getImageName(url), url, maxDimension);
	}

	/**
	 * The image as asked of the server at this size, or null.
	 */
	public static Drawable getDrawable(String imageName, String url, int width, int height, boolean crop) {
		Bitmap bitmap = loadBitmap(imageName, url, width, height, crop);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(LibraryApplication.context.getResources(), bitmap);
	}

	/**
	 * The image at its own size, scaled down when a side is over 2048 pixels; getResizeScale and
	 * getOriginalWidth then tell how it was scaled.
	 */
	public static Bitmap getBitmap(Context context, String imageName, String url) {
		Bitmap bitmap = loadBitmap(imageName, url, -1, -1, false);
		if (bitmap == null) {
			return null;
		}
		originalWidth = bitmap.getWidth();
		float scale = Math.min(MAX_MAP_IMAGE_DIMENSION / (float) bitmap.getWidth(),
				MAX_MAP_IMAGE_DIMENSION / (float) bitmap.getHeight());
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			resizeScale = scale;
		} else {
			resizeScale = 1f;
		}
		return bitmap;
	}

	public static float getResizeScale() {
		return resizeScale;
	}

	public static int getOriginalWidth() {
		return originalWidth;
	}

	/**
	 * A copy scaled so that its longer side is maxDimension.
	 */
	public static Drawable resizeDrawableToMaxDimension(BitmapDrawable drawable, int maxDimension) {
		Bitmap bitmap = drawable.getBitmap();
		float scale = maxDimension / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		return new BitmapDrawable(LibraryApplication.context.getResources(), resized);
	}

	/**
	 * Decodes the image of this file name: a drawable of the app, a file in the files directory,
	 * or the file at this path. Null when there is none.
	 */
	public static Bitmap decode(String fileName, BitmapFactory.Options options) {
		Context context = LibraryApplication.context;
		int resource = checkResources(new File(fileName).getName());
		if (resource != 0) {
			return BitmapFactory.decodeResource(context.getResources(), resource, options);
		}
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			file = new File(fileName);
		}
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	private static Bitmap loadBitmap(String imageName, String url, int width, int height, boolean crop) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		InputStream stream = null;
		try {
			stream = new AmpImageDownloader().getStream(url, new ImageParams(width, height, crop, imageName));
			return stream == null ? null : BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			Log.e(TAG, "could not load " + url, e);
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// nothing left to read
				}
			}
		}
	}

	private static ImageLoader getImageLoader() {
		return ((HasApplicationComponent) LibraryApplication.context).getComponent().imageLoader();
	}
}
