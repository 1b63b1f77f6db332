package com.zenvevia.amp.lib.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;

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
		assertTrue(billing.requirePurchase(paidItem));

		// Asking to buy shows the prompt; continuing does not complete the purchase.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		billing.handlePurchaseRequired(activity, 1, paidItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(billing.requirePurchase(paidItem));

		Item freeItem = new Item();
		assertFalse(billing.requirePurchase(freeItem));
	}

	@Test
	public void anItemOpensOnceTheTestMarksItOwned() {
		IabHelper.setOwned("guide.premium");
		BillingManager billing = new BillingManager();
		billing.setupBilling();
		assertFalse(billing.requirePurchase(paidItem));
	}
}
