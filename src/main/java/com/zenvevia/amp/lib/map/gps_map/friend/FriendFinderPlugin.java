/*
 * Keeps friend markers on the map current by polling FriendFinderManager on a background Timer and
 * redrawing FriendMarkers on the UI thread. init must come first, since it injects both fields and
 * stores the MapController used by loadMap and resumeMap. resumeMap starts polling only once the
 * map is initialized, and pauseMap cancels it. Each tick stops its own task when the activity is
 * gone or no friends are returned.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.ff.Friend;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class FriendFinderPlugin extends AmpMapPlugin implements MapPlugin
{
   //default time between update requests (in ms)
   private static final int DEFAULT_MS_BETWEEN_FRIEND_UPDATES = 8000;
   
   /**
    * The setting holds seconds, so "10" gives 10 * 1000 = 10000 ms.
    */
   private static final String FRIEND_UPDATE_SECS_IEP = "FriendFinderUpdateInterval";
   
   private MapController mapController;
   
   private Timer friendUpdateTimer;
   
   @Inject FriendFinderManager ffManager;
   @Inject volatile FriendMarkers friendMarkers;
   
   @Inject
   public FriendFinderPlugin()
   {
   }
   
   public void init(MapController mapController, Activity newActivity) 
   {                  
      super.init(newActivity);
      
      ((HasActivityComponent) newActivity).getComponent().inject(this);
      
      this.mapController = mapController;
   }
   
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      return false;
   }
   
   @Override
   public void onLowMemory()
   {
   }   
   
   @Override
   public void onDestroy()
   {
      if (friendMarkers != null)
      {
         friendMarkers.removeMarkers();
      }
   }
   
   @Override
   public void onDestroyView()
   {
   }
   
   @Override
   public void pauseMap()
   {
	   if(friendUpdateTimer != null)
	   {
		   friendUpdateTimer.cancel();
	   }
   }
   
   @Override
   public void resumeMap()
   {
	   //If Map is loaded, make the call to start update requests...
	   if(mapController.isMapInitialized())
	   {
		   // mapLoaded does nothing, so if the map is not ready here, polling waits for a later
		   // resume.
		   startPeriodicFriendLocationUpdates();
	   }
   }
   
   @Override
   public void loadMap()
   {    	   
	   friendMarkers.init(mapController);
   }
   
   @Override
   public void mapLoaded()
   {
      
   }       
   
   // No-ops
   
   @Override
   public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo info)
   {
      return false;
   }
   
   private void startPeriodicFriendLocationUpdates()
   {
		// This will update the friend locations every so often. The default
        // is defined by our constant DEFAULT_MS_BETWEEN_FRIEND_UPDATES. If
        // FRIEND_UPDATE_SECS_IEP is set, then the
        // number of seconds defined therein is used.        
        String update_secs = LibraryApplication.getAppDomainSetting(FRIEND_UPDATE_SECS_IEP);
        
        // calculate update time
		int updateTime = DEFAULT_MS_BETWEEN_FRIEND_UPDATES;
		
		// A blank or missing value keeps the default. Non-numeric text makes parseInt throw, and a
		// value of zero or less makes Timer.schedule throw.
		if (update_secs != null && update_secs.trim().length() > 0)
		{				
			updateTime = Integer.parseInt(update_secs.trim()) * 1000;
		}
		
		// Cancelling first keeps repeated resumes from leaving two timers polling at once.
		if(friendUpdateTimer != null)
		{
			friendUpdateTimer.cancel();
		}
		
		// A cancelled Timer cannot be reused, so each start builds a new one. The first tick comes
		// after 1000 ms, then one every updateTime ms.
		friendUpdateTimer = new Timer();
		// start up the timer
		friendUpdateTimer.schedule(new FriendLocationUpdaterTask(), 1000, updateTime);
   }
   
   public FriendFinderManager getFFManager()
   {
	   return ffManager;
   }
   
   private class FriendLocationUpdaterTask extends TimerTask
   {
   	   public void run()
       {
			// update all the friends
			ffManager.updateFriends();
			
			// retrieve all our current friends
			final List<Friend> friends = ffManager.getFriends();
			
			// This stops only this task; the Timer thread stays until pauseMap cancels it.
			if (getActivity() == null) {
				cancel();
				return;
			}
			
			// Drawing must happen on the UI thread, not on the Timer thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run()
				{	   				
					// Draw friend locations						
					friendMarkers.redrawFriends(friends);	                
				}
				
			});
			
			int num_friends = friends.size();

			// An empty list still posts the redraw, which clears the markers, and then ends
			// polling until the next resume restarts it.
			if(num_friends == 0)
			{
				cancel();
			}
       }
   }
}
