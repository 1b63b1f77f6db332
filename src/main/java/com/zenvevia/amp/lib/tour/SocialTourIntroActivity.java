/*
 * Hosts a SocialTourIntroFragment in the PageActivity shell and titles the screen with the
 * launching intent's Name extra.
 */
package com.zenvevia.amp.lib.tour;

import android.os.Bundle;

import com.zenvevia.amp.lib.web.PageActivity;

public class SocialTourIntroActivity extends PageActivity
{
	@Override
	public void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState, new SocialTourIntroFragment());
		setTitle(getIntent().getStringExtra("Name"));
	}

}
