package com.zenvevia.amp.lib.map.gps_map.trail;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TrailManager
{

	private static final String TAG = "TrailManager";

	/**
	 * Resolves every external entity to empty content so parsing never loads outside resources
	 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
	{
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
		{
			// Returning null would make the parser open the systemId itself; an empty source makes
			// every external entity and DTD reference resolve to nothing.
			return new InputSource(new StringReader(""));
		}
	};

	public static class TrailHolder
	{
		int itemId;
		boolean visible;
	}

	public static boolean hasTrails(int parkId)
	{
		boolean result;
        // LIMIT 1 because only existence matters; the park id is bound as its decimal string and
        // matched against Value.
        String queryString = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE PropertyName = 'parkid' AND ItemType = 'geographicannotation' AND Value = ? LIMIT 1";
		Log.d(TAG,"query is "+queryString);
        DatabaseService mainDatabaseService = DatabaseManager.getMainDatabase();
		try
		{
            mainDatabaseService.lock();
            Cursor cursor = mainDatabaseService.rawQuery(queryString, Integer.toString(parkId));
			Log.d(TAG,"getTrailsForPark has "+cursor.getCount()+" results");
            // moveToNext returns false on an empty result, so no matching row means false.
            result = cursor.moveToNext();
			cursor.close();
		}
		finally
		{
            mainDatabaseService.unlock();
		}	
		return result;
	}
	
	public static boolean hasTrails()
	{
		boolean result;
        // There is no park filter here, so any geographicannotation item counts, but only if it
        // has at least one ItemExtraProperties row, because the inner join drops items without
        // one.
        String queryString = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE ItemType = 'geographicannotation' LIMIT 1";
		Log.d(TAG,"query is "+queryString);
        DatabaseService mainDatabaseService = DatabaseManager.getMainDatabase();
		try
		{
            mainDatabaseService.lock();
            Cursor cursor = mainDatabaseService.rawQuery(queryString);
			Log.d(TAG,"getTrailsForPark has "+cursor.getCount()+" results");
            result = cursor.moveToNext();
			cursor.close();
		}
		finally
		{
            mainDatabaseService.unlock();
		}	
		return result;
	}
	
	

	public static List<Trail> getTrailsForPark(int parkId)
	{
		// Visibility is read first, under its own lock on the user database, before the locks
		// below are taken.
		Map<Integer, TrailHolder> trailOverrides = getTrailVisibility();
		List<Trail> results = new ArrayList<Trail>();
        String queryString = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE PropertyName = 'parkid' AND ItemType = 'geographicannotation' AND Value = ?";
		Log.d(TAG,"query is "+queryString);
        DatabaseService mainDatabaseService = DatabaseManager.getMainDatabase();
        DatabaseService userDatabaseService = DatabaseManager.getUserDatabase();
		try
		{
            // The main database is locked before the user database here and in getVisibleTrails;
            // keep both methods in the same order.
            mainDatabaseService.lock();
            userDatabaseService.lock();
            Cursor cursor = mainDatabaseService.rawQuery(queryString, Integer.toString(parkId));
			Log.d(TAG,"getTrailsForPark has "+cursor.getCount()+" results");
			try
			{
			while (cursor.moveToNext())
			{
				List<NavigationDataSet> dataSets = getNavigationDataSet(cursor.getString(cursor.getColumnIndex("Content")));
				if (dataSets == null || dataSets.isEmpty())
					continue;
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				// Only the first parsed data set is used; any further ones are ignored.
				Trail newTrail = new Trail( id,name, dataSets.get(0).getPlacemarks(), dataSets.get(0).getRoutePlacemark());
				// A trail with no TrailVisibility row gets one stored as visible.
				// setTrailVisibility only updates, so it needs this row to exist.
				if (!(trailOverrides.containsKey(id)))
				{
					ContentValues values = new ContentValues();
					values.put("ItemId", id);
					// This stores "True" while the setters write "true" from Boolean.toString;
					// both read back as true because Boolean.parseBoolean ignores case.
					values.put("Visible", "True");
                    userDatabaseService.insert("TrailVisibility", values);
					newTrail.setVisible(true);
				}
				else
				{
					newTrail.setVisible(trailOverrides.get(id).visible);
				}
				
				String imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
				String imageFileName = cursor.getString(cursor.getColumnIndex("ImageFileName"));
				newTrail.setImageUrl(imageUrl);
				newTrail.setImageFileName(imageFileName);
				results.add(newTrail);
			}
			}
			finally
			{
				cursor.close();
			}
		}
		finally
		{
            mainDatabaseService.unlock();
            userDatabaseService.unlock();
		}
		return results;
	}
	
	public static void setAllTrailVisibility(boolean visible)
	{
        DatabaseService userDatabaseService = DatabaseManager.getUserDatabase();
		try
		{
            userDatabaseService.lock();
			ContentValues values = new ContentValues();
			values.put("Visible", Boolean.toString(visible));
			// A null where clause updates every row. Trails with no row yet are unaffected until
			// getTrailsForPark or getVisibleTrails inserts one as visible.
			userDatabaseService.update("TrailVisibility", values, null);
		}
		finally
		{
            userDatabaseService.unlock();
		}
	}
	
	public static void setTrailVisibility(int trailId, boolean visible)
	{
		Log.d(TAG,"setting trail: "+trailId+ " visibility:"+visible);
        DatabaseService userDatabaseService = DatabaseManager.getUserDatabase();
		try
		{
            userDatabaseService.lock();
			ContentValues values = new ContentValues();
			values.put("Visible", Boolean.toString(visible));
			// This only updates, so it returns 0 and changes nothing when the trail has no row
			// yet.
			int result = userDatabaseService.update("TrailVisibility", values, "ItemId=?", Integer.toString(trailId));
			Log.d(TAG,"updated "+result+" rows");
		}
		finally
		{
            userDatabaseService.unlock();
		}
	}

	/**
	 * This runs the same query and default-row insertion as getTrailsForPark, so it also writes to
	 * the user database; it returns only trails whose visibility ends up true.
	 */
	public static List<Trail> getVisibleTrails(int parkId)
	{
		Map<Integer, TrailHolder> trailOverrides = getTrailVisibility();
		List<Trail> results = new ArrayList<Trail>();
        DatabaseService mainDatabaseService = DatabaseManager.getMainDatabase();
        DatabaseService userDatabaseService = DatabaseManager.getUserDatabase();
		try
		{
            mainDatabaseService.lock();
            userDatabaseService.lock();
            String queryString = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE PropertyName = 'parkid' AND ItemType = 'geographicannotation' AND Value = ?";
            Cursor cursor = mainDatabaseService.rawQuery(queryString, Integer.toString(parkId));
			try
			{
			while (cursor.moveToNext())
			{
				List<NavigationDataSet> dataSets = getNavigationDataSet(cursor.getString(cursor.getColumnIndex("Content")));
				if (dataSets == null || dataSets.isEmpty())
					continue;
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				Trail newTrail = new Trail( id,name, dataSets.get(0).getPlacemarks(), dataSets.get(0).getRoutePlacemark());
				if (!(trailOverrides.containsKey(id)))
				{
					ContentValues values = new ContentValues();
					values.put("ItemId", id);
					values.put("Visible", "True");
                    userDatabaseService.insert("TrailVisibility", values);
					newTrail.setVisible(true);
				}
				else
				{
					newTrail.setVisible(trailOverrides.get(id).visible);
				}
		
				String imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
				String imageFileName = cursor.getString(cursor.getColumnIndex("ImageFileName"));
				newTrail.setImageUrl(imageUrl);
				newTrail.setImageFileName(imageFileName);
				if(newTrail.isVisible())
					results.add(newTrail);
			}
			}
			finally
			{
				cursor.close();
			}
		}
		finally
		{
            mainDatabaseService.unlock();
            userDatabaseService.unlock();
		}
		return results;
	}

	/**
	 * Maps each item id to its stored visibility; an empty table gives an empty map.
	 */
	public static Map<Integer, TrailHolder> getTrailVisibility()
	{
		Map<Integer, TrailHolder> results = new HashMap<Integer, TrailHolder>();
        DatabaseService userDatabaseService = DatabaseManager.getUserDatabase();
		try
		{
            userDatabaseService.lock();
            Cursor cursor = userDatabaseService.rawQuery("Select ItemId, Visible from TrailVisibility");
			while (cursor.moveToNext())
			{
				TrailHolder holder = new TrailHolder();
				holder.itemId = cursor.getInt(0);
				// Anything other than "true" in any letter case, including null, reads as hidden.
				holder.visible = Boolean.parseBoolean(cursor.getString(1));
				// If ItemId appears in more than one row, the last row read wins.
				results.put(holder.itemId, holder);
			}
			cursor.close();
		}
		finally
		{
            userDatabaseService.unlock();
		}	
		return results;
	}


	/**
	 * Parse the provided KML and return a List of NavigationDataSet objects.  
	 * (Ideally there should only be one, but it is what it is)
	 * @param content - the KML to parse
	 * @return a list of NavigationDataSet objects, or null if parsing failed
	 */
	public static List<NavigationDataSet> getNavigationDataSet(String content)
	{
		// This stays null if any step below throws; every exception is logged and swallowed.
		List<NavigationDataSet> navigationDataSet = null;  
	    try  
	      {  
	        /* Get a SAXParser from the SAXPArserFactory. */  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser sp = spf.newSAXParser();  
       
	        /* Get the XMLReader of the SAXParser we created. */  
	        XMLReader xr = sp.getXMLReader();  
	        xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
	        /* Create a new ContentHandler and apply it to the XML-Reader*/  
	        NavigationSaxHandler myNavigationSaxHandler = new NavigationSaxHandler();  
	        xr.setContentHandler(myNavigationSaxHandler);  
	        /* Parse the xml-data from the string. */  
	        InputSource is = new InputSource(); 
	        // With a character stream the parser gets characters, not bytes, so an encoding named
	        // in the XML declaration has no effect.
	        is.setCharacterStream(new StringReader(content));
	        xr.parse(is); 
	        navigationDataSet = myNavigationSaxHandler.getParsedData();
	      } catch (Exception e)  
	        {  
		 	Log.e(TAG,"error with kml xml",e);
	      }  	
	    return navigationDataSet;
	}
	
	/**
	 * Parse the provided KML and return a List of NavigationDataSet objects.  
	 * (Ideally there should only be one, but it is what it is)
	 * @param xml - the KML to parse, read as UTF-8
	 * @return a list of NavigationDataSet objects, or null if parsing failed
	 */
	public static List<NavigationDataSet> getNavigationDataSet(InputStream xml)
	{
		List<NavigationDataSet> navigationDataSet = null;  
	    try  
	      {  
	        /* Get a SAXParser from the SAXPArserFactory. */  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser sp = spf.newSAXParser();  
       
	        /* Get the XMLReader of the SAXParser we created. */  
	        XMLReader xr = sp.getXMLReader();  
	        xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
	        /* Create a new ContentHandler and apply it to the XML-Reader*/  
	        NavigationSaxHandler myNavigationSaxHandler = new NavigationSaxHandler();  
	        xr.setContentHandler(myNavigationSaxHandler);  
	        /* Parse the xml-data from the stream. */  
	        InputSource is = new InputSource(); 
	        // The stream is not closed here; the caller still owns it.
	        is.setByteStream(xml);
	        is.setEncoding("UTF-8");
	        xr.parse(is); 
	        navigationDataSet = myNavigationSaxHandler.getParsedData();
	      } catch (Exception e)  
	        {  
		 	Log.e(TAG,"error with kml xml",e);
	      }  	
	    return navigationDataSet;
	}
	
	      

	
	/**
	 * Parse the provided KML and return a Map of NavigationStyle objects.
	 * @param content - the KML to parse
	 * @return a map of NavigationStyle objects, or null if parsing failed
	 */
	public static Map<String, NavigationStyle> getNavigationStyle(String content)
	{
		Map<String, NavigationStyle> result = null;
    	try
	      {
	    	/* Get a SAXParser from the SAXPArserFactory. */  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser sp = spf.newSAXParser();
	        
	        /* Get the XMLReader of the SAXParser we created. */  
	        XMLReader xr = sp.getXMLReader();
	        xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
	        /* Create a new ContentHandler and apply it to the XML-Reader. */  
	        NavigationStyleSaxHandler myNavigationStyleSaxHandler = new NavigationStyleSaxHandler();  
	        xr.setContentHandler(myNavigationStyleSaxHandler);
	        /* Parse the xml-data from the string. */
	        InputSource is = new InputSource(); 
	        is.setCharacterStream(new StringReader(content));
	        xr.parse(is); 
	        /* Parsing has finished. */
	        /* The handler now provides the parsed data to us. */
	        result = myNavigationStyleSaxHandler.getParsedData(); 
	      } catch (Exception e)  
	        {  
		 	Log.e(TAG,"error with kml xml",e); 
	      }  	
    	return result;
	}

}
