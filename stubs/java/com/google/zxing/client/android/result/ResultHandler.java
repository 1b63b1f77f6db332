// Stand-in for the ZXing Barcode Scanner app's com.google.zxing.client.android.result.ResultHandler
// (the code only passes it on).
package com.google.zxing.client.android.result;

public abstract class ResultHandler {
}
