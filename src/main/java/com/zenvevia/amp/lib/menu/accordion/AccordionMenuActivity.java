/*
 * Hosts an AccordionMenuFragment and, when asked to refresh, uses the launching intent's extras to
 * choose between closing, jumping to the first root item, or relaunching itself. onResume and
 * onPause keep a foreground flag, and refreshView reads it so that no relaunch happens while the
 * activity is paused.
 */
package com.zenvevia.amp.lib.menu.accordion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class AccordionMenuActivity extends AmpFragmentActivity {

	private static final String TAG = AccordionMenuActivity.class.getName();
	/**
	 * Holds the launching intent's extras, not saved state. It is null when the intent carried no
	 * extras, and then refreshView does nothing.
	 */
	private Bundle savedInstanceState;
	/**
	 * True between onPause and the next onResume, so refreshView can tell whether the activity is
	 * currently shown.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new AccordionMenuFragment());		
		this.savedInstanceState = this.getIntent().getExtras();
	}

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
	
		if(this.savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			
			// An item with id 0 is handled as an edge case here
			
			int itemId = this.savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			// Bundle.getInt returns 0 when the Id extra is missing, so a missing id and an
			// explicit 0 both reach this lookup.
			Item i = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + i);
			// For item id 0, a top-level screen is replaced by the first root item's screen, and
			// CLEAR_TOP removes any activities above it in the stack. Any other screen just
			// closes.
			if(i.getId() == 0){
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if(isTopLevel){
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable)rootItems.get(0));
					finish();
					startActivity(intent);
				}else{
					finish();
				}
				
				
			}else{

				// While shown, the activity restarts itself with the same extras, using NEW_TASK
				// and CLEAR_TOP. While paused, it only logs.
				if(!onPauseCalled){
					Log.d(TAG, "onPauseCalled in the view");
					Intent mIntent = new Intent(this, AccordionMenuActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtras(savedInstanceState);
					finish();
					startActivity(mIntent);
				}else{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}

}
