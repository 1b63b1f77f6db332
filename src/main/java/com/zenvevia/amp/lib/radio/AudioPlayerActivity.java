/*
 * Drives playback of a stream through PlaybackService and shows its track details. onResume starts
 * a background task that, when no player is held, starts the service in the foreground and binds
 * to it. Once bound, the connection stores the service, registers this activity with it and
 * launches ListenTask with the intent's "Content" extra as the URL. ListenTask sets isPlaying from
 * whether listening threw an IOException and refreshes the play/pause button, which re-parses the
 * last saved metadata off the main thread. onMetadataChange splits a quoted Artist~Song~Album
 * string, fetches album art over HTTP on the calling thread and posts text and image to the views.
 */
package com.zenvevia.amp.lib.radio;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.http.HttpAmpService;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that acts as a UI to control PlaybackService.
 * 
 */
public class AudioPlayerActivity extends AMPActivity {

	private static final String TAG = "AudioPlayerActivity";

	/**
	 * Bound service instance; null until onServiceConnected and again after a disconnect, and the
	 * controls check it before use.
	 */
	private PlaybackService player;
	private ServiceConnection conn;
	/**
	 * Static so the last metadata string outlives this activity instance; updatePlayPauseUI
	 * replays it when the screen returns while playing.
	 */
	static String rawMetadata;
	/**
	 * Prefix for album art requests; requestAlbumArt appends the album name with spaces turned
	 * into underscores and a .gif suffix.
	 */
	private final String ALBUM_ART_HOST = "http://www.customchannels.net/album_art/";

