/*
 * Loads schedule events through an injected event service and shows them in a list fragment. The
 * user can page through more events, sort them by time or name, filter them by location or
 * keyword, and add or remove events from a personal schedule. onActivityCreated reads the
 * arguments, then onResume or setUserVisibleHint calls refreshSchedule. That fills events,
 * myEvents and favoritesList either inline or in DownloadMenuItemsTask, after which
 * resetListAdapter and finishEventSetup pick the rows and setupListUI wires the list. The flag
 * mySchedule chooses between all events, the personal schedule and, when the content type contains
 * "Url", bookmarks. The nested ScheduleAdapter draws each row's toggle and calls back into
 * changeMyScheduleState, which keeps myEvents ordered by epoch and persists each change.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.filter.FilterAlertDialog;
import com.zenvevia.amp.lib.filter.FilterArrayAdapter;
import com.zenvevia.amp.lib.filter.MixedFilterAlertDialog;
import com.zenvevia.amp.lib.filter.model.FilterItem;
import com.zenvevia.amp.lib.filter.model.LocationFilterItem;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.ToggleMenuMenu;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.Bookmark;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

public abstract class AbstractScheduleFragment extends AmpListFragment implements AbstractScheduleAdapter.ScheduleToggleDelegate, MenuAdapter.BookmarkDelegate, MixedFilterAlertDialog.MixedFilterDialogListener
{
	private static final String TAG = "Cal-" + AbstractScheduleFragment.class.getSimpleName();

	/**
	 * Extra-property key read from the schedule item in showMixedFilterAlert; its comma-separated
	 * value becomes the section headers passed to the mixed filter dialog.
	 */
	public static final String IEP_FILTER_OPTION_HEADERS = "FilterOptionHeaders";
	protected static final int C3_LOGIN_REQUEST_CODE = 1;
	/**
	 * Argument key for the initial sort. Only a value equal to DEFAULT_ORDER_ALPHA, ignoring case,
	 * preselects spinner position 1 (name order); anything else leaves position 0 (time order).
	 */
	public static final String DEFAULT_ORDER_IEP = "defaultorder";
	public static final String DEFAULT_ORDER_DATE = "date";
	public static final String DEFAULT_ORDER_ALPHA = "alpha";
	/**
	 * Argument key whose string value goes through Boolean.parseBoolean, so only "true" in any
	 * case adds the order spinner to the options menu.
	 */
	public static final String USE_SORT_FILTER_IEP = "usesortfilter";
	/**
	 * Page size used by the one-argument onActivityCreated. Queries ask for one row more than this
	 * so a further page can be detected.
	 */
	public static final int DEFAULT_LIMIT = 250;
	/**
	 * Static, so it is shared by every instance of this class and its subclasses. It holds
	 * whichever list view was last stored by setupListUI or setListScroll, and header, click and
	 * paging code read it.
	 */
	protected static ListView lv;
	@Inject
	protected ScheduleAdapter scheduleAdapter;
	@Inject
	public AmpLocationManager mLocationManager;
	@Inject
	protected EventService eventSvc;
	protected static final String DATABASE_NAME = "MyScheduleTrackerDB";
	/**
	 * Passed to the adapter on every init; false unless a subclass sets it before the adapter is
	 * built.
	 */
	protected boolean displayaddtoschedulebutton = false;
	/**
	 * Rows shown when mySchedule is false. When a limit is in force this can be a subList view
	 * over the query result, and GetMoreEventsTask appends later pages to it.
	 */
	protected List<Event> events;
	/**
	 * The personal schedule list; changeMyScheduleState inserts into it at a position that keeps
	 * epochs ascending.
	 */
	public ArrayList<Event> myEvents;
	/**
	 * Chooses the list shown, clicked and toggled. populateEvents sets it from scheduleType or the
	 * "ShowMySchedule" argument, resetListAdapter forces it on for the "myschedule" type, and the
	 * toggle listener can flip it.
	 */
	protected boolean mySchedule;
	/**
	 * Empty list handed to the adapter when the personal schedule has no events, so the adapter
	 * still receives a non-null list.
	 */
	private ArrayList<Event> noEvents;
	/**
	 * Bookmarks shown instead of events when mySchedule is true and itemTypes contains "Url";
	 * clicks and bookmark toggles index into it by row position.
	 */
	private List<Item> favoritesList;
	private String scheduleType;
	@Inject
	MenuAdapter bookmarkAdapter;
	/**
	 * Page size for paging; -1 turns the limit off both in populateEvents and in queryEvents.
	 */
	public int eventsLimit;
	/**
	 * Zero-based page counter for GetMoreEventsTask. refreshSchedule resets it to 0 and each task
	 * run increments it before querying.
	 */
	private int eventsPosition = 0;
	/**
	 * True when the last query returned more rows than eventsLimit; the adapter then adds one
	 * trailing row that loads the next page.
	 */
	protected boolean hasMoreEvents;
	protected boolean isInCalendarView;
	@Inject
	StaticHeaderManager staticHeaderManager;
	/**
	 * Set by setUserVisibleHint once it has refreshed; while true, onResume skips its own refresh
	 * so the list is not loaded twice.
	 */
	protected boolean isViewShown = false;
	private boolean headerDone = false;
	private LinearLayout headerScrollLayout;
	/**
	 * Cached by getStartDate on first use, so later changes to the "Date" argument are not seen.
	 */
	private Calendar startDate;
	/**
	 * Map from event id to custom third-row text, built in setupCustomLocationLine and read by
	 * ScheduleAdapter.getThirdRowText.
	 */
	protected Map<Integer, String> eventProperties;
	/**
	 * The "Content" argument, replaced by an empty string when missing so the many contains("Url")
	 * checks never see null.
	 */
	private String itemTypes;
	/**
	 * Read from the hide_old_events resource. When true, the list scrolls to the first unfinished
	 * event and the adapter gives ended events the expired background.
	 */
	protected boolean dimOldEvents;
	/**
	 * Filled and cached by getScheduleFilterType on its first call; showFilterAlert reads this
	 * field after triggering that call.
	 */
	protected ScheduleFilterType scheduleFilterType;
	/**
	 * Set true by onPause and when setUserVisibleHint runs without a view; onResume refreshes only
	 * while it is true, and refreshSchedule clears it first.
	 */
	protected boolean scheduleNeedsRefresh = true;
	protected AnalyticsManager analyticsManager;

	/**
	 * Kept so onDestroy can cancel the running load and dismiss its dialog.
	 */
	private DownloadMenuItemsTask downloadMenuItemsTask;

	/**
	 * Maps the comma-separated "FilterOption" setting to the filter button and dialog that the
	 * options menu offers.
	 */
	public static enum ScheduleFilterType {
		LOCATION("location"),
		KEYWORD("keyword"),
		MIXED("location,keyword"),
		MIXED1("keyword,location"),
		AUTO("auto"),
		NONE("none");

		private String text;

		ScheduleFilterType(String text) {
			this.text = text;
		}

		public String getText() {
			return this.text;
		}

		/**
		 * Any text containing either mixed pair returns MIXED, checked on each loop pass before
		 * the per-constant test. Otherwise the first constant in declaration order whose text is a
		 * substring wins, so "keyword;location" gives LOCATION because LOCATION is tested first,
		 * while "keyword" gives KEYWORD. MIXED1 is never returned. Null, or text matching nothing,
		 * gives NONE.
		 */
		public static ScheduleFilterType fromString(String text) {
			Log.d(TAG, "fromString() called with: text = [" + text + "]");
			if (text != null) {
				for (ScheduleFilterType t : ScheduleFilterType.values()) {
					if (text.contains(MIXED.getText()) || text.contains(MIXED1.getText())) {
						return MIXED;
					}
					if (text.contains(t.text)) {
						return t;
					}
				}
			}
			return NONE;
		}
	}

	public AbstractScheduleFragment() {
		super();
	}

    public EventService getEventSvc() {
        return eventSvc;
    }

    /**
     * Returns the shared static list view; it is null until some instance has run setupListUI or
     * setListScroll.
     */
    public static ListView getEventListView() {
		return lv;
	}

	int headerTextColor = 0;
	int headerBackgroundColor = 0;

	/**
	 * The host activity must implement HasActivityComponent or the cast throws. Injection runs
	 * before super.onCreate, so the injected adapter, location manager and event service are
	 * already set when the base class's onCreate runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inject this fragment
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		// Casting the application context assumes the running application is a LibraryApplication.
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.schedule);
		// Without this flag onCreateOptionsMenu is never called, and neither the filter button nor
		// the order spinner appears.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Subclasses may call the two-argument form themselves to use another page size, or -1 for
		// no limit.
		onActivityCreated(savedInstanceState, DEFAULT_LIMIT);
	}

	/**
	 * Reads the arguments and sets up background, schedule type and location-line properties;
	 * loading waits for onResume or setUserVisibleHint. setupBackground reads getView(), so this
	 * must run after onCreateView has returned a view.
	 */
	public void onActivityCreated(Bundle savedInstanceState, int limit) {
		super.onActivityCreated(savedInstanceState);
		setupSearchFilters();
		eventsLimit = limit;
		// rootId is the inherited field used later by getScheduleFilterType and
		// setupKeywordFiltering to look up settings.
		int id = getArguments().getInt("Id", 0);
		Bundle extras = getActivity().getIntent().getExtras();
		rootId = id;
        itemTypes = getArguments().getString("Content");

		if (itemTypes == null) {
			itemTypes = "";
		}

		// A comma-separated "userfilterkeywords" argument preselects keyword filters before the
		// first load; it replaces the list the field was initialised with.
		if (!Utils.isNullOrEmpty(getArguments().getString("userfilterkeywords"))) {
			keywordsToFilterBy = Utils.getStringArrayListFromCommaSeparatedString(this.getArguments().getString("userfilterkeywords"));
		}

		dimOldEvents = getResources().getBoolean(R.bool.hide_old_events);
		// Copies the current local wall-clock fields into a GMT calendar, so the resulting Date
		// reads as local time labelled UTC. For example, 14:30 local in a UTC+2 zone becomes 14:30
		// UTC. setListScroll compares event end dates against this value.
		Calendar c = new GregorianCalendar();
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
		utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		now = utc.getTime();

		// setScheduleType must precede any populateEvents call, because populateEvents decides
		// mySchedule from the scheduleType field.
		setupBackground();
		setScheduleType();
		setupCustomLocationLine();
	}

	@Override
	public void onResume() {
		super.onResume();
				
		Bundle extras = getArguments();

		// A refresh already done by setUserVisibleHint sets isViewShown and suppresses this one.
		// The eventSvc null check covers the case where injection has not happened.
		if (!isViewShown) {
			if (scheduleNeedsRefresh) {
				if (eventSvc != null) {
					refreshSchedule();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forces the next onResume to reload, so returning to this fragment shows current data.
		scheduleNeedsRefresh = true;
	}

	/**
	 * Refreshes on every call once the view exists and the service is injected, whether the flag
	 * passed is true or false. Before the view exists, it only marks a refresh as pending for
	 * onResume.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getView() != null && eventSvc != null) {
			isViewShown = true;
			refreshSchedule();
		} else {
			isViewShown = false;
			scheduleNeedsRefresh = true;
		}
	}

	/**
	 * Clears the pending flag first, then empties the current rows and resets paging. It loads
	 * either on the background task, when show_menu_loader is set, or inline on the calling
	 * thread. The inline path then applies the optional descending sort, rebuilds the adapter,
	 * scrolls past ended events, and finishes list setup.
	 */
	public void refreshSchedule() {
		scheduleNeedsRefresh = false;
		if (getActivity() == null || getActivity().isFinishing())
			return;

		if (events != null) {
			// Clearing and rebinding before reloading stops the list from showing rows left over
			// from the previous load while the new one runs.
			events.clear();
			resetListAdapter();
		}
		eventsPosition = 0;

		if (getResources().getBoolean(R.bool.show_menu_loader)) {
			downloadMenuItemsTask = new DownloadMenuItemsTask();
			downloadMenuItemsTask.execute();
		} else {
			populateEvents();
			populateMyEvents();
			populateBookmarks();

			// sort descending if the root item's SortEventsDescending is true
			checkSortEventsDescendingIEP();
			if (events != null) {
				resetListAdapter();
				if (dimOldEvents) {
					setListScroll();
				}
			}
			// finishEventSetup sets the adapter again and runs setupListUI, which stores lv and
			// wires clicks, the header and the footer.
			finishEventSetup(getView());
		}
	}

	/**
	 * When the root item's "SortEventsDescending" property is true, both events and myEvents are
	 * reordered newest first; otherwise the query order is kept.
	 */
	protected void checkSortEventsDescendingIEP() {
		if ((getRootItem()) != null) {
			boolean sortDescending = getRootItem().getItemExtraPropertyBool("SortEventsDescending", false);
			if (sortDescending) {
				sortEvents(compareTimeReverseChronological);
			}
		}
	}

	/**
	 * Headers are added only for the "full", "multipledays" and "daily" schedule types, compared
	 * ignoring case. A header row is looked up for the "Id" argument first and, when that returns
	 * an item with id 0, for the root item. An "isStatic" value of "false" makes the header scroll
	 * with the list; any other value, including none, places it above the list.
	 */
	private void getHeader() {
		if (headerDone) {
			return;
		}

		String scheduleType = rootItem.getItemExtraProperty("scheduletype");


		if (scheduleType != null && (scheduleType.equalsIgnoreCase("full") || scheduleType.equalsIgnoreCase("multipledays") || scheduleType.equalsIgnoreCase("daily"))) {
			int headerid = getArguments().getInt("Id", 0);
			Item headeritem = eventSvc.getHeaderRow(headerid);

			if (headeritem.getId() == 0) {
				headeritem = eventSvc.getHeaderRow(rootItem.getId());
			}

			if (headeritem.getId() != 0) {
				String isStatic = headeritem.getItemExtraProperty("isStatic");
				if (isStatic != null && isStatic.equalsIgnoreCase("false")) {
					addNonStaticHeaderItem(headeritem);
				} else {
					addStaticHeader(getView(), headeritem);
				}

			}
		}

	}


	/**
	 * The filter button depends on the cached filter type. LOCATION adds it only when locations
	 * exist, while KEYWORD and MIXED always add it; AUTO and NONE add none. Removing the item
	 * first keeps repeated invalidateOptionsMenu calls from stacking duplicates. The icon shows
	 * the count of active filters, so 2 keywords plus 1 location in mixed mode gives
	 * getFilterIcon(3).
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		boolean showSortFilter = false;
		String showSortFilterString = getArguments().getString(USE_SORT_FILTER_IEP);

		if (showSortFilterString != null && showSortFilterString.trim().length() > 0) {
			showSortFilter = Boolean.parseBoolean(showSortFilterString);
		}

        ScheduleFilterType filterType = getScheduleFilterType();

        if (filterType == ScheduleFilterType.LOCATION) {
			boolean hasLocations = (locations != null && locations.size() > 0);
			if (hasLocations) {
				menu.removeItem(R.id.menuitem_filter);
				MenuItem filterMenuItem = menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "LocationFilter");
				filterMenuItem.setIcon(AppStyler.getFilterIcon(locationIdsToFilterBy.size()));
				filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		} else if (filterType == ScheduleFilterType.KEYWORD) {
            menu.removeItem(R.id.menuitem_filter);
            MenuItem filterMenuItem = menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "KeywordFilter");
            filterMenuItem.setIcon(AppStyler.getFilterIcon(keywordsToFilterBy.size()));
            filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (filterType == ScheduleFilterType.MIXED) {
            menu.removeItem(R.id.menuitem_filter);
            MenuItem filterMenuItem = menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "MixedFilter");
            filterMenuItem.setIcon(AppStyler.getFilterIcon(keywordsToFilterBy.size() + locationIdsToFilterBy.size()));
            filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        if (showSortFilter) {
			setupOptionsSpinner(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the filter button is handled here; every other item goes to the base class.
		if (item.getItemId() == R.id.menuitem_filter) {
			showFilterAlert();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Spinner position 0 sorts by start time and any other position sorts by name. The spinner
	 * becomes the action view of a menu item that is always shown.
	 */
	private void setupOptionsSpinner(Menu menu) {
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.spinner_schedule, null);
		Spinner orderSpinner = (Spinner) v;

		String defaultOrderString = getArguments().getString(DEFAULT_ORDER_IEP);

		if (defaultOrderString != null && defaultOrderString.equalsIgnoreCase(DEFAULT_ORDER_ALPHA)) {
			orderSpinner.setSelection(1);
		}

		MenuItem menuItem = menu.add(Menu.NONE, 1321344, Menu.NONE, "Order By");
		MenuItemCompat.setActionView(menuItem, orderSpinner);

		MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);



		orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "sort item selected:" + position);
				if (position == 0) {
					sortEvents(compareTime);
				} else {
					sortEvents(compareAlpha);
				}
				// sortEvents reorders the lists in place, and this call makes the injected adapter
				// redraw its rows.
				scheduleAdapter.notifyDataSetChanged();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Sorts both lists in place with the same comparator, skipping whichever is null, so switching
	 * between all events and the personal schedule keeps the chosen order.
	 */
	protected void sortEvents(Comparator<Event> comparator) {
		if (events != null) {
			Collections.sort(events, comparator);
		}
		if (myEvents != null) {
			Collections.sort(myEvents, comparator);
		}
	}

	/**
	 * Arguments are swapped relative to compareTime, so later start dates come first.
	 */
	Comparator<Event> compareTimeReverseChronological = new Comparator<Event>() {
		@Override
		public int compare(Event o1, Event o2) {
			return o2.getStartDate().compareTo(o1.getStartDate());
		}
	};
	/**
	 * Case is ignored, so "apple" sorts before "Banana".
	 */
	Comparator<Event> compareAlpha = new Comparator<Event>() {
		@Override
		public int compare(Event o1, Event o2) {
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	};
	Comparator<Event> compareTime = new Comparator<Event>() {
		@Override
		public int compare(Event o1, Event o2) {
			return o1.getStartDate().compareTo(o2.getStartDate());
		}
	};

	/**
	 * Builds eventProperties only when show_locations_on_events is true and the location_property
	 * string is not blank; otherwise eventProperties stays null and the adapter falls back to its
	 * default third row.
	 */
	private void setupCustomLocationLine() {
		boolean showLocations = this.getResources().getBoolean(R.bool.show_locations_on_events);
		Log.d(TAG, "showLocation=" + showLocations);
		if (showLocations) {
			String locationIepString = getString(R.string.location_property);

			if (locationIepString != null && locationIepString.trim().length() > 0) {
				eventProperties = ItemManager.getItemExtraProperties(locationIepString);
			}
		}
	}

	/**
	 * Hides the mode toggle in both modes; in personal-schedule mode it also checks the right
	 * button so the group reflects that mode. It then binds the personal events, the bookmark
	 * adapter when itemTypes contains "Url", or all events, and finishes with setupListUI.
	 */
	protected void finishEventSetup(View v) {
        if (!mySchedule) {
			RadioGroup toggle = (RadioGroup) v.findViewById(R.id.toggle);
			toggle.setVisibility(View.GONE);
		} else {
			RadioGroup toggle = (RadioGroup) v.findViewById(R.id.toggle);
			toggle.check(R.id.rightButton);
			toggle.setVisibility(View.GONE);
		}
		if (mySchedule) {
			if (!itemTypes.contains("Url")) {
				setListAdapter(getNewScheduleAdapter(myEvents, locationIdsToFilterBy, keywordsToFilterBy));
			} else if (itemTypes.contains("Url")) {
				// This init passes no bookmark delegate, unlike the five-argument call in
				// resetListAdapter.
				bookmarkAdapter.init(getActivity(), getRootItem(), favoritesList, MenuAdapter.MenuType.BOOKMARK);
				setListAdapter(bookmarkAdapter);
			}
		} else {
			setListAdapter(getNewScheduleAdapter(events, locationIdsToFilterBy, keywordsToFilterBy));
		}
		setupListUI();
	}

    private void finishEventSetup() {
		finishEventSetup(getView());
    }

	/**
	 * Reinitialises and returns the single injected adapter instance, so every caller receives the
	 * same object carrying the latest list, flags and filter lists.
	 */
	public ScheduleAdapter getNewScheduleAdapter(List<Event> events, List<Integer> preFilteredLocationIds, List<String> preFilteredKeywords) {
		scheduleAdapter.init(getActivity(), getRootItem(), events, hasMoreEvents, eventProperties, this, dimOldEvents, mySchedule, displayaddtoschedulebutton, isInCalendarView, preFilteredLocationIds, preFilteredKeywords);
		return scheduleAdapter;
	}

	/**
	 * Cancels the background load so it does not finish after the fragment is destroyed, and
	 * closes its loading dialog.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadMenuItemsTask != null) {
			downloadMenuItemsTask.cancel(true);
			downloadMenuItemsTask.itemsLoadingDialog.dismiss();
		}
	}

    /**
     * Runs the three loads off the main thread and builds the list on the main thread afterwards;
     * the fragment fields it fills are the same ones the inline path of refreshSchedule uses.
     */
    private class DownloadMenuItemsTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog itemsLoadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is always created but shown only when the fragment is visible to the
            // user, so dismiss calls always have an object to act on.
            itemsLoadingDialog = new ProgressDialog(getActivity());
            itemsLoadingDialog.setMessage("Loading...");
            // Shown only for a schedule the user sees, not for a neighbouring tab page.
            if (getUserVisibleHint())
                itemsLoadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Stops before any query if the activity is gone or finishing; onPostExecute checks
            // the same condition again before touching views.
            if (getActivity() == null || getActivity().isFinishing())
                return null;
            populateEvents();
            populateMyEvents();
            populateBookmarks();

            // sort descending if the root item's SortEventsDescending is true
            checkSortEventsDescendingIEP();
            return null;
        }

        @Override
        protected void onPostExecute(Void returnValue) {
            super.onPostExecute(returnValue);
            if (getActivity() == null || getActivity().isFinishing())
                return;
            // Unlike the inline path, the adapter is bound and the list UI set up before
            // resetListAdapter, so lv is already stored when setListScroll runs.
            finishEventSetup();
            if (events != null) {
                resetListAdapter();
                if (dimOldEvents) {
                    setListScroll();
                }
            }
            itemsLoadingDialog.dismiss();
        }
    }

	private void populateMyEvents() {
		myEvents = eventSvc.getMyScheduleEvents();
	}

	private void populateBookmarks() {
		favoritesList = ItemManager.getBookmarks();
	}

	/**
	 * Queries, then applies the limit when eventsLimit is not -1 and has_event_limit is set. With
	 * a limit of 250 and 251 rows returned, the first 250 are kept and hasMoreEvents is true; with
	 * 180 rows, all are kept and it is false. It then merges event locations into the filter list,
	 * rebuilds filter ids, refreshes the menu, and decides mySchedule.
	 */
	private void populateEvents() {
		events = queryEvents();
		if (eventsLimit != -1 && this.getResources().getBoolean(R.bool.has_event_limit)) {
			if (events.size() > eventsLimit) {
				// subList returns a view backed by the query result, so later additions to events
				// go through this view.
				events = events.subList(0, eventsLimit);
				hasMoreEvents = true;
			} else {
				hasMoreEvents = false;
			}
		} else {
			hasMoreEvents = false;
		}

		// locations is a field that is not cleared here, so locations from earlier loads remain
		// and are merged with new ones by equals.
		for (Event e : events) {
			if (e.getLocation() != null && !locations.contains(e.getLocation())) {
				locations.add(e.getLocation());
			}
		}

		//remove nulls and duplicates
		List<AmpLocation> lcTemp = new ArrayList<AmpLocation>(locations);
		List<AmpLocation> lcTemp2 = new ArrayList<AmpLocation>();

		// Keeps the first location for each name. Locations that are null or have no name never
		// match, so they survive this pass and are removed by the next one. For example, named
		// entries Hall, Hall, Lobby become Hall, Lobby.
		for (AmpLocation temp : lcTemp) {
			boolean isAdded = false;
			for (AmpLocation temp2 : lcTemp2) {
				if (temp2 != null && temp != null) {
					// if name is null or empty
					if (Utils.isNullOrEmpty(temp2.getName()) || Utils.isNullOrEmpty(temp.getName()))
						continue;
					if (temp2.getName().equals(temp.getName()))
						isAdded = true;
				}
			}
			if (!isAdded)
				lcTemp2.add(temp);
		}

		lcTemp = new ArrayList<AmpLocation>(lcTemp2);

		// remove locations that are null or whose name is null or empty
		for (int i = 0; i < lcTemp.size(); i++) {
			if (lcTemp.get(i) == null || Utils.isNullOrEmpty(lcTemp.get(i).getName()))
				lcTemp2.remove(lcTemp.get(i));
		}

		lcTemp = null;
		locations = new ArrayList<AmpLocation>(lcTemp2);
		// Sorting by name ignoring case is possible here because every entry left has a non-empty
		// name.
		Collections.sort(locations, new Comparator<AmpLocation>() {
			@Override
			public int compare(AmpLocation arg0, AmpLocation arg1) {
				return arg0.getName().compareToIgnoreCase(arg1.getName());
			}
		});
		setupLocationFiltering();
		// Rebuilds the options menu so the filter button appears and its count matches the new
		// locations.
		getActivity().invalidateOptionsMenu();

		//noEvent object
		noEvents = new ArrayList<Event>();

		// A "myschedule" schedule type forces personal mode; otherwise the "ShowMySchedule"
		// argument decides, defaulting to false.
		if (scheduleType != null) {
			if (scheduleType.equals("myschedule")) {
				mySchedule = true;
			} else {
				mySchedule = getArguments().getBoolean("ShowMySchedule", false);
			}
		} else {
			mySchedule = getArguments().getBoolean("ShowMySchedule", false);
		}
	}

	public void setScheduleType() {
		scheduleType = getArguments().getString("ScheduleType");
	}

	/**
	 * Reads the argument each time, so a value set through setScheduleType(String) is not returned
	 * here.
	 */
	public String getScheduleType() {
		return getArguments().getString("ScheduleType");
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	private void setupBackground() {
		setupBackground(getView().findViewById(R.id.root_layout));
	}

	/**
	 * Called at the end of every finishEventSetup. Stores the list in the static lv, clears the
	 * scroll cache colour to fully transparent, and adds the footer, click listener and header. A
	 * list opened with "fromMixedMenu" is sized to the summed height of its rows; otherwise it
	 * takes the screen height.
	 */
	protected void setupListUI() {
		lv = getListView();
		setupDivider(lv);
		lv.setCacheColorHint(0x00000000);
		addFooter(lv);
		setupListItemClick();
		getHeader();
		ViewGroup.LayoutParams myLayout = lv.getLayoutParams();
		if (getArguments().getBoolean("fromMixedMenu")) {
			if (scheduleAdapter.menuItems != null) {
				myLayout.height = setListViewHeightBasedOnItems(scheduleAdapter, lv);
			}
		} else {
			myLayout.height = DeviceInfo.getScreenHeight(getActivity());
		}

		lv.setLayoutParams(myLayout);

	}

	/**
	 * Measures every adapter row with no size limits (measure(0, 0) passes UNSPECIFIED for both
	 * sides) and adds one divider between each pair. Three 60px rows with a 2px divider give 180 +
	 * 2 × 2 = 184. ScheduleAdapter.getCount is never below 1, so the divider factor is never
	 * negative; a null adapter returns 0.
	 */
	public static int setListViewHeightBasedOnItems(ScheduleAdapter listAdapter, ListView lv) {
		if (listAdapter != null) {

			int heightSum = 0;
			int numberOfItems = listAdapter.getCount();


			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View distributionListItem = listAdapter.getView(itemPos, null, lv);

				distributionListItem.measure(0, 0);
				heightSum += distributionListItem.getMeasuredHeight();
			}

			return heightSum + (lv.getDividerHeight() * (numberOfItems - 1));
		}
		return 0;
	}


	/**
	 * Places the header in schedule_layout outside the ListView, so it stays fixed while the rows
	 * scroll; a null item adds nothing.
	 */
	protected void addStaticHeader(View view, Item headeritem) {

		if (headeritem != null) {
			LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.schedule_layout);

			staticHeaderManager.setupStaticHeader(getActivity(), linearlayout, headeritem);
		}
	}

	/**
	 * Keeps a single header container in the list. If a header view exists, the stored container
	 * is emptied and reused; otherwise one is inflated, stored and added. "headertype" selects an
	 * image header, a countdown header, a rotating image header, or by default an HTML header in a
	 * WebView.
	 */
	protected void addNonStaticHeaderItem(Item headeritem) {
		String headerType = (String) headeritem.getItemExtraProps().get("headertype");
		LinearLayout headerLayout = null;

		if (lv.getHeaderViewsCount() > 0) {
			//get existing header view
			headerLayout = headerScrollLayout;
			if (headerLayout != null)
				headerLayout.removeAllViews();

		} else {
			//create a headerView and add it to the ListView
			headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
			headerScrollLayout = headerLayout;
			lv.addHeaderView(headerLayout);
		}

		if (headerType != null && headerType.equalsIgnoreCase("image")) {
			FrameLayout header = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
			headerFactory.setupImageHeader(getActivity(), header, headeritem);
			if (headerLayout != null)
				headerLayout.addView(header);
		} else if (headerType != null && headerType.equalsIgnoreCase("countdown")) {
			FrameLayout header = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
			headerFactory.setupCountdownHeader(getActivity(), header, headeritem);
			headerLayout.addView(header);
		} else if (headerType != null && headerType.equalsIgnoreCase("rotatingimage")) {
			if (getView() != null) {
				LinearLayout linearlayout = (LinearLayout) getView().findViewById(R.id.linear_list_container);
				// The rotating header needs linear_list_container from the fragment view, so
				// nothing is added while the view is null.
				headerLayout.addView(staticHeaderManager.createRotatingImageHeader(linearlayout, getActivity(), headeritem));
			}
		} else {
			WebView wv = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			headerLayout.addView(headerFactory.setupHtmlHeader(getActivity(), wv, headeritem), params);
		}
	}

	public void addFooter(ListView listView) {
		/*
		 * adds a transparent 100dp spacer footer when the floating button is shown
		 */
		boolean footer = LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false);
		// setupListUI runs on every refresh, and the footer-count check keeps a single spacer
		// footer. The bitmap is screen-width by 100dp (for example 200px tall at density 2) and
		// drawn fully transparent, so it only reserves space.
		if (footer && listView.getFooterViewsCount() == 0) {
			{
				ImageView footerView = new ImageView(this.getActivity().getBaseContext());
				int deviceWidth = LibraryApplication.getScreenWidth();
				String colorCode = LibraryApplication.getAppDomainSetting("backgroundcolor");
				if (colorCode != null){
					ColorService.getColorInt(colorCode);
				}
				int rx = deviceWidth;
				int ry = (int) PxConverter.convertDpToPixel(100.0f);
				Bitmap bitmap = Bitmap.createBitmap(rx, ry, Bitmap.Config.ALPHA_8);
				footerView.setImageBitmap(bitmap);
				footerView.setAlpha(0.0f);
				listView.addFooterView(footerView);
			}
		}
	}

	/**
	 * Counts events whose end date is not after now and stops at the first unfinished one, which
	 * is then scrolled to the top. With end times 09:00, 10:00 and 12:00 and now at 11:00, the
	 * scroll point is 2. When every event has ended, it returns to the top.
	 */
	private void setListScroll() {
		int point = 0;
		boolean found = false;
		Iterator<Event> e = events.iterator();
		while (e.hasNext()) {
			Event m = e.next();
			if (m.getEndDate().after(now)) {
				found = true;
				break;
			}
			point += 1;
		}
		// no upcoming event: stay at the top
		if (!found) {
			point = 0;
		}
		Log.d(TAG, "scroll point is " + point);
		// On the inline refresh path this runs before setupListUI has stored lv, so it fetches the
		// list view itself.
		if (lv == null)
			lv = getListView();
		lv.setSelectionFromTop(point, 0);
	}

	/**
	 * Number of days queried from the start date; it is also passed as "NumDays" when a grouped
	 * event opens ScheduleActivity.
	 */
	public abstract int getNumDays();

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// setupListItemClick later installs its own listener on the same list, and that listener
		// also ends in handleListItemClick after removing header rows.
		handleListItemClick(position);
	}

	protected void setupListItemClick() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A scrolling header row carries no event; the rows below it count from 0.
				int headers = ((ListView) arg0).getHeaderViewsCount();
				// Clicks on header rows are ignored, so position 0 passed on is always the first
				// data row.
				if (position >= headers)
					handleListItemClick(position - headers);
			}
		});
	}

	/**
	 * The position counts data rows from 0. Positions below the shown list's size are events,
	 * acted on only when events_have_pages is set. Grouped events open ScheduleActivity for their
	 * item, other events go through the override check and then the navigation intent. Positions
	 * at or past the end are a bookmark when itemTypes contains "Url", or otherwise the load-more
	 * row.
	 */
	protected void handleListItemClick(int position) {
		int eventsSize = 0;
		if (mySchedule) {
			// In bookmark mode the size is 0, so every click falls to the bookmark branch with
			// position used directly as the bookmark index.
			eventsSize = itemTypes.contains("Url") ? 0 : myEvents.size();
		} else {
			eventsSize = events.size();
		}
		if (position < eventsSize) {
			if (getResources().getBoolean(R.bool.events_have_pages)) {
				Log.d(TAG, "cell " + position + " clicked");
				// The event comes from the adapter's own list rather than from events, so it is
				// the one the adapter holds at that row.
				Event event = scheduleAdapter.menuItems.get(position);
				if (event != null) {
					Intent intent = null;
					if (event != null && event.isGrouped()) {
						intent = new Intent(getActivity(), ScheduleActivity.class);
						int extraID = Integer.valueOf(event.getItemId());
						Calendar startfulldate = (Calendar) getArguments().getSerializable("Date");
						intent.putExtra("ItemId", extraID);
						intent.putExtra("NumDays", getNumDays());
						intent.putExtra("Date", startfulldate);
					} else if (event != null && !event.isGrouped()) {
						boolean shouldOverride = checkOverrideEventSelectionBehaviorIEP(event);

						// An override that handled the click, or deliberately does nothing, ends
						// the click here.
						if (shouldOverride) {
							return;
						}
						intent = navManager.getIntentForItem(event);
						if (intent != null) {
							if(event.isExpired()) {
								intent.putExtra("Expired",true);
							}
							intent.putExtra("EventPosition", position);
							intent.putExtra("StartDate", event.getStartDateString());
							intent.putExtra("StartTime", event.getStartTimeString());
							intent.putExtra("EndDate", event.getEndDate());
							intent.putExtra("Location", event.getLocationName());
							intent.putExtra("MySchedule", mySchedule);
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
			}
		} else {
			if (itemTypes.contains("Url")) {
				Intent intent = new Intent();
				Bookmark b = null;
				// b stays null when there are no bookmarks, and the intent then carries no target
				// class.
				if (favoritesList.size() > 0)
					b = (Bookmark) favoritesList.get(position);
				if (b != null) {
					intent = new Intent(getActivity(), UrlActivity.class);
					intent.putExtra("Content", b.getUrl());
				}
				startActivity(intent);
			} else {
				// The load-more row only starts a page fetch when the shown list is not empty.
				if (eventsSize > 0)
					new GetMoreEventsTask().execute((Void) null);
			}
		}
	}

	/*
	 * Allows override of the next screen when an event is clicked.
	 *
	 * Checks IEP "overrideeventselectionbehavior" on the root item:
	 *  - "none" ==> nothing happens
	 *  - "location" ==> navigates to a map view of the event location
	 *  - "internal://..." / "settings://..." ==> handled as an internal or settings link
	 *  - "event" ==> opens the event details
	 */
	private boolean checkOverrideEventSelectionBehaviorIEP(Event event) {
		// Returns true when the click is handled or deliberately ignored; false lets normal
		// navigation run. That covers a missing or unrecognised value, and "event" when no intent
		// is found. The link checks use contains, so the scheme may appear anywhere in the value.
		if (rootItem != null) {
			String overrideSetting = rootItem.getItemExtraProperty("overrideeventselectionbehavior");


			Intent intent;
			if (overrideSetting != null && overrideSetting.equalsIgnoreCase("none")) {
				//do nothing when event is clicked
				return true;
			} else if (overrideSetting != null && overrideSetting.equalsIgnoreCase("location")) {
				//nav to location when event is clicked
				int locId = LocationInfoManager.getLocationIdForEventId(event.getId());
				// A zero or negative id from the event-id lookup falls back to a plain id lookup.
				// The map item for that location is used, and with no intent for it the event
				// details open instead.
				if (locId <= 0) {
					locId = LocationInfoManager.getLocationIdForId(event.getId());
				}

				int mapId = LocationInfoManager.getMapId(locId);


				intent = navManager.getIntentForItemId(mapId);

				if (intent != null) {
					intent.putExtra("LandmarkId", locId);
					intent.putExtra("LandmarkName", getArguments().getString("Name"));
					startActivity(intent);
				} else {

					if (event != null) {
						intent = navManager.getIntentForItemId(event.getId());
						if (intent != null) {
							intent.putExtra("EventId", event.getEventId());
							intent.putExtra("Item", event);
							intent.setClass(LibraryApplication.context, EventActivity.class);
							startActivity(intent);
						}
					}
				}

				return true;

			} else if (overrideSetting != null && overrideSetting.contains("internal://")) {
				navManager.handleInternalLink(getActivity(), overrideSetting);
				return true;
			} else if (overrideSetting != null && overrideSetting.contains("settings://")) {
				navManager.handleSettingsLink(getActivity(), overrideSetting);
				return true;
			} else if (overrideSetting != null && overrideSetting.equalsIgnoreCase("event")) {
				intent = navManager.getIntentForItemId(event.getId());
				if (intent != null) {
					intent.putExtra("EventId", event.getEventId());
					intent.putExtra("Item", event);
					intent.setClass(LibraryApplication.context, EventActivity.class);
					startActivity(intent);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Syncs the radio group with mySchedule in both directions: personal mode checks the right
	 * button, and an already checked right button turns personal mode on. The listener later maps
	 * the right button to personal mode and reloads everything through refreshSchedule.
	 */
	private void setupToggle(View v) {
		Log.d(TAG, "setup toggle");
		RadioGroup toggle = (RadioGroup) v.findViewById(R.id.toggle);
		if (mySchedule) {
			toggle.check(R.id.rightButton);
		} else if (toggle.getCheckedRadioButtonId() == R.id.rightButton) {
			mySchedule = true;
		}

		// Multi-domain apps take the toggle backgrounds from per-domain drawables resolved by name
		// at run time; a missing drawable leaves that button unchanged.
		if (this.getResources().getBoolean(R.bool.has_multiple_domains)) {
			Drawable radioLeft = getResources().getDrawable(AppDomain.getResID(LibraryApplication.context, "custom_toggle_left", "drawable"));
			Drawable radioRight = getResources().getDrawable(AppDomain.getResID(LibraryApplication.context, "custom_toggle_right", "drawable"));
			if (radioLeft != null) {
				Button button = (Button) toggle.findViewById(R.id.leftButton);
				if (button != null)
					DrawableWrapper.setBackgroundDrawable(button, radioLeft);
			}

			if (radioRight != null) {
				Button button = (Button) toggle.findViewById(R.id.rightButton);
				if (button != null)
					DrawableWrapper.setBackgroundDrawable(button, radioRight);
			}
		}
		toggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mySchedule = checkedId == R.id.rightButton;
				refreshSchedule();
			}
		});
	}

	/**
	 * Chooses rows like finishEventSetup but swaps in the empty noEvents list when the personal
	 * schedule is null or empty. It passes this fragment as the bookmark delegate so
	 * toggleBookmark calls arrive here. Filter dialogs call it so the adapter is reinitialised
	 * with the new filter lists; it does not rerun setupListUI.
	 */
	protected void resetListAdapter() {
		if (scheduleType != null && scheduleType.equals("myschedule"))
			mySchedule = true;
		if (mySchedule) {
			if (!itemTypes.contains("Url")) {
				if (myEvents == null || myEvents.size() == 0) {
					setListAdapter(getNewScheduleAdapter(noEvents, locationIdsToFilterBy, keywordsToFilterBy));
				} else {
					Log.d(TAG, "reset list adapter my events");
					setListAdapter(getNewScheduleAdapter(myEvents, locationIdsToFilterBy, keywordsToFilterBy));
				}
			} else if (itemTypes.contains("Url")) {
				bookmarkAdapter.init(getActivity(), getRootItem(), favoritesList, MenuAdapter.MenuType.BOOKMARK, this);
				setListAdapter(bookmarkAdapter);
			}
		} else {
			setListAdapter(getNewScheduleAdapter(events, locationIdsToFilterBy, keywordsToFilterBy));
		}
	}

	/**
	 * Context-menu item id handled by onContextItemSelected; other ids go to the base class.
	 */
	private static final int SCHEDULE_CONTEXT_MENU_REMOVE = 0;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int id = item.getItemId();
		if (id != SCHEDULE_CONTEXT_MENU_REMOVE) {
			return super.onContextItemSelected(item);
		}
		// changeMyScheduleState toggles, so for a row already in the personal schedule this
		// removes it.
		changeMyScheduleState(info.position, false);
		return true;
	}

	/**
	 * Fetches the next page from offset eventsPosition × eventsLimit, asking for eventsLimit + 1
	 * rows. With a limit of 250, the first run asks for 251 rows starting at 250; a full 251 means
	 * one more page exists, and the extra row is dropped. The adapter keeps its own hasMoreEvents
	 * copy, set only when it is initialised.
	 */
	private class GetMoreEventsTask extends AsyncTask<Void, Void, List<Event>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(getActivity(), "", "Getting events...", true);
		}

		@Override
		protected List<Event> doInBackground(Void... voids) {
			// The counter is advanced before the query, so the first fetch after a refresh reads
			// page 1, the rows just after the first page.
			++eventsPosition;
			return queryEvents((eventsPosition) * eventsLimit, eventsLimit + 1);
		}

		@Override
		protected void onPostExecute(List<Event> result) {
			super.onPostExecute(result);
			if (getActivity() == null || getActivity().isFinishing())
				return;
			if (result.size() >= eventsLimit + 1) {
				result.remove(result.size() - 1);
				hasMoreEvents = true;
			} else {
				hasMoreEvents = false;
			}
			// Appends to events, so when events is a subList view the rows also go into the list
			// it views.
			events.addAll(result);
			if (lv != null) {
				// lv may hold the bookmark list adapter, in which case the cast fails
				try {
					ListAdapter adapter = lv.getAdapter();
					// A list with header or footer views wraps its adapter in
					// HeaderViewListAdapter, so the schedule adapter must be unwrapped before the
					// cast.
					if (adapter instanceof HeaderViewListAdapter) {
						adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
					}
					((ScheduleAdapter) adapter).notifyDataSetChanged();
				} catch (ClassCastException cce) {
					Log.e(TAG, "Custom message: User selected non schedule item", cce);
				}
			}
			dialog.dismiss();
		}
	}

	/**
	 * An "ItemId" argument loads that item's events. Otherwise the first page of eventsLimit rows
	 * is loaded with one extra row, used to detect further pages, or, with no limit in force (as
	 * in populateEvents), every row.
	 */
	public List<Event> queryEvents() {
		// An "ItemId" argument bypasses paging: this query gets neither an offset nor a limit, and
		// every matching event is returned.
		int itemId = getArguments().getInt("ItemId", 0);
		if(itemId != 0) {
			return getEventSvc().getEventsForItemId(itemId, getStartDate(), getNumDays());
		} else {
			return queryEvents(0, eventsLimit != -1 && this.getResources().getBoolean(R.bool.has_event_limit) ? eventsLimit + 1 : -1);
		}
	}

	/**
	 * Resolves the schedule source from the integer argument, then a string argument parsed as an
	 * integer, then the root item's id, then "Id". A string "42" makes getInt return its default
	 * 0, so parsing supplies 42; an unparseable string leaves 0. Query precedence is topic app,
	 * location, category, keywords, alphabetical sections, then the plain query.
	 */
	public List<Event> queryEvents(int position, int limit) {
		Log.d(TAG + "-queryEvents():", "start=" + position + " limit=" + limit);
		List<Event> events = null;

		int typeid = getArguments().getInt("CategoryId", 0);
		int scheduleSourceId = getArguments().getInt("schedulesource", 0);
		int locationId = getArguments().getInt("LocationId", 0);

		if (scheduleSourceId == 0) {
			String scheduleSourceString = getArguments().getString("schedulesource", "");

			if (!Utils.isNullOrEmpty(scheduleSourceString)) {
				try {
					scheduleSourceId = Integer.parseInt(scheduleSourceString);
				} catch (Exception e) {
				}
			} else {
				if (rootItem != null)
					scheduleSourceId = rootItem.getId();
				else
					scheduleSourceId = getArguments().getInt("Id", 0);
			}
		}

		boolean isTopicApp = LibraryApplication.IS_TOPIC_APP;
		boolean hasAlphaSections = false;

		Item parentItem = ItemManager.getItemForId(getArguments().getInt("Id"));
		String hasAlphaSectionsIEP = parentItem.getItemExtraProperty("hasalphabeticalsections");

		if (hasAlphaSectionsIEP != null && !hasAlphaSectionsIEP.isEmpty()) {
			hasAlphaSections = hasAlphaSectionsIEP.equalsIgnoreCase("true");
		}

		ScheduleFilterType type = getScheduleFilterType();
		String[] keywordsToFilterBy = null;
		// Keywords come only from "filterkeywords" and only for the AUTO filter type or a list
		// opened from a mixed menu; other cases leave keywordsToFilterBy null here, which skips
		// the keyword query.
		if ((type == ScheduleFilterType.AUTO) || (getArguments().getBoolean("fromMixedMenu", false))) {
			String keywordsArg = getArguments().getString("filterkeywords");
			if (keywordsArg != null && keywordsArg.trim().length() > 0) {
				keywordsToFilterBy = keywordsArg.split(",");
			}
		}

		// getResources needs an attached activity, so a detached fragment returns an empty list
		// before any resource or service call.
		if (getActivity() == null) {
			return new ArrayList<Event>();
		}

		boolean unifiedSchedule = getResources().getBoolean(R.bool.unified_schedule);
		// Must run before the queries, which pass !showOldEvents to say whether ended events are
		// excluded.
		checkOldEventsDisplaySetting(scheduleSourceId);

		// Topic apps run one query per filtered topic plus one for the schedule source and
		// concatenate the results unsorted. Each query has its own offset and limit, so the total
		// can exceed the limit.
		if (isTopicApp) {
			events = new ArrayList<Event>();
			for (Integer topicId : TopicUtils.getCalFiltered()){
				events.addAll(getEventSvc().getEvents(!showOldEvents, getStartDate(), getNumDays(), topicId, position, limit, unifiedSchedule, keywordsToFilterBy));
			}
			events.addAll(getEventSvc().getEvents(!showOldEvents, getStartDate(), getNumDays(), scheduleSourceId, position, limit, unifiedSchedule, keywordsToFilterBy));
		} else if (locationId > 0) {
			// The location and category queries take neither offset nor limit, so paging has no
			// effect on them.
			events = getEventSvc().getEventsAtLocation(locationId, scheduleSourceId, getStartDate(), getNumDays());
		} else if (typeid > 0) {
			events = getEventSvc().getEventsForCategory(getStartDate(), !showOldEvents, getNumDays(), scheduleSourceId, typeid);
		} else if (keywordsToFilterBy != null) {
			events = getEventSvc().getKeywordEvents(null, !showOldEvents, getNumDays(), scheduleSourceId, position, limit, keywordsToFilterBy);
		} else if (hasAlphaSections) {
			getStartDate();
			getNumDays();
			events = getEventSvc().getAlphabetEvents(getStartDate(), !showOldEvents, getNumDays(), scheduleSourceId, position, limit, unifiedSchedule);
			// Builds the letter index from the rows just returned by the alphabetical query.
			populateIndexArray(events);
		} else {
			events = getEventSvc().getEvents(!showOldEvents, getStartDate(), getNumDays(), scheduleSourceId, position, limit, unifiedSchedule);
		}
		return events;
	}

	/**
	 * Derived per query by checkOldEventsDisplaySetting; a negative "deletepastevents" value keeps
	 * ended events.
	 */
	private boolean showOldEvents = true;

	/**
	 * The item-level "deletepastevents" setting wins; when it is empty, the app domain setting is
	 * used with default "-1". The value must be an integer string. A negative number shows old
	 * events, while zero or a positive number hides them, so "-1" gives true and "0" gives false.
	 */
	private void checkOldEventsDisplaySetting(int scheduleSourceId) {
		String value = SettingsManager.getStringSetting(scheduleSourceId, "deletepastevents", null);
		Log.d(TAG, "checkOldEventsDisplaySetting: iep - " + value);
		if (TextUtils.isEmpty(value)) {
			value = LibraryApplication.getAppDomainSetting("deletepastevents", "-1");
			Log.d(TAG, "checkOldEventsDisplaySetting: ads - " + value);
		}
		showOldEvents = Integer.parseInt(value) < 0;
		Log.d(TAG, "checkOldEventsDisplaySetting() returned: " + showOldEvents);
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}

	public List<Event> getEvents() {
		return events;
	}

	public Calendar getStartDate() {
		// Computed once and cached: the "Date" argument if present, otherwise today in the device
		// time zone with hour, minute and second set to zero.
		if (startDate == null) {
			startDate = (Calendar) getArguments().getSerializable("Date");
			if (startDate == null) {
				startDate = Calendar.getInstance();
				// start at midnight today
				startDate.set(Calendar.HOUR_OF_DAY, 0);
				startDate.set(Calendar.MINUTE, 0);
				startDate.set(Calendar.SECOND, 0);
			}
		}
		return startDate;
	}

	/**
	 * Set once in onActivityCreated as local wall-clock time labelled UTC; it does not advance
	 * while the fragment stays alive.
	 */
	private Date now;

	/**
	 * The position indexes myEvents in personal mode and events otherwise. Adding inserts the
	 * event at the first index whose epoch is not smaller than its own, or at the end. It also
	 * adds it to the device calendar when "scheduledremindertype" is "localnative", persists the
	 * change and logs analytics. Removing deletes every entry with the same event id.
	 */
	@Override
	public void changeMyScheduleState(int position, boolean deleteButton) {
		Log.d(TAG, "changing my schedule state: delete?: " + deleteButton);
		Event e = null;
		if (mySchedule) {
			e = myEvents.get(position);
		} else {
			e = events.get(position);
		}
		boolean inMySchedule = e.getMySchedule();
		Log.d(TAG, "inMySchedule?: " + inMySchedule);
		if (!inMySchedule) {
			// find the insert position keeping my events ordered by epoch
			int c = -1;
			long epoch = 0;
			long e2epoch = e.getEpoch();
			// With stored epochs 100, 300 and 500 and a new epoch of 400, c stops at 2, so the
			// event goes between 300 and 500. With an empty list, c becomes 0 and the loop breaks,
			// so the event goes first.
			while (epoch < e2epoch) {
				c += 1;
				if (c >= myEvents.size()) {
					break;
				}
				epoch = myEvents.get(c).getEpoch();
			}
			boolean useNative = false;

			String scheduleRemiderType = LibraryApplication.getAppDomainSetting("scheduledremindertype");

			if(scheduleRemiderType != null && scheduleRemiderType.trim().length() > 0) {
				if (scheduleRemiderType.equalsIgnoreCase("localnative")) {
					useNative = true;
				}
			}

            if (!inMySchedule && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (useNative)
                    getEventSvc().handleExternalCalendarAdd(getActivity(), e);
            }
			e.setMySchedule(true);
			// Insertion alone keeps myEvents in ascending epoch order, so no sort is needed after
			// adding.
			myEvents.add(c, e);
			eventSvc.updateMySchedule(e, true);
			scheduleAdapter.notifyDataSetChanged();
			analyticsManager.logEvent(e.getName(), "Schedule_Add");
		} else {
			for (int i = 0; i < myEvents.size(); i++) {
				if (myEvents.get(i).getEventId() == e.getEventId()) {
					myEvents.remove(i);
					// Stepping back after a removal keeps the element that moved into slot i from
					// being skipped, so duplicates of the same event id are all removed.
					i--;
					eventSvc.updateMySchedule(e, false);
					scheduleAdapter.notifyDataSetChanged();
				}
				// Once the personal list is empty in personal mode, the empty noEvents list is
				// bound instead.
				if (myEvents.size() == 0 && mySchedule == true) {
					setListAdapter(getNewScheduleAdapter(noEvents, locationIdsToFilterBy, keywordsToFilterBy));
				}
			}
			e.setMySchedule(false);
			analyticsManager.logEvent(e.getName(), "Schedule_Remove");
		}
	}

	/**
	 * One slot per letter from 'a' to 'z'. It is a field that is not reset between calls, so slots
	 * not written by a later call keep earlier values.
	 */
	private int[] indexes = new int[26];

	/**
	 * Walks events in name order and records, letter by letter from 'a', the index where the next
	 * letter's entries begin, using the lowercased first character of each name. For "apple",
	 * "avocado", "banana", slot 0 gets 0 and slot 1 gets 2. The walk stops after 'z' or at the end
	 * of the list.
	 */
	private void populateIndexArray(List<Event> events) {

		char chr = 'a';
		int count = 0;
		int index = 0;

		while (index < events.size()) {
			char elementchr = (String.valueOf(events.get(index).getName().toLowerCase().charAt(0))).charAt(0);

			if (elementchr >= chr) {
				indexes[count] = index;
				chr += 1;
				count += 1;

				// Skips rows whose initial equals the letter just advanced to, so the outer loop
				// resumes past them.
				while (elementchr == chr) {

					index += 1;

					if (index >= events.size()) {
						break;
					}

					elementchr = (String.valueOf(events.get(index).getName().toLowerCase().charAt(0))).charAt(0);
				}
			}

			if (chr <= 'z') {
				index += 1;
				continue;
			} else {
				break;
			}
		}
	}

	// Favorites
	@Override
	public void toggleBookmark(int position) {
		removeBookmark(position);
		// set the new data
		bookmarkAdapter.init(getActivity(), getRootItem(), favoritesList, MenuAdapter.MenuType.BOOKMARK, this);
		// set the new adapter
		lv.setAdapter(bookmarkAdapter);
	}

	private void removeBookmark(int position) {
		// We know its a bookmark
		Log.d(TAG, "toggle favorite");
		// Entries of favoritesList are cast to Bookmark, so this path relies on the list holding
		// only bookmarks.
		Bookmark b = (Bookmark) favoritesList.get(position);
		ItemManager.setFavorite(b.getUrl(), b.getName(), false);
	}

	// Filter by locations
	protected List<AmpLocation> locationsToFilterBy = new ArrayList<AmpLocation>();
	/**
	 * Item ids of the locations currently filtered by; the mixed and location dialogs replace it
	 * and the adapter receives it on every init.
	 */
	protected List<Integer> locationIdsToFilterBy = new ArrayList<Integer>();
	/**
	 * Every location seen on loaded events, with nulls and unnamed entries removed, one per name,
	 * and sorted by name ignoring case.
	 */
	protected List<AmpLocation> locations = new ArrayList<AmpLocation>();
	/**
	 * Item ids of locations in the same order, rebuilt by setupLocationFiltering and offered as
	 * choices in the filter dialogs.
	 */
	protected List<Integer> locationIds = new ArrayList<Integer>();

	// Filter by keywords
	protected List<String> allKeywords = new ArrayList<String>();
	/**
	 * Keywords currently filtered by; seeded from "userfilterkeywords", replaced by the dialogs,
	 * and counted on the filter icon.
	 */
	protected List<String> keywordsToFilterBy = new ArrayList<String>();

	@Override
	public void onPositiveButtonClicked(DialogInterface dialog, List<FilterItem> items) {
		if (items.size() > 0) {
			keywordsToFilterBy.clear();
			locationIdsToFilterBy.clear();

			for (FilterItem item : items) {
				// Ignore items not currently selected
				if (!item.selected) {
					continue;
				}

				if (item instanceof LocationFilterItem) {
					locationIdsToFilterBy.add(((LocationFilterItem) item).location.getItemId());
				} else {
					keywordsToFilterBy.add(item.name);
				}
			}

			resetListAdapter();
			getActivity().invalidateOptionsMenu();
		}
		// The menu count is reset and the dialog dismissed whether or not any filters changed.
		ToggleMenuMenu.getInstance().setMenuCount(0);
		dialog.dismiss();
	}

	@Override
	public void onNegativeButtonClicked(DialogInterface dialog) {
		ToggleMenuMenu.getInstance().setMenuCount(0);
		dialog.dismiss();
	}

	@Override
	public List<FilterItem> getFilterItems() {
		List<FilterItem> results = new ArrayList<FilterItem>();

		for (Integer locationId : locationIds) {
			results.add(new LocationFilterItem(locationId, locationIdsToFilterBy.contains(locationId)));
		}

		for (String keyword : allKeywords) {
			results.add(new FilterItem(keyword, keywordsToFilterBy.contains(keyword)));
		}

		return results;
	}

	/**
	 * Replaces the keyword choices with the comma-separated "FilterOptionKeywords" setting of the
	 * root item; for example, "Music,Art" gives Music and Art.
	 */
	protected void setupKeywordFiltering() {
		allKeywords = new ArrayList<String>();
		String keywordsString = SettingsManager.getStringSetting(rootId, "FilterOptionKeywords", "");
		String[] keywordsArray = keywordsString.split(",");
		allKeywords.addAll(Arrays.asList(keywordsArray));
	}

	/**
	 * Empty hook that subclasses can fill; it runs at the start of onActivityCreated, before any
	 * argument is read.
	 */
	protected void setupSearchFilters() {

	}

	/**
	 * Rebuilds location ids from the sorted locations. A "filter" argument other than -1
	 * preselects that location once, and the contains check stops repeat refreshes from adding it
	 * again. Without it, locationsToFilterBy becomes a copy of all locations while
	 * locationIdsToFilterBy is left as it was.
	 */
	protected void setupLocationFiltering() {
		locationIds = new ArrayList<Integer>();
		int filterId = getArguments().getInt("filter", -1);

		for (AmpLocation loc : locations) {
			locationIds.add(loc.getItemId());
		}

		if (filterId != -1) {
			if (!locationIdsToFilterBy.contains(filterId)) {
				locationIdsToFilterBy.add(filterId);
				AmpLocation location = LocationInfoManager.getLocationForItem(filterId);
				locationsToFilterBy.add(location);
			}
		} else {
			locationsToFilterBy = new ArrayList<AmpLocation>(locations);
		}

	}

	protected void showFilterAlert(){
        // Called for its side effect of filling the cached scheduleFilterType read below; AUTO and
        // NONE open no dialog.
        getScheduleFilterType();

		if (scheduleFilterType == ScheduleFilterType.LOCATION) {
			showLocationFilterAlert();
		} else if (scheduleFilterType == ScheduleFilterType.KEYWORD) {
			showKeywordFilterAlert();
        } else if (scheduleFilterType == ScheduleFilterType.MIXED) {
            showMixedFilterAlert();
        }
	}

	/**
	 * Refreshes both option lists first so the dialog shows current choices. The schedule item is
	 * resolved from "schedulesource", then the root item, then "Id", and its "FilterOptionHeaders"
	 * property supplies the section headers. Targeting this fragment routes getFilterItems and the
	 * button callbacks back here.
	 */
	private void showMixedFilterAlert() {
		setupKeywordFiltering();
		setupLocationFiltering();

		int itemId = getArguments().getInt("schedulesource", 0);
		if (itemId == 0) {
			if (rootItem != null)
				itemId = rootItem.getId();
			else
				itemId = getArguments().getInt("Id", 0);
		}
		Item item = ItemManager.getItemForId(itemId);
		String filterOptionHeadersIEPValue = item.getItemExtraProperty(IEP_FILTER_OPTION_HEADERS);

		String[] headers = filterOptionHeadersIEPValue == null ? null : filterOptionHeadersIEPValue.split(",");

		DialogFragment mixedAlertDialog = MixedFilterAlertDialog.newInstance(item.getName(), headers);
		mixedAlertDialog.setTargetFragment(this, 0);
		mixedAlertDialog.show(getFragmentManager(), MixedFilterAlertDialog.TAG);

	}

	/**
	 * Resolves the schedule item like the mixed dialog and offers every location id, with current
	 * selections preselected.
	 */
	protected void showLocationFilterAlert(){
		int itemId = getArguments().getInt("schedulesource", 0);
		if(itemId == 0){
			if(rootItem != null)
				itemId = rootItem.getId();
			else
				itemId = getArguments().getInt("Id", 0);
		}
		Log.d(TAG, "scheduleId=" + itemId);
		Item item = ItemManager.getItemForId(itemId);

		final FilterArrayAdapter adapter = new FilterArrayAdapter(
				this.getActivity(),
				android.R.layout.select_dialog_multichoice,
				this.locationIdsToFilterBy,
				this.locationIds,
				item.getName(),
				true);

		DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}

		};
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty choice list leaves the filter as it was. Otherwise the selection is
				// replaced by the selected entries that have a location, and the adapter is
				// rebuilt with it.
				List<FilterArrayAdapter.FilterItem> items = adapter.getLocationFilterItems();

				if (items.size() > 0) {
					AbstractScheduleFragment.this.locationIdsToFilterBy.clear();

					for (FilterArrayAdapter.FilterItem item : items) {
						if (item.selected) {
							if (((FilterArrayAdapter.LocationFilterItem)item).location != null)
								AbstractScheduleFragment.this.locationIdsToFilterBy.add(((FilterArrayAdapter.LocationFilterItem)item).location.getItemId());
						}
					}

					AbstractScheduleFragment.this.resetListAdapter();
				}
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}

		};

		new FilterAlertDialog(
				AbstractScheduleFragment.this.getActivity(),
				adapter,
				okListener,
				noListener);
	}

	/**
	 * Reloads the keyword choices before building the dialog, so it reflects the current setting,
	 * and preselects the active keywords.
	 */
	protected  void showKeywordFilterAlert(){
		int itemId = getArguments().getInt("schedulesource", 0);
		if(itemId == 0){
			if(rootItem != null)
				itemId = rootItem.getId();
			else
				itemId = getArguments().getInt("Id", 0);
		}
		Log.d(TAG, "scheduleId=" + itemId);
		Item item = ItemManager.getItemForId(itemId);

		setupKeywordFiltering();

		final FilterArrayAdapter adapter = new FilterArrayAdapter(
				this.getActivity(),
				android.R.layout.select_dialog_multichoice,
				this.keywordsToFilterBy,
				this.allKeywords,
				item.getName());

		DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}

		};
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// As in the location dialog, an empty choice list changes nothing, while a
				// non-empty one replaces the active keywords with the selected names.
				List<FilterArrayAdapter.FilterItem> items = adapter.getFilterItems();

				if (items.size() > 0) {
					AbstractScheduleFragment.this.keywordsToFilterBy.clear();

					for (FilterArrayAdapter.FilterItem item : items) {
						if (item.selected) {
							AbstractScheduleFragment.this.keywordsToFilterBy.add(item.name);
						}
					}
					AbstractScheduleFragment.this.resetListAdapter();
				}
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}

		};

		new FilterAlertDialog(
				AbstractScheduleFragment.this.getActivity(),
				adapter,
				okListener,
				noListener);
	}

    /**
     * The setting is read for the "ToggleItemId" argument, falling back to rootId when that is 0.
     * The result is cached after the first call, so changes to the setting are not seen for the
     * rest of this fragment's life.
     */
    private ScheduleFilterType getScheduleFilterType() {
        int id = getArguments().getInt("ToggleItemId", 0);

        if (id == 0) {
            id = rootId;
        }
        if (scheduleFilterType == null) {
            scheduleFilterType = ScheduleFilterType.fromString(SettingsManager.getStringSetting(id, "FilterOption", ""));

        }
        return scheduleFilterType;
    }

	/**
	 * Row adapter for events: event rows have view type 0 and the trailing load-more row type 1.
	 * The fragment reuses one injected instance and reinitialises it whenever the shown list or
	 * filters change.
	 */
	public static class ScheduleAdapter extends AbstractScheduleAdapter {
		private static final String TAG = "ScheduleAdapter";
		/**
		 * Keys of app domain settings naming remote images for the personal-schedule delete button
		 * and the on and off states of the add button.
		 */
		private static final String MYSCHEDULE_DELETE_BUTTON_URL_ADS = "MyScheduleDeleteButtonUrl";
		private static final String SCHEDULE_EVENT_ON_BUTTON_URL_ADS = "EventOnButtonUrl";
		private static final String SCHEDULE_EVENT_OFF_BUTTON_URL_ADS = "EventOffButtonUrl";
		AlphabetIndexer alphaIndexer;
		boolean hasMoreEvents;
		Map<Integer, String> eventProperties;
		boolean dimOldEvents;
		Date now;
		private Drawable expiredBackground;
		private boolean mySchedule;
		private boolean displayaddtoschedulebutton;
		private String myScheduleDeleteButtonUrl;
		private boolean hasMyScheduleDeleteButtonUrl;
		private String scheduleEventButtonOnUrl;
		private boolean hasScheduleEventButtonOnUrl;
		private String scheduleEventButtonOffUrl;
		private boolean hasScheduleEventButtonOffUrl;
		private Activity mActivity;

		@Inject
		public ScheduleAdapter(Activity mActivity) {
			super(mActivity);
			this.mActivity = mActivity;
		}

		/**
		 * Stores the add-button and calendar-view flags, then delegates with the stored
		 * isInCalendarView.
		 */
		private void init(Context context, Item rootItem, List<Event> events, boolean hasMoreEvents, Map<Integer, String> eventProperties, AbstractScheduleAdapter.ScheduleToggleDelegate delegate, boolean dimOldEvents, boolean mySchedule, boolean displayaddtoschedulebutton, boolean isInCalendarView, List<Integer> preFilteredLocationIds, List<String> preFilteredKeywords) {
			this.displayaddtoschedulebutton = displayaddtoschedulebutton;
			this.isInCalendarView = isInCalendarView;
			init(context, rootItem, events, hasMoreEvents, eventProperties, delegate, dimOldEvents, mySchedule, this.isInCalendarView, preFilteredLocationIds, preFilteredKeywords);
		}

		private void init(Context context, Item rootItem, List<Event> events, boolean hasMoreEvents, Map<Integer, String> eventProperties, AbstractScheduleAdapter.ScheduleToggleDelegate delegate, boolean dimOldEvents, boolean mySchedule, boolean isInCalendarView, List<Integer> preFilteredLocationIds, List<String> preFilteredKeywords) {
			setupAdapter(context, rootItem, events, hasMoreEvents, eventProperties, delegate, dimOldEvents, mySchedule, isInCalendarView, preFilteredLocationIds, preFilteredKeywords);
		}

		/**
		 * Sets up the base adapter with the rows and filter lists and copies the fragment's flags.
		 * It reads the three button image URLs, raising each has-flag only for a non-empty value.
		 * It then computes now the same way as the fragment, as local time labelled UTC.
		 */
		private void setupAdapter(Context context, Item rootItem, List<Event> events, boolean hasMoreEvents, Map<Integer, String> eventProperties, AbstractScheduleAdapter.ScheduleToggleDelegate delegate, boolean dimOldEvents, boolean mySchedule, boolean isInCalendarView, List<Integer> preFilteredLocationIds, List<String> preFilteredKeywords) {
			super.setupAdapter(rootItem, events, context, delegate, preFilteredLocationIds, preFilteredKeywords);
			super.init(rootItem);
			this.hasMoreEvents = hasMoreEvents;
			this.eventProperties = eventProperties;
			this.dimOldEvents = dimOldEvents;
			this.mySchedule = mySchedule;
			this.isInCalendarView = isInCalendarView;

			myScheduleDeleteButtonUrl = LibraryApplication.getAppDomainSetting(MYSCHEDULE_DELETE_BUTTON_URL_ADS);
			if (myScheduleDeleteButtonUrl != null && !myScheduleDeleteButtonUrl.isEmpty()) {
				hasMyScheduleDeleteButtonUrl = true;
			}
			scheduleEventButtonOnUrl = LibraryApplication.getAppDomainSetting(SCHEDULE_EVENT_ON_BUTTON_URL_ADS);
			if (scheduleEventButtonOnUrl != null && !scheduleEventButtonOnUrl.isEmpty()) {
				hasScheduleEventButtonOnUrl = true;
			}
			scheduleEventButtonOffUrl = LibraryApplication.getAppDomainSetting(SCHEDULE_EVENT_OFF_BUTTON_URL_ADS);
			if (scheduleEventButtonOffUrl != null && !scheduleEventButtonOffUrl.isEmpty()) {
				hasScheduleEventButtonOffUrl = true;
			}

			Calendar c = new GregorianCalendar();
			Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
			utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
			now = utc.getTime();
		}

		@Override
		public int getItemViewType(int position) {
			// Positions past the event list, and every position when the list is null, are the
			// load-more row.
			if (menuItems != null && position < menuItems.size()) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getCount() {
			int count = 1;
			if (menuItems != null) {
				int size = menuItems.size();
				if (size != 0) {
					// one extra row for "get more events"
					count = hasMoreEvents && !mySchedule ? size + 1 : size;
				}
			}
			return count;
		}

		@Override
		public void setupScheduleRow(int position, View view, Event event, AbstractScheduleAdapter.EventViewHolder holder) {
			if (mySchedule) {
				setupMyScheduleRow(position, view, holder);
			} else {
				setupRegularScheduleRow(event, position, view, holder);
			}
		}

		@Override
		public void setupRegularScheduleRow(Event event, final int position, View view, AbstractScheduleAdapter.EventViewHolder holder) {
			boolean inMySchedule = event.getMySchedule();
			holder.nextarrow.setVisibility(View.VISIBLE);
			holder.nextarrow_image.setVisibility(View.GONE);
			if (inMySchedule) {
				if (hasScheduleEventButtonOnUrl) {
					holder.nextarrow.setVisibility(View.GONE);
					holder.nextarrow_image.setVisibility(View.VISIBLE);
					UtilRequestProperty requestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
					// When the request property class asks for it, the URL is passed through
					// setRequestProperty before Glide loads it.
					if (requestProperty.callSubClass()) {
						Glide.with(ctx).load(requestProperty.setRequestProperty(scheduleEventButtonOnUrl)).into(holder.nextarrow_image);
					} else {
						Glide.with(ctx).load(scheduleEventButtonOnUrl).into(holder.nextarrow_image);
					}
				} else {
					holder.nextarrow.setVisibility(View.GONE);
					holder.nextarrow_image.setVisibility(View.VISIBLE);
					holder.nextarrow_image.setSelected(true);
					Glide.with(ctx).load("").placeholder(R.drawable.event_checkarrow_selector).into(holder.nextarrow_image);
					holder.nextarrow.setBackgroundDrawable(null);
					holder.nextarrow.setChecked(true);
				}
			} else if (event.isGrouped()) {
				getFormatter().setDisclouseInd(event, holder.nextarrow);
			} else if (hasScheduleEventButtonOffUrl) {
				holder.nextarrow.setVisibility(View.GONE);
				holder.nextarrow_image.setVisibility(View.VISIBLE);
				UtilRequestProperty requestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
				if (requestProperty.callSubClass()) {
					Glide.with(ctx).load(requestProperty.setRequestProperty(scheduleEventButtonOffUrl)).into(holder.nextarrow_image);
				} else {
					Glide.with(ctx).load(scheduleEventButtonOffUrl).into(holder.nextarrow_image);
				}
			} else {
				holder.nextarrow.setVisibility(View.GONE);
				holder.nextarrow_image.setVisibility(View.VISIBLE);
				holder.nextarrow_image.setSelected(false);
				Glide.with(ctx).load("").placeholder(R.drawable.event_checkarrow_selector).into(holder.nextarrow_image);
				holder.nextarrow.setBackgroundDrawable(null);
				holder.nextarrow.setChecked(false);
			}

			// The image control calls the delegate with deleteButton true, and the checkbox below
			// with false; both reach changeMyScheduleState, which toggles the event.
			holder.nextarrow_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleDelegate.changeMyScheduleState(position, true);
				}
			});

			if (!event.isGrouped()) {
				holder.nextarrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleDelegate.changeMyScheduleState(position, false);
					}
				});
			} else {
				// Grouped rows clear the listener so a recycled checkbox cannot toggle the
				// schedule for a row that opens a group.
				holder.nextarrow.setOnClickListener(null);
			}
			super.setupSeparateSetAlarmButton(event, view, holder);
		}

		@Override
		public String getThirdRowText(Event event) {
			if (eventProperties != null) {
				String text = eventProperties.get(event.getId());
				if (text != null) {
					// strip a trailing comma
					return text.charAt(text.length() - 1) == ',' ? text.substring(0, text.length() - 1) : text;
				}
			}
			return super.getThirdRowText(event);
		}

		/**
		 * Shows a delete control: the image from MyScheduleDeleteButtonUrl, sized to screen width
		 * by row height, or the delete_btn drawable otherwise. Both controls call
		 * changeMyScheduleState with deleteButton true, and since these events are already in the
		 * personal schedule, that removes them.
		 */
		private void setupMyScheduleRow(final int position, View view, final AbstractScheduleAdapter.EventViewHolder eventHolder) {
			boolean eventsHavePages = ctx.getResources().getBoolean(R.bool.events_have_pages);
			if (mySchedule) {
				eventHolder.nextarrow.setVisibility(View.VISIBLE);
				eventHolder.nextarrow_image.setVisibility(View.GONE);
				if (hasMyScheduleDeleteButtonUrl) {
					eventHolder.nextarrow.setVisibility(View.GONE);
					eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
					eventHolder.nextarrow_image.setSelected(true);
					UtilRequestProperty requestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
					if (requestProperty.callSubClass()) {
						Glide.with(ctx).load(requestProperty.setRequestProperty(myScheduleDeleteButtonUrl))
								.override(DeviceInfo.getScreenWidth(), getFormatter().getCellRowHeight())
								.placeholder(R.drawable.event_checkarrow_selector)
								.into(eventHolder.nextarrow_image);
					} else {
						Glide.with(ctx).load(myScheduleDeleteButtonUrl)
								.override(DeviceInfo.getScreenWidth(), getFormatter().getCellRowHeight())
								.placeholder(R.drawable.event_checkarrow_selector)
								.into(eventHolder.nextarrow_image);
					}
				} else {
					eventHolder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.delete_btn));
				}
				eventHolder.nextarrow.setBackgroundDrawable(null);
				eventHolder.nextarrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						eventHolder.nextarrow.toggle();
						toggleDelegate.changeMyScheduleState(position, true);
					}
				});
				eventHolder.nextarrow_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleDelegate.changeMyScheduleState(position, true);
					}
				});
			} else if (eventsHavePages) {
				eventHolder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.com_nextarrow));
				eventHolder.nextarrow.setBackgroundDrawable(null);
			} else {
				eventHolder.nextarrow.setButtonDrawable(null);
				eventHolder.nextarrow.setBackgroundDrawable(null);
			}
		}

		@Override
		protected void setBackground(Item item, View view) {
			Event event = (Event) item;
			if (dimOldEvents && event != null && event.getEndDate() != null && event.getEndDate().before(now)) {
				if (expiredBackground == null) {
					int resId = AppDomain.getResID(ctx.getApplicationContext(), "event_expired", "drawable");
					if (resId != 0) {
						expiredBackground = ctx.getResources().getDrawable(resId);
					}
				}
				if (expiredBackground != null) {
					DrawableWrapper.setBackgroundDrawable(view, expiredBackground);
					return;
				}
			}
			super.setBackground(event, view);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}
}
