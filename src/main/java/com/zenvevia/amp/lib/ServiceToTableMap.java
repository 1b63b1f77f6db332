/*
 * Holds the lookup tables from service names to database table names, grouped as event, non-event,
 * sponsor, post-startup and startup. The constructor fills the fixed entries, callers add pairs
 * later through the add methods, and each group is read through its getter. The startup map is a
 * merged copy taken once in the constructor, so pairs added later to the event or non-event maps
 * never reach it.
 */
package com.zenvevia.amp.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ServiceToTableMap
{
	private final static String TAG = "ServiceToTableMap";

	/**
	 * Getters hand out these map objects themselves, so any change a caller makes to a returned
	 * map is seen by this instance.
	 */
	Map<String, String> nonEventServiceToTableMap;
	Map<String, String> eventServiceToTableMap;
	Map<String, String> postStartupServiceToTableMap;
	Map<String, String> sponsorServiceToTableMap;
	Map<String, String> startupMap;

	@Inject
	public ServiceToTableMap()
	{
		if (nonEventServiceToTableMap == null)
		{
			nonEventServiceToTableMap = new HashMap<String, String>();
			nonEventServiceToTableMap.put("keywords", "keywords");
			nonEventServiceToTableMap.put("noneventitems", "noneventitems");
		}
		if (eventServiceToTableMap == null)
		{
			eventServiceToTableMap = new HashMap<String, String>();
			eventServiceToTableMap.put("events", "event");
			eventServiceToTableMap.put("eventitems", "eventitem");
			eventServiceToTableMap.put("eventitemkeywords", "eventitemkeywords");
			eventServiceToTableMap.put("eventitemrelationships", "eventitemrelationships");
			eventServiceToTableMap.put("eventitemextraproperties", "eventitemextraproperties");
		}
		if (postStartupServiceToTableMap == null)
		{
			// Starts empty; entries arrive only through addPostStartupKVPair.
			postStartupServiceToTableMap = new HashMap<String, String>();
		}
		if (sponsorServiceToTableMap == null)
		{
			sponsorServiceToTableMap = new HashMap<String, String>();
			sponsorServiceToTableMap.put("sponsors", "sponsor");
			sponsorServiceToTableMap.put("sponsororder", "sponsororder");
			sponsorServiceToTableMap.put("sponsoritemsubitem", "staticsponsor");
		}
		if (startupMap == null)
		{
			startupMap = new HashMap<String, String>();
			// Event entries go in first and non-event ones second, so on a shared key the
			// non-event table name wins.
			startupMap.putAll(eventServiceToTableMap);
			startupMap.putAll(nonEventServiceToTableMap);
		}
	}
	
	public Map<String, String> getSponsorMap()
	{
		return sponsorServiceToTableMap;
	}

	public void addNonEventKVPair(String key, String value)
	{
		nonEventServiceToTableMap.put(key, value);
	}

	public Map<String, String> getNonEventMap()
	{
		Log.d(TAG, "returning map. is it null?" + (nonEventServiceToTableMap == null));
		return nonEventServiceToTableMap;
	}

	public void addEventKVPair(String key, String value)
	{
		eventServiceToTableMap.put(key, value);
	}

	public void addPostStartupKVPair(String key, String value)
	{
		postStartupServiceToTableMap.put(key, value);
	}

	public Map<String, String> getEventMap()
	{
		Log.d(TAG, "returning map. is it null?" + (eventServiceToTableMap == null));
		return eventServiceToTableMap;
	}

	public Map<String, String> getStartupMap()
	{
		return startupMap;
	}

	public Map<String, String> getPostStartupMap()
	{
		return postStartupServiceToTableMap;
	}

}
