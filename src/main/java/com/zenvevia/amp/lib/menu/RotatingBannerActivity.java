/*
 * Hosts a RotatingBannerFragment and tracks whether the activity is paused. When refreshView runs,
 * it reloads the item named by the launch extras. If that item's id is 0, the activity goes to the
 * first root item or closes. Otherwise it relaunches itself, but only while it is in the
 * foreground.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class RotatingBannerActivity extends AmpFragmentActivity {
	private static final String TAG = RotatingBannerActivity.class.getName();

    /**
     * Set to false in onResume and true in onPause, so it is false only while the activity is in
     * the foreground.
     */
    private boolean onPauseCalled;
    /**
     * Per instance. It holds the extras this instance was created with.
     */
    private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new RotatingBannerFragment());
		
		Intent i = getIntent();
        // The extras may be null, and in that case refreshView does nothing.
        this.savedInstanceState = i.getExtras();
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
            // A missing "Id" extra reads as 0.
            int itemId = savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);
            // An item id of 0 is treated as a sign that the item no longer exists.
            if (item.getId() == 0) {
                // Return to the first root item, or just close this screen
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if (isTopLevel) {
                    List<Item> itemList = ItemManager.getRootItems();
                    // This needs at least one root item, since get(0) is used without a size
                    // check.
                    Log.d(TAG, "rootItems.get(0)=" + itemList.get(0));

                    Intent intent = navManager.getIntentForItem(itemList.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", (Serializable)itemList.get(0));
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
            } else {
                // Restart this activity while it is in the foreground
                if(!onPauseCalled){
                	Log.d(TAG, "onPauseCalled in the view");
                    Intent intent = new Intent(this, RotatingBannerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The same extras are passed on, so the new instance loads the same "Id".
                    intent.putExtras(savedInstanceState);
                    finish();
                    startActivity(intent);
                }
                else {
                	Log.d(TAG, "onPauseCalled not in the view");
                }
            }
    	}
    }
}
