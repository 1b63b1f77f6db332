/*
 * Builds the static map screen. It inflates the static_map layout through the base class and puts
 * a new StaticMapView into the map frame, above the default background image. It restores the zoom
 * and map pixel position from saved state and starts a LoadMapTask with the "mapurl" argument and
 * those saved values. onDestroy releases the map held by the view.
 */
package com.zenvevia.amp.lib.map;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;

public class StaticMapFragment extends AmpFragment{

	private final static String TAG = "StaticMapActivity";
	private StaticMapView mapView;
	/**
	 * These stay null and 0 when there is no saved state, and they are passed to LoadMapTask as
	 * they are.
	 */
	private MyPoint savedMapPxl = null;
	private double savedZoomLevel = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// create our view
		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.static_map);

		// get reference to a map view and add it to the proper layout view
		mapView = new StaticMapView(LibraryApplication.context);
		if (savedInstanceState != null)
		{
			// Bundle.getDouble gives 0.0 for any of these keys that is missing.
			savedZoomLevel = savedInstanceState.getDouble("zoom");

			double mapPxlX = savedInstanceState.getDouble("mapPxlX");
			double mapPxlY = savedInstanceState.getDouble("mapPxlY");
			savedMapPxl = new MyPoint(mapPxlX, mapPxlY);
		}
		FrameLayout mapFrame = (FrameLayout) v.findViewById(R.id.map_frame);
		int resID = AppDomain.getResID(LibraryApplication.context, LibraryApplication.context.getResources().getString(R.string.background_image_default), "drawable");
		mapFrame.setBackgroundResource(resID);
		mapFrame.addView(mapView);
		TextView textView = (TextView)v.findViewById(R.id.status_text);
		// The status text is raised above the map view that was just added, so it stays visible.
		mapFrame.bringChildToFront(textView);
		
		// Get the map URL from the arguments bundle
		String mapURL = getArguments().getString("mapurl");
		if (mapURL != null)
		{
			// The task gets the view together with the restored position and zoom.
			new LoadMapTask(mapView, savedMapPxl, savedZoomLevel).execute(new String[] { mapURL });
		}
		else
		{
			Log.w(TAG, "Map URL was not found (is null)");
		}

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// mapView is assigned only in onCreateView, so this call depends on that having run first.
		mapView.releaseMap();
		System.gc();
	}
}
