package com.zenvevia.amp.lib.menu.navigation;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/**
 * Screen of a menu item whose "enablemenuitemnavigation" property is true.
 */
public class NavigationMenuActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new NavigationMenuFragment());
	}
}
