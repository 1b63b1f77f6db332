package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.view.View;

import com.zenvevia.amp.lib.locations.LocationInfoManager;

import java.util.Map;

/**
 * A map that shows a SliderMenu of categories and one layer of locations per slider item.
 */
public interface SliderMenuMap {

	/**
	 * Builds the location layer of each slider item.
	 */
	void setupSliderItemOverlays();

	/**
	 * Starts listening to the map, once the slider menu is set up.
	 */
	void setupSliderMapListener();

	void showLocationsForSliderItem(int itemId);

	void hideLocationsForSliderItem(int itemId);

	void showAllSliderLocations();

	/**
	 * @return the slider items, keyed by item id
	 */
	Map<Integer, LocationInfoManager.SliderItem> getSliderItems();

	int getMapId();

	/**
	 * @return the view the slider menu is placed in
	 */
	View getSliderMenuView();

	Activity getMapActivity();
}
