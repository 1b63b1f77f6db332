package com.zenvevia.amp.lib.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	@Test
	public void anEmptyMemberIdAndAWrongLengthAreRefusedAndCancelCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginDialog dialog = new LoginDialog(activity);
		dialog.show();

		dialog.findViewById(R.id.login_button).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertTrue(alert.isShowing());
		alert.dismiss();

		((EditText) dialog.findViewById(R.id.member_id)).setText("100234");
		((EditText) dialog.findViewById(R.id.last4_ssn)).setText("123");
		dialog.findViewById(R.id.login_button).performClick();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second != alert && second.isShowing());
		assertTrue(dialog.isShowing());
		assertFalse(Credentials.isLoggedIn(activity));

		dialog.findViewById(R.id.cancel_button).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(dialog.getLoginCanceled());
	}
}
