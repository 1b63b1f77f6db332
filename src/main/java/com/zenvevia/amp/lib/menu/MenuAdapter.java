/*
 * Backs a list view of Item rows, building each row from a cached view holder and shaping it by
 * MenuType: plain items, surveys, bookmarks with a delete arrow, or favorites with a star toggle.
 * Tapping a row's icon scans the item's child items for streaming media and then either fetches a
 * SoundCloud track through Retrofit, fetches a Spotify track's JSON through an AsyncTask, or opens
 * the item through the navigation manager. Both playback paths write the current track into the
 * PREFS_SOUND_CLOUD preferences and start BackgroundAudioService, and later taps read those
 * preferences to reopen the player or stop the running service. The isServiceStarted flag makes
 * icon taps return at once while it is set, and the branches of the handler clear it. Star buttons
 * flip ItemManager favorites and can add matching schedule events on a background thread, while
 * getFilter narrows the list by name.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.CustomFavorites;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.soundcloud.BackgroundAudioService;
import com.zenvevia.amp.lib.soundcloud.SoundCloud;
import com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity;
import com.zenvevia.amp.lib.soundcloud.Track;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.Bookmark;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter that populates Item lists.
 * 
 * @see MenuType
 */
public class MenuAdapter extends AmpAdapter implements Filterable {
	
	/**
	 * Log tag used by the favorite auto-add thread and by the Spotify download task.
	 */
	public static final String TAG = "Head-MenuAdapter";
	
	/**
	 * Taken from the application in the constructor and used to log favorite adds, removes and
	 * auto-add events.
	 */
	protected AnalyticsManager analyticsManager;

	/**
	 * Name of the preferences file that both playback paths write, holding the player keys
	 * declared below; reads and writes open it with mode 0, which is MODE_PRIVATE.
	 */
	public static final String PREFS_SOUND_CLOUD = "PREFS_SOUND_CLOUD";
	public static final String PREFS_SHOW_SPOTIFY_PLAYER = "PREFS_SHOW_SPOTIFY_PLAYER";
	/**
	 * These two keys are stored under different value strings from their constant names, so
	 * renaming either value would stop existing stored data from being read.
	 */
	public static final String PREFS_SHOW_SOUND_CLOUD_PLAYER = "SoundCloudPlayer";
	public static final String PREFS_SOUND_CLOUD_PLAYER_TRACK = "Track";
	public static final String PREFS_SPOTIFY_PLAYER_IMAGE_URL = "PREFS_SPOTIFY_PLAYER_IMAGE_URL";
	public static final String PREFS_SPOTIFY_PLAYER_TRACK_URL = "PREFS_SPOTIFY_PLAYER_TRACK_URL";
	public static final String PREFS_SPOTIFY_PLAYER_TRACK_DURATION = "PREFS_SPOTIFY_PLAYER_TRACK_DURATION";
	public static final String PREFS_SPOTIFY_PLAYER_TITLE = "PREFS_SPOTIFY_PLAYER_TITLE";
	public static final String PREFS_SPOTIFY_PLAYER_ALBUM = "PREFS_SPOTIFY_PLAYER_ALBUM";
	public static final String PREFS_SPOTIFY_PLAYER_ITEM_ID = "PREFS_SPOTIFY_PLAYER_ITEM_ID";
	public static final String PREFS_SPOTIFY_PLAYER_TRACK_ID = "PREFS_SPOTIFY_PLAYER_TRACK_ID";
	/**
	 * Set when an icon tap starts a lookup. It is read and cleared by the click handler, the
	 * Retrofit callback and the Spotify task's onPostExecute.
	 */
	private boolean isServiceStarted;

	/**
	 * The list being shown, held by reference; getCount treats null as empty.
	 */
	protected List<Item> items;
	/**
	 * Filled from items only on the first filter pass, after which each filter narrows this
	 * snapshot rather than the current items.
	 */
	protected List<Item> filteredItems;

	/**
	 * Layout inflated for each new row; the two shorter init overloads pass R.layout.cell_menu.
	 */
	private int layoutId;

	/**
	 * Selects which holder fields getView binds and how setupRow fills them; when null, rows get
	 * no click listener.
	 */
	private MenuType menuType;

	/**
	 * Set only through the five-argument init and called from a bookmark row's delete arrow.
	 */
	private BookmarkDelegate bookmarkDelegate;

	private List<Row> rows;

