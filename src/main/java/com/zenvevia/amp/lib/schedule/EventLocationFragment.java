/*
 * Lists the locations that have events in one schedule; tapping a row opens the app's schedule
 * screen restricted to that location. The schedule id comes from the "schedulesource" argument and
 * falls back to rootId.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import java.util.List;

public class EventLocationFragment extends AbstractMenuFragment
{
	public static final String TAG = "EventLocationFragment"; 
	
	private int scheduleId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A row opens the schedule filtered to its location (handleItemClick), not the location.
		adapter.setRowsNavigate(false);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		scheduleId = this.getArguments().getInt("schedulesource");
		// Zero or below, including a missing key (read as 0), falls back to the page's rootId.
		if (scheduleId <= 0)
		{
			scheduleId = rootId;
		}
				
		return view;
	}
	
	@Override
	public void handleItemClick(long id, int position)
	{
		Item item = getItem(position);
		// The target activity class is taken from the application object, not fixed here.
		Intent intent = new Intent(getActivity(), ((LibraryApplication) LibraryApplication.context).getScheduleActivityClass());
		// All fragment arguments are carried over, and the clicked row's location id is added as
		// "LocationId".
		intent.putExtras(getArguments());
		intent.putExtra("LocationId", item.getLocation().getItemId());
		this.startActivity(intent);
	}

	@Override
	public List<Item> populateMenuItems(int rootId)
	{
		// The list is built from scheduleId, not from the id passed in.
		return LocationInfoManager.getLocationsWithEventsAsItems(scheduleId);
	}
}
