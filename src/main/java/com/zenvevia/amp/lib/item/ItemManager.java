/*
 * Reads the navigation tree of items, their keywords and their extra properties from the main
 * database, and keeps per-user lists (favorites, bookmarks, subscribed topics, filtered RSS and
 * events) in the user database. Every database access runs between db.lock() and a db.unlock() in
 * a finally block, so a thrown query still releases the lock. Most tree listings go through
 * runItemsQuery, which joins Item, ItemSubItem and ItemExtraProperties into one row per property,
 * and getItems, which folds those rows back into one Item each and drops hidden or unsupported
 * items. getMenuItems and getItemsForIds then remove items whose topic-subscription config does
 * not match the user's subscribed topics. The static isDoNotShow flag, set through setIsDoNotShow,
 * changes what getItems keeps for every later caller.
 */
package com.zenvevia.amp.lib.item;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.PackageInfo;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.Bookmark;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that gets items
 */
public class ItemManager
{
	private static String TAG = ItemManager.class.getSimpleName();
	
	/**
	 * Shared by all callers: while false (the default), getItems drops any item whose "donotshow"
	 * property is "true"; after setIsDoNotShow(true) such items are kept.
	 */
	private static boolean isDoNotShow=false;
	
	private static String DFP_TAG="DFP-"+ ItemManager.class.getSimpleName();
	
	/**
	 * Returns the numeric id in the last segment of the given path
	 * @param path path such as /12/34/
	 * @return the id, or 0 if there is none
	 */
	public static int getTargetItemIdFromPath(String path)
	{
		// Stays 0 for a null or empty path and for a last segment that is not an integer, so
		// callers cannot tell "no id" from an id of 0.
		int targetId = 0;
		if (path != null && path.length() > 0)
		{
			// Stripping one leading and one trailing slash keeps split from producing an empty
			// first or last segment; for "/12/34/" the path becomes "12/34", splits to
			// ["12","34"], and 34 is returned.
			if (path.charAt(0) == '/')
				path = path.substring(1);
			if (path.length() > 0 && path.charAt(path.length() - 1) == '/')
				path = path.substring(0, path.length() - 1);
			String[] segments = path.split("/");
			try
			{
				// Only the last segment is parsed; "/12/abc/" gives "abc", which throws and leaves
				// the result at 0.
				targetId = Integer.valueOf(segments[segments.length - 1]);
			}
			catch (NumberFormatException e)
			{
				// last segment is not a number
			}
		}
		return targetId;
	}
	
	/***
	 * Collects the ids of the ancestors of the given item, nearest parent first,
	 * stopping at a parent id of 0.
	 * @param mainItem
	 * @return
	 */
	private static List<Integer> getAncestorIds(com.zenvevia.amp.lib.item.Item mainItem)
	{
		// Walks upward one ItemSubItem link at a time, so the list is ordered nearest parent
		// first; for an item under 5 under 2 under root link 0 the result is [5, 2].
		List<Integer> ancestorIds = new ArrayList<Integer>();

		Item item = mainItem;
		Integer parentId = null;
		while (item != null)
		{
			int i = item.getId();
			
			// getParentIdForItem returns 0 when the item has no ItemSubItem row, which ends the
			// walk at the top of the tree.
			parentId = ItemManager.getParentIdForItem(i);
			
			ItemManager.getItemSubItemIdsForItem(i);
			
			if (parentId == null)
				break;
			else if (parentId == 0)
				break;
			else
			{
				ancestorIds.add(parentId);
			}
			
			
			// Each step loads the parent as a full Item only to read its id on the next pass, so a
			// walk costs several queries per level.
			item = getItemForId(parentId);
		}
		return ancestorIds;
		
	}
	
	
	/**
	 * Returns the item's own "banneradunitid" property, otherwise the first one found among its
	 * ancestors, nearest first; null when no item in the chain has one.
	 */
	public static String getAdUnit(com.zenvevia.amp.lib.item.Item currItem){
		String ad = currItem.getItemExtraProperty("banneradunitid");
		if(ad == null){
			for(Integer i : ItemManager.getAncestorIds(currItem)){
				Item item = getItemForId(i);
				
				ad = item.getItemExtraProperty("banneradunitid");
				if(ad != null)
					break;
			}
		}
		return ad;
	}
	
	/**
	 * Prefers the item's own "HeaderAdUnitId"; when that is missing it falls back to the nearest
	 * ancestor's "banneradunitid", not a header id, and returns null if none is found.
	 */
	public static String getCalendarAdUnit(Item currItem){
		String ad = currItem.getItemExtraProperty("HeaderAdUnitId");
		
		if(ad == null){
			for(Integer i : ItemManager.getAncestorIds(currItem)){
				Item item = getItemForId(i);
				String inspectVal = item.getItemExtraProperty("banneradunitid");
				if(inspectVal != null)
					return inspectVal;
			}
		}
		
		return ad;
	}
	
	private static String getAd(Item currItem){
		String ad = currItem.getItemExtraProperty("banneradunitid");
		if(ad == null){
			return null;
		}
		return ad;
	}

