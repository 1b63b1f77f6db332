/*
 * Stores followed friends in the user database's Friends table and refreshes them from a remote
 * friend-finder service over HTTP. Remote calls build their URLs from the injected hostProvider
 * and the numeric app domain ID, then read the JSON reply with Gson into transfer objects that
 * become Friend rows. Writes go through saveFriend, which expects its caller to already hold the
 * user database lock. Methods that touch a database lock it first and unlock it in finally. Static
 * friends come from a comma-separated app domain setting: followStaticFriends adds any that are
 * not yet stored, and deleteAllNonStaticFriends keeps them while removing the rest.
 */
package com.zenvevia.amp.lib.ff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FriendFinderManager
{
	private static final String TAG = "FriendFinderManager";
	/**
	 * Key of the app domain setting that lists static friend PINs separated by commas;
	 * getStaticFriendIds parses it.
	 */
	public static final String ADS_STATIC_FRIEND_IDS = "staticfriendids";
	
	/**
	 * Set by field injection through FriendFinderManager_MembersInjector and used to get the
	 * service base URL. It stays null on an instance that was not injected, so handleFriendInfo
	 * and handleFriendStatusUpdate need an injected instance.
	 */
	@Inject HostProvider hostProvider;
	
	@Inject
	public FriendFinderManager()
	{}

	/**
	 * Returns the friend whose PIN matches, or null when no row matches; if several rows matched,
	 * each pass overwrites the last and the final row wins. There is no catch here, so a query or
	 * read exception propagates to the caller after the finally block unlocks.
	 */
	public Friend getFriend(final int pin)
	{
		Friend friend = null;
		final DatabaseService userDb = DatabaseManager.getUserDatabase();
		try
		{
			userDb.lock();
			final Cursor cursor = userDb.rawQuery("SELECT * FROM Friends WHERE pin="+pin);
			while (cursor.moveToNext())
			{
				final String name = cursor.getString(cursor.getColumnIndex("Name"));
				friend = new Friend(name);
				friend.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
				friend.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
				friend.setPin(cursor.getInt(cursor.getColumnIndex("Pin")));
				// The flag is stored as an integer; any nonzero value reads as true, and null
				// gives false.
				friend.setSessionTimedOut(cursor.getInt(cursor.getColumnIndex("SessionTimedOut")) != 0);
				friend.setLogTime(cursor.getString(cursor.getColumnIndex("LogTime")));
				friend.setImageUrl(cursor.getString(cursor.getColumnIndex("IconUrl")));
			}
			
			cursor.close();
		}
		finally
		{
			userDb.unlock();
		}	
		
		return friend;
	}
	
	/**
	 * Builds a Friend for every row in Friends. On any exception it prints the stack trace and
	 * returns the friends read so far, which may be an empty list, never null.
	 */
	public List<Friend> getFriends()
	{
		final List<Friend> friends = new ArrayList<Friend>();	
		
		final DatabaseService userDb = DatabaseManager.getUserDatabase();
		try
		{
			userDb.lock();
			final Cursor cursor = userDb.rawQuery("SELECT * FROM Friends");
			
			while (cursor.moveToNext())
			{
				final String name = cursor.getString(cursor.getColumnIndex("Name"));
			
				final Friend friend = new Friend(name);
				friend.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
				friend.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
				friend.setPin(cursor.getInt(cursor.getColumnIndex("Pin")));
				friend.setSessionTimedOut(cursor.getInt(cursor.getColumnIndex("SessionTimedOut")) != 0);
				friend.setLogTime(cursor.getString(cursor.getColumnIndex("LogTime")));
				friend.setImageUrl(cursor.getString(cursor.getColumnIndex("IconUrl")));
				
				friends.add(friend);
			}
			
			cursor.close();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			userDb.unlock();
		}
		
		return friends;
	}
	
	/**
	 * The query selects only Pin, so the value is read by position 0. On error it returns whatever
	 * PINs were collected before the failure.
	 */
	public List<Integer> getFriendIds()
	{
		final List<Integer> friendIds = new ArrayList<Integer>();		
		
		final DatabaseService userDb = DatabaseManager.getUserDatabase();
		try
		{
			userDb.lock();
			final Cursor cursor = userDb.rawQuery("SELECT Pin FROM Friends");
			
			while (cursor.moveToNext())
			{
				final int friendId = cursor.getInt(0);
				friendIds.add(friendId);
			}
			
			cursor.close();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			userDb.unlock();
		}		
		
		return friendIds;
	}
	
	/**
	 * Reads every Friends row as getFriends does, but sets the image URL only when the result
	 * actually has an IconUrl column.
	 */
	public List<Friend> getNonstaticFriends(Context context)
	{
		final List<Friend> friends = new ArrayList<Friend>();
		
		final DatabaseService userDb = DatabaseManager.getUserDatabase();
		try
		{						
			userDb.lock();
			final Cursor cursor = userDb.rawQuery("SELECT * FROM Friends");
	
			while (cursor.moveToNext())
			{
				final int pin = cursor.getInt(cursor.getColumnIndex("Pin"));
				final String name = cursor.getString(cursor.getColumnIndex("Name"));
	
				final Friend friend = new Friend(name);		
				friend.setPin(pin);
				friend.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
				friend.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));	
				friend.setSessionTimedOut(cursor.getInt(cursor.getColumnIndex("SessionTimedOut")) != 0);
				friend.setLogTime(cursor.getString(cursor.getColumnIndex("LogTime")));
	
				// getColumnIndex returns -1 for a column absent from the result, so the image URL
				// is left unset instead of being read from an invalid index.
				if (cursor.getColumnIndex("IconUrl") != -1){				
					friend.setImageUrl(cursor.getString(cursor.getColumnIndex("IconUrl")));
				}
				
				friends.add(friend);
			}
	
			cursor.close();	
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			userDb.unlock();
		}
		return friends;		
	}
		
	/**
	 * Inserts or updates one friend keyed by PIN, on the database the caller passes in and has
	 * already locked; followFriend, followStaticFriends and updateFriends all lock it before
	 * calling.
	 */
	public void saveFriend(final Friend friend, final DatabaseService userDb)
	{		
		final int pin = friend.getPin();
		
		boolean update = false;
		
		// The loop only flips update to true when the PIN lookup returns at least one row.
		final Cursor existingFriend = userDb.rawQuery("SELECT Pin FROM Friends WHERE Pin="+pin);
		while (existingFriend.moveToNext())
		{	
			update = true;
		}
		existingFriend.close();
				
		final ContentValues values = new ContentValues();
		
		values.put("Pin", pin);
		values.put("Name", friend.getName());
		values.put("Latitude", friend.getLatitude());
		values.put("Longitude", friend.getLongitude());
		values.put("SessionTimedOut", friend.getSessionTimedOut());
		// LogTime is written as epoch milliseconds from getLogDate(), which must not be null; the
		// readers load it back with getString into setLogTime.
		values.put("LogTime", friend.getLogDate().getTime());
		
		final String iconUrl = friend.getImageUrl();
		// A null or blank URL is left out of values, so an update keeps the IconUrl already stored
		// rather than clearing it.
		if (iconUrl != null && iconUrl.trim().length() > 0)
		{
			values.put("IconUrl", iconUrl);
		}
			
			
		if (update)
		{
			userDb.update("Friends", values, "Pin=?", Integer.toString(pin));
		}
		else
		{
			userDb.insert("Friends", values);
		}    
		
	}
	
	/**
	 * Returns null when offline, when the fetch fails, or when the reply has no name. Otherwise it
	 * records the follow with analytics, saves the friend under the user database lock and returns
	 * it; a failed save is only printed, and the unsaved friend is still returned.
	 */
	public Friend followFriend(Context context, int pin)
	{
		Friend returnedFriend = null;

		int currentMode = ConnectionModeService.getCurrentMode();

		FriendStatusTo returnedFriendStatus = null;
		//Check connectivity...follow friends while online!
		if (currentMode == ConnectionModeService.CONNECTED_MODE)
		{
			returnedFriendStatus = handleFriendStatusUpdate(pin);
		}

		boolean hasReturnedFriend = false;
		// A status whose name is null counts as not found, so nothing is tracked or saved.
		if (returnedFriendStatus != null && returnedFriendStatus.getName() != null)
		{
			hasReturnedFriend = true;
		}

		if (hasReturnedFriend)
		{
			AnalyticsManager.followFriend();
			
			returnedFriend = new Friend(returnedFriendStatus, pin);
								
			DatabaseService userDb = DatabaseManager.getUserDatabase();
			
			try
			{				
				userDb.lock();															
				saveFriend(returnedFriend, userDb);			    	

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				userDb.unlock();
			}
			
		} // hasReturnedFriend
		
		return returnedFriend;
	}
	
	/**
	 * Example: the setting "12, abc,0,7" gives [12, 7]. Entries are trimmed, non-numbers are
	 * skipped, and PINs of zero or less are dropped; duplicates are kept. A missing setting gives
	 * an empty list, never null.
	 */
	public ArrayList<Integer> getStaticFriendIds(Context context)
	{
		
		String settingValue = LibraryApplication.getAppDomainSetting(ADS_STATIC_FRIEND_IDS);
		
		ArrayList<Integer> staticFriendIds = new ArrayList<Integer>();
		
		if (settingValue != null)
		{
        	String[] settingValues = settingValue.split(",");    	

        	// The logged count is the raw number of entries, taken before invalid ones are
        	// dropped.
        	Log.i(TAG, "Found " + settingValues.length + " static friends.");
        	
        	for (String string : settingValues)
			{
        		try
        		{
        			int pin = Integer.parseInt(string.trim());
        			
        			if (pin > 0)
        			{
        				staticFriendIds.add(pin);
        			}
        		}
        		catch (NumberFormatException ex)
        		{
        			//Drop value for consideration.
        		}
			}
        }		
        
        return staticFriendIds;
	}
	
	/**
	 * For each static PIN not already in Friends, this follows it remotely, then fetches its info
	 * and saves again to store the icon URL. The stored IDs are read once before the loop, so a
	 * PIN listed twice in the setting is followed twice.
	 */
	public void followStaticFriends(Context context)
	{			
		ArrayList<Integer> staticFriendIds = getStaticFriendIds(context);				
		
		List<Integer> friendIds = getFriendIds();
    	
    	if (staticFriendIds != null)
    	{
    		for (Integer pin : staticFriendIds)
    		{
    			if (!friendIds.contains(pin))
    			{
    				Friend friend = followFriend(context, pin);
        			if (friend != null)
        			{
        				// This runs after followFriend has already saved the friend, so the
        				// saveFriend below normally updates that row, adding the icon URL.
        				FriendInfoTO friendInfo = handleFriendInfo(pin, context);
        				
        				if (friendInfo != null)
        				{
        					friend.setImageUrl(friendInfo.getIconUrl());
        				}
        				
        				DatabaseService userDb = DatabaseManager.getUserDatabase();
	        			
	        			try
	        			{				
	        				userDb.lock();
	        				
	        				saveFriend(friend, userDb);
	
	        			} catch (Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	        			finally
	        			{			
	        				userDb.unlock();
	        			}
	        			
        				Log.i(TAG, "Following static friend with PIN " + pin + ": " + friend.getName());
        			}
        			else
        			{
        				Log.i(TAG, "Static friend with PIN " + pin + " not found on remote service!");
        			}
    			}
    			else
    			{
    				Log.i(TAG, "Static friend not added. Already following PIN " + pin);
    			}
    		}
    	}	
	}
	
	/**
	 * Sends a GET to the service URL followed by app/<appDomainId>/session/<pin>/info and maps the
	 * JSON to FriendInfoTO. Any exception while getting the reader yields null. The HTTP status
	 * code is not consulted here, and Gson parse exceptions propagate after the reader is closed.
	 */
	public FriendInfoTO handleFriendInfo(final int pin, Context context)
	{
		// parseInt throws NumberFormatException for a non-numeric app domain ID, before any
		// request is made.
		final int appDomainId = Integer.parseInt(AppDomain.getAppDomainID());				
		String serviceUrl = hostProvider.getFFServiceUrl() + "app/" + appDomainId + "/session/";
		final String url = serviceUrl + pin + "/info";
		
		HttpAmpService http = new HttpAmpService(url);
				
		JsonReader reader = null;
		try
		{
			reader = http.getReader();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
			
		final GsonBuilder gsonb = new GsonBuilder();
		// With UPPER_CAMEL_CASE, a Java field such as iconUrl matches the JSON key IconUrl.
		gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		final Gson gson = gsonb.create();
		
		
		try
		{
			return gson.fromJson(reader, FriendInfoTO.class);
		}
		finally
		{
			closeQuietly(reader);
		}
	}

	/**
	 * Sends a GET to the same session path ending in /currentlocation. It returns null on a
	 * RuntimeException from getReader, on any status other than 200, or on a null reader;
	 * otherwise Gson parses the body into FriendStatusTo.
	 */
	public FriendStatusTo handleFriendStatusUpdate(final int pin)
	{	
		final int appDomainId = Integer.parseInt(AppDomain.getAppDomainID());				
		String serviceUrl = hostProvider.getFFServiceUrl() + "app/" + appDomainId + "/session/";
		final String url = serviceUrl + pin + "/currentlocation";
		
		final HttpAmpService http = new HttpAmpService(url);
		JsonReader reader = null;
		try
		{
			reader = http.getReader();
		}
		catch (RuntimeException ex)
		{
			Log.d(TAG, "RuntimeException", ex);
			return null;
		}
		
		int statusCode = http.getStatusCode();
		
		if (statusCode != 200)
		{
			Log.d(TAG, "bad status:"+statusCode);
			// This early return bypasses the try/finally below, so the reader has to be closed
			// here.
			closeQuietly(reader);
			return null;
		}
		
		final GsonBuilder gsonb = new GsonBuilder();
		gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		final Gson gson = gsonb.create();
		
		if (reader == null)
		{
			return null;
		}
		
		try
		{
			return gson.fromJson(reader, FriendStatusTo.class);
		}
		finally
		{
			closeQuietly(reader);
		}
	}
	
	/**
	 * Closes a non-null reader and only logs an IOException, so a failed close never replaces the
	 * caller's result or exception.
	 */
	private static void closeQuietly(final JsonReader reader)
	{
		if (reader == null)
		{
			return;
		}
		try
		{
			reader.close();
		}
		catch (final IOException ex)
		{
			Log.d(TAG, "IOException", ex);
		}
	}
	
	/**
	 * For each PIN in Friends, when connected, this fetches the current location and overwrites
	 * the row; a PIN whose fetch fails keeps its old row. The user database stays locked for the
	 * whole pass, network calls included. Connection mode is checked for each row, so going
	 * offline partway stops the remaining refreshes.
	 */
	public void updateFriends()
	{
		final DatabaseService userDb = DatabaseManager.getUserDatabase();
		
		try
		{
			userDb.lock();
			
			final Cursor cursor = userDb.query("Friends", new String[]{"Pin"}, null, null, null, null, null);
		
			while (cursor.moveToNext())
			{
				final Integer pin = cursor.getInt(cursor.getColumnIndex("Pin"));	
				FriendStatusTo returnedFriendStatus = null;
				
				//Check connectivity...follow friends while online!
				if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)
				{
					try
					{
						returnedFriendStatus = handleFriendStatusUpdate(pin);
					}
					catch (final RuntimeException ex)
					{
						ex.printStackTrace();
					}
				}
				
				if (returnedFriendStatus != null)
				{
					final Friend newCachedFriend = new Friend(returnedFriendStatus, pin);
					// The PIN came from this table, so saveFriend finds the row and updates it
					// while the cursor is still open.
					saveFriend(newCachedFriend, userDb);
					
				}
				
			}
						
			cursor.close();
			
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			userDb.unlock();
		}	
	}
		
	/**
	 * Removes every friend whose PIN is not static. With no static PINs it passes the where clause
	 * "1", which matches and deletes every row. Errors are printed, not thrown.
	 */
	public void deleteAllNonStaticFriends(Context context) {
		DatabaseService userDb = DatabaseManager.getUserDatabase();
		
		ArrayList<Integer> staticFriendIds = getStaticFriendIds(context);
		
		try
		{
			userDb.lock();

			// No static friends are found use simple delete
			if (staticFriendIds.size() == 0)
			{
				Log.d(TAG, "static friends size is 0");
				int nRecordsRemoved = userDb.delete("Friends", "1");
				Log.d(TAG, "removed " + nRecordsRemoved + " real friends from Friends table");
			}
			else
			{
				StringBuilder whereClause = new StringBuilder("Pin NOT IN (");
	
				for (Integer staticFriendId : staticFriendIds)
				{
					whereClause.append(staticFriendId);
					whereClause.append(",");
				}
	
				// go from Pin NOT IN (1234,1244,) => Pin NOT IN (1234,1244)
				whereClause.setCharAt(whereClause.length() - 1, ")".toCharArray()[0]);
	
				Log.d(TAG, "delete all friends sql where clause: " + whereClause.toString());			
							
				int nRecordsRemoved = userDb.delete("Friends", whereClause.toString());
				Log.d(TAG, "removed " + nRecordsRemoved + " records from Friends table");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			userDb.unlock();
		}
	}
	
	/**
	 * Loads the first Item from the main database whose ItemType is like "FriendFinder". When no
	 * row matches, or on error, it returns an Item with no fields set, never null.
	 */
	public Item getItemForFriendFinder() 
	{   	
		final Item settings = new Item();
		final DatabaseService mainDb = DatabaseManager.getMainDatabase();
		try
		{
			mainDb.lock();
			final Cursor cursor = mainDb.rawQuery("SELECT * FROM Item WHERE ItemType Like \"FriendFinder\"");
			if (cursor.moveToNext())
			{
				settings.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				settings.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				settings.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				settings.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				settings.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				settings.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
				settings.setName(cursor.getString(cursor.getColumnIndex("Name")));
				settings.setContent(cursor.getString(cursor.getColumnIndex("Content")));
			}	
			
			cursor.close();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			mainDb.unlock();
		}

		return settings;
    }
}
