package com.zenvevia.amp.lib.sync;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.TableRevision;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.transfer.MaxRevisionTO;
import com.zenvevia.amp.lib.util.Utils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

/**
 * This class provides a service to launch web services and download data.
 */
public abstract class AbstractLoadingService implements SyncCallableService.CallableDelegate
{
	private static final Logger logger = Logger.getLogger(AbstractLoadingService.class.getName());
	private final String TAG = "Cal-" + AbstractLoadingService.class.getSimpleName();
	public static final String EVENT_CACHE_PREF = "NumDaysToCache";

	private String appDomainString;

	private String contentService;
	private String sponsorWebService;
	private String eventServiceName;
	private String surveyService;
	private String beaconService;

	private String filesDirectory;

	private Handler uiHandler;

	@Inject
	protected SyncCallableService callableSvc;
	private int numServicesUpdating = 0;

	public final static int CACHE_NEXT_MONTH = -60;
	public final static int CACHE_REST_OF_MONTH = -30;
	public static final int MILLISECONDS_IN_DAY = 86400000;

	private LoadingDelegate delegate;

	private DatabaseService database;
	private DatabaseService databaseTemp;
	@Inject
	protected ServiceToTableMap serviceToTableMap;

	protected String minEventDateString;
	protected String maxEventDateString;

	/** Number of days to sync that do not exist in the cache yet **/
	protected long numUncachedDaysToSync;

	/** Number of days currently in cache (We ALWAYS sync all of these) **/
	protected long numCachedDaysToSync;

	protected int totalFutureDaysToSync;
	protected int totalPastDaysToSync;

	boolean forceSync;
	boolean finishedSync;

	public static final String ADS_NUM_DAYS_IN_PAST = "numDaysInPast";
	public static final String ADS_NUM_DAYS_IN_FUTURE = "numDaysInFuture";

	@Inject
	protected HostProvider hostProvider;

	public AbstractLoadingService()
	{
		((LibraryApplication) LibraryApplication.context).getComponent().inject(this);
	}

	public void reset()
	{
		// Clears the progress total together with the syncer state, so the next sync counts from
		// zero.
		numServicesUpdating = 0;
		callableSvc.resetContentSyncer();
	}

	public void setServiceToTableMap(ServiceToTableMap map)
	{
		serviceToTableMap = map;
	}

	public void setAppDomainString(final String appDomainString)
	{
		this.appDomainString = appDomainString;
	}

	public String getAppDomainString()
	{
		return appDomainString;
	}

	public SyncCallableService getCallableService()
	{
		return callableSvc;
	}

	/**
	 * Gets the local directory where files are stored.
	 */
	public abstract void setLocalFilesDirectory();

	/**
	 * set the filesDirectory received from <code>setLocalFilesDirectory</code>
	 * 
	 * @param filesDir
	 */
	public void setFilesDirectory(final String filesDir)
	{
		filesDirectory = filesDir;
	}

	/**
	 * Gets the set filesDirectory
	 */
	public String getFilesDirectory()
	{
		return this.filesDirectory;
	}

	/**
	 * Public method for accessing the WebService; which vendor, which AppDomain, which platform
	 */
	public abstract void setContentStrings();

	public void killServices()
	{
		callableSvc.killServices();
	}

	public boolean launchWebServices(LoadingDelegate delegate)
	{
		return launchWebServices(null, null, delegate, null, true);
	}

	public boolean launchWebServices(LoadingDelegate delegate, Handler uiHandler, boolean forceSync)
	{
		return launchWebServices(null, null, delegate, uiHandler, forceSync);
	}

	/**
	 * @param delegate
	 * @param uiHandler
	 * @param forceSync
	 *            pass in true to report the end of the sync as finished loading rather than as a background sync.
	 */
	public boolean launchWebServices(LoadingDelegate delegate, Handler uiHandler, boolean forceSync,
			boolean splashScreen)
	{
		return launchWebServices(null, null, delegate, uiHandler, forceSync, splashScreen);
	}

	public abstract void setupContentSyncer();

	public abstract void calculateEventValues();

