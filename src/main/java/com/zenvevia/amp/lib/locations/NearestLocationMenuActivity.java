/*
 * Hosts a NearestLocationMenuFragment and decides in refreshView whether to keep, rebuild or leave
 * the screen, based on the item id in the launching intent's extras. onResume and onPause keep
 * onPauseCalled current so refreshView knows whether the activity is in the foreground. If the
 * looked-up item has id 0, a top-level screen restarts on the first root item and any other screen
 * finishes; otherwise a foreground screen relaunches itself with its original extras.
 */
package com.zenvevia.amp.lib.locations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class NearestLocationMenuActivity extends AmpFragmentActivity
{
    private static final String TAG = NearestLocationMenuActivity.class.getName();
    /**
     * Per instance, so each instance keeps the extras from its own onCreate.
     */
    private Bundle savedInstanceState = null;

    private boolean onPauseCalled;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The fragment is handed to the base onCreate; the title comes from the "Name" extra.
        super.onCreate(savedInstanceState, new NearestLocationMenuFragment());

        Intent intent = this.getIntent();
        this.setTitle(intent.getStringExtra("Name"));
        this.savedInstanceState = intent.getExtras();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.onPauseCalled = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        this.onPauseCalled = true;
    }

    @Override
    protected void refreshView()
    {
        if (this.savedInstanceState != null)
        {
            Log.d(TAG, "refreshView called");
            // getInt returns 0 when "Id" is absent from the extras.
            int itemId = this.savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);
            // Id 0 means the screen cannot stay: a top-level screen is replaced by the first root
            // item's screen, flagged CLEAR_TOP, marked top level and carrying that item; any other
            // screen just closes.
            if (item.getId() == 0)
            {
                boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if (isTopLevel)
                {
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    Intent intent = this.navManager.getIntentForItem(rootItems.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", (Serializable) rootItems.get(0));
                    finish();
                    this.startActivity(intent);
                }
                else
                {
                    finish();
                }
            }
            else if (!this.onPauseCalled)
            {
                Log.d(TAG, "onPauseCalled in the view");
                // While not paused the activity replaces itself with a new instance given the same
                // extras, so the fragment is rebuilt; CLEAR_TOP closes any activities above an
                // existing instance in the task. A paused activity does nothing here.
                Intent intent = new Intent(this, NearestLocationMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(this.savedInstanceState);
                finish();
                this.startActivity(intent);
            }
            else
            {
                Log.d(TAG, "onPauseCalled not in the view");
            }
        }
    }
}
