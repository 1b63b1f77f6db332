package com.zenvevia.amp.lib.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.subscriptions.DeviceCodeActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.web.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationManagerImplTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private NavigationManager navManager() {
		return LibraryApplication.getNavigationManager();
	}

	@Test
	public void aDeviceCodeSettingsLinkOpensTheDeviceCode() {
		Intent intent = navManager().getSettingsLinkIntent(context, "settings://device-qr-code");
		assertEquals(DeviceCodeActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void anyOtherSettingsLinkOpensTheSubscriptions() {
		Intent intent = navManager().getSettingsLinkIntent(context, "settings://settings");
		assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("fromMenu", false));
	}

	@Test
	public void anUnknownItemTypeOpensThePlaceholderPage() {
		Item item = new Item();
		item.setId(987654);
		item.setName("Something new");
		item.setItemType("hologram");
		Intent intent = navManager().getIntentForItem(item);
		assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("unknown", false));
	}
}
