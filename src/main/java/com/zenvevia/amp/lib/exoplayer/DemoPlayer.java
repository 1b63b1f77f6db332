/*
 * Wraps an Android MediaPlayer for the live stream. prepare() resets the player and asks the
 * RendererBuilder for a source, which arrives through onSource() and starts an asynchronous
 * prepare. The MediaPlayer callbacks then move playbackState, and each change is pushed to every
 * listener together with playWhenReady. Play and seek requests made before the stream is ready are
 * kept in fields and applied in onPrepared. Listeners and the surface should be set before
 * prepare(), and release() ends use of the player.
 */
package com.zenvevia.amp.lib.exoplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.widget.MediaController;

import com.zenvevia.amp.lib.LibraryApplication;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind the live stream. A {@link RendererBuilder} supplies the source; the player
 * reports its state, video size and errors to the listeners, and offers a
 * {@link MediaController.MediaPlayerControl} for the on-screen controls.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

	/**
	 * Sets the source of a player.
	 */
	public interface RendererBuilder {
		void buildRenderers(DemoPlayer player);
	}

	/**
	 * A listener for player state, video size and errors.
	 */
	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);
		void onError(Exception e);
		void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
	}

	/**
	 * The state values passed to Listener.onStateChanged; IDLE is also the state after any error.
	 */
	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	private final RendererBuilder rendererBuilder;
	private final MediaPlayer mediaPlayer;
	/**
	 * Copy-on-write, so a listener can add or remove itself while being notified without breaking
	 * the loop.
	 */
	private final CopyOnWriteArrayList<Listener> listeners;
	private final PlayerControl playerControl;

	private int playbackState;
	private boolean playWhenReady;
	private boolean backgrounded;
	/**
	 * A seek asked for before the stream is ready, in milliseconds; 0 means none pending.
	 */
	private long pendingPosition;
	/**
	 * Kept even while backgrounded, so setBackgrounded(false) can attach it again.
	 */
	private Surface surface;

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnInfoListener(this);
		listeners = new CopyOnWriteArrayList<Listener>();
		playerControl = new PlayerControl();
		playbackState = STATE_IDLE;
	}

	public MediaController.MediaPlayerControl getPlayerControl() {
		return playerControl;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		if (!backgrounded) {
			mediaPlayer.setSurface(surface);
		}
	}

	/**
	 * A backgrounded player keeps playing its sound but draws no picture.
	 */
	public void setBackgrounded(boolean backgrounded) {
		if (this.backgrounded == backgrounded) {
			return;
		}
		this.backgrounded = backgrounded;
		mediaPlayer.setSurface(backgrounded ? null : surface);
	}

	public void prepare() {
		// reset returns the MediaPlayer to its idle state, so setDataSource can be called again
		// when prepare() is repeated.
		mediaPlayer.reset();
		rendererBuilder.buildRenderers(this);
	}

	/**
	 * Called by the renderer builder with the source to play.
	 */
	void onSource(Uri uri, Map<String, String> headers) {
		try {
			mediaPlayer.setDataSource(LibraryApplication.context, uri, headers);
			// PREPARING is reported before prepareAsync, so listeners always see it ahead of
			// READY.
			setState(STATE_PREPARING);
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// A bad URI or a failing setDataSource ends in IDLE, and the listeners get the
			// exception.
			onError(e);
		}
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		// In the other states only the flag is stored, and onPrepared starts playback from it.
		if (playbackState == STATE_READY || playbackState == STATE_BUFFERING) {
			if (playWhenReady) {
				mediaPlayer.start();
			} else {
				mediaPlayer.pause();
			}
		}
		// Listeners are told even when the state is unchanged, so the controls follow the flag.
		notifyStateChanged();
	}

	public void release() {
		mediaPlayer.release();
		listeners.clear();
	}

	public void seekTo(long positionMs) {
		if (playbackState == STATE_READY || playbackState == STATE_BUFFERING) {
			mediaPlayer.seekTo((int) positionMs);
		} else {
			pendingPosition = positionMs;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// For example, seekTo(30000) while PREPARING stores 30000; here the player seeks to 30000
		// and the pending value is cleared.
		if (pendingPosition > 0) {
			mp.seekTo((int) pendingPosition);
			pendingPosition = 0;
		}
		if (playWhenReady) {
			mp.start();
		}
		setState(STATE_READY);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		for (Listener listener : listeners) {
			// The pixel aspect ratio is always reported as 1, which means square pixels.
			listener.onVideoSizeChanged(width, height, 1f);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onError(new IOException("Playback error " + what + " (" + extra + ")"));
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(STATE_ENDED);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start and end switch between BUFFERING and READY; other info codes leave the
		// state as it is.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			setState(STATE_BUFFERING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			setState(STATE_READY);
		}
		return false;
	}

	private void onError(Exception e) {
		setState(STATE_IDLE);
		for (Listener listener : listeners) {
			listener.onError(e);
		}
	}

	private void setState(int state) {
		playbackState = state;
		notifyStateChanged();
	}

	private void notifyStateChanged() {
		for (Listener listener : listeners) {
			listener.onStateChanged(playWhenReady, playbackState);
		}
	}

	/**
	 * The controls of the on-screen media controller. Play and pause go through the
	 * play-when-ready flag, so a pause before the stream is ready holds.
	 */
	private class PlayerControl implements MediaController.MediaPlayerControl {

		@Override
		public void start() {
			setPlayWhenReady(true);
		}

		@Override
		public void pause() {
			setPlayWhenReady(false);
		}

		@Override
		public int getDuration() {
			// Both the duration and the position read 0 unless the state is READY, including while
			// buffering.
			return playbackState == STATE_READY ? mediaPlayer.getDuration() : 0;
		}

		@Override
		public int getCurrentPosition() {
			return playbackState == STATE_READY ? mediaPlayer.getCurrentPosition() : 0;
		}

		@Override
		public void seekTo(int pos) {
			DemoPlayer.this.seekTo(pos);
		}

		@Override
		public boolean isPlaying() {
			// Reports the requested state rather than actual playback, so it is true during
			// preparing and buffering.
			return playWhenReady;
		}

		@Override
		public int getBufferPercentage() {
			// The controller is given no buffering progress.
			return 0;
		}

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public boolean canSeekBackward() {
			return false;
		}

		@Override
		public boolean canSeekForward() {
			return false;
		}

		@Override
		public int getAudioSessionId() {
			return mediaPlayer.getAudioSessionId();
		}
	}
}
