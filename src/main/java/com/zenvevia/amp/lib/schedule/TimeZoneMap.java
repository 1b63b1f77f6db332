/*
 * A static table filled once in the class initializer and read by callers by exact key.
 */
package com.zenvevia.amp.lib.schedule;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the time zone names of the "localtimezone" app domain setting (Windows time zone names)
 * to the time zone ids that java.util.TimeZone knows.
 */
public class TimeZoneMap {

	/**
	 * Public and mutable, so any caller can add or change entries for the whole process. Lookups
	 * are exact and case-sensitive, and get returns null for any name not listed.
	 */
	public static final Map<String, String> timeZoneMap = new HashMap<String, String>();

	static {
		timeZoneMap.put("Hawaiian Standard Time", "Pacific/Honolulu");
		timeZoneMap.put("Alaskan Standard Time", "America/Anchorage");
		timeZoneMap.put("Pacific Standard Time", "America/Los_Angeles");
		timeZoneMap.put("US Mountain Standard Time", "America/Phoenix");
		timeZoneMap.put("Mountain Standard Time", "America/Denver");
		timeZoneMap.put("Central Standard Time", "America/Chicago");
		timeZoneMap.put("Eastern Standard Time", "America/New_York");
		// A separate key from Eastern Standard Time, mapped to a different id.
		timeZoneMap.put("US Eastern Standard Time", "America/Indianapolis");
		timeZoneMap.put("Atlantic Standard Time", "America/Halifax");
		timeZoneMap.put("Newfoundland Standard Time", "America/St_Johns");
		// UTC maps to itself, so get("UTC") returns "UTC".
		timeZoneMap.put("UTC", "UTC");
		timeZoneMap.put("GMT Standard Time", "Europe/London");
		timeZoneMap.put("W. Europe Standard Time", "Europe/Berlin");
		timeZoneMap.put("Romance Standard Time", "Europe/Paris");
		timeZoneMap.put("Central European Standard Time", "Europe/Warsaw");
		timeZoneMap.put("AUS Eastern Standard Time", "Australia/Sydney");
	}
}
