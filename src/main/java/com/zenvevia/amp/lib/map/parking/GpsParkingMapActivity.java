/*
 * Parking map for the on-site lots in location-aware mode. Before the base onCreate runs, it reads
 * the map's ShowsGreenLot property to choose the detail and button sets with or without the green
 * lot. It then shows a one-time information alert, tracked by the "haveShownGps" preference, and
 * passes the chosen sets on.
 */
package com.zenvevia.amp.lib.map.parking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService.ParkingButtonInfo;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService.ParkingDetails;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.Map;

public class GpsParkingMapActivity extends AbstractParkingMapActivity{
	private final String TAG = "GpsParkingMapActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Map<Integer, ParkingDetails> info;
		ArrayList<ParkingButtonInfo> buttonInfo;
		DatabaseService databaseService = DatabaseManager.getMainDatabase();
		boolean showGreenLot = true;
		try {
			databaseService.lock();
			// This is parsed the same way as for lots: only the text "true", in any letter case,
			// keeps the green lot. An absent property defaults to "true", while "false" or any
			// other text selects the WITHOUT_GREEN sets.
			showGreenLot = Boolean.parseBoolean(databaseService.getItemExtraProperty(getMapId(), "ShowsGreenLot", "true"));
		} finally {
			databaseService.unlock();
		}
		Log.d(TAG, "Show greenLot?" + showGreenLot);
		// determine set to use based on if showsgreenlot is set to false
		if (showGreenLot) {
			info = ParkingService.ON_SITE_INFO;
			buttonInfo = ParkingService.ONSITE_BUTTON_INFO;
		} else {
			info = ParkingService.ON_SITE_INFO_WITHOUT_GREEN;
			buttonInfo = ParkingService.ONSITE_BUTTON_INFO_WITHOUT_GREEN;
		}

		boolean firstPress = getSharedPreferences("parkingPrefs", 0).getBoolean("haveShownGps", false);

		if (!firstPress) {
			AlertService.presentAlert(this, getString(R.string.parking_info_title), getString(R.string.parking_info_message));

			SharedPreferences.Editor e = getSharedPreferences("parkingPrefs", 0).edit();
			e.putBoolean("haveShownGps", true);
			e.commit();
		}

		super.onCreate(savedInstanceState, info, buttonInfo, true);
		Log.d(TAG, "GpsParkingMapActivity onCreate");
	}
}
