/*
 * Hosts an ImageViewFragment and decides, each time refreshView runs, whether to keep, restart or
 * leave this screen. onResume and onPause toggle a flag that refreshView reads. A refresh while
 * the screen is in front finishes it and starts it again with the same extras, and one that
 * arrives in the background only logs. When the item looked up by "Id" has id 0, the activity
 * finishes, and first opens the first root item if the "IsTopLevel" extra is set.
 */
package com.zenvevia.amp.lib.media;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class ImageViewActivity extends AmpFragmentActivity {

    private static final String TAG = ImageViewActivity.class.getName();

	/**
	 * Holds the launching intent's extras. It is null when the intent had none, and then
	 * refreshView does nothing.
	 */
	private Bundle savedInstanceState;
	/**
	 * True from onPause until the next onResume, and false before the first pause.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new ImageViewFragment());
		// The intent extras, not the saved state, go into a field of this instance;
		// refreshView reads "Id" from it.
		this.savedInstanceState = this.getIntent().getExtras();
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
	protected void refreshView(){
		if(savedInstanceState != null){
			Log.d(TAG, "refreshView called");
			int itemId = this.savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			// An item with id 0 ends this screen rather than restarting it. When "IsTopLevel" is
			// true, the first root item is opened with the flag and the item passed along.
			if(item.getId() == 0){
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false); 
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel){
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					Intent intent = this.navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					this.finish();
					startActivity(intent);
				}else{
					this.finish();
				}
			}else if(!this.onPauseCalled){
				Log.d(TAG, "onPauseCalled in the view");
				Intent intent = new Intent(this, ImageViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(savedInstanceState);
				this.finish();
				startActivity(intent);
			}else{
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}

	}

}
