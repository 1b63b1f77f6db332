/*
 * Builds the header view shown above a menu from an Item, choosing the kind from the item's
 * "headertype" extra property: an image frame, a ViewPager, or, for a missing or unknown type, a
 * WebView showing the item's HTML. Image headers load the item's content URL either straight into
 * an ImageView with Glide or, when blur is on, through ImageFinder, which scales a foreground
 * bitmap and sets a blurred copy behind it. Click handling parses a TargetPath and starts a
 * navigation intent, an in-app web page, a generic VIEW intent or YouTube playback. Countdown
 * headers style two TextViews from item properties and start an EventCountdownTimer that calls
 * back onCountdownTick and onCountdownFinish on this object. Those callbacks read expiredText,
 * which setupCountdownTimerTextView sets, and that method also sets backgroundColor, so it must
 * run before the frame's background is applied.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.iep.TargetPath;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UIUtils;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeIntents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Acts as the ICountDownTimer callback for the timers it starts, so countdown state is kept per
 * instance: setting up a second countdown header on the same factory replaces the expiredText and
 * backgroundColor that the first timer's callbacks read.
 */
@SuppressWarnings({ "deprecation", "UnnecessaryLabelOnContinueStatement",
		"UnusedAssignment" })
public class HeaderFactory implements ICountDownTimer {

	// Extra-property key whose value picks the header kind; getHeaderView compares it
	// case-insensitively with HEADER_TYPE_IMAGE and HEADER_TYPE_ROTATING_IMAGE.
	public static final String HEADER_TYPE_SETTING = "headertype";
	public static final String HEADER_TYPE_IMAGE = "image";
	// Setting key read per item id by setupBlurredImageHeaderView as the header height in dp.
	public static final String HEADER_HEIGHT_SETTING = "headerheight";
	// Setting key read per item id by the countdown image setup as the banner height in dp, in
	// place of HEADER_HEIGHT_SETTING.
	public static final String HEADER_BANNER_HEIGHT="bannerheight";
	public static final String HEADER_TYPE_COUNTDOWN = "countdown";

	public static final String HEADER_TYPE_ROTATING_IMAGE = "RotatingImage";
	// Extra-property key that decides whether links in an HTML header may leave the app; it
	// defaults to true in setupHtmlHeader and to false in setupHtmlHeaderMM.
	private static final String IEP_EXTERNAL_LINKS = "externallinks";

	// Taken from the countdown frame by setupCountdownHeader and then handed to the timer, which
	// passes them back into the tick and finish callbacks.
	protected TextView tv_title;
	protected TextView tv_timer;

	// These injected fields stay null until the constructor's inject call has run.
	@Inject
	protected NavigationManager navManager;
	@Inject
	protected Provider<ImageLoader>providerForImageLoader;
	@Inject
	protected AmpWebViewClient webClient;
	// Not injected: the constructor copies it from the application object, and the click listeners
	// use it to log header clicks.
	protected AnalyticsManager analyticsManager;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// Prefix for the debug log written by ImageHeaderListener.
	private static String TAG = "Head-headerFactory";



