package com.zenvevia.amp.lib.map.gps_map.trail;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A KML Placemark: its name, style, extended data and the coordinate strings of its
 * LineStrings and LinearRings. createPoints turns the coordinates into paths; a placemark with a
 * LinearRing is a polygon.
 */
public class Placemark
{
    private String title;
    private String styleUrl;
    private Map<String, String> extendedData = new HashMap<String, String>();
    private List<String> lineStrings = new ArrayList<String>();
    private List<String> linearRings = new ArrayList<String>();

    List<List<LatLngPair>> paths = new ArrayList<List<LatLngPair>>();

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getStyleUrl()
    {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl)
    {
        this.styleUrl = styleUrl;
    }

    public void addExtendedData(String name, String value)
    {
        extendedData.put(name, value);
    }

    /**
     * @param coordinates
     *            KML coordinates: "lon,lat[,alt]" tuples separated by white space
     */
    public void addLineString(String coordinates)
    {
        lineStrings.add(coordinates);
    }

    public void addLinearRing(String coordinates)
    {
        linearRings.add(coordinates);
    }

    public boolean isPolygon()
    {
        return linearRings.size() > 0;
    }

    /**
     * Rebuilds paths from the coordinates, one path per LineString or LinearRing.
     */
    public void createPoints()
    {
        paths = new ArrayList<List<LatLngPair>>();
        for (String coordinates : lineStrings)
        {
            paths.add(parseCoordinates(coordinates));
        }
        for (String coordinates : linearRings)
        {
            paths.add(parseCoordinates(coordinates));
        }
    }

    private static List<LatLngPair> parseCoordinates(String coordinates)
    {
        List<LatLngPair> path = new ArrayList<LatLngPair>();
        if (coordinates == null)
            return path;
        for (String tuple : coordinates.trim().split("\\s+"))
        {
            String[] values = tuple.split(",");
            if (values.length < 2)
                continue;
            // KML gives longitude first
            path.add(new LatLngPair(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
        }
        return path;
    }
}
