package com.zenvevia.amp.lib.map.gps_map.trail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The placemarks of one KML Folder (or of a KML without folders), and the placemark named
 * "Route" if there is one.
 */
public class NavigationDataSet
{
    private List<Placemark> placemarks = new ArrayList<Placemark>();
    private Placemark currentPlacemark;
    private Placemark routePlacemark;

    public List<Placemark> getPlacemarks()
    {
        return placemarks;
    }

    public Placemark getCurrentPlacemark()
    {
        return currentPlacemark;
    }

    public void setCurrentPlacemark(Placemark currentPlacemark)
    {
        this.currentPlacemark = currentPlacemark;
    }

    /**
     * Files the placemark being parsed.
     */
    public void addCurrentPlacemark()
    {
        placemarks.add(currentPlacemark);
    }

    public Placemark getRoutePlacemark()
    {
        return routePlacemark;
    }

    public void setRoutePlacemark(Placemark routePlacemark)
    {
        this.routePlacemark = routePlacemark;
    }

    /**
     * Makes one trail per placemark, named and identified by the placemark's name, drawn at the
     * given z index in the style its styleUrl names.
     */
    public List<Trail> createTrails(int zIndex, Map<String, NavigationStyle> styles)
    {
        List<Trail> trails = new ArrayList<Trail>();
        for (Placemark placemark : placemarks)
        {
            Trail trail = new Trail(0, placemark.getTitle(), new ArrayList<Placemark>(), routePlacemark);
            trail.addPlacemark(placemark);
            trail.setFeatureId(placemark.getTitle());
            trail.setzIndex(zIndex);
            if (styles != null)
                trail.setStyle(styles);
            trails.add(trail);
        }
        return trails;
    }
}
