/*
 * Draws several trail tiles as one map shape. Each tile's trail paths become lines through the
 * inherited drawLine, and a single marker is placed for whichever trail the parent currently
 * holds. The parent starts with a null trail and no marker bitmap, so no marker appears until
 * removeTrailTile points it at a remaining tile's trail.
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.kml.CombinedKmlMapShape;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlTrailTile;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CombinedTrailPolyline extends KmlPolyline implements CombinedKmlMapShape
{
    private List<KmlTrailTile> trailTiles = new ArrayList<>();

    public CombinedTrailPolyline(MapController mapController, NavigationStyle navigationStyle, KmlTrailTile trailTile)
    {
        super(mapController, navigationStyle, null, 0);
        trailTiles.add(trailTile);
    }
    
    public CombinedTrailPolyline(MapController mapController, NavigationStyle navigationStyle)
    {
        super(mapController, navigationStyle, null, 0);
    }

    @Override
    public void addTrailTile(KmlTrailTile trailTile)
    {
        trailTiles.add(trailTile);
    }
    
    @Override
    public void removeTrailTile(KmlTrailTile trailTile)
    {
        // Every entry equal to the given tile is removed, not just the first, and lines already
        // drawn for it stay on the map until clear runs.
        Iterator<KmlTrailTile> iterator = trailTiles.iterator();
        while(iterator.hasNext())
        {
            KmlTrailTile t = iterator.next();
            if(t.equals(trailTile))
            {
                iterator.remove();
            }
        }
        // While tiles remain, the marker follows the first one's trail; when the list empties, the
        // previous trail is kept.
        if(trailTiles.size() > 0)
        {
            setTrail(trailTiles.get(0).getTrail());
        }
    }
    
    @Override
    public void draw()
    {
        for(KmlTrailTile t : trailTiles)
        {
            drawLine(t.getTrail());
        }
        this.drawMarker();
    }

}
