/*
 * Groups a trail's placemarks and keeps one flattened list of all their coordinate paths for
 * drawing. Each add call appends placemarks and then rebuilds the path list from every placemark
 * held. The style is resolved separately: setStyle takes the style URL of the first placemark and
 * looks it up in a id-to-style map, such as the one NavigationStyleSaxHandler builds.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Trail
{
    private int                itemId                = 0;
    private boolean                visible = false;
    private String               name;
    private String               imageUrl;
    private String               imageFileName;
    private String               featureId;
    private NavigationStyle style;
    private List<List<LatLngPair>> paths;
    private List<Placemark> placemarks;
    private Placemark routePlacemark;
    private boolean isPolygon;
    private int zIndex;


    /**
     * The placemark list passed in is held directly, not copied. zIndex starts at
     * Integer.MIN_VALUE until setzIndex changes it.
     */
    public Trail(int itemId, String name, List<Placemark> placemarks, Placemark routePlacemark)
    {
        this.itemId =itemId;
        this.name = name;
        this.routePlacemark = routePlacemark;
        this.zIndex = Integer.MIN_VALUE;
        addPlacemarks(placemarks);
    }

    public void addPlacemarks(List<Placemark> placemarks)
    {
        // The first list given is adopted as the trail's own list, so later addAll calls also grow
        // the caller's list.
        if (this.placemarks == null)
            this.placemarks = placemarks;
        else
            this.placemarks.addAll(placemarks);
        // A null list leaves paths untouched, so paths stays null if no placemarks were ever
        // given.
        if (placemarks != null)
            createPoints();
    }
    public void addPlacemark(Placemark placemark)
    {
        if (this.placemarks == null)
        {
            this.placemarks = new ArrayList<Placemark>();
        }
        this.placemarks.add(placemark);
        // Once any added placemark is a polygon, isPolygon stays true for the whole trail.
        if (placemark.isPolygon())
            this.isPolygon  = true;
        placemark.getStyleUrl();
        createPoints();
    }

    private void createPoints()
    {
        // Rebuilds from scratch on every call, so each add makes a pass over all placemarks. Null
        // entries are skipped, and each placemark's paths field is read directly.
        paths = new ArrayList<List<LatLngPair>>();
        for (Placemark placemark : placemarks)
        {
            if (placemark == null)
               continue;
            paths.addAll(placemark.paths);
        }
    }

    public int getId()
    {
        return this.itemId;
    }
    
    /**
     * @param id
     * the id to set
     */
    public void setId(int id)
    {
        this.itemId = id;
    }
    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     * the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    
    /**
     * 
     * @return image path
     */
    public String getImageUrl(){
    	return imageUrl;
    }
    
    /**
     * 
     * @param imageUrl
     * image path name to set
     */
    public void setImageUrl(String imageUrl){
    	this.imageUrl = imageUrl;
    }
    
    public String getImageFileName(){
    	return imageFileName;
    }
    
    public void setImageFileName(String imageFileName){
    	this.imageFileName = imageFileName;
    }
    /**
     * @return the visible
     */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * @param visible
     * the visible to set
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    
    
	public List<List<LatLngPair>> getPaths() {
		return paths;
	}
	
	public LatLngPair getFirstPoint() {
		// Needs at least one path holding at least one point. Otherwise get throws
		// IndexOutOfBoundsException, or NullPointerException if paths was never built.
		return paths.get(0).get(0);
	}
	
	public Placemark getRoutePlacemark()
	{
	    return this.routePlacemark; 
	}
	
    public String getStyleUrl()
    {
        // Only the first placemark's style URL is used for the whole trail.
        if (this.placemarks != null && this.placemarks.size() >0)
            return this.placemarks.get(0).getStyleUrl();

        return null;
    }
    
    public void setStyle(Map<String,NavigationStyle> styles)
    {
        String url = getStyleUrl();
        if (url == null)
            return;
        // The segment after the first '#' becomes the key: "doc.kml#red" and "#red" both give
        // "red". A URL with no '#' splits into one part and leaves the style unchanged.
        String[] urls = url.split("#");
        if (urls.length == 0)
            return;
        String style = null;
        if (urls.length >= 2)
        {
            style = urls[1];
            // A key that is missing from the map sets style to null.
            this.style = styles.get(style);
        }
    }
    
    public NavigationStyle getStyle()
	{
		return style;
	}

	public String getFeatureId()
	{
		return featureId;
	}

	public void setFeatureId(String featureId)
	{
		this.featureId = featureId;
	}
	
	public boolean isPolygon()
	{
	    return this.isPolygon;
	}

    public int getzIndex()
    {
      return zIndex;
    }

    public void setzIndex(int zIndex)
    {
      this.zIndex = zIndex;
    }
}
