package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment populates the favorite items and
 * sets up the list adapter over that data.
 */
public class MyFavoritesFragment extends MenuFragment {	
	public final String TAG = "MyFavorites";
	private int sId = 0;
	boolean firstPass = true;
	boolean fromToggle = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The first resume is skipped because the initial load sets up the adapter. Later resumes
		// rebuild it, so favorites changed elsewhere appear.
		if(firstPass) {
			firstPass = false;			
		} 
		else {
			setupListAdapter();
		}
	}

	/**
	 * menuId is ignored. The result is always the full favorites list.
	 */
	@Override
	public List<Item> populateMenuItems(int menuId) {
		List<Item> items = new ArrayList<>();
		
		if (items != null) {
			items = ItemManager.getAllFavorites();
		}
		
		return items;
	}

	/**
	 * The adapter gets set up after the menuItems is
	 * populated.
	 */
	@Override
	public void setupListAdapter() {
    	// Sets up the navigationContainerI views
    	setupHeaderI();
		
    	ListView lv;
    	// If getListView throws because the list view is not available yet, adapter setup is
    	// skipped entirely.
    	try {
    		lv = getListView();
    	} 
    	catch(Exception e) {
    		return;
    	}
    	lv.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		
		// Favorites are read again here instead of using the loaded menu items, so the list
		// reflects the current favorites.
		adapter.init(getActivity(), this.getRootItem(), this.populateMenuItems(sId), MenuAdapter.MenuType.ITEM);
		getListView().setAdapter(adapter);
		this.setListAdapter(adapter);
		
		setupDivider(lv);
		
		// A cache colour hint of 0 is transparent, so the background shows through while the list
		// scrolls.
		lv.setCacheColorHint(0);
		lv.setBackgroundColor(0);
		
        // Ensures rows clicks are registered whenever the view is redisplayed.
		setupOnItemClickListener();		
    }
}
