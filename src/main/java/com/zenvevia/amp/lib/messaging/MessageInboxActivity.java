/*
 * Hosts a MessageInboxFragment and, on each refreshView, looks up an Item through ItemManager
 * using the "Id" extra from the intent that launched the activity. If that item's id is 0, the
 * activity finishes, and for a top-level launch it first opens the first root item in its place.
 * Otherwise it restarts itself with the same extras, but only if onResume has run more recently
 * than onPause.
 */
package com.zenvevia.amp.lib.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

/**
 * Keeps the launching intent's extras per instance, so refreshView reads this instance's own
 * extras.
 */
public class MessageInboxActivity extends AmpFragmentActivity {
    private static final String TAG = MessageInboxActivity.class.getName();
    /**
     * Holds the launching intent's extras, not the Bundle passed to onCreate. It is null when the
     * intent had no extras, and then refreshView does nothing.
     */
    private Bundle savedInstanceState;
    /**
     * Starts false, becomes true in onPause and false again in onResume, so it is true only while
     * the activity is paused.
     */
    private boolean onPauseCalled;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new MessageInboxFragment());
        this.savedInstanceState = getIntent().getExtras();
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
        if (savedInstanceState != null) {
            Log.d(TAG, "refreshView called");

            // getInt returns 0 when the "Id" key is absent, which leads into the id-0 branch
            // below, assuming that lookup returns an item with id 0.
            int itemId = savedInstanceState.getInt("Id");

            Log.d(TAG, "itemId="+itemId);

            Item item = ItemManager.getItemForId(itemId);

            Log.d(TAG, "item="+item);

            // An item with id 0 means there is nothing to show here, so this activity always
            // finishes on this branch.
            if (item.getId() == 0) {
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);

                Log.d(TAG, "isTopLevel="+isTopLevel);
                if (isTopLevel) {
                    List<Item> rootItems = ItemManager.getRootItems();

                    // Needs ItemManager.getRootItems() to contain at least one item.
                    Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));

                    Intent intent = navManager.getIntentForItem(rootItems.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", (Serializable) rootItems.get(0));
                    // finish() comes before startActivity, so the replacement activity opens while
                    // this one is already closing.
                    finish();
                    startActivity(intent);
                }
                else
                    finish();
            }
            else {
                if (!onPauseCalled) {
                    Log.d(TAG, "onPauseCalled in the view");

                    Intent intent = new Intent(this, MessageInboxActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Passes the same extras on, so the new instance resolves the same "Id" in its
                    // own refreshView.
                    intent.putExtras(savedInstanceState);
                    finish();
                    startActivity(intent);
                }
                else
                    Log.d(TAG, "onPauseCalled not in the view");
            }
        }
    }
}
