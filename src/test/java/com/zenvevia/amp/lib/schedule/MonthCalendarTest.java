package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

	@Test
	public void daysWithEventsGetTheDotAndDaysOfOtherMonthsNoNumber() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// April 2026 starts on a Wednesday, so the grid starts on Sunday, March 29
		List<CalendarEventStatus> days = new ArrayList<CalendarEventStatus>();
		for (int i = 0; i < 35; i++) {
			Calendar day = new GregorianCalendar(2026, Calendar.MARCH, 29);
			day.add(Calendar.DATE, i);
			days.add(new CalendarEventStatus(day, false));
		}
		days.get(12).setEventStatus(true);

		CalendarAdapter adapter = new CalendarAdapter(activity, Calendar.getInstance(),
				new GregorianCalendar(2026, Calendar.APRIL, 1), new GregorianCalendar(2026, Calendar.APRIL, 30), days);
		adapter.fragment = new ShiftedCalendarFragment();
		FrameLayout parent = new FrameLayout(activity);

		View april10 = adapter.getView(12, null, parent);
		assertEquals("10", ((TextView) april10.findViewById(R.id.date_cell)).getText().toString());
		assertEquals(View.VISIBLE, april10.findViewById(R.id.cal_dot).getVisibility());

		View april11 = adapter.getView(13, null, parent);
		assertEquals(View.GONE, april11.findViewById(R.id.cal_dot).getVisibility());

		View march30 = adapter.getView(1, null, parent);
		assertEquals(View.INVISIBLE, march30.findViewById(R.id.date_cell).getVisibility());
	}
}
