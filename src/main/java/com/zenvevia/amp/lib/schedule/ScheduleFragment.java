/*
 * Schedule list that switches on the "sameView" argument. Inside a calendar it paints its
 * background from a color string argument and hides the toggle view; otherwise it keeps the
 * inherited background. It caches the day count the first time it is asked for. It shows the
 * locations menu item only between onResume and onPause.
 */
package com.zenvevia.amp.lib.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;

public class ScheduleFragment extends AbstractScheduleFragment 
{
	private final static String TAG = "Menu-ScheduleFragment";
	Menu localMenu;
	private int lastSelectedLocation = 0;
	String unselecteddatebackground;
	/**
	 * -1 means the count has not been read yet; getNumDays fills it on the first call.
	 */
	private int numDays = -1;
	@Override
	public void setupBackground(View view)
	{
		if(isInCalendarView)
		{
			view.setBackgroundColor(ColorService.getColorInt(unselecteddatebackground));
		}
		else
		{
			super.setupBackground(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Missing boolean keys read as false.
		isInCalendarView = getArguments().getBoolean("sameView");
		displayaddtoschedulebutton = getArguments().getBoolean("displayaddtoschedulebutton1");
		unselecteddatebackground = getArguments().getString("unselecteddatebackgroundString");		
		numDays = getNumDays();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (isInCalendarView) {
			view.findViewById(R.id.toggle).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState, int leftRightPadding) 
	{
		super.onActivityCreated(savedInstanceState, leftRightPadding);
	}

	@Override
	public int getNumDays()
	{
		if (numDays < 0)
		{
			// A missing or zero "NumDays" argument falls back to the schedule_num_days resource,
			// which must parse as an int or parseInt throws. For example, NumDays=7 gives 7, and
			// no NumDays with a resource of "14" gives 14. Only a negative result is read again on
			// the next call.
			numDays = this.getArguments().getInt("NumDays", 0);
			
			if (numDays == 0)
			{
				numDays = Integer.parseInt(getResources().getString(R.string.schedule_num_days));
			}
		}
		
		return numDays;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Skipped while localMenu is unset.
		if(localMenu != null)
		{
			localMenu.findItem(R.id.menuitem_locations).setVisible(true);
			localMenu.findItem(R.id.menuitem_locations).setEnabled(true);
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();
		if(localMenu != null)
		{
			localMenu.findItem(R.id.menuitem_locations).setVisible(false);
			localMenu.findItem(R.id.menuitem_locations).setEnabled(false);
		}
	}
	
}
