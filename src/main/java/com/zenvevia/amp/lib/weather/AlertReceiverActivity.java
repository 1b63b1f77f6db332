/*
 * Base activity that shows a weather alert dialog while it is in the foreground. A broadcast
 * receiver is registered in onResume and unregistered in onPause. It reacts only to the weather
 * ALERT action with an alert-scheme data URI, and only while the alerts preference is on. The
 * dialog's view button opens SevereWeatherActivity with the alert details. The activity component
 * is created in onCreate and exposed through getComponent.
 */
package com.zenvevia.amp.lib.weather;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

/**
 * This activity is the one all activities wishing to have alerts must extend
 */
public class AlertReceiverActivity extends AppCompatActivity implements HasActivityComponent
{
	private final static String TAG = "AlertReceiver";

    protected ActivityComponent component;
	
	/**
	 * Drops every broadcast while the alerts preference is off, so the dialog appears only with
	 * alerts enabled.
	 */
	private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG,"onReceive: " + intent);
			
			if(SevereWeatherActivity.isAlertsEnabled())
			{
				showAlert(context, intent);
			}
		}

	};
	
	/**
	 * Matches only intents with this action whose data URI uses the alert scheme, for example
	 * alert:XYZ. The scheme is added in the instance initializer below, which runs before any
	 * constructor body.
	 */
	private final IntentFilter filter = new IntentFilter("com.zenvevia.amp.lib.weather.ALERT");
	

	{
		filter.addDataScheme("alert");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        // Built before super.onCreate, so getComponent() already returns it during that call.
        component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);

        super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

        // Activities launched with isTab set to true never register the receiver. onPause checks
        // the same extra, so it skips unregistering them too.
        if (getIntent().getBooleanExtra("isTab", false)) {
            return;
        }

		// From API 33 this flag stops the receiver from taking broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mAlertsReceiver, filter);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

        if (getIntent().getBooleanExtra("isTab", false)) {
            return;
        }

        unregisterReceiver(mAlertsReceiver);
	}
	
	private void showAlert(Context context, Intent intent) 
	{
        Log.d(TAG,"SHOW ALERT");
        
		final String phenom = intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_PHENOMENA");
		// For alert:NAME this yields NAME. The filter requires the scheme, so any intent it
		// matches carries a data URI.
		final String scheme = intent.getData().getEncodedSchemeSpecificPart();
		
		final String alertDetails = intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
		
		Log.d(TAG,"phenom:"+phenom);
		Log.d(TAG,"scheme:"+scheme);
		
		// The phenomenon and the scheme-specific part fill the string resource's two format
		// arguments.
		String text = context.getString(R.string.dialog_text_weatheralert, phenom, scheme);
		
		new AlertDialog.Builder(context)
		.setTitle(R.string.dialog_title_weatheralert)
		.setMessage(text)
		.setNegativeButton(R.string.dialog_button_dismiss, null)
		.setPositiveButton(R.string.dialog_button_view, new DialogInterface.OnClickListener( )
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The details are forwarded so SevereWeatherActivity shows them instead of its
				// no-alerts text.
				Intent severeIntent = new Intent(AlertReceiverActivity.this, SevereWeatherActivity.class);
				severeIntent.putExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails);
				startActivity(severeIntent);
			}
		}).show();
	}

    @Override
    public ActivityComponent getComponent() {
        return component;
    }
}
