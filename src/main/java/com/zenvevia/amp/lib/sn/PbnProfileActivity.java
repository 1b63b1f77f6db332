/*
 * Puts a new PbnProfileFragment into the base activity and titles the screen with the Name extra;
 * a missing extra gives a null title.
 */
package com.zenvevia.amp.lib.sn;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/**
 * Hosts the PbnProfileFragment of a Profile item.
 */
public class PbnProfileActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new PbnProfileFragment());
		setTitle(getIntent().getStringExtra("Name"));
	}
}
