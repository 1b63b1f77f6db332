package com.zenvevia.amp.lib.map.gps_map.kml;

/**
 * A KML feature cut into tiles, one piece per tile, drawn as a single shape.
 */
public interface CombinedKmlMapShape extends KmlMapShape {

	void addTrailTile(KmlTrailTile tile);

	void removeTrailTile(KmlTrailTile tile);
}
