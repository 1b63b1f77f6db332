package com.zenvevia.amp.lib.map.tiled;

/**
 * One tile of the tiled map: its column, row and zoom level.
 */
public class Tile {
	public final int x;
	public final int y;
	public final int z;

	public Tile(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Tile)) {
			return false;
		}
		Tile other = (Tile) o;
		return x == other.x && y == other.y && z == other.z;
	}

	@Override
	public int hashCode() {
		return (z * 31 + y) * 31 + x;
	}
}
