/*
 * Hosts a PageFragment titled from the intent's "Name" extra and checks, whenever refreshView
 * runs, whether the page's item still exists. It keeps the launching extras and a flag that
 * onResume clears and onPause sets. refreshView looks up the "Id" extra in ItemManager and then
 * opens the first root item, finishes, or relaunches itself with the same extras while in the
 * foreground.
 */
package com.zenvevia.amp.lib.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class PageActivity extends AmpFragmentActivity  {
	private static final String TAG = PageActivity.class.getName();

	/**
	 * It holds the launching intent's extras rather than saved state, and each PageActivity keeps
	 * its own.
	 */
	private Bundle savedInstanceState;
	/**
	 * False between onResume and onPause, so it tells refreshView whether this screen is in the
	 * foreground.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new PageFragment());
		setTitle(getIntent().getStringExtra("Name"));
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override
	public boolean onSearchRequested() {
	    // Search is never offered here: the user sees an alert and false is returned.
	    AlertService.presentAlert(this,
                getString(R.string.search_unavailable_title),
                getString(R.string.search_unavailable_text));
		
		return false;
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
		if(this.savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			
			// Bundle.getInt yields 0 when "Id" is absent.
			final int itemId = this.savedInstanceState.getInt("Id");
			
			Log.d(TAG, "itemId=" + itemId);
			
			final Item item = ItemManager.getItemForId(itemId);
			
			Log.d(TAG, "item=" + item);
			
			if(item.getId() == 0) { // the item no longer exists, close this screen
				final boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				
				// if we were the top-level activity, refresh to top level and just exit
				if(isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					
					// Expects at least one root item. With IsTopLevel=true and a removed item, the
					// first root item's screen opens with CLEAR_TOP.
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					finish();
					startActivity(intent);
				} else {
					finish();
				}
			} else {
				if(!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					
					// Example: Id=42 still exists and the screen is resumed, so a new PageActivity
					// starts with the same extras and this one finishes.
					final Intent intent = new Intent(this, PageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
									Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(this.savedInstanceState);
					finish();
					startActivity(intent);
				} else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
