/*
 * onCreate reads the extras, fills in the name and description, then builds the image gallery and
 * the buttons from SocialTourManager's data for this stop and tour. tourPosition, the stop's index
 * in the list from getSocialTourLocations, decides whether the previous and next buttons show.
 * Moving to another stop starts a new copy of this activity with that stop's extras and finishes
 * this one, so only one stop screen stays on the back stack.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.poi.MediaItem;

import java.util.List;

/**
 * One stop of a social tour: its name, description and the images taken at it, with buttons to
 * the previous and next stop of the tour and to the stop on the tour map. Started with the extras
 * Id (the stop), TourId, Name, Description and, from the stop list, TourPosition.
 */
public class SocialTourStopActivity extends AMPActivity {
	private static final String TAG = "SocialTourStopActivity";

	private int stopId;
	private int tourId;
	private int tourPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_tour_stop);

		Intent intent = getIntent();
		// A missing Id or TourId defaults to 0; a missing TourPosition gives -1, which hides both
		// stop buttons.
		stopId = intent.getIntExtra("Id", 0);
		tourId = intent.getIntExtra("TourId", 0);
		tourPosition = intent.getIntExtra("TourPosition", -1);
		String name = intent.getStringExtra("Name");
		String description = intent.getStringExtra("Description");
		setTitle(name);

		((TextView) findViewById(R.id.name)).setText(name);
		((TextView) findViewById(R.id.description)).setText(description == null ? "" : Html.fromHtml(description));

		setupImages();
		setupButtons();
	}

	private void setupImages() {
		final LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
		// One ImageView is added per image, in list order; each fills the gallery's width and
		// keeps its aspect ratio through adjustViewBounds.
		List<MediaItem> images = SocialTourManager.getImagesAtLocation(stopId);
		for (MediaItem image : images) {
			final ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			imageView.setContentDescription(image.getName());
			gallery.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each image is shown once its drawable has loaded; the final imageView is captured,
			// so each callback fills its own view.
			ImageFinder.getDrawable(image.getMediaUrl(), new ImageFinder.DrawableLoadedListener() {
				@Override
				public void onDrawableLoaded(Drawable drawable) {
					imageView.setImageDrawable(drawable);
				}
			});
		}
		// With no images the whole gallery is hidden.
		gallery.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Previous and next are shown only when the stop's place in the tour is known and a stop
	 * exists on that side.
	 */
	private void setupButtons() {
		// The click listeners capture this list, so a click uses the stops as they were loaded
		// here.
		final List<Item> stops = SocialTourManager.getSocialTourLocations(this, tourId);
		Button prev = (Button) findViewById(R.id.prev_stop_button);
		Button next = (Button) findViewById(R.id.next_stop_button);
		// Example: at TourPosition 2 in a tour of 3 stops, prev targets index 1 and is shown,
		// while next targets index 3, which equals stops.size(), and is hidden.
		setupStopButton(prev, stops, tourPosition - 1);
		setupStopButton(next, stops, tourPosition + 1);

		findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tour's map item is resolved to an intent by the app's navigation manager,
				// which needs LibraryApplication.context to implement HasApplicationComponent; if
				// the intent is null, the click does nothing.
				Intent intent = ((HasApplicationComponent) LibraryApplication.context).getComponent()
						.navigationManager().getIntentForItemId(LocationInfoManager.getTourMap(tourId));
				if (intent != null) {
					intent.putExtra("TourId", tourId);
					intent.putExtra("Name", "Tour Map");
					intent.putExtra("SocialTour", true);
					// Carries this stop's id to the map screen.
					intent.putExtra("SocialTourItemId", stopId);
					startActivity(intent);
				}
			}
		});
	}

	private void setupStopButton(Button button, final List<Item> stops, final int position) {
		// The button is hidden when this stop's own place is unknown (tourPosition -1) or when the
		// target index lies outside the list.
		if (tourPosition < 0 || position < 0 || position >= stops.size()) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException unless the list holds SocialTourItem entries;
				// the short description comes from that entry.
				SocialTourItem stop = (SocialTourItem) stops.get(position);
				Intent intent = new Intent(SocialTourStopActivity.this, SocialTourStopActivity.class);
				intent.putExtra("Id", stop.getId());
				intent.putExtra("TourId", tourId);
				intent.putExtra("Description", stop.getShortDescription());
				intent.putExtra("Name", stop.getName());
				// The target's index becomes its TourPosition, so the new screen can step on from
				// there.
				intent.putExtra("TourPosition", position);
				startActivity(intent);
				// Finishing after startActivity replaces this stop screen instead of stacking
				// another on top of it.
				finish();
			}
		});
	}
}
