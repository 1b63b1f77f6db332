package com.zenvevia.amp.lib.tour;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.MenuFragment;

import java.util.List;

public class TourLocationsFragment extends MenuFragment {
	private static final String TAG = "TourLocationsFragment";
	
	private int mapId;
	
	public static final String MAP_ID_ARG = "TourMapId";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A row adds its location to the tour (handleItemClick) instead of opening the location.
		adapter.setRowsNavigate(false);
		// getInt returns 0 when the argument is absent, which populateMenuItems treats as showing
		// every location.
		mapId = getArguments().getInt(MAP_ID_ARG);
	}

	@Override
	public List<Item> populateMenuItems(int parentId) {
		Log.d(TAG, "populate menu items iwth id " + parentId);
		// Only a positive map id filters by map; zero or negative lists all locations.
		if(mapId > 0) {
			return LocationInfoManager.getLocationsAsItemsForMap(mapId);
		} else {
			return LocationInfoManager.getAllLocationsAsItems();
		}		
	}

	@Override
	public void handleItemClick(long id, int position) {
		addItemToTour((int) id);
	}

	private void addItemToTour(int index) {
		// The click id is the index into the menu items. The lookup yields -1 when no location has
		// the row's name.
		int selectedItemId = TourManager.getLocationFromPage(getMenuItems().get(index).getName());
		Log.d(TAG,"menu activity, tourLoc id: " + selectedItemId);
		
		//add the item to the tour if it hasn't already been added
		if (TourManager.isInTour(selectedItemId)) {
			// A duplicate leaves this screen open so another location can be picked.
			Toast toast = Toast.makeText(getActivity(), "This item has already been added to your tour.", Toast.LENGTH_LONG);
			toast.show();
		} else {
			TourManager.addItemToTour(selectedItemId);
			
			//close once an item has been added
			TourLocationsFragment.this.getActivity().finish();
		}
	}
}
