/*
 * Stores seen tutorials as boolean flags in the "TutorialPrefs" preferences, keyed by the id as a
 * decimal string, so id 7 is stored under "7".
 */
package com.zenvevia.amp.lib.tutorial;

import android.content.SharedPreferences;

import com.zenvevia.amp.lib.LibraryApplication;

public class TutorialManager {

	private static final String TUTORIAL_PREFS = "TutorialPrefs";

	public static boolean haveSeenTutorial(int id) {
		SharedPreferences preferences = LibraryApplication.context.getSharedPreferences(TUTORIAL_PREFS, 0);
		// An unknown id reads as not seen.
		return preferences.getBoolean(Integer.toString(id), false);
	}

	public static void setTutorialSeen(int id) {
		SharedPreferences preferences = LibraryApplication.context.getSharedPreferences(TUTORIAL_PREFS, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Integer.toString(id), true);
		editor.apply();
	}

}
