/*
 * Ties a map screen's lifecycle to a MapController, several delegates (map state, locations, my
 * location, settings) and a set of map plugins held by a MapPluginManager. The expected order is
 * this: init(activity) injects the fields and gives the plugins the activity; onCreateView
 * resolves the map id, sets up settings and delegates, inflates the layout and registers the
 * plugins the settings call for; mapIsVisible hands the map container to the controller. The
 * controller then calls onMapInitialized, which loads content in the background and finishes with
 * mapLoaded on the UI thread. Resume, pause, destroy, menu and low-memory calls fan out to the
 * controller, delegates and plugin manager. Info-window taps go to plugins first, then open
 * location or challenge screens through NavigationManager.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.challenge.ChallengeTileMapPlugin;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.AmpModule;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import java.util.List;

import javax.inject.Inject;

/**
 * Set as its own controller's listener in onCreateView, so initialization, marker and info-window
 * callbacks from the map arrive here.
 */
public class MapLifecycleHelper implements MapController.MapControllerListener
{
    private final String TAG = "MapLifecycleHelper";
    /**
     * The tile, challenge-tile and slider plugins can come from a constructor; init creates a
     * default instance for any of them that is still null.
     */
    protected TileMapPlugin tileMapPlugin;
    protected ChallengeTileMapPlugin challengeTileMapPlugin;
    SliderPlugin sliderPlugin;
    /**
     * The six-argument constructor can set this, and the injection in init can set it too; every
     * use checks for null first.
     */
    @Inject
    protected DropPinPlugin dropPinPlugin;
    @Inject
    protected ActionButtonsPlugin actionButtonsPlugin;

    protected MapController mapController;
    protected Activity activity;
    protected Bundle arguments;

    /**
     * Used by the tilt marker-click listener: zoom becomes the actual initial zoom plus this
     * value, capped at the max zoom, with this tilt in degrees.
     */
    protected static final int LOCATION_CLICK_ZOOM_FACTOR = 2;
    protected static final int LOCATION_CLICK_TILT_DEGREES = 20;

    /**
     * Resolved in onCreateView; if parsing fails it keeps its earlier value, which is 0 on a new
     * instance.
     */
    protected int mapID;

    @Inject
    protected MapStateDelegate mapStateDelegate;
    @Inject
    protected LocationDelegate locationDelegate;
    @Inject
    MyLocationDelegate myLocationDelegate;
    @Inject
    protected MapSettings mapSettings;

    /**
     * Created fresh by each registerPlugins call and null until onCreateView runs, so the
     * lifecycle and menu methods that use it depend on onCreateView having been called.
     */
    protected MapPluginManager pluginManager;
    public AnalyticsHolder analyticsHolder;

    @Inject
    FriendFinderPlugin friendFinderPlugin;
    @Inject
    SponsorService sponsorService;
    @Inject
    ToolbarPlugin toolbarPlugin;
    @Inject
    DebugPlugin debugPlugin;
    @Inject
    AdvancedParkingMapPlugin parkingMapPlugin;
    @Inject
    TourPlugin tourPlugin;
    @Inject
    ChallengesTourPlugin challengesTourPlugin;
    @Inject
    KmlPlugin kmlPlugin;
    @Inject
    MarkerCardPlugin markerCardPlugin;
    @Inject
    NavigationManager navManager;

    protected AnalyticsManager analyticsManager;


    /**
     * Set by resumeMap and cleared only by onPause(); onResume checks it so a map already resumed,
     * for example from mapIsVisible on a tab, is not resumed twice.
     */
    private boolean mapResumed;

    private View view; //root view inflated in onCreateView

    /**
     * Create an new instance of an map life cycle helper with the specified map plugins
     *
     * @param tileMapPlugin
     * @param sliderPlugin
     * @param challengeTileMapPlugin
     * @param mapController
     */
    @Inject
    public MapLifecycleHelper(@AmpModule.MapTiles TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, @AmpModule.MapTiles ChallengeTileMapPlugin challengeTileMapPlugin, MapController mapController)
    {
        // Passes null for the drop-pin and action-button plugins; those fields can still be filled
        // by field injection in init.
        this(tileMapPlugin, sliderPlugin, challengeTileMapPlugin, null, null, mapController);
    }

