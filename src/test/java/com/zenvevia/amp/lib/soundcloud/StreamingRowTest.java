/*
 * Builds a Music menu, item 7700, with two pages: the child of one streams a SoundCloud track, and
 * the child of the other names a Spotify track. MenuActivity is then driven against a StubServer.
 * Tapping a row's play icon must start BackgroundAudioService with the resolved audio URL and
 * record in MenuAdapter's preferences which player to show and what it holds. The last test drives
 * the service directly to show that a second start stops the MediaPlayer already playing. The
 * helpers poll the main looper because rows and started services only appear after background
 * work.
 */
package com.zenvevia.amp.lib.soundcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuActivity;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The play icon of a row with a SoundCloud child fetches the track and starts the audio service;
 * the mini player (the bar's SoundCloud entry) then opens the player on that track. A Spotify
 * child's track info gives the preview that the service plays.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingRowTest {

	private StubServer server;

	/**
	 * Links the item under parentId only when parentId is positive, always at rank 1, with the
	 * link _id equal to the item id. props are alternating name and value pairs, with ids id * 10
	 * + i; for example, 7702's two pairs get 77020 and 77022. Ids stay unique for up to five pairs
	 * per item, because a sixth pair would reach (id + 1) * 10.
	 */
	private static void item(DatabaseService db, int id, String type, String name, int parentId, String... props) {
		ContentRows.item(db, id, type, name);
		if (parentId > 0) {
			ContentValues rel = new ContentValues();
			rel.put("_id", id);
			rel.put("ChildId", id);
			rel.put("ParentId", parentId);
			rel.put("Rank", 1);
			db.insert("ItemSubItem", rel);
		}
		for (int i = 0; i < props.length; i += 2) {
			ContentValues p = new ContentValues();
			p.put("_id", id * 10 + i);
			p.put("ItemId", id);
			p.put("PropertyName", props[i]);
			p.put("Value", props[i + 1]);
			db.insert("ItemExtraProperties", p);
		}
	}

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			item(db, 7700, "menu", "Music", 0);
			// Each page carries HasStreamingMedia, and its streamingmedia child carries the source
			// and its type.
			item(db, 7701, "page", "Lakeside stage", 7700, "HasStreamingMedia", "true");
			item(db, 7702, "streamingmedia", "Lakeside Session", 7701,
					"StreamingMediaUrl", "https://api.soundcloud.com/tracks/777", "StreamingMediaType", "SoundCloud");
			item(db, 7703, "page", "Opening night", 7700, "HasStreamingMedia", "true");
			item(db, 7704, "streamingmedia", "Opening Overture", 7703,
					"SpotifyTrackId", "spotify:track:4uLU6hMCjMI75M1A2tKUQC", "StreamingMediaType", "Spotify");
		} finally {
			db.unlock();
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * At most 250 rounds of idling plus 20 ms of sleep, about five seconds, stopping once done
	 * holds. A timeout does not fail here, because callers assert afterwards. An interrupt
	 * restores the thread's flag instead of being lost.
	 */
	private static void waitUntil(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The audio service the app started since the tap, waited for. */
	private static Intent audioService() {
		// A one-element array, because the lambda cannot assign to a local variable.
		final Intent[] service = new Intent[1];
		waitUntil(() -> {
			// Services the app started before the tap are passed over.
			Intent next;
			// Drains the queue of started services on each round; only the last
			// BackgroundAudioService intent is kept, and the others are dropped.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(BackgroundAudioService.class.getName())) {
					service[0] = next;
				}
			}
			return service[0] != null;
		});
		assertNotNull(service[0]);
		return service[0];
	}

	private static ListView menu(Activity activity) {
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Waits until the adapter has more than one row and the list has more than one child view;
		// populateItems then lays out the children so row can reach them through getChildAt.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && list.getChildCount() > 1);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Finds a row by the text of its name view; a missing row throws an AssertionError that names
	 * it.
	 */
	private static android.view.View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void thePlayIconStartsTheTrackFromSoundCloudAndTheMiniPlayerOpensIt() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7700));
		Activity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		ListView list = menu(activity);

		row(list, "Lakeside stage").findViewById(R.id.image).performClick();
		// The stub resolves track 777 to the stream URL, and the app appends its SoundCloud client
		// id.
		assertEquals("https://media.venue.example/audio/lakeside.mp3?client_id=" + LibraryApplication.SOUND_CLOUD_CLIENT_ID,
				audioService().getStringExtra(BackgroundAudioService.INTENT_EXTRA_URL));
		SharedPreferences prefs = activity.getSharedPreferences(MenuAdapter.PREFS_SOUND_CLOUD, 0);
		assertTrue(prefs.getBoolean(MenuAdapter.PREFS_SHOW_SOUND_CLOUD_PLAYER, false));
		Track track = new Gson().fromJson(prefs.getString(MenuAdapter.PREFS_SOUND_CLOUD_PLAYER_TRACK, ""), Track.class);
		// The stored Track has id 777 from the URL, and its item id is the page 7701 whose row was
		// tapped, not the child 7702.
		assertEquals(777, track.getID());
		assertEquals(7701, track.getItemId());

		MenuItem miniPlayer = null;
		// The bar's entries, as the activity makes them now.
		Menu menu = new android.widget.PopupMenu(activity, list).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// Matches the entry by its title; if several match, the last one wins.
			if ("SoundCloud".equals(String.valueOf(menu.getItem(i).getTitle()))) {
				miniPlayer = menu.getItem(i);
			}
		}
		assertNotNull(miniPlayer);
		activity.onOptionsItemSelected(miniPlayer);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(SoundCloudPlayerActivity.class.getName(), player.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(SoundCloudPlayerActivity.class, player).setup().get();
		assertEquals("venuehq", ((TextView) shown.findViewById(R.id.soundcloud_widget_track_name)).getText().toString());
		assertEquals("Lakeside Session", ((TextView) shown.findViewById(R.id.soundcloud_widget_track_artist_name)).getText().toString());
		assertEquals("3:00", ((TextView) shown.findViewById(R.id.soundcloud_widget_track_duration)).getText().toString());
	}

	@Test
	public void thePlayIconOfASpotifyRowPlaysTheTracksPreview() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7700));
		Activity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();

		row(menu(activity), "Opening night").findViewById(R.id.image).performClick();
		// The Spotify case plays the preview URL as it is, with no client id appended.
		assertEquals("https://media.venue.example/audio/overture.mp3", audioService().getStringExtra(BackgroundAudioService.INTENT_EXTRA_URL));
		SharedPreferences prefs = activity.getSharedPreferences(MenuAdapter.PREFS_SOUND_CLOUD, 0);
		assertTrue(prefs.getBoolean(MenuAdapter.PREFS_SHOW_SPOTIFY_PLAYER, false));
		// The Spotify preferences store the child's name as the album and page 7703 as the item
		// id.
		assertEquals("Opening Overture", prefs.getString(MenuAdapter.PREFS_SPOTIFY_PLAYER_ALBUM, null));
		assertEquals(7703, prefs.getInt(MenuAdapter.PREFS_SPOTIFY_PLAYER_ITEM_ID, 0));
	}

	@Test
	public void aNewTrackStopsTheTrackThatPlays() {
		String first = "https://media.venue.example/audio/lakeside.mp3";
		String second = "https://media.venue.example/audio/overture.mp3";
		// Registers durations of 180000 and 30000 ms for the two URLs, so the shadow player can
		// prepare them without real media.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(180000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(30000, 0));
		// create and then startCommand with flags 0 and start id 1, as the system would start the
		// service.
		ServiceController<BackgroundAudioService> service = Robolectric.buildService(BackgroundAudioService.class,
				new Intent().putExtra(BackgroundAudioService.INTENT_EXTRA_URL, first)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// mMediaPlayer is static, so a reference to the first player is kept before the second
		// start replaces it.
		MediaPlayer playing = BackgroundAudioService.mMediaPlayer;
		assertTrue(playing.isPlaying());

		// withIntent swaps in the second URL for the next startCommand, with start id 2.
		service.withIntent(new Intent().putExtra(BackgroundAudioService.INTENT_EXTRA_URL, second)).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();

		// The first player has reached END, its released state, while the static field now holds a
		// different player that is playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertTrue(BackgroundAudioService.mMediaPlayer.isPlaying());
		service.destroy();
	}
}
