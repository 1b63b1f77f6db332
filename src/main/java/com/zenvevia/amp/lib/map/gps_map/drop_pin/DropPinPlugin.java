/*
 * Adds drop pins to a map. After the map loads, it shows a toolbar button and listens for long
 * presses, and either one creates and saves a pin in a lazily built DropPinMarkers collection.
 * Dragging a drop pin writes its new position back and saves it. Tapping a pin's info window moves
 * the camera to the pin and opens a dialog fragment for editing its name and notes or deleting it.
 * init must run before mapLoaded or any pin method, because they use the view, controller,
 * delegate and map id it stores.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;

public class DropPinPlugin extends AmpMapPlugin implements MapPlugin {

	private static final String TAG = "DropPinPlugin";
	
	private Activity activity;

	protected AnalyticsManager analyticsManager;
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	/**
	 * Keys the per-map settings lookups, the item whose name labels analytics events, and the pin
	 * collection.
	 */
	private int mapId;
	
	private View view;
	
	/**
	 * Holds the last editor opened by openEditViewForDropPin so pauseMap can close it.
	 */
	private DropPinEditDialogFragment pinEditingDialogFragment;
	
	
	@Inject public DropPinPlugin()
	{		
	}
	
	/**
	 * Every later callback relies on these fields directly, so this must be called before
	 * mapLoaded, dropPinOnUserLocation or any click handling.
	 */
	public void init(View view, MapController mapController, Activity activity, MapStateDelegate mapStateDelegate, int mapId) {
		super.init(activity);
		
		this.activity = activity;
		this.mapController = mapController;
		this.mapStateDelegate = mapStateDelegate;
		this.mapId = mapId;
		this.view = view;
		
		// The manager comes from the application object, so LibraryApplication.context must
		// already be set when init runs.
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
	}

	@Override
	public void loadMap() { 
	}
	
	@Override
	public void mapLoaded() {
		
		addDropPinToolbar();
		
		mapController.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng point) {
				
				createDropPin(new LatLngPair(point.latitude, point.longitude));
			}
		});
		
		// A collection may already exist from an earlier load or an earlier createDropPin call;
		// reusing it and only swapping in the new controller keeps the pins it already holds.
		if(dropPinMarkers == null)
		{
			dropPinMarkers = new DropPinMarkers(mapController, mapStateDelegate.getMapSettings().getMapPinWidth(), mapId);
		}
		else
		{
			dropPinMarkers.setMap(mapController);
		}
		
		
		//draw all the markers
		dropPinMarkers.refreshOverlay();
		
		mapController.setOnMarkerDragListener(new MapController.MarkerDragListener() {
			@Override
			public void onMarkerDrag(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
			}

			@Override
			public void onMarkerDragEnd(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo) {
				// Only drop pins react to drags; dragged markers of any other type are ignored
				// here.
				if(markerInfo.getMarkerType() == MarkerInfoMap.MarkerType.DROPPIN)
				{
			    	//the marker location has been changed
					Log.d(TAG, "marker end location:" + mapMarker.getLatLngPair().latitude + "," + mapMarker.getLatLngPair().longitude);
					
					// The pin is found by its MapMarker in the collection, then its stored point
					// is replaced with the marker's final position before the save.
					DropPinMarker pinMarker = getWaypointMarkers().getDropPinMarker(mapMarker);
					
					//update the data then save
					pinMarker.setPoint(mapMarker.getLatLngPair());
					pinMarker.save();
				}
			}

			@Override
			public void onMarkerDragStart(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo) {
		    	
				Log.d(TAG, "marker start location:" + mapMarker.getLatLngPair().latitude + "," + mapMarker.getLatLngPair().longitude);
			}
		});
	}

	@Override
	public void resumeMap() {
	}
	
	@Override
	public void pauseMap() {
		// Dismissing runs the dialog's onDismiss, so pending edits with a non-empty name are saved
		// on pause rather than lost.
		if(pinEditingDialogFragment != null)
		{
			pinEditingDialogFragment.dismiss();
		}
		
		if(dropPinMarkers != null)
		{
			dropPinMarkers.stopRefresh();
		}
	}

	@Override
	public void onDestroy() {
	}
	
	@Override
	public void onDestroyView() {
	}
	
	@Override
	public void onLowMemory() {
	}

	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
		// True reports the click as consumed by this plugin; any other marker type returns false
		// so it is left unhandled here.
		if(markerInfo.getMarkerType() == MarkerInfoMap.MarkerType.DROPPIN)
		{
			//drop pin clicked
			handleWaypointMarkerClick(marker);
			return true;
		}
		return false;
	}
	
	/**
	 * Null until mapLoaded or createDropPin builds it, whichever runs first; both build it with
	 * the same pin width and map id.
	 */
	private DropPinMarkers dropPinMarkers;
	  
	private DropPinMarker createDropPin(LatLngPair latLng) {
		  
	  if(dropPinMarkers == null)
	  {
		  dropPinMarkers = new DropPinMarkers(mapController, mapStateDelegate.getMapSettings().getMapPinWidth(), mapId);
	  }
	  DropPinMarker dropPin = new DropPinMarker(latLng, true);
	  dropPinMarkers.addOverlay(dropPin);
	  
	  //immediately persist new drop pin
	  dropPin.save();
	  
	  //show it's info window
	  dropPin.getMarker().showInfoWindow();
	  
	  // The item's name labels the analytics event; if no item exists for this map id, the event
	  // is logged with an empty name.
	  Item item = ItemManager.getItemForId(mapId);
	  String name = item != null ? item.getName() : "";

	  analyticsManager.logEvent(name, "Map_DropPin");
	  
	  return dropPin;
	}
	
	public void dropPinOnUserLocation()
	{
		LatLngPair latLngPair = null;
	    

		// Uses the delegate's location when it returns one; otherwise the pin goes at the current
		// map center.
		Location userLocation = mapStateDelegate.getValidLocation();
	    
	    if(userLocation !=null)
	    {
	    	latLngPair = new LatLngPair(userLocation.getLatitude(), userLocation.getLongitude());
	    }
	    else
	    {
	    	//if there is no user location just drop a pin in the middle of the screen
	    	latLngPair = new LatLngPair(mapController.getMapCenter().getLatitude(), mapController.getMapCenter().getLongitude());
	    }
	    
	    createDropPin(latLngPair);
	    // The camera moves only after the pin exists, so the new pin ends up centered with its
	    // info window open.
	    mapController.animateCamera(latLngPair);
	}
	
	public void handleWaypointMarkerClick(MapMarker marker) {
		// Without an attached activity there is nowhere to host the dialog, so the click is
		// ignored.
		if(getActivity() == null)
		{
			return;
		}
		
		// The lookup returns null for markers this collection does not hold, and those open no
		// editor.
		DropPinMarker dropPinMarker = dropPinMarkers.getDropPinMarker(marker);
		
		if(dropPinMarker == null)
		{
			//probably not a drop pin that can be edited
			return;
		}
		
		openEditViewForDropPin(dropPinMarker);
	}

	public DropPinMarkers getWaypointMarkers() {
		return dropPinMarkers;
	}
	
	public void addDropPinToolbar() {
		
		// Layouts without the toolbar skip the whole setup, so no button is wired and no colors
		// are read.
		RelativeLayout dropPinToolbar = (RelativeLayout) view.findViewById(R.id.gps_drop_pin_toolbar);
		
		if(dropPinToolbar == null)
		{
			return;
		}

		dropPinToolbar.setVisibility(View.VISIBLE); 
		
		RelativeLayout dropPinButton = (RelativeLayout) view.findViewById(R.id.gps_drop_pin_toolbar);
		
		dropPinButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dropPinOnUserLocation();
			}
		});

		DatabaseService databaseService = DatabaseManager.getMainDatabase();
		
		try
		{
			// Settings are read while holding the main database lock; the finally block releases
			// it even if a lookup or color conversion throws.
			databaseService.lock();

			// Both colors are stored per map id under these setting names, with an empty string
			// returned when a setting is absent.
			String buttonColor = SettingsManager.getStringSetting(mapId, "ButtonColor", "", databaseService);
			String buttonFontColor = SettingsManager.getStringSetting(mapId, "ButtonTextColor", "", databaseService);

			int buttonColorInt = ColorService.getColorInt(buttonColor);
			int buttonFontColorInt = ColorService.getColorInt(buttonFontColor);

			TextView dropPinToolbarText = (TextView)view.findViewById(R.id.gps_drop_pin_toolbar_text);
			if(dropPinToolbarText != null)
			{
				dropPinToolbarText.setTextColor(buttonFontColorInt);
			}

			dropPinButton.setBackgroundColor(buttonColorInt);
		}
		finally
		{
			databaseService.unlock();
		}
				
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	public void openEditViewForDropPin(DropPinMarker pinBeingEdited) {
		
		// Any fragment already tagged "dialog" is removed in the same transaction, so only one
		// editor with that tag is shown; the back stack entry lets Back close it.
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
		
		//do this to animate camera to new position before showing the dialog fragment
		mapController.animateCamera(pinBeingEdited.getPoint());
		// newInstance stores the pin and collection in static fields, so the newest editor decides
		// which pin any open instance saves or deletes.
		pinEditingDialogFragment = DropPinEditDialogFragment.newInstance(pinBeingEdited, dropPinMarkers);
		pinEditingDialogFragment.show(ft, "dialog");
	}
	
	/**
	 * A full-screen, transparent editor for one pin's name and notes, with a delete button;
	 * changes are committed when it is dismissed rather than by a save button.
	 */
	static public class DropPinEditDialogFragment extends DialogFragment {
	    EditText name;
	    EditText notes;
	    
	    /**
	     * Both fields are static and are set by newInstance. Delete sets pinBeingEdited to null,
	     * which tells the following onDismiss to skip saving.
	     */
	    static  DropPinMarker pinBeingEdited;
	    static DropPinMarkers dropPinMarkersCollection;
	    
	    /**
	     * Stays null when the pin had no name, so any non-empty name saved later counts as changed
	     * and triggers a label redraw.
	     */
	    String initialName;
	    
	    static DropPinEditDialogFragment newInstance(DropPinMarker _pinBeingEdited, DropPinMarkers _dropPinMarkersCollection) {
	    	DropPinEditDialogFragment f = new DropPinEditDialogFragment();
	        
	        pinBeingEdited = _pinBeingEdited;
	        dropPinMarkersCollection = _dropPinMarkersCollection;
	        
	        return f;
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // With no frame and a full-screen style, the layout's negative-space view covers the
	        // area around the panel and receives taps there.
	        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Transparent_FullScreen_NoDim);
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.gps_drop_pin_edit_view, container, false);
	        
	        //get rid of the weird window borders and background
	        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	        
	        // Canceling by an outside tap still ends in onDismiss, which does the saving.
	        getDialog().setCanceledOnTouchOutside(true);
	        
	        //set up the fields hookup their saving onDismiss
	        name = (EditText) v.findViewById(R.id.gps_drop_pin_edit_name);
	        notes = (EditText) v.findViewById(R.id.gps_drop_pin_edit_notes);

	        String dropPinName = pinBeingEdited.getName();
			if(!Utils.isNullOrEmpty(dropPinName))
			{
				name.setText(dropPinName);
				initialName = dropPinName;
			}
			
			String dropPinNotes = pinBeingEdited.getNotes();
			if(!Utils.isNullOrEmpty(dropPinNotes))
			{
				notes.setText(dropPinNotes);
			}

	        //hook delete button up to deleting, to the marker
			AmpButton deleteButton = (AmpButton) v.findViewById(R.id.gps_drop_pin_edit_delete_button);
			// Removal happens before the pin reference is cleared, and dismiss is called last, so
			// onDismiss sees null and does not save the deleted pin again.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(pinBeingEdited != null)
					{
						dropPinMarkersCollection.removeMarker(pinBeingEdited, true);
					}
					//'null' this now that the delete has been affected
					pinBeingEdited = null;
					
					dismiss();
				}
			});
			
			//handle tapping on screen outside edit view
			final RelativeLayout negativeSpace = (RelativeLayout) v.findViewById(R.id.gps_drop_pin_edit_negative_space);
			// A tap here only dismisses; onDismiss decides whether to save.
			negativeSpace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//dismiss, this will save changes to the drop pin
					dismiss();
				}
			});
	        
	        return v;
	    }
	    
	    /**
	     * Runs on every dismissal, including outside taps and the negative space. A null pin means
	     * delete already removed it. An empty name returns after super.onDismiss but before
	     * saving, so the stored name and notes stay unchanged.
	     */
	    @Override
	    public void onDismiss(DialogInterface dialog) {
	    	
	    	//the pin being edited has been deleted or cleared out
	    	if(pinBeingEdited == null)
	    	{
	    		return;
	    	}
	    	
	    	//empty name isn't valid
	    	String editingName = name.getText().toString();
	    	if(Utils.isNullOrEmpty(editingName))
			{
	    		super.onDismiss(dialog);
	    		return;
			}
	    	
	    	super.onDismiss(dialog);
	    	
	    	//update to the new info for the drop pin
	    	pinBeingEdited.setName(editingName);
	    	pinBeingEdited.setNotes(notes.getText().toString());
	    	pinBeingEdited.save();
	    	
	    	//determine if the label on the map needs to get updated
	    	boolean labelNeedsUpdated = !editingName.equals(initialName);
	    	// For example, opened as "Camp" and saved as "Camp" gives no redraw, while saving
	    	// "Base" redraws the label; changing only the notes never redraws.
	    	if(labelNeedsUpdated)
	    	{
	    		dropPinMarkersCollection.redrawMarker(pinBeingEdited, true);
	    	}
	    }	
	}
}
