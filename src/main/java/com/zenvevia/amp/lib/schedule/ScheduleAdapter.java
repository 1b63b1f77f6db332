/*
 * Turns a list of schedule events into list rows, building on the shared schedule adapter. It adds
 * an optional trailing row, per-event property text, a dimmed background for finished events, and
 * a check button whose look depends on whether the list is the user's own schedule. The private
 * init chain stores the display flags, hands the item, events and toggle delegate to the base
 * class, and records the current time used for dimming. Row setup picks the my-schedule or regular
 * path from the mySchedule flag. Both paths report button taps to the toggle delegate together
 * with the row position.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AlphabetIndexer;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

public class ScheduleAdapter extends AbstractScheduleAdapter {

	private static final String TAG = "ScheduleAdapter";

	AlphabetIndexer alphaIndexer;

	Map<Integer, String> eventProperties;

	boolean hasMoreEvents;

	boolean dimOldEvents;

	private boolean mySchedule;

	private Drawable expiredBackground;

	/**
	 * Set once per setupAdapter call and compared against event end dates in setBackground. It is
	 * not refreshed while the adapter lives, so an event that ends afterwards stays undimmed until
	 * setup runs again.
	 */
	Date now;

	private boolean displayaddtoschedulebutton;

	@Inject
	public ScheduleAdapter(Activity ctx) {
		super(ctx);
	}

	/**
	 * Stores the add-to-schedule button flag and the calendar-view flag, then continues through
	 * the shorter overload, which forwards everything to setupAdapter.
	 */
	private void init(Context ctx, Item item, List<Event> events, boolean hasMoreEvents, Map<Integer, String> eventProperties,
			ScheduleToggleDelegate toggleDelegate, boolean dimOldEvents, boolean mySchedule,
			     boolean displayaddtoschedulebutton, boolean isInCalendarView, List<Integer> hiddenKeyIds, List<String> hiddenPropertyCodes) {
		this.displayaddtoschedulebutton = displayaddtoschedulebutton;
		Log.i(TAG, "displayaddtoschedulebutton=" + displayaddtoschedulebutton);
		
		this.isInCalendarView = isInCalendarView;
		Log.i(TAG, "isInCalendarView init=" + this.isInCalendarView);
		
		init(ctx, item, events, hasMoreEvents, eventProperties, toggleDelegate, dimOldEvents, mySchedule, this.isInCalendarView, hiddenKeyIds, hiddenPropertyCodes);
	}
	
	private void init(Context ctx, Item item, List<Event> events, boolean hasMoreEvents, Map<Integer, String> eventProperties,
			ScheduleToggleDelegate toggleDelegate, boolean dimOldEvents, boolean mySchedule, boolean isInCalendarView, List<Integer> hiddenKeyIds, List<String> hiddenPropertyCodes) {
		setupAdapter(ctx, item, events, hasMoreEvents, eventProperties, toggleDelegate, dimOldEvents, mySchedule,
				isInCalendarView, hiddenKeyIds, hiddenPropertyCodes);
	}

	private void setupAdapter(Context ctx, Item item, List<Event> events, boolean hasMoreEvents, Map<Integer, String> eventProperties,
			ScheduleToggleDelegate toggleDelegate, boolean dimOldEvents, boolean mySchedule, boolean isInCalendarView, List<Integer> hiddenKeyIds, List<String> hiddenPropertyCodes) {

		// The base setup and base init run first; the fields below are assigned afterwards, and
		// isInCalendarView is written again even when the first init already set it.
		super.setupAdapter(item, events, ctx, toggleDelegate, hiddenKeyIds, hiddenPropertyCodes);
		super.init(item);
		
		this.hasMoreEvents = hasMoreEvents;
		this.eventProperties = eventProperties;
		this.dimOldEvents = dimOldEvents;
		this.mySchedule = mySchedule;
		this.isInCalendarView = isInCalendarView;

		// Current local wall-clock time, stored in a GMT calendar
		Calendar currCal = new GregorianCalendar();
		Calendar gmtCal = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
		// set() copies the local year through second into GMT fields. In a UTC-5 zone, a local
		// 14:30:00 becomes the instant 14:30:00 GMT, five hours before the real moment. The
		// milliseconds keep the value gmtCal had when it was created.
		gmtCal.set(currCal.get(Calendar.YEAR),
				currCal.get(Calendar.MONTH), currCal.get(Calendar.DAY_OF_MONTH), currCal.get(Calendar.HOUR_OF_DAY),
				currCal.get(Calendar.MINUTE), currCal.get(Calendar.SECOND));
		now = gmtCal.getTime();

	}

	@Override
	public int getItemViewType(int position) {
		// Positions inside menuItems are type 0, and anything past them, such as the extra row
		// counted by getCount, is type 1; this matches the two types from getViewTypeCount. A null
		// list makes every position type 1.
		int menuCount = 0;
		if (this.menuItems != null && position < this.menuItems.size()) {
			menuCount = 0;
		} else {
			menuCount = 1;
		}
		return menuCount;
	}

	@Override
	public int getCount() {
		// An empty or null list still yields one row. The extra row is added only for a list that
		// is not my schedule and has more events: 10 events give 11 rows in that case and 10
		// otherwise.
		if (this.menuItems != null) {
			int size = this.menuItems.size();
			return size == 0 ? 1 : (this.hasMoreEvents && !this.mySchedule ? size + 1
					: size);
		}
		return 1;
	}

	@Override
	public void setupScheduleRow(int position, View convertView, Event event, EventViewHolder holder) {
		if (this.mySchedule) {
			setupMyScheduleRow(position, convertView, holder);
		} else {
			setupRegularScheduleRow(event, position, convertView, holder);
		}
	}

	@Override
	public void setupRegularScheduleRow(final Event event, final int position, View v, final EventViewHolder holder) {
		
		Log.i(TAG, "qqq setupRegularScheduleRow()");
		
		// The check state mirrors whether the event is already in the user's schedule. Grouped
		// events outside it get a disclosure indicator from the formatter instead of the check.
		boolean addingToSchedule = event.getMySchedule();
		holder.nextarrow.setVisibility(View.VISIBLE);
		if (addingToSchedule) {

			holder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.event_checkarrow));
			holder.nextarrow.setBackgroundDrawable(null);
			holder.nextarrow.setChecked(true);
		} else {
			if (event.isGrouped()) {
				this.getFormatter().setDisclouseInd(event, holder.nextarrow);
			} else {
				holder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.event_checkarrow));
				holder.nextarrow.setBackgroundDrawable(null);
				holder.nextarrow.setChecked(false);
			}
			
		}
		// Grouped rows get their listener cleared, so a recycled row view cannot keep one from an
		// earlier ungrouped event. Taps on ungrouped rows pass false to the delegate, where the
		// my-schedule row passes true.
		if (!event.isGrouped()) {
			holder.nextarrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleDelegate.changeMyScheduleState(position, false);
				}
			});
		} else {
			holder.nextarrow.setOnClickListener(null);
		}
	}

	@Override
	public String getThirdRowText(Event event) {
		// A stored property string for the event takes precedence over the base text, with one
		// trailing comma removed: "Workshop,Level 2," becomes "Workshop,Level 2". With no map or
		// no entry, the base class supplies the text.
		if (this.eventProperties != null) {
			String tempEventProperties = this.eventProperties.get(event.getId());
			if (tempEventProperties != null) {
				if (tempEventProperties.charAt(tempEventProperties.length() - 1) == ',')
				{
					tempEventProperties = tempEventProperties.substring(0, tempEventProperties.length() - 1);		
				}
				return tempEventProperties;
			}
		}
		return super.getThirdRowText(event);
	}

	private void setupMyScheduleRow(final int position, View convertView, final EventViewHolder eventHolder) {

		// Read before the branch, this flag matters only when mySchedule is false, where it
		// chooses between a next-arrow image and no button image at all.
		boolean usePageForDetails = ctx.getResources()
				.getBoolean(R.bool.events_have_pages);
		
		if (this.mySchedule) {
			Log.d(TAG, "looking at my schedule");
			eventHolder.nextarrow.setVisibility(View.VISIBLE);
			eventHolder.nextarrow.setButtonDrawable(ctx.getResources()
					.getDrawable(R.drawable.delete_btn));
			eventHolder.nextarrow.setBackgroundDrawable(null);
			eventHolder.nextarrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button toggles itself before the delegate hears of the tap, which passes
					// true for this my-schedule case.
					eventHolder.nextarrow.toggle();
					toggleDelegate.changeMyScheduleState(position, true);
				}
			});
		} else if (usePageForDetails) {
			eventHolder.nextarrow.setButtonDrawable(ctx.getResources()
					.getDrawable(R.drawable.com_nextarrow));
			eventHolder.nextarrow.setBackgroundDrawable(null);
		} else {
			eventHolder.nextarrow.setButtonDrawable(null);
			eventHolder.nextarrow.setBackgroundDrawable(null);
		}

	}

	@Override
	protected void setBackground(Item item, View v) {
		Event event = (Event) item;
		// Dimming needs the flag, a non-null event with an end date, and that end date falling
		// before the snapshot in now.
		if (this.dimOldEvents && event != null && event.getEndDate() != null && event.getEndDate().before(this.now)) {
			// The drawable is looked up by name only until it is found. If the resource id is 0,
			// nothing is cached, the lookup repeats on each call, and the row falls through to the
			// base background.
			if (expiredBackground == null) {
				int resID = AppDomain.getResID(ctx.getApplicationContext(),
						"event_expired", "drawable");
				if (resID != 0) {
					expiredBackground = ctx.getResources()
							.getDrawable(resID);
				}
			}

			if (expiredBackground != null) {

				DrawableWrapper.setBackgroundDrawable(v, expiredBackground);
				// Returning here keeps the base class from overwriting the dimmed background.
				return;
			}
		}
		super.setBackground(event, v);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
