/*
 * Formats a byte count as a size from KB to TB by dividing by 1024 until the value drops below
 * 512, so 600 bytes gives "0.59 KB" or "1 KB".
 */
package com.zenvevia.amp.lib.mobile.util;

public final class StringFormatUtils {

	private StringFormatUtils() {};

	public static String getBytesString(long bytes,	boolean prettyPrint) {
		String[] units = new String[] {"KB", "MB", "GB", "TB"};
		double bytesTemp = (double)bytes;
		for (int i = 0; i < units.length; ++i) {
			bytesTemp /= 1024.0;
			// The threshold is 512, not 1024, so 1,000,000 bytes (976.56 KB) moves on to 0.95 MB;
			// anything still at or above 512 TB falls through to the infinity sign.
			if (bytesTemp < 512.0) {
				if (prettyPrint) {
					return String.format("%.2f %s", bytesTemp, units[i]);
				} else {
					return String.format("%d %s", Math.round(bytesTemp), units[i]);
				}
			}
		}
		return "\u221e";
	}
}
