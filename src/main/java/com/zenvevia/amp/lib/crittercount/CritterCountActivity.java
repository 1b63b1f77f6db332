/*
 * Hosts a CritterCountFragment through the shared fragment-activity base and decides what happens
 * when refreshView runs. The extras captured in onCreate drive that method: the item id in them is
 * looked up again, and when the lookup yields id 0 the activity either switches to the first root
 * item's screen or just closes. Otherwise it relaunches itself with the same extras, but only
 * while not paused, which a flag set in onPause and cleared in onResume tracks.
 */
package com.zenvevia.amp.lib.crittercount;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.constant.Arguments;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

/**
 * Critter Count Activity that allows users to enter and save critter count
 *
 */
public class CritterCountActivity extends AmpFragmentActivity {

    private static String TAG = "com.zenvevia.amp.lib.crittercount.CritterCountActivity";
    /**
     * Each instance keeps its own launch extras, which refreshView reuses when it relaunches the
     * activity. It holds intent extras, not saved state.
     */
    private Bundle savedInstanceState = null;
    /**
     * True from onPause until the next onResume; refreshView skips its self-relaunch while set.
     */
    private boolean onPauseCalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new CritterCountFragment());
        // Null when the activity was started without extras, and then refreshView does nothing.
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
        if (this.savedInstanceState != null) {
            Log.d(TAG, "refreshView called");
            // Bundle.getInt yields 0 when "Id" is absent, which then leads into the id-0 branch
            // below.
            int itemId = this.savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);
            if (item.getId() == 0) {
                boolean isTopLevel = (getIntent().getBooleanExtra("IsTopLevel", false));
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if(isTopLevel) {
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    Intent intent = navManager.getIntentForItem(rootItems.get(0));
                    // CLEAR_TOP removes activities above an existing instance of the target, so
                    // the back stack does not keep growing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra(Arguments.ITEM, (Serializable) rootItems.get(0));
                    // This instance is finished before the replacement starts, so it is not left
                    // behind on the back stack.
                    finish();
                    startActivity(intent);
                }else {
                    finish();
                }
            } else if (!onPauseCalled) {
                Log.d(TAG, "onPauseCalled in the view");
                Intent intent = new Intent(this, CritterCountActivity.class);
                // The relaunch carries the same extras, so the new instance repeats this check
                // with the same id.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(this.savedInstanceState);
                finish();
                startActivity(intent);
            } else {
                Log.d(TAG, "onPauseCalled not in the view");
            }
        }
    }
}
