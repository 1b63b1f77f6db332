/*
 * Hosts ArMapFragment, which is passed by class name, and uses the same refresh logic as
 * StaticMapActivity. refreshView looks up the item from the "Id" extra. When the item comes back
 * with id 0, it redirects a top-level launch to the first root item or else finishes. Otherwise,
 * if no pause has happened since the last resume, it relaunches itself with the same extras.
 * onPauseCalled links onResume and onPause to refreshView.
 */
package com.zenvevia.amp.lib.map.ar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class ArMapActivity extends AmpFragmentActivity {

	private final static String TAG = "ArMapActivity";
	/**
	 * Each instance keeps its own. It holds the extras of this instance's onCreate, not the saved
	 * state.
	 */
	private Bundle savedInstanceState;
	/**
	 * False after onResume and true after onPause, which lets refreshView tell whether the
	 * activity has been paused since it was last resumed.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ArMapFragment.class.getName());
		Log.d(TAG, "loaded ArMapFragment");
		// Null when the intent had no extras, and then refreshView does nothing.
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
			// Bundle.getInt returns 0 for a missing "Id", which leads into the id-0 branch.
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

					// CLEAR_TOP drops any activities stacked above an existing instance of the
					// target.
					Intent newIntent = navManager.getIntentForItem(items.get(0));
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("IsTopLevel", true);
					newIntent.putExtra("Item", (Serializable)items.get(0));
					// Finishing before startActivity takes this instance off the stack while the
					// replacement starts.
					finish();
					startActivity(newIntent);
				}else{
					finish();
				}
			}else{
				//restart the activity if the pause wasn't called in the view
				if(!onPauseCalled){
					Log.d(TAG, "onPauseCalled in the view");
					Intent newIntent = new Intent(this, ArMapActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					// The copied extras keep the same "Id" and "IsTopLevel" in the new instance.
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
