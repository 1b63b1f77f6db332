/*
 * Fetches parking lot status from a data-service URL built from the host and the app domain. It
 * deserializes the reply with Gson in two stages, first the outer object and then its lotInfo,
 * into ParkingLot objects keyed by item id. It also fills a popup with a lot's open or full
 * status, and a tap on the popup opens that lot's page. Fixed tables give screen positions and tap
 * regions for lot graphics, keyed by lot item id. The constructor copies the injected navigation
 * manager into a static field that the static popup click handler uses, so an instance must be
 * built before any popup is tapped.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ParkingService {

	@Inject
	HostProvider hostProvider;
	public static final String TAG = "ParkingService";
	@Inject
	protected NavigationManager injectedNavManager;
	/**
	 * This is static and built once, so every instance shares the first URL and later host or
	 * domain changes are not picked up.
	 */
	public static String parkingUrl;
	/**
	 * The static copy lets the static showParkingInfo click handler reach navigation without an
	 * instance.
	 */
	static NavigationManager navManager;
	/**
	 * These type strings are compared case-insensitively with lot.getType() in showParkingInfo.
	 */
	public static final String NO_TYPE = "none";
	public static final String BOOL_TYPE = "boolean";
	public static final String PERCENT_TYPE = "percentage";
	

	@Inject
	public ParkingService() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
		// The copy must follow inject(this), because injectedNavManager is only set after that
		// call.
		navManager = injectedNavManager;
	}

	/**
	 * Data on the position of the parking lots, by their IDs.
	 */
	public static class ParkingDetails 
	{
		/**
		 * This field is not set by the constructor and stays 0 until setPercentFull is called.
		 */
		private int percentFull;
		private int parkingId;
		private int parkingColor;
		private int parkingXVal;
		private int parkingYVal;

		public ParkingDetails(int parkingId, int parkingColor, int parkingXVal, int parkingYVal)
		{
			this.parkingId = parkingId;
			this.parkingColor = parkingColor;
			this.parkingXVal = parkingXVal;
			this.parkingYVal = parkingYVal;
		}

		public int getParkingId() {
			return parkingId;
		}
		
		public void setParkingId(int parkingId) {
			this.parkingId = parkingId;
		}
		
		public int getParkingColor() {
			return parkingColor;
		}
		
		public void setParkingColor(int parkingColor) {
			this.parkingColor = parkingColor;
		}
		
		public int getParkingXVal() {
			return parkingXVal;
		}
		
		public void setParkingXVal(int parkingXVal) {
			this.parkingXVal = parkingXVal;
		}
		
		public int getParkingYVal() {
			return parkingYVal;
		}
		
		public void setParkingYVal(int parkingYVal) {
			this.parkingYVal = parkingYVal;
		}
		
		public void setPercentFull(int percentFull) {
			this.percentFull = percentFull;
		}
		
		public int getPercentFull() {
			return percentFull;
		}

	}
	
	/**
	 * Data on the position of the touchable regions for the parking lots, by their IDs.
	 */
	public static class ParkingButtonInfo
	{
		int itemId;
		int topLeftX;
		int topLeftY;
		int width;
		int height;
		public ParkingButtonInfo(int id, int topleftx, int topLefty, int buttonwidth, int buttonheight)
		{
			itemId = id;
			topLeftX = topleftx;
			topLeftY = topLefty;
			width = buttonwidth;
			height = buttonheight;
		}
		public int getItemId() {
			return itemId;
		}
		public void setItemId(int itemId) {
			this.itemId = itemId;
		}
		public int getTopLeftX() {
			return topLeftX;
		}
		public void setTopLeftX(int topLeftX) {
			this.topLeftX = topLeftX;
		}
		public int getTopLeftY() {
			return topLeftY;
		}
		public void setTopLeftY(int topLeftY) {
			this.topLeftY = topLeftY;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
	}
	
	
	/**
	 * The Map that holds the details for the parking lot graphics for the on-site parking.
	 */
	public final static Map<Integer, ParkingDetails> ON_SITE_INFO;
	static
	{
		Map<Integer, ParkingDetails> aMap = new HashMap<Integer, ParkingDetails>();
		
		// Each key equals the entry's parkingId. The y positions step by 80, from 110 up to 510,
		// at a fixed x of 50.
		ParkingDetails parkDetails1 = new ParkingDetails(27311, Color.parseColor("#FF000000"), 50, 110);
		ParkingDetails parkDetails2 = new ParkingDetails(27647, Color.parseColor("#FF000000"), 50, 190);
		ParkingDetails parkDetails3 = new ParkingDetails(27312, Color.parseColor("#FF000000"), 50, 270);
		ParkingDetails parkDetails4 = new ParkingDetails(28123, Color.parseColor("#FF000000"), 50, 350);
		ParkingDetails parkDetails5 = new ParkingDetails(27309, Color.parseColor("#FF000000"), 50, 430);
		ParkingDetails parkDetails6 = new ParkingDetails(34470, Color.parseColor("#FF000000"), 50, 510);
		
		aMap.put(27311, parkDetails1);
		aMap.put(27647, parkDetails2);
		aMap.put(27312, parkDetails3);
		aMap.put(28123, parkDetails4);
		aMap.put(27309, parkDetails5);
		aMap.put(34470, parkDetails6);
		
		// The wrapper makes any later put throw UnsupportedOperationException.
		ON_SITE_INFO = Collections.unmodifiableMap(aMap);
	}

	/**
	 * The Map that holds the details for the parking lot graphics for the on-site parking.
	 */
	public final static Map<Integer, ParkingDetails> ON_SITE_INFO_WITHOUT_GREEN;
	static
	{
		Map<Integer, ParkingDetails> aMap = new HashMap<Integer, ParkingDetails>();
		
		ParkingDetails parkDetails1 = new ParkingDetails(27311, Color.parseColor("#FF000000"), 40, 200);
		ParkingDetails parkDetails2 = new ParkingDetails(27647, Color.parseColor("#FF000000"), 40, 250);
		ParkingDetails parkDetails3 = new ParkingDetails(27312, Color.parseColor("#FF000000"), 40, 280);
		
		aMap.put(27311, parkDetails1);
		aMap.put(27647, parkDetails2);
		aMap.put(27312, parkDetails3);
		
		ON_SITE_INFO_WITHOUT_GREEN = Collections.unmodifiableMap(aMap);
	}

	/**
	 * The Map that holds the details for the button graphics for the Express parking.
	 */
	public final static Map<Integer, ParkingDetails> EXPRESS_INFO;
	static
	{
		Map<Integer, ParkingDetails> aMap = new HashMap<Integer, ParkingDetails>();
		
		// The y positions step by 36, from 150 up to 294, while x varies for each lot.
		ParkingDetails parkDetails1 = new ParkingDetails(27317, Color.parseColor("#FF000000"), 210, 150);
		ParkingDetails parkDetails2 = new ParkingDetails(27647, Color.parseColor("#FF000000"), 290, 186);
		ParkingDetails parkDetails3 = new ParkingDetails(27316, Color.parseColor("#FF000000"), 275, 222);
		ParkingDetails parkDetails4 = new ParkingDetails(27318, Color.parseColor("#FF000000"), 300, 258);
		ParkingDetails parkDetails5 = new ParkingDetails(27319, Color.parseColor("#FF000000"), 250, 294);
		
		aMap.put(27317, parkDetails1);
		aMap.put(27647, parkDetails2);
		aMap.put(27316, parkDetails3);
		aMap.put(27318, parkDetails4);
		aMap.put(27319, parkDetails5);
		
		EXPRESS_INFO = Collections.unmodifiableMap(aMap);
	}

	/**
	 * The list that holds the details for the parking lot buttons for the on-site parking.
	 */
	public final static ArrayList<ParkingButtonInfo> ONSITE_BUTTON_INFO;
	static
	{
		ArrayList<ParkingButtonInfo> aList = new ArrayList<ParkingButtonInfo>();
		
		//data for the touchable buttons (which are tapped to go to the page for each particular parking lot)
		aList.add(new ParkingButtonInfo(27311, 20, 57, 140, 70));
		aList.add(new ParkingButtonInfo(27647, 20, 135, 140, 70));
		aList.add(new ParkingButtonInfo(27312, 20, 217, 140, 70));
		aList.add(new ParkingButtonInfo(28123, 20, 297, 140, 70));
		aList.add(new ParkingButtonInfo(27309, 20, 380, 140, 70));
		aList.add(new ParkingButtonInfo(34470, 20, 459, 140, 70));

		// This second group repeats each lot id with a larger region, so a lookup by id can match
		// two entries.
		aList.add(new ParkingButtonInfo(28123, 351, 625, 110, 115));
		aList.add(new ParkingButtonInfo(27647, 540, 125, 180, 165));
		aList.add(new ParkingButtonInfo(27311, 200, 463, 165, 158));
		aList.add(new ParkingButtonInfo(27312, 460, 875, 300, 225));
		aList.add(new ParkingButtonInfo(27309, 465, 690, 191, 182));
		aList.add(new ParkingButtonInfo(34470, 459, 450, 120, 135));
		
		// Unlike the maps, this list stays mutable, and final only fixes the reference.
		ONSITE_BUTTON_INFO = aList;
	}

	/**
	 * The list that holds the details for the parking lot buttons for the on-site parking.
	 */
	public final static ArrayList<ParkingButtonInfo> ONSITE_BUTTON_INFO_WITHOUT_GREEN;
	static
	{
		ArrayList<ParkingButtonInfo> aList = new ArrayList<ParkingButtonInfo>();
		
		//data for the touchable buttons (which are tapped to go to the page for each particular parking lot)
		aList.add(new ParkingButtonInfo(27311, 30, 175, 170, 95));
		aList.add(new ParkingButtonInfo(27647, 30, 297, 170, 95));
		aList.add(new ParkingButtonInfo(27312, 30, 365, 170, 95));

		// Each id from the first three entries appears again here with a second tap region.
		aList.add(new ParkingButtonInfo(27647, 540, 125, 180, 165));
		aList.add(new ParkingButtonInfo(27311, 200, 463, 165, 158));
		aList.add(new ParkingButtonInfo(27312, 460, 875, 300, 225));
		
		ONSITE_BUTTON_INFO_WITHOUT_GREEN = aList;
	}

	/**
	 * The list that holds the details for the parking lot buttons for the Express parking.
	 */
	public final static ArrayList<ParkingButtonInfo> EXPRESS_BUTTON_INFO;
	static
	{
		ArrayList<ParkingButtonInfo> aList = new ArrayList<ParkingButtonInfo>();
		
		//data for the touchable buttons (which are tapped to go to the page for each particular parking lot)
		aList.add(new ParkingButtonInfo(27317, 270, 122, 110, 34));
		aList.add(new ParkingButtonInfo(27647, 350, 158, 110, 34));
		aList.add(new ParkingButtonInfo(27316, 340, 194, 110, 34));
		aList.add(new ParkingButtonInfo(27318, 360, 230, 110, 34));
		aList.add(new ParkingButtonInfo(27319, 315, 266, 110, 34));
		
		// This second set of 30 by 30 regions repeats the same five ids.
		aList.add(new ParkingButtonInfo(27317, 258, 488, 30, 30));
		aList.add(new ParkingButtonInfo(27647, 322, 588, 30, 30));
		aList.add(new ParkingButtonInfo(27316, 274, 618, 30, 30));
		aList.add(new ParkingButtonInfo(27318, 266, 648, 30, 30));
		aList.add(new ParkingButtonInfo(27319, 318, 674, 30, 30));
		
		EXPRESS_BUTTON_INFO = aList;
	}

	
	/**
	 * For example, the URL is the data service URL followed by "Content.svc/app/", the app domain
	 * id and "/appdomainsetting/parkinginfo". The null check builds it only once.
	 */
	public String getParkingUrl() {
		if (parkingUrl == null) {
			parkingUrl = hostProvider.getDataServiceUrl() + "Content.svc/app/" + AppDomain.getAppDomainID();
			parkingUrl += "/appdomainsetting/parkinginfo";
		}
		Log.d(TAG, "Parking service is " + parkingUrl);
		return parkingUrl;
	}

	/**
	 * Returns an empty map when offline, when lotInfo does not parse or when the top-level object
	 * is null. Otherwise returns lots keyed by item id.
	 */
	public HashMap<Integer, ParkingLot> getParkingUpdate() {
		// When offline, the method skips the request and reaches the final empty-map return.
		if (ConnectionModeService.isConnectedMode()) {
			HttpAmpService httpService = new HttpAmpService(getParkingUrl());
			JsonReader json = null;
			try {
				json = httpService.getReader();
			} catch (Exception e) {
				// A failed reader is logged, and an empty map is returned.
				e.printStackTrace();
				return new HashMap<Integer, ParkingLot>();
			}

			Gson gson = (new GsonBuilder()).create();

			// The outer object only carries lotInfo, which is deserialized a second time below
			// into the array of lots.
			ParkingObjectTO mainObject = gson.fromJson(json, ParkingObjectTO.class);
			if (mainObject != null) {
				ParkingArrayTO newLots = gson.fromJson(mainObject.getLotInfo(), ParkingArrayTO.class);

				if (newLots != null) {
					return parseLots(newLots);
				} else {
					// When lotInfo does not parse, execution falls through to the empty-map return
					// at the end.
					Log.d(TAG, "error retrieving lots");
				}
			} else {
				Log.d(TAG, "error retrieving lots");
				return new HashMap<Integer, ParkingLot>();
			}

		}
		return new HashMap<Integer, ParkingLot>();
	}

	/**
	 * A percentFull of -1 marks a lot as closed, whatever the lot's type.
	 */
	public static boolean isDisabled(ParkingLot lot) {
		if (lot.getPercentFull() == -1)
			return true;
		return false;
	}

	/**
	 * For a boolean lot the caption's second line is "Open" or "Closed". For a percentage lot with
	 * percentFull 45, the caption is the bold name followed by "45% Full", and the capacity passed
	 * on is "45". When lot is null, the popup text is left unchanged, but the container is still
	 * shown and the click handler is still set. parkingLocation must be non-null in both cases.
	 */
	public static void showParkingInfo(LinearLayout container, final TextView parkingPopup, final ParkingLot lot, final AmpLocation parkingLocation, final Fragment context) {
		String hoursString = null;
		String capacityString = null;

		// if parking lot view just show hours
		if (lot != null) {
			Log.d(TAG, "touched lot name:" + parkingLocation.getName());
			// caption
			String lotCaption = "<b>" + parkingLocation.getName() + "</b>";
			// main label
			if (lot.getType() != null) {
				if (lot.getType().equalsIgnoreCase(ParkingService.BOOL_TYPE)) { 
					String openVal = "Closed";
					if (!isDisabled(lot)) {
						openVal = "Open";
					}
					hoursString = openVal;
					lotCaption += "<br/>" + openVal;
					// For boolean lots the capacity passed on is the word "Open" or "Closed", not
					// a number.
					capacityString = hoursString;
				} 
				else if (lot.getType().equalsIgnoreCase(ParkingService.PERCENT_TYPE)) {
					
					String percentVal = lot.getPercentFull() + "% Full";
					
					if (isDisabled(lot)) { // Show closed message when capacity = -1
						percentVal = "Closed";
						hoursString = "Closed";
					} else {
						// Only the number is passed on, without the "%" suffix.
						hoursString = "" + lot.getPercentFull();
					}
					
					lotCaption += "<br/>" + percentVal;
					capacityString = hoursString;

				}
			}
			parkingPopup.setText(Html.fromHtml(lotCaption));
			parkingPopup.setGravity(Gravity.CENTER);
			parkingPopup.setTextSize(14);
		}
		container.setVisibility(View.VISIBLE);

		// The value is copied into a final local so the anonymous listener can capture it.
		final String capacityStringFinal = capacityString;

		parkingPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int itemViewId = parkingLocation.getItemId();
				Log.d(TAG, "Item id is " + itemViewId);
				// An item id of 0 means there is no page to open, so the tap is ignored.
				if (itemViewId != 0) {
					Log.d(TAG, "Logging touch of " + parkingLocation.getName() + " to Flurry.");
					AnalyticsManager.selectParkingLot(parkingLocation.getName());
					// This uses the static navManager, which is set by the constructor.
					Intent intent = navManager.getIntentForItemId(itemViewId);
					if (intent != null) {
						if (capacityStringFinal != null) {
							Log.d(TAG, "setting capacity String:" + capacityStringFinal);
							// The page receives the capacity under the extra key
							// "parkingPercentFull", and the extra is omitted when the lot's type
							// was null or unknown.
							intent.putExtra("parkingPercentFull", capacityStringFinal);

						} else {
							Log.d(TAG, "No capacity string");
						}
						
						context.startActivity(intent);

					}
				}
			}
		});

	}

	/**
	 * getParkingLots must be non-null. When two lots share an item id, the later one replaces the
	 * earlier in the map.
	 */
	public static HashMap<Integer, ParkingLot> parseLots(ParkingArrayTO theLots) {
		HashMap<Integer, ParkingLot> records = new HashMap<Integer, ParkingLot>();
		ParkingLotTO[] lots = theLots.getParkingLots().toArray(new ParkingLotTO[0]);
		for (ParkingLotTO p : lots) {
			ParkingLot lot = new ParkingLot(p);
			records.put(lot.getItemId(), lot);
		}
		return records;
	}

}
