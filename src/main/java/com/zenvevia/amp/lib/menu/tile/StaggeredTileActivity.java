/*
 * Hosts a StaggeredTileFragment and, when refreshView runs, rebuilds the screen from the item id
 * in its launch extras. An item whose id is 0 either sends a top-level screen to the first root
 * item or closes the screen. Any other item restarts this activity with the same extras, but only
 * while it is in the foreground, which onResume and onPause track.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

/**
 * The StaggeredTileActivity serves as a container for a StaggeredTileFragment
 * @see StaggeredTileFragment
 */

public class StaggeredTileActivity extends AmpFragmentActivity
{
	private static final String TAG = StaggeredTileActivity.class.getName();
	
	/**
	 * False before the first resume and from onResume until onPause; refreshView relaunches only
	 * while it is false.
	 */
	private boolean onPauseCalled;

	/**
	 * Held per instance. onCreate sets it to this screen's intent extras, which refreshView reads.
	 */
	private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new StaggeredTileFragment());
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		onPauseCalled = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		onPauseCalled = true;
	}

	@Override
	protected void refreshView()
	{
		if(savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			// Bundle.getInt returns 0 for a missing "Id"; the branch below tests the id of the
			// item ItemManager returns, not this value.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			
			if(item.getId() == 0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					// Assumes the root item list is non-empty. finish precedes startActivity, so
					// this screen closes as the root item's screen starts with CLEAR_TOP and
					// IsTopLevel set.
					List rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					Intent intent = navManager.getIntentForItem((Item) rootItems.get(0));
	
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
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
				//Going to call a new intent here, but lets just make one for the class
				//rather than using the Nav Service
				if(!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intentRefresh = new Intent(this, StaggeredTileActivity.class);

					// The new instance receives the same extras, so its own refreshView can repeat
					// this cycle.
					intentRefresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentRefresh.putExtras(savedInstanceState);
					
					finish();
					startActivity(intentRefresh);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
