/*
 * Hosts a TourFragment and, whenever refreshView runs, looks up the item whose id came in the
 * launch extras. If that lookup yields an item with id 0, the activity either jumps to the first
 * root item (when the IsTopLevel extra is true) or simply closes. Otherwise it relaunches itself
 * with the same extras, but only while onPauseCalled shows it is in the foreground.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class TourActivity extends AmpFragmentActivity {

	private static final String TAG = TourActivity.class.getCanonicalName();
	/**
	 * This holds the extras this TourActivity was created with, and each instance has its own.
	 */
	private Bundle extra;
    /**
     * True from onPause until the next onResume, so refreshView can tell whether the screen is
     * visible.
     */
    private boolean onPauseCalled;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new TourFragment());
        // Read once at creation; when it is null, refreshView does nothing.
        extra = getIntent().getExtras();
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
        if (null != extra) {
            Log.d(TAG, "refreshView called");
            // Bundle.getInt returns 0 when "Id" is absent.
            int itemId = extra.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);

            if (item.getId() == 0) {
                boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if (isTopLevel) {
                    // Needs at least one root item, because get(0) on an empty list throws.
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    Intent intent = navManager.getIntentForItem(
                            rootItems.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", isTopLevel);
                    intent.putExtra("Item", (Serializable) rootItems.get(0));

                    // Finishing first takes this screen off the back stack before the next one
                    // opens.
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
            } else {
                // A refresh that arrives while paused is logged and ignored instead of restarting
                // the activity.
                if (!onPauseCalled) {
                    Log.d(TAG, "onPauseCalled in the view");

                    Intent intent = new Intent(this, TourActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Copies every original extra so the new instance resolves the same item id.
                    intent.putExtras(extra);

                    finish();
                    startActivity(intent);
                } else {
                    Log.d(TAG, "onPauseCalled not in the view");
                }
            }
        }
	}

}
