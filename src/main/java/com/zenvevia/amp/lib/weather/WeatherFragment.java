/*
 * Shows current conditions and a short daily forecast for a configured or current position, and
 * surfaces severe-weather alerts. onCreateView styles the background and text colors, builds a
 * shared no-connection dialog, and starts two AsyncTasks that fetch JSON in the background and
 * fill views on the main thread, showing the dialog when either result is null. When the is_pbn
 * resource is true, onResume registers a receiver for alert broadcasts and binds
 * WeatherAlertService, onPause unregisters it, and onStop stops and unbinds the service. A
 * singleton helper remembers the last alert shown, so the receiver opens a dialog only for alerts
 * it treats as new.
 */
package com.zenvevia.amp.lib.weather;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

public class WeatherFragment extends AmpFragment
{
	private static final String TAG = "WeatherFragment";
	/**
	 * Requests imperial units; the API key is appended after these arguments at each call site.
	 */
	private static final String CURRENT_WEATHER_ARGUMENTS = "&units=imperial&APPID=";
	/**
	 * cnt=5 asks for five days, matching the five day views collected in getForecastViews.
	 */
	private static final String FORECAST_ARGUMENTS = "&units=imperial&cnt=5&APPID=";

	private static final String BACKGROUND_COLOR_SETTING = "WeatherBackgroundColor";
	private static final String BACKGROUND_IMAGE_SETTING = "WeatherBackgroundImagePath";
	private static final String USE_WEATHER_IMAGES_SETTING = "UseWeatherSpecificBackgroundImages";
	private static final String USE_COLOR_SETTING = "UseBackgroundColor";
	private static final String TEXT_COLOR_SETTING = "WeatherTextColor";
	private static final String SEPARATOR_COLOR_SETTING = "WeatherSeparatorColor";
	private static final String DEFAULT_BACKGROUND_COLOR = "0,0,0,1.0";
	private static final String USE_CURRENT_LOCATION_SETTING = "UseCurrentWeatherLocation";
	private static final String LATITUDE_SETTING = "WeatherLocationLatitude";
	private static final String LONGITUDE_SETTING = "WeatherLocationLongitude";
	private static final String WEATHER_API_URL = "https://weather-data.example/data/2.5/";
	private static final String WEATHER_RESOURCE_PREFIX = "weather_";
	private static final String WEATHER_RESOURCE_BKG_POSTFIX = "_background";
	private static final String WEATHER_RESOURCE_LARGE_ICON_POSTFIX = "_big";
	/**
	 * Built on first use and then reused by both tasks.
	 */
	private String locationQueryString;
	private int textColor;
	private int separatorColor;
	private boolean useWeatherBackgrounds;
	/**
	 * Static, so it is shared across fragment instances and keeps the context of the activity that
	 * first created it.
	 */
	private static Intent weatherIntent;
	private ServiceConnection mConnection;
	private AlertDialog mNoConnectionDialog;
	/**
	 * True only after bindService was called; it gates stopWeatherAlerts.
	 */
	private boolean weatherStarted = false;
	/**
	 * Built in onCreateView and used in registerAlertsReceiver, so the view must exist before
	 * onResume registers.
	 */
	private IntentFilter filter;

	@Singleton
	static class WeatherActivityWeatherHelper
	{
		private Uri lastAlertData;
		private String lastAlertDetails;
		private Intent currentAlert;

		public void setLastAlert(Uri lastAlertData, String lastAlertDetails, Intent currentAlert)
		{
			this.lastAlertData = lastAlertData;
			this.lastAlertDetails = lastAlertDetails;
			this.currentAlert = currentAlert;
		}

		/**
		 * Returns false when the incoming data Uri equals that of the stored current alert;
		 * otherwise true unless both the Uri and the details match the last shown alert. With
		 * nothing stored yet, every flag is false and the result is true.
		 */
		public boolean isNewWeatherAlert(Intent alertIntent)
		{
			boolean sameUri = (currentAlert != null) && (currentAlert.getData().equals(alertIntent.getData()));
			boolean alreadyShown =  (lastAlertData != null) && lastAlertData.equals(alertIntent.getData());
			String details = alertIntent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
			boolean detailsMatch = (lastAlertDetails != null) && lastAlertDetails.equals(details);
			return !sameUri && (!alreadyShown || !detailsMatch);
		}
	}

	@Inject
	WeatherActivityWeatherHelper weatherHelper;

