package com.zenvevia.amp.lib.livestream3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class LivestreamActivity3 extends AmpFragmentActivity
{
	private static String				TAG					= "Live3-LivestreamActivity3";
	/**
	 * Held per instance, so each activity keeps its own intent extras.
	 * refreshView does nothing while it is null.
	 */
	private Bundle						savedInstanceState;

	/**
	 * refreshView restarts the activity only while it is resumed (false here).
	 */
	private boolean						onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG + "-onCreate():", "Entered");

		super.onCreate(savedInstanceState, new LivestreamFragment3());
		
		// Keep the intent extras so refreshView() can rebuild the activity from them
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
		if (savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			// getInt returns 0 when "Id" is absent, so a missing id takes the not-found branch
			// below.
			int id = savedInstanceState.getInt("Id");
			
			Log.d(TAG, "itemId=" + id);

			Item item = ItemManager.getItemForId(id);
			
			Log.d(TAG, "item="+item);

			if (item.getId() == 0)
			{
				// no item was found for the stored id
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				
				Log.d(TAG, "isTopLevel="+isTopLevel);

				if (isTopLevel)
				{
					// At least one root item must exist, because get(0) throws on an empty list.
					List<Item> items = ItemManager.getRootItems();
					
					Log.d(TAG, "rootItems.get(0)="+items.get(0));
					// we're just grabbing the first item
					Intent newIntent = navManager.getIntentForItem(items.get(0));
					// clear out all the intermediate activities
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("IsTopLevel", true);
					newIntent.putExtra("Item", (Serializable) items.get(0));
					finish();
					startActivity(newIntent);
				}
				else
				{
					finish();
				}
			}
			else if (!onPauseCalled)
			{
				Log.d(TAG, "onPauseCalled in the view");
				// The item is fine, and we're resumed
				// so just restart the activity to refresh the view
				Intent intent = new Intent(this, LivestreamActivity3.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				// The new instance gets the same extras, so it reloads the same item.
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
