/*
 * Converts between dp and pixels by the factor densityDpi / 160: at 480 dpi, 10 dp becomes 30 px.
 */
package com.zenvevia.amp.lib.util;

import com.zenvevia.amp.lib.LibraryApplication;

public class PxConverter {

	public static float convertDpToPixel(float dp){
		return dp * (LibraryApplication.context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	public static float convertPixelsToDp(float px){
		return px / (LibraryApplication.context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
}
