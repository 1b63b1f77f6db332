/*
 * Tests the login dialog's validation and a sign-in whose reply carries no result. The first test
 * clicks login with empty fields, then with a three-digit last4. Each click must raise a new alert
 * while the dialog stays open and nobody is logged in, and cancel then closes the dialog and marks
 * the login cancelled. The second test serves every path from a local HTTPS server on port 443
 * with a page lacking an auth result. It then checks that no login or member ID is stored.
 */
package com.zenvevia.amp.lib.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.google.common.util.concurrent.MoreExecutors;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
		// Reference inequality shows the second click raised a fresh alert rather than reusing the
		// dismissed one.
		assertTrue(second != alert && second.isShowing());
		assertTrue(dialog.isShowing());
		assertFalse(Credentials.isLoggedIn(activity));

		dialog.findViewById(R.id.cancel_button).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(dialog.getLoginCanceled());
	}

	@Test
	public void aReplyWithoutAnAuthResultStoresNoLoginInfo() throws Exception {
		// the sign-in host answers with a page that holds no userAuthResult
		KeyStore keys = KeyStore.getInstance("JKS");
		// The keystore path comes from the stubs.keystore property, falling back to
		// target/stubs-server.jks; the same password unlocks both the store and its key.
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs-server.jks"))) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are given, so the server presents the keystore's certificate; the null
		// trust managers and random source fall back to the defaults.
		tls.init(kmf.getKeyManagers(), null, null);
		// A backlog of 0 lets the system choose its default queue length.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			byte[] page = "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
			// The exact body length is declared before writing, and closing the exchange ends the
			// response.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			// A direct executor runs the task's background work on the calling thread, so the
			// request completes within the click and the idle that follows.
			ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			LoginDialog dialog = new LoginDialog(activity);
			dialog.show();
			((EditText) dialog.findViewById(R.id.member_id)).setText("100200");
			((EditText) dialog.findViewById(R.id.last4_ssn)).setText("1234");
			dialog.findViewById(R.id.login_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			assertFalse(Credentials.isLoggedIn(activity));
			assertNull(Credentials.getMemberId(activity));
		} finally {
			// Stops at once without waiting for open exchanges, and runs even when an assertion
			// fails so port 443 is released.
			server.stop(0);
		}
	}
}