	public void calculateEventValues(String numDaysSetting, int numDaysInPast, int numDaysInFuture)
	{
		SimpleDateFormat eventDateFormat = new SimpleDateFormat("M/d/yyyy");
		// The formatter works in GMT so that its output matches nowMSEC, which is the current time
		// shifted by the zone offset. With an offset of +2 hours, a device at 23:00 local time
		// still formats as its local day.
		eventDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		String eventStartRange = LibraryApplication.getAppDomainSetting("EventSyncRangeStart", "N/A");
		String eventEndRange = LibraryApplication.getAppDomainSetting("EventSyncRangeEnd", "N/A");
		// check for a Fixed setting
		if (numDaysSetting.equalsIgnoreCase("Fixed")
				&& (!eventStartRange.equalsIgnoreCase("N/A") || !eventEndRange.equalsIgnoreCase("N/A")))
		{
			// Both settings must parse as M/d/yyyy. If only one is "N/A", parsing it throws
			// ParseException and the Floating path runs instead. This branch sets only the two
			// date strings and numCachedDaysToSync. totalFutureDaysToSync, totalPastDaysToSync and
			// numUncachedDaysToSync keep whatever values they already had.
			try
			{
				// set the range values
				Date start = eventDateFormat.parse(eventStartRange);
				Date end = eventDateFormat.parse(eventEndRange);
				minEventDateString = eventDateFormat.format(start.getTime());
				maxEventDateString = eventDateFormat.format(end.getTime());
				// This is an inclusive day count: a start and end two days apart give 2 + 1 = 3
				// days.
				numCachedDaysToSync = (int) TimeUnit.DAYS.convert(end.getTime() - start.getTime(),
						TimeUnit.MILLISECONDS) + 1;
			} catch (ParseException pe)
			{
				Log.e(TAG, "Failed to parse EventSyncRangeStart or EventSyncRangeEnd");
				// we will fall back to the old behavior
				calculateEventValues("Floating", numDaysInPast, numDaysInFuture);
			}
		} else
		{
			totalFutureDaysToSync = numDaysInFuture;
			totalPastDaysToSync = numDaysInPast;
			Log.d(TAG, "calculateEventValues addFutureEventService" + " totalFutureDaysToSync=" + totalFutureDaysToSync
					+ "--totalPastDaysToSync=" + totalPastDaysToSync);

			// current time in MSEC shifted by the time zone offset
			long nowMSEC = (new GregorianCalendar()).get(Calendar.ZONE_OFFSET) + (new Date()).getTime();
			// get the latest date that we have stored in the events table
			long maxMSEC = getEventService().getMaxDate();
			// start and end are only read by the log line at the end of this branch.
			Date start;
			Date end;
			if (maxMSEC > 0)
			{
				// we already have events in the database
				// calculate the number of days from now that we have stored in the database
				numCachedDaysToSync = (maxMSEC - nowMSEC) / MILLISECONDS_IN_DAY + 1;
				end = new Date(maxMSEC);
			} else
			{
				// we don't have any events in the database yet
				// set to maximum number of days
				numCachedDaysToSync = 364;
				java.util.Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(new Date(nowMSEC));
				cal.add(Calendar.DATE, -totalPastDaysToSync); // Cal: Historic Events setting
				end = cal.getTime();
			}

			// the number of days to sync can't be negative
			if (numCachedDaysToSync < 0)
			{
				numCachedDaysToSync = 0;
			}

			// if our number of database days > our setting, then we don't need to download any new events
			if (numCachedDaysToSync >= totalFutureDaysToSync)
			{
				numUncachedDaysToSync = 0;
			}
			// else we will need to download new events to make up the time differential
			else
			{
				// The +1 overlaps the last cached day: with 30 future days and 10 cached, 21 days
				// are fetched.
				numUncachedDaysToSync = totalFutureDaysToSync - numCachedDaysToSync + 1;
			}

			// if the user wants to see some days in the past also, then we will be downloading them
			if (totalPastDaysToSync > 0)
			{
				// if we have cached days, then the number of days we sync = numCachedDaysToSync + numDaysInPast(pref)
				if (numCachedDaysToSync > 0)
				{
					// For example, 10 cached days and 7 past days become 17, and 21 uncached days
					// plus 30 future days become 51.
					numCachedDaysToSync = numCachedDaysToSync + totalPastDaysToSync;
					numUncachedDaysToSync = numUncachedDaysToSync + totalFutureDaysToSync;
					end = new Date(nowMSEC + (totalFutureDaysToSync * (long) MILLISECONDS_IN_DAY));
					start = new Date(nowMSEC - (totalPastDaysToSync * (long) MILLISECONDS_IN_DAY));
				}
				// if we have no cache, the number of days we sync = # of days in database + numDaysInPast(pref)
				else
				{
					numUncachedDaysToSync = numUncachedDaysToSync + totalPastDaysToSync;
					end = new Date(end.getTime() - (totalPastDaysToSync * (long) MILLISECONDS_IN_DAY));
					start = new Date(nowMSEC);
				}
			} else
			{
				start = new Date(nowMSEC);
			}
			// The sync window starts totalPastDaysToSync days before today, whether or not events
			// are cached.
			java.util.Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(new Date(nowMSEC));
			cal.add(Calendar.DATE, -totalPastDaysToSync); // Cal: Historic Events setting
			minEventDateString = eventDateFormat.format(cal.getTime());

			Log.d(TAG, "calculateEventValues addFutureEventService maxEventDate=" + eventDateFormat.format(end)
					+ "--startDate=" + eventDateFormat.format(start) + "--minEventDateString=" + minEventDateString);
			// future events are synced from the last cached day while the cache reaches today,
			// otherwise from the same start date
			maxEventDateString = maxMSEC > 0 && numCachedDaysToSync > 0 ? eventDateFormat.format(new Date(maxMSEC)) : minEventDateString;
		}
	}

