/*
 * Plays a friend's phone against the stub friend finder service over plain HTTP: it starts a
 * session to get a PIN, then reports positions under it. The tests then check that the GPS map or
 * the image map pins that friend once the PIN is followed through a FriendFinderManager. The GPS
 * map shows the friend only after a pause and resume makes it poll again. The image map is sampled
 * repeatedly until its drawn position appears or moves, with reflection reading its private places
 * list.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static com.zenvevia.amp.lib.map.gps_map.GpsMapScreens.PARK_MAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.ff.Friend;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager_Factory;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.MyPoint;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/** A followed friend is polled from the friend finder service and pinned on the map, the GPS map or an image map. */
@RunWith(RobolectricTestRunner.class)
public class FriendsOnTheMapTest {

	/** The sample's image map, the first of its friend finder maps. */
	private static final int FESTIVAL_GROUNDS = 4002;

	@After
	public void clear() {
		// Only this key is reset here; a test that sets other friend finder keys removes them
		// itself.
		LibraryApplication.getAppDomainSettings().remove("friendfindermapids");
	}

	/** What the friend's own phone asks of the friend finder service. */
	private static JSONObject friendsPhone(String path) throws Exception {
		// The request goes to the same data service URL the app uses, under app 558's session
		// path, with the rest of the path and the query supplied by the caller.
		InputStream in = new URL(new HostProvider().getDataServiceUrl() + "friendfinder.svc/app/558/session/" + path).openStream();
		try {
			// With the \A delimiter the scanner's single token is the whole response body, which
			// is parsed as one JSON object.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}

	@Test
	public void aFollowedFriendIsPinnedWhereTheyLastReported() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			LibraryApplication app = GpsMapScreens.sync();
			// The start call answers with the new session's PIN in its Data field; the next call
			// reports the friend's position under that PIN.
			int pin = friendsPhone("start?name=Ann%20Lee").getInt("Data");
			friendsPhone(pin + "/?latitude=38.8897&longitude=-77.0340");
			// The map's id must be in this list for its friend finder to be allowed.
			LibraryApplication.getAppDomainSettings().put("friendfindermapids", String.valueOf(PARK_MAP));

			ActivityController<GoogleMapActivity> screen = Robolectric.buildActivity(GoogleMapActivity.class, GpsMapScreens.intentFor(PARK_MAP)).setup();
			GpsMapScreens.idle();
			GoogleMapActivity activity = screen.get();
			MapLifecycleHelper helper = GpsMapScreens.fragment(activity).getMapLifecycleHelper();
			// Before the PIN is followed, the reported friend must not be on the map.
			assertFalse(GpsMapScreens.markerTitles(activity).contains("Ann Lee"));

			// follow Ann's PIN; the map polls the service again when it comes back
			assertNotNull(helper.friendFinderPlugin.getFFManager().followFriend(app, pin));
			screen.pause().resume();
			GpsMapScreens.idle();
			assertTrue(GpsMapScreens.markerTitles(activity).toString(), GpsMapScreens.markerTitles(activity).contains("Ann Lee"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aFriendFinderMapListWithSpacesAndATrailingCommaStillAllowsTheMap() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
			// The value has a space after each comma and an empty entry at the end, and the map's
			// id must still be found after 4002.
			LibraryApplication.getAppDomainSettings().put("friendfindermapids", "4002, " + PARK_MAP + ", ");

			GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
			assertTrue(GpsMapScreens.fragment(activity).getMapLifecycleHelper().mapSettings.friendfinderAllowed());
		} finally {
			server.stop();
		}
	}

	@Test
	public void friendSettingsWrittenWithSpacesStillPinTheFriend() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			LibraryApplication app = GpsMapScreens.sync();
			int pin = friendsPhone("start?name=Cy%20Dunn").getInt("Data");
			friendsPhone(pin + "/?latitude=38.8897&longitude=-77.0340");
			LibraryApplication.getAppDomainSettings().put("friendfindermapids", String.valueOf(PARK_MAP));
			// Both numbers carry leading and trailing spaces, and the friend must still be pinned
			// with them.
			LibraryApplication.getAppDomainSettings().put("friendfinderupdateinterval", " 8 ");
			LibraryApplication.getAppDomainSettings().put("friendfinderremovetimeout", " 240 ");

			ActivityController<GoogleMapActivity> screen = Robolectric.buildActivity(GoogleMapActivity.class, GpsMapScreens.intentFor(PARK_MAP)).setup();
			GpsMapScreens.idle();
			MapLifecycleHelper helper = GpsMapScreens.fragment(screen.get()).getMapLifecycleHelper();
			assertNotNull(helper.friendFinderPlugin.getFFManager().followFriend(app, pin));
			screen.pause().resume();
			GpsMapScreens.idle();
			assertTrue(GpsMapScreens.markerTitles(screen.get()).toString(), GpsMapScreens.markerTitles(screen.get()).contains("Cy Dunn"));
		} finally {
			// The @After method does not clear these two keys, so they are removed here.
			LibraryApplication.getAppDomainSettings().remove("friendfinderupdateinterval");
			LibraryApplication.getAppDomainSettings().remove("friendfinderremovetimeout");
			server.stop();
		}
	}

