/*
 * Holds the map metadata read from JSON, mapping one zoom level to another.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import java.util.Map;

public class KmlMetadataTo {

    /**
     * Filled by Gson from the "referenceLevels" JSON field; null when the field is absent, which
     * toString handles.
     */
    private Map<Integer,Integer> referenceLevels;

    public KmlMetadataTo() {
    }

    public Map<Integer, Integer> getReferenceLevels() {
        return referenceLevels;
    }

    public void setReferenceLevels(Map<Integer, Integer> referenceLevels) {
        this.referenceLevels = referenceLevels;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // A null referenceLevels prints as "". {14=12} prints as "14:12;".
        if (referenceLevels == null) {
            return builder.toString();
        }
        // Entries follow the map's own iteration order, so a HashMap gives no fixed order.
        for (Integer zoomLevel : referenceLevels.keySet()) {
            builder.append(zoomLevel);
            builder.append(":");
            builder.append(referenceLevels.get(zoomLevel));
            builder.append(";");
        }

        return builder.toString();
    }
}
