package com.zenvevia.amp.lib.map.gps_map.tile;

/**
 * Tile index and coordinate conversions for spherical mercator map tiles.
 */

public class TileManager {
	/**
	 * Standard spherical mercator constants. initialRes is meters per pixel at zoom 0 for 256 px
	 * tiles. oShift is half the equator length in meters.
	 */
	private static final double initialRes = 156543.03392804097;
	private static final String TAG = "TileManager";
	private static final double oShift = 2.0037508342789244E7;

	/**
	 * calculates an approximate number of visible tiles for this map view
	 * 
	 * @param width
	 *            the width of the mapview
	 * @param height
	 *            the height of the mapview
	 * @param tileSize
	 *            the tile size in px
	 * 
	 * @return the number of tiles (columns x rows)
	 */
	public static int numVisibleTiles(int width, int height, int tileSize) {
		// Adds one column for a partial tile at the edge and two more for margin. A width of 480
		// with 128 px tiles gives 4+3=7 columns.
		final int numX = (int) Math.ceil((double) width / (double) tileSize) + 1 + 2;
		final int numY = (int) Math.ceil((double) height / (double) tileSize) + 1 + 2;
		
		return (numX*numY);
	}

	/**
	 * Calculates y tile number given latitude & zoom
	 * 
	 * @param latitude
	 *            the latitude
	 * @param zoom
	 *            the zoom
	 * @param invert
	 *            , flag dictating if we need to invert y
	 * @return the y tile for the given coords
	 */
	public static int tileYForLatitude(double latitude, int zoom, boolean invert) {
		// Mercator y in meters, growing northward, so rows here count from the south.
		final double my = Math.log(Math.tan((90.0 + latitude) * Math.PI / 360.0))
				/ (Math.PI / 180.0) * oShift / 180.0;
		final double res = initialRes / Math.pow(2, zoom);
		// ceil()-1 puts a point on a boundary in the lower tile. At zoom 1, longitude 90 gives
		// 1.5, which becomes 1, and longitude 0 gives exactly 1, which becomes 0.
		int tiley = (int) (Math.ceil(((my + oShift) / res) / 256) - 1);
		if (invert) {
			// Equal to 2^zoom-1-tiley, which counts rows from the north instead.
			tiley = (int) Math.abs((tiley + 1) - Math.pow(2, zoom));
		}
		return tiley;
	}

	/**
	 * Calculates x tile number given longtitude & zoom
	 * 
	 * @param longitude
	 *            the longitude
	 * @param zoom
	 *            the zoom
	 * @return the x tile for the given coords
	 */
	public static int tileXForLongitude(double longitude, int zoom) {
		final double mx = longitude * oShift / 180.0;
		final double res = initialRes / Math.pow(2, zoom);
		int tilex = (int) (Math.ceil(((mx + oShift) / res) / 256) - 1);
		return tilex;
	}

	/**
	 * convert tile x and zoom to longitude
	 * 
	 * @param tileX
	 * @param zoom
	 * @return the end longitude for supplied tile
	 */
	public static double tileLonEnd(int tileX, int zoom) {
		final double res = initialRes / Math.pow(2, zoom);
		double e1 = (((tileX + 1) * 256) * res) - oShift;
		return e1 / oShift * 180.0;
	}

	/**
	 * convert tile y and zoom to latitude
	 * 
	 * @param tileY
	 * @param zoom
	 * @return the end latitude from supplied tile
	 */
	public static double tileLatEnd(int tileY, int zoom, boolean invert) {
		if (invert) {
			// The same inversion as tileYForLatitude, so tile indices round-trip under the same
			// flag.
			tileY = (int) Math.abs((tileY + 1) - Math.pow(2, zoom));
		}
		final double res = initialRes / Math.pow(2, zoom);
		// Uses the tile's lower boundary (tileY), the south edge. tileLatStart uses tileY+1.
		double e2 = (((tileY) * 256) * res) - oShift;
		e2 = e2 / oShift * 180.0;
		// Inverse mercator: lat = 2*atan(e^y) - 90 degrees, with y in radians.
		return (Math.atan(Math.exp(e2 * Math.PI / 180.0)) * 2.0 - Math.PI / 2.0)
				* (180.0 / Math.PI);
	}

	/**
	 * convert tile x and zoom to longitude
	 * 
	 * @param tileX
	 * @param zoom
	 * @return the start longitude for supplied tile
	 */
	public static double tileLonStart(int tileX, int zoom) {
		final double res = initialRes / Math.pow(2, zoom);
		double e1 = ((tileX * 256) * res) - oShift;
		return e1 / oShift * 180.0;
	}

	/**
	 * convert tile y and zoom to latitude
	 * 
	 * @param tileY
	 * @param zoom
	 * @return the start latitude from supplied tile
	 */
	public static double tileLatStart(int tileY, int zoom, boolean invert) {
		if (invert) {
			tileY = (int) Math.abs((tileY + 1) - Math.pow(2, zoom));
		}
		final double res = initialRes / Math.pow(2, zoom);
		double e2 = (((tileY + 1) * 256) * res) - oShift;
		e2 = e2 / oShift * 180.0;
		return (Math.atan(Math.exp(e2 * Math.PI / 180.0)) * 2.0 - Math.PI / 2.0)
				* (180.0 / Math.PI);
	}
}