	/**
	 * Cleared by a fragment whose rows do their own job through the list's item click (not
	 * opening the bound item); its rows then get no click listener of their own.
	 */
	private boolean rowsNavigate = true;


	/**
	 * This is the constructor used by dependency injection
	 */
	@Inject
	public MenuAdapter(Activity a) {
		super(a);
		// Casts the application context to LibraryApplication, so the app must run under that
		// application class.
		this.analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
	}

	/**
	 * Receives the adapter position of the bookmark row whose delete arrow was tapped.
	 */
	public interface BookmarkDelegate {
		void toggleBookmark(int pos);
	}

	/**
	 * SURVEY rows get no row click listener, BOOKMARK rows show a URL and a delete arrow, and ITEM
	 * and FAVORITE rows show stars and formatter images.
	 */
	public enum MenuType {
		ITEM, 
		SURVEY, 
		BOOKMARK, 
		FAVORITE
	}

	/**
	 * Same as the four-argument form with the default layout, plus the delegate that bookmark rows
	 * call.
	 */
	public void init(Activity a, Item i, List<Item> itemList, MenuType type, BookmarkDelegate delegate) {
		init(a, i, itemList, type, R.layout.cell_menu);
		this.bookmarkDelegate = delegate;
	}

	public void init(Activity a, Item i, List<Item> itemList, MenuType type) {
		init(a, i, itemList, type, R.layout.cell_menu);
	}

	/**
	 * Must run before the list binds rows, since getView reads the layout id, menu type and
	 * activity set here; the list is stored as given, not copied.
	 */
	public void init(Activity a, Item i, List<Item> itemList, MenuType type, int layoutId) {
		super.init(i);

		setLayoutId(layoutId);
		this.items = itemList;
		setMenuType(type);

		activity = a;
	}


	/**
	 * Replaces the items and refreshes the list.
	 * 
	 * @param items
	 *            the new items
	 */
	public void update(List<Item> items) {
		// The new list is held as given, and notifyDataSetChanged makes the list view rebind its
		// visible rows.
		this.items = items;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before init.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are removed or filtered.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list view recycle rows separately: getItemViewType gives 1 for a
		// Section instance and 0 for anything else.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Section ? 1 : 0;
	}

	public void remove(int position) {
		// Only an empty list is guarded; an out-of-range position still throws. Nothing is
		// notified here, so the caller must call notifyDataSetChanged.
		if (items.size() > 0) {
			items.remove(position);
		}	
	}

