package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

/**
 * The list view of a directions track: the origin first, then each step with its distance, and
 * the destination last.
 */
public class DirectionsMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Track track;
	private String origin;
	private String destination;
	private int mode;

	/**
	 * @param mode
	 *            1 walking, 2 biking, 3 driving
	 */
	public DirectionsMenuAdapter(Activity activity, Track track, String origin, String destination, int mode) {
		this.inflater = activity.getLayoutInflater();
		this.track = track;
		this.origin = origin;
		this.destination = destination;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// The origin row, then one row per point of the track
		return track.getPoints().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return null;
		}
		return track.getPoints().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		TextView detail = (TextView) convertView.findViewById(android.R.id.text2);

		if (position == 0) {
			text.setText(origin);
			detail.setText(DirectionsService.getTextDirections(track, mode).split("<br/>")[0]);
			return convertView;
		}

		TrackPoint point = track.getPoints().get(position - 1);
		if (point.getInstructions() == null) {
			// The last point is the destination itself
			text.setText(destination);
			detail.setText("");
		} else {
			text.setText(Html.fromHtml(point.getInstructions()));
			detail.setText(point.getDistanceString());
		}
		return convertView;
	}
}
