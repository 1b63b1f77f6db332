/*
 * Robolectric test that starts the start menu, clicks its second domain button and checks that the
 * next activity is the loading screen flagged as a sub-load. It also checks that the current app
 * domain ID now equals that button's integer resource. An after-hook puts the parent domain back
 * once each test ends.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartMenuActivityTest {

	@After
	public void backToTheParentDomain() {
		// the domain chosen here stays in a static for the later tests of this JVM
		AppDomain.setAppDomainID(AppDomain.getParentAppDomainID());
	}

	@Test
	public void aDomainButtonLoadsThatDomain() {
		StartMenuActivity activity = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
		activity.findViewById(R.id.choiceBtn2).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("is_sub_loading", false));
		// The domain ID is held as a string, so the integer resource is turned into one with
		// String.valueOf before comparing.
		assertEquals(String.valueOf(activity.getResources().getInteger(R.integer.start_menu_bttn2)), AppDomain.getAppDomainID());
	}
}
