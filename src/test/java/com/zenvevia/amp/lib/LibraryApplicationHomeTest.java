/*
 * Checks which activity getHomeActivity picks from the appnavigationstyle app domain setting.
 * "sublevel" leads to HomeActivity; "tabs" leads to MainActivity with IsTopLevel set to true.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryApplicationHomeTest {

	/**
	 * The settings map belongs to the whole application and outlives a test, so the style is
	 * removed to keep it from reaching later tests.
	 */
	@After
	public void clearStyle() {
		LibraryApplication.getAppDomainSettings().remove("appnavigationstyle");
	}

	private Intent home(String navigationStyle) {
		LibraryApplication.getAppDomainSettings().put("appnavigationstyle", navigationStyle);
		return ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
	}

	@Test
	public void sublevelNavigationStartsAtTheButtonHome() {
		assertEquals(com.zenvevia.amp.lib.home.HomeActivity.class.getName(), home("sublevel").getComponent().getClassName());
	}

	@Test
	public void tabNavigationWithTheActionBarStartsAtTheTabsHome() {
		Intent intent = home("tabs");
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("IsTopLevel", false));
	}
}