	/**
	 * Binds one row in five steps: get or build the holder, apply formatter styling, set the play
	 * badge, attach the icon's streaming handler, then fill text and images through setupRow and
	 * attach the row click.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Item i = items.get(position);
		final MenuViewHolder holder;
		final MenuViewHolder menuHolder;

		// Views are looked up once per inflated row and cached in its tag, so which holder fields
		// are set depends on the faved flag and menu type at inflate time.
		if (convertView == null) {

			convertView = getInflater().inflate(getLayoutId(), null);

			holder = new MenuViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
			holder.icon_play_iv = (ImageView) convertView.findViewById(R.id.image_play_iv);

			holder.link = (TextView)convertView.findViewById(R.id.link);

			// Focus is turned off so that the button does not take focus from the row, which keeps
			// row and list clicks working while the button still gets its own taps.
			if (faved) {
				// Used to display stars in place of favorite toggle button
				holder.mfavorite = (ImageButton) convertView.findViewById(R.id.favorite);
				holder.mfavorite.setFocusable(false);
				holder.mfavorite.setFocusableInTouchMode(false);
				holder.mfavorite.setClickable(true);
			}


			// For bookmark rows the menubar is given a width of 220 pixels, full height and weight
			// 1.
			if (getMenuType() == MenuType.BOOKMARK) {
				holder.link = (TextView)convertView.findViewById(R.id.link);

				LinearLayout menubar = (LinearLayout)convertView.findViewById(R.id.menubar);
				LinearLayout.LayoutParams menubarlayoutParams = new LinearLayout.LayoutParams(220, 
						LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				menubar.setLayoutParams(menubarlayoutParams);
			} else if (getMenuType() == MenuType.FAVORITE) {
				// The ToggleButton shares the favorite id and is filled by setupRow only for
				// FAVORITE rows.
				holder.favorite = (ToggleButton) convertView.findViewById(R.id.favorite);
			}

			convertView.setTag(holder);

		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		// The formatter may return a different view, and every later step uses the one it returns.
		convertView = getFormatter().setupRowStyling(convertView, i, holder);


		// INVISIBLE rather than GONE keeps the badge's space, so rows with and without streaming
		// media line up.
		if (holder.icon_play_iv != null) {
			if(i.getItemExtraPropertyBool("HasStreamingMedia", false)) {
				holder.icon_play_iv.setVisibility(View.VISIBLE);
			} else {
				holder.icon_play_iv.setVisibility(View.INVISIBLE);
			}
		}

		if (holder.icon != null) {
			menuHolder = holder;
			// A new listener replaces the old one on each bind, so a recycled row's icon always
			// acts on the item currently bound.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (isServiceStarted)
						return;

					isServiceStarted = true;

					final int itemId = i.getId();
					// Children of the tapped item are searched for a "streamingmedia" child. If
					// there are none, everything is skipped and the flag is cleared at the end.
					List<Item> items = ItemManager.getMenuItems(itemId);
					if(items != null) {

						String streamingMediaUrl = "";
						String spotifyTrackUri = "";
						String streamingMediaType = "";
						boolean hasSoundCloudMedia = false;
						boolean hasSpotifyMedia = false;

						// Stops at the first child whose type is "streamingmedia" (any case). The
						// three extras keep that child's values, or those of the last child if
						// none matched. For children [link, streamingmedia with a
						// StreamingMediaUrl], the loop stops at index 1 with hasSoundCloudMedia
						// true.
						for (int i=0; i<items.size(); i++) {
							Item item = items.get(i);
							streamingMediaType = item.getItemExtraProperty("StreamingMediaType");
							streamingMediaUrl = item.getItemExtraProperty("StreamingMediaUrl");
							spotifyTrackUri = item.getItemExtraProperty("SpotifyTrackId");

							if(!Utils.isNullOrEmpty(item.getItemType()) && item.getItemType().equalsIgnoreCase("streamingmedia")) {
								if(!Utils.isNullOrEmpty(streamingMediaUrl)) { 
									hasSoundCloudMedia = true;
								} else if(!Utils.isNullOrEmpty(spotifyTrackUri)){
									hasSpotifyMedia = true;
								}
								break;
							}
						}


						if(Utils.isNullOrEmpty(streamingMediaType)) { // There might be existing data that doesn't have "StreamingMediaType" property
							streamingMediaType = "SoundCloud";
						}

						// Holds the current track of whichever service played last; mode 0 is
						// MODE_PRIVATE.
						final SharedPreferences mPrefs = activity.getSharedPreferences(PREFS_SOUND_CLOUD, 0);


						// One intent serves both to stop the running service and to start it with
						// a new URL.
						final Intent svc = new Intent(activity, BackgroundAudioService.class);


						if( (hasSoundCloudMedia && !Utils.isNullOrEmpty(streamingMediaUrl)) && streamingMediaType.equalsIgnoreCase("SoundCloud")) {

							// Dims the icon as a loading sign, and each exit of this branch
							// restores full opacity.
							menuHolder.icon.setAlpha(.5f);
							// The SoundCloud track id is the last path segment of the URL
							int id = -1;
							// For a URL ending in "/12345", the text after the last slash is
							// "12345" and the id becomes 12345. A non-numeric tail leaves -1, and
							// the alert is shown.
							try {
								id = Integer.parseInt(streamingMediaUrl.substring(streamingMediaUrl.lastIndexOf("/")+1));
							} catch(Exception e) {}

							if(id == -1) {
								menuHolder.icon.setAlpha(1f);
								isServiceStarted = false;
								showAlert();
								return;
							}

							// With the service running, a playing Spotify track is stopped. If the
							// stored SoundCloud track has this id, the player screen is reopened
							// instead of refetching; if another track is stored, the service is
							// stopped first. The flag is cleared here, so taps are not blocked
							// during the fetch that follows.
							if(isMyServiceRunning(BackgroundAudioService.class, activity)) {
								isServiceStarted = false;
								if(BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying() && mPrefs.getBoolean(PREFS_SHOW_SPOTIFY_PLAYER, false)) {
									activity.stopService(svc);
								}
								// Gson gives null for an empty stored value, which counts as no
								// stored SoundCloud track.
								Track track = new Gson().fromJson(mPrefs.getString(PREFS_SOUND_CLOUD_PLAYER_TRACK, ""), Track.class);
								if(track != null && track.getID() == id) {
									Intent intentSCPlayerActivity = new Intent(activity, SoundCloudPlayerActivity.class);
									intentSCPlayerActivity.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", itemId);
									activity.startActivity(intentSCPlayerActivity);	
									menuHolder.icon.setAlpha(1f);
									return;
								} else if(track != null) {
									activity.stopService(svc);
								}
							}

							// The asynchronous track lookup. On success it stores the track,
							// clears every Spotify field and commits before the service starts, so
							// later reads of these preferences see the SoundCloud track.
							SoundCloud.getService().getTrack(id, LibraryApplication.SOUND_CLOUD_CLIENT_ID, new Callback<Track>() {
								@Override
								public void success(Track track, Response resp) {
									isServiceStarted = false;
									track.setItemId(itemId);
									menuHolder.icon.setAlpha(1f);
									SharedPreferences.Editor prefsEditor = mPrefs.edit();
									Gson gson = new Gson();
									String json = gson.toJson(track);
									prefsEditor.putString(PREFS_SOUND_CLOUD_PLAYER_TRACK, json);
									prefsEditor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, true);
									prefsEditor.putBoolean(PREFS_SHOW_SPOTIFY_PLAYER, false);
									prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_URL, null);
									prefsEditor.putLong(PREFS_SPOTIFY_PLAYER_TRACK_DURATION, 0);
									prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TITLE, null);
									prefsEditor.putString(PREFS_SPOTIFY_PLAYER_ALBUM, null);
									prefsEditor.putInt(PREFS_SPOTIFY_PLAYER_ITEM_ID, 0);
									prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_ID, null);
									prefsEditor.putBoolean(PREFS_SHOW_SPOTIFY_PLAYER, false);
									prefsEditor.commit();

									// The stream URL needs the client id appended as a query
									// parameter.
									svc.putExtra("INTENT_EXTRA_URL", track.getStreamURL() + "?client_id=" + LibraryApplication.SOUND_CLOUD_CLIENT_ID);
									ContextCompat.startForegroundService(activity, svc);
									activity.invalidateOptionsMenu();
								}

								@Override
								public void failure(RetrofitError retrofitError) {
									// Restores the icon and re-enables taps before alerting, as
									// the success path does.
									menuHolder.icon.setAlpha(1f);
									isServiceStarted = false;
									showAlert();
								}
							});
						} else if( (hasSpotifyMedia && !Utils.isNullOrEmpty(spotifyTrackUri)) && streamingMediaType.equalsIgnoreCase("Spotify")) {

							menuHolder.icon.setAlpha(.5f);
							// Turns "spotify:track:abc" into "abc", and a bare id passes through
							// unchanged. The result is also the value compared with the stored
							// track id.
							final String trackId = spotifyTrackUri.replace("spotify:track:", "");

							// Mirrors the SoundCloud check. A playing SoundCloud track is stopped,
							// a matching stored Spotify id (any case) reopens the same player
							// screen, and a different stored id stops the service.
							if(isMyServiceRunning(BackgroundAudioService.class, activity)) {
								isServiceStarted = false;
								if(BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying() && mPrefs.getBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false)) {
									activity.stopService(svc);
								}

								String sptifyTrackId = mPrefs.getString(PREFS_SPOTIFY_PLAYER_TRACK_ID, "");
								if(!Utils.isNullOrEmpty(sptifyTrackId) && sptifyTrackId.equalsIgnoreCase(trackId)) {
									Intent intentSCPlayerActivity = new Intent(activity, SoundCloudPlayerActivity.class);
									intentSCPlayerActivity.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", itemId);
									activity.startActivity(intentSCPlayerActivity);	
									menuHolder.icon.setAlpha(1f);
									return;
								} else if(!Utils.isNullOrEmpty(sptifyTrackId)) {
									activity.stopService(svc);
								}
							}

							// loadingIcon is set before execute so that onPostExecute can restore
							// the icon's opacity. The URL is the public Spotify Web API track
							// endpoint.
							DownloadSpotifyTrackInfoTask downloadSpotifyTrackInfoTask = new DownloadSpotifyTrackInfoTask(itemId, trackId);
							downloadSpotifyTrackInfoTask.loadingIcon = menuHolder.icon;
							downloadSpotifyTrackInfoTask.execute("https://api.spotify.com/v1/tracks/" + trackId);

						} else if( (hasSpotifyMedia && !Utils.isNullOrEmpty(spotifyTrackUri) && !streamingMediaType.equalsIgnoreCase("Spotify")) ||
								(hasSoundCloudMedia && !Utils.isNullOrEmpty(streamingMediaUrl) && !streamingMediaType.equalsIgnoreCase("SoundCloud"))) {
							isServiceStarted = false;
							showAlert();
						} else {
							// No usable streaming child, so the tapped item opens as a normal item
							// would.
							isServiceStarted = false;
							LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity(activity, 0, ItemManager.getItemForId(itemId));
						}
						return;
					}
					// Reached only when the item has no child list.
					isServiceStarted = false;



				}
			});
		}

		setupRow(i, holder, position);


		// Survey rows get no row click handler, nor do the rows of a fragment that handles the
		// list's item click itself. Every other type navigates to the bound item.
		if (rowsNavigate && getMenuType() != null && !getMenuType().equals(MenuType.SURVEY)) {
			// The lambda captures the item bound now, so a recycled row opens its current item.
			convertView.setOnClickListener(view -> LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity(activity, 0, i));
		}

		return convertView;
	}

	/**
	 * Both services share this alert and its SoundCloud text. It can be closed only with its OK
	 * button.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.soundcloud_error_title));
		builder.setMessage(activity.getResources().getString(R.string.soundcloud_error_message));
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setCancelable(false);
		builder.show();
	}


	/**
	 * Matches running services by class name, and Integer.MAX_VALUE puts no limit on how many
	 * entries are returned.
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass, Activity a) {
		ActivityManager manager = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Sets name, color, optional text size and in-app product styling, then the parts for the menu
	 * type, then the subtitle.
	 */
	protected void setupRow(Item i, MenuViewHolder holder, int position) {
		holder.text.setText(i.getName());
		holder.text.setTextColor(getFormatter().getTextColor(i));

		// Text sizing applies only when the MenuSizeLarge setting exists, that is, when it is not
		// -1.
		if (LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1) != -1) {
			handleTextSize(holder.text);
		}

