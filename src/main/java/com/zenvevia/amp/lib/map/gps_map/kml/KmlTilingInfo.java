package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;

/**
 * One KML tiling configuration of a map, read from a 'kmltiling' item's properties: where its
 * tile packages are, the area they cover and how long downloaded tiles are kept.
 */
public class KmlTilingInfo {

	private int itemId;
	private String url;
	private String highlightFillColor;
	private int daysToDeleteTiles;
	private int maxCacheZoomLevel;
	private double northBound;
	private double southBound;
	private double eastBound;
	private double westBound;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * @return the URL template of the KML tile packages
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHighlightFillColor() {
		return highlightFillColor;
	}

	public void setHighlightFillColor(String highlightFillColor) {
		this.highlightFillColor = highlightFillColor;
	}

	public int getDaysToDeleteTiles() {
		return daysToDeleteTiles;
	}

	public void setDaysToDeleteTiles(int daysToDeleteTiles) {
		this.daysToDeleteTiles = daysToDeleteTiles;
	}

	public void setMaxCacheZoomLevel(int maxCacheZoomLevel) {
		this.maxCacheZoomLevel = maxCacheZoomLevel;
	}

	public void setNorthBound(double northBound) {
		this.northBound = northBound;
	}

	public void setSouthBound(double southBound) {
		this.southBound = southBound;
	}

	public void setEastBound(double eastBound) {
		this.eastBound = eastBound;
	}

	public void setWestBound(double westBound) {
		this.westBound = westBound;
	}

	/**
	 * @return the area the tiles cover
	 */
	public MapBounds getMapBounds() {
		return new MapBounds(northBound, southBound, eastBound, westBound);
	}
}
