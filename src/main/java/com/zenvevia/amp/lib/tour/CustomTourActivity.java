/*
 * Hosts a CustomTourFragment in the TourActivity shell and gives the screen a fixed title.
 */
package com.zenvevia.amp.lib.tour;

import android.os.Bundle;

public class CustomTourActivity extends TourActivity
{
	@Override
	public void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState, new CustomTourFragment());
		setTitle("My Tour");
	}
}