	// Both casts require the application context to implement HasApplicationComponent and to be a
	// LibraryApplication; otherwise construction throws ClassCastException.
	@Inject
	public HeaderFactory() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
		analyticsManager=((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
	}

	private boolean timerGoneFlag = false;
	// Set from "expiredcountdowntext" and may be null; onCountdownFinish shows it in place of the
	// timer, or hides the timer when it is null or empty.
	private String expiredText = "";
	// Zero until setupCountdownTimerTextView replaces it with the "bannertitlebackgroundcolor"
	// colour, or with opaque white 0xFFFFFFFF when that property is absent.
	private int backgroundColor = 0;//Color.TRANSPARENT;

	// Routes on the header type: "image" (any case) gives an inflated FrameLayout filled by
	// setupImageHeader, "RotatingImage" gives the layout's ViewPager, and null or any other value
	// gives a WebView loaded with the item's HTML.
	public View getHeaderView(LayoutInflater inflater, ViewGroup container,
							  Activity activity, Item headerItem) {
		// The cast throws ClassCastException if the stored value is not a String.
		String headerType = (String) headerItem.getItemExtraProps().get(
				HEADER_TYPE_SETTING);
		View header;
		if ((headerType != null) && headerType.equalsIgnoreCase(HEADER_TYPE_IMAGE)) {

			// Inflated with a null parent, so layout_ attributes on the layout's root are not
			// applied, and the cast below requires that root to be a FrameLayout.
			View content_item = inflater.inflate(R.layout.cell_image_header,
					null);
			FrameLayout frame = (FrameLayout) content_item;

			header = frame;
			setupImageHeader(activity,frame,headerItem);

		} else if ((headerType != null) && headerType.equalsIgnoreCase(HEADER_TYPE_ROTATING_IMAGE)) {
			View content_item = inflater.inflate(R.layout.cell_header_rotating_image, container, false);
			ViewPager viewPager = (ViewPager) content_item.findViewById(R.id.view_pager);
			// The ViewPager found in the layout, not the inflated root, is what gets returned as
			// the header.
			header = setupHeaderRotating(viewPager, headerItem);
		} else {
			// Default WebView Header
			WebView mWebView = (WebView) inflater.inflate(R.layout.cell_header,
					container, false);

			header = setupHtmlHeader(activity, mWebView, headerItem);
		}

		return header;
	}

	// Convenience overload that takes the inflater from the activity.
	public View getHeaderView(Activity activity, ViewGroup container,
			Item headerItem) {
		LayoutInflater inflater = activity.getLayoutInflater();

		return getHeaderView(inflater, container, activity, headerItem);
	}

	// Configures a transparent, non-scrolling, JavaScript-enabled WebView, reformats the item's
	// HTML through WebViewManager and loads it. The injected webClient is one instance per
	// factory, so each call re-initialises the same client with the latest activity and HTML.
	public WebView setupHtmlHeader(Activity activity, WebView mWebView, Item item) {
		mWebView.setVerticalScrollBarEnabled(false); // We don't want the user scrolling right or left, it's disorienting
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(0x00000000); // Default background color is black, set to transparent
		mWebView.getSettings().setJavaScriptEnabled(true);

		String result = item.getContent();
		WebViewManager webViewManager = new WebViewManager(item.getId());
		// The item type is passed so that WebViewManager can reformat the raw content according to
		// that type before it is shown.
		String resultFixed = webViewManager.reformatHtml(result, item.getItemType());

		webClient.init(activity, resultFixed);

		// With the property absent this passes true, so links may leave the app unless the item
		// sets the flag off.
		boolean is_IEP_linkoutEnabled = item.getItemExtraPropertyBool(IEP_EXTERNAL_LINKS, true);
		webClient.setLeaveApp(is_IEP_linkoutEnabled);
		mWebView.setWebViewClient(webClient);

		// The base URL makes relative references inside the HTML resolve against the app's
		// drawable resources.
		mWebView.loadDataWithBaseURL("file:///android_res/drawable/", resultFixed, "text/html", "UTF8", null);
		return mWebView;
	}

	// Differs from setupHtmlHeader in four ways: it keeps the WebView's own background, passes the
	// WebView to reformatHtml, builds a new AmpWebViewClient instead of the injected one, and
	// defaults link-out to false.
	public WebView setupHtmlHeaderMM(Activity activity, WebView mWebView, Item item) {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);

		String result = item.getContent();
		WebViewManager webViewManager = new WebViewManager(item.getId());
		String resultFixed = webViewManager.reformatHtml(mWebView, result, item.getItemType());

		AmpWebViewClient webClient = new AmpWebViewClient().init(activity,null);
		webClient.init(activity, resultFixed);

		boolean is_IEP_linkoutEnabled = item.getItemExtraPropertyBool(IEP_EXTERNAL_LINKS, false);
		webClient.setLeaveApp(is_IEP_linkoutEnabled);
		mWebView.setWebViewClient(webClient);

		mWebView.loadDataWithBaseURL("file:///android_res/drawable/", resultFixed, "text/html", "UTF8", null);
		return mWebView;
	}



