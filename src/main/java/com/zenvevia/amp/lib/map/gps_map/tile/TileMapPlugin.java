/*
 * Shows a map drawn from locally stored image tiles, keeps the camera within the map's area and
 * zoom range, and gives the map controller a file path for each tile it asks for. init must run
 * first: it stores the controller, delegate and settings and builds the tile listener. loadMap
 * creates a TileFactory when the settings carry a map path, and mapLoaded then either processes
 * the installed map or, if an activity is attached, starts a download. When processing finishes,
 * finishedProcessingMap copies the zoom range into the settings and stores the tile info, and only
 * after that adds the pan-bounds listener and the tile layer.
 */
package com.zenvevia.amp.lib.map.gps_map.tile;

import android.app.Activity;
import android.graphics.Point;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.zenvevia.amp.lib.map.tiled.TileFactory;

import javax.inject.Inject;

public class TileMapPlugin extends DirectionsPlugin implements TileFactory.ProcessMapDelegate, MapPlugin, DirectionsService.DirectionsDelegate
{
	private final String TAG = "TileMapPlugin";
	
	public static final int TILES_POSITION = 2;
	
	/**
	 * Records which side of the allowed box the camera center lies on; getClosestEdge uses it to
	 * pick the edge to snap to.
	 */
	private enum LatBounds
	{
		BELOW_BOUNDS,
		ABOVE_BOUNDS,
		IN_BOUNDS
	}
	
	private enum LngBounds
	{
		BELOW_BOUNDS,
		ABOVE_BOUNDS,
		IN_BOUNDS
	}
	
	@Inject
	public TileMapPlugin()
	{
		
	}
	
	private MapController mapController;
	private int mapId;
	private MapStateDelegate mapStateDelegate;
	private MapSettings mapSettings;
	private MapTileLayer tileOverlay;
	/**
	 * Stays null until loadMap finds a map path; setupTiles, setupTileOverlays and getFilename
	 * then do nothing or return an empty string.
	 */
	TileFactory tileFactory;
	/**
	 * Null until finishedProcessingMap runs; inTileBounds reads it, and the tile layer that calls
	 * inTileBounds is only set up after this field has been set.
	 */
	TileFactory.TileMapInfo tileInfo;
	private MapController.TileListener tileListener;
	/**
	 * Fetched from the delegate on first use and then cached; while the delegate returns null it
	 * is asked again on each call.
	 */
	private MapBounds mapBounds;
	/**
	 * Non-null means a bounds listener is already registered with the current view's map.
	 */
	private MapController.MapCameraChangeListener panBoundsListener;
	
	public void init(MapController mapController, int mapId, MapStateDelegate mapStateDelegate, Activity activity, MapSettings settings)
	{
		super.init(activity);
		this.mapController = mapController;
		this.mapId = mapId;
		this.mapStateDelegate = mapStateDelegate;
		this.mapSettings = settings;
		this.tileListener = initTileListener();
	}

	@Override
	public void pauseMap() {
		
	}

	@Override
	public void resumeMap() {
		
	}

	@Override
	public void loadMap()
	{
		final String mapPath = mapSettings.getMapPath();
		if (mapPath != null) {
			// With no map path the factory stays null, so no tiles are processed, downloaded or
			// drawn.
			tileFactory = new TileFactory(getActivity(), this, mapId, mapPath);
		}
	}
	
	@Override
	public void finishedLoading() {
		
	}

	@Override
	public void mapLoaded()
	{
		mapController.setTiltEnabled(false);
		
		// The tile layer is not added here; it comes only once processing of the map reports back
		// through finishedProcessingMap.
		setupTiles();
	}
	
	@Override
	public void onDestroy() {
		
	}
	
	@Override
	public void onDestroyView()
	{
		// The next view gets a new map, whose camera listeners start empty.
		panBoundsListener = null;
	}
	
	@Override
	public MapController getMapController() {
		return mapController;
	}
	
	@Override
	public void onLowMemory()
	{
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}
	
	@Override
	protected void setupDirectionsGroup()
	{
		
		
	}
	
	/**
	 * The camera listener is added only once per view, so later calls add no further bounds checks
	 * per camera move.
	 */
	protected void setupPanBounds()
	{
		// Bounds checking is skipped entirely when the settings turn off map-bound restriction.
		if (!mapSettings.dontRestrictMapBounds() && panBoundsListener == null)
		{
			panBoundsListener = new MapController.MapCameraChangeListener()
			{
				@Override
				public void onCameraChange(double latitude, double longitude, float zoom)
				{
					checkBounds(latitude, longitude, zoom);
				}
			};
			mapController.addMapCameraChangeListener(panBoundsListener);
		}
	}
	
	/**
	 * Returns null while the delegate has no map corners, which makes checkBounds do nothing for
	 * that camera move.
	 */
	protected LatLngPair getNortheastBound()
	{
		if (mapBounds == null) {
			mapBounds = mapStateDelegate.getMapCorners();
		}
		
		if (mapBounds == null) {
			return null;
		}
		else {
			return mapBounds.northeast;
		}
	}
	
