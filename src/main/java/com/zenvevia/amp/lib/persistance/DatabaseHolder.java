/*
 * Lazily builds and caches one DatabaseService per holder, named from a prefix plus a
 * domain-dependent resource string. Callers go through getDatabaseInstance, which routes to
 * getDatabase. getDatabase reuses the cached service unless this is a non-user holder and the
 * shared DatabaseServiceImpl.lastDomainStarted differs from the current domain id. In that case it
 * updates the marker and calls createDatabase, which replaces the cached service and counts down
 * the ready latch.
 */
package com.zenvevia.amp.lib.persistance;

import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.Utils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHolder {

	/**
	 * Starts at 1 and is counted down each time the database is created,
	 * releasing any threads waiting on it.
	 */
	private CountDownLatch databaseReadyLatch = new CountDownLatch(1);
	
	private String databasePrefix;
	private DatabaseService database;
	private int sqlVersion;
	/**
	 * User holders skip the domain-switch check in getDatabase and pass false as the last argument
	 * when constructing the service.
	 */
	private boolean isUserDatabase;
	
	public DatabaseHolder(String prefix, int sqlVersion, boolean isUserDatabase){
		this.databasePrefix = prefix;
		this.sqlVersion = sqlVersion;
		this.isUserDatabase = isUserDatabase;
	}

	/**
	 * With multiple domains, goes through getDatabase so a domain change can trigger recreation,
	 * and returns null if creation throws. Otherwise the private overload returns any cached
	 * service as is and turns a creation failure into a RuntimeException.
	 */
	public synchronized DatabaseService getDatabaseInstance(boolean isMultiDomain){
    	if(isMultiDomain){
    		try {
    			return getDatabase();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		return null;
    	}else{
    		return getDatabaseInstance();
    	}
    }
	
	public DatabaseService getDatabaseService(){
		return database;
	}
	
	/**
	 * Same as getDBName but with the current domain id appended: prefix "user_", resource "shop"
	 * and domain "2" give "user_shop2". createDatabase opens the name without that suffix.
	 */
	public String getFullDBName(){
		String use = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
		String appDomainId = AppDomain.getAppDomainID();
		if(Integer.parseInt(use) == 0){//domain 0 reads the name from the English resources
			String useDB = databasePrefix + Utils.getStringFromEnglishRes(R.string.db_name) + appDomainId;
			Log.d("DatabaseName", "Holder getDBName: "+useDB);
			return useDB;
		}else{
			int resID = AppDomain.getResID(LibraryApplication.context,"db_name");
			String useDB = databasePrefix + LibraryApplication.context.getResources().getString(resID) + appDomainId;
			
			Log.d("DatabaseName", "Holder getDBName: "+useDB);
			return useDB;
		}
	}
	
	public String getDBName(){
		String use = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
		if(Integer.parseInt(use) == 0){//domain 0 reads the name from the English resources
			String useDB = databasePrefix + Utils.getStringFromEnglishRes(R.string.db_name);
			Log.d("DatabaseName", "Holder getDBName: "+useDB);
			return useDB;
		}else{
			int resID = AppDomain.getResID(LibraryApplication.context,"db_name");
			String useDB = databasePrefix + LibraryApplication.context.getResources().getString(resID);
			
			Log.d("DatabaseName", "Holder getDBName: "+useDB);
			return useDB;
		}
	}
	
	private synchronized DatabaseService getDatabaseInstance() {
		if (database == null) {
			try {
				return getDatabase();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("Database has not been initialized");
			}
		} else {
			return database;
		}
	}

	public synchronized DatabaseService getDatabase() throws IOException {
		// Integer.valueOf throws NumberFormatException unless the domain id is numeric; the switch
		// check is skipped while lastDomainStarted is still null.
		Integer appDomainId = Integer.valueOf(AppDomain.getAppDomainID());
		if (!isUserDatabase &&
				DatabaseServiceImpl.lastDomainStarted != null && 
				appDomainId !=DatabaseServiceImpl.lastDomainStarted.get()) {
			DatabaseServiceImpl.lastDomainStarted = new AtomicInteger(appDomainId);
			return createDatabase();
		}
		else if (database != null) {
			return database;
		} else {
			return createDatabase();
		}
	}

	public synchronized DatabaseService createDatabase() throws IOException {
		// Each call builds a new service and replaces the previous reference; only the first
		// countDown changes the latch, since its count is one.
		database = new DatabaseServiceImpl(LibraryApplication.context,getDBName(), sqlVersion, !isUserDatabase);
		databaseReadyLatch.countDown();
		return database;
	}

	
	
}
