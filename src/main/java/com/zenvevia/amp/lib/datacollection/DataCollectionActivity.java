/*
 * Passes a new DataCollectionFragment to AmpFragmentActivity's two-argument onCreate, then titles
 * the screen from the intent's "Name" extra, which is null when absent.
 */
package com.zenvevia.amp.lib.datacollection;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/**
 * Hosts the DataCollectionFragment of a userdatacollection item.
 */
public class DataCollectionActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new DataCollectionFragment());
		setTitle(getIntent().getStringExtra("Name"));
	}
}
