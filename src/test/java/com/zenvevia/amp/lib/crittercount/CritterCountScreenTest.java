/*
 * Checks that the navigation manager routes a CustomContentPointer item whose customcontentid is
 * crittercount to the critter count screen. It then checks that taps on that screen are counted,
 * survive closing and reopening, and reset on a confirmed start over. Taps are delivered as raw
 * touch events instead of performClick.
 */
package com.zenvevia.amp.lib.crittercount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tap-to-count screen of an item whose customcontentid is crittercount. */
@RunWith(RobolectricTestRunner.class)
public class CritterCountScreenTest {

	/**
	 * Sends ACTION_DOWN then ACTION_UP at (0,0) with the same timestamp, so a view that counts on
	 * touch sees one full tap.
	 */
	private static void tap(CritterCountActivity activity, int id) {
		long now = SystemClock.uptimeMillis();
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static String count(CritterCountActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tapsCountAndAreKeptUntilStartOver() {
		Item critters = new Item();
		critters.setId(7990);
		critters.setName("Critter Count");
		critters.setItemType("CustomContentPointer");
		critters.putItemExtraProperty("customcontentid", "crittercount");
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(critters);
		assertEquals(CritterCountActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<CritterCountActivity> first = Robolectric.buildActivity(CritterCountActivity.class, intent).setup();
		CritterCountActivity activity = first.get();
		tap(activity, R.id.critter_butterfly_iv);
		// The butterfly dot layout also counts butterflies, so these two taps give 2.
		tap(activity, R.id.critter_butterfly_dot_layout);
		tap(activity, R.id.critter_fox_iv);
		assertEquals("2", count(activity, R.id.critter_butterfly_count_tv));
		// The total counts every tap: 2 butterflies plus 1 fox is 3.
		assertEquals("3", count(activity, R.id.critter_total_count_tv));
		// Runs the rest of the lifecycle so the first screen is gone before the second opens, and
		// the counts seen next come from what it kept.
		first.pause().stop().destroy();

		// the counts are there when the screen is opened again
		activity = Robolectric.buildActivity(CritterCountActivity.class, intent).setup().get();
		assertEquals("2", count(activity, R.id.critter_butterfly_count_tv));
		assertEquals("1", count(activity, R.id.critter_fox_count_tv));
		assertEquals("3", count(activity, R.id.critter_total_count_tv));

		// start over from the action bar, confirmed
		activity.findViewById(R.id.critter_startover).performClick();
		// Start over asks for confirmation; the positive button resets the counts, and idling lets
		// the reset reach the views.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", count(activity, R.id.critter_butterfly_count_tv));
		assertEquals("0", count(activity, R.id.critter_total_count_tv));
	}
}
