package com.zenvevia.amp.lib.map.gps_map;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads directions from the directions web service and turns them into a Track: one point per
 * step, with the step's instructions, distance and line, and a last point at the destination.
 * Modes are numbered 1 walking, 2 biking, 3 driving.
 */
public class DirectionsService {
	private static final String TAG = "DirectionsService";

	private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";

	/**
	 * Told when all directions of a tour have been loaded.
	 */
	public interface DirectionsDelegate {
		void finishedLoading();
	}

	public static Track getWalkingDirections(Context context, AmpLocation from, String to) {
		return getDirections(from, to, "walking");
	}

	public static Track getBikingDirections(Context context, AmpLocation from, String to) {
		return getDirections(from, to, "bicycling");
	}

	public static Track getDrivingDirections(Context context, AmpLocation from, String to) {
		return getDirections(from, to, "driving");
	}

	/**
	 * @param to
	 *            "latitude,longitude" or an address
	 * @return the route, or null if none could be loaded
	 */
	private static Track getDirections(AmpLocation from, String to, String mode) {
		try {
			String url = DIRECTIONS_URL + "?origin=" + from.getLatitude() + "," + from.getLongitude()
					+ "&destination=" + URLEncoder.encode(to, "UTF-8") + "&mode=" + mode;
			return parseDirections(get(url));
		} catch (Exception e) {
			Log.e(TAG, "could not load " + mode + " directions to " + to, e);
			return null;
		}
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Reads the first leg of the first route of a directions response.
	 * 
	 * @return the track, or null when the response has no route
	 */
	public static Track parseDirections(String json) throws JSONException {
		JSONObject response = new JSONObject(json);
		JSONArray routes = response.optJSONArray("routes");
		if (!"OK".equals(response.optString("status")) || routes == null || routes.length() == 0) {
			Log.w(TAG, "no route, status " + response.optString("status"));
			return null;
		}

		JSONObject leg = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0);
		Track track = new Track();
		track.setDurationSeconds(leg.getJSONObject("duration").getInt("value"));
		track.setDistance((float) leg.getJSONObject("distance").getDouble("value"));

		JSONArray steps = leg.getJSONArray("steps");
		for (int i = 0; i < steps.length(); i++) {
			JSONObject step = steps.getJSONObject(i);
			TrackPoint point = new TrackPoint(toLatLngPair(step.getJSONObject("start_location")));
			point.setInstructions(step.optString("html_instructions"));
			point.setDistance(step.getJSONObject("distance").getDouble("value"));
			point.setDistanceString(step.getJSONObject("distance").optString("text"));
			point.addSubTrack(decodePolyline(step.getJSONObject("polyline").getString("points")));
			track.addPoint(point);
		}

		// The destination itself, without instructions.
		track.addPoint(new TrackPoint(toLatLngPair(leg.getJSONObject("end_location"))));
		return track;
	}

	private static LatLngPair toLatLngPair(JSONObject location) throws JSONException {
		return new LatLngPair(location.getDouble("lat"), location.getDouble("lng"));
	}

	/**
	 * Decodes a line in the encoded polyline format: each coordinate a signed delta in 1e-5
	 * degrees, written in 5 bit chunks.
	 */
	public static List<LatLngPair> decodePolyline(String encoded) {
		List<LatLngPair> points = new ArrayList<LatLngPair>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				value[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			points.add(new LatLngPair(lat / 1E5, lng / 1E5));
		}
		return points;
	}

	/**
	 * @return the steps of the directions as HTML, one a line, for sharing
	 */
	public static String getTextDirections(Track track, int mode) {
		String modeText;
		if (mode == 1) {
			modeText = "Walking";
		} else if (mode == 2) {
			modeText = "Biking";
		} else {
			modeText = "Driving";
		}

		StringBuilder builder = new StringBuilder();
		builder.append(modeText).append(" directions");
		String duration = track.getDurationString();
		if (duration.length() > 0) {
			builder.append(" (").append(duration.trim()).append(")");
		}
		builder.append("<br/>");

		int step = 1;
		for (TrackPoint point : track.getPoints()) {
			if (point.getInstructions() == null) {
				continue;
			}
			builder.append(step++).append(". ").append(point.getInstructions());
			if (point.getDistanceString() != null) {
				builder.append(" (").append(point.getDistanceString()).append(")");
			}
			builder.append("<br/>");
		}
		return builder.toString();
	}

	/**
	 * Loads the directions for the mode it is executed with and hands them to the delegate on
	 * the UI thread.
	 */
	public static class GetDirectionsTask extends AsyncTask<Integer, Void, Track> {

		/**
		 * Receives the loaded track, or null if none could be loaded.
		 */
		public interface DirectionsLoadedDelegate {
			void directionsLoaded(Track track);
		}

		private DirectionsLoadedDelegate delegate;
		private AmpLocation origin;
		private String destination;
		private Context context;

		public GetDirectionsTask(DirectionsLoadedDelegate delegate, AmpLocation origin, String destination, Context context) {
			this.delegate = delegate;
			this.origin = origin;
			this.destination = destination;
			this.context = context;
		}

		@Override
		protected Track doInBackground(Integer... modes) {
			if (origin == null || destination == null) {
				return null;
			}

			int mode = modes[0];
			if (mode == 1) {
				return getWalkingDirections(context, origin, destination);
			} else if (mode == 2) {
				return getBikingDirections(context, origin, destination);
			} else {
				return getDrivingDirections(context, origin, destination);
			}
		}

		@Override
		protected void onPostExecute(Track track) {
			delegate.directionsLoaded(track);
		}
	}
}
