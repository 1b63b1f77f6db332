/*
 * Calendar screen whose content fragment is a ShiftedCalendarFragment.
 */
package com.zenvevia.amp.lib.schedule;

import android.os.Bundle;

public class ShiftedCalendarActivity extends CalendarActivity
{
	
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state, new ShiftedCalendarFragment());	
	}

}
