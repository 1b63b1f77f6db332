/*
 * Builds the home screen from the root items and wires one button per item. Button i, found by the
 * view id named "button"+i, gets a listener that carries the id of item i. A click looks up that
 * item, decides from its type whether a menu loads, gets the item's map id, and passes everything
 * to the injected navigation manager. Injection runs first in onCreate, so navManager is set
 * before any click.
 */
package com.zenvevia.amp.lib.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;

import java.util.List;

import javax.inject.Inject;

public class HomeActivity extends AMPActivity {

	private static final String TAG = "HomeActivity";
	
	private List<Item> items;
	
	@Inject NavigationManager navManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getComponent().inject(this);
		
		setContentView(R.layout.homescreen);
		Log.d(TAG, "home activity");
		
		setupItems();
		setupButtons();
	}
	
	private void setupItems() {
		// Must run before setupButtons, which reads items.size() to know how many buttons to wire.
		items = ItemManager.getRootItems();
	}
	
	private void setupButtons() {
		int numButtons = items.size();
		for (int i = 0; i < numButtons; i++)
		{			
			// The homescreen layout needs ids named button0 through buttonN-1 for N root items.
			String buttonID = "button" + i;
			View button = findViewById(getResources().getIdentifier(buttonID, "id", getPackageName()));
			// Captured per pass, so with three items the view "button2" always reports the id of
			// items.get(2).
			final int itemId  = items.get(i).getId();
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeActivity.this.handleButtonClick(itemId);
				}
			});
		}
	}
	
	private void handleButtonClick(final int itemId) {
		// Item ids of zero or below start no navigation.
		if (itemId > 0) {
			Item item = ItemManager.getItemForId(itemId);
			
			// Any item type equal to "menu", ignoring case, makes the navigation manager load a
			// menu.
			boolean loadMenu = "menu".equalsIgnoreCase(item.getItemType());
			int mapId = LocationInfoManager.getMapId(itemId);
			navManager.handleItemClickAndLoadActivity(this, mapId, item, loadMenu);
		}
	}
	
}
