/*
 * Runs static queries against the main database for tour data and turns the rows into items. Each
 * query method takes the database lock, runs a raw query with the id bound as its single
 * parameter, and in finally closes the cursor and unlocks. The list of tour stops and the
 * single-stop lookup share fromRow, which in turn calls fromLocationRow, so both their SELECT
 * lists start with the same seven columns in the same order. Image lookup builds MediaItems
 * directly, and eventsUpdated filters past events out of a list in memory.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.poi.MediaItem;
import com.zenvevia.amp.lib.schedule.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class SocialTourManager {
	private static final String TAG = "SocialTourManager";
	

	public static List<Item> getSocialTourLocations(Context context, int parentId) {
				
		List<Item> itemList = new ArrayList<Item>();
		// The subquery keeps at most one event, the earliest whose StartDate is at or after the
		// current time in milliseconds. StartDate is 13 characters from position 7 of the stored
		// string cast to an integer, and EventLocationId strips brackets so "[12]" becomes 12.
		// Only the tour stop whose id equals that location gets event columns. The PropertyName
		// test in WHERE means only children with a tourstopdescription row come back, ordered by
		// Rank.
		String query = "SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName, Item.ImageUrl, Item.ImageId, "
				+ "Latitude, Longitude, StartDate, StartOffset, EventLocationId, EventId, EventName, Value " 
				+" FROM Item " 
				+"JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
				+"LEFT OUTER JOIN Location ON Location.ItemId = Item._id "
				+"LEFT OUTER JOIN ItemExtraProperties on Item._id = ItemExtraProperties.ItemId "
				+ "LEFT OUTER JOIN (SELECT Event._id AS EventId, EventItem.Name as EventName, CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) as StartDate, "
				+ "Event.StartTimeWithOffsetOffsetMinutes as StartOffset, CAST(trim(Event.LocationIds, '[]') AS INTEGER) as EventLocationId, Event.LocationIds, Event.ItemId "
				+ "From Event "
				+ " LEFT OUTER JOIN Item as EventItem ON EventItem._id = Event.ItemId"
				+ " WHERE StartDate >= " + new Date().getTime()
				+ " Group BY Event._id"
				+ " ORDER BY StartDate LIMIT 1) "
				+ " ON Item._id =EventLocationId "
				+"WHERE ItemSubItem.ParentId = ? "
				+"AND PropertyName='tourstopdescription' " 
				+"GROUP BY Item._id "
				+"ORDER BY ItemSubItem.Rank ";
				
		Log.d(TAG, "query is " + query);
		Log.d(TAG, "parentId: " + parentId);
		DatabaseService service = DatabaseManager.getMainDatabase();
		Cursor cursor = null;
		try{
			service.lock();
			cursor = service.rawQuery(query, new String[] { Integer.toString(parentId) });			
			
			Log.d(TAG, "have " + cursor.getCount() + " rows");
			while (cursor.moveToNext()) {
				// fromRow sets the short description to Content; a non-blank Value replaces it,
				// while a null or whitespace-only Value such as "  " keeps Content.
				SocialTourItem item = fromRow(cursor);
				String blurb = cursor.getString(cursor.getColumnIndex("Value"));
				if (blurb != null && blurb.trim().length() > 0) {
					item.setShortDescription(blurb);
				}
				itemList.add(item);
			}
		} finally{
			if (cursor != null) cursor.close();
			service.unlock();
		}
		
		return itemList;
	}

	/**
	 * Modifies the given list in place and returns that same list.
	 */
	public static List<Event> eventsUpdated(List<Event> eventList) {
		
		List<Event> removeList = new ArrayList<Event>();
		for (int i=0; i<eventList.size(); i++ ) {
			Event event = eventList.get(i);
			Calendar today = Calendar.getInstance();
			GregorianCalendar todayUTC = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
			// Copies the local date and time fields into a GMT calendar, so at 14:00 local time in
			// a zone two hours ahead of GMT, now becomes 14:00 GMT, which is 16:00 local.
			todayUTC.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 
					today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.HOUR_OF_DAY),
					today.get(Calendar.MINUTE), today.get(Calendar.SECOND));
			
			Date now = todayUTC.getTime();
			if (event.getStartDate().before(now)) {
				Log.d(TAG, event.getName() + " is before now");
				removeList.add(event);
			}
		}
		
		// remove all of the past events from the list
		if (removeList.size() > 0) {
			// Removal waits until the index loop has finished, because removing inside it would
			// shift later events down and skip some of them.
			eventList.removeAll(removeList);
		}
		
		return eventList;
		
	}

	private static AmpLocation fromLocationRow(Cursor cursor, int itemId) {
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		float latitude = cursor.getFloat(cursor.getColumnIndex("Latitude"));
		float longitude = cursor.getFloat(cursor.getColumnIndex("Longitude"));
		AmpLocation location = new AmpLocation( name, latitude, longitude, itemId);
		location.setIconPath(cursor.getString(cursor.getColumnIndex("ImageUrl")));
	  	
		return location;
	}

	/**
	 * Reads columns 0 to 6 by position and the location columns by name, so any query passed here
	 * must select Item._id, Name, Content, ItemType, ImageFileName, ImageFolderName and ImageUrl
	 * in that order, plus Latitude and Longitude.
	 */
	private static SocialTourItem fromRow(Cursor cursor) {
		SocialTourItem item = new SocialTourItem();
		int itemId = cursor.getInt(0);
		item.setId(itemId);
		item.setName(cursor.getString(1));
		item.setContent(cursor.getString(2));
		item.setItemType(cursor.getString(3));
		item.setImageFileName(cursor.getString(4));
		item.setImageFolderName(cursor.getString(5));
		item.setImageUrl(cursor.getString(6));
		
		// pull the short description from the content
		item.setShortDescription(cursor.getString(2));
		
		AmpLocation location = fromLocationRow(cursor, itemId);
		item.setLocation(location);
		return item;
	}
	
	/**
	 * When no row matches, this returns a new SocialTourItem with nothing set rather than null;
	 * the finally block still closes the cursor and unlocks after the return value is computed.
	 */
	public static SocialTourItem getTourStop(int itemId) {
		
		SocialTourItem tourItem = new SocialTourItem();
		String query = "SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName, Item.ImageUrl, Item.ImageId, "
			+ "Latitude, Longitude"
			+" FROM Item " 
			+"LEFT OUTER JOIN Location ON Location.ItemId = Item._id "
			+"WHERE Item._id = ?";
		
		DatabaseService service = DatabaseManager.getMainDatabase();
		Cursor cursor = null;
		try{
			service.lock();
			cursor = service.rawQuery(query, new String[] { Integer.toString(itemId) });
			if (cursor.moveToNext())
				tourItem = fromRow(cursor);
			
			return tourItem;
		} finally{
			if (cursor != null) cursor.close();
			service.unlock();
		}
	}
	
	/**
	 * itemId is compared with Location.ItemId, so it names the location, not the media item; each
	 * result carries only id, name and the mediaurl value from column 2.
	 */
	public static List<MediaItem> getImagesAtLocation(int itemId) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		
		
		String query = "SELECT Item._id, Item.Name, p1.Value as MediaUrl, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName, Item.ImageUrl, Item.ImageId, "
				+ "Latitude, Longitude" 
				+" FROM Item " 
				+"LEFT OUTER JOIN ItemLocation ON Item._id = ItemLocation.ItemID "
				+"LEFT OUTER JOIN Location ON Location.ItemId = ItemLocation.LocationId "
				// JOIN the ItemExtraProperties TWICE so that we can pull out the url of the image and make sure that the mediaType is image
				+"INNER JOIN ItemExtraProperties p1 ON Item._id = p1.ItemId "
				+"INNER JOIN ItemExtraproperties p2 ON Item._id = p2.ItemId "
				+"WHERE ItemType='media' "
				+"AND p1.PropertyName='mediaurl' "
				+"AND p2.PropertyName='mediatype' "
				+"and p2.Value LIKE 'Image' "
				+"AND Location.ItemId=? "
				+"ORDER BY Item._id ";

		Log.d(TAG, "query is " + query);
		Log.d(TAG, "id is " + itemId);
		DatabaseService service = DatabaseManager.getMainDatabase();
		Cursor cursor = null;
		try{
			service.lock();
			cursor = service.rawQuery(query, new String[] { Integer.toString(itemId) });
			while (cursor.moveToNext()) {
				MediaItem item = new MediaItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				// pull out the media url field from the media item 
				item.setMediaUrl(cursor.getString(2));
				items.add(item);
			}
		} finally{
			if (cursor != null) cursor.close();
			service.unlock();
		}
		
		return items;
	}

}
