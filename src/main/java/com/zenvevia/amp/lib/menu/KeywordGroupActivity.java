/*
 * Starts the shared menu activity with a KeywordGroupFragment as its content.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

public class KeywordGroupActivity extends MenuActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new KeywordGroupFragment());
	}
}
