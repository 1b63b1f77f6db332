/*
 * Shows a non-cancelable alert dialog over a transparent activity. The dialog is built from the
 * launching intent's Title, Description and url extras. A vibration pattern and the default
 * notification sound play as it appears. With no url the dialog offers only OK, which closes the
 * activity. With a url it offers No thanks and View; View sends the url through the navigation
 * manager and then finishes.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.util.Utils;

//Transparent activity that shows an alert dialog with vibration and the notification sound
public class BLEPreLollipopAlertActivity extends Activity 
{
	/**
	 * Per-activity navigation helper that handleSubItem uses to open internal links.
	 */
	NavigationManagerImpl navManager = new NavigationManagerImpl();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A color of 0 is fully transparent, so only the dialog shows over whatever was
		// underneath.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Bundle extras = this.getIntent().getExtras();
		// showAlert reads the extras without a null check, so the launching intent must carry an
		// extras bundle.
		showAlert(extras);
	}

	public void showAlert(Bundle extras)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Chain together various setter methods to set the dialog characteristics
		builder.setTitle(extras.getString("Title"));
		builder.setMessage(extras.getString("Description"));
		// Back and outside taps can't dismiss the dialog. The only way out is a button, and every
		// button finishes the activity.
		builder.setCancelable(false);
		
		final String url = extras.getString("url");

		if (Utils.isNullOrEmpty(url))
		{
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		} else
		{
			builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});

			builder.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					handleSubItem(url);
					finish();
				}
			});
		}
		final Vibrator v = (Vibrator) getApplication().getSystemService(getApplication().VIBRATOR_SERVICE);
		// The pattern waits 400 ms, vibrates for 600 ms, then stays off for 400 ms. A repeat index
		// of -1 plays it once.
		v.vibrate(new long[]{400, 600, 400}, -1);
		// Sound failures are caught and printed so the dialog is still shown.
		try {
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone tone = RingtoneManager.getRingtone(getApplicationContext(), alert);
			tone.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.show();
	}

	private void handleSubItem(String url)
	{
		if (Utils.isNullOrEmpty(url))
		{
			LibraryApplication app = (LibraryApplication)LibraryApplication.context;
			Intent intent = new Intent(this, app.getLoadingActivityClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ItemIdToLoad", 0);
			intent.putExtra("SHOW_VIDEO_EXTRA", false);
			startActivity(intent);
		} else 
		{
			// Hands the url to the navigation manager with this activity as context. The View
			// button calls finish() right after this returns.
			navManager.handleInternalLink(this, url);
		}
	}
}
