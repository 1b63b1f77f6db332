/*
 * Shows a challenge tour on the map, layered on the challenge directions plugin. init stores the
 * tour id and flags from the Bundle, and loadMap and mapLoaded then decide whether to load the
 * locations of a social tour, build the tour, or redraw the pins of the current stop.
 * loadTourLocations fills the static tourItems list, adds each location to TourService, and
 * records in tourLocationObjectives the tourItems index for each tour position. TourService keeps
 * the position of the current stop. Pins are drawn asynchronously through getChallengeMarker. The
 * start button, the prev, next and quit buttons, and the marker info window all read that shared
 * position.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import javax.inject.Inject;

/**
 * finishedLoading and handleStartButton share haveAllDirections and waitingToStart, so the tour
 * starts from whichever runs second.
 */
public class ChallengesTourPlugin extends ChallengesDirectionsPlugin implements DirectionsService.DirectionsDelegate {
    private static final String TAG = "ChallengesTourPlugin";

    private int MAX_LATITUDE = 90;
	private int MIN_LATITUDE = -90;
	private int MAX_LONGITUDE = 180;
	private int MIN_LONGITUDE = -180;
	/**
	 * Padding in dp, converted to pixels in getChallengeMarker and used as the camera inset when
	 * framing the stretch between two stops.
	 */
	private static final float TOUR_LOCATION_PX_PADDING = 100;
    private static final float ALL_TOUR_LOCATION_PX_PADDING = 50;
	
	/**
	 * Set to true by setupTour and finishedLoading; while false, handleStartButton shows a loading
	 * dialog instead of starting.
	 */
	private boolean haveAllDirections;
	private ProgressDialog loadingDirDialog;
	/**
	 * Filled lazily by getTourColors: index 0 is the background colour and index 1 is the text
	 * colour.
	 */
	private String[] tourColors;
	protected boolean isCustomTour;
	protected int tourId;
	private Bundle arguments;
	/**
	 * Set by getDirectionType to 1, 2, 3 or -1 and passed on to TourService.
	 */
	private int directionType;
	private boolean waitingToStart;
	/**
	 * Reset to false on each loadMap; while false, mapLoaded builds the tour through setupTour
	 * rather than redrawing the current pins.
	 */
	private boolean tourStarted;
	private boolean isSocialTour;
	/**
	 * Static, so it is shared by every instance and outlives the plugin; the values in
	 * tourLocationObjectives are indexes into this list.
	 */
	public static List<Item> tourItems;

    private MapController mapController;
    /**
     * Keeps showLandmark to at most one call per plugin instance, even across repeated map loads.
     */
    private boolean doOnlyOnce = false;

    @Inject
    public ChallengesTourPlugin() { }
	
	/**
	 * Must run before loadMap and mapLoaded, which read arguments and tourId. With no TourId and
	 * no CustomTour flag, tourId stays 0 and mapLoaded draws no tour.
	 */
	public void init(Bundle args, Activity activity, View view, MapController controller, LocationDelegate delegate) {
        super.init(activity, view, controller, delegate);
        this.mapController = controller;
        arguments = args;
		tourId = args.getInt("TourId", 0);
		isCustomTour = args.getBoolean("CustomTour", false);
		isSocialTour = args.getBoolean("SocialTour", false);
	}
	
	@Override
	public void loadMap() {
		super.loadMap();
		tourStarted = false;
	}
	
