/*
 * Looks up weather hazard alerts for a location from the NDFD time-series XML service and turns
 * the first usable hazard into an Intent. getCurrentAlertDetails builds the request URL from the
 * current time plus a configured window of hours, then fetches the XML. findAlert then parses it,
 * building the alert from the first hazard tag and adding as details the preformatted text fetched
 * from each distinct hazardTextURL. setLastAlert records the alert last shown, and
 * isNewWeatherAlert compares an incoming alert's data Uri and details against that record.
 */
package com.zenvevia.amp.lib.weather;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpClientHelper;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherHelper {
	private static final String TAG = "WeatherHelper";

	public static final String WEATHER_ALERT_SCHEME = "alert";
	public static final String ACTION_WEATHER_ALERT = "com.zenvevia.amp.lib.weather.ALERT";
	public static final String NDFD_BASE_URL = "https://www.weather.gov/forecasts/xml/sample_products/browser_interface/ndfdXMLclient.php?product=time-series&wwa=wwa&";
	public static final String NOAA_WEBSITE = "http://www.weather.gov/";
	public static final String NOAA_FORECAST = "http://forecast.weather.gov/MapClick.php?";

	public static final String EXTRA_PHENOMENA = "com.zenvevia.amp.lib.weather.ALERT_PHENOMENA";
	public static final String EXTRA_DETAILS = "com.zenvevia.amp.lib.weather.ALERT_DETAILS";

	public static final String NDFD_PARAM_LATITUTDE = "lat=";
	public static final String NDFD_PARAM_LONGITUDE = "lon=";
	public static final String NDFD_PARAM_BEGIN = "begin=";
	public static final String NDFD_PARAM_END = "end=";

	/**
	 * Shared by getStartDate and getEndDate; the Z pattern writes the zone after the seconds as a
	 * numeric offset such as +0000.
	 */
	public static final DateFormat DATE_FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	
	private Intent currentAlert;
	private Uri lastAlertData;
	private String lastAlertDetails;

	@Inject
	public WeatherHelper() {
	}

	/**
	 * Appends the coordinates as given, without URL encoding, then a window from now to now plus
	 * the configured hours; e.g. "38.9" and "-77.0" give
	 * ...&lat=38.9&lon=-77.0&begin=<now>&end=<later>.
	 */
	public String buildNdfdUrl(String latitude, String longitude) {
		return NDFD_BASE_URL + NDFD_PARAM_LATITUTDE + latitude + "&" +
			NDFD_PARAM_LONGITUDE + longitude + "&" + 
			NDFD_PARAM_BEGIN + getStartDate() + "&" +
			NDFD_PARAM_END + getEndDate();
	}
	
	public String buildNdfdUrl(double latitude, double longitude) {
		return buildNdfdUrl(String.valueOf(latitude), String.valueOf(longitude));
	}
	
	public String buildNdfdUrl(Location location) {
		return buildNdfdUrl(String.valueOf(location.getLatitude()), 
				String.valueOf(location.getLongitude()));
	}

	public String getWeatherUrlForLocation(Location location) {
		return NOAA_FORECAST + "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
	}
	
	public String getStartDate() {
		return DATE_FORMATTER.format(new Date());
	}
	
	/**
	 * The window length comes from the hours_of_alerts_to_display integer resource, so
	 * LibraryApplication.context must be set before any URL is built.
	 */
	public String getEndDate() {
		Calendar endTime = Calendar.getInstance();
        endTime.add(
        		Calendar.HOUR, 
        		LibraryApplication.context.getResources().getInteger(R.integer.hours_of_alerts_to_display));
        
        return DATE_FORMATTER.format(endTime.getTime());
	}

	public Intent findAlert(String weatherXml) throws IOException {  	
		// A cheap text check comes first, so XML without any hazardTextURL element returns null
		// without being parsed.
		if (weatherXml.contains("<hazardTextURL>")) {
			XmlPullParser parser = createParser(weatherXml);
			if (parser == null)
				return null;
	
			int eventType = 0;
	
			try {
				// If reading the first event fails, eventType stays 0, which is START_DOCUMENT, so
				// the loop still runs.
				eventType = parser.getEventType();
			} catch (XmlPullParserException e) {
				Log.w(TAG, "Problem parsing weather data: " + e.getMessage());
			}
	
			Intent alert = null;
			StringBuilder details = new StringBuilder();
			List<String> processedUrls = new ArrayList<String>();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only the first hazard that yields an alert is used. If buildAlert returns
					// null because significance is missing, a later hazard tag gets another try.
					// Once alert is set, further hazard tags fall through to the hazardTextURL
					// check and are skipped.
					if (alert == null && parser.getName().equals("hazard")) {
						alert = buildAlert(parser);
					} else if (parser.getName().equals("hazardTextURL")) {
						try {
							// nextText consumes the element text and leaves the parser on its end
							// tag. Each distinct URL in the document is fetched once and appended,
							// including URLs that follow the first hazard. A network failure here
							// propagates out of findAlert as IOException.
							String detailsUrl = parser.nextText();
							if (!processedUrls.contains(detailsUrl)) {
								details.append(buildDetails(detailsUrl));
								processedUrls.add(detailsUrl);
							}
						} catch (XmlPullParserException e) {
							Log.w(TAG, "Error getting URL: " + e.getMessage());
						}
					}
					break;
				}
	
				// retry advancing until the parser moves past a malformed event,
				// stopping once the parser no longer makes progress
				boolean advanceSuccessful = false;
				while (!advanceSuccessful) {
					int line = parser.getLineNumber();
					int column = parser.getColumnNumber();
					try {
						eventType = parser.next();
						advanceSuccessful = true;
					} catch (XmlPullParserException e) {
						Log.w(TAG, "Error parsing weather data: " + e.getMessage());
						// If the parser moved before failing, the loop calls next() again from the
						// new position instead of giving up.
						if (parser.getLineNumber() == line
								&& parser.getColumnNumber() == column) {
							eventType = XmlPullParser.END_DOCUMENT;
							advanceSuccessful = true;
						}
					}
				}
			}
	
			if (alert != null) {
				// The collected details are attached only when some hazard produced an alert;
				// otherwise they are dropped and null is returned.
				alert.putExtra(EXTRA_DETAILS, details.toString());
			}
	
			return alert;
		} else {
			return null;
		}
	}

	private XmlPullParser createParser(String weatherXml) {
		XmlPullParser parser = null;

		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			// With namespaces off, attributes are found by their plain names, which buildAlert
			// relies on when it passes a null namespace.
			parserFactory.setNamespaceAware(false);
			parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(weatherXml));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Could not create parser for XML", e);
		}

		return parser;
	}

	private Intent buildAlert(XmlPullParser parser) {
		Intent intent = null;

		String significance = parser.getAttributeValue(null, "significance");
		if (significance != null) {
			// A significance attribute of "Y" gives the data Uri alert:Y, which is what
			// isNewWeatherAlert compares.
			Uri data = Uri.parse(WEATHER_ALERT_SCHEME + ":" + significance);
			intent = new Intent(ACTION_WEATHER_ALERT, data);

			String phenomena = parser.getAttributeValue(null, "phenomena");
			if (phenomena != null) {
				intent.putExtra(EXTRA_PHENOMENA, phenomena);
			}
		}

		return intent;
	}

	public String buildDetails(String url) throws ClientProtocolException, IOException {
		final String page = HttpClientHelper.callHttpGET(url);

		StringBuilder detailsBuilder = new StringBuilder();
		if (page == null) {
			return detailsBuilder.toString();
		}
		final String startTag = "<pre>";
		final String endTag = "</pre>";
		int startIndex = page.indexOf(startTag);
		while (startIndex >= 0) {
			// Joins the text between each <pre> and the next </pre>, without the tags; e.g.
			// a<pre>x</pre>b<pre>y</pre> yields xy. An opening tag with no closing one ends the
			// scan, and a null page yields an empty string.
			int endIndex = page.indexOf(endTag, startIndex + startTag.length());
			if (endIndex < 0) {
				break;
			}
			detailsBuilder.append(page.substring(startIndex + startTag.length(), endIndex));
			startIndex = page.indexOf(startTag, endIndex);
		}
		
		return detailsBuilder.toString();
	}
	
	public String getCurrentAlertDetails(Location location) {
		String currentAlertDetails = null;
		String alertUrl = buildNdfdUrl(location);
    	Intent alert = null;
    	
		try {
			// Network errors are printed and swallowed, so null is returned both when the fetch
			// fails and when no alert is found.
			String weatherXml = HttpClientHelper.callHttpGET(alertUrl);
			if (weatherXml != null) {
				alert = findAlert(weatherXml);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		if (alert != null) {
			currentAlertDetails = alert.getStringExtra(EXTRA_DETAILS);
		}
		
		return currentAlertDetails;
	}

	/**
	 * Stores the state isNewWeatherAlert checks: the notification's data Uri first, then
	 * lastAlertData together with lastAlertDetails.
	 */
	public void setLastAlert(Uri lastAlertData, String lastAlertDetails, Intent notification) {
		this.lastAlertData = lastAlertData;
		this.lastAlertDetails = lastAlertDetails;
		this.currentAlert = notification;
	}
	
	public boolean isNewWeatherAlert(Intent incomingAlert) {
		// see if the details match the last alert
		boolean detailsMatch = false;
		// When currentAlert is set, its getData() must not be null, since equals is called on it.
		boolean uriMatch = currentAlert != null
				&& currentAlert.getData().equals(incomingAlert.getData());
		boolean lastAlertUriMatch = lastAlertData != null
				&& lastAlertData.equals(incomingAlert.getData());

		String details = incomingAlert.getStringExtra(EXTRA_DETAILS);
		if (lastAlertDetails != null && lastAlertDetails.equals(details))
			detailsMatch = true;

		if (uriMatch) { // Uri is identical, assume same alert
			return false;
		} else if (lastAlertUriMatch) {
			// same Uri as the last alert: new only if the details differ
			if (detailsMatch) {
				return false;
			} else {
				// E.g. suppose the last alert was alert:Y with details "abc" and the current
				// alert's Uri differs. An incoming alert:Y with details "abd" is then reported as
				// new.
				return true;
			}
		}

		// No match, mark new one
		return true;
	}
}
