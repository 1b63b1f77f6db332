package com.zenvevia.amp.lib.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class MediaPagerActivity extends AmpFragmentActivity {

	private boolean onPauseCalled;

	private static String TAG = "com.zenvevia.amp.lib.gallery.MediaPagerActivity";

	/**
	 * Each instance keeps its own launch extras. It holds
	 * intent extras, not saved state.
	 */
	private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MediaPagerFragment.class.getName());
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
		if (savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			// A missing "Id" extra reads as 0.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// item.getId() == 0 means the item was not found in the database
			if (item.getId() == 0) {
				// Handle no item by launching the app at the root level
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				// A top-level screen is replaced by the screen for the first root item. This needs
				// getRootItems to be non-empty.
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					finish();
					startActivity(intent);
				} else {
					finish();
				}
			} else if(!onPauseCalled){
				// Restart this activity with the same extras while it is in the foreground
				Log.d(TAG, "onPauseCalled in the view");
				Intent intent = new Intent(this, MediaPagerActivity.class);
				// finish() comes before startActivity, so the restarted copy replaces this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(savedInstanceState);
				finish();
				startActivity(intent);
			} else {
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}
	}
	
	/**
	 * Keys GalleryFragment uses to pass the item list and the start page.
	 */
	public static final String ITEMS_EXTRA = "ItemsExtra";
	public static final String POSITION_EXTRA = "StartPosition";
	
}
