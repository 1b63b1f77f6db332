package com.zenvevia.amp.lib.map.gps_map.kml;

import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves KML Tiling information from the local database.  Returns a list of Kml tiling info
 * objects. 
 *
 */
public class KmlTilingManager {
	/**
	 * Log tag.
	 */
	public static final String TAG = "KmlTilingManager";
	
	/**
	 * Gets a list of info objects for all Kml tiling configurations.
	 * @param sourceId The ID of the source item.
	 * @return A list of info objects.
	 */
	public List<KmlTilingInfo> getTilingTemplates(int sourceId) {
		Log.d(TAG, "getting tiling templates for map Id:" + sourceId);
		List<KmlTilingInfo> tilingInfo = new ArrayList<KmlTilingInfo>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		Cursor cursor = null;
		try{
			db.lock();
			// One row per item and property. The loop below starts a new info object whenever the
			// id changes, so all rows of one item must be adjacent. An id that reappears after
			// another id yields a second object.
			String query = "Select Item._id, ItemExtraProperties.PropertyName, ItemExtraProperties.Value FROM Item LEFT OUTER JOIN ItemSubItem ON Item._id = ItemSubItem.ChildId LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId WHERE ItemSubItem.ParentId = ? and Item.ItemType = 'kmltiling' ORDER BY ItemSubItem.Rank";
			Log.d(TAG, "tiling query is " + query);
			cursor = db.rawQuery(query, Integer.toString(sourceId));
			Log.d(TAG, "have " + cursor.getCount() + " tiling templates");
			// 0 means no current item, which assumes no tiling item has id 0.
			int currentTilingId = 0;
			KmlTilingInfo tiling = null;
			// columns: 0 = item id, 1 = property name, 2 = property value
			while(cursor.moveToNext()) {
				int id = cursor.getInt(0);
				if(currentTilingId != id) {
					tiling = new KmlTilingInfo();
					tiling.setItemId(id);
					tilingInfo.add(tiling);
					currentTilingId = id;
				}
				// A malformed number skips only that property; the other properties of the item
				// are still applied.
				try {
					String propertyName = cursor.getString(1);
					if(propertyName == null) {
						continue;
					}
					String value = cursor.getString(2);
					if(propertyName.equals("highlightfillcolor")) {
						tiling.setHighlightFillColor(value);
					} else if(propertyName.equals("kmltilingpackageurl")) {
						tiling.setUrl(value);
					} else if(propertyName.equals("tiledeletionage")) {
						tiling.setDaysToDeleteTiles(Integer.parseInt(value));
					} else if (propertyName.equals("cachezoomlevel")) {
						tiling.setMaxCacheZoomLevel(Integer.parseInt(value));
					} else if (propertyName.equals("tilesouthbound")) {
						tiling.setSouthBound(Double.parseDouble(value));
					} else if (propertyName.equals("tilenorthbound")) {
						tiling.setNorthBound(Double.parseDouble(value));
					} else if (propertyName.equals("tileeastbound")) {
						tiling.setEastBound(Double.parseDouble(value));
					} else if (propertyName.equals("tilewestbound")) {
						tiling.setWestBound(Double.parseDouble(value));
					} 
				} catch (NumberFormatException e) {}
			}
		} finally {
			// The cursor is closed and the lock is released even if the query or parsing throws.
			if(cursor != null) {
				cursor.close();
			}
			db.unlock();
		}
		Log.d(TAG, "Returning list of size " + tilingInfo.size());
		return tilingInfo;
	}

}
