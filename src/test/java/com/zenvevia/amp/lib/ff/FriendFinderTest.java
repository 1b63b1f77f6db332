/*
 * Tests the friend finder screen against a stub server. A name gets a four-digit PIN and starts
 * FriendFinderService. Following that PIN lists the friend, and tapping the friend opens a map
 * with the PIN attached. The friend's delete button asks first and then empties the list. Toasts
 * report a blank name, a PIN that is not a number and a PIN already followed. The activity field
 * is shared by the helpers, so each test assigns it before calling tap, text or follow.
 */
package com.zenvevia.amp.lib.ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Friend finder: a PIN for a name (with the reporting service), following a PIN, the list and the
 * friend on the map, deleting the friend, and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendFinderTest {

	private StubServer server;
	private FriendFinderActivity activity;

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// AsyncTask work runs inline, so the PIN request and the follow lookup finish inside the
		// click that starts them.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void stop() {
		// The null check covers a start that threw before the server was assigned.
		if (server != null) {
			server.stop();
		}
		// Clears the map id setting, so the value one test puts in app domain settings does not
		// carry into the next test.
		LibraryApplication.getAppDomainSettings().remove("friendfindermapids");
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Drains the queue of started service intents and returns true at the first one whose class
	 * matches. Intents checked before the match are consumed.
	 */
	private static boolean started(Application app, Class<?> service) {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Types the PIN into the follow field and taps follow, idling afterwards.
	 */
	private void follow(String pin) {
		((EditText) activity.findViewById(R.id.friends_pin_field)).setText(pin);
		tap(R.id.follow_button);
	}

	@Test
	public void aPinIsGotAndAFriendFollowedListedShownOnTheMapAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted before the activity is set up.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Item 7101 is the first id in the map list set further down, so the friend's map can
			// be found in the database.
			ContentRows.item(db, 7101, "Map", "Park map");
		} finally {
			db.unlock();
		}

		Intent intent = new Intent(app, FriendFinderActivity.class).putExtra("Name", "Friend Finder");
		activity = Robolectric.buildActivity(FriendFinderActivity.class, intent).setup().get();
		idle();

		// a blank name gets no PIN
		tap(R.id.pin_button);
		assertEquals(app.getString(R.string.ff_name_required_message), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.your_name_field)).setText("Ann Lee");
		tap(R.id.pin_button);
		String pin = text(R.id.your_pin);
		// The PIN must be exactly four digits, for example "4821".
		assertTrue(pin, pin.matches("\\d{4}"));
		// Getting a PIN must also start the reporting service.
		assertTrue(started(app, FriendFinderService.class));

		// a PIN that is not a number is refused
		follow("12a");
		assertEquals(app.getString(R.string.ff_enter_pin_message), ShadowToast.getTextOfLatestToast());

		follow(pin);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// getView with no recycled view builds the first row fresh, so its name can be read.
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.friend_name);
		assertEquals("Ann Lee", name.getText().toString());

		// the same PIN again is refused
		follow(pin);
		assertEquals(app.getString(R.string.ff_already_following_message), ShadowToast.getTextOfLatestToast());
		// The refused repeat leaves the list at one friend.
		assertEquals(1, list.getAdapter().getCount());

		// the friend opens on the first of the friend finder maps
		LibraryApplication.getAppDomainSettings().put("friendfindermapids", "7101,7102");
		// With "7101,7102" in the setting, the click must open a map, and the started intent
		// carries the friend's PIN as an int.
		name.performClick();
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(Integer.parseInt(pin), shown.getIntExtra("FriendPin", 0));

		// the friend's delete button asks first, then the friend leaves the list
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_btn_view).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the confirm lets the delete and the list refresh complete.
		idle();
		// The list is looked up again after the delete, before its count is read.
		list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aNameWithAnAmpersandKeepsItWhole() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent intent = new Intent(app, FriendFinderActivity.class).putExtra("Name", "Friend Finder");
		activity = Robolectric.buildActivity(FriendFinderActivity.class, intent).setup().get();
		idle();

		((EditText) activity.findViewById(R.id.your_name_field)).setText("Tom & Jerry");
		tap(R.id.pin_button);
		// Follows the PIN just given to the name, so the listed friend is that same name as stored
		// on the stub server.
		follow(text(R.id.your_pin));
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.friend_name);
		// The ampersand must survive the round trip, so the whole name comes back rather than only
		// "Tom ".
		assertEquals("Tom & Jerry", name.getText().toString());
	}
}