	public boolean launchWebServices(String dataServicesURL, String appDomainIdString, LoadingDelegate delegate)
	{
		return launchWebServices(dataServicesURL, appDomainIdString, delegate, null, true);
	}

	public boolean launchWebServices(String dataServicesURL, String appDomainIdString, LoadingDelegate delegate,
			Handler uiHandler, boolean forceSync)
	{
		return launchWebServices(dataServicesURL, appDomainIdString, delegate, uiHandler, forceSync, true);
	}

	public boolean launchWebServices(String dataServicesURL, String appDomainIdString, LoadingDelegate delegate,
			Handler uiHandler, boolean forceSync, boolean splashScreen)
	{
		this.delegate = delegate;
		this.uiHandler = uiHandler;
		this.forceSync = forceSync;

		// The order matters. loadDatabase supplies the database that getTablesToUpdate waits for.
		// setContentStrings supplies the service URLs that addServiceToSync routes to.
		// calculateEventValues supplies the date range and day counts used by the event services.
		loadDatabase();
		setLocalFilesDirectory();

		setupContentSyncer();
		setContentStrings();
		calculateEventValues();

		boolean disableOldEventSync = LibraryApplication.context.getResources().getBoolean(R.bool.disable_old_event_sync);

		// Event tables and the future-event download are included only for splash-screen launches,
		// and only when the old event sync is not disabled in resources.
		boolean eventConfig = splashScreen && disableOldEventSync == false;

		Map<String, TableRevision> tablesToUpdate = null;
		try
		{
			// If either argument is non-null, that server is used; when both are null, the default
			// host and app domain are used.
			if (appDomainIdString == null && dataServicesURL == null)
			{
				tablesToUpdate = getTablesToUpdate(eventConfig);
			}
			else
			{
				tablesToUpdate = getTablesToUpdate(dataServicesURL, appDomainIdString, eventConfig);
			}
		} catch (Exception e)
		{
			// Any failure here is treated as a connection timeout and leaves tablesToUpdate null,
			// so no sync starts.
			Log.d(TAG, "Catching timeout on getTablesToUpdate", e);
			ConnectionModeService.handleTimeout();
		}

		if (tablesToUpdate == null)
		{
			// there was a problem - the application won't work.
			// the getTablesToUpdate method handles errors.
			Log.d(TAG, "tables to update is null. there was a problem");
			// Returning false means no callable was queued and startSync was never called.
			return false;
		}

		final SharedPreferences prefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
		// A "LastSync" value of 0 (absent) marks a first sync. This method only reads it.
		long lastSyncTime = prefs.getLong("LastSync", 0);
		Log.d(TAG, "lastSyncTime==" + lastSyncTime);
		for (String tableName : tablesToUpdate.keySet())
		{
			Log.d(TAG, "launchWebServices tableName=" + tableName);
			boolean launched = false;

			// if this is the first sync, sync the keyword table without revisions so we don't get multiple values of the
			// same keyword
			if (lastSyncTime == 0 && tableName.equalsIgnoreCase("keywords"))
			{
				launched = addServiceToSync(tableName, 0); // otherwise we just send their local revision #
			} else if (tableName.startsWith("sponsor"))
			{
				// sync all sponsors every time.
				launched = addServiceToSync(tableName, 0);
			} else
			{
				launched = addServiceToSync(tableName, tablesToUpdate.get(tableName).getRevisionNumber());
			}
			if (launched) // only increment the count if the service was actually launched
			{
				// numServicesUpdating is the total that handleUpdate reports progress against.
				incrementServiceCount();
			}
		}

		if (eventConfig)
		{
			// sync the new "future" events
			if (totalFutureDaysToSync > 0 && numUncachedDaysToSync > 0)
			{
				addFutureEventService();
			}
		}

		addGeoLocationServices();

		// The delete-events callable is queued on every sync but is not counted in
		// numServicesUpdating.
		callableSvc.addCallable(callableSvc.getDeleteEventsCallable(this, totalPastDaysToSync));

		// The database must be handed over before startSync runs the queued callables.
		callableSvc.setDatabase(database);
		callableSvc.startSync(this);

		return true;
	}

