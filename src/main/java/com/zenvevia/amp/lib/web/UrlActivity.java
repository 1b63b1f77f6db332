/*
 * Hosts a UrlFragment, titles itself from the "Name" extra, keeps the launching extras and tracks
 * foreground state through onResume and onPause. On refreshView it looks up the "Id" item, then
 * opens the first root item, finishes, or relaunches itself with the same extras.
 */
package com.zenvevia.amp.lib.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class UrlActivity extends AmpFragmentActivity  {
	private static final String TAG = UrlActivity.class.getName();

	/**
	 * Holds the launching intent's extras, and each UrlActivity keeps its own.
	 */
	private Bundle savedInstanceState;
	/**
	 * Set by onPause and cleared by onResume; refreshView relaunches only while it is false.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new UrlFragment());
		
		setTitle(getIntent().getStringExtra("Name"));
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
		if(this.savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			
			// A missing "Id" extra reads as 0.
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
					
					// Needs a non-empty root list. The intent is marked IsTopLevel=true and
					// carries the first root item under "Item".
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
				// While paused nothing is relaunched, so a refresh that runs in the background
				// leaves the current screen as it is.
				if(!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					
					final Intent intent = new Intent(this, UrlActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
									Intent.FLAG_ACTIVITY_NEW_TASK);
					// Reuses the stored extras, so the relaunched screen reads the same Id.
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
