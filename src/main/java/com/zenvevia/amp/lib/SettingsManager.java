package com.zenvevia.amp.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;

import java.util.Map;

/**
 * Static setting lookups. The Bundle and Map forms try the given source, then app-domain settings,
 * then the default; the Integer-id forms read item extra properties and the database.
 */
public class SettingsManager {

	public final static String IEP_SHOWLOCATIONS = "showlocations";
	public final static String IEP_DELETE_OLD_EVENTS = "deletepastevents";

	public static String getStringSetting(Bundle bundle, String key){
		return getStringSetting(bundle, key, null);
	}

	/**
	 * Get a String setting value from a Bundle
	 * Will first check the bundle, then the app domain settings
	 * @param bundle
	 * @param key
	 * @param defaultValue
	 * @return key value
	 */
	public static String getStringSetting(Bundle bundle, String key, String defaultValue){
		String value = null;
		// Keys are lowercased before lookup, so the bundle must hold lowercase keys:
		// "ShowLocations" finds "showlocations".
		key = key.toLowerCase();


		value = bundle.getString(key);

		// An empty value counts as missing and falls through to the app-domain setting.
		if (Utils.isNullOrEmpty(value)){
			value = LibraryApplication.getAppDomainSetting(key);
		}

		if (Utils.isNullOrEmpty(value)) {
			value =  defaultValue;
		}

		return value;
	}

	public static String getStringSetting(Map<String, String> settingMap, String key){
		return getStringSetting(settingMap, key, null);
	}

	/**
	 * Get a String setting value from a Map
	 * Will first check the map, then the app domain settings
	 * @param settingMap
	 * @param key
	 * @param defaultValue
	 * @return key value
	 */
	public static String getStringSetting(Map<String, String> settingMap, String key, String defaultValue){
		String value = null;
		key = key.toLowerCase();


		value = settingMap.get(key);


		if (Utils.isNullOrEmpty(value)){
			value = LibraryApplication.getAppDomainSetting(key);
		}

		if (Utils.isNullOrEmpty(value)) {
			value =  defaultValue;
		}

		return value;
	}

	/**
	 * Order is local map, universal map, app-domain settings, then the default. Empty values fall
	 * through like nulls.
	 */
	public static String getStringSetting(Map<String, String> localSettingMap, Map<String, String> universalSettingMap, String key, String defaultValue){
		String value = null;
		key = key.toLowerCase();

		value = localSettingMap.get(key);

		if (Utils.isNullOrEmpty(value)){
			value = universalSettingMap.get(key);

			if (Utils.isNullOrEmpty(value)){
				value = LibraryApplication.getAppDomainSetting(key);
			}
		}

		if (Utils.isNullOrEmpty(value)) {
			value =  defaultValue;
		}

		return value;
	}

	public static int getColorSetting(Bundle settingsBundle, String key) {
		return getColorSetting(settingsBundle, key, Color.WHITE);
	}

