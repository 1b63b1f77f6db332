/*
 * Hosts a GalleryFragment and, in refreshView, chooses between staying put, relaunching itself,
 * and handing off to the first root item. onPauseCalled is false until the first onPause and after
 * each onResume, and refreshView branches on it. The item id comes from the launching intent's
 * extras under "Id".
 */
package com.zenvevia.amp.lib.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class GalleryActivity extends AmpFragmentActivity {
    private boolean onPauseCalled;

    private static String TAG = GalleryActivity.class.getCanonicalName();
    /**
     * Each instance keeps its own. It holds the launching intent's extras, not saved state.
     */
    private Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new GalleryFragment());
        // Each instance keeps its own intent's extras, which refreshView reads.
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
        if (savedInstanceState != null) {
            Log.d(TAG, "refreshView called");
            // getInt returns 0 when "Id" is absent.
            int itemId = savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);
            // When the item found has id 0, a top-level launch is sent to the first root item and
            // any other launch simply closes.
            if (item.getId() == 0) {
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if (isTopLevel) {
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    Intent firstItemIntent = navManager.getIntentForItem(rootItems.get(0));
                    // The new activity gets IsTopLevel and the root item itself, so it follows the
                    // same top-level path; this one finishes before starting it.
                    firstItemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    firstItemIntent.putExtra("IsTopLevel", true);
                    firstItemIntent.putExtra("Item", (Serializable) rootItems.get(0));
                    finish();
                    startActivity(firstItemIntent);
                } else {
                    finish();
                }
            } else {
                // While not paused, the activity restarts itself with the same extras in a new,
                // cleared task; while paused it leaves things as they are.
                if (!onPauseCalled) {
                    Log.d(TAG, "onPauseCalled in the view");
                    Intent originalItemIntent = new Intent(this, GalleryActivity.class);
                    originalItemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    originalItemIntent.putExtras(savedInstanceState);
                    finish();
                    startActivity(originalItemIntent);
                } else {
                    Log.d(TAG, "onPauseCalled not in the view");
                }
            }
        }
    }
}
