/*
 * Builds the walking tour list from the main database. It reads items whose "tourenabled" extra
 * property is true and turns each row into a fresh Item carrying an AmpLocation made from the
 * joined coordinates. The database lock is held across the query and the whole cursor walk and is
 * released in finally.
 */
package com.zenvevia.amp.lib.map;

import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

public class WalkingTourManager {

	private static String TAG = "WalkingTourManager"; 
	
	/**
	 * Returns an empty list when no rows match. Row order follows the UNION result, and UNION also
	 * drops duplicate rows.
	 */
	public static List<Item> getTourLocations(int itemId){
		List<Item>locations = new ArrayList<Item>();
		DatabaseService mainDb = DatabaseManager.getMainDatabase();
		try {
			mainDb.lock();
			
			// The first branch covers Page and Event items that are linked to a Location through
			// ItemLocation. The second covers Location items whose own id is the Location's
			// ItemId. SQLite's LIKE ignores ASCII case, so a value such as 'True' also matches.
			Cursor cursor = mainDb.rawQuery(
					"SELECT Item.*, Location.Name AS LocationName, Location.Latitude as Latitude, Location.Longitude as Longitude FROM ItemExtraProperties " +
					"JOIN Item on ItemExtraProperties.ItemId = Item._id " +
					"JOIN ItemLocation on Item._id = ItemLocation.ItemId " +
					"JOIN Location on ItemLocation.LocationId = Location.ItemId " +
					"WHERE PropertyName = 'tourenabled' AND Value LIKE 'true' and (ItemType LIKE 'Page' OR ItemType LIKE 'Event') " +
					"UNION " +
					"SELECT Item.*, Location.Name AS LocationName, Location.Latitude as Latitude, Location.Longitude as Longitude FROM ItemExtraProperties " +
					"JOIN Item on ItemExtraProperties.ItemId = Item._id " +
					"JOIN Location on Item._id = Location.ItemId " +
					"WHERE PropertyName = 'tourenabled' AND Value LIKE 'true' and ItemType LIKE 'Location' ");
			
			while (cursor.moveToNext()){
				
				// Item.* supplies the item columns, and the aliases supply LocationName, Latitude
				// and Longitude. The columns are looked up by name on each row.
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				Item item = new Item();
				item.setId(id);
				String itemType = cursor.getString(cursor.getColumnIndex("ItemType"));
				item.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				item.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				item.setItemType(itemType);
				item.setName(cursor.getString(cursor.getColumnIndex("Name")));
				item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				Log.d(TAG, "have item named:"+item.getName());
				String locName = cursor.getString(cursor.getColumnIndex("LocationName"));
				float latitude = cursor.getFloat(cursor.getColumnIndex("Latitude"));
				float longitude = cursor.getFloat(cursor.getColumnIndex("Longitude"));
				// The location is tagged with the item's id, not the Location row's id.
				AmpLocation ampLoc = new AmpLocation(locName,latitude,longitude, id);
				item.setLocation(ampLoc);
				locations.add(item);
			}

			cursor.close();
		}finally {
			// Running in finally releases the lock even if the query or a cursor getter throws.
			mainDb.unlock();
		}
		return locations;
	}

	
}
