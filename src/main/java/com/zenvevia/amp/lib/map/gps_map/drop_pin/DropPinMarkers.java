/*
 * Keeps the pins drawn on the map in step with the pin list stored in SharedPreferences. Static
 * methods read and write the whole list as one JSON array string, and hand out increasing ids from
 * a counter in the same preferences file. An instance downloads the custom pin image in the
 * background and falls back to a bundled drawable. refreshOverlay clears the drawn markers and
 * reloads every stored pin on a background task, then addOverlay draws each one and records which
 * map marker belongs to which pin, so getDropPinMarker can resolve a tapped marker.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public class DropPinMarkers extends LocationMarkers
{
	private static final int DEFAULT_DRAWABLE_ID = R.drawable.map_pin_default;
	private static final String DROP_PIN_SETTINGS_KEY = "DropPins";
	private static final String DROP_PIN_PREFS_KEY = "DropPinsJSON";
	private static final String DROP_PIN_ID_SETTINGS_KEY = "DropPinsId";
	
	private static final String SETTING_IMAGE_DROP_PIN_CUSTOM_URL = "DropCustomPinUrl"; 
	
	private static final String TAG = "DropPinMarkers";
	private static final int PNG_DEFAULT_QUALITY = 100;
	
	/**
	 * This is the source image for every pin marker. The icon task sets it, or createMarker loads
	 * the bundled drawable if it is still null.
	 */
	private Bitmap dropPinBitmap;
	private List<DropPinMarker> dropPins = new ArrayList<DropPinMarker>();
	/**
	 * Must change together with dropPins, since addOverlay and removeMarker update both.
	 */
	private Map<MapMarker, DropPinMarker> dropPinMap = new HashMap<MapMarker, DropPinMarker>();
	private GetDropPinsTask dropPinsTask;
	/**
	 * Edge length in pixels, used both for the download size and for scaling.
	 */
	private int markerMaxDimension;
	private String dropPinImageUrl;

	@Inject
	public DropPinMarkers()
	{
		super();
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

	/**
	 * The item's settings supply the custom image URL, with an empty string as the default. The
	 * icon task starts at once, and any pin drawn before it finishes uses the bundled drawable.
	 */
	public DropPinMarkers(MapController mapController, int markerMaxDimension, int itemId)
	{
		super(mapController, null);
		this.markerMaxDimension = markerMaxDimension;

		dropPinImageUrl = SettingsManager.getStringSetting(ItemManager.getItemForId(itemId).getId(), SETTING_IMAGE_DROP_PIN_CUSTOM_URL, "");

		GetDropPinIconTask dropPinIconTask = new GetDropPinIconTask();
		dropPinIconTask.execute();
	}

	public DropPinMarker getDropPinMarker(MapMarker marker)
	{
		return dropPinMap.get(marker);
	}

	/**
	 * Cancels only the pin-loading task; the icon download keeps running.
	 */
	public void stopRefresh()
	{
		if (dropPinsTask != null && !dropPinsTask.isCancelled())
		{
			dropPinsTask.cancel(true);
		}
	}

	/**
	 * The bitmap has to be set before addMarker, which takes it. The returned marker is then kept
	 * both in the pin and in the lookup map.
	 */
	public void addOverlay(DropPinMarker dropPin)
	{
		dropPin = createMarker(dropPin);

		dropPins.add(dropPin);
		
		MapMarker marker = addMarker(dropPin.getName(), dropPin.getId(), dropPin.getPoint(), MarkerInfoMap.MarkerType.DROPPIN, dropPin.getMarkerBitmap(), true);

		dropPin.setMarker(marker);
		dropPinMap.put(marker, dropPin);
	}

	/**
	 * The pin must still have a marker attached. It leaves both collections, and storage is
	 * rewritten from the in-memory list only when save is true.
	 */
	public void removeMarker(DropPinMarker dropPinMarker, boolean save)
    {
    	dropPinMarker.getMarker().remove();
    	dropPins.remove(dropPinMarker);
    	dropPinMap.remove(dropPinMarker.getMarker());
    	
    	if (save)
    	 saveDropPinsFromArrayList(dropPins);
    }
	
	/**
	 * Removes without saving, so storage is untouched, then rebuilds the marker from the pin's
	 * current name and point and the current pin image.
	 */
	public void redrawMarker(DropPinMarker dropPinMarker, boolean showInfoWindow)
	{
		removeMarker(dropPinMarker, false);
		addOverlay(dropPinMarker);
		
		if (showInfoWindow)
			dropPinMarker.getMarker().showInfoWindow();
	}

	/**
	 * Pins without a marker are skipped. Both collections stay empty until the background task
	 * finishes.
	 */
	public void refreshOverlay()
	{
		if (dropPins != null)
		{
			for(DropPinMarker dropPin : dropPins)
			{
				if (dropPin.getMarker() != null)
				{
					Log.d(TAG, "removing waypoint: " + dropPin.getName());
					dropPin.getMarker().remove();
				}
			}
			dropPins.clear();
			dropPinMap.clear();
		}

		dropPinsTask = new GetDropPinsTask();
		dropPinsTask.execute();
	}

	private DropPinMarker createMarker(DropPinMarker dropPin)
	{
		if (dropPinBitmap == null)
		{
			dropPinBitmap = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), DEFAULT_DRAWABLE_ID);
		}

		// Scales to a square markerMaxDimension on each side whatever the source's aspect ratio;
		// 64 gives a 64 by 64 bitmap.
		Bitmap resized = Bitmap.createScaledBitmap(dropPinBitmap, markerMaxDimension, markerMaxDimension, false);

		dropPin.setMarkerBitmap(resized);

		return dropPin;
	}

	/**
	 * Reads storage off the UI thread; onPostExecute then adds the markers on the UI thread.
	 */
	public class GetDropPinsTask extends AsyncTask<Void, Void, List<DropPinMarker>>
	{
		@Override
		protected List<DropPinMarker> doInBackground(Void... params)
		{
			return getDropPins();
		}

		@Override
		protected void onPostExecute(List<DropPinMarker> result)
		{
			super.onPostExecute(result);
			Log.d(TAG, "got dropPins, have "+result.size());
			for (DropPinMarker dropPin : result)
			{
				Log.d(TAG, "adding waypoint:"+dropPin.getName());

				addOverlay(dropPin);
			}
		}
	}

	/**
	 * The image is decoded as ARGB_8888. A null decode or any exception, such as a failed
	 * download, falls back to the bundled drawable.
	 */
	public class GetDropPinIconTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... voids)
		{
			try
			{
				// get() blocks until the download completes, which is why this runs in the
				// background.
				FutureTarget<File> futureTarget = Glide.with(LibraryApplication.context)
						.load(dropPinImageUrl)
						.downloadOnly(markerMaxDimension, markerMaxDimension);

				File dropPinFile = futureTarget.get();

				Log.d(TAG, "download file path=" + dropPinFile.getAbsolutePath());

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				dropPinBitmap = BitmapFactory.decodeFile(dropPinFile.getAbsolutePath(), options);

				if (dropPinBitmap == null)
					throw new Exception();
				
				// compress the image to PNG
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				dropPinBitmap.compress(Bitmap.CompressFormat.PNG, PNG_DEFAULT_QUALITY, outputStream);
				
			} catch (Exception e)
			{
				dropPinBitmap = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), DEFAULT_DRAWABLE_ID);
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * Loads the full stored list, appends or replaces the pin, then writes the whole list back and
	 * returns the id. For example, with the counter at 3 a new pin gets 4; a pin with id 2
	 * replaces the stored entry with id 2.
	 */
	public static int saveDropPin(DropPinMarker dropPin)
	{
		Log.d(TAG, "begin saveDropPoint");

		int newId = dropPin.getId();
		List<DropPinMarker> dropPinArray = getDropPins();

		if (dropPin.getId() == -1)
		{
			newId = getNextDropPinIndex();
			dropPin.setId(newId);
			dropPinArray.add(dropPin);
		}
		else
			replaceDropPinInArrayList(dropPinArray, dropPin);
		
		Log.d(TAG, "Save dropPins from saveDropPin");
		
		saveDropPinsFromArrayList(dropPinArray);

		return newId;

	}

	/**
	 * Parses entries in order until one has a matching id. An empty or missing string makes the
	 * JSONArray constructor throw, which is caught, and null is returned.
	 */
	public static DropPinMarker getDropPin(int id)
	{
		Context context = LibraryApplication.context;
		SharedPreferences prefs = context.getSharedPreferences(DROP_PIN_PREFS_KEY, Context.MODE_PRIVATE);
		JSONArray dropPinsArray = null;
		try
		{
			Log.d(TAG, "Check to see if waypoint exists with id: " + id);
			dropPinsArray = new JSONArray(prefs.getString(DROP_PIN_SETTINGS_KEY, ""));
			for (int i = 0; i < dropPinsArray.length(); i++)
			{
				DropPinMarker dropPin = DropPinMarker.fromJSONString(dropPinsArray.get(i).toString());

				if (dropPin.getId() == id)
				{
					Log.d(TAG, "ID " + id + " exists, return waypoint");
					return dropPin;
				}

			}
		} catch (JSONException e)
		{
			Log.d(TAG, "An error has occurred inserting your waypoint");
			e.printStackTrace();
		}

		Log.d(TAG, "Waypoint with id " + id + " does not exist");
		
		return null;
	}

	/**
	 * Returns an empty list when nothing is stored or the stored string cannot be parsed. Any
	 * entry that fromJSONString rejects is added as null.
	 */
	public static ArrayList<DropPinMarker> getDropPins()
	{

		ArrayList<DropPinMarker> dropPinArray = new ArrayList<DropPinMarker>();
		
		Context context = LibraryApplication.context;
		SharedPreferences prefs = context.getSharedPreferences(DROP_PIN_PREFS_KEY, Context.MODE_PRIVATE);
		JSONArray jsonArray = null;

		try
		{
			Log.d(TAG, "Retrieve all DropPins");
			
			if (!Utils.isNullOrEmpty(prefs.getString(DROP_PIN_SETTINGS_KEY, "")))
			{
				jsonArray = new JSONArray(
						prefs.getString(DROP_PIN_SETTINGS_KEY, ""));

				for (int i = 0; i < jsonArray.length(); i++)
					dropPinArray.add(DropPinMarker.fromJSONString(jsonArray.get(i).toString()));
			}
		} catch (JSONException e)
		{
			Log.d(TAG, "An error occurred when retrieving all drop pins.");
			e.printStackTrace();
		}

		return dropPinArray;
	}

	/**
	 * Replaces the whole stored array; commit writes synchronously before returning.
	 */
	public static void saveDropPinsFromArrayList(List<DropPinMarker> list)
	{
		Context context = LibraryApplication.context;
		SharedPreferences prefs = context.getSharedPreferences(DROP_PIN_PREFS_KEY, Context.MODE_PRIVATE);
		JSONArray dropPinsArray = new JSONArray();

		for(int i = 0; i < list.size(); i++)
		{
			dropPinsArray.put(list.get(i).toJsonObject());
		}

		prefs.edit()
				.putString(DROP_PIN_SETTINGS_KEY, dropPinsArray.toString())
				.commit();
		
		Log.e(TAG, "Drop pins array:" + dropPinsArray.toString());
	
	}
	
	/**
	 * The matching entry is removed and the new pin is appended, so the order changes: ids [1,2,3]
	 * with 2 replaced become [1,3,2].
	 */
	public static void replaceDropPinInArrayList(List<DropPinMarker> list, DropPinMarker dropPin)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if (list.get(i).getId() == dropPin.getId())
			{
				list.remove(i);
				list.add(dropPin);
				Log.e(TAG, "Replaced pin: " + dropPin.getName());
			}
				
		}

	}
	
	

	/**
	 * The counter starts from 0 when absent, so the first id is 1. It is committed before
	 * returning, and removing a pin never lowers it, so ids are not handed out twice.
	 */
	public static int getNextDropPinIndex()
	{
		Context context = LibraryApplication.context;
		SharedPreferences prefs = context.getSharedPreferences(DROP_PIN_PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		int nextId = prefs.getInt(DROP_PIN_ID_SETTINGS_KEY, 0 ) + 1;
		editor.putInt(DROP_PIN_ID_SETTINGS_KEY, nextId).commit();

		return nextId;
	}

}
