/*
 * Hosts a ToggleMenuLocationFragment, keeps the launch extras, and records whether the activity is
 * paused. refreshView uses the extras to reopen the first root item, close itself, or start a new
 * copy of itself, depending on the item found and the pause state.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class ToggleMenuLocationActivity extends AmpFragmentActivity {
	private final static String TAG = ToggleMenuLocationActivity.class.getCanonicalName();
	/**
	 * Each instance of this activity keeps its own launch extras here.
	 */
	private Bundle savedInstanceState;
	/**
	 * Starts false, is cleared in onResume and set in onPause, so it is true only between a pause
	 * and the next resume.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes the fragment to the superclass form of onCreate, which receives the fragment to
		// show.
		super.onCreate(savedInstanceState, new ToggleMenuLocationFragment());
		// refreshView reads these extras, which belong to this instance alone.
		this.savedInstanceState = getIntent().getExtras();
	}

	@Override
	protected void onResume() {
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
		// When the activity was started without extras, refreshView does nothing.
		if (savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			// Bundle.getInt returns 0 when the key is missing, so an intent without "Id" looks up
			// item 0.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item=ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// An item id of 0 means no usable item; the activity either redirects to the first
			// root item or just closes.
			if(item.getId()==0){
				boolean isTopLevel=getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if(isTopLevel){
					List<Item> rootItems=ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent=navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					// finish() is called before startActivity, so the current instance is closed
					// and replaced by the intent for the root item.
					finish();
					startActivity(intent);
				}else{
					this.finish();
				}
			}else{
				// While the activity is not paused, it starts a fresh copy with CLEAR_TOP and the
				// same extras and finishes itself; while paused it only logs.
				if(!onPauseCalled){
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, ToggleMenuLocationActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(savedInstanceState);
					finish();
					startActivity(intent);
				}else{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
