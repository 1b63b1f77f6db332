/*
 * Screen that shows the current severe weather alert text and, in builds where the is_pbn resource
 * is true, a checkbox for alerts. Toggling the checkbox starts or stops WeatherAlertService and
 * stores the choice in the default shared preferences. The static isAlertsEnabled and
 * setAlertsEnabled methods read and write that flag for other classes, such as the alert receiver.
 * The sponsor bar is shown on resume and paused on pause.
 */
package com.zenvevia.amp.lib.weather;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import javax.inject.Inject;

public class SevereWeatherActivity extends AMPActivity implements
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SevereWeatherActivity";

    public static final String ALERTS_ENABLED_KEY = "alertsEnabled";
    public static final boolean ALERTS_ENABLED_DEFAULT = true;

    private CheckBox mAlertsCheckBox;
    private TextView mAlertsView;

    @Inject
    SponsorService sponsorService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so sponsorService is set before onResume uses it.
        getComponent().inject(this);

        setContentView(R.layout.severe_weather);

        setTitle(getString(R.string.weather_alert_header));

        setupBackground(findViewById(R.id.scrollview));

        mAlertsView = (TextView) findViewById(R.id.alerts_calc_main);

        mAlertsCheckBox = (CheckBox) findViewById(R.id.alerts_checkbox_enable);
        // The checkbox is offered only when is_pbn is true. Otherwise it is hidden and the stored
        // flag is left unchanged.
        if (getResources().getBoolean(R.bool.is_pbn)) {
            // The state is set before the listener is attached, so restoring it does not start or
            // stop the service.
            mAlertsCheckBox.setChecked(isAlertsEnabled());
            mAlertsCheckBox.setOnCheckedChangeListener(this);
        } else {
            mAlertsCheckBox.setVisibility(View.GONE);
        }

        Intent intent = getIntent();

        String alertDetails = intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");

        // A missing extra is shown the same way as empty details.
        if (alertDetails != null) {
            updateView(alertDetails);
        } else {
            updateView("");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        sponsorService.checkSponsorBarAndShow(findViewById(R.id.sponsor_bar), this, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        sponsorService.pauseSponsorBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    void updateView(String alerts) {

        // Whitespace-only text also counts as no alerts.
        if (alerts.trim().length() == 0) {
            Log.d(TAG, "no alerts");

            mAlertsView.setText(getString(R.string.no_alerts_text));
        } else {
            Log.d(TAG, "have alerts");

            mAlertsView.setText(alerts);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // On API 26 and later this uses startForegroundService, which requires the service to
            // call startForeground soon after it starts.
            ContextCompat.startForegroundService(this,
                    new Intent(this, WeatherAlertService.class));
        } else {
            stopService(new Intent(this, WeatherAlertService.class));
        }

        // The flag is stored after the service call. commit writes it synchronously.
        setAlertsEnabled(checked);
    }


    /** return default to `true` if user hasn't set it
     */
    public static boolean isAlertsEnabled() {
        // Reads through the application context, so it works without an activity, as in
        // AlertReceiverActivity's receiver.
        return PreferenceManager.getDefaultSharedPreferences(LibraryApplication.context)
                .getBoolean(ALERTS_ENABLED_KEY, ALERTS_ENABLED_DEFAULT);
    }

    /**NOTE: only stores the flag; it does not start or stop the WeatherAlertService.
     * Changing the check flag in the SevereWeatherActivity does that.*/
    public static void setAlertsEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(LibraryApplication.context)
                .edit()
                .putBoolean(ALERTS_ENABLED_KEY, enabled)
                .commit();
    }
}