	//method for image header
	public void setupImageHeader(final Activity activity, final FrameLayout frame, final Item item) {

		//TODO: add support for "externallinks" iep for image header
		String useBgBlur = "UseBackgroundImageBlur";
		// "UseBackgroundImageBlur" is read from the item's extra properties and defaults to false,
		// which selects the plain Glide header.
		boolean showUseBackgroundBlurSetting = SettingsManager.getBooleanSetting(item.getItemExtraProps(), useBgBlur, false);

		if (showUseBackgroundBlurSetting) {
			setupBlurredImageHeaderView(activity, frame, item);
		} else {
			setupSimpleImageHeader(activity, frame, item);
		}
	}

	//method for countdown header
	public void setupCountdownHeader(final Activity activity, final FrameLayout frame, final Item item) {

		// The frame must be a countdown layout that contains both timer TextViews, or these
		// lookups return null.
		tv_title = (TextView)frame.findViewById(R.id.countdown_timer_title);
		tv_timer = (TextView)frame.findViewById(R.id.countdown_timer);

		// This call sets backgroundColor and expiredText, so it has to come before the frame
		// background is applied and before the timer can finish.
		setupCountdownTimerTextView(tv_title, tv_timer, item, activity);

		// always set frame's background color even though blurred image is used
		frame.setBackgroundColor(backgroundColor);

		//TODO: add support for "externallinks" iep for image header
		String useBgBlur = "UseBackgroundImageBlur";
		// The same flag decides only whether a blurred background is drawn, because both branches
		// call one method that differs only in the boolean passed.
		boolean showUseBackgroundBlurSetting = SettingsManager.getBooleanSetting(item.getItemExtraProps(), useBgBlur, false);

		if (showUseBackgroundBlurSetting) {
			setupCountdownTimerBlurredImageHeaderView(activity, frame, item, true);
		} else {
			setupCountdownTimerBlurredImageHeaderView(activity, frame, item, false);
		}

		// add on click action listener to the header layout
		addOnClickListenerCountdownTimer(item, frame, activity);
	}

	// Called by the timer when the target time has passed: the title is hidden, and the timer line
	// either shows the expired text or is hidden too.
	@Override
	public void onCountdownFinish(TextView tvTimer, TextView tvTitle) {
		tvTitle.setVisibility(View.GONE);
		
		if (Utils.isNullOrEmpty(expiredText)) {
			tvTimer.setVisibility(View.GONE);
		} else {
			tvTimer.setText(expiredText);
		}
		
	}

	// Expects at least four tokens: days, hours, minutes and seconds. For example,
	// ["2","05","07","09"] becomes "2" plus the spaced plural day label for quantity 2 plus
	// "05:07:09". A non-numeric day token leaves dayCount at 0, which picks the label for quantity
	// 0.
	@Override
	public void onCountdownTick(String[] tokens, long duration,
			TextView tvTimer, TextView tvTitle) {
		int dayCount = 0;
		try {
			dayCount = Integer.parseInt(tokens[0]);
		} catch (NumberFormatException e) {
			// do nothing
		}

		String dayLabel = " " + LibraryApplication.context.getResources().
				getQuantityString(R.plurals.countdown_day_label, dayCount) + " ";
		tvTimer.setText(tokens[0] + dayLabel + tokens[1] + ":" + tokens[2] + ":" + tokens[3]);
	}

