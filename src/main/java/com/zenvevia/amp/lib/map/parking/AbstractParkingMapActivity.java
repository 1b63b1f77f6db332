/*
 * Base activity for the parking maps. A subclass passes its lot details, button set and location
 * mode to onCreate, which stores them along with the "Id" intent extra. createMapView fetches the
 * current lots from the injected ParkingService and keeps those tied to that id's menu items that
 * may be shown and have a valid fill level. It hands them to a new ParkingMapView added to the
 * layout. onPause removes and drops that view, so a later createMapView call builds a new one from
 * freshly fetched lots.
 */
package com.zenvevia.amp.lib.map.parking;

import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingLot;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService.ParkingButtonInfo;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService.ParkingDetails;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class AbstractParkingMapActivity extends AmpMapActivity{
	private ArrayList<ParkingButtonInfo> buttonInfo;
	/**
	 * Every lot from the latest update, keyed by item id. It is public because ParkingMapView's
	 * touch handler looks lots up here by button item id, so createMapView must fill it before the
	 * view gets touches.
	 */
	public HashMap<Integer, ParkingLot> allLots;
	private List<ParkingLot> myLots;
	private List<Item> parkingItems;
	private Map<Integer, ParkingDetails> details;
	private static final String TAG = "AbstractParkingMapActivity";
	private boolean locationAware;
	private int id;
	
	@Inject
	ParkingService parkingService;
	
	protected void onCreate(Bundle savedInstanceState, Map<Integer, ParkingDetails> detailInfo, ArrayList<ParkingButtonInfo> buttonInformation, boolean locationMode) {
		
		// Injection comes first so parkingService is already set when createMapView calls it.
		getComponent().inject(this);
		
		this.locationAware = locationMode;

		// A missing "Id" extra gives 0, which is then the id whose menu items createMapView reads.
		id = getIntent().getIntExtra("Id", 0);
		this.details = detailInfo;
		this.buttonInfo = buttonInformation;
		
		setContentView(R.layout.static_map);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		removeMapView();
		mapView = null;
	}
	
	@Override
	public void createMapView()
	{
		
		Log.d(TAG, "Create parking map view");
		allLots = parkingService.getParkingUpdate();
		Log.d(TAG, "all lots has " + allLots.size() + " items");
		
		parkingItems = ItemManager.getMenuItems(id);	//TODO this only needs to be done once - on start
		Log.d(TAG, "parking items has " + parkingItems.size() + " items");
		
		myLots= new ArrayList<ParkingLot>();
		// check to see if this parking facility has the 'showsGreenLot' property set
		for(Item parkingItem: parkingItems) {
			DatabaseService databaseService = DatabaseManager.getMainDatabase();
			boolean showGreenLot = true;
			try {
				databaseService.lock();
				// Boolean.parseBoolean is true only for "true" in any letter case. A missing
				// property gives the default "true", while "false", "no" or "1" hide the lot. The
				// unlock in finally releases the lock even if the read throws.
				showGreenLot = Boolean.parseBoolean(databaseService.getItemExtraProperty(parkingItem.getId(), "ShowsGreenLot", "true"));				
			} finally {
				databaseService.unlock();
			}
			// only add it if the show green lot property returns true
			if(showGreenLot) {
				ParkingLot lot = allLots.get(parkingItem.getId());
				if (lot == null || lot.getPercentFull() == -1)	// Don't draw icon unless good
				{
					continue;
				}
				myLots.add(lot);
			}
		}
		
		boolean useLookupTable = getIntent().getBooleanExtra("useLookupTable", false);
		// Only location-aware maps get geographic bounds, read from the minlat/minlon and
		// maxlat/maxlon map config values; otherwise the view's unbounded constructor is used.
		if (this.locationAware)
		{
			AmpLocation minLocation = new AmpLocation(getMapConfigVal(getMapId(),"minlat"), getMapConfigVal(getMapId(),"minlon"));
			AmpLocation maxLocation = new AmpLocation(getMapConfigVal(getMapId(),"maxlat"), getMapConfigVal(getMapId(),"maxlon"));
			mapView = new ParkingMapView(this, myLots, details, buttonInfo, minLocation, maxLocation, locationAware, useLookupTable);
		} else{
			mapView = new ParkingMapView(this, myLots, details, buttonInfo, locationAware, useLookupTable);
		}		
		this.addMapToLayout(mapView);
	}
}