	// Doubles single quotes so a value can be embedded in a SQL string literal
	private static String escapeSqlLiteral(String value)
	{
		// Null passes through unchanged; "O'Hare" becomes "O''Hare", which SQLite reads back as
		// the single-quoted text O'Hare.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the value of the given extra property for every item that has it
	 * @param itemProperty property name (case insensitive)
	 * @return Mapped list of item id and property value
	 */
	public static Map<Integer, String> getItemExtraProperties(String itemProperty){
		
		// The property name is lowercased before matching, so the stored PropertyName values must
		// be lowercase for a match.
		DatabaseService db = DatabaseManager.getMainDatabase();
		Map<Integer, String> extraProps = new HashMap<Integer, String>();
		
		try
		{
			db.lock();
			String[] columns = new String[2];
			columns[0] = "ItemId";
			columns[1] = "Value";
			
			Cursor c = db.query("ItemExtraProperties", columns, "PropertyName = ?", itemProperty.toLowerCase());
			while (c.moveToNext())
			{
				int itemId = c.getInt(0);
				String value = c.getString(1);
				// Null values are skipped and others trimmed; if an item has the property twice,
				// the later row overwrites the earlier one in the map.
				if (value != null)
					extraProps.put(itemId, value.trim());
			}
			c.close();
			
		}
		finally
		{
			db.unlock();
		}
		return extraProps;
		
	}
	
	/**
	 * Builds a quoted, escaped IN list, so {"Food","Drink"} becomes Keyword IN ('food','drink');
	 * with no placeholder in the clause, the parent id 0 passed below is not bound.
	 */
	public static List<Item> getItemsForKeywords(Context ctx, String[] keywords)
	{
		String asKeywords = "";
		for (String keyword : keywords)
		{
			asKeywords += "'" + escapeSqlLiteral(keyword.toLowerCase()) + "'" + ","; 
		}
		// Removes the trailing comma left by the loop; with an empty keyword array the string
		// stays empty.
		if (asKeywords.length() > 0)
			asKeywords = asKeywords.substring(0, asKeywords.length() - 1);
		String parentClause = "WHERE Keyword IN (" + asKeywords + ")";
		String joins = "JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id ";
		String extraColumns = null;
		DatabaseService db = DatabaseManager.getMainDatabase();
		List<Item> list;
		try
		{
			db.lock();
			// allowDuplicates is true, so results are ordered by item name; an item matching
			// several keywords or placed under several parents yields one row group per match.
			list = runItemsQuery(db, 0, parentClause, joins, extraColumns, true);
		}
		finally
		{
			db.unlock();
		}
		
		return list;
	}
	
	public static List<String> getKeywordsForItem(int itemID)
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		List<String> keywords;
		try
		{
			db.lock();
			// Joins the link table to the keyword table and reads the Keyword column by name, so
			// the order of the SELECT * columns does not matter.
			String sql = "SELECT * from ItemKeywords JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id WHERE ItemKeywords.ItemID = ?";
			Cursor cursor = db.rawQuery(sql, Integer.toString(itemID));
			keywords = new ArrayList<String>();
			while (cursor.moveToNext())
			{
				keywords.add(cursor.getString(cursor.getColumnIndex("Keyword")));
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return keywords;
		
	}
	
	public static List<Item> getMenuItemsForKeyword(Context ctx, int parentId, String keyword)
	{
		// The parent id is bound through the "?" while the keyword is escaped and inlined; the %%
		// pairs act as wildcards on both sides, so "pool" matches "Outdoor Pool".
		String parentClause = "WHERE ItemSubItem.ParentId=? AND Keyword LIKE '%%" + escapeSqlLiteral(keyword) + "%%'";
		String joins = "JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id ";
		String extraColumns = null;
		DatabaseService db = DatabaseManager.getMainDatabase();
		List<Item> list;
		try
		{
			db.lock();
			list = runItemsQuery(db, parentId, parentClause, joins, extraColumns, false);
		}
		finally
		{
			db.unlock();
		}
		
		return list;
	}
	
	/**
	 * Returns 0 when the child has no ItemSubItem row; if the item sits under several parents the
	 * loop keeps overwriting, so the last row's ParentId wins.
	 */
	public static int getParentIdForItem(int childItemID)
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		int parentId = 0;
		try
		{
			db.lock();
			String[] columns = {"ParentId"};
			Cursor cursor = db.query(
					"ItemSubItem", 
					columns,
					"ChildId=?",
					new String[]{Integer.toString(childItemID)},
					null, null, null);
			while (cursor.moveToNext())
			{
				parentId = cursor.getInt(0);
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return parentId;
	}
	
	/**
	 * Returns the ItemSubItem row ids (tree placement ids) of every place this item appears as a
	 * child, not the ids of its children.
	 */
	public static List<Integer> getItemSubItemIdsForItem(int childItemID)
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		List<Integer> childs;
		try
		{
			db.lock();
			String[] columns = {"_id"};
			Cursor cursor = db.query(
					"ItemSubItem", 
					columns,
					"ChildId=?",
					new String[]{Integer.toString(childItemID)},
					null, null, null);
			childs = new ArrayList<Integer>();
			while (cursor.moveToNext())
			{
				childs.add(cursor.getInt(0));
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return childs;
	}
	
	/**
	 * Maps a tree placement id back to the item it places; 0 when no row has that _id.
	 */
	public static int getItemIdForItemSubItem(int itemSubItemId)
	{
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		int itemId = 0;
		try
		{
			db.lock();
			String[] columns = {"ChildId"};
			Cursor cursor = db.query(
					"ItemSubItem", 
					columns,
					"_id=?",
					new String[]{Integer.toString(itemSubItemId)},
					null, null, null);
			if (cursor.moveToNext())
			{
				itemId = cursor.getInt(0);
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return itemId;
	}
	
	public static Item getParentMapForChild(final int childItemID)
	{
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		Item result = null;
		try
		{
			db.lock();
			// Path is read from the first placement only, and is expected to be slash-delimited
			// ancestor ids such as "/1/5/9/".
			String rawQuery = "SELECT Path From ItemSubItem WHERE ChildId=?";
			
			Cursor cursor = db.rawQuery(rawQuery, Integer.toString(childItemID));
					
			String pathString = null; 
			if(cursor.moveToNext())
			{
				pathString = cursor.getString(0);
			}
			cursor.close();
			if(pathString == null)
				return null;
			
			// Cuts one character from each end, so "/1/5/9/" becomes "1/5/9" and then the IN list
			// "(1,5,9)".
			pathString = pathString.substring(1, (pathString.length()-1));

			String[] pathArray = pathString.split("/");
					
			StringBuilder ids = new StringBuilder("(");
			for(String id : pathArray)
			{
				ids.append(id).append(",");
			}
			
			ids.deleteCharAt(ids.length()-1);
			
			ids.append(")");
			
			// Only the first map-typed item among the path ids is returned; the query has no ORDER
			// BY, so which one comes first is left to SQLite when several match.
			rawQuery = "SELECT * FROM Item WHERE ItemType='map' AND _id IN " + ids;
			
			
			cursor = db.rawQuery(rawQuery);
			
			if (cursor.moveToNext())
			{
				// Reads columns by name because SELECT * does not follow the fixed column layout
				// that parseItem relies on.
				String itemType = cursor.getString(cursor.getColumnIndex("ItemType"));
				result = new Item();
				result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				result.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				result.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				result.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				result.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				result.setItemType(itemType);
				result.setName(cursor.getString(cursor.getColumnIndex("Name")));
				result.setContent(cursor.getString(cursor.getColumnIndex("Content")));
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return result;
	}
	
	
	public static Item getParentMenuWithPinPath(final int childItemID)
	{
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		Item result = null;
		try
		{
			db.lock();
			String rawQuery = "SELECT Path From ItemSubItem WHERE ChildId=?";
			
			Cursor cursor = db.rawQuery(rawQuery, Integer.toString(childItemID));
					
			String pathString = null; 
			if(cursor.moveToNext())
			{
				pathString = cursor.getString(0);
			}
			cursor.close();
			if(pathString == null)
				return null;
			
			pathString = pathString.substring(1, (pathString.length()-1));

			String[] pathArray = pathString.split("/");
					
			StringBuilder ids = new StringBuilder("(");
			for(String id : pathArray)
			{
				ids.append(id).append(",");
			}
			
			ids.deleteCharAt(ids.length()-1);
			
			ids.append(")");
			
			// Same path-to-IN-list step as getParentMapForChild, but it scans every menu-typed
			// item on the path.
			rawQuery = "SELECT * FROM Item WHERE ItemType='menu' AND _id IN " + ids;
			
			
			cursor = db.rawQuery(rawQuery);
			
			while (cursor.moveToNext())
			{
				String itemType = cursor.getString(cursor.getColumnIndex("ItemType"));
				result = new Item();
				result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				result.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				result.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				result.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				result.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				result.setItemType(itemType);
				result.setName(cursor.getString(cursor.getColumnIndex("Name")));
				result.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				
				// The loop stops at the first menu that has a MapPinPath property; if none has
				// one, the result is whichever menu row came last, or null when the path holds no
				// menu.
				String mapPinPath = db.getItemExtraProperty(cursor.getInt(cursor.getColumnIndex("_id")), "MapPinPath");
				if(mapPinPath != null)
				{
					break;
				}
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return result;
	}
	
	//TODO: Should this be DatabaseManager method?
	public static void setFilteredRSS(int rssId, boolean isFiltered)
	{
		
		// The bracketed key is the column name as given to insertOrUpdate, which is keyed on
		// ItemId so the same RSS id is not stored twice.
		ContentValues filteredValues = new ContentValues();
		String colId = "[ItemId]";
		filteredValues.put(colId, rssId);
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			if (isFiltered)
			{
				db.insertOrUpdate("TopicsFilteredRSS", filteredValues, "ItemId");
			}
			else
			{
				db.delete("TopicsFilteredRSS", "ItemId=?", Integer.toString(rssId));
			}
		}
		finally
		{
			db.unlock();
		}
	}
	
	public static List<Integer> getFilteredRSS()
	{
		
		DatabaseService db = DatabaseManager.getUserDatabase();
		List<Integer> filteredList = new ArrayList<Integer>();
		
		try
		{
			db.lock();
			// Reads the second column of each row as the item id and skips zeros; if the table is
			// absent, the SQLiteException is swallowed and an empty list is returned.
			Cursor c = db.rawQuery("SELECT * FROM TopicsFilteredRSS");
			
			while (c.moveToNext())
			{
				int id = c.getInt(1);
				if(id != 0)
					filteredList.add(id);
			}
			c.close();
		}
		
		catch (SQLiteException e)
		{
			//Database does not support table. Return empty list
		}
		
		finally
		{
			db.unlock();
		}
		
		return filteredList;
	}
	
	public static void deleteFilteredEvents()
	{
		DatabaseService db = DatabaseManager.getUserDatabase();
		try
		{
			db.lock();
			// Clears every filtered event in one call, unlike setFilteredEvents which adds or
			// removes one id.
			db.deleteAll("TopicsFilteredEvents");
		}
		finally
		{
			db.unlock();
		}
	}
	
	public static void setFilteredEvents(int eventId, boolean isFiltered)
	{

		// Works like setFilteredRSS but on TopicsFilteredEvents: true stores the id, false deletes
		// its row.
		ContentValues filteredValues = new ContentValues();
		String colId = "[ItemId]";
		filteredValues.put(colId, eventId);
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			if (isFiltered)
			{
				db.insertOrUpdate("TopicsFilteredEvents", filteredValues, "ItemId");
			}
			else
			{
				db.delete("TopicsFilteredEvents", "ItemId=?", Integer.toString(eventId));
			}
		}
		finally
		{
			db.unlock();
		}
	}
	
	public static List<Integer> getFilteredEvents()
	{
		DatabaseService db = DatabaseManager.getUserDatabase();
		List<Integer> filteredList = new ArrayList<Integer>();
		
		try
		{
			db.lock();
			// Like getFilteredRSS: the id comes from the second column, zeros are skipped, and a
			// missing table yields an empty list.
			Cursor c = db.rawQuery("SELECT * FROM TopicsFilteredEvents");
		
			while (c.moveToNext())
			{
				int id = c.getInt(1);
				if(id != 0)
					filteredList.add(id);
			}
			c.close();
		}
		
		catch (SQLiteException e)
		{
			//Database does not support table. Return empty list
		}
		
		finally
		{
			db.unlock();
		}

		return filteredList;
	}
	public static void setSubscribed(int topicId, boolean isSubscribed)
	{

		// true upserts the topic id into TopicsSubscribed keyed on ItemId; false deletes its row.
		ContentValues subscribedValues = new ContentValues();
		String colId = "[ItemId]";
		subscribedValues.put(colId, topicId);
		DatabaseService db = DatabaseManager.getUserDatabase();

		try
		{
			db.lock();
			if (isSubscribed)
			{
				db.insertOrUpdate("TopicsSubscribed", subscribedValues, "ItemId");
			}
			else
			{
				db.delete("TopicsSubscribed", "ItemId=?", Integer.toString(topicId));
			}
		}
		finally
		{
			db.unlock();
		}
	}

	public static List<Integer> getSubscribed()
	{
		DatabaseService db = DatabaseManager.getUserDatabase();
		List<Integer> subscribedList = new ArrayList<Integer>();
		
		try
		{
			db.lock();
			// Every exception is swallowed here, not only SQLite errors, so any failure reads as
			// "no subscriptions".
			Cursor c = db.rawQuery("SELECT * FROM TopicsSubscribed");

			while (c.moveToNext())
			{
				int id = c.getInt(1);
				if(id != 0)
					subscribedList.add(id);
			}
			c.close();
		}
		
		catch (Exception e)
		{
		}
		
		finally
		{
			db.unlock();
		}

		return subscribedList;
	}
	
	/**
	 * Builds the generic items query
	 * @param whereClause Must contain inner part for WHERE (WHERE [] IN (?)
	 * @param joinTableStatement Additional join clause, appended directly to SQL statement
	 * @param extraColumns Extra columns appended to the select list
	 * @param allowDuplicates Orders by item name when true, by rank otherwise
	 * @return the SQL statement
	 */
	public static String getItemsQuery(String whereClause, String joinTableStatement, String extraColumns, boolean allowDuplicates )
	{
		// Fix parentId where clause if necessary 
		if (whereClause == null || whereClause.trim().length() <= 0){
			// where clause not passed so assume default for parentID substitution
			whereClause = "WHERE ItemSubItem.ParentId = ?";
		}
		
		// Builds the same SELECT as runItemsQuery but only returns the string, without the
		// TUTORIAL filter or search-term joins, and binds nothing.
		if(joinTableStatement == null || joinTableStatement.trim().length() <= 0)
			joinTableStatement = "";
		if(extraColumns != null && extraColumns.trim().length() > 0)
			extraColumns = ", " + extraColumns + " ";
		else
			extraColumns = " ";
		
		// Rank keeps the authored order of siblings; allowDuplicates swaps it for alphabetical
		// order by name.
		String sortByName = "ORDER BY ItemSubItem.Rank";
		if(allowDuplicates)
			sortByName = "ORDER BY Item.Name";
		
		
		/**
		 * Select mapping
		 * 	0: Item._id
		 * 	1: Item.Name
		 * 	2: Item.Content
		 * 	3: Item.ItemType
		 * 	4: Item.ImageFileName
		 * 	5: Item.ImageFolderName
		 * 	6: Item.ImageId
		 *  7: Item.ImageUrl
		 *  8: ItemExtraProperties.PropertyName
		 *  9: ItemExtraProperties.Value
		 *  10: ItemSubItem._id
		 *  11: ItemSubItem.ParentId
		 *  *extraColumns*
		 */
		
		String itemsSql = 
			"SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName," +
			"Item.ImageId, Item.ImageUrl,  ItemExtraProperties.PropertyName, ItemExtraProperties.Value, " +
			"ItemSubItem._id as TreeId, ItemSubItem.ParentId" + 
			extraColumns +
			"FROM Item JOIN ItemSubItem on Item._id = ItemSubItem.ChildId " +
			"LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " +
			joinTableStatement +
			whereClause + " " +
			sortByName;
		 
		return itemsSql;
	}
	
	public static void setFavorite(int itemId, boolean isFavorite)
	{

		// Favorites for items are keyed on ItemId; the deprecated overload below keys URL
		// bookmarks on Url in the same table.
		ContentValues favoritesValues = new ContentValues();
		String colId = "[ItemId]";
		favoritesValues.put(colId, itemId);
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			if (isFavorite)
			{
				db.insertOrUpdate("Favorites", favoritesValues, "ItemId");
			}
			else
			{
				db.delete("Favorites", "ItemId=?", Integer.toString(itemId));
			}
		}
		finally
		{
			db.unlock();
		}
	}
	
	/**
	 * Stores or removes a URL bookmark with its display name in the Favorites table, matching rows
	 * by Url.
	 */
	@Deprecated
	public static void setFavorite(String url, String name, boolean isBookmarked)
	{

		ContentValues bookmarkValues = new ContentValues();
		String colUrl = "[Url]";
		String colName = "[Name]";
		bookmarkValues.put(colUrl, url);
		bookmarkValues.put(colName, name);
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			if (isBookmarked)
			{
				db.insertOrUpdate("Favorites", bookmarkValues, "Url");
			}
			else
			{
				db.delete("Favorites", "Url=?", url);
			}
		}
		finally
		{
			db.unlock();
		}
	}
	
	public static List<Item> getBookmarks()
	{
		List<Item> bookmarks = new ArrayList<Item>();
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			// Selects exactly _id, Url and Name in that order because parseBookmark reads those
			// three positions.
			String sql = "SELECT Favorites._id, Url, Name from Favorites";
			Cursor cursor = db.rawQuery(sql);
			while (cursor.moveToNext())
			{
				// Bookmark objects are stored in a List<Item>, so callers read them back as Items.
				bookmarks.add(parseBookmark(cursor));
			}
			cursor.close();
		}
		
		catch (SQLiteException e)
		{
			//Database does not support table. Return empty list
		}
		
		finally
		{
			db.unlock();
		}
		
		return bookmarks;
	}
	
	
	/**
	 * Relies on the fixed column positions 0 to 7 built by runItemsQuery and
	 * runItemsQueryNoHeaders; the optional TreeId, ParentId and FavoriteId columns are found by
	 * name and skipped when absent.
	 */
	public static Item parseItem(Cursor cursor){
		/**
		 * Select mapping
		 * 	0: Item._id
		 * 	1: Item.Name
		 * 	2: Item.Content
		 * 	3: Item.ItemType
		 * 	4: Item.ImageFileName
		 * 	5: Item.ImageFolderName
		 * 	6: Item.ImageId
		 *  7: Item.ImageUrl
		 *  8: ItemExtraProperties.PropertyName
		 *  9: ItemExtraProperties.Value
		 *  10: ItemSubItem._id
		 *  11: ItemSubItem.ParentId
		 *  *extraColumns*
		 */
		
		Item item = new Item();
	
		item.setId(cursor.getInt(0));
		item.setName(cursor.getString(1));
		item.setContent(cursor.getString(2));
		item.setItemType(cursor.getString(3));
		item.setImageFileName(cursor.getString(4));
		item.setImageFolderName(cursor.getString(5));
		item.setImageId(cursor.getInt(6));
		item.setImageUrl(cursor.getString(7));
		int treeIdIndex = cursor.getColumnIndex("TreeId");
		if(treeIdIndex > -1)
			item.setTreeId(cursor.getInt(treeIdIndex));
		int parentIndex = cursor.getColumnIndex("ParentId");
		if(parentIndex > -1)
			item.setParentId(cursor.getInt(parentIndex));
		
		int favoriteIdIndex = cursor.getColumnIndex("FavoriteId");
		//If the column is there use it
		if(favoriteIdIndex > -1){
			// FavoriteId comes from a LEFT OUTER JOIN, so a non-favorite has NULL there, which
			// getInt reads as 0 and which marks the item as not a favorite.
			if(cursor.getInt(favoriteIdIndex) > 0)
				item.setFavorite(true);
			else
				item.setFavorite(false);
		}
		
		return item;
	}
	
	/**
	 * Expects columns in the order _id, Url, Name, as selected by getBookmarks.
	 */
	public static Bookmark parseBookmark(Cursor cursor){
		Bookmark bookmark = new Bookmark();
		bookmark.setId(cursor.getInt(0));
		bookmark.setUrl(cursor.getString(1));
		bookmark.setName(cursor.getString(2));
		return bookmark;
	}
	
	public static  List<Item> getMenuItemsWithFavoriteStatus(int parentId)
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		// The user database name prefixes Favorites so the join reaches the attached user database
		// from the main one.
		String statement = "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".Favorites ON Item._id = Favorites.ItemId ";
		String extraColumns = "Favorites._id AS FavoriteId";
		List<Item> result;
		try
		{
			db.lock();
			// The user database has to be attached before the query runs, or the qualified
			// Favorites table in the join cannot be resolved.
			db.attachDatabase(DatabaseManager.getUserDatabase());
			result = runItemsQuery(db, parentId, null, statement, extraColumns, false);
		}
		finally
		{
			db.unlock();
		}
		return result; 
	}
	
	public static List<Item> getAllFavorites(){
		DatabaseService db = DatabaseManager.getUserDatabase();
		List<Item> favs = new ArrayList<Item>();
		try {
			db.lock();
			// Column 1 of Favorites is read as the item id; each favorite then costs a separate
			// getItemForId query on the main database while the user database stays locked.
			Cursor cursor = db.rawQuery("SELECT * from Favorites");
			while(cursor.moveToNext()){
				@SuppressWarnings("unused")
				int favId = cursor.getInt(0);
				int itemId = cursor.getInt(1);
				Item favItem = getItemForId(itemId);
				favs.add(favItem);
			}
			cursor.close();
		} finally{
			db.unlock();
		}
		return favs;
	}

	/**
	 * Finds the node under parent 0 (the last one if several rows match) and lists its children;
	 * with no such row, rootId stays 0 and the children of 0 are listed instead.
	 */
	public static List<Item> getRootItems()
	{
		int rootId = 0;
		DatabaseService db = DatabaseManager.getMainDatabase();
		try
		{
			db.lock();
			Cursor c = db.query(
					"ItemSubItem", 
					new String[]{"ChildId"},
					"ParentId=?",
					Integer.toString(0));
			
			while(c.moveToNext())
			{
				rootId = c.getInt(0);
			}
			c.close();
			return runItemsQuery(db, rootId, null, null, null, false);
		}
		finally
		{
			db.unlock();
		}
	}

	/**
	 * Same lookup as getRootItems, but it needs an ItemManager instance to call.
	 */
	public List<Item> getRootItemsNonStatic()
	{
		int rootId = 0;
		DatabaseService db = DatabaseManager.getMainDatabase();
		try
		{
			db.lock();
			Cursor c = db.query(
					"ItemSubItem", 
					new String[]{"ChildId"},
					"ParentId=?",
					Integer.toString(0));
			
			while(c.moveToNext())
			{
				rootId = c.getInt(0);
			}
			c.close();
			return runItemsQuery(db, rootId, null, null, null, false);
		}
		finally
		{
			db.unlock();
		}
	}
	

	/**
	 * 
	 * Get menu items without headers
	 */
	public static List<Item> getMenuItemsNoHeaders(int parentId)
	{
		// Returns null rather than an empty list when the database cannot be opened, so callers
		// must check for null.
		DatabaseService db = null;
		try {
			db = DatabaseManager.getDatabase(false);
			// Blocks until the database reports ready before taking the lock and querying.
			db.waitForDatabaseReady();
		} catch (IOException e) {
			return null;
		}
		
		List<Item> menuItems;
		try
		{
			db.lock();
			// Uses the dedicated query that excludes header and imageheader items instead of
			// runItemsQuery.
			menuItems = runItemsQueryNoHeaders(db, parentId);
		}
		finally
		{
			db.unlock();
		}

		
		return menuItems;
	}
	
	/**
	 * 
	 * Get Global search results
	 * @param searchText
	 * @return
	 */
	public static List<Item> getGlobalSearchResults(String searchText)
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		
		List<Item> menuItems;
		try
		{
			db.lock();
			// The search text is escaped and inlined into every LIKE; keywords starting with "$"
			// are excluded from keyword matches.
			String escapedText = escapeSqlLiteral(searchText);
			String sql = 
				"SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName,"+
				"Item.ImageId, Item.ImageUrl, ItemExtraProperties.PropertyName, ItemExtraProperties.Value, Keywords.Keyword " +
				"FROM Item " +
				"LEFT OUTER JOIN ItemKeywords on ItemKeywords.ItemID = Item._id " +
				"LEFT OUTER JOIN Keywords on ItemKeywords.KeywordID = Keywords._id " +
				"LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " +
				"WHERE " +
					"(Item.Name LIKE '%%" + escapedText + "%%' OR Item.Content LIKE '%%" + escapedText + "%%'" + " OR " +
					"(Keywords.Keyword LIKE '%%" + escapedText + "%%'" + " AND " + "Keywords.Keyword NOT LIKE '$%%')" + ") AND " +
					"(Item.ItemType = 'location' OR Item.ItemType='page' OR Item.ItemType='event')" + " " +
				
				"ORDER BY Item.Name";
			
			// Only location, page and event items are searched; one item can produce several
			// keyword rows, and getItems merges only rows that arrive next to each other.
			Cursor cursor = db.rawQuery(sql);
			menuItems = getItems(cursor);
		}
		finally
		{
			db.unlock();
		}
		return menuItems;
	}
	
	public static List<Item> getMenuItems(final int parentId)
	{
		return getMenuItems(parentId, null);
	}

	public static List<Item> getMenuItems(final int parentId, List<String> searchTerms)
	{
		DatabaseService db = null;
		try {
			// As in getMenuItemsNoHeaders, an IOException while opening returns null instead of a
			// list.
			db = DatabaseManager.getDatabase(false);
			db.waitForDatabaseReady();
		} catch (IOException e) {
			return null;
		}
		
		List<Item> menuItems;
		try
		{
			db.lock();
			menuItems = runItemsQuery(db, parentId, null, null, null, false, searchTerms);
		}
		finally
		{
			db.unlock();
		}
		
		// Topic filtering runs only when the app setting is enabled and applies only to items
		// flagged with their own EnableTopicSubscriptionContentAccess property.
		if(LibraryApplication.getAppDomainSettingBoolean("EnableTopicSubscriptionContentAccess", false))
		{
			// Removals go to this copy so the loops below can keep indexing the unchanged
			// menuItems list.
			List<Item> filteredMenuItems = new ArrayList<Item>(menuItems);
			List<Integer> subscribedTopicIds = TopicUtils.getSubscribed();
			List<String> topicIdListToAddToMenuItems = new ArrayList<String>();
			// First pass: collects each distinct TopicId string named in any flagged item's
			// config, so the second pass can ask whether a subscribed topic belongs to any
			// configured item.
			for(int j=0; j < menuItems.size(); j++)
			{
				if((menuItems.get(j) != null))
					{
					//check if enable topic subscription content access item property is enabled against this menu item
					if(menuItems.get(j).getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false))
					{
						String topicSubscriptionContentConfig = menuItems.get(j).getItemExtraProperty("TopicSubscriptionContentConfig");
						if(!Utils.isNullOrEmpty(topicSubscriptionContentConfig))
						{
							try {
								JSONObject conObj = new JSONObject(topicSubscriptionContentConfig);
								//check if a selected topic is already present in topic id list that will be added to menu items 
								if(!topicIdListToAddToMenuItems.contains(conObj.getString("TopicId")))
								{
									//add new topic to topic id list which will be added to menu items 
									topicIdListToAddToMenuItems.add(conObj.getString("TopicId"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				
				}
			}
			// Second pass, per flagged item: with Visibility V and SubscriptionStatus S, an item
			// with S != V is hidden when the user is subscribed to its own topic; an item with S
			// == V is hidden unless some subscribed topic is among the configured TopicIds.
			// Example: config {TopicId:"7", V:true, S:true}, subscriptions to topics "3" and "7"
			// with "7" configured: "7" sets addTsTemp, so the item stays.
			for(int j=0; j < menuItems.size(); j++)
			{
				if((menuItems.get(j) != null))
					{
					//check if enable topic subscription content access item property is enabled against this menu item
					if(menuItems.get(j).getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false))
					{
						String topicSubscriptionContentConfig = menuItems.get(j).getItemExtraProperty("TopicSubscriptionContentConfig");
						if(!Utils.isNullOrEmpty(topicSubscriptionContentConfig))
						{
							try {
								JSONObject conObj = new JSONObject(topicSubscriptionContentConfig);
								// getBoolean throws if a key is missing; the catch below then
								// leaves the item in the list, because no removal has happened yet
								// at this point.
								boolean visibility = conObj.getBoolean("Visibility");
								boolean subscriptionStatus = conObj.getBoolean("SubscriptionStatus");
								String tid = conObj.getString("TopicId");
								
								boolean removeTsTemp = false;
								boolean addTsTemp = false;
								
								for(int i=0; i < subscribedTopicIds.size(); i++)
								{
									// Each subscribed topic is loaded as a full item to read its
									// "topicid" property; this repeats for every flagged menu
									// item.
									String topicIdExtraProp = getItemForId(subscribedTopicIds.get(i)).getItemExtraProperty("topicid");
									if(topicIdExtraProp != null)
									{
										//subscribed to this item's topic and exactly one of subscription status and visibility is set
										if((topicIdExtraProp.equalsIgnoreCase(tid)) && ((subscriptionStatus && !visibility) || (!subscriptionStatus && visibility)) && (filteredMenuItems.contains(menuItems.get(j))))
										{
											//remove menu item from filtered menu items
											filteredMenuItems.remove(menuItems.get(j));
										}
										
										//check if a subscribed topic is already present in topic id list that will be added to menu items
										if(topicIdListToAddToMenuItems.contains(topicIdExtraProp))
										{	
											// Once a configured topic is found, addTsTemp stays
											// true and blocks the else branch, so a later
											// unmatched topic cannot set removeTsTemp again.
											removeTsTemp = false;
											addTsTemp = true;
										}
										else
										{
											//no configured topic subscribed so far and subscription status equals visibility
											if(!addTsTemp && ((subscriptionStatus && visibility) || (!subscriptionStatus && !visibility)))
											{
												// Set only while no configured topic has been seen
												// yet; the net effect is that removeTsTemp ends true
												// only when none of the subscribed topics is
												// configured.
												removeTsTemp = true;
											}
										}
									}
								}
								// Applies the verdict of the loop; contains guards against
								// removing an item twice.
								if(removeTsTemp && filteredMenuItems.contains(menuItems.get(j)))
								{
									//remove menu item from filtered menu items
									filteredMenuItems.remove(menuItems.get(j));
								}
								
								//no subscriptions at all and subscription status equals visibility
								if((subscribedTopicIds.size() == 0) && ((subscriptionStatus && visibility) || (!subscriptionStatus && !visibility)) && (filteredMenuItems.contains(menuItems.get(j))))
								{
									//remove menu item from filtered menu items
									filteredMenuItems.remove(menuItems.get(j));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				
				}
			}
			
			// The filtered copy replaces the result, keeping the original order of the surviving
			// items.
			menuItems = new ArrayList<Item>(filteredMenuItems);
		}	
		
		return menuItems;
	}

	
	/**
	 * 
	 * Gets the media and header children of the menu item with the specified parentId
	 */
	public static List<Item> getMediaItemsWithHeader(int parentId)
	{
		DatabaseService db = DatabaseManager.getMainDatabase();

		List<Item> menuItems;
		try
		{
			db.lock();
			// This custom where clause keeps the "?", so runItemsQuery still binds parentId.
			String where = "WHERE (Item.ItemType='header' OR Item.ItemType='media') AND ItemSubItem.ParentId = ?";
			menuItems = runItemsQuery(db, parentId, where, null, null, false);
		}
		finally
		{
			db.unlock();
		}
		
		return menuItems;
	}
	
	public static Map<Item, List<Item>> getAccordionMenuItem(int parentId)
	{
		// LinkedHashMap keeps the parents in rank order as map keys, each mapped to its own
		// children list.
		Map<Item,List<Item>> accordionItems = new LinkedHashMap<Item, List<Item>>();
		DatabaseService db;
		try {
			// Unlike getMenuItems, this does not wait for the database to be ready before locking.
			db = DatabaseManager.getDatabase(false);
		} catch (IOException e) {
			return null;
		}
		
		List<Item> menuItems;
		try
		{
			db.lock();
			menuItems = runItemsQuery(db, parentId, null, null, null, false);
			Map<Integer, Item> hashOfIds = new HashMap<Integer, Item>();
			StringBuilder idList = new StringBuilder();
			for(Item parent : menuItems)
			{
				accordionItems.put(parent, new ArrayList<Item>());
				hashOfIds.put(parent.getId(), parent);
				idList.append(parent.getId() +",");
			}
			
			// Returns the empty map when there are no parents; the finally block still unlocks.
			if (idList.length() == 0)
				return accordionItems;
			
			// Drops the trailing comma, so parents 3 and 8 give "3,8" for the IN clause.
			idList.deleteCharAt(idList.length() - 1);
			
			
			// One query fetches all non-header children of every parent; with no "?" in the
			// clause, the 0 passed here is not bound.
			List<Item> subitems = runItemsQuery(
					db, 
					0,
					"WHERE ItemSubItem.ParentId in (" + idList.toString() +") AND Item.ItemType != 'header' AND Item.ItemType != 'imageheader'", 
					null, 
					null, 
					false);
			
			for(Item subItem : subitems)
			{
				// Each child is attached through its ParentId column; this relies on every child's
				// parent being one of the ids just listed.
				accordionItems.get(hashOfIds.get(subItem.getParentId())).add(subItem);
			}
		}
		finally
		{
			db.unlock();
		}
		
		return accordionItems;
	}
	public static List<Item> getChallengeMenuItem(int parentId)
	{
		
		DatabaseService db;
		try {
			db = DatabaseManager.getDatabase(false);
		} catch (IOException e) {
			return null;
		}
		
		List<Item> menuItems;
		try
		{
			db.lock();
			// Returns the plain children of parentId with none of the topic filtering that
			// getMenuItems applies.
			menuItems = runItemsQuery(db, parentId, null, null, null, false);
		}
		finally
		{
			db.unlock();
		}
		return menuItems;
	}

	
	
	private static List<Item> runItemsQuery(DatabaseService dbService, final int parentId, String whereClause, String joinTableStatement, String extraColumns, boolean allowDuplicates)
	{
		return runItemsQuery(dbService, parentId, whereClause, joinTableStatement, extraColumns, allowDuplicates, null);
	}

	/**
	 * Builds and runs the shared tree query; every caller must already hold the database lock, and
	 * the cursor is consumed and closed by getItems.
	 */
	private static List<Item> runItemsQuery(DatabaseService dbService, final int parentId, String whereClause, String joinTableStatement, String extraColumns, boolean allowDuplicates, List<String> searchTerms)
	{
		// Fix parentId where clause if necessary 
		if (whereClause == null || whereClause.trim().length() <= 0){
			// where clause not passed so assume default for parentID substitution
			whereClause = "WHERE ItemSubItem.ParentId = ?";
		}
		// parentId is bound only when the clause has a placeholder; clauses built with inlined
		// ids, such as an IN list, run without arguments.
		boolean bindsParentId = whereClause.contains("?");
		
		if(extraColumns == null || extraColumns.trim().length() <= 0){
			extraColumns = " ";
		}else{
			extraColumns = ", " + extraColumns + " ";
		}
		if(joinTableStatement == null || joinTableStatement.trim().length() <= 0){
			joinTableStatement = "";
		}
		
		String sortByName = "ORDER BY ItemSubItem.Rank";
		if(allowDuplicates){
			sortByName = "ORDER BY Item.Name";	
		}
		
		
		Cursor cursor;
		
		String searchTermsWhereClause = "";
		String searchTermsJoinClause = "";
		
		// Search terms add LEFT JOINs to the keyword tables and narrow the results to items having
		// any of the given keywords.
		if (searchTerms != null && searchTerms.size() > 0)
		{
			StringBuilder sb = new StringBuilder();
			
			// if the where clause is empty don't bother ANDing the join, that would generate invalid sql
			if (!Utils.isNullOrEmpty(whereClause))
			{
				// whereClause is never empty here because it was defaulted above, so the AND is
				// always added.
				sb.append(" AND ");
			}
			
			// narrow the search results to those that contain any of the keywords
			sb.append(" Keyword IN (")
				.append(Utils.getCommaSeparatedStringFromStringArray(searchTerms.toArray(new String[0])).toLowerCase())
				.append(")");
			
			searchTermsWhereClause = sb.toString();
			
			// These joins add one row per matching keyword, so an item with two matching keywords
			// yields repeated property rows.
			searchTermsJoinClause = "LEFT JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID LEFT JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id ";
		}
		
		
		/**
		 * Select mapping
		 * 	0: Item._id
		 * 	1: Item.Name
		 * 	2: Item.Content
		 * 	3: Item.ItemType
		 * 	4: Item.ImageFileName
		 * 	5: Item.ImageFolderName
		 * 	6: Item.ImageId
		 *  7: Item.ImageUrl
		 *  8: ItemExtraProperties.PropertyName
		 *  9: ItemExtraProperties.Value
		 *  10: ItemSubItem._id
		 *  11: ItemSubItem.ParentId
		 *  *extraColumns*
		 */
		
		String itemsSql = 
			"SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName," +
			"Item.ImageId, Item.ImageUrl,  ItemExtraProperties.PropertyName, ItemExtraProperties.Value, " +
			"ItemSubItem._id as TreeId, ItemSubItem.ParentId" + 
			extraColumns +
			"FROM Item JOIN ItemSubItem on Item._id = ItemSubItem.ChildId " +
			"LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " +
			searchTermsJoinClause +
			joinTableStatement +
			whereClause +
			searchTermsWhereClause +

			" AND UPPER(Item.ItemType) != 'TUTORIAL' " +

			sortByName;

		
		// Example: the default clause "WHERE ItemSubItem.ParentId = ?" with parentId 12 binds
		// "12"; "WHERE Item._id IN (4,9)" runs without arguments.
		if (bindsParentId)
		{
			cursor = dbService.rawQuery(itemsSql, Integer.toString(parentId)); 
		}
		else
		{
			cursor = dbService.rawQuery(itemsSql);
		}
		
		return getItems(cursor);
	}
	
	/**
	 * Lists the children of parentId in rank order, excluding header and imageheader items, with
	 * no TUTORIAL or search-term filtering.
	 */
	private static List<Item> runItemsQueryNoHeaders(DatabaseService dbService, final int parentId)
	{

		String whereClause = "WHERE ItemSubItem.ParentId = ?";
		Cursor cursor;
		
		String itemsSql = 
			"SELECT " +
				"Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName,Item.ImageId, Item.ImageUrl, " + 
			    "ItemExtraProperties.PropertyName, ItemExtraProperties.Value, ItemSubItem.ParentId, " +
			    "ItemSubItem._id as TreeId  " +
			"FROM Item " +
				"JOIN ItemSubItem on Item._id = ItemSubItem.ChildId " +
				"LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " + 
			whereClause + " " +
			"AND Item.ItemType != 'header' " + 
			"AND Item.ItemType != 'imageheader' " +
			"ORDER BY ItemSubItem.Rank";

		cursor = dbService.rawQuery(itemsSql, Integer.toString(parentId));
		
		
		return getItems(cursor);
	}

	/**
	 * Folds the one-row-per-property result into Items, parsing a new Item whenever the id
	 * changes, so the rows of one item must arrive next to each other.
	 */
	private static List<Item> getItems(Cursor cursor)
	{
		List<Item> newMenuItems = new ArrayList<Item>();
		Item item = null;
		
		// Checked once per call and used below to honor the PlayStoreSupport and
		// AmazonAppStoreSupport properties.
		boolean isInstalledFromAmazon = PackageInfo.installedFromAmazonAppStore();
		
		// rows of the same item follow each other, one row per extra property
		int itemId = 0;
		int currItemId = 0;
		while (cursor.moveToNext())
		{
			String itemType = cursor.getString(3);
			// Rows for excluded types are skipped before grouping, so an excluded item never
			// creates an Item.
			if (includeItem(cursor, itemType))
			{
				itemId = cursor.getInt(0);
				if (currItemId != itemId)
				{
					item = parseItem(cursor);
					// Each new item gets a fresh property map before its properties are added from
					// this row and the rows that follow.
					item.setItemExtraProps(new HashMap<String, String>());
					newMenuItems.add(item);
					currItemId = itemId;
				}
				// Properties keep being added to an item even after it was removed from the list,
				// because the item reference is kept; that has no effect on the result.
				if (item != null)
				{
					String propertyName = cursor.getString(8);
					String propertyValue = cursor.getString(9);
					if (propertyName != null && propertyValue != null)
					{
						item.putItemExtraProperty(propertyName, propertyValue);

						// While isDoNotShow is false, an item with donotshow=true is removed; when
						// the flag is true the item is kept.
						if (propertyName.equalsIgnoreCase("donotshow") && propertyValue.equalsIgnoreCase("true"))
						{
							if (!isDoNotShow)
							{
								isDoNotShow = false;
								newMenuItems.remove(item);
							}
						}
						else if (propertyName.equalsIgnoreCase("AndroidAppSupport") && propertyValue.equalsIgnoreCase("false"))
						{
							// AndroidAppSupport=false removes the item on every install; the two
							// store checks remove it only for the matching install source.
							newMenuItems.remove(item);
						}
						else if (propertyName.equalsIgnoreCase("PlayStoreSupport") && propertyValue.equalsIgnoreCase("false") && (!isInstalledFromAmazon))
						{
							newMenuItems.remove(item);
						}
						else if (propertyName.equalsIgnoreCase("AmazonAppStoreSupport") && propertyValue.equalsIgnoreCase("false") && isInstalledFromAmazon)
						{
							newMenuItems.remove(item);
						}
						else if (propertyName.equalsIgnoreCase("CellType"))
						{
							item.setCellType(propertyValue);
						}
						else if (propertyName.equalsIgnoreCase("CellBackgroundColor"))
						{
							item.setCellBkgColor(ColorService.getColorInt(propertyValue));
						}
						else if (propertyName.equalsIgnoreCase("SelectedCellBackgroundColor"))
						{
							item.setSelectedCellBkgColor(ColorService.getColorInt(propertyValue));
						}
						else if (propertyName.equalsIgnoreCase("CellTextColor"))
						{
							item.setCellTxtColor(ColorService.getColorInt(propertyValue));
						}
						else if (propertyName.equalsIgnoreCase("RowHeight"))
						{
							// Integer.valueOf throws NumberFormatException for a non-numeric
							// RowHeight, which ends the whole listing with that exception.
							item.setCellHeight(Integer.valueOf(propertyValue));
						}
						else if (propertyName.equalsIgnoreCase("DisclosureUrl"))
						{
							item.setDisclosureUrl(propertyValue);
						}
						else if (propertyName.equalsIgnoreCase("CellBackgroundImage"))
						{
							item.setCellBkgImagePath(propertyValue);
						}
						else if (propertyName.equalsIgnoreCase("SelectedCellBackgroundImage"))
						{
							item.setSelectedCellBkgImagePath(propertyValue);
						}
					}
				}
			}
		}
		cursor.close();

		return newMenuItems;
	}
	
	public static void setIsDoNotShow(boolean shouldhide)
	{
		isDoNotShow = shouldhide;
	}
	
	/**
	 * Decides from settings and item type whether a row is listed; it is called with the database
	 * lock already held.
	 */
	private static boolean includeItem(Cursor cursor, String itemType)
	{
		// With displayunknownitems on, the known-type and custom-pointer checks are skipped; the
		// friend finder check below still applies.
		boolean displayUnknownItems = LibraryApplication.getAppDomainSettingBoolean("displayunknownitems", false);
		if (!displayUnknownItems)
		{
			String itemTypes[] =  LibraryApplication.getNavigationManager().getItemTypes();
			// The match is case sensitive, so a type must be spelled exactly as the navigation
			// manager lists it.
			if (!Arrays.asList(itemTypes).contains(itemType))
			{
				return false;
			}
			
			//Check if menu item should be shown
			if(itemType.equalsIgnoreCase("CustomContentPointer")){
				// Builds a temporary Item from the current row so the navigation manager can
				// resolve which screen it points to.
				Item customContentItem = parseItem(cursor);
				customContentItem.setItemExtraProps(new HashMap<String, String>());
				
				//Release the database lock while resolving the intent
				DatabaseService db = DatabaseManager.getMainDatabase();

				try
				{
					// The main database lock is released while resolving the intent and taken back
					// in finally, so the caller still holds it when getItems continues.
					db.unlock();
				 
					Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(customContentItem);
					if (intent != null)
					{
						// The item is dropped only when the resolved intent carries unknown=true;
						// a null intent keeps it.
						if (intent.getBooleanExtra("unknown", false))
						{
							return false;
						}
					}
				}
				finally
				{
					db.lock();
				}
				
			}
			
		}
		
		//Hide friend finder items when the ignore_friend_finder resource is true
		if(Boolean.parseBoolean(LibraryApplication.context.getResources().getString(R.string.ignore_friend_finder)))
		{
			if(itemType.equals("FriendFinder"))
			{
				return false;
			}
		}
		
		return true;

	}

	public static Item getItemForInternalLink(String link)
	{
		Item item = null;
		try
		{
			String sanitizedLink = link.replace("internal://", "");
			sanitizedLink = sanitizedLink.replace("-pp", "");

			int id = Integer.parseInt(sanitizedLink);
			int itemId = ItemManager.getItemIdForItemSubItem(id);
			item = ItemManager.getItemForId(itemId);
		}
		catch (Exception e)
		{
			// ignore exceptions
		}
		return item;
	}

	public static Item getItemForId(int id)
	{
		// Never returns null: with no matching row the caller gets an empty Item.
		Item item = new Item();
		
		DatabaseService db = DatabaseManager.getMainDatabase();
		try	
		{
			db.lock();
			String bindedValue = Integer.toString(id);
			// SELECT Item.* gives no fixed column order, so each field is read by column name.
			String sql = "SELECT Item.*, PropertyName, Value from Item LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId  WHERE Item._id = ?";
			Cursor cursor = db.rawQuery(sql, bindedValue);
	
			while (cursor.moveToNext())
			{
				String itemType = cursor.getString(cursor.getColumnIndex("ItemType"));
				
				// For a NearestLocationFinder item the base fields are left unset, but its extra
				// properties are still collected.
				if(!itemType.equals("NearestLocationFinder"))
				{
					item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					item.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
					item.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
					item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
					item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
					item.setItemType(itemType);
					item.setName(cursor.getString(cursor.getColumnIndex("Name")));
					item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				}
				
				String propertyName = cursor.getString(cursor.getColumnIndex("PropertyName"));
				String propertyValue = cursor.getString(cursor.getColumnIndex("Value"));
				if (propertyName != null && propertyValue != null)
				{
					item.putItemExtraProperty(propertyName, propertyValue);
				}
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return item;
	}
	
	/**
	 * Builds an IN list from the ids, so [4, 9] becomes "WHERE Item._id IN (4,9)"; an empty list
	 * returns early without touching the database.
	 */
	public static List<Item> getItemsForIds(List<Integer> ids)
	{
		List<Item> itemList = new ArrayList<Item>();
		
		StringBuilder bindedValues = new StringBuilder();
		for(Integer id : ids)
		{
			bindedValues.append(id);
			bindedValues.append(",");
		}
		if (bindedValues.length() <= 0)
			return itemList; //return an empty list right away

		bindedValues.deleteCharAt(bindedValues.length()-1);
		
		String parentClause = "WHERE Item._id IN (" + bindedValues.toString() +")"; 
		
		String joins = null;
		String extraColumns = null;
		// Passed as allowDuplicates, so results are ordered by item name rather than by the order
		// of the given ids.
		boolean doNoRemoveDuplicates = true;

		DatabaseService db = DatabaseManager.getMainDatabase();
		try
		{
			db.lock();
			itemList = runItemsQuery(db, 0, parentClause, joins, extraColumns, doNoRemoveDuplicates);
		}
		finally
		{
			db.unlock();
		}
		
		// Applies the same two-pass topic subscription filter as getMenuItems, on this list of
		// items.
		if(LibraryApplication.getAppDomainSettingBoolean("EnableTopicSubscriptionContentAccess", false))
		{
			List<Item> filteredMenuItems = new ArrayList<Item>(itemList);
			List<Integer> subscribedTopicIds = TopicUtils.getSubscribed();
			List<String> topicIdListToAddToMenuItems = new ArrayList<String>();
			// First pass: collects the distinct TopicId of every flagged item's config.
			for(int j=0; j < itemList.size(); j++)
			{
				if((itemList.get(j) != null))
					{
					//check if enable topic subscription content access item property is enabled against this menu item
					if(itemList.get(j).getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false))
					{
						String topicSubscriptionContentConfig = itemList.get(j).getItemExtraProperty("TopicSubscriptionContentConfig");
						if(!Utils.isNullOrEmpty(topicSubscriptionContentConfig))
						{
							try
							{
								JSONObject conObj = new JSONObject(topicSubscriptionContentConfig);
								//check if a selected topic is already present in topic id list that will be added to menu items 
								if(!topicIdListToAddToMenuItems.contains(conObj.getString("TopicId")))
								{
									//add new topic to topic id list which will be added to menu items 
									topicIdListToAddToMenuItems.add(conObj.getString("TopicId"));
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}

				}
			}
			// Second pass, same rules as getMenuItems: items with S != V are hidden when
			// subscribed to their own topic; items with S == V are hidden unless a subscribed
			// topic is among the configured ones.
			for(int j=0; j < itemList.size(); j++)
			{
				if((itemList.get(j) != null))
					{
					//check if enable topic subscription content access item property is enabled against this menu item
					if(itemList.get(j).getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false))
					{
						String topicSubscriptionContentConfig = itemList.get(j).getItemExtraProperty("TopicSubscriptionContentConfig");
						if(!Utils.isNullOrEmpty(topicSubscriptionContentConfig))
						{
							try {
								JSONObject conObj = new JSONObject(topicSubscriptionContentConfig);
								boolean visibility = conObj.getBoolean("Visibility");
								boolean subscriptionStatus = conObj.getBoolean("SubscriptionStatus");
								String tid = conObj.getString("TopicId");
								
								boolean removeTsTemp = false;
								boolean addTsTemp = false;
								
								for(int i=0; i < subscribedTopicIds.size(); i++)
								{
									String topicIdExtraProp = getItemForId(subscribedTopicIds.get(i)).getItemExtraProperty("topicid");
									if(topicIdExtraProp != null)
									{
										//subscribed to this item's topic and exactly one of subscription status and visibility is set
										if((topicIdExtraProp.equalsIgnoreCase(tid)) && ((subscriptionStatus && !visibility) || (!subscriptionStatus && visibility)) && (filteredMenuItems.contains(itemList.get(j))))
										{
											//remove menu item from filtered menu items
											filteredMenuItems.remove(itemList.get(j));
										}
										
										//check if a subscribed topic is already present in topic id list that will be added to menu items
										if(topicIdListToAddToMenuItems.contains(topicIdExtraProp))
										{	
											removeTsTemp = false;
											addTsTemp = true;
										}
										else
										{
											//no configured topic subscribed so far and subscription status equals visibility
											if(!addTsTemp && ((subscriptionStatus && visibility) || (!subscriptionStatus && !visibility)))
											{
												removeTsTemp = true;
											}
										}
									}
								}
								// removeTsTemp is true only when no subscribed topic was found in
								// the configured TopicId list.
								if(removeTsTemp && filteredMenuItems.contains(itemList.get(j)))
								{
									//remove menu item from filtered menu items
									filteredMenuItems.remove(itemList.get(j));
								}
								
								//no subscriptions at all and subscription status equals visibility
								if((subscribedTopicIds.size() == 0) && ((subscriptionStatus && visibility) || (!subscriptionStatus && !visibility)) && (filteredMenuItems.contains(itemList.get(j))))
								{
									//remove menu item from filtered menu items
									filteredMenuItems.remove(itemList.get(j));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				
				}
			}
			// The filtered copy replaces the list, keeping the name order of the surviving items.
			itemList = new ArrayList<Item>(filteredMenuItems);
		}
		return itemList;
	}
	
	
	
	
	/******************************* Bookmark ****************************/
	
	/**
	 * Get a bookmark with the specified url
	 * @param url
	 * @return the bookmark, empty if none matches
	 */
	public static Bookmark getFavoriteByUrl(String url)
	{
		// Returns an empty Bookmark, not null, when no row has this url; the first match is used
		// if there are several.
		Bookmark bookmark = new Bookmark();
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			
			String sql = "SELECT Favorites.* from Favorites WHERE Url = ?";
			String bindedValue = url;
			Cursor cursor = db.rawQuery(sql, bindedValue);
			if (cursor.moveToNext())
			{
				bookmark.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				bookmark.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
				bookmark.setName(cursor.getString(cursor.getColumnIndex("Name")));
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		return bookmark;
	}
	
	/**
	 * Check if url is favorited
	 * @param url
	 * @return True if the url is favorited; false otherwise.
	 */
	public static boolean itemIsFavorite(String url){
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			
			String sql = "SELECT _id from Favorites WHERE Url = ?";
			Cursor cursor = db.rawQuery(sql, url);
			// Any row at all counts as a favorite; the cursor is closed before the early return,
			// and finally still unlocks.
			if (cursor.moveToNext())
			{
				cursor.close();
				return true;
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		
		return false;
	}
	
	public static boolean itemIsFavorite(int itemId)
	{
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			
			// Matches item favorites by ItemId; URL bookmarks have no ItemId in their rows, so
			// this query does not find them.
			String sql = "SELECT _id from Favorites WHERE ItemId = ?";
			Cursor cursor = db.rawQuery(sql, String.valueOf(itemId));
			if (cursor.moveToNext())
			{
				cursor.close();
				return true;
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		
		return false;
	}

	public static List<Integer> getFavoriteItems()
	{
		List<Integer> favorites = new ArrayList<Integer>();
		DatabaseService db = DatabaseManager.getUserDatabase();
		
		try
		{
			db.lock();
			
			String sql = "SELECT ItemId from Favorites";
			// Returns the ItemId column of every favorite row, including URL bookmarks, which have
			// no ItemId.
			Cursor cursor = db.rawQuery(sql, (String[]) null);
			favorites = new ArrayList<Integer>();
			while (cursor.moveToNext())
			{
				favorites.add(cursor.getInt(0));
			}
			cursor.close();
		}
		finally
		{
			db.unlock();
		}
		
		return favorites;
	}
}