	protected LatLngPair getSouthwestBound()
	{
		if (mapBounds == null) {
			mapBounds = mapStateDelegate.getMapCorners();
		}
		
		if (mapBounds == null) {
			return null;
		}
		else {
			return mapBounds.southwest;
		}
	}
	
	/**
	 * Builds the allowed box by projecting the map corners to screen points and pushing them
	 * outward by 10% of the screen. For example, on a 1080x1920 screen the northeast corner moves
	 * 108 px right and 192 px up (screen y grows downward) and the southwest corner 108 px left
	 * and 192 px down. Both points are then converted back to latitude and longitude at the
	 * current zoom.
	 */
	protected void checkBounds(double latitude, double longitude, float zoom)
	{
		final Point screenSize = new Point();
		
		screenSize.x = LibraryApplication.getScreenWidth();
		screenSize.y = LibraryApplication.getScreenHeight();
		
		int widthDiff = (int)((double)screenSize.x * 0.10);
		int heightDiff = (int)((double)screenSize.y * 0.10);

		LatLngPair centerLatLng = new LatLngPair(latitude, longitude);

		LatLngPair northeast = null;
		LatLngPair southwest = null;

		if (getNortheastBound() != null && getSouthwestBound() != null)
		{
			Point northPoint = mapController.getCameraScreenLocationPoint(getNortheastBound());
			
			northPoint.x += widthDiff;
			northPoint.y += heightDiff * -1;
			
			northeast = mapController.getCameraScreenLocation(northPoint);
			
			Point southPoint = mapController.getCameraScreenLocationPoint(getSouthwestBound());
			
			southPoint.x += widthDiff * -1;
			southPoint.y += heightDiff;
			
			southwest = mapController.getCameraScreenLocation(southPoint);
		}
		
		if (northeast != null && southwest != null)
		{
			boolean outOfMapBounds = false;
			
			// If the converted corners come back crossed, the position test is not relied on and
			// only the zoom is corrected.
			if (southwest.latitude > northeast.latitude || southwest.longitude > northeast.longitude)
			{
				outOfMapBounds = true;
			}
			
			LatBounds latBounds = LatBounds.IN_BOUNDS;
			if (latitude > northeast.latitude)
			{
				latBounds = LatBounds.ABOVE_BOUNDS;
			}
			else if (latitude < southwest.latitude)
			{
				latBounds = LatBounds.BELOW_BOUNDS;
			}
			
			LngBounds lngBounds = LngBounds.IN_BOUNDS;
			if (longitude > northeast.longitude)
			{
				lngBounds = LngBounds.ABOVE_BOUNDS;
			}
			else if (longitude < southwest.longitude)
			{
				lngBounds = LngBounds.BELOW_BOUNDS;
			}
			
			// Inside the box only the zoom is clamped: for example, zoom 20 with a maximum of 18
			// moves the camera to zoom 18 and leaves its position alone.
			if ((latBounds == LatBounds.IN_BOUNDS && lngBounds == LngBounds.IN_BOUNDS) || 
					outOfMapBounds)
			{
				if (zoom < mapSettings.getMinZoom() || zoom > mapSettings.getMaxZoom())
				{
					int newZoom;
					
					if (zoom < mapSettings.getMinZoom())
					{
						newZoom = mapSettings.getMinZoom();
					}
					else
					{
						newZoom = mapSettings.getMaxZoom();
					}
					
					mapController.moveCamera(newZoom);
				}
			}
			else
			{
				
			       // Outside the box with the zoom out of range, the camera snaps to the nearest
			       // edge at the clamped zoom; with the zoom in range it jumps back to the initial
			       // map center instead.
			       if (zoom < mapSettings.getMinZoom() || zoom > mapSettings.getMaxZoom())
			        {
			            int newZoom;

			            if (zoom < mapSettings.getMinZoom())
			            {
			            	newZoom = mapSettings.getMinZoom();
			            }
			            else
			            {
			            	newZoom = mapSettings.getMaxZoom();
			            }
			            
			            
			            LatLngPair latLong = getClosestEdge(centerLatLng, latBounds, lngBounds, northeast, southwest);
			            
						mapController.moveCamera(latLong.latitude, latLong.longitude, newZoom);
					} 
			       else
			       {
			    	   LatLngPair latLong = mapSettings.getInitialMapCenter();
			    	   
			    	   mapController.moveCamera(latLong.latitude, latLong.longitude);
			       }
			}
		}
	}
	
