/*
 * Hosts a TourLocationsFragment and, when refreshView runs, checks whether the item whose id
 * arrived in the launch extras still exists. onResume and onPause keep a visibility flag that
 * decides whether an existing item leads to a relaunch. If the item is gone, the activity either
 * restarts at the first root item or simply finishes.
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

public class TourLocationsActivity extends AmpFragmentActivity {
	private static final String TAG = TourLocationsActivity.class.getName();
	/**
	 * Holds this instance's own launch extras; each instance of this activity keeps its own.
	 */
	private Bundle savedInstanceState;
	
	/**
	 * False between onResume and onPause and true after onPause, so refreshView relaunches only
	 * while this screen is in front.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new TourLocationsFragment());
		// The extras come from the launching intent, not from the restored state bundle, so
		// whoever starts this activity must put the "Id" key in them.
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
		// Without launch extras there is no item id to check, so a refresh does nothing.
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
					// This needs at least one root item; the restart intent is built for the first
					// root item and carries it as the Item extra with IsTopLevel set to true.
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					// finish runs before startActivity, so this instance closes while CLEAR_TOP
					// brings the root item's screen forward.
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
					// Starts a fresh instance with the same extras so the fragment rebuilds its
					// list; CLEAR_TOP together with NEW_TASK finishes any activities stacked above
					// an existing instance.
					Intent refresh = new Intent(this, TourLocationsActivity.class);
					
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
