/*
 * Shows a received notification from the extras that Messaging.getNotificationIntent packs: title,
 * timestamp, body and image. Each view is hidden when its value is empty, and colors come from app
 * domain settings. One action button is set up from the first match among an http URL, an internal
 * link and a slash-led path, and it is hidden when nothing matches or the target item has no name.
 * A click opens the URL in an external browser or calls actionButtonClicked, which builds a
 * navigation intent from the target and falls back to the loading activity. Back and up from a
 * task-root screen start the main intent.
 */
package com.zenvevia.amp.lib.messaging;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;

public class NotificationLandingActivity extends AmpFragmentActivity {

    private static final String TAG = "NotificationActivity";

    protected AnalyticsManager analyticsManager;

    protected TextView mNotificationMessage;
    protected TextView mNotificationTimeStamp;
    protected AmpButton mActionButton;

    protected ImageView mNotificationImageView;

    protected ActivityComponent component;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_landing);
        // ColorService parses each app domain setting, and the given strings are used when a
        // setting is absent.
        findViewById(R.id.notification_background).setBackgroundColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting("BackgroundColor", "255,255,255,1.0")));
        mNotificationTimeStamp = (TextView) findViewById(R.id.notification_timestamp);
        mNotificationTimeStamp.setTextColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting("ItemTextColor", "0,0,0,1.0")));
        mNotificationMessage = (TextView) findViewById(R.id.notification_message);
        mNotificationMessage.setTextColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting("ItemTextColor", "0,0,0,1.0")));
        mActionButton = (AmpButton) findViewById(R.id.notification_action_button);
        mNotificationImageView = (ImageView) findViewById(R.id.notification_image);

        // Assumes the launching intent has extras. getString with a default also returns "" when a
        // key maps to null, so null fields from getNotificationIntent arrive as empty strings.
        Bundle notificationData = getIntent().getExtras();

        String messageTitle = notificationData.getString(Messaging.EXTRA_TITLE, "");
        String messageTimestamp = notificationData.getString(Messaging.EXTRA_TIMESTAMP, "");
        final String messageBody = notificationData.getString(Messaging.EXTRA_MESSAGE, "");
        String imageURL = notificationData.getString(Messaging.EXTRA_IMAGE_URL, "");
        final String url = notificationData.getString(Messaging.EXTRA_URL, "");
        final String internalTargetPath = notificationData.getString(Messaging.EXTRA_TARGETPATH, "");
        final boolean forceSync = notificationData.getBoolean(Messaging.EXTRA_FORCE_SYNC, false);


        // With an empty title the activity keeps its default title.
        if(!Utils.isNullOrEmpty(messageTitle)){
            setTitle(messageTitle);
        }
        if(!Utils.isNullOrEmpty(messageTimestamp)){
            mNotificationTimeStamp.setText(messageTimestamp);
        }
        else{
            mNotificationTimeStamp.setVisibility(View.GONE);
        }
        if(!Utils.isNullOrEmpty(messageBody)){
            mNotificationMessage.setText(messageBody);

        }
        else{
            mNotificationMessage.setVisibility(View.GONE);
        }
        if(!Utils.isNullOrEmpty(imageURL)){
            // The image loads asynchronously; the view stays visible and empty until the listener
            // sets the drawable.
            ImageFinder.getDrawable(imageURL, new ImageFinder.DrawableLoadedListener() {
                @Override
                public void onDrawableLoaded(Drawable drawable) {
                    mNotificationImageView.setImageDrawable(drawable);
                }
            });
        }
        else{
            mNotificationImageView.setVisibility(View.GONE);
        }

        // The button follows the first match among an http URL, an "internal" target and a
        // slash-led target path. With no match it is hidden.
        if(!Utils.isNullOrEmpty(url) && url.startsWith("http")){
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchURLInExternalBrowser(url);
                }
            });
        }
        else if(!Utils.isNullOrEmpty(internalTargetPath) && internalTargetPath.contains("internal")) {
            final Item itemForTargetPath = ItemManager.getItemForInternalLink(internalTargetPath);
            if(itemForTargetPath == null || Utils.isNullOrEmpty(itemForTargetPath.getName())){
                mActionButton.setVisibility(View.GONE);
            }
            else{
                mActionButton.setText(itemForTargetPath.getName());
                mActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionButtonClicked(internalTargetPath, forceSync);
                    }
                });
            }
        }
        else if(!Utils.isNullOrEmpty(internalTargetPath) && internalTargetPath.startsWith("/")){
            Item targetItem = null;
            String cleanPath = internalTargetPath.endsWith("/") ? internalTargetPath.substring(0, internalTargetPath.length() - 1) : internalTargetPath;
            String[] splitPath = cleanPath.split("/");
            // The check matters for "//": trimming leaves "/", which splits into an empty array.
            if(splitPath.length > 0){
                // the last path segment is the item id
                String itemId = splitPath[splitPath.length-1];
                try {
                    targetItem = ItemManager.getItemForId(Integer.parseInt(itemId));
                }
                catch(NumberFormatException ex){
                    ex.printStackTrace();
                }
            }
            if(targetItem == null || Utils.isNullOrEmpty(targetItem.getName())){
                mActionButton.setVisibility(View.GONE);
            }
            else{
                mActionButton.setText(targetItem.getName());
                mActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes false for forceSync whatever the extra said.
                        actionButtonClicked(internalTargetPath, false);
                    }
                });
            }
        }
        else{
            mActionButton.setVisibility(View.GONE);
        }
    }
    /**
     * Turns a target string into an intent and starts it. A settings link uses navManager. A
     * scheme target with forceSync reloads through the loading activity with a cleared task. Other
     * scheme targets and slash paths resolve an item id through getIntentForItemId. Anything left
     * without an intent opens the loading activity.
     */
    protected void actionButtonClicked(String target, boolean forceSync){
        Intent newIntent = null;
        if(target.contains("settings://")){
            newIntent = navManager.getSettingsLinkIntent(LibraryApplication.context, target);
            // A null settings intent falls through to the loading-activity fallback at the end.
            if (newIntent!=null){
                startActivity(newIntent);
                return;
            }
        } else {
            if (target.contains("://") && forceSync) {
                int index = target.indexOf("://");
                if (index != -1) {
                    target = target.substring(index + 3);
                }
                if (target.endsWith("/")) {
                    target = target.substring(0, target.length() - 1);
                }
                LibraryApplication api = ((LibraryApplication) LibraryApplication.context);
                newIntent = new Intent(NotificationLandingActivity.this, api.getLoadingActivityClass());
                try {
                    newIntent.putExtra("ItemIdToLoad", ItemManager.getItemIdForItemSubItem(Integer.parseInt(target)));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    newIntent.putExtra("ItemIdToLoad", 0);
                }
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                newIntent.putExtra("ForceSync", true);
                newIntent.putExtra("ForceVideo", true);
                startActivity(newIntent);
                return;
            }
            else if (target.contains("://") || target.startsWith("/") ) {
                String cleanPath = target;
                // Decided before target is rewritten, because stripping the scheme removes "://"
                // and the parse below must know which form the target had.
                boolean isInternalTarget = target.contains("://");
                if(isInternalTarget){
                    int index = target.indexOf("://");
                    if (index != -1) {
                        target = target.substring(index + 3);
                    }
                    if (target.endsWith("/")) {
                        target = target.substring(0, target.length() - 1);
                    }
                }
                else{
                    // A slash path uses its last segment as the item id itself, so "/3/9/" gives
                    // 9. Scheme targets are mapped through getItemIdForItemSubItem instead.
                    cleanPath = cleanPath.endsWith("/") ? cleanPath.substring(0, cleanPath.length() - 1) : cleanPath;
                    String[] splitPath = cleanPath.split("/");
                    if(splitPath.length > 0){
                        target = splitPath[splitPath.length-1];
                    }
                }
                int numberToLoad = 0;
                try {
                    if(isInternalTarget){
                        numberToLoad = ItemManager.getItemIdForItemSubItem(Integer.parseInt(target));
                    }
                    else {
                        numberToLoad = Integer.parseInt(target);
                    }
                    // A null result here, like a failed parse, leaves newIntent null for the
                    // fallback below.
                    newIntent = LibraryApplication.getNavigationManager().getIntentForItemId(numberToLoad);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Fallback: the loading activity with NEW_TASK and CLEAR_TOP. Resolved intents get the
        // same flags and SHOW_VIDEO_EXTRA false.
        if (newIntent == null) {
            Log.d("getMessageIntent", "intent = null");
            LibraryApplication api = ((LibraryApplication) LibraryApplication.context);
            newIntent = new Intent(this.getApplicationContext(), api.getLoadingActivityClass());
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.putExtra("SHOW_VIDEO_EXTRA", false);
        }
        else{
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.putExtra("SHOW_VIDEO_EXTRA", false);
        }

        if (newIntent != null){
            startActivity(newIntent);
        }
    }
    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it; onCreate wires this only for
     * URLs starting with "http".
     */
    public void launchURLInExternalBrowser(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Finishes first. If this was the only activity in its task, as when opened straight from a
     * notification, it starts the main intent so back leads into the app instead of out of it.
     */
    @Override
    public void onBackPressed() {
        finish();
        if(isTaskRoot()){
            Intent intent = getMainIntent();
            if(intent != null){
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and opens the main intent only when this is the task root;
        // otherwise handling is left to the superclass.
        if (item.getItemId() ==  android.R.id.home){
            if(isTaskRoot()){
                finish();
                Intent intent = getMainIntent();
                if(intent != null){
                    startActivity(intent);
                }
            }

        }
        Log.i(TAG, "superO=" + super.onOptionsItemSelected(item));
        return super.onOptionsItemSelected(item);
    }

}
