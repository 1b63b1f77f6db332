/*
 * Shows the licence dialog until the user accepts it. The flag is kept in a private preferences
 * file, so each install asks only once. When the flag is already set, the callback runs
 * synchronously inside show() and no dialog appears. Otherwise the callback runs only after
 * Accept, and refusing or cancelling finishes the activity without ever calling it.
 */
package com.zenvevia.amp.lib.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.zenvevia.amp.lib.R;

/**
 * Shows the end user licence agreement (assets/eula.html) until the user accepts it once. Accepting
 * is stored and the launch goes on; declining or cancelling closes the activity, so the app goes no
 * further.
 */
public class Eula {

	/**
	 * Renaming this file or the key below loses the stored answer, because getBoolean falls back
	 * to false and every user is asked again.
	 */
	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	public interface OnEulaAgreedTo {
		void onEulaAgreedTo();
	}

	public static void show(final Activity activity, final OnEulaAgreedTo callback) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			callback.onEulaAgreedTo();
			return;
		}

		WebView view = new WebView(activity);
		view.loadUrl("file:///android_asset/eula.html");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes the flag before returning, so it is stored before the callback
				// continues the launch.
				preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
				callback.onEulaAgreedTo();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		// Because the dialog is cancelable, Back or a touch outside it cancels, and that is
		// treated the same as refusing.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.show();
	}
}
