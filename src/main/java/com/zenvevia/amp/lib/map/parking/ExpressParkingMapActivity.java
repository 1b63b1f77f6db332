/*
 * Parking map for the express lots, built with the express detail and button sets in non-location
 * mode. After that it shows an information alert only on the first launch and records this in the
 * "haveShownExpress" preference, so later launches skip the alert.
 */
package com.zenvevia.amp.lib.map.parking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;

public class ExpressParkingMapActivity extends AbstractParkingMapActivity{
	private static final String TAG = "ExpressParkingMapActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ParkingService.EXPRESS_INFO, ParkingService.EXPRESS_BUTTON_INFO, false);
		Log.d(TAG, "ExpressParkingMapActivity onCreate");
		
        boolean firstPress = getSharedPreferences("parkingPrefs",0).getBoolean("haveShownExpress", false);
		
		if(!firstPress){
			AlertService.presentAlert(this, getString(R.string.parking_info_title), getString(R.string.parking_info_message_express));
			
			SharedPreferences.Editor e = getSharedPreferences("parkingPrefs",0).edit();
			e.putBoolean("haveShownExpress", true);
			e.commit();
		}
	}
	
}
