/*
 * Hosts a NestedToggleMenuFragment by giving a new one to the base activity's onCreate.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class NestedToggleMenuActivity extends AmpFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new NestedToggleMenuFragment());
	}
}
