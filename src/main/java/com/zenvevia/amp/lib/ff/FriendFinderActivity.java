/*
 * Hosts the friend finder fragment and, once location permission is granted, starts
 * FriendFinderService in the foreground with the pin stored in shared preferences. refreshView
 * looks up the item named by the launch extras. When that item's id is 0 the screen closes,
 * opening the first root item instead if it was launched as top level; otherwise it relaunches
 * itself with the same extras unless paused. onPause and onResume keep the flag that makes
 * refreshView skip that relaunch while the screen is in the background.
 */
package com.zenvevia.amp.lib.ff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class FriendFinderActivity extends AmpFragmentActivity {

	private static String TAG = "com.zenvevia.amp.lib.ff.FriendFinderActivity";
	/**
	 * Each instance keeps its own launch extras, and refreshView reads this instance's.
	 */
	private Bundle savedInstanceState;
	/**
	 * True from onPause until the next onResume; refreshView relaunches only while it is false.
	 */
	private boolean onPauseCalled;

    /**
     * Create with the friend finder fragment, and save the intent extras object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new FriendFinderFragment());
        // Stores the intent extras, not the saved state passed to onCreate; with no extras it is
        // null and refreshView does nothing.
        this.savedInstanceState = getIntent().getExtras();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"onRequestPermissionsResult requestCode="+requestCode);
        boolean allPermissionsGranted = false;
        if (requestCode == FriendFinderFragment.PERMISSION_LOCATION_FF) {
            // An empty result array counts as not granted, and any single denied entry also stops
            // the service start.
            allPermissionsGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            if (allPermissionsGranted) {
                SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.prefs_file_name),MODE_PRIVATE);
                // The pin saved under "FriendFinderPin", or 0 when none was saved, reaches the
                // service as its "sessionId" extra.
                int sessionId = prefs.getInt("FriendFinderPin", 0);

                Intent serviceIntent = new Intent(this, FriendFinderService.class);
                serviceIntent.putExtra("sessionId", sessionId);
                ContextCompat.startForegroundService(this,serviceIntent);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        onPauseCalled = false;
    }

    /**
     * Boolean used to keep track on if activity.onPause() was called or not.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        onPauseCalled = true;
    }

	@Override
	protected void refreshView() {
		if(savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			if(item.getId()==0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					// Finishes this screen before starting the first root item's screen; CLEAR_TOP
					// closes activities above it if it is already in the task.
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					finish();
					startActivity(intent);
				} else
					finish();
			} else if(!onPauseCalled) {
                Log.d(TAG, "onPauseCalled in the view");
				// Restarts this same activity with the original extras and finishes the current
				// instance.
				Intent intent = new Intent(this, FriendFinderActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(savedInstanceState);
				finish();
				startActivity(intent);
			} else {
                Log.d(TAG, "onPauseCalled not in the view");
            }
		}
	}
}
