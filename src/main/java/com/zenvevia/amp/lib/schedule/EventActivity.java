/*
 * Hosts an EventFragment inside the shared fragment activity, titles the screen from the "Name"
 * extra and answers search requests with an alert instead. onResume and onPause keep a paused
 * flag. refreshView combines that flag with the stored launch extras to decide whether to finish,
 * jump to the first root item, or relaunch itself with the same extras.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class EventActivity extends AmpFragmentActivity
{
	private static final String TAG = EventActivity.class.getCanonicalName();
	/**
	 * Each instance keeps the intent extras from its own onCreate.
	 */
	private Bundle savedInstanceState;
	/**
	 * True from onPause until the next onResume; refreshView relaunches the screen only while this
	 * is false.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new EventFragment());
		this.savedInstanceState = this.getIntent().getExtras();

		this.setTitle(this.getIntent().getStringExtra("Name"));
	}

	@Override
	public boolean onSearchRequested()
	{
		// Returning false reports that no search was started, so the alert is the only visible
		// result.
		AlertService.presentAlert(this, this.getString(R.string.search_unavailable_title), this.getString(R.string.search_unavailable_text));
		return false;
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
			// When the item looked up for the stored "Id" has id 0, this screen goes away: it is
			// replaced by the first root item for a top-level launch, and simply finished
			// otherwise.
			if (item.getId() == 0)
			{
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					// CLEAR_TOP removes activities above an existing copy of the target; finish is
					// called before startActivity so this screen does not stay beneath it.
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
				// Only a resumed screen relaunches itself with the same extras; a paused one keeps
				// what it shows and only logs.
				if(!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, EventActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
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
