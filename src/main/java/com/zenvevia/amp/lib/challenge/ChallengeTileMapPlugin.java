/*
 * Runs a challenge map drawn from locally stored tiles, together with a tour through the
 * challenge's objectives. loadMap builds a TileFactory from the map path, mapLoaded processes or
 * downloads the tiles, and finishedProcessingMap takes the resulting tile info to clamp zoom, keep
 * the camera near the map and lay a tile overlay whose listener turns tile coordinates into file
 * paths. mapLoaded also builds the tour: items with a resolvable required location become stops,
 * get locked or unlocked pins, and tourLocationObjectives maps each stop to its item index. Once
 * directions are reported finished, the prev and next buttons move TourService's index and redraw
 * directions between stops. init must run before loadMap, which reads mapSettings, and tileInfo
 * exists only after finishedProcessingMap.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.zenvevia.amp.lib.map.tiled.TileFactory;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Receives tile processing results as a TileFactory.ProcessMapDelegate and the end of directions
 * loading as a DirectionsDelegate, while the superclass supplies the view, location delegate,
 * directions polyline and tourLocationObjectives.
 */
public class ChallengeTileMapPlugin extends ChallengesDirectionsPlugin
		implements TileFactory.ProcessMapDelegate, MapPlugin, DirectionsService.DirectionsDelegate {

	private static final float ALL_TOUR_LOCATION_PX_PADDING = 50f;
	/**
	 * A dp value despite its name; setupDirections converts it to pixels before using it as the
	 * camera padding around two stops.
	 */
	private static final float TOUR_LOCATION_PX_PADDING = 100f;

	private final String TAG = ChallengeTileMapPlugin.class.getSimpleName();

	private MapController mapController;
	private MapController.MapCameraChangeListener panBoundsListener;

	private int mapId;

	private MapTileLayer tileOverlay;
	private MapStateDelegate mapStateDelegate;

	private MapBounds mapBounds;

	/**
	 * 1 for walking, 2 for biking, 3 for driving, and -1 for any other setting or when Google
	 * libraries are absent; set by getDirectionType and passed to TourService in setupTour.
	 */
	private int directionType;

	/**
	 * haveAllDirections is set by finishedLoading and waitingToStart by handleStartButton, so
	 * whichever of the two happens second starts the tour.
	 */
	private boolean haveAllDirections;
	private boolean waitingToStart;

	/**
	 * Set by showTourStart once the start text is shown and cleared by loadMap; mapLoaded uses it
	 * to choose between rebuilding the tour and redrawing the current stop.
	 */
	private boolean tourStarted;

	/**
	 * Read for "Id", "ChallengeRootId" and the button color settings.
	 */
	private Bundle arguments;
	private ProgressDialog loadingDirDialog;
	private MapSettings mapSettings;

	private List<Item> tourItems;
	/**
	 * Index 0 holds the tour background color and index 1 the text color, filled lazily by
	 * getTourColors.
	 */
	private String[] tourColors;

	TileFactory tileFactory;

	public static final int TILES_POSITION = 2;

	/**
	 * Built in either init and handed to the map only in setupTileOverlays, after tileInfo has
	 * been stored.
	 */
	private MapController.TileListener tileListener;

	/**
	 * Caches the mapinfo, contains min/max, zoom, as well as tile locations
	 */
	TileFactory.TileMapInfo tileInfo;

	@Inject
	public ChallengeTileMapPlugin() {
	}

	/**
	 * Takes the map id directly instead of from a Bundle and gives the superclass only the
	 * activity; arguments is not assigned by this overload.
	 */
	public void init(MapController mapController, int mapId, MapStateDelegate mapStateDelegate, Activity activity, MapSettings mapSettings) {
		super.init(activity);

		this.mapController = mapController;
		this.mapId = mapId;

		this.mapStateDelegate = mapStateDelegate;
		this.mapSettings = mapSettings;

		tileListener = initTileListener();
	}

	public void init(MapController mapController, Bundle arguments, MapStateDelegate mapStateDelegate, Activity activity, MapSettings mapSettings,
			View view, LocationDelegate locationDelegate) {
		super.init(activity, view, mapController, locationDelegate);
		this.mapController = mapController;
		this.arguments = arguments; // pointer to object so updates propagate
		// A Bundle without "Id" yields map id 0.
		this.mapId = arguments.getInt("Id", 0);

		this.mapStateDelegate = mapStateDelegate;
		this.mapSettings = mapSettings;

		tileListener = initTileListener();

	}

	@Override
	public void loadMap() {
		// Cleared so that the next mapLoaded rebuilds the tour from scratch instead of redrawing
		// pins.
		tourStarted = false;

		String mapName = mapSettings.getMapPath();
		if (mapName != null) {
			// tileFactory stays null when there is no map path, and setupTiles then starts nothing.
			tileFactory = new TileFactory(getActivity(), this, mapId, mapName);
		}
	}

	@Override
	public void pauseMap() {
	}

	/**
	 * Guards the landmark in drawCurrentTourPins so it is requested at most once per plugin.
	 */
	private boolean doOnlyOnce = false;
	private int MAX_LATITUDE = 90, MIN_LATITUDE = -90, MAX_LONGITUDE = 180, MIN_LONGITUDE = -180;
	/**
	 * Set by mapLoaded; resumeMap only records the current marker title after the map has loaded
	 * once.
	 */
	private boolean maploaded = false;

	/**
	 * Order is tilt off, tile setup, then the tour, then the info window adapter; the adapter
	 * reads tourItems, which setupTour fills on the first load.
	 */
	@Override
	public void mapLoaded() {

		maploaded = true;

		mapController.setTiltEnabled(false);

		setupTiles();

		// A first load builds the tour from settings and items; a reload after the tour has
		// started only redraws the current stop and its directions.
		if (!tourStarted) {
			setupTour();
		} else {
			drawCurrentTourPins();
		}

		// Only the MapMarker overload of getInfoContents builds a view; the other three methods
		// return null and handleInfoWindow returns true for every marker.
		mapController.setInfoWindowAdapter(new MapInfoWindowAdapter() {

			@SuppressLint("NewApi")
			@Override
			public View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo currentMarkerInfo) {

				View v = getActivity().getLayoutInflater().inflate(R.layout.challenge_map_marker_overlay, null);

				// The static click flag on GoogleMapController is cleared whenever contents are
				// built for a marker.
				if (GoogleMapController.isMarkerClicked) {
					GoogleMapController.isMarkerClicked = false;
				}
				
				// A tour index of -1 means the tour start, so index 0 shows the first stop. Any
				// tour index below -1 disables the prev button and falls back to stop 0. The stop's
				// objective is found through tourLocationObjectives.
				int index = TourService.getIndexInTour() + 1;
				// The prev button lives in the plugin's view, not in the inflated marker layout.
				ImageButton prevButton = (ImageButton)getView().findViewById(R.id.prev_tour_button);
				if(index >= 0){
					prevButton.setEnabled(true);
				}else{
					prevButton.setEnabled(false);
					index = 0;
				}
				
				
				Log.e("ChallengeTileMapPlugin-getInfoContents", "index="+index);
				// Indexes past the end wrap to the first stop. With no tour locations the first
				// item is shown, and an empty tourItems list still throws on the get below.
				if(index >= tourLocationObjectives.size()){
					index = 0;
				}
				if(index < tourLocationObjectives.size()){
					// Worked case: with objectives [0, 2, 3] and a tour index of 0, index becomes
					// 1 and then item index 2.
					index = tourLocationObjectives.get(index);
				}
				Item item = tourItems.get(index);
				// Bundle.getInt gives 0 when "ChallengeRootId" is missing.
				int challengeRootId = arguments
						.getInt("ChallengeRootId");

				TextView objectiveName = (TextView) v
						.findViewById(R.id.map_overlay_objective_name);
				ImageView objectiveImage = (ImageView) v.findViewById(R.id.map_overlay_objective_image);

				// The label counts from the item's position in tourItems, so item index 2 is shown
				// as "3  " followed by its name, even when earlier items are not stops.
				objectiveName.setText((index+1) + "  " + item.getName());


				// The status image is fetched on a background thread and set on objectiveImage
				// when it finishes, after this view has already been returned.
				new DownloadObjectiveImage(getActivity(), item,
						challengeRootId, index, objectiveImage).execute();

				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}

			@Override
			public View getInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo currentMarkerInfo) {
				return null;
			}

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo currentMarkerInfo) {
				return true;
			}
		});

	}

	@Override
	protected void setupDirectionsGroup() {
		super.setupDirectionsGroup();
	}

	/**
	 * Used when mapLoaded runs with the tour already started: shows the landmark once, then either
	 * the start marker or directions from the current stop to the next.
	 */
	private void drawCurrentTourPins() {
		AmpLocation nextLocale = TourService.getNextTourLocation();

		AmpLocation currentLocale = TourService.getCurrentTourLocation();

		// show the landmark only once
		if (getLocationDelegate().getLandmark() == null && !doOnlyOnce) {

			getLocationDelegate().showLandmark();
			doOnlyOnce = true;
		}

		if (currentLocale == null) {

			// To start the tour, show marker with start.
			showTourStart();

			return;
		}

		setupDirections(currentLocale, nextLocale);

		return;

	}

	/**
	 * Does nothing unless both stops exist; otherwise pins the next stop, fits the camera around
	 * both and opens the next stop's info window.
	 */
	private void setupDirections(AmpLocation currentLocale, AmpLocation nextLocale) {

		if (currentLocale == null || nextLocale == null) {
			return;
		}
		// get our origin and our destination
		LatLngPair origin = new LatLngPair(currentLocale.getLatitude(), currentLocale.getLongitude());

		LatLngPair destination = new LatLngPair(nextLocale.getLatitude(), nextLocale.getLongitude());
		
		// This requires index + 1 < tourLocationObjectives.size(). The next button rolls the index
		// back to keep it so.
		Item nextItem = tourItems.get(tourLocationObjectives.get(TourService.getIndexInTour() + 1));
		Log.e("ChallengeTileMapPlugin-setupDirections", "item nextItem.getName()="+nextItem.getName());
		// The marker position is index + 1, its place in TourService.getTourLocations(), matching
		// how loadTourLocations numbers stops.
		MapMarker nextMarker = getChallengeMarker(nextItem, nextLocale, destination,
				TourService.getIndexInTour() + 1);
		Log.d("mappinx", " setupDirections");

		// move the camera to show both locations
		int buffer = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);
		mapController.animateCamera(origin, destination, buffer);

		if (nextMarker != null) {

			nextMarker.showInfoWindow();			
		}
		Log.d("mappinx", "setupdirections showinfowindow");
	}

	/**
	 * Reads app domain settings and falls back to resource colors when a setting is null or empty;
	 * a fallback is stored as the color int in decimal text, so tourColors holds either form.
	 */
	private void setupTourColors() {
		String tourBackgroundColor = LibraryApplication
				.getAppDomainSetting("tourcontentbackgroundcolor");
		String tourTextColor = LibraryApplication
				.getAppDomainSetting("tourcontenttextcolor");

		if (tourBackgroundColor == null || tourBackgroundColor.equals("")) {
			tourBackgroundColor = String.valueOf(LibraryApplication.context
					.getResources().getColor(R.color.tour_bar_color));
		}

		if (tourTextColor == null || tourTextColor.equals("")) {
			tourTextColor = String.valueOf(LibraryApplication.context
					.getResources().getColor(R.color.tour_bar_text_color));
		}

		tourColors = new String[2];
		tourColors[0] = tourBackgroundColor;
		tourColors[1] = tourTextColor;

	}

	private String[] getTourColors() {
		if (tourColors == null) {
			setupTourColors();
		}

		return tourColors;
	}

	/* darkens the color by reducing its value component */
	private int getHSV(int color) {
		// Darkens by scaling only the value component: a value of 1.0 becomes 0.8, with hue and
		// saturation kept.
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f; // value component
		return Color.HSVToColor(hsv);

	}

	/**
	 * Order matters: colors, direction type, reset of the start flags, restart of TourService and
	 * clearing of tourLocationObjectives before loadTourLocations adds stops again, then the start
	 * button.
	 */
	private void setupTour() {

		String[] colors = getTourColors();

		// After setupTourColors an empty setting has been replaced by a resource color, so the
		// tour bars are tinted whenever colors came from there.
		if (!colors[0].equals("")) {
			int c = ColorService.getColorInt(colors[0]);
			c = getHSV(c);

			// Both tour bars are looked up in the activity's layout rather than the plugin view,
			// and each gets the darkened background.
			LinearLayout tourbar = (LinearLayout) getActivity().findViewById(
					R.id.tour_bar);
			tourbar.setBackgroundColor(c);

			LinearLayout dual_tour_bars = (LinearLayout) getActivity()
					.findViewById(R.id.dual_tour_bars);
			dual_tour_bars.setBackgroundColor(c);

		}

		// Update the directions view based on mapsettings
		getDirectionType();

		// Make the directions available to the chosen direction
		TourService.setDirectionType(directionType);

		haveAllDirections = false;
		waitingToStart = false;

		// TourService and tourLocationObjectives are reset before the stops are loaded again, so
		// repeating setupTour starts the tour from the beginning.
		TourService.restartTour();
		tourLocationObjectives.clear();

		loadTourLocations();

		handleStartButton();

	}

	/**
	 * Two passes over the challenge items: the first registers every resolvable location with
	 * TourService and records item indexes in tourLocationObjectives; the second places markers,
	 * which needs the full stop list because getChallengeMarker drops any position not below
	 * getTourLocations().size(). Integer.parseInt throws on a non-numeric RequiredLocationItemId.
	 */
	private void loadTourLocations() {

		tourItems = ItemManager.getChallengeMenuItem(mapId);

		Log.d(TAG, "have tourItems of size:" + tourItems.size());

		for (int k = 0; k < tourItems.size(); k++) {
			String requiredLocationItemId = tourItems.get(k).getItemExtraProperty(
					"RequiredLocationItemId");

			if (requiredLocationItemId != null && !requiredLocationItemId.trim().equals("")) {
				AmpLocation currentLocale = LocationInfoManager.getLocationForItem(Integer
						.parseInt(requiredLocationItemId));

				// have we not yet populated locations?
				if (currentLocale == null) {
					TourService.setupTour(this, getActivity());
				}else{
					TourService.addTourLocation(currentLocale);
					// Records the item index, not the stop index: items 0 to 3 where item 1 has no
					// location give objectives [0, 2, 3].
					tourLocationObjectives.add(k);
				}
			}
			else{
				TourService.setupTour(this, getActivity());
			}
		}

		// The position of each marker is that of its location in getTourLocations(), which is
		// behind k when an earlier item has no location.
		int locationPos = 0;
		for (int k = 0; k < tourItems.size(); k++) {

			String requiredLocationItemId = tourItems.get(k).getItemExtraProperty(
					"RequiredLocationItemId");

			if (requiredLocationItemId != null && !requiredLocationItemId.trim().equals("")) {

				AmpLocation currentLocale = LocationInfoManager.getLocationForItem(Integer
						.parseInt(requiredLocationItemId));

				// have we not yet populated locations?
				if (currentLocale == null) {
					TourService.setupTour(this, getActivity());
				} else {

					double latitude = currentLocale.getLatitude();
					double longitude = currentLocale.getLongitude();

					LatLngPair latLon = new LatLngPair(latitude, longitude);

					MapMarker nextMarker = getChallengeMarker(tourItems.get(k),
							currentLocale, latLon, locationPos++);
					Log.d("mappinx", " loadtourlocations");

					if (nextMarker != null) {

						// Reopens the info window of the marker whose title matches, ignoring
						// case, the one saved by resumeMap, so a resumed map shows the same
						// window.
						String markerTitle = nextMarker.getTitle();
						if (!Utils.isNullOrEmpty(markerTitle)
								&& markerTitle.equalsIgnoreCase(currentMarkerTitle)) {
							nextMarker.showInfoWindow();
							Log.d("mappinx", "loadtourlocations showinfowindow");
						}
					}

				}

			} else {
				TourService.setupTour(this, getActivity());
			}
		}

		// TourService.setupTour runs once more after both passes, whether or not any item lacked a
		// location.
		TourService.setupTour(this, getActivity()); 

	}

		/**
		 * Scales the longer side down to the MapPinMaxDimension setting (30 dp when unset) and
		 * keeps the aspect ratio. With a limit of 30 px, a 120 by 60 image gives ratio 0.25 and 30
		 * by 15; a square image takes the height branch.
		 */
		private Bitmap checkMarkerDimension(String imagePathName) {
			Bitmap obBitmap = null; 
			String mapPinMaxDimension = LibraryApplication.getAppDomainSetting("MapPinMaxDimension");
			// Float.parseFloat throws on a non-numeric MapPinMaxDimension setting.
			int maxPinDimension = (int) PxConverter.convertDpToPixel(Utils.isNullOrEmpty(mapPinMaxDimension) ? 30 : Float.parseFloat(mapPinMaxDimension));
			
			if(!Utils.isNullOrEmpty(imagePathName)){
				
				String imagePath = ImageFinder.getImageName(imagePathName);
				Drawable drawable = ImageFinder.getDrawable(imagePath, imagePathName);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmapDrawableBitmap = bitmapDrawable.getBitmap();
				obBitmap = bitmapDrawableBitmap;
				
				int width = bitmapDrawableBitmap.getWidth();
				int height = bitmapDrawableBitmap.getHeight();
				
				float ratio;
				
				if(width>height){
					if(width>maxPinDimension){
						ratio = (float)maxPinDimension/((float) width);
						height = (int) (height * ratio);
						width = maxPinDimension;
						
						obBitmap = Bitmap.createScaledBitmap(bitmapDrawableBitmap, width, height, false);
					}
				}else{
					if(height>maxPinDimension){
						ratio = (float)maxPinDimension/(float)height;
						width = (int) (width * ratio);
						height = maxPinDimension;
						obBitmap = Bitmap.createScaledBitmap(
								bitmapDrawableBitmap, width, height, false);
					}
				}
			}

			// Null is returned when there is no image path. An image that already fits the limit
			// is returned as it is.
			return obBitmap;
		}

		/**
		 * Returns null when the objective status is empty, the tour locations are null, or
		 * objectivePos is not below their count. The status "LOCKED", in any case, picks the
		 * parent item's MapPinLocked image; any other status uses MapPinUnlocked. The marker is
		 * keyed by the item id of the tour location at objectivePos.
		 */
		private MapMarker getChallengeMarker(Item item, AmpLocation currentLocale,
				LatLngPair latLon, int objectivePos) {

			MapMarker obMarker = null;

			Item parentItem = ItemManager.getItemForId(item.getParentId());

			String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());

			ArrayList<AmpLocation> tourLocations = TourService.getTourLocations();

			if (!Utils.isNullOrEmpty(status) && tourLocations != null
					&& objectivePos < tourLocations.size()) {

				if (status.equalsIgnoreCase("LOCKED")) {

					Bitmap pinBitmap = checkMarkerDimension(parentItem.getItemExtraProperty("MapPinLocked"));

					obMarker = getLocationDelegate().addMarkerChallenge(
							item.getName(),
							TourService.getTourLocations().get(objectivePos).getItemId(), latLon, pinBitmap);
				} else {
					Bitmap pinBitmap  = checkMarkerDimension(parentItem.getItemExtraProperty("MapPinUnlocked"));

					obMarker = getLocationDelegate().addMarkerChallenge(
							item.getName(),
							TourService.getTourLocations().get(objectivePos).getItemId(), latLon, pinBitmap);

				}
			}
			return obMarker;
		}

		/**
		 * The setting defaults to "walking"; without Google libraries the result is -1 whatever
		 * the setting says.
		 */
		private void getDirectionType() {
			String directionsType = SettingsManager.getStringSetting(mapId,
					"tourdirectionstype", "walking");
			if (!DeviceInfo.hasGoogleLibraries()) {
				directionType = -1;
			} else {
				if (directionsType.equals("walking")) {
					directionType = 1;
				} else if (directionsType.equals("biking")) {
					directionType = 2;
				} else if (directionsType.equals("driving")) {
					directionType = 3;
				} else {
					directionType = -1;
				}
			}
		}

		/**
		 * Resets the view to the tour start: checks the map toggle, colors both toggles from the
		 * Bundle's button settings, clears drawn directions, pins the first stop and shows its
		 * name under "Starting Point". The first stop's item comes from
		 * tourLocationObjectives.get(0), so a tour start needs at least one recorded stop.
		 */
		private void showTourStart() {
			LinearLayout tourInfoLayout = (LinearLayout) getView().findViewById(R.id.tour_info_layout);
			TextView tourInfo = (TextView) getView().findViewById(R.id.tour_info_text);
			SegmentedControlButton mapToggle = (SegmentedControlButton) getView().findViewById(R.id.mapToggle);
			mapToggle.setChecked(true);
			SegmentedControlButton listToggle = (SegmentedControlButton) getView().findViewById(R.id.listToggle);

			String color = SettingsManager.getStringSetting(arguments, "ButtonColor");
			String colorclicked = SettingsManager.getStringSetting(arguments, "ButtonPressedColor");
			String textcolor = SettingsManager.getStringSetting(arguments, "ButtonTextColor");
			String textcolorclicked = SettingsManager.getStringSetting(arguments,
					"ButtonPressedTextColor");

			int c = ColorService.getColorInt(color);
			int cc = ColorService.getColorInt(colorclicked);
			int tc = ColorService.getColorInt(textcolor);
			int tcc = ColorService.getColorInt(textcolorclicked);

			mapToggle.setColors(cc, c, tcc, tc);// SETTING SELECTOR FOR BUTTONS
			listToggle.setColors(cc, c, tcc, tc);

			if (getDirectionsPolyline() != null) {
				getDirectionsPolyline().clearDirectionsLines();
			}

			// Without a tour start nothing is pinned and tourStarted stays false.
			AmpLocation currentLocale = TourService.getTourStart();
			if (currentLocale != null) {

				double latitude = currentLocale.getLatitude();
				double longitude = currentLocale.getLongitude();

				LatLngPair latLon = new LatLngPair(latitude, longitude);

				MapMarker nextMarker = getChallengeMarker(tourItems.get(tourLocationObjectives.get(0)),
						currentLocale, latLon, 0);
				Log.d("mappinx", " showtourstart");

				if (nextMarker != null) {
					nextMarker.showInfoWindow();
				}
				Log.d("mappinx", "showtourstart showinfowindow");

				if (tourInfo != null && tourInfoLayout != null) {
					// tourStarted only becomes true when both tour info views exist in the layout.
					tourStarted = true;

					tourInfo.setText(Html.fromHtml("<b>Starting Point</b><br/><br/>"
							+ tourItems.get(tourLocationObjectives.get(0)).getName()));

				}
			}
		}

	// setup the camera to not move out of the valid lat/lon range, once per view
	protected void setupPanBounds() {
		// Listeners are added to the map at most once per view; onDestroyView clears the field so
		// the next view's map gets its own.
		if (panBoundsListener != null) {
			return;
		}
		panBoundsListener = new MapController.MapCameraChangeListener() {
					@Override
					public void onCameraChange(double lat, double lon,
							float zoom) {

						checkBounds(lat, lon, zoom);
					}
				};
		mapController.addMapCameraChangeListener(panBoundsListener);
	}

	/**
	 * Both bounds share one MapBounds fetched lazily from mapStateDelegate and never refreshed
	 * afterwards.
	 */
	protected LatLngPair getNortheastBound() {
		if (mapBounds == null) {
			mapBounds = mapStateDelegate.getMapCorners();
		}

		return mapBounds.northeast;
	}

	protected LatLngPair getSouthwestBound() {
		if (mapBounds == null) {
			mapBounds = mapStateDelegate.getMapCorners();
		}

		return mapBounds.southwest;
	}

	private enum LatBounds {
		BELOW_BOUNDS, ABOVE_BOUNDS, IN_BOUNDS
	};

	private enum LngBounds {
		BELOW_BOUNDS, ABOVE_BOUNDS, IN_BOUNDS
	};

	/**
	 * Moves the map's corners outward by a quarter of the screen in screen space and converts them
	 * back to coordinates, so the camera centre may rest up to a quarter screen beyond the map
	 * edge. On a 1080 by 1920 screen the corners move 270 px sideways and 480 px vertically; the
	 * northeast corner moves right and up, the southwest corner left and down.
	 */
	private void checkBounds(double lat, double lon, float zoom) {
		Point screenSize = new Point();
		screenSize.x = LibraryApplication.getScreenWidth();
		screenSize.y = LibraryApplication.getScreenHeight();

		// pad the map corners by a quarter of the screen size
		int padXMax = (int) (screenSize.x * 0.25);
		int padYMax = (int) (screenSize.y * 0.25);

		LatLngPair currentCameraLocation = new LatLngPair(lat, lon);

		Point cameraNortheast = mapController.getCameraScreenLocationPoint(getNortheastBound());
		cameraNortheast.x += padXMax;
		cameraNortheast.y -= padYMax;

		LatLngPair cameraAdjustedNortheast = mapController.getCameraScreenLocation(cameraNortheast);

		Point cameraSouthWest = mapController.getCameraScreenLocationPoint(getSouthwestBound());
		cameraSouthWest.x -= padXMax;
		cameraSouthWest.y += padYMax;

		LatLngPair cameraAdjustedSouthwest = mapController.getCameraScreenLocation(cameraSouthWest);

		// A screen point that cannot be converted back ends the check without moving the camera.
		if (cameraAdjustedNortheast == null || cameraAdjustedSouthwest == null) {
			return;
		}

		// the padded corners have crossed each other
		boolean outOfBounds = false;
		// When the padded box is inverted on either axis, no edge snapping happens and only the
		// zoom is clamped.
		if (cameraAdjustedSouthwest.latitude > cameraAdjustedNortheast.latitude
				|| cameraAdjustedSouthwest.longitude > cameraAdjustedNortheast.longitude) {
			outOfBounds = true;
		}

		// bounds check on latitude
		LatBounds latBounds = LatBounds.IN_BOUNDS;
		if (lat > cameraAdjustedNortheast.latitude) {
			latBounds = LatBounds.ABOVE_BOUNDS;
		} else if (lat < cameraAdjustedSouthwest.latitude) {
			latBounds = LatBounds.BELOW_BOUNDS;
		}

		// bounds check on longitude
		LngBounds lngBounds = LngBounds.IN_BOUNDS;
		if (lon > cameraAdjustedNortheast.longitude) {
			lngBounds = LngBounds.ABOVE_BOUNDS;
		} else if (lon < cameraAdjustedSouthwest.longitude) {
			lngBounds = LngBounds.BELOW_BOUNDS;
		}

		// snap back into position if we break any of the bounds checks
		boolean inBounds = (latBounds == LatBounds.IN_BOUNDS && lngBounds == LngBounds.IN_BOUNDS);

		if (!inBounds && !outOfBounds) {

			// Zoom is outside the allowed range: snap back to the edge and clamp the zoom
			if (zoom < mapSettings.getMinZoom() || zoom > mapSettings.getMaxZoom()) {
				// Zoom is a float and the limits are ints: zoom 2.5 with a minimum of 3 is moved
				// to 3, and anything above the maximum goes to the maximum.
				int newZoom = zoom < mapSettings.getMinZoom() ? mapSettings.getMinZoom()
						: mapSettings.getMaxZoom();
				LatLngPair latLng = getClosestEdge(currentCameraLocation, latBounds, lngBounds,
						cameraAdjustedNortheast, cameraAdjustedSouthwest);
				mapController.moveCamera(latLng.latitude, latLng.longitude, newZoom);
			} else {
				// Snap back to the closest edge
				LatLngPair latLng = getClosestEdge(currentCameraLocation, latBounds, lngBounds,
						cameraAdjustedNortheast, cameraAdjustedSouthwest);
				mapController.moveCamera(latLng.latitude, latLng.longitude);
			}

		} else {

			// Only clamp the zoom to either min or max
			if (zoom < mapSettings.getMinZoom() || zoom > mapSettings.getMaxZoom()) {
				int newZoom = zoom < mapSettings.getMinZoom() ? mapSettings.getMinZoom()
						: mapSettings.getMaxZoom();
				mapController.moveCamera(newZoom);
			}

		}
	}

	/**
	 * Replaces only the out-of-range coordinates: a latitude above the northeast corner becomes
	 * that corner's latitude while an in-range longitude is kept.
	 */
	private LatLngPair getClosestEdge(LatLngPair currentLocation, LatBounds latBounds,
			LngBounds lngBounds, LatLngPair ne, LatLngPair sw) {

		double latitude = currentLocation.latitude;
		double longitude = currentLocation.longitude;

		if (latBounds == LatBounds.BELOW_BOUNDS) {
			latitude = sw.latitude;
		} else if (latBounds == LatBounds.ABOVE_BOUNDS) {
			latitude = ne.latitude;
		}

		if (lngBounds == LngBounds.ABOVE_BOUNDS) {
			longitude = ne.longitude;
		} else if (lngBounds == LngBounds.BELOW_BOUNDS) {
			longitude = sw.longitude;
		}

		return new LatLngPair(latitude, longitude);
	}

	/**
	 * The listener answers with a file path or null; tile coordinates outside tileInfo's ranges,
	 * an empty name and any thrown RuntimeException or Error all give null.
	 */
	public MapController.TileListener initTileListener() {
		return new MapController.TileListener() {

			@Override
			public String loadTileFilename(int x, int y, int zoom, boolean flipY) {

    			// return type is the file or null if it doesn't exist
    			// y is flipped here when the tile layer asks for it
				if (flipY) {
					// Converts between top-origin and bottom-origin rows: at zoom 3 there are 8
					// rows, so y 0 becomes 7 and y 7 becomes 0.
					y = (1 << zoom) - y - 1;
				}

				try {
					if (!inTileBounds(x, y, zoom)) {
						return null;
					}

					String fileName = getFilename(zoom, x, y);
					if (fileName != null && fileName.trim().length() > 0) {
						return fileName;
					}
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				} catch (Error err) {
					err.printStackTrace();
				}
				return null;
			}
		};
	}

	/**
	 * Removes the previous overlay first so repeated processing leaves only one tile layer on the
	 * map.
	 */
	protected void setupTileOverlays() {
		// clear off our previous tile overlay so we can redraw it
		if (tileOverlay != null) {
			tileOverlay.remove();
			tileOverlay = null;
		}

		String filePath = tileFactory.getMapUrl();
		if (filePath.contains(".zip")) {
			// Strips every ".zip" from the map URL, so "maps/city.zip" becomes "maps/city".
			String fullFilePath = filePath.replace(".zip", "");
			tileOverlay = mapController.setupTileLayer(tileListener, fullFilePath);
		} else {
			tileOverlay = mapController.setupTileLayer(tileListener, filePath);
		}
	}

	protected int getMapId() {
		return mapId;
	}

	/**
	 * Test to make sure the zoom and x/y tile can be loaded.
	 * 
	 * @param x
	 *            Tilecoordinate
	 * @param y
	 *            Tilecoordinate
	 * @param zoom
	 *            Current zoom level
	 * 
	 * @return True if tile is available.
	 */
	private boolean inTileBounds(int x, int y, int zoom) {
		boolean in = false;

		// make sure we have min/max zoom
		if (zoom < tileInfo.getMinZoom() || zoom > tileInfo.getMaxZoom()) {
			return in;
		}

		TileFactory.ZoomInfo zoomInfo = tileInfo.getZoomLevels().get(zoom);
		if (x < zoomInfo.getMinXTile() || x > zoomInfo.getMaxXTile()) {
			return in;
		}
		if (y < zoomInfo.getMinYTile() || y > zoomInfo.getMaxYTile()) {
			return in;
		}

		return true;
	}

	/**
	 * With tile folders zoom 5, x 10, y 12 gives ".../maps/<folder>/5/10/12.png", otherwise
	 * ".../maps/<folder>/5-10-12.png"; the path is built without checking that the file exists,
	 * and "" is returned when there is no tile factory.
	 */
	private String getFilename(int zoom, int x, int y) {
		if (tileFactory != null) {
			StringBuilder filename = new StringBuilder(LibraryApplication.context.getFilesDir()
					.getAbsolutePath());
			filename.append("/maps/");
			filename.append(tileFactory.getMapFolderName());
			filename.append("/");
			if (LibraryApplication.context.getResources().getBoolean(R.bool.use_tile_folders)) {
				filename.append(zoom).append('/').append(x).append('/').append(y);
				filename.append(".png");
			} else {
				filename.append(zoom).append('-').append(x).append('-').append(y);
				filename.append(".png");
			}

			return filename.toString();
		}

		return "";
	}

	/**
	 * Processes the installed map tiles, or downloads the map when it is not installed and the app is in connected mode.
	 */
	protected void setupTiles() {
		// Without a map path (no tile factory), or if the map is not installed and the app is not in
		// connected mode, nothing is started and no tiles appear.
		if (tileFactory != null && tileFactory.isMapInstalled()) {

			// This plugin was given to TileFactory as its ProcessMapDelegate, so processing
			// reports back through finishedProcessingMap.
			tileFactory.createNewProcessMapTask().execute();
		} else {
			if (tileFactory != null && getActivity() != null && ConnectionModeService.isConnectedMode()) {
				// the map is not installed, start the download
				tileFactory.createNewDownloadMapTask().execute();
			}
		}
	}

	@Override
	public void finishedProcessingMap(TileFactory.TileMapInfo tileInfo) {
		if (tileInfo != null) {
			mapSettings.setMinZoom(tileInfo.getMinZoom());
			mapSettings.setMaxZoom(tileInfo.getMaxZoom());

			mapSettings.setupInitialZoom();

			this.tileInfo = tileInfo;

			// Set actual zoom for camera
			mapSettings.setupInitialZoom();
			mapStateDelegate.zoomToActualInitialZoom();

			// keep the camera within the map bounds
			setupPanBounds();

			setupTileOverlays();
		}
	}

	@Override
	public MapController getMapController() {
		return mapController;
	}

	private String currentMarkerTitle = "";

	/**
	 * Saves the current marker's title so the next loadTourLocations reopens that marker's info
	 * window.
	 */
	@Override
	public void resumeMap() {
		if (maploaded) {
			if (TourService.getCurrentMarker() != null) {
				currentMarkerTitle = TourService.getCurrentMarker().getTitle();
			}

		}
	}

	/**
	 * Starts the tour only if handleStartButton already ran and is waiting; otherwise the flag
	 * lets a later handleStartButton start it at once.
	 */
	@Override
	public void finishedLoading() {
		haveAllDirections = true;
		if (waitingToStart) {
			if (loadingDirDialog != null) {
				loadingDirDialog.dismiss();
			}
			startTour();
		}
	}

	/**
	 * Shows the start stop, wires prev, next and quit, and tints the arrows with the
	 * FooterTextColor of the item for this map id, or white when it has none.
	 */
	private void startTour() {
		// show the tour start
		showTourStart();

		// look up the tour controls
		ImageButton prevTour = (ImageButton) getView().findViewById(R.id.prev_tour_button);
		ImageButton nextTour = (ImageButton) getView().findViewById(R.id.next_tour_button);
		AmpButton quitBtn = (AmpButton) getView().findViewById(R.id.quit_btn);

		getTourColors();

		setupPrevTourButton(prevTour, prevTour);
		setupNextTourButton(prevTour, nextTour);

		Item parentItem = null;
		String footerColor = null;
		String parentItemName = "";
		parentItem = ItemManager.getItemForId(getMapId());
		if (parentItem != null) {

			footerColor = parentItem.getItemExtraProperty("FooterTextColor");
			parentItemName = parentItem.getName();
		}

		if (Utils.isNullOrEmpty(footerColor)) {
			prevTour.setColorFilter(Color.WHITE);
			nextTour.setColorFilter(Color.WHITE);
		} else {
			prevTour.setColorFilter(ColorService.getColorInt(footerColor));
			nextTour.setColorFilter(ColorService.getColorInt(footerColor));
		}

		setupDirectionsListToggle();

		// Copied into a final local so the quit click handler can log the challenge name.
		final String currentChallengeName = parentItemName;

		quitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUpdateAlert(getActivity(), currentChallengeName);

			}
		});

	}

	/**
	 * The confirmation dialog's "no" label sits on the positive button and only dismisses; "yes"
	 * on the negative button logs a quit event, deletes the challenge tables for mapId and
	 * finishes the activity.
	 */
	public void showUpdateAlert(final Activity ctx, final String currentChallengeName) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

		String quitTitle = LibraryApplication.getAppDomainSetting("UnknownItemAlertTitle");

		if (quitTitle == null || quitTitle.trim().length() == 0) {

			quitTitle = LibraryApplication.context.getResources().getString(
					R.string.unknown_item_title);
		}

		String quitMessage = LibraryApplication
				.getAppDomainSetting("UnknownItemAlertText");
		if (quitMessage == null || quitMessage.trim().length() == 0) {

			quitMessage = LibraryApplication.context.getResources().getString(
					R.string.unknown_item_message);
		}

		alertDialog.setTitle(LibraryApplication.context.getResources().getString(
				R.string.challenge_quit_challenge));
		alertDialog.setMessage(LibraryApplication.context.getResources().getString(
				R.string.challenge_quit_challenge_confirmation));

		alertDialog.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				((LibraryApplication) LibraryApplication.context).getAnalyticsManager().logEvent(
						currentChallengeName, "Challenges_Quit");

				ChallengeObjectiveDBManager.deleteChallengeTables(mapId);

				ctx.finish();
			}
		});

		alertDialog.show();

	}

	/**
	 * Builds a top-to-bottom gradient from the background to the stroke color with a corner radius
	 * of 3 and a 1 px stroke in the stroke color.
	 */
	private GradientDrawable getGradientDrawable(int backgroundColor, int strokeColor) {
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				backgroundColor, strokeColor });
		gradientDrawable.setCornerRadius(3);
		gradientDrawable.setStroke(1, strokeColor);
		return gradientDrawable;
	}

	/**
	 * Starts the tour when directions are already loaded; otherwise marks it as waiting and
	 * prepares a non-cancelable dialog that finishedLoading dismisses before starting.
	 */
	private void handleStartButton() {

		if (haveAllDirections) {
			startTour();
		} else {
			waitingToStart = true;

			loadingDirDialog = new ProgressDialog(getActivity());
			loadingDirDialog.setMessage("Loading Directions");
			loadingDirDialog.setCancelable(false);
			loadingDirDialog.setCanceledOnTouchOutside(false);

		}
	}

	/**
	 * Advances one stop and draws directions from the new current stop to the one after it.
	 */
	private void setupNextTourButton(final ImageButton prevTour,
			final ImageButton nextTour) {

		getTourColors();

		nextTour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AmpLocation currentLocale;

				prevTour.setEnabled(true);

				// No move happens once TourService reports the last location.
				if (TourService.isLastLocation()) {
					return;
				}
				TourService.incrementIndexInTour();

				Log.e("ChallengeTileMapPlugin-next onClick()", "index="+TourService.getIndexInTour());
				// The index is advanced first and rolled back if it or the stop after it runs off
				// the tour locations. With 5 stops, index 3 becomes 4, and since 4 + 1 >= 5 it returns to 3.
				if(TourService.getIndexInTour()>=tourLocationObjectives.size() || TourService.getIndexInTour()+1>=tourLocationObjectives.size()){
					TourService.setIndexInTour(TourService.getIndexInTour()-1);
					return;
				}
				
				// Reached only when both the new index and the one after it are valid stops, which
				// setupDirections needs for its item lookup.
				currentLocale = TourService.getCurrentTourLocation();
				AmpLocation nextLocale = TourService.getNextTourLocation();

				setupDirections(currentLocale, nextLocale);

				TourService.isLastLocation();

				return;
			}
		});

	}

	/**
	 * Steps back one stop, or back to the tour start when there is no previous stop.
	 */
	private void setupPrevTourButton(final ImageButton prevTour,
			final ImageButton nextTour) {

		getTourColors();

		prevTour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextTour.setEnabled(true);

				// at start of the tour, nothing to go back to
				if (TourService.getIndexInTour() == -1) {
					return;
				}

				// Both stops are read before the index is decremented, so the directions run from
				// the stop being returned to toward the one being left.
				AmpLocation previousLocale = TourService.getPreviousTourLocation();
				AmpLocation currentLocale = TourService.getCurrentTourLocation();

				// With no previous stop the index is set to -1, the value the info window and this
				// handler treat as the tour start.
				if (previousLocale == null) {
					TourService.setIndexInTour(-1);

					showTourStart();
					return;
				}

				TourService.decrementIndexInTour();
				Log.e("ChallengeTileMapPlugin-prev onClick()", "index="+TourService.getIndexInTour());
				setupDirections(previousLocale, currentLocale);

				return;
			}
		});

	}

	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo currentMarkerInfo) {
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onDestroyView() {
		// The next view gets a new map, whose camera listeners start empty.
		panBoundsListener = null;
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Looks up the objective's status and its status image off the UI thread, then shows the image
	 * in the marker's ImageView.
	 */
	private static class DownloadObjectiveImage extends
			AsyncTask<Void, Void, BitmapDrawable> {
		private Context context;
		private Item item;
		private int challengeRootId;
		private int index;
		private ImageView objectiveImage;

		public DownloadObjectiveImage(Context context, Item item,
				int challengeRootId, int index, ImageView objectiveImage) {
			super();
			this.context = context;
			this.item = item;
			this.challengeRootId = challengeRootId;
			this.index = index;
			this.objectiveImage = objectiveImage;
		}

		@Override
		protected void onPostExecute(BitmapDrawable bitmapDrawable) {
			super.onPostExecute(bitmapDrawable);
			// Scales to a 15 dp square whatever the source's aspect ratio.
			int dimension = (int) PxConverter.convertDpToPixel(15);
			Bitmap image = Bitmap.createScaledBitmap(
					bitmapDrawable.getBitmap(), dimension, dimension,
					false);
			objectiveImage.setImageBitmap(image);

		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {

			String status = ChallengeObjectiveDBManager
					.getObjectiveStatusValue(item.getId());
			// The image is chosen from the objective's status, the challenge root id and the item
			// index passed by the info window.
			return (BitmapDrawable) ChallengeObjectiveManager
					.getObjectiveStatus(context, status,
							challengeRootId, index);
		}
	}

}