    public MapLifecycleHelper(@AmpModule.MapTiles TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, @AmpModule.MapTiles ChallengeTileMapPlugin challengeTileMapPlugin, DropPinPlugin dropPinPlugin, ActionButtonsPlugin actionButtonsPlugin, MapController mapController)
    {
        this.tileMapPlugin = tileMapPlugin;
        this.challengeTileMapPlugin = challengeTileMapPlugin;
        this.sliderPlugin = sliderPlugin;
        this.dropPinPlugin = dropPinPlugin;
        this.actionButtonsPlugin = actionButtonsPlugin;
        this.mapController = mapController;
    }

    /**
     * Leaves the challenge tile plugin null; init creates one before it is used.
     */
    public MapLifecycleHelper(@AmpModule.MapTiles TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, MapController mapController)
    {
        this.tileMapPlugin = tileMapPlugin;
        this.sliderPlugin = sliderPlugin;
        this.mapController = mapController;
    }

    /**
     * Must run before onCreateView, because mapSettings, the delegates and most plugins are
     * injected here. The activity must implement HasActivityComponent, or the cast throws
     * ClassCastException.
     */
    public void init(Activity activity) {

        this.activity = activity;

        ((HasActivityComponent) activity).getComponent().inject(this);

        // Both analytics objects come from the application instance, so LibraryApplication.context
        // must be a LibraryApplication.
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        analyticsHolder = ((LibraryApplication) LibraryApplication.context).getAnalyticsHolderClass();

        // Fallback instances for plugins and a controller that no constructor supplied.
        if (sliderPlugin == null) {
            sliderPlugin = new SliderPlugin();
        }
        if (tileMapPlugin == null) {
            tileMapPlugin = new TileMapPlugin();
        }
        if (challengeTileMapPlugin == null) {
            challengeTileMapPlugin = new ChallengeTileMapPlugin();
        }
        if(mapController == null) {
            mapController = new GoogleMapController();
        }

        // The challenge tile plugin gets its activity-level init only when the settings report a
        // challenge map; every other plugin here is given the activity unconditionally, except the
        // optional drop-pin and action-button plugins.
        if (mapSettings.isChallenge())
            challengeTileMapPlugin.init(this.activity);
        tileMapPlugin.init(this.activity);
        toolbarPlugin.init(this.activity);
        tourPlugin.init(this.activity);
        challengesTourPlugin.init(this.activity);
        sliderPlugin.init(this.activity);
        parkingMapPlugin.init(this.activity);
        friendFinderPlugin.init(this.activity);
        kmlPlugin.init(this.activity);
        if (dropPinPlugin != null) {
            dropPinPlugin.init(this.activity);
        }
        if (actionButtonsPlugin != null) {
            actionButtonsPlugin.init(this.activity);
        }
    }

    public void refreshSliderPlugin()
    {
        sliderPlugin.refreshSliderPlugin();
    }

