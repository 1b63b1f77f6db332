/*
 * Hosts AbstractProfileFragment, titled by the "Name" intent extra, and keeps the launching extras
 * for refreshView. refreshView looks the item up again by its "Id" extra. An item with id 0 closes
 * the screen, first opening the first root item when "IsTopLevel" is set. Any other item restarts
 * this activity with the same extras, but only while it is not paused, and onPause and onResume
 * keep that paused flag current.
 */
package com.zenvevia.amp.lib.sn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class AbstractProfileActivity extends AmpFragmentActivity {

    private static final String TAG = AbstractProfileActivity.class.getName();

    AbstractProfileFragment fragment;
    /**
     * Each instance of this activity keeps its own. It holds the launching intent's extras, not
     * the framework's saved state.
     */
    private Bundle savedInstanceState;
    
    /**
     * True from onPause until the next onResume; starts false.
     */
    private boolean onPauseCalled;

    public void onCreate(Bundle savedInstanceState) {
        // The base class receives the fragment to host; the title and layout are set afterwards.
        super.onCreate(savedInstanceState, new AbstractProfileFragment());

        String name = getIntent().getStringExtra("Name");
        setTitle(name);
        setContentView(R.layout.profile_pbn);
        // getExtras returns null for an intent with no extras, and refreshView then does nothing.
        this.savedInstanceState = getIntent().getExtras();

    }

    /**
     * Shows an alert instead of search; returning false reports that no search was started.
     */
    public boolean onSearchRequested() {
        AlertService.presentAlert(this, this.getString(R.string.search_unavailable_title), this.getString(R.string.search_unavailable_text));
        return false;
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

            // A missing "Id" extra reads as 0.
            int itemId = savedInstanceState.getInt("Id");

            Log.d(TAG,"itemId=" + itemId);

            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG,"item=" + item);

            // Id 0 takes the exit path: either jump to the first root item or just finish.
            if (item.getId() == 0) {
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);

                Log.d(TAG,"isTopLevel=" + isTopLevel);

                if (isTopLevel){
                    List<Item> rootItems = ItemManager.getRootItems();
                    // Assumes at least one root item; get(0) throws on an empty list.
                    Log.d(TAG,"rootItems.get(0)=" + rootItems.get(0));

                    Intent intent = navManager.getIntentForItem(rootItems.get(0));
                    // CLEAR_TOP removes activities above an existing instance of the target, and
                    // the item itself travels as the "Item" extra together with the top-level
                    // flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", rootItems.get(0) );
                    finish();
                    startActivity(intent);
                }else {
                    finish();
                }
            }
            else {
                // Restart the activity only while it is not paused.
                if (!onPauseCalled){
                    Log.d(TAG, "onPauseCalled in the view");
                    Intent intent = new Intent(this, AbstractProfileActivity.class);
                    // The restarted instance gets the same extras, so it reloads the same item and
                    // rebuilds its view from current data.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(savedInstanceState);
                    finish();
                    startActivity(intent);
                }else {
                    Log.d(TAG, "onPauseCalled not in the view");
                }
            }
        }
    }
}
