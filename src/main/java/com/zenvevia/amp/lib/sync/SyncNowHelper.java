/*
 * Shows the two dialogs that lead to a fresh sync, and restarts the app's loading screen. Both
 * dialogs send their positive button to resyncApp. resyncApp opens the loading activity named by
 * LibraryApplication with a forced sync and no video, then finishes the calling activity. The sync
 * problem dialog's negative button closes the calling activity instead.
 */
package com.zenvevia.amp.lib.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

public class SyncNowHelper {

	public static void showSyncAlert(final Activity activity) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(R.string.refresh_title);
		dialogBuilder.setMessage(R.string.refresh_message);

		dialogBuilder.setPositiveButton(R.string.continue_dialog,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					resyncApp(activity);
				}
			});

		// AlertDialog buttons dismiss the dialog on click anyway, so this empty listener just
		// closes it.
		dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			});

		dialogBuilder.show();
	}

	public static void showSyncProblemAlert(final Activity activity) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(R.string.sync_problem_title);
		dialogBuilder.setMessage(R.string.sync_problem_message);

		dialogBuilder.setPositiveButton(R.string.sync_problem_retry, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					resyncApp(activity);
				}
			});

		dialogBuilder.setNegativeButton(R.string.sync_problem_exit, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					activity.finish();
				}
			});

		dialogBuilder.show();
	}

	public static void resyncApp(Activity activity) {

		// The static context must be the LibraryApplication instance, or this cast throws
		// ClassCastException.
		LibraryApplication context = (LibraryApplication) LibraryApplication.context;
		Intent loadingIntent = new Intent(activity, context.getLoadingActivityClass());
		loadingIntent.putExtra("ForceSync", true);
		loadingIntent.putExtra("SHOW_VIDEO_EXTRA", false);
		activity.startActivity(loadingIntent);
		activity.finish();
	}
}
