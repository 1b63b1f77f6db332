package com.zenvevia.amp.lib.mobile.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

/**
 * A helper class which makes it simple to create notification channels on devices with API Level
 * 26+
 */
public class NotificationChannelHelper extends ContextWrapper {

	private NotificationChannelHelper(Context base) {
		super(base);
	}

	/**
	 * Creates a notification channel if it isn't created already.
	 *
	 * @param context Used to create the notification channel.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	public static void createChannels(@NonNull Context context) {
		// The ID is per package and the channel is created only when absent. So the importance,
		// badge and lockscreen settings below apply only the first time on a device.
		if (getManager(context).getNotificationChannel(getChannelID(context)) == null) {
			// If channel is null then it has not been created yet, so create it.  If it's not
			// null then it has
			// already been created so do nothing and return
			NotificationChannel push = new NotificationChannel(getChannelID(context), getChannelName
					(), NotificationManager.IMPORTANCE_HIGH);
			push.setShowBadge(false);
			push.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
			getManager(context).createNotificationChannel(push);
		}
		return;
	}

	public static String getChannelID(@NonNull Context context) {
		// Package "a.b" gives "a.b.push". Channel creation, startForegroundWorkaround and
		// PushListenerService must all use this same ID.
		return context.getPackageName() + ".push";
	}

	/**
	 * Gets an instance of the {@link NotificationManager}
	 *
	 * @param context The context to use for getting the NotificationManager
	 * @return The notification manager
	 */
	private static NotificationManager getManager(@NonNull Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * On api 26 (android O) and above, starts the given service in the foreground with an empty
	 * notification on the push channel. Does nothing on older versions.
	 *
	 * @param service The service to start in the foreground
	 * @param context Used to build the notification
	 */
	public static void startForegroundWorkaround(@NonNull Service service, @NonNull Context
			context) {
		// startForeground does not accept ID 0, hence 1. Below O nothing is started in the
		// foreground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, getChannelID
					(context));
			mBuilder.setContentTitle("")
					.setContentText("")
					.setSmallIcon(context.getApplicationInfo().icon);
			service.startForeground(1, mBuilder.build());
		}
	}

	/**
	 * The users will and can see this name in the system settings, so make it human readable and
	 * logical.
	 *
	 * @return The name of the {@link android.app.NotificationChannel}
	 */
	protected static String getChannelName() {
		return "Notifications";
	}
}
