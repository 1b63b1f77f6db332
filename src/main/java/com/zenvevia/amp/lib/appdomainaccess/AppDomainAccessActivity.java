/*
 * An entry activity that switches the app to another app domain. It reads an item id and an app
 * domain id from the intent, then looks up the item. If the domain id is 0 or the domain isn't
 * downloaded, it asks for confirmation first; otherwise it switches straight away. A switch sets
 * the current domain id, reloads the domain settings and starts the application's loading activity
 * in a fresh task. That launch uses the item's content or image URL as the splash image, then this
 * activity finishes.
 */
package com.zenvevia.amp.lib.appdomainaccess;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;

public class AppDomainAccessActivity extends Activity {
	private static final String TAG = "SettingsActivity";
	private Bundle savedInstanceState;
	private Item mItem;
	private int mAppDomainId;
	private int mItemId;
	private boolean onPauseCalled;

	public AppDomainAccessActivity() {
		super();
	}

	// ================================================================================
	// Lifecycle Events
	// ================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "loaded SettingsFragment");
		this.savedInstanceState = savedInstanceState;

		// Falls back to 0 when the intent has no ItemId extra.
		this.mItemId = getIntent().getIntExtra("ItemId", 0);
		// The domain id arrives as a String extra under the lower-case key "appdomainid". It must
		// parse as an int, because parseInt throws on a missing or non-numeric value.
		this.mAppDomainId = Integer.parseInt(getIntent().getExtras().getString("AppDomainId".toLowerCase()));

		this.mItem = ItemManager.getItemForId(this.mItemId);

		// An id of 0 counts as not downloaded, so it always goes through the confirmation dialog.
		if (this.mAppDomainId == 0 || !AppDomainAccessUtils.checkIfAppDomainDownloaded(String.valueOf(this.mAppDomainId))) {
			showDownloadDialog();
		} else {
			// The same steps as the download dialog's Ok button: switch the current domain, reload
			// its settings, then launch with a forced sync.
			setNewAppDomainId();

			LibraryApplication.populateAppDomainSettings();
			launchApp(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.onPauseCalled = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		this.onPauseCalled = true;
	}

	// ================================================================================
	// Dialogs Methods
	// ================================================================================

	private void showUpdateDialog() {
		showDialog(this.mItem.getItemExtraProperty("Subtitle"),
				"This app already exists, update before launching?",
				"Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						setNewAppDomainId();
						launchApp(true);
					}
				}, "No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						setNewAppDomainId();
						launchApp(false);
					}
				});
	}

	private void showDownloadDialog() {
		showDialog(this.mItem.getItemExtraProperty("Subtitle"),
				this.mItem.getItemExtraProperty("LaunchConfirmation"),
				"Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setNewAppDomainId();

						LibraryApplication.populateAppDomainSettings();
						launchApp(true);
					}
				}, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes this activity, so the current domain stays unchanged
						// and nothing is launched.
						dialog.dismiss();
						finish();
					}
				});
	}

	public void showDialog(String title, String message,
						   String aPosButtonName, DialogInterface.OnClickListener aPosButtonListener,
						   String aNegButtonName, DialogInterface.OnClickListener aNegButtonListener) {
		// Skips showing the dialog once the activity is finishing, since its window may already be
		// going away.
		if (!this.isFinishing()) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			// Back presses and outside taps can't dismiss the dialog, so the activity only moves
			// on through one of its two buttons.
			b.setCancelable(false);
			b.setMessage(message).setTitle(title).setPositiveButton(aPosButtonName, aPosButtonListener).setNegativeButton(aNegButtonName, aNegButtonListener);
			b.create().show();
		}
	}

	// ================================================================================
	// Methods
	// ================================================================================

	protected void setNewAppDomainId() {
		AppDomain.setAppDomainID(String.valueOf(this.mAppDomainId));
	}

	protected void launchApp(boolean aForceSync) {
		// The static application context is cast to LibraryApplication to find out which loading
		// activity to start.
		LibraryApplication libraryApplication = (LibraryApplication) LibraryApplication.context;
		Intent i = new Intent(AppDomainAccessActivity.this, libraryApplication.getLoadingActivityClass());
		i.putExtra("SHOW_VIDEO_EXTRA", false);
		i.putExtra("ResetDatabase", false);
		i.putExtra("ForceSync", aForceSync);
		// CLEAR_TASK only works together with NEW_TASK. Combined, they make the loading screen the
		// root of a new task, so Back doesn't return to screens from before the switch.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The item's content is preferred over its image URL. Values that are empty or contain
		// spacer.gif are skipped. For example, content "spacer.gif" with image URL "splash.png"
		// sends "splash.png". If both are skipped, no splash extra is sent.
		if (!Utils.isNullOrEmpty(this.mItem.getContent()) && !this.mItem.getContent().trim().contains("spacer.gif")) {
			i.putExtra("SPLASH_IMAGE_EXTRA", this.mItem.getContent());
		} else if (!Utils.isNullOrEmpty(this.mItem.getImageUrl()) && !this.mItem.getImageUrl().trim().contains("spacer.gif")) {
			i.putExtra("SPLASH_IMAGE_EXTRA", this.mItem.getImageUrl());
		}

		startActivity(i);
		// Finishes so this activity isn't left behind the newly launched one.
		finish();
	}
}
