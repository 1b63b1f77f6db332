package com.zenvevia.amp.lib.map.gps_map.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.Overlay;
import com.amazon.geo.maps.Projection;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is our implementation of the Overlay class, it is responsible for
 * drawing tiles and holding onto the provider, which interacts with the cache
 * and data store services.
 * 
 */
public class KindleTilesOverlay extends Overlay {

	/**
	 * a class in order to keep track of the tile traversal bounds
	 */
	private class TileBounds {
		public TileBounds(int minXTile, int maxXTile, int minYTile,
				int maxYTile) {
			this.minXTile = minXTile;
			this.maxXTile = maxXTile;
			this.minYTile = minYTile;
			this.maxYTile = maxYTile;
		}

		/*
		 * overriding toString for debugging purposes
		 */
		@Override
		public String toString() {
			return "TileBounds [minXTile=" + minXTile + ", maxXTile="
					+ maxXTile + ", minYTile=" + minYTile + ", maxYTile="
					+ maxYTile + "]";
		}

		int minXTile, maxXTile, minYTile, maxYTile;
	}

	private static final String TAG = "TilesOverlay";

	/**
	 * TILE_SIZE is used only to estimate the cache size. TILE_PADDING widens the upper tile index
	 * on each axis by one.
	 */
	private static final int TILE_SIZE = 128;
	private static final int TILE_PADDING = 1;
	private Point startPoint;
	private Point endPoint;
	private TileBounds tileBounds;
	private double minLat;
	private double maxLat;
	private double minLong;
	private double maxLong;
	private int mZoomLevel;
	private MapView mMapView;
	private KindleTileProvider provider;
	private Set<Tile> tilesToCache;
	private boolean invertY;
	private GeoPoint previousCenter;
	private int previousZoomLevel = 0;

	private boolean redrawWithCaching = true;
	private GeoPoint center;

	/**
	 * Constructor for the overlay
	 * 
	 * @param aZoomLevel
	 *            , the starting zoom level
	 * @param aMapView
	 *            , the mapview this is hooked to
	 * @param aInvertY
	 *            , an invert flag for the y tile coordinate
	 * @param aProvider
	 *            , the provider to interact with
	 */
	public KindleTilesOverlay(final int aZoomLevel, final MapView aMapView,
			final boolean aInvertY, final KindleTileProvider aProvider) {
		// set the basic items
		mZoomLevel = aZoomLevel;
		mMapView = aMapView;
		provider = aProvider;

		// set this in the provider
		provider.setOverlay(this);

		// set the invert flag on the y coordinate
		invertY = aInvertY;

		// Sized from the view as it is now. Before layout, a 0x0 view gives (0+3)*(0+3)=9 tiles,
		// which becomes ceil(11.25)=12.
		setCacheSize();
	}

	/**
	 * Constructor for the overlay
	 * 
	 * @param aZoomLevel
	 *            , the starting zoom level
	 * @param aMapView
	 *            , the mapview this is hooked to
	 * @param aProvider
	 *            , the provider to interact with
	 */
	public KindleTilesOverlay(final int aZoomLevel, final MapView aMapView,
			final KindleTileProvider aProvider) {
		// set the basic items
		this(aZoomLevel, aMapView, false, aProvider);
	}

	/**
	 * grab geopoints and set cache size in the provider
	 */
	private void setCacheSize() {
		center = mMapView.getMapCenter();
		int latitude = mMapView.getLatitudeSpan();
		int longitude = mMapView.getLongitudeSpan();
		minLat = (center.getLatitudeE6() - 0.5 * latitude);
		maxLat = (center.getLatitudeE6() + 0.5 * latitude);
		minLong = (center.getLongitudeE6() - 0.5 * longitude);
		maxLong = (center.getLongitudeE6() + 0.5 * longitude);
		int numTiles = TileManager.numVisibleTiles(mMapView.getWidth(),
				mMapView.getHeight(), TILE_SIZE);
		// 25% headroom over the visible count. For a 480x800 view, 7*10=70 tiles gives a cache of
		// 88.
		double size = 1.25 * numTiles;
		Log.d(TAG, "numTiles is " + numTiles + " cache size is "
				+ (int) Math.ceil(size));
		provider.setCacheSize((int) Math.ceil(size));
	}

	/**
	 * get the current zoom level
	 * 
	 * @return the zoom level
	 */
	public int getZoomLevel() {
		return mZoomLevel;
	}

