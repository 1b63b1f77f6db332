/*
 * Hosts the postcard camera screen by passing a new PostcardFragment to the base activity, hides
 * the action bar and the sponsor bar, and takes its title from the "Name" extra. onPause and
 * onResume set a flag that refreshView reads. When the stored "Id" resolves to an item with id 0,
 * refreshView closes the screen, or for a top-level launch jumps to the first root item.
 * Otherwise, if the activity is not paused, it restarts itself with the same extras.
 */
package com.zenvevia.amp.lib.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

/**
 * Hosts a PostcardFragment. Launch extras are kept per instance so refreshView can read them.
 */
public class PostcardActivity extends AmpFragmentActivity {

	/**
	 * Static, so every instance shares it and the choice survives restarts; the fragment reads it
	 * to pick and mirror the camera and its switch button flips it.
	 */
	protected static boolean camera_front = true;
	private boolean onPauseCalled;
	private static final String TAG = PostcardActivity.class.getName();

	/**
	 * This holds the launching intent's extras, not the system's saved state. Each instance keeps
	 * its own.
	 */
	private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added to the window, so this runs
		// ahead of super.onCreate.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		if (getSupportActionBar() != null)
			getSupportActionBar().hide();

		super.onCreate(savedInstanceState, new PostcardFragment());

		String name = getIntent().getStringExtra("Name");
		this.setTitle(name);

		this.savedInstanceState = getIntent().getExtras();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume so refreshView treats the activity as being in the foreground.
		onPauseCalled = false;

		final View sponsor_bar = findViewById(R.id.sponsor_bar);
		if (sponsor_bar != null) {
			((ViewManager) sponsor_bar.getParent()).removeView(sponsor_bar);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}
	
	@Override
	protected void refreshView() {
		final Bundle extras = savedInstanceState;
		
		if(extras != null){
			Log.d(TAG, "refreshView called");
			int id = extras.getInt("Id");
			Log.d(TAG, "itemId=" + id);
			Item item = ItemManager.getItemForId(id);
			Log.d(TAG, "item=" + item);

			if(item.getId() == 0){
				boolean topLevel = getIntent().getBooleanExtra("IsTopLevel",false);
				Log.d(TAG, "isTopLevel=" + topLevel);
				if(topLevel){
					List<Item> rootitems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootitems.get(0));
					Intent myIntent = navManager.getIntentForItem(rootitems.get(0));
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtra("IsTopLevel", true);
					myIntent.putExtra("Item", (Serializable)rootitems.get(0));
					this.finish();
					startActivity(myIntent);
				}else{
					this.finish();
				}			
			}else{
				// Only a foreground activity relaunches itself; a paused one just logs, so a
				// refresh in the background does not restart it.
				if(!onPauseCalled){
					Log.d(TAG, "onPauseCalled in the view");
					// Restart the activity with the same extras
					Intent myIntent = new Intent(this, PostcardActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtras(extras);
					this.finish();
					startActivity(myIntent);
				}else{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
