/*
 * Gates in-app purchases on an app-domain setting, sets up an IabHelper and loads an Inventory
 * whose SKUs come from item extra properties, then answers whether an item still needs buying.
 * setupBilling starts setup asynchronously and fills inventory only when setup succeeds, so
 * requirePurchase and isPurchased read whatever has loaded so far. handlePurchaseRequired asks the
 * user to confirm, then starts the purchase flow through getBillingHelper, which builds the helper
 * if it does not exist yet. mPurchaseFinishedListener records each successful purchase and tells
 * the one registered listener, and destroyBilling disposes the helper so a later call sets it up
 * again.
 */
package com.zenvevia.amp.lib.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

public class BillingManager {
    @Inject public BillingManager() {}
    
	private static final String TAG = "BillingManager";
	
	private IabHelper mBillingHelper;
	/**
	 * Stays null until a setup query succeeds; while null, isPurchased returns false, so every
	 * item carrying a SKU counts as requiring purchase.
	 */
	private Inventory inventory;
	
	public static final String BILLING_ENABLED_ADS = "purchasesenabled";
	public static final String SKU_IEP = "AndroidProductId";
	static final int RC_REQUEST = 10001; // request code for the purchase flow
	
	public boolean purchaseEnabled() {
		return LibraryApplication.getAppDomainSettingBoolean(BILLING_ENABLED_ADS, false);
	}
	
	/**
	 * An item without the SKU extra property is free and returns false; with SKU "x" before
	 * inventory loads, isPurchased is false, so this returns true.
	 */
	public boolean requirePurchase(Item item) {
		String sku = item.getItemExtraProperty(SKU_IEP);
		if (sku == null)
			return false;
		
		return !isPurchased(sku);
	}
	
	public boolean isPurchased(String sku) {
		return inventory != null && inventory.hasPurchase(sku);
	}
	
	public void setupBilling() {
		// With the setting off no helper is created, so mBillingHelper stays null.
		if (!purchaseEnabled())
			return;
		
		mBillingHelper = new IabHelper(LibraryApplication.context, LibraryApplication.context.getResources().getString(R.string.google_app_license_key));
		mBillingHelper.enableDebugLogging(true);
		// Setup finishes later on the listener, so inventory is not available right after this
		// method returns.
		mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// Note that if setup not successfully completed ... this means we didn't
	        // get any inventory, meaning no one will have purchased anything yet
	        public void onIabSetupFinished(IabResult result) {
	            if (!result.isSuccess())
		            return;

	            try {
	            	// The map's values become the product list for queryInventory; on IabException
	            	// the trace is printed and inventory keeps its previous value.
	            	Map productExtraProperties = ItemManager.getItemExtraProperties(SKU_IEP);
	            	ArrayList productList = new ArrayList<>(productExtraProperties.values());
					inventory = mBillingHelper.queryInventory(false, productList);
				} catch (IabException e) {
					e.printStackTrace();
				}
	        }
		});
	}
	
	public void setPurchaseListener(OnPurchaseListener listener) {
		this.listener = listener;
	}
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	        // Called before the result check, so it runs on both success and failure.
	        mBillingHelper.flagEndAsync();
	        
	        if (result.isSuccess()) {
            	// Adding the purchase locally makes isPurchased and requirePurchase reflect it at
            	// once, without another inventory query.
            	inventory.addPurchase(purchase);
            	if (listener != null) {
            		listener.onPurchaseComplete(purchase);
            	}
	        } else {
	        	Log.d(TAG, "Error purchasing:" + result);
	        }
	    }
	};
	
	/**
	 * Cancel only dismisses the dialog; Continue reads the SKU at click time and goes through
	 * getBillingHelper, so a helper removed by destroyBilling is rebuilt first, and the outcome
	 * arrives at mPurchaseFinishedListener.
	 */
	public void handlePurchaseRequired(final Activity ctx, final int requestCode, final Item item) {
		
		AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(ctx);
        aboutBuilder.setTitle(R.string.in_app_purchase_title);
        aboutBuilder.setMessage(R.string.in_app_purchase_message);
        aboutBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
        aboutBuilder.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		String sku = item.getItemExtraProperty(SKU_IEP);
        		getBillingHelper().launchPurchaseFlow(ctx, sku, RC_REQUEST, mPurchaseFinishedListener, "");
        	}
        });
        aboutBuilder.show();		
	}
	
	public interface OnPurchaseListener { 
		void onPurchaseComplete(Purchase purchase);  
	} 
	
	/**
	 * Only one listener is held; setPurchaseListener replaces it, and while it is null purchases
	 * are still recorded without notification.
	 */
	private OnPurchaseListener listener;
	
	public void destroyBilling() {
		if (mBillingHelper != null) mBillingHelper.dispose();
	    // Clearing the field lets getBillingHelper build a fresh helper later; inventory is not
	    // cleared.
	    mBillingHelper = null;
	}
	
	/**
	 * Builds the helper on first use; when purchasing is disabled setupBilling returns early and
	 * this returns null.
	 */
	public IabHelper getBillingHelper() {
		if (mBillingHelper == null) {
			setupBilling();
		}
		return mBillingHelper;
	}
}
