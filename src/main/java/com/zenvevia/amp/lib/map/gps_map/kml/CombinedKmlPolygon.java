package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CombinedKmlPolygon represents a collection of Kml polygons, one per tile,
 * that should be drawn as a single object.
 */
public class CombinedKmlPolygon implements CombinedKmlMapShape {


    private NavigationStyle style;
    private Map<KmlTrailTile,KmlPolygon> polygons;
    private List<KmlPolygon> removedPolygons = new ArrayList<KmlPolygon>();
    private String title;
    private String id;
    private String highlightColor;
    private MapController mapController;
    /**
     * Integer.MIN_VALUE marks "not set yet", so a trail whose own z-index is Integer.MIN_VALUE
     * gets replaced by the next tile's value.
     */
    private int zIndex = Integer.MIN_VALUE;

    public CombinedKmlPolygon(MapController mapController, NavigationStyle style, String highlightColor) {
        this.mapController = mapController;
        this.style = style;
        this.highlightColor = highlightColor;
        this.polygons = new HashMap<KmlTrailTile, KmlPolygon>();
    }

    /**
     * Adds a new tile that belongs to this CombinedKmlPolygon.
     * {@link #draw()} must be called after this for the new shape to appear on the map.
     * @param tile  the {@link KmlTrailTile} to add
     */
    @Override
    public synchronized void addTrailTile(KmlTrailTile tile) {
        // Title, id and z-index come from the first tile added; later tiles never change them, and
        // removing that tile does not reset them.
        KmlPolygon kmlPolygon = new KmlPolygon(mapController, style, tile.getTrail(), highlightColor);
        //assign the first polygon's title to this object
        if (title == null) {
            title = tile.getTrail().getName();
        }
        if (id == null) {
            id = tile.getTrail().getFeatureId();
        }
        if (zIndex == Integer.MIN_VALUE) {
            zIndex = tile.getTrail().getzIndex();
        }

        // Adding a tile that is already present replaces its polygon; the replaced polygon is not
        // cleared here.
        polygons.put(tile, kmlPolygon);
    }

    /**
     * Removes a tile that previously belonged to this CombinedKmlPolygon.
     * {@link #clear()} must be called after this for the shape to disappear from the map.
     * @param tile  the {@link KmlTrailTile} to remove
     */
    @Override
    public synchronized void removeTrailTile(KmlTrailTile tile) {
        KmlPolygon removed = polygons.remove(tile);
        if (removed != null) {
            removedPolygons.add(removed);
        }
    }

    /**
     * Draw the shape on the map using the currently assigned trails.
     */
    @Override
    public void draw() {
        // Polygons that are already drawn are skipped, so calling draw() again after adding a tile
        // only draws the new ones.
        for(KmlPolygon kmlPolygon : polygons.values()) {
            if (!kmlPolygon.isDrawn())
                kmlPolygon.draw();
        }
    }

    /**
     * Remove shape from the map
     */
    @Override
    public void clear() {
        for(KmlPolygon kmlPolygon : polygons.values()) {
            kmlPolygon.clear();
        }
        for(KmlPolygon kmlPolygon : removedPolygons) {
            kmlPolygon.clear();
        }
        removedPolygons.clear();
    }

    /**
     * Returns true if all of the Polygons are drawn.
     */
    @Override
    public boolean isDrawn() {
        // With no polygons this returns true, and containsPoint returns false.
        boolean drawn = true;
        for(KmlPolygon kmlPolygon : polygons.values()) {
            if (!kmlPolygon.isDrawn())
                drawn = false;
        }
        return drawn;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setSelected(boolean selected) {
        for(KmlPolygon kmlPolygon : polygons.values()) {
            kmlPolygon.setSelected(selected);
        }
    }

    @Override
    public boolean containsPoint(LatLngPair point) {
        // Every polygon is checked, even after a match.
        boolean contains = false;
        for (KmlPolygon kmlPolygon : polygons.values()) {
            if (kmlPolygon.containsPoint(point))
                contains = true;
        }
        return contains;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setVisibility(boolean visible) {
        for(KmlPolygon kmlPolygon : polygons.values()) {
            kmlPolygon.setVisibility(visible);
        }
    }
}
