package com.zenvevia.amp.lib.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.util.AppStyler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 *
 * This provides common functionality that is needed by fragments.
 */
public class BaseFragmentHelper {

	private static final String TAG = "Head-BaseFragmentHelper";
	protected final Fragment fragment;

	public BaseFragmentHelper(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Never returns null. With no arguments a new empty Bundle is returned, so lookups yield null,
	 * and anything put into it is not kept on the fragment.
	 */
	public Bundle getArgs() {
		return (fragment.getArguments() != null ? fragment.getArguments() : new Bundle());
	}

	public void onCreateOptionsMenu(Menu menu) {
		AppStyler.styleOverFlowMenuItems(menu);
	}

	public void onPrepareOptionsMenu(Menu menu) {
		AppStyler.styleOverFlowMenuItems(menu);
	}

	/**
	 *
	 * @param layout view that is going to have the background set
	 * @param backgroundImageSetting key to the argument AND general setting for background image
	 * @param backgroundColorSetting key to the argument AND general setting for the background color
	 */
	@SuppressWarnings("deprecation")
	public void setupBackground(final View layout, String backgroundImageSetting, String backgroundColorSetting) {
		//this controls setting the main background color/image
		int width = DeviceInfo.getScreenWidth();
		// The Glide target is sized to the full screen, so the image is decoded at screen
		// dimensions.
		int height = DeviceInfo.getScreenHeight(fragment.getActivity());

		//make a custom target so we know if the fragment is non-null and still part of the current activity
		SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>(width, height) {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				// The load finishes asynchronously and the fragment may have been detached by
				// then. The view is only touched while the fragment is still added.
				if (fragment.isAdded() && resource != null) {
					setBackgroundDrawable(layout, resource);
				}
			}
		};

		//extract the background image from the fragment's args and load it with glide
		Object imageName = getArgs().getString(backgroundImageSetting);
		// A blank or whitespace-only name counts as no image.
		if (imageName != null && imageName.toString().trim().length() > 0) {
			// A result of 0 means there is no cached resource, so Glide loads by the name itself.
			int resId = ImageFinder.getCachedImageResourceId((String) imageName);
			//prefer a cached resource id when there is one
			Glide.with(fragment)
				.load(resId != 0 ? resId : imageName)
				.into(target);
			// An image from the arguments wins, and any argument color is then ignored.
			return;
		}

		//extract the background colors from the fragment's args or the app common settings
		Object colorValue = getArgs().getString(backgroundColorSetting);
		if (colorValue != null) {
			try {
				setBackgroundColor(layout, (String) colorValue);
				return;
			}
			catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// A malformed color is logged, and the lookup falls through to the app settings.
				Log.e(TAG, "could not split as number:" + colorValue, e);
			}
		}

		//if was not passed in, look it up
		colorValue = LibraryApplication.getAppDomainSetting(backgroundColorSetting);
		imageName = LibraryApplication.getAppDomainSetting(backgroundImageSetting);
		// When true, the app color takes precedence over the app image. The flag defaults to
		// false.
		boolean useColorInsteadOfImage = LibraryApplication.getAppDomainSettingBoolean("usebackgroundcolor", false);

		//we can set EITHER the background colors or the background image
		if (colorValue != null && colorValue.toString().trim().length() > 0 && (useColorInsteadOfImage || imageName == null || imageName.toString().trim().length() == 0)) {
			try {
				setBackgroundColor(layout, (String) colorValue);
				return;
			}
			catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				Log.e(TAG, "could not split as number:" + colorValue, e);
			}
		}

		//didn't have any colors, so use image
		if (imageName != null && imageName.toString().trim().length() > 0) {
			int resId = ImageFinder.getCachedImageResourceId((String) imageName);
			//prefer a cached resource id when there is one
			Glide.with(fragment)
				.load(resId != 0 ? resId : imageName)
				.into(target);
		}
		else { //if there's no image, set the defaults:
			// Last resort is a drawable whose name comes from a string resource. A result of 0
			// means it was not found.
			int backgroundResId = AppDomain.getResID(LibraryApplication.context, LibraryApplication.context.getResources().getString(com.zenvevia.amp.lib.R.string.background_image_default), "drawable");
			if (backgroundResId != 0)
				layout.setBackgroundResource(backgroundResId);
			else
				layout.setBackgroundColor(Color.WHITE); //default to white if we can't find the resource
		}
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundColor(View layout, String val) throws NumberFormatException {
		String[] allColors = val.split(",");
		// Expects decimal "r,g,b", e.g. "255,128,0" gives opaque 0xFFFF8000. Alpha is always 255,
		// parts after the third are ignored, and spaces such as "255, 128" are trimmed.
		int color = Color.argb(255, Integer.parseInt(allColors[0].trim()), Integer.parseInt(allColors[1].trim()), Integer.parseInt(allColors[2].trim()));
		layout.setBackgroundColor(color);
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundDrawable(View target, Drawable drawable) {
		DrawableWrapper.setBackgroundDrawable(target, drawable);
	}
}
