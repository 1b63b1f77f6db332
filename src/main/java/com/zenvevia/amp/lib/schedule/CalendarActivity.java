/*
 * Hosts a CalendarFragment and, on refresh, reopens itself, closes, or jumps to the first root
 * item, depending on whether the item named in its launch extras still exists. onCreate keeps
 * those extras in the savedInstanceState field and sets the container background. onResume and
 * onPause keep onPauseCalled in step with whether the activity is in the foreground, and
 * refreshView reads both. Search is replaced by an alert.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class CalendarActivity extends AmpFragmentActivity {
	
	/**
	 * False between onResume and onPause, true after onPause, and false before the first onResume.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new CalendarFragment());
		// Despite its name, the field holds the launch Intent's extras rather than the Bundle
		// passed to onCreate, so refreshView works from the extras even after the activity is
		// recreated.
		this.savedInstanceState = getIntent().getExtras();
		// The drawable's name comes from the background_image_default string resource, and
		// AppDomain.getResID turns that name into a resource id.
		int imageId = AppDomain.getResID(LibraryApplication.context, LibraryApplication.context.getResources().getString(R.string.background_image_default), "drawable");
		Log.i(TAG, "res=" + imageId);
		this.findViewById(R.id.rl_container).setBackgroundResource(imageId);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Log.i(TAG, "qqq item=" + item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSearchRequested() {
		AlertService.presentAlert(this, this.getString(R.string.search_unavailable_title),
				this.getString(R.string.search_unavailable_text));
		// Returning false tells Android that no search was started.
		return false;
	}

	protected void onResume() {
		super.onResume();
		this.onPauseCalled = false;
	}

	protected void onPause() {
		super.onPause();
		this.onPauseCalled = true;
	}

	@Override
	protected void refreshView() {
		// Does nothing unless this instance's launch extras hold a bundle. Its "Id" entry selects
		// the item, and getInt yields 0 when that key is absent.
		if (savedInstanceState != null) {
			Log.d(TAG, "refreshView called");

			int itemId = savedInstanceState.getInt("Id");

			Log.d(TAG, "itemId=" + itemId);

			Item item = ItemManager.getItemForId(itemId);

			Log.d(TAG, "item=" + item);

			if (item.getId() == 0) {
				// The item is gone: go back to the first root item when at top level, otherwise close.
				Intent thisIntent = this.getIntent();
				boolean isTopLevel = thisIntent.getBooleanExtra("IsTopLevel", false);

				Log.d(TAG, "isTopLevel=" + isTopLevel);

				// rootItems.get(0) throws IndexOutOfBoundsException when the list of root items is
				// empty.
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));

					this.finish();
					startActivity(intent);
				} else {
					this.finish();

				}
			} else {
				// While the activity is in the foreground, it restarts itself with the same extras
				// and the CLEAR_TOP and NEW_TASK flags; after onPause, it does nothing.
				if (this.onPauseCalled == false) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, CalendarActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(savedInstanceState);
					this.finish();
					startActivity(intent);
				} else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}

		}
	}

	private Bundle savedInstanceState;
	private static String TAG = "Cal-CalendarActivity";
}