	ImageButton playPauseButton;
	/**
	 * Local view of playback state, toggled by the button and set by ListenTask; it is never read
	 * back from the service.
	 */
	boolean isPlaying;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_player);
		isPlaying = false;
		setupPlayPause();
		setupVolume();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// attach to the playback service if not attached yet
		new StartPlayerTask().execute();
		
		// Runs before the bind completes, so on a first resume this shows the play icon;
		// ListenTask refreshes it once listening has started.
		updatePlayPauseUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While playing, the back press is consumed and the dialog decides whether to stop;
			// otherwise the player is paused and the default back handling closes the activity.
			if (isPlaying) {
				// show y/n dialog box
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("");
				builder.setMessage(getString(R.string.radio_keep_playing_message));
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

					// on "no", then pause, make activity transition
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// pause track
						new PauseTask().execute();
						// Cleared at once, since PauseTask runs asynchronously and may not have
						// finished before finish().
						isPlaying = false;
						finish();
					}
				});
				// Closes only this screen; the service is not paused or stopped.
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					// destroy activity, but keep playing
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
			else {
				// stop and release the player when leaving
				new PauseTask().execute();
				isPlaying = false;
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Binding was made on the application context in attachToPlaybackService, so it is
		// released through that same context.
		getApplicationContext().unbindService(conn);
		isPlaying = false;
	}

	private void setupPlayPause() {
		playPauseButton = (ImageButton) findViewById(R.id.play_pause_button);
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before the service binds do nothing.
				if (player != null) {
					Log.d(TAG, "is playing is " + isPlaying);
					if (isPlaying) {
						player.pause();
						playPauseButton.setImageResource(R.drawable.rskin_play_button_sel);
						isPlaying = false;
					} else {
						player.play();
						playPauseButton.setImageResource(R.drawable.rskin_pause_button_sel);
						isPlaying = true;
					}
				}
			}});
	}

	private void updatePlayPauseUI(){
		if(isPlaying){
			Log.d(TAG, "is playing, rawMetadata is " + rawMetadata);
			playPauseButton.setImageResource(R.drawable.rskin_pause_button_sel);
			// Copied to a final local so the thread parses the value seen now rather than a later
			// one.
			final String metadata = rawMetadata;
			// onMetadataChange may fetch album art over the network, so it runs on a new thread
			// instead of the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					onMetadataChange(metadata);
				}
			}).start();
		}
		else {
			Log.d(TAG, "is not playing");
			playPauseButton.setImageResource(R.drawable.rskin_play_button_sel);
		}
	}

	private void setupVolume() {
		final ImageButton volumeDownButton = (ImageButton) findViewById(R.id.volume_down_button);
		final ImageButton volumeUpButton = (ImageButton) findViewById(R.id.volume_up_button);
		volumeDownButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flags 0 change the volume of the current stream without showing the system
				// volume panel.
				Log.d(TAG, "volume down");
				((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustVolume(AudioManager.ADJUST_LOWER, 0); 
			}
		});
		volumeUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "volume up");
				((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustVolume(AudioManager.ADJUST_RAISE, 0);
			}
		});
	}

	/**
	 * Called from onServiceConnected; the stream URL comes from the launching intent's "Content"
	 * extra.
	 */
	protected void listen() {
		if (player != null) {
			String url = getIntent().getStringExtra("Content");
			Log.d(TAG, "executing listen task");
			new ListenTask().execute(url);
		} else {
			Log.d(TAG, "player is null");
		}
	}

	void attachToPlaybackService() {
		final Intent i = new Intent(this, PlaybackService.class);

		// Drops any earlier binding before conn is replaced, so the old connection is not left
		// bound.
		if (conn != null) {
			getApplicationContext().unbindService(conn);
		}
		conn = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				player = ((PlaybackService.ListenBinder) service).getService();
				player.setActivity(AudioPlayerActivity.this);
				Log.d(TAG, "just started service. is player null?" + (player == null));

				// Enables the button now that player is set.
				playPauseButton.setClickable(true);

				listen();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.w(TAG, "DISCONNECT");
				player = null;
				isPlaying = false;
				updatePlayPauseUI();
				Log.d(TAG, "player is null");
			}
		};

		// The service is started first because bindService with flags 0 does not create it;
		// binding alone would only connect once the service already exists.
		ContextCompat.startForegroundService(getApplicationContext(), i);
		getApplicationContext().bindService(i, conn, 0);
	}

	public void onMetadataChange(String newMetadata) {

		if (newMetadata != null) {

			//save metadata
			rawMetadata = newMetadata;

			//as it reads, these values will be replaced. We need to make sure they default to empty strings in case metadata fails to return all three. 
			String artist = "";
			String title = "";
			String album = "";
			String albumArt = null;

			//keep only the text between the first and the last single quote
			int metadataStart = newMetadata.indexOf('\'') + 1;
			// For x='A~B~C', start is just past the first quote and end at the last, giving A~B~C;
			// with no quote start is 0 and end is -1, and with one quote end is start minus one,
			// so both give an empty string.
			int metadataEnd = newMetadata.lastIndexOf('\'');
			String metadata = metadataEnd >= metadataStart ? newMetadata.substring(metadataStart, metadataEnd) : "";

			//split the remaining in to it's fields
			String[] metadataFields = metadata.split("~");

			//metadata fields are Artist ~ Song ~ Album. Make sure all three are present. 
			if(metadataFields.length >= 3){
				// A~B~C gives artist A, title B, album C, and the album name also keys the art
				// request; extra fields are ignored, and A~B~ yields only two fields because split
				// drops trailing empty strings.
				artist = metadataFields[0];
				title = metadataFields[1];
				album = metadataFields[2];
				albumArt = metadataFields[2];
			}
			else {
				//not all fields present, wipe albumArt ref so it doesnt show 
				albumArt = null;
			}
			
			// With fewer than three fields the texts become empty, but nothing is posted for the
			// image, so the previous album art stays on screen.
			Drawable albumArtDrawable = null;
			
			if (albumArt != null) {
				albumArtDrawable = requestAlbumArt(albumArt);
			}

			// This method runs off the UI thread, so each view change is posted to that view
			// instead of being set directly.
			final TextView titleView = (TextView) findViewById(R.id.song_title);
			final TextView artistView = (TextView) findViewById(R.id.song_artist);
			final TextView albumView = (TextView) findViewById(R.id.song_album);
			final ImageView albumArtView = (ImageView) findViewById(R.id.album_art);
			
			final String titleString = title;
			titleView.post(new Runnable(){
				@Override
				public void run() {
					titleView.setText(titleString);
				}
			});
			
			final String artistString = artist;
			artistView.post(new Runnable(){
				@Override
				public void run() {
					artistView.setText(artistString);
				}
			});
			
			final String albumString = album;
			albumView.post(new Runnable(){
				@Override
				public void run() {
					albumView.setText(albumString);
				}
			});
			
			if(albumArtDrawable != null){
				final Drawable albumArtImage = albumArtDrawable;
				albumArtView.post(new Runnable(){
					@Override
					public void run() {
						albumArtView.setImageDrawable(albumArtImage);
					}});
			}
		}
	}

	private Drawable requestAlbumArt(String albumArtTitle) {
		// An album named Greatest Hits becomes Greatest_Hits.gif under ALBUM_ART_HOST; only spaces
		// are replaced, other characters pass through unchanged.
		String albumArtRequest = ALBUM_ART_HOST + albumArtTitle.replace(" ", "_") + ".gif";
		Log.d(TAG, "request string is: " + albumArtRequest);

		HttpAmpService request = new HttpAmpService(albumArtRequest);
		InputStream inputStream = request.get();
		Bitmap bitmap;
		try {
			// The stream is closed in the finally block whether decoding succeeds or throws.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A BitmapDrawable is returned even when decodeStream gave null, so onMetadataChange
		// always receives a non-null drawable here.
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * Performs the blocking listen call off the UI thread and reports the outcome back on it.
	 */
	class ListenTask extends AsyncTask<String, Void, Void> {
		private boolean failed;

		public ListenTask() {}

		@Override
		protected Void doInBackground(String... params) {
			if (params.length < 1) {
				// error
				Log.d(TAG, "params too short");
				return null;
			}

			// we need a current playlistEntry
			final PlaylistEntry p = new PlaylistEntry(1, params[0], "Title", true, 1); // dummy stream
			// The service is given a current entry before listen; only the URL comes from the
			// input, the other constructor arguments are fixed.
			player.setCurrent(p);

			try {
				Log.d(TAG, "listening");
				player.listen(p.url, p.isStream);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			}

			isPlaying = !failed;
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// onPostExecute runs on the UI thread, where the alert and the button refresh must
			// happen.
			if (failed) {
				onError();
			}
			updatePlayPauseUI();
			super.onPostExecute(v);
		}
	}

	class StartPlayerTask extends AsyncTask<Void, Void, Void> {
		public StartPlayerTask() { }

		@Override
		protected Void doInBackground(Void... params) {
			// Skips rebinding when a player is already held, as on a resume after the service
			// connected.
			if (player == null) {
				attachToPlaybackService();
			}
			return null;
		}
	}

	class PauseTask extends AsyncTask<Void, Void, Void> {
		public PauseTask() { }

		@Override
		protected Void doInBackground(Void... params) {
			// Does nothing if the service never bound.
			if (player != null) {
				player.pause();
				player.stop(); // release resources
			}
			return null;
		}
	}
	
	/**
	 * Reached from ListenTask.onPostExecute when listening threw an IOException.
	 */
	public void onError() {
		AlertService.presentAlert(this, "Error", "There was an error starting your radio.");
	}

}
