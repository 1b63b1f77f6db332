/*
 * Hosts a MixedMenuFragment and, on refresh, uses the item id in its launch extras to choose
 * between finishing, sending a top-level screen to the first root item, and restarting itself.
 * onCreate() keeps the extras and stores this instance in a static field that onDestroy() clears
 * only if the field still points here. onResume() and onPause() flip onPauseCalled so that a
 * restart happens only while the screen is in front.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

/**
 * Activity shell around the MixedMenuFragment.
 */
public class MixedMenuActivity extends AmpFragmentActivity {
	private static final String TAG = "MixedMenuActivity";
	/**
	 * Static, so it outlives single instances; the identity check in onDestroy stops an older
	 * instance from clearing a newer one's reference.
	 */
	private static Activity activity;
	private boolean onPauseCalled;
	protected Bundle savedInstanceState;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new MixedMenuFragment());
		// The field holds this intent's extras, and each instance keeps its own.
		this.savedInstanceState = getIntent().getExtras();
		activity = this;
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
	protected void onDestroy() {
		super.onDestroy();
		if (activity == this) {
			activity = null;
		}
	}
	
	@Override
	protected void refreshView() {
		// Rereads the current intent's extras on each refresh; with no extras the method does
		// nothing.
		Bundle savedInstanceState = getIntent().getExtras();
		if (savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" +itemId);
		
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
	
			// An item whose id is 0 means this screen does not stay: a top-level screen is
			// replaced by the first root item, and any other screen just finishes.
			if (item.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					// Needs at least one root item, because get(0) on an empty list throws.
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					
					finish();
					
					startActivity(intent);
				} 
				else {
					finish();
				}
			} 
			else {
				// Restarts only when no onPause has come after the last onResume; otherwise the
				// refresh is only logged.
				if (onPauseCalled == false) {
					Log.d(TAG, "onPauseCalled in the view");
					
					Intent intent = new Intent(this, MixedMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(savedInstanceState);
					// finish() runs before startActivity, so this instance goes away and a fresh
					// one rebuilds the menu from the same extras.
					finish();
					startActivity(intent);
				} 
				else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
