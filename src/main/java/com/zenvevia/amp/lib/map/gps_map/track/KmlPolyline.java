/*
 * Shows one trail on the map through a MapController. Each non-empty path of the trail becomes a
 * line with the style's color and width, and a marker with a bitmap is placed at the trail's first
 * point. Drawing fills the polylines list and sets isDrawn. clear removes those lines and the
 * marker, and setVisibility toggles the lines and removes or re-adds the marker. The marker bitmap
 * is chosen once, in the constructor.
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlMapShape;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

import java.util.ArrayList;
import java.util.List;

public class KmlPolyline implements KmlMapShape
{
    private static final String TAG = "TrailPolyline";

    private float strokeWidth;
    private Trail trail;
    private int defaultColor = Color.RED;
    private NavigationStyle style;
    private MapController mapController;
    private boolean isDrawn;
    
    private List<MapLine> polylines;
    private MapMarker marker;
    private Bitmap trailMarker;
    private final int TRAIL_ICON = R.drawable.trail_icon;
    private final int Z_INDEX = 5;
    
    public KmlPolyline(MapController mapController, NavigationStyle navigationStyle, Trail trail, int maxDimension)
    {
        super();
        
        this.style = navigationStyle;
        this.trail = trail;
        this.mapController = mapController;
        this.isDrawn = false;
        
        // With a null trail no bitmap is loaded, so trailMarker stays null; the combined subclass
        // builds its instances this way.
        if(this.trail != null)
        {
        	String url = trail.getImageUrl();
        	// A remote image is tried only when the trail has an image URL and maxDimension is
        	// positive. Otherwise, or if loading yields null, the bundled icon is used.
        	if(url != null && maxDimension > 0)
        	{
        		BitmapDrawable bd = (BitmapDrawable) ImageFinder.getDrawableMaxDimension(url, maxDimension);
        		if(bd != null)
        		{
        			trailMarker = bd.getBitmap();
        		}
			}

        	// Fall back to the bundled trail icon
        	if(trailMarker == null)
        	{
        		trailMarker = ((BitmapDrawable) LibraryApplication.context.getResources().getDrawable(TRAIL_ICON)).getBitmap();
        	}
        }
    }
    
    @Override
    public void draw()
    {
        drawLine(this.trail);
        drawMarker();
    }

    public void drawMarker()
    {
        if(this.trail == null)
        {
            return;
        }
    	
        LatLngPair firstPoint = trail.getFirstPoint();
        if(firstPoint != null)
        {
            // The returned marker is kept so that clear and setVisibility can remove it later.
            marker = mapController.addMarker(firstPoint.latitude, firstPoint.longitude, trail.getName(), trailMarker);
        }
    }
    
    /**
     * Lines are appended on each call, so several trails can share one list, as the combined
     * subclass does. An empty path is skipped because it would give no line. Every line uses the
     * fixed Z_INDEX of 5 rather than getZIndex.
     */
    public void drawLine(Trail trail)
    {
        this.isDrawn = true;
        if(this.polylines == null)
        {
            this.polylines = new ArrayList<>(); 
        }
        for(List<LatLngPair> gpList : trail.getPaths())
        {
            if(gpList.size()> 0)
            {
                MapLine polyline = mapController.addLine(gpList, this.getColor(), this.getWidth(), Z_INDEX);
                polylines.add(polyline);
            }
        }
    }
    
    /**
     * A shape that was never drawn (null list) is left as it is. Otherwise every line is removed
     * and the list is replaced with an empty one, so a later draw starts fresh and setVisibility
     * has nothing to toggle.
     */
    @Override
    public void clear()
    {
        if(polylines == null)
        {
            return;
        }
        this.isDrawn = false;
        
        for(MapLine polyline : polylines)
        {
            polyline.remove();
        }
        this.polylines = new ArrayList<MapLine>();
        
        if(marker != null)
        {
            marker.remove();
        }
    }
    
    @Override
    public boolean containsPoint(LatLngPair latLng)
    {
        return false;
    }

    @Override
    public void setVisibility(boolean isVisible)
    {
        // polylines is null until drawLine runs, so there is nothing to show or hide yet.
        // The marker is removed when hidden and added again when shown.
        if(polylines == null)
        {
            return;
        }
        for(MapLine polyline : polylines)
        {
            polyline.setVisibility(isVisible);
        }
        if(!isVisible && marker != null)
        {
            marker.remove();
            marker = null;
        }
        else if(isVisible && marker == null && isDrawn)
        {
            // isDrawn is false after clear, so a cleared shape does not get its marker back when
            // it is shown.
            drawMarker();
        }
    }

    @Override
    public void setSelected(boolean isSelected)
    {
    }
    
    /**
     * @return the color
     */
    private int getColor()
    {
        // Without a line style the default red is used. A color stored without its leading '#',
        // such as "ff0000", becomes "#ff0000" before Color.parseColor, which throws on text it
        // cannot parse.
        if(style == null || style.getLineStyle() == null)
        {
            return defaultColor;
        }
        String colorString = style.getLineStyle().getColor();
        if(!colorString.startsWith("#"))
        {
            colorString = "#" + colorString;
        }
        return Color.parseColor(colorString);
    }

    /**
     * @return the width
     */
    private float getWidth()
    {
        // Width 2 is the fallback when there is no line style. Otherwise the style's width is read
        // on each call and also kept in strokeWidth.
        if(style == null || style.getLineStyle() == null)
        {
            return 2;
        }
        strokeWidth = style.getLineStyle().getWidth();
        return strokeWidth;
    }

    /**
     * @return the trail
     */
    public Trail getTrail()
    {
        return trail;
    }

    /**
     * @param trail the trail to set
     */
    public void setTrail(Trail trail)
    {
        this.trail = trail;
    }

    @Override
    public String getTitle()
    {
        // Needs a non-null trail, and getId does too.
        return this.trail.getName();
    }

    @Override
    public String getId()
    {
        return this.trail.getFeatureId();
    }
    
    @Override
    public boolean isDrawn()
    {
        return isDrawn;
    }
    
    @Override
    public int getZIndex()
    {
        // Reports the trail's own z index, or 0 when there is no trail.
        if(this.trail != null)
        {
            return this.trail.getzIndex();
        }
        else
        {
            return 0;
        }
    }
}
