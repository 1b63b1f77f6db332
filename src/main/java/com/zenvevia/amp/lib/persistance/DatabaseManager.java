/*
 * Keeps four static DatabaseHolder slots (main, user, main temp, user temp) and hands out their
 * DatabaseService instances. The get*Database methods drop a cached holder when the domain id
 * saved in LAUNCH_PREFS is missing or differs from the current one, then delegate to the holder.
 * getDatabase and getDatabaseTemp instead read the holder's cached service, and call the private
 * create* methods when it is absent, named for another domain, or when
 * DatabaseServiceImpl.lastDomainStarted has moved for the main database. Schema versions come from
 * properties in the raw sql resource, and migrateData copies the main temp database's rows into
 * the main database.
 */
package com.zenvevia.amp.lib.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

	/**
	 * Three of the slots record the domain id they were built for under their own key in this
	 * preferences file; the user temp slot has no key.
	 */
	public static final String LAUNCH_PREFS = "LAUNCH_PREFS";
	
	public static final String PREFS_APP_DOMAIN_ID_MAIN = "PREFS_APP_DOMAIN_ID_MAIN";
	public static final String PREFS_APP_DOMAIN_ID_MAIN_TEMP = "PREFS_APP_DOMAIN_ID_MAIN_TEMP";
	public static final String PREFS_APP_DOMAIN_ID_USER = "PREFS_APP_DOMAIN_ID_USER";
	
	public static final String SQL_VERSION_PROPERTY = "sql.version";
	public static final String SQL_USER_VERSION_PROPERTY = "sql.user.version";
	private static String TAG = "Cal-DatabaseManager";
	
	private static final String USER_DATABASE_PREFIX = "user_";
	private static final String TEMP_DATABASE_PREFIX = "temp_";
	
	private static DatabaseHolder mainDatabase;
	private static DatabaseHolder userDatabase;
	private static DatabaseHolder mainTempDatabase;
	private static DatabaseHolder userTempDatabase;
	
    /**
     * Compares the current domain id case-insensitively with the one saved under
     * PREFS_APP_DOMAIN_ID_USER. On a mismatch or on first run, the cached holder is dropped and
     * the new id is written with commit before the holder is rebuilt. For example, saved "3" and
     * current "4" give a new holder versioned by sql.user.version.
     */
    public static DatabaseService getUserDatabase() {
		String appDomainId = AppDomain.getAppDomainID();		
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, Context.MODE_PRIVATE);
		String appDomainIdFromPrefs = prefs.getString(PREFS_APP_DOMAIN_ID_USER, null);
		Log.d(TAG,"getUserDatabase appDomainId="+appDomainId+"--appDomainIdFromPrefs="+appDomainIdFromPrefs);
		if(Utils.isNullOrEmpty(appDomainIdFromPrefs) || !appDomainId.equalsIgnoreCase(appDomainIdFromPrefs)){
			userDatabase = null;
			prefs.edit().putString(PREFS_APP_DOMAIN_ID_USER,appDomainId).commit();
		}
		if (userDatabase == null) {
    		userDatabase = new DatabaseHolder(USER_DATABASE_PREFIX,getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY),true);
		}
		return userDatabase.getDatabaseInstance(isMultiDomain());
    }
    
	/**
	 * Same flow as getUserDatabase, under PREFS_APP_DOMAIN_ID_MAIN, with an empty prefix and the
	 * sql.version property.
	 */
	public static DatabaseService getMainDatabase() {
		String appDomainId = AppDomain.getAppDomainID();		
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, Context.MODE_PRIVATE);
		String appDomainIdFromPrefs = prefs.getString(PREFS_APP_DOMAIN_ID_MAIN, null);
		Log.d(TAG,"getMainDatabase appDomainId="+appDomainId+"--appDomainIdFromPrefs="+appDomainIdFromPrefs);
		if(Utils.isNullOrEmpty(appDomainIdFromPrefs) || !appDomainId.equalsIgnoreCase(appDomainIdFromPrefs)){
			mainDatabase = null;
			prefs.edit().putString(PREFS_APP_DOMAIN_ID_MAIN,appDomainId).commit();
		}
		if (mainDatabase == null) {
    		mainDatabase = new DatabaseHolder("",getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY),false);
		}
		return mainDatabase.getDatabaseInstance(isMultiDomain());
	}
	
    /**
     * Builds a new holder on every call, with no domain check, so no service is reused between
     * calls.
     */
    public static DatabaseService getUserTempDatabase() {
		userTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX+USER_DATABASE_PREFIX,getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY),true);
		return userTempDatabase.getDatabaseInstance(isMultiDomain());
    }
    
	/**
	 * Same flow as getMainDatabase, keyed by PREFS_APP_DOMAIN_ID_MAIN_TEMP and using the temp_
	 * prefix.
	 */
	public static DatabaseService getMainTempDatabase() {
		String appDomainId = AppDomain.getAppDomainID();		
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, Context.MODE_PRIVATE);
		String appDomainIdFromPrefs = prefs.getString(PREFS_APP_DOMAIN_ID_MAIN_TEMP, null);
		Log.d(TAG,"getMainTempDatabase appDomainId="+appDomainId+"--appDomainIdFromPrefs="+appDomainIdFromPrefs);
		if(Utils.isNullOrEmpty(appDomainIdFromPrefs) || !appDomainId.equalsIgnoreCase(appDomainIdFromPrefs)){
			mainTempDatabase = null;
			prefs.edit().putString(PREFS_APP_DOMAIN_ID_MAIN_TEMP,appDomainId).commit();
		}
		if (mainTempDatabase == null) {
    		mainTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX,getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY),false);
		}
		return mainTempDatabase.getDatabaseInstance(isMultiDomain());
	}
	
	/**
	 * For the main database, when lastDomainStarted is set and differs from the current numeric
	 * domain id, such as 3 versus 5, the marker becomes 5 and the main service is recreated even
	 * if one is cached. Otherwise a cached service is returned if present, and the matching
	 * create* method builds one if not.
	 */
	public static synchronized DatabaseService getDatabase(boolean isUserDB)
	    		throws IOException {
			Integer appDomainId = Integer.valueOf(AppDomain.getAppDomainID());
			if (!isUserDB && DatabaseServiceImpl.lastDomainStarted != null && 
					appDomainId !=DatabaseServiceImpl.lastDomainStarted.get()) {
				DatabaseServiceImpl.lastDomainStarted = new AtomicInteger(appDomainId);
				return createMainDatabase();
			}
			if(isUserDB){
				// A cached user service is reused only while the holder's full name equals
				// getUserDbName().
				if (userDatabase != null && 
						userDatabase.getDatabaseService() != null && 
								userDatabase.getFullDBName().equals(getUserDbName())) {
					return userDatabase.getDatabaseService();
				}
				else {
					return createUserDatabase();
				}
			}else{
				if (mainDatabase != null && mainDatabase.getDatabaseService() != null) {
					return mainDatabase.getDatabaseService();
				}
				else {
					return createMainDatabase();
				}
			}
		}
	    
	    /**
	     * Mirrors getDatabase for the temp slots, comparing the user temp holder's full name
	     * against getUserTempDbName().
	     */
	    public static synchronized DatabaseService getDatabaseTemp(boolean isUserDB)
	    		throws IOException {
			Integer appDomainId = Integer.valueOf(AppDomain.getAppDomainID());
			if (!isUserDB && DatabaseServiceImpl.lastDomainStarted != null && 
					appDomainId !=DatabaseServiceImpl.lastDomainStarted.get()) {
				DatabaseServiceImpl.lastDomainStarted = new AtomicInteger(appDomainId);
				return createMainTempDatabase();
			}
			if(isUserDB){
				if (userTempDatabase != null && 
						userTempDatabase.getDatabaseService() != null && 
								userTempDatabase.getFullDBName().equals(getUserTempDbName())) {
					return userTempDatabase.getDatabaseService();
				}
				else {
					return createUserTempDatabase();
				}
			}else{
				if (mainTempDatabase != null && mainTempDatabase.getDatabaseService() != null) {
					return mainTempDatabase.getDatabaseService();
				}
				else {
					return createMainTempDatabase();
				}
			}
		}
	    
	    /**
	     * Unlike the holder's methods, this adds no prefix: it returns the resource name plus the
	     * domain id. It throws NumberFormatException if app_domain_id is not an integer.
	     */
	    public static String getDBName(){
	    	String use = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
			String appDomainId = AppDomain.getAppDomainID();
			if(Integer.parseInt(use) == 0){//domain 0 reads the name from the English resources
				return Utils.getStringFromEnglishRes(R.string.db_name) + appDomainId;
			}else{
				int resID = AppDomain.getResID(LibraryApplication.context,"db_name");
				return LibraryApplication.context.getResources().getString(resID) + appDomainId;
			}
	    }
	    
	    public static String getUserDbName(){
	    	return USER_DATABASE_PREFIX+getDBName();
	    }
	    
	    public static String getUserTempDbName(){
	    	return TEMP_DATABASE_PREFIX+USER_DATABASE_PREFIX+getDBName();
	    }
	    
	    /**
	     * Each create* method makes its holder only if the slot is empty, then always asks it to
	     * build a new service.
	     */
	    private static synchronized DatabaseService createUserDatabase()
		    		throws IOException {
	    	if(userDatabase == null){
	    		userDatabase = new DatabaseHolder(USER_DATABASE_PREFIX,getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY),true);
	    	}
	    	
	    	return userDatabase.createDatabase();
	    }
	    
	    private static synchronized DatabaseService createMainDatabase()
		    		throws IOException {
	    	if(mainDatabase == null){
				mainDatabase = new DatabaseHolder("",getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY),false);
	    	}
	    	return mainDatabase.createDatabase();
	    }
	    
	    private static synchronized DatabaseService createUserTempDatabase()
		    		throws IOException {
	    	if(userTempDatabase == null){
	    		userTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX+USER_DATABASE_PREFIX,getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY),true);
	    	}
	    	
	    	return userTempDatabase.createDatabase();
	    }
	    
	    private static synchronized DatabaseService createMainTempDatabase()
		    		throws IOException {
	    	if(mainTempDatabase == null){
				mainTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX,getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY),false);
	    	}
	    	return mainTempDatabase.createDatabase();
	    }
	    
		/**
		 * Read from the has_multiple_domains boolean resource on each call; the result picks which
		 * getDatabaseInstance path the holder takes.
		 */
		private static boolean isMultiDomain() {
			return (LibraryApplication.context.getResources().getBoolean(R.bool.has_multiple_domains));
		}
		
		/**
		 * Requires mainDatabase to have been set by an earlier getter; if it is null, the
		 * NullPointerException is caught and false is returned. Under the main service's lock, it
		 * attaches the main temp service and lists every table in sqlite_master. For each table it
		 * deletes rows whose key is missing from the temp copy, then inserts or replaces every
		 * temp row, so each main table ends up holding the temp table's rows by key.
		 */
		public static boolean migrateData() throws IOException{
			boolean hasError = false;
			Cursor cur = null;
	    	try{
	    		mainDatabase.getDatabase().lock();
	    		mainDatabase.getDatabaseService().attachDatabase(getMainTempDatabase());
	    		List<String> tableList = new ArrayList<String>();
	    		cur = mainDatabase.getDatabase().rawQuery("Select name from sqlite_master WHERE type='table'");
	    		String useDB = getMainTempDatabase().getDatabaseName();
	    		Log.i(TAG, "migrateData useDB="+useDB);
				// Any exception inside the loop stops it, skips the detach and makes the method
				// return false, while finally still closes the cursor and unlocks.
				while (cur.moveToNext()) { 
		    	   String tableName = cur.getString(cur.getColumnIndex("name"));
   				   Log.i(TAG, "migrateData tableName="+tableName);
		    	   tableList.add(tableName);
		    	   if(tableName.equalsIgnoreCase("cart")){
		    		   //cart table is keyed by ID rather than _id
		    		   mainDatabase.getDatabase().execSQL("DELETE FROM " + tableName + " WHERE ID NOT IN (SELECT ID FROM "+useDB+"."+tableName+")");
		    	   }else if(tableName.equalsIgnoreCase("sqlite_sequence") || 
		    			   tableName.equalsIgnoreCase("android_metadata")){ //system tables without an _id column
		    		        
		    	   }else{
		    		   mainDatabase.getDatabase().execSQL("DELETE FROM " + tableName + " WHERE _id NOT IN (SELECT _id FROM "+useDB+"."+tableName+")");
		    	   }
		    	   // Runs for every table, including sqlite_sequence and android_metadata, which
		    	   // were only spared the DELETE; SELECT * depends on both copies having the same
		    	   // column order.
		    	   mainDatabase.getDatabase().execSQL("INSERT OR REPLACE INTO " + tableName + " SELECT * FROM "+useDB+"."+tableName);
		    	}
				mainDatabase.getDatabase().detachDatabase(getMainTempDatabase());
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		hasError = true;
	    	}finally{
	    		if(cur != null){
	    			cur.close();
	    		}
	    		try{
	    			// The unlock runs even after a failure, and its own exception is only printed,
	    			// so it cannot change the result.
	    			mainDatabase.getDatabase().unlock();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    	}

	    	return !hasError;
		}
		
		/**
		 * Loads the raw resource as a java.util.Properties file and parses the named key, so
		 * "sql.version=7" gives 7. A missing key makes parseInt(null) throw NumberFormatException,
		 * which, like a non-integer value or an IOException, yields 0.
		 */
		public static int getSqlProperty(int resid, String property){
    		Resources resources = LibraryApplication.context.getResources();
    	    int defaultVersionValue = 0;
    	    InputStream rawResource = null;
    	    try {
    	    	rawResource = resources.openRawResource(resid);
    	    	Properties properties = new Properties();
    	    	properties.load(rawResource);
    	    	return Integer.parseInt(properties.getProperty(property));
    	    } catch (NumberFormatException e) {
    	    	defaultVersionValue = 0;
    	    } catch (IOException e) {
    	    	e.printStackTrace();
    	    } finally {
    	    	if (rawResource != null) {
    	    		try {
    	    			rawResource.close();
    	    		} catch (IOException e) {
    	    			e.printStackTrace();
    	    		}
    	    	}
    	    }
    	    return defaultVersionValue;
    	}
}
