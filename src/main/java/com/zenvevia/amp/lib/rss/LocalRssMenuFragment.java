/*
 * Loads an RSS feed from the URL held in the "Content" argument, turns each article into a menu
 * row, and opens an article's description or link when its row is tapped. The rows and the article
 * list `rssItems` are built in the same order and are read side by side by position, both by the
 * adapter and by the click handler. When the article list is not empty, `populateMenuItems`
 * records the first article's publication time in shared preferences. `setListAdapter` reads
 * layout, image and colour settings to build the adapter. For item types other than "rssfeed",
 * choosing a filter or resuming with a changed topic query writes a new feed URL into the
 * arguments and restarts the menu download.
 */
package com.zenvevia.amp.lib.rss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.subscriptions.FilterRSSActivity;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.tmm.android.rssreader.reader.RssReader;
import com.tmm.android.rssreader.util.Article;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.jsoup.Jsoup;

public class LocalRssMenuFragment extends AbstractMenuFragment
{
	public static final String	TAG	= "Head-LocalRssMenuFragment";

	/**
	 * Key of a root-item extra property that, when true, hides the filter button even for
	 * subscription feeds.
	 */
	private static final String				HIDE_TOPIC_FILTER_NAV_BUTTON_IEP	= "HideTopicFilterNavButton";

	/**
	 * Colour setting keys, looked up first in the fragment arguments and then in the app domain
	 * settings; the string found is turned into an int by `ColorService`.
	 */
	private static final String		TITLE_COLOR				= "RssTitleColor";
	private static final String		DESCRIPTION_COLOR		= "RssDescriptionColor";

	private static final String		DISPLAY_IMAGE			= "DisplayRssImage";
	/**
	 * Name of the private preferences file that holds the feed's latest publication time.
	 */
	public static final String		PREFS_RSS_FEED			= "PREFS_RSS_FEED";
	/**
	 * Key under which that time is stored, as milliseconds since the epoch from `Date.getTime`.
	 */
	public static final String		PREFS_RSS_FEED_LASTED_DATE	= "PREFS_RSS_FEED_LASTED_DATE";

	private static final String		LAYOUT					= "RssLayout";
	private static final String		DEFAULT_IMAGE			= "RssStandardImagePage";
	
	/**
	 * Read from the "ItemType" argument and must not be null, since `onResume`,
	 * `populateMenuItems` and `onCreateOptionsMenu` call methods on it; "rssfeed" keeps the first
	 * feed URL, "subscriptionrssfeed" shows the filter button.
	 */
	private String itemType;
	private boolean isResume;
	
	private Item headerItem;

	private static final String	DEFAULT_TITLE_COLOR			= "51,51,51,1";
	private static final String	DEFAULT_DESCRIPTION_COLOR	= "215,215,215,1";

	/**
	 * Articles of the last load, index for index with the menu rows; the adapter is handed this
	 * same list object.
	 */
	protected List<Article>			rssItems;
	/**
	 * Resolved in `setListAdapter`; kept here so a tap can pass them on to the description screen.
	 */
	protected int					titleColor, descriptionColor;
	/**
	 * URL of the feed that is loaded; set from the arguments in `onCreateView` and, for types
	 * other than "rssfeed", again at each load.
	 */
	String content;
	
	/**
	 * Request code for the filter screen, matched in `onActivityResult`.
	 */
	public static int REQUEST_FILTER = 33;

	@Inject
	HostProvider			hostProvider;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		// Injection runs before the superclass `onCreate` so the injected fields are already set
		// when it runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		itemType = this.getArguments().getString("ItemType");
		content = this.getArguments().getString("Content");
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		isResume=true;
		
