/*
 * Shows a route from the user's current location to a destination passed in the launching extras,
 * and lets the user switch between walking, biking and driving from the map toolbar. init reads
 * the extras, wires the injected ChallengesDirectionsPlugin and builds the first
 * GetDirectionsTask. setupDirectionsButtons then picks the starting mode and runs that task. Each
 * finished load comes back through directionsLoaded, which caches the Track for the current mode
 * and hands it to handleDirectionsUI for drawing. A mode switch cancels the running task and
 * either reuses a cached route or starts a new task, while every location update empties the
 * cache.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService.GetDirectionsTask;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.uielements.RadioButtonCenter;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;

import javax.inject.Inject;

public class ChallengesDirectionToolbarPlugin extends ToolbarPlugin implements GetDirectionsTask.DirectionsLoadedDelegate{
	@Inject
    AmpLocationManager locationManager;
	
	@Inject
	ChallengesDirectionsPlugin directionsPlugin;
	
	private static final String TAG = "ChallengesDirectionToolbarPlugin";
	
	/**
	 * Key under which the button handlers save the last chosen mode in the DirectionsPrefs
	 * preferences; this class only writes it.
	 */
	public static final String SELECTED_DIRECTIONS_TYPE = "SelectedDirectionType";
	
	private SharedPreferences directionsPrefs;
	// 1 = walking, 2 = biking, 3 = driving
	private int currentDirectionsMode;
	/**
	 * Route shown now and used by Share; it stays null while a newly requested mode is still
	 * loading.
	 */
	private Track currentDirections;
	/**
	 * Per-mode route cache, filled by directionsLoaded and emptied on every location change.
	 */
	private Track drivingDirections;
	private Track walkingDirections;
	private Track bikingDirections;
	
	public static final String DIRECTIONS_PREFS = "DirectionsPrefs";

	public static final String TRAVEL_DESTINATION_IEP = "traveldestinationvalue";
	public static final String TRAVEL_DESTINATION_READABLE_NAME_IEP = "traveldestinationname";
	public static final String TRAVEL_DESTINATION_MODE_IEP = "travelmode";
	public static final String WALKING = "walking";
	public static final String DRIVING = "driving";
	public static final String BIKING = "biking";
	/**
	 * Menu item id for Share; onOptionsItemSelected matches on it.
	 */
	private static final int SHARE_ITEM = 3;
	
	/**
	 * Start point for each new task; location updates refresh it, and while it is null a mode
	 * switch only logs a warning.
	 */
	private AmpLocation origin;
	private View view;
	private String destinationReadableName;
	private String destinationMode;
	private String destinationString;
	private GetDirectionsTask task;
	private MapController mapController;
	private LocationDelegate locationDelegate;
	/**
	 * Static, so getMapId returns the id from the most recent setMapId call made by any instance.
	 */
	private static int mapId;
	
	@Override
	public void init(Bundle extras, MapController mapController, Activity activity, View view, MapSettings settings, int id, LocationDelegate locationDelegate) {
		super.init(extras, mapController, activity, view, settings, id, locationDelegate);
		
		((HasActivityComponent)activity).getComponent().inject(this);
		directionsPrefs = LibraryApplication.context.getSharedPreferences(DIRECTIONS_PREFS, Context.MODE_PRIVATE);
	
		destinationString = extras.getString(TRAVEL_DESTINATION_IEP);
		destinationReadableName = extras.getString(TRAVEL_DESTINATION_READABLE_NAME_IEP);
		// Without a readable name the raw destination value becomes the title of the destination
		// marker.
		if(destinationReadableName == null) {
			destinationReadableName = destinationString;
		}
		destinationMode = extras.getString(TRAVEL_DESTINATION_MODE_IEP);
		directionsPlugin.init(activity, view, mapController, locationDelegate);
		
		this.mapController = mapController;
		this.locationDelegate = locationDelegate;
		this.activity = activity;
		this.origin = locationManager.getMyAmpLocation(activity);
		this.view = view;
		setMapId(id);
		setupLocationManager();
		// The task is only built here; it first runs in launchDirectionsTask, once the toolbar
		// buttons are set up.
		createDirectionsTask();
	}

	private void setupLocationManager() {
		// Every location update drops all cached routes and refreshes origin, so the next mode
		// switch loads again from the new location.
		locationManager.requestLocationUpdates(new AmpLocationListener() {
			@Override
			public void onLocationChanged( Location location ) {
				origin = locationManager.getMyAmpLocation(activity);
				// clear all saved routes
				bikingDirections = null;
				walkingDirections = null;
				drivingDirections = null;
			}
			
			@Override
			public void onLocationSourceUnavailable() {}
		});
	}
	
	@Override 
	public void loadMap() {
		super.loadMap();
		directionsPlugin.loadMap();
		// Starts the directions list with no Track and an empty destination.
		directionsPlugin.populateDirectionsList(null, "Current Location", "", getMapId());
	}
	
	@Override
	public void mapLoaded() {
		super.mapLoaded();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any load still running when the plugin goes away.
		task.cancel(true);
	}
	
	@Override
	 public void resumeMap() {
		super.resumeMap();
		directionsPlugin.resumeMap();
	 }
		
	@Override
	public void pauseMap()
	{
		 super.pauseMap();
		 directionsPlugin.pauseMap();
	}
		
	@Override
	protected boolean showToolbar() {
		// The toolbar shows whenever a destination is set, whatever the mode.
		return hasDrivingDirections();
    }
	
	@Override
	protected void setupExtraToolbarButtons() {
		setupDirectionsButtons();
	}
	
	private boolean hasDrivingDirections() {
		// Side effect: a missing mode becomes driving. setupDirections calls equalsIgnoreCase on
		// the mode, so it needs either this default or a mode extra.
		if(destinationMode == null) {
			destinationMode = DRIVING;
		}
		return destinationString != null && !destinationString.equals("");
	}
		
	/** Helper method which handles the directions buttons */
	private void setupDirectionsButtons()
	{
		LinearLayout buttons = (LinearLayout)getView().findViewById(R.id.directions_buttons);
        if(buttons == null) {
        	return;
        }
        
		// Looked up fresh rather than read from origin, so the buttons show only when a location
		// is known at this moment.
		AmpLocation myLocation = locationManager.getMyAmpLocation(activity);
		
		/* We need a destination point and current location point in order to show a route on map.  */
		/* User does not have destination address or directions. Hide the buttons/toggle. */
		if (destinationString == null || destinationString.trim().length() == 0
				|| myLocation == null){
			buttons.setVisibility(LinearLayout.GONE);
			return;
		}

		buttons.setVisibility(LinearLayout.VISIBLE);
		
		//there is a destination address and directions. set up the UI.
		setupDirections(myLocation,destinationString, destinationMode, getView());
		setupWalkingButton();
		setupDrivingButton();
		setupBikingButton();
		setupDirectionsTypeToggle();
	}
	
	private void setupDirections(AmpLocation myLocation, String destination, String mode, View rootView) {
		// Select the requested mode and check its button.
		if (mode.equalsIgnoreCase(WALKING)) {
			setCurrentDirectionsMode(1);
			// The cache is usually empty here, so currentDirections stays null until
			// directionsLoaded sets it.
			currentDirections = walkingDirections;
			((RadioButtonCenter)rootView.findViewById(R.id.walk_dir_tool_button)).setChecked(true);
		} else if ( mode.equalsIgnoreCase(BIKING)){
			setCurrentDirectionsMode(2);
			currentDirections = bikingDirections;
			((RadioButtonCenter)rootView.findViewById(R.id.bike_dir_tool_button)).setChecked(true);
		} else {
			setCurrentDirectionsMode(3);
			currentDirections = drivingDirections;
			((RadioButtonCenter)rootView.findViewById(R.id.drive_dir_tool_button)).setChecked(true);
		}
		
		launchDirectionsTask();
	}

	private void setupDirectionsTypeToggle() {
		((RadioGroup)getView().findViewById(R.id.directions_type_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id, including -1 when the group is cleared, maps to driving.
				if(checkedId == R.id.walk_dir_tool_button) {
					showWalkingDirections();
				} else if (checkedId == R.id.bike_dir_tool_button) {
					showBikingDirections();
				} else {
					showDrivingDirections();
				}
			}
		});
	}
	
	private void setupWalkingButton()
	{
		Button walkingButton = (Button)getView().findViewById(R.id.walk_dir_tool_button);
		// One tap can fire both this handler and the group listener. Whichever runs second finds
		// the mode already set to 1 and returns, so only one load starts. The preference is saved
		// even if walking was already selected.
		walkingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWalkingDirections();
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, WALKING).apply();
			}
		});
	}
	
	private void setupBikingButton()
	{
		Button bikingButton = (Button)getView().findViewById(R.id.bike_dir_tool_button);
		bikingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showBikingDirections();
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, BIKING).apply();
			}
		});
	}
	
	private void setupDrivingButton()
	{
		Button drivingButton = (Button)getView().findViewById(R.id.drive_dir_tool_button);
		drivingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDrivingDirections();
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, DRIVING).apply();
			}
		});
	}
	
	public void showWalkingDirections() {
		// Already walking, so repeated taps do not restart the load.
		if(currentDirectionsMode == 1) {
			return;
		}
		
		currentDirectionsMode = 1;
		// Runs before the cache check, so the previous mode's pending request is stopped whether
		// or not a new request starts.
		task.cancel(true);
		
		if(walkingDirections == null) {
			// not yet loaded
			if(origin != null) {
				// The request of the previous mode was cancelled above, so directionsLoaded files
				// the result under the mode requested here.
				task = new GetDirectionsTask(this, origin, destinationString, activity);
				task.execute(1);
			} else {
				Log.w(TAG, "Could not load walking directions. Current location is null.");
			}				
		} else {
			// A cached route is redrawn at once, with no new request.
			handleDirectionsUI(walkingDirections, destinationString, 1);
		}
		
		// Stays null while a request is pending; directionsLoaded fills it in when the Track
		// arrives.
		currentDirections = walkingDirections;
	}

	public void showDrivingDirections() {
		if(currentDirectionsMode == 3) {
			return;
		}
				
		currentDirectionsMode = 3;
		// Same steps as walking, with mode 3: stop the pending task, then reuse the cached driving
		// route or request a new one.
		task.cancel(true);
		
		if(drivingDirections == null) {
			// not yet loaded 
			if(origin != null) {
				task = new GetDirectionsTask(this, origin, destinationString, activity);
				task.execute(3);
			} else {
				Log.w(TAG, "Could not load driving directions. Current location is null.");
			}			
		} else {
			handleDirectionsUI(drivingDirections, destinationString, 3);
		}
		
		currentDirections = drivingDirections;
	}

	public void showBikingDirections() {
		if(currentDirectionsMode == 2) {
			return;
		}
		
		currentDirectionsMode = 2;
		// Same steps with mode 2, for biking.
		task.cancel(true);
		
		if(bikingDirections == null) {
			// not yet loaded
			if(origin != null) {
				task = new GetDirectionsTask(this, origin, destinationString,activity);
				task.execute(2);
			} else {
				Log.w(TAG, "Could not load biking directions. Current location is null.");
			}
		} else {
			handleDirectionsUI(bikingDirections, destinationString, 2);
		}

		currentDirections = bikingDirections;
	}
	
	private void createDirectionsTask() {
		// Uses the origin known at init; later mode switches build tasks with the updated origin.
		task = new GetDirectionsTask(this, origin, destinationString, activity);
	}
	
	public void launchDirectionsTask() {
		// Passes the mode number as the task argument, for example 3 after setupDirections picked
		// driving.
		task.execute(currentDirectionsMode);
	}
	
	public void setCurrentDirectionsMode(int mode) {
		currentDirectionsMode = mode;
	}	
	
	@Override
	public void directionsLoaded(Track directions) {
		// A null Track leaves the cache and the map unchanged.
		if(directions == null) {
			return;
		}
		
		handleDirectionsUI(directions, destinationString, currentDirectionsMode);
		
		// The result is filed under the mode that is current when it arrives, not the mode that
		// requested it.
		if(currentDirectionsMode == 1) {
			walkingDirections = directions;
		} else if (currentDirectionsMode == 2){
			bikingDirections = directions;
		} else {
			drivingDirections = directions;
		}
		
		currentDirections = directions;
	}

	private void handleDirectionsUI(Track directions, String destination, int currentDirectionsMode) {
		// Offline, nothing is drawn, although directionsLoaded still caches the route.
		if(!ConnectionModeService.isConnectedMode()) {
			return;
		}
		
		// Removes the previous route line before the new one is drawn, so only one route shows.
		if (directionsPlugin.getDirectionsPolyline() != null) {
			directionsPlugin.getDirectionsPolyline().clearDirectionsLines();
		}
		
		setupWalkingDurationTextView(directions.getDurationString(), currentDirectionsMode);
		directionsPlugin.setupDirectionsListToggle();
		directionsPlugin.populateDirectionsList(directions, "Current Location", destination, currentDirectionsMode);
		directionsPlugin.setDirectionsPolyline(new DirectionsPolyline(mapController, directions));
		directionsPlugin.getDirectionsPolyline().drawLine();
		
		locationDelegate.addMarker(destinationReadableName, directions.getEndPoint().getLatLng(), MarkerInfoMap.MarkerType.OTHER);
				
		LatLngPair start = directions.getStartPoint().getLatLng();
		LatLngPair end = directions.getEndPoint().getLatLng();
		
		// Fits both the start and the end in view, with 70 dp of padding converted to pixels.
		mapController.animateCamera(start, end, (int)PxConverter.convertDpToPixel(70));
	}
	
	protected void setupWalkingDurationTextView(String durationString, int currentDirectionsMode) {
		TextView walkingText = (TextView)view.findViewById(R.id.walking_dir_text);
		if(walkingText != null) {
			walkingText.setText(directionsPlugin.getDurationString(durationString, currentDirectionsMode));
			// The label stays hidden while the text list is open, but its text is still updated.
			if(!directionsPlugin.isViewingTextDirections()) {
				walkingText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		MenuItem item = menu.add(0, SHARE_ITEM, 0, "Share");
		item.setIcon(AppStyler.getActionBarIcon(activity, R.drawable.ic_action_share));
		 MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM); 
	}
		
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {  
		 int itemId = item.getItemId();
		  
		  switch (itemId) {
		  	case SHARE_ITEM:
		  		// With no route yet, the case falls through to default and the superclass handles
		  		// the item.
		  		if(currentDirections != null) {  			
					Intent dirIntent = new Intent();
					dirIntent.setAction(android.content.Intent.ACTION_SEND);
					// Html.fromHtml turns the HTML text directions into styled text for the share
					// extra.
					dirIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(DirectionsService.getTextDirections(currentDirections, currentDirectionsMode)));
					dirIntent.setType("text/plain");
					activity.startActivity(dirIntent);	
					return true;
		  		}		  		
		  	default:				  		
		  		return super.onOptionsItemSelected(item);
		  }	 
	 }
	
	public static int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
}
