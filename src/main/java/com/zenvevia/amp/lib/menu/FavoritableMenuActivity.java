/*
 * Opens the standard menu screen with a FavoritableMenuFragment as its content.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

public class FavoritableMenuActivity extends MenuActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new FavoritableMenuFragment());
	}
	
}
