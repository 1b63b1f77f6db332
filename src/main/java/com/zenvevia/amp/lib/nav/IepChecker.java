/*
 * Answers typed questions about a map of string settings: yes/no flags, menu, map, schedule and
 * tour types, and integer ids. Absent or blank entries fall back to defaults. The named getters
 * read fixed lowercase keys, while getBooleanForValue, getIntForValue and getValue lowercase the
 * caller's key first, so entries are only found if their keys are stored in lowercase. The map is
 * kept by reference, so later changes to it show up in every answer.
 */
package com.zenvevia.amp.lib.nav;

import android.util.Log;

import java.util.Map;

public class IepChecker
{
	private static final String TAG = "IepChecker";
	private Map<String, String> ieps;

	public IepChecker(Map<String, String> ieps)
	{
		this.ieps = ieps;
	}
	
	public boolean isTwitterType()
	{
		boolean twittertype = false;

		String tt = this.ieps.get("twittertype");
		// A case-insensitive match on "hashtag" is required; any other value, or no entry, gives
		// false.
		if (tt != null && tt.equalsIgnoreCase("hashtag")) {
			twittertype = true;
		}

		return twittertype;
	}

	public String getTiledMapType()
	{
		String tiledMapType = this.ieps.get("tiledmaptype");
		// Blank or whitespace-only values become "", but non-blank values are returned untrimmed.
		if (tiledMapType == null || tiledMapType.trim().length() <= 0)
			tiledMapType = "";
		return tiledMapType;
	}

	public String getParkingMapType()
	{
		String parkingMapType = this.ieps.get("parkingmaptype");
		if (parkingMapType == null || parkingMapType.trim().length() <= 0)
			parkingMapType = "";
		
		Log.d(TAG,"returning parking map type:"+parkingMapType);
		return parkingMapType;
	}
	
	public String getScheduleType()
	{
		String scheduleType = this.ieps.get("scheduletype");
		// Defaults differ by key: "unknown" for schedule and calendar types, "Left" for
		// justification, and "" for the map, menu and tour types.
		if (scheduleType == null || scheduleType.trim().length() == 0)
			scheduleType = "unknown";
		
		return scheduleType;
	}
	
	public String getChildrenTitleJustification()
	{
		String justification = this.ieps.get("childrentitlejustification");
		if (justification == null || justification.trim().length() == 0)
			justification = "Left";
		
		return justification;
	}

	public String getCalendarType()
	{
		String calendarType = this.ieps.get("calendartype");
		if (calendarType == null || calendarType.trim().length() == 0)
			calendarType = "unknown";
		
		return calendarType;
	}

	public String getMapType()
	{
		String mapType = this.ieps.get("maptype");
		if (mapType == null || mapType.trim().length() <= 0)
			mapType = "";
		return mapType;
	}

	public boolean isLocalRss()
	{
		boolean localRSS = false;

		String rt = this.ieps.get("rsstype");
		if (rt != null && rt.equalsIgnoreCase("local")) {
			localRSS = true;
		}

		return localRSS;
	}

	public boolean isPhotoShare()
	{
		boolean photoShare = false;

		String value = this.ieps.get("photoshare");
		// Any non-blank value turns this on, including "false"; this differs from the keys read
		// through getBooleanForValue.
		if (value != null && value.trim().length() > 0) {
			photoShare = true;
		}

		return photoShare;
	}

	public boolean isImageMenu()
	{
		return getBooleanForValue("imagemenu",false);
	}
	
	public boolean isFavoritableMenu()
	{
		return getBooleanForValue("favoritesenabled", false);
	}

	public String getMenuType()
	{
		String menuType = this.ieps.get("menutype");
		if (menuType == null || menuType.trim().length() <= 0)
			menuType = "";
		return menuType;
	}
	
	public boolean isPoiMenu()
	{
		return getBooleanForValue("poimenu", false);		
	}
	
	public boolean isImageMap()
	{
		// getMenuType returns "" rather than null, so this comparison, and those in
		// isRotatingImageMenu and isTour, need no null check.
		if(getMenuType().equalsIgnoreCase("imagemap"))
			return true;
		return false;
	}
	
	public boolean isRotatingImageMenu()
	{
		if(getMenuType().equalsIgnoreCase("rotatingimage"))
			return true;
		return false;
	}
	
	public boolean showLocationsForMap()
	{
		return getBooleanForValue("showlocations", false);
	}


	public boolean isTour(){
		if(getMenuType().equalsIgnoreCase("tour"))
			return true;
		return false;
	}
	
	public int getScheduleSourceId()
	{
		String schedulesource = this.ieps.get("schedulesource");
		// A blank entry gives 0 here; a non-numeric entry also ends as 0, because getIntForValue
		// logs the error and returns its default.
		if (schedulesource != null && schedulesource.trim().length() > 0) {
			return getIntForValue("schedulesource",0);
		}
		return 0;
	}

	public boolean getBooleanForValue(String key, boolean defaultValue) {
		boolean b = defaultValue;

		String value = this.ieps.get(key.toLowerCase());
		if (value != null && value.trim().length() > 0) {
			// Boolean.parseBoolean is true only for "true" in any case, so a non-blank "yes" gives
			// false even when the caller's default is true.
			b = Boolean.parseBoolean(value);
		}

		return b;
	}

	public int getIntForValue(String key, int defaultValue) {
		int val = defaultValue;
	
		String value = this.ieps.get(key.toLowerCase());
		if (value != null && value.trim().length() > 0) {
			try {
				// The value is parsed untrimmed, so " 5" throws and the default is returned, while
				// "5" gives 5.
				val = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				Log.e(TAG,"Not a number:"+value);
			}
		}
		return val;
	}


	public String getValue(String key){
		
		// Returns null when the lowercased key has no entry, and does not apply the blank handling
		// of the typed getters.
		return this.ieps.get(key.toLowerCase());
	}

	public boolean isCustomTour(){
		boolean customTour = false;
		String customTourIep = this.ieps.get("customtour");

		// Only "true", in any case, enables this; values such as "1" or "yes" give false.
		if(customTourIep != null && customTourIep.equalsIgnoreCase("true")){
			customTour = true;
		}
		
		return customTour;
	}
	
	public String getTourType(){
		String tourType = this.ieps.get("tourtype");
		if(tourType == null || tourType.trim().length() ==0)
			tourType = "";
		return tourType;
	}

	public boolean useAdvancedMap() {
		return getBooleanForValue("useadvancedmap", false);
	}

	/**
	 * @return The value of the "information" entry, or null if it is not set.
	 */
	public String getInfoContent() {
		return ieps.get("information");
	}
}
