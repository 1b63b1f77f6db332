package com.zenvevia.amp.lib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class SettingsActivity extends AmpFragmentActivity {
	private boolean onPauseCalled;
	private final static String TAG = "SettingsActivity";
	/**
	 * Each instance keeps the bundle from its own onCreate, and refreshView reads this instance's.
	 * It is null when the activity started fresh rather than restored.
	 */
	private Bundle savedInstanceState;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState,SettingsFragment.class.getName());
		Log.d(TAG, "loaded SettingsFragment");
		//Save the instance, must happen AFTER super.onCreate().
		this.savedInstanceState = savedInstanceState;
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
	
	/**
	 * Only a restored activity acts here. An item with id 0 either jumps to the first root item or
	 * closes; any other item relaunches this screen with the saved extras, and only while it is in
	 * the foreground.
	 */
	@Override 
	protected void refreshView() {
		
		//This *SHOULD* be null the first time the activity is run otherwise there may be a potential
		//NPE below - need to protect against this.
		if (savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			
			if (item.getId() == 0) 
			{
				// check to see if you should show a top level
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				
				if (isTopLevel) 
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent launchTopLevelActivity = navManager.getIntentForItem(rootItems.get(0));
					launchTopLevelActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					launchTopLevelActivity.putExtra("IsTopLevel",true);
					launchTopLevelActivity.putExtra("Item",(Serializable) rootItems.get(0));
					// This screen finishes before the next starts. CLEAR_TOP also closes screens
					// above the target if it is already in the task.
					finish();
					startActivity(launchTopLevelActivity);
				}
				else
				{
					finish();
				}
			} 
			else
			{
				// reload self
				if (!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent i = new Intent(this, SettingsActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(savedInstanceState);
					finish();
					startActivity(i);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
		
		
	}
}
