/*
 * Hosts a SubscribeFragment and manages how the screen is left, refreshed or relaunched. onResume
 * and onPause keep a foreground flag that refreshView reads: a refresh while in the foreground
 * restarts the activity with the same extras, and a refresh for item 0 hands off to the first root
 * item or closes the screen. The first onPause also starts beacons once for the whole process. A
 * location permission result is stored as a consent flag, and the fragment then rebuilds its
 * settings.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.beacon.InitBeaconToggle;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class SubscribeActivity extends AmpFragmentActivity {
	private static String TAG = "SubscribeActivity";
	/**
	 * False from onResume until the next onPause, so it is true only while the activity is not in
	 * the foreground.
	 */
	private boolean onPauseCalled;
	/**
	 * Kept so onBackPressed and onRequestPermissionsResult can reach the same fragment that was
	 * passed to the base class.
	 */
	private SubscribeFragment mFragment;
	/**
	 * Holds this instance's own intent extras, and refreshView reads those.
	 */
	private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Beacon initialization is deferred to onPause
		this.mFragment = new SubscribeFragment();
		super.onCreate(savedInstanceState, this.mFragment);
		Bundle extras = getIntent().getExtras();
		this.savedInstanceState = extras;
	}

	@Override
	public boolean onSearchRequested() {
		Log.i(TAG, "onSearchRequested()");
		return super.onSearchRequested();
	}

	@Override
	public void onBackPressed(){
		// The activity always finishes; the main screen is started only if the fragment was not
		// opened from the menu, or if this is the task's root so that leaving would otherwise
		// close the app. If mFragment is null and this is not the root, no new screen starts.
		this.finish();
		if((this.mFragment != null && this.mFragment.fromMenu == false)
				|| this.isTaskRoot()){
			this.startActivity(this.getMainIntent());
		}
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
		// The toggle is a process-wide singleton, so beacons are started on the first pause of any
		// such screen and skipped after that.
		if (!InitBeaconToggle.getInstance().getBeaconInitialized()) {
			initBeacons();
			InitBeaconToggle.getInstance().setBeaconsInitialized(true);
		}
	}
	
	@Override
	protected void refreshView() {
		if(this.savedInstanceState != null){
			Log.d(TAG, "refreshView called");
			// getInt returns 0 when "Id" is absent, so a missing id takes the item-0 branch below.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// Item id 0 is handled as the root: with IsTopLevel the first root item opens with
			// CLEAR_TOP and is marked top level; otherwise the screen just closes. In both cases
			// refreshView returns here.
			if(item.getId() == 0){
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel",false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if(isTopLevel){					
					List<Item> rootItems = ItemManager.getRootItems();
					// rootItems.get(0) assumes at least one root item exists.
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent =  this.navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", (Serializable) rootItems.get(0));
					this.finish();
					this.startActivity(intent);
				} else {
					this.finish();
				}

				return;
			} 
			// Reaching this line with the flag false means the refresh came while the activity was
			// in the foreground, so it is replaced by a fresh instance built from the same extras.
			if(!onPauseCalled){
				Log.d(TAG, "onPauseCalled in the view");
				Intent intent = new Intent(this, SubscribeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(this.savedInstanceState);
				this.finish();
				this.startActivity(intent);
			} else {
				Log.d(TAG, "onPauseCalled not in the view");
			}
			
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == LoadingActivity.LOCATION_PERMISSION_REQUEST_CODE) {
			// Consent is true only when grantResults holds at least one entry and the first one is
			// PERMISSION_GRANTED; an empty array (a cancelled request) stores false.
			getSharedPreferences("gdpr", MODE_PRIVATE).edit().putBoolean("gdprConsent", 
					grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED).apply();
			mFragment.generateGeneralSettings();
		}
	}
}
