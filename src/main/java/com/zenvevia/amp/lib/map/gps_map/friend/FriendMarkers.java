package com.zenvevia.amp.lib.map.gps_map.friend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.Friend;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.PxConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Marker set for friend locations. Every addMarker overload tags its markers with the FRIEND type.
 * Icons and timeouts come from app domain settings read in init.
 */
public class FriendMarkers extends LocationMarkers 
{
	private final static String TAG = "FriendMarkers";
	
	private static final int DRAWABLE_ID = R.drawable.friend_finder_active_default;
	private static final int EXPIRED_ID = R.drawable.friend_finder_expired_default;
	
	/* IEP Constants */
	private static final String ACTIVE_URL_ADS = "ActiveFriendLocationUrl";
	private static final String EXPIRED_URL_ADS = "ExpiredFriendLocationUrl";
	private static final String ICON_SIZE_ADS = "MaxFriendIconSize";
	private static final String FRIEND_TIMEOUT_ADS = "FriendFinderDataTimeout";
	private static final String FRIEND_DEAD_ADS = "FriendFinderRemoveTimeout";
	
	/* DEFAULTS */
	private static final int DEFAULT_FRIEND_TIMEOUT_SEC = 10 * 60;
	private static final int DEFAULT_FRIEND_DEAD_SEC = 4 * 60 * 60; //4 Hours in seconds
	
	//Time Interval (in seconds) before friend location 
	// gets the expired icon 
	private int timeoutInterval;
	//Time Interval (in seconds) before friend location
	// gets removed from the map
	private int deadInterval;
				
	private Bitmap friendIcon; 
	private Bitmap expiredIcon;
	
	// Incremented on each redraw so image callbacks from an earlier redraw add nothing
	private int redrawGeneration;
	
	@Inject protected Provider<ImageLoader> providerForImageLoader;  
	
	@Inject
	public FriendMarkers()
	{
		// Injects itself from the application component, so LibraryApplication.context must
		// implement HasApplicationComponent before construction.
		super();		
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}
	
	/**
	 * Must run before redrawFriends. Until then both intervals are 0 and both icons null.
	 */
	public void init(MapController mapController)
	{
		super.init(mapController, null);
		setupTimeoutIntervals();
		setupFriendIcon();
	}	

	@Override
	public MapMarker addMarker(String title, LatLngPair location)
	{
		return addMarker(title, location, MarkerInfoMap.MarkerType.FRIEND);
	}

	@Override
	public MapMarker addMarker(String title, int id, LatLngPair location)
	{
		return addMarker(title, id, location, MarkerInfoMap.MarkerType.FRIEND);
	}
	
	@Override
	public MapMarker addMarker(String title, int id, String snippet,
			LatLngPair location) 
	{
		return addMarker(title, id, snippet, location, MarkerInfoMap.MarkerType.FRIEND);
	}
	
	@Override
	public MapMarker addMarker(String title, int id, String snippet, LatLngPair location, 
			Bitmap bitmap, float anchorX, float anchorY) {
		return addMarker(title, id, snippet, location, bitmap, anchorX, anchorY, MarkerInfoMap.MarkerType.FRIEND);
	}

	/**
	 * Settings are in minutes and stored as seconds, so "5" gives 300. Empty, zero or negative
	 * values fall back to the defaults, and non-numeric values throw.
	 */
	private void setupTimeoutIntervals()
	{
		String timeoutAds = LibraryApplication.getAppDomainSetting(FRIEND_TIMEOUT_ADS);
		if (timeoutAds != null && timeoutAds.trim().length() > 0) {
			timeoutInterval = Integer.parseInt(timeoutAds.trim());
			//Convert to seconds from minutes
			timeoutInterval = timeoutInterval * 60;
		}
		// Default is 600 seconds.
		timeoutInterval = timeoutInterval <= 0 ? DEFAULT_FRIEND_TIMEOUT_SEC : timeoutInterval;
		
		
		String deadAds = LibraryApplication.getAppDomainSetting(FRIEND_DEAD_ADS);
		if (deadAds != null && deadAds.trim().length() > 0) {
			deadInterval = Integer.parseInt(deadAds.trim());
			//Convert to seconds from minutes
			deadInterval = (deadInterval * 60);
		}
		deadInterval = deadInterval <= 0 ? DEFAULT_FRIEND_DEAD_SEC : deadInterval;
	}
	
