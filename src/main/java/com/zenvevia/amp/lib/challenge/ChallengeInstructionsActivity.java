/*
 * Hosts a ChallengeInstructionsFragment and remembers the launching intent's extras and whether
 * the activity is paused. refreshView uses both: an item id of 0 redirects to the first root item
 * or closes the activity. Otherwise, while in the foreground, the activity restarts itself with
 * the same extras. Any options item simply closes it.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

public class ChallengeInstructionsActivity extends AmpFragmentActivity {
	private static final String TAG = "com.zenvevia.amp.lib.challenge.ChallengeInstructionsActivity";
	
	/****************************************************************************************************
	 * attributes
	 ****************************************************************************************************/
	
	private boolean onPauseCalled;

	// kept per instance so refreshView can restart this activity with the original extras
	private Bundle savedInstanceState;
	
	/****************************************************************************************************
	 * Lifecycle methods
	 ****************************************************************************************************/
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new ChallengeInstructionsFragment());
		// Extras come from the launching intent, not from the restored state passed to onCreate,
		// whose parameter shadows the field here.
		this.savedInstanceState = getIntent().getExtras();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Every menu item, including home, closes the activity and is reported as handled.
		finish();
		
		return true;
	}

	@Override
    protected void onResume()
    {
        super.onResume();
        // onPauseCalled is false only from onResume until the next onPause, which refreshView
        // reads as being in the foreground.
        this.onPauseCalled = false;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        this.onPauseCalled = true;
    }
    
	@Override
	protected void refreshView()
    {
        // Without launch extras nothing is refreshed; a missing Id extra reads as 0.
        if( savedInstanceState != null )
        {
            Log.d( TAG, "refreshView called" );
            int itemId = savedInstanceState.getInt( "Id" );
            Log.d( TAG, "itemId=" + itemId );
            Item item = ItemManager.getItemForId( itemId );
            Log.d( TAG, "item=" + item );
            // An item id of 0 is treated as a missing item. A top-level screen falls back to the
            // first root item, if there is one; otherwise the activity just closes.
            if( item.getId() == 0 )
            {
                boolean isTopLevel = getIntent().getBooleanExtra( "IsTopLevel", false );
                Log.d( TAG, "isTopLevel=" + isTopLevel );
                if( isTopLevel && !ItemManager.getRootItems().isEmpty() )
                {
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d( TAG, "rootItems.get(0)=" + rootItems.get(0) );
                    Intent intent = navManager.getIntentForItem( rootItems.get( 0 ) );
                    // CLEAR_TOP removes activities above an existing instance of the target; this
                    // activity finishes before the new one starts.
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    intent.putExtra( "IsTopLevel", true );
                    intent.putExtra( "Item", (Serializable) rootItems.get(0) );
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
                // In the foreground, the activity replaces itself with a fresh instance carrying
                // the same extras, so the fragment is rebuilt; while paused, the refresh is
                // skipped.
                if( !onPauseCalled )
                {
                    Log.d( TAG, "onPauseCalled in the view" );
                    Intent intent = new Intent( ChallengeInstructionsActivity.this, ChallengeInstructionsActivity.class );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                    intent.putExtras( savedInstanceState );
                    finish();
                    startActivity( intent );
                }
                else
                {
                    Log.d( TAG, "onPauseCalled not in the view" );
                }
            }
        }
    }
}
