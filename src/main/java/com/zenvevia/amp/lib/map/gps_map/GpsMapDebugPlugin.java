/*
 * Adds a GPS information panel to a map screen's layout. init must be called before
 * displayDashboard, because it supplies three things: the activity used for inflation, the root
 * view searched for the layout, and the MapStateDelegate that is told when the panel cannot be
 * shown. The remaining setters only store values on the instance.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.R;

import java.util.Date;

import javax.inject.Inject;

public class GpsMapDebugPlugin{
    private static final String TAG = GpsMapDebugPlugin.class.getSimpleName();
    private MapStateDelegate mapStateDelegate;
    private Activity activity;
    private View view;

    private boolean locationRequested;
    private Date timeLastFriendsReceived;

    /**
     * An empty injectable constructor lets Dagger create the plugin; all its collaborators come
     * later through init.
     */
    @Inject
    public GpsMapDebugPlugin(){}
    
    public void init(MapStateDelegate mapStateDelegate, Activity activity, View theView) {
        this.activity = activity;
        view = theView;
        this.mapStateDelegate = mapStateDelegate;
    }

    public void displayDashboard() {
        // Full width, wrap-content height, pinned to the bottom-left of the parent RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        LayoutInflater inflater = LayoutInflater.from(activity);

        try {
            // A missing mainlayout turns the GPS info display off through the delegate, and so
            // does one that is not a RelativeLayout and fails this cast.
            RelativeLayout mainLayoutForAd = (RelativeLayout) view.findViewById(R.id.mainlayout);
            if (mainLayoutForAd != null) 
            {
                // The check for an existing panel keeps repeated calls from adding a second one.
                if (mainLayoutForAd.findViewById(R.id.gps_info_view) == null) {
                    mainLayoutForAd.addView(inflater.inflate(R.layout.gps_map_gps_info, null), params);
                }
            } 
            else
            {
                mapStateDelegate.setDisplayGpsInfo(false);
            }
        } 
        catch (ClassCastException e) 
        {
            Log.e(TAG, "Could not find layout to add gps info view");
            e.printStackTrace();
            mapStateDelegate.setDisplayGpsInfo(false);
        }
    }

    public void setRequestedLocationUpdates(boolean locationRequested) {
        this.locationRequested = locationRequested;
    }

    public void setTimeLastFriendReceived(Date date){
        this.timeLastFriendsReceived = date;
    }

    public void updateGpsInfoDisplay(Location currLocation) {
    }
}
