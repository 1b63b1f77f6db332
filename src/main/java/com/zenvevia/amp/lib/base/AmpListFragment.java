/*
 * Base list screen that turns its fragment arguments into analytics page views, an optional info
 * and SOS bar, list divider, text and button colors, and optional interstitial ads. onCreate
 * injects dependencies through the hosting activity's component, and setupRootItem then resolves
 * the root item and may request an ad. onActivityCreated merges the activity's intent extras into
 * the same arguments bundle, which also holds the isCreated and isShowing flags as shared state.
 * Non-tab screens log a page view on each resume, while tabs log only once setIsShowing arrives
 * after creation; onPause and setIsHidden end the page view. Subclasses call the four-argument
 * onCreateView with their own layout so the info bar is configured.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.billing.Purchase;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.interfaces.HideFragment;
import com.zenvevia.amp.lib.menu.interfaces.ShowedFragment;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.PageActivity;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.common.base.CaseFormat;
import com.splunk.mint.Mint;

import java.util.List;

import javax.inject.Inject;

public class AmpListFragment extends ListFragment
		implements ShowedFragment, HideFragment, AbstractWebviewManager.WebviewManagerDelegate, HeaderI
{
	/**
	 * These two keys are flags this class writes into its own arguments bundle; setIsShowing and
	 * onCreate read both to decide when a tab's page view may be logged.
	 */
	private static final String IS_SHOWING = "isShowing";
	private static final String IS_CREATED = "isCreated";
	private static final String TAG = "Head-AMPListFragment";
	/**
	 * Kept so hideLoadingDialog, which also runs on every resume, can dismiss the dialog opened by
	 * showLoadingDialog.
	 */
	private ProgressDialog pd;
	/**
	 * Text of the "information" argument, stored by handleInfoContent and used by setupInfoBar and
	 * the info button's PageActivity.
	 */
	protected String infoContent;
	public static final int INFO_ID = 101;
	/**
	 * Assigned only when arguments exist in setupRootItem; hasName records that, so onResume and
	 * onPause call it only in that case.
	 */
	public AnalyticsHolder analyticsHolder;

	/**
	 * Value of the "Id" argument, 0 when absent; used to resolve rootItem and as the owner id for
	 * button color settings.
	 */
	protected int rootId;
	protected Item rootItem;
	private boolean hasName = false;
	protected boolean canShowBar;
	/**
	 * True for tab screens, which defer page view logging to setIsShowing and skip the ad request
	 * in setupRootItem.
	 */
	private boolean mIsTab = false;
	/**
	 * Created by whichever of onCreate or setupBackground runs first; the options menu callbacks
	 * delegate to it.
	 */
	protected BaseFragmentHelper fragmentHelper;
	protected AnalyticsManager analyticsManager;

	/**
	 * These fields stay null until the inject call in onCreate.
	 */
	@Inject	protected Factory factory;
	@Inject BillingManager billingManager;
	@Inject protected NavigationManager navManager;
	@Inject protected HeaderFactory headerFactory;
	@Inject protected StaticHeaderManager staticHeaderManager;
	@Inject
	SponsorService sponsorService;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		((HasActivityComponent) getActivity()).getComponent().inject(this);

		setupRootItem();

		final Bundle args = getArguments();

		if(fragmentHelper==null) {
			fragmentHelper = new BaseFragmentHelper(this);
		}

		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		
		if (args != null)
		{
			// Marks creation in the arguments so a later setIsShowing knows it can log at once.
			args.putBoolean(IS_CREATED, true);
			// A tab that was marked showing before it was created logs now, because setIsShowing
			// skipped the page view while isCreated was still false.
			if (mIsTab && args.getBoolean(IS_SHOWING, false))
			{
				handlePageStartedAndShowing();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		
		final Intent intent = getActivity().getIntent(); 
		final Bundle extras = intent.getExtras();
		final Bundle args = getArguments();
		// putAll overwrites keys with the same name, so intent extras such as "Name" or "ItemType"
		// take precedence over the fragment's own arguments.
		if (args != null && extras != null)
		{
			args.putAll(extras);
		}
	}

	/**
	 * Takes the serialized "Item" argument first and falls back to an ItemManager lookup by
	 * rootId, which is 0 when there are no arguments.
	 */
	protected void setupRootItem()
	{
		Log.d(TAG + "-setupRootItem():", "Entered");

		if (getArguments() != null)
		{
			rootId = getArguments().getInt("Id", 0);

			rootItem = (Item) getArguments().getSerializable("Item");

			mIsTab = getArguments().getBoolean("isTab", false);

			// Tabs skip the ad here; they get one when onShowedFragment is called with the shown
			// item's id.
			if (!mIsTab)
			{
				// show ad
				updateDFPInterstitial(rootId);
			}
		}

		if(rootItem == null)
		{
			rootItem = ItemManager.getItemForId(rootId);
		}

		LibraryApplication app = ((LibraryApplication) LibraryApplication.context);
		if (getArguments() != null)
		{
			analyticsHolder = app.getAnalyticsHolderClass();
			hasName = true;
		}
	}

	/**
	 * Not an override: subclasses pass their layout id. rootId is re-read from "Id", and the info
	 * bar is configured only when arguments exist.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		final Bundle args = getArguments();

		if (args != null)
		{
			rootId = args.getInt("Id", 0);
		}

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(layoutId, container, false);
		if (args != null)
		{
			handleInfoContent(v);
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		Log.d(TAG + "-onResume():", "Entered");

		super.onResume();
		if (getArguments() != null)
		{
			boolean isTab = getArguments().getBoolean("isTab", false);
			boolean isFromToggle = getArguments().getBoolean("fromToggle",
					false);
			// A screen opened from a toggle loses its sponsor bar and is then treated as a tab, so
			// no page view is logged for it on resume.
			if (isFromToggle)
			{
				View nativeBar = getView().findViewById(R.id.sponsor_bar);

				if (nativeBar != null)
				{
					((ViewManager) nativeBar.getParent()).removeView(nativeBar);
				}

				isTab = isFromToggle;
			}
			// Non-tab screens log a page view on every resume; tabs log through setIsShowing
			// instead.
			if (!isTab)
			{
				handlePageStartedAndShowing();
			}
		}

		hideLoadingDialog();

		if (hasName)
		{
			analyticsHolder.onResumeActivity();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (getArguments() != null)
		{
			final boolean _isTab = getArguments().getBoolean("isTab", false);
			final boolean _isShowing = getArguments().getBoolean(IS_SHOWING, false);
			// Mirrors the start rule: non-tab screens always end here, but tabs end only while
			// marked showing, because setIsHidden already ended the page view of a hidden tab.
			if (!_isTab || _isShowing)
			{
				logFlurryEnd();
			}
		}

		if (hasName)
		{
			analyticsHolder.onPauseActivity();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The helper adds its items before the superclass call.
		fragmentHelper.onCreateOptionsMenu(menu);

		super.onCreateOptionsMenu(menu, inflater);
		
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		fragmentHelper.onPrepareOptionsMenu(menu);
		
		super.onPrepareOptionsMenu(menu);
	}
	
	public void showLoadingDialog(String message)
	{
		// Indeterminate and cancelable, so the user can dismiss it with back; each call replaces
		// the reference held in pd.
		this.pd = ProgressDialog.show(getActivity(), "Loading...",
				message, true, true);
	}

	public void hideLoadingDialog()
	{
		if (this.pd != null && this.pd.isShowing())
		{
			this.pd.dismiss();
		}
	}

	/**
	 * Acts only when the app setting "purchasesenabled" is true. It runs on every page view, so
	 * the listener is re-registered each time and refreshes the list rows after a completed
	 * purchase.
	 */
	private void setupInAppBilling()
	{
		if (LibraryApplication.getAppDomainSettingBoolean(
				"purchasesenabled", false))
		{
			billingManager
					.setPurchaseListener(new BillingManager.OnPurchaseListener() {

						@Override
						public void onPurchaseComplete(Purchase purchase)
						{
							if (getListAdapter() != null)
							{
								((BaseAdapter) getListAdapter())
										.notifyDataSetChanged();
							}
						}
					});
		}
	}

	/**
	 * Returns the first menu item under the root only if its type is "header", ignoring case; for
	 * example [header, link] gives the header, while [link, header] or an empty menu give null.
	 */
	@Override
	public Item getHeaderItem()
	{
		Log.d(TAG + "-getHeaderItem():", "getRootItem()=" + this.getRootItem());
		int id = this.getRootItem().getId();

		List<Item> items = ItemManager.getMenuItems(id);

		Log.d(TAG + "-getHeaderItem():", "items.size()=" + items.size());

		for (Item item : items)
		{
			Log.d(TAG + "-getHeaderItem():", "item=" + item.getName() + " type="
					+ item.getItemType());
		}

		if (items.size() > 0)
		{
			Item possibleHeader = items.get(0);
			if (possibleHeader.getItemType().equalsIgnoreCase("header"))
			{
				return possibleHeader;
			}
		}
		return null;
	}

	/**
	 * Reformats the HTML through a WebViewManager for the given item, using the "ItemType" extra
	 * of the activity's intent.
	 */
	private static String getHeaderHtml(int itemId, String html,
			Activity act)
	{
		Intent intent = act.getIntent();
		WebViewManager wvm = new WebViewManager(itemId);
		String itemType = intent.getStringExtra("ItemType");

		String header = wvm.reformatHtml(html, itemType);
		Log.d(TAG, "header:" + header);

		return header;
	}

	/**
	 * This and the other empty overrides below do nothing here; subclasses can override them.
	 */
	@Override
	public void addHeaderItem(Item headerItem)
	{
	}

	@Override
	public void onStartImageDownload()
	{
	}

	@Override
	public void onCompleteImageDownload()
	{
	}

	public void setupBackground(View v, String imageKey, String colorKey)
	{
		if(fragmentHelper==null) {
			fragmentHelper = new BaseFragmentHelper(this);
		}
		fragmentHelper.setupBackground(v, imageKey, colorKey);
	}

	/**
	 * Default setting keys for the background image path and color.
	 */
	public void setupBackground(View v)
	{
		setupBackground(v, "bgimagepath", "backgroundcolor");
	}

	@Override
	public void removeHeaderItem(Item headerItem)
	{
	}

	@Override
	public void onHideFragment()
	{
	}

	@Override
	public void reloadWebview(String itemUrl)
	{
	}

	@Override
	public void setupHeaderI()
	{
	}

	/**
	 * Needs non-null arguments; text made only of whitespace counts as no content.
	 */
	public boolean hasInfoContent()
	{
		String content = getArguments().getString("information");
		return content != null && content.trim().length() > 0;
	}

	public String getInfoContent()
	{
		return getArguments().getString("information");

	}

	/**
	 * Hides the bar when the resource can_show_info_bar is false or use_action_bar is true;
	 * otherwise setupInfoBar decides what to show.
	 */
	public void handleInfoContent(View v)
	{

		String content = getInfoContent();
		this.infoContent = content;
		canShowBar = getResources().getBoolean(R.bool.can_show_info_bar);
		boolean canShowActionBar = getResources()
				.getBoolean(R.bool.use_action_bar);

		if (!canShowBar || canShowActionBar)
		{
			View bar = v.findViewById(R.id.info_bar);
			if (bar != null)
			{
				bar.setVisibility(View.GONE);
			}
		}
		else
		{
			setupInfoBar(v);
		}
	}

	public void setupInfoBar(View v)
	{
		RelativeLayout bar = (RelativeLayout) v.findViewById(R.id.info_bar);

		boolean canShowBar = getResources()
				.getBoolean(R.bool.can_show_info_bar);
		boolean canShowActionBar = getResources()
				.getBoolean(R.bool.use_action_bar);

		// A missing bar view only produces a log entry.
		if (canShowBar && !canShowActionBar && bar != null)
		{

			Button alertButton = (Button) v.findViewById(R.id.alert_button);
			Button infoButton = (Button) v.findViewById(R.id.info_button);
			boolean infoSet = false;
			boolean sosSet = false;

			if (infoButton != null)
			{
				boolean hasInfoContent = canShowBar && infoContent != null
						&& infoContent.trim().length() > 0;

				if (hasInfoContent)
				{
					infoButton.setVisibility(View.VISIBLE);
					infoSet = true;
				}
				else
				{
					// INVISIBLE rather than GONE keeps the button's space in the bar layout.
					infoButton.setVisibility(View.INVISIBLE);
				}

			}

			if (alertButton != null)
			{

				boolean isSos = getArguments().getBoolean("showSOS", false);

				if (isSos)
				{
					alertButton.setVisibility(View.VISIBLE);
					sosSet = true;

				}
				else
				{
					alertButton.setVisibility(View.INVISIBLE);
				}

			}

			// The bar shows if at least one button is visible; with no info text and showSOS false
			// it becomes GONE.
			if (sosSet || infoSet)
			{
				bar.setVisibility(View.VISIBLE);
			}
			else
			{
				bar.setVisibility(View.GONE);
			}

			// Listeners are attached even to buttons that were made invisible.
			if (infoButton != null) setupInfoButton(infoButton);
			if (alertButton != null) setupAlertButton(alertButton);
		}
		else
		{
			Log.d(TAG, "bar IS null");

		}
	}

	private void setupAlertButton(Button button)
	{
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				boolean isPBN = getResources().getBoolean(R.bool.is_pbn);
				// The SOS alert opens only when the is_pbn resource is true; otherwise the click
				// does nothing.
				if (isPBN)
				{
					Factory.showSosAlert(getActivity());
				}
			}
		});
	}

	/**
	 * Opens the info text in PageActivity under the name "Info" with item type "Page".
	 */
	private void showInfoContent()
	{
		Intent intent = new Intent().setClass(getActivity(), PageActivity.class);
		intent.putExtra("Content", infoContent);
		intent.putExtra("Name", "Info");
		intent.putExtra("ItemType", "Page");

		startActivity(intent);
	}

	public void setupInfoButton(Button button)
	{
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showInfoContent();
			}
		});
	}

	/**
	 * Uses the "separatorcolor" argument, then the app setting, at a height of 1 pixel. If neither
	 * is set, it falls back to the resource color and the divider_height string, which must parse
	 * as an integer.
	 */
	public void setupDivider(ListView lv)
	{
		Bundle args = getArguments();
		String separatorColor = args.getString("separatorcolor");
		if (separatorColor == null || separatorColor.trim().length() == 0)
		{
			separatorColor = LibraryApplication
					.getAppDomainSetting("separatorcolor");
		}

		boolean hasDividerColor = separatorColor != null && separatorColor.trim().length()>0;
		if (hasDividerColor)
		{
			int separatorHex = ColorService.getColorInt(separatorColor, null);
			lv.setDivider(new ColorDrawable(separatorHex));
			lv.setDividerHeight(1);
		}
		else
		{
			int dividerHeight = Integer.parseInt(getString(R.string.divider_height));
			int defaultColor = getResources().getColor(R.color.menu_divider_color);
			lv.setDivider(new ColorDrawable(defaultColor));
			lv.setDividerHeight(dividerHeight);
		}
	}

	/**
	 * Same fallback order as setupDivider for "ItemTextColor": argument first, then app setting,
	 * then the text_color resource.
	 */
	public void setTextColor(TextView tv)
	{
		if (tv == null)
		{
			return;
		}
		Bundle args = getArguments();
		String textColor = args.getString("ItemTextColor");

		if (textColor == null || textColor.trim().length() == 0)
		{
			textColor = LibraryApplication
					.getAppDomainSetting("ItemTextColor");
		}

		boolean hasColor = textColor != null && textColor.trim().length() > 0;

		int _textColor = hasColor ? ColorService.getColorInt(textColor) : getResources().getColor(
				R.drawable.text_color);
		tv.setTextColor(_textColor);
	}

	/**
	 * Reads four color settings owned by rootId, with an empty default, while the main database is
	 * locked. The finally block unlocks it even when a read or a color conversion throws.
	 */
	public void setupButtonColors(Button button)
	{

		if(button==null){
			return;
		}

		DatabaseService db = DatabaseManager.getMainDatabase();
		try
		{
			db.lock();
			String buttonColorText = SettingsManager.getStringSetting(
					rootId, "ButtonColor", "", db);

			String buttonPressedText = SettingsManager.getStringSetting(
					rootId,
					"ButtonPressedColor", "", db);

			String buttonTextColor = SettingsManager.getStringSetting(rootId,
					"ButtonTextColor", "", db);

			String buttonPressedTextColor = SettingsManager.getStringSetting(
					rootId,
					"ButtonPressedTextColor", "",
					db);

			Log.d(TAG, "button color:" + buttonColorText
					+ " button pressed color:" + buttonPressedText);
			int normalColor = ColorService.getColorInt(buttonColorText);
			int pressedC = ColorService.getColorInt(buttonPressedText);
			int textHex = ColorService.getColorInt(buttonTextColor);
			int pressedTextHex = ColorService.getColorInt(buttonPressedTextColor);

			// Both gradient stops are the same color, which gives a solid fill, with a 1-pixel
			// black stroke and 6-pixel corners.
			GradientDrawable normalDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							normalColor, normalColor });

			normalDrawable.setStroke(1, Color.BLACK);
			normalDrawable.setCornerRadius(6);

			GradientDrawable pressedDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							pressedC, pressedC });

			pressedDrawable.setStroke(1, Color.BLACK);
			pressedDrawable.setCornerRadius(6);

			// StateListDrawable uses the first matching state, so the empty default set must stay
			// last; focused reuses the pressed look.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed },
					pressedDrawable);
			states.addState(new int[] { android.R.attr.state_focused },
					pressedDrawable);
			states.addState(new int[] {}, normalDrawable);

			DrawableWrapper.setBackgroundDrawable(button, states);

			// Rows follow the same order: pressed and focused use the pressed text color, and
			// everything else uses the normal one.
			ColorStateList csl = new ColorStateList(new int[][] {
					new int[] { android.R.attr.state_pressed },
					new int[] { android.R.attr.state_focused }, new int[] {} },
					new int[] { pressedTextHex, pressedTextHex, textHex });

			button.setTextColor(csl);
		}
		finally{
			db.unlock();
		}
	}

	@Override
	public void setIsHidden()
	{

		// Clears the showing flag so onPause won't end the page view a second time.
		getArguments().putBoolean(IS_SHOWING, false);
		logFlurryEnd();
	}

	@Override
	public void setIsShowing()
	{
		getArguments().putBoolean(IS_SHOWING, true);
		// Logs immediately only once onCreate has marked creation; before that, onCreate logs for
		// the tab when it sees the showing flag.
		if (getArguments().getBoolean(IS_CREATED, false))
		{
			Log.d(TAG, "setisShowing, log");
			handlePageStartedAndShowing();
		}
	}

	private void handlePageStartedAndShowing()
	{
		final String pageName = getArguments().getString("Name");
		final String pageType = getArguments().getString("ItemType");
		final String pageSubtype = getArguments().getString("ItemSubType");
		String itemType = pageType;
		// With a subtype, the type is converted from UPPER_UNDERSCORE to UpperCamel, so "WEB_PAGE"
		// with "News" becomes "WebPage - News"; without one, the raw ItemType is used.
		if (!Utils.isNullOrEmpty(pageSubtype))
		{
			// Append the subtype when one is set
			itemType = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, pageType) + " - " + pageSubtype; 
		}

		analyticsManager.logPageView(getActivity(), pageName, itemType);
		analyticsHolder.onCreateActivity(pageName);
		Mint.leaveBreadcrumb(pageName);

		setupInAppBilling();
	}

	/**
	 * Does nothing until analyticsManager has been assigned, and ends the page view under the
	 * "Name" argument.
	 */
	private void logFlurryEnd()
	{
		if (analyticsManager != null)
		{
			analyticsManager.logEndPageView(getArguments().getString("Name"));
		}
	}

	@Override
	public void onShowedFragment(int itemId)
	{
		updateDFPInterstitial(itemId);
	}

	/**
	 * Resolves the item lazily from rootId when none was set.
	 */
	public Item getRootItem()
	{
		if(rootItem == null) {
			rootItem = ItemManager.getItemForId(rootId);
		}
		return rootItem;
	}

	/**
	 * Requires the DFPIntegrationEnabled setting, an injected sponsorService whose type is DFP,
	 * and an item carrying an "interstitialadunitid" extra property.
	 */
	private void updateDFPInterstitial(int itemId)
	{
		boolean isDFPEnabled = LibraryApplication.getAppDomainSettingBoolean(
				"DFPIntegrationEnabled", false);

		if (sponsorService != null && isDFPEnabled)
		{

			Log.d(TAG + "-updateDFPInterstitial():", "_itemId=" + itemId);

			SponsorService.SPONSOR_TYPE _type = sponsorService.getSponsorType();
			Log.d(TAG + "-updateDFPInterstitial():", "s_type=" + _type);

			if (_type != SponsorService.SPONSOR_TYPE.DFP)
			{
				Log.d(TAG + "-updateDFPInterstitial():", "NOT DFP - return");
				return;
			}

			// Item ids of 0 or below skip the ad.
			if (itemId > 0)
			{
				Item item = ItemManager.getItemForId(itemId);
				String inters = item
						.getItemExtraProperty("interstitialadunitid");

				Log.d(TAG + "-updateDFPInterstitial():", "inters=" + inters);

				if (inters != null)
				{
					final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(
							this.getActivity());
					interstitialAd.setAdUnitId(inters);

					PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
							.build();

					interstitialAd.loadAd(adRequest);
					interstitialAd.setAdListener(new AdListener() {

						@Override
						public void onAdLoaded()
						{
							Log.d(TAG + "-onAdLoaded():", "Entered");
							// Shown as soon as it loads, over whatever screen is current at that
							// moment.
							interstitialAd.show();
						}

						@Override
						public void onAdFailedToLoad(int errorCode)
						{
							super.onAdFailedToLoad(errorCode);

							Log.d(TAG + "-onAdFailedToLoad():", "errorCode="
									+ errorCode);

							// A failure only builds a label from the ad unit id plus either
							// ERROR_CODE_NO_FILL or the numeric code; no retry is made.
							String errorString = inters;

							if (errorCode == PublisherAdRequest.ERROR_CODE_NO_FILL)
							{
								errorString += " ERROR_CODE_NO_FILL";
							}
							else
							{
								errorString += " " + errorCode;
							}
						}
					});
				}
			}
		}
	}

}
