package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the CustomTour table, which maps item ids (SiteId) to their tour position
 * (TourOrder). Every query holds the main database lock, and finally releases it even when the
 * query throws.
 */
public class TourManager {
	private static final String TAG = "TourManager";
	
	private static final String TOUR_TABLE = "CustomTour";
	private static final String ID_COLUMN = "SiteId";
	private static final String ORDER_COLUMN = "TourOrder";
	
	/**
	 * Adds an item with the given id to the custom tour.
	 * @param id: the id of the item
	 * @return whether or not the item was added successfully
	 */
	public static boolean addItemToTour(int id) {
		// Duplicates are rejected before any insert, returning false without touching the table.
		if (isInTour(id)) {
			return false;
		}
		// Appends at the end. With orders 0 to 4 present, the new row gets 5.
		int max = getMaxOrder() + 1;
		
		// format values
		ContentValues insertionValues = new ContentValues();
		insertionValues.put(ID_COLUMN, id);
		insertionValues.put(ORDER_COLUMN, max);
				
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		long success;
		try {
			db.lock();
			
			success = db.insert(TOUR_TABLE, insertionValues);
		} finally {
			db.unlock();
		}
		
		Log.d(TAG, "tour manager success add: " + success);
		
		// A row id of -1 from insert means the row was not written.
		return (success != -1);		
	}
	
	/**
	 * Appends in list order with consecutive orders: max 4 and three items gives 5, 6, 7. No
	 * duplicate check is made here, and each row takes and releases the lock separately. A failed
	 * insert still uses up its order number and the loop continues. An empty list inserts nothing
	 * and returns true.
	 */
	public static boolean addAllToTour(List<Item> items) {
		boolean allSuccessful = true;
		int orderVal = getMaxOrder() + 1;
		for(Item item: items) {
			ContentValues insertionValues = new ContentValues();
			insertionValues.put(ID_COLUMN, item.getId());
			insertionValues.put(ORDER_COLUMN, orderVal);
			
			DatabaseService db = DatabaseManager.getMainDatabase();
			
			long success;
			try {
				db.lock();
				
				success = db.insert(TOUR_TABLE, insertionValues);
			} finally {
				db.unlock();
			}
			if(success == -1) allSuccessful = false;
			
			orderVal++;
		}
		return allSuccessful;
	}
	
	/**
	 * Gets the maximum order number so that the next number can be used for adding to the tour.
	 * @return the maximum order number for the items in the tour
	 */
	public static int getMaxOrder() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		// Stays -1 only if the cursor yields no row, so callers adding 1 start at 0.
		int max = -1;
		try {
			db.lock();
			
			String query = "Select max(" + ORDER_COLUMN + ") from " + TOUR_TABLE;
			Cursor cursor = db.rawQuery(query);

			while (cursor.moveToNext()) {
				max = cursor.getInt(0);
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		
		Log.d(TAG, "max order tour manager: " + max);		
		return max;
	}
	
	/**
	 * Removes the given item from the custom tour table.
	 * @param item: The item to be removed
	 * @return whether the removal was successful
	 */
	public static boolean removeItemFromTour(Item item) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		int result;
		try {
			db.lock();
			
			// Removes every row with this SiteId. Returns true when at least one row was deleted.
			result = db.delete(TOUR_TABLE, ID_COLUMN + "=" + item.getId());
		} finally {
			db.unlock();
		}
		
		return (result > 0);
	}
	
	/**
	 * Removes the item with the given id from the custom tour table.
	 * @param id: The id of the item to be removed
	 * @return whether the removal was successful
	 */
	public static boolean removeItemFromTour(int id) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		int result;
		try {
			db.lock();
			
			// Same rule as the Item overload: all rows with this SiteId are deleted.
			result = db.delete(TOUR_TABLE, ID_COLUMN + "=" + id);
		} finally {
			db.unlock();
		}
		
