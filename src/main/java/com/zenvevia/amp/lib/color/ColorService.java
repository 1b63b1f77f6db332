package com.zenvevia.amp.lib.color;

import android.graphics.Color;
import android.util.Log;

public class ColorService {

	private static final String TAG = "ColorService";

	public static int getColorInt(String colors) {
		return getColorInt(colors, null);
	}

	
	/**
	 * This function checks the colors string that comes in.  If the colors String is not null and
	 * the String is in the format "r, g, b, a" (i.e. 33, 150, 50, .9) then the equivalent int value 
	 * of the color will be returned. 
	 * 
	 * @param colors color values separated by commas
	 * @param alphaOverride alpha (0 to 1) used instead of the one in colors, if not null
	 * @return the color int, or black if colors is null or invalid
	 */
	public static int getColorInt(String colors, String alphaOverride){
		int colorInt = Color.BLACK;
		if (colors != null) {
			try {
			// Each component is trimmed and an empty one becomes 0. Example: "33, 150, 50, .9"
			// gives alpha (int)(255*0.9) = 229.
			String colorArray[] = colors.trim().split(",");
			
				if (colorArray.length >= 3) {
						int red = 0;
						if (colorArray[0] != null && colorArray[0].length() > 0) {
							red = Integer.parseInt(colorArray[0].trim());
						}
						int green = 0;
						if (colorArray[1] != null && colorArray[1].length() > 0) {
							green = Integer.parseInt(colorArray[1].trim());
						}
						int blue = 0;
						if (colorArray[2] != null && colorArray[2].length() > 0) {
							blue = Integer.parseInt(colorArray[2].trim());
						}
						// alphaOverride wins even when colors has a fourth value.
						String alphaString = alphaOverride;
						if (alphaString == null && colorArray.length >= 4) {
							alphaString = colorArray[3].trim();
						}
						int alpha = 255;
						if (alphaString != null && alphaString.length() != 0) {
							// The cast truncates. Example: 0.5 gives 127.
							alpha = (int) (255 * Float.parseFloat(alphaString));
						}
						
						colorInt = Color.argb(alpha, red, green, blue);
					
				} else {
					// Fewer than three values, or any parse failure below, returns black.
					Log.e(TAG, "Invalid colors");
				}
				
			} catch (Exception e) {
				Log.e(TAG, "Invalid colors. Thrown exception: ", e);
			}
		}
		return colorInt;
	}
	/**
	 * 
	 * @param colors: color Array separated by commas.
	 * @param disableAlpha: true will disable any alpha given to this color
	 */
	public static String getColorHex(String colors, boolean disableAlpha){
		String hex;
		if (colors != null) {
			// Values are trimmed before parsing, so "33, 150, 50" is accepted. Fewer
			// than three values throws ArrayIndexOutOfBoundsException.
			String colorArray[] = colors.split(",");
			int red = Integer.parseInt(colorArray[0].trim());
			int green = Integer.parseInt(colorArray[1].trim());
			int blue = Integer.parseInt(colorArray[2].trim());
			boolean containsAlpha = false;
			int alpha = 0;
			if(colorArray.length == 4) {
				containsAlpha = true;
				alpha = (int) (255 * Float.parseFloat(colorArray[3]));
			}
			//if alpha is disabled, then the returned hexadecimal value will not contain any alpha information
			if(disableAlpha?false:containsAlpha) {
				int redInt = Integer.valueOf(String.valueOf(red), 16);
				int greenInt = Integer.valueOf(String.valueOf(green), 16);
				int blueInt = Integer.valueOf(String.valueOf(blue), 16);
				int alphaInt = Integer.valueOf(String.valueOf(alpha), 16);
				String redHex = Integer.toHexString(redInt);
				String greenHex = Integer.toHexString(greenInt);
				String blueHex = Integer.toHexString(blueInt);
				String hexidecimal = "0x" + Integer.toHexString(alphaInt) + redHex + greenHex + blueHex;
				hex = String.format("#%06X", (0xFFFFFFFF & Color.argb(alpha, red, green, blue)));
			} else {
				hex = String.format("#%06X", (0xFFFFFF & Color.rgb(red, green, blue)));
			}
			Log.d("ColorService-getColorHex():", "hex="+hex);
			return hex;
		}
		// A null input gives "000000" with no leading '#'.
		return "000000";
	}
	
	public static String getColorHex(int color){
		// The alpha byte is masked off, so the result is always #RRGGBB.
		return String.format("#%06X", (0xFFFFFF & color));
	}
	
	public static int getDarkerColor(String colors) {
		return getDarkerColor(colors, 0.6f);
	}
	public static int getDarkerColor(String colors, float factor){
		// The factor is clamped to 0..1. Brightness is scaled by 1 - factor, so the default 0.6
		// takes a value of 0.5 to 0.2, and a factor of 1 gives black.
		if (factor < 0){
			factor = 0;
		} else if (factor > 1) {
			factor = 1;
		}
		float alteredColorHSV[] = new float[3];
		// HSVToColor(float[]) returns an opaque color, so any alpha in colors is dropped.
		Color.colorToHSV(getColorInt(colors), alteredColorHSV);
		// adjust the HSV to be darker
		alteredColorHSV[2] *= (1.0f - factor);
		return Color.HSVToColor(alteredColorHSV);
	}
}
