/*
 * Checks the shared navigation manager's routing for settings links and unknown item types. It
 * also checks what happens when an item needs a higher access level than the user has. The last
 * test stores a page with AccessLevel 2 and clicks it from a bare activity. It expects a login
 * dialog and no started screen.
 */
package com.zenvevia.amp.lib.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.auth.LoginDialog;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.DeviceCodeActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.web.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationManagerImplTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private NavigationManager navManager() {
		return LibraryApplication.getNavigationManager();
	}

	@Test
	public void aDeviceCodeSettingsLinkOpensTheDeviceCode() {
		// Only the device-qr-code target opens the device code screen.
		Intent intent = navManager().getSettingsLinkIntent(context, "settings://device-qr-code");
		assertEquals(DeviceCodeActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void anyOtherSettingsLinkOpensTheSubscriptions() {
		Intent intent = navManager().getSettingsLinkIntent(context, "settings://settings");
		assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
		// Other settings links open subscriptions with fromMenu set to true.
		assertTrue(intent.getBooleanExtra("fromMenu", false));
	}

	@Test
	public void anUnknownItemTypeOpensThePlaceholderPage() {
		// A type the navigation manager does not know, such as "hologram", falls back to the page
		// screen with the "unknown" extra set.
		Item item = new Item();
		item.setId(987654);
		item.setName("Something new");
		item.setItemType("hologram");
		Intent intent = navManager().getIntentForItem(item);
		assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("unknown", false));
	}

	@Test
	public void anItemAboveTheUsersLevelOpensNothingWhileTheLoginIsAsked() throws Exception {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7960, "page", "Members Lounge");
			// AccessLevel is stored as an item property; 2 is above the test user's level, since
			// the click asks for login.
			ContentRows.property(db, 7960, "AccessLevel", "2");
		} finally {
			db.unlock();
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		navManager().handleItemClickAndLoadActivity(activity, 0, ItemManager.getItemForId(7960));
		// Idling lets the dialog posted by the click be shown before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		// Waiting one second gives any delayed start time to happen, so the null below means no
		// screen was opened.
		Thread.sleep(1000);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
