package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class DayEventActivity extends AmpFragmentActivity {
    private static final String TAG = DayEventActivity.class.getName();
    
    private boolean onPauseCalled;   
    /**
     * Each instance keeps the intent extras from its own onCreate.
     */
    private Bundle savedInstanceState;    
    
    public void onCreate (Bundle savedInstanceState) {
         super.onCreate(savedInstanceState,new DayEventFragment());
         // Keeps the intent extras, including "Id", so refreshView can look up the item and
         // relaunch with the same extras.
         this.savedInstanceState = getIntent().getExtras();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // False means this screen is in the foreground, so refreshView may finish and relaunch it.
        onPauseCalled = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        onPauseCalled = true;
    }
     
     @Override
     protected void refreshView() {
         if(savedInstanceState != null)
         {
             Log.d(TAG, "refreshView called");
             // A missing "Id" reads as 0 and is handled as a deleted item.
             int itemId = savedInstanceState.getInt("Id");
             Log.d(TAG, "itemId=" + itemId);
             Item item = ItemManager.getItemForId(itemId);
             Log.d(TAG, "item=" + item);
             // An id of 0 is treated as the item being gone.
             if(item.getId() == 0)
             {
                 //the top level item doesnt exist any more so load the new top level item and clear out everthing on this stack so we are only left with the top level view
                 boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                 Log.d(TAG, "isTopLevel=" + isTopLevel);
                 if(isTopLevel)
                 {
                     //reset the nav to the top item
                     List<Item> rootItems = ItemManager.getRootItems();
                     // Requires at least one root item.
                     Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                     Intent intent = navManager.getIntentForItem(rootItems.get(0));
                     // CLEAR_TOP clears everything above an existing instance of the root screen.
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     intent.putExtra("IsTopLevel", true);
                     intent.putExtra("Item", rootItems.get(0));
                     // Finishing before starting leaves no stale copy of this screen on the stack.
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
                     Intent intent = new Intent(this, DayEventActivity.class);
                     // Relaunches itself with identical extras so the content reloads from the
                     // updated item.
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
