/*
 * Shows a map image for one map item and, when the map is location aware and not Cartesian, tracks
 * the device's location, compass bearing, a saved parking spot and friends' positions on it.
 * onCreate reads intent extras, builds an AmpMapView and starts SetupMapTask, which loads the
 * image, tour and landmark off the UI thread and plots the landmark when it finishes. onResume
 * starts location updates, a friend-refresh Timer and the orientation sensor, and onPause stops
 * them under the same condition. Location fixes, friend refreshes and slider menu callbacks all
 * update the shared mapView and the status text, optionally snapping coordinates to the nearest
 * row of a Lookup table.
 */
package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.ff.Friend;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.ff.FriendStatusTo;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Acts as its own location listener, sensor listener and slider menu host, so the views and
 * sensors it registers call back into this instance.
 */
public class AmpMapActivity extends AMPActivity implements AmpLocationListener, SensorListener, SliderMenuMap
{
	/**
	 * Slider icon height in dp, used when neither the map item nor the map setting gives a
	 * positive value.
	 */
	public static final int DEFAULT_SLIDER_ICON_HEIGHT = 48;
	private static final String TAG = "AmpMapActivity";
	/**
	 * The four bound keys are already lower case, so they still match after getMapConfigVal
	 * lowercases its key.
	 */
	protected static final String MAX_LON_SETTING = "maxlon";
	protected static final String MAX_LAT_SETTING = "maxlat";

	private static final String IS_LOCATION_AWARE_SETTING = "isLocationAware";
	protected static final String MIN_LON_SETTING = "minlon";

	protected static final String MIN_LAT_SETTING = "minlat";

	private static final String USE_LOOKUP_TABLE_SETTING = "useLookupTable";

	private static final String SLIDER_MENU_ICON_SIZE_SETTING = "CategoryIconImageSize";

	private static final String SHOW_MY_SPOT_SETTING = "showMySpot";

	private static final String TOUR_ENABLED_SETTING = "tourenabled";

	private static final String SLIDER_MENU_BACKGROUND_SETTING = "FilterBackgroundColor";

	private static final String USE_SLIDER_MENU_SETTING = "UseSliderMenu";

	private static final String SEARCHABLE_MAP_SETTING = "searchablemap";

	private static final String SAVED_X_POSITION = "mapPxlX";

	private static final String SAVED_Y_POSITION = "mapPxlY";

	private static final String SAVED_ZOOM_LEVEL = "zoom";

	/**
	 * Set by getComponent().inject(this) in onCreate and null before it.
	 */
	@Inject HostProvider hostProvider;
	@Inject AmpLocationManager locationManager;
	@Inject FriendFinderManager ffManager;

	private boolean isLocationAware;
	private Timer friendUpdateTimer;
	protected AmpMapView mapView;
	/**
	 * Menu item ids for the action bar entries added in onCreateOptionsMenu and handled in
	 * onOptionsItemSelected.
	 */
	private final int NEAR_ME = 2;
	private final int GPS = 3;

	private AmpLocation currLocation;
	/**
	 * Reset to false by loadMap on location-aware maps and set true by the first fix, so the
	 * parking-spot button is set up only on that first fix.
	 */
	private boolean haveValidLocation;

	private boolean showMySpot;
	/**
	 * True once a spot has been saved through moveMySpot; the button's click handler uses it to
	 * decide whether to ask before overwriting.
	 */
	private boolean mySpotMarked;

	/**
	 * Stays 0 when the launching intent has no non-zero "Id" extra.
	 */
	private int mapId = 0;
	private boolean useLookupTable;
	private boolean haveFriends;

	private Bitmap defaultMapMarker;

	private boolean hasTour;
	private boolean isCartesianMap;
	private boolean searchable;
	private boolean showSliderMenu;

	private SliderMenu sliderMenu;
	private Bundle savedInstanceState;
	private Map<Integer, LocationInfoManager.SliderItem> sliderItems;
	private AmpLocation landmark;
	private int mapPinWidth;
	private int sliderIconHeight;

	/**
	 * Passed to setBitmap as the starting position and zoom; they keep these defaults unless set
	 * elsewhere.
	 */
	private MyPoint savedMapPxl = null;
	private double savedZoomLevel = 0.0;

	private int sliderBgColor = 0;
	private int sliderImgHeight = 0;
	/**
	 * Slider choices carried across a configuration change and handed to a new SliderMenu in
	 * onCreate.
	 */
	private SparseIntArray userSliderItems = new SparseIntArray();

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Replaces the stored intent so later getIntent() calls read the newest extras rather than
		// those from the first launch.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must run before anything touches hostProvider, locationManager or ffManager.
		getComponent().inject(this);

		String name = getIntent().getStringExtra("Name");
		this.savedInstanceState = savedInstanceState;

		this.setTitle(name);
		com.zenvevia.amp.lib.util.AppStyler.setDisplayHomeAsUpEnabled(this, true);

