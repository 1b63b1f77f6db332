package com.zenvevia.amp.lib.qrcode;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;

/**
 * Callback for when a QR code has been scanned and decoded.
 * 
 */
public interface OnQrCodeScannedListener {
	/**
	 * Called when a QR code has been scanned and decoded.
	 * 
	 * @param rawResult The raw result of the decoded bits.
	 * @param resultHandler A handler to manage the resulting decoded bits.
	 */
    void onQrCodeScanned(Result rawResult, ResultHandler resultHandler);
}
