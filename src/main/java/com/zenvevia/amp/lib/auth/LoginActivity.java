/*
 * Hosts LoginFragment and, each time the base class calls refreshView, decides whether to leave
 * the screen. It keeps the launching Intent's extras and tracks whether the activity is paused.
 * With those it either finishes, jumps to the first root item, restarts itself, or does nothing.
 */
package com.zenvevia.amp.lib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class LoginActivity extends AmpFragmentActivity {
	private static final String TAG  = "LoginActivity";
	
	/**
	 * True from onPause until the next onResume. refreshView restarts the activity only while this
	 * is false.
	 */
	private boolean onPauseCalled;	
	/**
	 * Each instance keeps its own launch extras, and refreshView reads this instance's.
	 */
	private Bundle savedInstanceState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, LoginFragment.class.getName());			

		Log.d(TAG, "loaded LoginFragment");
	
		// Despite the field name, this holds the launching Intent's extras, not the saved instance
		// state. It stays null when the Intent carried no extras, and then refreshView does
		// nothing.
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override 
	protected void onResume() { 
		super.onResume();        
		this.onPauseCalled = false; 	
	}
	
	@Override
	protected void onPause(){ 
		super.onPause(); 
		this.onPauseCalled = true; 
	} 
	
	@Override 
	protected void refreshView() {
		
		if(savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			
			// An item id of 0 is handled as having no item. A top-level launch then opens the
			// first root item with CLEAR_TOP and IsTopLevel set; any other launch simply closes
			// the screen.
			if(item.getId() == 0) {
				
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
			
				if(isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));

					Intent intent = navManager.getIntentForItem(rootItems.get(0));					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable)rootItems.get(0));	
					finish();
					startActivity(intent);
				} else {
					finish();
				}
			} else if(!onPauseCalled) { 
				Log.d(TAG, "onPauseCalled in the view");
				
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				intent.putExtras(savedInstanceState);
										
				finish();
				startActivity(intent);			
			} else { 
				Log.d(TAG, "onPauseCalled not in the view");			
			}
		}
	}
}
