/*
 * Shows a menu list under a front and a back image view that cross-fade through six drawables.
 * onActivityCreated binds the two views and loads the image descriptions. onResume starts a
 * repeating Handler task and onPause stops it. The task and the UI runnable it posts share alpha
 * and homeImageIndex: the front image fades out to reveal the back image, then takes that image
 * itself at full opacity while the back view loads the next drawable. Clicking a row opens the
 * intent the navigation manager builds for that item.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.List;

public class ImageMenuFragment extends AbstractMenuFragment {

	private final String TAG = "Head-" + ImageMenuFragment.class.getSimpleName();

	private Handler mHandler;
	/**
	 * Index of the drawable the back view shows next. Starting at 1 means the first swap shows the
	 * second entry, and the index wraps to 0 after the sixth.
	 */
	private volatile int homeImageIndex = 1;
	/**
	 * Read with the same index as homeImageImages, so the string array needs at least six entries.
	 */
	private String[] imageDescriptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.image_menu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		frontImage = (ImageView) this.getView().findViewById(R.id.homepage_top);
		backImage = (ImageView) this.getView().findViewById(R.id.homepage_bottom);
		// Values above 255 act as a countdown rather than an opacity. Starting at 1500 and losing
		// 20 per 50 ms tick, alpha first drops below 255 on tick 63, at 240, so the front image
		// holds for about three seconds before each fade.
		alpha = MAX_ALPHA_TIMER;

		imageDescriptions = getResources().getStringArray(R.array.home_images_description);
	}

	private ImageView frontImage;
	private ImageView backImage;

	private int[] homeImageImages = { R.drawable.homepage_image1, R.drawable.homepage_image2, R.drawable.homepage_image3,
			R.drawable.homepage_image4,R.drawable.homepage_image5, R.drawable.homepage_image6 };

	private int alpha;
	private int MAX_ALPHA_TIMER = 1500;

	// Fades the front image out; once fully transparent, swaps in the next image
	private Runnable mRotateImageTask = new Runnable() {

		@Override
		public void run() {
			// Each tick lowers alpha by 20 and clamps it at 0. The view is updated only once alpha
			// is below 255, so from 240 it reaches 0 in 13 ticks, roughly 650 ms.
			alpha = alpha - 20;

			if (alpha < 0) {
				alpha = 0;
			}
			if (alpha < 255) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						frontImage.setAlpha(alpha);
						// At zero opacity the back image is what shows. The front view takes that
						// same drawable before it becomes opaque again, which hides the swap, and
						// only then does the back view move on to the next drawable.
						if (alpha == 0) {
							frontImage.setImageResource(homeImageImages[homeImageIndex]);
							frontImage.setContentDescription(imageDescriptions[homeImageIndex]);
							Log.d(TAG, "frontImage height:" + frontImage.getHeight() + " width:"
								+ frontImage.getWidth());
							alpha = MAX_ALPHA_TIMER;
							frontImage.setAlpha(255);
							Log.d(TAG, "set front Image:" + homeImageIndex);

							++homeImageIndex;

							if (homeImageIndex >= homeImageImages.length) {
								homeImageIndex = 0;
							}
							backImage.setImageResource(homeImageImages[homeImageIndex]);
							Log.d(TAG, "set back image:" + homeImageIndex);
						}
					}
				});

			}
			// The task reposts itself every 50 ms until onPause removes it.
			mHandler.postDelayed(mRotateImageTask, 50);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Removing the task first stops a repeated resume from running two chains at once, which
        // would take 40 off alpha per interval.
        mHandler.removeCallbacks(mRotateImageTask);
        mHandler.postDelayed(mRotateImageTask, 10);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mHandler != null) {
		    mHandler.removeCallbacks(mRotateImageTask);
		}
	}

	@Override
	public List<Item> populateMenuItems(int parentId) {
		return ItemManager.getMenuItems(parentId);
	}

	@Override
	public void setupListAdapter() {
		setListAdapter(new ImageMenuAdapter(getActivity(), getMenuItems()));
		ListView lv = getListView();

		DatabaseService db = DatabaseManager.getMainDatabase();
		String dividerColor;
		try
		{
			// The lock is taken around the read only, and the finally block releases it even if
			// the read throws.
			db.lock();
			dividerColor = db.getItemExtraProperty(rootId, "separatorrgbstring");
		}
		finally
		{
			db.unlock();
		}
		Log.d("MenuActivity", "div is " + dividerColor);
		lv.setDividerHeight(0);
		Log.d("MenuActivity", "Cache color hint is " + AppDomain.getResID(LibraryApplication.context, "cache_color_hint", "drawable"));
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		setupOnItemClickListener();
	}

	/**
	 * The click id is used directly as an index into the menu items list. If no intent comes back,
	 * the click does nothing; otherwise a loading dialog titled with the intent's "Name" extra
	 * appears before the activity starts.
	 */
	@Override
	public void handleItemClick(long id, int position) {
		// Get the item that was clicked
		Item o = getMenuItems().get((int) id);
		Intent intent = new Intent();
		intent = navManager.getIntentForItem(o);
		if (intent != null) {
			showLoadingDialog(intent.getStringExtra("Name"));
			startActivity(intent);
		}
	}

}
