package com.zenvevia.amp.lib.billing;

/**
 * A product the user owns, by its product id (the item's AndroidProductId).
 */
public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() { return mSku; }

    @Override
    public String toString() { return "Purchase: " + mSku; }
}
