// Stand-in for Google Play services maps' com.google.android.gms.maps.model.TileOverlay: a layer of tiles
// the map asks its provider for.
package com.google.android.gms.maps.model;

public final class TileOverlay {
	private final MapObjectOwner owner;
	private final TileProvider tileProvider;

	public TileOverlay(TileOverlayOptions options, MapObjectOwner owner) {
		this.owner = owner;
		tileProvider = options.tileProvider;
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}

	public void remove() {
		owner.onRemoved(this);
	}
}
