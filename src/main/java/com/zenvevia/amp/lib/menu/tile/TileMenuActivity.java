package com.zenvevia.amp.lib.menu.tile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

/**
 * Hosts a TileMenuFragment; refreshView restarts this screen or leaves it, based on the item named
 * in the launching intent's extras.
 */
public class TileMenuActivity extends AmpFragmentActivity {
	  private static final String TAG = TileMenuActivity.class.getName();
	  private boolean onPauseCalled;
	  private Bundle savedInstanceState;
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new TileMenuFragment());
		// The field holds the intent extras, not the bundle passed in, and each instance of this
		// activity keeps its own.
		this.savedInstanceState = getIntent().getExtras();
	}

	protected void onResume() {
		super.onResume();
		onPauseCalled = false;
	}
	
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}
	
	protected void refreshView() {
		if(savedInstanceState!=null){//re-create proper view, if necessary
			Log.d(TAG,"refreshView called");
	    	// A missing "Id" key reads as 0.
	    	int itemId = savedInstanceState.getInt("Id");
	    	Log.d(TAG,"itemId="+itemId);
	      	Item item = ItemManager.getItemForId(itemId);
	      	Log.d(TAG,"item="+item);
	      	if(item.getId()==0){
	      		//only deal with this when going back from the top level by resetting
	      		//all activities on the back stack
		    	//are we streaming home screen?
		      	boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
		    	Log.d(TAG,"isTopLevel="+isTopLevel);
		    	if(isTopLevel){
					List<Item> items = ItemManager.getRootItems();
					Log.d(TAG,"rootItems.get(0)="+items.get(0));
		    		Intent intent = navManager.getIntentForItem(items.get(0));
		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //add flag to clear existing back stack
			    	intent.putExtra("IsTopLevel",true);
		        	intent.putExtra("Item", (Serializable) items.get(0));
		    		// finish runs before the replacement starts, so this instance does not remain
		    		// under it.
		    		finish();
		    		startActivity(intent);
		    	}else{
		    		finish();
		    	}
	      	}else{
	      		// Restart only while the activity is between onResume and onPause; otherwise
	      		// nothing happens.
	      		if(!onPauseCalled){
	      			Log.d(TAG,"onPauseCalled in the view");
			      	Intent intent = new Intent(this, TileMenuActivity.class);
			      	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //add flag to clear existing back stack
			    	intent.putExtras(savedInstanceState);
			    	finish();
			      	startActivity(intent);
	      		}else{
	      			Log.d(TAG,"onPauseCalled not in the view");
	      		}
	      	}
		}
	}
}
