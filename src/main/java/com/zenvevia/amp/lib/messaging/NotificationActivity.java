/*
 * Forwards a notification tap to the app's loading activity and closes itself without showing a
 * screen. It passes on the ItemIdToLoad extra, 0 when absent, with SHOW_VIDEO_EXTRA set to false.
 * It also logs a Messages_NavigateApp analytics event under the app name.
 * NotificationActivity_MembersInjector fills the messageManager field.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.di.ActivityComponent;

import javax.inject.Inject;

public class NotificationActivity extends Activity
{
    private static final String TAG = "NotificationActivity";

    protected AnalyticsManager analyticsManager;
    @Inject
    MessageManager messageManager;
    protected ActivityComponent component;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        int itemIdToLoad = getIntent().getIntExtra("ItemIdToLoad", 0);

        LibraryApplication api = ((LibraryApplication) LibraryApplication.context);
        Intent intent = new Intent(NotificationActivity.this, api.getLoadingActivityClass());
        intent.putExtra("SHOW_VIDEO_EXTRA", false);
        // CLEAR_TOP removes any activities that sit above an existing loading activity in its
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ItemIdToLoad", itemIdToLoad);

        startActivity(intent);
        String appName = getResources().getString(R.string.app_name);
        analyticsManager.logEvent(appName, "Messages_NavigateApp");
        // Finishing right after the start keeps this activity out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
