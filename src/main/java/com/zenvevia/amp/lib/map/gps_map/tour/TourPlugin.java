/*
 * Drives a guided tour on the GPS map, stepping the user from a starting point through each tour
 * stop with route lines, markers and a duration header. After init stores the launch Bundle flags,
 * mapLoaded picks the path: social tours only plot their stops, an unstarted tour runs setupTour,
 * and a started one redraws its current leg. setupTour loads the stops into TourService, which
 * holds the tour index and directions used by every step; a press of Start may wait until
 * finishedLoading reports that all directions are in. The previous and next buttons then move the
 * TourService index and redraw one leg at a time, while tour colors are read lazily and darkened
 * for bars and buttons.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.tour.SocialTourStopActivity;
import com.zenvevia.amp.lib.tour.TourManager;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;

import java.util.List;

import javax.inject.Inject;

/**
 * Extends DirectionsPlugin for map, view and directions-list handling, and as a DirectionsDelegate
 * receives finishedLoading once directions are ready.
 */
public class TourPlugin extends DirectionsPlugin implements DirectionsService.DirectionsDelegate {
    /**
     * Coordinate limits in degrees, set in the constructor; loadTourLocations uses them swapped as
     * starting values for its bounding box.
     */
    private int MAX_LATITUDE;
    private int MIN_LATITUDE;
    private int MAX_LONGITUDE;
    private int MIN_LONGITUDE;

    /**
     * Travel mode from getDirectionType: 1 walking, 2 biking, 3 driving, or -1 when Google
     * libraries are missing or the setting is unrecognised; -1 skips the route line, the duration
     * header and the directions group.
     */
    private int directionType;
    /**
     * Filled lazily by getTourColors: index 0 is the bar background color string, index 1 the bar
     * text color string.
     */
    private String[] tourColors;

    /**
     * Camera padding in dp, turned into pixels with PxConverter: 100 around a single leg, 50
     * around all stops.
     */
    private static final float TOUR_LOCATION_PX_PADDING = 100;
    private static final float ALL_TOUR_LOCATION_PX_PADDING = 50;
    protected int tourId;
    private boolean isTourLocation;
    protected boolean isCustomTour;
    private boolean isSocialTour;
    protected boolean isChallenge;
    /**
     * Launch Bundle kept from init for later lookups of SocialTourItemId, TourPosition and
     * StartTour.
     */
    private Bundle arguments;
    /**
     * Set when Start is pressed before all directions have arrived, so finishedLoading knows to
     * start the tour itself.
     */
    private boolean waitingToStart;
    private boolean haveAllDirections;
    /**
     * Makes drawCurrentTourPins call showLandmark at most once for this plugin, even across map
     * reloads.
     */
    private boolean doOnlyOnce;
    private ProgressDialog loadingDirDialog;
    /**
     * True once showTourStart has shown the starting point; mapLoaded then redraws the current leg
     * instead of setting the tour up again.
     */
    private boolean tourStarted;

    /**
     * Filled from the activity component during init.
     */
    @Inject NavigationManager navManager;

    private static final String TAG = "TourMapFragment";

    /**
     * Only sets the coordinate limits and the landmark flag; everything tour-specific comes later
     * from init.
     */
    @Inject
    public TourPlugin(){

        MAX_LATITUDE = 90;
        MIN_LATITUDE = -90;
        MAX_LONGITUDE = 180;
        MIN_LONGITUDE = -180;
        doOnlyOnce = false;
    }

    /**
     * Must run before the map loads, since mapLoaded and setupTour read the flags stored here. A
     * missing TourId gives 0, which with CustomTour false leaves mapLoaded doing nothing beyond
     * the base class. The activity must implement HasActivityComponent or the cast fails.
     */
    public void init(Bundle args, Activity activity, View rootView, MapController mapController, LocationDelegate locationDelegate) {
        super.init(activity, rootView, mapController, locationDelegate);

        ((HasActivityComponent) activity).getComponent().inject(this);

        arguments = args;
        tourId = args.getInt("TourId", 0);
        isTourLocation = args.getBoolean("isTourLocation", false);
        isCustomTour = args.getBoolean("CustomTour", false);
        isSocialTour = args.getBoolean("SocialTour", false);
        isChallenge = args.getBoolean("isChallenge", false);
    }

