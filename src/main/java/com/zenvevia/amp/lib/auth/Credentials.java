/*
 * Keeps login state in a private SharedPreferences file named Credentials. The session part is a
 * user name and a numeric role; a separate member id, last-four value and remember flag back the
 * remember-login option. Every method opens the file again and writes with commit, which blocks
 * until the write is done. A role of 0 is the logged-out value, and AuthManager compares item
 * access levels against the stored role.
 */
package com.zenvevia.amp.lib.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Utility class for managing login credentials
 *
 */
public class Credentials {
	private static final String TAG 				= "Credentials";
	
	// name of the preference file holding the stored credentials
	private static final String PREFERENCES_NAME  	= "Credentials";

	// these are the keys for the preference file
	private static final String PREFERENCE_KEY_NAME 					= "name";
	private static final String PREFERENCE_KEY_ROLE 					= "role";
	/**
	 * memberId and last4Ssn are written together by storeLoginInfo, but clearLoginInfo removes
	 * only last4Ssn.
	 */
	private static final String PREFERENCE_KEY_MEMBER_ID 				= "memberId";
	private static final String PREFERENCE_KEY_LAST4_SSN 				= "last4Ssn";
	private static final String PREFERENCE_KEY_REMEMBER_LOGIN_INFO 		= "rememberLoginInfo";

	/**
	 * Any positive role counts as logged in. A missing key reads as 0, so before the first
	 * storeLoginCredentials the user is logged out.
	 */
	public static boolean isLoggedIn(Context context) {
		return getLoggedInRole(context) > 0;
	}

	public static void setRememberLoginInfo(Context context, boolean rememberInfo) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor 				= settings.edit();
		editor.putBoolean(PREFERENCE_KEY_REMEMBER_LOGIN_INFO, rememberInfo);
		editor.commit();
	}

	public static boolean isRememberLoginInfo(Context context) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(PREFERENCE_KEY_REMEMBER_LOGIN_INFO, false);
	}

	public static String getMemberId(Context context) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getString(PREFERENCE_KEY_MEMBER_ID, null);
	}
	public static String getLast4Ssn(Context context) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getString(PREFERENCE_KEY_LAST4_SSN, null);
	}
	
	public static String getLoggedInUserName(Context context) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getString(PREFERENCE_KEY_NAME, null);
	}
	
	public static int getLoggedInRole(Context context) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getInt(PREFERENCE_KEY_ROLE, 0);
	}
	
	/**
	 * Only the name and role are written here; the member id and last-four value are kept apart
	 * and change only through storeLoginInfo and clearLoginInfo.
	 */
	public static void storeLoginCredentials(Context context, String username, int role) {
		Log.d(TAG, "Storing login credentials: " + username + ", " + role);
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor 				= settings.edit();
		
		editor.putString(PREFERENCE_KEY_NAME, username);
		editor.putInt(PREFERENCE_KEY_ROLE, role);
		editor.commit();
	}
	
	/**
	 * Putting null for a String key removes that key, so getLoggedInUserName returns null
	 * afterwards. The role is set to 0 rather than removed, which isLoggedIn and AuthManager treat
	 * as logged out.
	 */
	public static void clearLoginCredentials(Context context) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor 				= settings.edit();
		
		editor.putString(PREFERENCE_KEY_NAME, null);
		editor.putInt(PREFERENCE_KEY_ROLE, 0);
		editor.commit();
	}
	
	public static void storeLoginInfo(Context context, String memberId, String last4Ssn) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor 				= settings.edit();

		editor.putString(PREFERENCE_KEY_MEMBER_ID, memberId);
		editor.putString(PREFERENCE_KEY_LAST4_SSN, last4Ssn);
		editor.commit();
	}

	/**
	 * Clears only the last-four value. The member id and the remember flag stay, so getMemberId
	 * still returns the stored id after this call.
	 */
	public static void clearLoginInfo(Context context) {
		SharedPreferences settings 						= context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor 				= settings.edit();
		editor.putString(PREFERENCE_KEY_LAST4_SSN, null);
		editor.commit();
	}
}