    public View onCreateView(View inflatedView, LayoutInflater inflater, ViewGroup container, Bundle arguments, Activity activity)
    {
        View rootView;
        this.activity = activity;
        int layoutId;

        // Map id precedence: the "mapid" string, then the "nearestlocationmapids" string, then the
        // int "Id" defaulting to 0. For example, "mapid" = "12" gives 12. If "mapid" is "abc", the
        // NumberFormatException skips the other keys and mapID keeps its previous value.
        String mapID_fromMap = arguments.getString("mapid");
        String mapID_fromNearLocations = arguments.getString("nearestlocationmapids");
        try {
            if (mapID_fromMap != null) {
                mapID = Integer.parseInt(mapID_fromMap);
            } else if (mapID_fromNearLocations != null) {//the mapids were a string so parse them into an int
                mapID = Integer.parseInt(mapID_fromNearLocations);
            } else {
                mapID = arguments.getInt("Id", 0);
            }
        }
        catch (NumberFormatException e)
        {
            //keep the previous map id
        }

        // Stored for registerPlugins, mapIsVisible, mapLoaded and showNearMe, which read flags and
        // coordinates from these arguments.
        this.arguments = arguments;


        // Settings must be initialised with this map id before getLayoutId is read here and before
        // registerPlugins reads the settings flags.
        mapSettings.init(arguments, mapID);
        layoutId = mapSettings.getLayoutId();

        Item item = ItemManager.getItemForId(mapID);
        analyticsHolder.onCreateActivity(item);

        // A positive layout id from the settings replaces the default gps_map layout.
        if (layoutId > 0)
        {
            Log.d(TAG, "have layout id to inflate");
            rootView = inflater.inflate(layoutId, container, false);
        }
        else
            rootView = inflater.inflate(R.layout.gps_map, container, false);


        // The listener is set before the delegates receive the controller, so controller callbacks
        // reach this helper from the start.
        mapController.setListener(this);
        mapStateDelegate.init(arguments, mapController, mapSettings, activity);
        locationDelegate.init(arguments, mapController, mapID, mapStateDelegate, activity);

        // Must be assigned before registerPlugins, because several plugins receive this view, and
        // resumeMap later looks up the map container inside it.
        view = rootView;

        registerPlugins();
        return rootView;
    }

    /**
     * Runs on every onCreateView, so each call builds a new manager and re-initialises the plugins
     * against the current view and arguments.
     */
    private void registerPlugins()
    {
        pluginManager = new MapPluginManager();

        // The tour and challenge-tour plugins exclude each other through isChallenge, and the
        // challenge tour is used only on maps that are not tiled.
        if (mapSettings.isTour() && !mapSettings.isChallenge())
        {
            tourPlugin.init(arguments, activity, view, mapController, locationDelegate);
            pluginManager.registerPlugin(tourPlugin);
        }
        if (mapSettings.isChallenge() && !mapSettings.isTiledMap())
        {
            challengesTourPlugin.init(arguments, activity, view, mapController, locationDelegate);
            pluginManager.registerPlugin(challengesTourPlugin);
        }

        // Only the presence of these keys matters; their values are not read here.
        boolean hasChallengeDirection = arguments.containsKey("hasChallengeDirections");
        boolean hasTravelDestination = arguments.containsKey("traveldestinationvalue");
        // Toolbar choice: a travel destination with Google libraries gives the direction toolbar.
        // A travel destination without them falls through to the challenge-directions check, and
        // otherwise the plain toolbar is used. Each branch replaces the injected toolbar with a
        // new instance, which gets only the init call below.
        if (hasTravelDestination && DeviceInfo.hasGoogleLibraries())
        {
            toolbarPlugin = new DirectionToolbarPlugin();
        }
        else if (hasChallengeDirection)
        {
            toolbarPlugin = new ChallengesDirectionToolbarPlugin();
        }
        else {
            toolbarPlugin = new ToolbarPlugin();
        }

        // Tiled maps register exactly one tile plugin: the challenge variant for challenge maps,
        // otherwise the regular one.
        if (mapSettings.isTiledMap())
        {
            if (mapSettings.isChallenge())
            {
                challengeTileMapPlugin.init(mapController, arguments, mapStateDelegate, activity, mapSettings, view, locationDelegate);
                pluginManager.registerPlugin(challengeTileMapPlugin);
            }
            else
            {
                tileMapPlugin.init(mapController, mapID, mapStateDelegate, activity, mapSettings);
                pluginManager.registerPlugin(tileMapPlugin);
            }
        }

        toolbarPlugin.init(arguments, mapController, activity, view, mapSettings, mapID, locationDelegate);
        pluginManager.registerPlugin(toolbarPlugin);

        if (mapSettings.enableMapCard() && !hasTravelDestination) //No marker card when a travel destination is given
        {
            markerCardPlugin.init(activity, view, mapController, this, mapSettings);
            pluginManager.registerPlugin(markerCardPlugin);
        }

        if(mapSettings.friendfinderAllowed())
        {
            friendFinderPlugin.init(mapController, activity);
            pluginManager.registerPlugin(friendFinderPlugin);
        }

        // Initialised here but not registered with the manager; this helper calls it directly from
        // onMapInitialized and pauseMap.
        myLocationDelegate.init(mapController, activity, mapStateDelegate);

        // The slider appears only when there is no "TourId" argument or its value is 0.
        if(arguments.getInt("TourId", 0) == 0)
        {
            sliderPlugin.init(mapController, activity, view, mapStateDelegate, mapID);
            pluginManager.registerPlugin(sliderPlugin);
        }

        // The KML plugin is registered for every map.
        kmlPlugin.init(mapController, activity, mapStateDelegate);
        pluginManager.registerPlugin(kmlPlugin);

        if (mapSettings.isParkingMap()) {
            parkingMapPlugin.init(mapController, mapSettings, activity);
            pluginManager.registerPlugin(parkingMapPlugin);
        }

        if (mapSettings.enableDebug())
        {
            this.debugPlugin.init(this.view, mapController, mapStateDelegate, activity);
            pluginManager.registerPlugin(this.debugPlugin);
        }

        // Drop pins need both the settings flag and a non-null plugin instance.
        if (mapSettings.dropPinsEnabled()) {
            if (dropPinPlugin != null) {
                dropPinPlugin.init(view, mapController, activity, mapStateDelegate, mapID);
                pluginManager.registerPlugin(dropPinPlugin);
            }
        }

        // Action buttons have no settings check; they are registered whenever an instance exists.
        if (actionButtonsPlugin != null) {
            actionButtonsPlugin.init(activity, view, mapController, mapStateDelegate, mapSettings, mapID);
            pluginManager.registerPlugin(actionButtonsPlugin);
        }
    }

