/*
 * Static helpers shared across the library: date and duration formatting, SharedPreferences reads
 * and writes, database file copies, comma-joined lists for SQL-style IN clauses, and
 * drawable-to-bitmap conversion. Several methods read app-wide state through
 * LibraryApplication.context and LibraryApplication.getAppDomainSetting, so that context must be
 * set before they are called. syncSettingIntervals is the main decision point: it reads saved sync
 * times, the user's interval preference and the domain setting, and returns a numeric sync type.
 * Some methods also write static flags on LibraryApplication and LoadingActivity, and later calls
 * read those flags back.
 */
package com.zenvevia.amp.lib.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

public class Utils {

	private static String TAG = "Utils";

	/**
	 * One shared formatter in the default locale and time zone, so the same millisecond value can
	 * print differently on devices in other zones.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Formats epoch milliseconds with the shared pattern, for example "2020/01/05 14:03:09".
	 */
	public static String getCalendarString(long calTime) {
		return dateFormat.format(calTime);
	}
	
	/**
	 * Uses a new formatter on each call, with dashes in place of slashes.
	 */
	public static String getCalendarStringInFormat(long calTime) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calTime);
	}

	/**
	 * A null calendar gives the literal text "NULL" instead of throwing, so callers can log it
	 * directly.
	 */
	public static String getCalendarString(Calendar calendar) {
		if (calendar == null)
			return "NULL";
		return getCalendarString(calendar.getTimeInMillis());
	}

	/**
	 * Parses with Locale.US so month or day names in the pattern do not depend on the device
	 * language; returns null when the text does not match the pattern.
	 */
	public static Date getDate(String format, String startDate) {
		SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
		Date startDateInDateFormat = null;
		try {
			startDateInDateFormat = df.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startDateInDateFormat;
	}

	/**
	 * Two-digit day, so the 5th gives "05".
	 */
	public static String getDayOfMonth(Date date) {
		return (String) DateFormat.format("dd", date);
	}

	/**
	 * Full month name in the device locale, such as "January" on an English device.
	 */
	public static String getFullMonthName(Date date) {
		return (String) DateFormat.format("MMMM", date);
	}

	public static boolean isNullOrEmpty(String text){
		return text == null || text.isEmpty();
	}


	/**
	 *
	 * @param fragmentColorName Item Color
	 * @param parentDefaultColorName Parent Color
	 * @return the item color setting, or the parent color setting if the item has none
	 */
	public static String getItemColor(String fragmentColorName, String parentDefaultColorName){
		String strItemColor = LibraryApplication.getAppDomainSetting(fragmentColorName);

		if(strItemColor==null)
			strItemColor = LibraryApplication.getAppDomainSetting(parentDefaultColorName);

		return strItemColor;

	}

	/**
	 * Gives lowercase hex with no zero padding: 0x00FF00 becomes "ff00", and an opaque red
	 * 0xFFFF0000 becomes "ffff0000".
	 */
	public static String getColorHexFromInt(int integerOfColor) {
		return Integer.toHexString(integerOfColor);
	}

	/**
	 * Mode 0 is a private preferences file named by prefKey; a stored or default value of -1 sets
	 * the first-launch flag, and nothing here clears that flag again.
	 */
	public static int getPrefInt(Context applicationContext, String prefKey, String key, int valueDefault) {
		SharedPreferences settings = applicationContext.getSharedPreferences(prefKey, 0);
		int value = settings.getInt(key, valueDefault);
		Log.i("AmpFragTAG", "value=" + value);
		Log.i("AmpFragTAG", "settings.getAll()=" + settings.getAll());
		if(value == -1) {
			LibraryApplication.IS_FIRST_LAUNCH=true;
		}
		Log.i("AmpFragTAG", "isf=" + LibraryApplication.IS_FIRST_LAUNCH);		
		return value;
	}
	
	public static void setPrefInt(Context applicationContext, String prefKey, String key, int value) {
		SharedPreferences settings = applicationContext.getSharedPreferences(prefKey, 0);
		SharedPreferences.Editor editor = settings.edit();			
		editor.putInt(key, value);
		// commit writes synchronously, so a getPrefInt call made right after sees the new value.
		editor.commit();
		// Saving -1 marks the app as being on its first launch, matching the check in getPrefInt.
		if(value == -1) {
			LibraryApplication.IS_FIRST_LAUNCH=true;
		}
		Log.i("AmpFragTAG", "isf=" + LibraryApplication.IS_FIRST_LAUNCH);
	}

	/**
	 * Copies a fixed database file to a fixed backup name on external storage; if storage is not
	 * writable or the database is missing it does nothing, and any exception is only logged.
	 */
	public static void copyDBToExternal(String sourceDB, String destDB) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//com.zenvevia.amp.isc_daytona/databases//amp";
				String backupDBPath = "isc_daytona";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = null;
					try {
						dst = new FileOutputStream(backupDB).getChannel();
						// Copies the whole file in one channel transfer, from offset 0 through the
						// source size.
						dst.transferFrom(src, 0, src.size());
					} finally {
						// The nested finally closes the destination channel even when closing the
						// source throws.
						try {
							src.close();
						} finally {
							if (dst != null) {
								dst.close();
							}
						}
					}
					Log.i(TAG, "xx copyDBToExternal xx=" + data.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "e=" + e);
		}
	}
	
	/**
	 * Copies byte for byte and overwrites newDBPathName; returns true only when the copy and both
	 * closes finish without an exception, and false on any error, including a missing source.
	 */
	public static boolean copyDBToNewName(String sourceDBPath, String newDBPathName) {
		try {
			Log.i(TAG, "Copying: " + sourceDBPath + "; to: " + newDBPathName);
			File temp = new File(sourceDBPath);
			InputStream myInput = new FileInputStream(temp);
			OutputStream myOutput = null;
			try {
	 
				// Open the empty db as the output stream
				myOutput = new FileOutputStream(newDBPathName);
	 
				// Transfer bytes from the input file to the output file
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read into the 1 KB buffer.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
	 
				myOutput.flush();
			} finally {
				//Close the streams
				try {
					myInput.close();
				} finally {
					if (myOutput != null) {
						myOutput.close();
					}
				}
			}
			Log.i(TAG, "Copying complete.");
		} catch (Exception e) {
			Log.i(TAG, "e=" + e);
			return false;
		}
		return true;
	}
	

	/**
	 * Walks up the item tree and returns (locationId, id of the item that owns it) for the nearest
	 * item with a location. For example, item 12 with no location whose parent 5 maps to location
	 * 40 gives (40, 5). A null item or id 0 ends the walk with null.
	 */
	public static Pair<Integer, Integer> getLocationIdForMapButton(Item ctnCurrent) {
		if (ctnCurrent == null) {
			return null;
		}
		if (ctnCurrent.getId() == 0) {
			return null;
		}
		int locationId = LocationInfoManager.getLocationIdForId(ctnCurrent.getId());
		if (locationId != -1) {
			return new Pair<Integer, Integer>(locationId, ctnCurrent.getId());
		} else {
			// walk up the hierarchy until an ancestor has a location
			return getLocationIdForMapButton(ItemManager.getItemForId(ctnCurrent.getParentId()));
		}
	}
	
	public static String getCommaSeparatedStringFromStringArray(String[] items) {
		// The one-argument form always wraps entries in single quotes.
		return Utils.getCommaSeparatedStringFromStringArray(items, true);
	}
	
	/**
	 * Quotes each entry for SQL-style lists: embedded single quotes are doubled and the value is
	 * trimmed, so ["O'Neil ", "b"] gives 'O''Neil','b'. Without flanks the result is O''Neil,b. A
	 * null or empty array gives "".
	 */
	public static String getCommaSeparatedStringFromStringArray(String[] items, boolean shouldAppendShFlanks) {
		if (items == null || items.length < 1) return "";
		StringBuilder itemStringBuilder = new StringBuilder();
		int lastIndex = items.length - 1;
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (shouldAppendShFlanks) {
				itemStringBuilder.append("'").append(item.replace("'", "''").trim()).append("'");
			} else {
				// append as is
				itemStringBuilder.append(item.replace("'", "''").trim());
			}
			if(i < lastIndex) {
				itemStringBuilder.append(",");
			}
		}
		return itemStringBuilder.toString();
	}
	
	/**
	 * Same joining as the String version, but with no quote escaping or trimming, since the values
	 * are numbers.
	 */
	public static String getCommaSeparatedStringFromIntegerArray(Integer[] items, boolean shouldAppendShFlanks) {
		if (items == null || items.length < 1) return "";
		StringBuilder itemStringBuilder = new StringBuilder();
		int lastIndex = items.length - 1;
		for (int i = 0; i < items.length; i++) {
			Integer item = items[i];
			if (shouldAppendShFlanks) {
				itemStringBuilder.append("'").append(item).append("'");
			} else {
				// append as is
				itemStringBuilder.append(item);
			}
			if(i < lastIndex) {
				itemStringBuilder.append(",");
			}
		}
		return itemStringBuilder.toString();
	}
	

	/**
	 * Always quotes each value, so {3, 7} gives '3','7'.
	 */
	public static String getCommaSeparatedStringFromIntArray(int[] items) {		
		if (items == null || items.length < 1) return "";
		StringBuilder itemStringBuilder = new StringBuilder();
		int lastIndex = items.length - 1;
		for (int i = 0; i < items.length; i++) {
			Integer item = items[i];
			itemStringBuilder.append("'").append(String.valueOf(item)).append("'");
			if(i < lastIndex) {
				itemStringBuilder.append(",");
			}
		}
		return itemStringBuilder.toString();
	}
	
	/**
	 * With flanks off, {3, 7} gives 3,7; an empty array gives "".
	 */
	public static String getCommaSeparatedStringFromIntArray(int[] items, boolean shouldAppendShFlanks) {		
		if (items == null || items.length < 1) return "";
		StringBuilder itemStringBuilder = new StringBuilder();
		int lastIndex = items.length - 1;
		for (int i = 0; i < items.length; i++) {
			Integer item = items[i];
			if (shouldAppendShFlanks) {
				itemStringBuilder.append("'").append(String.valueOf(item)).append("'");
			} else {
				itemStringBuilder.append(String.valueOf(item));
			}
			if(i < lastIndex) {
				itemStringBuilder.append(",");
			}
		}
		return itemStringBuilder.toString();
	}
	
	/**
	 * Order follows the set's iterator, so a HashSet gives no fixed order in the joined string.
	 */
	public static Integer[] getIntegerArrayFromSet(Set<Integer> set) {
		return set.toArray(new Integer[set.size()]);
	}
	
	public static String[] getStringArrayFromlist(List<String> listOfStrings) {
		return listOfStrings.toArray( new String[listOfStrings.size()] );
	}
	
	/**
	 * Copies to a boxed array first, then unboxes each element into the int array; an empty list
	 * gives a new zero-length array.
	 */
	public static int[] getIntArrayFromlist(List<Integer> listOfIntegers) {
		Integer [] intList = listOfIntegers.toArray(new Integer[listOfIntegers.size()]);
		int [] intArray = new int[ listOfIntegers.size() ];
		if (listOfIntegers.size() > 0 ) {
			for (int i = 0; i < listOfIntegers.size(); i++) {
				intArray[i] = intList[i];
			}		
			return intArray;
		} else {
			return new int[0];
		}
		
	}
	
	/**
	 * Joins a set of integers by first converting it to an array; see getIntegerArrayFromSet for
	 * ordering.
	 */
	public static String getCommaSeparatedStringFromIntegerSet(Set<Integer> set, boolean shouldAppendShFlanks) {
		return Utils.getCommaSeparatedStringFromIntegerArray(Utils.getIntegerArrayFromSet(set), shouldAppendShFlanks);
	}
	
	public static String getCommaSeparatedStringFromArrayList(List<String> listOfStrings, boolean shouldAppendShFlanks) {
		return Utils.getCommaSeparatedStringFromStringArray(Utils.getStringArrayFromlist(listOfStrings), shouldAppendShFlanks);
	}
	
	public static String getCommaSeparatedStringFromArrayList(List<String> listOfStrings) {
		return Utils.getCommaSeparatedStringFromStringArray(Utils.getStringArrayFromlist(listOfStrings));
	}
	
	/**
	 * String.split drops trailing empty pieces, so "a,b," gives [a, b], and pieces are not
	 * trimmed. The result is a new modifiable ArrayList, not the fixed-size view from
	 * Arrays.asList.
	 */
	public static ArrayList<String> getStringArrayListFromCommaSeparatedString(String commaSeparatedString) {
		String[] kidArray = commaSeparatedString.split(",");
		return new ArrayList<String>(Arrays.asList(kidArray));
	}  
	
	/**
	 * Returns the drawable's own bitmap when it already holds one; otherwise it renders the
	 * drawable into a new ARGB_8888 bitmap.
	 */
	public static Bitmap convertDrawableToBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
		    BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
		    if(bitmapDrawable.getBitmap() != null) {
		        return bitmapDrawable.getBitmap();
		    }
		}

		Bitmap bitmap;
		// Drawables with no intrinsic size, such as a plain color, report -1, so a 1x1 bitmap is
		// used to keep createBitmap from failing on zero or negative sizes.
		if(d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
		    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
		} else {
		    bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// Changes the drawable's own bounds to the canvas size before drawing, and that change
		// stays on the drawable after the method returns.
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		return bitmap;
	}
	
	/**
	 * True when the top activity of the first task in ActivityManager's running-task list belongs
	 * to this app's package; the package names are compared ignoring case.
	 */
	public static boolean foreground(Context con){ 
	   ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
	   ComponentName cn = am.getRunningTasks(Integer.MAX_VALUE).get(0).topActivity;
	   return (cn.getPackageName().toString().equalsIgnoreCase(con.getPackageName().toString()) );
	}
	
	/**
	 * Returns every match of Patterns.WEB_URL in the text, in order of appearance, with no check
	 * of file type; text with no match gives an empty array.
	 */
	public static String[] extractImageLinks(String downloadedContent) {
		List<String> images = new ArrayList<String>();
		Matcher m = Patterns.WEB_URL.matcher(downloadedContent);
		while (m.find()) {
			String url = m.group();
			Log.d(TAG, "URL extracted: " + url);
			images.add(url);
		}	
		
		return images.toArray(new String[images.size()]);
	}
	
	/**
	 * Builds a second Resources object from the same assets with an English locale and reads the
	 * string there, so the result is English whatever the device language.
	 */
	public static String getStringFromEnglishRes(int resStr) {
		// Resolve the string through a temporary English configuration, then restore the original one
		Resources standardResources = LibraryApplication.context.getResources();
		 AssetManager assets = standardResources.getAssets();
		 DisplayMetrics metrics = standardResources.getDisplayMetrics();
		 Configuration config = standardResources.getConfiguration();
		 Configuration englishConfig = new Configuration(config);
		 englishConfig.locale = new Locale("en","en");
		 Resources defaultResources = new Resources(assets, metrics, englishConfig);
		 String defaultValue = defaultResources.getString(resStr);
		 // Creating the English Resources can leave the shared assets set to English, so the app's
		 // original configuration is applied again before returning.
		 standardResources.updateConfiguration(config, metrics);
		 return defaultValue;	
	}
	
	/**
	 * Logs the sizes of both the "amp" and "temp_amp" database files but returns only the temp
	 * one; File.length gives 0 when a file does not exist.
	 */
	public static long checkDBSize() {
		String dbNameFromResAMP = "amp";
		Log.d(TAG, "dbNameFromRes dbNameFromResAMP=" + dbNameFromResAMP);
		String dbPath = LibraryApplication.context.getDatabasePath(dbNameFromResAMP).toString();
		File file = new File (dbPath);
        long sizeAMP = file.length(); // get size in bytes
        Log.d(TAG, "dbNameFromRes dbSizeAMP=" + sizeAMP);
        String dbNameFromResTemp = "temp_amp";
		Log.d(TAG, "dbNameFromRes dbNameFromResTemp=" + dbNameFromResTemp);
		String dbPathTEMP =  LibraryApplication.context.getDatabasePath(dbNameFromResTemp).toString();
        File fileTEMP = new File (dbPathTEMP);
        long sizeTEMP = fileTEMP.length(); // get size in bytes
        Log.d(TAG, "dbNameFromRes dbSizeTEMP=" + sizeTEMP);        
        return sizeTEMP;
	}

	/**
	 * Returns a sync type code: 0 no sync, 1 sync, 2 offline no sync, 3 offline sync, 4 more sync,
	 * 5 more no sync. The first test that matches decides the result, in this order: a pending
	 * "has more" flag, no recorded sync or no root items, the forceSync flag, the intent extras,
	 * the user's interval choice, and finally the app-domain SyncInterval.
	 */
	public static int syncSettingIntervals(Intent intent, boolean forceSync){

		int syncTypeNoSync = 0;
		int syncTypeSync = 1;
		int syncTypeOfflineNoSync = 2;
		int syncTypeOfflineSync = 3;
		int syncTypeMoreSync = 4;
		int syncTypeMoreNoSync = 5;

		Log.d(TAG + "-doLaunch()", "syncSettingIntervals called" );
		ConnectionModeService.determineConnectionMode();
		Log.d(TAG + "-doLaunch()", "determineConnectionMode called" );
		SharedPreferences moreSyncPrefs = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", 0);
		// Defaults to true, so with no saved value, such as on first run, the result is always 4
		// (more sync).
		boolean GetLastHasMorePrefs = moreSyncPrefs.getBoolean("PREFS_SYNC_LAST_HAS_MORE", true);
		
		
		if (GetLastHasMorePrefs)
		{
			return syncTypeMoreSync;
		}
		
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
		long mLastUpdateTime = prefs.getLong("LastSync", 0);

		long now = new Date().getTime();
		List<Item> roots = ItemManager.getRootItems();
		// An empty root list is treated as never having synced, which forces a full sync below; a
		// null list does not.
		if (roots != null && roots.size() == 0) {
			mLastUpdateTime = 0;	
		}
		if (mLastUpdateTime != 0) {
			long diff = now - mLastUpdateTime;
			// diffMinutes and diffHours hold only the remainder parts (125 minutes gives
			// diffMinutes 5) and are used for logging; the interval checks below use the full
			// total from TimeUnit or diffDays.
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24; 
			long diffDays =  diff  / (24 * 60 * 60 * 1000);
			Log.d(TAG + "-doLaunch()", "diffMinutes=" + diffMinutes );

			// When forceSync is true and a last sync time exists, none of these branches run and
			// the method ends with 0.
			if (forceSync != true)
			{
				
				SharedPreferences prefsTime = LibraryApplication.context.getSharedPreferences("MobileSyncIntervalSettings",0);
				String mobileSyncInterval = prefsTime.getString("MobileSyncInterval", "Default");
				Log.d(TAG + "-doLaunch()", "mobileSyncInterval=" + mobileSyncInterval );

				if (intent.getBooleanExtra("ResetDatabase", false)) {
					return syncTypeSync;
				}
				if (intent.getBooleanExtra("ForceSync", false)) {
					return syncTypeSync;
				}
				else if (!mobileSyncInterval.equalsIgnoreCase("Default")) {
					if (mobileSyncInterval.equalsIgnoreCase("EveryTime")) {
						return syncTypeSync;
					} 
					else if (mobileSyncInterval.equalsIgnoreCase("Every Hour")) {
						// Any full hour since the last sync counts: 90 minutes gives toHours 1, so
						// the result is 1; 59 minutes gives 3.
						if (TimeUnit.MILLISECONDS.toHours(diff) > 0) {
							return syncTypeSync;
						}
						else {
							return syncTypeOfflineSync;
						}
					}
					else if (mobileSyncInterval.equalsIgnoreCase("Every 6 Hours")) {
						if (TimeUnit.MILLISECONDS.toHours(diff) >= 6) {
							return syncTypeSync;
						}
						else {
							return syncTypeOfflineSync;
						}
					}
					else if (mobileSyncInterval.equalsIgnoreCase("Once Per Day")) {
						// diffDays is the number of whole 24-hour periods since the last sync, so
						// 23 hours gives 3 and 25 hours gives 1.
						if (diffDays > 0) {
							return syncTypeSync;
						}
						else {
							return syncTypeOfflineSync;
						}
					}
					else{
						return syncTypeSync;
					}
				}
				else {
					// With the "Default" preference, the domain SyncInterval in minutes decides
					// the result. Its value must parse as an int, or parseInt throws.
					String syncInterval = LibraryApplication.getAppDomainSetting("SyncInterval");
					if (syncInterval != null &&
							syncInterval.trim().length() > 0) {

						int syncIntervalInMinutes = Integer.parseInt(syncInterval);
						Log.d(TAG + "-doLaunch()", "syncInterval InMinutesADS=" + syncIntervalInMinutes );
						// The three standard intervals are saved as the matching user preference
						// name and return 3; later calls then go through the branches above.
						if (syncIntervalInMinutes == 60) {
							LoadingActivity.setMobileSyncSettingsPrefs("Every Hour");
							return syncTypeOfflineSync;
						}
						else if (syncIntervalInMinutes == 360) {
							LoadingActivity.setMobileSyncSettingsPrefs("Every 6 Hours");
							return syncTypeOfflineSync;
						}
						else if (syncIntervalInMinutes == 1440) {
							LoadingActivity.setMobileSyncSettingsPrefs("Once Per Day");
							return syncTypeOfflineSync;
						}
						else {
							Log.d(TAG, "diffMinutes=" + diffMinutes + "--syncIntervalInMinutes=" + syncIntervalInMinutes);
							// isOfflineCheckForSyncInterval is set when an earlier call found the
							// app offline. Once connected again, the next call clears it and
							// returns 2 instead of comparing times.
							if (LoadingActivity.isOfflineCheckForSyncInterval && ConnectionModeService.getCurrentMode()==ConnectionModeService.CONNECTED_MODE) {
								LoadingActivity.isOfflineCheckForSyncInterval = false;
								return syncTypeOfflineNoSync;
							}
							else {
								Log.d(TAG, "diffMinutes=" + diffMinutes + "--syncIntervalInMinutes=" + syncIntervalInMinutes);
								
								// This compares against the total minutes since the last sync.
								if (TimeUnit.MILLISECONDS.toMinutes(diff) >= syncIntervalInMinutes) {
									if(ConnectionModeService.getCurrentMode()!=ConnectionModeService.OFFLINE_MODE) {
										return syncTypeMoreSync;
									}
									else {
										LoadingActivity.isOfflineCheckForSyncInterval = true;
									}
								}
								else {
									if(ConnectionModeService.getCurrentMode()!=ConnectionModeService.OFFLINE_MODE) {
										return syncTypeMoreNoSync;
									}
									else {
										LoadingActivity.isOfflineCheckForSyncInterval = true;
									}
								}		
								
								return syncTypeNoSync;								
							}

						}
					}
					else {
						// If no domain interval is set, the preference falls back to "Every Hour"
						// and this call returns 3.
						LoadingActivity.setMobileSyncSettingsPrefs("Every Hour");
						return syncTypeOfflineSync;


					}					
				}
			}
		}
		else {
			Log.d(TAG + "-doLaunch()", "syncSettingIntervals else called" );
			return syncTypeSync;
		}

		return syncTypeNoSync;
	}
	
	/**
	 * Shows the recovery dialog once per crash. The "Crashed" flag in the default preferences is
	 * cleared and committed before the dialog appears, so it does not show again on the next
	 * launch.
	 */
	public static void checkForCrash(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (preferences.getBoolean("Crashed", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("Crashed", false);
            editor.commit();
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            // The message begins with the app label read from the package manager, so it names
            // whichever app hosts this library.
            dialog.setMessage(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() + " has recovered from a crash.");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
            		context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        	dialog.dismiss();                 
                        } 
                    });
            dialog.show();
            
        }
    }
	
	/**
	 * True only when the item enables user data collection, has a form id above 0, lists the
	 * requested location in its comma-separated location property, and that form id is not yet
	 * marked as submitted.
	 */
	public static boolean getUserDataCollection(Item item, UDCLocation userDataCollectionLocation) {
		Boolean showUserDataCollection = false;
		String udcLocation = "";
		// Maps each enum value to the exact token expected in the item's
		// DisplayUserDataCollectionLocation property.
		switch(userDataCollectionLocation) {
		case STARTOFCHALLENGE:
			udcLocation = "StartOfChallenge";
			break;
		case PRERESULT:
			udcLocation = "BeforeResultsScreen";
			break;
		case ENDOFCHALLENGE:
			udcLocation = "CompletionOfChallenge";
			break;
		case AFTERINTROSCREEN:
			udcLocation = "AfterIntroScreen";
			break;
		default:
			break;
		}
		
		boolean userDataCollectionEnabled = item.getItemExtraPropertyBool("DisplayUserDataCollection", false);
		//Check if Form is Filled previously
		String userDataCollectionFormId = item.getItemExtraProperty("UserDataCollectionFormId");
		int udcId = 0;
		if(!Utils.isNullOrEmpty(userDataCollectionFormId))
			udcId = Integer.parseInt(userDataCollectionFormId);

		if (userDataCollectionEnabled && udcId > 0)
		{
			// get location property
			String udcLocationProperty = item.getItemExtraProperty("DisplayUserDataCollectionLocation");
			if (!Utils.isNullOrEmpty(udcLocationProperty)) {
				String[] udcLocations = udcLocationProperty.split(",");
				for (int ii = 0; ii < udcLocations.length; ii++) {
					// Tokens are matched ignoring case but are not trimmed, so a token stored as "
					// AfterIntroScreen" does not match.
					String loc = udcLocations[ii];
					if (loc.equalsIgnoreCase(udcLocation)) {
						showUserDataCollection = true;
						break;
					}
				}
			}
		}
		
		// Submitted forms are recorded in the "DataCollectionSubmitted" preferences file, keyed by
		// form id, with false when no entry exists.
		boolean isFormSubmitted = LibraryApplication.context.getSharedPreferences("DataCollectionSubmitted", 0).getBoolean(userDataCollectionFormId,false);
			
		return showUserDataCollection && !isFormSubmitted;	
	}
	
	/**
	 * The points in a challenge where a data collection form may be shown; getUserDataCollection
	 * gives the text form of each.
	 */
	public enum UDCLocation {
		STARTOFCHALLENGE, PRERESULT, ENDOFCHALLENGE, AFTERINTROSCREEN;
	}
	

	/**
	 * Builds an h:m:ss text, leaving out zero hour and minute parts. For example 5,000 ms gives
	 * "0:05", 65,000 ms gives "1:05", and 3,725,000 ms gives "1:2:05". Only seconds are
	 * zero-padded to two digits.
	 */
	public static String convertDurationToTime(long duration) {
		String convertedTime = "";
		long hours = TimeUnit.MILLISECONDS.toHours(duration);
		if (hours != 0)
		{
			convertedTime += hours + ":";
		}
		
		long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
		if (minutes != 0)
		{
			convertedTime += minutes + ":";
		}
		
		long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
		// With no hour or minute part, "0:" is added so the result never shows seconds alone.
		if (convertedTime.equalsIgnoreCase("")) {
			convertedTime += "0:";
		}
		convertedTime += String.format(Locale.US, "%02d", seconds);
		return convertedTime;
	}


}
