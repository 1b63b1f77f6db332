package com.zenvevia.amp.lib.poi;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.web.PageFragment;

/**
 * A point of interest item: its page, as the page items show it.
 */
public class StandardPoiActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new PageFragment());
		setTitle(getIntent().getStringExtra("Name"));
	}
}
