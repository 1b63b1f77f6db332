/*
 * Shows one event as a page and lets the user add it to, or remove it from, their schedule through
 * either the options menu or the interaction bar's left button. onCreate injects the services and
 * takes the event from the page item. onActivityCreated starts a background check of the stored
 * schedule flag; when the check finishes, the menu is invalidated so that onPrepareOptionsMenu
 * relabels the schedule entry. Both toggle paths call updateSchedule. It saves the new state, may
 * add a calendar entry, flips inMySchedule, and then updates the matching list row and adapter
 * entry.
 */
package com.zenvevia.amp.lib.schedule;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.web.PageFragment;

import java.util.List;

import javax.inject.Inject;

public class EventFragment extends PageFragment
{
	/**
	 * Menu item id of the schedule toggle; the item is removed and added again on every prepare,
	 * so the menu never holds two of them.
	 */
	private static final int SCHEDULE = 4;
	private Event event;
	/**
	 * Whether the event is in the user's schedule; CheckMyScheduleTask sets it and updateSchedule
	 * flips it.
	 */
	private boolean inMySchedule;
	private int eventId;
	
	@Inject
	EventService eventSvc;

	private static final String TAG = "EventFragment";

	/**
	 * Read from the "Expired" argument; while true, no schedule menu item is offered.
	 */
	private boolean expired = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((HasActivityComponent)getActivity())
    			.getComponent()
    			.inject(this);
		// The page item must be an Event; any other type throws ClassCastException at this cast.
		event = (Event) this.getItem();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Bundle extras = this.getArguments();
		expired = extras.getBoolean("Expired", false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setupEvent();
	}

	private void setupEvent()
	{
		Bundle extras = this.getArguments();
		// A missing "EventId" argument reads as 0.
		eventId = extras.getInt("EventId", 0);

		CheckMyScheduleTask task = new CheckMyScheduleTask();
		task.execute();
	}

	@Override
	public void setupLandmarkId()
	{
		// The location tied to the event is preferred; a result of 0 or below falls back to the
		// location looked up directly by the same id.
		int id = LocationInfoManager.getLocationIdForEventId(rootId);
		if (id <= 0)
		{
			id = LocationInfoManager.getLocationIdForId(rootId);
		}
		setLandmarkId(id);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		if (!expired)
		{
			menu.removeItem(SCHEDULE);
			// The label names the action the toggle would take: "Remove" when the event is already
			// scheduled, "Add" otherwise.
			String text = inMySchedule ? "Remove from My Schedule" : "Add to My Schedule"; 
			MenuItem miSchedule = menu.add(Menu.NONE, SCHEDULE, 2, text);
			miSchedule.setIcon(R.drawable.icon_schedule);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case SCHEDULE:
				// -1 means no list position was passed, and updateSchedule then skips all list
				// updates.
				int position = getActivity().getIntent().getIntExtra("EventPosition", -1);
				updateSchedule(position);
				return true;
		}

		// Other items are passed to the superclass, but this method still returns false.
		super.onOptionsItemSelected(item);
		return false;
	}

	@Override
	protected String getHeaderDetail()
	{
		if (event != null)
		{
			return "Time- " + event.getStartTimeString();
		}
		return null;
	}

	@Override
	protected String getAlternateTitle()
	{
		return this.getResources().getString(R.string.page_title_event);
	}

	@Override
	protected void setupInteractionBar(View view)
	{
		super.setupInteractionBar(view);	
		interactionBar.setUseScheduleOption(true);
	}

	@Override
	public boolean isLeftButtonSelected()
	{
		// The interaction bar's left button mirrors the schedule state, and toggling it runs the
		// same update as the menu item.
		return inMySchedule;
	}

	@Override
	public void toggleLeftButton()
	{
		int position = getActivity().getIntent().getIntExtra("EventPosition", -1);
		updateSchedule(position);
	}

	public void updateSchedule(int position)
	{
		// Save My Schedule
		eventSvc.updateMySchedule(event, !inMySchedule);

		// Reminders are on only when the setting is non-blank and equals "localnative" ignoring
		// case; "LOCALNATIVE" enables them, while "none" or an empty value does not.
		String reminderType = LibraryApplication.getAppDomainSetting("scheduledremindertype");
		boolean remind = false;
		if (reminderType != null && reminderType.trim().length() > 0)
		{
			remind = reminderType.equalsIgnoreCase("localnative");
		}
	
		// inMySchedule still holds the old value here, so a calendar entry is added only when the
		// event is being added, on API 14 or later, and with reminders enabled.
		if (!inMySchedule && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && remind)
		{
			// add schedule item to external calendar
			eventSvc.handleExternalCalendarAdd(getActivity(), event);
		}
		// The flip comes after saving, so the list update below and later menu labels see the new
		// state.
		inMySchedule = !inMySchedule;

		if (position != -1)
		{
			ListView events = AbstractScheduleFragment.getEventListView();
			// A ListView's children are only the rows on screen, so the adapter position is offset
			// by the first visible position; position 12 with first visible 10 gives child 2. A
			// row scrolled off screen returns null and is skipped.
			View child = events.getChildAt(position - events.getFirstVisiblePosition());
			if (child != null)
			{
				ToggleButton toggle = (ToggleButton) child.findViewById(R.id.nextarrow);
				toggle.setChecked(inMySchedule);
				Log.d(TAG, "nextarrow checked?: " + toggle.isChecked());
				try
				{
					List<Event> menuItems = ((AbstractScheduleAdapter) events.getAdapter()).menuItems;
					for (int i = 0; i < menuItems.size(); i++)
					{
						// The adapter entry whose id equals rootId gets the new flag; when
						// launched with the "MySchedule" extra, that entry is also removed from
						// the list.
						if (menuItems.get(i).getId() == rootId)
						{
							((AbstractScheduleAdapter) events.getAdapter()).menuItems.get(i).setMySchedule(inMySchedule);
							boolean isMySchedule = getActivity().getIntent().getBooleanExtra("MySchedule", false);
							if (isMySchedule)
							{
								((AbstractScheduleAdapter) events.getAdapter()).menuItems.remove(i);
							}
							break;
						}
					}

				}
				catch (ClassCastException e)
				{
					e.printStackTrace();
				}
			}
			
			// The list is refreshed only for a "MySchedule" launch, the only case in which an
			// entry may have been removed.
			boolean isMySchedule = getActivity().getIntent().getBooleanExtra("MySchedule", false);
			if (isMySchedule)
			{
				((AbstractScheduleAdapter) events.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected String getShareUrl()
	{
		if(this.event != null)
		{
			// Without an event, an empty string is returned instead of a link.
			return "http://share.example/e/" + event.getItemId();
		}
		return "";
	}

	private class CheckMyScheduleTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs off the main thread, using the eventId that setupEvent read just before
			// starting this task.
			inMySchedule = eventSvc.getMySchedule(eventId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// The fragment may be detached by the time the task ends; invalidating the menu makes
			// onPrepareOptionsMenu run again with the loaded state.
			if (getActivity() != null)
			{
				getActivity().supportInvalidateOptionsMenu();
			}
		}
	}
}