	/**
	 * Clamps each coordinate separately to the edge it crossed. For example, center (10, 5) with
	 * northeast (8, 6) and southwest (2, 1) has latitude ABOVE and longitude IN, which gives (8,
	 * 5).
	 */
	private LatLngPair getClosestEdge(LatLngPair centerLatLng, LatBounds latBounds, LngBounds lngBounds, LatLngPair northeast, LatLngPair southwest)
    {
        double latitude = centerLatLng.latitude;
        double longitude = centerLatLng.longitude;

        if (latBounds == LatBounds.BELOW_BOUNDS)
        {
            latitude = southwest.latitude;
        }
        else if(latBounds == LatBounds.ABOVE_BOUNDS)
        {
            latitude = northeast.latitude;
        }

        if (lngBounds == LngBounds.ABOVE_BOUNDS)
        {
            longitude = northeast.longitude;
        }
        else if (lngBounds == LngBounds.BELOW_BOUNDS)
        {
            longitude = southwest.longitude;
        }

        return new LatLngPair(latitude, longitude);
    }
	
	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo info) {
		return false;
	}

	/**
	 * Built once in init, so the listener already exists when setupTileOverlays hands it to the
	 * controller.
	 */
	public MapController.TileListener initTileListener()
	{
		return new MapController.TileListener() 
		{
			public String loadTileFilename(int x, int y, int zoomLevel, boolean invertY)
			{
				if (invertY) {
					// Flips the row number to the opposite origin: at zoom 3 the highest row is 7,
					// so row 2 becomes row 5.
					int maxYForZoom = (1 << zoomLevel) - 1;
					y = maxYForZoom - y;
				}
				
				// Any exception or error while resolving a tile gives null, so that tile is
				// skipped and the failure does not reach the map controller.
				try {
					// skip tiles outside the map's tile bounds
					if (!inTileBounds(x, y, zoomLevel))
						return null;

					// Arguments go in zoom, x, y order, which differs from the listener's x, y,
					// zoom parameters.
					String filename = getFilename(zoomLevel, x, y);

					if (filename != null && filename.trim().length() > 0)
						return filename;
				}
				catch (RuntimeException e) {
					e.printStackTrace();
				}
				catch (Error e) {
					e.printStackTrace();
				}

				return null;
			}
		};
	}

	protected void setupTileOverlays() 
	{
		// Removes the previous layer first, so repeated calls leave only one tile layer on the
		// map.
		if (tileOverlay != null) {
			tileOverlay.remove();
			tileOverlay = null;
		}
		
		if (tileFactory != null) {
			String tileUrl = tileFactory.getMapUrl();
			
			// Every occurrence of ".zip" is removed, so a URL ending in "city.zip" becomes one
			// ending in "city".
			if (tileUrl.contains(".zip")) {
				tileUrl = tileUrl.replace(".zip", "");
			}
			
			tileOverlay = mapController.setupTileLayer(tileListener, tileUrl);
		}
	}
	
	protected int getMapId()
	{
		return mapId;
	}
	
	private boolean inTileBounds(int x, int y, int zoomLevel)
	{
		// A zoom outside the map's range is rejected before the per-zoom lookup, so the lookup
		// runs only for zooms the map covers.
		if (zoomLevel < tileInfo.getMinZoom() || zoomLevel > tileInfo.getMaxZoom())
			return false;
		
		TileFactory.ZoomInfo zl = tileInfo.getZoomLevels().get(zoomLevel);
		if (x < zl.getMinXTile() || x > zl.getMaxXTile())
			return false;
		if (y < zl.getMinYTile() || y > zl.getMaxYTile()) 
			return false;
		return true;
	}
	
	/**
	 * With tile folders on, zoom 12, x 2048, y 1361 gives files/maps/<folder>/12/2048/1361.png;
	 * with them off it gives files/maps/<folder>/12-2048-1361.png.
	 */
	private String getFilename(int zoomLevel, int xTile, int yTile) 
	{
		if (tileFactory != null)
		{
			StringBuilder buff = new StringBuilder(LibraryApplication.context.getFilesDir().getAbsolutePath());
			buff.append("/maps/");
			buff.append(tileFactory.getMapFolderName());
			buff.append("/");
			
			if (LibraryApplication.context.getResources().getBoolean(R.bool.use_tile_folders)) {
				buff.append(zoomLevel).append('/');
				buff.append(xTile).append('/');
				buff.append(yTile).append(".png");
			} else {
				buff.append(zoomLevel).append('-');
				buff.append(xTile).append('-');
				buff.append(yTile).append(".png");
			}
			
			return buff.toString();
		} 
		else {
			return "";
		}
	}

	protected void setupTiles() 
	{	
		// An installed map is processed at once; otherwise a download starts only when a factory
		// exists and an activity is attached.
		if (tileFactory != null && tileFactory.isMapInstalled()) {
			tileFactory.createNewProcessMapTask().execute();
		} else if (getActivity() != null) {
			if (tileFactory != null) {
				tileFactory.createNewDownloadMapTask().execute();
			}
		}
	}

	@Override
	public void finishedProcessingMap(TileFactory.TileMapInfo mapResult) 
	{
		// A null result leaves the map without pan bounds or a tile layer.
		if (mapResult != null) 
		{
			// The zoom range has to be in the settings before the initial zoom is worked out and
			// before checkBounds clamps against it.
			mapSettings.setMinZoom(mapResult.getMinZoom());
			mapSettings.setMaxZoom(mapResult.getMaxZoom());
			mapSettings.setupInitialZoom();
			
			// Stored before setupTileOverlays so that the listener's inTileBounds never sees a
			// null tile info.
			tileInfo = mapResult;
		
			mapSettings.setupInitialZoom();
			
			mapStateDelegate.zoomToActualInitialZoom();
			
			setupPanBounds();
			setupTileOverlays();
		}
	}
}
