/*
 * Shows a Twitter feed as a list. Once the view exists, it takes the handle from the "Content"
 * argument, or from the root item's content when that is empty, and checks the connection mode. It
 * then runs a background task that fetches tweets through a cached twitter4j client. On the UI
 * thread the result goes to showTweets, which sets up the optional list header and hands the
 * tweets and the configured colors to TwitterAdapter. The adapter turns each tweet's text into
 * HTML in which URLs, hashtags, mentions and media are colored links, and wires the author views
 * and action buttons to open Twitter URLs. Colors are read in onCreateView, which runs before
 * onViewCreated starts the download, so they are ready when tweets arrive.
 */
package com.zenvevia.amp.lib.sn.twitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.TweetEntity;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserMentionEntity;
import twitter4j.conf.ConfigurationBuilder;

/**
 * List fragment that downloads a Twitter timeline and shows the tweets with colored, linked entities.
 */
public class TwitterFragment extends AmpListFragment 
{
	/**
	 * Log tag, also used by the nested adapter and TweetColors.
	 */
	static String TAG = "Head-TwitterActivity";
	/**
	 * Keys of the app domain settings that getTwitter reads to build the OAuth configuration.
	 */
	protected final static String ADS_TWITTER_CONSUMER_KEY = "twitterconsumerkey";
	protected final static String ADS_TWITTER_CONSUMER_SECRET = "twitterconsumersecret";
	protected final static String ADS_TWITTER_ACCESS_TOKEN = "twitteraccesstoken";
	protected final static String ADS_TWITTER_ACCESS_SECRET = "twitteraccesssecret";

	/**
	 * Argument setting names for the plain text color and the entity color; the defaults below are
	 * passed as fallbacks to SettingsManager.
	 */
	private static final String TEXT_COLOR_SETTING = "TweetTextColor";
	private static final String ENTITY_COLOR_SETTING = "TweetEntityColor";

	private static final String DEFAULT_TEXT_COLOR = "51,51,51,1";
	private static final String DEFAULT_ENTITY_COLOR = "15,141,206,1";

	/**
	 * Each color is kept twice: as an int for TextView.setTextColor and as a hex string for the
	 * HTML font tags built in getFormattedText.
	 */
	private int textColor;
	private int entityColor;
	private String textColorHex;
	private String entityColorHex;
	private Item headerItem;

	/**
	 * Created lazily by getTwitter and reused for later downloads from this fragment.
	 */
	private Twitter twitter;

