// Stand-in for Google Play services maps' com.google.android.gms.maps.model.TileProvider: gives the image of
// tile (x, y) at a zoom, or NO_TILE where there is none.
package com.google.android.gms.maps.model;

public interface TileProvider {
	Tile NO_TILE = new Tile(-1, -1, null);

	Tile getTile(int x, int y, int zoom);
}
