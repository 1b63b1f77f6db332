/*
 * Tests the in-app purchase gate under Robolectric, with billing enabled through the app domain
 * settings before each test. The store's answers come from IabHelper, whose owned SKUs the tests
 * set with setOwned and clear after each test with clearOwned, so ownership does not carry from
 * one test to the next. Two tests call BillingManager directly. The third taps a database item
 * through the navigation manager, using tap to answer the buy prompt or to catch the screen that
 * opens.
 */
package com.zenvevia.amp.lib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.web.PageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

	/**
	 * Id 7001 with the SKU extra property, so requirePurchase treats it as paid while that SKU is
	 * not owned.
	 */
	private Item paidItem;

	@Before
	public void setUp() {
		LibraryApplication.getAppDomainSettings().put(BillingManager.BILLING_ENABLED_ADS, "true");
		paidItem = new Item();
		paidItem.setId(7001);
		paidItem.putItemExtraProperty(BillingManager.SKU_IEP, "guide.premium");
	}

	@After
	public void tearDown() {
		IabHelper.clearOwned();
	}

	@Test
	public void aPaidItemStaysLockedWhenTheStoreAnswersUnpaid() {
		BillingManager billing = new BillingManager();
		billing.setupBilling();
		// No SKU has been marked owned, so requirePurchase is true.
		assertTrue(billing.requirePurchase(paidItem));

		// Asking to buy shows the prompt; continuing does not complete the purchase.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		billing.handlePurchaseRequired(activity, 1, paidItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the prompt; idling runs the purchase flow, which the store answers as unpaid,
		// so the item still needs buying.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(billing.requirePurchase(paidItem));

		Item freeItem = new Item();
		// An item with no SKU property is free.
		assertFalse(billing.requirePurchase(freeItem));
	}

	/** Taps the item: null when it asks to buy (then buys or cancels), else the screen it opens. */
	private static Intent tap(Activity activity, Item item, boolean buy) throws InterruptedException {
		LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity(activity, 0, item);
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog counts, since the latest alert may be one already answered; reset
		// below also clears each answered prompt.
		if (ask != null && ask.isShowing()) {
			assertEquals(activity.getString(R.string.in_app_purchase_message), shadowOf(ask).getMessage().toString());
			ask.getButton(buy ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			ShadowAlertDialog.reset();
			return null;
		}
		// a free (or owned) item's screen is started off the main thread
		for (int i = 0; i < 100; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("neither asked to buy nor opened");
	}

	@Test
	public void aPaidItemFromTheMenuAsksToBuyAndOpensOnlyOnceTheStoreAccountOwnsIt() throws Exception {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// The item is a Page, so once it is owned it opens the page screen.
			ContentRows.item(db, 7002, "Page", "Backstage");
			ContentValues sku = new ContentValues();
			sku.put("ItemId", 7002);
			sku.put("PropertyName", BillingManager.SKU_IEP);
			sku.put("Value", "backstage_pass");
			db.insert("ItemExtraProperties", sku);
		} finally {
			db.unlock();
		}
		Item item = ItemManager.getItemForId(7002);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// the store answers unpaid: buying does not complete and the item stays locked
		assertNull(tap(activity, item, true));
		// Cancelling also returns null: with nothing bought, every tap still asks.
		assertNull(tap(activity, item, false));

		// Once the store account owns the SKU, one more tap still shows the prompt. Buying there
		// lets the following tap open the page instead of asking.
		IabHelper.setOwned("backstage_pass");
		assertNull(tap(activity, item, true));
		Intent opened = tap(activity, item, false);
		assertEquals(PageActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void anItemOpensOnceTheTestMarksItOwned() {
		IabHelper.setOwned("guide.premium");
		BillingManager billing = new BillingManager();
		billing.setupBilling();
		// setOwned runs before setupBilling, so the owned SKU is already in place when billing is
		// set up.
		assertFalse(billing.requirePurchase(paidItem));
	}
}
