/*
 * Reads location, map and slider-menu data from the shared main database and turns the rows into
 * AmpLocation objects, generic Item objects, or SliderItem buttons for map filter menus. Most
 * lookups take the main DatabaseService, lock it, walk a cursor, and unlock in a finally block.
 * getSliderButtons is the exception: it expects its caller to hold the lock already. Many queries
 * join keywords or extra properties, so one location can come back on several rows.
 * handleLocationResults and handleLocationItemResults merge consecutive rows that share an ItemId.
 * Slider menus are built by getSliderMenuForMap or getPbnSliderMenuForMap, populateLocations then
 * fills each button's locations, and getCustomMapMarker supplies each button's marker drawable.
 */
package com.zenvevia.amp.lib.locations;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfoManager {
	private static final String TAG = "LocationInfoManager";
	
	/**
	 * Plain holder that pairs an id with an "on" string and an "off" string for a slider button.
	 * It carries no behavior.
	 */
	public static class SliderButton {
		int id;
		String sliderButtonOn;
		String sliderButtonOff;
	
		public SliderButton(int id) {
			this.id = id;
		}
	
		public int getId() {
			return id;
		}
	
		public void setId(int id) {
			this.id = id;
		}
	
		public String getSliderButtonOff() {
			return sliderButtonOff;
		}
	
		public void setSliderButtonOff(String sliderButtonOff) {
			this.sliderButtonOff = sliderButtonOff;
		}
	
		public String getSliderButtonOn() {
			return sliderButtonOn;
		}
	
		public void setSliderButtonOn(String sliderButtonOn) {
			this.sliderButtonOn = sliderButtonOn;
		}
	}
	
	/**
	 * One button of a map filter slider, built as an Item. Depending on the builder, it holds
	 * either image URLs (getSliderMenuForMap) or decoded drawables (getSliderButtons). It also
	 * holds the locations shown when the button is active, its marker, and its selection state.
	 */
	public static class SliderItem extends Item {
		private static final long serialVersionUID = 5482769821948404237L;
		private static final String TAG = "SliderItem";
	
		/**
		 * Filled by getSliderMenuForMap from the "sliderbuttonon"/"pressediconurl" rows; the
		 * unpressed URL comes from the other property names.
		 */
		private String pressedDrawableImageUrl; 
		private String unpressedDrawableImageUrl; 
	
	
		/**
		 * Filled only by getSliderButtons, which decodes the property values through ImageFinder
		 * instead of keeping the URLs.
		 */
		private Drawable pressedDrawable;
		private Drawable unpressedDrawable;
	
		/**
		 * Stays null until the first addLocation call, so getLocations can return null for a
		 * button that has no locations.
		 */
		private List<AmpLocation> locations;
	
	
		private String filterGroup;
		private boolean isSelected;
		private Drawable marker;
		private String keyword;
	
	
		public String getPressedDrawableImageUrl() {
			return pressedDrawableImageUrl;
		}
	
		public void setPressedDrawableImageUrl(String pressedDrawableImageUrl) {
			this.pressedDrawableImageUrl = pressedDrawableImageUrl;
		}
	
		public String getUnpressedDrawableImageUrl() {
			return unpressedDrawableImageUrl;
		}
	
		public void setUnpressedDrawableImageUrl(String unpressedDrawableImageUrl) {
			this.unpressedDrawableImageUrl = unpressedDrawableImageUrl;
		}
	
		public Drawable getPressedDrawable() {
			return pressedDrawable;
		}
	
		public void setPressedDrawable(Drawable pressedDrawable) {
			this.pressedDrawable = pressedDrawable;
		}
	
		public Drawable getUnpressedDrawable() {
			return unpressedDrawable;
		}
	
		public void setUnpressedDrawable(Drawable unpressedDrawable) {
			this.unpressedDrawable = unpressedDrawable;
		}
	
		public void addLocation(AmpLocation location) {
			// The list is created lazily. This is also why populateLocations checks for null
			// before clearing it.
			if (locations == null)
				locations = new ArrayList<AmpLocation>();
			locations.add(location);
		}
	
		public List<AmpLocation> getLocations() {
			return locations; 
		}
	
		/**
		 * Returns -1 when there are no locations. populateLocations and getSliderMenuForMap
		 * compare each row's location id against this value to skip consecutive duplicate rows for
		 * the same location.
		 */
		public int getLastLocationId() {
			if (locations == null || locations.size() == 0)
				return -1;
			return locations.get(locations.size() - 1).getItemId();
		}
	
		public void printLocations() {
			if (locations == null)
				Log.d(TAG, "NONE");
			else {
				for (AmpLocation location : locations)
					Log.d(TAG,  "location: " + location.getName());
			}
		}
	
		public boolean isSelected() {
			return isSelected;
		}
	
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	
		public Drawable getMarker() {
			return marker;
		}
	
		public void setMarker(Drawable marker) {
			this.marker = marker;
		}
	
		public String getFilterGroup() {
			return filterGroup;
		}
	
		public void setFilterGroup(String filterGroup) {
			this.filterGroup = filterGroup;
		}
	
		public String getKeyword() {
			return keyword;
		}
	
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}
	

	/**
	 * Looks up the Location row whose ItemId matches. Returns null when there is none; when
	 * several rows match, the last one read wins. The stored doubles are narrowed to float for
	 * AmpLocation.
	 */
	public static AmpLocation getLocationForItem(int itemId) {
		AmpLocation retValue = null;
		DatabaseService db  = DatabaseManager.getMainDatabase();
		try {
			// The lock is taken inside try, so the finally block releases it even if the query
			// throws.
			db.lock();
			final Cursor cursor = db.query("Location", new String[] {"ItemId", "Latitude", "Longitude", "Name" }, "ItemId" + "="+ '\"' + itemId +'\"' , null, null, null, null);
	
			while (cursor.moveToNext()) {
				double lat = cursor.getDouble(cursor.getColumnIndex("Latitude"));
				double lon = cursor.getDouble(cursor.getColumnIndex("Longitude"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				int locationId = cursor.getInt(cursor.getColumnIndex("ItemId"));
				retValue = new AmpLocation(name, (float) lat, (float) lon, locationId);
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}

	/**
	 * Maps each item id to one location taken from its ItemLocation links, carrying that
	 * location's keywords. Rows arrive ordered by item and then by location. Only the first
	 * location of each item is stored. Example rows (item 5, loc 10, "a"), (5, 10, "b"), (5, 11,
	 * "c"), (6, 10, "d") give 5 → location 10 with a and b, and 6 → a new location 10 with d.
	 * Location 11 is built but never stored.
	 */
	public static SparseArray<AmpLocation> getItemLocations() {
		SparseArray<AmpLocation> retValue = new SparseArray<AmpLocation>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			String query = "select Itemlocation.ItemId as itemId, location.ItemId as locationId, location.name as name,";
			query += " location.longitude as longitude, location.latitude as latitude, keywords.keyword as keyword";
			query += " from location inner join itemlocation on itemlocation.locationId=location.ItemId";
			query += " left outer join itemkeywords on itemkeywords.itemId=location.ItemId";
			query += " left outer join keywords on itemkeywords.keywordId=keywords._id order by ItemId, locationId";
			Cursor cursor = db.rawQuery(query);
			// Both trackers start at 0, so the first row starts a new location unless its item and
			// location ids are both 0.
			int curItemId = 0;
			int curLocId = 0;
			AmpLocation curLoc = null;
			while(cursor.moveToNext()) {
				int itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
				int locationId = cursor.getInt(cursor.getColumnIndex("locationId"));
				// A change in either id starts a new AmpLocation. This keeps the same location
				// under two items as two separate objects.
				if (itemId != curItemId || locationId != curLocId) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					float lat = cursor.getFloat(cursor.getColumnIndex("latitude"));
					float lon = cursor.getFloat(cursor.getColumnIndex("longitude"));
					curLoc = new AmpLocation(name, lat, lon, locationId);
				}
				// The left outer join yields a null keyword for locations that have none, and it
				// is passed on as is.
				curLoc.addKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
				// The put happens only on an item change, so later locations of the same item
				// never replace the first.
				if (itemId != curItemId) {
					retValue.put(itemId, curLoc);
				}
				curItemId = itemId;
				curLocId = locationId;
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}
	
	/**
	 * Finds the map, or failing that the tour, that contains an item. The method gathers every
	 * ancestor id from the Path of each ItemSubItem row where the item is a child. It returns the
	 * first ancestor of type map, else the first of type tour, else 0. Example: paths "/1/4/7" and
	 * "/1/9" give createIdList results "1,4,7," and "1,9,", which become the list "(1,4,7,1,9)".
	 */
	public static int getMapId(int curItemId) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		String columnVal = "(";
		// Stays true when the item has no parent rows. Both follow-up queries are then skipped.
		boolean onlyVal = true;
		try {
			db.lock();
			
			final Cursor cursor = db.query("ItemSubItem", new String[] { "Path" }, "ChildId" +"=?", new String[] { Integer.toString(curItemId) }, null, null, null);
	
			String path;
			while (cursor.moveToNext()) {
				path = cursor.getString(cursor.getColumnIndex("Path"));
				String idList = createIdList(path);
				columnVal = columnVal + idList;
	
				onlyVal = false;
			}
			// Drops the trailing comma of the last id list. With no rows it removes the opening
			// parenthesis instead, but onlyVal then keeps the string unused.
			columnVal = columnVal.substring(0, columnVal.length() - 1);
			columnVal = columnVal + ")";
			cursor.close();
		} finally {
			db.unlock();
		}
		/*
		 * Only try to get the map if there is a value in the string
		 */
		if (!onlyVal) {

			String mapQuery = "Select Item._id FROM Item WHERE ItemType = 'map' and Item._id IN " + columnVal;
			Log.d(TAG, "mapQuery is: " + mapQuery);

			try {
				db.lock();
				final Cursor mapCur = db.rawQuery(mapQuery);
				// Only the first matching id is used. The cursor is closed before returning, and
				// the finally block still unlocks.
				while (mapCur.moveToNext()) {
					int returnVal = mapCur.getInt(0);
					mapCur.close();
					return returnVal;
				}
				mapCur.close();
			} finally {
				db.unlock();
			}
		}

		// Otherwise see if a tour matches
		if (!onlyVal) {
			String tourmapQuery = "Select Item._id FROM Item WHERE ItemType = 'tour' and Item._id IN " + columnVal;
			Log.d(TAG, "tourmapQuery is: " + tourmapQuery);
			try {
				db.lock();
				final Cursor tourmapCursor = db.rawQuery(tourmapQuery);
				while (tourmapCursor.moveToNext()) {
					int returnVal = tourmapCursor.getInt(tourmapCursor.getColumnIndex("Item._id"));
					tourmapCursor.close();
					return returnVal;
				}
				tourmapCursor.close();
			} finally {
				db.unlock();
			}
		}
		Log.d(TAG, "no map id");
		// A result of 0 means no ancestor of type map or tour was found.
		return 0;
	}
	
	// Turns a path like "/1/2/3" into "1,2,3," skipping the first segment
	private static String createIdList(String path) {
		StringBuilder idListBuilder = new StringBuilder();
		String[] ids = path.split("/");
		for (int i = 1; i < ids.length; i++) {
			idListBuilder.append(ids[i]);
			idListBuilder.append(",");
		}
		return idListBuilder.toString();
	}
	
	/**
	 * Reads the item's "tourmapid" setting, which defaults to "0" when unset. An empty value
	 * returns 0. A non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getTourMap(int curItemId) {
		String tourMapIdStr = SettingsManager.getStringSetting(curItemId, "tourmapid", "0");
		if (!tourMapIdStr.equals("")) {
			int tourmapId = Integer.parseInt(tourMapIdStr);
			Log.d(TAG, "Returning this tourmap: " + tourmapId);

			return tourmapId;
		}
		return 0;
	}
	
	/**
	 * The result array has the same length and order as the list. A null name stays null at its
	 * index.
	 */
	public static String[] getLocationNames(List<AmpLocation> locations) {
		String[] results = new String[locations.size()];
		int i = 0;
		for (AmpLocation item : locations) {
			results[i] = item.getName();
			i += 1;
		}
		return results;
	}

	public static List<Item> getLocationsWithEventsAsItems(){
		// trim(..., '[]') strips the brackets from Event.LocationIds, so "[12]" becomes "12" and
		// joins to the location with ItemId 12. A value holding several ids, such as "12,13",
		// equals no single ItemId. The outer join to Item keeps locations that have no Item row.
		String query = "SELECT distinct(trim(Event.LocationIds, '[]')) as LocationId, Location._id as RealLocationId, Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, ImageFileName, ImageUrl from Location LEFT OUTER JOIN Item ON Location.ItemId = Item._id JOIN Event on LocationId = Location.ItemId ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query is " + query);

		return handleLocationItemResults(query);
	}

	public static List<Item> getLocationsWithEventsAsItems(int mainMapId){
		// Same as the overload above, but only counts events that are direct children of mainMapId
		// through ItemSubItem.
		String query = "SELECT distinct(trim(Event.LocationIds, '[]')) as LocationId, Location._id as RealLocationId, Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, ImageFileName, ImageUrl from Location LEFT OUTER JOIN Item ON Location.ItemId = Item._id JOIN Event on LocationId = Location.ItemId INNER JOIN ItemSubItem On ItemSubItem.ChildId = Event.ItemId WHERE ParentId = " + mainMapId + " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query is " + query);

		return handleLocationItemResults(query);
	}

	/**
	 * Unlike most methods here, this uses Location._id (RealLocationId) as the AmpLocation id, not
	 * Location.ItemId. Its ordering by name is case-sensitive because there is no NOCASE.
	 */
	public static List<AmpLocation> getLocationsWithEvents(){
		List<AmpLocation> locations = new ArrayList<AmpLocation>();
		Log.d(TAG, "start getLocationsWithEvents");

		String query = "SELECT distinct(trim(Event.LocationIds, '[]')) as LocationId, Location._id as RealLocationId, Location.Name as LocationName, Latitude, Longitude FROM Location JOIN Event on LocationId = Location.ItemId ORDER BY Location.Name";
		Log.d(TAG, "Query:" + query);
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			Cursor locationCur = db.rawQuery(query);

			while (locationCur.moveToNext()) {
				int locationItemId = locationCur.getInt(locationCur.getColumnIndex("RealLocationId"));
				String locationName =  locationCur.getString(locationCur.getColumnIndex("LocationName"));
				float lat = locationCur.getFloat(locationCur.getColumnIndex("Latitude"));
				float lon = locationCur.getFloat(locationCur.getColumnIndex("Longitude"));
				locations.add(new AmpLocation(locationName, lat, lon, locationItemId));
			}
			locationCur.close();
		} finally {
			db.unlock();
		}
		return locations;
	}

	/**
	 * True when the map has a LocationAware extra property whose value is exactly "True" or
	 * "true". Any other spelling, such as "TRUE", gives false.
	 */
	public static boolean isLocationAwareMap(int mapId) {
		boolean retValue = false;
		DatabaseService db  = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			String query = "SELECT Item._id FROM Item INNER JOIN ItemExtraProperties on Item._id = ItemExtraProperties.ItemId WHERE Item._id=" + mapId + " AND ItemExtraProperties.PropertyName = 'LocationAware' AND (ItemExtraProperties.Value = 'True' OR ItemExtraProperties.Value = 'true')";
			final Cursor cursor = db.rawQuery(query);
	
			while (cursor.moveToNext()) {
				retValue = true;
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}

	/**
	 * True when some Item row has this id and type 'map'. The loop just records whether at least
	 * one row came back.
	 */
	public static boolean isMap(int mapId) {
		boolean retValue = false;
		DatabaseService db  = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			String query = "SELECT Item._id FROM Item WHERE ItemType = 'map' AND Item._id=" + mapId;
			
			final Cursor cursor = db.rawQuery(query);
	
			while (cursor.moveToNext()) {
				retValue = true;
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}

	/**
	 * Returns the first item linked to the location. It returns 0 when there is no link, when that
	 * item's name equals "Album" ignoring case, or when db.getItemExtraProperty(0, "displaytype")
	 * returns "Icons".
	 */
	public static int getItemIdForLocation(int locationItemId) {
		int itemId = 0; 
		String itemName = "";
		String query = "Select ItemId, Item.ItemType, Item.Name FROM ItemLocation JOIN Item ON ItemId = Item._id WHERE LocationId = ?";
		Log.d(TAG, "query is " + query);

		DatabaseService db  = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			final Cursor cursor = db.rawQuery(query, Integer.toString(locationItemId));

			// Only the first row is read, and the order is whatever SQLite returns.
			if (cursor.moveToNext()) {
				itemName = cursor.getString(cursor.getColumnIndex("Name"));
				itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
			}
			cursor.close();
	
			String itemEventType = db.getItemExtraProperty(0, "displaytype");
	
			if (itemName.equalsIgnoreCase("Album")) {
				return 0;
			}
	
			if (itemEventType != null) {
				if (itemEventType.equals("Icons")) {
					return 0;
				}
			}
		} finally {
			db.unlock();
		}
		return itemId;
	}

	/**
	 * Returns the LocationId linked to the item, or -1 if there is none. When an item has several
	 * links, the last row read wins.
	 */
	public static int getLocationIdForId(int curItemId) {
		int retValue = -1;
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			String query = "SELECT ItemLocation.LocationId FROM ItemLocation INNER JOIN Item ON Item._id=ItemLocation.ItemId WHERE ItemLocation.ItemId=" + curItemId;
	
			final Cursor cursor = db.rawQuery(query);
	
			while (cursor.moveToNext()) {
				retValue = cursor.getInt(cursor.getColumnIndex("LocationId"));
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}

	/**
	 * Only a LocationIds value that parses as a bare integer, such as "12", is used. Bracketed
	 * lists or null throw NumberFormatException and are ignored. If nothing parses, -1 is
	 * returned.
	 */
	public static int getLocationIdForEventId(int curItemId) {
		int retValue = -1;
		DatabaseService db  = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			String query = "SELECT LocationIds FROM Event WHERE ItemId=" + curItemId;
			final Cursor cursor = db.rawQuery(query);
	
			while (cursor.moveToNext()) {
				String retVal = cursor.getString(cursor.getColumnIndex("LocationIds"));
				try {
					retValue = Integer.parseInt(retVal);
				} catch (NumberFormatException e) {
					// not a single id, keep the previous value
				}
	
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}

	/**
	 * Lists locations that are linked to items, collecting the keywords of the linked items rather
	 * than of the location. With no ORDER BY, the merge in handleLocationResults depends on the
	 * rows of one location arriving together.
	 */
	public static List<AmpLocation> getLocationsWithItemKeywords() {
		String query = "SELECT Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Item.Name, Keyword, ImageFileName, ImageUrl" +
				" FROM Location JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
				" JOIN Item ON ItemLocation.ItemId = Item._id" +
				" LEFT OUTER JOIN ItemKeywords on Item._id = ItemKeywords.ItemID" +
				" LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id";

		return handleLocationResults(query);
	}

	/**
	 * Folds consecutive rows with the same ItemId into one AmpLocation and adds every non-null
	 * keyword. Example rows (3, "a"), (3, "b"), (4, null), (3, "c") give location 3 with {a, b},
	 * location 4 with no keywords, then a second location 3 with {c}. Rows of one location must
	 * therefore be adjacent in the result.
	 */
	private static List<AmpLocation> handleLocationResults(String query) {
		List<AmpLocation> retValue = new ArrayList<AmpLocation>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			int lastId = 0;
			final Cursor cursor = db.rawQuery(query);
			while(cursor.moveToNext()) {	
				int curId = cursor.getInt(cursor.getColumnIndex("ItemId"));
				if (curId != lastId) {
					lastId = curId;
					AmpLocation loc = fromRow(cursor, curId);
					String keyword = cursor.getString(cursor.getColumnIndex("Keyword"));
					if (keyword != null)
						loc.addKeyword(keyword);
					retValue.add(loc);	
				} else {
					// A repeated id continues the most recently added location, the one at the end
					// of the list.
					AmpLocation loc = retValue.get(retValue.size() - 1);
					String keyword = cursor.getString(cursor.getColumnIndex("Keyword"));
					if (keyword != null)
						loc.addKeyword(keyword);
				}
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}
	
	/**
	 * Builds an AmpLocation from the current row and uses ImageUrl as its icon path. MapPinPath
	 * and MapPinMaxDimension are applied only when the query selected those columns, since
	 * getColumnIndex returns -1 for absent ones. Only getLocationsForMap selects them.
	 */
	private static AmpLocation fromRow(Cursor cursor, int curId) {
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		float lat = cursor.getFloat(cursor.getColumnIndex("Latitude"));
		float lon = cursor.getFloat(cursor.getColumnIndex("Longitude"));
		AmpLocation result = new AmpLocation(name, lat, lon, curId);
		result.setIconPath(cursor.getString(cursor.getColumnIndex("ImageUrl")));
		if (cursor.getColumnIndex("MapPinPath") != -1)
			result.setMapPinPath(cursor.getString(cursor.getColumnIndex("MapPinPath")));
		if (cursor.getColumnIndex("MapPinMaxDimension") != -1)
			result.setMapPinWidth(cursor.getInt(cursor.getColumnIndex("MapPinMaxDimension")));
		return result;
	}

	/**
	 * Builds one Item of type "Location" per run of consecutive rows with the same ItemId, with an
	 * AmpLocation attached. Later rows of the run add their keyword when a Keyword column exists,
	 * and their PropertyName/Value pair when a PropertyName column exists. Example: two rows for
	 * item 8 with properties ("a", "1") and ("b", "2") yield one Item whose extras receive both
	 * pairs.
	 */
	private static List<Item> handleLocationItemResults(String query) {
		List<Item> retValue = new ArrayList<Item>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			int lastId = 0;
			final Cursor cursor = db.rawQuery(query);
			Item thisItem = null;
			AmpLocation loc = null;
			while(cursor.moveToNext()) {	
				int curId = cursor.getInt(cursor.getColumnIndex("ItemId"));
				if (curId != lastId) {
					lastId = curId;
					final String locationName = cursor.getString(cursor.getColumnIndex("Name"));
					final float lat = cursor.getFloat(cursor.getColumnIndex("Latitude"));
					final float lon = cursor.getFloat(cursor.getColumnIndex("Longitude"));
					loc = new AmpLocation(locationName, lat, lon, curId);
	
					thisItem = new Item();
					thisItem.setName(locationName);
					thisItem.setId(curId);
					thisItem.setItemType("Location");
					thisItem.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
					thisItem.setContent(cursor.getString(cursor.getColumnIndex("Content")));
					thisItem.setLocation(loc);
					// Each item starts with its own empty extra-property map, which later rows in
					// its run fill through putItemExtraProperty.
					thisItem.setItemExtraProps(new HashMap<String, String>());
					String imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
					thisItem.setImageUrl(imageUrl);
					// The same ImageUrl serves as the item's image and as its location's icon.
					loc.setIconPath(imageUrl);
	
					retValue.add(thisItem);
				}
				// The event queries select no Keyword column, so this index is -1 for them and
				// keywords are skipped.
				int keywordColumn = cursor.getColumnIndex("Keyword");
				if (keywordColumn != -1) {
					String keyword = cursor.getString(keywordColumn);
					if (keyword != null)
						loc.addKeyword(keyword);
				}
				// Only getLocationsAsItemsForMap(int) selects PropertyName and Value. For every
				// other query this step does nothing.
				int propertyNameColumn = cursor.getColumnIndex("PropertyName");
				int valueColumn = cursor.getColumnIndex("Value");
				if (propertyNameColumn != -1) {
					thisItem.putItemExtraProperty(cursor.getString(propertyNameColumn), cursor.getString(valueColumn));
				}
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		return retValue;
	}

	/**
	 * Looks for a map whose maptype property matches 'advancedgps'. Failing that, it looks for a
	 * map named "Advanced GPS Map". Both LIKE patterns contain no wildcards and so act as ASCII
	 * case-insensitive equality. Returns 0 when neither exists. Both lookups run under one lock.
	 */
	public static int getAdvancedMapId() {
		int mapId = 0;
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			String mapQuery = "SELECT Item._id from Item" +
					" JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId" +
					" WHERE ItemType='map' AND PropertyName='maptype' AND Value LIKE 'advancedgps'";
			final Cursor mapCur = db.rawQuery(mapQuery);
	
			if (mapCur.moveToNext()) {
				mapId = mapCur.getInt(0);
			}
			mapCur.close();
			if (mapId == 0) {
				mapQuery = "SELECT Item._id from Item" +
						" WHERE ItemType='map' AND Item.Name LIKE 'Advanced GPS Map'";
				final Cursor mapCursor = db.rawQuery(mapQuery);
	
				if (mapCursor.moveToNext()) {
					mapId = mapCursor.getInt(0);
				}
				mapCursor.close();
			}
		} finally {
			db.unlock();
		}
		return mapId;
	}

	/**
	 * Returns the first map whose MapType is tiled or advancedgps, matched case-insensitively
	 * through LIKE, or 0 if there is none. With several matches and no ORDER BY, the row SQLite
	 * returns first is used.
	 */
	public static int getMapId() {
		int mapId = 0;
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			String mapQuery = "SELECT Item._id from Item" +
					" JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId" +
					" WHERE ItemType='map' AND PropertyName LIKE 'MapType' AND (Value LIKE 'tiled' OR Value LIKE 'advancedgps')";
			final Cursor mapCur = db.rawQuery(mapQuery);
	
			if (mapCur.moveToNext()) {
				mapId = mapCur.getInt(0);
			}
			mapCur.close();
		} finally {
			db.unlock();
		}
		return mapId;
	}

	/**
	 * Only builds the SQL; getAllLocationItems runs it. Ordering by name alone keeps one
	 * location's keyword rows together, unless another location has the same name and their rows
	 * interleave.
	 */
	public static String getAllLocationsQuery() {
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Keyword, ImageFileName, ImageUrl"
		+ " from Location"
		+	" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId"
		+	" LEFT OUTER JOIN Item ON ItemLocation.LocationId = Item._id"
		+	" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID"
		+ " LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id"
		+ " ORDER BY Location.Name COLLATE NOCASE";
		
		Log.d(TAG, "query is " + query);
		return query;
	}
	
	public static List<AmpLocation> getAllLocations() {
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Keyword, ImageFileName, ImageUrl"
		+ " from Location"
		+	" LEFT OUTER JOIN Item ON Location.ItemId = Item._id"
		+	" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID"
		+ " LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id"
		+ " ORDER BY Location.Name COLLATE NOCASE";
		
		Log.d(TAG, "query is " + query);

		return handleLocationResults(query);
	}

	public static List<Item> getAllLocationsAsItems() {
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, Keyword, ImageFileName, ImageUrl"
		+ " from Location"
		+	" LEFT OUTER JOIN Item ON Location.ItemId = Item._id"
		+	" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID"
		+ " LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id"
		+ " ORDER BY Location.Name COLLATE NOCASE";
		
		Log.d(TAG, "query is " + query);

		return handleLocationItemResults(query);
	}
	
	/**
	 * Excludes locations tagged with the keyword "gis" in any case, and locations whose
	 * mapdownloadenabled property is "false" in any case. Keyword is selected as the literal '',
	 * which is not null, so handleLocationResults adds an empty-string keyword to every location.
	 */
	public static String getScheduleLocationFilterQuery() {
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, '' AS Keyword, ImageFileName, ImageUrl "
		+ " from Location"
		+	" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId"
		+	" LEFT OUTER JOIN Item ON ItemLocation.LocationId = Item._id"
		+ " WHERE Location.ItemId NOT IN"
		+ " (SELECT ItemKeywords.ItemID FROM ItemKeywords JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id WHERE LOWER(Keyword)='gis')"
		+ " AND Location.ItemId NOT IN"
		+ " (SELECT ItemExtraProperties.ItemId FROM ItemExtraProperties WHERE LOWER(PropertyName)='mapdownloadenabled' AND LOWER(Value)='false')"
		
		+	" ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query is " + query);
		return query;
		
	}

	/**
	 * Keeps only rows whose keyword is in the given list. Each returned location therefore carries
	 * just the matching keywords. The values are lowercased and compared exactly, so only stored
	 * keywords already in lowercase can match.
	 */
	public static List<AmpLocation> getAllLocations(final String[] keywords) {
		String keywordString = "";
		for (String keyword : keywords) {
			// Doubling single quotes escapes them inside the SQL literal. Example: {"Food",
			// "Kid's"} becomes 'food','kid''s',, and the trailing comma is removed below.
			keywordString += "'" + keyword.toLowerCase().replace("'", "''") + "',";
		}
		if (keywordString.length() > 0)
			keywordString = keywordString.substring(0, keywordString.length() - 1);
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, Keyword, ImageFileName, ImageUrl from Location" +
			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" +
			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID" +
		" LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id WHERE Keyword IN (" + keywordString +  ")" +  " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query is " + query);

		return handleLocationResults(query);

	}
	

	/**
	 * Same filter as getAllLocations(String[]), but the result comes back as Items with Content
	 * through handleLocationItemResults.
	 */
	public static List<Item> getAllLocationsAsItems(final String[] keywords) {
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, Keyword, ImageFileName, ImageUrl from Location" +
			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" +
			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID" +
		" LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id WHERE Keyword IN (" + getKeywordString(keywords) +  ")" +  " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query is " + query);

		return handleLocationItemResults(query);

	}
	
	/**
	 * Turns keywords into a quoted, lowercased, comma-separated SQL list. Example: {"Park",
	 * "O'Neil"} → 'park','o''neil'. An empty array yields an empty string.
	 */
	private static String getKeywordString(String[] keywords) {
		String keywordString = "";
		for (String keyword : keywords) {
			keywordString += "'" + keyword.toLowerCase().replace("'", "''") + "',";
		}
		if (keywordString.length() > 0)
			keywordString = keywordString.substring(0, keywordString.length() - 1);
		return keywordString;
	}

	/**
	 * Runs the getAllLocationsQuery SQL and merges its rows into AmpLocations.
	 */
	public static List<AmpLocation> getAllLocationItems() {
		final String query = getAllLocationsQuery();
		return handleLocationResults(query);
	}

	/**
	 * Runs the schedule filter SQL, so every location carries the empty keyword it selects.
	 */
	public static List<AmpLocation> getScheduleLocationFilterItems() {
		final String query = getScheduleLocationFilterQuery();
		return handleLocationResults(query);
	}

	/**
	 * This method will return List of Locations for the map whose mapId is given in its argument.
	 * @param mapId - The Map Item Id
	 * @return This will return list of Locations for the map
	 */
	public static List<AmpLocation> getLocationsForMap(final int mapId) {
		// The LIKE pattern needs the map id with a slash on both sides. For mapId 4, "/1/4/9"
		// matches and "/1/14/9" does not, but a path ending "/4" without a trailing slash would
		// not match. The IEP1/IEP2 conditions sit in the ON clauses, so a missing pin property
		// gives null columns instead of dropping the location.
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Keyword, ImageFileName, ImageUrl, IEP1.Value AS MapPinPath, IEP2.Value AS MapPinMaxDimension " +
						" FROM Location" + 
								" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
								" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" +
								" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" +
								" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID" +
								" LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id" +
								" LEFT OUTER JOIN ItemExtraProperties IEP1 ON Item._id = IEP1.ItemId AND IEP1.PropertyName = 'mappinpath'" +
								" LEFT OUTER JOIN ItemExtraProperties IEP2 ON Item._id = IEP2.ItemId AND IEP2.PropertyName = 'mappinmaxdimension'" +
								" WHERE ItemSubItem.Path Like '%/" + mapId + "/%'" +  " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query:" + query);
		return handleLocationResults(query);
	}

	/**
	 * This method will return the Locations below the map as items, with their extra properties.
	 * @param mapId - The Map Item Id
	 * @return This will return list of items for the Locations below the map.
	 */
	public static List<Item> getLocationsAsItemsForMap(final int mapId) {
		// The inner join to ItemExtraProperties drops locations that have no extra property at
		// all. It also yields one row per property and keyword combination, which
		// handleLocationItemResults folds into a single Item with all the pairs.
		String query = "Select Location.ItemId as ItemId, Content, Longitude, Latitude, Location.Name, Keyword, ImageFileName, ImageUrl, PropertyName, Value from Location" +
							" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
							" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" +
							" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" +
							" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID" +
							" LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id" +
							" INNER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId" +
							  " WHERE ItemSubItem.Path Like '%/" + mapId + "/%'" + " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query:" + query);
		return handleLocationItemResults(query);
	}

	/**
	 * This method will return the Locations below the map that have one of the given keywords, as items.
	 * @param mapId - The Map Item Id
	 * @param keywords - The keywords to filter by
	 * @return This will return list of items for the matching Locations below the map.
	 */
	public static List<Item> getLocationsAsItemsForMap(final int mapId, final String[] keywords) {
		// Combines the path filter of getLocationsForMap with the keyword list from
		// getKeywordString. Locations with no matching keyword are left out, and no extra
		// properties are selected.
		String query = "Select Location.ItemId as ItemId, Content, Longitude, Latitude, Location.Name, Keyword, ImageFileName, ImageUrl from Location" +
							" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
							" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" +
							" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" +
							" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID" +
							" LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id" +
							  " WHERE ItemSubItem.Path Like '%/" + mapId + "/%'" +
							  " AND Keyword IN (" + getKeywordString(keywords) + ")" +
							  " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query:" + query);
		return handleLocationItemResults(query);
	}
	
	/**
	 * This method will return List of Locations that are direct children of the map.
	 * @param mapId - The Map Item Id
	 * @return This will return list of Locations that are direct children of the map.
	 */
	
	public static List<AmpLocation> getDirectLocationsForMap(final int mapId) {
		// Matches only locations whose ItemSubItem parent is the map itself, not those deeper in
		// the tree as the Path filter would.
		String query = "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Keyword, ImageFileName, ImageUrl from Location" +
							" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
							" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" +
							" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" +
							" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID" +
							" LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id" +
							  " WHERE ItemSubItem.ParentId = " + mapId +
							  " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG, "query:" + query);
		return handleLocationResults(query);
	}


	/**
	 * The caller passes the database and must already hold its lock, as getPbnSliderMenuForMap
	 * does. Consecutive rows with the same item id update one SliderItem, and each property value
	 * is decoded into a drawable through ImageFinder. Rows of one item need to be adjacent for
	 * this grouping.
	 */
	public static Map<Integer, SliderItem> getSliderButtons(DatabaseService db, int mapId) {
		Map<Integer, SliderItem> retValue = new LinkedHashMap<Integer, SliderItem>();
		SliderItem last = null;
		String mySliderquery = 
				"Select Item._id, Item.Name, PropertyName, Value" +
						" from Item" +
						" INNER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId" +
						" LEFT OUTER JOIN ItemSubItem ON ItemSubItem.ChildId = Item._id" +
						" WHERE ((Item.ItemType='menu' AND (ItemExtraProperties.PropertyName='sliderbuttonon' OR ItemExtraProperties.PropertyName = 'sliderbuttonoff')) OR " +
						"(Item.ItemType='locationcategory' AND (ItemExtraProperties.PropertyName='normaliconurl' OR ItemExtraProperties.PropertyName = 'pressediconurl'))) " +
						"AND ItemSubItem.ParentId = ? " +
						"ORDER BY Rank";
	
	
	
		// The map id is bound as a query argument instead of being concatenated into the SQL.
		final Cursor cursor = db.rawQuery(mySliderquery, Integer.toString(mapId));
		Log.d(TAG, "have " + cursor.getCount() + " rows");
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			SliderItem curItem;
			if (last == null || last.getId() != id) {
				curItem = new SliderItem();
				curItem.setId(id);
				curItem.setName(cursor.getString(1));
				last = curItem;
			} else {
				curItem = last;
			}
	
			String propName = cursor.getString(2);
			String propVal = cursor.getString(3);
	
			// Any property other than sliderbuttonon or pressediconurl sets the unpressed drawable.
			if (propName.equals("sliderbuttonon") || propName.equals("pressediconurl")) {
				curItem.setPressedDrawable(ImageFinder.getDrawable(propVal));
			} else {
				curItem.setUnpressedDrawable(ImageFinder.getDrawable(propVal));
			}
	
			// Putting the same id again keeps its original position in the LinkedHashMap, so
			// button order follows each item's first row.
			retValue.put(id, curItem);
		}
		cursor.close();
		return retValue;
	}

	/**
	 * Reads the linked item ids under the lock and closes the cursor. The Items are loaded through
	 * ItemManager.getItemForId only after the lock is released. The list follows cursor order and
	 * holds whatever getItemForId returns for each id.
	 */
	public static List<Item> getAllItemsForLocationId(int locationId) {
		final List<Item> retValue = new ArrayList<Item>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		final String query = "Select ItemId FROM ItemLocation WHERE LocationId = ?";
		final Cursor theCursor;
		final List<Integer> ids = new ArrayList<Integer>();
		try {
			db.lock();
			theCursor = db.rawQuery(query, Integer.toString(locationId));
	
			Log.d(TAG, "have " + theCursor.getCount() + " rows");
			while (theCursor.moveToNext()) {
				ids.add(theCursor.getInt(theCursor.getColumnIndex("ItemId")));
			}
			theCursor.close();
		} finally {
			db.unlock();
		}
		for (Integer itemId : ids) {
			retValue.add(ItemManager.getItemForId(itemId));
		}
		return retValue;
	}

	/**
	 * Returns null when the map has no slider buttons. Otherwise it assigns each button a marker
	 * from getCustomMapMarker at maxDimension, outside the lock.
	 */
	public static Map<Integer, SliderItem> getPbnSliderMenuForMap(int mapId, Drawable defaultMarkerDrawable, int maxDimension) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		Map<Integer, SliderItem> buttons;
		try {
			db.lock();
			buttons = getSliderButtons(db, mapId);
			if (buttons == null)
				return null;
	
			if (buttons.keySet().size() == 0)
				return null;
		} finally {
			db.unlock();
		}
		for (SliderItem item : buttons.values()) {
			item.setMarker(getCustomMapMarker(item.getId(), defaultMarkerDrawable, maxDimension));
		}
		Log.d(TAG, "is buttons nulls?" + (buttons == null));
		return buttons;
	}

	/**
	 * Refills each button's location list from the locations that are children of the button's
	 * item. Rows arrive ordered by parent and then by child rank, so each list follows rank order.
	 * The pin width comes from the row's MapPinMaxDimension if positive, else the button's own
	 * property, else the app setting with default 32.
	 */
	public static void populateLocations(final Map<Integer, SliderItem> buttons,
			final MapBounds bounds) {
				final int iconMaxDimension = LibraryApplication.getAppDomainSettingInt("MapPinMaxDimension", 32);
				DatabaseService db = DatabaseManager.getMainDatabase();
				try {
					db.lock();
					String parentIds = "children.ParentId in (";
					boolean hasVal = false;
					// Existing lists are cleared first, so repeated calls replace the locations
					// instead of appending to them.
					for (SliderItem item : buttons.values()) {
						// clear the old locations
						List<AmpLocation> locations = item.getLocations();
						if (locations != null)
							locations.clear();
	
						parentIds += item.getId();
						parentIds += ",";
						hasVal = true;
					}
					// For buttons 5 and 8 this gives "children.ParentId in (5,8) ". With no
					// buttons the substring cuts off the "(", hasVal stays false, and the clause
					// becomes empty, so the query runs without a WHERE.
					parentIds = parentIds.substring(0, parentIds.length() - 1);
					if (hasVal)
						parentIds += ") ";
					else
						parentIds = "";
					String sql = "Select ParentId, Location.ItemId AS LocationItemId, Location.Name AS LocationName, Latitude, Longitude, ImageUrl, IEP1.Value AS MapPinPath, IEP2.Value AS MapPinMaxDimension FROM Item" + 
							" LEFT OUTER JOIN Location ON Location.ItemId = Item._id" +
							" LEFT OUTER JOIN ItemSubItem as Children ON Location.ItemId = Children.ChildId " +
							" LEFT OUTER JOIN ItemExtraProperties IEP1 ON Item._id = IEP1.ItemId AND IEP1.PropertyName = 'mappinpath'" +
							" LEFT OUTER JOIN ItemExtraProperties IEP2 ON Item._id = IEP2.ItemId AND IEP2.PropertyName = 'mappinmaxdimension' " +
									(!Utils.isNullOrEmpty(parentIds) ? "WHERE " + parentIds : "") + " ORDER BY ParentId, Children.rank ASC";
					Log.d(TAG, "query:" + sql);
					final Cursor theCursor = db.rawQuery(sql);
					Log.d(TAG, "have " + theCursor.getCount() + " rows");
					SliderItem parent = null;
					int defaultWidth = iconMaxDimension;
					while (theCursor.moveToNext()) {
						int parentId = theCursor.getInt(theCursor.getColumnIndex("ParentId"));
						// The button lookup is repeated only when ParentId changes. Rows whose
						// parent is not one of the buttons are skipped.
						if (parent == null || parent.getId() != parentId) {
							parent = buttons.get(parentId);
							if (parent != null) {
								defaultWidth = parent.getItemExtraProperty("MapPinMaxDimension", iconMaxDimension);
							}
							if (parent == null)
								continue;
						}
						int id = theCursor.getInt(theCursor.getColumnIndex("LocationItemId"));
						// Skips consecutive rows for the location already added, such as those the
						// extra-property joins can repeat.
						if (id != parent.getLastLocationId()) {
							String locationName = theCursor.getString(theCursor.getColumnIndex("LocationName"));
							float lat = theCursor.getFloat(theCursor.getColumnIndex("Latitude"));
							float lon = theCursor.getFloat(theCursor.getColumnIndex("Longitude"));
							AmpLocation loc = new AmpLocation(locationName, lat, lon, id);
							loc.setMapPinPath(theCursor.getString(theCursor.getColumnIndex("MapPinPath")));
							// Android cursors read a null value as 0. A missing or non-positive
							// dimension therefore falls back to defaultWidth.
							int width = theCursor.getInt(theCursor.getColumnIndex("MapPinMaxDimension"));
							if (width <= 0)
								width = defaultWidth;
							loc.setMapPinWidth(width);
	
							loc.setIconPath(theCursor.getString(theCursor.getColumnIndex("ImageUrl")));
							parent.addLocation(loc);
						}
					}
					theCursor.close();
				} finally {
					db.unlock();
				}
	}
	
	/**
	 * Reassigned at the start of every getSliderMenuForMap call, and read only within that call.
	 * It orders buttons by their ItemSubItem rank.
	 */
	private static TreeMap<Integer, SliderItem> ranks;
	
	/**
	 * Builds slider buttons either from the map's direct children (itemIds null) or from the
	 * listed item ids; an empty list returns an empty map. Rows, ordered by rank, item id and
	 * child rank, feed one SliderItem per item. Each SliderItem gathers its child locations and
	 * image URLs. Buttons are then ordered by rank and optionally filtered by topic subscription.
	 * Each surviving button gets a marker at defaultMaxDimension.
	 */
	public static Map<Integer, SliderItem> getSliderMenuForMap(final int mapId, final List<String> itemIds, Drawable defaultMarkerDrawable, int defaultMaxDimension, int iconMaxDimension) {
		ranks = new TreeMap<Integer, SliderItem>();
		String itemIdStr;
		if (itemIds == null)
			itemIdStr = "AND ItemSubItem.ParentId = " + mapId + " ";
		else {
			if (itemIds.size() <= 0)
				return new HashMap<Integer, LocationInfoManager.SliderItem>();
			itemIdStr = "AND Item._id IN (";
			for (String id : itemIds) {
				// The ids are concatenated unquoted, so each string must be a numeric id.
				itemIdStr += id + ",";
			}
			itemIdStr = itemIdStr.substring(0, itemIdStr.length() - 1);
			itemIdStr += ") ";
		}
		String sliderMenuQuery = 
		"Select Item._id, Item.Name as ItemName, PropertyName, Value, Location.ItemId, Longitude, Latitude, Location.Name, ChildItem.ImageUrl, ItemSubItem.Rank from Item" +
			" LEFT OUTER JOIN ItemSubItem ON ItemSubItem.ChildId = Item._id" +
			" LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId" +
			" LEFT OUTER JOIN ItemSubItem as Children ON Item._id = Children.ParentId" +
			" LEFT OUTER JOIN Item as ChildItem ON Children.childId = ChildItem._id" +
			" LEFT OUTER JOIN Location ON Location.ItemId = ChildItem._id" +
								" WHERE ((Item.ItemType='menu' AND (PropertyName='sliderbuttonon' OR PropertyName = 'sliderbuttonoff')) OR " +
								"(Item.ItemType='locationcategory' AND (PropertyName='normaliconurl' OR PropertyName = 'pressediconurl'))) " + itemIdStr +
			     "ORDER BY ItemSubItem.Rank, Item._id, Children.Rank, Location.ItemId";  
		Log.d(TAG, "query:" + sliderMenuQuery);
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			Cursor cursor = db.rawQuery(sliderMenuQuery);
			SliderItem last = null;
			boolean hasPushed = false;
			boolean hasUnpushed = false;
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				if (last == null || last.getId() != id) {
					SliderItem curItem = new SliderItem();
					curItem.setId(id);
					// Item.Name is aliased to ItemName, so the only Name column left is
					// Location.Name, which fromRow reads for the location.
					curItem.setName(cursor.getString(1));
					last = curItem;
					hasUnpushed = false;
					hasPushed = false;
				}
				int locId = cursor.getInt(4);
				// isNull guards against items with no child location, whose LEFT JOIN row reads as
				// 0.
				if (!cursor.isNull(4) && locId != last.getLastLocationId()) {
					AmpLocation loc = fromRow(cursor, locId);			
					last.addLocation(loc);
				}
				String propertyName = cursor.getString(2);
				// Once both a pressed and an unpressed URL have been set for this button, further
				// property rows no longer change them.
				if (propertyName != null && (!hasPushed || !hasUnpushed)) {
					String propVal = cursor.getString(3);
		
					if (propertyName.equals("sliderbuttonon") || propertyName.equals("pressediconurl")) {
						last.setPressedDrawableImageUrl(propVal);
						hasPushed = true;
					} else {
						last.setUnpressedDrawableImageUrl(propVal);
						hasUnpushed = true;
					}
				}
	
				// Keyed by rank, so a later button with the same rank replaces an earlier one.
				// Example: items 5 and 8 both at rank 1 leave only 8. A null rank reads as 0.
				ranks.put(cursor.getInt(9), last);
			}
			cursor.close();
		} finally {
			db.unlock();
		}
		Map<Integer, SliderItem> buttons = new LinkedHashMap<Integer, SliderItem>();
		for (Integer rank : ranks.keySet()) {
			SliderItem item = ranks.get(rank);
			buttons.put(item.getId(), item);
		}
		//Render Topic Menus Based On Subscribed Topics
		if (LibraryApplication.getAppDomainSettingBoolean("EnableTopicSubscriptionContentAccess", false)){
			// Removals go to this copy, so the maps being iterated below are never modified during
			// iteration.
			Map<Integer, SliderItem> newButtons = new LinkedHashMap<Integer, LocationInfoManager.SliderItem>(buttons);
			List<Integer> subscribedTopics = TopicUtils.getSubscribed();
			List<String> topicContentContents = new ArrayList<String>();
			// First pass: collects the TopicId of every button that has topic access enabled and a
			// config. The second pass compares the user's subscribed topics against this set.
			for (Map.Entry<Integer, SliderItem> entry : buttons.entrySet()) {
				SliderItem eachSliderItem = entry.getValue();
				if(eachSliderItem != null){
					Item item = ItemManager.getItemForId(eachSliderItem.getId());
					if (item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess",false)) { 
					    String topicContentConfigStr = item.getItemExtraProperty("TopicSubscriptionContentConfig");
					    if (!Utils.isNullOrEmpty(topicContentConfigStr)){
					    	try {
					    		JSONObject topicContentConfig = new JSONObject(topicContentConfigStr);
					    		String topicId = topicContentConfig.getString("TopicId");
					    		topicContentContents.add(topicId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
	
					    }
					}
				}
				
			}
			for (Map.Entry<Integer, SliderItem> entry : buttons.entrySet()) {
			    SliderItem eachSliderItem = entry.getValue();
			    if(eachSliderItem != null){
			    Item item = ItemManager.getItemForId(eachSliderItem.getId());
			    if (item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess",false)) { 
				    String topicContentConfigStr = item.getItemExtraProperty("TopicSubscriptionContentConfig");
				    if (!Utils.isNullOrEmpty(topicContentConfigStr)){
				    	try {
							JSONObject topicContentConfig = new JSONObject(topicContentConfigStr);
							// A missing or mistyped Visibility, SubscriptionStatus or TopicId
							// throws before any removal. The catch then leaves this button in
							// place.
							boolean isToHideWhenUserIsRegistered = topicContentConfig.getBoolean("Visibility");
							boolean isDisabled = topicContentConfig.getBoolean("SubscriptionStatus");
							boolean toHide = false;
							boolean foundInconfig = false;
							String topicID = topicContentConfig.getString("TopicId");
							for(int i=0;i<subscribedTopics.size();i++){
				    			Item topicItem = ItemManager.getItemForId(subscribedTopics.get(i));
				    			String topicIDForTopic = topicItem.getItemExtraProperty("topicid");
				    			if(topicIDForTopic!=null){
				    				Log.d(TAG,"topicIDForTopic="+topicIDForTopic+"---"+"subscriptionStatus=" +isDisabled+ "--"+"visibility=" +isToHideWhenUserIsRegistered+"--subscribedItems="+subscribedTopics.size());
						    		// The button is removed when a subscribed topic's id equals
						    		// its TopicId, ignoring case, and exactly one of
						    		// SubscriptionStatus and Visibility is true. Example: status
						    		// true with visibility false, while subscribed to that topic,
						    		// removes it.
						    		if((topicIDForTopic.equalsIgnoreCase(topicID)) &&((isDisabled && !isToHideWhenUserIsRegistered)|| (!isDisabled && isToHideWhenUserIsRegistered))){
				    					if(newButtons.containsKey(eachSliderItem.getId())){
				    						newButtons.remove(eachSliderItem.getId());
				    					}
				    				}
				    				
				    				// After the loop, toHide is true only when at least one
				    				// subscribed topic had a topicid and none of those ids appears
				    				// in the collected TopicIds. A single match anywhere sets
				    				// foundInconfig and prevents hiding.
				    				if(topicContentContents.contains(topicIDForTopic)){
					    				foundInconfig =true;
					    				toHide =false;
				    				} else{
				    					if(!foundInconfig){
				    						toHide =true;
				    					}
	
				    				}
				    				
				    			}
				    		}
							
							if(toHide){
								if(newButtons.containsKey(eachSliderItem.getId())){
				    					newButtons.remove(eachSliderItem.getId());
				    			}
							}
							// With no subscriptions, the button is removed when SubscriptionStatus
							// equals Visibility. Example: both true removes it, while true with
							// false keeps it.
							if(subscribedTopics.size() == 0){
								if ((isDisabled && isToHideWhenUserIsRegistered)|| (!isDisabled && !isToHideWhenUserIsRegistered)){
									if(newButtons.containsKey(eachSliderItem.getId())){
			    						newButtons.remove(eachSliderItem.getId());
			    					}
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					        
				    }
			    }
			}
			}
			buttons  = new LinkedHashMap<Integer, LocationInfoManager.SliderItem>(newButtons);
		}
		for (SliderItem item :buttons.values()) {
			// Markers use defaultMaxDimension.
			Drawable marker = getCustomMapMarker(item.getId(), defaultMarkerDrawable, defaultMaxDimension);
			
			item.setMarker(marker);
		}
		return buttons;
	}
	
	/**
	 * This method will return custom map marker Drawable for Tour/Gps.
	 * 
	 * @param curItemId - The Item ID.
	 * @param defaultMarkerDrawable - The default marker.
	 * @return This will return the customMapMarkerDrawable if a custom map marker is configured, else the scaled default marker.
	 */
	public static Drawable getCustomMapMarker(final Integer curItemId, Drawable defaultMarkerDrawable) {
		// A missing "mappinmaxdimension" setting gives -1. The default-marker fallback then uses a
		// scale factor of 1.
		final int prop = SettingsManager.getIntegerSetting(curItemId, "mappinmaxdimension", -1);
		return getCustomMapMarker(curItemId, defaultMarkerDrawable, prop);
	}
	
	/**
	 * This method will return custom bitmap for Tour/Gps.
	 * 
	 * @param curItemId - The Item ID.
	 * @param defaultMarkerDrawable - The default marker.
	 * @param maxDimension - The map pin max dimension
	 * @return This will return the customMapBitmap if a custom map marker is configured, else the scaled default marker bitmap.
	 */
	public static Bitmap getCustomMapBitmap(final Integer curItemId, Drawable defaultMarkerDrawable, int maxDimension) {

		// getBitmap requires the drawable from getCustomMapMarker to be a BitmapDrawable. Any
		// other Drawable type throws ClassCastException.
		return ((BitmapDrawable) getCustomMapMarker(curItemId, defaultMarkerDrawable, maxDimension)).getBitmap();
	}
	
	/**
	 * Tries three sources in order: the item's "mappinpath" setting, then the MapPinPath property
	 * of the parent of LocationDelegate.landmarkId, then the default marker scaled to
	 * maxDimension. The first image that ImageFinder returns is used.
	 */
	public static Drawable getCustomMapMarker(final Integer curItemId, Drawable defaultMarkerDrawable, int maxDimension) {
		final String customMapMarkerPath = SettingsManager.getStringSetting(curItemId, "mappinpath", "");
		if (!customMapMarkerPath.equals("")) {
			// Takes the part after the last slash as the file name, so "pins/red.png" gives
			// "red.png". A path without a slash is used whole, since lastIndexOf returns -1 and
			// the substring then starts at 0.
			String file = customMapMarkerPath.substring(customMapMarkerPath.lastIndexOf("/") + 1);

			final Drawable curDrawable = ImageFinder.getDrawable(file,customMapMarkerPath,maxDimension);
			if (curDrawable != null)
				return curDrawable;
		} 
		// This step depends on the static LocationDelegate.landmarkId, not on curItemId, so every
		// item gets the same parent fallback.
		final int parentItemId = ItemManager.getParentIdForItem(LocationDelegate.landmarkId);
		if(parentItemId > 0){
			final Item parentItem = ItemManager.getItemForId(parentItemId);
			if(parentItem != null){
				final String parentCustomMapMarkerPath = parentItem.getItemExtraProperty("MapPinPath");
				if(parentCustomMapMarkerPath!=null){
					final String parentFile = parentCustomMapMarkerPath.substring(parentCustomMapMarkerPath.lastIndexOf("/") + 1);
					final Drawable parentcurDrawable = ImageFinder.getDrawable(parentFile,parentCustomMapMarkerPath,maxDimension);
					if (parentcurDrawable != null)
						return parentcurDrawable;
				}
			}
		}
		// Scales by width, and the same factor is applied to the height so the aspect ratio is
		// kept. Example: maxDimension 32 with a 64×80 default gives factor 0.5 and a 32×40 bitmap.
		// When maxDimension ≤ 0 the factor is 1, and an unscaled copy is still created.
		final float factor = maxDimension > 0 ? ((float)maxDimension) / ((float)defaultMarkerDrawable.getIntrinsicWidth()) : 1f;
		Log.d(TAG, "creating location marker with default. scale by " + factor);
		// The default marker must be a BitmapDrawable for this cast.
		return new BitmapDrawable(LibraryApplication.context.getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) defaultMarkerDrawable).getBitmap(), (int) (defaultMarkerDrawable.getIntrinsicWidth() * factor), (int) (defaultMarkerDrawable.getIntrinsicHeight() * factor), true));
	}

}