	/**
	 * Gets a int value for a setting, encoded as a RGBA-csv string, and it's Android color integer equivalent
	 * 
	 * @param settingsBundle
	 * @param key
	 * @param defaultValue
	 */
	public static int getColorSetting(Bundle settingsBundle, String key, int defaultValue) {
		int value = defaultValue;
		String setting = getStringSetting(settingsBundle, key, null);

		if (setting != null) {
			try {
				// Expects "r,g,b,a" with integer channels and a fractional alpha: "255,0,0,0.5"
				// gives alpha 127 (127.5 truncated). Fewer than four parts or any unparsable part
				// leaves the default.
				String[] parts = setting.split(",");
				float alpha = Float.parseFloat(parts[3]) * 255;
				value = Color.argb((int) alpha, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			} catch (Exception ex) {
				/* Do nothing - just use default value */
			}
		}
		return value;
	}

	/**
	 * Gets a boolean value for a setting
	 * Will first check the map, then the app domain settings
	 * 
	 * @param settingsMap
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBooleanSetting(Map<String, String> settingsMap, String key,
			boolean defaultValue) {
		boolean value;
		String setting = getStringSetting(settingsMap, key, null);

		if (Utils.isNullOrEmpty(setting)){
			value = defaultValue;
		} else {
			// Only "true", in any case, gives true; any other nonempty text gives false, not the
			// default.
			value = Boolean.parseBoolean(setting);
		}
		return value;
	}

	/**
	 * Gets a boolean value for a setting
	 * Will first check the bundle, then the app domain settings
	 * 
	 * @param settingsBundle
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBooleanSetting(Bundle settingsBundle, String key,
			boolean defaultValue) {
		boolean value;
		String setting = getStringSetting(settingsBundle, key, null);

		if (Utils.isNullOrEmpty(setting)){
			value = defaultValue;
		} else {
			value = Boolean.parseBoolean(setting);
		}
		return value;
	}

	/**
	 * Gets an integer value for the setting.
	 * Will first check the map, then the app domain settings.
	 * 
	 * @param settingMap
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getIntegerSetting(Map<String, String> settingMap, String key, int defaultValue){
		int value;
		String setting = getStringSetting(settingMap, key, null);

		if (Utils.isNullOrEmpty(setting)){
			value = defaultValue;
		} else {
			// An unparsable value throws NumberFormatException to the caller, unlike the Bundle
			// overload, which returns 0.
			value = Integer.parseInt(setting);
		}
		return value;
	}

	public static int getIntegerSetting(Map<String, String> localSettingMap, Map<String, String> universalSettingMap, String key, int defaultValue){
		int value;
		String setting = getStringSetting(localSettingMap, universalSettingMap, key, null);

		if (Utils.isNullOrEmpty(setting)){
			value = defaultValue;
		} else {
			value = Integer.parseInt(setting);
		}
		return value;
	}

	public static int getIntegerSetting(Bundle settingsBundle, String key){
		return getIntegerSetting(settingsBundle, key, 0);
	}

	/**
	 * Gets an integer value for the setting.
	 * Will first check the bundle, then the app domain settings.
	 * 
	 * @param settingsBundle
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getIntegerSetting(Bundle settingsBundle, String key, int defaultValue){
		int value = 0;

		String setting = "";

		key = key.toLowerCase();

		setting = settingsBundle.getString(key);


		if (Utils.isNullOrEmpty(setting)){
			setting = LibraryApplication.getAppDomainSetting(key);
		}

		if (Utils.isNullOrEmpty(setting)){
			value = defaultValue;
		} else {
			try {
				value = Integer.parseInt(setting);
			} catch (NumberFormatException e){
				// unparsable values yield 0
			}
		}
		return value;
	}

	/**
	 * Gets a double value for the setting.
	 * Will first check the bundle, then the app domain settings.
	 * 
	 * @param settingsBundle
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static double getDoubleSetting(Bundle settingsBundle, String key, double defaultValue){
		double value = 0;

		String setting = "";

		key = key.toLowerCase();

		setting = settingsBundle.getString(key);


		if (Utils.isNullOrEmpty(setting)){
			setting = LibraryApplication.getAppDomainSetting(key);
		}

		if (Utils.isNullOrEmpty(setting)){
			value = defaultValue;
		} else {
			try {
				value = Double.parseDouble(setting);
			} catch (NumberFormatException e){
				// unparsable values yield 0
			}
		}
		return value;
	}

	/**
	 * For getting string settings quickly and easily from the CMS
	 * 
	 * @param eventItemId
	 * @param settingName
	 * @param defaultSetting
	 * @return
	 */
	public static String getStringSetting(Integer eventItemId, String settingName,
			String defaultSetting)
	{
		String setting = "";

		// A null or blank name returns "", not defaultSetting, and never touches the database.
		if (settingName == null || settingName.trim().length() <= 0) {
			return setting;
		}

		DatabaseService database = DatabaseManager.getMainDatabase();
		try
		{
			// The main database stays locked for the whole lookup. unlock sits in finally, so a
			// failing read still releases it.
			database.lock();
			setting = getSetting(eventItemId, settingName, defaultSetting, database);
		}
		finally
		{
			database.unlock();
		}

		return setting;
	}

	private static String getSetting(Integer eventItemId, String settingName,
			String defaultSetting, DatabaseService database) 
	{
		// Order is the item's extra property (only when an id is given), then app-domain settings
		// under the lowercased name, then the database's app-domain setting only if that returned
		// null. A nonblank result is trimmed; a blank one yields defaultSetting.
		String setting = "";
		if (eventItemId != null) {
			setting = database.getItemExtraProperty(eventItemId.intValue(), settingName, "");
		}
		if (setting.equals("")) {
			setting = LibraryApplication.getAppDomainSetting(settingName.toLowerCase());
		}
		if (setting == null) {
			setting = database.getAppDomainSetting(settingName);
		}
		if (setting.trim().length() > 0) {
			return setting.trim();
		}

		return defaultSetting;
	}

	/**
	 * For getting string settings quickly and easily from the CMS from a specific database
	 * 
	 * @param eventItemId
	 * @param settingName
	 * @param defaultSetting
	 * @param database
	 * @return
	 */
	public static String getStringSetting(Integer eventItemId, String settingName,
			String defaultSetting, DatabaseService database)
	{
		// A null database means the main one is used under its lock; a given database is read
		// without locking.
		if (database != null) {
			return getSetting(eventItemId, settingName, defaultSetting, database);
		} else {
			return getStringSetting(eventItemId, settingName, defaultSetting);
		}
	}

	/**
	 * For getting boolean settings quickly and easily from the CMS
	 * 
	 * @param settingName
	 * @param defaultSetting
	 * @return
	 */
	public static boolean getBooleanSetting(String settingName, boolean defaultSetting)
	{
		// Passes item id 0, which is not null, so an extra property for item 0 is still looked up.
		return getBooleanSetting(0, settingName, defaultSetting, null);
	}

	public static boolean getBooleanSetting(Integer eventItemId, String settingName, boolean defaultSetting)
	{
		// eventItemId must not be null; it is unboxed here.
		return getBooleanSetting(eventItemId.intValue(), settingName, defaultSetting, null);
	}

	/**
	 * For getting boolean settings quickly and easily from the CMS
	 * 
	 * @param itemId
	 * @param settingName
	 * @param defaultSetting
	 * @param database
	 * @return
	 */
	public static boolean getBooleanSetting(int itemId, String settingName, boolean defaultSetting, DatabaseService database)
	{
		boolean settingBoolean = false;
		String setting = getStringSetting(itemId, settingName, "", database).trim();

		// Only "true" or "false", in any case after trimming, override the default.
		if(setting.equalsIgnoreCase("true"))
		{
			settingBoolean = true;
		}
		else if(setting.equalsIgnoreCase("false"))
		{
			settingBoolean = false;
		}
		else
		{
			settingBoolean = defaultSetting;
		}

		return settingBoolean;
	}


	/**
	 * For getting integer settings quickly and easily from the CMS. This is useful if
	 * the setting value is needed in a type other than a string. 
	 * 
	 * @param eventItemId
	 * @param settingName
	 * @param defaultSetting
	 * @param database
	 * @return
	 */
	public static int getIntegerSetting(Integer eventItemId, String settingName,
			Integer defaultSetting, DatabaseService database)
	{
		Integer setting;
		String settingStr = getStringSetting(eventItemId, settingName, "", database).trim();

		try 
		{
			// A missing setting arrives as "", which fails to parse and yields defaultSetting, as
			// does any nonnumeric text. The failure is only logged.
			setting = Integer.parseInt(settingStr);
		} 
		catch (NumberFormatException e) 
		{
			Log.d("SettingsManager", "No valid data found for CMS setting: " + settingName);

			setting = defaultSetting;
		}

		return setting;
	}

	/**
	 * For getting integer settings quickly and easily from the CMS. This is useful if
	 * the setting value is needed in a type other than a string. 
	 * 
	 * @param eventItemId
	 * @param settingName
	 * @param defaultSetting
	 * @return
	 */
	public static Integer getIntegerSetting(Integer eventItemId, String settingName,
			Integer defaultSetting)
	{				
		String settingStr = getStringSetting(eventItemId, settingName, "", null).trim();

		try 
		{
			return Integer.valueOf(settingStr);
		} 
		catch (NumberFormatException e) 
		{
			Log.d("SettingsManager", "No valid data found for CMS setting: " + settingName);

			return defaultSetting;
		}
	}

	/**
	 * For getting float settings quickly and easily from the CMS. This is useful if
	 * the setting value is needed in a type other than a string. 
	 * 
	 * @param eventItemId
	 * @param settingName
	 * @param defaultSetting
	 * @return
	 */
	public static Float getFloatSetting(Integer eventItemId, String settingName,
			Float defaultSetting)
	{
		Float setting;
		// Always reads the main database under its lock.
		String settingStr = getStringSetting(eventItemId, settingName, "").trim();

		try 
		{
			setting = Float.parseFloat(settingStr);
		} 
		catch (NumberFormatException e) 
		{
			Log.d("SettingsManager", "No valid data found for CMS setting: " + settingName);

			setting = defaultSetting;
		}

		return setting;
	}
}
