/*
 * Adds a map toolbar and a "mark my spot" feature to a map screen. init stores the launch
 * arguments, view, map controller and map settings and injects the managers; loadMap then decides
 * whether marking is allowed and loads the marker and button images, and mapLoaded builds the
 * toolbar. The saved spot lives in a private preferences file as integer microdegrees, so it
 * survives restarts and is drawn again when the spot button is wired. A tap on that button takes
 * the last known location and shows a first-time dialog, shows an options list, or places the
 * marker directly. Other toolbar parts switch between satellite and street view and open the
 * friend finder.
 */
package com.zenvevia.amp.lib.map.gps_map.toolbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.android.gms.maps.GoogleMap;

import javax.inject.Inject;

public class ToolbarPlugin extends AmpMapPlugin implements MapPlugin {
	/**
	 * Keys read from the launch arguments Bundle; the hide-toolbar and can-mark keys are read with
	 * getString, the rest through SettingsManager with a default each.
	 */
	public static final String IEP_HIDE_MAP_TOOLBAR = "hidemaptoolbar";
	public static final String IEP_CAN_MARK_MY_SPOT = "canmarkmyspot";
	public static final String IEP_MARK_MY_SPOT_MARKER_WIDTH = "markmyspotmarkerwidth";
	public static final String IEP_MARK_MY_SPOT_DIALOG_TITLE = "markmyspotdialogtitle";
	public static final String IEP_MARK_MY_SPOT_DIALOG_MESSAGE = "myspotalerttext";
	public static final String IEP_MARK_MY_SPOT_SHOW_DIALOG = "showmyspotalert";
	public static final String IEP_MARK_MY_SPOT_NAME = "MarkMySpotName";
	public static final String IEP_MARK_MY_SPOT_BUTTON_PATH = "markbutton";
	public static final String IEP_MARK_MY_SPOT_MARKER_PATH = "markindicator";

	/**
	 * Set in loadMap; setupToolbar and setupMarkMySpotButton read it to choose which spot button,
	 * if any, is shown.
	 */
	protected boolean canMarkMySpot;
	protected String mySpotName;
	protected String mySpotTitle;
	/**
	 * Defaults to false, and that default is also passed as the fallback when the argument is
	 * read.
	 */
	protected boolean showMySpotAlert = false;
	protected String mySpotDialogMessage;

	private int mapId;

	public static final int MARK_MY_SPOT_DEFAULT_MARKER_ID = R.drawable.carspot;
	public static final int MARK_MY_SPOT_DEFAULT_BUTTON_ID = R.drawable.mms_parking_new;

	protected SharedPreferences settings;
	/**
	 * True once a marker has been placed; a later tap then opens the options list instead of
	 * placing a new marker. deleteSpot clears it.
	 */
	private boolean haveSpotSetting;

	/**
	 * The marker now on the map, or null when none is shown; setSpot replaces it and deleteSpot
	 * removes it.
	 */
	protected MapMarker mySpotMarker;
	protected int markMySpotMarkerWidth;

	@Inject AmpLocationManager locationManager;
	@Inject FriendFinderManager ffManager;
	@Inject NavigationManager navManager;

	protected Drawable mySpotButton;
	protected Drawable mySpotDrawable;

	private View view;
	private MapController mapController;

	private Bundle arguments;

	private Item friendFinderItem;

	private MapSettings mapSettings;

	/**
	 * Name of the private preferences file holding the saved spot coordinates and the first-time
	 * flag.
	 */
	private final String MAP_SETTINGS = "MapSettings";

	@Inject
	public ToolbarPlugin() {
	}

	/**
	 * Must run before loadMap and mapLoaded, since both read the arguments, view and controller
	 * stored here. The activity must implement HasActivityComponent or the cast throws; the inject
	 * call fills locationManager, ffManager and navManager.
	 */
	public void init (final Bundle arguments, final MapController mapController, final Activity activity, final View view, final MapSettings mapSettings, final int mapId, final LocationDelegate locDelegate) {
		super.init(activity);
		((HasActivityComponent) activity).getComponent().inject(this);

		this.arguments = arguments;
		this.settings = LibraryApplication.context.getSharedPreferences(MAP_SETTINGS, Context.MODE_PRIVATE);

		this.mapController = mapController;
		this.view = view;
		this.mapSettings = mapSettings;
		this.mapId = mapId;
	}

