package com.zenvevia.amp.lib.score;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SampleContent;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Golf Day scorecard as a home tab checks its own card's window: a score above its bounds is refused as out of range. */
@RunWith(RobolectricTestRunner.class)
public class ScorecardTabTest {

	private StubServer server;

	@Before
	public void syncSample() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("ScoringPrefs", 0).edit().clear()
				// a use between registration prompts, so the score goes straight to the card's checks
				.putInt("RegistrationPromptCounter", 1).commit();
		server = SampleContent.sync();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theScorecardTabChecksItsOwnCard() {
		Intent home = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
		int card = -1;
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("Golf Day Scorecard".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				card = i;
			}
		}
		tabs.getTabAt(card).select();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(card, pager.getCurrentItem());

		// 200 is above the card's upper bound (150); a window check of no card would say closed
		View page = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ScorecardFragment) {
				page = fragment.getView();
			}
		}
		((EditText) page.findViewById(R.id.score_text)).setText("200");
		page.findViewById(R.id.submit_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.invalid_range_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
