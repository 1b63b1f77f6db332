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
import com.zenvevia.amp.lib.map.gps_map.DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate;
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

/**
 * Shows directions from the current location to a destination passed in the extras, in one of
 * three modes: 1 walking, 2 biking, 3 driving. The mode numbers are shared with GetDirectionsTask,
 * DirectionsPlugin and DirectionsService.getTextDirections.
 */
public class DirectionToolbarPlugin extends ToolbarPlugin implements DirectionsLoadedDelegate {

	private static final String TAG = "DirectionToolbarPlugin";
	public static final String TRAVEL_DESTINATION_IEP = "traveldestinationvalue";
	public static final String TRAVEL_DESTINATION_READABLE_NAME_IEP = "traveldestinationname";
	public static final String TRAVEL_DESTINATION_MODE_IEP = "travelmode";
	
	public static final String DIRECTIONS_PREFS = "DirectionsPrefs";
	public static final String SELECTED_DIRECTIONS_TYPE = "SelectedDirectionType";
	public static final String DRIVING = "driving";
	public static final String WALKING = "walking";
	public static final String BIKING = "biking";

	/**
	 * Menu item id for the share action; onOptionsItemSelected matches on it.
	 */
	private static final int SHARE_ITEM = 3;
	
	private String destinationString;//the input string received for these directions
	private String destinationReadableName;//the readable name will be what is displayed
	private String destinationMode;

	private View view;
	private MapController mapController;
	private LocationDelegate locationDelegate;
	private GetDirectionsTask task;
	private SharedPreferences directionsPrefs;
	private AmpLocation origin;
	/**
	 * One cached track per mode, so switching back to a mode already loaded redraws it without a
	 * new request.
	 */
	private Track currentDirections, drivingDirections, walkingDirections, bikingDirections;
	private int currentDirectionsMode;

	@Inject
	AmpLocationManager locationManager;
	@Inject
	DirectionsPlugin directionsPlugin;

	@Override
	public void init(Bundle extras, MapController mapController, Activity activity, View view, MapSettings mapSettings, int mapId,
			LocationDelegate locationDelegate) {

		// Base initialisation runs first; injection follows, and the injected fields are used only
		// after it.
		super.init(extras, mapController, activity, view, mapSettings, mapId, locationDelegate);

		((HasActivityComponent) activity).getComponent().inject(this);

		directionsPrefs = LibraryApplication.context.getSharedPreferences(DIRECTIONS_PREFS, Context.MODE_PRIVATE);

		destinationString = extras.getString(TRAVEL_DESTINATION_IEP);
		destinationReadableName = extras.getString(TRAVEL_DESTINATION_READABLE_NAME_IEP);
		if (destinationReadableName == null) {
			destinationReadableName = destinationString;
		}
		// A missing mode becomes "", which setupDirections treats as driving.
		destinationMode = extras.getString(TRAVEL_DESTINATION_MODE_IEP, "");
		
		// The directions plugin needs the view and delegate before handleDirectionsUI can draw
		// into it.
		directionsPlugin.init(activity, view, mapController, locationDelegate);

		this.mapController = mapController;
		this.locationDelegate = locationDelegate;
		this.activity = activity;
		// The origin is read here and refreshed on location updates; the per-mode requests use it.
		this.origin = locationManager.getMyAmpLocation(activity);
		this.view = view;

		setupLocationManager();
		
		// Must follow the origin assignment, because the task is built with the origin and
		// destination current at this point.
		createDirectionsTask();
	}

	/**
	 * Listens for location updates.
	 * 
	 * It refreshes the origin and sets the directions objects to null when we get an updated location,
	 * so that each of driving, walking and biking directions is calculated again independently.
	 */
	private void setupLocationManager(){
		// Clearing the caches forces the next mode switch to request fresh directions rather than
		// show a track for an old position.
		locationManager.requestLocationUpdates(new AmpLocationListener() {
			@Override
			public void onLocationSourceUnavailable() {
			}

			@Override
			public void onLocationChanged(Location location) {
				origin = locationManager.getMyAmpLocation(activity);
				bikingDirections = null;
				walkingDirections = null;
				drivingDirections = null;
			}
		});
	}

	@Override
	public void loadMap() {

		super.loadMap();
		directionsPlugin.loadMap();
	}

	@Override
	public void mapLoaded() {
		super.mapLoaded();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancel the task if it is still running
		task.cancel(true);
	}

	@Override
	protected boolean showToolbar() {
		// The toolbar is shown only when a destination is present. The mode is also defaulted to
		// driving when null.
		return hasDrivingDirections();
	}

	@Override
	protected void setupExtraToolbarButtons() {
		setupDirectionsButtons();
	}

	private boolean hasDrivingDirections() {

		if (destinationMode == null) {
			destinationMode = DRIVING;
		}

		// If there is no destination. There is no point in showing the map.
		if (destinationString == null || destinationString.equals("")) {
			return false;
		}

		return true;
	}

