/*
 * Hosts MultipleDaysFragment, titles the screen from the "Name" extra and keeps its launch extras
 * for refreshView. refreshView looks up the item for the stored "Id". An id of 0 finishes the
 * screen, or for a top-level launch swaps it for the first root item. Any other item restarts this
 * activity with the same extras, but only while it is resumed.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class MultipleDaysActivity extends AmpFragmentActivity
{
	private static final String TAG = MultipleDaysActivity.class.getCanonicalName();
	private Bundle savedInstanceState;
	/**
	 * Set by onPause and cleared by onResume; refreshView relaunches only while it is false.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new MultipleDaysFragment());

		this.setTitle(this.getIntent().getStringExtra("Name"));
		// Each instance keeps its own extras, so refreshView reads this instance's extras.
		this.savedInstanceState = this.getIntent().getExtras();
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
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// Item id 0 means leave: go to the first root item for a top-level launch, otherwise
			// just finish.
			if (item.getId() == 0)
			{
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					// The root item is passed as the "Item" extra alongside IsTopLevel, on top of
					// whatever the navigation manager's intent already holds.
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
				// Only a resumed screen restarts; a paused one just logs and keeps its current
				// content.
				if(!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, MultipleDaysActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(savedInstanceState);
					// Finishing before starting keeps this instance from remaining under its
					// replacement.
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
