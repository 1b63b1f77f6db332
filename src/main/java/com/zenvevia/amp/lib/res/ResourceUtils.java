package com.zenvevia.amp.lib.res;

import android.content.Context;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;

import java.io.IOException;

/**
 * Reads raw resources and assets as text.
 */
public class ResourceUtils {

	public static String loadResToString(int resId, Context context) {
		return FileService.getStringForInputStream(context.getResources().openRawResource(resId));
	}

	/**
	 * Null when the asset does not exist.
	 */
	public static String loadAssetToString(String fileName) {
		try {
			return FileService.getStringForInputStream(LibraryApplication.context.getAssets().open(fileName));
		} catch (IOException e) {
			return null;
		}
	}
}
