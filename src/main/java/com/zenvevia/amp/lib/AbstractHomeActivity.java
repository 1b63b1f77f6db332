package com.zenvevia.amp.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.zenvevia.amp.lib.slider.SlideMenuFragment;

/**
 * Base of the home screens. While the screen is in the foreground, a finished background sync
 * (BackgroundSyncService's broadcast) makes it rebuild itself through refreshView.
 */
public abstract class AbstractHomeActivity extends AppCompatActivity {

    private final IntentFilter syncCompleteFilter = new IntentFilter(SlideMenuFragment.BACKGROUND_COMPLETE_SYNC_FILTER);

    private final BroadcastReceiver syncCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    /**
     * Reloads the screen after new content arrived.
     */
    protected abstract void refreshView();

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(syncCompleteReceiver, syncCompleteFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(syncCompleteReceiver, syncCompleteFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(syncCompleteReceiver);
    }
}
