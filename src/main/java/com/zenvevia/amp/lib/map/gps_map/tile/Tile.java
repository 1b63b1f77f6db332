package com.zenvevia.amp.lib.map.gps_map.tile;

/**
 * The index of one map tile: column x, row y at a zoom level. Two tiles with the same index are
 * equal, so a tile can key the tile caches.
 */
public class Tile {

	private final int x;
	private final int y;
	private final int zoom;

	public Tile(int x, int y, int zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZoom() {
		return zoom;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Tile)) {
			return false;
		}
		Tile other = (Tile) o;
		return x == other.x && y == other.y && zoom == other.zoom;
	}

	@Override
	public int hashCode() {
		return (zoom * 31 + x) * 31 + y;
	}

	@Override
	public String toString() {
		return "Tile [" + x + "," + y + "," + zoom + "]";
	}
}