		// `content` only takes a new URL when a load runs, so a reload starts only if the topic
		// query now yields a URL other than the loaded one.
		if(getRSSFeedUrl().equals(content)==false)
		{
			if(!itemType.equalsIgnoreCase("rssfeed"))
			{
				updateRSSFeedUsingFilter();
			}
		}
	}

	@Override
	public synchronized List<Item> populateMenuItems(int pos)
	{
		// Starts from an empty list so that repopulating does not append duplicate rows. One load
		// at a time: onResume's filtered reload may start while the first load runs, and both fill
		// the same lists. The rows go into this load's own list: the menu manager's thread of the
		// other load may store its result in the manager's field while this one runs.
		List<Item> menuItems = new ArrayList<Item>();
		setMenuItems(menuItems);
		
		// Rereads the argument because `updateRSSFeedUsingFilter` writes the filtered URL there;
		// "rssfeed" items keep the URL read in `onCreateView`.
		if(this.getArguments().getString("Content")!=null && !itemType.equalsIgnoreCase("rssfeed"))
		{
			this.content = this.getArguments().getString("Content");
			Log.d("Head-LocalRssMenuFragment-populateMenuItems():", "content=" + content);
		}
		
		rssItems = new ArrayList<Article>();
		// Integer.MAX_VALUE is passed as the limit, so every article the reader returns is kept.
		rssItems = RssReader.getLatestRssFeed(content, Integer.MAX_VALUE);

		// The fragment may have been detached during the download; then nothing is stored and the
		// empty row list is returned.
		if(getActivity()==null)
		{
			return menuItems;
		}

		// Get a reference to the SharedPreferences
		SharedPreferences sP = getActivity().getSharedPreferences(PREFS_RSS_FEED, Context.MODE_PRIVATE);

		int rssCount = rssItems.size();
		String pubDate = null;
		if (rssCount > 0)
		{
			// Only the first article's date is read, and it is the one saved as the latest.
			pubDate = rssItems.get(0).getPubDate();
		}

		SimpleDateFormat dfPubDate = null;
		Date lastDate = null;

		if (pubDate != null)
		{
			// Only the suffixes Z, GMT and CDT are recognised; any other leaves dfPubDate null and
			// nothing is stored. The suffix is matched as a literal, and kk is hour 1-24. With the
			// Z pattern the time is read as UTC. Day and month names are parsed as English.
			if (pubDate.endsWith("Z"))
			{
				dfPubDate = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'Z'", Locale.US);
				dfPubDate.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			else if (pubDate.endsWith("GMT"))
			{
				dfPubDate = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'GMT'", Locale.US);
				dfPubDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			else if (pubDate.endsWith("CDT"))
			{
				dfPubDate = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'CDT'", Locale.US);
				dfPubDate.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
			}


			if (dfPubDate != null)
			{
				try
				{
					// The stored value changes only when parsing succeeds; a ParseException keeps
					// the previous value.
					lastDate = dfPubDate.parse(pubDate);
					// Get a SharedPreferences editor
					SharedPreferences.Editor editor = sP.edit();
					editor.putLong(PREFS_RSS_FEED_LASTED_DATE, lastDate.getTime());

					// Commit to storage
					editor.commit();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}

		for (Article rss : rssItems)
		{
			Item menu = new Item();
			menu.setName(rss.getTitle());
			// Descriptions are HTML; Jsoup keeps only their text for the row, so tags never show
			// in the list.
			if(rss.getDescription()!=null)
				menu.setContent(Jsoup.parse(rss.getDescription()).text());

			String imageUrl = rss.getImageUrl();
			if(imageUrl != null)
			{
				// The file name is the part after the last slash, so "a/b/c.png" gives "c.png";
				// with no slash, lastIndexOf gives -1 and the whole URL is kept.
				menu.setImageFileName(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
				menu.setImageUrl(imageUrl);
			}

			menu.setItemType("RssPage");
			menuItems.add(menu);
		}

		return menuItems;
	}
	
	/**
	 * Returns the first item stored under the root item when its type, in any case, is "header";
	 * an empty or null list or any other type gives null.
	 */
	public Item getHeaderItem()
	{
		List<Item> items = ItemManager.getMenuItems(this.getRootItem().getId());
		
		if(items != null && items.size() > 0)
		{
			Item fItem = items.get(0);
			String fItemType = fItem.getItemType().toLowerCase();
			if(fItemType.equals("header"))
			{
				return fItem;
			}
			else
			{
				return null;
			}
		}
		else
			return null;
	}
	
	@Override
	public void removeHeaderItem(Item headerItem)
	{
		//don't need to do anything
	}

	public MenuAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * Synchronized with populateMenuItems, so the adapter never takes the lists while a reload
	 * refills them.
	 */
	@Override
	protected synchronized void setListAdapter()
	{
		isResume=false;
		
		// Each setting in the arguments overrides the app domain setting; images are shown unless
		// either one turns them off.
		String defaultImage = SettingsManager.getStringSetting(getArguments(), DEFAULT_IMAGE, LibraryApplication.getAppDomainSetting(DEFAULT_IMAGE));
		boolean displayImage = SettingsManager.getBooleanSetting(getArguments(), DISPLAY_IMAGE, LibraryApplication.getAppDomainSettingBoolean(DISPLAY_IMAGE, true));
		// The layout comes only from the arguments: "banner" and "bannerimage", in any case, pick
		// those layouts, and anything else, null included, gives Default.
		String defaultLayout = SettingsManager.getStringSetting(getArguments(), LAYOUT);
		LayoutType layoutType = LayoutType.Default;
		if(defaultLayout != null && defaultLayout.equalsIgnoreCase("banner"))
		{
			layoutType = LayoutType.Banner;
		}
		else if(defaultLayout != null && defaultLayout.equalsIgnoreCase("bannerimage"))
		{
			layoutType = LayoutType.BannerImage;
		}
		titleColor = ColorService.getColorInt(SettingsManager.getStringSetting(getArguments(), TITLE_COLOR, LibraryApplication.getAppDomainSetting(TITLE_COLOR, DEFAULT_TITLE_COLOR)));
		descriptionColor = ColorService.getColorInt(SettingsManager.getStringSetting(getArguments(), DESCRIPTION_COLOR, LibraryApplication.getAppDomainSetting(DESCRIPTION_COLOR, DEFAULT_DESCRIPTION_COLOR)));
		RssSettings rssSettings = new RssSettings(defaultImage, displayImage, titleColor, descriptionColor);
		// Only the BannerImage layout uses `LocalRssBannerImageAdapter`; Default and Banner share
		// `RssMenuAdapter`, which picks the cell layout from the type.
		if(layoutType==LayoutType.BannerImage)
		{
			adapter = new LocalRssBannerImageAdapter(getArguments(), getActivity());
			((LocalRssBannerImageAdapter) adapter).init(getActivity(), getRootItem(), getMenuItems(), rssItems, layoutType, rssSettings);
		}
		else
		{
			adapter = new RssMenuAdapter(getActivity());
			((RssMenuAdapter) adapter).init(getActivity(), getRootItem(), getMenuItems(), rssItems, layoutType, rssSettings);
		}

		// Hands the adapter to the list through the one-argument overload, not this method.
		setListAdapter(adapter);
		setupOnItemClickListener();
		
	}
	
	@Override
	public void handleItemClick(long parentId, int clickPosition)
	{
		// Click positions count the list's header views, so they are subtracted: with one header,
		// a tap at position 3 opens article 2.
		int numHeaders = getListView().getHeaderViewsCount();
		int position = clickPosition - numHeaders;
		Article article = rssItems.get(position);
		// Read from the root item's settings with "Description" as the default; values other than
		// "Description" and "Link" do nothing.
		String selectionBehavior = SettingsManager.getStringSetting(this.getRootId(), "RssSelectionBehavior", "Description");
		if (selectionBehavior.equalsIgnoreCase("Description"))
		{
			Intent webActivity = new Intent(LibraryApplication.context, LocalRssActivity.class);
			webActivity.putExtra("RssTitle", article.getTitle());
			// The description HTML is prefixed by a div with class defaultFont for the page that
			// shows it.
			String content = "<div class=\"defaultFont\"> " + article.getDescription();
			webActivity.putExtra("Content", content);
			webActivity.putExtra("Link", article.getUrl().toString());
			webActivity.putExtra("Name", this.getArguments().getString("Name"));
			webActivity.putExtra("TitleColor", titleColor);
			webActivity.putExtra("DescriptionColor", descriptionColor);
			webActivity.putExtra("ImagePath", article.getImageUrl());

			startActivity(webActivity);
		}
		else if (selectionBehavior.equalsIgnoreCase("Link"))
		{
			// The "Link" behaviour opens the article URL itself in `UrlActivity`, titled with the
			// article title.
			Intent externalActivity = new Intent(getActivity(), UrlActivity.class);
			externalActivity.putExtra("Content", article.getUrl().toString());
			externalActivity.putExtra("Name", article.getTitle());
			startActivity(externalActivity);
		}
	}

	@Override
	public void onShowedFragment(int fragmentId)
	{
		super.onShowedFragment(fragmentId);
	}

	@Override
	public void onHideFragment()
	{
		Log.d("Head-LocalRssMenuFragment-onHideFragment():", "");
		super.onHideFragment();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("Head-LocalRssMenuFragment-onActivityResult():", "requestCode=" + requestCode + " resultCode=" + resultCode);
		
		// The result code is not checked, so any return from the filter screen, cancellation
		// included, reloads the feed.
		if (requestCode == REQUEST_FILTER)
		{
			updateRSSFeedUsingFilter();
		}
	}
	
	private String getRSSFeedUrl()
	{
		String webService = hostProvider.getTopicRSSUrl();
		Log.i(TAG, "webService=" + webService);
		// The query from `TopicUtils` is appended to the host's topic RSS base with no separator
		// added between them.
		String feedUrl=webService + TopicUtils.getRSSQuery();
		Log.i(TAG, "feedUrl=" + feedUrl);
		return feedUrl;
	}

	private void updateRSSFeedUsingFilter()
	{
		String feedUrl = getRSSFeedUrl();

		Bundle b = getArguments();
		
		// `getArguments` returns the fragment's own Bundle, so the next load reads this URL as
		// "Content".
		b.putString("Content", feedUrl);
		
		Log.i(TAG, "new b=" + b);
		
		// Reinitialises the menu manager with the fragment's "Id" argument and current view before
		// starting a new download.
		this.menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
		menuManager.onCreateView(getView());
        menuManager.startMenuDownload();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_rss, menu);

		Log.d("Head-LocalRssMenuFragment-onCreateOptionsMenu():", "itemType=" + itemType);
		
		// Unlike the other type checks this one is case-sensitive; the root item's hide property
		// then overrides it.
		boolean showFilter = itemType.equals("subscriptionrssfeed");
		
		boolean hideFilter = this.getRootItem().getItemExtraPropertyBool(HIDE_TOPIC_FILTER_NAV_BUTTON_IEP, false);
		if (hideFilter)
		{
			showFilter = false;
		}
		
		MenuItem filter = menu.findItem(R.id.menuitem_filter_rss);
		
		if (showFilter==true)
		{
			filter.setVisible(true);
			filter.setEnabled(true);
		}
		else
		{
			filter.setVisible(false);
			filter.setEnabled(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("Head-LocalRssMenuFragment-onOptionsItemSelected():", "item=" + item);
		
		if (item.getItemId() == R.id.menuitem_filter_rss) {

			Log.i(TAG, "Filter");
			Intent intent = new Intent(getActivity(), FilterRSSActivity.class);
			// The result comes back in `onActivityResult` under REQUEST_FILTER; the item is still
			// passed on to the superclass.
			startActivityForResult(intent, REQUEST_FILTER);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Display settings gathered in `setListAdapter` and copied into the adapter by `init`.
	 */
	class RssSettings {
		public RssSettings(String defaultImage,boolean displayImage,int titleColor, int descriptionColor) {
			super();
			this.defaultImage=defaultImage;
			this.displayImage = displayImage;
			this.titleColor = titleColor;
			this.descriptionColor = descriptionColor;
		}
		String defaultImage;
		boolean displayImage;
		int titleColor,descriptionColor;
	}
	enum LayoutType
	{ 
		Default, Banner, BannerImage
	}

	/**
	 * Shows one row per article: the count comes from the article list while row data comes from
	 * the menu items, so both lists must have the same length and order.
	 */
	protected static class RssMenuAdapter extends MenuAdapter
	{
		protected List<Article> rssItems;
		private int					titleColor, descriptionColor;
		private String				defaultImage;
		private boolean displayImage;
		private LayoutType layoutType;

		@Inject
		public RssMenuAdapter(Activity context)
		{
			super(context);
		}

		/**
		 * Refills the existing list in place, so the list shared with the fragment changes too;
		 * before `init` has set a list it does nothing.
		 */
		public void updateRss(List<Article> rssItems)
		{
			if (this.rssItems != null)
			{
				this.rssItems.clear();
				this.rssItems.addAll(rssItems);
				notifyDataSetChanged();
			}
		}

		public void init(Activity context, Item rootItem, List<Item> items, List<Article> rssItems, LayoutType layoutType, RssSettings rssSettings)
		{
			int layoutId = 0;
			this.layoutType = layoutType;
			// Banner and BannerImage have their own cell layouts; Default uses the extended menu
			// cell.
			if(layoutType==LayoutType.Banner)
				 layoutId = R.layout.cell_rss_banner;
			else if(layoutType==LayoutType.BannerImage)
				 layoutId = R.layout.cell_rss_banner_image;
			else
				 layoutId = R.layout.cell_extended_menu;
			// Runs the base `init` first, then keeps the article list and settings for `getView`
			// and `setupRow`.
			init(context, rootItem, items, MenuType.ITEM, layoutId);
			this.rssItems = rssItems;
			this.defaultImage = rssSettings.defaultImage;
			this.displayImage = rssSettings.displayImage;
			this.titleColor = rssSettings.titleColor;
			this.descriptionColor = rssSettings.descriptionColor;
		}

		@Override
		public int getCount()
		{
			return rssItems != null ? rssItems.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final Item menuItem = items.get(position);

			ExtendedMenuHolder holder = null;
			// New cells get a holder stored as the view tag; recycled cells reuse it, so the views
			// are looked up only once.
			if (convertView == null)
			{
				convertView = getInflater().inflate(this.getLayoutId(), null);

				// set up the ViewHolder object
				holder = new ExtendedMenuHolder();
				holder.text = (TextView) convertView.findViewById(R.id.name);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.description = (TextView) convertView.findViewById(R.id.description);
				holder.details = (TextView) convertView.findViewById(R.id.details);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ExtendedMenuHolder) convertView.getTag();
			}

			int height = getFormatter().getRowHeight(menuItem);
			getFormatter().adjustIconDimensions(holder.getIcon(), height);

			// set up the text
			holder.text.setTextColor(titleColor);
			holder.description.setTextColor(descriptionColor);
			holder.details.setTextColor(descriptionColor);
			
			setupRow(menuItem, holder, position);

			// set the background on the cell
			convertView = getFormatter().setBackground(menuItem, convertView);

			return convertView;
		}

		/*
		 * Holder for a row's views, adding the description and date text
		 */
		private class ExtendedMenuHolder extends MenuViewHolder
		{
			TextView description, details;
		}
		
		

		protected void adjustIconDimensions(ImageView icon, int height)
		{
		}
		

		@Override
		protected void setupRow(final Item menuItem, MenuViewHolder holderHolder, final int position)
		{
			ExtendedMenuHolder holder = (ExtendedMenuHolder) holderHolder;
			holder.text.setText(menuItem.getName());
			handleRssIcon(menuItem,holder.icon, position);
			holder.description.setText(menuItem.getContent());
			Article rss = rssItems.get(position);

			// Known suffixes are shown as "MMM d yyyy h:mm aa" in the device locale; an unknown
			// suffix or a parse failure shows the raw string, and no date clears text left by a
			// recycled cell.
			String pubDate = rss.getPubDate();
			if (pubDate != null)
			{
				SimpleDateFormat dfPubDate = null;
				if (pubDate.endsWith("Z"))
				{
					dfPubDate = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'Z'", Locale.US);
					dfPubDate.setTimeZone(TimeZone.getTimeZone("UTC"));
				}
				else if (pubDate.endsWith("GMT"))
				{
					dfPubDate = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'GMT'", Locale.US);
					dfPubDate.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
				else if (pubDate.endsWith("CDT"))
				{
					dfPubDate = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'CDT'", Locale.US);
					dfPubDate.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
				}

				if (dfPubDate != null)
				{
					try
					{
						Date rssPubDate = dfPubDate.parse(pubDate);
						SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMM d yyyy h:mm aa", Locale.getDefault());

						holder.details.setText(outputDateFormat.format(rssPubDate));
					}
					catch (ParseException e)
					{
						e.printStackTrace();
						holder.details.setText(pubDate);
					}
				}
				else
				{
					holder.details.setText(pubDate);
				}
			}
			else
			{
				holder.details.setText("");
			}
			
		}

		private void handleRssIcon(Item menuItem, ImageView icon, int position)
		{
			// The article image comes first, then the default image, both only when images are on;
			// visibility is set again because a recycled cell may be hidden.
			if (menuItem.getImageUrl() != null && displayImage)
			{
				icon.setVisibility(View.VISIBLE);
				getFormatter().setupIcon(menuItem.getImageUrl(), icon, position);
			}
			else if (defaultImage != null && displayImage)
			{
				icon.setVisibility(View.VISIBLE);
				getFormatter().setupIcon(defaultImage, icon, position);
			}
			else if (layoutType == LayoutType.Banner || !displayImage)
			{
				icon.setVisibility(View.GONE);
			}
			else
			{
				icon.setImageDrawable(null);
			}
		}
	}
}
