package com.zenvevia.amp.lib.userguide;

import android.content.Context;
import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

/**
 * User Guide Manager
 */
public class UserGuideManager 
{		
	/**
	 * Gets the id of the user guide for a map item.
	 * @param itemId The id of the advanced map item.
	 * @return The item id of the user guide, or -1 if none is set.
	 */
	private static int getUserGuideId(int itemId)
	{
		DatabaseService mainDB = DatabaseManager.getMainDatabase();
		
		try
		{
			mainDB.lock();
			String value = mainDB.getItemExtraProperty(itemId, "UserGuideId");
			if (value != null)
				return Integer.parseInt(value);
		}
		finally
		{
			mainDB.unlock();
		}
		
		return -1;
	}
    
	/**
	 * Builds the intent that opens the user guide for the advanced map.
	 */
    public static Intent getUserGuideIntent(Context context)
    {
		int mapId = LocationInfoManager.getAdvancedMapId();
    	int userGuideId = getUserGuideId(mapId);
    	Intent result = null;
    	// Ids of zero or below count as no guide. A configured guide uses the navigation intent
    	// when one exists, otherwise this activity.
    	if (userGuideId > 0)
    	{
    		result = LibraryApplication.getNavigationManager().getIntentForItemId(userGuideId);
    		if (result == null)
    			result = new Intent(context, UserGuideActivity.class);
    	}
    	else
    	{
    		result = new Intent(context, UserGuideActivity.class);
    	}
    	
		// These extras go on whichever intent was chosen.
		result.putExtra("mapId", mapId);
		result.putExtra("name", context.getString(R.string.user_guide));
		result.putExtra("hidesponsor", true);
		
		return result;
    }
}
