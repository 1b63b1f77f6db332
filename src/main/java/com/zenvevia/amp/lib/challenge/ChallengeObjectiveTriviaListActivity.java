/*
 * Hosts a ChallengeObjectiveTriviaListFragment, titled from the "Name" extra, and keeps the
 * launching intent's extras so it can rebuild itself. onPause and onResume toggle onPauseCalled.
 * refreshView uses that flag together with an item lookup. If the item resolves with id 0, the
 * screen finishes, and a top-level launch is replaced by the first root item. Otherwise, only
 * while the screen is not paused, it restarts itself with the same extras.
 */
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
public class ChallengeObjectiveTriviaListActivity extends AmpFragmentActivity
{
	private static final String TAG = ChallengeObjectiveTriviaListActivity.class.getName();
	/**
	 * Holds the extras of this instance's launching intent.
	 */
	private Bundle savedInstanceState;
	/**
	 * True from onPause until the next onResume; refreshView restarts the screen only while this
	 * is false.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new ChallengeObjectiveTriviaListFragment());
		this.setTitle(getIntent().getStringExtra("Name"));
		this.savedInstanceState = getIntent().getExtras();
	}

	/**
	 * Returns 0 when the launching intent has no "Id" extra.
	 */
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
		if (savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			
			// Id 0 is taken to mean the item is gone. Leave this screen; if it was opened as top
			// level and root items exist, reopen the first root item.
			if (item.getId() == 0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				
				if (isTopLevel && !ItemManager.getRootItems().isEmpty())
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					// navManager chooses the target screen for the first root item. The item
					// itself travels as a Serializable extra, and the cast throws at runtime if
					// the Item instance is not Serializable.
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
				// Finishing before starting, with CLEAR_TOP, replaces this instance with a new one
				// built from the same extras, so a fresh fragment is created.
				if (!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, ChallengeObjectiveTriviaListActivity.class);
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
}