	/**
	 * sets the zoom level
	 * 
	 * @param varZoom
	 *            - the zoom level we wanna change to
	 */
	public void setZoomLevel(final int varZoom) {
		if (this.mZoomLevel != varZoom) {
			Log.d(TAG, "actually setting zoom. new zoom:" + varZoom);
			this.mZoomLevel = varZoom;
			Log.d(TAG, "zoom has been set:" + this.mZoomLevel);
			mMapView.invalidate();
		}
	}

	public void requestRedrawNoCache() {
		redrawWithCaching = false;
	}

	/**
	 * The draw method for this overlay, grabs the appropriate tiles and draws
	 * them.
	 */
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		/*
		 * if it's shadow, ignore
		 */
		if (shadow) {
			return false;
		}
		// set map background color
		canvas.drawColor(0xff888888);

		/*
		 * skip drawing tiles while the overlay and map zoom levels differ
		 */
		if (mZoomLevel != mapView.getZoomLevel()) {
			return super.draw(canvas, mapView, shadow, when);
		}

		// Tiles are keyed with the zoom level, so tiles from the old zoom are never hit again.
		// Clearing frees them.
		if (redrawWithCaching && previousZoomLevel != mZoomLevel) {
			/*
			 * Since we have changed our zoom level, we should clear out all the
			 * caches (including the visible tile cache)
			 */
			Log.d(TAG, "NEW ZOOM LEVEL, clearing caches");
			provider.clearAllCaches();
		}

		/*
		 * grab map center, lat span, and long span
		 */
		center = mMapView.getMapCenter();
		int latitude = mMapView.getLatitudeSpan();
		int longitude = mMapView.getLongitudeSpan();

		/*
		 * compute the visible map bounds, clamped to the valid range
		 */
		minLat = (center.getLatitudeE6() - 0.5 * latitude);
		// Values are in microdegrees. Latitude is clamped to ±80 degrees and longitude to ±180
		// degrees before being turned into tile indices.
		if (minLat < -80E6) {
			minLat = -80e6;
		}
		maxLat = (center.getLatitudeE6() + 0.5 * latitude);
		if (maxLat > 80e6) {
			maxLat = 80e6;
		}
		minLong = (center.getLongitudeE6() - 0.5 * longitude);
		if (minLong < -180e6) {
			minLong = -180e6;
		}
		maxLong = (center.getLongitudeE6() + 0.5 * longitude);
		if (maxLong > 180e6) {
			maxLong = 180e6;
		}

		/*
		 * grab the bounds to traverse
		 */
		tileBounds = getTileBounds();

		/*
		 * try to load tiles from cache, clear out visible, put into visible
		 * cache
		 */
		loadTilesFromCache(canvas);

		/*
		 * if we haven't pulled it from the cache, we haven't cached it yet
		 */
		if (redrawWithCaching && (!mapView.getMapCenter().equals(previousCenter)
				|| previousZoomLevel != mZoomLevel)) {
			cacheTiles();
		}
		if (redrawWithCaching && !mapView.getMapCenter().equals(previousCenter)) {
			previousCenter = mapView.getMapCenter();
		}

