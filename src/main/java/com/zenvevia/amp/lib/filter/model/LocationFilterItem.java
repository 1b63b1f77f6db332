/*
 * A filter item for a location id: the name starts as the id's decimal text, for example "42", and
 * becomes the location's name when one is found.
 */
package com.zenvevia.amp.lib.filter.model;

import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;

public class LocationFilterItem extends FilterItem {
    public AmpLocation location;

    public LocationFilterItem(int locationId, boolean selected) {
        super(String.valueOf(locationId), selected);
        this.selected = selected;
        this.location = LocationInfoManager.getLocationForItem(locationId);
        if (this.location != null) {
            this.name = location.getName();
        }
    }
}