		getFormatter().setupInAppProductRow(i, holder.text);

		if (getMenuType() == MenuType.ITEM || getMenuType() == MenuType.FAVORITE) {

			// Both flags come from the base adapter. hasCustomIcons chooses between
			// CustomFavorites drawables and mipmap backgrounds.
			if (faved) {
				if (hasCustomIcons) {
					if (ItemManager.itemIsFavorite(i.getId()))
						holder.mfavorite.setImageDrawable(CustomFavorites.getInstance().getFav());
					else
						holder.mfavorite.setImageDrawable(CustomFavorites.getInstance().getUnFav());
				}
				else {
					if (ItemManager.itemIsFavorite(i.getId()))
						holder.mfavorite.setBackgroundResource(R.mipmap.favorite);
					else
						holder.mfavorite.setBackgroundResource(R.mipmap.un_favorite);

				}
				holder.mfavorite.setVisibility(View.VISIBLE);
				// Attached again on each bind so that the listener acts on the item now in the
				// row.
				setFavoriteListener(holder.mfavorite, i);

			}


			getFormatter().setupRowImages(i, holder.icon, holder.nextarrow, position);

		} else if(getMenuType() == MenuType.BOOKMARK) {

			// The cast below needs every item of a BOOKMARK list to be a Bookmark, or it throws
			// ClassCastException.
			holder.icon.setImageDrawable(null);
			holder.nextarrow.setImageResource(R.drawable.delete_btn);
			holder.icon.setVisibility(View.GONE);
			holder.link.setVisibility(View.VISIBLE);
			Bookmark b = (Bookmark)i;
			holder.link.setText(b.getUrl());


			// The position is captured at bind time and handed to the delegate unchanged.
			holder.nextarrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bookmarkDelegate != null) {
						bookmarkDelegate.toggleBookmark(position);
					}
				}
			});

		} 

		// Blank texts stop the toggle from showing any on or off label. holder.favorite exists
		// only if the row was inflated while the type was FAVORITE.
		if (getMenuType() == MenuType.FAVORITE) {
			holder.favorite.setText("   ");
			holder.favorite.setTextOn("   ");
			holder.favorite.setTextOff("   ");
			holder.favorite.setVisibility(View.VISIBLE);
		}

		// A subtitle limits the title to one line. Without one, the title gets two lines and,
		// outside bookmark rows, the link is hidden and cleared, so a recycled row keeps no stale text.
		String subTitle = SettingsManager.getStringSetting(i.getId(), "Subtitle", "");
		if (!Utils.isNullOrEmpty(subTitle) && holder.link != null) {
			holder.link.setTextColor(getFormatter().getTextColor(i));
			holder.link.setVisibility(View.VISIBLE);
			holder.link.setText(subTitle);
			holder.text.setMaxLines(1);
			holder.text.setSingleLine();
		} else {
			holder.text.setMaxLines(2);
			if(holder.link != null && getMenuType() != MenuType.BOOKMARK) {
				holder.link.setVisibility(View.GONE);
				holder.link.setText("");
			}
		}


	}



	/**
	 * Rebuilds the options menu and then flips the favorite for this row's item.
	 */
	private void setFavoriteListener(final ImageButton button, final Item row) {
		final int itemId = row.getId();

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				activity.invalidateOptionsMenu();
				setCurrentRowAndButton(button, row);
			}
		});
	}

	/**
	 * Flips the stored favorite state and the star together. For an item that is not yet a
	 * favorite with auto-add on, it sets the star and the favorite, shows the one-time alert and
	 * starts the schedule thread. Removing a favorite only logs and never removes schedule
	 * entries.
	 */
	private void setCurrentRowAndButton(final ImageButton button, final Item row) {
		int itemId = row.getId();
		String artistName = row.getName();
		boolean isFavorite = ItemManager.itemIsFavorite(itemId);
		boolean canAutoAddFavoriteItemToMySchedule = LibraryApplication.getAppDomainSettingBoolean("autoaddfavoriteitemtomyschedule", false);
		if (isFavorite)
		{   // Already a favorite: switch the star off
			if (hasCustomIcons) {
				button.setImageDrawable(CustomFavorites.getInstance().getUnFav());
				ItemManager.setFavorite(itemId, false);
			}
			else {
				button.setBackgroundResource(R.mipmap.un_favorite);
				ItemManager.setFavorite(itemId, false);
			}

			if(canAutoAddFavoriteItemToMySchedule) {
				analyticsManager.logAutoAddFavoriteToMySchedule("DisableAutoAdd", artistName);
			} else {
				analyticsManager.logEvent(artistName, "Favorites_Remove");
			}

		}
		else{
			// Not a favorite yet: switch the star on
			if (hasCustomIcons) {
				button.setImageDrawable(CustomFavorites.getInstance().getFav());
				ItemManager.setFavorite(itemId, true);
			}
			else {
				button.setBackgroundResource(R.mipmap.favorite);
				ItemManager.setFavorite(itemId, true);
			}

			if(canAutoAddFavoriteItemToMySchedule) {
				// The flag defaults to true and is saved as false before the dialog opens, so the
				// alert appears once while the app's data lasts.
				SharedPreferences sp = activity.getSharedPreferences("showAutoAddAlert", Context.MODE_PRIVATE);
				boolean showOnce = sp.getBoolean("showOnce", true);
				if(activity != null && !activity.isFinishing() && showOnce) {
					sp.edit().putBoolean("showOnce", false).apply();
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(activity.getResources().getString(R.string.auto_add_alert_title));
					builder.setMessage(activity.getResources().getString(R.string.auto_add_alert_message));
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setCancelable(false);
					builder.show();
				}

				// Runs off the main thread. It searches events using the item's name as the one
				// keyword, adds each match to My Schedule with a log entry, and logs EnableAutoAdd
				// even if the search throws.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						List<Event> scheduleEvents = null;
						String keyword = artistName;
						try {
							String[] keywords  = new String[]{keyword};
							if(keywords.length > 0) {
								EventManager eventManager = new EventManager(LibraryApplication.context);
								scheduleEvents = eventManager.getKeywordEvents(null, false, 250, 0, 0, 250, keywords);
								Log.d(TAG, "setCurrentRowAndButton scheduleEvents=" + scheduleEvents.size());
								for(int i=0; i<scheduleEvents.size(); i++) {
									Log.d(TAG, "setCurrentRowAndButton getName=" + scheduleEvents.get(i).getName());
									eventManager.updateMySchedule(scheduleEvents.get(i), true);
									analyticsManager.logAutoAddFavoriteToMySchedule("EventBulkAddedToMySchedule", scheduleEvents.get(i).getName());
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
						}

						analyticsManager.logAutoAddFavoriteToMySchedule("EnableAutoAdd", artistName);
					}
				});
				t.start();
			} else {
				analyticsManager.logEvent(artistName, "Favorites_Add");
			}
		}


	}



	/**
	 * The option saved in "ttt_prefs" (default "medium") picks one of three domain settings. For
	 * "small" with MenuSizeSmall 14 the text becomes 14sp, while an unknown option or a missing
	 * setting leaves the size unchanged.
	 */
	private void handleTextSize(TextView view) {
		int size = -1;
		SharedPreferences prefs = getContext().getSharedPreferences(
				"ttt_prefs", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("savedTextOption", "medium");


		if (restoredText.equals("small")) {
			size = LibraryApplication.getAppDomainSettingInt("MenuSizeSmall", -1);
		} else if (restoredText.equals("medium")) {
			size = LibraryApplication.getAppDomainSettingInt("MenuSizeMedium", -1);
		} else if (restoredText.equals("large")) {
			size = LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1);
		}

		if (size != -1)
			view.setTextSize(size);
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public MenuType getMenuType() {
		return menuType;
	}

	public void setMenuType(MenuType menuType) {
		this.menuType = menuType;
	}

	/**
	 * Takes effect as each row is next bound by getView.
	 */
	public void setRowsNavigate(boolean rowsNavigate) {
		this.rowsNavigate = rowsNavigate;
	}

	public static final class Section extends Row {
		public final String text;

		public Section(String text) {
			this.text = text;
		}
	}

	public static final class RowItem extends Row {

		public final String text;

		public RowItem(String text) {
			this.text = text;
		}

	}

	/**
	 * Empty base for Section and RowItem; getItemViewType tests for Section.
	 */
	public static abstract class Row {

	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	// Filter Class
	public Filter getFilter() {
		// Returns a new Filter on each call. performFiltering runs on a worker thread and
		// publishResults on the UI thread.
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// The cast holds because performFiltering always puts an ArrayList in values.
				items = (ArrayList<Item>) results.values; // has the filtered values
				notifyDataSetChanged();  // notifies the data with new filtered values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
				ArrayList<Item> FilteredArrList = new ArrayList<Item>();

				// The first call snapshots the shown list. Since later calls filter that snapshot,
				// typing "al" and then deleting back to "a" still finds every match from the full
				// list.
				if (filteredItems == null) {
					filteredItems = items;
				}

				// A null constraint gives a copy of the whole snapshot. An empty one also keeps
				// every name, since contains("") is true.
				if (constraint != null) {

					if (filteredItems != null && filteredItems.size() > 0) {

						for (Item item : filteredItems) {
							// Matching is a case-insensitive substring test: with names Alpha and
							// Beta, "AL" keeps only Alpha.
							if (item.getName().toLowerCase().contains( constraint.toString().toLowerCase() ) ) {   
								FilteredArrList.add(item);
							}
						}
					}

					results.values = FilteredArrList;
				} else {
					results.values = filteredItems != null ? new ArrayList<Item>(filteredItems) : FilteredArrList;
				}
				return results;
			}
		};
	}

	/**
	 * Fetches a Spotify track's JSON on a worker thread, then on the UI thread stores it in the
	 * player preferences and starts the audio service. Being an inner class, it reads the
	 * adapter's activity and clears its isServiceStarted flag.
	 */
	private class DownloadSpotifyTrackInfoTask extends AsyncTask<String, Void, String> {
		private int itemId = 0;
		private String spotifyTrackId = "";
		private ImageView loadingIcon;

		DownloadSpotifyTrackInfoTask(int itemId, String spotifyTrackId) {
			this.itemId = itemId;
			this.spotifyTrackId = spotifyTrackId;
		}

		@Override
		protected String doInBackground(String... urls) {
			// Here's the URL we'll request, as a String.		
			String url = urls[0];
			Log.d(TAG, "DownloadSpotifyTrackInfoTask url=" + url);
			try {
				return downloadUrl(url);
			} catch (IOException e) {
				// Network errors give null, the same as a non-200 response. onPostExecute shows the
				// error alert for both.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "onPostExecute result: " + result);
			// The flag and the icon are reset before the result is checked, so every outcome
			// allows a new tap.
			isServiceStarted = false;
			if(loadingIcon != null) {
				loadingIcon.setAlpha(1f);
			}
			// A null result from a network error or a non-200 reply ends here with the alert.
			if(Utils.isNullOrEmpty(result)) {
				showAlert();
				return;
			}
			SharedPreferences mPrefs = activity.getSharedPreferences(PREFS_SOUND_CLOUD, 0);
			SharedPreferences.Editor prefsEditor = mPrefs.edit();


			JSONArray images = null;
			JSONObject jsonAlbum = null;
			String trackId = "";
			String durationMs = "";
			String previewUrl = "";
			String name = "";
			String artist = "";
			// Any missing key (uri, album, duration_ms, preview_url, name, album images or
			// artists, or an empty artists array) throws JSONException, which shows the alert
			// without writing anything.
			try {
				JSONObject currentObject = new JSONObject(result);
				trackId = currentObject.getString("uri");
				Log.d(TAG, "uri = " + trackId);
				jsonAlbum = currentObject.getJSONObject("album");

				durationMs = currentObject.getString("duration_ms");
				Log.d(TAG, "duration_ms = " + durationMs);

				previewUrl = currentObject.getString("preview_url");

				name = currentObject.getString("name");
				images = jsonAlbum.getJSONArray("images");
				JSONArray  artists = jsonAlbum.getJSONArray("artists");

				JSONObject oneArtistObject = (JSONObject) artists.get(0);
				artist = oneArtistObject.getString("name");

				// This loop only logs each image URL; the first image is stored below.
				for(int j=0; j<images.length(); j++) {
					JSONObject oneImageOblj = (JSONObject) images.get(j);
					String imageUrl = oneImageOblj.getString("url");
					Log.d(TAG, "imageUrl = " + imageUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showAlert();
				return;
			}

			// Only the first album image is stored, and a failure here is logged without stopping
			// playback.
			if(images != null && images.length() > 0) {
				try {
					JSONObject firstImageObj = (JSONObject) images.get(0);
					prefsEditor.putString(PREFS_SPOTIFY_PLAYER_IMAGE_URL, firstImageObj.getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Writing null removes the stored SoundCloud track, so a later SoundCloud tap finds
			// none. The title key gets the first album artist and the album key gets the track
			// name.
			prefsEditor.putString(PREFS_SOUND_CLOUD_PLAYER_TRACK, null);
			prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_URL, previewUrl);
			// The duration string is parsed as milliseconds, so "215000" becomes 215000.
			prefsEditor.putLong(PREFS_SPOTIFY_PLAYER_TRACK_DURATION, Long.parseLong(durationMs));
			prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TITLE, artist);
			prefsEditor.putString(PREFS_SPOTIFY_PLAYER_ALBUM, name);
			prefsEditor.putInt(PREFS_SPOTIFY_PLAYER_ITEM_ID, itemId);
			// The id is stored without its prefix, which matches the comparison made on the next
			// tap.
			prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_ID, spotifyTrackId);
			prefsEditor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false);
			prefsEditor.putBoolean(PREFS_SHOW_SPOTIFY_PLAYER, true);
			prefsEditor.commit();


			Intent svc = new Intent(activity, BackgroundAudioService.class);
			// The service gets the track's preview URL as its stream.
			svc.putExtra("INTENT_EXTRA_URL", previewUrl);
			ContextCompat.startForegroundService(activity, svc);
			activity.invalidateOptionsMenu();
		}

		/**
		 * Given a URL, establishes an HttpUrl onnection and retrieves
		 * the contents as a string.
		 */
		private String downloadUrl(String myurl) throws IOException 
		{
			// Reads the body only for status 200, and any other status returns null. IOExceptions
			// pass up to doInBackground, while the finally block disconnects and closes the stream
			// on every path.
			InputStream is = null;
			String result = null;
			HttpURLConnection conn = null;
			try { 
				URL url = new URL(myurl); 
				conn = (HttpURLConnection) url.openConnection(); 
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				conn.connect();
				if (conn.getResponseCode() == 200) { 
					is = conn.getInputStream();
					result = fromStream(is);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				} 
			}
			return result;
		}

		private String fromStream(InputStream in) throws IOException {

			// readLine drops line breaks, so the lines are joined into one string. The JSON still
			// parses, since its whitespace between tokens carries no meaning.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			String line = "";
			StringBuilder response = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

			return response.toString();
		} 

	}

}
