/*
 * Hosts the weather fragment and decides what happens when the view is refreshed, based on the
 * item id in the launch extras. When the item's id is 0, a top-level screen is replaced by the
 * first root item's screen, and any other screen just closes. Any other item relaunches this
 * activity with the same extras, but only while it has not been paused. Pause state is tracked
 * through onPause and onResume.
 */
package com.zenvevia.amp.lib.weather;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

/**
 *
 * Activity for displaying the current Weather as well as the Forecast
 *
 */
public class WeatherActivity extends AmpFragmentActivity
{
	static private final String TAG = WeatherActivity.class.getCanonicalName();
	/**
	 * Each instance keeps its own launch extras here.
	 */
	private Bundle savedInstanceState;
	/**
	 * True between onPause and the next onResume. It starts false, so a refresh before the first
	 * onResume still relaunches.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new WeatherFragment());
        // Holds the intent extras rather than saved state. It is null when the intent has none,
        // and then refreshView does nothing.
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
    protected void refreshView()
    {
        if (savedInstanceState != null)
        {
            Log.d(TAG, "refreshView called");
            // A missing Id key reads as 0.
            int itemId = savedInstanceState.getInt("Id");

            Log.d(TAG, "itemId=" + itemId);

            Item item = ItemManager.getItemForId(itemId);

            Log.d(TAG, "item=" + item);

            // An id of 0 means this screen is left: it is replaced by the first root item if
            // launched as top level, and closed otherwise.
            if (item.getId() == 0)
            {
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);

                Log.d(TAG, "isTopLevel=" + isTopLevel);

                if (isTopLevel)
                {
                    // The root list needs at least one item. Its intent is marked top level,
                    // carries the item itself, and uses CLEAR_TOP to drop activities above an
                    // existing instance.
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    Intent intent = navManager.getIntentForItem(rootItems.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", rootItems.get(0));

                    finish();

                    startActivity(intent);
                }
                else
                {
                    finish();
                }
            }
            else
            {
                /*
                 * Do not refresh the page once onPause() has been called, since the activity
                 * is then not visible to the user.
                 */
                if (!onPauseCalled)
                {
                    Log.d(TAG, "onPauseCalled in the view");
                    // Reloading relaunches this activity with identical extras. CLEAR_TOP removes
                    // activities above an existing instance, and finish ends the current one.
                    Intent intent = new Intent(this, WeatherActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(savedInstanceState);
                    finish();
                    startActivity(intent);
                }
                else
                {
                    Log.d(TAG, "onPauseCalled not in the view");
                }
            }
        }
    }

}
