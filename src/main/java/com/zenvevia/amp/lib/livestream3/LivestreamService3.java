/*
 * Runs the HLS player inside a started, bindable service so audio and video keep playing when the
 * screen is gone. Each start command stores the stream URL, creates and prepares the player if
 * needed, applies a play or pause action sent from the notification button, and reposts an ongoing
 * notification. On Android O and later that notification also puts the service in the foreground.
 * The fragment binds through MyBinder3 to reach the player and call updateNotification. Removing
 * the task cancels the notification and stops the service, and destroying it releases the player.
 */
package com.zenvevia.amp.lib.livestream3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.exoplayer.DemoPlayer;
import com.zenvevia.amp.lib.exoplayer.DemoUtil;
import com.zenvevia.amp.lib.exoplayer.HlsRendererBuilder;
import com.zenvevia.amp.lib.mobile.push.NotificationChannelHelper;

public class LivestreamService3 extends Service
{

	private static String TAG = "Live3-SERVICE";

	/**
	 * One id is shared by notify, cancel and startForeground, so all three address the same
	 * notification.
	 */
	private final int				NOTIFICATION_ID		= 5678;
	private final String			NOTIFICATION_TITLE	= "Northwind Radio";

	/**
	 * Stays 0 in the code shown; it is the position a newly created player seeks to.
	 */
	private long					playerPosition;
	private boolean					playerNeedsPrepare;

	/**
	 * Public because the bound fragment reads it directly to attach its surface and controls.
	 */
	public DemoPlayer				player;
	String							streamUrl;

	NotificationManager				notificationManager;

	public static final String		ACTION_PLAY			= "com.zenvevia.amp.lib.livestream.ACTION_PLAY";
	public static final String		ACTION_PAUSE		= "com.zenvevia.amp.lib.livestream.ACTION_PAUSE";
	private final IBinder binder = new MyBinder3();

	
	@Override
	public void onCreate()
	{
	
		Log.d(TAG + "-onCreate():", "Entered");
		super.onCreate();

	
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		Log.d(TAG + "-onStartCommand():", "Entered intent=" + intent);
		try
		{
			// The intent is null when the system restarts the service after killing it, since the
			// default return value of onStartCommand asks for such a restart; streamUrl then
			// becomes "".
			streamUrl = intent.getStringExtra("streamUrl");
		}
		catch (NullPointerException e)
		{
			streamUrl = "";
		}

		Log.d(TAG + "-onStartCommand():", "streamUrl=" + streamUrl);
		
		// Runs before the action handling so player is non-null for the play/pause calls and for
		// updateNotification.
		preparePlayer();
		
		String intentAction = null;

		try
		{
			intentAction = intent.getAction();
		}
		catch (NullPointerException e)
		{

		}

		Log.d(TAG + "-onStartCommand():", "intent.getAction()=" + intentAction);

		// A tap on the notification's PAUSE button arrives here as ACTION_PAUSE. The player is
		// paused, and the rebuilt notification then offers PLAY.
		if (intentAction != null && intentAction.equals(ACTION_PAUSE))
		{
			player.getPlayerControl().pause();
			updateNotification(false);
		}
		else if (intentAction != null && intentAction.equals(ACTION_PLAY))
		{
			player.getPlayerControl().start();
			updateNotification(true);
		}
		else
		{
			// A start without an action, such as the one from the fragment, just posts the
			// notification for the current state.
			updateNotification(true);

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		Log.d(TAG + "-onTaskRemoved():", "Entered");
		super.onTaskRemoved(rootIntent);
		// Removing the notification first means it does not linger after the service stops.
		notificationManager.cancel(NOTIFICATION_ID);

		this.stopSelf();
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG + "-onDestroy():", "Entered");
		if (player != null)
		{
			player.release();
			player = null;
		}
		super.onDestroy();

	
	}

	public class MyBinder3 extends Binder
	{
		/**
		 * Package-private, so only callers in this package and in this process can reach the
		 * service instance.
		 */
		LivestreamService3 getService()
		{
			Log.d(TAG + "-getService():", "Entered");
			return LivestreamService3.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d(TAG + "-onBind():", "Entered");
		return binder;
	}

	// Internal methods

	private void preparePlayer()
	{
		Log.d(TAG + "-preparePlayer():", "Entered player=" + player);
		// The player is built only once per service instance, so later start commands reuse it
		// with the URL it was first built from.
		if (player == null)
		{
			player = new DemoPlayer(getRendererBuilder());
			player.seekTo(playerPosition);
			playerNeedsPrepare = true;
		}
		if (playerNeedsPrepare)
		{

			player.prepare();
			playerNeedsPrepare = false;

		}

		Log.d(TAG + "-preparePlayer():", "setPlayWhenReady");

		// Every start command sets play-when-ready, so an ACTION_PAUSE command pauses only after
		// this call.
		player.setPlayWhenReady(true);

	}

	private DemoPlayer.RendererBuilder getRendererBuilder()
	{
		String userAgent = DemoUtil.getUserAgent(LivestreamService3.this);

		Uri uri = Uri.parse(streamUrl);
		// The content id literal matches the one logged by the fragment.
		return new HlsRendererBuilder(userAgent, uri.toString(), "applemasterplaylist");

	}

	public void test()
	{
		Log.d(TAG + "-test():", "Entered");

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void updateNotification(boolean updateNotification)
	{
		Log.d(TAG + "-updateNotification():", "Entered updateNotification=" + updateNotification);

		// Android O and later require a channel id for notifications; older versions use the
		// channel-less constructor.
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, NotificationChannelHelper.getChannelID(LivestreamService3.this))
				: new Notification.Builder(this);

		Intent notificationIntent = new Intent(this, LivestreamActivity3.class);
		notificationIntent.putExtra("URL", streamUrl);

		PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);

		Intent pauseIntent = new Intent(this, LivestreamService3.class);
		int buttonIcon = 0;

		String pauseMsg = null;
		// The button reflects the player's real state, not the argument, which is only logged.
		// While playing it shows the pause icon and sends ACTION_PAUSE; otherwise it shows the
		// play icon and sends ACTION_PLAY.
		boolean isPlaying = player.getPlayerControl().isPlaying();
		Log.d(TAG + "-updateNotification():", "isPlaying="+isPlaying);
		if (isPlaying)
		{
			buttonIcon = android.R.drawable.ic_media_pause;
			pauseIntent.setAction(ACTION_PAUSE);
			pauseMsg = "PAUSE";
		}
		else
		{
			buttonIcon = android.R.drawable.ic_media_play;
			pauseIntent.setAction(ACTION_PLAY);
			pauseMsg = "PLAY";
		}

		PendingIntent playPauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
		builder.setContentTitle(NOTIFICATION_TITLE).setSmallIcon(R.drawable.notification_livestream_microphone)
				.setContentIntent(intent).addAction(buttonIcon, pauseMsg, playPauseIntent);

		Notification notific = builder.build();
		// Assigning replaces any flags set by build with just the ongoing flag, which keeps the
		// user from dismissing the notification.
		notific.flags = Notification.FLAG_ONGOING_EVENT;
		Log.d(TAG + "-updateNotification():", "notificationManager="+notificationManager);
		Log.d(TAG + "-updateNotification():", "notific="+notific);
		notificationManager.notify(NOTIFICATION_ID, notific);
		// On Android O and later a service started with startForegroundService must call
		// startForeground, and this call reuses the same notification and id.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			startForeground(NOTIFICATION_ID, notific);

	}

}