	/**
	 * Created in onCreate so it already exists when the download started in onViewCreated delivers
	 * its result.
	 */
	TwitterAdapter twitterAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitterAdapter = new TwitterAdapter(getActivity());
	}   

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootId is read here because startTwitterDownload uses it when the handle argument is
		// empty.
		rootId = getArguments().getInt("Id");
		// The inflated layout has a listview in it.
		View layout = super.onCreateView(inflater, container, savedInstanceState, R.layout.twitter);

		String textColorString = SettingsManager.getStringSetting(getArguments(), TEXT_COLOR_SETTING, DEFAULT_TEXT_COLOR);
		String entityColorString = SettingsManager.getStringSetting(getArguments(), ENTITY_COLOR_SETTING, DEFAULT_ENTITY_COLOR);

		// The int and hex forms come from the same setting string, so names, dates and HTML text
		// stay consistent in color.
		textColor = ColorService.getColorInt(textColorString);
		entityColor = ColorService.getColorInt(entityColorString);

		textColorHex = ColorService.getColorHex(textColorString, true);
		entityColorHex = ColorService.getColorHex(entityColorString, true);

		Log.d(TAG+"-onCreateView():", "textColorHex0=" + textColorHex);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupBackground(getView());

		// The "Content" argument holds a user handle, or a search term in TwitterHashTagFragment.
		String twitterHandle = getArguments().getString("Content");
		startTwitterDownload(twitterHandle);		
	}

	/**
	 * The task starts only when the connection mode allows it; otherwise no list adapter is set
	 * and the list stays empty.
	 */
	protected void startTwitterDownload(String twitterHandle) {
		boolean allow;
		allow = ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Viewing a twitter feed"); 
		// An empty handle falls back to the content of the item whose id was passed as "Id".
		if(twitterHandle.equalsIgnoreCase("")) twitterHandle = ItemManager.getItemForId(rootId).getContent();

		if (allow){
			// getResponse runs off the UI thread, and showTweets then runs on it with the result.
			new DownloadTwitterTask().execute(twitterHandle);
		}
	}

	public TweetHandler getHandler(){
		return new RssHandler();
	}

	/**
	 * Receives null when the download failed; the adapter then reports zero rows, so the list
	 * shows empty.
	 */
	private void showTweets(List<twitter4j.Status> twitterList){
		Log.d(TAG, "tweets null?"+(twitterList==null));
		// The colors are bundled into a TweetColors object so the static adapter class can use
		// them without a reference to the fragment.
		TweetColors colors = new TweetColors(textColor, entityColor, textColorHex, entityColorHex);

		// Header setup runs before setListAdapter, since older ListView versions accept
		// addHeaderView only before an adapter is set.
		setupHeaderI();
		//put the tweets in the ListAdapter
		
		twitterAdapter.init(twitterList, getRootItem(), colors, null);
		setListAdapter(twitterAdapter);
	}


	/**
	 * Sets up the list view's header if the list view and a header item exist.
	 */
	@Override
	public void setupHeaderI() { 
		ListView lv = getListView();
		if(lv==null){
			//the view hasn't been created yet
			Log.d(TAG+"-setupHeaderI():", "lv=NULL");
			return;
		}
		Item headerItem = getHeaderItem();
		if(headerItem==null) return;
		addHeaderItem(headerItem);
		removeHeaderItem(headerItem);
	}

	/**
	 * Builds the header for an item. It reuses or creates the single scrolling header container in
	 * the ListView, and shows either that container or the static one from the layout. It then
	 * fills the shown one with an image, a rotating image or an HTML web view, chosen by the
	 * item's "headertype" extra property.
	 */
	@Override
	public void addHeaderItem(Item item){
		ListView lv = getListView();

		String headerType = (String)item.getItemExtraProps().get("headertype");
		boolean isStaticHeader = item.getItemExtraPropertyBool("isStatic", false);
		LinearLayout staticHeaderLl = (LinearLayout) getView().findViewById(R.id.l_header_static);

		//get the container
		LinearLayout headerLl;
		// When the list already has a header, child 0 is taken as that container and emptied, so
		// repeated calls replace its content instead of stacking headers.
		int lvHeaderCount = lv.getHeaderViewsCount();
		if(lvHeaderCount>0){
			Log.d(TAG+"-setupHeaderI():", "using EXISTING lv.header");
			headerLl = (LinearLayout) lv.getChildAt(0);
			headerLl.removeAllViews();
		} else {
			Log.d(TAG+"-setupHeaderI():", "creating NEW lv.header");
			LayoutInflater headerInflater = getActivity().getLayoutInflater();
			// Inflated with no parent and attached through addHeaderView, so it scrolls together
			// with the rows.
			headerLl = (LinearLayout) headerInflater.inflate(R.layout.header_layout_scroll, null);
			lv.addHeaderView(headerLl);
			headerLl.setBackgroundColor(Color.BLUE);
		}

		//ensure 1 and only 1 header container is showing
		if(isStaticHeader){
			Log.d(TAG+"-setupHeaderI():", "using STATIC header");
			staticHeaderLl.setVisibility(View.VISIBLE);
			headerLl.setVisibility(View.GONE);
		} else {
			Log.d(TAG+"-setupHeaderI():", "using SCROLL header");
			headerLl.setVisibility(View.VISIBLE);
			staticHeaderLl.setVisibility(View.GONE);
		}

		//*************fill the container	 
		if (headerType != null && headerType.equalsIgnoreCase("image")){//fill with image
			// The "image" headertype, matched ignoring case, inflates an image cell that
			// headerFactory fills from the item.
			FrameLayout header = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
			headerFactory.setupImageHeader(getActivity(), header, item);
			if(isStaticHeader) {
				staticHeaderLl.addView(header);
			} else {
				headerLl.addView(header);
			}
		} else if (headerType != null && headerType.equalsIgnoreCase("rotatingimage")) {
			Log.d(TAG+"-setupHeaderI():", "rotatingimage header");
			// The rotating image header is built against the list container from the layout, then
			// placed in whichever header container is visible.
			LinearLayout container = (LinearLayout) getView().findViewById(R.id.linear_list_container);
			View rootView = staticHeaderManager.createRotatingImageHeader(container, getActivity(), item);
			
			if(isStaticHeader) {
				staticHeaderLl.addView(rootView);
			} else {
				headerLl.addView(rootView);
			}
		} else {//fill with html
			Log.d(TAG+"-setupHeaderI():", "html header");
			// HTML is the fallback for any other or missing headertype.
			WebView wv = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
			WebView webview = headerFactory.setupHtmlHeader(getActivity(), wv, item);

			// The web view gets full width and a fixed height of 40 pixels, independent of its
			// content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					40);

			Log.d(TAG+"-setupHeaderI():", "adding content to SCROLL l_header");
			if(isStaticHeader) {
				Log.d(TAG+"-setupHeaderI():", "adding content to STATIC l_header");
				staticHeaderLl.addView(webview, params);
			} else {
				Log.d(TAG+"-setupHeaderI():", "adding content to SCROLL l_header");
				headerLl.addView(webview, params);
			}
		}
	}

	/**
	 * Static nested adapter that holds the tweets and colors passed to init. It keeps the Activity
	 * to start view intents, and it builds rows in getView, recycling them through TweetHolder
	 * tags.
	 */
	static class TwitterAdapter extends AmpAdapter {
		private List<twitter4j.Status> tweets; 
		private LayoutInflater inflater;
		private SimpleDateFormat format;
		private Activity activity;
		private TweetColors colors;
		/**
		 * Base URLs: hashtag and mention links append the entity text, and the intent URLs append
		 * the tweet id.
		 */
		private static final String HASHTAG_URL = "http://twitter.com/hashtag/";
		private static final String TWITTER_URL = "http://twitter.com/";
		private static final String FAVORITE_URL="http://twitter.com/intent/favorite?tweet_id=";
		private static final String RETWEET_URL="http://twitter.com/intent/retweet?tweet_id=";
		private static final String REPLY_URL="http://twitter.com/intent/tweet?in_reply_to=";

		/**
		 * Pieces of the HTML passed to Html.fromHtml; CLOSE_HTML_TAG ends the quoted attribute and
		 * the opening tag.
		 */
		private static final String FONT_HTML_PREFIX = "<font color=\"";
		private static final String FONT_HTML_POSTFIX = "</font>";
		private static final String ANCHOR_HTML_PREFIX = "<a href=\"";
		private static final String CLOSE_HTML_TAG = "\">";
		private static final String ANCHOR_HTML_POSTFIX = "</a>";

		public TwitterAdapter(Activity context)
		{
			super(context);
			this.activity = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Must run before getView, since format and colors are set only here.
		 */
		public void init(List<twitter4j.Status> tweets, Item rootItem, TweetColors colors, Item headerItem){
			super.init(rootItem);
			this.tweets = tweets;
			// Renders dates as an unpadded day, an abbreviated month and a two-digit year, in the
			// default locale.
			this.format = new SimpleDateFormat("d MMM yy");
			this.colors = colors;
		}

		@Override
		public int getCount() {
			// A null list, as after a failed download, is shown as zero rows.
			if(tweets==null){ 
				return 0;
			} else {
				return tweets.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return tweets.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list contents shift.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TweetHolder holder = null;
			if(convertView==null || !(convertView.getTag() instanceof TweetHolder)){ //this is the important step in speeding up the listview.
				/*
				 * Do not reuse this item unless the tag contains  a TweetHolder
				 */
				convertView = inflater.inflate(R.layout.cell_twitter, parent, false);
				holder = new TweetHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.authorName);
				holder.handleView = (TextView) convertView.findViewById(R.id.authorHandle);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
				holder.dateView = (TextView) convertView.findViewById(R.id.tweetDate);
				holder.tweetView = (TextView) convertView.findViewById(R.id.tweetText);
				holder.replyButton=(Button) convertView.findViewById(R.id.replyButton);
				holder.retweetButton=(Button) convertView.findViewById(R.id.retweetButton);
				holder.favoriteButton=(Button) convertView.findViewById(R.id.favoriteButton);
				holder.mediaView = (ImageView) convertView.findViewById(R.id.mediaEntity);
				convertView.setTag(holder);
			} else {
				holder = (TweetHolder) convertView.getTag();
			}
			// The tweet is looked up by position on every call, so a recycled row is fully
			// rewritten below, including its listeners and media visibility.
			final twitter4j.Status tweet = tweets.get(position);
			final User user = tweet.getUser();

			holder.nameView.setText(user.getName());
			holder.handleView.setText("@" + user.getScreenName());
			holder.dateView.setText(format.format(tweet.getCreatedAt()));

			//formatting
			final Spannable span = (Spannable) Html.fromHtml(getFormattedText(tweet));
			// Each anchor in the HTML becomes a URLSpan. An UnderlineSpan that switches
			// underlining off is laid over each span's range, so links keep their color but lose
			// the underline.
			URLSpan[] urls = span.getSpans(0, span.length(), URLSpan.class);
			//remove underlining
			for(URLSpan url : urls){
				span.setSpan(new UnderlineSpan(){
					@Override
					public void updateDrawState(TextPaint tp){
						tp.setUnderlineText(false);
					}
				}, span.getSpanStart(url), span.getSpanEnd(url), 0);
			}

			holder.tweetView.setText(span);
			// LinkMovementMethod makes the URLSpans respond to taps; without it the links are not
			// clickable.
			holder.tweetView.setMovementMethod(LinkMovementMethod.getInstance());

			holder.nameView.setTextColor(colors.textColor);
			holder.handleView.setTextColor(colors.entityColor);
			holder.dateView.setTextColor(colors.entityColor);

			getFormatter().loadIcon(position, user.getProfileImageURL(), holder.avatarView.getWidth(),holder.avatarView);

			setupViewProfileViews(holder, user);
			setupActionButtons(holder, tweet);
			handleMediaEntity(position, tweet, holder.mediaView);

			getFormatter().setBackground(null, convertView);

			return convertView;
		}

		/**
		 * Builds the tweet's HTML. All four entity kinds are merged and sorted by start offset,
		 * then the text is walked from left to right. Each gap is wrapped in a text-color font
		 * tag, and each entity becomes an entity-color link. For example, for "hi #a x" with one
		 * hashtag spanning offsets 3 to 5, the result is a colored "hi ", then "#a" linked to the
		 * hashtag URL plus "a", then a colored " x".
		 */
		private String getFormattedText(twitter4j.Status tweet){
			//get all entities
			URLEntity[] urls = tweet.getURLEntities();
			HashtagEntity[] tags = tweet.getHashtagEntities();
			UserMentionEntity[] users = tweet.getUserMentionEntities();
			twitter4j.MediaEntity[] media = tweet.getMediaEntities();

			//Add all entities to a single list, then order them by appearance in text 
			List<TweetEntity> allEntities = new ArrayList<TweetEntity>();

			Collections.addAll(allEntities, urls);
			Collections.addAll(allEntities, tags);
			Collections.addAll(allEntities, users);
			Collections.addAll(allEntities, media);
			// The entities arrive grouped by kind, and the walk below needs increasing offsets to
			// cut out the gaps. Collections.sort is stable, so entities with equal starts keep
			// their kind order.
			Collections.sort(allEntities, new Comparator<TweetEntity>(){
				@Override
				public int compare(TweetEntity lhs, TweetEntity rhs) {
					if (lhs.getStart() < rhs.getStart()) return -1;
					if (lhs.getStart() > rhs.getStart()) return 1;
					return 0;
				}
			});

			//Format each entity, color it, and turn it into a link. Also color the rest of the tweet text
			String fullText = tweet.getText();
			// Offset just past the previous entity, where the next gap starts.
			int lastEntityEndIndex = 0;
			StringBuilder builder = new StringBuilder();

			for(TweetEntity entity : allEntities){
				String target = null;
				String text = null;
				int start = entity.getStart();
				//For Hashtag and MentionEntity, create twitter.com url/anchor
				//otherwise, leave the url/anchor the same as original entity.getText()
				if (entity instanceof HashtagEntity){
					// The leading '#' or '@' is added back for display, and the link points to the
					// matching twitter.com page.
					target = HASHTAG_URL + entity.getText();
					text = "#" + entity.getText();
				} else if (entity instanceof UserMentionEntity){
					target = TWITTER_URL + entity.getText();
					text = "@" + entity.getText();
				} else {
					// URL and media entities link to their own text as given by twitter4j.
					target = entity.getText();
					text = entity.getText();
				}
				// The display text and the link target are HTML-escaped, so characters such as <
				// or & in a tweet cannot break the markup.
				String entityText = getFontTag(colors.entityColorHex) + getAnchorTag(target) + TextUtils.htmlEncode(text) + ANCHOR_HTML_POSTFIX + FONT_HTML_POSTFIX;
				//append the text before the current entity
				if(start > lastEntityEndIndex){
					// Only a non-empty gap produces text; entities that sit next to each other add
					// nothing between them.
					builder.append(getFontTag(colors.textColorHex));
					appendNonEntityString(builder, fullText.substring(lastEntityEndIndex, start));
					builder.append(FONT_HTML_POSTFIX);
				}
				builder.append(entityText);
				// Uses the entity's own end offset, so the next gap or the trailing text begins
				// right after it.
				lastEntityEndIndex = entity.getEnd();
			}

			//append remaining text after the last entity
			if (lastEntityEndIndex < fullText.length()){
				// The text after the last entity, or the whole tweet when it has no entities.
				appendNonEntityString(builder, fullText.substring(lastEntityEndIndex));
			}

			Log.d(TwitterFragment.TAG+"-getFormattedText():", "builder.toString()=" + builder.toString());
			return builder.toString();
		}

		/**
		 * Opens a font tag in the given color; every caller closes it with FONT_HTML_POSTFIX.
		 */
		private String getFontTag(String textColorHex){
			return FONT_HTML_PREFIX + textColorHex + CLOSE_HTML_TAG;
		}

		/**
		 * The URL is HTML-escaped because it sits inside a quoted href attribute.
		 */
		private String getAnchorTag(String url){
			return ANCHOR_HTML_PREFIX + TextUtils.htmlEncode(url) + CLOSE_HTML_TAG;
		}

		private void appendNonEntityString(StringBuilder builder,
				String substring) {
			builder.append(getFontTag(colors.textColorHex));
			builder.append(TextUtils.htmlEncode(substring));
			builder.append(FONT_HTML_POSTFIX);
		}


		/**
		 * The avatar, name and handle all open the same profile page. The listeners are reset on
		 * every row so that recycled views point to the current user.
		 */
		private void setupViewProfileViews(TweetHolder holder, final User user){
			holder.avatarView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					viewTwitterProfile(user);
				}
			});
			holder.nameView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					viewTwitterProfile(user);
				}
			});
			holder.handleView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					viewTwitterProfile(user);
				}
			});
		}

		/**
		 * Each button opens a Twitter intent URL built from the tweet's numeric id. The listeners
		 * are set again on every row so that recycled views act on the current tweet.
		 */
		private void setupActionButtons(TweetHolder holder, final twitter4j.Status tweet){
			holder.replyButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String url = REPLY_URL + tweet.getId();
					navigateToTwitterUrl(url);
				}
			});
			holder.retweetButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String url = RETWEET_URL + tweet.getId();
					navigateToTwitterUrl(url);
				}
			});
			holder.favoriteButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String url = FAVORITE_URL + tweet.getId();
					navigateToTwitterUrl(url);
				}
			});
		}

		/**
		 * If the tweet has a photo attached to it, display the image
		 * @param tweet
		 */
		private void handleMediaEntity(int position, twitter4j.Status tweet, ImageView mediaView){
			//TODO handle multiple media entities
			//hide the view for tweets without attached photos
			twitter4j.MediaEntity[] mediaEntities = tweet.getMediaEntities();
			// Hidden first, because a recycled row may still show the previous tweet's photo.
			mediaView.setVisibility(View.GONE);
			if (mediaEntities.length>0){
				// Only the first media entity is considered, and only when its type is "photo",
				// ignoring case.
				MediaEntity media = mediaEntities[0];
				if (media.getType().equalsIgnoreCase("photo")){
					mediaView.setVisibility(View.VISIBLE);
					getFormatter().loadIcon(position, media.getMediaURL(), mediaView.getWidth(), mediaView);
				}
			}
		}


		private void viewTwitterProfile(User user) {
			String url = TWITTER_URL + user.getScreenName();
			navigateToTwitterUrl(url);
		}

		/**
		 * Start an activity to view a given Twitter url
		 * @param url
		 */
		private void navigateToTwitterUrl(String url) {
			// ACTION_VIEW lets the platform choose a browser or app for the URL; the intent is
			// started from the activity passed to the constructor.
			Intent viewIntent = new Intent();
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse(url));
			activity.startActivity(viewIntent);
		}

		/*
		 * View holder for the list adapter. Reuse elements in ListView
		 * rather than reload them from the UI so the interface operates
		 * more quickly.
		 */
		private class TweetHolder
		{
			private TextView nameView;
			private TextView handleView;
			private ImageView avatarView;
			private TextView dateView;
			private TextView tweetView;
			private Button replyButton;
			private Button retweetButton;
			private Button favoriteButton;
			private ImageView mediaView;
		}
	}

	/**
	 * Holder that carries the four color values from the fragment into the static adapter.
	 */
	private static class TweetColors{
		private int textColor, entityColor;
		private String textColorHex, entityColorHex;

		public TweetColors(int textColor, int entityColor, String textColorHex, String entityColorHex){
			this.textColor = textColor;
			this.entityColor = entityColor;
			this.textColorHex = textColorHex;
			this.entityColorHex = entityColorHex;

			Log.d(TAG+"-TweetColors():", "textColorHex=" + textColorHex);

		}
	}




	/**
	 * Async task for downloading tweets
	 *
	 */
	public class DownloadTwitterTask extends AsyncTask<String, Void, List<twitter4j.Status>>
	{
		/**
		 * Any exception from getResponse, including one from client setup, is logged and turned
		 * into null, which then shows as an empty list.
		 */
		@Override
		protected List<twitter4j.Status> doInBackground(String... twitterHandle) 
		{
			List<twitter4j.Status> tweets;
			try 
			{
				tweets=getResponse(twitterHandle[0]);
			} 
			catch(Exception e) 
			{
				Log.e(TAG, "unable to download and parse twitter input stream. " +
				"unable to continue.", e);
				tweets= null;		
			}
			return tweets;
		}

		/**
		 * Runs on the UI thread, where showTweets can safely touch the list view.
		 */
		@Override
		protected void onPostExecute(List<twitter4j.Status> tweets) 
		{	
			showTweets(tweets);
		}
	}

	/*
	 * Contact server.
	 */
	public List<twitter4j.Status> getResponse(String twitterHandle)
	{
		// Fetches the user timeline with no paging options. A TwitterException is printed and null
		// is returned. TwitterHashTagFragment overrides this method to use a different source.
		Log.d(TAG,"get twitter feed for handle:"+twitterHandle);
		List<twitter4j.Status> tweets=null;
		Twitter twitter=getTwitter();
		try 
		{
			tweets= twitter.getUserTimeline(twitterHandle);
			Log.d(TAG, "number of statuses:"+tweets.size());
		}
		catch (TwitterException te) 
		{
			te.printStackTrace();
		}
		return tweets;
	}

	/**
	 * Builds the client once from the four OAuth values in the app domain settings and caches it
	 * in the field; later calls return the same instance.
	 */
	public Twitter getTwitter()
	{
		if (twitter!=null) return twitter;
		String consumerKey = LibraryApplication.getAppDomainSetting(ADS_TWITTER_CONSUMER_KEY);
		String consumerSecret = LibraryApplication.getAppDomainSetting(ADS_TWITTER_CONSUMER_SECRET);
		String accessToken = LibraryApplication.getAppDomainSetting(ADS_TWITTER_ACCESS_TOKEN);
		String accessTokenSecret = LibraryApplication.getAppDomainSetting(ADS_TWITTER_ACCESS_SECRET);
		ConfigurationBuilder config = new ConfigurationBuilder(); 
		config.setDebugEnabled(false)
		.setOAuthConsumerKey(consumerKey)
		.setOAuthConsumerSecret(consumerSecret)
		.setOAuthAccessToken(accessToken)
		.setOAuthAccessTokenSecret(accessTokenSecret);

		TwitterFactory tf = new TwitterFactory(config.build()); 
		twitter = tf.getInstance();	
		return twitter;
	}
}
