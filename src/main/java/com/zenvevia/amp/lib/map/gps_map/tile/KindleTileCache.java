package com.zenvevia.amp.lib.map.gps_map.tile;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple LRUCache which stores our tiles, key is the Tile, value is the Tile
 * bitmap. The cache holds a max number that can be retained. If you try to add 1
 * too many items, the eldest item will be removed.
 * 
 */
public class KindleTileCache extends LinkedHashMap<Tile, Bitmap> {

	/**
	 * generated serial ver uid
	 */
	private static final long serialVersionUID = -3389534498755057177L;
	/**
	 * Capacity counts tiles, not bytes. A value of zero or less turns caching off: put stores
	 * nothing and addVisibleTile refuses everything.
	 */
	private int mMaxCapacity = 85;
	/**
	 * Bitmaps being drawn right now. LRU eviction never touches this map, and a tile found here is
	 * not recycled when the main cache drops it.
	 */
	private HashMap<Tile, Bitmap> visibleTiles = new HashMap<Tile, Bitmap>();
	private static final String TAG = "TileCache";

	public KindleTileCache() {
		super(16, 0.75f, true);
	}

	/**
	 * set the max cache capacity (# of tiles)
	 * 
	 * @param capacity
	 */
	public void setMaxCapacity(final int capacity) {
		mMaxCapacity = capacity;
	}

	/**
	 * get the max cache capacity (# of tiles)
	 * 
	 * @return the capacity
	 */
	public int getMaxCapacity() {
		return mMaxCapacity;
	}

	/*
	 * true if cache capacity is greater than 0
	 */
	public boolean allowCaching() {
		return mMaxCapacity > 0;
	}

	/*
	 * add to visible tile cache
	 */
	public void addVisibleTile(final Tile tile, final Bitmap bitmap) {
		// The visible set has the same tile limit as the main cache. A tile beyond it is still
		// drawn but is not protected from recycling.
		if (mMaxCapacity > 0 && visibleTiles.size() < mMaxCapacity) {
			visibleTiles.put(tile, bitmap);
		} else {
			Log.d(TAG, "could not add visible tile, cache is full");
		}
	}

	public void removeVisibleTile(Tile tile) {
		Bitmap b = visibleTiles.remove(tile);

		/*
		 * don't recycle it if we already have it throughout the map, instead
		 * just remove the reference
		 */
		if (b != null && !containsKey(tile)) {
			b.recycle();
			Log.d(TAG, "recycling Visible!! " + tile.toString());
		}
	}

	public int getVisibleTilesSize() {
		return visibleTiles.size();
	}

	@Override
	/*
	 * overriding to look in visible tile cache as well
	 */
	public synchronized Bitmap get(Object key) {
		// Falls back to the visible tiles, so getTile can return a bitmap that the main cache has
		// already evicted.
		Bitmap bitmap = super.get(key);
		if (bitmap == null) {
			bitmap = visibleTiles.get(key);
		}
		return bitmap;
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		boolean containsKey = super.containsKey(key);
		if (!containsKey) {
			containsKey = visibleTiles.containsKey(key);
		}
		return containsKey;
	}

	/**
	 * Clear the main cache to reduce cache size and clear visible tiles
	 * 'reserve', this should not get called unless there is VERY little memory
	 */
	public void reduceCacheSize() {
		clear();
		clearVisibleTiles();
		System.gc();
	}

	public synchronized void clearVisibleTiles() {
		/*
		 * make sure it's not null
		 */
		if (visibleTiles == null) {
			return;
		}

		/*
		 * unpersist our cached images
		 */
		while (visibleTiles.keySet().iterator().hasNext()) {
			Tile tile = visibleTiles.keySet().iterator().next();
			if (tile != null) {
				Bitmap b = visibleTiles.remove(tile);
				// Recycles only bitmaps the main cache no longer holds. Bitmaps still in the cache
				// stay usable.
				if (b != null && !containsKey(tile)) {
					b.recycle();
				}
			}
		}
	}

	/**
	 * overriding the put method to return null if capacity is 0
	 * 
	 * @param tile
	 *            , the tile we wanna put
	 * @param bitmap
	 *            , the bitmap (tile data)
	 * @return the bitmap but null if capacity is 0
	 */
	@Override
	public synchronized Bitmap put(Tile tile, Bitmap bitmap) {
		if (mMaxCapacity > 0) {
			// With zero capacity nothing is stored and null is returned, just as for a new key.
			return super.put(tile, bitmap);
		} else {
			return null;
		}
	}

	/**
	 * overriding the remove method to recycle the bitmap unless it is still a
	 * visible tile
	 * 
	 * @param tile
	 *            , the tile we wanna remove
	 * @return the bitmap
	 */
	@Override
	public synchronized Bitmap remove(Object tile) {
		try {
			Bitmap b = super.remove(tile);
			if (b != null) {
				/*
				 * if it's not in the current viewable map, we should recycle
				 */
				if (!visibleTiles.containsKey(tile)) {
					b.recycle();
				}
			}
			return b;
		} catch (NullPointerException e) {
			Log.e("TileCache", "failed to remove!", e);
		}
		return null;
	}

	public void clearAll() {
		clear();
		clearVisibleTiles();
	}

	@Override
	public synchronized void clear() {
		while (!this.isEmpty()) {
			// Removes entries one at a time through the overridden remove so each bitmap is
			// recycled unless visible. super.clear() alone would only drop the references.
			remove(this.keySet().iterator().next());
		}
		super.clear();
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<Tile, Bitmap> eldest) {
		// Uses the overridden remove so the evicted bitmap is recycled. Returning false stops
		// LinkedHashMap from removing the entry again. The map is access-ordered, so "eldest"
		// means the least recently used entry.
		if (size() > mMaxCapacity) {
			remove(eldest.getKey());
		}
		// we have manually removed the eldest element above
		return false;
	}
}