	/**
	 * Clears all markers first, so each call shows only the given list. Ages are compared in whole
	 * seconds.
	 */
	public void redrawFriends(List<Friend> friends) 
	{
		removeMarkers();
		final int generation = ++redrawGeneration;
		
		for (final Friend friend : friends)
		{
			Date logDate = friend.getLogDate();
			// Friends without a log date get no marker.
			if (logDate ==  null) {
				continue; //Just skip this one...
			}
			
			//Time since location update
			long timeSinceUpdate = logDate.getTime() / 1000;
			long now = new Date().getTime() / 1000;
			// A log at 1000 s with now at 1300 s gives 300, within the 600 s default timeout.
			timeSinceUpdate = now - timeSinceUpdate;
			
			final String infoSnippet = "Last Updated: " + friend.getLogTimeString();
			Bitmap icon = null;				
			//First, verify the location has not expired... 
			if (timeSinceUpdate > deadInterval)
			{
				// Past the dead interval the friend is removed from the map and gets no marker.
				continue;
			}
			String imageUrl = friend.getImageUrl();
			// Without a custom image, the configured icons mark the location as active or timed
			// out.
			if (imageUrl == null || imageUrl.trim().length() <= 0) {
				//Check if location is timed out
				icon = timeSinceUpdate > timeoutInterval ? expiredIcon : friendIcon;
			} else 
			{ 
				//Check if location is timed out
				if(timeSinceUpdate <= timeoutInterval)
				{
					// The custom image loads asynchronously, so this marker is added in the
					// callback after the method returns. A timed-out friend with a custom image
					// gets the expired icon below.
					providerForImageLoader.get().loadImage(imageUrl, new SimpleImageLoadingListener() 
					{					
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (generation != redrawGeneration) {
								return;
							}
							addMarker(friend.getName(), friend.getPin(), infoSnippet, 
									new LatLngPair(friend.getLatitude(), friend.getLongitude()), 
									loadedImage, 0.5f, 0.5f);
						}
					});
				} else
				{
					icon = expiredIcon;
				}
			}			
			// icon stays null for an active friend with a custom image.
			if (icon != null)
			{
				addMarker(friend.getName(), friend.getPin(), infoSnippet, 
						new LatLngPair(friend.getLatitude(), friend.getLongitude()), 
						icon, 0.5f, 0.5f);
			}
		}
	}
	
	/**
	 * Both icons share one maximum size, converted from dp to pixels, or -1 when unset. The last
	 * path segment, slash included, is the cache name: ".../a/b.png" gives "/b.png". A null bitmap
	 * falls back to the bundled drawable.
	 */
	private void setupFriendIcon()
	{
		Bitmap bitmap = null;
		Drawable d = null;
		String iconUrl = LibraryApplication.getAppDomainSetting(ACTIVE_URL_ADS);
		String expiredUrl = LibraryApplication.getAppDomainSetting(EXPIRED_URL_ADS);
		
		int maxDim = -1;
		
		// check to see if we want to use the ICON size in the IEP
		String iconSize = LibraryApplication.getAppDomainSetting(ICON_SIZE_ADS);
		if (iconSize != null && iconSize.trim().length() > 0) {
			// pixel value an integer
			maxDim = (int) PxConverter.convertDpToPixel(Integer.parseInt(iconSize.trim()));
		}		
		
		// Config is set, so try to load the icon image
		if (iconUrl != null && iconUrl.trim().length() > 0)
		{
			d = ImageFinder.getDrawable(iconUrl.substring(iconUrl.lastIndexOf("/")),
					iconUrl, maxDim);
			bitmap = ((BitmapDrawable)d).getBitmap();
		}
		
		// If the bitmap is null, then the above didn't work so use default
		if (bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), DRAWABLE_ID);
		}
		
		friendIcon = bitmap;
		
		//EXPIRED MARKER
		bitmap = null;
		d = null;
		//Config is set, so try to load icon image 
		if(expiredUrl != null && expiredUrl.trim().length() > 0)
		{
			d = ImageFinder.getDrawable(expiredUrl.substring(expiredUrl.lastIndexOf("/")),
					expiredUrl, maxDim);
			bitmap = ((BitmapDrawable)d).getBitmap();
		}
		
		// If the bitmap is null, then the above didn't work so use default
		if (bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), EXPIRED_ID);
		}
		expiredIcon = bitmap;
		
	}

	

}
