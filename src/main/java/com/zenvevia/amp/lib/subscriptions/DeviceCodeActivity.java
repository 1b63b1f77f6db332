/*
 * Displays the device's messaging ID both as text and as a QR code whose side is half the screen
 * width, with an optional banner image above them. onCreate() wires the views and encodes the ID
 * with ZXing through encodeAsBitmap(). It then reads the DeviceCodeBrandedHeaderURL app setting.
 * If the setting is present, the banner is fetched through ImageFinder, and once it loads, the
 * container and code layout are re-laid out under it. If not, the container is pulled upward by a
 * negative top margin. The view fields are shared between onCreate() and the loader callback,
 * which is registered only after they are assigned.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/** Shows the device code as text and as a QR code, with an optional banner on top. */
public class DeviceCodeActivity extends AmpFragmentActivity {
  public static final String DEVICE_CODE_TITLE_ADS = "DeviceCodeTitle";

  protected ImageView mBannerImageView;
  /**
   * This is the parent of the QR image view, not looked up by ID; the banner callback and the
   * no-banner branch both change its layout parameters.
   */
  protected LinearLayout mDeviceCodeContainer;
  protected ImageView mDeviceCodeImageview;
  protected LinearLayout mDeviceCodeLayout;
  protected TextView mDeviceCodeTextview;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_device_code);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mBannerImageView = (ImageView) findViewById(R.id.device_code_banner_imageview);
    mDeviceCodeImageview = (ImageView) findViewById(R.id.device_code_imageview);
    mDeviceCodeLayout = (LinearLayout) findViewById(R.id.device_code_layout);

    // The same ID string feeds both the QR code and the text view below.
    String result = Messaging.getGcmDeviceId();
    // If encoding throws or returns null, the image view keeps whatever the layout gave it, and
    // only the text shows the code.
    try {
      Bitmap bitmap = encodeAsBitmap(result);
      if (bitmap != null) {
        mDeviceCodeImageview.setImageBitmap(bitmap);
      }
    } catch (WriterException e) {
    }

    // Get and set the device code
    mDeviceCodeTextview = (TextView) findViewById(R.id.device_code_textview);
    mDeviceCodeTextview.setText(result);
    // This must be assigned before the banner request is made, because the listener reads this
    // field when the drawable arrives.
    mDeviceCodeContainer = (LinearLayout) mDeviceCodeImageview.getParent();

    // Check for a header banner
    String bannerUrl = LibraryApplication.getAppDomainSetting("DeviceCodeBrandedHeaderURL", "");
    // A missing setting defaults to empty, so the no-banner branch runs.
    if (!Utils.isNullOrEmpty(bannerUrl)) {
      // Display the banner at the top of the screen
      ImageFinder.getDrawable(
          bannerUrl,
          new ImageFinder.DrawableLoadedListener() {

            @Override
            public void onDrawableLoaded(Drawable drawable) {
              mBannerImageView.setImageDrawable(drawable);
              mBannerImageView.setVisibility(View.VISIBLE);

              // Change the layout parametres of the container
              LinearLayout.LayoutParams containerParams =
                  new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

              // Replaces the container's params wholesale, which also drops any margins it had
              // from the layout.
              mDeviceCodeContainer.setLayoutParams(containerParams);

              // Change the layout parameters of the barcode
              FrameLayout.LayoutParams layoutParams =
                  new FrameLayout.LayoutParams(
                      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

              // Pins the code layout to the top of its parent, centred horizontally.
              layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
              mDeviceCodeLayout.setLayoutParams(layoutParams);
            }
          });

    } else {
      // Push the container up
      LinearLayout.LayoutParams layoutParams =
          (LinearLayout.LayoutParams) mDeviceCodeContainer.getLayoutParams();
      // Sets a negative top margin of 15% of the screen width. On a 1080-pixel-wide screen, -1 ×
      // 1080 × 0.15 gives about -162, cast to -162 pixels, which moves the container up by that
      // amount.
      layoutParams.setMargins(0, (int) (-1f * DeviceInfo.getScreenWidth() * 0.15), 0, 0);
      mDeviceCodeContainer.setLayoutParams(layoutParams);
    }
  }

  /**
   * This method will encode as bitmap.
   *
   * @param stringToEncode the string to encode
   * @return the encodeAsBitmap
   * @throws WriterException the writer exception
   */
  Bitmap encodeAsBitmap(String stringToEncode) throws WriterException {
    // The requested QR side is half the screen width, for example 540 by 540 on a 1080-pixel
    // screen. The matrix's own width and height are read back below and used for the bitmap.
    int screenWidth = DeviceInfo.getScreenWidth();
    int length = screenWidth / 2;
    BitMatrix result;
    try {
      // No encoding hints are passed. An IllegalArgumentException from the writer becomes a null
      // return here, while a WriterException still goes to the caller.
      result = new MultiFormatWriter().encode(stringToEncode, BarcodeFormat.QR_CODE, length, length, null);
    } catch (IllegalArgumentException e) {
      // Unsupported format
      return null;
    }
    int w = result.getWidth();
    int h = result.getHeight();
    // Row-major pixel array: entry y*w + x holds the colour for column x of row y, black where the
    // matrix bit is set and white elsewhere. A 540×540 matrix gives 291,600 ints.
    int[] pixels = new int[w * h];
    for (int y = 0; y < h; y++) {
      int offset = y * w;
      for (int x = 0; x < w; x++) {
        pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    // A stride of w matches the row length used to fill the array, so each matrix row becomes one
    // bitmap row.
    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    return bitmap;
  }
}
