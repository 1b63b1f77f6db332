/*
 * Each test builds the home activity from the application's home intent, idles the main looper so
 * that work posted during setup runs, and then finds tabs by their visible titles. The sample
 * content comes from a StubServer that is synced before each test and stopped after it. The first
 * test signs in through the dialog that a gated tab raises, then checks the refusal that follows
 * and the member card. The second test signs in through the login fragment hosted in the pager,
 * then checks its signed-in view and what a refused login leaves stored.
 */
package com.zenvevia.amp.lib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SampleContent;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** With limit_access on, a home tab above the member's level asks for a login and stays held back; the member card shows who signed in; the Member Login tab signs in and stays. */
@RunWith(RobolectricTestRunner.class)
public class MemberAccessTest {

	/**
	 * Holds the server that syncSample sets before each test; stop() shuts it down afterwards so
	 * it does not outlive the test.
	 */
	private StubServer server;

	@Before
	public void syncSample() throws Exception {
		server = SampleContent.sync();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aTabAboveTheMembersLevelIsHeldBackAfterLoginAndTheCardShowsTheMember() {
		Intent home = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// Idling runs work that setup posted to the main looper, such as building the tabs and
		// pages, before any tab is read.
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// -1 marks a title that was not found. If either title is missing, getTabAt(-1) yields no
		// tab and the select below fails the test.
		int lounge = -1;
		int explore = -1;
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// String.valueOf keeps a tab with null text from throwing; such a tab compares as the
			// text "null" and matches neither title.
			if ("Members Lounge".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				lounge = i;
			} else if ("Explore".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				explore = i;
			}
		}
		// an open tab (no AccessLevel) passes without a login and becomes the page to fall back to
		tabs.getTabAt(explore).select();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(explore, pager.getCurrentItem());
		// No dialog has been shown yet, so the latest dialog is still null; this shows the open
		// tab asked for no login.
		assertEquals(null, ShadowDialog.getLatestDialog());

		// not signed in: the lounge (AccessLevel 2) asks for a login; Pat is a level 1 member
		tabs.getTabAt(lounge).select();
		shadowOf(Looper.getMainLooper()).idle();
		// The gated tab must have raised a LoginDialog; the cast fails if any other dialog came up
		// last.
		LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.member_id)).setText("100200");
		((EditText) login.findViewById(R.id.last4_ssn)).setText("1234");
		login.findViewById(R.id.login_button).performClick();
		// Idling after the click lets the sign-in and the access check that follows it finish
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Pat Member", Credentials.getLoggedInUserName(activity));
		// After the sign-in, the level check refuses the tab with an alert carrying the
		// unauthorized message, and the pager stays on the Explore page selected earlier.
		AlertDialog noAccess = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.error_unauthorized), shadowOf(noAccess).getMessage().toString());
		assertEquals(explore, pager.getCurrentItem());

		// The card is opened with the intent that the navigation manager builds for item 18 of the
		// sample content; its fields must show the member signed in above.
		Intent card = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(18));
		MemberCardActivity cardActivity = Robolectric.buildActivity(MemberCardActivity.class, card).setup().get();
		assertEquals("Pat Member", ((TextView) cardActivity.findViewById(R.id.member_name)).getText().toString());
		assertEquals("100200", ((TextView) cardActivity.findViewById(R.id.member_id)).getText().toString());
		assertEquals("Member 2026", ((TextView) cardActivity.findViewById(R.id.member_card_year)).getText().toString());
	}

	@Test
	public void theMemberLoginTabSignsInAndTheHomeStaysOpen() {
		Intent home = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
		// Selects every tab titled Member Login. If there is none, login stays null below and the
		// test ends in a NullPointerException.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("Member Login".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				tabs.getTabAt(i).select();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		LoginFragment login = null;
		// The login screen is a fragment in the pager, so it is found by type among the activity's
		// fragments; the last match wins.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof LoginFragment) {
				login = (LoginFragment) fragment;
			}
		}
		((EditText) login.getView().findViewById(R.id.member_id)).setText("100200");
		((EditText) login.getView().findViewById(R.id.last4_ssn)).setText("1234");
		login.getView().findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Pat Member", Credentials.getLoggedInUserName(activity));
		// isFinishing being false shows that the login left the home screen open.
		assertFalse(activity.isFinishing());
		// the tab now shows the member signed in
		assertTrue(login.getView().findViewById(R.id.logout_button).isShown());
		// In the signed-in view, member_id_entered echoes the id of the member who logged in.
		assertEquals("100200", ((TextView) login.getView().findViewById(R.id.member_id_entered)).getText().toString());

		// signed out, a refused login on the same tab keeps the digits of the last good one
		login.getView().findViewById(R.id.logout_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.getView().findViewById(R.id.last4_ssn)).setText("9999");
		login.getView().findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The stored last four stay those of the earlier good login, so the failed attempt wrote
		// nothing over them.
		assertEquals("1234", Credentials.getLast4Ssn(activity));
	}
}
