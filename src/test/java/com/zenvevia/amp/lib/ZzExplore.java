package com.zenvevia.amp.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZzExplore {
	@Test
	public void explore() throws Exception {
		LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DIALOG1 " + (d == null ? null : shadowOf(d).getTitle()));
		if (d != null) { d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
		AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DIALOG2 " + (d2 == null ? null : shadowOf(d2).getTitle()));
		if (d2 != null && d2 != d) { d2.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); }
		for (int i = 0; i < 50; i++) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle(); }
		Intent next;
		while ((next = shadowOf(a).getNextStartedActivity()) != null) System.out.println("NEXT " + next);
		while ((next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("APPNEXT " + next);
		System.out.println("FINISHING " + a.isFinishing());
	}
}
