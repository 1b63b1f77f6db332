/*
 * Shows a month grid for one schedule item, marks the days that have events, and opens the events
 * of a chosen day in an embedded ScheduleFragment or in a separate activity. onCreateView reads
 * the item's extra properties and the fragment arguments for style, colors and optional start and
 * end limits, then builds the grid cells and the navigation buttons. onShowedAndCreated runs
 * changeMonth(0), which moves mCalendar (monthStart refers to the same object) and rebuilds the
 * cell list l_status. It then either has EventManager fetch events, which later calls
 * finishedLoading, or starts SetupEventPositionsTask at once. That task queries the event days off
 * the main thread, flags the matching cells, installs a new CalendarAdapter and closes the
 * progress dialog. The filter menu and its dialogs edit the keyword and location selections that
 * the task and the day view read, then run changeMonth(0) again.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.filter.FilterAlertDialog;
import com.zenvevia.amp.lib.filter.FilterArrayAdapter;
import com.zenvevia.amp.lib.filter.MixedFilterAlertDialog;
import com.zenvevia.amp.lib.filter.model.FilterItem;
import com.zenvevia.amp.lib.filter.model.LocationFilterItem;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.ToggleMenuMenu;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment.ScheduleFilterType;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.FilterEventsActivity;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.inject.Inject;

/**
 * Month calendar that marks the days with events of a schedule.
 */
public class CalendarFragment extends AmpFragment implements LoadingDelegate, MixedFilterAlertDialog.MixedFilterDialogListener {

    private static final String TAG = "Cal-CalendarFragment";
    /**
     * Item extra property key whose value gives the earliest month shown, as yyyy-MM-dd'T'HH:mm:ss
     * text with an optional fraction after a '.'.
     */
    public static final String IEP_START_CALENDAR_DATE = "StartCalendarDate";
    /**
     * Argument key for the text flag passed on as ShowMySchedule in showAllEvents; the app domain
     * setting of the same name fills in when it is blank.
     */
    public static final String IEP_SHOW_MY_SCHEDULE = "showmyschedule";
    /**
     * Item extra property key for the last month that can be shown, in the same text form as the
     * start date.
     */
    public static final String IEP_END_CALENDAR_DATE = "EndCalendarDate";
    
    /**
     * Day count passed to runEventService in changeMonth; 31 covers a month of any length from its
     * first day.
     */
    private static final int NUM_DAYS_IN_MONTH = 31;
    
    /**
     * The start of a month. 
     */
    private Calendar monthStart;
    
    /**
     * The end of a month.
     */
    private Calendar monthEnd;
 
    /**
     * When maxYear holds this value, checkNextButton returns at once because it only acts for
     * maxYear > 0.
     */
    private static final int NO_LIMIT = -1;
    
	/** Latest month/year combo the user can navigate to, NO_LIMIT when unrestricted. */
    private int maxMonth;
    
    /**
     * Paired with maxMonth; set by setMaxMonth and reread by checkNextButton when an end date is
     * given.
     */
    private int maxYear;
    
    /**
     * Zero-based (Calendar.MONTH) when setMinMonth derives it from the cache window, but one-based
     * ("MM") when it comes from the start date; checkPrevButton adds one to the shown month in the
     * second case.
     */
    private int minMonth;
    
    private int minYear;
    
    /**
     * Schedule whose events are queried; the "ScheduleId" argument, or rootId when that is 0 or
     * absent.
     */
    private int schedId;
    
    /**
     * Parsed start and end limits; they stay null when the property is missing or fails to parse.
     */
    private Date startCalDateIEP;
    private Date endCalDateIEP;
    
    /**
     * Raw limit texts with any fraction removed. Each non-empty one here is read as meaning its
     * parsed Date above is set.
     */
    private String startDateIEP;
    private String endDateIEP;
    
    /**
     * When true, showEvents embeds the day's events in this screen, and onShowedAndCreated loads
     * the first month. When false, it opens another activity instead.
     */
    boolean sameView = true;
    
    /** Whether the add to schedule button is displayed. */
    private boolean displayaddtoschedulebutton = false;

    /**
     * Header with the chosen day's long title; found in showEvents and hidden again by
     * returnToCalendarView.
     */
    private TextView hdrView;

    /**
     * Color text kept so showEvents can hand it on to the day view as
     * "unselecteddatebackgroundString".
     */
    private String unselecteddatebackground;
    
    /**
     * Written by SetupEventPositionsTask.doInBackground and read in its onPostExecute on the main
     * thread.
     */
    private List<Calendar> eventDays;
    
    /**
     * Layout that checkForHeader passes to setupStaticHeader, so it must be set before that call.
     */
    private LinearLayout scheduleLayout;

	/**
	 * Item type argument. It chooses the target activity in showEvents and showAllEvents and the
	 * filter behavior of the menu.
	 */
	private String itemType;

	private LinearLayout ll_sched;

	/**
	 * Root view kept from onCreateView so that showEvents can find the day header, back button and
	 * day panel.
	 */
	private View thisView;

	private ImageButton backBtn;

	/**
	 * Header and weekday rows, found in setCalendarTitle and hidden or shown when the collapsible
	 * day panel toggles.
	 */
	private View ll_header;

	private View ll_week;

	/**
	 * True when the item's calendarstyle is "collapsible". In that style a tapped day replaces the
	 * grid with a day panel, and the ad can be loaded.
	 */
	private boolean collapsible = false;

	/** Keywords from the root item's FilterKeywords IEP, applied before the user's filtering. */
	protected String[] prefilterKeywords;

	/** Keywords that the user has selected to filter by. */
	protected List<String> keywordsToFilterBy = new ArrayList<String>();

	/** Locations that the user has selected to filter by. */
	protected List<AmpLocation> locationsToFilterBy = new ArrayList<AmpLocation>();

	/** Location IDs that the user has selected to filter by. */
	protected List<Integer> locationIdsToFilterBy = new ArrayList<Integer>();

	/** All keywords available to the user for filtering, taken from the FilterOptionKeywords setting. */
	protected List<String> allKeywords = new ArrayList<String>();
	
	/** All location IDs available to the user for filtering. */
	protected List<Integer> locationIds = new ArrayList<Integer>();
	
	/** All locations found in the events of this schedule. */
	private List<AmpLocation> locations = new ArrayList<AmpLocation>();
	
	/**
	 * Row preselected in showLocationsDialog; it starts at the first location and follows the last
	 * pick.
	 */
	private int lastSelectedLocationIndex = 0;
	
	/**
	 * Passed as the old flag to getEventDays: when false, days earlier than now are not queried.
	 */
	private boolean showOldEvents = true;

	/**
	 * Injected in onCreate; changeMonth casts it to EventManager to start a fetch.
	 */
	@Inject 
	EventService eventSvc;
	/**
	 * Resolved lazily from the FilterOption setting by getScheduleFilterType and cached here.
	 */
	protected ScheduleFilterType scheduleFilterType;
	AnalyticsManager analyticsManager;
	
