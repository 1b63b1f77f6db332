/*
 * Shows a horizontal row of day tabs for a schedule and, beneath it, a list of the selected day's
 * events, drawn by the nested ScheduleAdapter. onCreateView calls initLoadData, which resolves tab
 * colours and the schedule source, then starts a background task to load locations; its
 * main-thread half fixes up the filter menu item and calls loadTabsAndListViewData. That method
 * builds one tab per event day, selects today or else the nearest day, and binds that day's
 * events. Tapping a tab reloads events in a cancellable background task. Filter dialogs rewrite
 * the shared lists locationIdsToFilterBy and keywordsToFilterBy, which resetListAdapter feeds back
 * into the one injected adapter.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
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
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.ToggleMenuMenu;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment.ScheduleFilterType;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Serves as the toggle delegate for the adapter's add/remove buttons, as the click listener for
 * every day tab, and as the callback target for the mixed filter dialog.
 */
public class DailyTabsFragment extends AbstractMenuFragment implements
		AbstractScheduleAdapter.ScheduleToggleDelegate, View.OnClickListener,
		MixedFilterAlertDialog.MixedFilterDialogListener {

	/**
	 * Setting keys looked up through LibraryApplication.getAppDomainSetting in initLoadData; the
	 * int defaults below go in as their decimal text and are turned back into colours by
	 * ColorService.getColorInt.
	 */
	public static final String BUTTON_COLOR = "buttoncolor";
	public static final String BUTTON_PRESSED_COLOR = "buttonpressedcolor";
	public static final String BUTTON_TEXT_COLOR = "buttontextcolor";
	public static final String BUTTON_PRESSED_TEXT_COLOR = "buttonpressedtextcolor";
	/**
	 * Color.argb takes alpha first, so both background defaults have alpha 0 and are fully
	 * transparent; the text defaults have alpha 255.
	 */
	public final static int buttonColorDefault = Color.argb(0, 0, 0, 1);
	public final static int buttontextColorDefault = Color.argb(255, 255, 255, 1);
	public final static int buttontextColorPressedDefault = Color.argb(255, 255, 255, 1);
	public final static int buttonColorPressedDefault = Color.argb(0, 0, 0, 1);

	public static final String TAG = "DailyTabsFragment";
	/**
	 * Supplies the list of event days and each day's events; every query also passes
	 * scheduleSource and scheduleEndOfDayOffsetSetting.
	 */
	@Inject
	protected EventService eventSvc;
	/**
	 * Injected once; getNewScheduleAdapter re-initialises and returns this same instance, so every
	 * "new" adapter set on the list is this object.
	 */
	@Inject
	protected ScheduleAdapter scheduleAdapter;

	/**
	 * Events of the currently selected day. onResume, setUserVisibleHint, loadTabsAndListViewData
	 * and the tab task all write it, and changeMyScheduleState indexes it by row position.
	 */
	private List<Event> scheduleEvents = new ArrayList<Event>();

	/**
	 * Tab views in the same order as dates, so index i here is tab number i, the number stored in
	 * each tab's first TextView tag.
	 */
	ArrayList<LinearLayout> horizontalScrollViewLLList = new ArrayList<LinearLayout>();

	/**
	 * Day whose events are shown; stays null until loadTabsAndListViewData selects a tab, and
	 * onResume and setUserVisibleHint reload only once it is set.
	 */
	private Calendar selectedTabCalendar;

	/**
	 * Days that have events, one per tab; rebuilt on every call to loadTabsAndListViewData.
	 */
	public List<Calendar> dates;
	/**
	 * Item id whose events are queried, parsed from the root item's schedulesource property or
	 * taken from rootId.
	 */
	private int scheduleSource;

	private int buttonColor;
	private int buttonColorPressed;
	private int buttonTextColor;
	private int buttonTextColorPressed;
	private String unselecteddatebackground;
	/**
	 * Read per root item in onCreateView, default 0, and passed unchanged to every event query.
	 */
	protected int scheduleEndOfDayOffsetSetting;
	protected LinearLayout progressBarLL;

	/**
	 * The filters the user currently has selected; both are handed to the adapter on every rebuild
	 * and counted for the filter icon badge.
	 */
	protected List<AmpLocation> locationsToFilterBy = new ArrayList<AmpLocation>();
	protected List<Integer> locationIdsToFilterBy = new ArrayList<Integer>();

	/**
	 * Every location that has events in this schedule, sorted by name, and their ids in the same
	 * order; these fill the location filter choices.
	 */
	protected List<AmpLocation> locations = new ArrayList<AmpLocation>();
	protected List<Integer> locationIds = new ArrayList<Integer>();

	/**
	 * Names already added to locations, so repeated populateLocations calls never add a second
	 * location with the same name.
	 */
	protected HashSet<Object> existingLocationNames = new HashSet<Object>();
	/**
	 * Dates parallel to the tabs, searched by getNearestDate when no tab matches today.
	 */
	private List<Date> calendarList = new ArrayList<Date>();
	/**
	 * Keyword restriction for all event queries; null means the unrestricted query, otherwise it
	 * is the comma-split FilterKeywords property.
	 */
	private String[] keywords = null;
	protected List<String> allKeywords = new ArrayList<String>();
	protected List<String> keywordsToFilterBy = new ArrayList<String>();
	/**
	 * Cached by getScheduleFilterType on first use and read directly by showFilterAlert.
	 */
	private AbstractScheduleFragment.ScheduleFilterType scheduleFilterType;

	/**
	 * The adapter's filtered rows, kept so changeMyScheduleState can map a row position to the
	 * event actually shown there.
	 */
	private List<Event> locationFilterList;
	/**
	 * Held from onCreateOptionsMenu so the load task can swap in the filter item once locations
	 * are known.
	 */
	private Menu localMenu;
	AnalyticsManager analyticsManager;
	@Override
	public void setupBackground(View rootView)
	{
        super.setupBackground(rootView);
	}

	/**
	 * Injection fills eventSvc and scheduleAdapter from the activity's component, so the hosting
	 * activity must implement HasActivityComponent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		super.onCreate(savedInstanceState);
		unselecteddatebackground = getArguments().getString(
				"unselecteddatebackgroundString");

		setHasOptionsMenu(true);

		// Sets a flag on the shared ToggleMenuMenu singleton; the load task and
		// onCreateOptionsMenu add a filter item only while it is true, and onResume sets it again.
		ToggleMenuMenu.getInstance().setInDailyTabs(true);

	}

	/**
	 * Overload that receives the layout id; the superclass inflates activity_dailytabs and this
	 * method wires up loading and search.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int position) {
		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.activity_dailytabs);
		setupBackground(v);
		// The offset is read once here, before initLoadData, because every later event query
		// passes it.
		scheduleEndOfDayOffsetSetting = SettingsManager.getIntegerSetting(
				Integer.valueOf(this.rootId), "ScheduleEndOfDayOffset",
				Integer.valueOf(0));

		progressBarLL = (LinearLayout) v
				.findViewById(R.id.progressContainer);

		// Shown until loadTabsAndListViewData finishes or the tab build throws in the load task.
		progressBarLL.setVisibility(View.VISIBLE);

		initLoadData(v);

		Log.d(
				TAG,
				"onCreateView scheduleEndOfDayOffsetSetting = "
						+ scheduleEndOfDayOffsetSetting);

		setupSearch(v);
		return v;
	}

	ListView dailyTabsStaticListView;
	SearchView searchView;
	ScrollView sv;

	/**
	 * Finds the static list, the tab scroll view and the search view, and returns quietly if the
	 * layout lacks any of them, so layouts without search still work.
	 */
	private void setupSearch(View v) {
		dailyTabsStaticListView = (ListView) v
				.findViewById(R.id.dailytabs_static_lv);
		if (dailyTabsStaticListView == null) {
			return;
		}

		sv = (ScrollView) v.findViewById(R.id.dailytabs_sv);
		if (sv == null) {
			return;
		}

		searchView = (SearchView) v.findViewById(R.id.search_view);
		if (searchView == null) {
			return;
		}

		if (this.rootItem != null) {
			// Search stays hidden unless the root item's hassearchbar property is true;
			// non-focusable keeps the keyboard from opening on entry.
			if (rootItem.getItemExtraPropertyBool("hassearchbar", false)) {
				searchView.setVisibility(View.VISIBLE);
				searchView.setFocusable(false);
				searchView
						.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
							@Override
							public boolean onQueryTextSubmit(String s) {
								// The query filters the list adapter only when it is Filterable;
								// returning false otherwise leaves the event to the SearchView's
								// default handling.
								if (dailyTabsStaticListView.getAdapter() instanceof Filterable) {
									((Filterable) dailyTabsStaticListView
											.getAdapter()).getFilter().filter(
											s);
									// A submitted non-empty query hides the tab scroll view and an
									// empty one shows it, unless ShowToggleWithSearch keeps it
									// visible.
									sv.setVisibility(((s == null)||s.isEmpty())?View.VISIBLE:View.GONE);
									if (rootItem.getItemExtraPropertyBool(
											"ShowToggleWithSearch", false)) {
										sv.setVisibility(View.VISIBLE);
									}
								} else {
									return false;
								}
								return true;
							}

							@Override
							public boolean onQueryTextChange(String s) {
								if (dailyTabsStaticListView.getAdapter() instanceof Filterable) {
									((Filterable) dailyTabsStaticListView
											.getAdapter()).getFilter().filter(
											s);
									sv.setVisibility(View.VISIBLE);
								} else {
									return false;
								}
								return true;
							}
						});
			}
		}
		// Runs on each layout pass until the list, search view and scroll view all report a
		// non-zero height; searchHeight starts at 1 so a GONE search view does not hold this up.
		sv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int searchHeight = 1;
						if (searchView.getVisibility() != View.GONE) {
							searchHeight = searchView.getHeight();
						}
						if (dailyTabsStaticListView.getHeight() == 0
								|| searchHeight == 0 || sv.getHeight() == 0) {
							return;
						}
						// The listener removes itself so the list is resized only once, on the
						// first pass with real heights.
						sv.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);

						ViewGroup.LayoutParams lp = dailyTabsStaticListView
								.getLayoutParams();
						// Example: list 1500 px, search 100 px, scroll view 300 px gives 1500 -
						// 100 - 300 - 250 = 850 px.
						lp.height = dailyTabsStaticListView.getHeight()
								- searchHeight - sv.getHeight()
								- 250;
						dailyTabsStaticListView.setLayoutParams(lp);
					}
				});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((AppCompatActivity)getActivity())
				.getSupportActionBar();

	}

	/**
	 * The bundle carries the keys read later: unselecteddatebackgroundString, filter,
	 * fromMixedMenu, Id and SubItems.
	 */
	public static DailyTabsFragment newInstance(String content, Bundle args) {
		DailyTabsFragment fragmentDemo = new DailyTabsFragment();
		fragmentDemo.setArguments(args);
		return fragmentDemo;
	}

	/**
	 * Either the static or the non-static list view, picked in loadTabsAndListViewData; null
	 * before that, which makes onResume and setUserVisibleHint return early.
	 */
	protected ListView listView;

	/**
	 * Latest tab-load task, kept so a later tap can cancel it.
	 */
	protected AsyncTask<Void, Void, Void> asyncTask;

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the options menu so the filter icon badge reflects the current selection
		// counts.
		getActivity().invalidateOptionsMenu();
		ToggleMenuMenu.getInstance().setInDailyTabs(true);

		if (scheduleAdapter == null || listView == null) {
			return;
		}

		// Reloads the selected day so changes made on other screens show up; a keyword query caps
		// paging at 250, the plain one passes -1.
		if (selectedTabCalendar != null) {
			if (keywords != null) {				
				scheduleEvents = eventSvc.getKeywordEvents(selectedTabCalendar,
						false, 1, scheduleSource, 0, 250, keywords, scheduleEndOfDayOffsetSetting);
			} else {
				scheduleEvents = eventSvc.getEvents(false, selectedTabCalendar,
						1, scheduleSource, 0, -1, false, null, scheduleEndOfDayOffsetSetting);
			}

			// The adapter is replaced only for a non-empty result, so an empty reload leaves the
			// previous rows on screen.
			if (scheduleEvents != null && scheduleEvents.size() > 0) {
				scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
						locationIdsToFilterBy, keywordsToFilterBy);
				listView.setAdapter(scheduleAdapter);
			}

		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// Repeats the onResume reload whenever the fragment becomes visible to the user, after the
		// list exists.
		if (isVisibleToUser) {

			if (listView == null) {
				return;
			}
			if (selectedTabCalendar != null) {
				if (keywords != null) {
					scheduleEvents = eventSvc.getKeywordEvents(
							selectedTabCalendar, false, 1, scheduleSource, 0,
							250, keywords, scheduleEndOfDayOffsetSetting);
				} else {
					scheduleEvents = eventSvc.getEvents(false,
							selectedTabCalendar, 1, scheduleSource, 0, -1,
							false, null, scheduleEndOfDayOffsetSetting);
				}

				if (scheduleEvents != null && scheduleEvents.size() > 0) {
					scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
							locationIdsToFilterBy, keywordsToFilterBy);
					listView.setAdapter(scheduleAdapter);
				}
			}
		}
	}

	/**
	 * Rebuilds allKeywords from the comma-separated FilterOptionKeywords setting; "a,b" gives
	 * ["a", "b"], and an empty setting gives a single empty-string entry because splitting ""
	 * yields one element.
	 */
	protected void setupKeywordFiltering() {
		allKeywords = new ArrayList<String>();

		String keywords = SettingsManager.getStringSetting(
				Integer.valueOf(getRootId()), "FilterOptionKeywords", "");
		for (String keywordStr : keywords.split(",")) {
			allKeywords.add(keywordStr);
		}
	}

	/**
	 * Rebuilds locationIds from locations in their current order, then applies the optional
	 * "filter" argument as a preselected location.
	 */
	protected void setupLocationFiltering() {

		locationIds = new ArrayList<Integer>();
		int techticId = getArguments().getInt("filter", -1);

		for (AmpLocation location : locations) {
			locationIds.add(location.getItemId());
		}

		// A preset id already in the filter is ignored, so repeated calls never add it twice; with
		// no preset, only locationsToFilterBy is reset and the id list keeps its entries.
		if (techticId != -1) {
			if (locationIdsToFilterBy.contains(techticId)) {
				techticId = -1;
			}
		} else {
			locationsToFilterBy = new ArrayList<AmpLocation>();
		}

		// Example: filter=7 with nothing selected adds 7 and its AmpLocation; on the next call 7
		// is already present, the id becomes -1 and nothing is added.
		if (techticId != -1) {
			locationIdsToFilterBy.add(techticId);
			AmpLocation initialLocation = LocationInfoManager
					.getLocationForItem(techticId);
			locationsToFilterBy.add(initialLocation);
		}
	}

	protected void initLoadData(final View rootView) {
		Log.d(TAG, "initLoadData called");

		String buttonColorString = LibraryApplication.getAppDomainSetting(
				BUTTON_COLOR, buttonColorDefault + "");
		String buttonPressedColorString = LibraryApplication
				.getAppDomainSetting(BUTTON_PRESSED_COLOR,
						buttonColorPressedDefault + "");

		String buttonTextColorString = LibraryApplication.getAppDomainSetting(
				BUTTON_TEXT_COLOR, buttontextColorDefault + "");
		String buttonPressedTextColorString = LibraryApplication
				.getAppDomainSetting(BUTTON_PRESSED_TEXT_COLOR,
						buttontextColorPressedDefault + "");

		// The four colours are read once per view creation and used for every tab and every
		// selection change.
		buttonColor = ColorService.getColorInt(buttonColorString);
		buttonColorPressed = ColorService
				.getColorInt(buttonPressedColorString);

		buttonTextColor = ColorService.getColorInt(buttonTextColorString);
		buttonTextColorPressed = ColorService
				.getColorInt(buttonPressedTextColorString);

		// Without schedulesource, only a root item of type Schedule can continue; any other type
		// returns before the task starts, so no tabs are built.
		String scheduleSrcExtPropVal = rootItem.getItemExtraProperty("schedulesource");
		if (scheduleSrcExtPropVal == null) {
			// a schedule item is its own schedule source
			if (rootItem.getItemType().equalsIgnoreCase("Schedule")) {
				scheduleSrcExtPropVal = rootId + "";
			} else {
				return;
			}
		}
		// Integer.parseInt throws NumberFormatException if the property is not a whole number.
		scheduleSource = Integer.parseInt(scheduleSrcExtPropVal);

		// The background half only gathers locations; all view work happens in onPostExecute on
		// the main thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
			
				if(getActivity() == null || getActivity().isFinishing()){
					return null;
				}
				ScheduleFilterType filterType = getScheduleFilterType();

				// Locations are loaded only for LOCATION and MIXED filter types, and only while
				// the fragment is attached and the daily-tabs flag is set.
				if (isAdded()
						&& (filterType == ScheduleFilterType.LOCATION || filterType == ScheduleFilterType.MIXED)
						&& ToggleMenuMenu.getInstance().getInDailyTabs()) {
					populateLocations();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(getActivity() == null || getActivity().isFinishing()){
					return;
				}
				ScheduleFilterType filterType = getScheduleFilterType();

				if (isAdded()) {
					// Removing before adding keeps a single filter item; the badge counts selected
					// locations, or locations plus keywords for MIXED, so 2 locations and 1
					// keyword show 3.
					if (filterType == ScheduleFilterType.LOCATION
							&& localMenu != null && locations.size() > 0 && ToggleMenuMenu.getInstance().getInDailyTabs()) {
						localMenu.removeItem(R.id.menuitem_filter);
						localMenu
								.add(0, R.id.menuitem_filter, 0, "LocationFilter")
								.setIcon(
										AppStyler
												.getFilterIcon(locationIdsToFilterBy
														.size()))
								.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					} else if (filterType == ScheduleFilterType.MIXED
						&& localMenu != null && locations.size() > 0 && ToggleMenuMenu.getInstance().getInDailyTabs()) {
					localMenu.removeItem(R.id.menuitem_filter);
					localMenu
					.add(0, R.id.menuitem_filter, 0, "MixedFilter")
					.setIcon(
							AppStyler
									.getFilterIcon(locationIdsToFilterBy
											.size() + keywordsToFilterBy.size()))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
				}
				// Any exception while building tabs is logged and the progress bar is hidden.
				if(getActivity() != null && ! getActivity().isFinishing()){
					try{
						loadTabsAndListViewData(rootView);
					}catch(Exception ex){
						Log.e(TAG, "Could not build tabs", ex);
						progressBarLL.setVisibility(View.GONE);
					}
				}

			}
		}.execute();

		
	}
	
	/**
	 * Builds the tab row and the list for the first selected day; runs on the main thread,
	 * including its event queries.
	 */
	protected void loadTabsAndListViewData(final View v){
		
		// Keywords come from FilterKeywords only for the AUTO filter type or when opened from a
		// mixed menu; otherwise keywords keeps its earlier value, null at first.
		if ((getScheduleFilterType() == ScheduleFilterType.AUTO)
				|| getArguments().getBoolean("fromMixedMenu",false)) {
			String keywordsString = rootItem
					.getItemExtraProperty("FilterKeywords");
			

			Log.d(TAG, "rootItem.getId():" + rootItem.getId());
			if (keywordsString != null && keywordsString.trim().length() > 0) {
				Log.d(TAG, "have keywords:" + keywordsString);
				keywords = keywordsString.split(",");
			}

		}

		// Clearing the parallel lists keeps tab indexes, dates and calendarList aligned when this
		// runs again.
		horizontalScrollViewLLList.clear();
		calendarList.clear();
		dates = new ArrayList<Calendar>();
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		boolean isUnifiedSchedule = getResources().getBoolean(R.bool.unified_schedule);
		// The day list is derived from the events themselves: an event is kept only when the next
		// one ends on a different day, plus the last event. Ends on Mon, Mon, Tue keep the second
		// Mon event and the Tue event, one per day.
		if (keywords != null) {
			List<Event> unfilteredEvents = eventSvc.getKeywordEvents(null,
					false, 250, scheduleSource, 0, 250, // indicate use all
					// days
					keywords, scheduleEndOfDayOffsetSetting);
			List<Event> filteredEvents = new ArrayList<Event>();

			for (int i = 0; i < unfilteredEvents.size(); i++) {
				if (unfilteredEvents.size() == 1) {
					filteredEvents.add(unfilteredEvents.get(i));
					continue;
				}
				if (i + 1 < unfilteredEvents.size()) {
					Calendar firstDate = dateToCalendar(unfilteredEvents.get(i).getEndDate());
					Calendar secondDate = dateToCalendar(unfilteredEvents.get(i + 1).getEndDate());
					if (!isSameDay(firstDate, secondDate)) {
						filteredEvents.add(unfilteredEvents.get(i));
					}
				} else {
					filteredEvents.add(unfilteredEvents.get(i));

				}
			}

			// Each kept event's start string is parsed with "MMM dd, yyyy" in the default locale
			// into its own Calendar; strings that fail to parse are skipped, so that day gets no
			// tab.
			for (int i = 0; i < filteredEvents.size(); i++) {
				Calendar cal = Calendar.getInstance();
				String dateSrc = filteredEvents.get(i).getStartDateString();
				final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
				try {
					Date fullDate = sdf.parse(dateSrc);
					cal.setTime(fullDate);
					dates.add(cal);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else {
			// Without keywords the service returns the day list directly; unified_schedule is a
			// boolean resource passed through.
			dates = eventSvc.getEventDays(null, 250, scheduleSource, isUnifiedSchedule, new int[] { 0 }, new String[0], null, scheduleEndOfDayOffsetSetting);
		}

		Log.d(TAG, "dates.size()=" + dates.size());
	

		List<Item> menuItems = populateMenuItems(rootId);
		Item headerRow = null;
		// A first menu item of type "header" switches to a new, detached LinearLayout for the
		// tabs; its isStatic property picks the static or non-static list view.
		if (menuItems != null && menuItems.size() > 0
				&& menuItems.get(0).getItemType().toLowerCase().equals("header")) {
			headerRow = menuItems.get(0);
		}

		if (headerRow != null) {
			if (headerRow.getItemExtraPropertyBool("isStatic", false)) {
				dailyTabsLL = new LinearLayout(getActivity());
				listView = (ListView) v.findViewById(R.id.dailytabs_static_lv);
				listView.setVisibility(View.VISIBLE);

			} else {
				dailyTabsLL = new LinearLayout(getActivity());
				listView = (ListView) v
						.findViewById(R.id.dailytabs_nonstatic_lv);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			// Without a header row the tabs go into menu_holder from the layout.
			dailyTabsLL = (LinearLayout) v.findViewById(R.id.menu_holder);
			listView = (ListView) v.findViewById(R.id.dailytabs_static_lv);
			listView.setVisibility(View.VISIBLE);

		}

		// setupListAdapterCalled is checked so setupListAdapter runs only once.
		if (!setupListAdapterCalled) {
			setupListAdapter();
		}
		int color = ColorService.getColorInt(SettingsManager.getStringSetting(
				Integer.valueOf(getRootId()), "separatorColor", "0,0,0,1.0"));
		listView.setDivider(new ColorDrawable(color));
		listView.setDividerHeight((int) PxConverter.convertDpToPixel(1));

		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd", Locale.getDefault());
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

		int displayWidthInPixels = DeviceInfo.getScreenWidth();
		LinearLayout.LayoutParams tabButtonsLLParams = null;
		// Up to three days share the screen width, more get a quarter each, minus 30 px. On a 1080
		// px screen, 2 days give 510 px tabs with full weekday names (EEEE) and 5 days give 240
		// px. With no days the params stay null, but the loop below does not run.
		if (dates.size() <= 3) {
			int i = dates.size();
			if (i > 0) {
				tabButtonsLLParams = new LinearLayout.LayoutParams(displayWidthInPixels/ i - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(i <= 2) {
                    dayFormat =  new SimpleDateFormat("EEEE", Locale.getDefault());
                }
           }
		} else {
			tabButtonsLLParams = new LinearLayout.LayoutParams(displayWidthInPixels/ 4 - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		boolean dateSelected = false;
		for (int i = 0; i < dates.size(); i++) {
			Date date = dates.get(i).getTime();
			String dayOfWeekValue = dayFormat.format(date);

			final LinearLayout linearLayout = new LinearLayout(getActivity());
			// One LayoutParams object is shared by every tab, so every tab has the same width and
			// margins.
			tabButtonsLLParams.setMargins(15, 15, 15, 15);
			linearLayout.setLayoutParams(tabButtonsLLParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setPadding(15, 15, 15, 15);
			linearLayout.setBackgroundColor(buttonColor);

			// Child 0 holds the weekday and child 1 the date; onClick and the nearest-date code
			// restyle tabs through getChildAt(0) and getChildAt(1), so this order must stay.
			TextView textView = new TextView(getActivity());
			textView.setText(dayOfWeekValue.toUpperCase());
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			textView.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_Medium);
			textView.setGravity(Gravity.CENTER);

			textView.setTextColor(buttonTextColor);

			TextView textView2 = new TextView(getActivity());
			textView2.setText(formatter.format(date).toUpperCase());
			textView2.setGravity(Gravity.CENTER);
			textView2.setTextColor(buttonTextColor);

			linearLayout.addView(textView);
			linearLayout.addView(textView2);

			dailyTabsLL.setBackgroundColor(buttonColor);

			dailyTabsLL.addView(linearLayout);
			horizontalScrollViewLLList.add(linearLayout);

			// The layout's tag holds the Date that onClick turns back into the selected day; the
			// first TextView's tag holds the tab index as text, parsed in onClick.
			linearLayout.setTag(date);
			textView.setTag(i + "");
			calendarList.add(date);

			// Today's tab is highlighted, scrolled into view and has its events loaded. When the
			// tabs sit in the detached layout, the grandparent is null and the scroll is skipped.
			if (isSameDay(dates.get(i), Calendar.getInstance())) {
				// get the parent HorizontalScrollView (2 levels in)
				final HorizontalScrollView menuScroll = (HorizontalScrollView) linearLayout
						.getParent().getParent();
				if (menuScroll != null) {
				// Posting defers the scroll until after layout, when getLeft returns the tab's
				// real offset.
				menuScroll.post(new Runnable() {
					@Override
					public void run() {
						int scrollTo = linearLayout.getLeft();
						Log.d(TAG, "scrollTo=" + scrollTo);
						menuScroll.scrollTo(scrollTo, 0);
					}
				});
				}

				linearLayout.setBackgroundColor(buttonColorPressed);
				textView.setTextColor(buttonTextColorPressed);
				textView2.setTextColor(buttonTextColorPressed);

				if (keywords != null) {
					scheduleEvents = eventSvc.getKeywordEvents(dates.get(i),
							false, 1, scheduleSource, 0, 250, keywords,
							scheduleEndOfDayOffsetSetting);
				} else {
					scheduleEvents = eventSvc.getEvents(false, dates.get(i), 1,
							scheduleSource, 0, -1, false, null,
							scheduleEndOfDayOffsetSetting);
				}

				selectedTabCalendar = dates.get(i);
				sendSelectedDayAnalytics();
				scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
						locationIdsToFilterBy, keywordsToFilterBy);

				listView.setAdapter(scheduleAdapter);

				dateSelected = true;
			}

			// Tabs are created without an id, which is what onClick's View.NO_ID test expects.
			linearLayout.setOnClickListener(this);
		}

		// With no tab for today, the closest day by absolute time difference is selected and
		// loaded the same way.
		if (!dateSelected) {
			Date currentTime = Calendar.getInstance().getTime();
			Date nearestDate = getNearestDate(calendarList, currentTime);
			if (nearestDate != null) {
				for (int j = 0; j < dates.size(); j++) {
					if (isSameDay(dates.get(j), dateToCalendar(nearestDate))) {
						final LinearLayout linearLayout = horizontalScrollViewLLList
								.get(j);

						// get the parent HorizontalScrollView (2 levels in)
						final HorizontalScrollView menuScroll = (HorizontalScrollView) linearLayout
								.getParent().getParent();
						if (menuScroll != null) {
							menuScroll.post(new Runnable() {
								@Override
								public void run() {
									int scrollTo = linearLayout.getLeft();
									Log.d(TAG, "scrollTo="
											+ scrollTo);
									menuScroll.scrollTo(scrollTo, 0);
								}
							});
						}
						LinearLayout linearLayout2 = horizontalScrollViewLLList
								.get(j);
						linearLayout2.setBackgroundColor(buttonColorPressed);
						((TextView) linearLayout2.getChildAt(0))
								.setTextColor(buttonTextColorPressed);
						((TextView) linearLayout2.getChildAt(1))
								.setTextColor(buttonTextColorPressed);
						if (keywords != null) {
							scheduleEvents = eventSvc.getKeywordEvents(
									dates.get(j), false, 1, scheduleSource, 0,
									250, keywords, scheduleEndOfDayOffsetSetting);
						} else {
							scheduleEvents = eventSvc
									.getEvents(false, dates.get(j), 1,
											scheduleSource, 0, -1, false, null, scheduleEndOfDayOffsetSetting);
						}
						selectedTabCalendar = dates.get(j);
						sendSelectedDayAnalytics();
						scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
								locationIdsToFilterBy, keywordsToFilterBy);

						listView.setAdapter(scheduleAdapter);

					}
				}
			}
		}

		// Reached on every path that gets here, so the progress bar hides even when no day was
		// selected.
		progressBarLL.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		final Bundle bundleItemId = getArguments();
		// Bundle.getInt returns 0 when "Id" is absent, and a scheduleViewId of 0 makes the
		// adapter's row clicks skip the override lookup.
		int itemIdHeader = bundleItemId.getInt("Id");
		scheduleAdapter.setScheduleViewId(itemIdHeader);

		// Inside a mixed menu the list gets the summed height of its rows so its container can lay
		// it out; otherwise it takes the full screen height.
		if (getArguments().getBoolean("fromMixedMenu")) {
			if (scheduleAdapter.menuItems != null) {
				params.height = setListViewHeightBasedOnItems(scheduleAdapter, this.listView);
			}
		} else {
			final int displayHeightInPixels = DeviceInfo.getScreenHeight(getActivity());
			params.height = displayHeightInPixels;
		}

		listView.setLayoutParams(params);
	}
	/**
	 * Only views with no id are handled, which are the tabs built in loadTabsAndListViewData.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == View.NO_ID) {
			// An empty adapter clears the old day's rows at once while the new day loads.
			ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(
					getActivity(),
					android.R.layout.simple_list_item_single_choice,
					android.R.id.text1, new String[0]);

			listView.setAdapter(emptyAdapter);

			selectedTabCalendar = dateToCalendar((Date)v.getTag());
			sendSelectedDayAnalytics();
			LinearLayout linearLayout = (LinearLayout) v;
			TextView textView = (TextView) linearLayout.getChildAt(0);
			int numOfTab = Integer.parseInt(textView.getTag().toString());

			// Restyles every tab: the tapped index gets the pressed colours and all others the
			// normal ones, so exactly one tab looks selected.
			for (int i = 0; i < horizontalScrollViewLLList.size(); i++) {
				if (i == numOfTab) {
					horizontalScrollViewLLList.get(i).setBackgroundColor(
							buttonColorPressed);
					((TextView) horizontalScrollViewLLList.get(i).getChildAt(0))
							.setTextColor(buttonTextColorPressed);
					((TextView) horizontalScrollViewLLList.get(i).getChildAt(1))
							.setTextColor(buttonTextColorPressed);
				} else {
					horizontalScrollViewLLList.get(i).setBackgroundColor(
							buttonColor);
					((TextView) horizontalScrollViewLLList.get(i).getChildAt(0))
							.setTextColor(buttonTextColor);
					((TextView) horizontalScrollViewLLList.get(i).getChildAt(1))
							.setTextColor(buttonTextColor);
				}
			}

			progressBarLL.setVisibility(View.VISIBLE);

			final Calendar calendar = dateToCalendar((Date) v.getTag());

			// A pending earlier load is cancelled; AsyncTask skips onPostExecute for a cancelled
			// task, so its result does not replace the newly tapped day.
			if (asyncTask != null && !asyncTask.isCancelled()) {
				asyncTask.cancel(true);
			}

			asyncTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					if(getActivity() == null || getActivity().isFinishing()){
						return null;
					}
					// Runs off the main thread and stores the result in scheduleEvents for
					// onPostExecute to bind.
					if (keywords != null) {
						scheduleEvents = eventSvc.getKeywordEvents(calendar,
								false, 1, scheduleSource, 0, 250, keywords,
								scheduleEndOfDayOffsetSetting);
					} else {
						scheduleEvents = eventSvc.getEvents(false, calendar, 1,
								scheduleSource, 0, -1, false, null, scheduleEndOfDayOffsetSetting);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if(getActivity() == null || getActivity().isFinishing()){
						return;
					}

					// Hides the progress bar and binds the fetched events with the current
					// filters.
					try {
						progressBarLL.setVisibility(View.GONE);
						scheduleAdapter = getNewScheduleAdapter(
								scheduleEvents, locationIdsToFilterBy,
								keywordsToFilterBy);
						listView.setAdapter(scheduleAdapter);
					} catch (Exception e) {

					}

				}
			};
			asyncTask.execute();

		}
	}

	/**
	 * Logs the selected day under Schedule_SelectDay as year-month-day; Calendar.MONTH is
	 * zero-based, so index 2 is logged as 03, and the year prints in full because it has more than
	 * two digits.
	 */
	private void sendSelectedDayAnalytics(){
		int dayOfMonthInt = selectedTabCalendar.get(Calendar.DAY_OF_MONTH);
		int monthInt = selectedTabCalendar.get(Calendar.MONTH) + 1;
		int yearInt = selectedTabCalendar.get(Calendar.YEAR);

		Log.d(TAG, "sendSelectedDayAnalytics dayOfMonthInt=" + dayOfMonthInt + "--monthInt=" + monthInt + "---yearInt=" + yearInt);
		String formattedDayOfMonth = String.format(Locale.getDefault(), "%02d-%02d-%02d", yearInt, monthInt, dayOfMonthInt);
		analyticsManager.logEvent(formattedDayOfMonth, "Schedule_SelectDay");

	}

	/**
	 * Sums each row's height measured with an unspecified spec, plus one divider between each pair
	 * of rows. Three 120 px rows with 3 px dividers give 360 + 6 = 366; a null adapter gives 0.
	 */
	public static int setListViewHeightBasedOnItems(ScheduleAdapter listAdapter, ListView scheduleListView) {
		int totalHeight = 0;
		if (listAdapter != null) {
			for (int i = 0, count = listAdapter.getCount(); i < count; i++) {
				View listItem = listAdapter.getView(i, null, scheduleListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			totalHeight += scheduleListView.getDividerHeight() * (listAdapter.getCount() - 1);
		}
		return totalHeight;
	}

	/**
	 * Compares era, year and day of year, each in its own Calendar's time zone; a null argument
	 * gives false.
	 */
	public boolean isSameDay(Calendar date1, Calendar date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		if (date1.get(Calendar.ERA) == date2.get(Calendar.ERA)
				&& date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
				&& date1.get(Calendar.DAY_OF_YEAR) == date2
						.get(Calendar.DAY_OF_YEAR)) {
			return true;
		}
		return false;
	}

	/**
	 * Linear scan for the smallest absolute millisecond difference; -1 marks no candidate yet.
	 * With the target at 10:00, dates at 08:00 and 13:00 give 08:00; ties keep the earlier list
	 * entry, and an empty list returns null.
	 */
	public Date getNearestDate(List<Date> dates, Date target) {
		long target_ms = target.getTime();
		Date nearest = null;
		long difference = -1;
		for (int i = 0; i < dates.size(); i++) {
			Date current = dates.get(i);

			long current_ms = current.getTime();
			long localDifference = Math.abs(current_ms - target_ms);
			if (difference == -1 || localDifference < difference) {
				difference = localDifference;
				nearest = current;
			}
		}
		return nearest;
	}

	/**
	 * The Calendar uses the default time zone and locale, as every day comparison in this class
	 * does.
	 */
	public static Calendar dateToCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	};

	/**
	 * Each path splits on "/" as ["", menuId, itemId]. For example, "/12/34" under rootId 12
	 * yields 34. The array holds only the ids found.
	 */
	private int[] parseSearchPaths(ArrayList<String> paths){
		int[] ids = new int[paths.size()];
		int idsPos = 0;
		for(int i = 0; i < paths.size(); i++){
			String path = paths.get(i);
			String[] parts = path.split("/");
			int menuId = Integer.parseInt(parts[1]);
			if(menuId == rootId){
				ids[idsPos] = Integer.parseInt(parts[2]);
				idsPos++;
			}
		}
		return Arrays.copyOf(ids, idsPos);
	}

	/**
	 * Boxes the ids for ItemManager.getItemsForIds, keeping their order.
	 */
	protected List<Integer> toList(int[] idsInt) {
		List<Integer> idList = new ArrayList<Integer>(idsInt.length);
		for (int i : idsInt) {
			idList.add(i);
		}
		return idList;
	}

	/**
	 * For a locationcategory item the ids come from LocationsActivity's element paths under this
	 * root; otherwise from the SubItems argument, or else from the item's own menu items.
	 */
	@Override
	public List<Item> populateMenuItems(int id) {
		List<Item> list = null;
		Log.d("DailyTabsFragment-populateMenuItems():", "ENTER id=" + id);
		ArrayList<String> paths = LocationsActivity.getElementPaths();
		Item item = ItemManager.getItemForId(id);
		if(item.getItemType().equalsIgnoreCase("locationcategory")){
			int[] ids = parseSearchPaths(paths);
			if(ids != null){
				list = ItemManager.getItemsForIds(toList(ids));
			}
		}else{
			int[] ids = getArguments().getIntArray("SubItems");
			if (ids != null) {
				list = ItemManager.getItemsForIds(toList(ids));
			}else{
				list = ItemManager.getMenuItems(id);
			}
		}

		Log.d("DailyTabsFragment-populateMenuItems():", "list.size()="
				+ list.size());

		// remove video link item
		Iterator<Item> iterator = list.iterator();
		// Drops every item whose name equals the fixed string below, before the header check in
		// loadTabsAndListViewData looks at the first item.
		while(iterator.hasNext()){
			Item item1 = iterator.next();
			if(item1.getName().equals("VAST Video Link - Inside App"))
				iterator.remove();
		}

		return list;
	}

	/**
	 * Re-initialises the shared adapter rather than creating one: hide_old_events becomes
	 * dimOldEvents, and no event properties are passed, with every other flag false.
	 */
	public ScheduleAdapter getNewScheduleAdapter(List<Event> eventList, List<Integer> locationIds, List<String> keywordsToFilterBy) {
		boolean old = this.getResources().getBoolean(
				R.bool.hide_old_events);
		scheduleAdapter.init(getActivity(), this.getRootItem(), eventList, false,
				null, this, old, false,
				false, false, locationIds, keywordsToFilterBy);

		return scheduleAdapter;
	}

	@Override
	public void handleItemClick(long id, int position) {
	}

	/**
	 * The position comes from the adapter row, so it is first checked against scheduleEvents and
	 * then, when the adapter has a filtered list, resolved against that list.
	 */
	@Override
	public void changeMyScheduleState(int position, boolean state) {

		Log.d("DailyTabsFragment", "changing my schedule state: delete?: " + state);
		if (position >= scheduleEvents.size()) {
			return;
		}

		Event event = scheduleEvents.get(position);
		locationFilterList = scheduleAdapter.getItemsForMenu();
		if (locationFilterList != null && locationFilterList.size() > 0) {
			event = locationFilterList.get(position);
		}

		boolean alreadyInMySchedule = event.getMySchedule();
		Log.d("DailyTabsFragment", "inMySchedule?: " + alreadyInMySchedule);

		// Removal updates storage only when the event id is found among the day's events, but the
		// in-memory flag is cleared either way and the removal is logged.
		if (alreadyInMySchedule) {
			for (int i = 0; i < scheduleEvents.size(); i++) {
				Event e = scheduleEvents.get(i);
				if (e.getEventId() == event.getEventId()) {
					eventSvc.updateMySchedule(event, false);
					scheduleAdapter.notifyDataSetChanged();
					break;
				}
			}
			event.setMySchedule(false);
			analyticsManager.logEvent(event.getName(), "Schedule_Remove");

		} else {

			int insertIndex = -1;
			long epoch = event.getEpoch();
			long currentEpoch = 0;
			while (currentEpoch < epoch) {
				insertIndex++;
				if (insertIndex >= scheduleEvents.size()) {
					break;
				}
				currentEpoch = scheduleEvents.get(insertIndex).getEpoch();
			}

			// Only a scheduledremindertype of "localnative", any case, on API 14 or later also
			// adds the event to the device calendar.
			String setting = LibraryApplication.getAppDomainSetting("scheduledremindertype");
			boolean isRemindersLocalNativeOption = false;
			if (setting != null && setting.trim().length() > 0) {
				if (setting.equalsIgnoreCase("localnative")) {
					isRemindersLocalNativeOption = true;
				}
			}

			if (!alreadyInMySchedule && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && isRemindersLocalNativeOption) {
				eventSvc.handleExternalCalendarAdd(getActivity(), event);
			}
			// The event is flagged and saved before the refresh, so the redrawn row shows the
			// added state.
			event.setMySchedule(true);
			eventSvc.updateMySchedule(event, true);
			scheduleAdapter.notifyDataSetChanged();
			analyticsManager.logEvent(event.getName(), "Schedule_Add");
		}

	}

	@Override
	public void onPositiveButtonClicked(DialogInterface dialog,
			List<FilterItem> items) {
		// An empty item list leaves both filters unchanged; otherwise both are rebuilt from the
		// selected items, location items giving ids and all others giving keywords by name.
		if (items.size() > 0) {
			keywordsToFilterBy.clear();
			locationIdsToFilterBy.clear();
			for (FilterItem item : items) {
				if (!item.selected) {
					continue;
				}
				if (item instanceof LocationFilterItem) {
					locationIdsToFilterBy.add(((LocationFilterItem) item).location
							.getItemId());
				} else {
					keywordsToFilterBy.add(item.name);
				}
			}
			resetListAdapter();
			getActivity().invalidateOptionsMenu();
		}
		// The shared menu counter is reset on both buttons so the next menu tap starts from zero.
		ToggleMenuMenu.getInstance().setMenuCount(0);
		dialog.dismiss();
	}

	@Override
	public void onNegativeButtonClicked(DialogInterface dialog) {
		ToggleMenuMenu.getInstance().setMenuCount(0);
		dialog.dismiss();
	}

	/**
	 * Supplies the mixed dialog's rows: one per known location id, then one per keyword, each
	 * marked selected if it is in the current filter.
	 */
	@Override
	public List<FilterItem> getFilterItems() {
		List<FilterItem> items = new ArrayList<FilterItem>();
		for (Integer id : locationIds) {
			items.add(new LocationFilterItem(id, locationIdsToFilterBy
					.contains(id)));
		}
		for (String word : allKeywords) {
			items.add(new FilterItem(word, keywordsToFilterBy.contains(word)));
		}
		return items;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is kept so the load task can replace the filter item after locations arrive.
		localMenu = menu;
		ScheduleFilterType filterType = getScheduleFilterType();
		// The LOCATION item needs loaded locations; the KEYWORD and MIXED items need only the
		// daily-tabs flag.
		if (filterType == ScheduleFilterType.LOCATION) {
			if (locations != null && locations.size() > 0 && ToggleMenuMenu.getInstance().getInDailyTabs()) {

				menu.removeItem(R.id.menuitem_filter);

				// Add filter
				menu.add(0, R.id.menuitem_filter, 0, "LocationFilter")
						.setIcon(
								AppStyler.getFilterIcon(locationIdsToFilterBy
										.size())).setShowAsAction(
								MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		} else if (filterType == ScheduleFilterType.KEYWORD) {
			if (ToggleMenuMenu.getInstance().getInDailyTabs()) {
				menu.removeItem(R.id.menuitem_filter);

				// Add filter
				menu.add(0, R.id.menuitem_filter, 0, "KeywordFilter")
						.setIcon(
								AppStyler.getFilterIcon(keywordsToFilterBy
										.size())).setShowAsAction(
								MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}else if (filterType == ScheduleFilterType.MIXED) {
			if (ToggleMenuMenu.getInstance().getInDailyTabs()) {
				menu.removeItem(R.id.menuitem_filter);

				// Add filter
				menu.add(0, R.id.menuitem_filter, 0, "MixedFilter")
						.setIcon(
								AppStyler.getFilterIcon(keywordsToFilterBy
										.size() + locationIdsToFilterBy
										.size()))
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu selection increments the shared counter; the filter dialogs reset it to 0
		// when closed.
		ToggleMenuMenu.getInstance().setMenuCount(
				ToggleMenuMenu.getInstance().getMenuCount() + 1);
		ToggleMenuMenu.getInstance().getMenuCount();

		if (item.getItemId() == R.id.menuitem_filter) {
			showFilterAlert();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The call makes sure the filter type is cached before the field is read; any other type, such
	 * as AUTO, shows no dialog.
	 */
	protected void showFilterAlert() {
		getScheduleFilterType();
		if (scheduleFilterType == ScheduleFilterType.LOCATION) {
			showLocationFilterAlert();
		} else if (scheduleFilterType == ScheduleFilterType.KEYWORD) {
			showKeywordFilterAlert();
		}else if (scheduleFilterType == ScheduleFilterType.MIXED) {
			showMixedFilterAlert();
		}

	}

	/**
	 * Refreshes both keyword and location choices before the dialog reads them through
	 * getFilterItems.
	 */
	private void showMixedFilterAlert() {
		setupKeywordFiltering();
		setupLocationFiltering();

		Item scheduleItem = ItemManager.getItemForId(this.scheduleAdapter
				.getRootId());

		String optionHeaders = scheduleItem
				.getItemExtraProperty("FilterOptionHeaders");
		// The title comes from the adapter root item's name; FilterOptionHeaders is split on
		// commas, or null when absent.
		DialogFragment fragment = MixedFilterAlertDialog
				.newInstance(
						scheduleItem.getName(),
						optionHeaders == null ? null : optionHeaders
								.split(","));

		// Setting this fragment as the target lets the dialog call onPositiveButtonClicked,
		// onNegativeButtonClicked and getFilterItems.
		fragment.setTargetFragment(this, 0);
		fragment.show(getFragmentManager(), MixedFilterAlertDialog.TAG);

	}

	/**
	 * Single-purpose location dialog titled with the item named by scheduleViewId, with the
	 * current selection and all location ids as choices.
	 */
	protected void showLocationFilterAlert() {
		Item scheduleItem = ItemManager
				.getItemForId(this.scheduleAdapter.scheduleViewId);

		Log.d("DailyTabsFragment", "scheduleId scheduleItem="
				+ scheduleItem);

		final FilterArrayAdapter adapter = new FilterArrayAdapter(getActivity(),
				android.R.layout.select_dialog_multichoice,
				locationIdsToFilterBy, locationIds, scheduleItem.getName(),
				true);

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same rule as the mixed dialog: an empty list changes nothing; otherwise the
				// location filter is rebuilt from the selected items and the list and menu badge
				// refresh.
				List<FilterArrayAdapter.FilterItem> items = adapter.getLocationFilterItems();
				if (items.size() > 0) {
					locationIdsToFilterBy.clear();
					for (FilterArrayAdapter.FilterItem item : items) {
						if (!item.selected) {
							continue;
						}
						locationIdsToFilterBy.add(((FilterArrayAdapter.LocationFilterItem) item).location
								.getItemId());
					}
					resetListAdapter();
					getActivity().invalidateOptionsMenu();
				}
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};

		new FilterAlertDialog(getActivity(), adapter, okListener,
				cancelListener);

	}

	/**
	 * Keyword-only dialog; allKeywords is reloaded from settings first so the choices are current.
	 */
	protected void showKeywordFilterAlert() {
		setupKeywordFiltering();

		Item scheduleItem = ItemManager
				.getItemForId(this.scheduleAdapter.scheduleViewId);

		Log.d("DailyTabsFragment", "scheduleId scheduleItem="
				+ scheduleItem);

		final FilterArrayAdapter adapter = new FilterArrayAdapter(getActivity(),
				android.R.layout.select_dialog_multichoice,
				keywordsToFilterBy, allKeywords, scheduleItem.getName());

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<FilterArrayAdapter.FilterItem> items = adapter.getFilterItems();
				if (items.size() > 0) {
					keywordsToFilterBy.clear();
					for (FilterArrayAdapter.FilterItem item : items) {
						if (!item.selected) {
							continue;
						}
						keywordsToFilterBy.add(item.name);
					}
					resetListAdapter();
					getActivity().invalidateOptionsMenu();
				}
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};

		new FilterAlertDialog(getActivity(), adapter, okListener,
				cancelListener);
	}

	/**
	 * Rebinds the current day's events under the current filters and keeps the adapter's filtered
	 * rows for changeMyScheduleState.
	 */
	protected void resetListAdapter() {
		locationFilterList = new ArrayList<Event>();
		scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
				locationIdsToFilterBy, keywordsToFilterBy);
		locationFilterList = scheduleAdapter.getItemsForMenu();
		listView.setAdapter(scheduleAdapter);
	}

	/**
	 * Read once from the root item's FilterOption setting, default empty, and cached for the
	 * fragment's lifetime, so later setting changes are not seen.
	 */
	private AbstractScheduleFragment.ScheduleFilterType getScheduleFilterType() {
		if (scheduleFilterType == null) {
			String filterTypeString = SettingsManager.getStringSetting(
					Integer.valueOf(this.getRootId()), "FilterOption", "");
			scheduleFilterType = ScheduleFilterType
					.fromString(filterTypeString);
		}
		return scheduleFilterType;
	}

	/**
	 * Runs on the load task's background thread; locations without a name or with a name already
	 * seen are skipped.
	 */
	private void populateLocations() {
		List<Item> locs = LocationInfoManager.getLocationsWithEventsAsItems(scheduleSource);
		for (int i = 0; i < locs.size(); i++) {
			AmpLocation loc = locs.get(i).getLocation();
			if (loc != null && !Utils.isNullOrEmpty(loc.getName()) && !existingLocationNames.contains(loc.getName())) {
				existingLocationNames.add(loc.getName());
				locations.add(loc);
			}
		}

		// String.compareTo sorts by character code, so upper-case names come before lower-case
		// ones.
		Collections.sort(locations, new Comparator<AmpLocation>() {
			@Override
			public int compare(AmpLocation lhs, AmpLocation rhs) {

				return lhs.getName().compareTo(rhs.getName());
			}
		});

		// Rebuilds locationIds in the new sorted order and applies any preset filter argument.
		setupLocationFiltering();

	}

	/**
	 * List adapter for the daily-tabs screen; the fragment reuses one injected instance and
	 * re-initialises it for each day or filter change.
	 */
	public static class ScheduleAdapter extends AbstractScheduleAdapter {

		private static final String TAG = "ScheduleAdapter";
		/**
		 * App-domain setting keys for image URLs shown on the add/remove button when an event is
		 * in or out of My Schedule.
		 */
		private static final String SCHEDULE_EVENT_ON_BUTTON_URL_ADS = "EventOnButtonUrl";
		private static final String SCHEDULE_EVENT_OFF_BUTTON_URL_ADS = "EventOffButtonUrl";

		/**
		 * Reference time for dimming expired events, set in setupAdapter.
		 */
		Date now;
		boolean hasMoreEvents;
		Map<Integer, String> eventProperties;
		AlphabetIndexer alphaIndexer;
		boolean dimOldEvents;
		private boolean mySchedule;
		private int scheduleViewId;
		private Drawable expiredBackground;


		private boolean hasScheduleEventButtonOnUrl;
		private boolean hasScheduleEventButtonOffUrl;
		private String scheduleEventButtonOnUrl;
		private String scheduleEventButtonOffUrl;
		private boolean displayaddtoschedulebutton;


        private Activity mActivity;

		@Inject
		public ScheduleAdapter(Activity activity) {
			super(activity);
            mActivity = activity;
		}

		/**
		 * Stores the two extra flags, then passes everything on to setupAdapter through the
		 * shorter overload; the enclosing fragment can call it although it is private.
		 */
		private void init(Context context, Item rootItem,
				List<Event> menuItems, boolean hasMoreEvents,
                          Map<Integer, String> eventProperties,
				ScheduleToggleDelegate toggleDelegate, boolean dimOldEvents,
                          boolean mySchedule,
                          boolean displayaddtoschedulebutton,
                          boolean isInCalendarView, List<Integer> locationIds, List<String> keywordsToFilterBy) {

			this.displayaddtoschedulebutton = displayaddtoschedulebutton;
			this.isInCalendarView = isInCalendarView;
			init(context, rootItem, menuItems, hasMoreEvents, eventProperties,
					toggleDelegate, dimOldEvents, mySchedule,
					this.isInCalendarView, locationIds, keywordsToFilterBy);

		}

		private void init(Context ctx, Item rootItem,
				List<Event> menuItems, boolean hasMoreEvents,
				Map<Integer, String> eventProperties,
				ScheduleToggleDelegate toggleDelegate, boolean dimOldEvents,
				boolean mySchedule, boolean isInCalendarView, List<Integer> locationIds, List<String> keywordsToFilterBy) {

			this.setupAdapter(ctx, rootItem, menuItems, hasMoreEvents,
					eventProperties, toggleDelegate, dimOldEvents, mySchedule,
					isInCalendarView, locationIds, keywordsToFilterBy);

		}

		/**
		 * isDailyTabs is set before the superclass setup runs, and super.init(rootItem) runs after
		 * super.setupAdapter.
		 */
		private void setupAdapter(Context ctx, Item rootItem,
								  List<Event> menuItems, boolean hasMoreEvents,
								  Map<Integer, String> eventProperties,
								  ScheduleToggleDelegate toggleDelegate, boolean dimOldEvents,
								  boolean mySchedule, boolean isInCalendarView, List<Integer> locationIds, List<String> keywordsToFilterBy) {
			this.isDailyTabs = true;
			super.setupAdapter(rootItem, menuItems, ctx, toggleDelegate, locationIds, keywordsToFilterBy);

			super.init(rootItem);
			this.hasMoreEvents = hasMoreEvents;
			this.eventProperties = eventProperties;
			this.dimOldEvents = dimOldEvents;
			this.mySchedule = mySchedule;
			this.isInCalendarView = isInCalendarView;

			// Copies the local wall-clock fields into a GMT calendar, so now is local time read as
			// if it were GMT; at 14:30 local in UTC+2, now is 14:30 GMT.
			Calendar nowUTC = new GregorianCalendar();
			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
			cal.set(nowUTC.get(Calendar.YEAR), nowUTC.get(Calendar.MONTH),
					nowUTC.get(Calendar.DAY_OF_MONTH),
					nowUTC.get(Calendar.HOUR_OF_DAY),
					nowUTC.get(Calendar.MINUTE), nowUTC.get(Calendar.SECOND));

			now = cal.getTime();
			scheduleEventButtonOnUrl = LibraryApplication
					.getAppDomainSetting(SCHEDULE_EVENT_ON_BUTTON_URL_ADS);
			// The flag is set only for a non-empty URL; otherwise the row falls back to the
			// selector drawable.
			if (scheduleEventButtonOnUrl != null
					&& !scheduleEventButtonOnUrl.isEmpty()) {
				hasScheduleEventButtonOnUrl = true;
			}

			scheduleEventButtonOffUrl = LibraryApplication
					.getAppDomainSetting(SCHEDULE_EVENT_OFF_BUTTON_URL_ADS);
			if (scheduleEventButtonOffUrl != null
					&& !scheduleEventButtonOffUrl.isEmpty()) {
				hasScheduleEventButtonOffUrl = true;
			}

		}


		@Override
		public int getItemViewType(int position) {

			// Type 0 is an event row; type 1 is the extra row past the last event, matching
			// getViewTypeCount of 2.
			return menuItems != null && position < menuItems.size() ? 0 : 1;

		}

		@Override
		public int getCount() {

			// A null or empty list still counts 1 for a placeholder row; an extra row is added
			// only when hasMoreEvents is set outside My Schedule, which the fragment's false
			// leaves off.
			return menuItems != null ? menuItems.size() == 0 ? 1
					: (hasMoreEvents && !mySchedule ? menuItems.size() + 1
							: menuItems.size()) : 1;

		}

		@Override
		public void setupScheduleRow(final int position, View row, final Event event,
				EventViewHolder holder) {

			setupRegularScheduleRow(event, position, row, holder);

		}

		@Override
		public void setupRegularScheduleRow(Event event, final int position, final View row,
											   EventViewHolder holder) {

            Log.i(TAG, "setupRegularScheduleRow()");
			// Chooses the button look from the event's My Schedule flag: the configured on/off
			// image when its URL is set, otherwise the selector drawable in selected or unselected
			// state.
			boolean alreadyInMySchedule = event.getMySchedule();

			holder.nextarrow.setVisibility(View.VISIBLE);
			holder.nextarrow_image.setVisibility(View.GONE);

			if (alreadyInMySchedule) {

				if (hasScheduleEventButtonOnUrl) {
					holder.nextarrow.setVisibility(View.GONE);
					holder.nextarrow_image.setVisibility(View.VISIBLE);
					// When the application's UtilRequestProperty reports callSubClass, the URL
					// goes through setRequestProperty before Glide loads it.
					UtilRequestProperty utilReqPropClass = ((LibraryApplication)LibraryApplication.context).getUtilRequestPropertyClass();
					if(utilReqPropClass.callSubClass()) {
						Glide.with(ctx).load(utilReqPropClass.setRequestProperty(scheduleEventButtonOnUrl)).into(holder.nextarrow_image);
					} else {
						Glide.with(ctx).load(scheduleEventButtonOnUrl).into(holder.nextarrow_image);
					}
				}else {
					holder.nextarrow.setVisibility(View.GONE);
					holder.nextarrow_image.setVisibility(View.VISIBLE);
		
					holder.nextarrow_image.setSelected(true);
					Glide.with(ctx)
							.load("")
							.placeholder(R.drawable.event_checkarrow_selector)
							.into(holder.nextarrow_image);

					holder.nextarrow.setBackgroundDrawable(null);
					holder.nextarrow.setChecked(true);
				}

			} else {

				// Grouped events that are not in My Schedule get the formatter's disclosure
				// indicator instead of a toggle image.
				if(event.isGrouped()) {
					getFormatter().setDisclouseInd(event, holder.nextarrow);
				}

				else if (hasScheduleEventButtonOffUrl) {
						holder.nextarrow.setVisibility(View.GONE);
						holder.nextarrow_image.setVisibility(View.VISIBLE);
						UtilRequestProperty utilReqPropClass = ((LibraryApplication)LibraryApplication.context).getUtilRequestPropertyClass();
						if(utilReqPropClass.callSubClass()) {
							Glide.with(ctx).load(utilReqPropClass.setRequestProperty(scheduleEventButtonOffUrl)).into(holder.nextarrow_image);
						} else {
							Glide.with(ctx).load(scheduleEventButtonOffUrl).into(holder.nextarrow_image);
						}

					
				} else {
					holder.nextarrow.setVisibility(View.GONE);
					holder.nextarrow_image.setVisibility(View.VISIBLE);
					
					holder.nextarrow_image.setSelected(false);
					Glide.with(ctx)
							.load("")
							.placeholder(R.drawable.event_checkarrow_selector)
							.into(holder.nextarrow_image);


					holder.nextarrow.setBackgroundDrawable(null);
					holder.nextarrow.setChecked(false);
				}


			}

			// Both buttons call changeMyScheduleState; the fragment decides add or remove from the
			// event's current flag, so each acts as a toggle.
			holder.nextarrow_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleDelegate.changeMyScheduleState(
							position, true);

				}
			});

			// Grouped rows get no listener on the arrow, clearing any left from a recycled row.
			if(!event.isGrouped()){
				holder.nextarrow.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								toggleDelegate.changeMyScheduleState(
										position, false);

							}
						});
			}else{
				holder.nextarrow.setOnClickListener(null);
			}

			super.setupSeparateSetAlarmButton(event, row, holder);

		}

		@Override
		public String getThirdRowText(Event event) {

			// Event properties are keyed by event id, and one trailing comma is trimmed, so "A,B,"
			// becomes "A,B"; the fragment passes null, so its rows use the superclass text.
			if (eventProperties != null) {
				String catsAndAuthorsStr = eventProperties.get(event.getId());
				if (catsAndAuthorsStr != null) {
					int index = catsAndAuthorsStr.length() - 1;
					if (catsAndAuthorsStr.charAt(index) == ',') {
						catsAndAuthorsStr = catsAndAuthorsStr
								.substring(0, index);
					}
					return catsAndAuthorsStr;
				}
			}

			return super.getThirdRowText(event);

		}

		@Override
		protected void setBackground(Item item, View row) {
			// The row's tag holds the item so the shared click listener can find what was tapped.
			row.setTag(item);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Item item = (Item) v.getTag();
					// An override is looked up only when the fragment set a positive
					// scheduleViewId; otherwise, or when no override value matches, the click goes
					// to the navigation manager's default handling.
					if (scheduleViewId > 0) {

						Item scheduleItem = ItemManager
								.getItemForId(scheduleViewId);

						/*
						 * If the schedule item is a MIXEDMENU, the
						 * overrideeventselectionbehavior property is read
						 * from the root item instead.
						 */

						if (scheduleItem.getItemType().equalsIgnoreCase(
								"mixedmenu")) {
							scheduleItem = getRootItem();
						}

						String selectionOverride = scheduleItem
								.getItemExtraProperty("overrideeventselectionbehavior");
						if (selectionOverride != null
								&& selectionOverride.equalsIgnoreCase("none")) {
							return;

						} else if (selectionOverride != null
								&& selectionOverride.equalsIgnoreCase("location")) {

							int landmarkId = LocationInfoManager
									.getLocationIdForEventId(item.
											getId());
							if (landmarkId <= 0) {
								// perhaps we have an item reference instead of
								// an event
								landmarkId = LocationInfoManager
										.getLocationIdForId(item.getId());
							}

							// The map screen gets the location id; if the map has no screen, the
							// event's own screen is opened in EventActivity instead.
							int mapId = LocationInfoManager
									.getMapId(landmarkId);

							Intent intent = LibraryApplication
									.getNavigationManager().getIntentForItemId(
											mapId);
							if (intent != null) {
								intent.putExtra("LandmarkId", landmarkId);
								ctx.startActivity(intent);
							} else {
								Event event = (Event) item;
								intent = LibraryApplication
										.getNavigationManager()
										.getIntentForItemId(item.getId());
								if (intent != null) {
									intent.putExtra("EventId",
											event.getEventId());
									intent.putExtra("Item", event);
									intent.setClass(LibraryApplication.context,
											EventActivity.class);
									ctx.startActivity(intent);
								}
							}

							return;
						} else if (selectionOverride != null
								&& selectionOverride
										.contains("internal://")) {

							// load appropriate activity based on the
							// internal link
							if (ctx instanceof Activity) {
								LibraryApplication.getNavigationManager()
										.handleInternalLink(
												(Activity) ctx,
												selectionOverride);
							}

							return;

						} else if (selectionOverride != null
							&& selectionOverride
									.contains("settings://")) {

							// load appropriate activity based on the
							// settings link
							if (ctx instanceof Activity) {
								LibraryApplication.getNavigationManager()
										.handleSettingsLink(ctx,selectionOverride);
							}

							return;

						} else if (selectionOverride != null
								&& selectionOverride.equalsIgnoreCase("event")) {

							Event event = (Event) item;
							Intent intent = LibraryApplication
									.getNavigationManager().getIntentForItemId(
											item.getId());
							if (intent != null) {
								intent.putExtra("EventId", event.getEventId());
								intent.putExtra("Item", event);
								intent.setClass(LibraryApplication.context,
										EventActivity.class);
								ctx.startActivity(intent);
							}

							return;
						}

						// The activity cast only picks which handleItemClickAndLoadActivity
						// overload runs.
						if (ctx instanceof AmpFragmentActivity) {

							LibraryApplication
									.getNavigationManager()
									.handleItemClickAndLoadActivity(
											(AmpFragmentActivity) ctx,
											item.getId(), item);
						} else {
							LibraryApplication
									.getNavigationManager()
									.handleItemClickAndLoadActivity(
											(AppCompatActivity) ctx,
											item.getId(), item);
						}
					} else {
						if (ctx instanceof AmpFragmentActivity) {
							LibraryApplication
									.getNavigationManager()
									.handleItemClickAndLoadActivity(
											(AmpFragmentActivity) ctx,
											item.getId(), item);
						} else {
							LibraryApplication
									.getNavigationManager()
									.handleItemClickAndLoadActivity(
											(AppCompatActivity) ctx,
											item.getId(), item);
						}
					}
				}
			});

			// Past events are dimmed only when dimOldEvents is set and their end date is before
			// now.
			Event evt = (Event) item;

			if (dimOldEvents && evt != null && evt.getEndDate() != null
					&& evt.getEndDate().before(now)) {

				// The event_expired drawable is looked up by name once and cached; a missing
				// resource (id 0) leaves the normal background.
				if (expiredBackground == null) {
					int resBgID = AppDomain.getResID(ctx.getApplicationContext(),
							"event_expired", "drawable");
					if (resBgID != 0) {
						expiredBackground = ctx.getResources().getDrawable(
								resBgID);
					}
				}

				if (expiredBackground != null) {
					DrawableWrapper.setBackgroundDrawable(row,
							expiredBackground);

					// Returning here skips the superclass background for expired rows.
					return;
				}
			}
			super.setBackground(evt, row);
		}

		/**
		 * Set by the fragment from its "Id" argument after each load; the row click handler reads
		 * it to find the override property.
		 */
		public void setScheduleViewId(int scheduleViewId) {
			this.scheduleViewId = scheduleViewId;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

	}

}
