package com.zenvevia.amp.lib.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stores a list of Integer arrays as a single JSON string in the private AUTO_ADD_PREFS
 * preferences file.
 */
public class AutoAddFavMyScheduleSharedPrefUtil {

	private static final String AUTO_ADD_PREFS = "AUTO_ADD_PREFS";
	//Pref name just acts as an id inside of Shared Preferences
	private static final String EVENT_ITEM_PREF = "EVENT_ITEM_PREF";
	
	private static AutoAddFavMyScheduleSharedPrefUtil sharedPreferenceUtil;
	
	/**
	 * Creates the instance on first call. The class holds no state, so every instance behaves the
	 * same.
	 */
	public static AutoAddFavMyScheduleSharedPrefUtil getInstance(){
		if(sharedPreferenceUtil == null){
			sharedPreferenceUtil = new AutoAddFavMyScheduleSharedPrefUtil();
		}
			return sharedPreferenceUtil;
	}
	private AutoAddFavMyScheduleSharedPrefUtil(){}
	
	/**
	 * Saves the List to the Shared Preference
	 */
	public void saveList(Context context, ArrayList<Integer[]> favoritesList) 
	{
		// used for store arrayList in json format
		SharedPreferences settings;
		SharedPreferences.Editor editor;

		settings = context.getSharedPreferences(AUTO_ADD_PREFS,
				Context.MODE_PRIVATE);
		if (settings != null) {
			editor = settings.edit();

			Gson gson = new Gson();
			// Each Integer[] becomes a nested JSON array, e.g. [[1,2],[3]].
			String jsonFavorites = gson.toJson(favoritesList);

			editor.putString(EVENT_ITEM_PREF, jsonFavorites);
	
			// commit() writes synchronously on the calling thread.
			editor.commit();
		}
	}

	/**
	 * Take the List that was Saved
	 * and Retrieve it from the Preference String
	 */
	public ArrayList<Integer[]> getList(Context context) {
		
		ArrayList<Integer[]> afList = new ArrayList<Integer[]>();

		// used for retrieving arrayList from json formatted string
		SharedPreferences settings;

		settings = context.getSharedPreferences(AUTO_ADD_PREFS,
				Context.MODE_PRIVATE);
		if (settings != null) {
			try {
				// generate blank JSONObject
				JSONObject emptyJson = new JSONObject();
				// With nothing saved, the default is "{}", which cannot be read as a list. Gson
				// throws, the catch logs it, and the empty list built above is returned.
				String jsonFavorites = settings.getString(EVENT_ITEM_PREF,
						emptyJson.toString());
		
				Gson gson = new Gson();
				Type type = new TypeToken<List<Integer[]>>() {
				}.getType();
		
				afList = gson.fromJson(jsonFavorites, type);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return afList;
	}
	
	public void deleteList(Context context)
	{
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		
		settings = context.getSharedPreferences(AUTO_ADD_PREFS,
				Context.MODE_PRIVATE);
		if (settings != null) {
			editor = settings.edit();
			
			// clear() removes every key in AUTO_ADD_PREFS, not only EVENT_ITEM_PREF.
			editor.clear();
			editor.commit();
		}
	}
}
