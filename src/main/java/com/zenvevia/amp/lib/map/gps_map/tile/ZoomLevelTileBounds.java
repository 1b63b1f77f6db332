/*
 * Holds, for one zoom level, the lowest and highest tile columns and rows a map covers, and turns
 * them into longitude and latitude edges and a center through TileManager. getMinLongitude uses
 * TileManager's start value for the lowest column and getMaxLongitude its end value for the
 * highest column; the latitude getters do the same for rows. invertY is passed to the latitude
 * conversions so that row numbers can be read from either origin. Equality and hashing use all six
 * fields.
 */
package com.zenvevia.amp.lib.map.gps_map.tile;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

public class ZoomLevelTileBounds 
{
    @SuppressWarnings("unused")
	private static final String TAG = "ZoomLevelTileBounds";
    
    /**
     * Every field has a setter and every field feeds hashCode, so changing an instance while it is
     * a HashMap key or HashSet element leaves it under the wrong hash.
     */
    private int zoomLevel;
    private int minXTile;
    private int maxXTile;
    private int minYTile;
    private int maxYTile;
    
    private boolean invertY;
    
    public ZoomLevelTileBounds(int zoomLevel, int minXTile, int maxXTile, int minYTile, int maxYTile, boolean invertY) 
    {
        this.zoomLevel = zoomLevel;
        this.minXTile = minXTile;
        this.maxXTile = maxXTile;
        this.minYTile = minYTile;
        this.maxYTile = maxYTile;

        this.invertY = invertY;
    }

    public int getZoomLevel()
    {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel)
    {
        this.zoomLevel = zoomLevel;
    }

    public int getMinXTile()
    {
        return minXTile;
    }

    public void setMinXTile(int minXTile)
    {
        this.minXTile = minXTile;
    }

    public int getMaxXTile()
    {
        return maxXTile;
    }

    public void setMaxXTile(int maxXTile)
    {
        this.maxXTile = maxXTile;
    }

    public int getMinYTile()
    {
        return minYTile;
    }

    public void setMinYTile(int minYTile)
    {
        this.minYTile = minYTile;
    }

    public int getMaxYTile()
    {
        return maxYTile;
    }

    public void setMaxYTile(int maxYTile)
    {
        this.maxYTile = maxYTile;
    }
    
    public double getMinLongitude()
    {
    	return TileManager.tileLonStart(minXTile, zoomLevel);
    }
    
    public double getMaxLongitude()
    {
    	return TileManager.tileLonEnd(maxXTile, zoomLevel);
    }
    
    public double getMinLatitude()
    {
        return TileManager.tileLatStart(minYTile, zoomLevel, invertY);
    }
    
    public double getMaxLatitude()
    {
        return TileManager.tileLatEnd(maxYTile, zoomLevel, invertY);
    }
    
    /**
     * Takes the plain mean of opposite edges: latitudes 40 and 42 and longitudes -74 and -72 give
     * a center of (41, -73).
     */
    public LatLngPair getZoomCenter() {
		double minLon = getMinLongitude();
		double maxLon = getMaxLongitude();
		double minLat = getMinLatitude();
		double maxLat = getMaxLatitude();
		
		double latitude = (minLat + maxLat) / 2;
		double longitude = (minLon + maxLon) / 2;
		
		return new LatLngPair(latitude, longitude);
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (invertY ? 1231 : 1237);
		result = prime * result + maxXTile;
		result = prime * result + maxYTile;
		result = prime * result + minXTile;
		result = prime * result + minYTile;
		result = prime * result + zoomLevel;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		
		ZoomLevelTileBounds other = (ZoomLevelTileBounds) obj;
		
		if (invertY != other.invertY)
			return false;
		if (maxXTile != other.maxXTile)
			return false;
		if (maxYTile != other.maxYTile)
			return false;
		if (minXTile != other.minXTile)
			return false;
		if (minYTile != other.minYTile)
			return false;
		if (zoomLevel != other.zoomLevel)
			return false;
		
		return true;
	}

	@Override
	public String toString() {
		return "ZoomLevelTileBounds [zoomLevel=" + zoomLevel + ", minXTile="
				+ minXTile + ", maxXTile=" + maxXTile + ", minYTile="
				+ minYTile + ", maxYTile=" + maxYTile + ", invertY=" + invertY
				+ "]";
	}
}