	public abstract EventService getEventService();

	/**
	 * Add a service to sync.
	 * 
	 * @param serviceName
	 * @param revisionNumber
	 * @return true if the callable was started.
	 */
	public boolean addServiceToSync(String serviceName, int revisionNumber)
	{
		// The checks run in order, so a name starting with "event" goes to an event route even if
		// it also contains "sponsor". Only "event" and other "event..." names carry the date range
		// and day count. A false result means the callable was not queued and must not be counted.
		if (serviceName.startsWith("nonevent"))
		{
			return callableSvc.addServiceToSync(eventServiceName, serviceName, revisionNumber);
		} else if (serviceName.equals("event"))
		{
			// the main event table is on the content service
			return callableSvc.addServiceToSync(contentService, serviceName, revisionNumber, minEventDateString,
					numCachedDaysToSync);
		} else if ((serviceName.startsWith("event")) && !serviceName.equals("event"))
		{
			// all the extra event data is on a different service.
			return callableSvc.addServiceToSync(eventServiceName, serviceName, revisionNumber, minEventDateString,
					numCachedDaysToSync);
		} else if (serviceName.contains("sponsor"))
		{
			return callableSvc.addServiceToSync(sponsorWebService, serviceName, revisionNumber);
		} else
		// map, etc.
		{
			return callableSvc.addServiceToSync(contentService, serviceName, revisionNumber);
		}
	}

	public abstract void addGeoLocationServices();

	public Map<String, TableRevision> getTablesToUpdate()
	{
		return getTablesToUpdate(true);
	}

	public Map<String, TableRevision> getTablesToUpdate(boolean eventConfig)
	{
		return getTablesToUpdate(null, null, eventConfig);
	}

