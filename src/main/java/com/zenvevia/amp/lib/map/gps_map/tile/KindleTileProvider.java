package com.zenvevia.amp.lib.map.gps_map.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.geo.maps.MapView;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

/**
 * Loads tile bitmaps from the files the listener names, keeps them in a KindleTileCache and fills
 * that cache in the background for the overlay.
 */
public class KindleTileProvider {
	private MapController.TileListener listener;
	private MapView mapView;
	private KindleTileCache mTileCache;
	private static final String TAG = "TileProvider";
	private static final String oomMessage = "BIG PROBLEMS!!! something went wrong, reduce cache!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";
	private KindleTilesOverlay mOverlay;
	/**
	 * Used as inSampleSize for every decode. Each out-of-memory failure doubles it, from 1 to 2 to
	 * 4. At 2 a 256 px tile decodes to 128 px and uses a quarter of the memory.
	 */
	private int qualityScale = 1;
	private final int MAX_SCALE = 4;
	private int countFails = 0;
	/**
	 * With a threshold of 1, every out-of-memory failure raises the scale right away.
	 */
	private int FAIL_THRESHOLD = 1;

	/**
	 * constructor for this provider
	 * 
	 * @param listener
	 *            , the listener that supplies tile file names
	 * @param mapView
	 *            , the mapView
	 */
	public KindleTileProvider(MapController.TileListener listener, MapView mapView) {
		mTileCache = new KindleTileCache();
		this.listener = listener;
		this.mapView = mapView;

	}

	/**
	 * set the overlay for this provider
	 * 
	 * @param mOverlay
	 *            , the overlay
	 */
	public void setOverlay(final KindleTilesOverlay mOverlay) {
		this.mOverlay = mOverlay;
	}

	/**
	 * set the cache size
	 * 
	 * @param size
	 *            , in # of tiles
	 */
	public void setCacheSize(final int size) {
		mTileCache.setMaxCapacity(size);
	}

	/**
	 * check if the cache capacity is greater than 0
	 * 
	 * @return true if it is
	 */
	public boolean allowCaching() {
		return mTileCache.allowCaching();
	}

	boolean redraw = false;

	public void requestRedraw() {
		redraw = true;
	}

	/**
	 * get tile requested from cache
	 * 
	 * @param t
	 *            , the Tile we requested
	 * @return the Bitmap if exists or null
	 */
	public synchronized Bitmap getTile(final Tile t) {
		// containsKey also searches the visible tiles, so a tile that is only visible is still
		// returned.
		if (mTileCache.containsKey(t)) {
			return mTileCache.get(t);
		}
		return null;
	}

	/**
	 * gets the bitmap by loading it via stream from filesystem
	 * 
	 * @param t
	 *            , the tile we requested
	 * @return the tiles bitmap
	 */
	public Bitmap getTileBitmap(final Tile t) {
		Bitmap b = null;
		/*
		 * file path supplied by the listener
		 */
		try {
			final String filename = listener.loadTileFilename(t.getX(), t.getY(), t.getZoom(), false);

			// A blank or missing filename means there is no tile. Callers treat null as "not
			// loaded".
			if (filename == null || filename.trim().length() == 0) {
				return null;
			}

			b = getTileBitmap(filename, qualityScale);
		} catch (OutOfMemoryError e) {
			/*
			 * free memory and lower the bitmap quality for the next loads
			 */
			clearAllCaches();
			System.gc();
			countFails++;
			if (countFails >= FAIL_THRESHOLD && qualityScale < MAX_SCALE) {
				qualityScale *= 2;
				countFails = 0;
			}
			Log.d(TAG, "BIG PROBLEMS!!! something went wrong, reduce cache!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			reduceCache();
		}
		return b;
	}

	/**
	 * a helper method to get the bitmap from the filename and a sample size
	 * 
	 * @param filename
	 *            , the path of the tile file
	 * @param sampleSize
	 *            , the quality of the bitmap to be read from filesystem
	 * @return the decoded bitmap or null
	 * @throws OutOfMemoryError
	 */
	public Bitmap getTileBitmap(final String filename, int sampleSize) throws OutOfMemoryError {
		Bitmap b = null;

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 returns every second pixel in each direction. inScaled false stops
			// density scaling so the size depends only on the sample size.
			options.inSampleSize = sampleSize;
			options.inScaled = false;
			final InputStream isCurrent = new BufferedInputStream(new FileInputStream(filename));
			try {
				b = BitmapFactory.decodeStream(isCurrent, null, options);
			} finally {
				isCurrent.close();
			}
		} catch (FileNotFoundException e) {
			// A missing or unreadable file gives a null bitmap, the same result as a failed
			// decode.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	BulkCacheTilesTask task;

	/**
	 * Performs the background caching task to cache all tiles passed in.
	 * 
	 * @param tiles
	 */
	public synchronized void cacheImages(final Set<Tile> tiles) {
		// Only one bulk task runs at a time. The old one is stopped through its flag and through
		// cancel, and it checks both between tiles.
		if (task != null) {
			task.setContinue(false);
			task.cancel(true);
		}
		task = new BulkCacheTilesTask();
		// The set is not copied. The overlay builds a new HashSet on every draw, so this task's
		// set is not changed afterwards.
		task.execute(new Set[] { tiles });
	}

	private class BulkCacheTilesTask extends AsyncTask<Set<Tile>, Void, Void> {
		private boolean continueCache = true;

		public void setContinue(boolean continueCache) {
			this.continueCache = continueCache;
		}

		@Override
		protected Void doInBackground(Set<Tile>... params) {
			final Iterator<Tile> it = params[0].iterator();
			while (continueCache && !this.isCancelled() && it.hasNext()) {
				final Tile t = it.next();
				try {
					final Bitmap b = getTileBitmap(t);
					if (b != null) {
						mTileCache.put(t, b);
						/*
						 * update the progress every time a tile is cached
						 */
						publishProgress(new Void[] {});
					}
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "Out of memory, clearing cache", e);
					// Decode failures are already caught inside getTileBitmap, so this catch
					// covers failures from the put and the loop itself.
					mTileCache.reduceCacheSize();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			if (redraw) {
				mOverlay.requestRedrawNoCache();
				mapView.invalidate();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a task that was not superseded clears the redraw request.
			if (redraw && continueCache) {
				redraw = false;
				mapView.invalidate();
			}
		}
	}

	public void clearVisibleTiles() {
		mTileCache.clearVisibleTiles();
	}

	public void addToVisibleCache(Tile t, Bitmap b) {
		mTileCache.addVisibleTile(t, b);
	}

	/**
	 * clear the tile cache and the visible tiles
	 */
	public void clearAllCaches() {
		mTileCache.clearAll();
	}

	public void clearCache() {
		mTileCache.clear();
	}

	public void reduceCache() {
		mTileCache.reduceCacheSize();
	}

}
