// Stand-in for Google Play services maps' com.google.android.gms.maps.model.TileOverlayOptions.
package com.google.android.gms.maps.model;

/**
 * Unlike Play services maps, no zIndex or visible option.
 */
public final class TileOverlayOptions {
	TileProvider tileProvider;
	boolean fadeIn = true;

	public TileOverlayOptions tileProvider(TileProvider provider) {
		tileProvider = provider;
		return this;
	}

	public TileOverlayOptions fadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
		return this;
	}
}
