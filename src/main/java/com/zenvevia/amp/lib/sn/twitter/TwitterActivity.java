/*
 * Activity hosting a TwitterFragment, titled from the "Name" extra, that keeps its launching
 * extras. onResume and onPause toggle a flag that refreshView reads. refreshView looks up the item
 * for the "Id" extra. For an item with id 0, it either moves to the first root item (when
 * "IsTopLevel" is set) or closes. Otherwise it restarts itself with the same extras, but only
 * while not paused.
 */
package com.zenvevia.amp.lib.sn.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class TwitterActivity extends AmpFragmentActivity 
{
	private static final String TAG = TwitterActivity.class.getName();
	/**
	 * Each instance keeps its own; it holds the launching intent's extras, not the saved state.
	 */
	private Bundle savedInstanceState;
	private boolean onPauseCalled;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState,new TwitterFragment());
		this.setTitle(this.getIntent().getStringExtra("Name"));
		this.savedInstanceState = this.getIntent().getExtras();
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning false after the alert keeps the system search UI from opening on this screen.
		AlertService.presentAlert(this, getString(com.zenvevia.amp.lib.R.string.search_unavailable_title), getString(com.zenvevia.amp.lib.R.string.search_unavailable_text));
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		this.onPauseCalled = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// While paused, refreshView skips the self-restart, so a refresh arriving in the
		// background leaves the activity as it is.
		this.onPauseCalled = true;
	}
	
	@Override
	protected void refreshView() 
	{
		Item item;
		Intent intent;
		// With no launching extras there is no Id to look up, so a refresh does nothing.
		if (null != this.savedInstanceState)
		{
			Log.d(TAG, "refreshView called");
			int itemId = this.savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// An item id of 0 ends this screen. If "IsTopLevel" is true, it is replaced by the
			// first root item's activity with CLEAR_TOP; otherwise it just finishes.
			if (item.getId() == 0)
			{
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					this.finish();
					this.startActivity(intent);
				}
				else
				{
					this.finish();
				}
			}
			else if (!onPauseCalled)
			{
				// not paused: restart this activity so the view gets rebuilt
				Log.d(TAG, "onPauseCalled in the view");
				intent = new Intent(this, TwitterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				// Copying the original extras gives the new instance the same Id to look up, plus
				// the Name and IsTopLevel extras when they were present.
				intent.putExtras(this.savedInstanceState);
				this.finish();
				this.startActivity(intent);
			}
			else
			{
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}
	}
}
