/*
 * Shows the days of a schedule as a list and opens a one-day schedule view when a day is tapped.
 * onCreate injects dependencies, and onCreateView reads the "Id", "ScheduleId" and "ItemType"
 * arguments. onActivityCreated then builds the list header and the click listener before starting
 * SetupDaysTask to load the days. The task stores its result in eventDays and hands that list to
 * MultipleDaysAdapter, so the adapter and the click listener read the same list. onDestroyView
 * cancels a pending task so its result is never bound to a destroyed view.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class MultipleDaysFragment extends AmpListFragment
{
	/**
	 * Read from the application object in onCreate rather than filled by the component.
	 */
	protected AnalyticsManager analyticsManager;
	private static final String TAG = "MultipleDaysFragment";
	/**
	 * Set from the "ItemType" argument; the click listener compares it with "scheduleview" to
	 * choose which intent it launches.
	 */
	String itemType;

	@Inject MultipleDaysAdapter adapter;
	@Inject EventService eventSvc;
	@Inject StaticHeaderManager staticHEaderManager;
	@Inject HeaderFactory headerFactory;

    /**
     * Falls back to rootId when no "ScheduleId" argument is given; used both for loading the days
     * and for sub-schedule intents.
     */
    int schedId;
    /**
     * Null until SetupDaysTask delivers its result; after that it is the same list the adapter
     * shows.
     */
    List<Calendar> eventDays;
    private SetupDaysTask setupDaysTask;

	@Inject public MultipleDaysFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		((HasActivityComponent) getActivity())
				.getComponent()
				.inject(this);

		this.analyticsManager = ((LibraryApplication)(LibraryApplication.context)).getAnalyticsManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The header is added here, before SetupDaysTask sets the adapter, because on older
		// platform versions ListView accepts header views only before an adapter is set.
		setupListView();
		setupOnItemClickListener();
		setupDaysTask = new SetupDaysTask();
		setupDaysTask.execute();
	}

	@Override
	public void onDestroyView() {
		// Cancelling keeps onPostExecute from running, so a load that finishes late cannot call
		// setListAdapter after the view is gone.
		if (setupDaysTask != null) {
			setupDaysTask.cancel(true);
			setupDaysTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView:" + this.rootId);
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu);

		this.rootId = getArguments().getInt("Id", 0);
        this.schedId = getArguments().getInt("ScheduleId", 0);
		this.itemType = getArguments().getString("ItemType");

        // Example: Id=12 with no ScheduleId gives schedId 12, while ScheduleId=5 keeps 5.
        if(this.schedId == 0)
        {
            this.schedId = this.rootId;
        }

        Log.d(TAG, "schedule id is " + this.schedId);

		this.setupBackground(view);
		return view;
	}

	private void setupListView(){
		ListView listView = getListView();

		this.setupDivider(listView);

		// Zero is a fully transparent color, so the background set by setupBackground shows
		// through the list and its scroll cache.
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(0);

		// A header row whose id is 0 means there is no header, and nothing is added.
		Item headerItem = eventSvc.getHeaderRow(getArguments().getInt("Id", 0));

		if(headerItem.getId() != 0){
			// Any other value, including a missing property, gives a static header placed in the
			// layout outside the scrolling list.
			String isStatic = headerItem.getItemExtraProperty("isStatic");

			//a header explicitly marked non-static scrolls with the list
			if(isStatic != null && isStatic.equalsIgnoreCase("false"))
			{
				this.addNonStaticHeaderItem(listView, headerItem);
			}
			else
			{
				//add the static header
				this.addStaticHeader(this.getView(), headerItem);
			}


		}
	}

	protected void addStaticHeader(View view, Item headerItem)
	{
		// A null header item adds nothing.
		if(headerItem != null)
		{
			LinearLayout scheduleLayout = (LinearLayout)view.findViewById(R.id.schedule_layout);
			this.staticHeaderManager.setupStaticHeader(this.getActivity(), scheduleLayout, headerItem);


		}
	}

	protected void addNonStaticHeaderItem(ListView listView, Item headerItem)
	{
		// "image" and "rotatingimage" (compared ignoring case) get their own header views; any
		// other type, including a missing one, is rendered as HTML in a WebView.
		String headerType = (String)headerItem.getItemExtraProps().get("headertype");

        LinearLayout headerContainer;

		// If the list already has a header view, that container is emptied and refilled, so a
		// second call does not stack a second header.
		if (listView.getHeaderViewsCount() > 0) {
            headerContainer = (LinearLayout)listView.getChildAt(0);
            headerContainer.removeAllViews();
		}
		else
		{
            headerContainer = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
            listView.addHeaderView(headerContainer);
		}

		if(headerType != null && headerType.equalsIgnoreCase("image"))
		{
            FrameLayout header = (FrameLayout)getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
            this.headerFactory.setupImageHeader(getActivity(), header, headerItem);
            headerContainer.addView(header);


		}
		else if(headerType != null && headerType.equalsIgnoreCase("rotatingimage"))
		{
			// The rotating header needs the fragment's root view for its container; while that
			// view does not exist, nothing is added.
			if(this.getView() != null)
			{
				LinearLayout containerLayout = (LinearLayout)this.getView().findViewById(R.id.linear_list_container);
				View viewPager = this.staticHeaderManager.createRotatingImageHeader(containerLayout, this.getActivity(), headerItem);
				headerContainer.addView(viewPager);
			}
		}
		else
		{

			WebView header = (WebView)getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
            View htmlHeader = this.headerFactory.setupHtmlHeader(getActivity(), header, headerItem);
            // Full width, with the height of its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerContainer.addView(htmlHeader, params);


		}
	}


	private void setupOnItemClickListener(){
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Calendar cal;

				// Header rows carry no day. If the item at this position cannot be cast to
				// Calendar, the day is taken from eventDays using the position past the headers.
				int dataPosition = position - lv.getHeaderViewsCount();
				// Example: with one header, tapping position 0 gives -1 and is ignored, while
				// position 3 gives data position 2.
				if (dataPosition < 0)
				{
					return;
				}
				try
				{
					// getItemAtPosition already skips header rows, so position 3 in the example
					// above returns the adapter's item 2.
					cal = (Calendar)lv.getItemAtPosition(position);
				}
				catch(Exception e)
				{
					cal = eventDays.get(dataPosition);
				}

                int dayOfMonthInt = cal.get(Calendar.DAY_OF_MONTH);
                int monthInt = cal.get(Calendar.MONTH);
                int yearInt = cal.get(Calendar.YEAR);

				// Calendar.MONTH counts from 0, so March (2) is logged and formatted as 3.
				monthInt++;

				Log.d(TAG, "setOnItemClickListener dayOfMonthInt="+dayOfMonthInt+"--monthInt="+monthInt+"---yearInt="+yearInt);

                // Each part is padded to at least two digits, so the 7th of March yields "-03-07"
                // after the year; this string is logged with "Schedule_SelectDay".
                String formatedDate = String.format(Locale.getDefault(),"%02d-%02d-%02d" , yearInt , monthInt , dayOfMonthInt);
                analyticsManager.logEvent(formatedDate, "Schedule_SelectDay");

				Intent intent;

				if(itemType.equalsIgnoreCase("scheduleview"))
				{
					// Starts from the root item's own intent, keeps its extras and retargets it at
					// ScheduleActivity for exactly one day; if the intent is null, nothing is
					// started.
					intent = navManager.getIntentForItemId(rootId);

                    if (intent != null) {
                        intent.setClass(getActivity(), ScheduleActivity.class);

                        // Passes on the fragment's "schedulesource" argument, or 0 when it is
                        // absent.
                        int scheduleSource = getArguments().getInt("schedulesource", 0);
                        intent.putExtra("schedulesource", scheduleSource);
                        intent.putExtra("NumDays", 1);
                        intent.putExtra("Date", cal);

                        Log.d(TAG, "schedule source:" + scheduleSource);
                        Log.d(TAG, "date:" + cal.getTime());
                    }
				}
				else
				{
					// Other item types ask the navigation manager for a sub-schedule intent for
					// schedId and the tapped day.
					intent = navManager.getSubScheduleIntentForItem(getRootItem(), schedId, true, cal);
				}

				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}

    /**
     * List adapter with one row per Calendar in the day list; each row shows only the formatted
     * date.
     */
    public static class MultipleDaysAdapter extends AmpAdapter
    {
        private static final String DATE_FORMAT = "MMMM dd, yyyy";
        private List<Calendar> eventDays;

        @Inject
        public MultipleDaysAdapter(Activity context)
        {
            super(context);
        }

        /**
         * Must run before the adapter is attached, because getCount and getView read eventDays,
         * which is null until then; the fragment calls it in onPostExecute just before
         * setListAdapter.
         */
        public void init(Item item, List<Calendar> eventDays)
        {
            super.init(item);
            this.eventDays = eventDays;
        }

        public int getCount() {
            return eventDays.size();
        }

        public Object getItem(int position) {
            return eventDays.get(position);
        }

        /**
         * Reuses a recycled row and the MenuViewHolder kept in its tag, so findViewById runs only
         * for newly inflated rows.
         */
        public View getView(int position, View view, ViewGroup parent) {
            MenuViewHolder holder;
            View row;

            if (view == null) {
                row = getInflater().inflate(R.layout.cell_menu, null);

                holder = new MenuViewHolder();
                holder.text = (TextView) row.findViewById(R.id.name);
                holder.icon = (ImageView) row.findViewById(R.id.image);
                holder.nextarrow = (ImageView)row.findViewById(R.id.nextarrow);

                row.setTag(holder);
            } else {
                row = view;
                holder = (MenuViewHolder) row.getTag();
            }

            Calendar cal = eventDays.get(position);

            // Full month name in the default locale; a day in March renders as "March 07,"
            // followed by the year.
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            String displayDate = df.format(cal.getTime());

            // The formatter works on an Item and date rows have none, so a new Item with id 0 is
            // passed for row styling and the disclosure arrow.
            Item item = new Item();
            item.setId(0);

            row = getFormatter().setupRowStyling(row, item, holder);
            getFormatter().setDisclosureInd(item, holder.nextarrow);

            // Cleared on every bind so a recycled row never keeps an icon.
            holder.icon.setImageDrawable(null);
            holder.text.setText(displayDate);
            Log.d(TAG, "setting text:" + displayDate);

            return row;
        }
    }

	/**
	 * Loads the schedule's days on a worker thread and binds them to the list on the UI thread.
	 */
	private class SetupDaysTask extends AsyncTask<Void, Void, List<Calendar>>
	{
		private boolean unified_view;

		@Override
		protected void onPreExecute()
		{
            // Read on the UI thread while the fragment is attached.
            unified_view = getResources().getBoolean(R.bool.unified_schedule);
		}

		@Override
		protected List<Calendar> doInBackground(Void... arg0)
		{
            // Runs off the UI thread; the only fragment state it uses is schedId and the flag read
            // in onPreExecute.
            return eventSvc.getEventDays(null, -1, schedId, unified_view, 0);
		}

		@Override
		protected void onPostExecute(List<Calendar> result)
		{
			super.onPostExecute(result);

            // Stored on the fragment as well, because the click listener falls back to this list
            // by position.
            eventDays = result;

			adapter.init(getRootItem(), eventDays);
			setListAdapter(adapter);
		}

	}

}
