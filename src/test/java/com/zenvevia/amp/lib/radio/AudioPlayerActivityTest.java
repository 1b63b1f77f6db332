/*
 * Runs the radio player against a stub server fed from a temporary folder. Before each test the
 * folder gets the sample settings, a one-entry .pls playlist naming a stream, a small stream file
 * whose metadata radio.json describes, and an album-art image. Each test builds PlaybackService,
 * registers its binder for bindService, and launches AudioPlayerActivity with Content and Name
 * extras. The first test checks playback, the song fields and pause/play. The second asks for a
 * playlist the server lacks and expects no playback and an error dialog.
 */
package com.zenvevia.amp.lib.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A .pls radio item plays its first stream through PlaybackService; the stream's shoutcast metadata fills the song fields. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

	/**
	 * The URL the playlist names and ShadowMediaPlayer is told about; it is also where the stub
	 * server finds the stream file written below.
	 */
	private static final String STREAM = "https://media.venue.example/radio/live.mp3";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;

	@Before
	public void start() throws Exception {
		// Each test gets a fresh data folder, which the TemporaryFolder rule deletes afterwards.
		File data = folder.newFolder("data");
		File sample = new File(System.getProperty("stubs.data", "stubs/data"));
		Files.copy(new File(sample, "settings.json").toPath(), new File(data, "settings.json").toPath());
		// The file path mirrors the host and path of the playlist URL passed to the activity
		// below.
		File pls = new File(data, "files/media.venue.example/radio/station.pls");
		pls.getParentFile().mkdirs();
		Files.write(pls.toPath(), ("[playlist]\nNumberOfEntries=1\nFile1=" + STREAM + "\nTitle1=Venue Radio\nLength1=-1\nVersion=2\n")
				.getBytes(StandardCharsets.UTF_8));
		// the stream, with its song in the shoutcast metadata
		Files.write(new File(pls.getParentFile(), "live.mp3").toPath(), new byte[256]);
		// Keyed by the stream's host and path; in shoutcast, metaint gives the audio bytes between
		// metadata blocks, and StreamTitle holds artist, song and album separated by tildes.
		Files.write(new File(data, "radio.json").toPath(), ("{\"media.venue.example/radio/live.mp3\": "
				+ "{\"metaint\": 64, \"StreamTitle\": \"Lake Trio~Evening Tide~Lakeside Sessions\"}}").getBytes(StandardCharsets.UTF_8));
		File art = new File(data, "files/www.customchannels.net/album_art/Lakeside_Sessions.gif");
		art.getParentFile().mkdirs();
		// The sample's image bytes are copied under a name built from the album in StreamTitle,
		// with its space written as an underscore.
		Files.copy(new File(sample, "files/www.customchannels.net/album_art/Season_Opener.gif").toPath(), art.toPath());
		server = StubServer.start(data);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aPlsStationPlaysItsStreamAndShowsTheSong() throws Exception {
		// A stream of an hour, ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// AsyncTasks run on the calling thread, so the playlist load completes inside setup() and
		// the idle call below.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
		// bindService then hands the activity this same service's binder, so the test and the
		// activity share one PlaybackService instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), PlaybackService.class), service.onBind(new Intent()));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
				.putExtra("Content", "https://media.venue.example/radio/station.pls").putExtra("Name", "Venue Radio");
		AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isPlaying);
		// mediaPlayer is private to PlaybackService, so it is read by reflection.
		java.lang.reflect.Field field = PlaybackService.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		android.media.MediaPlayer player = (android.media.MediaPlayer) field.get(service);
		assertEquals(DataSource.toDataSource(STREAM), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());

		// the song of the stream's metadata: Artist~Song~Album
		TextView song = (TextView) activity.findViewById(R.id.song_title);
		// The song fields fill asynchronously; this polls every 20 ms for up to 250 rounds (about
		// five seconds) until the title is non-empty.
		for (int i = 0; i < 250 && song.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Evening Tide", song.getText().toString());
		assertEquals("Lake Trio", ((TextView) activity.findViewById(R.id.song_artist)).getText().toString());
		assertEquals("Lakeside Sessions", ((TextView) activity.findViewById(R.id.song_album)).getText().toString());

		// Metadata without all of artist, song and album blanks the three fields.
		((TextView) activity.findViewById(R.id.song_title)).setText("Earlier song");
		// This title has no tildes and so only one part; the fields are blanked, while the static
		// rawMetadata keeps the string exactly as received.
		activity.onMetadataChange("StreamTitle='Station jingle';");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) activity.findViewById(R.id.song_title)).getText().toString());
		assertEquals("", ((TextView) activity.findViewById(R.id.song_artist)).getText().toString());
		assertEquals("StreamTitle='Station jingle';", AudioPlayerActivity.rawMetadata);

		// the play/pause button pauses the stream, then plays it again
		activity.findViewById(R.id.play_pause_button).performClick();
		assertFalse(player.isPlaying());
		activity.findViewById(R.id.play_pause_button).performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void aStationThatCannotBeLoadedShowsTheErrorAndNotPlaying() throws Exception {
		// No media info is registered here, and the data folder has no closed.pls, so loading the
		// station fails.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), PlaybackService.class), service.onBind(new Intent()));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
				.putExtra("Content", "https://media.venue.example/radio/closed.pls").putExtra("Name", "Closed Radio");
		AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(activity.isPlaying);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals("There was an error starting your radio.", shadowOf(alert).getMessage().toString());
	}
}
