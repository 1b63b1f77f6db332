/*
 * Hosts a GridMenuFragment and, whenever the base class asks it to refresh, uses the launching
 * intent's "Id" extra to choose whether to relaunch itself, jump to the first root item's screen,
 * or close. onResume and onPause flip a flag that refreshView reads. When a refresh arrives while
 * the screen is not paused, the screen restarts itself with the same extras. When it arrives
 * during a pause, it does nothing.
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

public class GridMenuActivity extends AmpFragmentActivity
{
	private static final String TAG = GridMenuActivity.class.getName();
	/**
	 * Held per instance, so each screen keeps its own. Each onCreate sets it to the launching intent's
	 * extras, not to the saved state passed to onCreate.
	 */
	private Bundle savedInstanceState;
	
	/**
	 * True from onPause until the next onResume. While it is true, refreshView does not relaunch
	 * the screen.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState_)
	{
		// Passes a new GridMenuFragment to the base class together with the framework's saved
		// state.
		super.onCreate(savedInstanceState_, new GridMenuFragment());
		// refreshView reads its "Id" from here.
		savedInstanceState = getIntent().getExtras();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		onPauseCalled = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		onPauseCalled = true;
	}

	@Override
	protected void refreshView()
	{
		// With no extras there is no "Id" to read, so the refresh does nothing.
		if (savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");

			// getInt gives 0 when the "Id" extra is absent.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);

			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);

			// An item id of 0 never relaunches this screen. A top-level screen is replaced by the
			// first root item's screen, and any other screen simply closes.
			if (item.getId() == 0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);

				if (isTopLevel)
				{
					List<Item> rootItems  = ItemManager.getRootItems();
						Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
						
						// CLEAR_TOP removes activities above an existing instance of the target.
						// The new screen is marked top level and is handed the root item itself as
						// well.
						Intent intent = navManager.getIntentForItem(rootItems.get(0));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("IsTopLevel", true);
						intent.putExtra("Item", (Serializable) rootItems.get(0));
						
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
				// Not paused means the screen is in front. A fresh copy is started with the same
				// extras and this one finishes, so the fragment reloads its items.
				if (!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(GridMenuActivity.this, GridMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
