/*
 * Plays one audio or video item in a VideoView, with a caption and an optional fullscreen mode.
 * onCreate restores the fullscreen flag and playback position from saved state, applies them to
 * the window, action bar and caption, reads the item from the intent extras, then seeks and
 * starts. A FullscreenMediaController's toggle calls back into this activity, which switches modes
 * and requests landscape or portrait. onSaveInstanceState stores the flag and the current
 * position, so a recreated activity resumes in the same mode at the same point.
 */
package com.zenvevia.amp.lib.video;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;

public class VideoViewActivity extends AMPActivity {

    private static final String TAG = VideoViewActivity.class.getSimpleName();
    private static final String ARG_IS_FULLSCREEN = "arg_is_fullscreen";
    private static final String ARG_PLAYBACK_TIME = "arg_playback_time";

    private VideoView videoView;
    private ProgressBar progressBar;
    private TextView captionView;

    private String caption;
    private String mediaType;
    private String title;
    private Uri uri;
    private boolean isFullscreen;
    /**
     * Position in milliseconds, as returned by VideoView.getCurrentPosition. It comes from saved
     * state, or is 0 so playback starts at the beginning.
     */
    private int playbackTime;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_view);

        // Saved state is read first because the fullscreen flag decides the window flags, action
        // bar and caption below.
        if (savedInstanceState != null)
            readSavedState(savedInstanceState);

        if (isFullscreen)
            enterFullscreen();

        showActionBar(!isFullscreen);

        // Views must be bound before updateCaption and setupVideoView use them. Extras must be
        // read before the caption text and URI are applied.
        initViews();
        readExtras();
        updateCaption();
        setTitle(title);
        setupVideoView();

        // Seeking before start resumes at the saved position. On a first launch playbackTime is 0.
        videoView.seekTo(playbackTime);
        videoView.start();
    }

    private void enterFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void updateCaption() {
        captionView.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        captionView.setText(caption);
    }

    private void setupVideoView() {
        videoView.setVideoURI(uri);
        videoView.setMediaController(buildMediaController());

        // The progress bar stays visible until the media is prepared.
        videoView.setOnPreparedListener(mediaPlayer -> progressBar.setVisibility(View.GONE));

        videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            // Media type is matched ignoring case. "Video" gives the video message and "AUDIO" the
            // audio one. Any other value, or null, gives an alert with no message.
            int errorMessageRes;
            if ("video".equalsIgnoreCase(mediaType)) {
                errorMessageRes = R.string.video_error_message;
            } else if ("audio".equalsIgnoreCase(mediaType)){
                errorMessageRes = R.string.audio_error_message;
            } else {
                errorMessageRes = 0;
            }

            AlertService.presentAlert(this,
                    getString(R.string.media_error_title),
                    errorMessageRes != 0 ? getString(errorMessageRes) : null);
            // Returning true marks the error as handled, so VideoView does not go on to call a
            // completion listener.
            return true;
        });
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_IS_FULLSCREEN, isFullscreen);
        // Stores the current playback position.
        playbackTime = videoView.getCurrentPosition();
        outState.putInt(ARG_PLAYBACK_TIME, playbackTime);
    }

    @NonNull
    private MediaController buildMediaController() {
        FullscreenMediaController mc = new FullscreenMediaController(this);
        // Set before setAnchorView, which builds the toggle button and picks its icon from this
        // flag.
        mc.setFullscreen(isFullscreen);
        mc.setAnchorView(videoView);
        mc.setScreenModeUpdatesListener(new FullscreenMediaController.ScreenModeUpdatesListener() {
            @Override public void onEnterFullScreenRequested() {
                isFullscreen = true;
                // The position is captured before the orientation request.
                playbackTime = videoView.getCurrentPosition();
                enterFullscreen();
                showActionBar(false);
                updateCaption();
                // A fresh controller is installed so the toggle now shows the exit icon and its
                // next click requests exit.
                videoView.setMediaController(buildMediaController());
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override public void onExitFullScreenRequested() {
                isFullscreen = false;
                playbackTime = videoView.getCurrentPosition();
                // Exit only clears the flag and asks for portrait. Window flags, action bar and
                // caption go back to normal only if the rotation recreates the activity, whose
                // onCreate then starts from the saved false flag.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        return mc;
    }

    private void showActionBar(boolean show) {
        ActionBar actionBar = getSupportActionBar();

        // Without an action bar, both showing and hiding are skipped.
        if (actionBar == null)
            return;

        if (show) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    private void readExtras() {
        title = getStringExtra("Name");
        caption = getStringExtra("Caption");
        // An .mp3 item may come without a MediaUrl; its Content is then the file to play.
        String mediaUrl = getStringExtra("MediaUrl");
        // MediaUrl is used whenever the extra is present. Content is read only when MediaUrl is
        // absent.
        uri = Uri.parse(mediaUrl != null ? mediaUrl : getStringExtra("Content"));
        mediaType = getStringExtra("MediaType");
    }

    private void readSavedState(@NonNull Bundle savedInstanceState) {
        // Missing keys fall back to windowed mode and position 0.
        isFullscreen = savedInstanceState.getBoolean(ARG_IS_FULLSCREEN, false);
        playbackTime = savedInstanceState.getInt(ARG_PLAYBACK_TIME, 0);
    }

    private void initViews() {
        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progress);
        captionView = findViewById(R.id.caption);
    }

    private String getStringExtra(@NonNull String key) {
        // Returns null when the launching intent lacks the key.
        return getIntent().getStringExtra(key);
    }
}
