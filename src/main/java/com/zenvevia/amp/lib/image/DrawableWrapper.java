package com.zenvevia.amp.lib.image;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

/**
 * Sets a view's background with the call that the running Android version has.
 */
public class DrawableWrapper {

	@SuppressWarnings("deprecation")
	public static void setBackgroundDrawable(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * An action bar item shows its icon as its face, so the drawable becomes the icon.
	 */
	public static void setBackgroundDrawableForMenuItem(MenuItem menuItem, Drawable drawable) {
		menuItem.setIcon(drawable);
	}
}