	@Inject
	AmpLocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.weather);

		setupBackground(view);
		setupColors();

		mNoConnectionDialog = new AlertDialog.Builder(getActivity())
				.setTitle("Could not reach weather services")
				.setMessage("Please check your internet connection.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				})
				.create();

		// Each task shows the shared dialog on failure, and its isShowing check keeps a second
		// failure from opening it again.
		new GetWeatherTask(view).execute();
		new GetForecastTask(view).execute();

		// Only broadcasts with this action and a data Uri of scheme "alert" match.
		filter = new IntentFilter("com.zenvevia.amp.lib.weather.ALERT");
		filter.addDataScheme("alert");

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The same is_pbn check in onPause and onStop keeps registration and unregistration
		// paired.
		if (getResources().getBoolean(R.bool.is_pbn))
		{
			registerAlertsReceiver();
			startWeatherAlerts();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (getResources().getBoolean(R.bool.is_pbn))
			getActivity().unregisterReceiver(mAlertsReceiver);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if (getResources().getBoolean(R.bool.is_pbn))
			if (weatherStarted)
				stopWeatherAlerts();
	}

	@Override
	public void setupBackground(View view)
	{
		// A solid color wins when UseBackgroundColor is true (the default); otherwise per-weather
		// images are used, or else a fixed image or color through the two-key overload.
		boolean useColorBackground = SettingsManager.getBooleanSetting(getArguments(), USE_COLOR_SETTING, true);

		// Reset on each call, so only the weather-images branch enables per-condition backgrounds
		// in GetWeatherTask.
		useWeatherBackgrounds = false;
		if (useColorBackground)
		{
			String backgroundColor = SettingsManager.getStringSetting(getArguments(), BACKGROUND_COLOR_SETTING, DEFAULT_BACKGROUND_COLOR);
			int color = ColorService.getColorInt(backgroundColor);
			view.setBackgroundColor(color);
		}
		else
		{
			useWeatherBackgrounds = SettingsManager.getBooleanSetting(getArguments(), USE_WEATHER_IMAGES_SETTING, true);

			if (!useWeatherBackgrounds)
			{
				setupBackground(view, BACKGROUND_IMAGE_SETTING, BACKGROUND_COLOR_SETTING);
			}
			else
			{
				super.setupBackground(view);
			}
		}
	}

	private void setupColors()
	{
		// Text color falls back from the fragment argument to the app-domain WeatherTextColor and
		// then to ItemTextColor; the separator color falls back to the text color.
		String defaultColor = LibraryApplication.getAppDomainSetting(TEXT_COLOR_SETTING, LibraryApplication.getAppDomainSetting("ItemTextColor"));
		String textColorHex = SettingsManager.getStringSetting(getArguments(), TEXT_COLOR_SETTING, defaultColor);
		textColor = ColorService.getColorInt(textColorHex);
		String separatorColorHex = SettingsManager.getStringSetting(getArguments(), SEPARATOR_COLOR_SETTING, textColorHex);
		separatorColor = ColorService.getColorInt(separatorColorHex);
	}

	private class GetWeatherTask extends AsyncTask<Void, Void, WeatherTO>
	{
		private View view;

		public GetWeatherTask(View view)
		{
			this.view = view;
		}

		@Override
		protected WeatherTO doInBackground(Void... params)
		{

			// The URL is the base, then "weather?", then the lat/lon query, the unit arguments and
			// the key setting.
			String weatherUrl = WEATHER_API_URL +
					"weather?" + getLocationQueryString() +
					CURRENT_WEATHER_ARGUMENTS +
					LibraryApplication.getAppDomainSetting("openWeatherAPIkey");
			HttpAmpService weatherService = new HttpAmpService(weatherUrl);
			Gson jsonDeserializeWeather = new GsonBuilder().create();
			// onPostExecute treats a null result as a connection failure.
			return (WeatherTO)weatherService.getJsonForGet(WeatherTO.class, jsonDeserializeWeather);
		}

		@Override
		protected void onPostExecute(WeatherTO weather)
		{
			super.onPostExecute(weather);
			if (weather == null)
			{
				if (!mNoConnectionDialog.isShowing()) mNoConnectionDialog.show();
				return;
			}

			TextView locationName = (TextView) view.findViewById(R.id.locationName);
			TextView currentTemperature = (TextView) view.findViewById(R.id.currentTemperature);
			TextView currentWeather = (TextView) view.findViewById(R.id.currentWeather);
			TextView attribution = (TextView) view.findViewById(R.id.weatherAttribution);
			locationName.setText(weather.getName());
			locationName.setTextColor(textColor);
			// For example, a temperature of 72 is shown as "72°".
			currentTemperature.setText(Integer.toString(weather.getCurrentTemperature())+"\u00B0");
			currentTemperature.setTextColor(textColor);
			currentWeather.setText(weather.getCurrentWeather());
			currentWeather.setTextColor(textColor);
			ImageView currentWeatherIcon = (ImageView) view.findViewById(R.id.icon);

			// The drawable name is built from the icon code: a code of "01d" gives
			// "weather_01d_big".
			int weatherIconId = AppDomain.getResID(WEATHER_RESOURCE_PREFIX +
				weather.getIcon() + WEATHER_RESOURCE_LARGE_ICON_POSTFIX, "drawable");
			currentWeatherIcon.setImageResource(weatherIconId);
			attribution.setTextColor(textColor);

			// Only when setupBackground chose per-condition images.
			if(useWeatherBackgrounds)
				setupWeatherBackground(weather.getIcon());

		}

		private void setupWeatherBackground(String weatherCode)
		{
			// For example, "01d" gives "weather_01d_background".
			String resourceName = WEATHER_RESOURCE_PREFIX + weatherCode + WEATHER_RESOURCE_BKG_POSTFIX;
			View layoutFrame = view.findViewById(R.id.layout);
			layoutFrame.setBackgroundResource(AppDomain.getResID(resourceName, "drawable"));
		}
	}

	private class GetForecastTask extends AsyncTask<Void, Void, ForecastTO>
	{
		private View view;

		public GetForecastTask(View view){ this.view = view; }

		@Override
		protected ForecastTO doInBackground(Void... params)
		{
			String forecastUrl = WEATHER_API_URL +
					"forecast/daily?" + getLocationQueryString() +
					FORECAST_ARGUMENTS +
					LibraryApplication.getAppDomainSetting("openWeatherAPIkey");
			HttpAmpService forecastService = new HttpAmpService(forecastUrl);
			Gson jsonDeserializeForecast = new GsonBuilder().create();
			return (ForecastTO)forecastService.getJsonForGet(ForecastTO.class, jsonDeserializeForecast);
		}

		@Override
		protected void onPostExecute(ForecastTO forecast)
		{
			if (forecast == null)
			{
				if (!mNoConnectionDialog.isShowing()) mNoConnectionDialog.show();
				return;
			}

			List<ViewGroup> forecastViews = getForecastViews(view);
			List<ForecastTO.ForecastInfo> info = forecast.getForecastInfo();
			int infoItems = info.size();
			int forecastViewsSize = forecastViews.size();

			// Bounded by both sizes, so a shorter forecast fills only the leading day views and
			// extra days are ignored.
			for(int i = 0; i < forecastViewsSize && i < infoItems; i++)
			{
				setupForecast(forecastViews.get(i), info.get(i));
			}

			// color the divider lines
			formatDivider(view.findViewById(R.id.horizontalLine));
			formatDivider(view.findViewById(R.id.dividerOne));
			formatDivider(view.findViewById(R.id.dividerTwo));
			formatDivider(view.findViewById(R.id.dividerThree));
			formatDivider(view.findViewById(R.id.dividerFour));
		}

		private List<ViewGroup> getForecastViews(View v)
		{
			List<ViewGroup> views = new ArrayList<>();
			views.add((ViewGroup) v.findViewById(R.id.dayOneForecast));
			views.add((ViewGroup) v.findViewById(R.id.dayTwoForecast));
			views.add((ViewGroup) v.findViewById(R.id.dayThreeForecast));
			views.add((ViewGroup) v.findViewById(R.id.dayFourForecast));
			views.add((ViewGroup) v.findViewById(R.id.dayFiveForecast));

			return views;
		}

		private void formatDivider(View divider)
		{
			divider.setBackgroundColor(separatorColor);
		}

		private void setupForecast(ViewGroup forecastView, ForecastTO.ForecastInfo info)
		{
			TextView dayOfWeek = (TextView) forecastView.findViewById(R.id.dayOfWeek);
			dayOfWeek.setTextColor(textColor);

			TextView highLowTempText = (TextView) forecastView.findViewById(R.id.highLowTemps);
			highLowTempText.setTextColor(textColor);

			dayOfWeek.setText(info.getFormattedWeekDay());

			String minTemp = Integer.toString(info.getMinTemperature()) + "\u00B0";
			String maxTemp = Integer.toString(info.getMaxTemperature()) + "\u00B0";
			// The high comes first: a max of 80 and a min of 60 read "80°/60°".
			highLowTempText.setText(maxTemp + "/" + minTemp);

			ImageView icon = (ImageView) forecastView.findViewById(R.id.icon);

			// Forecast icons use the plain name with no size suffix, unlike the current-weather
			// icon.
			int forecastIconId = AppDomain.getResID(WEATHER_RESOURCE_PREFIX +
				info.getIcon(), "drawable");
			icon.setImageResource(forecastIconId);
		}
	}

	private String getLocationQueryString()
	{
		// Computed once; later changes to arguments or position are not seen by this fragment
		// instance.
		if (locationQueryString != null) return locationQueryString;

		double userLatitude = 0;
		double userLongitude = 0;

		boolean useCurrentLocation = SettingsManager.getBooleanSetting(getArguments(), USE_CURRENT_LOCATION_SETTING, false);
		if (!useCurrentLocation)
		{
			userLatitude = SettingsManager.getDoubleSetting(getArguments(), LATITUDE_SETTING, 0);
			userLongitude = SettingsManager.getDoubleSetting(getArguments(), LONGITUDE_SETTING, 0);
		}

		AmpLocation ampLocation;
		// Stored coordinates are used unless both are 0, so one nonzero value is enough; for
		// example, latitude 0 and longitude -90 are kept as given.
		if (useCurrentLocation || (userLatitude == 0 && userLongitude == 0))
		{
			ampLocation = locationManager.getMyAmpLocation(getActivity());
		}
		else
		{
			ampLocation = new AmpLocation(userLatitude, userLongitude);
		}
        locationQueryString = "lat=" + ampLocation.getLatitude() + "&lon=" + ampLocation.getLongitude();
		return locationQueryString;
	}

	private void showWeatherAlert(Context context, final Intent alertIntent)
	{
		final String alertDetails = alertIntent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
		String alertPhenomena = alertIntent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_PHENOMENA");
		// The count is the scheme-specific part of the data Uri, so "alert:3" gives "3".
		String alertCount = alertIntent.getData().getEncodedSchemeSpecificPart();

		String message = context.getString(R.string.dialog_text_weatheralert, alertPhenomena, alertCount);

		new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_title_weatheralert)
				.setMessage(message)
				.setNegativeButton(R.string.dialog_button_dismiss, null)
				.setPositiveButton(R.string.dialog_button_view, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// Uses the details captured when the dialog was built, not a later alert.
						Intent intent = new Intent(getActivity(), SevereWeatherActivity.class);
						intent.putExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails);
						getActivity().startActivity(intent);
					}
				})
				.show();
	}

	private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The global alerts switch is checked for each broadcast, so turning it off suppresses
			// dialogs while the receiver stays registered.
			if (!SevereWeatherActivity.isAlertsEnabled()) return;

			if (weatherHelper.isNewWeatherAlert(intent))
			{
				showWeatherAlert(context, intent);
				// Recorded after the dialog is shown, so repeats of the same broadcast are
				// filtered by isNewWeatherAlert.
				weatherHelper.setLastAlert(intent.getData(), intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS"), intent);
			}
		}
	};

	public void registerAlertsReceiver()
	{
		// From API 33 on an export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app and the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(mAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(mAlertsReceiver, filter);
	}

	private boolean isWeatherAlertsEnabled()
	{
		// True when has_weather_service, the severe-weather switch and is_pbn are all true;
		// otherwise the app-domain DisplayWeatherAlertPrompts setting decides, defaulting to
		// false.
		boolean severeWeatherEnabled = SevereWeatherActivity.isAlertsEnabled();
		boolean configSevereWeatherEnabled = getActivity().getResources().getBoolean(R.bool.is_pbn);
		boolean displayWeatherAlerts = getActivity().getResources().getBoolean(R.bool.has_weather_service)
				&& severeWeatherEnabled && configSevereWeatherEnabled;

		if (displayWeatherAlerts) return true;

		return LibraryApplication.getAppDomainSettingBoolean(WeatherAlertService.DISPLAY_ALERT_SETTING, false);
	}

	public void startWeatherAlerts()
	{
		if (!isWeatherAlertsEnabled())
		{
			// Left false, so a later onStop does not try to stop or unbind.
			weatherStarted =false;
			return;
		}
		if (mConnection == null)
		{
			// Both callbacks are empty; the binding only keeps the service running, and its binder
			// is never read here.
			mConnection = new ServiceConnection()
			{
				public void onServiceConnected(ComponentName className, IBinder service)
				{
					// not used
				}

				public void onServiceDisconnected(ComponentName className)
				{
					// not used
				}
			};
		}

		if (weatherIntent == null)
		{
			weatherIntent = new Intent(getActivity(), WeatherAlertService.class);
		}

		// BIND_AUTO_CREATE creates the service if it is not running, which runs
		// WeatherAlertService.onCreate and starts polling.
		getActivity().bindService(weatherIntent, mConnection, Context.BIND_AUTO_CREATE);
		weatherStarted = true;
	}

	public void stopWeatherAlerts()
	{
		// Unbinding a connection that is not bound throws IllegalArgumentException, which is
		// caught and logged here.
		if (weatherStarted)
			try
			{
				getActivity().stopService(weatherIntent);
				getActivity().unbindService(mConnection);
			}
			catch (IllegalArgumentException ex)
			{
				Log.d(TAG, "nothing to unbind");
			}
	}
}
