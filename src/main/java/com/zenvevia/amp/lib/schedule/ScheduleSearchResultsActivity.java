/*
 * Search-results screen that hosts a ScheduleSearchResultsFragment and keeps its launch extras.
 * onResume and onPause toggle a flag that records whether it is in the foreground. refreshView
 * uses the stored "Id" extra to check whether the item still exists. If it does not, the screen
 * finishes, first moving to the first root item when it was launched as top level. If it does and
 * the screen is in the foreground, it restarts itself with the same extras.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class ScheduleSearchResultsActivity extends AmpFragmentActivity 
{
	private final static String TAG =
			ScheduleSearchResultsActivity.class.getName();
	/**
	 * False only between onResume and onPause; it also starts false before the first onResume.
	 */
	private boolean onPauseCalled;
	/**
	 * Holds this instance's own launch extras; each instance of this activity keeps its own.
	 */
	private Bundle savedInstanceState;
	
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state, new ScheduleSearchResultsFragment());
		savedInstanceState = getIntent().getExtras();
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
		
		// Without launch extras, refreshView does nothing.
		if (savedInstanceState != null) 
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// A returned item with id 0 is taken as not found. A missing "Id" extra reads as 0 and
			// is looked up like any other id.
			if (item.getId() == 0) 
			{
				// Item does not exist, return to top level
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel) 
				{
					List<Item> rootItems = ItemManager.getRootItems();
					// rootItems must hold at least one item, or get(0) throws.
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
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
				// The replacement instance is built from the same extras with CLEAR_TOP and
				// NEW_TASK, and this instance finishes before it starts.
				if(onPauseCalled == false)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, ScheduleSearchResultsActivity.class);
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intent.putExtras(savedInstanceState);
				    finish();
					startActivity(intent);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
