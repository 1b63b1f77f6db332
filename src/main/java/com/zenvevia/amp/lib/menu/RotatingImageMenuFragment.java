package com.zenvevia.amp.lib.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Menu fragment with an auto-rotating image pager, an optional header image and a fixed grid of up
 * to MAX_MENU_ITEM_COUNT icon buttons. The configuration comes from string values in the fragment
 * arguments. The keys below match the literal strings passed to getArguments().getString().
 */
public class RotatingImageMenuFragment extends AbstractMenuFragment {
	// keys of the configuration values passed in through the fragment arguments
	public final static String ROTATING_IMAGE_PATHS_IEP = "rotatingimagepaths";
	public final static String HEADER_IMAGE_PATH_IEP = "headerimagepath";
	public final static String HEADER_IMAGE_WIDTH_IEP = "headerimagewidth";
	public static final String IMAGE_ROTATION_SECONDS_IEP = "imagerotationseconds";
	public static final String ICON_DISPLAY_TYPE_IEP = "icondisplaytype";
	public static final String ICON_DISPLAY_TYPE_ICON_ONLY = "icon";
	public static final String ICON_DISPLAY_TYPE_ICON_TEXT = "icontext";
	public static final String MENU_ICON_WIDTH_IEP = "menuiconwidth";
	public static final int IMAGE_ROTATION_SECONDS_DEFAULT = 10;
	public static final int HEADER_IMAGE_WIDTH_DEFAULT = 200;
	public static final int MENU_ICON_WIDTH_DEFAULT = 100;
	public static final int MAX_MENU_ITEM_COUNT = 12;

