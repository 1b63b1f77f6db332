package com.zenvevia.amp.lib.schedule;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Schedule list used for search results (with or without location support)
 *
 */
public class ScheduleSearchResultsFragment extends ScheduleFragment implements AmpLocationListener
{
	private static String TAG = "ScheduleSearchResultsFragment";
	
	@Inject AmpLocationManager locMan;
	
	String searchQuery;
	Calendar fromDate;
	int maxDistance;
	String[] keywords;
	Calendar toDate;
	
	/**
	 * 100 results are shown; the extra slot is headroom passed on to queryEvents(offset, limit).
	 */
	protected int EVENTS_LIMIT = 100 + 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{		
		super.onActivityCreated(savedInstanceState);
		
		this.getActivity().getIntent().putExtra("Name", "Schedule Search Results");
	}
	
	@Override
	protected void setupSearchFilters()
	{
		// -1 means no distance filter. Any other value is a radius in miles.
		maxDistance = getArguments().getInt("DistanceFilter", -1);
		
		int year = getArguments().getInt("FromYear", -1);
		int month = getArguments().getInt("FromMonth", -1);
		int day = getArguments().getInt("FromDay", -1);
		Log.d(TAG, "from:" + month + "/" + day + "/" + year);
		// A date is set only when all three parts are present. The month goes to
		// GregorianCalendar, so it is zero-based (January = 0).
		if(year != -1 && month != -1 && day != -1)
		{
			fromDate = new GregorianCalendar(year, month, day, 0, 0, 0);
		}
		
		year = getArguments().getInt("ToYear", -1);
		month = getArguments().getInt("ToMonth", -1);
		day = getArguments().getInt("ToDay", -1);
		Log.d(TAG, "to:" + month + "/" + day + "/" + year);
		if(year != -1 && month != -1 && day != -1)
		{
			// Ends at 23:59:59 so the whole last day is included. For example, ToDay 5 covers
			// events up to 23:59:59 on the 5th.
			toDate = new GregorianCalendar(year, month, day, 23, 59, 59);
		}
		
		keywords = getArguments().getStringArray("Keywords");
		searchQuery = getArguments().getString("SearchQuery");
		
		if(maxDistance != -1)
		{
			// Location updates are requested only when a distance filter is in use.
			locMan.requestLocationUpdates(this);
		}
	}
	
	@Override
	public List<Event> queryEvents()
	{
		List<Event> events = queryEvents(0, EVENTS_LIMIT + 1);
		List<Event> result = new ArrayList<Event>();
		
		if (maxDistance != -1)
		{
			// if we are filtering by distance, then get the current userlocation
			Location userLoc = locMan.getLastLocation(this.getActivity());
			// Without a location fix, the result falls through to the last return and is an empty list.
			if (userLoc == null)
			{
				Log.d(TAG, "invalid user location");
			}
			else
			{
				Log.d(TAG, "user location:" + userLoc.getLatitude() + "," + userLoc.getLongitude());
				for (Event e : events)
				{
					AmpLocation locMap = e.getLocation();
					if (locMap != null)
					{
						double meters = locMap.getLocation().distanceTo(userLoc);
						double miles = DistanceConverter.toMiles(meters);
						
						Log.d(TAG,"location:" + locMap.getLatitude() + "," + locMap.getLongitude() + " distance:" + meters + " miles:" + miles);
						if (miles <= maxDistance)
						{
							result.add(e);
						}
						
						// Stops once 100 events are within range. Events without a location never
						// count toward this.
						if (result.size() >= 100)
						{
							break;
						}
					}
					else
					{
						// this event doesn't have a location, so it won't be in the results if they are also filtering by location
					}
				}
				
				return result;
			}
		}
		else
		{
			int size = events.size(); 
			
			// The adapter gets at most the first 100 events, as a subList view, but the full list
			// is returned.
			setEvents(events.subList(0, (size > 100) ? 100 : size));
			
			return events;
		}
		
		return result;
	}
	
	@Override
	public ArrayList<Event> queryEvents(int offset, int limit)
	{
		Log.d(TAG, "Getting events...");
		// Neither offset nor limit reaches searchEvents, so callers trim the list themselves.
		return getEventSvc().searchEvents(searchQuery,
				fromDate, toDate, false, keywords);
	}
	
	@Override
	public void onLocationChanged(Location location){
		// One fix is enough, so updates stop after the first location.
		locMan.removeUpdates(this); 
		// A fix that comes once the list shows reloads it; one that comes sooner is read by the
		// load that onResume starts.
		if (isResumed())
		{
			refreshSchedule();
		}
	}
	@Override
	public void onDestroy()
	{
		locMan.removeUpdates(this);
		super.onDestroy();
	}
	@Override
	public void onLocationSourceUnavailable() {

	}
}
