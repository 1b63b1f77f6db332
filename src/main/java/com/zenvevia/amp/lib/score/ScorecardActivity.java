/*
 * Shows the scorecard fragment for an item passed in the launch extras. When refreshView runs, it
 * reloads the item by its "Id" extra. A valid item restarts this activity with the same extras if
 * it is in the foreground. An invalid item sends a top-level screen to the first root item and
 * otherwise just closes the activity. onResume and onPause maintain a flag that the refresh relies
 * on.
 */
package com.zenvevia.amp.lib.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class ScorecardActivity extends AmpFragmentActivity
{
	private final static String TAG = ScorecardActivity.class.getCanonicalName();
	/**
	 * Holds the launching intent's extras, not the restored state, despite the name.
	 */
	private Bundle savedInstanceState;
	/**
	 * True between onPause and the next onResume.
	 */
	private boolean onPauseCalled; 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.setTitle(getString(R.string.score_now));
		this.savedInstanceState = getIntent().getExtras();
		super.onCreate(savedInstanceState, new ScorecardFragment());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onPauseCalled = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}
	
	@Override
	protected void refreshView() {
		if (savedInstanceState != null) {
			Log.d(TAG,"refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG,"itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG,"item=" + item);
			
			// A zero id counts as no valid item.
			if (item.getId() != 0) {
				if (!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent scorecardIntent = new Intent(this, ScorecardActivity.class);
					// CLEAR_TOP with the same extras replaces this instance with a fresh one.
					scorecardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					scorecardIntent.putExtras(savedInstanceState);
					
					finish();
					startActivity(scorecardIntent);
				}
				else {
				    Log.d(TAG, "onPauseCalled not in the view");
				}
			}
			else {
				// leaving this activity as an invalid item came back
				// to stay in this activity we would need the parent's view
				// to send a valid item
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				
				Log.d(TAG,"isTopLevel=" + isTopLevel);
				if (isTopLevel) {
					List<Item> items = ItemManager.getRootItems();
					// Assumes at least one root item; an empty list throws here.
					Log.d(TAG,"rootItems.get(0)=" + items.get(0));
					Item rootItem = items.get(0);
					
					Intent rootActivityViewIntent = navManager.getIntentForItem(rootItem);
					rootActivityViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					rootActivityViewIntent.putExtra("IsTopLevel", true);
					rootActivityViewIntent.putExtra("Item", (Serializable)items.get(0));
					
					this.finish();
					this.startActivity(rootActivityViewIntent);
				}
				else {
					this.finish();
				}
				
			}
		}
	}
}