	@Test
	public void aFriendWithAnImageWhoseLocationTimedOutIsStillPinned() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
			GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
			Friend friend = new Friend("Di Park");
			friend.setLatitude(38.8897);
			friend.setLongitude(-77.0340);
			friend.setImageUrl("https://media.venue.example/images/friend.png");
			// last reported 20 minutes ago: past the 10 minute timeout, not the 4 hours before removal
			friend.setLogDate(new Date(System.currentTimeMillis() - 20 * 60 * 1000L));
			FriendMarkers markers = new FriendMarkers();
			// The markers are bound to the live map's controller, so the redraw lands in the
			// marker map that markerTitles reads.
			markers.init(GpsMapScreens.controller(activity));
			markers.redrawFriends(Collections.singletonList(friend));
			GpsMapScreens.idle();
			assertTrue(GpsMapScreens.markerTitles(activity).toString(), GpsMapScreens.markerTitles(activity).contains("Di Park"));
		} finally {
			server.stop();
		}
	}

	/** Where the image map now draws the friend of this name, or null. */
	private static MyPoint friendOn(AmpMapActivity activity, String name) throws Exception {
		// Walks private fields by name: the activity's mapView, its places list, and each place's
		// name and location.
		Object mapView = field(AmpMapActivity.class, "mapView").get(activity);
		for (Object place : (List<?>) field(mapView.getClass(), "places").get(mapView)) {
			if (name.equals(field(place.getClass(), "name").get(place))) {
				return (MyPoint) field(place.getClass(), "location").get(place);
			}
		}
		return null;
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField sees only fields declared on that exact class, not inherited ones, and
		// setAccessible lets private ones be read.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Waits for the friend updates, one every 1.6 s, until the friend is drawn somewhere other than before. */
	private static MyPoint friendMovedFrom(AmpMapActivity activity, String name, MyPoint before) throws Exception {
		MyPoint now = null;
		// Up to 50 × 100 ms = 5 s, which is room for about three updates at 1.6 s each.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			now = friendOn(activity, name);
			// With before null, any drawn position ends the wait; otherwise only a change in x or
			// y does. If the loop runs out, the last sample is returned, and it may be null or
			// unmoved.
			if (now != null && (before == null || now.x != before.x || now.y != before.y)) {
				break;
			}
		}
		return now;
	}

	@Test
	public void aFollowedFriendShowsOnTheImageMapOfTheFriendFinderAndMoves() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			LibraryApplication app = GpsMapScreens.sync();
			int pin = friendsPhone("start?name=Bo%20Chen").getInt("Data");
			friendsPhone(pin + "/?latitude=38.8897&longitude=-77.0360");
			// The manager is built from its generated factory, with a provider that hands out a
			// fresh HostProvider, outside the map screen.
			FriendFinderManager ff = FriendFinderManager_Factory.provideInstance(new javax.inject.Provider<HostProvider>() {
				@Override
				public HostProvider get() {
					return new HostProvider();
				}
			});
			assertNotNull(ff.followFriend(app, pin));

			// Item 4002 resolves to the image map activity rather than the GPS map, as the next
			// assertion checks.
			Intent intent = app.getComponent().navigationManager().getIntentForItem(ItemManager.getItemForId(FESTIVAL_GROUNDS));
			assertEquals(AmpMapActivity.class.getName(), intent.getComponent().getClassName());
			ActivityController<AmpMapActivity> screen = Robolectric.buildActivity(AmpMapActivity.class, intent).setup();
			try {
				MyPoint first = friendMovedFrom(screen.get(), "Bo Chen", null);
				assertNotNull(first);

				// Bo walks east; the map follows at its next update
				friendsPhone(pin + "/?latitude=38.8897&longitude=-77.0320");
				MyPoint moved = friendMovedFrom(screen.get(), "Bo Chen", first);
				assertTrue(moved.x > first.x);
			} finally {
				// The screen is torn down even when an assertion fails, before the server stops.
				screen.pause().stop().destroy();
			}
		} finally {
			server.stop();
		}
	}
}
