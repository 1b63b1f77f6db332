/*
 * Shows the tour screen by handing a new SocialTourMenuFragment to TourActivity's two-argument
 * onCreate.
 */
package com.zenvevia.amp.lib.tour;

import android.os.Bundle;

public class SocialTourMenuActivity extends TourActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, new SocialTourMenuFragment());
		
	}

}
