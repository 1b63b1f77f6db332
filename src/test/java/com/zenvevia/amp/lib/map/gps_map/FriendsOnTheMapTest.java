package com.zenvevia.amp.lib.map.gps_map;

import static com.zenvevia.amp.lib.map.gps_map.GpsMapScreens.PARK_MAP;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Job 8: a followed friend is polled from the friend finder service and pinned on the map. */
@RunWith(RobolectricTestRunner.class)
public class FriendsOnTheMapTest {

	@After
	public void clear() {
		LibraryApplication.getAppDomainSettings().remove("friendfindermapids");
	}

	/** What the friend's own phone asks of the friend finder service. */
	private static JSONObject friendsPhone(String path) throws Exception {
		InputStream in = new URL(new HostProvider().getDataServiceUrl() + "friendfinder.svc/app/558/session/" + path).openStream();
		try {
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
			int pin = friendsPhone("start?name=Ann%20Lee").getInt("Data");
			friendsPhone(pin + "/?latitude=38.8897&longitude=-77.0340");
			LibraryApplication.getAppDomainSettings().put("friendfindermapids", String.valueOf(PARK_MAP));

			ActivityController<GoogleMapActivity> screen = Robolectric.buildActivity(GoogleMapActivity.class, GpsMapScreens.intentFor(PARK_MAP)).setup();
			GpsMapScreens.idle();
			GoogleMapActivity activity = screen.get();
			MapLifecycleHelper helper = GpsMapScreens.fragment(activity).getMapLifecycleHelper();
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
}
