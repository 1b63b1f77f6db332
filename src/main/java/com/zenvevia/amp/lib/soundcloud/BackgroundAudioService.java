/*
 * Streams one audio URL at a time in a foreground service and broadcasts how far playback has
 * gone. onStartCommand logs a play event, releases any earlier player and prepares a new one
 * asynchronously. onPrepared starts the new player and schedules a timer on the main-thread
 * Handler that broadcasts the percent played. Completion, permanent loss of audio focus or removal
 * of the task stop the service, and onDestroy releases the player and gives up focus. The player
 * is kept in a public static field.
 */
package com.zenvevia.amp.lib.soundcloud;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.mobile.push.NotificationChannelHelper;
import com.zenvevia.amp.lib.util.Utils;

import java.io.IOException;

/**
 * The BackgroundAudioService class is a Service class that handles the SoundCloud audio player.
 */
public class BackgroundAudioService extends Service implements
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener{
	private static final String TAG = BackgroundAudioService.class.getName();
	private Handler mHandler;
	private Runnable mTimer;
	public static MediaPlayer mMediaPlayer;

	private Intent intent;
	/**
	 * Action of the progress broadcast; the percent is sent in the INTENT_EXTRA_COUNTER float
	 * extra.
	 */
	public static final String BROADCAST_ACTION = "com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity";
	public static final String INTENT_EXTRA_URL = "INTENT_EXTRA_URL";
	private final IBinder binder = new MyBinder();
	private AudioManager mAudioManager;
	private int progress;
	protected AnalyticsManager analyticsManager;

	 @Override
	 public void onAudioFocusChange(int focusChange) {
		// Only permanent loss of focus stops the service; transient losses are ignored.
		if(focusChange == AudioManager.AUDIOFOCUS_LOSS)
			stopSelf();
	}
	
  public class MyBinder extends Binder { 
    /**
     * Lets a bound client in this package reach the running service.
     */
    BackgroundAudioService getService() {
      Log.d(TAG + "-getService():", "Entered");
      return BackgroundAudioService.this;
    } 
  }

  @Override
  public IBinder onBind(Intent arg0) {
    Log.d(TAG + "-getService(): " , "onBind Entered");
    return binder;
  }
  

  @Override
  public void onCreate() {
    analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
    intent = new Intent(BROADCAST_ACTION);
    mHandler = new Handler();
    mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    // Focus is requested once when the service is created, not for each track.
    mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
	  
	  
	  // Runs on every start, before either early return.
	  NotificationChannelHelper.startForegroundWorkaround(this, this);
    if (intent == null) {
      // A null intent, as on a sticky restart, or a missing URL leaves any current playback
      // untouched.
      return START_STICKY;
    }
    final String url = intent.getStringExtra(INTENT_EXTRA_URL);
    
    if (Utils.isNullOrEmpty(url)) {
    	return START_STICKY;
    }
  //record the play stat for sound cloud or spotify
    SharedPreferences prefs = getSharedPreferences( "PREFS_SOUND_CLOUD", 0 );

    // The event logged depends on player flags stored in PREFS_SOUND_CLOUD; with neither flag set,
    // nothing is logged.
    if(prefs.getBoolean("SoundCloudPlayer", false))
    	analyticsManager.logEvent(url, "Media_PlayTrack_SoundCloud");
    else if(prefs.getBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false))
    	analyticsManager.logEvent(url, "Media_PlayTrack_Spotify");
    	
        try {
	        // Initial MediaPlayer and prepare start it.
          if (mMediaPlayer != null) {
            // The old timer is removed before the old player is released, so it cannot read from
            // that player.
            mHandler.removeCallbacks(mTimer);
            mMediaPlayer.release();
          }
          mMediaPlayer = new MediaPlayer();
          mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          mMediaPlayer.setDataSource(url);
          // prepareAsync() returns at once; onPrepared() starts playback and the timer.
          mMediaPlayer.setOnPreparedListener(BackgroundAudioService.this);
          mMediaPlayer.prepareAsync();
          
        }catch (IOException e) {
	          e.printStackTrace();
	          stopSelf();
        }
        mMediaPlayer.setOnCompletionListener(BackgroundAudioService.this);
 
    return START_STICKY;
  }
  @Override
  public void onDestroy() {
    if (mMediaPlayer != null) {
      if(mMediaPlayer.isPlaying()) {
        mMediaPlayer.stop();
      }
      mMediaPlayer.release();
    }
    try{mHandler.removeCallbacks(mTimer);} catch (Exception e) {}
    mAudioManager.abandonAudioFocus(this);
  }


  @Override
  public void onCompletion(MediaPlayer _mediaPlayer) {
	  mHandler.removeCallbacks(mTimer);
  	stopSelf(); 
  }

  private void togglePlayPause(MediaPlayer mp) {
    // A newly prepared player is not playing, so this call starts it.
    if (mp.isPlaying()) {
    	mp.pause();
    } else {
    	mp.start();
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    togglePlayPause(mp);
    setTimer();
  }
  
  @Override
  public void onTaskRemoved(Intent rootIntent) {
	 stopSelf();
  }
  
  
  private void setTimer(){
    // Removing the old callback first keeps only one timer running.
    mHandler.removeCallbacks(mTimer);
    mTimer = new Runnable() {
           @Override
           public void run() {
           		try{
           			if(mMediaPlayer == null)
           				return;
           			// Integer percent: 30000 ms into a 120000 ms track gives 25. A zero duration
           			// throws, and the catch below retries.
           			progress = mMediaPlayer.getCurrentPosition()*100/mMediaPlayer.getDuration();
           			if(progress <= (100 + 1)) {
           				intent.putExtra("INTENT_EXTRA_COUNTER", (float)progress);
           				sendBroadcast(intent);
           			}
           			// After the first tick the broadcast repeats every 100 ms; after any exception
           			// the next attempt comes 1000 ms later.
           			mHandler.postDelayed(this, 100);
           		}
           		catch(Exception e){
           			e.printStackTrace();
           			mHandler.postDelayed(mTimer, 1000);
           		}
           }
        };
   mHandler.postDelayed(mTimer, 1000);
  }

}
