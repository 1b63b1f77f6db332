package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class DailyTabsActivity extends AmpFragmentActivity {
    private static final String TAG = DailyTabsActivity.class.getName();
    
    private boolean onPauseCalled;
    /**
     * Each instance of this activity keeps its own launch extras here, and refreshView reads
     * this instance's.
     */
    private Bundle savedInstanceState;
    
    
    public void onCreate (Bundle savedInstanceState) {
         super.onCreate(savedInstanceState,new DailyTabsFragment());
         setTitle(getIntent().getStringExtra("Name"));
         // Stores the launching intent's extras, not the restore bundle. They carry "Id", and they
         // are re-sent as-is when the screen relaunches itself.
         this.savedInstanceState = getIntent().getExtras(); 
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // While this is false the screen is in the foreground, and refreshView may finish and
        // relaunch it.
        onPauseCalled = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        onPauseCalled = true;
    }
     
     @Override
     protected void refreshView() {
         // Null until an onCreate has run with intent extras. Until then refreshView does nothing.
         if(savedInstanceState != null)
         {
             Log.d(TAG, "refreshView called");
             // Bundle.getInt returns 0 when "Id" is absent, which takes the item-gone branch
             // below.
             int itemId = savedInstanceState.getInt("Id");
             Log.d(TAG, "itemId=" + itemId);
             Item item = ItemManager.getItemForId(itemId);
             Log.d(TAG, "item=" + item);
             // An id of 0 is treated as the item no longer existing.
             if(item.getId() == 0)
             {
                 //the top level item doesnt exist any more so load the new top level item and clear out everthing on this stack so we are only left with the top level view
                 boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                 Log.d(TAG, "isTopLevel=" + isTopLevel);
                 if(isTopLevel)
                 {
                     //reset the nav to the top item
                     List<Item> rootItems = ItemManager.getRootItems();
                     // get(0) requires at least one root item.
                     Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                     Intent intent = navManager.getIntentForItem(rootItems.get(0));
                     // CLEAR_TOP drops every activity above an existing instance of the target,
                     // leaving the root view on top.
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     intent.putExtra("IsTopLevel", true);
                     intent.putExtra("Item", rootItems.get(0));
                     // Finishing first keeps this stale screen from staying under the new one.
                     finish();
                     this.startActivity(intent);
                 }
                 else
                 {
                     this.finish();
                 }
             }
             else
             {
                 if(!onPauseCalled)  //this check prevents the screen from being killed if we have already moved off of this screen but this class is a singleton so its a new screen moving forward
                 {
                     Log.d(TAG, "onPauseCalled in the view");
                     //if the darn thing is selected then we need to update it
                     Intent intent = new Intent(this, DailyTabsActivity.class);
                     // Relaunching with the same extras rebuilds the screen against the refreshed
                     // item data.
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     intent.putExtras(savedInstanceState);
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
}
