// Stand-in for the Amazon Maps API's com.amazon.geo.maps.OverlayItem: one marker of an ItemizedOverlay.
package com.amazon.geo.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/** The item's own marker (the same for every state), or null to use the overlay's default. */
	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}
}
