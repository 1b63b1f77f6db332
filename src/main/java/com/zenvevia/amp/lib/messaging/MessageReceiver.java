/*
 * Handles push messages and device registration. onMessage takes the text, path and id from the
 * intent extras, and showMessage builds one notification under a fixed id, then passes the text to
 * MessageManager for the count, the cached texts and the database row. The pending count is read
 * before addMessage raises it, so the first push after a reset shows plain big text and later
 * pushes show an inbox list of the new text plus the cached ones. onRegistered posts the
 * registration token to the data service and, when the reply is non-null, stores the token and app
 * version in shared preferences.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.ImageView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.mobile.push.NotificationChannelHelper;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BaseReceiver {
	private static String TAG = "MessageReceiver";
	
    /**
     * Shared with MessageManager.updateNewMessagesUnread, which cancels this id. Reusing one id
     * makes each push replace the previous notification.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Relative path appended to hostProvider.getDataServiceUrl().
     */
    public final String REGISTER_URL = "content.svc/push/register";
    
    @Inject protected HostProvider hostProvider;
    @Inject protected MessageManager messageManager; 
    
	public MessageReceiver() {
		super("dummy@google.com");
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}
	

	@Override
    public void onRegistered(Context context, String registrationId) throws IOException {
		Log.e("C2DM", "Registration ID arrived: Fantastic!!!");
        handleRegistration(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "Message: More Fantastic!!!");
        Bundle extras = intent.getExtras();
		
		Log.d(TAG + "-onMessage():", "extras=" + extras);
		Log.d(TAG + "-onMessage():", "from=" + extras.getString("from"));
        Log.d(TAG + "-onMessage():", "mess=" + extras.getString("message"));
		String fromPinpoint = extras.getString("fromPinpoint");
		Log.d(TAG + "-onMessage():", "fromPinpoint=" + fromPinpoint);
		
		showMessage(context, extras.getString("message"), extras.getString("path"), extras.getString("message_id"));
    }
    
	/**
	 * A null text ends the call with nothing shown or saved.
	 */
	protected void showMessage(Context context, String messageText, String path, String messageId) {

		if(messageText == null){
			return;
		}

		// On Android O and later, channels must exist before a notification can be posted to one.
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannelHelper.createChannels(LibraryApplication.context);
		}

		// Stays 0 when the path is missing or its last segment is not a number. Example:
		// '/news/17/' is trimmed to 'news/17' and yields 17.
		int itemId = 0;
		if(path != null && path.length() > 0){
			// trimmed copy used only to find the item id; the original path is stored
			String itemPath = path;
			
			if(itemPath.charAt(0) == '/'){
				itemPath = itemPath.substring(1);
			}
			if(itemPath.length() > 0 && itemPath.charAt(itemPath.length() - 1) == '/'){
				itemPath = itemPath.substring(0, itemPath.length() - 1);
			}

			String parts[] = itemPath.split("/");
			
			try{
				itemId = Integer.valueOf(parts[parts.length - 1]);
			}
			catch(NumberFormatException numEx){
			}
		}

    	// Read before addMessage below, so the count leaves out this message; 0 means this is the
    	// first push since the last reset.
    	int messageCount = messageManager.getMessageCount();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannelHelper.getChannelID(getApplicationContext()));
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setSmallIcon(getNotificationIconResourceId());
		ImageView imageToLarge = new ImageView(this);
		imageToLarge.setImageResource(R.drawable.icon);
	    builder.setLargeIcon(((BitmapDrawable) imageToLarge.getDrawable()).getBitmap());
	    builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		builder.setPriority(NotificationCompat.PRIORITY_HIGH);
	    
	    // Example: with count 2 and cache [b, a], the content text is '2 new messages' and the
	    // lines are this text, b, a. The cache can add up to five lines after the new one.
	    if(messageCount > 0){
	    	builder.setContentText(messageCount + " new messages");
	    	builder.setNumber(messageCount);
	    	
	    	NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
	    	List<String> previousMessages = messageManager.getLastMessages();
	    	inboxStyle.addLine(messageText);
	    	for(String message: previousMessages){
	    		inboxStyle.addLine(message);
	    	}
	    	builder.setStyle(inboxStyle);
	    }
	    else{
			builder.setContentText(messageText);

			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
			bigStyle.bigText(messageText);
			builder.setStyle(bigStyle);
	    }
	    
	    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping
	    // opens NotificationActivity with this message's item id and text.
	    PendingIntent contentIntent = getMessageIntent(itemId, messageText);
	    builder.setContentIntent(contentIntent);
	    
	    // Called after the inbox lines are built, so the new text is not listed twice in this
	    // notification.
	    messageManager.addMessage(messageText);

		// title, topic, type and image are not read from the push extras, so they are stored as null
		messageManager.saveMessageToDb(messageId,null,messageText,path,new Date(),null,null,null);
		
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.notify(NOTIFICATION_ID, builder.build());

	    if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			startForeground(NOTIFICATION_ID, builder.build());
			// Detached, so the notification stays when the job's service is destroyed.
			stopForeground(STOP_FOREGROUND_DETACH);
		}
	}

	private PendingIntent getMessageIntent(int itemId, String messageText){
		Intent notificationIntent = new Intent(this, NotificationActivity.class);
		notificationIntent.putExtra("ItemIdToLoad", itemId);
		notificationIntent.putExtra("NotificationMessage", messageText);

		return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
    
	/**
	 * Waits for the reply from HttpAmpService.getJsonForPost, and saves the registration info only
	 * when a response object comes back.
	 */
	public void handleRegistration(Context context, String registrationId) {
        String registerUrl = hostProvider.getDataServiceUrl() + REGISTER_URL;
        
        Log.d("C2DM", "registering c2dm with server:" + registerUrl);
        
		JSONObject pushRegistration = new JSONObject();
		
		boolean multipleDomains = context.getResources().getBoolean(R.bool.has_multiple_domains);
		String appDomainId = AppDomain.getAppDomainID();
		
		if(!multipleDomains){
			appDomainId = AppDomain.getAppDomainID();
		}
		String deviceId = Messaging.getGcmDeviceId();
		// Stored beside the token once the post succeeds.
		int version = Messaging.getCurrentVersionNumber(context);
        
        try {
	        pushRegistration.put("AppDomainId", appDomainId);
	        pushRegistration.put("DeviceToken", registrationId);
	        pushRegistration.put("DeviceType", "AndroidGcm");
	        pushRegistration.put("UDID", deviceId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	    Log.d("C2DM", "registering");
	    Log.d("C2DM", "Post object:"+pushRegistration.toString());

	    HttpAmpService requestWrapper = new HttpAmpService(registerUrl);
	    JSONObject response = requestWrapper.getJsonForPost(pushRegistration.toString());

	    if(response != null){
	    	Log.d("C2DM", "response:" + (response == null ?  "null" : response.toString()));
	    	saveRegistrationInfo(registrationId, version);
	    }
	}
	
	/**
	 * This is the same preferences file MessageManager uses for its count and cached texts.
	 */
	private void saveRegistrationInfo(String registrationId, int versionNumber) {
		Log.d("C2DM", "saveRegistrationInfo() is saving registrationId and versionCode");
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(
                "com.google.android.c2dm", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("GcmRegistration", registrationId);
		editor.putInt("AppVersionNumber", versionNumber);

		editor.apply();
	}
	
	@Override
	public void onError(Context context, String error) {
		Log.e("C2DM", "Error occured!!!");
	}
	
	/**
	 * On Lollipop and later, returns new_message; below that the value stays 0, so the fallback to
	 * the app icon applies.
	 */
	public int getNotificationIconResourceId(){
		int notificationImageResourceId = 0;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			notificationImageResourceId = R.drawable.new_message;
		}
		
		if(notificationImageResourceId == 0){
			notificationImageResourceId = R.drawable.icon;
		}
		
		Log.d(TAG, "notificationImageResourceId="+notificationImageResourceId);
		
		return notificationImageResourceId;	
	}
}