	@Override
	public void loadMap () {
		// Must be set here, before mapLoaded, because setupToolbar reads it to choose between the
		// full toolbar and the standalone parking button.
		canMarkMySpot = getCanMarkMySpot();
		// Fetched once and read later by setupFriendFinderButton and handleFriendFinderButton.
		friendFinderItem = ffManager.getItemForFriendFinder();

		if (canMarkMySpot) {
			setupMarkMySpot();
		}
	}

	@Override
	public void mapLoaded () {
		setupToolbar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean infoWindowClicked (MapMarker marker, MarkerInfoMap.MarkerInfo info) {
		return false;
	}

	@Override
	public void pauseMap () {
	}

	@Override
	public void resumeMap () {
	}

	@Override
	public void onLowMemory () {
	}

	@Override
	public void onDestroy () {
		// Cancels TourService tasks when the map is destroyed.
		TourService.cancelTasks();
	}

	@Override
	public void onDestroyView () {
	}

	/**
	 * Reads the spot name, dialog texts, image paths and marker width from the arguments while the
	 * main database is locked, then resolves the drawables. An exception while reading is printed
	 * and leaves later values as they were; the finally block releases the lock either way. An
	 * empty or unresolved image path falls back to the bundled car marker and parking button
	 * drawables.
	 */
	private void setupMarkMySpot(){
		DatabaseService qdb = DatabaseManager.getMainDatabase();
		String mySpotButtonString = "";
		String mySpotMarkerString = "";
		try {
			qdb.lock();
			this.mySpotName = SettingsManager.getStringSetting(arguments, IEP_MARK_MY_SPOT_NAME, LibraryApplication.context.getString(R.string.mark_my_spot_default_spot_name));
			this.mySpotTitle = SettingsManager.getStringSetting(arguments, IEP_MARK_MY_SPOT_DIALOG_TITLE, LibraryApplication.context.getString(R.string.my_spot_alert_title));
			// The flag arrives as text; anything other than a case-insensitive "true" becomes
			// false.
			this.showMySpotAlert = Boolean.parseBoolean( SettingsManager.getStringSetting(arguments, IEP_MARK_MY_SPOT_SHOW_DIALOG, Boolean.toString(showMySpotAlert)) );
			this.mySpotDialogMessage = SettingsManager.getStringSetting(arguments, IEP_MARK_MY_SPOT_DIALOG_MESSAGE, "");
			mySpotButtonString = SettingsManager.getStringSetting(arguments, IEP_MARK_MY_SPOT_BUTTON_PATH, "");
			mySpotMarkerString = SettingsManager.getStringSetting(arguments, IEP_MARK_MY_SPOT_MARKER_PATH, "");
			this.markMySpotMarkerWidth = SettingsManager.getIntegerSetting(arguments, IEP_MARK_MY_SPOT_MARKER_WIDTH, LocationSettings.MAP_PIN_DEFAULT_WIDTH.intValue());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			qdb.unlock();
		}

		// A null result from the lookup falls through to the default marker below.
		if(!mySpotMarkerString.equals("")){
			mySpotDrawable = ImageFinder.getDrawableMaxDimension(mySpotMarkerString, markMySpotMarkerWidth);
		}

		if(mySpotDrawable == null){
			mySpotDrawable  = LibraryApplication.context.getResources().getDrawable(MARK_MY_SPOT_DEFAULT_MARKER_ID);
		}

		if(!mySpotButtonString.equals("")){
			mySpotButton = ImageFinder.getDrawable(mySpotButtonString);
		}

		if (mySpotButton == null) {
			mySpotButton = LibraryApplication.context.getResources().getDrawable(MARK_MY_SPOT_DEFAULT_BUTTON_ID);
		}
	}

	/**
	 * A missing key gives null, which parseBoolean turns into false, so marking is off unless the
	 * argument reads "true".
	 */
	private boolean getCanMarkMySpot(){
		boolean canMarkMySpot = false;
		String markMySpotSettings = arguments.getString(IEP_CAN_MARK_MY_SPOT);

		canMarkMySpot = Boolean.parseBoolean(markMySpotSettings);

		return canMarkMySpot;
	}

	/**
	 * Called from setupToolbar only when the toolbar is shown; hides the button when marking is
	 * off, otherwise shows and wires it.
	 */
	private void setupMarkMySpotButton() {
		ImageButton imageButton = (ImageButton) view.findViewById(R.id.mark_my_spot_button);
		if (!canMarkMySpot) {
			imageButton.setVisibility(View.GONE);
		}
		else {
			imageButton.setVisibility(View.VISIBLE);
			setupParkingButton(imageButton);
		}
	}

	/**
	 * Used when the toolbar is hidden but marking is allowed: shows the standalone parking button,
	 * if the layout has one, with the configured button image.
	 */
	private void setupCarMarker() {
		ImageButton imageButton = (ImageButton) view.findViewById(R.id.mms_parking);
		if (imageButton != null) {
			imageButton.setVisibility(View.VISIBLE);

			if (mySpotButton != null) {
				DrawableWrapper.setBackgroundDrawable(imageButton, mySpotButton);
			}

			setupParkingButton(imageButton);
		}
	}

	/**
	 * Options list for taps once a spot is set. Item positions fix the actions: 0 cancels, 1
	 * deletes, 2 moves the spot to the current location, 3 pans the camera to the saved spot. Each
	 * label except cancel is a format string filled with mySpotName.
	 */
	private void showMySpotAlert(final LatLngPair location){
		if(getActivity() == null){
			return;
		}
		final String deleteMySpot = LibraryApplication.context.getString(R.string.mark_my_spot_alert_delete_current);
		final String markNewMySpot = LibraryApplication.context.getString(R.string.mark_my_spot_alert_mark_new);
		final String findMySpot = LibraryApplication.context.getString(R.string.mark_my_spot_alert_find_current);
		final String cancelMySpot = LibraryApplication.context.getString(R.string.cancel_my_spot_alert);

		final CharSequence[] items = {cancelMySpot, String.format(deleteMySpot, mySpotName), String.format(markNewMySpot, mySpotName), String.format(findMySpot, mySpotName)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle( mySpotTitle );

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int option) {
				if(option == 0){
					dialog.dismiss();
				}
				else if(option == 1){
					deleteSpot();
				}
				else if(option == 2){
					moveParkingItem(location);
				}
				else if(option == 3){
					LatLngPair savedSpot = getSpot();
					// Panning needs both a marker on screen and a stored position; after
					// deleteSpot neither holds and the tap does nothing.
					if(mySpotMarker != null && savedSpot != null){
						mapController.animateCamera(savedSpot);
					}
				}
			}
		});
		builder.show();
	}

	/**
	 * First-time dialog showing the configured message; confirming places the marker and clears
	 * the first-time flag, so later taps skip this dialog.
	 */
	private void showMySpotDialog(final LatLngPair location){
		if(getActivity() == null){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle( mySpotTitle );
		builder.setMessage( mySpotDialogMessage );

		builder.setNegativeButton(R.string.cancel_my_spot_alert,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(
				R.string.mark_my_spot_dialog_mark_button_label,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						createParkingItem(location);
						setMySpotFirstTime();
					}
				});

		builder.show();
	}

	/**
	 * Adds the marker centred on the location (anchor 0.5, 0.5) and saves the position. The
	 * drawable must be a BitmapDrawable or the cast throws. Coordinates are stored as int
	 * microdegrees: latitude 47.608012 becomes 47608012; the cast truncates toward zero, and the
	 * largest magnitude, 180000000, fits an int.
	 */
	private void createParkingItem(LatLngPair location) {
		// loadMap loads images only when marking is allowed, so this covers a call before that
		// setup has run.
		if(mySpotDrawable == null){
			setupMarkMySpot();
		}

		mySpotMarker = mapController.addMarker(location.latitude, location.longitude,  mySpotName, 0.5f, 0.5f, ((BitmapDrawable)mySpotDrawable).getBitmap() );

		haveSpotSetting = true;

		setMySpotFirstTime();

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ParkingLatitude1e6", (int) (location.latitude * 1e6));
		editor.putInt("ParkingLongitude1e6", (int) (location.longitude * 1e6));
		// commit writes synchronously, so the spot is stored before this method returns.
		editor.commit();
	}

	/**
	 * Removes the old marker first so only one marker remains, then confirms the new spot with a
	 * toast.
	 */
	private void setSpot(LatLngPair location){
		if(mySpotMarker != null){
			mySpotMarker.remove();
		}

		createParkingItem(location);
		if(getActivity() != null ){
			Toast.makeText(getActivity(), String.format(LibraryApplication.context.getString(R.string.mark_my_spot_toast_mark_success), mySpotName), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Zero in both keys is the "no spot" state that getSpot and setupParkingButton test for.
	 */
	private void deleteSpot(){
		if (mySpotMarker != null) {
			mySpotMarker.remove();
			mySpotMarker = null;
		}

		haveSpotSetting = false;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ParkingLatitude1e6", 0);
		editor.putInt("ParkingLongitude1e6", 0);
		editor.commit();
	}

	/**
	 * Returns the saved spot in degrees, or null when nothing is stored. Because zero means unset,
	 * a stored coordinate of exactly 0 on either axis also reads as null. Example: 47608012 / 1e6
	 * gives 47.608012.
	 */
	protected LatLngPair getSpot() {
		LatLngPair savedSpot;
		int latitude1e6;
		int longitude1e6;
		double latitude;
		double longitude;

		latitude1e6 = settings.getInt("ParkingLatitude1e6", 0);
		longitude1e6 = settings.getInt("ParkingLongitude1e6", 0);
		if ((latitude1e6 != 0) && (longitude1e6 != 0)) {
			latitude = ((double) latitude1e6) / 1e6;
			longitude = ((double) longitude1e6) / 1e6;
			savedSpot = new LatLngPair(latitude, longitude);
		} else {
			savedSpot = null;
		}

		return savedSpot;
	}

	/**
	 * Defaults to true, so it counts as the first time until setMySpotFirstTime writes false.
	 */
	protected boolean isMySpotFirstTime(){
		return settings.getBoolean("mySpotFirstTime", true);
	}

	protected void setMySpotFirstTime(){
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("mySpotFirstTime", false);
		editor.commit();
	}

	/**
	 * With no marker shown this just places one; otherwise setSpot swaps the marker and shows a
	 * toast.
	 */
	private void moveParkingItem(LatLngPair location) {
		if(mySpotMarker == null){
			createParkingItem(location);
		}
		else{
			setSpot(location);
		}
	}

	/**
	 * Draws a previously saved spot on the map, then wires the tap handler. A tap needs a last
	 * known location; without one it shows a no-fix toast and stops. Otherwise the first matching
	 * case wins: the first-time dialog when enabled and not yet confirmed, the options list once a
	 * spot is set, or else the marker is placed at once.
	 */
	public void setupParkingButton(ImageButton imageButton) {
		int latitude1e6;
		int longitude1e6;
		LatLngPair spot;

		latitude1e6 = settings.getInt("ParkingLatitude1e6", 0);
		longitude1e6 = settings.getInt("ParkingLongitude1e6", 0);

		if ((latitude1e6 != 0) && (longitude1e6 != 0)) {
			spot = new LatLngPair(((double) latitude1e6) / 1e6, ((double) longitude1e6) / 1e6);
			createParkingItem(spot);
		}

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Location lastLocation = locationManager.getLastLocation(activity);
				if (lastLocation == null) {
					if (getActivity() != null) {
						String noFixMessage = LibraryApplication.context.getString(R.string.gps_no_fix);
						Toast.makeText(getActivity(), noFixMessage, Toast.LENGTH_SHORT).show();
					}

					return;
				}

				LatLngPair currentLocation = new LatLngPair(lastLocation.getLatitude(), lastLocation.getLongitude());

				if(showMySpotAlert && isMySpotFirstTime()){
					showMySpotDialog(currentLocation);
				}
				else if(haveSpotSetting){
					showMySpotAlert(currentLocation);
				}
				else{
					createParkingItem(currentLocation);
				}
			}
		});
	}

	/**
	 * The hidemaptoolbar argument decides visibility; when it is absent, showToolbar decides. When
	 * shown, each toolbar section is set up, but only if the layout has a toolbar. When hidden,
	 * marking still gets its standalone button; otherwise the toolbar view is hidden.
	 */
	protected void setupToolbar(){
		LinearLayout toolbar = (LinearLayout)view.findViewById(R.id.toolbar);
		String hideToolbar = arguments.getString(IEP_HIDE_MAP_TOOLBAR);
		// Example: "true" hides the toolbar, while "false" or any other text shows it.
		boolean showToolbar = hideToolbar == null ? showToolbar() : !Boolean.parseBoolean(hideToolbar);

		if(showToolbar){
			if (toolbar != null) {
				toolbar.setVisibility(View.VISIBLE);
				setupMarkMySpotButton();
				setupFriendFinderButton();
				setupMapModeToggle();
				setupExtraToolbarButtons();
			}
		}
		else {
			if(canMarkMySpot){
				setupCarMarker();
			}
			else if(toolbar!=null){
				toolbar.setVisibility(View.GONE);
			}
		}
	}

	protected  void setupExtraToolbarButtons(){
		// Hook for subclasses to add their own toolbar buttons
	}

	/**
	 * Overridable default, used only when the arguments say nothing about hiding the toolbar;
	 * reads the show_toolbar resource.
	 */
	protected boolean showToolbar(){
		return LibraryApplication.context.getResources().getBoolean(R.bool.show_toolbar);
	}

	/**
	 * Does nothing when the layout lacks the button or the show_ff_button resource is false. An
	 * item id of 0 hides the button; any other id makes a tap open that item.
	 */
	private void setupFriendFinderButton() {
		ImageButton ffButton = (ImageButton) view.findViewById(R.id.friend_finder_button);
		if ((ffButton == null) || !LibraryApplication.context.getResources().getBoolean(R.bool.show_ff_button)) {
			return;
		}

		if (friendFinderItem.getId() == 0) {
			ffButton.setVisibility(View.GONE);
		} else {
			ffButton.setVisibility(View.VISIBLE);
			ffButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleFriendFinderButton();
				}
			});
		}
	}

	/**
	 * Tiled maps get no mode toggle. Otherwise the preselected radio follows the satellite
	 * default, and later changes switch between hybrid and normal map types. The initial check
	 * runs before the listener is attached, so it does not change the map type.
	 */
	public void setupMapModeToggle() {
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.map_view_group);
		if (mapSettings.isTiledMap() && (radioGroup != null)) {
			radioGroup.setVisibility(View.GONE);
		} else if (radioGroup != null) {
			if (mapSettings.getSatelliteModeIsDefault()) {
				radioGroup.check(R.id.sat_view_tool_button);
			} else {
				radioGroup.check(R.id.street_view_tool_button);
			}
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.sat_view_tool_button) {
						mapController.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					} else {
						mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			});
		}
	}

	/**
	 * Opens the friend finder item through navManager with this map's id in the "mapId" extra;
	 * returns early when there is no activity or the item id is 0.
	 */
	public void handleFriendFinderButton() {
		if (getActivity() == null) {
			return;
		}
		if (friendFinderItem.getId() == 0) {
			return;
		} else {
			Intent intent = navManager.getIntentForItem(friendFinderItem);
			intent.putExtra("mapId", mapId);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Gives subclasses the root view passed to init, for example to find views when adding buttons
	 * in setupExtraToolbarButtons.
	 */
	protected View getView () {
		return view;
	}

}
