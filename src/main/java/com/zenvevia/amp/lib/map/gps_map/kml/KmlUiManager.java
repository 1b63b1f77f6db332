package com.zenvevia.amp.lib.map.gps_map.kml;

import android.app.Activity;
import android.app.ActivityManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.tile.ZoomLevelTileBounds;
import com.zenvevia.amp.lib.map.gps_map.track.CombinedTrailPolyline;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class KmlUiManager {

	/**
	 * The max number of KML trail tiles that are held in memory.
	 */
	private static final int MAX_GIS_SIZE = 100;
	
	private static final String TAG = "GisUiManager";
	
	//gis data that has been downloaded keyed by the tile location
	private Map<Tile, List<KmlTrailTile>> visibleTrails = new HashMap<Tile, List<KmlTrailTile>>();
	//CombinedKmlMapShapes that are drawn to the map.  Keyed by the feature ID.  Multiple tiles may use the same Shape.
	private Map<String, CombinedKmlMapShape> combinedTrails;
	KmlDataManager gisManager = new KmlDataManager();
	private MapController mapController;
	private KmlTilingInfo tilingInfo;
	private KmlMapShape selectedShape;
	private MapMarker polygonMarker;
	private Map<Integer, Integer> zoomInfo;
	private LoadGisTask loadGisTask;
	private int transparent;
	private int previousZoom;
	private boolean purgedCache;
	
	//used to keep track of all the trails contained in tiles.
	//when a Tile is removed, it removes the tile from visibleTrails and 
	//also iterates through its trailTiles, removing them from each CombinedTrailPolyline.
	
	//there is a possibility that a removed KmlTrailTile is no longer part of a drawn Polyline
	//since a polyline may be across multiple tiles.  However, one of those tiles will still be active
	//as long as the polyline is in view, so the polyline will still exist.
	private Map<Tile, List<KmlTrailTile>> storedTrails = new LinkedHashMap<Tile, List<KmlTrailTile>>(MAX_GIS_SIZE) {
		private static final long serialVersionUID = 1L;
		@Override 
		protected boolean removeEldestEntry(Map.Entry<Tile, List<KmlTrailTile>> eldest)  {
			if(size() > MAX_GIS_SIZE) {
				for (CombinedKmlMapShape combinedTrail : combinedTrails.values()) {
					for (KmlTrailTile trailTile: eldest.getValue()) {
						Log.d("VisibleTrails", "removing tile " + trailTile.getTrail().getName() + " " + trailTile.getTile().getX() + "," + trailTile.getTile().getY() + "," + trailTile.getTile().getZoom() );
						combinedTrail.removeTrailTile(trailTile);
	                }
					
				}
				visibleTrails.remove(eldest.getKey());
			}
			if(size() > MAX_GIS_SIZE)
				Log.d(TAG, "removing:" + eldest.getKey().getX() + "," + eldest.getKey().getY() + "," + eldest.getKey().getZoom());
			return size() > MAX_GIS_SIZE;
		}
	};
	
	@Inject
	public KmlUiManager() {}
	
	/**
	 * Loads the reference zoom levels for the template URL if they are not loaded yet.
	 * @param url The template URL.
	 */
	public void initReferenceZoomLevels(String url) {
		// Loaded once. Later calls with a different URL keep the first result unless it was null.
		if(zoomInfo == null) {
			this.zoomInfo = gisManager.getReferenceZoomLevels(url);
		}
	}
	
	/**
	 * Determines the correct KML tile for the passed zoom level.
	 * @param zoom The zoom being requested.
	 * @param url The template URL.
	 * @return The reference zoom that has a valid tile.
	 */
	public int getReferenceZoom(int zoom, String url) {
		initReferenceZoomLevels(url);
		// A zoom with no mapping is used unchanged.
		if(zoomInfo != null && zoomInfo.get(zoom) != null) {
			zoom = zoomInfo.get(zoom);
		}
		return zoom;
	}
	
	/**
	 * Retrieves the KML files and displays them onto the map.
	 * @param mapController The map controller to use for drawing.
	 * @param tilingInfo The KML Tiling to get KML information for.
	 * @param bounds The map bounds.
	 * @param zoom The zoom to draw with.
	 */
	public void handleGisData(MapController mapController, KmlTilingInfo tilingInfo, MapBounds bounds, float zoom) {
		this.mapController = mapController;
		this.tilingInfo = tilingInfo;
		
		String url = this.tilingInfo.getUrl();
		
		if(combinedTrails == null) {
			combinedTrails = new HashMap<String, CombinedKmlMapShape>();
		}
		
		//check if we are changing zoom levels
		if(previousZoom > 0 && zoom > 0 && getReferenceZoom((int)zoom, url) != getReferenceZoom(previousZoom, url)) {
			//hide all trails from the previous zoom level
			for(KmlMapShape shape : combinedTrails.values()) {
				shape.setVisibility(false);
			}
			//get rid of everything in the map.  we are going to have to repopulate it anyway
			visibleTrails.clear();
			for (CombinedKmlMapShape combinedTrail : combinedTrails.values()) {
				combinedTrail.clear();
            }
			combinedTrails.clear();
		} 
		// Only the newest task may draw. The old one checks its cancelled flag before drawing.
		if(this.loadGisTask != null) {
			this.loadGisTask.setCancelled(true);
		}
		loadGisTask = new LoadGisTask(bounds, getReferenceZoom((int)zoom, url), url);
		loadGisTask.execute();
		
		// Stored floored: 14.7 becomes 14.
		previousZoom = (int) Math.floor(zoom);
	}
	
	public int getSelectedItemId() {
		// itemid_trailname
		String selectedMapFeatureId = tilingInfo.getItemId() + "_" + selectedShape.getId();
		Log.d(TAG, "selected id:" + selectedMapFeatureId);
		int id = 0;
		if(selectedMapFeatureId != null) {
			// search the database for an id associated with the map feature
			DatabaseService db = DatabaseManager.getMainDatabase();
			try{
				db.lock();
				String query = "SELECT ItemId FROM ItemExtraProperties WHERE PropertyName = 'placemarkassociations' AND Value LIKE ?";
				Log.d(TAG, "query:" + query);
				Cursor c = db.rawQuery(query, "%" + selectedMapFeatureId + "%");
				// Only the first matching item is used; 0 means none.
				try {
					if(c.moveToNext()) {
						id = c.getInt(0);
					}
				} finally {
					c.close();
				}
			} finally {
				db.unlock();
			}
		}
		return id;
	}
	
	private class LoadGisTask extends AsyncTask<Void, Map<Tile, List<KmlTrailTile>>, Void> implements TileSetDownloadHandler.OnTilesDownloadCompleteListener {
		private MapBounds bounds;
		private int zoom;
		private String url;
		
		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
			gisManager.cancelGetTrails();
		}
		
		private boolean cancelled;
		private Handler progressHandler;

		public LoadGisTask(MapBounds bounds, int zoom, String url) {
			this.bounds = bounds;
			this.zoom = zoom;
			this.url = url;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//only show progress when started from the main thread
			if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
				progressHandler = new Handler();
			}
		}
		
		/**
		 * Loads the KML tiles for the current bounds and zoom level.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Expired tiles are purged at most once per manager instance.
			if (!purgedCache) {
				gisManager.deleteExpiredCache(tilingInfo.getDaysToDeleteTiles());
				purgedCache = true;
			}
			final ZoomLevelTileBounds tileBounds = gisManager.getBounds(bounds, zoom);
			// Results arrive through onDownloadComplete, which forwards them to onProgressUpdate
			// on the main thread.
			gisManager.getTiles(tileBounds, url, tilingInfo.getMapBounds(), visibleTrails, storedTrails, this);
			return null;
		}
		
		@Override
		public void onDownloadStarted() {
			if (progressHandler == null) {
				return;
			}
			//show loading wheel
			progressHandler.post(new Runnable() {
				@Override
				public void run() {
					mapController.showProgressBar();
				}
			});
		}
		
		@Override
		public void onDownloadCancelled() {
		}

		@Override
		public void onDownloadComplete(Map<Tile, List<KmlTrailTile>> load) {
			publishProgress(load);
		}
		
		@Override
		protected void onProgressUpdate(Map<Tile, List<KmlTrailTile>>... values) {
			super.onProgressUpdate(values);
			boolean noResult = values[0] == null || values[0].isEmpty();
			Map<String, KmlMapShape> draws = noResult ? null : organizeTrailsToDraw(this.zoom, values[0]);
			// A null map means the task was cancelled partway through sorting.
			noResult = draws == null ? true : noResult;
			if(!cancelled && !noResult) {
				for(KmlMapShape draw : draws.values()) {
					if(draw.isDrawn()) {
						draw.setVisibility(true);
					} else {
						draw.draw();
					}
				}
				setupMapClickListener();
			}
			if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
				mapController.hideProgressBar();
			}
		}

		private Map<String, KmlMapShape> organizeTrailsToDraw(int zoom, Map<Tile, List<KmlTrailTile>> value) {
			Map<String, KmlMapShape> drawShapes = new HashMap<String, KmlMapShape>();
			for(Tile key : value.keySet()) {
				if(cancelled) {
					return null;
				}
				
				//if the tile is above or below the zoom range, discard it
				if(key.getZoom() != zoom) {
					continue;
				}
				
				// Tiles already shown are skipped, so their trail tiles are not added to a shape
				// twice.
				if(visibleTrails.containsKey(key)) {
					continue;
				}
				
				List<KmlTrailTile> trailTiles = value.get(key);
				for (KmlTrailTile trailTile : trailTiles) {
					if(cancelled) {
						return null;
					}
					
					String trailId = trailTile.getTrail().getFeatureId();
					
					CombinedKmlMapShape combinedTrail;
					
					if(combinedTrails.containsKey(trailId)) {
						combinedTrail = combinedTrails.get(trailId);
					} else {
						combinedTrail = createCombinedTrail(zoom, trailTile, trailId, null);
					}
					combinedTrail.addTrailTile(trailTile);
					
					// A shape spanning several tiles is drawn once.
					if(!drawShapes.containsKey(trailId)) {
						drawShapes.put(trailId, combinedTrail);
					}
				}
				//put it in the list of overlays we've loaded
				visibleTrails.put(key, trailTiles);
				//add it to the loaded trails to keep them around even if the marker is outside the bounds
				storedTrails.put(key, trailTiles);
			}
			return drawShapes;
		}
		
		private CombinedKmlMapShape createCombinedTrail(int zoom, KmlTrailTile trailTile, String trailId,
				CombinedKmlMapShape combinedTrail) {
			if(trailTile.getTrail().isPolygon()) {
				combinedTrail = new CombinedKmlPolygon(mapController, trailTile.getTrail().getStyle(), tilingInfo.getHighlightFillColor());
			} else {
				combinedTrail = new CombinedTrailPolyline(mapController, trailTile.getTrail().getStyle());
			}
			combinedTrails.put(trailId, combinedTrail);
			return combinedTrail;
			
		}
		
		private void setupMapClickListener() {
			mapController.setOnMapClickListener(new MapController.OnMapClickListener() {
				@Override
				public void onMapClick(LatLngPair point) {
					Log.d(TAG, "map clicked");
					if(polygonMarker != null) {
						polygonMarker.remove();
					}
					//if there is already a selected gis feature, unselect it and check if the user tapped within the same path. If so, don't let another one be selected
					if(selectedShape != null) {
						selectedShape.setSelected(false);
						if(selectedShape.containsPoint(point)) {
							selectedShape = null;
							return;
						}
					}

					KmlMapShape pressedShape = null;
					// The hit shape with the highest z index wins. On equal z the first one found
					// is kept.
					int zIndex = Integer.MIN_VALUE;
					for(KmlMapShape shape : combinedTrails.values()) {
						if(shape.isDrawn() && !shape.equals(selectedShape) && shape.containsPoint(point)) {
							if(shape.getZIndex() > zIndex) {
								pressedShape = shape;
								zIndex = shape.getZIndex();
							}
						}
					}
					if(pressedShape != null) {
						Log.d(TAG, "touched a shape:" + pressedShape.getTitle());
						Log.d(TAG, "touched a shape:" + pressedShape.getId());
						// The marker icon is resolved once and reused.
						if(transparent == 0) {
							transparent = R.drawable.placeholder;
						}
						polygonMarker = mapController.addMarker(point.latitude, point.longitude, pressedShape.getTitle(), transparent);
						mapController.saveMarkerInfo(polygonMarker, 0, MarkerInfoMap.MarkerType.KML_FEATURE);
						polygonMarker.showInfoWindow();
						pressedShape.setSelected(true);
						selectedShape = pressedShape;
					} else {
						selectedShape = null;
					}
				}
			});
		}

	}


	public void onLowMemory() {
		Log.d(TAG, "LOW MEMORY");
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) LibraryApplication.context.getSystemService(Activity.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// 1048576 bytes per MiB.
		Log.d(TAG, "before available:" + mi.availMem / 1048576L);
		//drop stored tiles that are no longer visible
		for(Iterator<Tile> iterator = storedTrails.keySet().iterator(); iterator.hasNext();) {
			Tile tileKey = iterator.next();
			if(!visibleTrails.containsKey(tileKey)) {
				iterator.remove();
			}
		}
		activityManager.getMemoryInfo(mi);
		Log.d(TAG, "after available:" + mi.availMem / 1048576L);
	}
}
