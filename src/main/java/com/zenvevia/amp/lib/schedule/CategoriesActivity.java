/*
 * Hosts a CategoriesFragment and, whenever refreshView runs, checks the item named by its launch
 * extras. If that item reports id 0, the screen finishes; when it was launched as top level, it
 * first opens the first root item. Otherwise an instance in the foreground restarts itself with
 * the same extras, and a paused one is left as it is.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class CategoriesActivity extends AmpFragmentActivity
{
	private final static String TAG = CategoriesActivity.class.getName();
	/**
	 * True from onPause until the next onResume, so it tells refreshView whether the activity is
	 * in the foreground.
	 */
	private boolean onPauseCalled;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new CategoriesFragment());
		// The extras go into an instance field, so refreshView reads this instance's own extras.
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
	private Bundle savedInstanceState = null;
	@Override
	protected void refreshView()
	{
		
		if(savedInstanceState != null)
		{
			Log.d(TAG,"refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG,"itemId="+itemId);
			Item activityItem = ItemManager.getItemForId(itemId);
			Log.d(TAG,"item="+activityItem);
			if(activityItem.getId() == 0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG,"isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					List<Item> topLevels = ItemManager.getRootItems();
					// Needs at least one root item, since get(0) throws on an empty list.
					Log.d(TAG,"rootItems.get(0)="+topLevels.get(0));
					Intent i = navManager.getIntentForItem(topLevels.get(0));
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("IsTopLevel", true);
					i.putExtra("Item", topLevels.get(0));
					finish();
					startActivity(i);
				}
				else
				{
					finish();
				}
			}
			else if(!onPauseCalled)
			{
				Log.d(TAG,"onPauseCalled in the view");
				Intent i = new Intent(this,CategoriesActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(savedInstanceState);
				finish();
				startActivity(i);
			}else
				Log.d(TAG,"onPauseCalled not in the view");
			
		}
	}
}
