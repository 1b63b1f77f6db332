/*
 * Wraps one trail as a clickable polygon shape on the map. Setting the trail builds one closed
 * geometry per path, and containsPoint tests taps against those geometries rather than the drawn
 * shapes. draw adds two map polygons per path: a styled one, and a highlight above it that is
 * created with the flag false and is later toggled by setSelected. clear removes both sets.
 * setVisibility and setSelected walk lists that exist only once draw has run.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import android.graphics.Color;

import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.kml.polygon.PointGeometry;
import com.zenvevia.amp.lib.map.gps_map.kml.polygon.PolygonGeometry;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws KML Polygons onto a map.
 * Keeps track of the associated Polygons and Polygon Highlights.
 */
public class KmlPolygon implements KmlMapShape {

	private Trail trail;
	private NavigationStyle style;
	private MapController mapController;
	private boolean isDrawn;
	private List<MapPolygon> polygons;
	private List<MapPolygon> polygonHighlights;
	private int defaultFillColor;
	private List<PolygonGeometry> polygonGeos;
	private int lineColor;
	private String highlightColor;

	/**
	 * Constructor.
	 * @param mapController The map controller for this map.
	 * @param style The style for the polygon.
	 * @param trail The polygon to be drawn.
	 * @param highlightColor The polygon highlight color string (ex: "red")
	 */
	public KmlPolygon(MapController mapController, NavigationStyle style, Trail trail, String highlightColor) {
		this.mapController = mapController;
		this.style = style;
		setTrail(trail);
		this.highlightColor = highlightColor;
		// Translucent white (alpha 100 of 255) is used when no style is given.
		defaultFillColor = Color.argb(100, 255, 255, 255);
		isDrawn = false;
	}
	
	private int getHighlightFillColor() {
		return ColorService.getColorInt(highlightColor);
	}
	
	private float getWidth() {
		return 0;
	}

	private int getStrokeColor() {
		if (style != null) {
			// The line style color is parsed as given, with only a "#" prefix and no reordering.
			return Color.parseColor("#" + style.getLineStyle().getColor());
		} else {
			return lineColor;
		}
	}
	
	private int getFillColor() {
		if (style != null) {
			// The stored color is in a different component order than argb
			String abgrColor = style.getPolyStyle().getColor();
			
			// KML colors are aabbggrr, so the channels are reordered. For example, "80ff0000"
			// gives alpha 80, blue ff, green 00 and red 00, which becomes "#800000ff", a
			// half-transparent blue.
			String alpha = abgrColor.substring(0, 2);
			String blue = abgrColor.substring(2, 4);
			String green = abgrColor.substring(4, 6);
			String red = abgrColor.substring(6, 8);
			
			// get the argb string in the correct order
			String argbColor = "#" + alpha + red + green + blue;
			
			return Color.parseColor(argbColor);
		} else {
			return defaultFillColor;
		}
	}
	
	@Override
	public void draw() {
		// The shape is marked drawn and the lists are created even when the trail has no paths and
		// nothing is added.
		isDrawn = true;
		int zIndex = 0;
		if(polygons == null) {
			polygons = new ArrayList<MapPolygon>();
		}
		if(polygonHighlights == null) {
			polygonHighlights = new ArrayList<MapPolygon>();
		}
		List<List<LatLngPair>> paths = trail.getPaths();
		if(paths.size() == 0) {
			return;
		}
		for(List<LatLngPair> path : paths) {
			// Integer.MIN_VALUE means no z-index was set, so 5 is used instead. A trail z-index of
			// 3 puts the polygon at 3 and its highlight at 4.
			if(trail.getzIndex() > Integer.MIN_VALUE) {
				zIndex = trail.getzIndex();
			} else {
				// draw on top of other things
				zIndex = 5;
			}
			polygons.add(mapController.addPolygon(path, true, getWidth(), getStrokeColor(), getFillColor(), zIndex));
			// One highlight is added for each polygon, so both lists stay the same length.
			polygonHighlights.add(mapController.addPolygon(path, false, getHighlightWidth(), getHighlightStrokeColor(), getHighlightFillColor(), zIndex + 1));
		}
	}

	private float getHighlightWidth() {
		return 0;
	}

	private int getHighlightStrokeColor() {
		return Color.BLACK;
	}

	@Override
	public void clear() {
		isDrawn = false;
		if(polygons == null) {
			return;
		}
		for(MapPolygon p : polygons) {
			p.remove();
		}
		for(MapPolygon p : polygonHighlights) {
			p.remove();
		}
		// The lists are replaced, so a later draw adds new polygons instead of reusing the removed
		// ones.
		polygons = new ArrayList<MapPolygon>();
		polygonHighlights = new ArrayList<MapPolygon>();
	}

	@Override
	public boolean containsPoint(LatLngPair point) {
		if(polygonGeos != null) {
			for(PolygonGeometry polygon : polygonGeos) {
				// A tap inside any one of the trail's paths counts as inside the shape.
				if(polygon.contains(new PointGeometry(point.latitude, point.longitude))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getTitle() {
		return trail.getName();
	}

	@Override
	public void setSelected(boolean isSelected) {
		for(MapPolygon p : polygonHighlights) {
			p.setVisible(isSelected);
		}
	}

	@Override
	public String getId() {
		return trail.getFeatureId();
	}

	public Trail getTrail() {
		return trail;
	}
	
	public void setTrail(Trail trail) {
		this.trail = trail;
		createGeos();
		
	}

	private void createGeos() {
		if(polygonGeos == null) {
			polygonGeos = new ArrayList<PolygonGeometry>();
		} else {
			// The existing list is reused and emptied, so geometries from a previous trail do not
			// remain.
			polygonGeos.clear();
		}
		List<List<LatLngPair>> paths = trail.getPaths();
		if(paths.size() == 0) {
			return;
		}
		for(List<LatLngPair> path : paths) {
			PolygonGeometry.Builder b = PolygonGeometry.Builder();
			for(LatLngPair point : path) {
				b.addVertex(new PointGeometry(point.latitude, point.longitude));
			}
			// Each path is closed before it is built, which also treats an open path as a ring.
			b.close();
			polygonGeos.add(b.build());
		}
	}

	public void setDrawn(boolean isDrawn) {
		this.isDrawn = isDrawn;
	}
	
	@Override
	public boolean isDrawn() {
		return isDrawn;
	}
	
	@Override
	public void setVisibility(boolean visible) {		
		for(MapPolygon polygon : polygons) {
			polygon.setVisible(visible);
		}				
	}

	@Override
	public int getZIndex() {
		int zIndex = 0;
		if(trail != null) {
			// This is the trail's raw value, which can be Integer.MIN_VALUE. draw uses 5 in that
			// case.
			zIndex = trail.getzIndex();
		}
		return zIndex;
	}

}