    @Override
    public void loadMap(){
        super.loadMap();
        // Clears tourStarted so that the mapLoaded following this load treats the tour as not yet
        // started.
        tourStarted = false;
    }

    @Override
    public void mapLoaded(){
        super.mapLoaded();
        // Runs only for a real tour id or a custom tour. Example: a social tour only plots its
        // stops, while a regular tour already past showTourStart just redraws its current leg
        // without reloading anything.
        if((tourId != 0) || isCustomTour){
            if(isSocialTour){
                loadTourLocations();
            } else if(!tourStarted){
                setupTour();
            } else {
                drawCurrentTourPins();
            }
        }
    }

    /**
     * For social tours only, opens SocialTourStopActivity with the stop id, tour id, stop name and
     * its TourStopDescription setting (empty if unset) and returns true; for other tours it opens
     * nothing and returns false.
     */
    public boolean showLocationActivity(int id, String name){
        if(isSocialTour()){
            Intent nextScreen = new Intent( getActivity(), SocialTourStopActivity.class );
            navManager.getIntentForItemId(id);
            nextScreen.setClass(getActivity(), SocialTourStopActivity.class);
            nextScreen.putExtra( "Id", id );
            nextScreen.putExtra( "TourId", getTourId() );
            String desc = SettingsManager.getStringSetting(id, "TourStopDescription", "");
            nextScreen.putExtra( "Description", desc );
            nextScreen.putExtra( "Name", name);
            getActivity().startActivity( nextScreen );
            return true;
        }
        return false;
    }

    @Override
    public void finishedLoading() {
        // Records that directions are loaded; if Start was pressed meanwhile, closes the loading
        // dialog and starts the tour.
        haveAllDirections = true;
        if(waitingToStart){
            if(loadingDirDialog != null){
                loadingDirDialog.dismiss();
            }
            startTour();
        }
    }

