// Stand-in for the Amazon Maps API's com.amazon.geo.maps.MapController: moves and zooms a MapView.
package com.amazon.geo.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenterAndZoom(point, mapView.getZoomLevel());
	}

	/** Moves at once: there are no frames to animate through here. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Moves at once, then sends the message that tells the caller the move is done. */
	public void animateTo(GeoPoint point, android.os.Message message) {
		setCenter(point);
		message.sendToTarget();
	}

	public int setZoom(int zoomLevel) {
		mapView.setCenterAndZoom(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}

	/** Zooms in as far as the view still shows the spans (in microdegrees). */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM) {
			mapView.setCenterAndZoom(mapView.getMapCenter(), zoom);
			if (mapView.getLatitudeSpan() >= latSpanE6 && mapView.getLongitudeSpan() >= lonSpanE6) {
				break;
			}
			zoom--;
		}
		mapView.setCenterAndZoom(mapView.getMapCenter(), zoom);
	}
}