		if (redrawWithCaching && previousZoomLevel != mZoomLevel) {
			previousZoomLevel = mZoomLevel;
		}
		// A no-cache request lasts for one frame only.
		redrawWithCaching = true;
		return super.draw(canvas, mapView, shadow, when);
	}

	/**
	 * loads the tiles within the bounds, recycles view tiles (but holds on to
	 * reference in the View cache)
	 * 
	 * @param canvas
	 *            , the canvas to draw on
	 * @return true if the last drawn tile was drawn successfully
	 */
	private boolean loadTilesFromCache(Canvas canvas) {
		tilesToCache = new HashSet<Tile>();
		// Recycles visible bitmaps the main cache no longer holds. Those tiles then miss below and
		// are queued for loading, while the rest are marked visible again.
		provider.clearVisibleTiles();
		boolean drawn = false;
		for (int x = tileBounds.minXTile; x <= tileBounds.maxXTile; x++) {
			for (int y = tileBounds.minYTile; y <= tileBounds.maxYTile; y++) {
				final Tile t = new Tile(x, y, mZoomLevel);
				final Bitmap b = provider.getTile(t);
				if (b == null) {
					tilesToCache.add(t);
					continue;
				} else {
					/*
					 * add it to the visible cache so we don't recycle it if it
					 * is evicted
					 */
					provider.addToVisibleCache(t, b);
					startPoint = startPointForTile(x, y,
							mMapView.getProjection());
					endPoint = endPointForTile(x, y,
							mMapView.getProjection());
					drawn = drawTile(canvas, b,
							new Rect(startPoint.x, startPoint.y, endPoint.x,
									endPoint.y));
				}
			}
		}
		// Only the last tile's outcome is reported.
		return drawn;
	}

	/**
	 * caches the tiles that are not in the current cache
	 */
	private void cacheTiles() {
		if (tilesToCache.size() > 0) {
			provider.cacheImages(tilesToCache);
			// Lets progress updates from the bulk task invalidate the map as each tile arrives.
			provider.requestRedraw();
		}
	}

	/**
	 * Clears all tile caches of the provider
	 */
	public void destroyCache() {
		provider.clearAllCaches();
	}

	/**
	 * Given the bounds calculated on the fly, returns a {@link TileBounds}
	 * object
	 * 
	 * @return the {@link TileBounds}
	 */
	private TileBounds getTileBounds() {

		// Each index is shifted down by one and the upper one is shifted back up by TILE_PADDING.
		// An x range of 10..12 becomes 9..12, one extra column on the low side.
		int a = (TileManager.tileXForLongitude((minLong / 1E6), mZoomLevel) - 1);
		int b = (TileManager.tileXForLongitude((maxLong / 1E6), mZoomLevel) - 1 + TILE_PADDING);
		int c = (TileManager.tileYForLatitude((minLat / 1E6), mZoomLevel,
				invertY) - 1);
		int d = (TileManager
				.tileYForLatitude((maxLat / 1E6), mZoomLevel, invertY) - 1 + TILE_PADDING);

		/*
		 * order the tile indices, if inverted the min tile may be greater than
		 * the max tile so they need to be switched
		 */
		int x, y, z;

		// With invertY a higher latitude gives a lower row, so the ends may arrive reversed. Loops
		// need min <= max.
		if (b < a) {
			x = b;
			y = a;
		} else {
			x = a;
			y = b;
		}

		if (d < c) {
			z = d;
			d = c;
			c = z;
		}
		return new TileBounds(x, y, c, d);
	}

	/**
	 * takes a tile and draws it to the canvas if it is not null or recycled
	 * 
	 * @param canvas
	 *            , the canvas to draw the Bitmap on
	 * @param tile
	 *            , the Bitmap
	 * @param tileBounds
	 *            , the Bounds
	 * @return true if it drew successfully
	 */
	private boolean drawTile(final Canvas canvas, final Bitmap tile,
			final Rect tileBounds) {
		boolean drawn = false;
		if (tile != null && !tile.isRecycled()) {
			canvas.drawBitmap(tile, null, tileBounds, null);
			drawn = true;
		}
		return drawn;
	}

	/*
	 * Calculate our GeoPoints from the Tile Index and Zoom Level
	 */
	public GeoPoint startGeoPointForTileIndex(int tileX, int tileY, int zoom) {
		// GeoPoint takes microdegrees. The int cast truncates toward zero.
		final double e1Lat = TileManager.tileLatStart(tileY, zoom, invertY);
		final double e1Long = TileManager.tileLonStart(tileX, zoom);
		final GeoPoint p = new GeoPoint((int) (e1Lat * 1E6),
				(int) (e1Long * 1E6));
		return p;
	}

	/**
	 * Given a tile bound, the projection will calculate where we should start
	 * drawing
	 * 
	 * @param tileX
	 *            , the X Index of the tile
	 * @param tileY
	 *            , the Y Index of the tile
	 * @param proj
	 *            , the projection to convert GeoPoints to pixel points
	 * @return the start point of the tile
	 */
	private Point startPointForTile(int tileX, int tileY, Projection proj) {
		Point p = new Point();
		GeoPoint g = startGeoPointForTileIndex(tileX, tileY, mZoomLevel);
		// The start point is the tile's west and north edge, and the end point is its east and
		// south edge. Together they form the left, top, right and bottom of the Rect.
		proj.toPixels(g, p);
		return p;
	}

	private Point endPointForTile(int tileX, int tileY, Projection proj) {
		Point p = new Point();
		final double e1Lat = TileManager.tileLatEnd(tileY, mZoomLevel, invertY);
		final double e1Long = TileManager.tileLonEnd(tileX, mZoomLevel);
		final GeoPoint geo = new GeoPoint((int) (e1Lat * 1E6),
				(int) (e1Long * 1E6));
		proj.toPixels(geo, p);
		return p;
	}
}
