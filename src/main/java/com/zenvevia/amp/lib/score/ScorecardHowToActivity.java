/*
 * Screen that hosts a ScorecardHowToFragment under the score-now title and reacts when its view is
 * refreshed. refreshView looks up the item for the Id extra. An item with id 0 ends this screen,
 * first opening the first root item when the IsTopLevel extra is true. Any other item makes the
 * activity restart itself with the same extras, but only while it is in the foreground, which
 * onResume and onPause track.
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

public class ScorecardHowToActivity extends AmpFragmentActivity {

    private static final String TAG = ScorecardHowToActivity.class.getName();
    /**
     * Each instance keeps its own. It holds the launching intent's extras, not a saved-state
     * bundle.
     */
    private Bundle savedInstanceState;
    /**
     * False from onResume until onPause, so refreshView restarts the screen only while it is
     * visible.
     */
    private boolean onPauseCalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.score_now));
        super.onCreate(savedInstanceState, new ScorecardHowToFragment());

        // Assigned after super.onCreate, so any refreshView that runs earlier sees null and does
        // nothing.
        this.savedInstanceState = getIntent().getExtras();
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
        if(savedInstanceState != null) {
            Log.d(TAG, "refreshView called");
            // An absent Id extra reads as 0 and takes the id-0 branch if the looked-up item also
            // has id 0.
            int itemId = savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId="+itemId);
            Item item = ItemManager.getItemForId(itemId);

            Log.d(TAG, "item="+item);
            if(item.getId() == 0) {
                //Go to root
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel="+isTopLevel);
                if(isTopLevel) {
                   List listItems = ItemManager.getRootItems();


                    Log.d(TAG, "rootItems.get(0)="+listItems.get(0));

                    // Opens the first root item with clear-top so activities above it are removed,
                    // marks it top-level and attaches the item.
                    Intent intent = navManager.getIntentForItem((Item) listItems.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", (Serializable) listItems.get(0));

                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
            }
            else {
                if(!onPauseCalled) {
                    Log.d(TAG, "onPauseCalled in the view");
                    // "Redraw View."
                    Intent intent = new Intent(this, ScorecardHowToActivity.class);
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    );
                    // The same extras let the new instance resolve the same item.
                    intent.putExtras(savedInstanceState);
                    finish();
                    startActivity(intent);
                } else
                    Log.d(TAG, "onPauseCalled not in the view");
            }
        }
    }

}
