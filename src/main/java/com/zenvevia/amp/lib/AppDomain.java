/*
 * Resolves Android resource IDs and tracks the current and parent app domain IDs in static fields
 * shared by the whole process. When the multiple-domains flag is on, getResID tries a
 * domain-suffixed resource name before the plain one. getAppDomainID and getParentAppDomainID
 * re-read the app_domain_id resource on each call. amCurrentlyInParentApp compares the two results
 * to tell parent from child.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Context;

import com.zenvevia.amp.lib.debug.MyLog;
import com.zenvevia.amp.lib.util.Utils;

public class AppDomain {
	public static final String TAG = AppDomain.class.getSimpleName();
	public static final String STRING = "string";
	public static final String DRAWABLE = "drawable";
	/**
	 * Current domain: getResID fills it lazily from start_app_domain, getAppDomainID fills it from
	 * app_domain_id, and setAppDomainID can overwrite it.
	 */
	private static String mAppDomainID;
	private static String mParentAppDomainID;
	
	/* no need for an instance right now, this will act like a static class for now */
	private AppDomain(){
		
	}
	public static int getResID(String name, String type) {
		return getResID(LibraryApplication.context,name,type);
	}

	public static int getResID(Context applicationContext, String name, String type) {

		int value = 0;

		boolean hasMultipleDomains = applicationContext.getResources().getBoolean(R.bool.has_multiple_domains);
		if(mAppDomainID == null){
			mAppDomainID = applicationContext.getResources().getString(R.string.start_app_domain);
		}

		if (hasMultipleDomains) {
			// if the current application domain is null don't try to look in the multi-domain values
			if(mAppDomainID != null){
				// For name "title" and domain "12", this looks up "title_12" first, then falls
				// back to "title" if that gives 0.
				StringBuilder builder = new StringBuilder( name );
				builder.append("_");
				builder.append(mAppDomainID);
				value = applicationContext.getResources().getIdentifier(builder.toString(), type, applicationContext.getPackageName());
				if(value == 0){//if it's 0 the identifier wasn't found
					MyLog.d(TAG, "Didn't find "+type);
					value = applicationContext.getResources().getIdentifier(name, type, applicationContext.getPackageName());
				}
			}
			else{
				value = applicationContext.getResources().getIdentifier(name, type, applicationContext.getPackageName());
			}
			
		} else {
			value = applicationContext.getResources().getIdentifier(name, type, applicationContext.getPackageName());
		}
		// Zero means no resource matched under any name tried.
		return value;
	}

	public static int getResID(Activity activity, String propertyName) {
		return getResID(activity.getApplicationContext(), propertyName, STRING);
	}
	
	public static int getResID(Context context, String propertyName) {
		return getResID(context, propertyName, STRING);
	}

	public static String getParentAppDomainID() {
		// The cached parent ID is overwritten on each call, so it always tracks the current
		// resource value.
		mParentAppDomainID = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
		
		// a value of "0" falls back to the English resource
		if (mParentAppDomainID.equalsIgnoreCase("0")) {
			mParentAppDomainID = Utils.getStringFromEnglishRes(R.string.app_domain_id);
		}
		
		return mParentAppDomainID;
	}
	
	public static String getAppDomainID() {
		String tempAppDomain = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
		
		// When the resource value differs from the cached parent, both fields are reset to it, so
		// a domain set through setAppDomainID stays only while app_domain_id still equals the
		// parent.
		if(mAppDomainID == null){
			mAppDomainID = tempAppDomain;
			mParentAppDomainID = mAppDomainID;
		}else if(mParentAppDomainID != null && !tempAppDomain.equalsIgnoreCase(mParentAppDomainID)){
			mAppDomainID = tempAppDomain;
			mParentAppDomainID = mAppDomainID;
		}
		
		// a value of "0" falls back to the English resource
		if (mAppDomainID.equalsIgnoreCase("0")) {
			mAppDomainID = Utils.getStringFromEnglishRes(R.string.app_domain_id);
		}
		
		return mAppDomainID;
	}

	public static void setAppDomainID(String app_domain_id) {
		mAppDomainID = app_domain_id;
	}
	
	public static boolean amCurrentlyInParentApp(){
		boolean state = false;
		
		// Each side re-reads resources, and getAppDomainID may reset both static fields during
		// this comparison.
		if(getAppDomainID().equalsIgnoreCase(getParentAppDomainID())){
			state = true;
		}
		return state;
	}
	
	public static boolean amCurrentlyInChildApp(){
		return !amCurrentlyInParentApp();
	}
}