	private void setupDirectionsButtons() {
		LinearLayout directionsButtons = (LinearLayout) getView().findViewById(R.id.directions_buttons);
		if (directionsButtons == null) {
			return;
		}

		AmpLocation ampLocation = locationManager.getMyAmpLocation(activity);
		// Without a destination or a known current location there is nothing to route, so the mode
		// buttons are hidden.
		if (destinationString == null || destinationString.trim().length() == 0 || ampLocation == null) {
			directionsButtons.setVisibility(android.view.View.GONE);
			return;// dont show na thinggg
		} else {
			directionsButtons.setVisibility(android.view.View.VISIBLE);
		}

		// Checks the starting mode's radio button before setupDirectionsTypeToggle installs the
		// group listener, so this initial check does not trigger a second request.
		setupDirections(ampLocation, destinationString, destinationMode, getView());

		setupWalkingButton();
		setupDrivingButton();
		setupBikingButton();

		// A tap fires both the button's click listener and this group listener. The second show
		// call returns early on its mode guard, so only one request is made.
		setupDirectionsTypeToggle();

	}

	private void setupDirections(AmpLocation origin, String destination, String mode, View v) {
		if (mode.equalsIgnoreCase(WALKING)) {
			// Walking, biking and driving map to 1, 2 and 3; any other mode string, including "",
			// is driving.
			setCurrentDirectionsMode(1);
			currentDirections = walkingDirections;
			((RadioButtonCenter) v.findViewById(R.id.walk_dir_tool_button)).setChecked(true);
		} else if (mode.equalsIgnoreCase(BIKING)) {
			setCurrentDirectionsMode(2);
			currentDirections = bikingDirections;
			((RadioButtonCenter) v.findViewById(R.id.bike_dir_tool_button)).setChecked(true);
		} else {
			setCurrentDirectionsMode(3);
			currentDirections = drivingDirections;
			((RadioButtonCenter) v.findViewById(R.id.drive_dir_tool_button)).setChecked(true);
		}

		// Runs the task created in init with the mode set above.
		launchDirectionsTask();

	}

