/*
 * Shows a compact now-playing panel, pinned under the action bar, for the last track stored in the
 * PREFS_SOUND_CLOUD preferences, either as a JSON Track or as separate Spotify-player keys.
 * onCreate loads that track and fills in the artwork, texts and duration. It also wires the taps:
 * the play button pauses or resumes the shared static media player in BackgroundAudioService or
 * starts that service with the stream URL, the top area opens the track's item screen, and the
 * remaining areas close the panel. While the activity is resumed, a receiver animates the circular
 * progress ring from broadcast counters.
 */
package com.zenvevia.amp.lib.soundcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class SoundCloudPlayerActivity extends Activity {

    private static final String TAG = "com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity";

    private String imageURL = null;

    private String trackURL = null;

    private String trackTitle = null;

    private String trackAlbum = null;

    private long trackDuration = 0;

    private int prefsItemId = 0;

    private int progress;

    private ImageView mArtistIcon;

    private int mActionBarSize;

    /**
     * Item id of the screen that opened this panel, 0 when the extra is absent; a tap on the top
     * area does nothing when it equals the track's item id.
     */
    private int mFromItemId;

    public static final String INTENT_EXTRA_SHOWN_FROM_ITEM = "INTENT_EXTRA_SHOWN_FROM_ITEM";

    public static final String INTENT_EXTRA_COUNTER = "INTENT_EXTRA_COUNTER";

    /**
     * Stays null when neither preference flag is set; the top-area handler, and the play button
     * when no media player exists, return early on null.
     */
    private Track track = null;

    private CircularProgressBar circularProgressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android rejects the
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cell_soundcloud_widget);

        Bundle data = getIntent().getExtras();
        // Extras may be absent, which leaves mFromItemId at its default of 0.
        if (data != null) {
            mFromItemId = data.getInt(INTENT_EXTRA_SHOWN_FROM_ITEM);
        }

        circularProgressBar = findViewById(R.id.soundcloud_widget_track_player_circularProgressbar);
        final ImageView playerAction = findViewById(R.id.soundcloud_widget_track_player_action);
        mArtistIcon = findViewById(R.id.soundcloud_widget_icon);

        Drawable d = getResources().getDrawable(R.mipmap.ic_media_play);

        // The ring is sized to 1.25 times the play icon's intrinsic size so it surrounds the
        // button; a 48 px icon gives 60 px, and the int cast drops fractions, so a 45 px icon
        // gives 56 px rather than 56.25.
        double wantedW = d.getIntrinsicWidth() * 1.25;
        double wantedH = d.getIntrinsicHeight() * 1.25;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) wantedW, (int) wantedH);
        params.gravity = Gravity.CENTER;
        circularProgressBar.setLayoutParams(params);

        // Reads the theme's action bar height in pixels, falling back to 0, so the layout margin
        // and the window offset below both leave the action bar visible.
        int[] attrs = new int[] {android.R.attr.actionBarSize};
        TypedArray values = getTheme().obtainStyledAttributes(attrs);
        mActionBarSize = (int) values.getDimension(0, 0);
        values.recycle();

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences("PREFS_SOUND_CLOUD", Context.MODE_PRIVATE);
        // When both flags are set, the SoundCloud branch wins; it rebuilds the Track from its
        // stored JSON under the "Track" key.
        if (prefs.getBoolean("SoundCloudPlayer", false)) {
            track = gson.fromJson(prefs.getString("Track", ""), Track.class);
            imageURL = track.getArtworkURL();
            // The stream URL gets the application's SoundCloud client id appended as a client_id
            // query parameter.
            trackURL = track.getStreamURL() + "?client_id=" + LibraryApplication.SOUND_CLOUD_CLIENT_ID;
            // trackTitle holds the track user's username and trackAlbum holds the track title;
            // they feed the name and artist text views respectively.
            trackTitle = track.getUser().username;
            trackAlbum = track.getTitle();
            trackDuration = track.getDuration();
            prefsItemId = track.getItemId();
        } else if (prefs.getBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false)) {
            // Here the empty Track serves only as a non-null marker for the click handlers; the
            // data itself comes from the separate preference keys.
            track = new Track();
            imageURL = prefs.getString("PREFS_SPOTIFY_PLAYER_IMAGE_URL", null);
            trackURL = prefs.getString("PREFS_SPOTIFY_PLAYER_TRACK_URL", null);
            trackTitle = prefs.getString("PREFS_SPOTIFY_PLAYER_TITLE", null);
            trackAlbum = prefs.getString("PREFS_SPOTIFY_PLAYER_ALBUM", null);
            trackDuration = prefs.getLong("PREFS_SPOTIFY_PLAYER_TRACK_DURATION", 0);

            // The stored duration is replaced by a fixed value
            trackDuration = 30000;
            prefsItemId = prefs.getInt("PREFS_SPOTIFY_PLAYER_ITEM_ID", 0);
        }

        // Artwork loads only for a non-empty URL; when the application's request-property helper
        // says so, Glide receives whatever that helper builds from the URL instead of the raw
        // string.
        if (!Utils.isNullOrEmpty(imageURL)) {
            final UtilRequestProperty utilRequestPropertyClass = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
            if (utilRequestPropertyClass.callSubClass()) {
                Glide.with(getApplicationContext()).load(utilRequestPropertyClass.setRequestProperty(imageURL)).asBitmap().into(mArtistIcon);
            } else {
                Glide.with(getApplicationContext()).load(imageURL).asBitmap().into(mArtistIcon);
            }
        }

        ImageView bottomArrow = findViewById(R.id.soundcloud_widget_bottom_layout_arrow);
        bottomArrow.setColorFilter(Color.WHITE);

        // The play icon mirrors the shared player's current state; with no player the layout's
        // default icon stays, and any exception from querying the player is ignored.
        try {
            if (BackgroundAudioService.mMediaPlayer != null) {
                if (BackgroundAudioService.mMediaPlayer.isPlaying()) {
                    playerAction.setImageResource(R.mipmap.ic_media_pause);
                } else {
                    playerAction.setImageResource(R.mipmap.ic_media_play);
                }
            }
        } catch (Exception e) {
        }

        // The theme color comes from the buttonpressedcolor domain setting, whose fallback is the
        // int value of a fully transparent color written as a string; it tints both the progress
        // ring and the bottom bar.
        int mPlayerColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("buttonpressedcolor", "" + Color.argb(0, 0, 0, 1)));

        ((TextView) findViewById(R.id.soundcloud_widget_track_name)).setText(trackTitle);
        ((TextView) findViewById(R.id.soundcloud_widget_track_artist_name)).setText(trackAlbum);

        // Formatted by Utils from trackDuration, which stays 0 when neither preference branch ran.
        String time = Utils.convertDurationToTime(trackDuration);
        ((TextView) findViewById(R.id.soundcloud_widget_track_duration)).setText(time);

        circularProgressBar.setColor(mPlayerColor);

        RelativeLayout bottomLayout = findViewById(R.id.soundcloud_widget_bottom_layout);
        bottomLayout.setBackgroundColor(mPlayerColor);

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RelativeLayout topLayout = findViewById(R.id.soundcloud_widget_top_layout);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation needs a loaded track and a target different from the screen that
                // opened the panel; otherwise the tap is ignored, so the same screen is not opened
                // again on top of itself.
                if (track == null) {
                    return;
                }
                int itemId = prefsItemId;
                if (mFromItemId == itemId) {
                    return;
                }

                // The panel closes before the item's screen starts, and only when the navigation
                // manager resolves an intent; a null intent leaves the panel open.
                Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(itemId);
                if (intent != null) {
                    finish();
                    startActivity(intent);
                }

            }
        });
        playerAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the shared static player; if isPlaying, pause or start throws (for
                // example MediaPlayer's IllegalStateException in a wrong state), the service is
                // started as a foreground service with the stream URL and the button shows pause.
                if (BackgroundAudioService.mMediaPlayer != null)
                    try {
                        if (BackgroundAudioService.mMediaPlayer.isPlaying()) {
                            BackgroundAudioService.mMediaPlayer.pause();
                            playerAction.setImageResource(R.mipmap.ic_media_play);
                        } else {
                            BackgroundAudioService.mMediaPlayer.start();
                            playerAction.setImageResource(R.mipmap.ic_media_pause);
                        }
                    } catch (Exception e) {
                        Intent intent = new Intent(SoundCloudPlayerActivity.this, BackgroundAudioService.class);
                        intent.putExtra("INTENT_EXTRA_URL", trackURL);
                        ContextCompat.startForegroundService(SoundCloudPlayerActivity.this, intent);
                        playerAction.setImageResource(R.mipmap.ic_media_pause);
                    }
                else {
                    // With no player yet, playback starts only for a loaded track, by launching
                    // the service with INTENT_EXTRA_URL; the icon switches to pause at once rather
                    // than waiting for playback to begin.
                    if (track == null) {
                        return;
                    }
                    Intent intent = new Intent(SoundCloudPlayerActivity.this, BackgroundAudioService.class);
                    intent.putExtra("INTENT_EXTRA_URL", trackURL);
                    ContextCompat.startForegroundService(SoundCloudPlayerActivity.this, intent);
                    playerAction.setImageResource(R.mipmap.ic_media_pause);
                }
            }
        });

        final RelativeLayout emptyLayout = findViewById(R.id.soundcloud_widget_empty_layout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The main layout gets a top margin equal to the action bar height; its params are copied
        // into FrameLayout params so that margins can be set on them.
        RelativeLayout layout = findViewById(R.id.soundcloud_widget_main_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(layoutParams);
        frameLayoutParams.setMargins(0, mActionBarSize, 0, 0);
        layout.setLayoutParams(frameLayoutParams);
        layout.setBackgroundColor(ColorService.getColorInt("0,0,0,0.2"));
    }

    /**
     * Receives progress broadcasts whose action equals TAG and animates the ring to the float
     * INTENT_EXTRA_COUNTER, using 0 when the extra is missing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            float counter = intent.getFloatExtra(INTENT_EXTRA_COUNTER, 0);
            if (circularProgressBar != null) {
                circularProgressBar.setProgressWithAnimation(counter);
            }
        }
    };

    /**
     * Moves the activity's window to the top-left corner, shifted down by the action bar height
     * and as wide as the screen, so the panel sits just below the action bar; this relies on
     * onCreate having already set mActionBarSize.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 0;
        lp.y = mActionBarSize;
        lp.width = LibraryApplication.getScreenWidth();
        getWindowManager().updateViewLayout(decorView, lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the calls paired, so progress
        // updates reach only a visible panel and unregisterReceiver never runs for a receiver that
        // is not registered.
        registerReceiver(broadcastReceiver, new IntentFilter(TAG));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
