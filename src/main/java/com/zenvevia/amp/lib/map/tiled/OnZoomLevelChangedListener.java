package com.zenvevia.amp.lib.map.tiled;

/**
 * Told when the tiled map switches to another zoom level.
 */
public interface OnZoomLevelChangedListener {
	void onZoomLevelChanged(int newZoomLevel);
}
