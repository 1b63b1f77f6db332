package com.zenvevia.amp.lib.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class MenuActivity extends AmpFragmentActivity {

	private boolean onPauseCalled;
	private static final String TAG = MenuActivity.class.getName();
    // Shared preferences file name
    public final static String PREFS_NAME = "CacheMaps";
    
    // Extras of the intent that started this activity
    private Bundle savedInstanceState;
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
    	
		super.onCreate(savedInstanceState, new MenuFragment());	
		// Each MenuActivity keeps its own extras here, so refreshView reads this instance's extras.
		this.savedInstanceState = getIntent().getExtras();
	}
        
	public int getRootId()
	{
		// Returns 0 when the starting intent has no "Id" extra.
		return getIntent().getIntExtra("Id", 0);
	}
          
    /** 
     * <p>
     * This method is used to interpret the back key.  This may be overridden in extended activities to change the
     * behavior of the back key.
     * </p>
     * 
     * @param keyCode the key code
     * @param event the KeyEvent
     * 
     * @return true if the event was handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	Log.d(TAG, "Back pressed");
        	// Check to see if exit prompt is enabled
        	boolean promptForExit =  getResources().getBoolean(com.zenvevia.amp.lib.R.bool.prompt_exit_app);
        	// The exit prompt appears only when both the "isTab" extra and the prompt_exit_app
        	// resource are true. Otherwise back uses the default handling.
        	if(getIntent().getBooleanExtra("isTab", false) && promptForExit) {
        		// This is a tab activity
        		// Prompt user to exit the app
        		AlertDialog.Builder exitApp = new AlertDialog.Builder(this);
		        // Set the title
		        exitApp.setTitle("Exit?");
		        // Set the message
		        exitApp.setMessage("Are you sure you want to exit the Lakeside Center app?");
		        // Set the negative button
		        exitApp.setNegativeButton("No", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
		                // Dismiss
						dialog.dismiss();
					}
		        });
		        // Set positive button
		        exitApp.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Dismiss
						dialog.dismiss();
		                
		                // Finish
		                finish();
					}
		        });
		        // Show the dialog
		        exitApp.create().show();
		        // Event has been handled
        		return true;
        	}
        	else return super.onKeyDown(keyCode, event);
        	
 
        }        
            
        return super.onKeyDown(keyCode, event);
    }     

	@Override
	protected void onResume()
	{
		super.onResume();
		// Cleared on resume so that refreshView relaunches only while this activity is in the
		// foreground.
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
		if(savedInstanceState != null)
		{
		Log.d(TAG, "refreshView called");
		// Bundle.getInt returns 0 when "Id" is absent, so the lookup then runs with 0.
		int  itemId = savedInstanceState.getInt("Id");
		Log.d(TAG, "itemId="+itemId);
		
		Item item = ItemManager.getItemForId(itemId);
		Log.d(TAG, "item="+item);
		
		// An item id of 0 ends this screen. It closes, unless it was opened as top level, in which
		// case it restarts on the first root item.
		if(item.getId() == 0)
		{
			boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
			Log.d(TAG, "isTopLevel="+isTopLevel);
			if(isTopLevel)
			{
				// Top level item: restart from the first root item
				List<Item> rootItems = ItemManager.getRootItems();
				// At least one root item must exist here, or get(0) throws.
				Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
				Intent intent = navManager.getIntentForItem(rootItems.get(0));
				intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("IsTopLevel",true);
				intent.putExtra("Item", (Serializable)rootItems.get(0));
				
				// finish only queues this activity's close. The intent started next still
				// launches, and CLEAR_TOP removes activities above any existing target.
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
			// Relaunches only while resumed. When paused, the refresh is ignored.
			if(!onPauseCalled)
			{
				Log.d(TAG, "onPauseCalled in the view");
				Intent intent = new Intent(this, MenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The same extras are passed on so that the new instance reads the same "Id".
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
