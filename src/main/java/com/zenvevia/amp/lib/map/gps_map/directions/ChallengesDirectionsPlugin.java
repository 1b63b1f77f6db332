/*
 * Drives the directions view of a GPS challenge map: populateDirectionsList reads the objectives
 * of the current map item, writes a starting LOCKED or UNLOCKED status for each one not yet PASSED
 * or FAILED, colours the footer, shows how many remain and fills the list. resumeMap later
 * recomputes the remaining count from ChallengeObjectiveManager and, depending on the public
 * static flags showNextObjective and isobjectiveDetailViewLoaded, moves along the tour in
 * TourService and opens the next objective's marker. When no objectives remain, it either slides
 * in a success or failure image or starts ChallengeCompletionActivity. init must run first,
 * because every other method uses the view, map controller and location delegate stored there.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionActivity;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChallengesDirectionsPlugin extends AmpMapPlugin implements MapPlugin {

    private static final String TAG = "ChallengesDirectionsPlugin";

    /**
     * Read as dp and converted with convertDpToPixel in resumeMap before it is used as camera
     * padding around the two tour points.
     */
    private static final float TOUR_LOCATION_PX_PADDING = 100;

    /**
     * View
     */
    private View view;

    /**
     * Polyline currently being viewed
     */
    private volatile DirectionsPolyline directionsPolyline;
    
    private MapController mapController;
    private LocationDelegate locationDelegate;
    private TextView objectivesCount_tv;

    /**
     * Only ever incremented, once for each objective found PASSED or FAILED in
     * populateDirectionsList; the total is handed to
     * ChallengeObjectiveManager.setCompletedObjectives.
     */
    private int objectivesCompletedCount = 0;

    private LinearLayout bottomBarLL;

    /**
     * When resumeMap sees this true, it advances the tour index by one and shows the next
     * objective's marker, then clears both flags.
     */
    public static boolean showNextObjective = false;
    /**
     * Checked by resumeMap only when showNextObjective is false; it re-shows the next objective's
     * marker without advancing the tour, and is then cleared.
     */
    public static boolean isobjectiveDetailViewLoaded = false;

    /**
     * For each entry of TourService.getTourLocations(), the position of its objective in the
     * challenge's objective list. An objective with no location has no entry, so the positions
     * can run ahead of the tour location indexes.
     */
    public static List<Integer> tourLocationObjectives = new ArrayList<Integer>();
    /**
     * True after the switch button shows the text list and false after it returns to the map; read
     * through isViewingTextDirections.
     */
    private boolean viewingTextDirections;

    /**
     * Set when the close icon is tapped, so the five-second timer started with the slide-up does
     * not start the slide-down again.
     */
    private boolean isCancelAnim;

    /**
     * Dagger builds the plugin through this empty constructor; the views and controllers are only
     * set later by init.
     */
    @Inject
    public ChallengesDirectionsPlugin(){

    }

    /**
     * Initializes the plugin with the given views and controllers
     * @param a - Activity this plugin is contained in
     *
     */
    public void init(final Activity a, View view, MapController mapController, LocationDelegate locationDelegate) {
        super.init(a);

        ( (HasActivityComponent) a).getComponent().inject(this);

        this.view = view;
        this.mapController = mapController;
        this.locationDelegate = locationDelegate;

        final SegmentedControlButton mapToggleButton = (SegmentedControlButton) view.findViewById(R.id.mapToggle);
        // The map toggle starts checked, since the map is what is shown first.
        mapToggleButton.setChecked(true);

        final SegmentedControlButton listToggleButton = (SegmentedControlButton) view.findViewById(R.id.listToggle);

        // The four button colours come from the launching intent's extras and are converted to
        // colour ints below.
        String color = SettingsManager.getStringSetting(a.getIntent().getExtras(), "ButtonColor");
        String colorPressed = SettingsManager.getStringSetting(a.getIntent().getExtras(), "ButtonPressedColor");
        String textColor = SettingsManager.getStringSetting(a.getIntent().getExtras(), "ButtonTextColor");
        String textColorPressed = SettingsManager.getStringSetting(a.getIntent().getExtras(), "ButtonPressedTextColor");

        int colorInt = ColorService.getColorInt(color);
        int colorPressedInt = ColorService.getColorInt(colorPressed);
        int textColorInt = ColorService.getColorInt(textColor);
        int textColorPressedInt = ColorService.getColorInt(textColorPressed);
        // Both toggles get the same colours, passed pressed first and normal second for the
        // background and again for the text.
        mapToggleButton.setColors(colorPressedInt, colorInt, textColorPressedInt, textColorInt);
        listToggleButton.setColors(colorPressedInt, colorInt, textColorPressedInt, textColorInt);

        // Same layout id that setupDirectionsListToggle makes visible; here it is kept as the
        // footer whose background populateDirectionsList sets.
        bottomBarLL = (LinearLayout) view.findViewById(R.id.directions_toggle_layout);
        objectivesCount_tv = (TextView) view.findViewById(R.id.objectives_count_tv);
    }

    @Override
    public void loadMap() {
        // Info windows are turned off for this map; resumeMap opens the one it needs by calling
        // showInfoWindow on the marker directly.
        locationDelegate.setInfoWindowEnabled(false);
    }

    @Override
    public void mapLoaded() {

    }


    @Override
    public void onDestroyView() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onDestroy() {

    }


    protected void populateDirectionsList(Track track, String origin, String destination, int mode){

        final ListView directionsList = (ListView) view.findViewById(R.id.directions_list);

        // Both the objective list and the parent item are found through the map id held by
        // ChallengesDirectionToolbarPlugin.
        final List<Item> objectives = ItemManager.getChallengeMenuItem(ChallengesDirectionToolbarPlugin.getMapId());

        final Item parentItem = ItemManager
                .getItemForId(ChallengesDirectionToolbarPlugin.getMapId());

        final int parentItemId = parentItem.getId();

        // Registering the list under the parent id lets resumeMap and setAnimations later fetch
        // objectives by position with getObjectiveItemArray.
        ChallengeObjectiveManager.setObjectivesItemArray(parentItemId, objectives);

        // Status checks, colours, the counter and the adapter are all applied on the UI thread,
        // because the later steps change views.
        getActivity().runOnUiThread(new Runnable(){

            @Override
            public void run() {

                for (int i = 0; i < objectives.size(); i++) {

                    int objectiveItemId = objectives.get(i).getId();

                    String status = ChallengeObjectiveDBManager
                            .getObjectiveStatusValue(objectiveItemId);

                    // A null status and any status other than PASSED or FAILED both go through
                    // checkGPS to write a row; only PASSED and FAILED count as completed.
                    if (status == null) {

                        checkGPS(objectives.get(i), objectiveItemId, parentItemId, i);

                    } else if (status.equalsIgnoreCase("PASSED")
                            || status.equalsIgnoreCase("FAILED")) {

                        objectivesCompletedCount++;

                    } else {

                        checkGPS(objectives.get(i), objectiveItemId, parentItemId, i);
                    }

                }

                // Footer text uses the item's FooterTextColor, or white when that extra is null or
                // empty.
                String footerTextColor = parentItem
                        .getItemExtraProperty("FooterTextColor");

                if (Utils.isNullOrEmpty(footerTextColor)) {
                    objectivesCount_tv.setTextColor(Color.WHITE);
                } else {
                    objectivesCount_tv.setTextColor(ColorService
                            .getColorInt(footerTextColor));
                }

                String footerBackgroundColor = parentItem
                        .getItemExtraProperty("FooterBackgroundColor");

                // Footer background falls back from the item's FooterBackgroundColor to the app's
                // non-blank TitleBarBackgroundColor, and finally to black.
                if (Utils.isNullOrEmpty(footerBackgroundColor)) {

                    // set title bar background color
                    String barColor = LibraryApplication
                            .getAppDomainSetting("TitleBarBackgroundColor");
                    if (barColor != null && barColor.trim().length() > 0) {
                        int i = ColorService.getColorInt(barColor);
                        bottomBarLL.setBackgroundColor(i);
                    } else {
                        bottomBarLL.setBackgroundColor(Color.BLACK);
                    }
                } else {
                    bottomBarLL.setBackgroundColor(ColorService
                            .getColorInt(footerBackgroundColor));
                }

                // Stored so that resumeMap can work out the remaining count without walking the
                // objectives again.
                ChallengeObjectiveManager.setCompletedObjectives(parentItemId, objectivesCompletedCount);

                Log.i("ChallengesDirectionsPlugin-populateDirectionsList","totalCount="+objectives.size()+",objectivesCompletedCount="+objectivesCompletedCount+", total="+(objectives.size() - objectivesCompletedCount));

                // For example, 5 objectives with 2 PASSED or FAILED give "3 more".
                objectivesCount_tv.setText(objectives.size() - objectivesCompletedCount + " more");

                ChallengeObjectiveMenuAdapter adapter = new ChallengeObjectiveMenuAdapter(getActivity(), parentItem, objectives, false);
                directionsList.setAdapter(adapter);
            }
        });

    }

    /**
     * Writes the objective's status row from the GPS tracker result. A null or "PASSED" result
     * gives UNLOCKED when ordering is off; when ordering is on, index 0 gets UNLOCKED, later
     * objectives keep the status already stored, and those with none get LOCKED. Any other
     * non-null result gives LOCKED. For example, with ordering on, index 2, no stored status and a
     * null result, the row is LOCKED.
     */
    private void checkGPS(Item objectItem, int objectiveItemId, int parentItemId,
                          int index) {

        String checkGPS = ChallengeObjectiveManager.checkGPSTracker(getActivity(), objectItem, "ChallengesDirectionsPlugin");

        // Read before any insert, so the branches that keep an existing status write back exactly
        // the value already stored.
        String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(objectItem.getId());

        if (checkGPS == null) {

            // Static switch on NavigationManagerImpl that decides whether only the first objective
            // starts unlocked.
            if (NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {

                if (index == 0) {

                    ChallengeObjectiveDBManager.insertIntoObjectivesTable(
                            objectiveItemId, parentItemId, "UNLOCKED", -1, -1, false);

                } else if (status != null) {

                    ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId,
                            parentItemId, status,
                            -1, -1, false);
                } else {
                    ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, parentItemId, "LOCKED",
                            -1, -1, false);
                }

            } else {
                ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, parentItemId, "UNLOCKED",
                        -1, -1, false);
            }

        } else {

            if (checkGPS.equalsIgnoreCase("PASSED")) {

                if (NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {

                    if (index == 0) {

                        ChallengeObjectiveDBManager.insertIntoObjectivesTable(
                                objectiveItemId, parentItemId, "UNLOCKED", -1, -1, false);

                    } else if (status != null) {

                        ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId,
                                parentItemId, status,
                                -1, -1, false);
                    } else {
                        ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, parentItemId, "LOCKED",
                                -1, -1, false);
                    }

                } else {
                    ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, parentItemId, "UNLOCKED",
                            -1, -1, false);
                }

            }else{
                ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, parentItemId, "LOCKED",
                        -1, -1, false);
            }

        }

    }

    /**
     * An empty duration gives an empty string. An unknown travel mode is formatted as "none". For
     * example, ("47 min", 1) fills the format with "47 min" and "walk".
     */
    protected String getDurationString(String duration, int travelMode){

        if (duration.equals("")){
            return "";
        }
        String modeString = "none";

        // travel modes: 2 = bike, 1 = walk, 3 = drive
        if (travelMode == 2) {
            modeString = "bike ride";
        } else if (travelMode == 1) {
            modeString = "walk";
        } else if (travelMode == 3){
            modeString = "drive";
        }
        // The resource format receives the duration first and the mode word second.
        return String.format(LibraryApplication.context.getString(R.string.directions_duration_string),
                duration, modeString);
    }

    /**
     * Shows the directions toggle layout, if present, and sets up the map/list switch.
     */
    protected void setupDirectionsListToggle(){

        LinearLayout llDirectionsToggle = (LinearLayout)view.findViewById(R.id.directions_toggle_layout);

        // With no toggle layout in the view, the switch button is neither shown nor wired.
        if (llDirectionsToggle != null) {
            llDirectionsToggle.setVisibility(LinearLayout.VISIBLE);
            setupDirectionsGroup();
        }

    }

    /**
     * Sets up the directions group by toggling visibility on the walking directions and "next/prev" arrows.
     */
    protected void setupDirectionsGroup(){

        final ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
        final ImageButton nextButton = (ImageButton) getView().findViewById(R.id.next_tour_button);
        final ListView directionsList = (ListView) view.findViewById(R.id.directions_list);
        final TextView textView = (TextView) view.findViewById(R.id.walking_dir_text);

        final AmpButton switchButton = (AmpButton) view.findViewById(R.id.map_list_switch);

        switchButton.setVisibility(View.VISIBLE);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button label names the view a tap will open. Text equal to the "map" string
                // means the list is showing, so the tap hides it, shows the prev and next arrows,
                // calls showLandmark and relabels the button "list"; otherwise the list is shown
                // and the walking text hidden.
                CharSequence text = switchButton.getText();
                if (text.equals(LibraryApplication.context.getResources().getString(R.string.map))){
                    switchButton.setText(R.string.list);
                    viewingTextDirections = false;

                    locationDelegate.showLandmark();
                    directionsList.setVisibility(View.GONE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);

                } else {
                    switchButton.setText(R.string.map);
                    viewingTextDirections = true;

                    directionsList.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the arrows' space in the layout while the
                    // list is showing.
                    prevButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);

                }

            }
        });

    }

    protected void setupDirectionsListBackground(View v){

    }


    /**
     * @return the view
     */
    protected View getView() {
        return view;
    }

    /**
     * @return the mapController
     */
    protected MapController getMapController() {
        return mapController;
    }
    

    protected LocationDelegate getLocationDelegate() {
        return locationDelegate;
    }

    @Override
    public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
        return false;
    }


    /**
     * Sets the currently displayed Polyline
     * @param directionsPolyline
     */
    public void setDirectionsPolyline(DirectionsPolyline directionsPolyline) {
        this.directionsPolyline = directionsPolyline;
    }

    /**
     * Gets the currently displayed Polyline
     * @return
     */
    public DirectionsPolyline getDirectionsPolyline() {
        return directionsPolyline;
    }

    @Override
    public void pauseMap() {
        
    }

    /**
     * Returns true if in a directions view
     * @return
     */
    public boolean isViewingTextDirections() {
        return viewingTextDirections;
    }

    @Override
    public void resumeMap() {

        // Remaining = total minus completed for the current map id; for example, 5 total and 5
        // completed give 0, which allows the completion check further down.
        int totalCount = ChallengeObjectiveManager.getTotalCount(ChallengesDirectionToolbarPlugin.getMapId());

        int completedObjectives = ChallengeObjectiveManager.getCompletedObjectives(ChallengesDirectionToolbarPlugin.getMapId());

        int objectivesCount = totalCount-completedObjectives;

        Log.i("ChallengesDirectionsPlugin-onResume","totalCount="+totalCount+",completedObjectives="+completedObjectives+", total="+objectivesCount);

        objectivesCount_tv.setText(objectivesCount +" more");

        if(showNextObjective){
            showNextObjective = false;
            isobjectiveDetailViewLoaded = false;
            // The tour index is advanced before the current and next locations are read, so
            // "current" is the objective just reached.
            TourService.incrementIndexInTour();

            AmpLocation currentTourLocation = TourService.getCurrentTourLocation();
            AmpLocation nextTourLocation = TourService.getNextTourLocation();

            // Returning here also skips the list refresh and the completion check at the end of
            // this method.
            if(currentTourLocation == null && nextTourLocation==null){
                return;
            }

            Log.e("ChallengesDirectionsPlugin-onResume","showNextObjective index="+TourService.getIndexInTour());

            // The current tour point is the first of the two points the camera is fitted to below.
            LatLngPair currentLocation = new LatLngPair(currentTourLocation.getLatitude(),currentTourLocation.getLongitude());

            if(nextTourLocation!=null){
                // The next tour location (tour index + 1) gives its objective's position through
                // tourLocationObjectives.
                Item objectiveItem = ChallengeObjectiveManager.getObjectiveItemArray(ChallengesDirectionToolbarPlugin.getMapId()).get(tourLocationObjectives.get(TourService.getIndexInTour()+1));

                LatLngPair nextLocation = new LatLngPair(nextTourLocation.getLatitude(),nextTourLocation.getLongitude());

                // The marker index is the next tour location's index, which getChallengeMarker
                // uses to read that location's item id.
                MapMarker nextMarker = getChallengeMarker(objectiveItem,nextLocation,TourService.getIndexInTour()+1);

                // 100 dp is turned into pixels so that the padding matches the screen density.
                int padding = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);

                // Moves the camera so that both the current and the next tour points are in view.
                getMapController().animateCamera(currentLocation, nextLocation, padding);

                nextMarker.showInfoWindow();

            }


        }else if(isobjectiveDetailViewLoaded){
            Log.e("ChallengesDirectionsPlugin-onResume","isobjectiveDetailViewLoaded index="+TourService.getIndexInTour());
            isobjectiveDetailViewLoaded = false;

            AmpLocation nextTourLocation = TourService.getNextTourLocation();

            // Same next-location index as the branch above, but the tour is not advanced first.
            int index = TourService.getIndexInTour()+1;

            if(nextTourLocation !=null ) {

                LatLngPair nextLocation = new LatLngPair(nextTourLocation.getLatitude(),nextTourLocation.getLongitude());

                Item objectiveItem = ChallengeObjectiveManager.getObjectiveItemArray(ChallengesDirectionToolbarPlugin.getMapId()).get(tourLocationObjectives.get(index));

                MapMarker nextMarker = getChallengeMarker(objectiveItem,nextLocation,index);

                nextMarker.showInfoWindow();
            }


        }

        ListView directionsList = (ListView) view.findViewById(R.id.directions_list);

        // Until populateDirectionsList has set an adapter, there is no list to refresh and the
        // completion check is skipped.
        if(directionsList.getAdapter()!=null) {

            
            ((BaseAdapter)directionsList.getAdapter()).notifyDataSetChanged();


            // Completion runs only when nothing remains and the display-image flag is set;
            // clearing the flag at once means a later resume does not repeat it unless the flag is
            // set again.
            if(objectivesCount == 0){

                if(ChallengeObjectiveManager.isDisplayImageOnChallengeCompletion()){

                    Item item = ItemManager.getItemForId(ChallengesDirectionToolbarPlugin.getMapId());

                    ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(false);

                    // An extra equal to "true", in any case, shows the animated result over the
                    // map; otherwise the challenge item and its id go to
                    // ChallengeCompletionActivity and this activity is finished.
                    if(item.getItemExtraProperty("DisplayImageOnChallengeCompletion")!=null && item.getItemExtraProperty("DisplayImageOnChallengeCompletion").equalsIgnoreCase("true")){
                        setAnimations(item);
                    }else{
                        Intent intent = new Intent(getActivity(), ChallengeCompletionActivity.class);
                        intent.putExtra("Item", item);
                        intent.putExtra("Id", item.getId());
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            }



        }



    }

    /**
     * Adds a marker for the objective. A LOCKED status uses MapPinLocked, and any other non-empty
     * status uses MapPinUnlocked. A null or empty status adds no marker and returns null. The
     * index is that of the objective's location in the tour locations.
     */
    private MapMarker getChallengeMarker(Item objectiveItem,LatLngPair latLongPair,int index){

        MapMarker marker = null;

        // The pin images come from the objective's parent item, not from the objective itself.
        Item parentItem = ItemManager.getItemForId(objectiveItem.getParentId());

        String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(objectiveItem.getId());

        Bitmap icon = null;

        if(!Utils.isNullOrEmpty(status)){
            if (status.equalsIgnoreCase("LOCKED")) {
                // Set the icon for the marker
                icon= checkMarkerDimension(parentItem.getItemExtraProperty("MapPinLocked"));

                // The marker title is the objective's name, and its id is the item id of the tour
                // location at the given index.
                marker = getLocationDelegate().addMarkerChallenge(objectiveItem.getName(),TourService.getTourLocations().get(index).getItemId(),latLongPair,icon);

            } else {
                icon = checkMarkerDimension(parentItem.getItemExtraProperty("MapPinUnlocked"));

                marker = getLocationDelegate().addMarkerChallenge(objectiveItem.getName(),TourService.getTourLocations().get(index).getItemId(),latLongPair,icon);

            }
        }

        return marker;

    }

    /**
     * The maximum size is MapPinMaxDimension in dp, or 30 dp if unset. The longer side is scaled
     * down to that maximum, keeping the aspect ratio. For example, with a 60 px maximum, 60x120 px
     * gives factor 0.5 and a 30x60 px result. An image that already fits is returned as it is.
     * Returns null when the property is empty.
     */
    private Bitmap checkMarkerDimension(String itemExtraProperty) {

        Bitmap bitmap = null;

        String mapPinDimension = LibraryApplication
                .getAppDomainSetting("MapPinMaxDimension");

        int maxLength = 0;

        // A MapPinMaxDimension value that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        if (!Utils.isNullOrEmpty(mapPinDimension))
            maxLength = (int) PxConverter.convertDpToPixel(Float
                    .parseFloat(mapPinDimension));
        else {
            maxLength = (int) PxConverter.convertDpToPixel((float) 30.0);
        }

        if (!Utils.isNullOrEmpty(itemExtraProperty)) {

            String imageName = ImageFinder
                    .getImageName(itemExtraProperty);
            // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
            Bitmap tmp = ((BitmapDrawable) ImageFinder.getDrawable(imageName,
                    itemExtraProperty)).getBitmap();
            bitmap = tmp;

            int imageWidth = tmp.getWidth();
            int imageHeight = tmp.getHeight();

            // Square images take the height branch; either way, only the longer side is compared
            // with the maximum.
            if (imageWidth <= imageHeight) {

                if (imageHeight > maxLength) {
                    float factor = (float) maxLength
                            / (float) imageHeight;

                    int newWidth = (int) (factor * imageWidth);

                    bitmap = Bitmap.createScaledBitmap(tmp, newWidth,
                            maxLength, false);
                }

            } else {

                if (imageWidth > maxLength) {
                    float factor = (float) maxLength
                            / (float) imageWidth;

                    // For example, with a 60 px maximum, a 120x80 px image gives factor 0.5 and a
                    // 60x40 px bitmap; the int cast drops any fraction.
                    int newHeight = (int) (factor * imageHeight);

                    bitmap = Bitmap.createScaledBitmap(tmp, maxLength,
                            newHeight, false);
                }
            }
        }

        return bitmap;
    }


    private void setAnimations(Item item){

        final RelativeLayout challengeLoadLayout;

        final Animation animationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_on_up);
        final Animation animationDown = AnimationUtils.loadAnimation(getActivity(), R.anim.challenge_slide_off_down);

        challengeLoadLayout = (RelativeLayout) getView().findViewById(R.id.challenge_objective_status_layout);

        // With no CompletionPercentageRequirement the requirement is 0, so any result passes; a
        // value that is not an integer makes parseInt throw.
        int percentageRequirement = 0;

        if(item.getItemExtraProperty("CompletionPercentageRequirement")!=null){
            percentageRequirement = Integer.parseInt(item.getItemExtraProperty("CompletionPercentageRequirement"));
        }

        int totalCount = ChallengeObjectiveManager.getTotalCount(item.getId());

        int passedCount = 0;
        String status;

        // Counts PASSED objectives among the first totalCount entries of the list stored for the
        // item.
        for (int i = 0; i < totalCount; i++) {


            List<Item> objectivesList = ChallengeObjectiveManager.getObjectiveItemArray(item.getId());

            Item objectItem = objectivesList.get(i);

            status = ChallengeObjectiveDBManager
                    .getObjectiveStatusValue(objectItem.getId());


            if (!Utils.isNullOrEmpty(status) && status.equalsIgnoreCase("PASSED")) {

                passedCount++;
            }
        }

        // Integer division truncates: 2 of 3 passed gives 200 / 3 = 66, so a requirement of 67
        // chooses the failure image.
        int percentage = passedCount * 100 / ChallengeObjectiveManager.getTotalCount(item.getId());

        // The chosen image loads asynchronously into the status image view; if its URL extra is
        // missing, no image is set but the layout still slides in.
        if(percentage >= percentageRequirement){

            if(item.getItemExtraProperty("SuccessImageUrl")!=null){
                ImageFinder.getDrawable(item.getItemExtraProperty("SuccessImageUrl"), new ImageFinder.DrawableLoadedListener() {
                    @Override
                    public void onDrawableLoaded(Drawable backgroundDrawable) {
                        DrawableWrapper.setBackgroundDrawable((ImageView) getView().findViewById(R.id.challenge_objective_status_iv), backgroundDrawable);
                    }
                });
            }

        }else{
            if(item.getItemExtraProperty("FailureImageUrl")!=null){
                ImageFinder.getDrawable(item.getItemExtraProperty("FailureImageUrl"), new ImageFinder.DrawableLoadedListener() {
                    @Override
                    public void onDrawableLoaded(Drawable backgroundDrawable) {
                        DrawableWrapper.setBackgroundDrawable((ImageView) getView().findViewById(R.id.challenge_objective_status_iv), backgroundDrawable);
                    }
                });
            }
        }

        // The layout is made visible before the slide-up starts, so the animation has something to
        // show.
        challengeLoadLayout.setVisibility(View.VISIBLE);

        challengeLoadLayout.startAnimation(animationUp);
        ((ImageView)getView().findViewById(R.id.challenge_objective_status_close_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the cancel before sliding down at once, so the timer's finish does not
                // start a second slide-down.
                isCancelAnim = true;
                challengeLoadLayout.startAnimation(animationDown);
            }
        });

        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A five-second countdown starts with the slide-up; onTick does nothing, and
                // onFinish slides the layout down unless it was closed first.
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {

                        if(!isCancelAnim) {
                            challengeLoadLayout.startAnimation(animationDown);
                        }
                    }
                }.start();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });



        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            // When the slide-down ends, the close icon, the status image and the whole layout are
            // hidden, and the animation is cleared from the layout.
            @Override
            public void onAnimationEnd(Animation animation) {

                ((ImageView)getView().findViewById(R.id.challenge_objective_status_close_iv)).setVisibility(View.GONE);
                ((ImageView)getView().findViewById(R.id.challenge_objective_status_iv)).setVisibility(View.GONE);
                challengeLoadLayout.setVisibility(View.GONE);
                challengeLoadLayout.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }
}
