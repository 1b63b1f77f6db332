/*
 * Holds the directions views used by the toolbar plugin: the step list, the map/list toggle, the
 * duration text and the current polyline. init stores the view, map controller and location
 * delegate, and must run before the list, toggle and loadMap methods, which all read them.
 * DirectionToolbarPlugin swaps the polyline through the accessors and calls
 * isViewingTextDirections, whose flag is set by the toggle listener. Most lifecycle and menu
 * callbacks do nothing.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.DirectionsMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;

/**
 * Contains methods related to the directions view: the directions list, its toggle, the duration text and the directions polyline.
 */
public class DirectionsPlugin extends AmpMapPlugin implements MapPlugin {

	private View view;
	private MapController mapController;
	private LocationDelegate locationDelegate;
	/**
	 * Declared volatile, so a polyline set on one thread is seen by reads on any other.
	 */
	private volatile DirectionsPolyline directionsPolyline;
	
	/**
	 * Starts false and becomes true only when the toggle selects the list. While it is false,
	 * DirectionToolbarPlugin keeps the duration text visible.
	 */
	private boolean viewingTextDirections;

	public DirectionsPlugin() {
		super();
	}
	
  public void init(Activity activity, View view, MapController mapController, LocationDelegate locationDelegate) {
    super.init(activity);
    this.view = view;
    this.mapController = mapController;
    this.locationDelegate = locationDelegate;
  }
  
  /**
   * Disables the info window on the map.
   */
  @Override
  public void loadMap() {
    locationDelegate.setInfoWindowEnabled(false);
  }
  
  @Override
  public void onDestroyView() {

  }

  @Override
  public void onDestroy() {
    
  }

  @Override
  public void onLowMemory() {
    
  }

  /**
   * We should never handle info window clicks for the info window for this.  
   */
  @Override
  public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo m) {
    return false;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return false;
  }

  @Override
  public void pauseMap() {
  }

  @Override
  public void resumeMap() {
  }

  @Override
  public void mapLoaded() {
  }
  
  
  protected void populateDirectionsList(Track track, String origin, String destination, int mode) {

    // Here origin is a display string such as "Current Location", not coordinates. A new adapter
    // is built on every call and replaces any earlier list.
    DirectionsMenuAdapter adapter = new DirectionsMenuAdapter(getActivity(), track, origin, destination, mode);

    ListView directionsList = (ListView) view.findViewById(R.id.directions_list);

    directionsList.setAdapter(adapter);

  }
  
  protected String getDurationString(String duration, int mode) {

    // An empty duration returns an empty string without formatting. A null duration throws
    // NullPointerException here.
    if (duration.equals(""))
      return "";

    // Mode codes map as 1 to walk, 2 to bike ride and 3 to drive; any other code keeps "none". For
    // example, "47 min" with mode 1 is formatted with the arguments "47 min" and "walk".
    String modeText = "none";
    if (mode == 2)
      modeText = "bike ride";
    else if (mode == 1)
      modeText = "walk";
    else if (mode == 3)
      modeText = "drive";

    String formatString = LibraryApplication.context.getString(R.string.directions_duration_string);

    return String.format(formatString, duration, modeText);
  }

  protected void setupDirectionsListToggle() {
    LinearLayout directionsToggleLayout = (LinearLayout) view.findViewById(R.id.directions_toggle_layout);
    // Layouts without the toggle skip all setup, so in that case the radio group listener is never
    // installed.
    if (directionsToggleLayout == null)
      return;

    setupDirectionsListBackground(directionsToggleLayout);

    directionsToggleLayout.setVisibility(View.VISIBLE);

    setupDirectionsGroup();

  }
  
  /**
   * Hook for styling the directions toggle layout; does nothing by default.
   * @param directionToggleLayout
   */
  protected void setupDirectionsListBackground(View directionToggleLayout) {

  }

  protected void setupDirectionsGroup() {
    final ListView directionsList = (ListView) view.findViewById(R.id.directions_list);
    // Both views are looked up once and captured by the listener, so every later toggle acts on
    // these same instances.
    final TextView walkingTextGuts = (TextView) view.findViewById(R.id.walking_dir_text);

    RadioGroup toggleRadioGroup = (RadioGroup) view.findViewById(R.id.directions_group);
    toggleRadioGroup.setVisibility(View.VISIBLE);
    toggleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int radioGroupID) {
        // Only the map toggle id selects the map view. Any other checked id, including -1 when the
        // check is cleared, switches to the text list.
        if (radioGroupID == R.id.mapToggle) {
          viewingTextDirections = false;
          locationDelegate.showLandmark();
          directionsList.setVisibility(View.GONE);
          walkingTextGuts.setVisibility(View.VISIBLE);
        } else {
          viewingTextDirections = true;
          directionsList.setVisibility(View.VISIBLE);
          walkingTextGuts.setVisibility(View.GONE);
        }

      }
    });
  }
  
  

  protected View getView() {
    return view;
  }

  protected MapController getMapController() {
    return mapController;
  }

  protected LocationDelegate getLocationDelegate() {
    return locationDelegate;
  }

  public DirectionsPolyline getDirectionsPolyline() {
    return directionsPolyline;
  }

  public void setDirectionsPolyline(DirectionsPolyline directionsPolyline) {
    this.directionsPolyline = directionsPolyline;
  }

  public boolean isViewingTextDirections() {
    return viewingTextDirections;
  }
}