	/**
	 * Injection runs before super.onCreate, so eventSvc is available to anything the base class
	 * does in onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent)getActivity()).getComponent().inject(this);
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
      
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "savedInstanceState=" + savedInstanceState);

		View view = super.onCreateView(inflater, container, savedInstanceState, com.zenvevia.amp.lib.R.layout.calendar);
		setupBackground(view.findViewById(com.zenvevia.amp.lib.R.id.calendar_layout));
		
		// rootId is the inherited field for the item this screen shows; most lookups below use it.
		rootId = getArguments().getInt("Id", 0);
		Item curCalItem = ItemManager.getItemForId(rootId);
		String calStyle = curCalItem.getItemExtraProperty("calendarstyle");
		// A missing style becomes a blank so that the compare below never sees null and picks the
		// non-collapsible path.
		if(calStyle == null){
            calStyle = " ";
        }
		
		// In the collapsible style the day panel ll_sched stays as laid out until showEvents opens
		// it; otherwise it is shown now so day events appear under the grid.
		if(calStyle.equalsIgnoreCase("collapsible")){
			collapsible = true;
		}else{
			collapsible = false;
			LinearLayout ll_sched2 = (LinearLayout) view.findViewById(R.id.ll_sched);
			ll_sched2.setVisibility(View.VISIBLE);
		}
		// A schedule id of 0 means none was given, and the root item is used as the schedule.
		schedId = getArguments().getInt("ScheduleId", 0);
		
		if(schedId == 0){
			schedId = rootId;
		}
		
		checkOldEventsDisplaySetting(schedId);
		
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "rootId=" + rootId);
		
		String startDate = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_START_CALENDAR_DATE);
		String endDate = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_END_CALENDAR_DATE);
		
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "startDate=" + startDate);
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "endDate=" + endDate);
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "getArguments()=" + getArguments());
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "sameView=" + sameView);
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "LibraryApplication.IS_TOPIC_APP=" + LibraryApplication.IS_TOPIC_APP);
		
		// Kept as a string argument; Boolean.parseBoolean yields true only for "true" in any case,
		// so other text leaves the button off.
		String sayd = getArguments().getString("displayaddtoschedulebutton");
		if(sayd != null)
			displayaddtoschedulebutton = Boolean.parseBoolean(sayd);
		
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "displayaddtoschedulebutton=" + displayaddtoschedulebutton);
		
		itemType = getArguments().getString("ItemType");
		Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "itemType=" + itemType);
		
		// Each color takes its argument first and otherwise Utils.getItemColor with a named
		// fallback key; ColorService turns the text into an int.
		String ht = getArguments().getString("calendarheadertextcolor");
		headerTextColor = ColorService.getColorInt(ht != null ? ht : Utils.getItemColor("calendarheadertextcolor", "itemtextcolor"));	
		
		headerBackgroundColor = ColorService.getColorInt
				(getArguments().getString("calendarheaderbackgroundcolor") != null ? 
				getArguments().getString("calendarheaderbackgroundcolor") : 
				Utils.getItemColor("calendarheaderbackgroundcolor", "buttonpressedcolor"));

		// When the argument is missing, the unselected background comes from the item colors, with
		// backgroundcolor as the fallback key.
		unselecteddatebackground = getArguments().getString("unselecteddatebackgroundcolor");
			
			if(unselecteddatebackground == null){
				unselecteddatebackground = Utils.getItemColor("unselecteddatebackgroundcolor", "backgroundcolor");
				Log.i("Cal-CalendarFragment", "unselecteddatebackground2=" + unselecteddatebackground);
			}
			unselecteddatebackgroundColor = ColorService.getColorInt(unselecteddatebackground);
					
			
		// Unlike the other colors, the unselected text color has no item fallback and converts the
		// argument as it is.
		String unselecteddateString = getArguments().getString("unselecteddatetextcolor");
		unselecteddatetextColor = ColorService.getColorInt(unselecteddateString);
		
		String curTextColor = getArguments().getString("currentdatetextcolor");
		currentDateTextColor = ColorService.getColorInt
				(curTextColor != null ? curTextColor : Utils.getItemColor("currentdatetextcolor", "buttoncolor"));
		
		String selBkgColor = getArguments().getString("selecteddatebackgroundcolor");
		selectedDateBackgroundColor = ColorService.getColorInt
				(selBkgColor != null ? selBkgColor : Utils.getItemColor("selecteddatebackgroundcolor", "buttoncolor"));
		
		String selTextColor = getArguments().getString("selecteddatetextcolor");
		selectedDateTextColor = ColorService.getColorInt
				(selTextColor != null ? selTextColor : Utils.getItemColor("selecteddatetextcolor", "itemtextcolor"));
	
		
		
		// The collapsible grid paints the selected and current day with the unselected colors, so
		// no day stands out while the grid is shown.
		if (collapsible) {
			
			selectedDateBackgroundColor = ColorService.getColorInt(unselecteddatebackground);
			currentDateTextColor = ColorService.getColorInt(unselecteddateString);
			selectedDateTextColor = unselecteddatetextColor;
		}
		
		scheduleLayout = (LinearLayout) view.findViewById(R.id.calendar_layout);
		checkForHeader();
		
		// The cursor month starts on day 1 of the current month and keeps the current time of day;
		// day 1 keeps later month adds from clamping.
		mCalendar = new GregorianCalendar();
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);

		try {

			startDateIEP = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_START_CALENDAR_DATE);
			endDateIEP = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_END_CALENDAR_DATE);
			
			Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "startDateIEP=" + startDateIEP);
			Log.d("Cal-" + "CalendarFragment-" + "onCreateView():", "endDateIEP=" + endDateIEP);
			
			// Parses with the default locale and time zone, so the limits are read as local times.
			SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			if((startDateIEP != null) && (!(startDateIEP.equalsIgnoreCase("")))){
				
				// Drops everything from the last '.', if there is one, so the value fits
				// "yyyy-MM-dd'T'HH:mm:ss" without fractional seconds.
				String x = startDateIEP.contains(".") ? startDateIEP.substring(0, startDateIEP.lastIndexOf(".")) : startDateIEP;
	            startDateIEP = x;
	              
	            startCalDateIEP = format.parse(startDateIEP);
	            // DateFormat "MM" gives a one-based month, unlike Calendar.MONTH.
	            minMonth = Integer.parseInt((String) DateFormat.format("MM", startCalDateIEP)); 
	            minYear = Integer.parseInt((String) DateFormat.format("yyyy", startCalDateIEP));
	            
	            // With a start limit, the first month shown is that month rather than the current
	            // one.
	            mCalendar.setTime(startCalDateIEP);
				mCalendar.set(Calendar.DAY_OF_MONTH, 1);
				
				//hide previous button
				ImageButton nextButton = (ImageButton) view.findViewById(R.id.prevMonthBtn);
				// The start month is the earliest one allowed, so the previous button starts
				// hidden; checkPrevButton decides again below.
				nextButton.setVisibility(View.INVISIBLE);
			
			}
			
			if((endDateIEP != null) && (!(endDateIEP.equalsIgnoreCase("")))){
				
				// Same rule as the start date: the text up to the last '.', if any, must match the pattern.
				String eDate = endDateIEP.contains(".") ? endDateIEP.substring(0, endDateIEP.lastIndexOf(".")) : endDateIEP;
				endDateIEP = eDate;
	        
	        	// An end that fails to parse raises ParseException, and the catch below resets
	        	// endDateIEP.
	        	endCalDateIEP = format.parse(endDateIEP);
	        	maxMonth = Integer.parseInt((String) DateFormat.format("MM", endCalDateIEP));
				maxYear = Integer.parseInt((String) DateFormat.format("yyyy", endCalDateIEP));
					
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
			// A date that did not parse (or, after a bad start date, was not reached) counts as not
			// set, since setMinMonth, setMaxMonth and the button checks format the parsed date.
			if (startCalDateIEP == null) startDateIEP = null;
			if (endCalDateIEP == null) endDateIEP = null;
		}
		// monthStart is the same object as mCalendar; the end is a new calendar on the last day,
		// e.g. day 30 for a 30-day month.
		setStartOfMonth(mCalendar);
		setEndOfMonth(new GregorianCalendar(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// Both calls overwrite the min and max values parsed above, applying the cache window
		// unless a limit is given.
		setMaxMonth();
		setMinMonth();
		
		// setCalendarTitle must run before showEvents, since it stores ll_header and ll_week.
		setCalendarTitle(view);

		setupCalendarGrid(view);
		// The button checks come after setMaxMonth and setMinMonth because they compare the shown
		// month with those limits.
		checkNextButton(view);
		checkPrevButton(view);
		setupButtonListeners(view);
		
		new AmpLocation("All Locations", 0.0F, 0.0F, 0);
		 
		// The ad is only requested in the collapsible style, when an ad unit is set and the app is
		// in connected mode.
		String ad = ItemManager.getCalendarAdUnit(ItemManager.getItemForId(rootId));
		boolean adExists = false;
		
		if(ad != null){
			adExists = true;
		}
		
		if(collapsible && adExists){
			new ConnectionModeService();
			if (ConnectionModeService.isConnectedMode()) {
				getAd(view, ad);
			}
		}
		
		// Returned view kept for showEvents; the same view is also what getView later returns.
		thisView = view;
		
		return view;
	}


	/**
	 * Decides showOldEvents from the "deletepastevents" value: the schedule setting first, then
	 * the app domain setting with a default of "-1".
	 */
	private void checkOldEventsDisplaySetting(int activeScheduleId) {
		
		final String K_DELETE_OLD_EVENTS = "deletepastevents";
		final String V_FALSE = "-1";
		String method = "checkOldEventsDisplaySetting";
		
		//First check the IEP
		String iepVal = SettingsManager.getStringSetting(activeScheduleId, K_DELETE_OLD_EVENTS, null);
		Log.d(TAG, method + ": iep - " + iepVal);
		//If there is no iep (i.e. it is empty) then check ads
		if(TextUtils.isEmpty(iepVal)) {
			
			iepVal = LibraryApplication.getAppDomainSetting(K_DELETE_OLD_EVENTS, V_FALSE);
			Log.d(TAG, method + ": ads - " + iepVal);
		}
		
		// A negative value keeps old events: "-1" gives true, while "0" or "30" give false; text
		// that is not an integer makes parseInt throw NumberFormatException.
		showOldEvents = Integer.parseInt(iepVal) < 0;
		
		Log.d(TAG, method + "() returned: " + showOldEvents);
	}


	@Override
	public void setupBackground(View layout) {
		
		setupBackground(layout, "bgimagepath", "UnselectedDateBackgroundColor");
	}
	