		useLookupTable = getIntent().getBooleanExtra(USE_LOOKUP_TABLE_SETTING, false);
		// The extra is read twice so that mapId keeps its default of 0 when the extra is missing
		// or zero.
		if (getIntent().getIntExtra("Id", 0) != 0)
		{
			mapId = getIntent().getIntExtra("Id", 0);
		}

		this.isLocationAware = getIntent().getBooleanExtra(IS_LOCATION_AWARE_SETTING, false);
		this.isCartesianMap = getIntent().getBooleanExtra("CartesianMap", false);

		// The pin size setting is in dp; multiplying by display density gives pixels, e.g. a
		// setting of 30 at density 2.0 gives 60 px.
		mapPinWidth = SettingsManager.getIntegerSetting(this.getIntent().getExtras(),
				"mappinmaxdimension", LocationSettings.MAP_PIN_DEFAULT_WIDTH.intValue());
		float dpScale = getResources().getDisplayMetrics().density;
		mapPinWidth = (int) (dpScale * mapPinWidth);

		this.setContentView(R.layout.map);
		setupActionBar();
		
		// The view is built before SetupMapTask starts because loadMap, run by that task, writes
		// into mapView.
		createMapView();

		String searchableKey = SettingsManager.getStringSetting(getIntent().getExtras(), SEARCHABLE_MAP_SETTING, "true");

		// Boolean.parseBoolean is true only for "true" in any case, and the default of "true"
		// makes maps searchable unless the setting says otherwise.
		searchable = Boolean.parseBoolean(searchableKey);
        SetupMapTask mapTask = new SetupMapTask();
        mapTask.execute();

		Item mapItem = ItemManager.getItemForId(this.mapId);

		// check for optional properties on map