	// Reads every countdown setting from the item's extra properties, applies the same height,
	// gravity, padding and background to both views, and starts the timer. A missing start date,
	// or one that fails to parse, leaves ms at 0.
	protected void setupCountdownTimerTextView(TextView tvTitle, TextView tvTimer, Item headerItem, Activity activity) {
		//<EventStartDate>2012-12-21T12:00:00.000Z</EventStartDate> 

		String startDate = headerItem.getItemExtraProperty("eventstartdate");
		// The quoted 'Z' is matched as a literal character, so the zone comes from setTimeZone,
		// and a value such as 2012-12-21T12:00:00.000Z is read as UTC.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		Long ms = 0l;
		try {
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			if (startDate != null) {
				Date startDateDate = df.parse(startDate);
				ms = startDateDate.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String titleText = headerItem.getItemExtraProperty("countdowntext");
		// Falls back to the countdowntitle string resource when no custom title is given.
		if (Utils.isNullOrEmpty(titleText)) {
			titleText = activity.getResources().getString(R.string.countdowntitle);
		}

		expiredText = headerItem.getItemExtraProperty("expiredcountdowntext");
        // Only "left" and "right" (any case) change the gravity; any other value keeps the centred
        // gravity that is set first.
        String justification = headerItem.getItemExtraProperty("countdownjustification");
		if (Utils.isNullOrEmpty(justification)) {
            justification = "center";
        }
		String titleTextSize = headerItem.getItemExtraProperty("bannertitletextsize");
		// The title and the timer each take a size word from their own property, and both colours
		// default to black.
		float titleTextSizeF = getTextSize(titleTextSize);

		String titleColorString = headerItem.getItemExtraProperty("bannertitlecolor");
		int titleTextColor = getColor(titleColorString, Color.BLACK);

		String subTitleTextSize = headerItem.getItemExtraProperty("bannersubtitletextsize");
		float subTitleTextSizeF = getTextSize(subTitleTextSize);

		String subTitleColorString = headerItem.getItemExtraProperty("bannersubtitlecolor");
		int subTitleTextColor = getColor(subTitleColorString, Color.BLACK);

		String bgColorString = headerItem.getItemExtraProperty("bannertitlebackgroundcolor");
		// Kept in the field because setupCountdownHeader later paints the whole frame with it.
		backgroundColor = getColor(bgColorString, 0xFFFFFFFF);

		String height = headerItem.getItemExtraProperty("bannertitlebackgroundheight");
		if (Utils.isNullOrEmpty(height)) {
            height = "40";
        }
		// The view height is half of what PxConverter returns for the dp value, with 40 dp as the
		// default: if the converter returns 80 for 40, each view is 40 px tall. A non-numeric
		// property throws NumberFormatException here.
		int heightPixels = (int) (0.5f * (PxConverter.convertDpToPixel(Integer.parseInt(height))));


		// title
		tvTitle.setHeight(heightPixels);
		tvTitle.setText(titleText);
		tvTitle.setTextSize(titleTextSizeF);
		tvTitle.setTextColor(titleTextColor);
		tvTitle.setBackgroundColor(backgroundColor);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setGravity(Gravity.CENTER);
        if (justification.equalsIgnoreCase("left")) {
            tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (justification.equalsIgnoreCase("right")) {
            tvTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
		// Padding is in raw pixels, so it does not scale with density.
		tvTitle.setPadding(2, 2, 2, 2);

		// timer
		tvTimer.setHeight(heightPixels);
		// Starts empty; the first tick callback fills in the time.
		tvTimer.setText("");
		tvTimer.setTextSize(subTitleTextSizeF);
		tvTimer.setTextColor(subTitleTextColor);
		tvTimer.setBackgroundColor(backgroundColor);
		tvTimer.setVisibility(View.VISIBLE);
		tvTimer.setGravity(Gravity.CENTER);
        if (justification.equalsIgnoreCase("left")) {
            tvTimer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (justification.equalsIgnoreCase("right")) {
            tvTimer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
		tvTimer.setPadding(2, 2, 2, 2);

		// The timer comes from EventCountdownTimer's static factory with this object as the
		// callback, so ticks and the finish event arrive at the two methods above.
		EventCountdownTimer countDownTimer = EventCountdownTimer.getEventCountdownTimer(activity.getBaseContext(),
				ms, this, tvTimer, tvTitle);
		countDownTimer.start();
	}
	
	// Maps "small" to 15, "large" to 24 and anything else, including null or empty, to 18;
	// TextView.setTextSize(float) treats these as scaled pixels.
	private float getTextSize(String textSizeSetting) {
		float textSize = 18f;
		if (!Utils.isNullOrEmpty(textSizeSetting)) {
			if (textSizeSetting.equalsIgnoreCase("small")) {
				textSize = 15f;
			}
			if (textSizeSetting.equalsIgnoreCase("large")) {
				textSize = 24f;
			}
		}
		return textSize;
	}
	
	// Uses ColorService only when a colour string is present; otherwise the caller's default is
	// returned.
	private int getColor(String colorString, int defaultColor) {
		int color = defaultColor;
		if (!Utils.isNullOrEmpty(colorString)) {
            color = ColorService.getColorInt(colorString);
        }
		return color;
	}

	// Shows the YouTube play button if needed, loads the content URL with Glide at screen width,
	// and attaches the TargetPath click handler. A malformed or null URL skips the image load, but
	// the click handler is still attached.
	public void setupSimpleImageHeader(Activity activity, FrameLayout frame, Item headerItem) {
		ImageView imageView = (ImageView) frame.findViewById(R.id.imageView);

		//TODO Create separate method for setupImageHeader
		checkforYouTube(activity, frame, headerItem);

		URL url = null;
		try {
			url = new URL(headerItem.getContent());
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		}
		
		if (url != null) {
			int width = DeviceInfo.getScreenWidth();

			// A non-zero id means a bundled drawable exists for this URL, and Glide loads that
			// resource instead of fetching the URL.
			int res_id = ImageFinder.getCachedImageResourceId(url.toString());

			// Call setRequestProperty if we are dealing with a client's auth image, otherwise just load the url
			UtilRequestProperty utilRequestPropertyClass = ((LibraryApplication)LibraryApplication.context).getUtilRequestPropertyClass();
			// When the request-property class is active, Glide loads whatever setRequestProperty
			// builds from the URL rather than the plain URL string.
			if (utilRequestPropertyClass.callSubClass()) {
				Glide.with(activity)
						.load((res_id != 0) ? res_id : utilRequestPropertyClass
								.setRequestProperty(url.toString()))
						.override(width, Integer.MIN_VALUE)
						.into(imageView);
			} 
			else {
				Glide.with(activity)
						.load((res_id != 0) ? res_id : url.toString())
						.override(width, Integer.MIN_VALUE)
						.into(imageView);
			}
		}

		addOnClickListener(headerItem, imageView, activity);
	}

	// Reads the "targetPath" property, and only when it holds a YouTube video id does it show the
	// play button; otherwise the button keeps the visibility set by the layout.
	public void checkforYouTube(final Activity activity, FrameLayout frame, Item headerItem) {
		String targetPath_Property = "targetPath";
		String targetPathString = headerItem.getItemExtraProperty(targetPath_Property);
		TargetPath targetPath = new TargetPath(targetPathString);
		final String youTubeId = targetPath.youTubeVideoId;
		if (targetPath.hasYouTubeVideoId()) {
			ImageView youTubeImageView = (ImageView) frame.findViewById(R.id.youtubeplaybutton);
			youTubeImageView.setVisibility(View.VISIBLE);
			youTubeImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the video with fullScreen false and finishOnEnd true, so the player
					// returns to the app when playback ends.
					Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(activity, youTubeId, false, true);
					activity.startActivity(intent);
				}
			});
		}
	}

	// Attaches a listener only when "TargetPath" is non-null; an empty value still gets one. The
	// path is parsed on each click, not when the listener is attached.
	public void addOnClickListener(final Item headerItem, View imageView, final Activity activity) {
		String targetPath_Property = "TargetPath";
		final String targetPathString = headerItem.getItemExtraProperty(targetPath_Property);

		if (targetPathString != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Determine the target.
					TargetPath targetPath = new TargetPath(targetPathString);

					//If TreeItemId we handle by intent from NAVMANAGER;
					if (targetPath.hasTreeItemId()) {
						// A tree item id that is not numeric throws NumberFormatException inside
						// the click handler.
						int treeItemId = Integer.parseInt(targetPath.treeItemId);

						//The ItemManager maps the tree item id to the id of the item
						int itemId = ItemManager.getItemIdForItemSubItem(treeItemId);

						//The intent returned by the NavigationManager may be null
						Intent intent = navManager.getIntentForItem(itemId);

						// Returning here skips the analytics event, so a click with no resolvable
						// intent is not logged, while URL clicks and clicks on unrecognised
						// targets are.
						if (intent == null)
							return;

						//then check and handle landmarkId through intent
						if (targetPath.hasLocationItemId()) {
							int locationItemIdInt = Integer.parseInt(targetPath.selectedLocationItemId);
							// The location id travels to the target screen as the int extra
							// "LandmarkId".
							intent.putExtra("LandmarkId", locationItemIdInt);
						}

						activity.startActivity(intent);

						//If URL we handle by Intent in this class;
					} else if (targetPath.hasPlainOldUrl()) {
						// Plain URLs open in the in-app WebviewFromImageHeader screen, with the
						// item's name as the page title.
						setupWebview(targetPathString, activity, headerItem.getName());

					}

					//Add analytics logs for any clicks on Header Image
					analyticsManager.logEvent(targetPathString, "Header_ImageClick");
				}
			});
		}
	}