	/**
	 * Gets all the tables that we need to update.
	 * 
	 * @return a map keyed by the table name.
	 */
	public Map<String, TableRevision> getTablesToUpdate(String dataServiceURL, String appDomainIdString,
			boolean eventConfig)
	{
		// The result is keyed by service name from the ServiceToTableMap, not by table name. It is
		// null after a server failure (once the delegate has been told) or when the delegate
		// reports an error.
		Map<String, TableRevision> ret = new HashMap<String, TableRevision>();

		// Check server revisions
		List<TableRevision> serverRevisions = null;
		try
		{
			if (appDomainIdString == null)
			{
				serverRevisions = getRevisionNumbersFromServer();
			} else
			{
				serverRevisions = getRevisionNumbersFromServer(dataServiceURL, appDomainIdString);
			}
		} catch (RuntimeException e)
		{
			Log.e(TAG, "Error getting server revisions.", e);
			serverRevisions = null;
		}
		if (serverRevisions == null)
		{
			Log.d(TAG, "there was a problem. server revisions is null");
			if (delegate != null)
			{
				// the delegate will tell the ui that there was an error.
				delegate.handleError();
			}
			return null;
		}

		// first sync everything that is in the startup map
		Map<String, String> startupMap = serviceToTableMap.getStartupMap();

		for (TableRevision tableRevision : serverRevisions)
		{
			String serviceName = startupMap.get(tableRevision.getTableName());
			if (serviceName != null)
			{
				boolean isEventService = serviceName.startsWith("event");
				// Services whose names start with "event" are kept only when eventConfig is true.
				if (isEventService && eventConfig)
				{
					ret.put(serviceName, tableRevision);
				} else if (!isEventService)
				{
					ret.put(serviceName, tableRevision);
				}
			}
		}

		// then add on any sponsor tables
		Map<String, String> sponsorMap = serviceToTableMap.getSponsorMap();

		for (TableRevision tableRevision : serverRevisions)
		{
			String serviceName = sponsorMap.get(tableRevision.getTableName());
			if (serviceName != null)
			{
				// A sponsor mapping replaces any startup entry with the same service name.
				ret.put(serviceName, tableRevision);
			}
		}

		if (delegate != null && delegate.hadError())
		{
			return null;
		}

		// this part could take a bit if the database hasn't finished loading.
		while (database == null)
		{
			// This polls every 100 ms until loadDatabase or setDatabase supplies a database, and
			// stops early if the delegate reports an error. An interruption is logged and polling
			// continues.
			try
			{
				Thread.sleep(100);
				if (delegate.hadError())
				{
					return null;
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		database.waitForDatabaseReady();
		Map<String, TableRevision> localRevisions = getMaxRevisionsFromDb();

		try
		{
			// acquire a lock on the database
			database.lock();
			// remove any tables we don't need to update
			for (TableRevision serverRevision : serverRevisions)
			{
				String currentTableName = serverRevision.getTableName();
				TableRevision localRevision = localRevisions.get(currentTableName);

				// A table is dropped when its local revision is at least the server's. Removal
				// looks up the startup map only, so services that appear only in the sponsor map
				// are always kept.
				if (localRevision != null && localRevision.getRevisionNumber() >= serverRevision.getRevisionNumber())
				{
					String serviceName = serviceToTableMap.getStartupMap().get(currentTableName);
					ret.remove(serviceName);
				}
			}
			return ret;
		} catch (Exception e)
		{
			// On failure, the map is returned with however much pruning was done.
			Log.e(TAG, "error retrieving maxRevisions from database");
			e.printStackTrace();
		} finally
		{
			// release the lock on the database
			database.unlock();
		}

		return ret;
	}

	public abstract Map<String, TableRevision> getMaxRevisionsFromDb();

	/**
	 * Get a list of table names and revision numbers from the server
	 * 
	 * @return
	 */
	public List<TableRevision> getRevisionNumbersFromServer()
	{
		// use the default datasource
		String appDomainId = AppDomain.getAppDomainID();
		String dataServiceURL = this.hostProvider.getDataServiceUrl();
		return getRevisionNumbersFromServer(dataServiceURL, appDomainId);

	}

	/**
	 * Gson parse failures throw runtime exceptions, which getTablesToUpdate catches and turns into
	 * a null result.
	 */
	public List<TableRevision> getRevisionNumbersFromServer(String dataServiceURL, String appDomainId)
	{
		Log.d(TAG, "host name: " + dataServiceURL + " appDomain:" + appDomainId);
		List<TableRevision> revisions = new ArrayList<TableRevision>();
		// dataServiceURL is expected to end with a path separator, because the service path is
		// appended directly.
		String url = dataServiceURL + "eventservice.svc/maxrevisions/app/" + appDomainId;
		logger.log(Level.CONFIG, "url=" + url);
		System.out.println("Getting revision numbers from url: " + url);

		HttpAmpService hs = new HttpAmpService(url);
		JsonReader reader = hs.getReaderWithTimeout();

		Type listOfTargets = new TypeToken<Collection<MaxRevisionTO>>()
		{
		}.getType();
		GsonBuilder gsonb = new GsonBuilder();
		// UPPER_CAMEL_CASE matches each Java field to its capitalised JSON name; for example, a
		// field named key reads "Key".
		gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		Gson gson = gsonb.create();
		Collection<MaxRevisionTO> maxRevisions;
		try
		{
			maxRevisions = gson.fromJson(reader, listOfTargets);
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					Log.e(TAG, "Error closing revisions reader.", e);
				}
			}
		}

		for (MaxRevisionTO maxRevision : maxRevisions)
		{
			// Table names are lowercased before they are looked up in the startup and sponsor maps
			// and compared with local revisions.
			revisions.add(new TableRevision(maxRevision.getKey().toLowerCase(), maxRevision.getValue()));
		}
		Log.d(TAG, "revisions=" + revisions.size());

		return revisions;
	}

	public void incrementServiceCount()
	{
		numServicesUpdating++;
	}

	private void addFutureEventService()
	{
		Log.d(TAG, "addFutureEventService" + " maxEventDateString=" + maxEventDateString + "--numUncachedDaysToSync="
				+ numUncachedDaysToSync);
		// Revision 0 requests the full data for the range that starts at maxEventDateString and
		// spans numUncachedDaysToSync days.
		callableSvc.addServiceToSync(contentService, "Event", 0, maxEventDateString, numUncachedDaysToSync);
		callableSvc.addServiceToSync(eventServiceName, "EventItem", 0, maxEventDateString, numUncachedDaysToSync);
		callableSvc.addServiceToSync(eventServiceName, "EventItemKeywords", 0, maxEventDateString, numUncachedDaysToSync);
		// Cal events have extra tables, so need to download them
		callableSvc.addServiceToSync(eventServiceName, "eventitemrelationships", 0, maxEventDateString, numUncachedDaysToSync);
		callableSvc.addServiceToSync(eventServiceName, "EventItemExtraProperties", 0, maxEventDateString, numUncachedDaysToSync);
		numServicesUpdating += 5;
	}

	/**
	 * Loads the database.
	 */
	public abstract void loadDatabase();

	/**
	 * Sets the database to a database service
	 */
	public void setDatabase(DatabaseService databaseService)
	{
		database = databaseService;
	}

	public DatabaseService getDatabase()
	{
		return database;
	}

	/**
	 * Sets a temp database to the base database service
	 */
	public void setDatabaseTemp(DatabaseService databaseService)
	{
		databaseTemp = databaseService;
	}

	public DatabaseService getDatabaseTemp()
	{
		return databaseTemp;
	}

	public String getSurveyService()
	{
		return surveyService;
	}

	public String getContentService()
	{
		return contentService;
	}

	public String getSponsorWebService()
	{
		return sponsorWebService;
	}

	public String getEventServiceName()
	{
		return eventServiceName;
	}

	public void setContentStrings(String dataServicesURL, String appDomainIdString)
	{
		// dataServicesURL must end with a separator, since each URL is the base, then the service
		// path, then the app domain id.
		surveyService = dataServicesURL + "Survey.svc/app/" + appDomainIdString;
		contentService = dataServicesURL + "Content.svc/app/" + appDomainIdString;
		sponsorWebService = dataServicesURL + "SponsorService.svc/app/" + appDomainIdString;
		eventServiceName = dataServicesURL + "EventService.svc/app/" + appDomainIdString;
		beaconService = dataServicesURL + "Beacon.svc/app/" + appDomainIdString;
	}

	@Override
	public void updateProgress(final int callablesRemaining)
	{
		// With a handler, the update runs on that handler's thread; otherwise it runs on the
		// calling thread. handleUpdate is synchronized, so updates from both paths are serialised.
		if (uiHandler != null)
		{
			// we have a ui. run on the ui master thread.
			uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					handleUpdate(callablesRemaining);
				}
			});
		} else
		{
			handleUpdate(callablesRemaining);
		}
	}

	private synchronized void handleUpdate(final int callablesRemaining)
	{
		// Progress is reported as completed over total: 10 services with 3 remaining reports 7 of
		// 10.
		delegate.updateWebservice(numServicesUpdating - callablesRemaining, numServicesUpdating);

		Log.d(TAG, "-backgroundSyncComplete handleUpdate firstLaunch callablesRemaining=" + callablesRemaining);

		if (callablesRemaining == 0)
		{
			SharedPreferences launchPrefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
			boolean showSplashScreen = launchPrefs.getBoolean("showSplashScreen", true);
			// clear the firstLaunchCheckForSync pref so we can sync in the background.
			launchPrefs.edit().putBoolean("firstLaunchCheckForSync", false).commit();
			launchPrefs.edit().putBoolean("showSplashScreen", false).commit();
			// -1 means no FirstLaunch preference has been stored yet.
			int firstLaunch = Utils.getPrefInt(LibraryApplication.context, "LaunchPrefs", "FirstLaunch", -1);

			Log.d(TAG, "-backgroundSyncComplete handleUpdate firstLaunch=" + firstLaunch + "--forceSync=" + forceSync
					+ "--showSplashScreen=" + showSplashScreen);
			// finishedLoading is reported for a first launch, a forced sync or a splash-screen
			// launch. Any other sync counts as a background sync.
			if (firstLaunch == -1 || forceSync || showSplashScreen)
			{
				delegate.finishedLoading();
			} else
			{
				// this means we were syncing in the background - kick the UI to a refresh state.
				delegate.backgroundSyncComplete();
			}
		} else if (callablesRemaining == 1)
		{
			// When one callable remains, favourites waiting to be auto-added are checked on a
			// separate thread, so the check overlaps the last callable.
			Runnable runable = new Runnable()
			{
				public void run()
				{
					ArrayList<Integer[]> autoAddFavList = AutoAddFavMyScheduleSharedPrefUtil.getInstance().getList(
							LibraryApplication.context);
					// Entries are removed from a copy so the list being iterated is never
					// modified. Arrays compare by identity, so removal matches the same array
					// instance.
					ArrayList<Integer[]> autoAddRemoverList = new ArrayList<Integer[]>(autoAddFavList);

					for (int i = 0; i < autoAddFavList.size(); i++)
					{
						boolean isFavItemEventInMySchedule = checkAutoAddFavoriteItemToMyScheduleADS(autoAddFavList.get(i)[0],
								autoAddFavList.get(i)[1]);
						if (isFavItemEventInMySchedule)
						{
							autoAddRemoverList.remove(autoAddFavList.get(i));
						}
					}

					AutoAddFavMyScheduleSharedPrefUtil.getInstance().saveList(LibraryApplication.context, autoAddRemoverList);
				}
			};
			Thread thread = new Thread(runable);
			thread.start();
		}
	}

	/**
	 * Adds eventIdInt to UserEvent when auto-add is enabled, the keyword of itemIdInt names a
	 * non-event item, and that item is a favourite. It returns true only when an insert succeeded.
	 * It returns false when the event is already scheduled or any step fails.
	 */
	protected boolean checkAutoAddFavoriteItemToMyScheduleADS(int eventIdInt, int itemIdInt)
	{
		DatabaseService tempDatabase = DatabaseManager.getMainTempDatabase();
		boolean isAutoAddFavoriteItemADS = false;
		try
		{
			boolean autoAddFavoriteItemToMySchedule = LibraryApplication.getAppDomainSettingBoolean(
			        "autoaddfavoriteitemtomyschedule", false);
			List<Integer> favoriteItemList = ItemManager.getFavoriteItems();
			String favoriteItemName = null;
			int favoriteItemId = 0;
			Cursor cursor;

			List<Integer> eventIdList = new ArrayList<Integer>();
			List<String> autoAddFavoriteItemADSNames = new ArrayList<String>();

			AnalyticsManager analManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();

			Log.d(TAG, "checkAutoAddFavoriteItemToMyScheduleADS autoaddfavoriteitemtomyschedule="
			        + autoAddFavoriteItemToMySchedule + "---favoriteItemList=" + favoriteItemList.size() + "---eventIdInt="
			        + eventIdInt + "---itemIdInt=" + itemIdInt);

			// The temp database is locked first and the user database inside it. Both are released
			// in finally blocks, in reverse order.
			tempDatabase.lock();
			tempDatabase.beginTransaction();

			if (autoAddFavoriteItemToMySchedule && itemIdInt > 0 && favoriteItemList.size() > 0)
			{
				cursor = tempDatabase
				        .rawQuery("Select Item.* from Item WHERE LOWER(Item.Name) = LOWER((Select Keyword from Keywords WHERE _id = (Select keywordID from ItemKeywords where itemID = "
				                + itemIdInt + "))) AND ItemType != 'event' LIMIT 0,250");
				// If several items match, the last row wins. With no rows, favoriteItemId stays 0.
				while (cursor.moveToNext())
				{
					int nameColumn = cursor.getColumnIndex("Name");
					favoriteItemName = cursor.getString(nameColumn);
					int idColumn = cursor.getColumnIndex("_id");
					favoriteItemId = cursor.getInt(idColumn);
					Log.d(TAG, "checkAutoAddFavoriteItemToMyScheduleADS favoriteItemName=" + favoriteItemName
					        + "---favoriteItemId=" + favoriteItemId);
				}
				cursor.close();
				Log.d(TAG, "checkAutoAddFavoriteItemToMyScheduleADS favoriteItemList contains="
				        + favoriteItemList.contains(Integer.valueOf(favoriteItemId)) + "--" + favoriteItemId + "---"
				        + favoriteItemList.toString());
			}

			if (autoAddFavoriteItemToMySchedule && eventIdInt > 0 && favoriteItemList.contains(favoriteItemId))
			{
				eventIdList.add(eventIdInt);
				autoAddFavoriteItemADSNames.add(favoriteItemName);
			}

			DatabaseService userDatabase = DatabaseManager.getUserDatabase();
			try
			{
				userDatabase.lock();
				userDatabase.beginTransaction();
				for (int i = 0; i < eventIdList.size(); i++)
				{
					eventIdInt = eventIdList.get(i);
					favoriteItemName = autoAddFavoriteItemADSNames.get(i);

					ContentValues keyEvent = new ContentValues();
					keyEvent.put("[_id]", eventIdInt);
					cursor = userDatabase.query("UserEvent", new String[]
						{ "_id" }, "_id=" + eventIdInt, null, null, null, null);
					boolean iseventInMySchedule = false;

					while (cursor.moveToNext())
					{
						int idColumn = cursor.getColumnIndex("_id");
						int eventRetrievedIdInMyScheduleInt = cursor.getInt(idColumn);
						// Any row with a positive _id means the event is already in the schedule,
						// so nothing is written.
						if (eventRetrievedIdInMyScheduleInt > 0)
						{
							iseventInMySchedule = true;
						}
					}
					cursor.close();

					Log.d(TAG, "checkAutoAddFavoriteItemToMyScheduleADS inMySchedule=" + iseventInMySchedule + "----eventIdInt="
					        + eventIdInt + "---favoriteItemName=" + favoriteItemName);
					if (!iseventInMySchedule)
					{
						long insertOrUpdate = userDatabase.insertOrUpdate("UserEvent", keyEvent, "_id");
						Log.d(TAG, "checkAutoAddFavoriteItemToMyScheduleADS insertOrUpdate=" + insertOrUpdate + "----eventIdInt="
						        + eventIdInt);
						if (insertOrUpdate > -1)
						{
							isAutoAddFavoriteItemADS = true;
						}
						// Analytics are logged only when a favourite item name was found.
						if (!Utils.isNullOrEmpty(favoriteItemName))
						{
							analManager.logAutoAddFavoriteToMySchedule("EventAutoAddedToMySchedule",
							        favoriteItemName);
						}
					}

				}

				userDatabase.setTransactionSuccessful();
			} catch (Exception e)
			{
				e.printStackTrace();
				Log.d(TAG, "checkAutoAddFavoriteItemToMyScheduleADS Error " + e.getLocalizedMessage());
			} finally
			{
				userDatabase.endTransaction();
				userDatabase.unlock();
			}

			return isAutoAddFavoriteItemADS;

		} catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "checkAutoAddFavoriteItemToMyScheduleADS Error " + e.getLocalizedMessage());
		} finally
		{
			tempDatabase.endTransaction();
			tempDatabase.unlock();
		}

		return isAutoAddFavoriteItemADS;
	}

	public LoadingDelegate getDelegate()
	{
		return delegate;
	}

}