    /**
     * Draws one leg from locationI to locationF: route line and directions list, a marker at each
     * end, a camera fitted to both, and the header text in the tour info bar.
     */
    private void setupDirections(AmpLocation locationI, AmpLocation locationF){

        String durationString = "";
        // The previous leg's line and markers are cleared first so legs do not pile up on the map.
        if(getDirectionsPolyline() != null){
            getDirectionsPolyline().clearDirectionsLines();
        }
        getLocationDelegate().removeLocationMarkers();

        Track track = TourService.getCurrentDirections();
        // The route and its directions list appear only when TourService has a track, a
        // destination exists and a travel mode is set.
        if(track != null && locationF != null && directionType != -1){
            populateDirectionsList(track, locationI.getName(), locationF.getName(), directionType);
            setDirectionsPolyline(new DirectionsPolyline(getMapController(), track));
            getDirectionsPolyline().drawLine();
        }
        if(locationI != null && locationF != null) {
            LatLngPair startLocation = new LatLngPair(locationI.getLatitude(), locationI.getLongitude());
            LatLngPair endLocation = new LatLngPair(locationF.getLatitude(), locationF.getLongitude());
            getLocationDelegate().addMarker(locationI.getName(), locationI.getItemId(), startLocation);
            MapMarker endMarker = getLocationDelegate().addMarker(locationF.getName(), locationF.getItemId(), endLocation);
            // 100 dp in pixels keeps both markers clear of the screen edges when the camera fits
            // the leg.
            int padding = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);
            getMapController().animateCamera(startLocation, endLocation, padding);
            endMarker.showInfoWindow();

            TextView tourInfoText = (TextView) getView().findViewById(R.id.tour_info_text);
            // The header changes only when a track exists; with mode -1 it keeps the stop names
            // but drops the bold duration line.
            if(track != null){
                durationString = track.getDurationString();
                if(directionType != -1){
                    String durationHeader = getDurationString(durationString, directionType);
                    tourInfoText.setText(Html.fromHtml("<b>" + durationHeader + "</b><br/>" + locationI.getName()
                            + " to " + locationF.getName()));
                } else {
                    tourInfoText.setText(Html.fromHtml("<br/>" + locationI.getName()
                            + " to " + locationF.getName()));
                }
            }
        }
    }

    @Override
    protected void setupDirectionsListBackground(View directionsListToggle) {
        // Tints the directions list toggle with the tour bar color darkened by getHSV, leaving the
        // base look when the color is empty.
        String[] tourColors = getTourColors();
        if (!tourColors[0].equals("")) {
            int backgroundColorInt = ColorService.getColorInt(tourColors[0]);
            int backgroundHSVInt = getHSV(backgroundColorInt);
            directionsListToggle.setBackgroundColor(backgroundHSVInt);
        }
    }

    private boolean isSocialTour() {
        return isSocialTour;
    }

    private int getTourId() {
        return tourId;
    }

    /*
     * Loads the locations of the tour.
     */
    private void loadTourLocations(){
        // Seeds are inverted (max starts at -90/-180, min at 90/180). If no item has a location,
        // the bounds stay inverted and the camera is not moved.
        double maxLatitude =  MIN_LATITUDE;
        double minLatitude = MAX_LATITUDE;
        double maxLongitude =  MIN_LONGITUDE;
        double minLongitude = MAX_LONGITUDE;
        List<Item> tourItems;

        Log.d(TAG, "tourId:" + tourId);
        if(isCustomTour){
            tourItems = TourManager.getCustomTourItems();
        } else{
            // The do-not-show flag is set only while this tour's menu items are fetched and is
            // cleared again after the loop.
            ItemManager.setIsDoNotShow(true);
            tourItems = ItemManager.getMenuItems(tourId);
        }
        Log.d(TAG, "have tourItems of size:" + tourItems.size());

        for(Item item : tourItems){
            AmpLocation location = LocationInfoManager.getLocationForItem(item.getId());
            // Items without a location are skipped: they neither widen the bounds nor reach
            // TourService or get a marker.
            if(location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                if(latitude < minLatitude){
                    minLatitude = latitude;
                }
                if(latitude > maxLatitude){
                    maxLatitude = latitude;
                }
                if(longitude < minLongitude){
                    minLongitude = longitude;
                }
                if(longitude > maxLongitude){
                    maxLongitude = longitude;
                }
                TourService.addTourLocation(location);
                MapMarker endMarker = getLocationDelegate().setupLocation(location);
                // SocialTourItemId defaults to -1, so without it no stop opens its info window.
                int socialTourItemID = arguments.getInt("SocialTourItemId", -1);
                if(item.getId() == socialTourItemID){
                    endMarker.showInfoWindow();
                }
            }
        }
        if(isCustomTour){
            TourManager.getCustomTourItems();
        } else {
            ItemManager.setIsDoNotShow(false);
            ItemManager.getMenuItems(tourId);
        }
        // Called after every stop is registered, passing this plugin, which implements
        // DirectionsDelegate.
        TourService.setupTour(this, getActivity());

        if(maxLatitude >= minLatitude){
            // Fits the camera to the box whose corners are the max and min coordinates. Example:
            // stops at (10, 20) and (12, 25) give corners (12, 25) and (10, 20), padded by 50 dp.
            getMapController().moveCamera(
                    new LatLngPair(maxLatitude, maxLongitude),
                    new LatLngPair(minLatitude, minLongitude),
                    (int) PxConverter.convertDpToPixel(ALL_TOUR_LOCATION_PX_PADDING));
        }
    }

    /*
     * Sets up the start button.
     */
    private void setupStartButton(){
        // Looked up on the activity rather than the plugin view; with no start button in the
        // layout, nothing is styled or wired.
        Button startButton = (Button) getActivity().findViewById(R.id.start_button);
        String[] tourColors = getTourColors();
        if(startButton != null){
            if(!tourColors[0].equals("")){
                int backgroundColorInt = ColorService.getColorInt(tourColors[0]);
                int backgroundHSVInt = getHSV(backgroundColorInt);

                // Gradient runs from the darkened color at the top to the configured color at the
                // bottom, outlined in the configured color.
                GradientDrawable shape =  getGradientDrawable(backgroundHSVInt, backgroundColorInt);
                DrawableWrapper.setBackgroundDrawable(startButton, shape);
            } else {
                // Fallback gradient runs from a fixed gray to the darkened default bar color.
                int hsvColor = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
                GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ColorService.getColorInt("105,105,105,1"),hsvColor});
                shape.setCornerRadius(3);
                shape.setStroke(1, ColorService.getColorInt("105,105,105,1"));

                DrawableWrapper.setBackgroundDrawable(startButton, shape);
            }
            startButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleStartButton();
                }

            });
        }
    }

    /*
     * Handles the start button being pressed.
     */
    private void handleStartButton(){
        // If directions are still loading, the start is deferred: waitingToStart makes
        // finishedLoading dismiss this dialog and call startTour.
        if(haveAllDirections){
            startTour();
        } else {
            waitingToStart = true;
            loadingDirDialog = new ProgressDialog(getActivity());
            loadingDirDialog.setMessage("Loading Directions");
            loadingDirDialog.show();
        }
    }

    private void setupTourColors(){
        // Reads app-wide settings; a null or empty value falls back to the color resource written
        // as its int in decimal, so both entries end up non-empty.
        String tourBarColor = LibraryApplication.getAppDomainSetting("tourcontentbackgroundcolor");
        String tourBarTextColor = LibraryApplication.getAppDomainSetting("tourcontenttextcolor");
        if(tourBarColor == null || tourBarColor.equals("")){
            tourBarColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
        }

        if(tourBarTextColor == null || tourBarTextColor.equals("")){
            tourBarTextColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_text_color));
        }
        tourColors = new String[2];
        tourColors[0] = tourBarColor;
        tourColors[1] = tourBarTextColor;
    }

    private String[] getTourColors(){
        // Built on first use, so later callers get the same array.
        if(tourColors == null){
            setupTourColors();
        }
        return tourColors;
    }

    /**
     * Resets the map to the tour's starting point: hides the directions list and group, checks the
     * map toggle, clears the current leg and shows one marker.
     */
    private void showTourStart(){
        Button startButton = (Button) getView().findViewById(R.id.start_button);
        LinearLayout tourInfo = (LinearLayout) getView().findViewById(R.id.tour_info_layout);
        TextView tourInfoText = (TextView) getView().findViewById(R.id.tour_info_text);
        ListView listView = (ListView) getView().findViewById(R.id.directions_list);
        listView.setVisibility(View.GONE);
        RadioGroup buttonGroup = (RadioGroup) getView().findViewById(R.id.directions_group);
        SegmentedControlButton controlButton = (SegmentedControlButton) getView().findViewById(R.id.mapToggle);
        controlButton.setChecked(true);
        buttonGroup.setVisibility(View.INVISIBLE);
        AmpLocation startingPoint;
        if(getDirectionsPolyline() != null){
            getDirectionsPolyline().clearDirectionsLines();
        }
        getLocationDelegate().removeLocationMarkers();

        // When opened from a specific stop, the tour begins at the landmark, and TourPosition,
        // when present, moves the TourService index there; otherwise TourService supplies the tour
        // start.
        if(isTourLocation){
            startingPoint = getLocationDelegate().getLandmark();
            int tournumber = arguments.getInt("TourPosition", -1);
            if(tournumber != -1){
                TourService.setIndexInTour(tournumber);
            }
        } else {
            startingPoint = TourService.getTourStart();
        }
        // With no starting point nothing is drawn and the start button stays visible.
        if(startingPoint != null){
            double latitude = startingPoint.getLatitude();
            double longitude = startingPoint.getLongitude();
            LatLngPair point = new LatLngPair(latitude, longitude);
            MapMarker marker = getLocationDelegate().addMarker(startingPoint.getName(), startingPoint.getItemId(), point);
            marker.showInfoWindow();
            getMapController().moveCamera(startingPoint.getLatitude(), startingPoint.getLongitude());
            startButton.setVisibility(View.GONE);
            // tourStarted is set only when both info views exist.
            if(tourInfoText != null && tourInfo != null){
                tourStarted = true;
                tourInfoText.setText(Html.fromHtml("<b>Starting Point</b><br/><br/>" + startingPoint.getName()));
                tourInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * Draws the pins for the current tour.
     */
    private void drawCurrentTourPins(){
        // Called from mapLoaded once the tour has started, to redraw whatever the TourService
        // index currently points at.
        AmpLocation nextLocation = TourService.getNextTourLocation();
        AmpLocation currentLocation = TourService.getCurrentTourLocation();
        // Shows the landmark only if none exists yet, and only once.
        if(getLocationDelegate().getLandmark() == null && !doOnlyOnce){
            getLocationDelegate().showLandmark();
            doOnlyOnce = true;
        }
        // A null current stop, as after the previous button rewinds to the start, shows the
        // starting point instead of a leg.
        if(currentLocation == null){
            showTourStart();
        } else {
            setupDirections(currentLocation, nextLocation);
        }
    }

    /*
     * Sets up the next tour button.
     */
    private void setupNextTourButton(final ImageButton prevButton, final ImageButton nextButton){
        String[] tourColors = getTourColors();
        if(!tourColors[0].equals("")){
            int backgroundColorInt = ColorService.getColorInt(tourColors[0]);
            int backgroundHSVInt = getHSV(backgroundColorInt);

            // Both buttons get a gradient from the configured color at the top to its darker
            // shade, outlined in the darker shade.
            GradientDrawable shape = getGradientDrawable(backgroundColorInt, backgroundHSVInt);
            DrawableWrapper.setBackgroundDrawable(nextButton, shape);
            DrawableWrapper.setBackgroundDrawable(prevButton, shape);
        } else {
            int hsvColor = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
            GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ColorService.getColorInt("105,105,105,1"),hsvColor});
            shape.setCornerRadius(3);
            shape.setStroke(1, ColorService.getColorInt("105,105,105,1"));

            DrawableWrapper.setBackgroundDrawable(nextButton, shape);
            DrawableWrapper.setBackgroundDrawable(prevButton, shape);
        }
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The index moves first so the current and next stops read below form the new leg.
                TourService.incrementIndexInTour();
                RadioGroup buttonGroup = (RadioGroup) getView().findViewById(R.id.directions_group);
                // The directions group is shown only when a travel mode is set.
                if(directionType != -1){
                    buttonGroup.setVisibility(View.VISIBLE);
                } else {
                    buttonGroup.setVisibility(View.GONE);
                }
                prevButton.setEnabled(true);
                setupDirections(
                        TourService.getCurrentTourLocation(),
                        TourService.getNextTourLocation());
                // Next is disabled once TourService reports the last leg; Previous is always
                // re-enabled after a step forward.
                if(TourService.isLastDirection()){
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /*
     * Sets up the previous tour button.
     */
    private void setupPrevTourButton(final ImageButton prevButton, final ImageButton nextButton){
        String[] tourColors = getTourColors();
        if(!tourColors[0].equals("")){
            int backgroundColorInt = ColorService.getColorInt(tourColors[0]);
            int backgroundHSVInt = getHSV(backgroundColorInt);
            GradientDrawable shape = getGradientDrawable(backgroundColorInt, backgroundHSVInt);
            DrawableWrapper.setBackgroundDrawable(nextButton, shape);
        } else {
            int hsvColor = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
            GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ColorService.getColorInt("105,105,105,1"),hsvColor});
            shape.setCornerRadius(3);
            shape.setStroke(1, ColorService.getColorInt("105,105,105,1"));
            DrawableWrapper.setBackgroundDrawable(nextButton, shape);
        }
        prevButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                RadioGroup buttonGroup = (RadioGroup) getView().findViewById(R.id.directions_group);
                if(directionType != -1){
                    buttonGroup.setVisibility(View.VISIBLE);
                } else {
                    buttonGroup.setVisibility(View.GONE);
                }
                nextButton.setEnabled(true);
                // Previous and current stops are read before the index moves, so the drawn leg
                // runs from the earlier stop to the one that was current.
                AmpLocation location = TourService.getPreviousTourLocation();
                AmpLocation currentLocation = TourService.getCurrentTourLocation();
                // Without a previous stop the index is set to -1 and the start screen is shown.
                if(location == null){
                    TourService.setIndexInTour(-1);
                    showTourStart();
                } else{
                    TourService.decrementIndexInTour();
                    setupDirections(location, currentLocation);
                }
            }
        });
    }

    /*
     * Sets up the tour.
     */
    private void setupTour(){
        // Closes the activity when the connection mode does not allow loading tours.
        if(ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Loading tours")){
            boolean clickButton = arguments.getBoolean("StartTour", false);
            String[] tourColors = getTourColors();
            // Bar backgrounds use the darkened tour color.
            if(!tourColors[0].equals("")){
                int backgroundColorInt = ColorService.getColorInt(tourColors[0]);
                int backgroundHSVInt = getHSV(backgroundColorInt);
                LinearLayout tourBar = (LinearLayout) getActivity().findViewById(R.id.tour_bar);
                tourBar.setBackgroundColor(backgroundHSVInt);
                LinearLayout dualTourBars = (LinearLayout) getActivity().findViewById(R.id.dual_tour_bars);
                dualTourBars.setBackgroundColor(backgroundHSVInt);
            }

            // The travel mode must be resolved before TourService receives it and before the stops
            // load.
            getDirectionType();
            TourService.setDirectionType(directionType);
            setupStartButton();
            // Reset before the stops load, so a leftover true from an earlier tour cannot skip the
            // wait for directions.
            haveAllDirections = false;
            waitingToStart = false;
            TourService.restartTour();
            loadTourLocations();
            // StartTour in the launch Bundle presses Start automatically, waiting for directions
            // if they are not in yet.
            if(clickButton){
                handleStartButton();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void setupDirectionsGroup(){
        // With mode -1 the base class setup of the directions group is skipped.
        if(directionType != -1){
            super.setupDirectionsGroup();
        }
    }

    private void getDirectionType(){
        // Maps the per-tour setting, default walking, to a code. Example: biking gives 2, an
        // unknown word such as running gives -1, and any value gives -1 without Google libraries.
        String directionTypeString = SettingsManager.getStringSetting(tourId, "tourdirectionstype", "walking");
        if(!DeviceInfo.hasGoogleLibraries()){
            directionType = -1;
        }
        else if(directionTypeString.equals("walking")){
            directionType = 1;
        } else if(directionTypeString.equals("biking")){
            directionType = 2;
        } else if(directionTypeString.equals("driving")){
            directionType = 3;
        } else{
            directionType = -1;
        }
    }

    /**
     * Shows the starting point, styles and wires both step buttons, and prepares the directions
     * list toggle.
     */
    private void startTour(){
        showTourStart();
        ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
        ImageButton nextButton = (ImageButton) getView().findViewById(R.id.next_tour_button);
        String[] tourColors = getTourColors();
        if(!tourColors[0].equals("")){
            int backgroundColorInt = ColorService.getColorInt(tourColors[0]);
            int backgroundHSVInt = getHSV(backgroundColorInt);
            GradientDrawable shape = getGradientDrawable(backgroundColorInt, backgroundHSVInt);
            DrawableWrapper.setBackgroundDrawable(prevButton, shape);
            DrawableWrapper.setBackgroundDrawable(nextButton, shape);
        }
        setupPrevTourButton(prevButton, nextButton);
        setupNextTourButton(prevButton, nextButton);
        // Previous starts disabled because the tour begins at its start; a step forward re-enables
        // it.
        prevButton.setEnabled(false);
        setupDirectionsListToggle();
    }

    /**
     * Two-color vertical gradient from the first color to the second, with 3-pixel corners and a
     * 1-pixel stroke in the second color.
     */
    private GradientDrawable getGradientDrawable(int backgroundColorInt, int backgroundHSVInt) {
        GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {backgroundColorInt, backgroundHSVInt});
        shape.setCornerRadius(3);
        shape.setStroke(1, backgroundHSVInt);
        return shape;
    }

    /**
     * Darkens a color by scaling its HSV value to 80 percent while keeping hue and saturation.
     * Example: white has value 1.0, which becomes 0.8, a gray of about 204 per channel;
     * Color.HSVToColor returns it fully opaque.
     */
    private int getHSV(int color){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float value = hsv[2];
        hsv[2] = value * (float) .80;
        return Color.HSVToColor(hsv);
    }

}
