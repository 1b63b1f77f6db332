/*
 * Passes a new AbstractPhotoFragment to the base onCreate and, whenever the base activity asks for
 * a view refresh, decides whether to stay, close, jump to the first root item, or relaunch itself.
 * onCreate keeps the launch extras, and onResume and onPause toggle a paused flag. refreshView
 * reads both: the item found for the extras' "Id" decides between leaving and staying, and the
 * flag decides whether staying means a relaunch.
 */
package com.zenvevia.amp.lib.photoshare;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class AbstractPhotoActivity extends AmpFragmentActivity implements PhotoshareConstants {
	
	private static final String TAG = AbstractPhotoActivity.class.getName();
	
	/**
	 * False from onResume until onPause, true from onPause until the next onResume; refreshView
	 * relaunches only while it is false.
	 */
	private boolean onPauseCalled;
	/**
	 * Holds the launching intent's extras, not the saved state. Each instance keeps its own.
	 */
	private Bundle savedInstanceState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new AbstractPhotoFragment());
		// Overwrites the field with the launch extras; when the activity was started without
		// extras this is null and refreshView does nothing.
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
		if(savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			// An item id of 0 closes this screen: as a top-level screen it is replaced by the
			// first root item's screen, otherwise it just finishes.
			if(item.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					Intent i = navManager.getIntentForItem(rootItems.get(0));
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("IsTopLevel", true);
					i.putExtra("Item", (Serializable) rootItems.get(0));
					finish();
					startActivity(i);
				} else {
					finish();
				}
			}else	if(!onPauseCalled) {
				Log.d(TAG, "onPauseCalled in the view");
				Intent i = new Intent(this, AbstractPhotoActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(savedInstanceState);
				finish();
				startActivity(i);
			} else {
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}
	}
}
