/*
 * Shows a MyScheduleFragment and decides, each time the base class asks for a refresh, whether
 * this screen should stay, close or restart itself. onCreate keeps the launch extras, and onResume
 * and onPause track whether the activity is in the foreground. refreshView uses both: it looks up
 * the item named in the extras, then either moves to the first root item, closes, relaunches
 * itself with the same extras, or only logs while paused.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class MyScheduleActivity extends AmpFragmentActivity {
	private static final String TAG = MyScheduleActivity.class.getName();

	static boolean mySchedule;

	/**
	 * Each instance keeps its own launch extras here.
	 */
	private Bundle savedInstanceState;

	/**
	 * False from each onResume until the next onPause, so it is true only while the activity is
	 * paused; it also starts false before the first resume.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new MyScheduleFragment());

		Intent intent = getIntent();
		// Null when the launching intent carried no extras, in which case refreshView does nothing
		// at all.
		this.savedInstanceState = intent.getExtras();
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
			// Bundle.getInt returns 0 when "Id" is absent.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// An item id of 0 ends this screen: with IsTopLevel set it moves to the first root
			// item, which needs a non-empty root list; otherwise it just closes.
			if (item.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel",
						false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					// finish() does not stop this method, so the replacement activity is still
					// started.
					finish();
					startActivity(intent);
				} else {
					finish();
				}
			} else if (!onPauseCalled) {
				Log.d(TAG, "onPauseCalled in the view");
				Intent intent = new Intent(this, MyScheduleActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(savedInstanceState);
				finish();
				startActivity(intent);
			} else {
				// While paused, the refresh is only logged.
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}
	}
}
