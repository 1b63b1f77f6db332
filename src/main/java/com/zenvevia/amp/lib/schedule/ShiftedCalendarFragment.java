/*
 * Calendar fragment whose month range comes from the event service rather than from the calendar
 * passed in. Start and end dates are fetched for the root id and the argument is ignored. Both the
 * minimum and the maximum month and year are set from the start date. Its adapter keeps a
 * back-reference to the fragment.
 */
package com.zenvevia.amp.lib.schedule;

import android.os.Bundle;

import com.zenvevia.amp.lib.di.HasActivityComponent;

import java.util.Calendar;

import javax.inject.Inject;

public class ShiftedCalendarFragment extends CalendarFragment
{
	private final String TAG = ShiftedCalendarFragment.class.getSimpleName();
	
	@Inject EventService eventSvc;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		// Injection happens first, so eventSvc is set before the superclass setup runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public CalendarAdapter getNewCalendarAdapter()
	{
		CalendarAdapter adapter = new CalendarAdapter(this.getActivity(), getCalendar(), getMonthStart(), getMonthEnd(), getDates());
		adapter.fragment = this;
		return adapter;
	}	
	

	@Override
	protected void setEndOfMonth(Calendar calendar)
	{
		 super.setEndOfMonth(eventSvc.getCalendarEndDate(getRootId()));
	}
	

	
	@Override
	protected void setStartOfMonth(Calendar calendar)
	{
		super.setStartOfMonth(eventSvc.getCalendarStartDate(getRootId()));
	}
	

	@Override
	protected void setMinMonth()
	{
		super.setMinMonth(getMonthStart().get(Calendar.MONTH));
		super.setMinYear(getMonthStart().get(Calendar.YEAR));
	}
	

	
	@Override
	protected void setMaxMonth()
	{
		super.setMaxMonth(getMonthStart().get(Calendar.MONTH));
		super.setMaxYear(getMonthStart().get(Calendar.YEAR));
	}
}
