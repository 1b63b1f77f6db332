/*
 * Forwards a tap to the screen for an item id: it reads ItemIdToLoad, asks the injected navigation
 * manager for a matching intent, and starts it. When no intent comes back, it starts the
 * application's loading activity with the same item id, video turned off, and the new-task and
 * clear-top flags. The activity finishes right away, and its activity component comes from the
 * application context.
 */
package com.zenvevia.amp.lib.beacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

import javax.inject.Inject;

public class NotificationActivity2 extends Activity implements HasActivityComponent{
    private static final String TAG = "BCN2-NotificationActivity2";
	@Inject NavigationManager navManager;
	protected ActivityComponent component;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
         // Dependency injection
        HasApplicationComponent hasApplicationComponent = (HasApplicationComponent)this.getApplicationContext();
        this.component = hasApplicationComponent.provideActivityComponent(this);
        this.component.inject(this);

        super.onCreate(savedInstanceState);
        
        // A missing extra gives 0, which is still passed to the navigation manager.
        int itemId = getIntent().getIntExtra("ItemIdToLoad", 0);
        
    	Intent launchIntent = navManager.getIntentForItemId(itemId);
    	if (launchIntent != null){
	        startActivity(launchIntent);
    	}else{
            LibraryApplication mainApplication = (LibraryApplication) LibraryApplication.context;
    		Intent i = new Intent(this, mainApplication.getLoadingActivityClass());
    		i.putExtra("SHOW_VIDEO_EXTRA", false);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		i.putExtra("ItemIdToLoad", itemId);
    		startActivity(i);	
    	}

        // Finishes on both paths, so this activity only forwards and never stays on screen.
        finish();
    }

    @Override
    protected void onDestroy() {
         super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
	
	/**
	 * Returns the component built in onCreate; it is null before onCreate runs.
	 */
	@Override
	public ActivityComponent getComponent() {
		return component;
	}
}
