package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.List;

public class KeywordGroupFragment extends MenuFragment {
	@Override
	public List<Item> populateMenuItems(int parentId)
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		String keywordString;
		try
		{
			db.lock();
			keywordString = db.getItemExtraProperty(rootId, "filterkeywords");
		}
		finally
		{
			db.unlock();
		}
		// Only null falls back to child items (read outside the lock, which getMenuItems takes
		// itself). An empty string still goes to the keyword query as one empty keyword.
		if (keywordString == null)
		{
			return ItemManager.getMenuItems(parentId);
		}
		String[] keywords = keywordString.split(",");
		// The keyword query runs after the database lock is released.
		return ItemManager.getItemsForKeywords(getActivity(), keywords);
	}
}
