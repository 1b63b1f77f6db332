/*
 * Hosts a CarouselMenuFragment, exposes the "Id" extra as the root id, and handles refreshes and
 * the back key. onResume and onPause toggle a flag that refreshView reads. A refresh while the
 * screen is in front finishes it and starts it again with the same extras, and one in the
 * background only logs. When the looked-up item has id 0, the screen finishes, and first opens the
 * first root item if "IsTopLevel" is set. On the back key, a tab screen may ask before closing.
 */
package com.zenvevia.amp.lib.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class CarouselMenuActivity extends AmpFragmentActivity {

    private static final String TAG = CarouselMenuActivity.class.getName();
	private Bundle savedInstanceState;
	/**
	 * True from onPause until the next onResume, and false before the first pause.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new CarouselMenuFragment());
		// The intent extras go into a field of this instance. refreshView reads
		// "Id" from it and restarts with these same extras.
		this.savedInstanceState = this.getIntent().getExtras();

	}
	/**
	 * Returns 0 when the intent has no "Id" extra.
	 */
	public int getRootId(){
		return getIntent().getIntExtra("Id", 0);
	}
	@Override
	public boolean onKeyDown(int Keycode, KeyEvent Event) {
		if (Keycode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "Back pressed");
			// The prompt shows only when both the resource flag and the "isTab" extra are true;
			// otherwise back goes to the default handling.
			boolean shouldPromptExit = this.getResources().getBoolean(R.bool.prompt_exit_app);
			boolean isTab = getIntent().getBooleanExtra("isTab", false);
			if(isTab && shouldPromptExit){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Exit?");
				builder.setMessage("Are you sure you want to exit the Example Venue app?");
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				// Yes closes the dialog and then this activity; No only closes the dialog.
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

				});
				AlertDialog dialog = builder.create();
				dialog.show();
				// Returns true so the back press is consumed and the activity stays open while the
				// dialog asks.
				return true;
			}else{
				return super.onKeyDown(Keycode, Event);
			}
		} else {
			return super.onKeyDown(Keycode, Event);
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
	}
	@Override
	protected void refreshView(){
		// A launch without extras leaves this null, and then a refresh does nothing.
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
				Intent intent = new Intent(this, CarouselMenuActivity.class);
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