	private void setupDirectionsTypeToggle() {
		RadioGroup directionsGroup = (RadioGroup) getView().findViewById(R.id.directions_type_group);
		directionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.walk_dir_tool_button) {
					showWalkingDirections();
				} else if (checkedId == R.id.bike_dir_tool_button) {
					showBikingDirections();
				} else {
					showDrivingDirections();
				}

			}
		});

	}

	private void setupWalkingButton() {
		Button walkingButton = (Button) getView().findViewById(R.id.walk_dir_tool_button);
		walkingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWalkingDirections();
				// Only a button tap saves the preference; the initial selection from the extras is
				// not saved.
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, WALKING).apply();
			}
		});
	}

	private void setupBikingButton() {
		Button bikingButton = (Button) getView().findViewById(R.id.bike_dir_tool_button);
		bikingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showBikingDirections();
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, BIKING).apply();
			}
		});
	}

	private void setupDrivingButton() {
		Button drivingButton = (Button) getView().findViewById(R.id.drive_dir_tool_button);
		drivingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDrivingDirections();
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, DRIVING).apply();
			}
		});
	}

	/**
	 * Show walking directions and set current directions variable to the walking directions
	 */
	public void showWalkingDirections() {
		// If we are already on walking mode. Then we don't need to do anything
		if (currentDirectionsMode == 1) {
			return;
		}

		// The mode is set before the request so that directionsLoaded files the result under this
		// mode.
		currentDirectionsMode = 1;
		task.cancel(true);

		if (walkingDirections == null) {
			if (origin != null) {
				task = new GetDirectionsTask(this, origin, destinationString, activity);
				task.execute(1);
			} else {
				Log.w(TAG, "Could not load walking directions. Current location is null.");
			}

		} else {
			// If we got the walking task. Then we can just display it
			handleDirectionsUI(walkingDirections, destinationString, 1);
		}

		// When no cached track exists, this leaves currentDirections null, and sharing is
		// unavailable until directionsLoaded sets it.
		currentDirections = walkingDirections;

	}

	/**
	 * Show driving directions and set current directions variable to the driving directions
	 */
	public void showDrivingDirections() {
		// If we are already on driving mode. Then we don't need to do anything
		if (currentDirectionsMode == 3) {
			return;
		}

		currentDirectionsMode = 3;
		task.cancel(true);
		if (drivingDirections == null) {
			if (origin != null) {
				task = new GetDirectionsTask(this, origin, destinationString, activity);
				task.execute(3);
			} else {
				Log.w(TAG, "Could not load driving directions. Current location is null.");
			}
		} else {
			// If we got the driving task. Then we can just display it
			handleDirectionsUI(drivingDirections, destinationString, 3);
		}

		currentDirections = drivingDirections;

	}

	/**
	 * Show biking directions and set current directions variable to the biking directions
	 */
	public void showBikingDirections() {
		// If we are already on biking mode. Then we don't need to do anything
		if (currentDirectionsMode == 2) {
			return;
		}

		currentDirectionsMode = 2;
		task.cancel(true);

		if (bikingDirections == null) {
			if (origin != null) {
				task = new GetDirectionsTask(this, origin, destinationString, activity);
				task.execute(2);				
			} else {
				Log.w(TAG, "Could not load biking directions. Current location is null.");
			}
		} else {
			// If we got the biking task. Then we can just display it
			handleDirectionsUI(bikingDirections, destinationString, 2);
		}

		currentDirections = bikingDirections;

	}

	/**
	 * Create the directions task object for the most recently set origin.
	 */
	private void createDirectionsTask() {
		task = new GetDirectionsTask(this, origin, destinationString, activity);
	}

	/**
	 * Start the directions task for the current origin.
	 */
	public void launchDirectionsTask() {
		// Uses the single task built in init; each mode switch creates its own task instead.
		task.execute(currentDirectionsMode);
	}

	/**
	 * Change the mode of travel for directions.
	 * 
	 * @param mode
	 *            1 for walking, 2 for biking, 3 for driving.
	 */
	public void setCurrentDirectionsMode(int mode) {
		currentDirectionsMode = mode;
	}

	@Override
	public void directionsLoaded(Track track) {
		// A failed or empty load changes nothing: the caches and the map keep their previous
		// state.
		if (track == null) {
			return;
		}

		handleDirectionsUI(track, destinationString, currentDirectionsMode);

		// The track is filed under whichever mode is current when it arrives.
		if (currentDirectionsMode == 1) {
			walkingDirections = track;
		} else if (currentDirectionsMode == 2) {
			bikingDirections = track;
		} else {
			drivingDirections = track;
		}

		currentDirections = track;
	}

	/**
	 * This method will set up the UI for the directions. The actual polyline on the map. The textual direction list. The distance readout. It will set all that up.
	 * 
	 * @param track
	 *            is the directions info object
	 * @param destination
	 *            is the string for the destination
	 * @param mode
	 *            is the mode of direction transport (i.e. walking)
	 */
	private void handleDirectionsUI(Track track, String destination, int mode) {

		// In any mode other than connected, nothing is drawn, including from cached tracks.
		if (!ConnectionModeService.isConnectedMode()) {
			return;
		}

		//remove old line
		if (directionsPlugin.getDirectionsPolyline() != null) {
			// The previous route is removed first, so switching modes never leaves two lines on
			// the map.
			directionsPlugin.getDirectionsPolyline().clearDirectionsLines();
		}

		setupWalkingDurationTextView(track.getDurationString(), mode);
		directionsPlugin.setupDirectionsListToggle();

		directionsPlugin.populateDirectionsList(track, "Current Location", destination, mode);
		// Make polyline
		directionsPlugin.setDirectionsPolyline(new DirectionsPolyline(mapController, track));
		directionsPlugin.getDirectionsPolyline().drawLine();

		// The destination marker uses the readable name, which init falls back to the raw
		// destination string.
		locationDelegate.addMarker(destinationReadableName, track.getEndPoint().getLatLng(), MarkerInfoMap.MarkerType.OTHER);

		LatLngPair start = track.getStartPoint().getLatLng();
		LatLngPair end = track.getEndPoint().getLatLng();
		// The camera fits the start and end points with 70 dp of padding, converted to pixels for
		// this screen.
		mapController.moveCamera(start, end, (int) PxConverter.convertDpToPixel(70));

	}

	/**
	 * Set up the text view that shows the directions duration.
	 * 
	 * @param duration
	 *            A formatted string of the time it takes to get from one location to the directions endpoint. Example: "47 min"
	 */
	protected void setupWalkingDurationTextView(String duration, int mode) {
		TextView walkingTextGuts = (TextView) view.findViewById(R.id.walking_dir_text);// This is the text view that contains the time
		if (walkingTextGuts != null) {
			walkingTextGuts.setText(directionsPlugin.getDurationString(duration, mode));

			// While the text list is showing, the duration stays hidden; the list toggle shows it
			// again.
			if (!directionsPlugin.isViewingTextDirections()) {
				walkingTextGuts.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem shareItem = menu.add(Menu.NONE, SHARE_ITEM, Menu.NONE, "Share");
		shareItem.setIcon(AppStyler.getActionBarIcon(activity, R.drawable.ic_action_share));
		MenuItemCompat.setShowAsAction(shareItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == SHARE_ITEM) {
			// Without loaded directions the share tap falls through to the base handler.
			if (currentDirections != null) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// The directions text is HTML; it is converted to styled text before sharing as
				// plain text.
				shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(DirectionsService.getTextDirections(currentDirections, currentDirectionsMode)));
				shareIntent.setType("text/plain");
				activity.startActivity(shareIntent);
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}
}
