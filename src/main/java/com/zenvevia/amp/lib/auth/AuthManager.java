/*
 * Decides whether an item may be opened. A login is required whenever the limit_access boolean
 * resource is true. An item is refused when its AccessLevel extra property in the main database is
 * higher than the role that Credentials has stored for the current user.
 */
package com.zenvevia.amp.lib.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

public class AuthManager {
	private static final String TAG = "AuthManager";
	
	public static boolean isLoginRequired(Context ctx) {
		if(ctx.getResources().getBoolean(R.bool.limit_access)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAuthorized(Activity activity, int itemId) {
		int requiredRole 	= getAccessLevel(itemId);
		int loggedInRole 	= Credentials.getLoggedInRole(activity);
		
		// A required level of 0 means the item is open to all, even with no login (role 0), and
		// equal levels pass. For example, required 2 with user 1 is denied, while required 2 with
		// user 2 is allowed.
		if(requiredRole > 0 && requiredRole > loggedInRole) {
			Log.w(TAG, "Unauthorized access for " + itemId + "; required level = " + requiredRole + " user level = " + loggedInRole);			
			return false;
		} else {
			return true;
		}
	}
	
	public static void showNoAccessDialog(Activity activity) {
		new AlertDialog.Builder(activity)
						.setTitle(R.string.problem)
						.setMessage(R.string.error_unauthorized)
						.setPositiveButton(R.string.ok, null)
						.create()
						.show();
	}
	
	private static int getAccessLevel(int itemId) {
		DatabaseService mainDB = DatabaseManager.getMainDatabase();
		int accessLevel = 0;
		try {
			// lock and unlock bracket the read, and unlock sits in finally so the lock is released
			// even when a non-numeric value makes parseInt throw. A missing property defaults to
			// "0", which means unrestricted.
			mainDB.lock();
			accessLevel = Integer.parseInt(mainDB.getItemExtraProperty(itemId, "AccessLevel", "0"));
		} finally {
			mainDB.unlock();
		}
		return accessLevel;
	}
}
