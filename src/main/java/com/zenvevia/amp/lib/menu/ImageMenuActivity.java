package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class ImageMenuActivity extends AmpFragmentActivity
{
	private static final String TAG = ImageMenuActivity.class.getName();
	/**
	 * Per instance, so each instance of this activity keeps the extras it was launched with.
	 */
	private Bundle savedInstanceState;
	private boolean onPauseCalled;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new ImageMenuFragment());
		// Stores the launching intent's extras, not the restored state passed in. refreshView
		// reads "Id" from these extras.
		this.savedInstanceState = getIntent().getExtras();
	}
	
	protected void onResume()
	{
		super.onResume();
		onPauseCalled = false;
	}
	
	protected void onPause()
	{
		super.onPause();
		onPauseCalled = true;
	}
	
	//if the current item is no longer available, return to the root_view
	//if the current item is predicated on a device-level property that changed then we need to refresh
	protected void refreshView()
	{
		if(savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			if(item.getId() == 0)
			{
				Intent refresh = null;
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if(isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					// Requires at least one root item, because an empty list throws here.
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					refresh = navManager.getIntentForItem(rootItems.get(0));
					refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					refresh.putExtra("IsTopLevel", true);
					refresh.putExtra("Item", (Serializable)rootItems.get(0));
					finish();
					startActivity(refresh);
				}
				else
				{
					finish();
				}
			}
			else
			{
				// Only an activity that is in the foreground relaunches itself; a paused one does
				// nothing.
				if(!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent refresh = new Intent(this, ImageMenuActivity.class);
				    // CLEAR_TOP removes this instance and anything above it. The same extras are
				    // reused, so the new instance shows the same item.
				    refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    refresh.putExtras(savedInstanceState);
				    finish();
					startActivity(refresh);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
