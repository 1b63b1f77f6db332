/*
 * Activity that hosts a TwitterHashTagFragment and takes its title from the intent's "Name" extra.
 */
package com.zenvevia.amp.lib.sn.twitter;

import android.os.Bundle;

public class TwitterHashTagActivity extends TwitterActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new TwitterHashTagFragment());
		String name = getIntent().getStringExtra("Name");
		this.setTitle(name);
	}
}
