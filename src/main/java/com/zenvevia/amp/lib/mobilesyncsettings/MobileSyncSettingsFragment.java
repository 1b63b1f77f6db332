/*
 * Builds and runs a mobile-sync settings screen. When the view is created it resolves colors from
 * the fragment arguments with fallbacks, colors every row, and fills diagnostic values from shared
 * preferences, the notification manager and the default mobile client. It also restores two
 * diagnostic switches and the sync-interval spinner from stored preferences. Tapping a row opens a
 * confirmation dialog that starts the loading activity, which can force a sync or delete the main
 * database first. An optional branding bar downloads a logo off the main thread with GetLogo,
 * scaled by the density field that setupBrandingBar sets before starting the task.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;
import com.zenvevia.amp.lib.mobile.push.GCMTokenHelper;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.util.PushUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

public class MobileSyncSettingsFragment extends AmpFragment implements View.OnClickListener
{
	/**
	 * Several log calls append a method name and suffix to this tag, so onCreateView messages read
	 * as the tag followed by "-onCreateView():".
	 */
	private static String TAG = "MobileSyncSettingsFragment";
	/**
	 * Root view assigned in onCreateView. setLastSync, setupSyncIntervalSpinner and onDestroyView
	 * all find children through it, so those helpers must run only after onCreateView has set it.
	 */
	private View view;
	/**
	 * Resolved in onCreateView and read later by SpinnerAdapter.getView each time the closed
	 * spinner draws, so the adapter relies on onCreateView having set it first.
	 */
	private int cellTextColor;
	/**
	 * Static, so it refers to the spinner from the most recently created view until that view is
	 * destroyed.
	 */
	public static Spinner spinner;
	/**
	 * The array order is the spinner's position order. Indexes 0 to 4 must match both the lookup
	 * in setupSyncIntervalSpinner and the reverse mapping in its selection listener, so reordering
	 * means changing all three together.
	 */
	private String[] syncIntervalStrings = {SYNC_INTERVAL_SETTINGS_DEFAULT, SYNC_INTERVAL_SETTINGS_EVERYTIME, SYNC_INTERVAL_SETTINGS_EVERYHOUR, SYNC_INTERVAL_SETTINGS_EVERY6HOURS, SYNC_INTERVAL_SETTINGS_ONCEPERDAY};
	protected ImageView avaiLogo;
	/**
	 * setupBrandingBar replaces this with a fresh instance before each execute, because an
	 * AsyncTask instance can be executed only once.
	 */
	private GetLogo getLogo = new GetLogo();
	/**
	 * Filled by the inject call in onCreate.
	 */
	@Inject protected Provider<ImageLoader> providerForImageLoader;
	protected Switch enableDiagnosisSwitch;
	public static final String SYNC_INTERVAL_SETTINGS_DEFAULT = "Default";
	public static final String SYNC_INTERVAL_SETTINGS_EVERYTIME = "EveryTime";
	public static final String SYNC_INTERVAL_SETTINGS_EVERYHOUR = "Every Hour";
	public static final String SYNC_INTERVAL_SETTINGS_EVERY6HOURS = "Every 6 Hours";
	public static final String SYNC_INTERVAL_SETTINGS_ONCEPERDAY = "Once Per Day";

	/**
	 * Injection runs before super.onCreate, so injected fields are already set when the
	 * superclass's onCreate runs. The host activity must implement HasActivityComponent, or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
		// Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected
		// callbacks are not invoked.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The superclass inflates the given layout. Everything below assumes getArguments() is
		// non-null, since each lookup dereferences it directly.
		view = super.onCreateView(inflater, container, savedInstanceState, R.layout.mobile_sync_settings_layout);

		Log.d(TAG + "-onCreateView():", "getArguments()=" + getArguments());
		String itemType = getArguments().getString("ItemType");
		Log.d(TAG + "-onCreateView():", "itemType=" + itemType);

		// The cell background color resolves in three steps: the "cellbackgroundcolor" argument,
		// then "childrencellbackgroundcolor", then the app-wide value from Utils.getItemColor. The
		// first non-null string wins, and the result is applied only to the spinner further down.
		String cellBckgndColor = getArguments().getString("cellbackgroundcolor");
		if (cellBckgndColor == null)
		{
			cellBckgndColor = getArguments().getString("childrencellbackgroundcolor");
			if (cellBckgndColor == null)
			{
				cellBckgndColor = Utils.getItemColor("cellbackgroundcolor", "");
			}
		}
		int cellBackgroundColor = ColorService.getColorInt(cellBckgndColor);

		// Uses one fallback step: if the "backgroundcolor" argument is absent, the value comes
		// from Utils.getItemColor with the two given keys.
		String bckgndColorStr = getArguments().getString("backgroundcolor");
		if (bckgndColorStr == null)
		{
			bckgndColorStr = Utils.getItemColor("backgroundcolor", "childrencellbackgroundcolor");
		}
		int backgroundColor = ColorService.getColorInt(bckgndColorStr);
		Log.i(TAG, "backgroundColor hex=" + ColorService.getColorHex(backgroundColor));

		int buttonColor = ColorService.getColorInt(getArguments().getString("buttoncolor"));
		Log.i(TAG, "buttonColor hex=" + ColorService.getColorHex(buttonColor));

		// This text color is used for every label and value view, both row icons and the spinner's
		// text, so it is stored in a field rather than a local.
		String cellTextColorStr = getArguments().getString("celltextcolor");
		if (cellTextColorStr == null)
		{
			cellTextColorStr = Utils.getItemColor("celltextcolor", "buttonpressedcolor");
		}
		cellTextColor = ColorService.getColorInt(cellTextColorStr);
		Log.i(TAG, "cellTextColor hex=" + ColorService.getColorHex(cellTextColor));

		int itemTextColor = ColorService.getColorInt(getArguments().getString("itemtextcolor"));
		Log.i(TAG, "itemTextColor hex=" + ColorService.getColorHex(itemTextColor));

		int separatorColor = ColorService.getColorInt(getArguments().getString("separatorcolor"));
		Log.i(TAG, "separatorColor hex=" + ColorService.getColorHex(separatorColor));

		((TextView)view.findViewById(R.id.mobilesync_lastsync)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_check_updates)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_app_update_settings_text)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_reset_app_data)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_enable_diagnostics)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_enable_diagnostics_ar)).setTextColor(cellTextColor);

		//Mobile Sync diagnostic items
		((TextView)view.findViewById(R.id.mobilesync_device_id_text)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_device_token_text)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_pinpoint_text)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_pinpoint_status_text)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_pinpoint_endpoint_id_text)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_pinpoint_endpoint_arn_text)).setTextColor(cellTextColor);

		// The six value views get the same text color as their labels, and are then filled with
		// device ID, token, registration date, status and endpoint details.
		TextView currentdeviceIdTextView = (TextView)view.findViewById(R.id.mobilesync_device_id_value);
		TextView currentDeviceTokenTextView = (TextView)view.findViewById(R.id.mobilesync_device_token_value);
		TextView currentPinpointTextView = (TextView)view.findViewById(R.id.mobilesync_pinpoint_value);
		TextView currentPinpointStatusTextView = (TextView)view.findViewById(R.id.mobilesync_pinpoint_status_value);
		TextView currentPinpointEndPointIDTextView = (TextView)view.findViewById(R.id.mobilesync_pinpoint_endpoint_id_value);
		TextView currentPinpointEndPointARNTextView = (TextView)view.findViewById(R.id.mobilesync_pinpoint_endpoint_arn_value);
		currentdeviceIdTextView.setTextColor(cellTextColor);
		currentDeviceTokenTextView.setTextColor(cellTextColor);
		currentPinpointTextView.setTextColor(cellTextColor);
		currentPinpointStatusTextView.setTextColor(cellTextColor);
		currentPinpointEndPointIDTextView.setTextColor(cellTextColor);
		currentPinpointEndPointARNTextView.setTextColor(cellTextColor);

		//Device ID
		currentdeviceIdTextView.setText(Messaging.getGcmDeviceId());

		//Pinpoint register date
		String defaultRegistrationText = getResources().getString(R.string.pinpoint_registration_never_text);

		// A stored timestamp of 0 means no registration was recorded, so the "never" text is
		// shown; 0 is also the default when the key is absent. Any positive value is formatted
		// through Utils.
		SharedPreferences pinpointPrefs = getActivity().getSharedPreferences(PINPOINT_REGISTRATION_PREFS, Context.MODE_PRIVATE);
		long timestamp = pinpointPrefs.getLong(PINPOINT_REGISTRATION_LONG_PREFS, 0);
		if (timestamp > 0)
		{
			currentPinpointTextView.setText(Utils.getCalendarStringInFormat(timestamp));
		}
		else
		{
			currentPinpointTextView.setText(defaultRegistrationText);
		}

		// Status starts as "not registered". If system notifications for the app are off, it
		// becomes "disabled" regardless of push state. It becomes "registered", with the endpoint
		// fields filled, only when notifications are on, Pinpoint push is enabled and a default
		// client exists. Otherwise the endpoint ID and ARN views keep their layout text.
		String pinpointStatus = getResources().getString(R.string.pinpoint_status_not_registered_text);
		NotificationManagerCompat notification = NotificationManagerCompat.from(getActivity().getApplicationContext());
		boolean areNotificationsEnabled = notification.areNotificationsEnabled();
		Log.d(TAG + "-onCreateView():", "areNotificationsEnabled=" + areNotificationsEnabled);
		if (areNotificationsEnabled == false)
		{
			pinpointStatus = getResources().getString(R.string.pinpoint_status_disabled_text);
		}
		else
		{
			if (PushUtils.isPinpointPushTypeAndEnabled() && AWSMobileClient.defaultMobileClient() != null)
			{
				// Only the last path segment of the endpoint ARN is shown
				String sendingEndpointArn = AWSMobileClient.defaultMobileClient().getPushManager().getEndpointArn();
				// For example, an ARN ending in "endpoint/myapp/abc123" is shown as "abc123". A
				// value with no slash is shown unchanged.
				if (sendingEndpointArn.contains("/"))
				{
					sendingEndpointArn = sendingEndpointArn.substring(sendingEndpointArn.lastIndexOf("/") + 1);
				}
				Log.d(TAG + "-onCreateView():", "isPushEnabled=" + AWSMobileClient.defaultMobileClient().getPushManager().isPushEnabled() + "---isRegistered=" + AWSMobileClient.defaultMobileClient().getPushManager().isRegistered());
				Log.d(TAG + "-onCreateView():", "getEndpointId=" + AWSMobileClient.defaultMobileClient().getPinpointManager().getTargetingClient().currentEndpoint().getEndpointId());
				Log.d(TAG + "-onCreateView():", "getEndpointId getEndpointArn=" + AWSMobileClient.defaultMobileClient().getPushManager().getEndpointArn() + "---sending endPointArn=" + sendingEndpointArn);
				currentPinpointEndPointARNTextView.setText(sendingEndpointArn);
				currentPinpointEndPointIDTextView.setText(AWSMobileClient.defaultMobileClient().getPinpointManager().getTargetingClient().currentEndpoint().getEndpointId());
				pinpointStatus = getResources().getString(R.string.pinpoint_status_registered_text);
			}
		}
		currentPinpointStatusTextView.setText(pinpointStatus);

		//Device Token
		SharedPreferences gcmPrefs = getActivity().getSharedPreferences(GCMTokenHelper.SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// Falls back to the same "never" string used for the registration date when no token has
		// been saved under "deviceToken".
		String deviceToken = gcmPrefs.getString("deviceToken", getResources().getString(R.string.pinpoint_registration_never_text));
		Log.d(TAG, "deviceToken=" + deviceToken);
		currentDeviceTokenTextView.setText(deviceToken);

		// Every row layout gets the same pair of setting keys. The spinner itself is colored
		// directly with the resolved cell background color instead of going through
		// setupBackground.
		setupBackground(view.findViewById(R.id.mobilesync_lastsync_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_check_updates_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_app_update_settings_layout), "cellbackgroundimage", "backgroundcolor");
		view.findViewById(R.id.mobilesync_app_update_settings_spinner).setBackgroundColor(cellBackgroundColor);
		setupBackground(view.findViewById(R.id.mobilesync_reset_app_data_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_enable_diagnostics_layout), "cellbackgroundimage", "backgroundcolor");

		setupBackground(view.findViewById(R.id.mobilesync_enable_diagnostics_ar_layout), "cellbackgroundimage", "backgroundcolor");

		//Mobile Sync diagnostic items
		setupBackground(view.findViewById(R.id.mobilesync_device_id_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_device_token_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_pinpoint_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_pinpoint_status_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_pinpoint_endpoint_id_layout), "cellbackgroundimage", "backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_pinpoint_endpoint_arn_layout), "cellbackgroundimage", "backgroundcolor");

		// Dividers take separatorColor straight from the arguments, with no fallback chain.
		view.findViewById(R.id.mobilesync_lastsync_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_check_updates_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_app_update_settings_spinner_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_enable_diagnostics_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_enable_diagnostics_ar_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_device_id_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_device_token_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_pinpoint_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_pinpoint_status_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_pinpoint_endpoint_id_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_pinpoint_endpoint_arn_divider).setBackgroundColor(separatorColor);

		// Only these two rows are clickable, and onClick tells them apart by view id.
		view.findViewById(R.id.mobilesync_check_updates_layout).setOnClickListener(this);
		view.findViewById(R.id.mobilesync_reset_app_data_layout).setOnClickListener(this);

		ImageView checkForUpdatesImageView = (ImageView)view.findViewById(R.id.mobilesync_check_updates_iv);
		Drawable checkForUpdatesImage = getResources().getDrawable(R.drawable.sync_double_arrow);
		// SRC_IN keeps the drawable's alpha shape and replaces its color with cellTextColor, so
		// the icon matches the row text. The reset icon below loads and tints the same drawable.
		checkForUpdatesImage.setColorFilter(cellTextColor, PorterDuff.Mode.SRC_IN);
		checkForUpdatesImageView.setImageDrawable(checkForUpdatesImage);

		ImageView resetAppImageView = (ImageView)view.findViewById(R.id.mobilesync_reset_app_data_iv);
		Drawable resetAppImage = getResources().getDrawable(R.drawable.sync_double_arrow);
		resetAppImage.setColorFilter(cellTextColor, PorterDuff.Mode.SRC_IN);
		resetAppImageView.setImageDrawable(resetAppImage);

		// The general diagnostics flag lives in the ENABLE_DIAGNOSTICS_LOGS_PREFS file under
		// ENABLE_LOGS_BOOLEAN_PREFS and defaults to false.
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(ENABLE_DIAGNOSTICS_LOGS_PREFS, Context.MODE_PRIVATE);
		enableDiagnosisSwitch = (Switch)view.findViewById(R.id.mobilesync_enable_diagnostics_switch);
		boolean defaultValueSwitch = false;
		boolean isSwitchOn = sharedPreferences.getBoolean(ENABLE_LOGS_BOOLEAN_PREFS, defaultValueSwitch);

		// setChecked is called only for a stored true, so false leaves the state the layout gives.
		// Because this runs before the listener is attached, restoring the value neither writes it
		// back nor rebuilds the menu.
		if (isSwitchOn)
		{
			enableDiagnosisSwitch.setChecked(isSwitchOn);
		}

		enableDiagnosisSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Log.d(TAG, "Switch " + isChecked);

				// apply() saves asynchronously. The options menu is then rebuilt after each
				// toggle.
				sharedPreferences.edit().putBoolean(ENABLE_LOGS_BOOLEAN_PREFS, isChecked).apply();

				getActivity().invalidateOptionsMenu();
			}
		});

		// Unlike the first switch, this flag uses the same string as both the file name and the
		// key, so any reader must use ENABLE_DIAGNOSTICS_AR_LOGS_PREFS for both.
		final SharedPreferences sharedPreferencesDiagnosisAR = getActivity().getSharedPreferences(ENABLE_DIAGNOSTICS_AR_LOGS_PREFS, Context.MODE_PRIVATE);
		final Switch enableDiagnosisARSwitch = (Switch)view.findViewById(R.id.mobilesync_enable_diagnostics_ar_switch);

		defaultValueSwitch = false;
		isSwitchOn = sharedPreferencesDiagnosisAR.getBoolean(ENABLE_DIAGNOSTICS_AR_LOGS_PREFS, defaultValueSwitch);

		if (isSwitchOn)
		{
			enableDiagnosisARSwitch.setChecked(isSwitchOn);
		}

		enableDiagnosisARSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Log.d(TAG, "enableDiagnosisARSwitch Switch " + isChecked);

				sharedPreferencesDiagnosisAR.edit().putBoolean(ENABLE_DIAGNOSTICS_AR_LOGS_PREFS, isChecked).apply();
			}
		});

		setupBackground(view);

		// Both helpers depend on the view field assigned at the top of this method.
		setLastSync();
		setupSyncIntervalSpinner();

		// The branding bar stays hidden when the setting is missing, since the default is false.
		if (LibraryApplication.getAppDomainSettingBoolean("brandingbarenabled", false))
		{
			setupBrandingBar(view);
		}
		
		return view;
	}

	@Override
	public void onClick(View view)
	{
		// Only the two rows registered in onCreateView reach this method; any other id does
		// nothing.
		int id = view.getId();
		if (id == R.id.mobilesync_check_updates_layout)
		{
			showCheckForUpdatesAlert();
		}
		else if (id == R.id.mobilesync_reset_app_data_layout)
		{
			showResetAlert();
		}
	}

	private void showCheckForUpdatesAlert()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		dialog.setTitle(R.string.mobilesync_settings_check_for_updates_title);
		dialog.setMessage(R.string.mobilesync_settings_check_for_updates_message);
		dialog.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.d(TAG, "CheckForUpdates and starting loading activity");
				// commit() writes synchronously, so the flag is stored before the loading activity
				// is started.
				LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0).edit().putBoolean("firstLaunchCheckForSync", true).commit();
				LibraryApplication appContext = (LibraryApplication) LibraryApplication.context;
				Intent intent = new Intent(getActivity(), appContext.getLoadingActivityClass());
				intent.putExtra("ForceSync", true);
				startActivity(intent);
				// Finishing removes this settings activity from the back stack once the loading
				// activity is launched.
				getActivity().finish();
			}
		});
		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showResetAlert()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		dialog.setTitle(R.string.mobilesync_settings_restore_content_title);
		dialog.setMessage(R.string.mobilesync_settings_restore_content_message);
		dialog.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Reset does real work only when the connection mode is 1: it sets the launch
				// flag, deletes the main database and passes ForceSync and ResetDatabase. In any
				// other mode the loading activity starts with no extras. Unlike the update dialog,
				// this activity is not finished.
				LibraryApplication appContext = (LibraryApplication) LibraryApplication.context;
				Intent intent = new Intent(getActivity(), appContext.getLoadingActivityClass());
				if (ConnectionModeService.getCurrentMode() == 1)
				{
					LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0).edit().putBoolean("firstLaunchCheckForSync", true).commit();
					DatabaseManager.getMainDatabase().deleteDatabase();
					Log.d(TAG, "deleting database and starting loading activity");
					intent.putExtra("ForceSync", true);
					intent.putExtra("ResetDatabase", true);
				}
				startActivity(intent);
			}
		});
		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setLastSync()
	{
		// Get the last sync time
		long lastSyncTime = getActivity().getSharedPreferences("LaunchPrefs", 0).getLong("LastSync", 0);

		// Show the timestamp only if a sync has happened
		if (lastSyncTime != 0)
		{
			// The label is replaced only when a sync time is stored. With 0 it keeps its layout
			// text.
			TextView timestampTextView = (TextView)view.findViewById(R.id.mobilesync_lastsync);
			// The pattern gives unpadded month, day and hour, a four-digit year and an AM/PM
			// marker, appended after the localized prefix and a space.
			SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm aa");
			timestampTextView.setText(getString(R.string.mobilesync_settings_lastsync) + " " + sdf.format(new Date(lastSyncTime)));
		}
	}

	private void setupSyncIntervalSpinner()
	{
		// Assigns the shared static field, so this view's spinner replaces any earlier one.
		spinner = (Spinner)view.findViewById(R.id.mobilesync_app_update_settings_spinner);
		spinner.setVisibility(View.VISIBLE);

		ArrayAdapter<String> adapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, syncIntervalStrings);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// The stored interval lives under "MobileSyncInterval" in "MobileSyncIntervalSettings" and
		// defaults to the Default label.
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences("MobileSyncIntervalSettings", 0);
		String syncInterval = prefs.getString("MobileSyncInterval", SYNC_INTERVAL_SETTINGS_DEFAULT);

		// Matching ignores case, so a stored "every hour" selects position 2. An unrecognized
		// value stays at 0, the Default entry.
		int syncIntervalItemSelectedPos = 0;
		if (!syncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_DEFAULT))
		{
			if (syncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_EVERYTIME))
			{
				syncIntervalItemSelectedPos = 1;
			}
			else if (syncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_EVERYHOUR))
			{
				syncIntervalItemSelectedPos = 2;
			}
			else if (syncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_EVERY6HOURS))
			{
				syncIntervalItemSelectedPos = 3;
			}
			else if (syncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_ONCEPERDAY))
			{
				syncIntervalItemSelectedPos = 4;
			}
		}

		if(syncIntervalItemSelectedPos>0)
		{
			// Passing false selects the item without animating the change.
			spinner.setSelection(syncIntervalItemSelectedPos, false);
		}
		else
		{
			spinner.setSelection(syncIntervalItemSelectedPos, false);
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				Log.d(TAG, "SyncInterval item selected:" + pos);

				// Reverse mapping: 0 is Default, 1 EveryTime, 2 Every Hour, 3 Every 6 Hours, and
				// any other position Once Per Day. The string is persisted by
				// LoadingActivity.setMobileSyncSettingsPrefs, not in this class.
				String syncIntervalSettingsPref = (pos == 0 ? SYNC_INTERVAL_SETTINGS_DEFAULT : (pos == 1 ? SYNC_INTERVAL_SETTINGS_EVERYTIME : (pos == 2 ? SYNC_INTERVAL_SETTINGS_EVERYHOUR : (pos == 3 ? SYNC_INTERVAL_SETTINGS_EVERY6HOURS : SYNC_INTERVAL_SETTINGS_ONCEPERDAY))));
				LoadingActivity.setMobileSyncSettingsPrefs(syncIntervalSettingsPref);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/**
	 * Only getView is overridden, so only the closed spinner uses cellTextColor. Dropdown rows use
	 * ArrayAdapter's default rendering with the dropdown resource set in setupSyncIntervalSpinner.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String>
	{
		String[] items = new String[]{};
		Context context;

		public SpinnerAdapter(Context context, int textViewResourceId, String[] objects)
		{
			super(context, textViewResourceId, objects);
			// Keeps a reference to the same array handed to the base class; getView indexes it by
			// position.
			this.items = objects;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused when supplied. Otherwise the platform simple_spinner_item
			// is inflated, and its text view has the id text1 looked up below.
			if (convertView == null)
			{
				LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(cellTextColor);

			return convertView;
		}


	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		Log.d(TAG + "-onResume():", "Entered");
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.d(TAG + "-onStop():", "Entered");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The static is cleared only while it still refers to this view's spinner. If another
		// instance has created its view since, that newer spinner is left in place.
		if (view != null && spinner == view.findViewById(R.id.mobilesync_app_update_settings_spinner))
		{
			spinner = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.d(TAG + "-onOptionsItemSelected():", "item=" + item);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Set in setupBrandingBar and read by GetLogo on its background thread, so it must be assigned
	 * before the task executes. Until then it is 0.
	 */
	protected float density;

	protected void setupBrandingBar(View view)
	{
		density = LibraryApplication.getScreenDensity();
		int buttonTextColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("buttontextcolor"));
		int buttonColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("buttoncolor"));

		String appVersion = LibraryApplication.getAppVersionName();
		// Keeps only the first space-separated token, so "2.4.1 (310)" becomes "2.4.1". A null
		// version becomes "", and the bar then reads "Version ".
		if (appVersion != null)
			appVersion = appVersion.split(" ")[0];
		else
			appVersion = "";

		// Both URLs have defaults that apply when the app domain setting is absent.
		String brandingBarImageUrl = LibraryApplication.getAppDomainSetting("brandingbarimageurl", "http://cdn.example-vendor.example/13/generic-icon.png");
		String navigateUrl = LibraryApplication.getAppDomainSetting("brandingbarnavigateurl", "http://www.example-vendor.example");

		RelativeLayout brandbarRL = (RelativeLayout)view.findViewById(R.id.branding_bar_rl);
		brandbarRL.setBackgroundColor(buttonColor);
		brandbarRL.setVisibility(View.VISIBLE);

		Button brandbar = (Button)view.findViewById(R.id.branding_bar);
		brandbar.setTextColor(buttonTextColor);
		brandbar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		brandbar.setVisibility(View.VISIBLE);

		Log.d(TAG, "setupBrandingBar Version=" + appVersion);
		String needToGetFromAppVersion  = appVersion;
		brandbar.setText("Version " + (needToGetFromAppVersion ));

		avaiLogo = (ImageView)view.findViewById(R.id.logo);
		getLogo = new GetLogo();
		getLogo.execute(brandingBarImageUrl);

		// A one-element final array lets the anonymous click listener read the URL resolved at
		// setup time.
		final String[] navigateTo = {navigateUrl};
		avaiLogo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = null;
				intent = new Intent(getActivity(), UrlActivity.class);
				intent.putExtra("Name", "Example Vendor");
				intent.putExtra("Content", navigateTo[0]);
				startActivity(intent);
			}
		});
	}

	/**
	 * Downloads an image from the URL passed to execute, scales it to a 46 dp height on a worker
	 * thread, and shows it in avaiLogo on the UI thread.
	 */
	public class GetLogo extends AsyncTask<String, Integer, Bitmap>
	{
		URL logoUrl = null;
		InputStream in;

		@Override
		protected void onPreExecute()
		{
			if (in != null)
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			try
			{
				// A malformed URL is only logged and leaves logoUrl null. The openStream call then
				// throws, and the broad catch below produces a null result.
				logoUrl = new URL(params[0]);
			}
			catch (MalformedURLException e)
			{
				System.out.println("Error: " + e.getMessage());
				e.printStackTrace();
			}

			Bitmap logoImg;
			try
			{
				in = logoUrl.openStream();
				// decodeStream returns null for data it cannot decode. The getHeight call then
				// throws, which also ends in the catch with a null result.
				Bitmap origImg = BitmapFactory.decodeStream(in);

				int intendedHeightDP = 46;

				int origHeight = origImg.getHeight();
				float origWidth = origImg.getWidth();

				// Scale to the intended height, keeping the aspect ratio
				int newLogoHeightIntPixels = (int)(intendedHeightDP * density);
				// Example: with density 2.0 and a 200x100 image, height is 46*2 = 92 px and width
				// is 200*46/100*2 = 184 px. The float width keeps the division from truncating. A
				// density of 0 gives zero sizes, which createScaledBitmap rejects, so the catch
				// again returns null.
				int newLogoWidthIntPixels = (int)(origWidth * intendedHeightDP / origHeight * density);

				logoImg = Bitmap.createScaledBitmap(origImg, newLogoWidthIntPixels, newLogoHeightIntPixels, false);
			}
			catch (Exception e)
			{
				System.out.println("Error: " + e.getMessage());
				e.printStackTrace();
				logoImg = null;
			}
			finally
			{
				// The stream is closed on every path, whether decoding succeeded or failed.
				if (in != null)
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
			}

			return logoImg;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			// Runs on the UI thread. A null bitmap clears the image, but the view is still made
			// visible.
			avaiLogo.setImageBitmap(bitmap);
			avaiLogo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Preference file names and keys. The Pinpoint file holds the registration time as a long
	 * under PINPOINT_REGISTRATION_LONG_PREFS, which onCreateView reads.
	 */
	public static final String PINPOINT_REGISTRATION_LONG_PREFS = "PINPOINT_REGISTRATION_LONG_PREFS";
	public static final String PINPOINT_REGISTRATION_PREFS = "PINPOINT_REGISTRATION_PREFS";
	public static final String PINPOINT_REGISTRATION_ENDPOINT_ARN_BOOLEAN_SENT_PREFS = "PINPOINT_REGISTRATION_ENDPOINT_ARN_BOOLEAN_SENT_PREFS";
	public static final String ENABLE_DIAGNOSTICS_LOGS_PREFS = "enableDiagnosisFlashback";
	public static final String ENABLE_DIAGNOSTICS_AR_LOGS_PREFS = "enableDiagnosisAR";
	public static final String ENABLE_LOGS_BOOLEAN_PREFS = "enableLogs";
}
