package com.zenvevia.amp.lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.color.ColorService;

public class UIUtils {

	private static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";

	/**
	 * Returns the drawable's own bitmap when it has one; otherwise draws it into a new bitmap of
	 * its intrinsic size (1x1 when it has none, as a colour has).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns a blurred copy of the bitmap, first scaled by scale. Each pixel becomes the mean of
	 * the pixels within radius of it, along rows and then along columns; three such passes come
	 * close to a gaussian blur. A radius below 1 gives the scaled copy unblurred.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
		int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false)
				.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}

		int[] pixels = new int[width * height];
		int[] buffer = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, width, height, radius, true);
			boxBlur(buffer, pixels, width, height, radius, false);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * One pass of a running mean over each row (or column), edges repeated outward.
	 */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean rows) {
		int lines = rows ? height : width;
		int length = rows ? width : height;
		int step = rows ? 1 : width;
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = rows ? line * width : line;
			long a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
						| (int) (g / window) << 8 | (int) (b / window);
				int add = in[start + clamp(i + radius + 1, length) * step];
				int remove = in[start + clamp(i - radius, length) * step];
				a += (add >>> 24) - (remove >>> 24);
				r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				b += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	/**
	 * Gives the action bar the app domain's title bar colour, when one is set, and tints the
	 * overflow button with the title bar button colour.
	 */
	public static void styleActionBar(AppCompatActivity activity) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		String titleBarBackgroundColor = LibraryApplication.getAppDomainSetting(TITLEBAR_BACKGROUND_COLOR_ADS);
		if (!Utils.isNullOrEmpty(titleBarBackgroundColor)) {
			actionBar.setBackgroundDrawable(new ColorDrawable(ColorService.getColorInt(titleBarBackgroundColor)));
		}
		AppStyler.setOverflowButtonColor(activity);
	}
}
