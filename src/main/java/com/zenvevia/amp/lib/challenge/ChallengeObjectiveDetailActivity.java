package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class ChallengeObjectiveDetailActivity extends AmpFragmentActivity
{
	private static final String TAG = ChallengeObjectiveDetailActivity.class.getName();
	/**
	 * Holds the extras of this instance's launching intent. refreshView and onBackPressed read it.
	 */
	private Bundle savedInstanceState;
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new ChallengeObjectiveDetailFragment());
		this.setTitle(getIntent().getStringExtra("Name"));
		// Stores the launching intent's extras, not the restored state passed to onCreate.
		this.savedInstanceState = getIntent().getExtras();
	}

	public int getRootId()
	{
		return getIntent().getIntExtra("Id", 0);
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
		// Does nothing until this instance has stored its extras in onCreate.
		if(savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);		
			Log.d(TAG, "item=" + item);
			// An item id of 0 is taken to mean the item is gone. Leave this screen; if it was
			// opened as top level and root items exist, reopen the first root item in its place.
			if (item.getId() == 0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel && !ItemManager.getRootItems().isEmpty())
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					this.finish();
					startActivity(intent);
				}
				else
				{
					this.finish();
				}
			}
			else
			{
				// Only while resumed, relaunch this screen with the same extras so it is rebuilt.
				// While paused, the refresh is skipped.
				if (!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, ChallengeObjectiveDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(savedInstanceState);
					this.finish();
					startActivity(intent);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The back event is logged under the name of the challenge root item, looked up from the
		// "ChallengeRootId" extra.
		Item item = ItemManager.getItemForId(savedInstanceState.getInt("ChallengeRootId"));
		analyticsManager.logEvent(item.getName(), "Challenges_Back");
		this.finish();
	}
}