	@Override
	public void mapLoaded() {
		super.mapLoaded();
		
			// Social tours only load their locations; other tours are built from scratch unless
			// already started.
			if (tourId != 0 || isCustomTour) {
				if(isSocialTour)
					loadTourLocations();
				else if(!tourStarted) {
					setupTour();
				} else {
					drawCurrentTourPins();
				}
			}

        // Only the MapMarker form of getInfoContents builds a view; the other callbacks return
        // null, and handleInfoWindow returns true for every marker.
        mapController.setInfoWindowAdapter(new MapInfoWindowAdapter() {
            @SuppressLint("NewApi")
            @Override
            public View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.challenge_map_marker_overlay, null);
                if(GoogleMapController.isMarkerClicked)
                {
                    GoogleMapController.isMarkerClicked = false;
                }
                // The tour index is -1 at the start, so index + 1 is the upcoming stop. At -1 that
                // gives 0, the first stop. Its objective is found through tourLocationObjectives.
                int index = TourService.getIndexInTour() + 1;
                ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
                // A negative index disables the prev button and is clamped to 0.
                if (index >= 0)
                    prevButton.setEnabled(true);
                else {
                    prevButton.setEnabled(false);
                    index = 0;
                }

                Log.e("ChallengesTourPlugin-getInfoContents", "index=" + index);

                // An index past the end wraps to 0. An index equal to the size shows no name or
                // image. For example, with 3 stops, index 4 becomes 0, while index 3 returns the
                // empty overlay.
                if (index > tourLocationObjectives.size())
                    index = 0;
                if (index < tourLocationObjectives.size()) {
                    // index now changes from a tour position to a tourItems index, and the label
                    // shows it one-based: tourItems index 2 is labelled "3".
                    index = tourLocationObjectives.get(index);
                    Item item = tourItems.get(index);

                    TextView objectiveName = (TextView) view.findViewById(R.id.map_overlay_objective_name);
                    ImageView objectiveImage = (ImageView) view.findViewById(R.id.map_overlay_objective_image);
                    objectiveName.setText((index + 1) + "  " + item.getName());

                    // The image view is filled later, on the UI thread, once the status drawable
                    // is loaded.
                    new DownloadObjectiveImage(getActivity(), item, item.getId(), index, objectiveImage).execute();
                }
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
                return true;
            }
        });
    }

	/**
	 * When the start button was pressed before the directions were ready, this closes the loading
	 * dialog and starts the tour; otherwise it only records that the directions are ready.
	 */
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
	 * Draws the pin of the next stop and frames the camera between the two ends. It does nothing
	 * when either end is null.
	 */
	private void setupDirections(final AmpLocation start, AmpLocation end) {
		if(start == null || end == null) { return; }

		LatLngPair startLatLng = new LatLngPair(start.getLatitude(), start.getLongitude());
		LatLngPair endLatLng = new LatLngPair(end.getLatitude(), end.getLongitude());
        // Needs getIndexInTour() + 1 to be a valid position in the tour locations, or List.get throws.
        Item nextItem = tourItems.get(tourLocationObjectives.get(TourService.getIndexInTour() + 1));

        Log.e("ChallengesTourPlugin-setupDirections", "item nextItem.getName()=" + nextItem.getName());

        // start and end become the south-west and north-east bounds; setupDirection=true makes the
        // marker task animate the camera to them and open the info window.
        getChallengeMarker(nextItem, end, endLatLng, TourService.getIndexInTour() + 1, startLatLng, endLatLng, false, false, true);
    }
	
	@Override
	protected void setupDirectionsListBackground(View directionsView) {
		String[] tourColors = getTourColors();
		if (!tourColors[0].equals("")) {
			int bgColor = ColorService.getColorInt(tourColors[0]); 
			int bkgdcolor = getHSV(bgColor);
			directionsView.setBackgroundColor(bkgdcolor);
		}
	}
	
	/**
	 * Each item whose RequiredLocationItemId resolves to a location adds one tour position. Items
	 * without one are skipped, and only TourService.setupTour is called for them.
	 */
	private void loadTourLocations() {
        Log.d(TAG, "tourId:" + tourId);
		tourItems = ItemManager.getChallengeMenuItem(tourId);
        Log.d(TAG, "have tourItems of size:" + tourItems.size());

        // Defaults to -1. The pin of the item with this id opens its info window once drawn.
        int socialTourItemId = arguments.getInt("SocialTourItemId", -1);

		for (int i = 0; i < tourItems.size(); i++) {
			Item item = tourItems.get(i);
			
			String locRequired = item.getItemExtraProperty("RequiredLocationItemId");
			if(locRequired == null || locRequired.trim().equals("")) {
				TourService.setupTour(this, getActivity());
				continue;
			}
			AmpLocation cItem = LocationInfoManager.getLocationForItem(Integer.parseInt(locRequired));
			if(cItem == null) {
				TourService.setupTour(this, getActivity());
				continue;
			}
			double destLat = cItem.getLatitude();
			double destLong = cItem.getLongitude();
            TourService.addTourLocation(cItem);
            // The entry stores the tourItems index i. For example, with items [A (no location), B
            // (location)], B gets position 0 and the entry 1.
            tourLocationObjectives.add(i);

			LatLngPair destination = new LatLngPair(destLat, destLong);
			
			// The marker's position is the index of cItem in TourService.getTourLocations(), which
			// is behind i when an earlier item added no tour location.
			getChallengeMarker(tourItems.get(i), cItem, destination, TourService.getTourLocations().size() - 1, null, null, false, tourItems.get(i).getId() == socialTourItemId, false);

			Log.d("mappinx", " loadtourlocations");
		}

		// Runs once more after the loop, so TourService.setupTour is called even when no item adds
		// a location.
		TourService.setupTour(this, getActivity());
	}



    // Returns the pin, scaled down to the max dimension when it is larger, or null when there is no icon
    private Bitmap checkMarkerDimension(String icon) {
        Bitmap mapPinIcon = null;
        // The limit is 30 dp unless the MapPinMaxDimension setting gives another value; it is
        // converted to pixels and truncated to whole pixels.
        float defaultMaxDimension = 30F;
        String mapMarkerMaxDimension = LibraryApplication.getAppDomainSetting("MapPinMaxDimension");
        float maxDimension = Utils.isNullOrEmpty(mapMarkerMaxDimension) ? defaultMaxDimension : Float.parseFloat(mapMarkerMaxDimension);
        maxDimension = (int) PxConverter.convertDpToPixel(maxDimension);
        if(!Utils.isNullOrEmpty(icon)) {
            String imageName = ImageFinder.getImageName(icon);
            Bitmap icnBitmap = ((BitmapDrawable) ImageFinder.getDrawable(imageName, icon)).getBitmap();
            mapPinIcon = icnBitmap;
            int imageWidth = icnBitmap.getWidth();
            int imageHeight = icnBitmap.getHeight();
            // A square image takes the height branch. An image within the limit on its longest
            // side is returned as it is.
            if(imageWidth > imageHeight) {
                if (imageWidth > maxDimension) {
                    // maxDimension is a float, so the ratio is not cut to 0 by integer division.
                    // For example, a 120×60 image with a limit of 30 gives a height of 30/120×60 =
                    // 15, so the pin is 30×15.
                    imageHeight = (int) (maxDimension / imageWidth * imageHeight);
                    mapPinIcon = Bitmap.createScaledBitmap(icnBitmap, (int) maxDimension, imageHeight, false);
                }
            } else {
                if(imageHeight > maxDimension) {
                    imageWidth = (int) (maxDimension / imageHeight * imageWidth);
                    mapPinIcon = Bitmap.createScaledBitmap(icnBitmap, imageWidth, (int) maxDimension, false);
                }
            }
        }

        return mapPinIcon;
    }

    /**
     * position indexes TourService.getTourLocations(). The flags are checked in order, initial
     * location first, then social item, then directions, and at most one applies.
     */
    private void getChallengeMarker(final Item item, final AmpLocation loc, final LatLngPair latLng, final int position, final LatLngPair southWestBoundary, final LatLngPair northEastBoundary, final boolean isInitalLocation, final boolean isSocialTourItemId, final boolean setupDirection) {
        // The pin image is chosen off the UI thread, and the marker is added in onPostExecute, on
        // the UI thread.
        AsyncTask<Void, Bitmap, Bitmap> asyncTask = new AsyncTask<Void, Bitmap, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null bitmap, from an empty objective status or a missing pin icon, means no
                // marker is added.
                if(bitmap == null)
                    return;
                // position is looked up in TourService's current list of locations, so it must
                // still be in range when the task finishes.
                MapMarker marker = getLocationDelegate().addMarkerChallenge(item.getName(), TourService.getTourLocations().get(position).getItemId(), latLng, bitmap);
                if (isInitalLocation)  {
                    getMapController().moveCamera(loc.getLatitude(), loc.getLongitude());
                    marker.showInfoWindow();
                } else if (isSocialTourItemId) {
                    marker.showInfoWindow();
                } else if(setupDirection) {
                    int inset = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);
                    getMapController().animateCamera(southWestBoundary, northEastBoundary, inset);
                    marker.showInfoWindow();
                }
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // The pin images come from the parent item's extras. Any non-empty status other
                // than LOCKED (ignoring case) uses the unlocked pin.
                Item parentItem = ItemManager.getItemForId(item.getParentId());
                String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
                if(!Utils.isNullOrEmpty(status)) {
                    if (status.equalsIgnoreCase("LOCKED")) {
                        String mapPinImageLocked = parentItem.getItemExtraProperty("MapPinLocked");
                        return checkMarkerDimension(mapPinImageLocked);
                    } else {
                        String mapPinImageUnlocked = parentItem.getItemExtraProperty("MapPinUnlocked");
                        return checkMarkerDimension(mapPinImageUnlocked);
                    }
                } else {
                    return null;
                }
            }
        };
        asyncTask.execute();
    }

	/**
	 * Only styles the button and attaches its listener when the activity contains a start button.
	 * Otherwise it does nothing.
	 */
	private void setupStartButton() {
		Button startButton = (Button) getActivity().findViewById(R.id.start_button);
		
		String[] tourColors = getTourColors();
		if(startButton != null){
			if (!tourColors[0].equals("")) {
				int btnColor = ColorService.getColorInt(tourColors[0]); 
				
				int darkBtnColor = getHSV(btnColor);
				// The button fades from the darkened tour colour at the top to the configured
				// colour at the bottom.
				GradientDrawable gd = getGradientDrawable(darkBtnColor, btnColor);
				DrawableWrapper.setBackgroundDrawable(startButton, gd);
			}else {
				int tourBarColor = LibraryApplication.context.getResources().getColor(R.color.tour_bar_color);
				tourBarColor = getHSV(tourBarColor);
				// With no configured colour, the button uses a grey at the top and the darkened
				// tour bar resource colour at the bottom.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { ColorService.getColorInt("105,105,105,1"), tourBarColor});
				gd.setCornerRadius(3);
				gd.setStroke(1, ColorService.getColorInt("105,105,105,1"));				
				DrawableWrapper.setBackgroundDrawable(startButton, gd);
			}
			startButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					handleStartButton();
				}
			});
		}
	}

	/**
	 * The dialog cannot be cancelled or closed by touching outside it; finishedLoading closes it
	 * and then starts the tour.
	 */
	private void handleStartButton() {
		if(haveAllDirections) {
			startTour();
		} else {
			waitingToStart = true;
			loadingDirDialog = new ProgressDialog(getActivity());
			loadingDirDialog.setMessage("Loading Directions");
			loadingDirDialog.setCancelable(false);
			loadingDirDialog.setCanceledOnTouchOutside(false);
			loadingDirDialog.show();
		}
	}
	
	/**
	 * Each setting falls back to a resource colour. That fallback is stored as the decimal string
	 * of the colour int, which is later passed to ColorService.getColorInt.
	 */
	private void setupTourColors() {		
		String tourcontentbackgroundcolor = LibraryApplication.getAppDomainSetting("tourcontentbackgroundcolor");	
		String tourcontenttextcolor = LibraryApplication.getAppDomainSetting("tourcontenttextcolor");	
		if(tourcontentbackgroundcolor == null || tourcontentbackgroundcolor.equals("")){
			tourcontentbackgroundcolor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
		}
		if(tourcontenttextcolor == null || tourcontenttextcolor.equals("")){
			tourcontenttextcolor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_text_color));
		}
		
		tourColors = new String[2];
		tourColors[0] = tourcontentbackgroundcolor;
		tourColors[1] = tourcontenttextcolor;
	}
	
	private String[] getTourColors() {
		if(tourColors == null) {
			setupTourColors();
		}
		return tourColors;
	}


    /**
     * Colours the map and list toggles from the Bundle, then draws the start pin at tour position
     * 0.
     */
    private void showTourStart() {
        SegmentedControlButton mapToggle = ((SegmentedControlButton) getView().findViewById(R.id.mapToggle));
        mapToggle.setChecked(true);

        SegmentedControlButton listToggle = ((SegmentedControlButton) getView().findViewById(R.id.listToggle));

        String buttonColor = SettingsManager.getStringSetting(arguments, "ButtonColor");
        String buttonPressedColor = SettingsManager.getStringSetting(arguments, "ButtonPressedColor");
        String buttonTextColor = SettingsManager.getStringSetting(arguments, "ButtonTextColor");
        String buttonPressedTextColor = SettingsManager.getStringSetting(arguments, "ButtonPressedTextColor");
        int bgColor = ColorService.getColorInt(buttonColor);
        int bgPressedColor = ColorService.getColorInt(buttonPressedColor);
        int textColor = ColorService.getColorInt(buttonTextColor);
        int textPressedColor = ColorService.getColorInt(buttonPressedTextColor);
        mapToggle.setColors(bgPressedColor, bgColor, textPressedColor, textColor);
        listToggle.setColors(bgPressedColor, bgColor, textPressedColor, textColor);

        AmpLocation tourStartLocation = TourService.getTourStart();
        // With no tour start location, no start pin is drawn. When one exists, its objective is
        // the first entry of tourLocationObjectives.
        if(tourStartLocation != null) {
            LatLngPair loc = new LatLngPair(tourStartLocation.getLatitude(), tourStartLocation.getLongitude());
            Item tourStart = tourItems.get(tourLocationObjectives.get(0));

            // Stays true unless the mapitemid item has a positive id and both mapinitialzoomlevel
            // and initialmapcenter are set. For example, a zoom level with an empty center still
            // gives true, so the camera moves to the start and the info window opens.
            boolean isInitialLocation = true;
            String mapItemId = arguments.getString("mapitemid", null);
            if (!Utils.isNullOrEmpty(mapItemId)) {
                Item mapItem = ItemManager.getItemForId(Integer.parseInt(mapItemId));
                Log.d("ChallengesTourPlugin", "showTourStart mapItem=" + mapItem.getId() + "---" + "mapinitialzoomlevel="
                        + mapItem.getItemExtraProperty("mapinitialzoomlevel") + "---"
                        + "initialmapcenter=" + mapItem.getItemExtraProperty("initialmapcenter"));
                isInitialLocation =
                        (mapItem.getId() <= 0 || Utils.isNullOrEmpty(mapItem.getItemExtraProperty("mapinitialzoomlevel"))
                        || Utils.isNullOrEmpty(mapItem.getItemExtraProperty("initialmapcenter"))) ? true : false;
            }

            getChallengeMarker(tourStart, tourStartLocation, loc, 0, null, null, isInitialLocation, false, false);

            Log.d("mappinx", " showtourstart");
        }
    }

	/**
	 * With no current location, the start view is shown. Otherwise directions run from the current
	 * stop to the next.
	 */
	private void drawCurrentTourPins() {
		AmpLocation nextLocation = TourService.getNextTourLocation();
		AmpLocation currentLocation = TourService.getCurrentTourLocation();

        // The landmark is requested only when the delegate has none and this instance has not
        // asked before.
        if (getLocationDelegate().getLandmark() == null) {
            if (!doOnlyOnce) {
                getLocationDelegate().showLandmark();
                doOnlyOnce = true;
            }
        }
		
		if(currentLocation == null) {
			showTourStart();
		} else {
			setupDirections(currentLocation, nextLocation);
		}
	}


	/**
	 * At the last stop a click only re-enables prev. Otherwise the position moves forward, the
	 * next stretch is drawn, and next is disabled once the last stop is reached.
	 */
	private void setupNextTourButton(final ImageButton prevButton, final ImageButton nextButton) {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                prevButton.setEnabled(true);
                if (TourService.isLastLocation())
                    return;
                TourService.incrementIndexInTour();
                Log.e("ChallengesTourPlugin-next onClick()", "index=" + TourService.getIndexInTour());
                setupDirections(TourService.getCurrentTourLocation(), TourService.getNextTourLocation());
                if (TourService.isLastLocation())
                    nextButton.setEnabled(false);
            }
		});
	}
	
	private void setupPrevTourButton(ImageButton prevButton, final ImageButton nextButton) {
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                nextButton.setEnabled(true);
                // Already at the start of the tour
				if (TourService.getIndexInTour() == -1)
                    return;
                // Both locations are read before the index changes. setupDirections then picks the
                // pin item from the decremented index plus one.
                AmpLocation prevLocation = TourService.getPreviousTourLocation();
                AmpLocation currLocation = TourService.getCurrentTourLocation();
                if (prevLocation == null) {
                    // Without a previous location, the position goes back to -1, the index used
                    // before the first stop, and the start view is redrawn.
                    TourService.setIndexInTour(-1);
                    showTourStart();				
                } else {
                    TourService.decrementIndexInTour();
                    Log.e("ChallengesTourPlugin-prev onClick()", "index=" + TourService.getIndexInTour());
                    setupDirections(prevLocation, currLocation);
                }
            }
		});
	}
	

	/**
	 * Styles the two tour bars, fixes the direction type, wires the start button and marks the
	 * directions as ready.
	 */
	private void setupTour() {
		boolean startTour = arguments.getBoolean("StartTour", false);

		String[] tourColors = getTourColors();
		if (!tourColors[0].equals("")) {
			int bgColor = ColorService.getColorInt(tourColors[0]); 
			
			int bkgdcolor = getHSV(bgColor);
			
			((LinearLayout) getActivity().findViewById(R.id.tour_bar)).setBackgroundColor(bkgdcolor);
			((LinearLayout) getActivity().findViewById(R.id.dual_tour_bars)).setBackgroundColor(bkgdcolor);
		}
		this.getDirectionType();
		TourService.setDirectionType(directionType);
		this.setupStartButton();

		haveAllDirections = true;
		waitingToStart = true;
		TourService.restartTour();
		// Clearing before loadTourLocations keeps the entries lined up with the positions added in
		// this run, starting from 0.
		tourLocationObjectives.clear();
		
		loadTourLocations();
		// The StartTour argument starts the tour at once, and because haveAllDirections was just
		// set to true, handleStartButton goes straight to startTour.
		if(startTour) {
			handleStartButton();
		}
	}
	
	/**
	 * Only delegates to the parent class.
	 */
	protected void setupDirectionsGroup() {
		super.setupDirectionsGroup();
	}
	
	private void getDirectionType() {
		// The setting is read with "walking" as its default. walking maps to 1, biking to 2 and
		// driving to 3. Any other value, or a device without Google libraries, gives -1.
		String directionsMode = SettingsManager.getStringSetting(tourId, "tourdirectionstype", "walking");		
        if (!DeviceInfo.hasGoogleLibraries()) {			
        	directionType = -1;
        } else if(directionsMode.equals("walking")){
        	directionType = 1;
        } else if(directionsMode.equals("biking")){
        	directionType = 2;
        } else if(directionsMode.equals("driving")){
        	directionType = 3;
        } else {
        	directionType = -1;
        }		
	}

	
	/**
	 * Draws the start pin and wires prev, next and quit. prev starts disabled.
	 */
	private void startTour() {
        showTourStart();

		ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
		ImageButton nextButton = (ImageButton) getView().findViewById(R.id.next_tour_button);
		AmpButton quitButton = (AmpButton) getView().findViewById(R.id.quit_btn);

		setupPrevTourButton(prevButton, nextButton);
		setupNextTourButton(prevButton, nextButton);

        String tourName = "";
        Item tourItem = null;
        // The tour name is the name of the parent of the first item. It is passed to the quit
        // dialog for the analytics event.
        if (tourItems != null && tourItems.size() > 0) {
            tourItem = ItemManager.getItemForId(tourItems.get(0).getParentId());
            tourName = tourItem.getName();
        }

        String footerColor = null;
        if(tourItem != null)
            footerColor = tourItem.getItemExtraProperty("FooterTextColor");

        // The arrow buttons are tinted white unless the tour item has a FooterTextColor extra.
        if(Utils.isNullOrEmpty(footerColor)) {
            prevButton.setColorFilter(Color.WHITE);
            nextButton.setColorFilter(Color.WHITE);
        } else {
            prevButton.setColorFilter(ColorService.getColorInt(footerColor));
            nextButton.setColorFilter(ColorService.getColorInt(footerColor));
        }

        prevButton.setEnabled(false);
		
		setupDirectionsListToggle();

        final String parentItemName = tourName;
		quitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showUpdateAlert(getActivity(), parentItemName);
			}
		});
	}
	
	public void showUpdateAlert(final Activity ctx, final String challengeName) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		String title = LibraryApplication.getAppDomainSetting("UnknownItemAlertTitle");
		if(title == null || title.trim().length() == 0) {
			title = LibraryApplication.context.getResources().getString(R.string.unknown_item_title);
		}

		String body = LibraryApplication.getAppDomainSetting("UnknownItemAlertText");
		if(body == null || body.trim().length() == 0) {
			body = LibraryApplication.context.getResources().getString(R.string.unknown_item_message);
		}
		alert.setTitle(LibraryApplication.context.getResources().getString(R.string.challenge_quit_challenge));
		alert.setMessage(LibraryApplication.context.getResources().getString(R.string.challenge_quit_challenge_confirmation));

		// The positive button carries the "no" label and only closes the dialog. The negative
		// button carries "yes" and quits.
		alert.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				((LibraryApplication) LibraryApplication.context).getAnalyticsManager().logEvent(challengeName, "Challenges_Quit");

                // Erase the stored data of this challenge
                ChallengeObjectiveDBManager.deleteChallengeTables(tourId);
				ctx.finish();
			}
		});
		alert.show();
	}
	
	/**
	 * A top-to-bottom gradient from colorOne to colorTwo, with a 3 px corner radius and a 1 px
	 * stroke in colorTwo.
	 */
	private GradientDrawable getGradientDrawable(int colorOne, int colorTwo) {
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { colorOne, colorTwo});
		gd.setCornerRadius(3);
		gd.setStroke(1, colorTwo);
		return gd;
	}
	
	/**
	 * Hue and saturation stay the same and brightness drops to 80%, so a value of 1.0 becomes 0.8.
	 * Color.HSVToColor returns an opaque colour, so any alpha in the input is lost.
	 */
	private int getHSV(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f; // value component
		color = Color.HSVToColor(hsv);
		return color;
	}



    /**
     * Static, so it holds no reference to the plugin; it keeps only what the constructor is given.
     */
    private static class DownloadObjectiveImage extends AsyncTask<Void,Void,BitmapDrawable> {
        private Context context;
        private Item item;
        private int challengeRootId;
        private ImageView objectiveImage;
        private int index;

        /**
         * The info window passes item.getId() as challengeRootId and the item's tourItems index as
         * index.
         */
        public DownloadObjectiveImage(Context context, Item item, int challengeRootId, int index, ImageView objectiveImage) {
            this.context = context;
            this.item = item;
            this.challengeRootId = challengeRootId;
            this.index = index;
            this.objectiveImage = objectiveImage;
        }

        @Override
        protected void onPostExecute(BitmapDrawable bd) {
            super.onPostExecute(bd);
            int size = (int) PxConverter.convertDpToPixel(15F);
            // The status drawable is scaled to a 15 dp square, so it may be stretched.
            Bitmap objectiveImageBitmap = Bitmap.createScaledBitmap(bd.getBitmap(), size, size, false);
            objectiveImage.setImageBitmap(objectiveImageBitmap);
        }

        @Override
        protected BitmapDrawable doInBackground(Void... voids) {
            // Runs off the UI thread; the status value read from the database selects the drawable
            // that ChallengeObjectiveManager returns.
            String currentObjectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
            return (BitmapDrawable) ChallengeObjectiveManager.getObjectiveStatus(context, currentObjectiveStatus, challengeRootId, index);
        }
    }

}
