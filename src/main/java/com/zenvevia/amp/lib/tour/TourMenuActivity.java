/*
 * Hosts a TourMenuFragment and, when refreshView runs, checks whether the item whose id arrived in
 * the launch extras still exists. A flag set in onResume and onPause decides whether an existing
 * item relaunches the screen. If the item is gone, the activity restarts at the first root item
 * when it was top level, and otherwise just finishes.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class TourMenuActivity extends AmpFragmentActivity {
	private static final String TAG = TourMenuActivity.class.getName();
	private Bundle savedInstanceState;
	
	/**
	 * False after onResume and true after onPause, so a refresh relaunches only while this screen
	 * is visible.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Shows TourMenuFragment and keeps this instance's own launch extras.
		super.onCreate(savedInstanceState, new TourMenuFragment());
		// Read from the launching intent, so the "Id" extra must be supplied by whoever starts
		// this activity.
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		onPauseCalled = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}
	
	@Override
	protected void refreshView() {
		// With no launch extras there is no item to verify, so a refresh does nothing.
		if(savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			Item item;
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			//if the item no longer exists, exit
			if(item.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				//if item was the top level, restart the app
				if(isTopLevel) {
					// This needs at least one root item; the first one becomes both the target of
					// the restart intent and its Item extra.
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					finish();
					startActivity(intent);
				}
				//if item was not the top level, exit the app
				else {
					finish();
				}
			}	
			else {
				if(!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					// Relaunches this activity with the same extras so the menu is rebuilt, and
					// finishes the current instance before starting the new one.
					Intent refresh = new Intent(this, TourMenuActivity.class);
					
					refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					refresh.putExtras(savedInstanceState);
					
					finish();
					startActivity(refresh);
				}
				else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
