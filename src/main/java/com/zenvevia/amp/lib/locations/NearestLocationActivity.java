/*
 * Hosts a NearestLocationFragment, titled from the Name extra, and handles refreshView by
 * reloading the item named by the Id extra captured at creation. If that item is gone, the screen
 * closes, or a top-level screen is replaced by the first root item. If the item is still valid,
 * the screen relaunches itself with the same extras, but only while it is in the foreground, which
 * onResume and onPause track through onPauseCalled.
 */
package com.zenvevia.amp.lib.locations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class NearestLocationActivity extends AmpFragmentActivity {
	/**
	 * Holds the extras this instance was created with. refreshView uses
	 * these, not the current intent.
	 */
	private Bundle savedInstanceState;
	private boolean onPauseCalled;
    private static final String TAG = "com.zenvevia.amp.lib.locations.NearestLocationActivity";
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState, new NearestLocationFragment());
    	setTitle(getIntent().getStringExtra("Name"));
    	// Until this is set, refreshView returns without doing anything.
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
		if (savedInstanceState==null)
			return;
		
		Log.d(TAG, "refreshView called");
		int itemId = savedInstanceState.getInt("Id");
		Log.d(TAG, "itemId="+itemId);
		Item item = ItemManager.getItemForId(itemId);
		Log.d(TAG, "item="+item);
		if (item.getId()==0) {
			// The item is no longer valid: close this screen. If it was top level,
			// open the first root item instead
			boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
			Log.d(TAG, "isTopLevel="+isTopLevel);
			if (isTopLevel) {
				List<Item> rootItems = ItemManager.getRootItems();
				// Needs at least one root item; get(0) throws on an empty list.
				Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
				Intent newIntent = navManager.getIntentForItem(rootItems.get(0));
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The replacement screen is marked top level and given the first root item as its
				// Item extra.
				newIntent.putExtra("IsTopLevel", true);
				newIntent.putExtra("Item", (Serializable) rootItems.get(0));
				finish();
				startActivity(newIntent);
			} else {
				finish();
			}
		} else {
			// Only a visible screen relaunches itself, using NEW_TASK with CLEAR_TOP and the
			// original extras; a paused screen is left as it is.
			if (!onPauseCalled) {
				Log.d(TAG, "onPauseCalled in the view");
				Intent intent = new Intent(this, NearestLocationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(savedInstanceState);
				finish();
				startActivity(intent);
			} else {
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}
	}
}
