/*
 * Hosts a KeywordGroupTileFragment and keeps the intent extras that launched it. On refreshView,
 * it resolves the item from the "Id" extra. An item with id 0 sends a top-level screen to the
 * first root item and closes any other screen. For any other item, the activity relaunches itself
 * with the same extras, but only while it is in the foreground.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class KeywordGroupTileActivity extends AmpFragmentActivity
{

	/**
	 * True from onPause until the next onResume, and it blocks the self-restart during that time.
	 */
	private boolean onPauseCalled;
	private static final String TAG = KeywordGroupTileActivity.class.getName();
	/**
	 * Each instance keeps its own launch extras, and refreshView reads this instance's.
	 */
	private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new KeywordGroupTileFragment());
		// The launch intent's extras are stored here, so refreshView does nothing when the intent
		// had none.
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
	protected void refreshView()
	{
		if (savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			// A missing "Id" extra reads as 0 and is still looked up.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);

			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);

			// An item whose id is 0 ends this screen instead of restarting it.
			if (item.getId() == 0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					// CLEAR_TOP and the "IsTopLevel" extra pass top-level status on to the first
					// root item's screen. finish comes first so this screen leaves the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems
							.get(0));
					finish();
					startActivity(intent);
				}
				else
				{
					finish();
				}
			}
			else
			{

				// only restart while the activity is in the foreground
			    if(!onPauseCalled) {
    			    Intent intent = new Intent(KeywordGroupTileActivity.this, KeywordGroupTileActivity.class);
    				// The new instance gets the same extras and so resolves the same item again.
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				Log.d(TAG, "onPauseCalled in the view");
    
    				// restart this activity with the same extras
                    intent.putExtras(savedInstanceState);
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
