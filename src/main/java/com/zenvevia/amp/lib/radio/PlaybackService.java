/*
 * Owns one MediaPlayer for radio playback and a background reader for shoutcast titles. listen
 * resolves a playlist URL to its first stream, stops any earlier playback, prepares and starts a
 * new player, and for streams starts a MetadataThread on a separate connection. play, pause and
 * stop act on the current player, and play reopens current once the player has been released.
 * Errors reach the bound activity through a main-thread handler.
 */
package com.zenvevia.amp.lib.radio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.mobile.push.NotificationChannelHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Plays a radio stream in the background. A .pls or .m3u playlist is read for its first stream.
 * The stream's shoutcast metadata (the StreamTitle) is passed to the bound AudioPlayerActivity
 * as it changes.
 */
public class PlaybackService extends Service implements MediaPlayer.OnErrorListener {

	private static final String TAG = "PlaybackService";

	private final IBinder binder = new ListenBinder();
	/**
	 * Bound to the main looper so that activity callbacks from notifyError run on the UI thread,
	 * whichever thread reports the error.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MediaPlayer mediaPlayer;
	/**
	 * Set by the bound activity and may be null; notifyError and MetadataThread both check it
	 * before calling.
	 */
	private AudioPlayerActivity activity;
	/**
	 * Remembered so that play can reopen the stream after stop has released the player.
	 */
	private PlaylistEntry current;
	private MetadataThread metadataThread;

	public class ListenBinder extends Binder {
		public PlaybackService getService() {
			return PlaybackService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationChannelHelper.startForegroundWorkaround(this, this);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	public void setActivity(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	public void setCurrent(PlaylistEntry current) {
		this.current = current;
	}

	/**
	 * Starts playing the given URL. A playlist is fetched and its first URL played. Blocks until
	 * the stream is prepared, so callers run it off the main thread.
	 */
	public void listen(String url, boolean isStream) throws IllegalArgumentException, IllegalStateException, IOException {
		String streamUrl = url;
		String lower = url.toLowerCase();
		// Detection is by substring anywhere in the lowercased URL, so a URL ending .m3u8 also
		// contains .m3u and is parsed as M3U. When both appear, .pls wins.
		if (lower.contains(".pls") || lower.contains(".m3u")) {
			File playlist = download(url);
			List<String> urls;
			try {
				PlaylistParser parser = lower.contains(".pls") ? new PlsParser(playlist) : new M3uParser(playlist);
				urls = parser.getUrls();
			} finally {
				// The temporary file is deleted even when parsing throws.
				playlist.delete();
			}
			if (urls.isEmpty()) {
				throw new IOException("No stream in playlist " + url);
			}
			streamUrl = urls.get(0);
		}
		Log.d(TAG, "listening to " + streamUrl);

		stop();
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnErrorListener(this);
		player.setDataSource(streamUrl);
		// Assigned before the blocking prepare so that a concurrent stop() can clear the field
		// while preparation runs.
		mediaPlayer = player;
		player.prepare();
		// stop() holds the same lock, so this check and the start cannot interleave with it; a
		// player that is no longer current is never started.
		synchronized (this) {
			if (mediaPlayer != player) {
				// Stopped while preparing.
				return;
			}
			player.start();

			if (isStream) {
				metadataThread = new MetadataThread(streamUrl);
				metadataThread.start();
			}
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		} else if (current != null) {
			// Stopped before: the stream is opened again.
			new Thread() {
				@Override
				public void run() {
					// listen blocks until the player is prepared, so the restart runs on its own
					// thread, and any failure is reported through notifyError.
					try {
						listen(current.url, current.isStream);
					} catch (Exception e) {
						Log.e(TAG, "restart failed", e);
						notifyError();
					}
				}
			}.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Stops playback and releases the player and the metadata reader.
	 */
	public synchronized void stop() {
		// Interrupting only asks the reader to end; it checks the flag once per metadata block.
		if (metadataThread != null) {
			metadataThread.interrupt();
			metadataThread = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "media player error " + what + " " + extra);
		notifyError();
		// Returning true marks the error as handled, so MediaPlayer does not also call an
		// OnCompletionListener.
		return true;
	}

	private void notifyError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (activity != null && !activity.isFinishing()) {
					activity.onError();
				}
			}
		});
	}

	private File download(String url) throws IOException {
		InputStream in = new HttpAmpService(url).get();
		if (in == null) {
			throw new IOException("Could not load playlist " + url);
		}
		File file = File.createTempFile("playlist", null, getCacheDir());
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}

	/**
	 * Reads the shoutcast metadata of a stream: asked for with "Icy-MetaData: 1", it follows
	 * every icy-metaint bytes of audio as one length byte (times 16) and the text, such as
	 * StreamTitle='Artist~Song~Album';
	 */
	private class MetadataThread extends Thread {

		private final String url;

		MetadataThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			try {
				// A second connection to the stream, independent of the MediaPlayer's, read only
				// for metadata.
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestProperty("Icy-MetaData", "1");
				String metaInt = connection.getHeaderField("icy-metaint");
				// A server that sends no icy-metaint header has no metadata, so the thread ends
				// quietly.
				if (metaInt == null) {
					return;
				}
				int interval = Integer.parseInt(metaInt.trim());
				InputStream in = connection.getInputStream();
				String last = null;
				while (!isInterrupted()) {
					if (skip(in, interval) < interval) {
						return;
					}
					int length = in.read();
					if (length < 0) {
						return;
					}
					// The length byte counts 16-byte units; for example, 3 means 48 bytes of text,
					// and 0 means this block carries no metadata.
					length *= 16;
					if (length == 0) {
						continue;
					}
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					for (int i = 0; i < length; i++) {
						int b = in.read();
						if (b < 0) {
							return;
						}
						// Zero bytes pad the text to the block length and are dropped.
						if (b != 0) {
							text.write(b);
						}
					}
					String metadata = text.toString("UTF-8");
					// Only a changed title is reported, and the call runs on this thread rather
					// than through the main-thread handler.
					if (!metadata.equals(last) && activity != null) {
						last = metadata;
						activity.onMetadataChange(metadata);
					}
				}
			} catch (IOException | NumberFormatException e) {
				Log.d(TAG, "no stream metadata: " + e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		/**
		 * Skips exactly count bytes unless the stream ends. InputStream.skip may return 0 before
		 * the end, so a single read() advances instead, and a result below count means the stream
		 * ended.
		 */
		private long skip(InputStream in, long count) throws IOException {
			long skipped = 0;
			while (skipped < count) {
				long n = in.skip(count - skipped);
				if (n <= 0) {
					if (in.read() < 0) {
						break;
					}
					n = 1;
				}
				skipped += n;
			}
			return skipped;
		}
	}
}
