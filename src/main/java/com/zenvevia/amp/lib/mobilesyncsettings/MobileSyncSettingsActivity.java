/*
 * Shows MobileSyncSettingsFragment in an AmpFragmentActivity and keeps the launching intent's
 * extras so refreshView can act on the item they name. Depending on that item, refreshView closes
 * the screen, jumps to the first root item, or restarts this activity with the same extras. The
 * onResume and onPause overrides keep a flag that refreshView reads, so a restart only happens
 * while the activity is in the foreground.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class MobileSyncSettingsActivity extends AmpFragmentActivity{
    private static String                 TAG = "MobileSyncSettingsActivity";
    private Bundle                     savedInstanceState;
    /**
     * False from the first onResume until onPause and true again until the next onResume;
     * refreshView reads it before restarting the activity.
     */
    private boolean onPauseCalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState, new MobileSyncSettingsFragment());
            
            this.setTitle(this.getResources().getString(com.zenvevia.amp.lib.R.string.mobilesync_settings_text));
            
            Intent intent = getIntent();
            // The extras are kept per instance, and refreshView
            // relaunches with them. When the intent has no extras, refreshView does nothing.
            this.savedInstanceState = intent.getExtras();	
    }

    @Override
    public boolean onSearchRequested() {
            Log.i(TAG, "onSearchRequested()");
            return super.onSearchRequested();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		this.onPauseCalled = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseCalled = true;
		
	}

    @Override
    protected void refreshView() {
    		if(savedInstanceState != null)
    		{
            Log.d(TAG, "refreshView called");
                    // Bundle.getInt returns 0 when "Id" is absent, so a missing id is looked up as
                    // item 0.
                    int itemId = savedInstanceState.getInt("Id");
                    Log.d(TAG, "itemId="+itemId);
                    Item item = ItemManager.getItemForId(itemId);
                    Log.d(TAG, "item="+item);
                    // An item id of 0 means there is nothing to show here: with IsTopLevel the
                    // user is sent to the first root item, otherwise the screen just closes.
                    if(item.getId() == 0)
                    {
                            boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                            Log.d(TAG, "isTopLevel="+isTopLevel);
                            if (isTopLevel){
                                    List<Item> rootItems = ItemManager.getRootItems();
                                    Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
                                    Intent tabIntent = navManager.getIntentForItem(rootItems.get(0));
                                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above
                                    // an existing instance of the target, so the root item's
                                    // screen is not opened twice in the task.
                                    tabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Passes IsTopLevel and the root item on, so the target screen
                                    // gets the same top-level context that this screen received.
                                    tabIntent.putExtra("IsTopLevel",true);
                                    tabIntent.putExtra("Item", (Serializable) rootItems.get(0));
                                    // The current screen finishes before the target starts, so
                                    // Back does not return to this settings screen.
                                    finish();
                                    startActivity(tabIntent);
                            }
                            else
                            {
                                    finish();
                            }
                    }
                    else
                    {    
                    	// A restart is only triggered while the activity is resumed; a refresh
                    	// that arrives while it is paused is logged and otherwise ignored.
                    	if(!onPauseCalled)
						{
                    		Log.d(TAG, "onPauseCalled in the view");
                            Intent intent = new Intent(this, MobileSyncSettingsActivity.class);
                            // CLEAR_TOP together with NEW_TASK removes the screens above an
                            // existing instance of this activity instead of stacking another copy
                            // on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The new instance receives the same extras, so its refreshView looks
                            // up the same "Id" again.
                            intent.putExtras(this.savedInstanceState);
                            finish();
                            startActivity(intent);
						} else {
                    		Log.d(TAG, "onPauseCalled not in the view");
						}
                    }   			
    		}

    }
}
