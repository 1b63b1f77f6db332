/*
 * Attaches an id and a MarkerType to each map marker, so later code can look them up from the
 * marker alone. Entries live in a WeakHashMap, so an entry goes away once its marker key is no
 * longer strongly referenced elsewhere, even without a removeMarker call.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.WeakHashMap;

/**
 * This class simply provides a map to store marker data associated with a marker in the map
 */
public class MarkerInfoMap {

    private WeakHashMap<MapMarker, MarkerInfo> markerInfoMap = new WeakHashMap<>();

    public enum MarkerType{
        LOCATION,
        FRIEND,
        WAYPOINT,
        TRACK,
        GEOCACHE,
        PARKING,
        KML_FEATURE,
        DROPPIN,
        OTHER,
        CHALLENGE

    }

    /**
     * Adding a marker that is already present replaces its info. The same marker is returned for
     * chaining.
     */
    public MapMarker addMarker(MapMarker marker, int id, MarkerType type) {
        MarkerInfo markerInfo = new MarkerInfo(id, type);
        markerInfoMap.put(marker, markerInfo);
        return marker;
    }

    public MapMarker addMarker(MapMarker marker, MarkerInfo markerInfo) {
        markerInfoMap.put(marker, markerInfo);
        return marker;
    }

    public void removeMarker(MapMarker marker) {
        markerInfoMap.remove(marker);
    }

    /**
     * Unknown markers give id 0 here and type OTHER below, so callers cannot tell them apart from
     * markers registered with those values.
     */
    public int getItemId(MapMarker marker) {
        MarkerInfo markerInfo = markerInfoMap.get(marker);
        return markerInfo != null ? markerInfo.getMarkerId() : 0;

    }

    public MarkerType getType(MapMarker marker) {
        MarkerInfo markerInfo = markerInfoMap.get(marker);
        return markerInfo != null ? markerInfo.getMarkerType() : MarkerType.OTHER;
    }

    public MarkerInfo getMarkerInfo(MapMarker marker) {
        return markerInfoMap.get(marker);
    }

    /**
     * An inner, non-static class, so creating one outside this class needs an enclosing instance,
     * as in map.new MarkerInfo(id, type).
     */
    public class MarkerInfo {

        private int markerId;
        private MarkerType markerType;

        public  MarkerInfo(int id, MarkerType type) {
            markerId = id;
            markerType = type;
        }

        public int getMarkerId() { return markerId; }
        public void setMarkerId(int markerId) { this.markerId = markerId; }
        public MarkerType getMarkerType() {
            return markerType;
        }
        public void setMarkerType(MarkerType markerType) {
            this.markerType = markerType;
        }
    }
}
