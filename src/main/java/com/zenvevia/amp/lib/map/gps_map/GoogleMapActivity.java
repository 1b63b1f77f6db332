/*
 * Shows a map screen by letting AmpFragmentActivity host GoogleMapFragment, which onCreate names
 * by class, and keeps the launch extras for later use. onPause and onResume flip a flag that
 * refreshView reads. When refreshView finds that the item from the "Id" extra has id 0, the
 * activity finishes, and a top-level launch opens the first root item instead. For any other item,
 * an activity that is not paused finishes and relaunches itself with the same extras.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class GoogleMapActivity extends AmpFragmentActivity {

    private static final String TAG = "GoogleMapActivity";
    private boolean isChallenge;
    private boolean onPauseCalled;
    /**
     * Each instance keeps its own launch extras, so refreshView reads this instance's extras.
     */
    private Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, GoogleMapFragment.class.getName());
        isChallenge = this.getIntent().getBooleanExtra("isChallenge", false);
        this.savedInstanceState = this.getIntent().getExtras();
        Log.d(TAG, "loaded mapFragmant");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // In challenge mode any menu selection closes the screen, and the item is still passed to
        // the superclass afterwards.
        if (isChallenge) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void updateDFP(int _itemId)
    {
        Log.d(TAG + "-updateDFP():", "_itemId=" + _itemId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        onPauseCalled = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // True from onPause until the next onResume; refreshView skips its relaunch while this is
        // set.
        onPauseCalled = true;
    }


    @Override
    protected void refreshView() {
        // getExtras is null when the launching intent carried no extras, and then refreshing does
        // nothing.
        if (savedInstanceState != null) {
            Log.d(TAG, "refreshView called");
            int itemId = savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);
            // An item whose id is 0 ends this screen instead of showing it: a top-level launch
            // moves on to the first root item, and any other launch just finishes.
            if (item.getId() == 0) {
                boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if (isTopLevel) {
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    // If the target activity is already running in this task, CLEAR_TOP closes the
                    // activities above it instead of stacking a new copy. The root item travels as
                    // the serialized "Item" extra.
                    Intent intent = navManager.getIntentForItem(rootItems.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", (Serializable) rootItems.get(0));
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
            } else {
                if (!onPauseCalled) {
                    Log.d(TAG, "onPauseCalled in the view");
                    // Finishing before starting replaces this screen with a fresh instance built
                    // from the same extras, so the map is recreated rather than stacked twice.
                    Intent intent = new Intent(this, GoogleMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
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
