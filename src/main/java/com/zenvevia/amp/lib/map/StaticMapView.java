/*
 * A map view that only adds a stored context to AbstractMapView.
 */
package com.zenvevia.amp.lib.map;

import android.content.Context;

public class StaticMapView extends AbstractMapView {

	Context mCtx;
	
	public StaticMapView(Context context) {
		super(context);
		mCtx  = context;
		
	}
}