		// image height
		if (mapItem.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING) != null)
		{
			// The property is an integer in dp; a non-numeric value makes parseInt throw and stops
			// onCreate.
			sliderImgHeight = Integer.parseInt(mapItem.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING));
		}

		// background color
		if (mapItem.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING) != null)
		{
			sliderBgColor = ColorService.getColorInt(mapItem.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING));
		}

		this.showMySpot = getIntent().getBooleanExtra(SHOW_MY_SPOT_SETTING, false);
		// A missing tourenabled extra parses as false.
		this.hasTour = Boolean.parseBoolean(getIntent().getStringExtra(TOUR_ENABLED_SETTING));
		String useSliderKey = SettingsManager.getStringSetting(getIntent().getExtras(), USE_SLIDER_MENU_SETTING);
		showSliderMenu = Boolean.parseBoolean(useSliderKey);

		if (showSliderMenu)
		{
			View sliderMenuView = getSliderMenuView();
			if (sliderMenuView != null)
			{
				// The slider row is sized to the icon height plus 10 dp of padding, so 48 dp icons
				// give a 58 dp row in pixels.
				int padding = (int) PxConverter.convertDpToPixel(10);
				int height = padding + getSliderIconHeight();

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sliderMenuView.getLayoutParams();
				params.height = height;
				sliderMenu = new SliderMenu(this, getSliderIconHeight(), sliderBgColor);
				// Restores any slider choices saved by onConfigurationChanged before the menu
				// loads its items.
				sliderMenu.setUserSliderItems(userSliderItems);
				sliderMenu.launchTask();
			}
		}
	}

	@Override
	public void setupSliderItemOverlays()
	{
		// stub
	}

	/* (non-Javadoc)
	 * @see com.zenvevia.amp.lib.map.SliderMenuMap#setupSliderMapListener()
	 */
	@Override
	public void setupSliderMapListener()
	{
		// stub
	}

	@Override
	protected void setupActionBar()
	{
		// Nothing is styled when the activity has no support action bar.
		if(this.getSupportActionBar() == null)
		{
			return;
		}
		ActionBar ab = this.getSupportActionBar();
		LayoutInflater inflater = this.getLayoutInflater();
		View v = inflater.inflate(R.layout.toolbar, null);
		// A blank or missing TitleBarBackgroundColor falls back to black for both the inflated
		// toolbar view and the bar.
		String barColor = LibraryApplication.getAppDomainSetting("TitleBarBackgroundColor");
		if (barColor != null && barColor.trim().length() > 0)
		{
			int color = ColorService.getColorInt(barColor);
			v.setBackgroundColor(color);
			ab.setBackgroundDrawable(new ColorDrawable(color));
		}
		else
		{
			ab.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			v.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Runs on SetupMapTask's background thread, so it only prepares data and calls into mapView;
	 * the landmark is drawn later on the UI thread in mapLoaded.
	 */
	private void loadMap()
	{

		if (hasTour)
		{
			List<Item> items = WalkingTourManager.getTourLocations(this.mapId);
			if (items != null && items.size() > 0)
			{
				mapView.setTourLocations(items);
			}
		}

		if (isLocationAware)
		{
			haveValidLocation = false;
		}
		// A starting value only; FriendLocationUpdaterTask recomputes it on each run.
		haveFriends = ffManager.getFriends().size() > 0;

		// This decoded marker is the fallback drawable getSliderItems hands to
		// LocationInfoManager.
		defaultMapMarker = BitmapFactory.decodeResource(getResources(), R.drawable.com_red_dot);

		setMapImage();
		loadLandmark();
	}

	/**
	 * Called from SetupMapTask.onPostExecute on the UI thread once loadMap has filled landmark.
	 */
	private void mapLoaded()
	{
		plotLandmark();
		mapView.invalidate();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A parking map drops its view on pause, so there may be none left to release.
		if (mapView != null)
			mapView.releaseMap();
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (sliderMenu != null)
		{
			userSliderItems = sliderMenu.getUserSliderItems();
		}
	}

	/**
	 * The last path segment of mapurl is used as the cached file name, e.g. ".../maps/zoo.png"
	 * gives "zoo.png"; nothing happens when the extra is absent.
	 */
	private void setMapImage()
	{
		String imgSrc = getIntent().getStringExtra("mapurl");

		if (imgSrc != null)
		{
			String[] parts = imgSrc.split("/");
			String filename = parts[parts.length - 1];
			Bitmap bitmap = ImageFinder.getBitmap(LibraryApplication.context, filename, imgSrc);

			mapView.setBitmap(bitmap, savedMapPxl, savedZoomLevel, true);
		}
	}

	/**
	 * Reuses an existing view and only builds one when mapView is null; a location-aware map gets
	 * lat/lon bounds from getMapConfigVal, any other map gets zero bounds.
	 */
	public void createMapView()
	{
		if(isLocationAware && mapView == null)
		{
			mapView = createLocationAwareMapView();
		}
		else if (mapView == null)
		{
			mapView = new AmpMapView(this, new AmpLocation(0,0), new AmpLocation(0,0),
					false, useLookupTable, this);
		}
		if (isCartesianMap)
		{
			mapView.setCartesianMap(true);
		}
		addMapToLayout(mapView);
	}

	private AmpMapView createLocationAwareMapView()
	{
		AmpLocation min = new AmpLocation(getMapConfigVal(mapId, MIN_LAT_SETTING), getMapConfigVal(mapId, MIN_LON_SETTING));
		AmpLocation max = new AmpLocation(getMapConfigVal(mapId, MAX_LAT_SETTING), getMapConfigVal(mapId, MAX_LON_SETTING));
		return new AmpMapView(this, min, max, true, useLookupTable, this);
	}

	/**
	 * The status text and a visible parking-spot button are raised after the map is added so the
	 * map does not cover them.
	 */
	public void addMapToLayout(AmpMapView mapView)
	{
		FrameLayout map = (FrameLayout) findViewById(R.id.map_frame);
		setupBackground(map);
		map.addView(mapView);

		TextView statusText = (TextView) findViewById(R.id.status_text);
		map.bringChildToFront(statusText);

		ImageButton markMySpotButton = (ImageButton) findViewById(R.id.mark_my_spot_button);

		if (markMySpotButton != null && markMySpotButton.getVisibility() == View.VISIBLE)
		{
			markMySpotButton.bringToFront();
		}
	}

	public void removeMapView()
	{
		FrameLayout map = (FrameLayout) findViewById(R.id.map_frame);
		// indexOfChild returns -1 when mapView is not in the frame, in which case nothing is
		// removed.
		int mapIdx = map.indexOfChild(mapView);

		if (mapIdx != -1)
		{
			map.removeViewAt(mapIdx);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		this.mapResume();
	}

	/**
	 * Rebuilds the view if it was dropped before starting the live location features.
	 */
	public void mapResume()
	{
		if (mapView == null)
		{
			createMapView();
		}
		resumeMap();
	}

	private void resumeMap()
	{
		// Each step here has a matching stop in onPause under the same condition; the timer
		// cancelled there is created by startPeriodicFriendLocationUpdates.
		if (isLocationAware && !isCartesianMap)
		{
			startLocationUpdates();
			startPeriodicFriendLocationUpdates();
			plotMySpot();
			startCompass();
		}
	}

	private void startLocationUpdates()
	{
		// With GPS off the user only gets an alert, and no updates are requested.
		if (!locationManager.gpsEnabled())
		{
			AlertService.presentAlert(this, getResources().getText(R.string.location_unavailable),
					"Enable Location Services in System Settings");
		}
		else
		{
			// Removing first keeps repeated resumes from registering this listener more than once.
			locationManager.removeUpdates(this);
			locationManager.requestLocationUpdates(this, 0, 0);
			if(this.getResources().getBoolean(R.bool.use_network_location_updates))
			{
				locationManager.requestLocationUpdates(this, 0, 0);
			}
		}
	}

	private void plotMySpot()
	{
		SharedPreferences mySpotPrefs = getSharedPreferences("mySpotPrefs", 0);
		// Coordinates are stored as floats with 0 as the default, so a missing spot or one with a
		// zero coordinate is not plotted.
		double lat = mySpotPrefs.getFloat("mySpotLatitude", 0);
		double lon = mySpotPrefs.getFloat("mySpotLongitude", 0);
		if (showMySpot && lat != 0 && lon != 0)
		{
			AmpLocation savedLocation = new AmpLocation(lat, lon);
			setupMySpot();
			moveMySpot(savedLocation);
		}
	}

	/**
	 * Reads LandmarkId; when set it clears existing landmarks and keeps the location, snapped to
	 * the nearest Lookup row if the lookup table is used. An unknown id returns with landmark left
	 * unchanged.
	 */
	private void loadLandmark()
	{
		// Obtain landmark info, if present
		int landmarkId = getIntent().getIntExtra("LandmarkId", 0);
		AmpLocation loc;
		if (landmarkId != 0)
		{
			mapView.removeAllLandmarks();
			loc = LocationInfoManager.getLocationForItem(landmarkId);
			if (loc == null)
			{
				return;
			}
			// Snap landmark to closest location if using lookup table
			if (useLookupTable)
			{
				landmark = getClosestLocation(loc);
			}
			else
			{
				landmark = loc;
			}
		}
	}

	private void plotLandmark()
	{
		// Plot landmark, if present
		if (landmark != null)
		{
			mapView.addLandmark(landmark, getIntent().getStringExtra("LandmarkName"));
		}
	}

	private void startCompass()
	{
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// The sensor flags are ORed into one mask so a single registration covers both;
		// onSensorChanged only uses orientation readings.
		sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (isLocationAware && !isCartesianMap)
		{
			// Stops the Timer thread started in resumeMap; the Timer cannot be reused, so resume
			// creates a new one.
			friendUpdateTimer.cancel();
			SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(this);
			this.locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		currLocation = new AmpLocation(location.getLatitude(), location.getLongitude());
		// The status is computed from the raw fix, and snapping to the lookup table only happens
		// when that raw fix lies on the map.
		locationStatus = checkMyCurrentLocationStatus();
		selfLocationStatusUpdate();
		if (useLookupTable && locationStatus == LOCATION_ON_MAP)
		{
			currLocation = getClosestLocation(currLocation);
		}
		if (mapView != null)
		{
			mapView.updateCurrentLocation(currLocation, location.getAccuracy());

			// Only on the first valid fix with showMySpot set does the parking-spot button get
			// wired, and only if the fix is on the map.
			if (!haveValidLocation && showMySpot)
			{
				mySpotMarked = false;
				if (locationStatus == LOCATION_ON_MAP)
				{
					setupMySpot();
				}
			}
		}
		haveValidLocation = true;
	}

	public void setupMySpot()
	{
		ImageButton markMySpotButton = (ImageButton) findViewById(R.id.mark_my_spot_button);
		markMySpotButton.setVisibility(View.VISIBLE);
		markMySpotButton.bringToFront();

		markMySpotButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// When a spot already exists the user must confirm before currLocation replaces
				// it; otherwise it is saved straight away.
				if (mySpotMarked)
				{
					AlertDialog.Builder dlg = new AlertDialog.Builder(AmpMapActivity.this);

					dlg.setTitle("Car Spot Exists");
					dlg.setMessage("Overwrite existing car spot with current location?");
					dlg.setCancelable(true);
					dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					dlg.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							moveMySpot(currLocation);
						}
					}); // End dlg.setPositiveButton

					AlertDialog alert = dlg.create();
					alert.show();
				}
				else
				{
					moveMySpot(currLocation);
				}
			}
		});
	}

	/**
	 * Saves the spot to the mySpotPrefs store as floats, marks it and draws it. With the lookup
	 * table it draws the snapped point; otherwise it draws only when the point is on the map and
	 * hides the button when it is not. A null location does nothing.
	 */
	public void moveMySpot(AmpLocation location)
	{
		if (location != null)
		{
			SharedPreferences.Editor mySpotPrefsEdit = getSharedPreferences("mySpotPrefs", 0).edit();
			mySpotPrefsEdit.putFloat("mySpotLatitude", (float) location.getLatitude());
			mySpotPrefsEdit.putFloat("mySpotLongitude", (float) location.getLongitude());
			// commit writes synchronously, so plotMySpot on a later resume reads the new values.
			mySpotPrefsEdit.commit();
			mySpotMarked = true;
			if (useLookupTable)
			{
				mapView.drawMySpot(getClosestLocation(location));
			}
			else
			{
				AmpLocation currentLocation = new AmpLocation(location.getLatitude(), location
						.getLongitude());
				ImageButton markMySpotButton = (ImageButton) findViewById(R.id.mark_my_spot_button);
				if(mapView.locationIsOnMap(currentLocation))
				{
					ImageButton markMySpot = (ImageButton) findViewById(R.id.mark_my_spot_button);
					if (markMySpot != null)
					{
						markMySpot.setVisibility(View.VISIBLE);
						markMySpot.bringToFront();
					}
					mapView.drawMySpot(currentLocation);
				}
				else
				{
					ImageButton markMySpot = (ImageButton) findViewById(R.id.mark_my_spot_button);
					if (markMySpot != null)
					{
						markMySpot.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * The location status line is shown only when no friends are tracked, because with friends the
	 * periodic task writes a combined status through setStatus.
	 */
	public void selfLocationStatusUpdate()
	{
		if(!haveFriends)
		{
			String friendStatus = this.getLocationStatusString();
			final TextView statusText = (TextView) findViewById(R.id.status_text);
			if (friendStatus == null || statusText == null)
			{
				statusText.setVisibility(View.GONE);
			}
			else
			{
				statusText.setText(friendStatus);
				statusText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void startPeriodicFriendLocationUpdates()
	{
		String updateIntervalString = getResources().getString(R.string.friend_location_update_interval);
		// The resource string is parsed as an integer and scaled to give the Timer period; a
		// non-numeric resource throws here.
		int updateIntervalMillis = Integer.parseInt(updateIntervalString) * 400;

		friendUpdateTimer = new Timer();
		// A delay of 0 runs the first refresh at once, then repeats on the Timer's own thread.
		friendUpdateTimer.schedule(new FriendLocationUpdaterTask(), 0, updateIntervalMillis);
	}

	/**
	 * Holds the last value from checkMyCurrentLocationStatus and starts at 0, which matches none
	 * of the constants below.
	 */
	private int locationStatus;
	private final int LOCATION_SVC_NOT_ENABLED = 1;
	private final int LOCATION_UNKNOWN = 2;
	private final int LOCATION_OFF_MAP = 3;
	private final int LOCATION_ON_MAP = 4;

	/**
	 * Checks in a fixed order: location services off, then no fix yet, then position. A Cartesian
	 * map always counts as on map because the bounds test is skipped.
	 */
	public int checkMyCurrentLocationStatus()
	{
		if (!locationManager.gpsEnabled())
		{
			return LOCATION_SVC_NOT_ENABLED;
		}
		if (currLocation != null)
		{
			if(!mapView.locationIsOnMap(currLocation) && !isCartesianMap)
			{
				return LOCATION_OFF_MAP;
			}
			else
			{
				return LOCATION_ON_MAP;
			}
		}
		else
		{
			return LOCATION_UNKNOWN;
		}
	}

	/**
	 * Posts to the UI thread because FriendLocationUpdaterTask calls it from its Timer thread; an
	 * empty string hides the view and any other text shows it.
	 */
	public void setStatus(final String status)
	{
		final TextView statusText = (TextView) findViewById(R.id.status_text);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				statusText.setText(status);
				if(status.equals(""))
				{
					statusText.setVisibility(View.GONE);
				}
				else
				{
					statusText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Returns null when the location is on the map or no status has been computed yet.
	 */
	public String getLocationStatusString()
	{
		if (locationStatus == LOCATION_OFF_MAP)
		{
			return getString(R.string.location_off_map);
		}

		if (locationStatus == LOCATION_UNKNOWN)
		{
			return getString(R.string.location_unknown);
		}

		if (locationStatus == LOCATION_SVC_NOT_ENABLED)
		{
			return getString(R.string.location_not_enabled);
		}
		return null;
	}

	public String getStatus(List<Friend> positionLessFriends)
	{
		StringBuilder sb = new StringBuilder();
		String locationStatus = getLocationStatusString();

		if (locationStatus != null)
		{
			sb.append(locationStatus).append(" ");
		}

		// With two or more friends the names are joined as "A, B and C's", e.g. Ann, Bo, Cy gives
		// "Ann, Bo and Cy's", which is then formatted into the friend_location_unknown string.
		if (positionLessFriends.size() > 1)
		{
			StringBuilder friendList = new StringBuilder();
			for (int i = 0; i < positionLessFriends.size() - 1; i++)
			{
				friendList.append(positionLessFriends.get(i).getName()).append(", ");
			}


			// Removes the trailing ", " left after the last name added by the loop.
			friendList.setLength(friendList.length() - 2);
			StringBuilder builder = friendList.append(" and ")
					.append(positionLessFriends.get(positionLessFriends.size() - 1).getName()).append("'s");
			sb.append(String.format(this.getString(R.string.friend_location_unknown), builder.toString()));
		}

		return sb.toString();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (this.getResources().getBoolean(R.bool.is_pbn))
		{
			Drawable iconDraw = com.zenvevia.amp.lib.util.AppStyler.getActionBarIcon(this,R.drawable.map_option);
			// The GPS entry is added only when the is_pbn resource flag is set.
			android.view.MenuItem gpsMapItem = menu.add(0, GPS, 2, "GPS Map");
			gpsMapItem.setIcon(iconDraw);
		}


		if (searchable && isLocationAware)
		{
			// Removing the item first keeps a rebuilt menu from holding two Near Me entries.
			menu.removeItem(NEAR_ME);
			Drawable compassDraw = com.zenvevia.amp.lib.util.AppStyler.getActionBarIcon(this,android.R.drawable.ic_menu_compass);
			android.view.MenuItem nearMeItem = menu.add(0, NEAR_ME, 1, "Near Me");
			nearMeItem.setIcon(compassDraw);
		}
		Item item = ItemManager.getItemForId(this.mapId);

		// The search item is kept only when the map item's showsearchbar property is true and the
		// map is searchable; in that case it is replaced by one inflated from search_menu and
		// tinted with the title bar button color.
		if (!item.getItemExtraPropertyBool("showsearchbar", false))
		{
			menu.removeItem(R.id.search);
		}
		else if (this.searchable)
		{
			menu.removeItem(R.id.search);
			getMenuInflater().inflate(R.menu.search_menu, menu);
			MenuItem searchItem = menu.findItem(R.id.search);

			Drawable searchDraw = searchItem.getIcon();
			searchDraw.setColorFilter(AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE),PorterDuff.Mode.SRC_ATOP);
			searchItem.setIcon(searchDraw);

			final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			final SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.search));

			AppStyler.setSearchViewColors(this, searchView);
			searchView.setSubmitButtonEnabled(true);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			// Opens the locations list for a submitted query
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// A submitted query opens LocationsActivity as a text search with the map id,
					// last known location and Cartesian flag.
					Intent i = new Intent(AmpMapActivity.this, LocationsActivity.class);
					i.putExtra("nearMe", false);
					i.putExtra("mapId", mapId);
					i.putExtra("currLocation", currLocation);
					if (isCartesianMap)
					{
						i.putExtra("cartesianMap", true);
					}
					i.putExtra(SearchManager.QUERY, query);
					startActivity(i);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				// After finishing, the main page is started only when this activity was the task
				// root, so Up never leaves the app with nothing open.
				this.finish();
				if (this.isTaskRoot())
				{
					//Check for MainPage
					startActivity(getMainIntent());
				}
				return true;
			case NEAR_ME:
				//send insight/google analytics
				AnalyticsManager.nearMePressed();

				Intent nearMeIntent = new Intent().setClass(this,LocationsActivity.class);
				nearMeIntent.putExtra("Name", "");
				nearMeIntent.putExtra("nearMe", true);
				// Without a fix the list opens with an empty name and no map id or location.
				if(currLocation != null)
				{
					nearMeIntent.putExtra("Name", getIntent().getStringExtra("Name"));
					nearMeIntent.putExtra("mapId", mapId);
					nearMeIntent.putExtra("currLocation", currLocation);
				}
				startActivity(nearMeIntent);
				return true;
		}
		// Returning false for other ids, including GPS, leaves them to any other handler.
		return false;
	}

	/**
	 * An intent string extra under the lowercased key wins. Otherwise bound keys map to corner
	 * keys chosen by the ang_offset_deg resource: when it is a multiple of 180 (e.g. 0 or 180),
	 * min/max use nw/se, otherwise (e.g. 90) sw/ne. The corner key is then looked up by recursion;
	 * when it is missing no branch matches and 0 is returned.
	 */
	protected double getMapConfigVal(int mapId, String prop)
	{
		// First check intent for prop
		double toReturn = 0;
		prop = prop.toLowerCase();
		String valString = getIntent().getStringExtra(prop);
		if (valString != null)
		{
			toReturn = Double.parseDouble(valString);
		}
		else if (Double.valueOf(Double.parseDouble(this.getApplicationContext().getResources().getString(com.zenvevia.amp.lib.AppDomain.getResID(this, "ang_offset_deg"))))%180==0){
			// use the nw/se corners
			if(prop.equals(MIN_LAT_SETTING)){
				toReturn = getMapConfigVal(mapId, "nwlat");
			} else if (prop.equals(MIN_LON_SETTING)) {
				toReturn = getMapConfigVal(mapId, "nwlon");
			} else if (prop.equals(MAX_LAT_SETTING)) {
				toReturn = getMapConfigVal(mapId, "selat");
			} else if (prop.equals(MAX_LON_SETTING)) {
				toReturn = getMapConfigVal(mapId, "selon");
			}
		} else {
			// use the sw/ne corners
			if(prop.equals(MIN_LAT_SETTING)){
				toReturn = getMapConfigVal(mapId, "swlat");
			} else if (prop.equals(MIN_LON_SETTING)) {
				toReturn = getMapConfigVal(mapId, "swlon");
			} else if (prop.equals(MAX_LAT_SETTING)) {
				toReturn = getMapConfigVal(mapId, "nelat");
			} else if (prop.equals(MAX_LON_SETTING)) {
				toReturn = getMapConfigVal(mapId, "nelon");
			}
		}
		return toReturn;
	}

	@Override
	public void onLocationSourceUnavailable() {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Map bounds are null until an image is set, in which case no position is saved.
		if (mapView != null && mapView.getMapBoundsPx() != null)
		{
			outState.putDouble(SAVED_ZOOM_LEVEL, mapView.getCurrentZoom());
			outState.putDouble(SAVED_X_POSITION, mapView.getMapBoundsPx().x);
			outState.putDouble(SAVED_Y_POSITION, mapView.getMapBoundsPx().y);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// For the orientation sensor values[0] is the azimuth in degrees, used as the current
		// bearing.
		if(sensor == SensorManager.SENSOR_ORIENTATION){
			mapView.updateCurrentBearing(values[0]);
		}
	}

	/**
	 * Builds the JSON body by string concatenation, quoting every field including the numbers, and
	 * posts it to the currentlocation endpoint of the data service.
	 */
	public void logLocationData(Location currentLoc){
		String udid = Messaging.getGcmDeviceId();
		String appDomainId = com.zenvevia.amp.lib.AppDomain.getAppDomainID();
		String urlString = hostProvider.getDataServiceUrl() + "data/content.svc/currentlocation";

		String json = "{\"LocationType\":\"" + currentLoc.getProvider() + "\",\"Accuracy\":\"" + currentLoc.getAccuracy() +
				"\",\"UDID\":\"" + udid + "\",\"AppDomainID\":\"" + appDomainId + "\",\"Latitude\":\"" + currentLoc.getLatitude() +
				"\",\"Longitude\":\"" + currentLoc.getLongitude() + "\"}";

		HttpAmpService locationHttp = new HttpAmpService(urlString);
		locationHttp.post(json);
	}

	/**
	 * Picks the Lookup row with the smallest squared difference in degrees, e.g. for (10, 20) a
	 * row at (10.1, 20) scores 0.01 and beats (10, 20.2) at 0.04. Returns null when the table is
	 * empty.
	 */
	public AmpLocation getClosestLocation(AmpLocation original)
	{
		DatabaseService dbs = DatabaseManager.getMainDatabase();
		String query = "SELECT Latitude, Longitude FROM (SELECT Latitude, Longitude, ((Latitude - "
				+ original.getLatitude()
				+ ") * (Latitude - "
				+ original.getLatitude()
				+ ")) + ((longitude - "
				+ original.getLongitude()
				+ ") * (longitude - "
				+ original.getLongitude()
				+ ")) as Distance FROM Lookup ORDER BY Distance) Limit 1";
		try
		{
			// The lock is held for the whole query and released in finally even when the query
			// throws.
			dbs.lock();
			Cursor cur = dbs.rawQuery(query);
			AmpLocation closest = null;
			if(cur.moveToNext()){
				double latitude = cur.getDouble(cur.getColumnIndex("Latitude"));
				double longitude = cur.getDouble(cur.getColumnIndex("Longitude"));
				closest = new AmpLocation(latitude, longitude);
			}
			cur.close();
			return closest;
		}
		finally
		{
			dbs.unlock();
		}
	}

	/**
	 * Returns the map id
	 */
	@Override
	public int getMapId()
	{
		return this.mapId;
	}

	/**
	 * Shows the pins on the map for the selected sliderItem
	 * @param itemId
	 */
	@Override
	public void showLocationsForSliderItem(int itemId)
	{
		this.mapView.addVisibleSliderItem(itemId);
		mapView.invalidate();
    }
	
	/**
	 * Hides the pins on the map for the selected sliderItem
	 * @param itemId
	 */
	@Override
	public void hideLocationsForSliderItem(int itemId)
	{
		this.mapView.removeVisibleSliderItem(itemId);
		mapView.invalidate();
	}

	/**
	 * Display all pins on the map for sider menu items
	 */
	@Override
	public void showAllSliderLocations()
	{
		// Does nothing until getSliderItems has loaded the items.
		if (sliderItems != null)
		{
			for (LocationInfoManager.SliderItem sliderItem : sliderItems.values())
			{
				this.mapView.addVisibleSliderItem(sliderItem.getId());
			}
			mapView.invalidate();
		}
	}
	
	/**
	 * Loads once and caches; the default pin drawable comes from defaultMapMarker, which loadMap
	 * sets.
	 */
	@Override
	public Map<Integer, LocationInfoManager.SliderItem> getSliderItems()
	{
		if (sliderItems == null)
		{
			sliderItems = LocationInfoManager.getSliderMenuForMap(mapId, getDisplayCategories(),
					new BitmapDrawable(getResources(), defaultMapMarker), mapPinWidth, getSliderIconHeight());
		}

		return sliderItems;
	}


	private List<String> getDisplayCategories()
	{
		String categories = getIntent().getStringExtra("ActiveCategories");

		if (categories == null)
		{
			return null;
		}

		// Splits on commas followed by any whitespace, so "Food, Rides,Shops" gives three names; a
		// missing extra gives null.
		return Arrays.asList(categories.split(",\\s*"));
	}

	/**
	 * Takes the map item's value, falls back to the map setting or 48 when it is not positive,
	 * then converts from dp to pixels; the field is overwritten on each call.
	 */
	public int getSliderIconHeight()
	{
		// value from the map item
		sliderIconHeight = sliderImgHeight;

		// fall back to the map setting
		if (sliderIconHeight <= 0)
		{
			sliderIconHeight = SettingsManager.getIntegerSetting(mapId, SLIDER_MENU_ICON_SIZE_SETTING,
					DEFAULT_SLIDER_ICON_HEIGHT);
		}

		// convert to px
		sliderIconHeight = (int) PxConverter.convertDpToPixel(sliderIconHeight);

		return sliderIconHeight;
	}

	@Override
	public View getSliderMenuView()
	{
		return findViewById(R.id.slider_import);
	}

	/**
	 *  Returns the reference for this activity.
	 */
	@Override
	public Activity getMapActivity()
	{
		return this;
	}

	/**
	 * This class handles loading the initial map data and adding pins to the map
	 *
	 */
	public class SetupMapTask extends AsyncTask<Void, AmpLocation, Void>
	{
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			dialog = ProgressDialog.show(AmpMapActivity.this, LibraryApplication.context.getString(R.string.map_loading_title), LibraryApplication.context.getString(R.string.map_loading_text), true, false);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			loadMap();

			int tourId = AmpMapActivity.this.getIntent().getIntExtra("TourId", 0);
			// Each item of the tour's menu with a known location is published so onProgressUpdate
			// can add it as a landmark on the UI thread.
			if (tourId > 0)
			{
				List<Item> items = ItemManager.getMenuItems(tourId);
				for (Item i : items)
				{
					AmpLocation a = LocationInfoManager.getLocationForItem(i.getId());
					if (a != null)
					{
						publishProgress(a);
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(AmpLocation... values)
		{
			AmpLocation a = values[0];
			super.onProgressUpdate(values);
			mapView.addLandmark(a, a.getName());
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			mapLoaded();
			// Any failure in dismissing, for example if the dialog's window is already gone, is
			// ignored so it cannot affect the loaded map.
			try
			{
				dialog.dismiss();
				dialog = null;
			}
			catch (Exception e)
			{

			}
		}
	}

	// Periodically refreshes the friends and plots them on the map.
	private class FriendLocationUpdaterTask extends TimerTask {
		public void run() {
			// Refreshes stored friend data before the early return, so it runs even when the map
			// is not ready.
			deleteDeadFriends();
			if(mapView == null || mapView.getMapBoundsPx() == null)
			{
				//map is destroyed/hidden, or SetupMapTask has not set its image yet, so don't need to update this
				return;
			}
			List<Friend> friends = ffManager.getFriends();
			if(friends != null && friends.size() > 0)
			{
				haveFriends = true;
			}
			else
			{
				haveFriends = false;
			}

			//update friends
			if (friends != null)
			{
				// Clears all friend pins, then getFriendsOffMap re-adds those on the map and
				// returns the rest for the status line.
				mapView.removeAllFriends();
				List<Friend> friendsOffMap = getFriendsOffMap(friends);
				String status = getStatus(friendsOffMap);
				setStatus(status);
				// If no longer have any friends, the map should no longer be redrawn
				if (friends.size() == 0)
				{
					// With no friends the Timer is cancelled and no further refreshes run until
					// the next resume.
					friendUpdateTimer.cancel();
				}
			}
			// Redrawing must happen on the UI thread, and mapView is checked again because it may
			// be dropped before the Runnable runs.
			runOnUiThread(new Runnable()
			{
				public void run() {
					if (mapView != null)
					{
						mapView.invalidate();
					}
				}
			});
		}
		/**
		 * Reads every Pin in the user database's Friends table and, only in connected mode,
		 * fetches that friend's status and saves it when one is returned.
		 */
		public void deleteDeadFriends()
		{
			DatabaseService dbs = DatabaseManager.getUserDatabase();
			try
			{
				dbs.lock();
				Cursor cur = dbs.query("Friends", new String[]{"Pin"});
				while(cur.moveToNext()){
					int pin = cur.getInt(cur.getColumnIndex("Pin"));
					FriendStatusTo fStatus = null;
					// only fetch the friend status in connection mode 1
					if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)
					{
						fStatus = ffManager.handleFriendStatusUpdate(pin);
					}
					if(fStatus != null){
						ffManager.saveFriend(new Friend(fStatus, pin), dbs);
					}
				}
				cur.close();
			}
			finally
			{
				dbs.unlock();
			}
		}

		// Returns a list of friends for whom locations could not be displayed
		// on the map, for whatever reason.
		public List<Friend> getFriendsOffMap(List<Friend> friends)
		{
			List<Friend> result = new ArrayList<Friend>();

			for (Friend f : friends)
			{
				double lat = f.getLatitude();
				double lon = f.getLongitude();
				AmpLocation currentLocation = new AmpLocation(lat, lon);
				String name= f.getName();
				if (useLookupTable)
				{
					currentLocation = getClosestLocation(currentLocation);
				}

				if(mapView.locationIsOnMap(currentLocation))
				{
					mapView.addFriend(currentLocation, name);
				}
				else
				{
					result.add(f);
				}
			}

			return result;
		}
	}
}
