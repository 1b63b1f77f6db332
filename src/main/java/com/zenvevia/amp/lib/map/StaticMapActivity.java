/*
 * Hosts a StaticMapFragment and decides on each refresh whether to keep, replace or restart
 * itself. refreshView looks up the item named by the "Id" extra. When the item manager returns id
 * 0, a top-level launch is redirected to the first root item and any other launch simply finishes.
 * Otherwise, if no pause has happened since the last resume, the activity relaunches itself with
 * the same extras. onPauseCalled is the only state that the lifecycle callbacks share with
 * refreshView.
 */
package com.zenvevia.amp.lib.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class StaticMapActivity extends AmpFragmentActivity{

	private static final String TAG = StaticMapActivity.class.getName();
	/**
	 * Each instance keeps its own. It holds this instance's intent extras, not the saved state.
	 */
	private Bundle savedInstanceState;
	/**
	 * Cleared in onResume and set in onPause, so it tells refreshView whether a pause has happened
	 * since the last resume.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new StaticMapFragment());
		// Null when the launching intent carried no extras, and then refreshView does nothing.
		this.savedInstanceState = this.getIntent().getExtras();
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
		if(savedInstanceState != null){
			Log.d(TAG, "refreshView called");
			// Bundle.getInt gives 0 when "Id" is absent, which then goes through the same id-0
			// path.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);

			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);

			if(item.getId() == 0){//the item hasn't been loaded by the item manager yet
				boolean isTopLevel = (getIntent().getBooleanExtra("IsTopLevel", false));
				Log.d(TAG, "isTopLevel="+isTopLevel);

				if(isTopLevel){
					List<Item>items = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+items.get(0));

					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of
					// the target, so the user returns to the root item's screen and does not stack
					// a new copy.
					Intent newIntent = navManager.getIntentForItem(items.get(0));
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("IsTopLevel", true);
					newIntent.putExtra("Item", (Serializable)items.get(0));
					// finish comes before startActivity so this instance leaves the back stack
					// while the replacement opens.
					finish();
					startActivity(newIntent);
				}else{
					finish();
				}
			}else{
				//restart the activity if the pause wasn't called in the view
				if(!onPauseCalled){
					Log.d(TAG, "onPauseCalled in the view");
					Intent newIntent = new Intent(this, StaticMapActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					// The same extras are copied over so the new instance reads the same "Id" and
					// "IsTopLevel".
					newIntent.putExtras(savedInstanceState);
					finish();
					startActivity(newIntent);
				}else{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}

}
