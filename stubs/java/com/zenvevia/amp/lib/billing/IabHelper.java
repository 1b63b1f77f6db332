// Stand-in for the app store's in-app billing service, reached through billing.IabHelper (the
// helper that binds the store's billing service). The store is not here, so it answers unpaid:
// setup succeeds, nothing is owned and a purchase does not complete (the user cancelled). Only a
// test's own call to setOwned marks a product as owned by the account; such a product is then in
// the inventory and its purchase flow reports it as bought.
package com.zenvevia.amp.lib.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final Set<String> ownedSkus = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private boolean debugLog;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the store account owns this product from now on. */
    public static void setOwned(String sku) {
        ownedSkus.add(sku);
    }

    /** For tests only: the store account owns nothing. */
    public static void clearOwned() {
        ownedSkus.clear();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        Inventory inv = new Inventory();
        for (String sku : ownedSkus) {
            inv.addPurchase(new Purchase(sku));
        }
        return inv;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (debugLog) Log.d(TAG, "purchase flow for " + sku);
        if (ownedSkus.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
    }

    public void dispose() {
    }
}