	/**
	 * Adds a banner for adUnitId to the ll_adview_cal area of view.
	 */
	public void getAd(View view,String adUnitId){
		
		// Only for a positive rootId. A null adUnitId clears the ad area.
		if (rootId > 0) {
			
			// A fresh SponsorService is made on each call, and handleOfflineImage is called on it
			// before the banner is built.
			SponsorService sponsorService = new SponsorService();
			
			Log.d("Cal-CalendarFragment-getAd():", "ItemManager.getItemForId(itemId).getParentId()=" + ItemManager.getItemForId(rootId).getParentId());
			
			String ad = adUnitId;
			
			Log.d("Cal-CalendarFragment-getAd():", "ad=" + ad);
			
		 	LinearLayout adHeader = (LinearLayout) view
					.findViewById(R.id.ll_adview_cal);
			adHeader.setVisibility(View.VISIBLE);
			
			if (ad == null) {
				
				adHeader.removeAllViews();
				
			}else{
				
				sponsorService.handleOfflineImage(getActivity());
				
				// Create an ad.
				PublisherAdView adView = new PublisherAdView(getActivity());
				adView.setAdUnitId(ad);
				// Height comes from a resource dimension converted from pixels to dp; the width is
				// fixed at 360.
				int bannerDFPAdHt = (int) PxConverter.convertPixelsToDp(getActivity().getResources().getDimension(R.dimen.calendar_banner_dfp_ad_ht));
				
				adView.setAdSizes(new AdSize(360, bannerDFPAdHt));
				
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
				
				adView.setVisibility(View.VISIBLE);
				adHeader.setVisibility(View.VISIBLE); // in case the parent view was set to GONE
				adHeader.addView(adView);						
				adHeader.invalidate(); // ensure onDraw is called

				// The request is built with no extra options.
				adView.loadAd(adRequest);
				
				Log.d("Cal-CalendarFragment", "updateDFPBanner calendarFragment "
						+ ad);
				
				// The listener only logs load success and failure; a failed load leaves the empty
				// banner view in place.
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

						super.onAdLoaded();

						Log.d("Cal-CalendarFragment-onAdLoaded():", "Entered");

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {

						super.onAdFailedToLoad(errorCode);

						Log.d("Cal-CalendarFragment-onAdFailedToLoad():", "Entered errorCode=" + errorCode);

					}
				});
			}
			
		}
		
	}

		
	
	@Override
	public void onResume(){
		super.onResume();
		Log.d(TAG, "onResume()");
	}

	/**
	 * In the same-view mode this is where the first month loads, with today selected when nothing
	 * was chosen before.
	 */
	@Override
	public void onShowedAndCreated()
	{
		super.onShowedAndCreated();
		
		if (sameView) {
			
			Log.d("Cal-CalendarFragment-onShowedAndCreated():", "selectedDate=" + selectedDate);
			if (selectedDate == null) {
				selectedDate = getToday();
				Log.d("Cal-CalendarFragment-onShowedAndCreated():", "setting selectedDate=" + Utils.getCalendarString(selectedDate.getTimeInMillis()));
			}
			// A diff of 0 keeps the month and reloads its cells and events.
			changeMonth(0);
			
		}
		
	}
	
	
	/**
	 * Builds one cell for each day shown, weeks times 7, from the Sunday on or before the first of
	 * the month through later days, so cells can belong to the previous or next month.
	 */
	private List<CalendarEventStatus> getMonthDays() {
		
		List<CalendarEventStatus> calendarList = new ArrayList<CalendarEventStatus>();
		int numWeeksInCalendar = getNumWeeks(monthStart.get(Calendar.YEAR), monthStart.get(Calendar.MONTH));
		Calendar startOfLastMonth = null;
		for (int x = 0; x < numWeeksInCalendar ; x++) {
			for (int y = 0; y < 7; y++) {
				if(startOfLastMonth == null){
					// start at the Sunday on or before the first of the month
					startOfLastMonth = (Calendar)monthStart.clone();
					// DAY_OF_WEEK counts Sunday as 1. If the first falls on a Wednesday (4), the
					// start moves back 3 days to the Sunday before.
					startOfLastMonth.add(Calendar.DATE, (1 - startOfLastMonth.get(Calendar.DAY_OF_WEEK)));
				}else {
					startOfLastMonth.add(Calendar.DATE, 1);
				}
				// Each cell gets its own clone, so advancing the cursor does not change cells
				// already stored.
				Calendar c = (Calendar)startOfLastMonth.clone();
				
				// Every cell starts with no event; SetupEventPositionsTask sets the flag later.
				CalendarEventStatus ces = new CalendarEventStatus(c, false);
				calendarList.add(ces);
			}
		}
		return calendarList;
	}

	 /**
	  * Moves the given calendar itself to midnight; callers see the change.
	  */
	 private void removeHours(Calendar calendar) {
		 
		 calendar.set(Calendar.HOUR_OF_DAY, 0);
		 calendar.set(Calendar.MINUTE, 0);
		 calendar.set(Calendar.SECOND, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
	 }

	/**
	 * Number of week rows needed to show a month, with Sunday as the first day of the week.
	 * @param year the year of the month.
	 * @param month the Java Calendar month (0 - 11).
	 * @return 4, 5 or 6 week rows.
	 */
	private int getNumWeeks(int year, int month) {
		
		// Setting day 1 before the month keeps a later day of month such as 31 from rolling into
		// the next month.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		final int MAX_WEEK = 6;
		final int NUM_OF_DAYS_IN_WEEK = 7;
		// The two-argument MonthDisplayHelper starts weeks on Sunday, matching the cells of
		// getMonthDays.
		MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
		class _calendar {
			public _calendar(int day) {
				this(day, false);
			}
			public _calendar(int day, boolean thisMonth) {
				this.day = day;
				this.thisMonth = thisMonth;
			}
			public int day;
			public boolean thisMonth;
		}
		_calendar[][] _calendars = new _calendar[MAX_WEEK][NUM_OF_DAYS_IN_WEEK];
		// Fills a 6-by-7 table of day numbers, each flagged when it falls in the month.
		for (int day = 0; day < _calendars.length; day++) {
			int[] days = monthDisplayHelper.getDigitsForRow(day);
			for (int position = 0; position < days.length; position++) {
				if (monthDisplayHelper.isWithinCurrentMonth(day, position)) {
					_calendars[day][position] = new _calendar(days[position], true);
				}
				else {
					_calendars[day][position] = new _calendar(days[position]);
				}
			}
		}
		int length = MAX_WEEK;
		boolean isLastWeekPartOfMonth = false;
		// Row index 5 is checked first; with no day of the month in it the count drops to 5.
		for(_calendar c5th : _calendars[_calendars.length - 1]) {
			if(c5th.thisMonth) {
				isLastWeekPartOfMonth = true;
				break;
			}
		}
		if(!isLastWeekPartOfMonth) {
			// If the 6th row doesn't have any of the days in it then we don't have to display it.
			length = _calendars.length - 1;
		}

		boolean isFourthWeekPartOfMonth = false;
		// If row index 4 has no day of the month either, the count drops to 4. A 28-day month
		// starting on Sunday gives 4 rows, and a 31-day month starting on Saturday needs 6.
		for(_calendar c4th : _calendars[_calendars.length - 2]) {
			if(c4th.thisMonth) {
				isFourthWeekPartOfMonth = true;
				break;
			}
		}
		if(!isFourthWeekPartOfMonth) {
			// If the 5th row doesn't have any of the days in it then we don't have to display it.
			length = _calendars.length - 2;
		}

		Log.d("Cal-" + "CalendarFragment-" + "getNumWeeks():", "MAX_WEEK=" + length);

		return length;

	}

	@Override
	public void onPositiveButtonClicked(DialogInterface dialog,	List<FilterItem> filterItems) {
		
		if (filterItems.size() > 0) {
			keywordsToFilterBy.clear();
			locationIdsToFilterBy.clear();
			for (FilterItem filterItem : filterItems) {
				if (filterItem.selected) {
					if (filterItem instanceof LocationFilterItem) {
						
						locationIdsToFilterBy.add(((LocationFilterItem) filterItem).location.getItemId());
					} else {
						keywordsToFilterBy.add(filterItem.name);
					}
				}
			}
			// setCalendarFiltered marks the grid's adapter once updateMonthUI has made one, and keeps
			// the flag for the adapters it makes later.
			setCalendarFiltered(locationIdsToFilterBy.size() > 0 || keywordsToFilterBy.size() > 0);
			// Reloads the month so the event marks follow the new selection.
			changeMonth(0);
		}

		//my schedule list uses the action bar menu so need to reset this
		ToggleMenuMenu.getInstance().setMenuCount(0);
		
		dialog.dismiss();
		
	}

	@Override
	public void onNegativeButtonClicked(DialogInterface dialog) {

		//my schedule list uses the action bar menu so need to reset this
		ToggleMenuMenu.getInstance().setMenuCount(0);
		
		dialog.dismiss();

	}

	@Override
	public List<FilterItem> getFilterItems() {
		List<FilterItem> filterItems = new ArrayList<FilterItem>();
		for (Integer locationId : locationIds) {
			filterItems.add(new LocationFilterItem(locationId, locationIdsToFilterBy.contains(locationId)));
		}
		for (String keyword : allKeywords) {
			filterItems.add(new FilterItem(keyword, keywordsToFilterBy.contains(keyword)));
		}
		return filterItems;
	}

	/**
	 * Compares year, month and day of month only, so times of day are ignored; each calendar's
	 * fields come from its own time zone.
	 */
	private boolean sameDay(Calendar firstDay, Calendar secondDay) {
		if(firstDay.get(Calendar.YEAR) != secondDay.get(Calendar.YEAR)) {
			return false;
		}
		if(firstDay.get(Calendar.MONTH) != secondDay.get(Calendar.MONTH)) {
			return false;
		}
		if(firstDay.get(Calendar.DAY_OF_MONTH) != secondDay.get(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		return true;
	}



	
/**
 * Returns the days with events in the shown month for the schedule, narrowed by filterIds
 * (location ids) and the prefilter and user keywords.
 */
private List<Calendar> getEventDays(boolean old, int[] filterIds) {
		
		// Runs on the task's thread, maybe after the user left the screen, so not through the fragment.
		boolean isUnifiedSchedule = LibraryApplication.context.getResources().getBoolean(R.bool.unified_schedule);
		// When old is false and now is later than monthStart, the query starts now, so earlier
		// days of the month get no marks.
		Calendar startDate = monthStart;
		Calendar now = new GregorianCalendar();
		if(!old && now.after(startDate)) {
			startDate = now;
		}
		
		
		Log.d("Cal-" + "CalendarFragment-" + "getEventsDays():", "schedId=" + schedId);
		// prefilterKeywords is only set here and is kept between calls. A blank FilterKeywords
		// leaves the value from an earlier run in place.
		if(getScheduleFilterType() == ScheduleFilterType.AUTO 
				|| getArguments().getBoolean("fromMixedMenu",false)) {
			Item rootItem = getRootItem();
			
			String keywordsString = rootItem.getItemExtraProperty("FilterKeywords");
			
			Log.d(TAG,"rootItem.getId():" + rootItem.getId());
			
			if(keywordsString != null && keywordsString.trim().length() > 0) {
				Log.d(TAG,"have keywords:" + keywordsString);
				// Split on commas with no trimming, so any spaces around a keyword stay part of
				// it.
				prefilterKeywords = keywordsString.split(",");
				
				
			}
		}
		
		List<Calendar> cal_eventDays = new ArrayList<Calendar>();

		//Topic related
		if(LibraryApplication.IS_TOPIC_APP) {
		
			List<Integer> cal_ids = TopicUtils.getCalFiltered();
				
			Log.i(TAG,"filtered cal_ids=" + cal_ids);
			
			Log.i(TAG,"new cal_ids=" + cal_ids);
			
			Log.i(TAG,"cal_ids.size=" + cal_ids.size());
			
			// query each calendar separately and merge the event days without duplicate days
			for(Integer cal: cal_ids) {
				
				// Each topic calendar uses the same start and a day count from daysBetween, e.g.
				// 30 for a 30-day month.
				List<Calendar> l_cal = eventSvc.getEventDays(startDate, daysBetween(monthStart, monthEnd), cal, isUnifiedSchedule, filterIds, prefilterKeywords, keywordsToFilterBy);
				
				Log.i(TAG,"cal=" + cal + " eventDays l_cal.size()=" + l_cal.size());
				
				for(Calendar event : l_cal) {
					
					boolean add = true;
					
					for(Calendar eventDayI : cal_eventDays) {
						if (sameDay(event, eventDayI)) {
							add = false;
							break;
						}
						
					}
					
					if(add) {
						cal_eventDays.add(event);
					}
					
				}
				
			}
			
			Log.d("Cal-" + "CalendarFragment-" + "getEventsDays():", "eventDays.size()=" + cal_eventDays.size());
			
			// The schedule's own days are appended without the same-day check; repeats are
			// harmless because the marking loop finds the same cell for them.
			cal_eventDays.addAll(eventSvc.getEventDays(startDate, daysBetween(monthStart, monthEnd), schedId, isUnifiedSchedule, filterIds, prefilterKeywords, keywordsToFilterBy));
		} else {
			
			cal_eventDays = eventSvc.getEventDays(startDate, daysBetween(monthStart, monthEnd), schedId, isUnifiedSchedule, filterIds, prefilterKeywords, keywordsToFilterBy);
		}	
		
		Log.d("Cal-" + "CalendarFragment-" + "getEventsDays():", "eventDays.size()=" + cal_eventDays.size());
		
		return cal_eventDays;

	}
	
	/**
	 * A grid tap, which also reloads the marks through finishedLoading.
	 */
	private void handleDateClick(int pos) {
		handleDateClick(pos, false);
		
	}

	/**
	 * Moves the selection to cell pos. A tap inside the month reloads the marks unless fromSwipe
	 * is set, and the collapsible style also opens the day panel.
	 */
	private void handleDateClick(int pos, boolean fromSwipe) {
		if(selectedDate != null) { //first time through
			if(selectedPos != -1) {
				Log.d("Cal-" + "CalendarFragment-" + "handleDateClick():", "selectedPos=" + selectedPos);
				// The index guard only applies when an earlier selection exists.
				if(pos > l_status.size()) {
					return;
				}
				// unselect the previously selected day
				if(selectedPos < l_status.size()) {
					CalendarEventStatus previousESel = l_status.get(selectedPos);
					previousESel.isSelected = false;
				}
			}
		}
		CalendarEventStatus newES = l_status.get(pos);
		// selectedDate is the cell's own calendar, so later changes to it, such as removeHours in
		// showEvents, change the cell too.
		selectedDate = newES.getCalendar();
		newES.isSelected = true;
		selectedPos = pos;
		// A cell from the previous or next month becomes selected, but it neither reloads nor
		// opens a day.
		if(selectedDate.before(monthStart) || selectedDate.after(monthEnd)) {
			return;
		}
		if(fromSwipe == false) {
			// Runs SetupEventPositionsTask again, which redraws the grid with the new selection
			// and, outside the collapsible style, shows the day's events.
			finishedLoading();
		}
		if(collapsible){
			showEvents(selectedDate);
		}
	}
	
	/**
	 * After a month change, selects a cell of the new month: startPos when moving forward and
	 * endPos when moving back, without reloading (fromSwipe).
	 */
	private void handleMonthChange(int diff) {
		//called after change month
		if (diff == 0) return;
		int startPos = 0;
		int endPos = 0;
		int len = l_status.size();
		for(int x=0;x<len; x++) {
			CalendarEventStatus ces = l_status.get(x);
			// selectedDate is overwritten on each pass of the scan; handleDateClick sets it again
			// at the end.
			selectedDate = ces.getCalendar();
			
			// startPos becomes the first cell after cell 0 that shows day 1. For a month starting
			// on Wednesday that is cell 3.
			if(selectedDate.get(Calendar.DATE) == 1 && startPos == 0) {
				startPos = x;  //find first pos of new month
			}
			if(startPos != 0 && selectedDate.get(Calendar.DATE) > endPos) {
				endPos = x;  //find last pos of new month
			}
		}
		if(diff == 1) {
			handleDateClick(startPos, true);
		} else if ( diff == -1) {
			handleDateClick(endPos, true);
		}		
	}
	
	/**
	 * Opens the events of one day. The collapsible style first swaps the grid for a titled day
	 * panel; then the day goes to an embedded ScheduleFragment when sameView is set, otherwise to
	 * a new activity.
	 */
	private void showEvents(Calendar calendar) {
		Log.d("Cal-" + "CalendarFragment-" + "showEvents():", "Entered sameView=" + sameView);
		// Day, month and year are read before removeHours changes the calendar; month is one-based
		// here.
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int year = calendar.get(Calendar.YEAR);
		
		// The calendar passed in is the selected cell's own calendar, so the cell also moves to
		// midnight.
		removeHours(calendar);
		
		Log.d(TAG, "showEvents dayOfMonthInt=" +day + "--monthInt=" + month + "---yearInt=" + year);

		// Analytics label with the year, then the month and day padded to two digits.
		String formattedDate = String.format(Locale.getDefault(), "%02d-%02d-%02d", year, month, day);
		analyticsManager.logEvent(formattedDate, "Schedule_SelectDay");

		if(collapsible){
			ll_header.setVisibility(View.GONE);
			ll_week.setVisibility(View.GONE);
			gridview.setVisibility(View.GONE);
			
			int dayOfWeekInt = calendar.get(Calendar.DAY_OF_WEEK);
			int monthInt = calendar.get(Calendar.MONTH);
			int dayOfMonthInt = calendar.get(Calendar.DAY_OF_MONTH);
			int yearInt = calendar.get(Calendar.YEAR);
			
			// US names keep the title in English whatever the device locale.
			String dayOfWeekStr = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
			String monthStr = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
			String dayOfMonthStr = Integer.toString(dayOfMonthInt);
			String yearStr = Integer.toString(yearInt);
			
			String fullTitle = dayOfWeekStr + " " + monthStr + " "  + dayOfMonthStr + ", " + yearStr; 
			
			// Header colors are read again from the arguments, as in onCreateView, because
			// collapsible setup there does not touch them.
			String hc = getArguments().getString("calendarheadertextcolor");
			headerTextColor = ColorService.getColorInt(hc != null ? hc : Utils.getItemColor("calendarheadertextcolor", "itemtextcolor"));	
			headerBackgroundColor = ColorService.getColorInt
					(getArguments().getString("calendarheaderbackgroundcolor") != null ? 
					getArguments().getString("calendarheaderbackgroundcolor") : 
					Utils.getItemColor("calendarheaderbackgroundcolor", "buttonpressedcolor"));

			
			hdrView = (TextView) thisView.findViewById(R.id.eventTitleTV);
			hdrView.setBackgroundColor(headerBackgroundColor);
			hdrView.setTextColor(headerTextColor);
			hdrView.setText(fullTitle);
			hdrView.setVisibility(View.VISIBLE);
			hdrView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					returnToCalendarView();
				}
			});

			
			backBtn = (ImageButton) thisView.findViewById(R.id.backBtn);
			backBtn.setBackgroundColor(headerBackgroundColor);
			Drawable drawable = getResources().getDrawable(R.mipmap.white_arrow_down);
			backBtn.setImageDrawable(drawable);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					returnToCalendarView();
				}
			});

			// ll_sched is only assigned here; returnToCalendarView needs this call to have run
			// first.
			ll_sched = (LinearLayout) thisView.findViewById(R.id.ll_sched);
			ll_sched.setVisibility(View.VISIBLE);
			
		}
		
		if(sameView){
			//show in same view 
			
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

			Log.d("Cal-" + "CalendarFragment-" + "showEvents():", "selectedDate=" + Utils.getCalendarString(calendar.getTimeInMillis()));
			
			// The embedded day view always uses the tag "frag_events". Any existing one is removed
			// in its own transaction before the new one is added.
			ScheduleFragment mCurrentFrag = (ScheduleFragment)getActivity().getSupportFragmentManager().findFragmentByTag("frag_events");
			if(mCurrentFrag != null){
				Log.d("Cal-" + "CalendarFragment-" + "showEvents():", "remove ef");
				ft.remove(mCurrentFrag).commitAllowingStateLoss();
			}
				
			Log.d("Cal-" + "CalendarFragment-" + "showEvents():", "create new ef");
			FragmentTransaction ft2 = getActivity().getSupportFragmentManager().beginTransaction();
				
			ScheduleFragment ef = new ScheduleFragment();	
			
			// This is this fragment's own argument bundle, so the keys written below stay in it
			// for the next call and for anything else that reads it.
			Bundle b = getArguments();
			
			// NumDays 1 asks the day view for a single day starting at calendar.
			b.putInt("NumDays", 1);
			b.putSerializable("Date", calendar);
			
			// A schedule source of 0 falls back to rootId; because it is written back into the
			// same bundle, later calls read the stored value.
			int scheduleSource = getArguments().getInt("schedulesource", 0);
			if(scheduleSource == 0) {
				scheduleSource = rootId;
			}
	
			b.putInt("schedulesource", scheduleSource);
			
			b.putBoolean("sameView", sameView);
			b.putBoolean("displayaddtoschedulebutton1", displayaddtoschedulebutton);
			b.putString("unselecteddatebackgroundString", unselecteddatebackground);
			// Keyword lists go as comma-separated text, with doubled single quotes collapsed to
			// one.
			b.putString("userfilterkeywords", Utils.getCommaSeparatedStringFromArrayList(keywordsToFilterBy, false).replace("\'\'", "\'"));
			b.putString("filterkeywords", Utils.getCommaSeparatedStringFromStringArray(prefilterKeywords, false).replace("\'\'", "\'"));
			// Only the first selected location id is passed on, or 0 when none is selected.
			b.putInt("LocationId", locationIdsToFilterBy.size() > 0 ? locationIdsToFilterBy.get(0) : 0);
			
			ef.setArguments(b);

			
			Log.d("Cal-" + "CalendarFragment-" + "showEvents():", "b=" + b);
			
			
			// The new day view goes into the ll_sched panel.
			ft2.add(R.id.ll_sched, ef, "frag_events");
			

		
			// commitAllowingStateLoss lets the remove above and the add go through even after the
			// activity state has been saved, as when a load ends after the user left the app. They
			// are then not part of a later restored state.
			ft2.commitAllowingStateLoss();
			
		}else{
			//launch into separate view
			
			Intent intent = null;
			
			
			// Schedule types open ScheduleActivity for the root item with the day as extras. Other
			// types ask navManager for a sub-schedule intent for the day.
			if(itemType.equalsIgnoreCase("scheduleview") || itemType.equalsIgnoreCase("schedule")){ 
				
				intent = navManager.getIntentForItemId(rootId);
				if (intent != null) {
					intent.setClass(getActivity(), ScheduleActivity.class);
					
					int scheduleSource= getArguments().getInt("schedulesource", 0);
					
					intent.putExtra("schedulesource", scheduleSource);
					intent.putExtra("NumDays", 1);
					intent.putExtra("Date", calendar);
					Log.d(TAG, "schedule source:" + scheduleSource);
				
					Log.d(TAG, "date:" + calendar.getTime());
				}
				
				
			}else{
			
				intent = navManager.getSubScheduleIntentForItem(getRootItem(), schedId, true, calendar);
			}
						
			//show in next activity
			if(intent != null){
				startActivity(intent);
			}
		}
	}	
	
	 /**
	  * Reverses the collapsible day panel from showEvents, showing the header, weekdays and grid
	  * again. It depends on the views that showEvents found.
	  */
	 private void returnToCalendarView(){
		 
		 ll_header.setVisibility(View.VISIBLE);
			ll_week.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.VISIBLE);
			hdrView.setVisibility(View.GONE);
			backBtn.setVisibility(View.GONE);
			
			ll_sched.setVisibility(View.GONE);
	 }

    /**
     * Stores the reference itself; changeMonth passes mCalendar, so monthStart moves whenever
     * mCalendar does.
     */
    protected void setStartOfMonth(Calendar c) {
        monthStart = c;
    }

    /**
     * Changes the given calendar to 23:59:59 of its day, so daysBetween and the date range checks
     * include the whole last day.
     */
    protected void setEndOfMonth(Calendar c) {
        // move to the last second of the given day
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        monthEnd = c;
    }

    /**
     * Sets the latest month: NO_LIMIT when forward navigation is allowed, otherwise the month
     * event_days_to_cache days from today; an end date overrides both.
     */
    protected void setMaxMonth() {
        boolean allowForward = getResources().getBoolean(R.bool.allow_forward_calendar_nav);
        maxMonth = NO_LIMIT;
        maxYear = NO_LIMIT;
        if (!allowForward) {
            int maxDaysPreCache = Integer.parseInt(getString(R.string.event_days_to_cache));
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.DAY_OF_YEAR, maxDaysPreCache);
            // Calendar.MONTH is zero-based, which is why checkNextButton compares it with no +1 on
            // this path.
            maxMonth = maxDate.get(Calendar.MONTH);
            maxYear = maxDate.get(Calendar.YEAR);
        }
        
        if((endDateIEP != null) && (!(endDateIEP.equalsIgnoreCase("")))){

			maxMonth = Integer.parseInt((String) DateFormat.format("MM", endCalDateIEP));
			maxYear = Integer.parseInt((String) DateFormat.format("yyyy", endCalDateIEP));
        }
        
    }

    protected void setMinMonth() {
    	// Sets the earliest month as old_events_cached days back from today, with -1 meaning 730
    	// days; a start date overrides this.
    	int defaultDays = LibraryApplication.context.getResources().getInteger(R.integer.old_events_cached);
    	if(defaultDays == -1){
    		defaultDays = 730; //2 years in past
    	}
    	Calendar minDate = Calendar.getInstance();
    	minDate.add(Calendar.DAY_OF_YEAR, defaultDays * -1);
    	// Zero-based month, matching the comparison without +1 in checkPrevButton.
    	minMonth = minDate.get(Calendar.MONTH);
    	minYear = minDate.get(Calendar.YEAR);
    	
    	if((startDateIEP != null) && (!(startDateIEP.equalsIgnoreCase("")))){

			minMonth = Integer.parseInt((String) DateFormat.format("MM", startCalDateIEP));
			minYear = Integer.parseInt((String) DateFormat.format("yyyy", startCalDateIEP));
        }
    }
    
    /**
     * Tints the arrow drawables with the CalendarHeaderTextColor setting (white by default) and
     * wires them to month navigation.
     */
    private void setupButtonListeners(View view) {
		Drawable next = getResources().getDrawable(R.drawable.arrow_forward_white);
		Drawable back = getResources().getDrawable(R.drawable.arrow_back_white);
		String calendarHeaderTextColor = SettingsManager.getStringSetting(getArguments(), "CalendarHeaderTextColor", "255,255,255,1.0");
		// This local is distinct from the headerTextColor field used for the title, so the arrows
		// and title can differ in color.
		int headerTextColor = ColorService.getColorInt(calendarHeaderTextColor);
		// SRC_IN keeps each arrow's shape and paints it in the header text color.
		next.setColorFilter(headerTextColor, PorterDuff.Mode.SRC_IN);
		back.setColorFilter(headerTextColor, PorterDuff.Mode.SRC_IN);
		
    	ImageButton nextButton = (ImageButton) view.findViewById(R.id.nextMonthBtn);
    	
    	nextButton.setImageDrawable(next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNextMonth();
			}
		});

		ImageButton prevButton = (ImageButton) view.findViewById(R.id.prevMonthBtn);
        prevButton.setImageDrawable(back);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLastMonth();
			}
		});
    }

    /**
     * Colors the header and weekday rows and sets the month title, either a fixed custom text or
     * mCalendar formatted by calendar_month_format; it also stores ll_header and ll_week.
     */
    private void setCalendarTitle(View view) {
    	
        ll_header = (View) view.findViewById(R.id.ll_header);
        ll_header.setBackgroundColor(headerBackgroundColor);
        
        ll_week = (View) view.findViewById(R.id.ll_week);
        ll_week.setBackgroundColor(headerBackgroundColor);
    	
        TextView monthTitleTV = (TextView) view.findViewById(R.id.monthTitleTV);

		if (getResources().getBoolean(R.bool.has_custom_calendar_title)) {
			monthTitleTV.setText(getString(R.string.custom_month_text));
		} else {
			monthTitleTV.setText(DateFormat.format(getString(R.string.calendar_month_format), mCalendar));
		}
		monthTitleTV.setTextColor(headerTextColor);
	}

	public CalendarAdapter getNewCalendarAdapter() {
		Log.d("Cal-" + "CalendarFragment-" + "getNewCalendarAdapter():", "Entered: l_status.size=" + l_status.size());
		// The adapter gets mCalendar and the current l_status, so it must be rebuilt after every
		// change to them.
		return new CalendarAdapter(getActivity(), mCalendar, l_status, this);
	}
	/**
	 * Adds a static header only when stationary headers are on and this screen is a tab, and only
	 * when the header row has non-blank content.
	 */
	private void checkForHeader(){
		if(getResources().getBoolean(R.bool.has_stationary_headers)){ //set in strings
			Bundle b = getArguments();
			boolean isTab = b.getBoolean("isTab", false);
			if(isTab) {
				int rid = getArguments().getInt("Id", 0);
				Item headerItem = eventSvc.getHeaderRow(rid);
				if (headerItem != null && headerItem.getContent() != null && headerItem.getContent().trim().length() > 0) {
					setupStaticHeader(scheduleLayout,  headerItem);
				}
			}
		}
	}

	private void showLastMonth() {
		changeMonth(-1);
	}

	private void showNextMonth() {
		changeMonth(1);
	}

	/**
	 * Opens the full schedule: ScheduleActivity for a scheduleview item, otherwise a sub-schedule
	 * intent with no day.
	 */
	private void showAllEvents(){

    	Intent intent = null;

		if(itemType.equalsIgnoreCase("scheduleview")){ 
			
			intent = navManager.getIntentForItemId(rootId);
			intent.setClass(getActivity(), ScheduleActivity.class);
			
			int scheduleSource = getArguments().getInt("schedulesource", 0);
			intent.putExtra("schedulesource", scheduleSource);
			
			
		}else{
	    	intent = navManager.getSubScheduleIntentForItem(getRootItem(), schedId, false, null);
			
		}
    	
    	String showmysched = getArguments().getString(IEP_SHOW_MY_SCHEDULE);
		
		if(showmysched == null || showmysched.trim().length() == 0){
			
			showmysched = LibraryApplication.getAppDomainSetting(IEP_SHOW_MY_SCHEDULE);
		}
		
		// Anything other than "true" in any case, including null, turns the flag off.
		boolean showMySchedule = Boolean.parseBoolean(showmysched);
		
		intent.putExtra("ShowMySchedule", showMySchedule);
		
    	startActivity(intent);
	}
	
	/**
	 * Moves the shown month by diff (-1, 0 or 1), rebuilds the cells and selects a day in the new
	 * month, then starts loading event marks; the progress dialog is closed when
	 * SetupEventPositionsTask finishes.
	 */
	private void changeMonth(int diff) {

		// Returns quietly when called before onCreateView has created the cursor.
		if(mCalendar == null) {
			return;
		}
		
		Log.d("Cal-" + "CalendarFragment-" + "changeMonth():", "Entered");
		
		// The progress dialog can be cancelled by the user.
		dialog = ProgressDialog.show(getActivity(), "", "Loading...", false, true);
		
		// mCalendar stays on day 1, so adding months never clamps. For example, -1 from January
		// gives December of the year before.
		mCalendar.add(Calendar.MONTH, diff);
		setStartOfMonth(mCalendar);
		setEndOfMonth(new GregorianCalendar(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		l_status = getMonthDays();
		
		Log.d("Cal-" + "CalendarFragment-" + "changeMonth():", "l_status.size()=" + l_status.size());
		Calendar date = null;
		// For a reload (diff 0) the fetch starts today; after navigation it starts on the first of
		// the new month.
		if (diff == 0) {
			date = new GregorianCalendar();
		}
		else {
			date = mCalendar;
		}
		// Without a network connection, no events are requested; the day is chosen and the grid
		// rebuilt at once from the events already stored.
		if(ConnectivityService.networkAvailable()){
			// The flag stays false while the fetch runs; finishedLoading and
			// backgroundSyncComplete set it back to true.
			LibraryApplication.IS_LAUNCH_SYNC = false;
			//Topic related
			if(LibraryApplication.IS_TOPIC_APP) {
				List<Integer> cal_ids = TopicUtils.getCalFiltered();
				Log.i(TAG,"cals=" + cal_ids);
				((EventManager)eventSvc).runEventService(getActivity(), this, date, NUM_DAYS_IN_MONTH, cal_ids);
				handleMonthChange(diff);
			} else {
				((EventManager)eventSvc).runEventService(getActivity(), this, date, NUM_DAYS_IN_MONTH, null);

				// The selection moves right away on the new cells, before the marks arrive.
				handleMonthChange(diff);
			}
		} else {
			handleMonthChange(diff);
			new SetupEventPositionsTask().execute();
		}
	}

	/**
	 * Builds the first cell list and the tap handler. No adapter is set yet; updateMonthUI
	 * installs one once events have been marked.
	 */
	private void setupCalendarGrid(View view) {
		l_status = getMonthDays();

		gridview =  (GridView) view.findViewById(R.id.monthGridview);
		
		gridview.setBackgroundColor(0x00000000);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
				handleDateClick(p);
				
			}
		});
	}
	
	/**
	 * Rebuilds the title, installs a fresh adapter over the current cells with the stored filter
	 * flag, and rechecks both navigation buttons.
	 */
	private void updateMonthUI() {
		
		Log.d("Cal-" + "CalendarFragment-" + "updateMonthUI():", "Entered");

		Log.d("Cal-" + "CalendarFragment-" + "updateMonthUI():", "gridview=" + gridview);
		View view = getView();
		setCalendarTitle(view);
		adapter = getNewCalendarAdapter();
        gridview.setAdapter(adapter);
		adapter.setFiltered(filtered);
		
		checkNextButton(view);
		checkPrevButton(view);	

	}

	/**
	 * Hides the next button for a fixed calendar or when the shown month has reached the limit.
	 * With NO_LIMIT or 0 in maxYear the button keeps its current visibility.
	 */
	private void checkNextButton(View view) {
		if(maxYear > 0){
			ImageButton nextButton = (ImageButton) view.findViewById(R.id.nextMonthBtn);
			
			if((endDateIEP != null) && (!(endDateIEP.equalsIgnoreCase("")))){

				maxMonth = Integer.parseInt((String) DateFormat.format("MM", endCalDateIEP));
				maxYear = Integer.parseInt((String) DateFormat.format("yyyy", endCalDateIEP));
				// With an end limit the month is one-based, so the zero-based month gets +1: an
				// end in March gives 3, and showing March (2) compares 3 >= 3 and hides the
				// button.
				if (getResources().getBoolean(R.bool.calendar_is_fixed) || ((mCalendar.get(Calendar.YEAR) == maxYear) && (mCalendar.get(Calendar.MONTH) + 1 >= maxMonth))) {
					nextButton.setVisibility(View.INVISIBLE);
				} else {					
					nextButton.setVisibility(View.VISIBLE);
				}
				
			}
			else{
				// Without an end limit, maxMonth is zero-based from setMaxMonth and is compared
				// directly.
				if (getResources().getBoolean(R.bool.calendar_is_fixed) || ((mCalendar.get(Calendar.YEAR) == maxYear) && (mCalendar.get(Calendar.MONTH) >= maxMonth))) {
					nextButton.setVisibility(View.INVISIBLE);
				} else {					
					nextButton.setVisibility(View.VISIBLE);
				}
			}
			
		
		}
		
	}

	/**
	 * Hides the previous button for a fixed calendar or when the shown month reaches the earliest
	 * one; minYear 0 skips the check.
	 */
	private void checkPrevButton(View view) {
		if(minYear != 0){
			ImageButton prevButton = (ImageButton) view.findViewById(R.id.prevMonthBtn);
			
			if((startDateIEP != null) && (!(startDateIEP.equalsIgnoreCase("")))){
				minMonth = Integer.parseInt((String) DateFormat.format("MM", startCalDateIEP)); 
				minYear = Integer.parseInt((String) DateFormat.format("yyyy", startCalDateIEP));
				// With a start limit the comparison uses +1 because minMonth came from "MM".
				if (getResources().getBoolean(R.bool.calendar_is_fixed) || ((mCalendar.get(Calendar.YEAR) == minYear) && (mCalendar.get(Calendar.MONTH) + 1 <= minMonth))) {
					prevButton.setVisibility(View.INVISIBLE);

				} else {					
					prevButton.setVisibility(View.VISIBLE);
				}
			}
			else{
				if (getResources().getBoolean(R.bool.calendar_is_fixed) || ((mCalendar.get(Calendar.YEAR) == minYear) && (mCalendar.get(Calendar.MONTH) <= minMonth))) {
					prevButton.setVisibility(View.INVISIBLE);

				} else {					
					prevButton.setVisibility(View.VISIBLE);
				}
			}
			
			
		}
	}

	
	
	
	/**
	 * Counts the days from day1 up to day2; 0 when day1 is not before day2.
	 */
	public static int daysBetween(Calendar day1, Calendar day2){
		  
        // Works on a clone so that day1 is not moved; it steps one day at a time until day2 is
        // reached. From the 1st at 10:00 to the 30th at 23:59:59 of a 30-day month, the result is
        // 30.
        Calendar dayOne = (Calendar) day1.clone();

        int days = 0;

        while (dayOne.before(day2)) {
            dayOne.add(Calendar.DATE, 1);
            days++;
        }

        return days;
    }
	
	/**
	 * Opens the GPS map for the root item, only when the is_pbn flag is set.
	 */
	public void showGps(){
		
		Log.d("Cal-" + "CalendarFragment", "LIST SHOWGPS");
    
		if (getResources().getBoolean(R.bool.is_pbn)){
		    	
	    	Intent intent = navManager.getIntentForGpsMapButton(rootId);
		    	
	    	startActivity(intent);
			
		}
	}

	
	 protected int getScheduleId() {
		return schedId; 
	}

	protected Calendar getCalendar() {
	  return mCalendar;
	 }

	/**
	 * Now, including the current time of day, not midnight.
	 */
	private Calendar getToday() {
		return Calendar.getInstance();
	}

	protected List<CalendarEventStatus> getDates() {
		return l_status;
	}

	public Calendar getMonthStart() {
		return monthStart;
	}

	public void setMonthStart(Calendar monthStart) {
		this.monthStart = monthStart;
	}

	public Calendar getMonthEnd() {
		return monthEnd;
	}

	public void setMonthEnd(Calendar monthEnd) {
		this.monthEnd = monthEnd;
	}

	public int getMaxMonth() {
		return maxMonth;
	}

	public void setMaxMonth(int maxMonth) {
		this.maxMonth = maxMonth;
	}

	public int getMaxYear() {
		return maxYear;
	}

	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	public int getMinMonth() {
		return minMonth;
	}

	public void setMinMonth(int minMonth) {
		this.minMonth = minMonth;
	}

	public int getMinYear() {
		return minYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	@Override
	public void updateWebservice(int webservice, int stringId) {
		
	}

	@Override
	public void handleError() {
		
	}


	@Override
	public void finishedLoading() {
		Log.d("Cal-" + "CalendarFragment-" + "finishedLoading():", "finishedLoading()");
		LibraryApplication.IS_LAUNCH_SYNC = true;
		if (getActivity() == null || getActivity().isFinishing()) {
           return;
        } else {
            new SetupEventPositionsTask().execute();
        }
	}
	
	@Override
	public void backgroundSyncComplete() {
		Log.d("Cal-" + "CalendarFragment-" + "backgroundSyncComplete():", "finishedLoading()");
		LibraryApplication.IS_LAUNCH_SYNC = true;
		if (getActivity() == null || getActivity().isFinishing()) {
           return;
        } else {
            new SetupEventPositionsTask().execute();
        }
	}

	
	@Override
	public boolean hadError() {
		return false;
	}


	int currentDateTextColor;
	/**
	 * Progress dialog from changeMonth, closed at the end of SetupEventPositionsTask.
	 */
	ProgressDialog dialog;
	CalendarAdapter adapter;
	int selectedDateTextColor;
	int selectedDateBackgroundColor;
	int headerBackgroundColor;
	int headerTextColor;
	
	public int unselecteddatebackgroundColor;
	public int unselecteddatetextColor;
	/**
	 * Cells of the shown month from getMonthDays, in grid order; the grid position of a tap is an
	 * index into this list.
	 */
	private List<CalendarEventStatus> l_status;
	Calendar selectedDate;
	private Calendar mCalendar;
	GridView gridview;
	protected boolean filtered  = false;
	/**
	 * Index of the selected cell in l_status, or -1 before any selection.
	 */
	int selectedPos = -1;



	public int getRootId() {
		return rootId;
	}


	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		Log.i("Cal-" + "CalendarFragment", "onCreateOptionsMenu()");
		
		menu.clear();

        inflater.inflate(R.menu.menu_calendar, menu);
		MenuItem mysched = menu.findItem(R.id.menuitem_mysched);
		if(!displayaddtoschedulebutton){
			
			mysched.setVisible(false);
			mysched.setEnabled(false);
		}
		else{
			mysched.setVisible(true);
			mysched.setEnabled(true);
		}
		
		Log.i("Cal-" + "CalendarFragment", "qqq itemType=" + itemType);
		
		boolean isSched = false;
		
		
		if(itemType.equals("subscriptionschedule")){
			isSched = true;
		}
		
		
		MenuItem filter = menu.findItem(R.id.menuitem_filter);
		
		// is_pbn apps and subscription schedules always show the my-schedule item, whatever the
		// argument says.
		if(getResources().getBoolean(R.bool.is_pbn) || isSched == true){
			mysched.setVisible(true);
			mysched.setEnabled(true);
		}
		
		ScheduleFilterType filterType = getScheduleFilterType();
		if(filterType != ScheduleFilterType.NONE){
			
			if(filterType == ScheduleFilterType.LOCATION){
				
				// Loads the schedule's event locations into the locations list; the filter item is
				// only replaced when some exist.
				getEventLocations();
				
				boolean hasLocations = locations != null && locations.size() > 0;

				// Inside daily tabs the inflated filter item is swapped for one whose icon shows
				// how many selections are active.
				if(hasLocations && ToggleMenuMenu.getInstance().getInDailyTabs()){
					menu.removeItem(R.id.menuitem_filter);
					filter = menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "LocationFilter");
					filter.setIcon(AppStyler.getFilterIcon(locationIdsToFilterBy.size()));
					
					filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				
				}
			} else if (filterType == ScheduleFilterType.KEYWORD) {
				if(ToggleMenuMenu.getInstance().getInDailyTabs()){
					menu.removeItem(R.id.menuitem_filter);
					filter = menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "KeywordFilter");
					filter.setIcon(AppStyler.getFilterIcon(keywordsToFilterBy.size()));
					
					filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
			} else if(filterType == ScheduleFilterType.MIXED) {
				
				getEventLocations();
				
				if(ToggleMenuMenu.getInstance().getInDailyTabs()){
					menu.removeItem(R.id.menuitem_filter);
					filter = menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "MixedFilter");
					filter.setIcon(AppStyler.getFilterIcon(keywordsToFilterBy.size() + locationIdsToFilterBy.size()));
					filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
			}
			
			// Any type other than NONE shows the filter item, whether it is the inflated item or
			// the new one.
			filter.setVisible(true);
			filter.setEnabled(true);
			
		}else{
    		
    		filter.setVisible(false);
    		filter.setEnabled(false);
    	}

		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Log.i("Cal-" + "CalendarFragment", "qqq item=" + item);
		
        if (item.getItemId() == R.id.menuitem_mysched) {
            Log.i("Cal-" + "CalendarFragment", "qqq MySched");
			startActivity(new Intent(getActivity(), MyScheduleActivity.class));
        }else if (item.getItemId() == R.id.menuitem_filter) {
        	
        	Log.i("Cal-" + "CalendarFragment", "qqq Filter isPBN=" + getResources().getBoolean(R.bool.is_pbn));
			
    		boolean isSched = false;
    		
    		
    		if(itemType.equals("subscriptionschedule")){
    			isSched = true;
    		}
    		
    		if (getResources().getBoolean(R.bool.is_pbn)){
		    	
    			showLocationsDialog();
		    	return true;
	    			
    		}else if(isSched){
	    		
	    		startActivity(new Intent(getActivity(), FilterEventsActivity.class));
	    		return true;
	    		
	    	}
    		showFilterAlert();
    		return true;
        }
        return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows a single choice dialog for picking the location to filter by.
	 */
	public void showLocationsDialog() {
	
		Log.d("Cal-CalendarFragment" + "showLocationsDialog()", "lastSelectedLocationIndex=" + lastSelectedLocationIndex);
		
		// Names are in the same order as locations, so the chosen index picks the matching
		// location.
		String[] locationNamesArray = LocationInfoManager.getLocationNames(locations);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Choose Location");
		
		builder.setSingleChoiceItems(locationNamesArray, lastSelectedLocationIndex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("Cal-" + "CalendarFragmentshowLocationsDialog()-onClick():", "which=" + which);
				// The 'which' argument contains the index position
				// of the selected item
				
				Log.d("Cal-" + "CalendarFragmentshowLocationsDialog()-onClick():", "locations.getName()=" + locations.get(which).getName());
				Log.d("Cal-" + "CalendarFragmentshowLocationsDialog()-onClick():", "locations.getItemId()=" + locations.get(which).getItemId());

				ScheduleFragment fragment = (ScheduleFragment)getActivity().getSupportFragmentManager().findFragmentByTag("frag_events");
				
				lastSelectedLocationIndex = which;
				
				// Replaces the selection with a list holding just the chosen location's id, then
				// reloads the month; the adapter's filter flag is not changed here.
				locationIdsToFilterBy = new ArrayList<Integer>();
				locationIdsToFilterBy.add(locations.get(which).getItemId());
				changeMonth(0);
				
				Log.i("Cal-CalendarFragment", "showLocationsDialog() clicked lastSelectedLocationIndex=" + lastSelectedLocationIndex);
				dialog.dismiss();
				
			}

		});
	   
	    builder.show();
	}
	
	/**
	 * Adds to locations each event location whose name differs, ignoring case, from every name
	 * already there. The list is not cleared, so it only grows across calls.
	 */
	private void getEventLocations() {

		boolean isUnifiedSchedule = getResources().getBoolean(R.bool.unified_schedule);
		
		// The events are already narrowed by the current location and keyword selections, so only
		// their locations can be added.
		List<Event> l_events = eventSvc.getEventsForScheduleId(schedId, isUnifiedSchedule, Utils.getIntArrayFromlist(locationIdsToFilterBy), prefilterKeywords, keywordsToFilterBy);
						
		for (Event event : l_events) {
			AmpLocation l = event.getLocation();
			if(l != null && locations != null ) {
				boolean add = true;
				if (locations.size() > 0) {
					for (AmpLocation locationItem : locations) {
						// A location with a null name is compared with nothing, so it is added
						// each time it is met.
						if(l.getName() != null) {
							if (l.getName().equalsIgnoreCase(locationItem.getName())) {
								add = false;
								break;
							} else {
								add = true;
							}
						} 
						 
					}
				} 
				if (add) {
					locations.add(event.getLocation());
				}
			}
		}
	}

	
	/**
	 * Get all keywords for this schedule.
	 */
	protected void setupKeywordFiltering() {
		// Rebuilt from the comma-separated FilterOptionKeywords setting each time a keyword dialog
		// opens.
		allKeywords = new ArrayList<String>();
		String keywords = SettingsManager.getStringSetting(getRootId(), "FilterOptionKeywords", "");
		String[] keywordArray = keywords.split(",");
		List<String> l_keywords = Arrays.asList(keywordArray);
		allKeywords.addAll(l_keywords);
	}
	
	/**
	 * Get all locations/location IDs for this schedule.
	 */
	protected void setupLocationFiltering() {
		
		//Get all locations
		locationIds = new ArrayList<Integer>();
		// The "filter" argument, when present, names one location item to preselect; -1 means none
		// was given.
		int scheduleIdWithLocation = getArguments().getInt("filter", -1);
		
		for (AmpLocation location : locations) {
			locationIds.add(location.getItemId());
		}
		
		//Get location for the current location
		if (scheduleIdWithLocation != -1) {
			// That location is added to the selections only once, along with its AmpLocation.
			if (!locationIdsToFilterBy.contains(scheduleIdWithLocation)) {
				locationIdsToFilterBy.add(scheduleIdWithLocation);
				AmpLocation location = LocationInfoManager.getLocationForItem(scheduleIdWithLocation);
				locationsToFilterBy.add(location);
			}
		} else {
			// Without a preset, the selected locations become a copy of all known locations.
			locationsToFilterBy = new ArrayList<AmpLocation>(locations);
		}

	}
	
	protected void showFilterAlert() {
		// Types NONE and AUTO have no dialog, so nothing opens for them.
		ScheduleFilterType scheduleFilterType = getScheduleFilterType();
		// Show the location, keyword or mixed filter dialog depending on the filter type of this schedule.
		if(scheduleFilterType == ScheduleFilterType.LOCATION) {
			showLocationFilterAlert();
		} else if(scheduleFilterType == ScheduleFilterType.KEYWORD){
			showKeywordFilterAlert();
		} else if(scheduleFilterType == ScheduleFilterType.MIXED) {
			showMixedFilterAlert();
		}
	}

	//setup and show MixedFilterAlertDialog
	private void showMixedFilterAlert() {
		setupKeywordFiltering();
		setupLocationFiltering();

		//Add titles to the filter dialog
		Item schedule = ItemManager.getItemForId(schedId);
		String mixedTitles = schedule.getItemExtraProperty("FilterOptionHeaders");
		// Dialog section headers come from FilterOptionHeaders split on commas, or null when the
		// property is missing.
		String[] mixedTitlesArray = mixedTitles == null ? null : mixedTitles.split(",");
		DialogFragment mixedFilterDialog = MixedFilterAlertDialog.newInstance(schedule.getName(), mixedTitlesArray);
		// This fragment is the target, so the dialog can reach onPositiveButtonClicked,
		// onNegativeButtonClicked and getFilterItems here.
		mixedFilterDialog.setTargetFragment(this, 0);
		mixedFilterDialog.show(getFragmentManager(), MixedFilterAlertDialog.TAG);

	}

	protected void showLocationFilterAlert() {
		setupLocationFiltering();
			
		Log.d(TAG,"scheduleId schedId=" + schedId);
		
		Item schedule = ItemManager.getItemForId(schedId);
		// The adapter gets the current location selections and all location ids; the final true
		// puts it in location mode.
		final FilterArrayAdapter arrayAdapter = new FilterArrayAdapter(getActivity(), android.R.layout.select_dialog_multichoice, 
				locationIdsToFilterBy, locationIds, schedule.getName(), true);

			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					
					//my schedule list uses the action bar menu so need to reset this
					ToggleMenuMenu.getInstance().setMenuCount(0);
				}

			};
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					List<FilterArrayAdapter.FilterItem> filterItems = arrayAdapter.getLocationFilterItems();
					// An empty item list keeps the old selection; otherwise the selection is
					// rebuilt from the checked items, the grid's filter flag updated and the month
					// reloaded.
					if (filterItems.size() > 0) {
						locationIdsToFilterBy.clear();
						for (FilterArrayAdapter.FilterItem filterItem : filterItems) {
							if (filterItem.selected) {
								locationIdsToFilterBy.add(((FilterArrayAdapter.LocationFilterItem) filterItem).location.getItemId());
							}
						}
						setCalendarFiltered(locationIdsToFilterBy.size() > 0);
						changeMonth(0);
					}

					dialog.dismiss();
					
					//my schedule list uses the action bar menu so need to reset this
					ToggleMenuMenu.getInstance().setMenuCount(0);
				}

			};

			// The dialog is built with this adapter and both listeners.
			new FilterAlertDialog(getActivity(), arrayAdapter, okListener, cancelListener);

	}

	protected void showKeywordFilterAlert() {
		setupKeywordFiltering();
		
		Log.d(TAG,"scheduleId schedId=" + schedId);
		
		Item schedule = ItemManager.getItemForId(schedId);
		// The adapter gets the current keyword selections and every available keyword.
		final FilterArrayAdapter arrayAdapter = new FilterArrayAdapter(getActivity(), android.R.layout.select_dialog_multichoice, keywordsToFilterBy, allKeywords, schedule.getName());

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				
				//my schedule list uses the action bar menu so need to reset this
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}

		};
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				List<FilterArrayAdapter.FilterItem> filterItems = arrayAdapter.getFilterItems();
				// As with locations, an empty item list leaves the keywords unchanged, and
				// otherwise the month reloads with the new flag.
				if (filterItems.size() > 0) {
					keywordsToFilterBy.clear();
					for (FilterArrayAdapter.FilterItem filterItem : filterItems) {
						if (filterItem.selected) {
							keywordsToFilterBy.add(filterItem.name);
						}
					}
					setCalendarFiltered(keywordsToFilterBy.size() > 0);
					changeMonth(0);
				}

				dialog.dismiss();
				
				//my schedule list uses the action bar menu so need to reset this
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}

		};

		new FilterAlertDialog(getActivity(), arrayAdapter, okListener, cancelListener);

	}
	
	private ScheduleFilterType getScheduleFilterType() {
		// Parsed once from the FilterOption setting of the root item; later calls return the
		// cached value.
		if(scheduleFilterType == null) {
			scheduleFilterType = ScheduleFilterType.fromString(SettingsManager.getStringSetting(getRootId(), "FilterOption", ""));
		}
		return scheduleFilterType;
	}
	
	private void setCalendarFiltered(boolean isFiltered) {
		// No adapter before the first load has finished.
		if (adapter != null) adapter.setFiltered(isFiltered);
		// Kept so that updateMonthUI applies the flag to each new adapter.
		filtered = isFiltered;
	}
	
	
	/**
	 * Fetches the month's event days in the background, then on the main thread flags the matching
	 * cells, redraws the grid, shows the selected day when not collapsible, and closes the
	 * progress dialog.
	 */
	private class SetupEventPositionsTask extends AsyncTask<Void, Void, Void> {	

        @Override
        protected Void doInBackground(Void... params) {
        	Log.d("Cal-" + "CalendarFragment-" + "SetupEvent-doInBackground():", "Entered");
        	// Uses the location ids selected at run time; a later change needs a new run.
        	eventDays = getEventDays(showOldEvents, Utils.getIntArrayFromlist(locationIdsToFilterBy));
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
        	
        	Log.d("Cal-" + "CalendarFragment-" + "SetupEvent-onPostExecute():", "Entered");
        	// Nothing to show once the user left the screen while the days loaded.
        	if (getView() == null) return;
        	
        	// Make sure that we can iterate through date array in increasing
        	// order
        	SortedSet<Calendar> dateSet = new TreeSet<Calendar>();
        	// TreeSet orders calendars by time, and only entries at exactly the same instant are
        	// merged.
        	dateSet.addAll(eventDays);
        	try {
        		int x=0;
        		// Event days and cells both ascend, so x only moves forward and the matching is
        		// one pass. An event day past the last cell runs x off the end, and the catch
        		// below stops the marking.
        		for(Calendar calEvent : dateSet) {
        			CalendarEventStatus ces = l_status.get(x);
        			
        			// advance to the cell of this event's day; running past the grid ends the marking
        			while (!sameDay(ces.getCalendar(), calEvent)) {
        				x++;
        				ces = l_status.get(x);
        			}
        			
        			if (sameDay(ces.getCalendar(), calEvent)) {
        				ces.setEventStatus(true);
        			}
        			
        		}
        	} catch (IndexOutOfBoundsException e) {

        	}
        	
        	// The grid is redrawn even when no day was marked.
        	updateMonthUI();
        	
        	if (!collapsible){
        		
        		// Outside the collapsible style, each load ends by showing the selected day's
        		// events.
        		showEvents(selectedDate);
        		
        	}
        	
        	// The dialog may already be gone if the user cancelled it, so it is only dismissed
        	// while still showing.
        	if(dialog != null && dialog.isShowing()) {
        		dialog.dismiss();
        	}
        }

    }
	
}
