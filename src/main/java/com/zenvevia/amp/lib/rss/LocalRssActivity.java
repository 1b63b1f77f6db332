package com.zenvevia.amp.lib.rss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

/**
 * Hosts a LocalRssFragment. On refreshView it checks that the item it was opened for still exists.
 * If the item is gone, it reopens the first root item or finishes. Otherwise it relaunches itself
 * with the same extras.
 */
public class LocalRssActivity extends AmpFragmentActivity
{
	private final static String TAG = LocalRssActivity.class.getCanonicalName();
	/**
	 * Each instance keeps its own; onCreate sets it to this instance's launch extras.
	 */
	private Bundle savedInstanceState;
	/**
	 * True between onPause and the next onResume. refreshView relaunches only while this is false,
	 * that is, while in the foreground.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle bundle) 
	{
	    super.onCreate(bundle, new LocalRssFragment());
	    // Null when launched without extras, and then refreshView does nothing.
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
		if (savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			
			// Bundle.getInt yields 0 when "Id" is absent, the same value that marks a removed item
			// below.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			
			// The item ID will be zero if dynamic content has removed the intent this activity was created with
			if (item.getId() == 0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				
				if (isTopLevel)
				{
					// get the top level item and add it's intent to the stack, replacing the top items intent
					List<Item> rootItems = ItemManager.getRootItems();
					
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					
					// Needs at least one root item. The first one is treated as the top level.
					Intent newTopItemIntent =  navManager.getIntentForItem(rootItems.get(0));
					
					newTopItemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// any menu item will need to know that this is an openable menu item
					newTopItemIntent.putExtra("IsTopLevel", true);
					// itemObject is the parent object for context menu
					newTopItemIntent.putExtra("Item", rootItems.get(0));
					
					// finish() only schedules removal, so starting the next activity afterwards
					// still works.
					finish();
					startActivity(newTopItemIntent);
				}
				else
				{
					// If the item's ID is zero and it's not top level then the item is gone,
					// so close the current view
					finish();
				}
			}
			else
			{
				// A paused instance keeps its current state and is not relaunched.
				if (!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
				
					// The item ID is non-zero so re-create the activity and put it in a state showing the new dynamic item
					Intent newActivityIntent = 	new Intent(this, LocalRssActivity.class);
					// Make sure the current view isn't on the activity stack
				    newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    // Add the applicable extras that the fragment group expects
				    newActivityIntent.putExtras(savedInstanceState);
					
				    finish();
				    startActivity(newActivityIntent);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}								
		    }
		}
	}
}