	// Both extras are plain strings: "Url" carries the target path and "pageTitle" carries the
	// header item's name.
	private void setupWebview(String urlTitle, Activity activity, String name) {
		Intent intent = new Intent(activity, WebviewFromImageHeader.class);
		intent.putExtra("Url", urlTitle);
		intent.putExtra("pageTitle", name);
		activity.startActivity(intent);
	}

	// Unlike addOnClickListener, this handles the whole countdown frame. It does nothing for null,
	// empty or "none" targets, and any path without a tree item id is passed to a generic VIEW
	// intent.
	public void addOnClickListenerCountdownTimer(final Item headerItem, View layout, final Activity activity) {
		String targetPath_Property = "TargetPath";
		final String targetPathString = headerItem.getItemExtraProperty(targetPath_Property);
		
		if (Utils.isNullOrEmpty(targetPathString)) {
			return;
		}
		
		if (targetPathString.equalsIgnoreCase("none")) {
			return;
		}

		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Determine the target.
				TargetPath targetPath = new TargetPath(targetPathString);

				//If TreeItemId we handle by intent from NAVMANAGER;
				if (targetPath.hasTreeItemId()) {
					int treeItemId = Integer.parseInt(targetPath.treeItemId);
					int itemId = ItemManager.getItemIdForItemSubItem(treeItemId);
					Intent intent = navManager.getIntentForItem(itemId);
					if (intent == null) {
						return;
					}

					if (targetPath.hasLocationItemId()) {
						int locationItemId = Integer.parseInt(targetPath.selectedLocationItemId);
						intent.putExtra("LandmarkId", locationItemId);
					}

					activity.startActivity(intent);

				} else {
					// Any non-tree target is parsed as a URI; if no activity can handle it,
					// startActivity throws ActivityNotFoundException.
					Uri uri = Uri.parse(targetPathString);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}
				//Add analytics logs for any clicks on Header Image
				analyticsManager.logEvent(targetPathString, "Header_ImageClick");
			}
		});
	}

	// Holds the computed header height in pixels for the image-loading callbacks below.
	private class HeaderHeightWrapper {
		float height = 0;
	}

	// Returns null; the timers here are obtained through
	// EventCountdownTimer.getEventCountdownTimer instead.
	@Override
    public EventCountdownTimer getCountdownTimer(long ms) {
		return null;
	}


	// After loading, sets the view's layout height so that the image fills the screen width at its
	// own aspect ratio. For example, a 1000x400 bitmap on a 1080 px screen gives a ratio of 1.08
	// and a height of 432.
	private class ImageHeaderListener extends AnimateFirstDisplayListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			int imgHeight = loadedImage.getHeight();
			double ratio = DeviceInfo.getScreenWidth() / (double) loadedImage.getWidth();
			int adjustedHeight = ((int) (ratio * imgHeight));
			ViewGroup.LayoutParams params = view.getLayoutParams();
			Log.d(TAG + "-onLoadingComplete():", "params=" + params);
			if (params != null) {
				params.height = adjustedHeight;
			}
		}
	}

	// Hides the foreground until ImageFinder delivers the drawable; if the drawable is null, or
	// never arrives, the foreground stays hidden. The loaded image is scaled to fit the header
	// height and screen width, and a blurred copy fills the background behind it.
	public void setupBlurredImageHeaderView(final Activity activity, FrameLayout frame, final Item row) {
		final ImageView foreground = (ImageView) frame.findViewById(R.id.imageView);
		final ImageView mBackground = (ImageView) frame.findViewById(R.id.background);
		// Hide this foreground until we know how large and how to scale the background.
		foreground.setVisibility(View.GONE);

		//TODO Create separate method for setupBlurredImageHeaderView
		checkforYouTube(activity, frame, row);

		String imageUrl = row.getContent();
		if (imageUrl != null) {

			ImageFinder.getDrawable(imageUrl, new ImageFinder.DrawableLoadedListener() {

				public void onDrawableLoaded(Drawable d) {
					if (d == null) {
						return;
					}

					Bitmap bmp = UIUtils.drawableToBitmap(d);
					DisplayMetrics dm = LibraryApplication.context.getResources().getDisplayMetrics();
					int imgHeight = bmp.getHeight();
					int imgWidth = bmp.getWidth();

					// Without a per-item setting, the height in dp defaults to 20% of the bitmap's
					// pixel height, so a 500 px tall image gives 100.
					int heightSettingDP = SettingsManager.getIntegerSetting(row.getId(), HeaderFactory.HEADER_HEIGHT_SETTING, (int) (imgHeight * .2));
					final HeaderHeightWrapper headerHeightWrapper = new HeaderHeightWrapper();
					headerHeightWrapper.height = PxConverter.convertDpToPixel(heightSettingDP);

					FrameLayout.LayoutParams foregroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (headerHeightWrapper.height));
					foregroundParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
					foreground.setLayoutParams(foregroundParams);
					foreground.setScaleType(ScaleType.CENTER);

					// Set the size of the background imageview (layout_height)
					mBackground.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, (int) (headerHeightWrapper.height)));
					mBackground.setScaleType(ScaleType.CENTER_CROP);

					Bitmap scaledBMP;
					int dmWidth = dm.widthPixels;
					//resize to match one dimension perfectly
					if ((imgHeight / (float) imgWidth) < (headerHeightWrapper.height / (float) dmWidth)) {
						//wide banner
						float scale = dmWidth / (float) imgWidth;
						int newHeight = (int) (imgHeight * scale);
						scaledBMP = Bitmap.createScaledBitmap(bmp, dmWidth, newHeight, true);

					} else {
						//tall banner
						float scale = headerHeightWrapper.height / (float) imgHeight;
						int newWidth = (int) (bmp.getWidth() * scale);
						scaledBMP = Bitmap.createScaledBitmap(bmp, newWidth, (int) headerHeightWrapper.height, true);
					}

					foreground.setImageBitmap(scaledBMP);

					// The blurred copy is made from the scaled bitmap, not the original, and the
					// background's CENTER_CROP then fills the full width at header height.
					Bitmap fullBlurScaledBitmapImg = UIUtils.fastblur(scaledBMP, 1f, 120);

					BitmapDrawable fullBlurScaledBitmapImg_BMD = new BitmapDrawable(LibraryApplication.context.getResources(),
							fullBlurScaledBitmapImg);
					mBackground.setImageDrawable(fullBlurScaledBitmapImg_BMD);

					mBackground.setVisibility(View.VISIBLE);
					foreground.setVisibility(View.VISIBLE);
				}
			});

			// The click handler is attached only when the content URL is non-null, and it goes on
			// the foreground image, not the frame.
			addOnClickListener(row, foreground, activity);

		}
	}

	// Same scaling as setupBlurredImageHeaderView, but the height comes from HEADER_BANNER_HEIGHT
	// and the blurred background is built and shown only when showBackground is true. This method
	// adds no YouTube button and no click listener; setupCountdownHeader attaches its own listener
	// to the frame.
	public void setupCountdownTimerBlurredImageHeaderView(final Activity activity, FrameLayout frame,
			final Item row, final boolean showBackground) {

		final ImageView foreground = (ImageView) frame.findViewById(R.id.imageView);
		final ImageView mBackground = (ImageView) frame.findViewById(R.id.background);
		
		if (!showBackground) {
			String heightPropertyValue = row.getItemExtraProperty("bannerspacing");
			if (!Utils.isNullOrEmpty(heightPropertyValue)) {
				float height = PxConverter.convertDpToPixel(Integer.parseInt(heightPropertyValue));
			}
		}
		// Hide this foreground until we know how large and how to scale the background.
		foreground.setVisibility(View.GONE);

		String imageUrl = row.getContent();
		if (imageUrl != null) {

			ImageFinder.getDrawable(imageUrl, new ImageFinder.DrawableLoadedListener() {

				public void onDrawableLoaded(Drawable d) {
					if (d == null) {
						return;
					}

					Bitmap bmp = UIUtils.drawableToBitmap(d);
					DisplayMetrics dm = LibraryApplication.context.getResources().getDisplayMetrics();
					int imgHeight = bmp.getHeight();
					int imgWidth = bmp.getWidth();

					// This uses the banner-height setting, with the same 20%-of-image-height
					// default.
					int heightSettingDP = SettingsManager.getIntegerSetting(row.getId(), HeaderFactory.HEADER_BANNER_HEIGHT, (int) (imgHeight * .2));
					final HeaderHeightWrapper headerHeightWrapper = new HeaderHeightWrapper();
					headerHeightWrapper.height = PxConverter.convertDpToPixel(heightSettingDP);

					FrameLayout.LayoutParams foregroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (headerHeightWrapper.height));
					foregroundParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
					foreground.setLayoutParams(foregroundParams);
					foreground.setScaleType(ScaleType.CENTER);

					// When false, the background keeps its layout size and visibility.
					if (showBackground) {
						// Set the size of the background imageview (layout_height)
						mBackground.setLayoutParams(new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, (int) (headerHeightWrapper.height)));
						mBackground.setScaleType(ScaleType.CENTER_CROP);
					}

					Bitmap scaledBMP;
					int dmWidth = dm.widthPixels;
					//resize to match one dimension perfectly
					if ((imgHeight / (float) imgWidth) < (headerHeightWrapper.height / (float) dmWidth)) {
						//wide banner
						float scale = dmWidth / (float) imgWidth;
						int newHeight = (int) (imgHeight * scale);
						scaledBMP = Bitmap.createScaledBitmap(bmp, dmWidth, newHeight, true);

					} else {
						//tall banner
						float scale = headerHeightWrapper.height / (float) imgHeight;
						int newWidth = (int) (bmp.getWidth() * scale);
						scaledBMP = Bitmap.createScaledBitmap(bmp, newWidth, (int) headerHeightWrapper.height, true);
					}

					foreground.setImageBitmap(scaledBMP);

					if (showBackground) {
						Bitmap fullBlurScaledBitmapImg = UIUtils.fastblur(scaledBMP, 1f, 120);

						BitmapDrawable fullBlurScaledBitmapImg_BMD = new BitmapDrawable(LibraryApplication.context.getResources(),
								fullBlurScaledBitmapImg);
						mBackground.setImageDrawable(fullBlurScaledBitmapImg_BMD);

						mBackground.setVisibility(View.VISIBLE);
					}

					foreground.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	// Loads the content URL with Universal Image Loader at screen width and the given height, and
	// ImageHeaderListener then resizes the view to the image's aspect ratio. A malformed URL
	// leaves the ImageView untouched.
	public void setupImageHeaderMM(FrameLayout frame, Item headerItem, int height) {
		ImageView imageView = (ImageView) frame.findViewById(R.id.imageView);

		URL url = null;
		try {
			url = new URL(headerItem.getContent());
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		}

		if (url != null) {
			int width = LibraryApplication.getScreenWidth();
			ImageParams imageParams = new ImageParams(width, height, false);
			DisplayImageOptions options = imageParams.createNewOptions();
			// The provider is asked for an ImageLoader on every call.
			providerForImageLoader.get().displayImage(url.toString(), imageView, options, new ImageHeaderListener());
		}
	}

	public ViewPager setupHeaderRotating(ViewPager viewPager, Item item) {
		// TODO classes and setup need to be added
		return viewPager;
	}

}
