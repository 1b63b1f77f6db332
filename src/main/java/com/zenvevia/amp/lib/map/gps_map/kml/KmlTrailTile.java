package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

/**
 * Represents a Trail within a KMLTile.
 * Includes the Tile and Trail properties.
 */
public class KmlTrailTile {

	private Trail trail;
	private Tile tile;
	
	/**
	 * Constructor.
	 * @param tile The KML tile that contains the trail.
	 * @param trail The trail that is drawn onto the tile.
	 */
	public KmlTrailTile(Tile tile, Trail trail) {
		this.tile = tile;
		this.trail = trail;
	}
	
	/**
	 * The trail stays null until setTrail is called.
	 */
	public KmlTrailTile(int x, int y, int zoom) {
		tile = new Tile(x, y, zoom);
	}

	public void setTrail(Trail trail) {
		this.trail = trail;
	}
	
	public Trail getTrail() {
		return trail;
	}
	
	public Tile getTile() {
		return tile;
	}

	/**
	 * Equality and hash use only the tile, so two trails in the same tile compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tile == null) ? 0 : tile.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		KmlTrailTile other = (KmlTrailTile) obj;
		if (tile == null) {
			if (other.tile != null)
				return false;
		} else if (!tile.equals(other.tile))
			return false;
		return true;
	}
	
}
