// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptor: the image of
// a marker, as a bitmap or a drawable resource.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The image, decoded from its resource when it was given as one. */
	public Bitmap getBitmap(Context context) {
		if (bitmap != null) {
			return bitmap;
		}
		return BitmapFactory.decodeResource(context.getResources(), resourceId);
	}
}
