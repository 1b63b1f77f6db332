/*
 * Receives GCM push messages, drops those not meant for Pinpoint, and either starts a background
 * content sync or passes the push to Pinpoint's notification client and acts on the result it
 * returns. Depending on that result, it opens the content screen, posts its own notification
 * through sendNotification, or only records the message. Each non-sync push that passes the
 * filters is added to the message center and push history exactly once, either inside
 * sendNotification or at the end of onMessageReceived, and the savedBySend flag keeps the two
 * paths apart. sendNotification uses the channel ID from NotificationChannelHelper, lets a
 * subclass replace the tap intent through getTransactionIntent, and reposts one fixed notification
 * ID when image callbacks deliver pictures.
 */
package com.zenvevia.amp.lib.mobile.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationDetails;
import com.zenvevia.amp.lib.BackgroundSyncService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;
import com.zenvevia.amp.lib.util.PushUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListenerService extends GcmListenerService {

  private static final String LOG_TAG = PushListenerService.class.getSimpleName();

  /**
   * Every post uses this one ID, so each new notification, and each image repost, replaces the one
   * already showing.
   */
  private static final int NOTIFICATION_ID = 45211;

  @Inject protected MessageManager messageManager;

  @Inject protected NavigationManager navManager;

  /**
   * Fills messageManager and navManager from the application component; LibraryApplication.context
   * must implement HasApplicationComponent, or the cast throws and the service cannot be built.
   */
  public PushListenerService() {
    ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
  }

  /**
   * Prefers the "default" key whenever it is present, even if its value is null; otherwise it uses
   * "message", falling back to "". For example, a bundle with only message="Hi" yields "Hi", and
   * an empty bundle yields "".
   */
  public static String getMessage(Bundle data){
    String message = "";
    if(data.containsKey("default")){
      message = data.getString("default");
    } else {
      message = data.getString("message", message);
    }
    return message;
  }

  @Override
  public void onMessageReceived(String from, Bundle data) {
    // Messages carrying this push-ID key return at once, with no logging, notification or saved
    // message.
    if(data.containsKey("com.urbanairship.push.PUSH_ID")) return;

    String message = getMessage(data);

    Log.d(LOG_TAG, "From: " + from);
    Log.d(LOG_TAG, "Message: " + message);
    Log.d(LOG_TAG, "data: " + data);
    Log.d(LOG_TAG, "fromPinpoint: " + data.getString("fromPinpoint","true"));
    // A missing flag defaults to "true", so only an explicit "false" (any case) stops processing
    // here.
    if(data.getString("fromPinpoint","true").equalsIgnoreCase("false")) return;
    if(!PushUtils.isPinpointPushTypeAndEnabled()) return;
    // PinpointManager is constructed on demand
    AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
    String action = null;
    try {
      // The action comes from the "action" key of the JSON body. Bad JSON or a missing key throws
      // JSONException, which is caught and leaves action null, so the push takes the notification
      // path below.
      if (!Utils.isNullOrEmpty(data.getString("pinpoint.jsonBody"))) {
        JSONObject jsonObject = new JSONObject(data.getString("pinpoint.jsonBody"));
        action = jsonObject.getString("action");
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    // A "contentchanged" action only triggers a forced background sync without events; it posts no
    // notification and saves no message.
    if (!Utils.isNullOrEmpty(action) && action.equalsIgnoreCase("contentchanged")) {
      Intent intent = new Intent();
      intent.putExtra("ForceSync", true);
      int syncAction = Utils.syncSettingIntervals(intent, false);
      Intent serviceIntent = new Intent(PushListenerService.this, BackgroundSyncService.class);
      serviceIntent.putExtra("action", syncAction);
      serviceIntent.putExtra("includeEvents", false);
      BackgroundSyncService.startWork(PushListenerService.this, serviceIntent);
    } else {

      String pushTitle = data.getString("pinpoint.notification.title");
      String pushBody = data.getString("pinpoint.notification.body");
      String notificationImageUrl = data.getString("pinpoint.notification.imageUrl");
      String notificationImageIconUrl = data.getString("pinpoint.notification.imageIconUrl");
      String pushId = data.getString("google.message_id");
      String url = data.getString("pinpoint.url");
      String deeplink = data.getString("pinpoint.deeplink");
      boolean forcesync = false;
      String silentPush = data.getString("pinpoint.notification.silentPush", null);
      // Format the sent time of the push as a datetime string
      String date = Long.valueOf(data.getLong("google.sent_time")).toString();
      SimpleDateFormat sdf = new SimpleDateFormat("M/d/yy h:mm a");
      String formattedDate = sdf.format(Long.parseLong(date));
      if(!Utils.isNullOrEmpty(deeplink)) {
        forcesync = deeplink.contains("forcesync");
        deeplink = deeplink.replace("-forcesync", "");
        int temp = deeplink.indexOf("-pp");
        deeplink = deeplink.substring(0, temp == -1 ? deeplink.length() : temp);
        if (deeplink.equalsIgnoreCase("test://test")) {
          // Remove test deep link so it doesnt break parsing.
          deeplink = "";
        }
      } else {
        deeplink = "";
      }
      // Pinpoint's result decides the branch below: opened, shown by this service, or only
      // recorded.
      NotificationClient.CampaignPushResult pinpointNotificationResult = AWSMobileClient
              .defaultMobileClient()
              .getPinpointManager()
              .getNotificationClient()
              .handleCampaignPush(NotificationDetails.builder()
                      .from(from)
                      .bundle(data)
                      .serviceClass(PushListenerService.this.getClass())
                      .notificationChannelId(NotificationChannelHelper.getChannelID(getApplicationContext()))
                      .intentAction("com.google.android.c2dm.intent.RECEIVE")
                      .build());

      boolean foreground = Utils.foreground(PushListenerService.this);
      boolean savedBySend = false;


      // An opened notification only navigates; savedBySend stays false, so the push is also saved
      // at the end.
      if(NotificationClient.CampaignPushResult.NOTIFICATION_OPENED.equals(pinpointNotificationResult)) {
        // The user opened the notification, so show its content
        notificationOpened(url, formattedDate, pushTitle, pushBody, deeplink, notificationImageUrl);
      } else if ((!NotificationClient.CampaignPushResult.NOT_HANDLED.equals(pinpointNotificationResult)) &&
              (Utils.isNullOrEmpty(silentPush) || !silentPush.equalsIgnoreCase("1"))) {
        // Reached for any result other than opened or not-handled, when silentPush is not "1".
        // Only APP_IN_FOREGROUND posts a notification here, and every other result falls through
        // to the save at the end.
        Log.d(LOG_TAG, "NOT_HANDLED");
        // Pinpoint did not show the notification because the app is in the foreground, so show it here
        if (NotificationClient.CampaignPushResult.APP_IN_FOREGROUND.equals(pinpointNotificationResult)) {
          Log.d(LOG_TAG, "APP_IN_FOREGROUND");
          sendNotification(data, formattedDate, deeplink, pushId, pushBody, pushTitle, notificationImageUrl, notificationImageIconUrl,
                  url, false,forcesync);
          savedBySend = true;
        }
      } else if (NotificationClient.CampaignPushResult.NOT_HANDLED.equals(pinpointNotificationResult)) {
        // Not handled by Pinpoint: show the "notification" payload while the app is in the foreground
        if (foreground) {
          // For pushes Pinpoint does not handle, a notification is shown only while the app is in
          // the foreground and only if a nested "notification" bundle exists; its title and body
          // replace the Pinpoint fields.
          Bundle dataBundle = data.getBundle("notification");
          if (dataBundle != null) {
            pushTitle = dataBundle.getString("title");
            pushBody = dataBundle.getString("body");
            sendNotification(data, formattedDate, deeplink, pushId, pushBody, pushTitle, notificationImageUrl, notificationImageIconUrl,
                    url, true, forcesync);
            savedBySend = true;
          }
        }
      }
      // Strips at most one leading and one trailing slash, so "/news/42/" becomes "news/42". The
      // second length check keeps a lone "/" from causing charAt on an empty string.
      if(deeplink != null && deeplink.length() > 0) {
        if (deeplink.charAt(0) == '/') {
          deeplink = deeplink.substring(1);
        }
        if (deeplink.length() > 0 && deeplink.charAt(deeplink.length() - 1) == '/') {
          deeplink = deeplink.substring(0, deeplink.length() - 1);
        }
      }
      // Runs for every push past the content-changed check, unless sendNotification already saved it.
      if (!savedBySend) {
        // Saves pushBody and pushTitle as read above. A deeplink, when non-empty, takes precedence
        // over url as the stored link.
        messageManager.addMessage(pushBody);    //Add new message to message center
        String messageUrl = !Utils.isNullOrEmpty(deeplink)?deeplink:url;
        messageManager.saveMessageToDb(pushId, pushTitle, pushBody, messageUrl, new Date(), null, null, notificationImageUrl);//Add new message to push history
      }
    }

    Log.d(LOG_TAG, "non Amazon Pinpoint GCM messages");
  }

  /**
   * Opens the screen for a push notification that the user tapped.
   */
  protected void notificationOpened(String url, String date, String title, String text, String deepLink, String imageUrl) {
    // A null intent from Messaging means nothing is opened. The new-task flag is required because
    // the activity is started from the application context rather than from an activity.
    Intent i = Messaging.getNotificationIntent(navManager, date, title, text, deepLink, url, imageUrl, false);
    if (i != null) {
      i.putExtra("url", url);
      i.putExtra("appBackground", !Utils.foreground(PushListenerService.this));
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      LibraryApplication.context.startActivity(i);
    }
  }

  /**
   * Sends a notification to the notification center.
   * @param data The push data bundle.
   * @param url Url to open
   */
  public void sendNotification(final Bundle data, final String date, String deepLink, String pushId, final String text, final String title, String imageUrl, String imageIconUrl, String url, boolean fromNotificationBundle,boolean forcesync) {
    // On API 26+ the channel must exist before posting. createChannels returns early when it
    // already exists, so calling it on every push is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannelHelper.createChannels(LibraryApplication.context);
    }
    final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NotificationChannelHelper.getChannelID(getApplicationContext()));
    builder.setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true);

    // Pushes from the nested notification bundle play sound only; Pinpoint foreground pushes also
    // vibrate.
    if(fromNotificationBundle) {
      builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
    } else {
      builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

    }
    builder.setPriority(NotificationCompat.PRIORITY_HIGH);

    Intent intent = Messaging.getNotificationIntent(navManager, date, title, text, deepLink, url, imageUrl, forcesync);
    // If the JSON body is missing or lacks "transactionid", an exception is caught and the
    // navigation intent is kept. A subclass's non-null getTransactionIntent result replaces it.
    try {
      JSONObject jsonObject = new JSONObject(data.getString("pinpoint.jsonBody", null));
      String transactionid = jsonObject.getString("transactionid");
      if(!Utils.isNullOrEmpty(transactionid) && getTransactionIntent(transactionid) != null){
        intent = getTransactionIntent(transactionid);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (intent != null) {
      intent.putExtra("url", url);
      intent.putExtra("appBackground", !Utils.foreground(PushListenerService.this));
      Log.d(LOG_TAG, "appBackground=" +
              !Utils.foreground(PushListenerService.this));
      // Request code 5 with FLAG_CANCEL_CURRENT cancels the previous pending intent for that code,
      // so a tap always carries the latest push's extras.
      PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 5, intent,
              PendingIntent.FLAG_CANCEL_CURRENT);
      builder.setContentIntent(pendingIntent);
    }

    builder.setSmallIcon(getNotificationIconResourceId());
    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
    // Display notification
    if(Utils.isNullOrEmpty(imageIconUrl) && Utils.isNullOrEmpty(imageUrl)){
      NotificationManager mNotificationManager =
              (NotificationManager) LibraryApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
      mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    // A one-element array so both anonymous callbacks can share and update the flag that records
    // whether the big picture has been posted.
    final boolean[] pictureDone = {false};
    if(!Utils.isNullOrEmpty(imageIconUrl)){
      ImageFinder.getDrawable(imageIconUrl, new ImageFinder.DrawableLoadedListener() {
        public void onDrawableLoaded(Drawable d) {
          if(d != null) {
            builder.setLargeIcon(Utils.convertDrawableToBitmap(d));
          }
          // When both URLs are set, the big-picture callback posts first. This one reposts only
          // to add a loaded large icon after that.
          if(!Utils.isNullOrEmpty(imageUrl) && (d == null || !pictureDone[0])) return;
          NotificationManager mNotificationManager =
                  (NotificationManager) LibraryApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
          mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
      });
    }


    if(!Utils.isNullOrEmpty(imageUrl)){
      ImageFinder.getDrawable(imageUrl, new ImageFinder.DrawableLoadedListener() {
        public void onDrawableLoaded(Drawable d) {
          if(d != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(Utils.convertDrawableToBitmap(d));
            bigPictureStyle.setSummaryText(text);
            builder.setStyle(bigPictureStyle);
          }
          // Set even when the picture failed to load, so an icon callback that arrives afterward
          // with a loaded icon still reposts.
          pictureDone[0] = true;
          NotificationManager mNotificationManager =
                  (NotificationManager) LibraryApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
          mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
      });
    }
    if(deepLink != null && deepLink.length() > 0) {
      if (deepLink.charAt(0) == '/') {
        deepLink = deepLink.substring(1);
      }
      if (deepLink.length() > 0 && deepLink.charAt(deepLink.length() - 1) == '/') {
        deepLink = deepLink.substring(0, deepLink.length() - 1);
      }
    }
    // The message is saved on every call, regardless of whether the image callbacks have run yet,
    // using the same deeplink-over-url choice as onMessageReceived.
    messageManager.addMessage(text);    //Add new message to message center
    String messageUrl = !Utils.isNullOrEmpty(deepLink)?deepLink:url;
    messageManager.saveMessageToDb(pushId, title, text, messageUrl, new Date(), null, null, imageUrl);//Add new message to push history
  }


  /**
   * Records a sample custom event "DemoCustomEventAndroid" with two attributes and one metric,
   * and submits it to Pinpoint.
   */
  private void generateCustomEvent() {

    AnalyticsClient analyticsClient = AWSMobileClient.defaultMobileClient().getPinpointManager().getAnalyticsClient();
    // Create an event
    AnalyticsEvent event = analyticsClient.createEvent("DemoCustomEventAndroid")
            .withAttribute("DemoAttribute1", "DemoAttributeValue1")
            .withAttribute("DemoAttribute2", "DemoAttributeValue2")
            .withMetric("DemoMetric1", Math.random());

    analyticsClient.recordEvent(event);
    analyticsClient.submitEvents();

  }

  public int getNotificationIconResourceId(){
    int resourceId = 0;
    if(Build.VERSION.SDK_INT >= 21) {
      resourceId = R.drawable.new_message;
    }
    // On API levels below 21, resourceId is still 0 here, so the app icon is used instead.
    resourceId = resourceId == 0?R.drawable.icon:resourceId;
    return resourceId;
  }

  /**
   * The base version returns null, which keeps the navigation intent; a subclass returns an intent
   * to open for the given transaction ID.
   */
  protected Intent getTransactionIntent(String text){
    //Override and return intent for transaction request
    return null;
  }
}
