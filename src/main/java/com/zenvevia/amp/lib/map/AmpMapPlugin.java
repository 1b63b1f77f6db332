package com.zenvevia.amp.lib.map;

import android.app.Activity;

/**
 * Base of the map plugins: keeps the activity the plugin was initialised with.
 */
public abstract class AmpMapPlugin {

	protected Activity activity;

	public void init(Activity activity) {
		this.activity = activity;
	}

	protected Activity getActivity() {
		return activity;
	}
}
