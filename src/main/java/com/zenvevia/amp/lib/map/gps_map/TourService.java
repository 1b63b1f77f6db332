/*
 * Keeps the state of a single tour in static fields shared across the process: the ordered tour
 * locations, a direction Track for each leg between consecutive locations, and one current index
 * into both. Callers add locations, then call setupTour, which starts a background task that
 * fetches legs in order using the chosen direction type and appends them to currentTour. The
 * navigation methods then move and read the index. Track i leads from location i to location i+1,
 * so the location and direction getters share indexInTour.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

public class TourService {
	private static final String TAG = "TourService";

	/**
	 * -1 means no stop has been reached yet; both restartTour and setupTour reset it to -1.
	 */
	private static int indexInTour;

	private static List<Track> currentTour;

	/**
	 * 1 means walking, 2 biking and 3 driving; any other value draws straight lines between stops.
	 */
	private static int directionType;

	/**
	 * Read by the background task before each leg. cancelTasks sets it, and only restartTour
	 * clears it.
	 */
	private static boolean taskCancelled;

	private static MapMarker currentMarker;

	private static ArrayList<AmpLocation> tourLocations;

	private static GetTourDirectionsTask directionsTask;

	public static List<Track> getCurrentTour() {
		return currentTour;
	}

	public static void setIndexInTour(int indexInTour) {
		TourService.indexInTour = indexInTour;
	}

	public static void setCurrentMarker(MapMarker currentMarker) {
		TourService.currentMarker = currentMarker;
	}

	public static MapMarker getCurrentMarker() {
		return currentMarker;
	}

	public static int getIndexInTour() {
		return indexInTour;
	}

	public static void incrementIndexInTour() {
		indexInTour++;
	}

	public static void decrementIndexInTour() {
		indexInTour--;
	}

	public static void setDirectionType(int mode) {
		directionType = mode;
	}

	public static int getDirectionType() {
		return directionType;
	}

	public static void restartTour() {

		// Discards the locations, directions and index, and clears the cancel flag so that a later
		// setupTour fetches all legs.
		tourLocations = new ArrayList<AmpLocation>();

		currentTour = new ArrayList<Track>();
		indexInTour = -1;

		taskCancelled = false;
	}

	public static void setupTour(DirectionsService.DirectionsDelegate delegate, Activity activity) {
		Log.d(TAG, "setup tour. directions mode is " + directionType);
		// Only the directions and index are reset; the tour locations are kept. The cancel flag is
		// not cleared, so after cancelTasks the fetch stops before its first leg until restartTour
		// is called.
		currentTour = new ArrayList<Track>();
		indexInTour = -1;

		Log.d(TAG, "start download task");

		directionsTask = new GetTourDirectionsTask(delegate, activity);
		directionsTask.execute();

	}

	public static void cancelTasks() {
		taskCancelled = true;
		if (directionsTask != null) {
			// cancel(true) may interrupt the task's thread; the flag above is what stops the leg
			// loop.
			directionsTask.cancel(true);
		}
	}

	private static class GetTourDirectionsTask extends
			AsyncTask<Void, Track, Void> {

		private DirectionsService.DirectionsDelegate delegate;
		private Activity activity;

		public GetTourDirectionsTask(DirectionsService.DirectionsDelegate delegate,
				Activity activity) {
			this.delegate = delegate;
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<AmpLocation> locations;
			synchronized (TourService.class) {
				// Copied under the same class lock as the synchronized getters and adders, so
				// locations added during a fetch do not affect this run.
				locations = new ArrayList<AmpLocation>(TourService.tourLocations);
			}
			// At least two locations are needed to form one leg.
			if (locations.size() < 2) {
				return null;
			}

			// This lock is shared by all task instances, so a second task waits until the first
			// has finished fetching its legs.
			synchronized (GetTourDirectionsTask.class) {

				AmpLocation lastLocation = locations.get(0);
				// In challenge mode no legs are fetched, but onPostExecute still reports that
				// loading has finished.
				if (!MapSettings.isChallenge()) {

					for (int i = 1; i < locations.size(); i++) {
						if (TourService.taskCancelled) {
							break;
						}

						try {
							// dont sleep if this is a straight line query
							if (TourService.getDirectionType() != -1) {
								// Pauses 500 ms between direction requests. Only type -1 skips the
								// pause; other unmatched types also draw straight lines but still
								// wait.
								Thread.sleep(500);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						AmpLocation nextLocation = locations
								.get(i);

						Track t = getTrack(lastLocation, nextLocation);

						// A missing leg stops the remaining ones, so currentTour holds only the
						// legs before the gap.
						if (t == null) {
							// no directions were available
							break;
						}

						publishProgress(t);
						lastLocation = nextLocation;
					}
				}

			}
			return null;
		}

		public Track getTrack(AmpLocation from, AmpLocation to) {

			Track t;

			// The destination is passed as "latitude,longitude".
			String toString = to.getLatitude() + "," + to.getLongitude();

			// 1 = walking, 2 = biking, 3 = driving, otherwise a straight line
			if (TourService.getDirectionType() == 1) {
				t = DirectionsService.getWalkingDirections(activity, from,
						toString);

			} else if (TourService.getDirectionType() == 2) {
				t = DirectionsService
						.getBikingDirections(activity, from, toString);
			} else if (TourService.getDirectionType() == 3) {
				t = DirectionsService.getDrivingDirections(activity, from,
						toString);
			} else {
				// A straight-line leg made of just the two endpoints.
				t = new Track();
				TrackPoint p1 = new TrackPoint(new LatLngPair(from.getLatitude(),
						from.getLongitude()));

				TrackPoint p2 = new TrackPoint(new LatLngPair(to.getLatitude(),
						to.getLongitude()));

				t.addNewPoint(p1);
				t.addNewPoint(p2);
			}

			return t;
		}

		@Override
		protected void onProgressUpdate(Track... values) {

			Track t = values[0];

			// Runs on the UI thread in publish order, so currentTour stays in leg order.
			TourService.currentTour.add(t);

			super.onProgressUpdate(t);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (delegate != null) {
				// Not reached after cancellation, because AsyncTask skips onPostExecute for
				// cancelled tasks.
				delegate.finishedLoading();
			}
		}

	}

	public synchronized static ArrayList<AmpLocation> getTourLocations() {
		return tourLocations;
	}

	public synchronized static void addTourLocation(AmpLocation l) {
		if (tourLocations == null) {
			tourLocations = new ArrayList<AmpLocation>();
		}

		tourLocations.add(l);
	}

	public static AmpLocation getTourStart() {
		if (tourLocations == null || tourLocations.size() <= 0) {
			return null;
		}
		return tourLocations.get(0);
	}

	public static AmpLocation getCurrentTourLocation() {
		Log.d(TAG, "current index:" + indexInTour);
		// Assumes tourLocations has been created by addTourLocation or restartTour.
		if (indexInTour >= 0 && indexInTour < tourLocations.size()) {
			return tourLocations.get(indexInTour);
		} else {
			return null;
		}
	}

	public static AmpLocation getNextTourLocation() {
		int nextIndex = indexInTour + 1;
		Log.d(TAG, "next index:" + nextIndex);
		if (nextIndex < tourLocations.size()) {
			return tourLocations.get(nextIndex);
		} else {
			return null;
		}
	}

	public static AmpLocation getPreviousTourLocation() {
		int previousIndex = indexInTour - 1;
		Log.d(TAG, "prev index:" + previousIndex);
		if (previousIndex >= 0) {
			return tourLocations.get(previousIndex);
		} else {
			return null;
		}
	}

	public static boolean isLastLocation() {
		// True when the next stop is the final location. For example, with 4 locations and index
		// 2, 3 >= 3 holds.
		return (indexInTour + 1) >= (tourLocations.size() - 1);
	}

	public static Track getCurrentDirections() {
		Log.d(TAG, "currentTour size:" + currentTour.size());
		if (indexInTour >= 0 && indexInTour < currentTour.size()) {
			return currentTour.get(indexInTour);
		} else {
			Log.e(TAG, "bad tour index:" + indexInTour);
			return null;
		}
	}

	public static boolean isLastDirection() {
		// For example, with 3 tracks and index 2, 3 >= 3, so this is the last leg.
		return (indexInTour + 1) >= currentTour.size();
	}

	public static boolean isFirstDirection() {
		return indexInTour == 0;
	}

}
