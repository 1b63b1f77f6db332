/*
 * Static helpers that read device and display facts, mostly through the application context kept
 * in LibraryApplication.
 */
package com.zenvevia.amp.lib.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.zenvevia.amp.lib.LibraryApplication;

public class DeviceInfo {
	private static final String TAG = "ScreenInfo";
	
	public static String getDeviceId() {

		TelephonyManager mgr =
			(TelephonyManager)LibraryApplication.context.getSystemService(Context.TELEPHONY_SERVICE);

		// Android requires the phone-state permission for this call.
		return mgr.getDeviceId();
	}

	
	public static int getScreenHeight(Activity activity) {
	    Rect rectgle = new Rect();
	    Window window= activity.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
	    int statusBarHeight= rectgle.top;
	    int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
	    int titleBarHeight= contentViewTop - statusBarHeight;
	    
	    WindowManager wm = (WindowManager)LibraryApplication.context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay(); 
	    int height = display.getHeight();
	    
	    // Example: a display height of 1920, with the status bar ending at 63 and the content top
	    // at 63, gives 1920 - 0 - 63 = 1857. Before layout the content top can be 0, which makes
	    // titleBarHeight -63 and the result the full 1920.
	    return height - titleBarHeight - statusBarHeight;
	}
	
	public static int getScreenWidth() {
	    WindowManager wm = (WindowManager)LibraryApplication.context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay(); 
	    return display.getWidth();
	}
	
	public static float getScaledDensity(Activity activity) {
		DisplayMetrics OutMetrics = new DisplayMetrics ();
		activity.getWindowManager().getDefaultDisplay().getMetrics(OutMetrics);
		// Returns density, not scaledDensity, for example 2.0 on a 320 dpi screen.
		return OutMetrics.density;
	}
	
	public static boolean hasGoogleLibraries() {
		try {
			// Presence of this class on the classpath is the whole test.
			Class.forName("com.google.android.maps.MapActivity");
		} catch (ClassNotFoundException e) {
			return false;
		}
		
		return true;
	}
}
