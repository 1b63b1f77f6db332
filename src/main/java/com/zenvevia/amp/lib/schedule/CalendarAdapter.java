/*
 * Builds and styles the day cells of a month grid, one cell per CalendarEventStatus in dates.
 * getView sorts each date into a cell type by checking it against the month bounds, today and its
 * event flag. It then hands the cell to one setup method, which picks a background and text colour
 * and passes them to setColors. A selected date is styled last, so it overrides that choice. The
 * colours come from fields of the owning CalendarFragment, so fragment must be set before the
 * first cell is bound.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.DrawableWrapper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private static final String TAG = "CalendarAdapter";
	private Context context;
	private Calendar startOfMonth;
	private Calendar endOfMonth;
	private List<CalendarEventStatus> dates;
	private Calendar selected;
	private int EVENT_DAY = 1;
	private int NO_EVENT_DAY = 2;
	private int OTHER_MONTH_DAY = 3;
	private int TODAY = 4;
	private LayoutInflater mInflater;
	/**
	 * Supplies every non-image colour and the selected date; CalendarHolder and each setup method
	 * read it.
	 */
	CalendarFragment fragment;
	/**
	 * Only getView reads this, so a change shows on a cell only once that cell is bound again.
	 */
	boolean filtered = false;
    boolean useImages;
    private Calendar now;
	
	public CalendarAdapter(Context context, Calendar now, Calendar startOfMonth, Calendar endOfMonth, List<CalendarEventStatus> dates) {
		this.context = context;
		this.dates = dates;
		this.startOfMonth = startOfMonth;
		this.endOfMonth = endOfMonth;
		// Moving the end bound to 23:59:59 keeps times on the last day inside the month for the
		// after() test. Without it, with endOfMonth at 30 April 00:00, a cell at 30 April 10:00
		// would count as another month. This changes the caller's Calendar object.
		this.endOfMonth.set(Calendar.HOUR_OF_DAY, 23);
		this.endOfMonth.set(Calendar.MINUTE, 59);
		this.endOfMonth.set(Calendar.SECOND, 59);
		mInflater = LayoutInflater.from(context);
		useImages = context.getResources().getBoolean(R.bool.calendar_has_bkg_images);
		// images are always overridden; plain colours are used
		useImages = false;
		boolean highlightToday = context.getResources().getBoolean(R.bool.highlight_today);
		// Today comes from the current clock, moved to the start of the day; sameDay compares only
		// day, month and year, so the time part doesn't affect the today test.
		this.now = Calendar.getInstance();
		this.now.set(Calendar.HOUR_OF_DAY, 0);
		this.now.set(Calendar.MINUTE, 0);
		this.now.set(Calendar.SECOND, 0);
	}
	
	public CalendarAdapter(Context context, Calendar now,  List<CalendarEventStatus> dates, CalendarFragment frag) {
		// Both month bounds are derived from now: any date in February 2024 gives 1 Feb and 29
		// Feb, since getActualMaximum follows leap years.
		this(context, now, getStartOfMonth(now), getEndOfMonth(now), dates);
		fragment = frag;
		// frag must be non-null. The style methods read fragment fields; a caller of the
		// five-argument constructor sets fragment itself.
		if(fragment.selectedDate != null) {
			// Keeps a reference to the fragment's Calendar, not a copy.
			selected = fragment.selectedDate;
	    }
	}
	
	private static Calendar getStartOfMonth(Calendar now) {
		return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
	}
	
	private static Calendar getEndOfMonth(Calendar now) {
		return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getCount() {
		return dates.size();
	}

	public Object getItem(int position) {
		return dates.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarEventStatus calEvent = dates.get(position);
		Calendar date = calEvent.getCalendar();
		CalendarHolder holder;
		View view = convertView;
		// A null convertView means there is no recycled cell, so one is inflated and given a
		// holder; otherwise the holder stored in the tag is reused.
		if (view == null) {
			view = mInflater.inflate(R.layout.cell_calendar, parent, false);
			holder = new CalendarHolder(view);
			view.setTag(holder);
		} else
			holder = (CalendarHolder) view.getTag();
		// Resets the text and its visibility on every bind, because a recycled cell may have been
		// hidden by setupOtherMonthDay.
		holder.populate(date);
        int dayType;
        boolean highlightToday = context.getResources().getBoolean(R.bool.highlight_today);
        // Today takes precedence over the event flag, but a today cell outside the month bounds is
        // still shown as another month. For example, 31 March in an April grid gets
        // OTHER_MONTH_DAY.
        if(highlightToday && sameDay(now,date)){
            dayType = TODAY;
            if (date.before(startOfMonth) || date.after(endOfMonth)) {
                dayType = OTHER_MONTH_DAY;
            }
        }
        else if (date.before(startOfMonth) || date.after(endOfMonth))
            dayType = OTHER_MONTH_DAY;
		else if (calEvent.hasEvents())
			dayType = EVENT_DAY;
		else
			dayType = NO_EVENT_DAY;

		// Dot visibility depends only on hasEvents and filtered, not on dayType, so a day from
		// another month that has events still shows a dot.
		if (calEvent.hasEvents()) {
			if(filtered) {
				holder.cal_dot_filtered.setVisibility(View.VISIBLE);
				holder.cal_dot.setVisibility(View.GONE);
			} else {
				holder.cal_dot_filtered.setVisibility(View.GONE);
				holder.cal_dot.setVisibility(View.VISIBLE);
			}
		} else {
			holder.cal_dot.setVisibility(View.GONE);
			holder.cal_dot_filtered.setVisibility(View.GONE);
		}
		
		if (dayType == EVENT_DAY)
			setupEventColors(holder, useImages);
        else if(dayType == TODAY)
            setupToday(holder, useImages);
		else if (dayType == OTHER_MONTH_DAY)
			setupOtherMonthDay(holder, useImages);
		else
			setNoEventsColors(holder, useImages);
		
		// Runs after the day-type styling so a selected in-month day replaces that styling; a
		// selected day outside the month keeps the other-month look.
		if(selected != null)
		{
			if(sameDay(selected,date)){
				if (date.before(startOfMonth) || date.after(endOfMonth)) {
					setupOtherMonthDay(holder, useImages);
	            }else{
	            	setupSelectedDay(holder, useImages);
				}
			}
		}
		return view;
	}
	
	
	/**
	 * With the circle style, the flat background set by setColors is replaced by a circle drawable
	 * tinted with the same selected colour.
	 */
	private void setupSelectedDay(CalendarHolder holder, boolean useImages) {
		Drawable x = null;
		int cellBkgColor = 0;
		if (useImages) {
			x = context.getResources().getDrawable(R.drawable.cal_day_none);
		} else {
			cellBkgColor = fragment.selectedDateBackgroundColor;
		}
		int textColor = fragment.selectedDateTextColor;
		setColors(holder, useImages, x, cellBkgColor,textColor);
		// The style is looked up per root item id; an unset value gives null, which leaves the
		// flat background in place.
		String dateSelectorStyleVal = SettingsManager.getStringSetting(fragment.getRootItem().getId(), DATE_SELECTOR_STYLE_IEP, null);
		if(dateSelectorStyleVal != null && dateSelectorStyleVal.equalsIgnoreCase("circle"))
		{
			Log.d(TAG, "dateSelectorStyleVal="+dateSelectorStyleVal);
			if (useImages && x != null) {
				DrawableWrapper.setBackgroundDrawable(holder.cell, x);
			}
			else
			{
				holder.cell.setBackgroundResource(R.drawable.calendar_circle_sel);
				Drawable circle = holder.cell.getBackground();
				// The circle may load as a ShapeDrawable or a GradientDrawable, and each takes its
				// fill colour differently; any other type keeps its own colour.
				if( circle instanceof ShapeDrawable)
				{
					ShapeDrawable shapeDrawable = (ShapeDrawable) circle;
					shapeDrawable.getPaint().setColor(cellBkgColor);
				} else
				if( circle instanceof GradientDrawable)
				{  
					GradientDrawable gradientDrawable = (GradientDrawable)circle;
					gradientDrawable.setColor(cellBkgColor);
				}
				
			}
		}
		

		
	}
	
	private void setupOtherMonthDay(CalendarHolder holder, boolean useImages) {
		Drawable x = null;
		int cellBkgColor = 0;
		if (useImages) {
			x = context.getResources().getDrawable(R.drawable.cal_day_none);
		} else {
			cellBkgColor = fragment.unselecteddatebackgroundColor;
		}
		int textColor = context.getResources().getColor(R.color.cal_not_day_text);
		// INVISIBLE rather than GONE keeps the cell's size so the grid stays aligned; populate
		// makes the text visible again on reuse.
		holder.tv.setVisibility(View.INVISIBLE);
		setColors(holder, useImages, x, cellBkgColor,textColor);
	}
    private void setupToday(CalendarHolder holder, boolean useImages){
        Drawable x = null;
        int cellBkgColor = 0;
        if (useImages) {
            x = context.getResources().getDrawable(R.drawable.cal_today);
        } else {
            cellBkgColor = fragment.unselecteddatebackgroundColor;
        }
        int textColor = fragment.currentDateTextColor;
        setColors(holder, useImages, x, cellBkgColor, textColor);
    }
    private void setupEventColors(CalendarHolder holder, boolean useImages) {
		
		Drawable x = null;
		int cellBkgColor = 0;
		int textColor = 0;
		boolean hasMultipleDomains = context.getResources().getBoolean(R.bool.has_multiple_domains);
		if (useImages) {
			x = context.getResources().getDrawable(R.drawable.cal_day_on);
			textColor = context.getResources().getColor(R.color.calendar_event_day);
			if(hasMultipleDomains==true)
			{
				Drawable value =  context.getResources().getDrawable(
						AppDomain.getResID(context.getApplicationContext(),"cal_day_on", "drawable"));
				if(value != null)
					x = value;
			}
		} else {
			cellBkgColor = fragment.unselecteddatebackgroundColor;
			textColor = fragment.unselecteddatetextColor;
		}
		setColors(holder, useImages, x, cellBkgColor, textColor);
	}
	
	private void setNoEventsColors(CalendarHolder holder, boolean useImages) {
		Drawable x = null;
		int cellBkgColor = 0;
		if (useImages) {
			x = context.getResources().getDrawable(R.drawable.cal_day_off);
		} else {
			cellBkgColor = fragment.unselecteddatebackgroundColor;
		}
		int textColor = fragment.unselecteddatetextColor;
		setColors(holder, useImages, x, cellBkgColor, textColor);
	}
	
	/**
	 * With useImages and a drawable, the background is the drawable; otherwise it is the flat
	 * colour. The event dot is recoloured to match the text.
	 */
	private void setColors(CalendarHolder holder, boolean useImages, Drawable x, int cellBkgColor, int textColor) {
		if (useImages && x != null) {
			DrawableWrapper.setBackgroundDrawable(holder.cell, x);
		} else {
			holder.cell.setBackgroundColor(cellBkgColor);
		}
		holder.tv.setTextColor(textColor);
		((GradientDrawable)holder.cal_dot.getBackground()).setColor(textColor);
	}
	
	class CalendarHolder {
		View cell;
		TextView tv;
		View cal_dot;
		View cal_dot_filtered;
		/**
		 * Both dots are coloured from the fragment when the holder is made. The plain dot is later
		 * recoloured by setColors, while the filtered dot keeps this colour filter.
		 */
		public CalendarHolder(View v) {
			cell = v;
			tv = (TextView) cell.findViewById(R.id.date_cell);
			cal_dot = cell.findViewById(R.id.cal_dot);
			((GradientDrawable)cal_dot.getBackground()).setColor(fragment.unselecteddatetextColor);
			cal_dot_filtered = cell.findViewById(R.id.cal_dot_filtered);
			cal_dot_filtered.getBackground().setColorFilter(fragment.unselecteddatetextColor, PorterDuff.Mode.SRC_ATOP);
		}

		void populate(Calendar date) {
			String dateString = "" + date.get(Calendar.DAY_OF_MONTH);
			tv.setText(dateString);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares calendar fields, each read in its own calendar's time zone, so the time of day is
	 * ignored.
	 */
	private boolean sameDay(Calendar cal, Calendar cal2) {
		return cal.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) && 
				cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
						cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}
	
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
	private static final String DATE_SELECTOR_STYLE_IEP = "DateSelectorStyle";

}