		if (result > 0) {
			Log.d(TAG, "custom tour remove item success.");
			return true;
		} 
		return false;
	}
	
	/**
	 * Clears all items in the custom tour table.
	 */
	public static void emptyCustomTour() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		try {
			db.lock();
		
			db.deleteAll(TOUR_TABLE);
		} finally {
			db.unlock();
		}
	}
	
	/**
	 * Checks whether the location with the given id is in the custom tour table already.
	 * @param id: The id of the item that we are checking for in the table
	 * @return whether the location is in the table
	 */
	public static boolean isInTour(int id) {
		String query = "Select * from " + TOUR_TABLE + " WHERE " + ID_COLUMN + " = " + id;
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		boolean isInTour = false;
		try {
			db.lock();
			
			Cursor cursor = db.rawQuery(query);
			
			// Any matching row counts, so duplicates still give true.
			while(cursor.moveToNext()) {
				isInTour = true;
			}
			
			cursor.close();
		} finally {
			db.unlock();
		}
		
		return isInTour;
	}
	
	/**
	 * Gets the icon for the custom tour - uses the image of the first item on the custom tour
	 * @param activity: the activity for which the icon is being retrieved 
	 * @return the custom tour icon
	 */
	public static Drawable getCustomTourIcon(Activity activity) {
		String imageName = null;
		String imageUrl = null;
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		// The inner join drops tour rows whose SiteId has no Item. The first row is therefore the
		// lowest TourOrder among existing items.
		String query = "SELECT * FROM Item"
				+ " JOIN " + TOUR_TABLE 
				+ " ON Item._id = CustomTour.SiteId ORDER BY TourOrder";
		try {
			db.lock();
			
			Cursor cursor = db.rawQuery(query);
			
			if(cursor.moveToNext()) {
				imageName = cursor.getString(cursor.getColumnIndex("ImageFileName"));
				imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
			}
			
			cursor.close();
		} finally {
			db.unlock();
		}		
		
		// Returns null when the tour is empty or either image field is null.
		if (imageName != null && imageUrl != null) {			
			return ImageFinder.getDrawable(imageName, imageUrl);
		}
		return null;
	}
	
	/**
	 * Gets the first item object in the custom tour
	 * @return the first item in the custom tour
	 */
	public static Item getCustomTourFirstItem() {
		Item item = null;
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		// Only the first row by TourOrder is read. Returns null when the tour is empty.
		String query = "SELECT Item.* FROM Item"
				+ " JOIN " + TOUR_TABLE 
				+ " ON Item._id = CustomTour.SiteId ORDER BY TourOrder";
		try {
			db.lock();
			
			Cursor cursor = db.rawQuery(query);
			
			if(cursor.moveToNext()) {
				item = new Item();
				item.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));			 
				item.setName(cursor.getString(cursor.getColumnIndex("Name")));
				item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				item.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				item.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
			}
			
			cursor.close();
		} finally {
			db.unlock();
		}		
		
		if (item != null) {			
			return item;
		}
		return null;
	}
	
	/**
	 * Gets all the items added to the custom tour. Retrieves all the information from the DB to create the item list to send to the adapter.
	 * @return list of the items added to the custom tour
	 */
	public static ArrayList<Item> getCustomTourItems() {
		// Never null. It is empty when no tour row has a matching item.
		ArrayList<Item> items = new ArrayList<Item>();
		Item item;
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		String query = "SELECT Item.* FROM Item"
				+ " JOIN " + TOUR_TABLE 
				+ " ON Item._id = CustomTour.SiteId ORDER BY TourOrder";
		try {
			db.lock();
			
			Cursor cursor = db.rawQuery(query);
	
			// Items come back in TourOrder, and a SiteId stored twice appears twice.
			while(cursor.moveToNext()){
				
				item = new Item();
				item.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				Log.d(TAG, "Custom Tour gettouritems, id: " + item.getId());
				item.setName(cursor.getString(cursor.getColumnIndex("Name")));
				item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				item.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				item.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
				
				items.add(item);
			}
			cursor.close();
		} finally {
			db.unlock();
		}		
		return items;
	}
	
	public static int getLocationFromPage(String pageName) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		try {
			db.lock();
		
			// escape single quotes so the name can't break out of the SQL literal
			String safeName = pageName == null ? null : pageName.replace("'", "''");
			//find tour location whose name matches the selected page
			String query = "SELECT Item._id"
					+ " FROM Item" 				
					+ " WHERE ItemType = 'location'"
					+ " AND Name = '" + safeName + "'";
			Log.d(TAG, "location from page loc query: " + query);
			Cursor locs = db.rawQuery(query);
			
			// Stays -1 when no location has exactly this name. With several matches only the first
			// row is used.
			int id = -1;
			if (locs.moveToNext()) {
				id = locs.getInt(locs.getColumnIndex("_id"));
			}		
			locs.close();
			
			return id;
		} finally {
			db.unlock();
		}
	}
}
