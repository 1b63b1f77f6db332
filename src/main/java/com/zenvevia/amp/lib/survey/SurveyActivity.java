/*
 * Hosts a SurveyFragment and titles the screen from the "Name" extra. It records whether it is
 * paused. refreshView then looks up the item for the stored "Id" extra. If that lookup returns id
 * 0, a top-level screen is replaced by the first root item's screen and any other screen just
 * finishes. Otherwise, if the activity is not paused, it restarts itself with the same extras.
 */
package com.zenvevia.amp.lib.survey;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class SurveyActivity extends AmpFragmentActivity {
	private final static String TAG = "com.zenvevia.amp.lib.survey.SurveyActivity";
	/**
	 * True from onPause until the next onResume; while it is true, refreshView only logs and does
	 * not restart.
	 */
	private boolean onPauseCalled;
	/**
	 * Each SurveyActivity instance keeps its own. refreshView reads this instance's extras.
	 */
	private Bundle savedInstanceState;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState, new SurveyFragment());
		
		String name = getIntent().getStringExtra("Name");
		setTitle(name);
		// Keeps the launching Intent's extras rather than the onCreate argument, so a restart can
		// be sent the same Id, Name and IsTopLevel values.
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		onPauseCalled = false;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		onPauseCalled = true;
	}
	
	@Override
	protected void refreshView(){
		if(savedInstanceState!=null){
			Log.d(TAG, "refreshView called");
			int id = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+id );
			Item item = ItemManager.getItemForId(id);
			Log.d(TAG, "item=" + item);
			if(item.getId() == 0){
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel){
					List<Item> rootItems = ItemManager.getRootItems();
					// With no root items, get(0) throws IndexOutOfBoundsException.
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					finish();
					startActivity(intent);
				} else {
					finish();
				}
			} else {
				if (!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, SurveyActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
					intent.putExtras(savedInstanceState);
					// Just refresh this view!
					finish();
					startActivity(intent);
				} else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	
	}
}
