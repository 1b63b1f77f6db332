/*
 * Shows the user's own schedule through the shared schedule fragment base, limits the options menu
 * to a share action, and turns the loaded events into plain text for an Android share chooser.
 * Setup follows the lifecycle order: onCreate fetches the analytics manager from the application,
 * onViewCreated reads the "Id" and "Item" arguments, and onActivityCreated hands the base class a
 * fixed delay of 250. Choosing share builds the text from the myEvents list kept by the base
 * class. It also logs an analytics event named after the stored item, but only when an item was
 * passed in.
 */
package com.zenvevia.amp.lib.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyScheduleFragment extends AbstractScheduleFragment {
	
	private View rootView;
	private int scheduleItemId;
	private Item scheduleItem;

	private static String					TAG	= MyScheduleFragment.class.getName();
	protected AnalyticsManager analyticsManager;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Routes the framework callback to the two-argument overload, so the delay is always 250
		// here.
		onActivityCreated(savedInstanceState, 250);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState, int delay) {
		super.onActivityCreated(savedInstanceState, delay);
		Intent intent = getActivity().getIntent();
	}

	@Override
	public void setScheduleType() {
		setScheduleType("myschedule");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The application object must be a LibraryApplication, or this cast throws
		// ClassCastException.
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
	}

	@Override
	public int getNumDays()
	{
		// When old events are not hidden, the day count comes from a string resource that must
		// hold a decimal integer, since Integer.parseInt throws NumberFormatException otherwise;
		// for example "7" gives 7. When old events are hidden, it returns -1 instead.
		if (!getResources().getBoolean(R.bool.hide_old_events)) {
			return Integer.parseInt(getResources().getString(R.string.schedule_num_days));
		}
		return -1;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		// The fragment arguments must be set before the view is created. A missing "Id" becomes
		// -1, and "Item" stays null when absent, which onOptionsItemSelected checks before
		// logging.
		scheduleItemId = getArguments().getInt("Id", -1);
		scheduleItem = (Item)getArguments().get("Item");
		
		Log.d(TAG,"itemId=" + scheduleItemId);
		Log.d(TAG,"item=" + scheduleItem);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_calendar, menu);
		
	    MenuItem mnuShare = menu.findItem(R.id.menuitem_share);
	    MenuItem mnuMySchedule = menu.findItem(R.id.menuitem_mysched);
	    MenuItem mnuFilter = menu.findItem(R.id.menuitem_filter);
	    MenuItem mnuLocations = menu.findItem(R.id.menuitem_locations);
	    
	    boolean param = isInCalendarView;
	    
	    // Of the four menu entries looked up, only share is shown and enabled; the other three are
	    // both hidden and disabled.
	    mnuShare.setVisible(true);
    	mnuShare.setEnabled(true);
    	mnuMySchedule.setVisible(false);
        mnuMySchedule.setEnabled(false);
        mnuFilter.setVisible(false);
        mnuFilter.setEnabled(false);
        mnuLocations.setVisible(false);
        mnuLocations.setEnabled(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		int id = menuItem.getItemId();
	    if (id == R.id.menuitem_share) {
	    	share();
	    	// The share runs even without an item; only the analytics call needs the item's name.
	    	if(scheduleItem != null) {
	    		analyticsManager.logEvent(scheduleItem.getName(), "Schedule_Share");
	    	}
	    }
		// The base class still sees every selection, including share, and its result is what gets
		// returned.
		return super.onOptionsItemSelected(menuItem);
	}	
	
	/**
	 * Builds one block per dated entry in myEvents: "<day abbrev> MM/dd/yyyy <start time>", then the
	 * name, then the location, then a blank line. With no events the chooser opens with an empty
	 * body.
	 */
	public void share() {
		 	Calendar currCal = Calendar.getInstance();
		 	String shareBody = "";
		 	String startTime = "";

		 	for (Event gEvent: myEvents) {
		 	
		 		Date date = gEvent.getStartDate();
				String shareDate = "";
				
				try
				{
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
					shareDate = formatter.format(date);
				}
				catch(Exception e)
				{
					// Any formatting failure, such as a null start date, skips only that event.
					Log.w(TAG, "Skipping event in share: " + gEvent.getName(), e);
					continue;
				}
				
				currCal.setTime(date);
				
				// The day abbreviation follows the default locale, so its text changes with the
				// device language.
				String day = new SimpleDateFormat("EE").format(date) + " ";
				
				// Null fields become empty strings here, so the concatenation below never writes
				// the text "null".
				if(Utils.isNullOrEmpty(shareDate))
				{
					
					shareDate="";
				}
				
				startTime = gEvent.getStartTimeString();
				if(Utils.isNullOrEmpty(startTime))
				{
					
					startTime="";
				}
				
				String eventName = gEvent.getName();

				if(Utils.isNullOrEmpty(eventName))
				{
					
					eventName="";
				}

				String locationName = gEvent.getLocationName();
				
				if(Utils.isNullOrEmpty(locationName))
				{
					
					locationName="";
				}
				

				// Each event adds four lines, and the location line and the separating blank line
				// each start with a space; for example, name "Keynote" and location "Hall A"
				// append "Keynote\n Hall A\n \n" after the date line.
				shareBody = shareBody + day + shareDate + " " + startTime + "\n" +eventName + "\n " + locationName +"\n \n";
		 	}
		
	    android.content.Intent emailIntent = new android.content.Intent();
	    emailIntent.setAction(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("text/plain");
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // A null chooser title leaves the heading to the platform default.
	    this.startActivity(Intent.createChooser(emailIntent, null));
	    }
	
	
	}
