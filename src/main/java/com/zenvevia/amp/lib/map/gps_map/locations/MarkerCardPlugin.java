/*
 * Shows a card for the tapped marker in place of a map info window, and opens a directions screen
 * for that marker. init must run before mapLoaded, because it injects navManager, finds the card
 * views, and stores the controller, listener, settings and activity that the callbacks in
 * mapLoaded use. mapLoaded registers three things: an info window adapter whose handleInfoWindow
 * hides the tapped marker and fills the card, a map click listener that hides the card and shows
 * the marker again, and the directions button handler. The travel mode comes from shared
 * preferences in setButtonImage, on init and on each resumeMap.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.uielements.InteractionBarButton;
import com.google.android.gms.maps.model.Marker;

import javax.inject.Inject;

public class MarkerCardPlugin  extends AmpMapPlugin implements MapPlugin
{

	private InteractionBarButton cardTextView;
	private InteractionBarButton cardDirectionsButton;
	/**
	 * The marker whose card is showing; it is hidden on the map while selected and made visible
	 * again when another marker is chosen or the map is clicked.
	 */
	private MapMarker currentMarker;
    private MapSettings settings;
	/**
	 * Travel mode read from preferences by setButtonImage and sent as the travelmode extra when
	 * directions are requested.
	 */
	private String defaultDirectionsMode;
    private View cardView;
    private MarkerInfoMap.MarkerInfo currentMarkerInfo;
    private MapController mapController;
    private MapController.MapControllerListener listener;

	@Inject
	NavigationManager navManager;


    private static final String TAG = "MarkerCardPlugin";
	private int carDirectionsId = R.drawable.directions_button_car;
	private int bikeDirectionsId = R.drawable.directions_button_bike;
	private int walkDirectionsId = R.drawable.directions_button_walk;

	@Inject
	public MarkerCardPlugin() {
	}

	/**
	 * Injection comes first so navManager is set before any directions click; setButtonImage runs
	 * before the other fields are stored, since it needs only the views just found and the
	 * application context.
	 */
	public void init(Activity activity, View rootView, MapController mapController, MapController.MapControllerListener listener, MapSettings settings) {
		((HasActivityComponent)activity).getComponent().inject(this);
		cardView = rootView.findViewById(R.id.card_layout);
		cardTextView = (InteractionBarButton) rootView.findViewById( R.id.card_text );
		cardDirectionsButton = (InteractionBarButton) rootView.findViewById( R.id.card_button );
		setButtonImage();
		this.mapController = mapController;
		this.listener = listener;
		this.settings = settings;
		this.activity = activity;
	}

	@Override
	public void mapLoaded() {
        // Without a card layout in the root view the plugin registers no callbacks at all.
        if(cardView == null) return;

		Log.d(TAG+"-addMarker():", "937title=");
        // All four view getters return null; the card is shown through handleInfoWindow, which
        // returns true after filling it.
        mapController.setInfoWindowAdapter(new MapInfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
                return null;
            }

            @Override
            public boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
                // Reshow the previous marker before swapping, so only the current marker stays
                // hidden; tapping the same marker again leaves it hidden.
                if(currentMarker != null) currentMarker.setVisible(true);
                currentMarker = marker;
                currentMarkerInfo = markerInfo;
                currentMarker.setVisible(false);
                cardView.setVisibility(View.VISIBLE);
                cardTextView.setText(marker.getTitle());
                // The listener reads the fields when clicked, so it reports whichever marker is
                // current at that moment.
                cardTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.infoWindowClicked(currentMarker, currentMarkerInfo);
                    }
                });
                return true;
            }
        });

        mapController.setOnMapClickListener(new MapController.OnMapClickListener() {
            @Override
            public void onMapClick(LatLngPair latLngPair) {
                Log.d(TAG + "-onMapClick():", "hiding cardview");
                // currentMarker is not cleared here, so the directions button and the next
                // handleInfoWindow still see the last selected marker.
                cardView.setVisibility(View.GONE);
				if(currentMarker != null) currentMarker.setVisible(true);
			}
		});

		cardDirectionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start map_menu item with directions
				settings.setInitialMapCenter(currentMarker.getLatLngPair());
				// The intent comes from the item navManager maps to this map's id; when none
				// exists nothing is started, though the initial center has already been stored.
				Intent intent = navManager.getIntentForItemId(settings.getMapId());
				if(intent != null) {
					// Destination is sent as "latitude,longitude" text, e.g. 47.6 and -122.3 give
					// "47.6,-122.3".
					intent.putExtra("traveldestinationvalue", currentMarker.getLatLngPair().latitude + "," + currentMarker.getLatLngPair().longitude);
					intent.putExtra("travelmode", defaultDirectionsMode);
					intent.putExtra("traveldestinationname", currentMarker.getTitle());
					intent.removeExtra("filterkeywords");
					activity.startActivity(intent);
				}
			}
		});
	}

	private void setButtonImage() {
		if (cardDirectionsButton == null) {
			return;
		}

		// Without Google libraries the button is hidden, but its drawable is still chosen below.
		if (!DeviceInfo.hasGoogleLibraries()) {
			cardDirectionsButton.setVisibility(View.GONE);
		}

		SharedPreferences directionsPrefs = LibraryApplication.context.getSharedPreferences("DirectionsPrefs", Context.MODE_PRIVATE);
		// Any stored value other than "biking" or "walking", including the "driving" default, gets
		// the car image.
		defaultDirectionsMode = directionsPrefs.getString("SelectedDirectionType", "driving");

		if(defaultDirectionsMode.equals("biking")) {
			cardDirectionsButton.setDrawable(LibraryApplication.context.getResources().getDrawable(bikeDirectionsId));
		}else if(defaultDirectionsMode.equals("walking")) {
			cardDirectionsButton.setDrawable(LibraryApplication.context.getResources().getDrawable(walkDirectionsId));
		}else{
			cardDirectionsButton.setDrawable(LibraryApplication.context.getResources().getDrawable(carDirectionsId));
		}

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void resumeMap() {
		// Preferences may have changed while the map was paused, so the mode and button image are
		// reloaded.
		setButtonImage();
	}

	@Override
	public void pauseMap() {

	}

	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
		return false;
	}

	@Override
	public void onDestroyView() {
		
	}

	@Override
	public void loadMap() {
		
	}

}
