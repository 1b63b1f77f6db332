/*
 * Holds per-map configuration for a GPS map screen, read from the screen's argument Bundle,
 * item-level settings and app domain settings. Callers run init first, which stores the Bundle and
 * reads flags, pin width and tour state. loadMap then reads zoom, marker and initial map mode, and
 * mapLoaded last derives the actual initial zoom from those values plus any min/max zoom set in
 * between. Most other methods are getters over fields filled by these steps, while a few read the
 * stored Bundle on each call. The challenge flag is static, so every instance shares it.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.util.Utils;

import javax.inject.Inject;

public class MapSettings
{
	private int mapId;
	/**
	 * Set by init; methods that read the Bundle must not run before init, since it stays null
	 * until then.
	 */
	protected Bundle arguments;

	private boolean nearMeDisabled;
	private boolean displayMapCard;
	private boolean debugEnabled;
	private boolean showNearMe;
	private boolean dropPinsEnabled;
	private boolean dontRestrictMapBounds;
	private boolean showSliderMenu;
	private boolean isTour;
	private boolean isCustomTour;
	private boolean isSocialTour;
	private boolean isSatelliteMode = false;
	private boolean isTerrainMode = false;
	private boolean isNormalMode = false;
	private boolean isNoneMode = false;
	/**
	 * Static, so the value written by the most recent init or setupIsTour call is what every
	 * instance and getLayoutId see.
	 */
	private static boolean isChallenge = false;
	private boolean isTiledMap;
	private boolean allowFriendFinder;
	private boolean haveCheckedFF;
	/**
	 * Pin size in pixels after density scaling in setMapPinWidth(), unless overwritten through the
	 * public setter.
	 */
	private int mapPinWidth;
	public static final int	DEFAULT_MIN_LOCATION_ZOOM		= 10;
	public static final int GOOGLE_MAPS_MAX_ZOOM_LEVEL 		= 21;
	public static final int	DEFAULT_INITIAL_ZOOM			= 13;		// The default map view zoom level
	public static final int MAX_ZOOM_LEVEL_OFFSET 			= 5;
	private boolean annotationLineWrapEnabled;

	public static final String MAP_MODE_NORMAL					= "normal";
	public static final String MAP_MODE_HYBRID					= "hybrid";
	public static final String MAP_MODE_TERRAIN					= "terrain";
	public static final String MAP_MODE_SATELLITE				= "satellite";
	public static final String MAP_MODE_NONE					= "none";
	public static final int LOCATION_DRAWABLE = R.drawable.gps_location_pin;
	protected BitmapDrawable defaultLocationMarker;
	

	public static final String LAYOUT_ID_ARG 					= "LayoutId";
	public static final String MIN_LOCATION_ZOOM_IEP			= "minlocationzoomlevel";
	public static final String IEP_INITIAL_ZOOM_LEVEL			= "mapinitialzoomlevel";
	public static final String IEP_INITIAL_ZOOM_OFFSET			= "mapinitialzoomoffset";
	public static final String IEP_DISPLAY_GPS_INFO 			= "displaygpsinfo";
	
	private static final String ENABLE_CUSTOM_PIN_DROP			= "DropCustomPinEnabled";
	private static final String ENABLE_ANNOTATION_LINE_WRAP		= "AnnotationLineWrapEnabled";
	private static final String SHOW_MAP_CARD_ADS 		 		= "displaymapcard";
	private static final String ENABLE_DEBUG_ADS 		 	 	= "showzoomleveltext";
	public static final String INITIAL_MAP_SELECTION_SETTING 		 	= "InitialMapSelection";
	private static final String IEP_DISABLE_RESTRICT_BOUNDS 	= "MapDisableRestrictBounds";
	
	/** The zoom level of the initial map */
	protected int initialZoomLevel;
	/** The offset to apply to the initial zoom level when manually setting the map center point*/
	protected int initialZoomOffset;
	/** The center point of the initial map */
	protected LatLngPair initialMapCenter;
	/** The actual zoom level of the map after taking the min/max zoom levels and offset into account */
	protected int actualInitialZoom;
	/**
	 * Both stay 0 until a setter or loadMap fills them; loadMap only loads resource defaults while
	 * both are still 0.
	 */
	protected int maxZoom;
	protected int minZoom;
	private String mapMarkerBoundType;
	
	@Inject
	public MapSettings(){
				
	}
	
	/**
	 * Stores the arguments and map id, then reads the flags; the Bundle and map id must be set
	 * first because the helpers called at the end read them.
	 */
	public void init(Bundle data, int mapId) {
		arguments = data;
		this.mapId = mapId;
		Item thisItem = ItemManager.getItemForId(mapId);
		// True if either Bundle key parses as "true" or the app domain setting is on; a missing
		// key parses as false.
		showSliderMenu = ((Boolean.parseBoolean(data.getString("useslidermenu"))) || (Boolean.parseBoolean(data.getString("showslidermenu"))) || LibraryApplication.getAppDomainSettingBoolean("showslidermenu", false));
		// Turning on the slider menu also disables near-me, so the two always start out equal.
		setNearMeDisabled(showSliderMenu);
		showNearMe = data.getBoolean("showNearMe", false);
		displayMapCard = LibraryApplication.getAppDomainSettingBoolean(SHOW_MAP_CARD_ADS, false);
		debugEnabled = LibraryApplication.getAppDomainSettingBoolean(ENABLE_DEBUG_ADS, false);
		dropPinsEnabled = SettingsManager.getBooleanSetting(thisItem.getId(), ENABLE_CUSTOM_PIN_DROP, false); 
		dontRestrictMapBounds  = SettingsManager.getBooleanSetting(thisItem.getId(), IEP_DISABLE_RESTRICT_BOUNDS, false);
		annotationLineWrapEnabled = SettingsManager.getBooleanSetting(thisItem.getId(), ENABLE_ANNOTATION_LINE_WRAP, false);
		// Reset here because the flag is static; setupIsTour may turn it back on from this Bundle.
		isChallenge = false;
		setMapPinWidth();
		setupIsTiledMap();
		setupIsTour();
	}
	
	private void setupIsTour() {
		// Only a positive TourId sets isTour; zero or a missing id leaves the field as it was.
		if (arguments.getInt("TourId", 0) > 0){
			isTour = true;
		}
		
		if(arguments.getBoolean("isChallenge")){
			isChallenge = true;
		}
		
		isCustomTour = arguments.getBoolean("CustomTour", false);
		isSocialTour = arguments.getBoolean("SocialTour",false);
	}
	
	/**
	 * Picks the layout in priority order: an explicit positive LayoutId, then a challenge, then a
	 * tour, else the plain map. Example: TourId 5 with SocialTour true and CustomTour false falls
	 * through to gps_map, while adding CustomTour true gives gps_tour_map.
	 */
	public int getLayoutId() {
		int tourId = arguments.getInt("TourId", 0);
		boolean customTour = arguments.getBoolean("CustomTour", false);
		boolean socialTour = arguments.getBoolean("SocialTour",false);
		
		return (arguments.getInt(LAYOUT_ID_ARG) > 0) ? 		arguments.getInt(LAYOUT_ID_ARG) :
			   (isChallenge) ? 								R.layout.challenge_gps_tour_map :
			   (tourId != 0 && !socialTour) || customTour ? R.layout.gps_tour_map : 
															R.layout.gps_map; 
	}
	
	/**
	 * Must follow init, since every read here goes through the stored arguments and map id.
	 */
	public void loadMap() {
    	// A missing setting gives -1, which setInitialZoomLevel turns into DEFAULT_INITIAL_ZOOM
    	// (13).
    	setInitialZoomLevel(SettingsManager.getIntegerSetting(arguments, IEP_INITIAL_ZOOM_LEVEL, -1));
		setInitialZoomOffset(SettingsManager.getIntegerSetting(arguments, IEP_INITIAL_ZOOM_OFFSET, 0));
		
		// Values already given through setMinZoom or setMaxZoom win over the resource defaults,
		// provided either is non-zero.
		if (minZoom == 0 && maxZoom == 0) {
			minZoom = LibraryApplication.context.getResources().getInteger(R.integer.minZoom);
			maxZoom = LibraryApplication.context.getResources().getInteger(R.integer.maxZoom);
		}
		int mapPinWidthSetting = SettingsManager.getIntegerSetting(arguments, "mappinmaxdimension", LocationSettings.MAP_PIN_DEFAULT_WIDTH);
		// This width is the raw setting, not the density-scaled mapPinWidth kept by init.
		mapPinWidthSetting = (mapPinWidthSetting <= 0) ? LocationSettings.MAP_PIN_DEFAULT_WIDTH : mapPinWidthSetting;
		// The cast assumes getCustomMapMarker returns a BitmapDrawable.
		defaultLocationMarker = (BitmapDrawable) LocationInfoManager.getCustomMapMarker(this.mapId, LibraryApplication.context.getResources().getDrawable(LOCATION_DRAWABLE), mapPinWidthSetting);
		mapMarkerBoundType = SettingsManager.getStringSetting(arguments, "centeroffset", "bottom");
		
		if (mapMarkerBoundType == null){
			mapMarkerBoundType = "bottom";
		}
		// The four mode flags all read the same setting, so at most one is true; an unrecognised
		// or empty value leaves all four false.
		isSatelliteMode = getSatelliteModeSetting(mapId);
		isTerrainMode = getTerrainModeSetting(mapId);
		isNormalMode = getNormalModeSetting(mapId);
		isNoneMode = getNoneModeSetting(mapId);
	}
	
	/**
	 * Must run after loadMap and after any min/max zoom changes, because it uses their current
	 * values.
	 */
	public void mapLoaded(){
		setupInitialZoom();
	}
	
	/**
	 * Returns false whenever mapId is 0; "hybrid" and "satellite" both count as satellite,
	 * compared ignoring case.
	 */
	private boolean getSatelliteModeSetting(int mapId){
		boolean result = false;
		
		if (mapId != 0)
       {
       	String initialMode = SettingsManager.getStringSetting(arguments, INITIAL_MAP_SELECTION_SETTING, "");
       	
       	if (initialMode.equalsIgnoreCase(MapSettings.MAP_MODE_HYBRID) || initialMode.equalsIgnoreCase(MapSettings.MAP_MODE_SATELLITE))
       	{
       		result = true;
       	}
       }
		return result;
	}
	
	private boolean getTerrainModeSetting(int mapId){
		boolean result = false;
		
		if (mapId != 0) 
       {
       	String initialMode = SettingsManager.getStringSetting(arguments, INITIAL_MAP_SELECTION_SETTING, "");
       	
       	if (initialMode.equalsIgnoreCase(MapSettings.MAP_MODE_TERRAIN)) {
       		result = true;
       	}
       }
		return result;
	}
	
	private boolean getNormalModeSetting(int mapId){
		boolean result = false;
		
		if (mapId != 0) 
       {
       	String initialMode = SettingsManager.getStringSetting(arguments, INITIAL_MAP_SELECTION_SETTING, "");
       	
       	if (initialMode.equalsIgnoreCase(MapSettings.MAP_MODE_NORMAL))
       	{
       		result = true;
       	}
       }
		return result;
	}
	
	private boolean getNoneModeSetting(int mapId){
		boolean result = false;
		
		if (mapId != 0) 
       {
       	String initialMode = SettingsManager.getStringSetting(arguments, INITIAL_MAP_SELECTION_SETTING, "");
       	
       	if (initialMode.equalsIgnoreCase(MapSettings.MAP_MODE_NONE))
       	{
       		result = true;
       	}
       }
		return result;
	}
	
	/**
	 * Falls back from the Bundle value to the app domain setting to the default width, then scales
	 * to pixels. Example: 30 at density 2.0 gives 60; the product is truncated to an int.
	 */
	private void setMapPinWidth()
    {
        mapPinWidth = arguments.getInt("mappinmaxdimension", -1);
        
        // Only the exact -1 default means "not in the Bundle"; other non-positive values skip the
        // domain lookup and get the default below.
        if (mapPinWidth == -1) {
            mapPinWidth = LibraryApplication.getAppDomainSettingInt("mappinmaxdimension", -1);
        }
        
        if (mapPinWidth <= 0) {
            mapPinWidth = LocationSettings.MAP_PIN_DEFAULT_WIDTH;
        }
        
        mapPinWidth = (int) (mapPinWidth * LibraryApplication.context.getResources().getDisplayMetrics().density);
    }

	public int getInitialZoomLevel() {
		return initialZoomLevel;
	}

	/**
	 * Levels above 21 are capped at 21 and negative levels become 13; 0 is kept as given.
	 */
	public void setInitialZoomLevel(int initialZoomLevel) {
		if(initialZoomLevel > GOOGLE_MAPS_MAX_ZOOM_LEVEL) {
			initialZoomLevel = GOOGLE_MAPS_MAX_ZOOM_LEVEL;
		}
		else if (initialZoomLevel < 0) {
			initialZoomLevel = DEFAULT_INITIAL_ZOOM;
		}
		this.initialZoomLevel = initialZoomLevel;
	}

	public int getInitialZoomOffset() {
		return initialZoomOffset;
	}

	/**
	 * Clamps the offset to the range -5..5; for example 8 becomes 5 and -9 becomes -5.
	 */
	public void setInitialZoomOffset(int initalZoomOffset) {
		if(initalZoomOffset > MAX_ZOOM_LEVEL_OFFSET) {
			initalZoomOffset = MAX_ZOOM_LEVEL_OFFSET;
		}
		else if(initalZoomOffset < -MAX_ZOOM_LEVEL_OFFSET) {
			initalZoomOffset = -MAX_ZOOM_LEVEL_OFFSET;
		}
		this.initialZoomOffset = initalZoomOffset;
	}

	public LatLngPair getInitialMapCenter() {
		return initialMapCenter;
	}

	public void setInitialMapCenter(LatLngPair initialMapCenter) {
		this.initialMapCenter = initialMapCenter;
	}
	
	/**
	 * Test if this configuration has Satellite mode set as default
	 * @return - true/false
	 */
	public boolean getSatelliteModeIsDefault() {
		return isSatelliteMode;
	}
	
	public boolean getTerrainModeIsDefault() {
		return isTerrainMode;
	}
	
	public boolean getNormalModeIsDefault() {
		return isNormalMode;
	}
	
	public boolean getNoneModeIsDefault() {
		return isNoneMode;
	}
	
	public int getMapPinWidth() {
		return mapPinWidth;
	}

	public void setMapPinWidth(int mapPinWidth) {
		this.mapPinWidth = mapPinWidth;
	}
	
	/**
	 * Any value of 1 or less is raised to 2; setMaxZoom applies no such limit.
	 */
	public void setMinZoom(int minZoom) {	
		this.minZoom = minZoom;
		if(minZoom <= 1) {
			this.minZoom = 2;
		}
	}
	
	public int getMinZoom() {
		return minZoom;
	}
	
	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom; 
	}
	
	public int getMaxZoom() {
		return maxZoom;
	}

	public boolean isTiledMap() {
		return isTiledMap;
	}

	public void setNearMeDisabled(boolean nearMeDisabled) {
		this.nearMeDisabled = nearMeDisabled;
	}

	public boolean isNearMeDisabled() {
		return nearMeDisabled;
	}
	
	protected void setupIsTiledMap() {
		// Tiled if the Bundle flag is set or "maptype" equals "tiled" ignoring case; the null
		// check keeps a missing maptype from being compared.
		setIsTiledMap(arguments.getBoolean("isTiledMap", false) || ((arguments.getString("maptype") != null) && (arguments.getString("maptype").equalsIgnoreCase("tiled"))));
	}
	
	protected void setIsTiledMap(boolean isTiledMap) {
		this.isTiledMap = isTiledMap;
	}
	
	/**
	 * Generates and sets the actual initial zoom based on the initialZoomLevel, initialZoomOffset, minZoom and maxZoom
	 */
	public void setupInitialZoom() {
		// A level above maxZoom is capped at maxZoom; a level above minZoom is used as is. Otherwise
		// a positive offset is added to minZoom and capped at maxZoom. Example: min 10, max 18,
		// level 8, offset 3 gives 13; level 15 gives 15.
		int initialZoom = minZoom;

        if (initialZoomLevel > maxZoom)
        {
        	initialZoom = maxZoom;
        }
        else if (initialZoomLevel > initialZoom)
        {
        	initialZoom = initialZoomLevel;
        }
        else if (initialZoomOffset > 0)
        {
        	initialZoom += initialZoomOffset;
        	if (initialZoom > maxZoom)
        	{
        		initialZoom = maxZoom;
        	}
        }
        
        actualInitialZoom = initialZoom;
	}
	
	public int getActualInitialZoom() {
		return actualInitialZoom;
	}

	/**
	 * Computes the answer once and caches it in haveCheckedFF/allowFriendFinder, so later calls
	 * return the first result. An empty or missing id list allows friend finder on every map;
	 * otherwise only listed ids are allowed. Example: "12, 40" with mapId 40 gives true, with
	 * mapId 7 gives false.
	 */
	public boolean friendfinderAllowed() {
		if(!haveCheckedFF){
			allowFriendFinder = false;
			String csvMapsFriendFinderAccess = LibraryApplication.getAppDomainSetting("friendfindermapids");
			if (!Utils.isNullOrEmpty(csvMapsFriendFinderAccess)) {
				String[] mapsFFAccessMapIds = csvMapsFriendFinderAccess.split(","); 
				for (String mapsFFMapId : mapsFFAccessMapIds) {
	        	   	// Entries are trimmed and blank ones skipped; each remaining entry must be a
	        	   	// plain integer, and parseInt throws on anything else.
	        	   	String trimmedMapId = mapsFFMapId.trim();
	        	   	if (trimmedMapId.length() == 0) {
	        	   		continue;
	        	   	}
	        	   	int friendFinderEnabledMapId = Integer.parseInt(trimmedMapId);
	        	   	if (friendFinderEnabledMapId == mapId) {
	        	  		allowFriendFinder = true;
	        	  		// Stops at the first match; the remaining entries are not parsed.
	        	  		break;
	        	   	}
	        	}
			}
			else{
				allowFriendFinder = true;
			}
			haveCheckedFF = true;
		}
		return allowFriendFinder;
	}

	public boolean showSliderMenu() {
		return showSliderMenu;
	}

	public Drawable getDefaultLocationMarker() {
		return defaultLocationMarker;
	}
	
	public boolean isTour() {
		return isTour;
	}
	
	public static boolean isChallenge() {
		return isChallenge;
	}
	
	public boolean isCustomTour() {
		return isCustomTour;
	}

	public boolean isSocialTour() {
		return isSocialTour;
	}
	
	public boolean isParkingMap(){
		// Read from the Bundle on every call; a missing key gives false.
		return arguments.getBoolean("ParkingMap");
	}
	
	public int getMapId(){
		return mapId;
	}

	/**
	 * Falls back to "mapurl" when "mappath" is missing or only whitespace; the result can still be
	 * null if neither is present.
	 */
	public String getMapPath() {
		String mapPath = arguments.getString("mappath");
		if(mapPath==null || mapPath.trim().length()==0){
            mapPath = arguments.getString("mapurl");
        }
		return mapPath;
	}
	public Bundle getArguments() {
		return arguments;
	}

	public boolean showNearMe() {
		return showNearMe;
	}

	public boolean isAnnotationLineWrapEnabled() {
		return annotationLineWrapEnabled;
	}

	public String getName(){
		return arguments.getString("Name");
	}
	
	public boolean enableMapCard(){
		return displayMapCard;
	}
	
	public boolean enableDebug(){
		return debugEnabled;
	}
	
	public boolean dropPinsEnabled(){
		return dropPinsEnabled;
	}

	public boolean dontRestrictMapBounds() {
		return dontRestrictMapBounds;
	}
}