    /**
     * This must be called by the parent fragment when it is set visible to the user
     *
     * @param rootView
     */
    public void mapIsVisible(View rootView)
    {
          /*
        find the container for the map view
         */
        ViewGroup mapViewContainer = (ViewGroup) rootView.findViewById(R.id.map_container);

        // Requires onCreateView to have run, since it reads arguments and the view must contain
        // map_container. For tab-hosted maps the map is resumed here, which sets mapResumed so a
        // later onResume skips a second resume.
        mapController.mapIsVisible(mapViewContainer, activity);
        if (arguments.getBoolean("isTab", false))
            resumeMap();
    }

    @Override
    public void onMapInitialized() {
        // The my-location delegate is notified first; the rest of the content loads through the
        // background task.
        myLocationDelegate.onMapInitialized();
        new LoadMapTask().execute();
    }

    /*
     * This class is used to load the map on a background thread
     */
    private class LoadMapTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Stays null when the activity is missing or finishing, so no progress dialog is shown.
         */
        private ProgressDialog dialog;

        public LoadMapTask()
        {
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            if (activity != null && !activity.isFinishing())
            {
                // Shown indeterminate and not cancelable, so the user waits until onPostExecute
                // dismisses it.
                dialog = ProgressDialog.show(activity, LibraryApplication.context.getString(R.string.map_loading_title), LibraryApplication.context.getString(R.string.map_loading_text), true, false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // loadMap runs off the UI thread and only while the controller reports the map as
            // initialised; the same check gates mapLoaded after loading.
            if (mapController.isMapInitialized()) {
                loadMap();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (mapController.isMapInitialized()) {
                // Runs on the UI thread after the background load. The friend finder is resumed
                // here only after content has loaded.
                mapLoaded();
                if (mapSettings.friendfinderAllowed()) {
                    friendFinderPlugin.resumeMap();
                }
            }
            // The catch-all also absorbs the NullPointerException thrown when no dialog was shown.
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

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void onResume()
    {
        //set pause on sponsor bar
        sponsorService.pauseSponsorBar();

      /* resume the map unless it is already resumed */
        if (!mapResumed)
        {
            resumeMap();
        }
    }

    public void onDestroyView()
    {
        // The controller's view is torn down before the plugins'.
        mapController.onDestroyView();
        pluginManager.onDestroyView();
    }

    public void onDestroy()
    {
        locationDelegate.onDestroy();
        pluginManager.onDestroy();
        mapController.onDestroy();
        // Clearing the activity makes a later loadMap skip all loading and makes mapLoaded skip
        // the plugin notification if the background task finishes after destruction.
        activity = null;
    }

    public void onDetach()
    {
        activity = null;
    }

    /*
     * Resumes the map controller, the map state and all registered plugins
     */
    public void resumeMap()
    {
        // Needs the view from onCreateView. The flag is set after the controller resumes and
        // before the state delegate and plugins resume.
        ViewGroup mapViewContainer = (ViewGroup) view.findViewById(R.id.map_container) ;
        mapController.onResume(mapViewContainer, activity);
        mapResumed = true;
        mapStateDelegate.resumeMap();
        pluginManager.resumeMap();
    }

    public void onPause()
    {
        // Cleared here and not in onPause(boolean), so only this entry point lets the next
        // onResume resume the map again.
        mapResumed = false;
        onPause(true);
    }

    /*
    * Pauses the map controller and the map
    * 
    * @param keepState
    * 			currently unused
    */
    public void onPause(boolean keepState)
    {
        // Pauses the controller first, then the plugins, the map state and the my-location
        // delegate in that order.
        mapController.onPause();
        pauseMap();
    }

    public void pauseMap()
    {
        // Leaves the controller running; only onPause(boolean) also pauses the controller.
        pluginManager.pauseMap();
        mapStateDelegate.pauseMap();
        myLocationDelegate.pauseMap();
    }

    public void onLocationChanged(Location location)
    {
    }

    public void onLocationSourceUnavailable()
    {
    }

    /*
        Load the new map content, should be called on a background thread
     */
    public void loadMap()
    {
        // Loads in the order settings, locations, map state, plugins, and does nothing once the
        // activity has been cleared by onDestroy or onDetach.
        if (activity != null) {
            mapSettings.loadMap();
            locationDelegate.loadMap();
            mapStateDelegate.loadMap();
            pluginManager.loadMap();
        }
    }

    public void mapLoaded()
    {
        // Settings finish first, then the camera zooms to the initial level before the map type is
        // applied; plugins are told only while an activity is attached.
        mapSettings.mapLoaded();
        mapStateDelegate.zoomToActualInitialZoom();
        mapStateDelegate.setMapType();
        locationDelegate.mapLoaded();

        if (activity != null)
            pluginManager.mapLoaded();

        // The "UseTiltAnimation" setting, true by default, picks one of two marker listeners: the
        // first zooms and tilts the camera, and the second logs analytics without moving it.
        if(SettingsManager.getBooleanSetting("UseTiltAnimation", true))
        {
            mapController.setOnMarkerClickListener(new MapController.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(MapMarker mapMarker) {
                    mapMarker.showInfoWindow();
                    // Example: actual initial zoom 15 and max zoom 16 give 17, which is capped to
                    // 16, and the camera animates to the marker with a 20-degree tilt.
                    int newZoom = mapSettings.getActualInitialZoom() + LOCATION_CLICK_ZOOM_FACTOR;
                    newZoom = newZoom > mapSettings.getMaxZoom() ? mapSettings.getMaxZoom() : newZoom;
                    mapController.animateCamera(mapMarker.getLatLngPair(), newZoom, LOCATION_CLICK_TILT_DEGREES);
                    return true;
                }
            });
        }
        else
        {
            mapController.setOnMarkerClickListener(new MapController.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(MapMarker mapMarker) {
                    mapMarker.showInfoWindow();
                    Item item = ItemManager.getItemForId(mapID);
                    String itemName = null;
                    // For an item id of 0 or less, itemName stays null, and string concatenation
                    // logs the event as "null - " followed by the marker title.
                    if(item.getId() > 0)
                    {
                        itemName = item.getName();
                    }
                    analyticsManager.logEvent(itemName + " - " + mapMarker.getTitle(), "Map_SelectPin");

                    return true;
                }
            });
        }

        // Keeps the current zoom and only moves the center. "parkId" takes precedence over
        // "FriendPin", and a missing coordinate key reads as 0.0 through getDouble.
        if (arguments.containsKey("parkId"))
        {
            mapController.moveCamera(arguments.getDouble("centerLat"), arguments.getDouble("centerLon"), getMapController().getMapZoomLevel());
        }
        else if(arguments.containsKey("FriendPin"))
        {
            mapController.moveCamera(arguments.getDouble("FriendLat"), arguments.getDouble("FriendLon"), getMapController().getMapZoomLevel());
        }

        mapController.setAnnotationLineWrapEnabled(mapSettings.isAnnotationLineWrapEnabled());
    }

    @Override
    public boolean onMarkerClick(MapMarker marker)
    {
        return false;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        pluginManager.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return pluginManager.onOptionsItemSelected(item);
    }

    public void onLowMemory()
    {
        mapController.onLowMemory();
        pluginManager.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // Only the controller saves instance state; the plugins and delegates get no share of the
        // bundle.
        mapController.onSaveInstanceState(outState);
    }

    public void doSearch(String query)
    {
        // Opens the locations search for this map with the typed query and the last known
        // location; "nearMe" is false to mark this as a search.
        Intent intent = new Intent(this.activity, LocationsActivity.class);
        intent.putExtra("nearMe", false);
        intent.putExtra("mapId", mapID);
        intent.putExtra("currLocation", mapStateDelegate.getLastLocation(this.activity));
        intent.putExtra("query", query);
        activity.startActivity(intent);
    }

    public void showNearMe()
    {
        AnalyticsManager.nearMePressed();

        Intent intent = new Intent().setClass(activity, LocationsActivity.class);
        intent.putExtra("nearMe", true);
        // Without a current location the screen gets only "nearMe" = true, with no name, map id or
        // coordinates.
        if (this.mapStateDelegate.getCurrentLocation() != null)
        {
            intent.putExtra("Name", arguments.getString("Name"));
            intent.putExtra("mapId", mapID);
            intent.putExtra("nearMeLat", mapStateDelegate.getCurrentLocation().getLatitude());
            intent.putExtra("nearMeLon", mapStateDelegate.getCurrentLocation().getLongitude());
        }
        activity.startActivity(intent);
    }

    @Override
    public void infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
        // Plugins always get the first chance, even when markerInfo is null; the fallback below
        // runs only if no plugin handled the click.
        boolean hasPluginHandledClick = pluginManager.infoWindowClicked(marker, markerInfo);

        if (markerInfo == null) {
            return;
        }

        String itemName = null;

        if (!hasPluginHandledClick && (markerInfo.getMarkerType() == MarkerInfoMap.MarkerType.LOCATION)) {
            // Location markers use their own "LocationSelectionBehavior" setting, defaulting to
            // "location", while challenge markers below always use "location".
            String lsb = SettingsManager.getStringSetting(markerInfo.getMarkerId(), "LocationSelectionBehavior", "location");
            handleLocationMarkerClick(markerInfo.getMarkerId(), marker.getTitle(), lsb);
            Item item = ItemManager.getItemForId(mapID);
            if(item.getId() > 0)
            {
                itemName = item.getName();
            }
            analyticsManager.logEvent(itemName + " - " + marker.getTitle(), "Map_SelectPinInfo");
        }
        else if (!hasPluginHandledClick && (markerInfo.getMarkerType() == MarkerInfoMap.MarkerType.CHALLENGE))
        {
            handleLocationMarkerClick(markerInfo.getMarkerId(), marker.getTitle(), "location");
            Item item = ItemManager.getItemForId(mapID);
            if(item.getId() > 0)
            {
                itemName = item.getName();
            }
            analyticsManager.logEvent(itemName + " - " + marker.getTitle(), "Map_SelectPinInfo");
        }
    }

    /**
     * Example: lsb "page" with landmark 42 looks up the page item for location 42 and stops if
     * that lookup gives 0. lsb "none" stops at once. Any other value opens landmark 42 itself, and
     * landmark id 0 is ignored.
     */
    public void handleLocationMarkerClick(int landmarkItemId, String locationName, String lsb)
    {
        if (landmarkItemId == 0)
        {
            return;
        }

    	/* Iff the location selection behaviour is none do not show location information */
        if (lsb.equalsIgnoreCase("none"))
        {
            return;
        }

        int pageId;
        /* If we are showing a page, find the item id for the location */
        if (lsb.equalsIgnoreCase("page"))
        {
            pageId = LocationInfoManager.getItemIdForLocation(landmarkItemId);
        }
        else
        //Otherwise, show the location
        {
            pageId = landmarkItemId;
        }
    	/* No page for the location, nothing to show */
        if (pageId == 0)
        {
            return;
        }

        showLocationActivity(pageId, landmarkItemId, locationName);
    }

    public void showLocationActivity(int pageId, int landmarkItemId, String locationName)
    {
        boolean handledByTourPlugin = false;
        // Outside challenge mode the tour plugin can take the tap; for challenge maps it is never
        // asked.
        if (!mapSettings.isChallenge())
        {
            handledByTourPlugin = tourPlugin.showLocationActivity(pageId, locationName);
        }

		/* If the tour plugin did not handle the click, continue on and show landmark*/
        if( handledByTourPlugin ) {
            return;
        }

        if (mapSettings.isChallenge())
        {
            Item challengeItem = null;
            List<Item> challengeMenuItems = ItemManager.getChallengeMenuItem(mapID);

            /* find the menu item whose tour location matches the tapped landmark */
            int tappedItemIndex = 0;
            // The loop runs over the tour locations. The matching location's objective position,
            // which is ahead of its index when an earlier objective has no location, comes from
            // ChallengesDirectionsPlugin.tourLocationObjectives.
            for (int i=0, loopEnded=TourService.getTourLocations().size(); i < loopEnded; i++) {
                AmpLocation loc = TourService.getTourLocations().get(i);
                if (loc.getItemId() == landmarkItemId) {
                    tappedItemIndex = ChallengesDirectionsPlugin.tourLocationObjectives.get(i);
                    challengeItem = challengeMenuItems.get(tappedItemIndex);
                    break;
                }
            }

            if (challengeItem == null)
                return;

            //need to set variables for the objectives to show the correct current checkin
            ChallengeObjectiveManager.setPosition(mapID, tappedItemIndex);
            ChallengeObjectiveManager.setObjectivesItemArray(mapID, challengeMenuItems);
            Intent intent = navManager.getIntentForItemId(challengeItem.getId());
            if (intent != null)
            {
                intent.putExtra("fromList", false);
                intent.putExtra("landmarkId", landmarkItemId);
                activity.startActivity(intent);
            }
        }
        else
        {
            // Outside challenge mode the resolved page id picks the screen, and the landmark id
            // travels as an extra.
            Intent intent = navManager.getIntentForItemId(pageId);
            if (intent != null)
            {
                intent.putExtra("landmarkId", landmarkItemId);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns null after onDestroy or onDetach, and before init or onCreateView has set it.
     */
    protected Activity getActivity()
    {
        return activity;
    }

    protected MapController getMapController() {
        return mapController;
    }

    protected MapStateDelegate getMapStateDelegate() {
        return mapStateDelegate;
    }

    protected MapSettings getMapSettings()
    {
        return mapSettings;
    }

    protected View getView()
    {
        return view;
    }

    protected SliderPlugin getSliderPlugin() {
        return sliderPlugin;
    }
}
