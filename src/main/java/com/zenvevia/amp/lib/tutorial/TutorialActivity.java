/*
 * Full-screen tutorial configured by the launching intent's extras. It builds one page per
 * comma-separated image URL, or a single video page, and shows them in a swipeable pager with a
 * dot indicator; with no pages it goes straight to the home screen. Page changes log analytics
 * events and can trigger a location permission request on a configured page. Closing records the
 * tutorial as shown and, unless told not to, routes to a subscription item, a GPS launch item or
 * home before finishing.
 */
package com.zenvevia.amp.lib.tutorial;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.analytics.event.AmpEvent;
import com.zenvevia.amp.lib.analytics.event.EventDescription;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class TutorialActivity extends AMPActivity {

	private static final String TAG = "TutorialFragment";

	private static final String DIVIDER = ",";

	// Intent param for the tutorial ID saved as shown once the tutorial is closed
	public static final String EXTRA_TUTORIAL_ID = "EXTRA_TUTORIAL_ID";
	// Indicates whether or not we redirect to the next screen when the tutorial is closed
	public static final String EXTRA_REDIRECT_TO_HOME = "EXTRA_REDIRECT_TO_HOME";

	public static final String TUTORIAL_MEDIA_TYPE = "AndroidMediaType";
	public static final String TUTORIAL_IMAGE_SETTING = "AndroidTutorialImages";
	public static final String TUTORIAL_VIDEO_SETTING = "AndroidYoutubeUrl";
	// Custom texts for the tutorial button
	public static final String START_TEXT_SETTING = "StartButtonText";
	public static final String SKIP_TEXT_SETTING = "SkipButtonText";

	// Extra key of the tutorial's root item
	private static final String ITEM = "Item";

	// Preference key for the set of shown tutorial IDs
	public static final String PREFS_TUTORIAL = "tutorials";
	/**
	 * Joined with the root item id and a 1-based page number to label image-view events. For
	 * example, root 42 on page 1 gives "42_img1".
	 */
	protected static final String IMAGE_SUFFIX = "_img";

	protected TutorialType mTutorialType;
	private String mImageString;
	private String mVideoUrl;
	private String mRootId;
	/**
	 * The 1-based page that asks for location permission. Any value of zero or less means no page
	 * asks.
	 */
	private int mLocationPermissionPromptIndex = -1;
	protected static final String LOCATION_PERMISSION_REQUEST_TIME = "locationpermissionrequesttime";
	private boolean mShowLocationPermissionsOnLaunch;
	/**
	 * The 1-based number of the page shown. It is compared with mLocationPermissionPromptIndex and
	 * used in event labels.
	 */
	protected int mPagerIndex = 0;
	private boolean isRedirectToHome = true;
	protected String mTutorialId = "";

	protected TutorialPagerAdapter adapter;
	protected CirclePageIndicator indicator;
	protected ViewPager pager;
	/**
	 * A size of one hides the dots and starts the button on the start text. For VIDEO it holds the
	 * single video URL.
	 */
	protected List<String> images = new ArrayList<>();
	@Inject
	protected NavigationManager navManager;

	private SharedPreferences mUserPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getComponent().inject(this);

		setContentView(getLayoutId());
		// Opened before showTutorial wires the buttons, because closing writes to these
		// preferences.
		mUserPrefs = getSharedPreferences("sessionData", MODE_PRIVATE);
		readArguments(getIntent().getExtras());
		showTutorial(getTutorialFragments());
	}

	protected int getLayoutId() {
		return R.layout.tutorial;
	}

	/**
	 * Reads all settings from the intent extras, so the bundle must be present. Redirecting
	 * defaults to true and the tutorial id defaults to empty.
	 */
	private void readArguments(Bundle arguments) {
		Item item = (Item) arguments.getSerializable(ITEM);
		// Without a root item, mRootId stays null and event labels contain the text "null".
		if (item != null) {
			mRootId = String.valueOf(item.getId());
		}
		isRedirectToHome = arguments.getBoolean(EXTRA_REDIRECT_TO_HOME, true);

		String tutorialTypeString = SettingsManager.getStringSetting(arguments, TUTORIAL_MEDIA_TYPE);
		mTutorialType = TutorialType.Companion.fromLabel(tutorialTypeString);
		mImageString = SettingsManager.getStringSetting(arguments, TUTORIAL_IMAGE_SETTING);
		mVideoUrl = SettingsManager.getStringSetting(arguments, TUTORIAL_VIDEO_SETTING);
		mTutorialId = arguments.getString(EXTRA_TUTORIAL_ID, "");
	}

	@NonNull
	private List<Fragment> getTutorialFragments() {
		List<Fragment> fragments = new ArrayList<>();

		switch (mTutorialType) {
			case IMAGE:
				images = getImagesList();
				for (String imageUrl : images) {
					fragments.add(ImageFragment.newInstance(imageUrl));
				}
				break;

			case VIDEO:
				this.images.add(mVideoUrl);
				fragments.add(VideoFragment.newInstance(mVideoUrl));
				break;

			default:
				break;
		}
		return fragments;
	}

	private List<String> getImagesList() {
		// Splits on commas without trimming. "a.png,b.png" yields two pages; split drops trailing
		// empty pieces, so "a.png," yields one.
		return Arrays.asList(mImageString.split(DIVIDER));

	}

	private void showHomeActivity() {
		Intent intent = ((LibraryApplication) (LibraryApplication.context)).getHomeActivity();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ItemIdToLoad", this.getIntent().getIntExtra("ItemIdToLoad", 0));
		intent.putExtra("JustLaunched", true);
		startActivity(intent);
		finish();
	}

	private void initViewPager(List<Fragment> fragments) {
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setPageMargin(0);
		adapter = new TutorialPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	private void initIndicators() {
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		indicator.setFillColor(Color.DKGRAY);
		indicator.setViewPager(pager);

		// INVISIBLE keeps the indicator's space in the layout.
		if (images.size() == 1) {
			indicator.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * The order of steps matters here. The pager must exist before the indicator binds to it, and
	 * setupButtons needs the indicator and adapter. checkLocationPermission must set the prompt
	 * page before the first check, which runs with mPagerIndex set to the current 1-based page.
	 */
	private void showTutorial(List<Fragment> fragments) {
		if (fragments.isEmpty()) {
			showHomeActivity();
		} else {
			initViewPager(fragments);
			initIndicators();
			logStartTutorial();
			// A positive "Id" extra is also marked seen in TutorialManager, separately from the id
			// string saved on close.
			if (getIntent().getIntExtra("Id", 0) > 0) {
				TutorialManager.setTutorialSeen(getIntent().getIntExtra("Id", 0));
			}

			setupButtons();
			checkLocationPermission();
			mPagerIndex = pager.getCurrentItem() + 1;
			checkForLocationPermissionPrompt();
		}
	}

	private void logStartTutorial() {
		if (mTutorialType == TutorialType.IMAGE) {
			// mPagerIndex is still 0 here, so the first label uses page 1.
			String startLabel = mRootId + IMAGE_SUFFIX + (mPagerIndex + 1);
			logTutorialEvent(EventDescription.TUTORIAL_IMAGE_VIEWED, startLabel);
		} else {
			logTutorialEvent(EventDescription.TUTORIAL_VIDEO_VIEWED, String.valueOf(mRootId));
		}
	}

	/**
	 * Reads the prompt page from an app setting shaped like "TutorialScreen-N", so
	 * "TutorialScreen-3" makes page 3 ask. This runs only when the on-launch resource flag is off
	 * and "Id" is positive. Otherwise, or when N is not an integer, the index stays -1.
	 */
	private void checkLocationPermission() {
		mShowLocationPermissionsOnLaunch = getResources().getBoolean(R.bool.show_location_permissions_onlaunch);
		int tutorialToView = getIntent().getIntExtra("Id", mLocationPermissionPromptIndex);
		// if we want location permissions to be popup on app launch or if this tutorial is not the checkpoint it does nothing
		if (!mShowLocationPermissionsOnLaunch && tutorialToView > 0) {
			try {
				String pagerPromptString = LibraryApplication.getAppDomainSetting(LOCATION_PERMISSION_REQUEST_TIME, "");

				if (!Utils.isNullOrEmpty(pagerPromptString) && pagerPromptString.contains("TutorialScreen-")) {
					pagerPromptString = pagerPromptString.replace("TutorialScreen-", "");
					mLocationPermissionPromptIndex = Integer.parseInt(pagerPromptString);
				}
			} catch (NumberFormatException ex) {
				mLocationPermissionPromptIndex = -1;
			}
		}
	}

	private void saveTutorialId(String id) {
		if (id == null) {
			return;
		}

		// Copies the set before adding, because the set that getStringSet returns must not be
		// changed in place. An empty id is still stored.
		Set<String> seenTutorials = new HashSet<>(getShownTutorials());
		seenTutorials.add(id);
		mUserPrefs.edit().putStringSet(PREFS_TUTORIAL, seenTutorials).apply();
	}

	private Set<String> getShownTutorials() {
		return mUserPrefs.getStringSet(PREFS_TUTORIAL, new HashSet<String>());
	}

	/**
	 * The close icon and the main button both call launchNextActivity. Images show the button and
	 * video shows the icon. The button reads the start text for a single page and the skip text
	 * otherwise.
	 */
	protected void setupButtons() {
		final AmpButton tutorialButton = (AmpButton) findViewById(R.id.tutorialButton);
		ImageView closeButton = (ImageView) findViewById(R.id.ivClose);

		closeButton.setOnClickListener(v -> launchNextActivity());
		switch (mTutorialType) {
			case IMAGE:
				tutorialButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.GONE);
				break;
			case VIDEO:
				tutorialButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				break;

			default: //no default necessary for enum
				break;
		}

		setupButtonColors(tutorialButton);
		// Only show the "Start Now" button for a single image
		tutorialButton.setText(images.size() == 1 ? getStartNowText() : getSkipNowText());

		tutorialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchNextActivity();
			}
		});
		// With three pages, reaching position 2 switches the button to the start text and sets
		// mPagerIndex to 3. It then may ask for permission and logs "<root>_img3".
		indicator.setOnPageChangeListener(new SimplePageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == adapter.getCount() - 1){
					tutorialButton.setText(getStartNowText());
				}
				mPagerIndex = position + 1;
				checkForLocationPermissionPrompt();

				String startLabel = mRootId + IMAGE_SUFFIX + mPagerIndex;
				logTutorialEvent(EventDescription.TUTORIAL_IMAGE_VIEWED, startLabel);
			}
		});
	}

	public void setupButtonColors(AmpButton tutorialButton) {
		if (tutorialButton == null) {
			return;
		}
		// Missing extras become an empty bundle so that the defaults apply: a black background
		// with white text, inverted when pressed.
		Bundle settings = getIntent().getExtras();
		if (settings == null) {
			settings = new Bundle();
		}

		String bgColor = SettingsManager.getStringSetting(settings, "buttoncolor", "0,0,0,1");
		String textColor = SettingsManager.getStringSetting(settings, "buttontextcolor", "255,255,255,1");
		String bgPressedColor = SettingsManager.getStringSetting(settings, "buttonpressedcolor", "255,255,255,1");
		String textPressedColor = SettingsManager.getStringSetting(settings, "buttonpressedtextcolor", "0,0,0,1");

		tutorialButton.setBackground(bgColor, bgPressedColor);
		tutorialButton.setTextColor(textColor, textPressedColor);
	}

	protected String getStartNowText() {
		return SettingsManager.getStringSetting(getIntent().getExtras(), START_TEXT_SETTING, getString(R.string.start_now));
	}

	protected String getSkipNowText() {
		return SettingsManager.getStringSetting(getIntent().getExtras(), SKIP_TEXT_SETTING, getString(R.string.skip));
	}

	// Check tutorial screen for custom location permission request
	public void checkForLocationPermissionPrompt() {
		// Asks only when this is the prompt page, fine location is still denied and the API level
		// is 23 or higher. If the files-on-launch flag is set, only location is requested;
		// otherwise storage is requested as well. Both cases use request code 101.
		if (mLocationPermissionPromptIndex > 0 && mLocationPermissionPromptIndex == mPagerIndex && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) && Build.VERSION.SDK_INT >= 23) {
			if (getResources().getBoolean(R.bool.show_files_permissions_on_launch)) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
			} else {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
			}
		}
	}

	/**
	 * Closes the tutorial. When redirecting, opens the primary subscription item, the GPS launch item
	 * or the home screen first.
	 */
	protected void launchNextActivity() {
		// The close event is logged and the id saved before the redirect decision, so both happen
		// even when the tutorial only finishes.
		logTutorialEvent(EventDescription.TUTORIAL_CLOSED, String.valueOf(mRootId));
		saveTutorialId(mTutorialId);
		if (!isRedirectToHome) {
			finish();
			return;
		}

		int primaryCategoryId;
		boolean enableNotifications;
		LoadingActivity.gpsBehaviorParams gpsBehaviorParams = LoadingActivity.getLaunchItem();

		primaryCategoryId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
		enableNotifications = LibraryApplication.getAppDomainSettingBoolean("enabletopicsubscription", false);
		// The subscription item wins only on first launch, with topic subscriptions enabled and a
		// positive id. Otherwise a shown GPS item is used, and finally home.
		if (primaryCategoryId > 0 && LibraryApplication.IS_FIRST_LAUNCH && enableNotifications) {

			startNextActivity(primaryCategoryId);
		} else {
			if (gpsBehaviorParams != null && gpsBehaviorParams.showItem) {
				startGPSActivity(gpsBehaviorParams);
			} else {
				startHomeActivity();
			}
		}
		// Finishes in every redirect branch, after the next activity has been started.
		finish();
	}

	private void startGPSActivity(LoadingActivity.gpsBehaviorParams gpsBehaviorParams) {
		LoadingActivity.setLaunchItem(false);
		Intent intent = navManager.getIntentForItemId(gpsBehaviorParams.gpsBehaviorItemId);
		// If there is no intent for the item, nothing starts, but the tutorial still finishes.
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void startNextActivity(int primaryCategoryId) {
		Intent nextIntent = navManager.getIntentForItemId(primaryCategoryId);
		if (nextIntent != null) {
			nextIntent.putExtra("fromTutorial", true);
			nextIntent.putExtra("JustLaunched", true);
			startActivity(nextIntent);
		} else {
			// If there is no intent for the subscription item, this falls back to home.
			startHomeActivity();
		}
	}

	private void startHomeActivity() {
		Intent intent = ((LibraryApplication) (LibraryApplication.context)).getHomeActivity();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ItemIdToLoad", this.getIntent().getIntExtra("ItemIdToLoad", 0));
		intent.putExtra("JustLaunched", true);
		startActivity(intent);
	}

	protected void logTutorialEvent(EventDescription label, String value) {
		AmpEvent ampEvent = new AmpEvent.Builder(label)
				.setLabel(value)
				.build();

		getAnalyticsManager().logEvent(ampEvent);
	}

	protected AnalyticsManager getAnalyticsManager() {
		return ((LibraryApplication)getApplication()).getAnalyticsManager();
	}
}
