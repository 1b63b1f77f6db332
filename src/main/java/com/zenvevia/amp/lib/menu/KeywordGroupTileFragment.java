/*
 * Supplies items to the staggered tile layout. It uses the items matching the comma-separated
 * "FilterKeywords" property of the root item, or the parent's child items when that property is
 * missing or blank. Keyword results are also stored in the inherited menuItems field.
 */
package com.zenvevia.amp.lib.menu;

import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.List;

public class KeywordGroupTileFragment extends StaggeredTileFragment {

    private static final String TAG = "KeywordGroupFragment";
    private String[] keywords;

    @Override
    public List<Item> populateMenuItems(int parentId) {

        Log.d(TAG, "populate menu items");
        keywords = getKeywords();
        // null comes from getKeywords for a missing or whitespace-only property.
        if (keywords == null) {
            return ItemManager.getMenuItems(parentId);
        } else {
            menuItems = ItemManager.getItemsForKeywords(getActivity(), keywords);
            return menuItems;
        }

    }

    private String[] getKeywords() {
        DatabaseService db = DatabaseManager.getMainDatabase();
        try {
            // The lock is held while reading and splitting and is released in finally. Pieces are
            // split on commas without trimming.
            db.lock();
            String keywordString = db.getItemExtraProperty(rootId, "FilterKeywords");
            Log.d(TAG, "rootId:" + rootId);
            Log.d(TAG, "have keywords:" + keywordString);
            String[] keywordStringArray = null;
            if (keywordString != null && keywordString.trim().length() > 0) {
                keywordStringArray = keywordString.split(",");
            }
            return keywordStringArray;
        } finally {
            db.unlock();
        }
    }

}
