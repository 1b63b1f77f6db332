/*
 * Menu screen that passes a new RotatingImageMenuFragment to MenuActivity's onCreate as its
 * content.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

public class RotatingImageMenuActivity extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		{	
			super.onCreate(savedInstanceState, new RotatingImageMenuFragment());
		}	
	}
}