	private static final String TAG = "DFP-RotatingImageMenuFragment";
	/**
	 * Built from the "items" array of the JSON configuration. The pager adapter and rotateImage
	 * both size themselves by this list.
	 */
	List<Items> list_items;
	@Inject
	Provider<ImageLoader> providerForImageLoader;
	private ViewPager mImagePager;
	private List<String> mRotatingImagePaths;
	private int mImageRotationSeconds;
	private Handler timerHandler;
	private Runnable timerRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent)this.getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
	 }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Delegates with the default layout. Callers of the four-argument overload may pass
		// another layout, but it must still contain the view ids looked up below.
		return onCreateView(inflater, container, savedInstanceState,
				R.layout.rotating_image_menu);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout_id) {
		View ret = super.onCreateView(inflater, container, savedInstanceState,
				layout_id);

		Log.d("DFP-RotatingImageMenuFragment-onCreateView():", "getArguments()="
				+ getArguments());
		 String config = getArguments().getString("rotatingimagemenuconfiguration");
		Log.d("DFP-RotatingImageMenuFragment-onCreateView():", "config="
				+ config);

		// Without a configuration the pager, header and timer are never set up, so timerHandler
		// stays null and onResume/onPause skip the timer.
		if (config == null) {
			return ret;
		} else {
			Gson gson = new GsonBuilder().create();

			JsonParser parser = new JsonParser();
			// The configuration must be a JSON object with an "items" array. Each element is
			// mapped onto Items by Gson.
			JsonObject jo = parser.parse(config).getAsJsonObject();

			JsonElement je = jo.get("items");

			Log.d("DFP-RotatingImageMenuFragment-onCreateView():",
					"je.getAsString()=" + je.toString());

			Items[] arr = gson.fromJson(je, Items[].class);
			Log.d("DFP-RotatingImageMenuFragment-onCreateView():", "arr.length="
					+ arr.length);

			for (int i = 0; i < arr.length; i++)
				Log.d("DFP-RotatingImageMenuFragment-onCreateView():",
						"arr[i]=" + arr[i]);

			list_items = new ArrayList<Items>();
			list_items.addAll(Arrays.asList(arr));

			Log.d("DFP-RotatingImageMenuFragment-onCreateView():",
					"list_items=" + list_items);

			// setupImagePager reads list_items through the adapter, so it must run after the list
			// is filled.
			setupImagePager(ret);
			setupHeader(ret);

		}

		return ret;
	}

	public void onResume() {
		super.onResume();
		// The menu items may not be loaded yet. In that case onFinishedLoading sets up the buttons
		// later.
		if (getMenuItems() != null)
			setupMenuButtons(getView());

		// re-start the rotating image timer
		if (timerHandler != null)
			timerHandler.postDelayed(timerRunnable,
					mImageRotationSeconds * 1000);
	}

	public void onPause() {
		super.onPause();
		if (timerHandler != null) {
			// Stops rotation while the fragment is not visible, so the pager is not advanced in
			// the background.
			timerHandler.removeCallbacks(timerRunnable);
		}

	}

	// ///////// getters & setters /////////

	public ViewPager getImagePager() {
		return mImagePager;
	}

	public void setImagePager(ViewPager value) {
		mImagePager = value;
	}

	public List<String> getRotatingImagePaths() {
		return mRotatingImagePaths;
	}

	public void setRotatingImagePaths(List<String> value) {
		mRotatingImagePaths = value;
	}

	public int getImageRotationSeconds() {
		return mImageRotationSeconds;
	}

	public void setImageRotationSeconds(int value) {
		mImageRotationSeconds = value;
	}

	public Handler getTimerHandler() {
		return timerHandler;
	}

	public void setTimerHandler(Handler value) {
		timerHandler = value;
	}

	public Runnable getTimerRunnable() {
		return timerRunnable;
	}

	public void setTimerRunnable(Runnable value) {
		timerRunnable = value;
	}

	public Provider<ImageLoader> getProviderForImageLoader() {
		return providerForImageLoader;
	}

	
	// ////////// abstract class implementations //////////
	
	@Override
	public List<Item> populateMenuItems(int menuId) {
		Log.d(TAG, "populate menu items with id " + menuId);
		return ItemManager.getMenuItemsNoHeaders(menuId);
	}
	
	@Override
	public void handleItemClick(long menuId, int position) {
	}

	@Override
	public void onFinishedLoading() {
		if (getMenuItems() != null)
			setupMenuButtons(getView());		
	}

	// /////////// class-specific methods ///////////

	protected void setupRotatingImages() {
		// get the rotating image paths from the configuration values
		String image_paths = getArguments().getString("rotatingimagepaths");

		Log.d("DFP-RotatingImageMenuFragment-setupRotatingImages():",
				"imagePaths=" + image_paths);

		// Absent or empty input leaves the previous value, null at first, and a null value turns
		// rotateImage into a no-op. Paths are split on commas without trimming, so "a,b" gives
		// ["a", "b"].
		if (image_paths != null && !image_paths.equals(""))
			mRotatingImagePaths = Arrays.asList(image_paths.split(","));

		Log.d("DFP-RotatingImageMenuFragment-setupRotatingImages():",
				"mRotatingImagePaths=" + mRotatingImagePaths);

	}

	protected void setupImagePager(View fragmentView) {
		// Query configuration for rotating image paths
		setupRotatingImages();

		// instantiate swipable image pager
		mImagePager = (ViewPager) fragmentView.findViewById(R.id.view_pager);
		mImagePager.setAdapter(new RotatingImageAdapter(
				getChildFragmentManager()));

		// setup the indictor for the image pager
		final CirclePageIndicator indicator = (CirclePageIndicator) fragmentView
				.findViewById(R.id.view_pager_indicator);
		indicator.setViewPager(mImagePager);

		// get the image rotation time from the configuration if it's present
		mImageRotationSeconds = getImageRotationSecondsDefault();
		String imageRotationSeconds = getArguments().getString(
				"imagerotationseconds");
		if (imageRotationSeconds != null) {
			try {
				// A negative setting is used as its absolute value, so "-5" gives 5 seconds. A
				// value that fails to parse keeps the default of 10.
				mImageRotationSeconds = Math.abs(Integer
						.valueOf(imageRotationSeconds));
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}

		// prepare handler for image rotation
		timerHandler = new Handler();
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				if (mImageRotationSeconds <= 0)
					return;
				rotateImage();
				// Reschedules itself, so the images keep rotating until the callbacks are removed.
				timerHandler.postDelayed(this, mImageRotationSeconds * 1000);
			}
		};

		// allow user to change the visible image by swiping
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// If the user is swiping around, don't auto-rotate for a bit.
				timerHandler.removeCallbacks(timerRunnable);
				timerHandler.postDelayed(timerRunnable,
						mImageRotationSeconds * 1000);
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Allow the user to swipe through the images...
		mImagePager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch-down, asks the parent not to intercept, so horizontal swipes reach the
				// pager. Returning false lets the pager still handle the event itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& v instanceof ViewGroup)
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	protected void setupHeader(View fragmentView) {
		// Create the header drawable (if there is a header image configured)
		String header_image_path = getArguments().getString("headerimagepath");
		int header_widthdip = getHeaderImageWidthDefault();
		String header_image_width = getArguments().getString(
				"headerimagewidth");

		if (header_image_path != null && !header_image_path.equals("")) {

			if (header_image_width != null && !header_image_width.equals("")) {
				try {
					// An empty or unparsable width keeps the default of 200 dip.
					header_widthdip = Integer.valueOf(header_image_width);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}

			// convert the width and height of the header image into pixels for
			// drawing with the specified size
			int header_widthpx = getDpFromPixelValue(header_widthdip);
			final ImageView headerImage = (ImageView) fragmentView
					.findViewById(R.id.header_image);
			ViewGroup.LayoutParams params = headerImage.getLayoutParams();
			// The header is sized as a square. Width and height both take the converted width.
			params.width = header_widthpx;
			params.height = header_widthpx;

			ImageLoader iLoader = providerForImageLoader.get();
			ImageFinder.getDrawable(header_image_path,
					new ImageFinder.DrawableLoadedListener() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							headerImage.setBackground(drawable);
						}
					});
		}
	}

	protected DisplayImageOptions getOptions(int desired_menu_icon_width_px) {
		// Create a options needed to get an icon of proper dimensions from the
		// server
		return new ImageParams(desired_menu_icon_width_px, -1, false)
				.createNewOptions();
	}

	protected void setupMenuButtons(View fragmentView) {
		if (getMenuItems() == null)
			return;

		// Find out if we're only displaying icons or text + icons
		String display_type = getArguments().getString("icondisplaytype");
		// Labels are shown only for the "icontext" type. Any other value, or none, gives icon-only
		// buttons.
		boolean show_button_labels = (display_type != null && display_type
				.equals(ICON_DISPLAY_TYPE_ICON_TEXT)) ? true : false;

		// Get a display-dependent width for the buttons' icons
		int default_icon_width = getMenuIconWidthDefault();
		String menuIconWidth = getArguments().getString("menuiconwidth");
		// The fragment argument wins. The app domain setting is only consulted when the argument
		// is absent, and an empty or unparsable value keeps the default of 100 dip.
		if (menuIconWidth == null)
			menuIconWidth = LibraryApplication.getAppDomainSetting("menuiconwidth");
		if (menuIconWidth != null && !menuIconWidth.equals("")) {
			try {
				default_icon_width = Integer.valueOf(menuIconWidth);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}

		// convert the width of the button icon into pixels for drawing
		int width_px = getDpFromPixelValue(default_icon_width);
		// Create a options needed to get an icon of proper dimensions from the
		// server
		getOptions(width_px);
		ImageLoader iLoader = providerForImageLoader.get();

		int maxMenuItemCount = getMaxMenuItemCount();
		int buttonIndex;
		// Buttons are found by resource name, "button0" through "button11". Ids missing from the
		// layout are skipped, and buttons beyond the item count keep no image or listener.
		for (buttonIndex = 0; buttonIndex < maxMenuItemCount; buttonIndex++) {
			final ImageButton btn = (ImageButton) fragmentView
					.findViewById(getResources().getIdentifier(
							"button" + buttonIndex, "id",
							LibraryApplication.context.getPackageName()));
			
			
			if (btn != null) {
				ViewGroup.LayoutParams params = btn.getLayoutParams();
				params.width = width_px;
				params.height = width_px;

				if (buttonIndex < getMenuItems().size()) {
					Item item = (Item) getMenuItems().get(buttonIndex);
					// Items with an empty image URL get no drawable, label, tag or click listener.
					if (!item.getImageUrl().equals("")) {
						ImageFinder.getDrawable(item.getImageUrl(),
								new ImageFinder.DrawableLoadedListener() {
									@Override
									public void onDrawableLoaded(Drawable drawable) {
										btn.setBackground(drawable);
									}
								});

						if (show_button_labels) {

							final TextView label_view = (TextView) fragmentView
									.findViewById(getResources()
											.getIdentifier(
													"btn_label"
															+ buttonIndex,
													"id",
													LibraryApplication.context
															.getPackageName()));
							label_view.setText(item.getName());
							// and if the text is larger than one or both of the widths of the columns' text,
							// set the width of the columns equal to the width of the text
							//
							// measure the text label
							label_view.measure(0, 0);
							int desired_column_width = label_view.getMeasuredWidth();
							LinearLayout left_button_area = (LinearLayout) fragmentView.findViewById(R.id.left_button_area);
							LinearLayout right_button_area = (LinearLayout) fragmentView.findViewById(R.id.right_button_area);
							// measure the columns' text
							left_button_area.measure(0, 0);
							right_button_area.measure(0, 0);
							// If the label is wider than either column, both columns get the
							// label's width, so the two columns stay equal.
							if (desired_column_width > left_button_area.getMeasuredWidth() ||
									desired_column_width > right_button_area.getMeasuredWidth()) {
								// update the column widths to equal the width of the text labels
								left_button_area.getLayoutParams().width = desired_column_width;
								right_button_area.getLayoutParams().width = desired_column_width;
								// and request a re-layout
								left_button_area.requestLayout();
								right_button_area.requestLayout();
								
							}
						}

						// add a tag to the button containing the item
						btn.setTag(item);
						// add a click listener
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The item is read from the button's tag, so the handler opens
								// whatever item is currently tagged on that button.
								Item item = (Item) v.getTag();
								navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
							}
						});
					}
				}
			}
		}
	}

	protected void rotateImage() {
		// Advance the pager to the next image (rotating to first image if at
		// the end). Note that the user can override this if they are scrolling
		// the images.
		if (mRotatingImagePaths == null || list_items.isEmpty())
			return;
		// Wraps to the first page after the last, e.g. with 3 items, page 2 advances to 0.
		int next_image_index = (mImagePager.getCurrentItem() + 1)
				% list_items.size();
		mImagePager.setCurrentItem(next_image_index, true); // we need to smooth
															// scroll

	}

	/**
	 * Treats the argument as dip and returns pixels at the current density, e.g. 100 at density
	 * 2.0 gives 200.
	 */
	private int getDpFromPixelValue(int pixels) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pixels, getResources().getDisplayMetrics());
	}

	// ///////////// inner classes ///////////////

	protected class RotatingImageAdapter extends FragmentPagerAdapter {
		public RotatingImageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return list_items.size();
		}

		@Override
		public Fragment getItem(int position) {
			Items item = list_items.get(position);

			// The type is matched case-insensitively. "adunit" pages get an ad fragment, "applink"
			// pages an image that navigates. Any other type yields an empty page.
			if (item.type.toLowerCase().equals("adunit"))
				return RotatingImageDFPFragment.newInstance(item.data);
			else if (item.type.toLowerCase().equals("applink"))
				return RotatingImageFragment.newInstance(item.data, item.navigationUrl);
			return new Fragment();
		}
	}

	/**
	 * Overridable default values for subclasses.
	 */
	public int getImageRotationSecondsDefault() {
		// set default
		return IMAGE_ROTATION_SECONDS_DEFAULT;
	}

	public int getHeaderImageWidthDefault() {
		return HEADER_IMAGE_WIDTH_DEFAULT;
	}

	public int getMenuIconWidthDefault() {
		return MENU_ICON_WIDTH_DEFAULT;
	}

	public int getMaxMenuItemCount() {
		return MAX_MENU_ITEM_COUNT;
	}
}
