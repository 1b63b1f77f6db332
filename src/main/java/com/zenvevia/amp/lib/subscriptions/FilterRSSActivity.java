/*
 * Hosts FilterRSSFragment and reacts when refreshView is called. Depending on the item in its
 * launch extras, it closes, jumps to the first root item's screen, or restarts itself with the
 * same extras. onPauseCalled is true from onPause until the next onResume, and refreshView
 * restarts the activity only while that flag is false.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class FilterRSSActivity extends AmpFragmentActivity{
    private final static String TAG = FilterRSSActivity.class.getName();
    private boolean onPauseCalled;
    /**
     * Each instance keeps its own launch extras here.
     */
    private Bundle savedInstanceState;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new FilterRSSFragment());
		// The field holds the launching intent's extras, not the saved-state bundle passed in.
		// refreshView does nothing when the extras are null.
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override
	protected void onResume(){
		overridePendingTransition(R.anim.slide_on_up, R.anim.slide_off_down);
		super.onResume();
		this.onPauseCalled = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseCalled = true;
	}
	
	@Override
	protected void refreshView() {
		if (this.savedInstanceState != null) {
			Log.d(FilterRSSActivity.TAG, "refreshView called");
			// getInt returns 0 when the "Id" extra is missing.
			int itemId = this.savedInstanceState.getInt("Id");
			Log.d(FilterRSSActivity.TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(FilterRSSActivity.TAG, "item="+item);
			// An item id of 0 leads away from this screen. A top-level screen reopens the first
			// root item's screen with CLEAR_TOP; any other screen just closes.
			if (item.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(FilterRSSActivity.TAG, "isTopLevel="+isTopLevel);
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(FilterRSSActivity.TAG, "rootItems.get(0)="+rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					finish();
					startActivity(intent);
				} else {
					finish();
				}
			} else {
				// While the activity is not paused, it finishes and starts a fresh copy with the
				// same extras; while paused, nothing happens.
				if (!this.onPauseCalled) {
					Log.d(FilterRSSActivity.TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, FilterRSSActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(this.savedInstanceState);
					finish();
					startActivity(intent);
				} else {
					Log.d(FilterRSSActivity.TAG, "onPauseCalled not in the view");
				}
			}
		}
	}			
}
