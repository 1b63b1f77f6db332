/*
 * Binds a list of schedule events to rows of a list view, narrows the list to one tab's location
 * ids or keywords at setup, and lets a search box narrow it further by name. getView hands each
 * row to setupEvent, which fills a cached EventViewHolder: title, icon, date and time text, a date
 * section header, a My Schedule toggle or a separate alarm button, and a tappable icon that starts
 * audio. That tap either fetches a SoundCloud track through Retrofit or Spotify track details
 * through an AsyncTask, saves the track to the PREFS_SOUND_CLOUD preferences and starts
 * BackgroundAudioService in the foreground. menuItems is the list every row reads, filteredItems
 * is the search source, and isServiceStarted blocks repeat taps across all rows until a start
 * attempt finishes. One of the init methods must run before the list asks for rows, because it
 * sets menuItems, ctx and toggleDelegate.
 */
package com.zenvevia.amp.lib.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.zenvevia.amp.lib.soundcloud.BackgroundAudioService;
import com.zenvevia.amp.lib.soundcloud.SoundCloud;
import com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity;
import com.zenvevia.amp.lib.soundcloud.Track;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * getCount, getView and setupEvent all read menuItems, so whatever list the filter publishes is
 * exactly what the list view shows after notifyDataSetChanged.
 */
public class AbstractScheduleAdapter extends AmpAdapter implements Filterable {
    private static final String TAG = "AbstractScheduleAdapter";

    /**
     * Supplied by the owner so that a tap on a row's toggle can change that event's My Schedule
     * membership; the adapter passes only the row position and the flag, and keeps no schedule
     * state itself.
     */
    public interface ScheduleToggleDelegate {
        public void changeMyScheduleState(int position, boolean isChecked);
    }

    /**
     * Events currently displayed, indexed by row position; setupAdapter sets it and each filter
     * pass replaces it.
     */
    public List<Event> menuItems;

    /**
     * Search source kept apart from menuItems; it stays null until setupAdapter fills it
     * (ShowToggleWithSearch) or the first search copies the reference from menuItems.
     */
    public List<Event> filteredItems;

    /**
     * Field-injected service; the separate alarm button hands it the row's event to add to or
     * remove from the device calendar.
     */
    @Inject EventService eventSvc;

    /* Reference to analyticsManager */
    protected AnalyticsManager analyticsManager;

    /**
     * Set by setupAdapter and used for Glide loads and resources, so it is null until one of the
     * init methods has run.
     */
    protected Context ctx;

    protected ScheduleToggleDelegate toggleDelegate;

    /**
     * When non-empty, setupEvent loads this URL over every event's own image; hasEventLocationIcon
     * caches that test so each row skips the string check.
     */
    protected String eventLocationIconUrl = "";
    protected boolean hasEventLocationIcon = false;

    /**
     * Zero means no override; any other value replaces the text colour of the row text views in
     * setTextColor. The drawable-based setup copies it from SocialTourMenuFragment.menuSettings,
     * and the filtering setup resets it to 0.
     */
    protected int socialTourColor = 0;
    /**
     * Either flag hides the date section headers in setupEvent and makes
     * handleDateTimeAndLocationText show only the time.
     */
    protected boolean isDailyTabs;
    protected boolean isInCalendarView;

    /**
     * Global menu settings read from the item's MenuFormatter during the filtering setup.
     */
    protected MenuFormatter.MenuSettings appDomainSettings;
    /**
     * Name of the preferences file that holds the currently loaded track for both the SoundCloud
     * and the Spotify paths; the key below is true while a SoundCloud track is the active one and
     * is set to false when a Spotify track loads.
     */
    public static final String PREFS_SOUND_CLOUD = "PREFS_SOUND_CLOUD";
    public static final String PREFS_SHOW_SOUND_CLOUD_PLAYER = "SoundCloudPlayer";
    /**
     * Shared by every row's icon listener. A tap sets it, and each exit of the tap flow clears it
     * again; the paths that start a network request clear it only in their callback, so taps made
     * during the request are ignored.
     */
    protected boolean isServiceStarted = false;
    /**
     * Activity given to the constructor; the playback and alarm code uses it for preferences,
     * service start and stop, and launching the player screen.
     */
    private Activity mActivity;
    /**
     * Injectable constructor. It casts LibraryApplication.context to LibraryApplication to reach
     * the analytics manager, so that cast has to hold before any adapter is built.
     */
    @Inject
    public AbstractScheduleAdapter(Activity activity) {
        super(activity);
        mActivity = activity;
        this.analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
    }

    /**
     * Each call builds a new Filter. Android runs performFiltering on a worker thread and
     * publishResults on the UI thread, so menuItems is swapped only on the UI thread, right before
     * the refresh.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Item> results = new ArrayList<Item>();
                // performFiltering runs on a worker thread. filteredItems is the source list that
                // gets searched. On the first search it takes the current menuItems unless
                // setupAdapter already set it, so later searches run over that source rather than
                // over the previous result. Matching is a case-insensitive substring test on the
                // name. A null constraint returns the whole source list.
                if (filteredItems == null)
                    filteredItems = menuItems;
                // Example: constraint "jazz" keeps names "Late Jazz Night" and "JAZZ brunch" and
                // drops "Blues"; an empty constraint keeps every name, because contains("") is
                // true.
                if (constraint != null) {
                    if (filteredItems != null && filteredItems.size() > 0) {
                        for (final Item g : filteredItems) {
                            if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                } else {
                    // A new list is published here, so the menuItems that gets shown is never the
                    // same list object as the search source.
                    oReturn.values = filteredItems != null ? new ArrayList<Event>(filteredItems) : results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both branches of performFiltering store an ArrayList in
                // values.
                menuItems = (ArrayList<Event>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Used for tabbed schedules: the base class is initialised with the item first, then
     * setupAdapter narrows the events to this tab.
     */
    public void init(Item item, List<Event> events, Context context, ScheduleToggleDelegate toggleDelegate, List<Integer> locationIds, List<String> keywords) {
        super.init(item);
        setupAdapter(item, events, context, toggleDelegate, locationIds, keywords);
    }

    /**
     * Shows every event passed in with no tab filtering, and draws itembar behind each row instead
     * of the formatter's background.
     */
    public void init(Item item, List<Event> events, Context context, ScheduleToggleDelegate toggleDelegate, Drawable itembar) {
        super.init(item);
        setupAdapter(events, context, toggleDelegate, itembar);
    }

    /**
     * menuItems becomes the caller's list object itself, not a copy. This variant leaves the
     * location icon fields and filteredItems as they were.
     */
    protected void setupAdapter(List<Event> events, Context context, ScheduleToggleDelegate toggleDelegate, Drawable itembar) {
        this.menuItems = events;
        if (SocialTourMenuFragment.menuSettings != null)
            this.socialTourColor = SocialTourMenuFragment.menuSettings.getChildrenTextColor();

        this.ctx = context;
        this.toggleDelegate = toggleDelegate;
        this.itembar= itembar;
    }

    protected void setupAdapter(Item item, List<Event> events, Context context, ScheduleToggleDelegate toggleDelegate, List<Integer> locationIds, List<String> keywords) {
        // Reset so that a colour left over from a drawable-based setup does not tint these rows.
        this.socialTourColor = 0;
        this.ctx = context;
        this.toggleDelegate = toggleDelegate;

        // A fresh list, so the tab filters below add to an empty list rather than to the caller's
        // events.
        menuItems = new ArrayList<Event>();

        eventLocationIconUrl = item.getItemExtraProperty("EventIconUrl");
        
        String itemType = item.getItemType();
        if (Utils.isNullOrEmpty(itemType))
            itemType = "";

        // The app-wide icon is a fallback only for item types other than schedule and myschedule,
        // compared ignoring case. Example: a "Schedule" item with no EventIconUrl keeps the
        // events' own images, while an item of any other type falls back to the app domain
        // setting.
        if (Utils.isNullOrEmpty(eventLocationIconUrl) && 
        		(!itemType.equalsIgnoreCase("schedule") && !itemType.equalsIgnoreCase("myschedule")))
        	eventLocationIconUrl = LibraryApplication.getAppDomainSetting("EventIconUrl");

        if (!Utils.isNullOrEmpty(eventLocationIconUrl))
            hasEventLocationIcon = true;

        /*
            Check for locationIds or keywords (associated with the tab) to make sure the item's event is added to the adapter
         */
        if (locationIds != null && locationIds.size() > 0) { // location id filtering
            // Location ids take precedence over keywords. The original event order is kept, and
            // the contains check stops an event that appears twice in events from being added
            // twice.
            for (Event e : events) {
                if (locationIds.contains(e.getLocationId()) && !menuItems.contains(e))
                    menuItems.add(e);
            }
        } else if (keywords != null && keywords.size() > 0) { // keyword filtering
            // An event is kept when any of its item's keywords equals any tab keyword, ignoring
            // case. Example: tab keywords [Rock] and event keywords [rock, live] keep the event
            // once, because the contains check blocks a second add on a later match.
            for (Event e: events) {
                List<String> itemKeywords = ItemManager.getKeywordsForItem(e.getItemId());

                for (String itemKeyword : itemKeywords) {
                    for (String relatedKeyword : keywords) {
                        if (relatedKeyword.equalsIgnoreCase(itemKeyword) && !menuItems.contains(e))
                            menuItems.add(e);
                    }
                }
            }
        } else {
            // Here menuItems is the caller's events list itself, so nothing is copied.
            menuItems = events; // no filtering required
        }

        // With this flag, searches run over all events passed in rather than only this tab's
        // subset, because filteredItems is where performFiltering looks.
        if (item.getItemExtraPropertyBool("ShowToggleWithSearch", false)) {
            filteredItems = events;
        }

        MenuFormatter formatter = new MenuFormatter(item);
        appDomainSettings = formatter.getGlobalSettings();
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show up in the rows.
     */
    public List<Event> getItemsForMenu() {
        return menuItems;
    }

    /**
     * Reads menuItems directly, so it throws until setupAdapter has set the list.
     */
    public int getCount() {
        return menuItems.size();
    }

    /**
     * Returns the position boxed as an Integer, not the Event; callers that need the event read
     * menuItems at that index.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position below menuItems.size() goes to setupEvent. An empty list also goes there,
     * because setupEvent draws a placeholder row when there are no events.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowsCount = this.menuItems.size();

        Log.i(TAG, "isInCalendarView=" + this.isInCalendarView);
        if (rowsCount == 0 || position < rowsCount) {
            convertView = setupEvent(position, convertView, parent);
        }
        else if (position < getCount()) {
            Log.d(TAG, "show more row");

            // An event cell is not reused for the "more" row. The null tag marks the inflated
            // cell, so when setupEvent later gets it back it inflates a fresh cell_schedule
            // instead of casting the tag.
            if (convertView == null || convertView.getTag() instanceof EventViewHolder) {
                LayoutInflater inflater = getInflater();
                convertView = inflater.inflate(R.layout.cell_more_events, parent, false);
                convertView.setTag(null);
            }

            // Passing null as the item lets the formatter choose a background that does not depend
            // on any event.
            setBackground(null, convertView);
        }

        return convertView;
    }

    /**
     * A per-event hideeventtitle property overrides the root setting, which is only the default,
     * the same way as hideeventtimes and hideeventdate.
     */
    protected boolean isHideEventTitle(Event row) {
        return row.getItemExtraPropertyBool("hideeventtitle",
                SettingsManager.getBooleanSetting(this.getRootId(), "hideeventtitle", false));
    }

    /**
     * The formatter colour is applied first and a non-zero social tour colour is applied after it,
     * so the tour colour wins on every view except tv_empty. A formatter colour of 0 leaves the
     * colours set in the layout.
     */
    protected void setTextColor(Item item, EventViewHolder childViewHolder) {
        
        // Set up the text color
        int textColor = getFormatter().getTextColor(item);
        if (textColor != 0) {
            childViewHolder.name.setTextColor(textColor);
            childViewHolder.secondRow.setTextColor(textColor);
            
            if (childViewHolder.optionalThirdRow != null)
            	childViewHolder.optionalThirdRow.setTextColor(textColor);
            
            childViewHolder.optionalFourthRow.setTextColor(textColor);
            childViewHolder.bottomRow.setTextColor(textColor);
            childViewHolder.tv_empty.setTextColor(textColor);
        }

        // Set up the colors for social tour
        if (this.socialTourColor != 0) {
            childViewHolder.name.setTextColor(this.socialTourColor);
            childViewHolder.secondRow.setTextColor(this.socialTourColor);
            childViewHolder.optionalThirdRow.setTextColor(this.socialTourColor);
            childViewHolder.optionalFourthRow.setTextColor(this.socialTourColor);
            childViewHolder.bottomRow.setTextColor(this.socialTourColor);
        }
    }

    /**
     * Binds one row. It reuses the holder cached in the view tag or inflates cell_schedule, picks
     * the event, then sets height, background, title, icon, toggle, date text and header, applies
     * text colour, and finally wires the play tap on the icon.
     */
    protected View setupEvent(final int position, View convertView, ViewGroup parent) {
        EventViewHolder eventView = null;
        // Cells tagged with anything other than an EventViewHolder (such as the null-tagged
        // more-events cell) are inflated fresh, so the cast in the else branch cannot fail.
        if (convertView == null || (!(convertView.getTag() instanceof EventViewHolder))) {
            LayoutInflater inflater = getInflater();
            convertView = inflater.inflate(R.layout.cell_schedule, parent, false);

            eventView = new EventViewHolder();
            eventView.ll = (LinearLayout) convertView.findViewById(R.id.schedule_layout);
            eventView.icon = (ImageView) convertView.findViewById(R.id.image);
            eventView.icon_play_button = (ImageView) convertView.findViewById(R.id.image_play_iv);
            eventView.nextarrow = (ToggleButton) convertView.findViewById(R.id.nextarrow);
            // The toggle's text and check drawable are cleared so that its state shows only
            // through nextarrow_image.
            eventView.nextarrow.setText(null);
            eventView.nextarrow.setTextOn(null);
            eventView.nextarrow.setTextOff(null);
            eventView.nextarrow.setButtonDrawable(null);
            eventView.nextarrow_image = (ImageView) convertView.findViewById(R.id.nextarrow_image);
            eventView.name = (TextView) convertView.findViewById(R.id.name);
            eventView.secondRow = (TextView) convertView.findViewById(R.id.date);
            eventView.optionalThirdRow = (TextView) convertView.findViewById(R.id.location);
            eventView.optionalFourthRow = (TextView) convertView.findViewById(R.id.genre);
            eventView.bottomRow = (TextView) convertView.findViewById(R.id.time);
            eventView.sectionHeaderView = (TextView) convertView.findViewById(R.id.sectionHeaderView);

            eventView.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
            
            // This has to run while the holder is being built, because it fills eventView.alarm,
            // which setupRegularScheduleRow makes visible when separate alarms are on.
            initSeparateSetAlarmView(convertView, eventView);
            convertView.setTag(eventView);
        }
        else {
            eventView = (EventViewHolder) convertView.getTag();
        }


        final EventViewHolder eventHolder = eventView;
        Event row;
        if (this.menuItems.size() > 0) {
            row = this.menuItems.get(position);
        } else {
            // Event without ID ie. a "No Results" row
            row = new Event();
            row.setId(0);
        }

        // The id is read before setEventExpired, which updates the expired flag on the same Event
        // object and returns it.
        int eventId = row.getEventId();
        row = setEventExpired(row);

        View rl_root = convertView.findViewById(R.id.schedule_layout);
        // The row height can depend on the event and on the holder's icon, so it is set before any
        // content is filled in.
        getFormatter().setupRowHeight(rl_root, row, eventHolder.getIcon());
        setBackground(row, convertView.findViewById(R.id.schedule_layout));
       
        eventHolder.name.setText(row.getName());
        // Only rows with a positive event id get title visibility, icon, toggle, date text and a
        // header; any other row shows the empty-state text through setupNonEvent.
        if (eventId > 0) {
            eventHolder.name.setVisibility(isHideEventTitle(row) ? View.GONE : View.VISIBLE);
            getFormatter().setupIcon(row.getImageUrl(), eventHolder.icon, position);

            // Replace the icon with the location associated to the event if exists
            if (this.hasEventLocationIcon) {
                // The second setupIcon call on the same view replaces the event's own image with
                // the shared location icon.
                getFormatter().setupIcon(eventLocationIconUrl, eventHolder.icon, position);
            }

            setupScheduleRow(position, convertView, row, eventHolder);
            handleDateTimeAndLocationText(row, eventHolder);

            boolean displaySectionHeader = false;

            // Row must be for an event
            if (position != 0) {
                Event prevRow = menuItems.get(position - 1);
                if (!row.getStartDateString().equals(prevRow.getStartDateString()))
            		displaySectionHeader = true;
            } else {
            	displaySectionHeader = true;// The first row should be a section heading
            }
            
            if (displaySectionHeader && eventHolder.sectionHeaderView != null) { // row for section header
            	
            	Item rootItem = getRootItem();
            	String rootItemType = rootItem.getItemType();
            	// A null or empty root type counts as not My Schedule; otherwise the check is a
            	// case-insensitive match on "MySchedule".
            	boolean isMyScheduleItemType = Utils.isNullOrEmpty(rootItemType) ? false : rootItemType.equalsIgnoreCase("MySchedule");
            	
            	// Don't show any headers in calendar view, daily tabs or My Schedule
            	if (isInCalendarView || isDailyTabs || isMyScheduleItemType) {
                    eventHolder.sectionHeaderView.setVisibility(View.GONE);
                } else {
                    eventHolder.sectionHeaderView.setVisibility(View.VISIBLE);
                    eventHolder.sectionHeaderView.setText(row.getStartDateString());   
                    
                    // The header text takes the app-wide ItemTextColor when that setting is
                    // non-empty and keeps the layout colour otherwise.
                    String color = LibraryApplication.getAppDomainSetting("ItemTextColor");
                    if(color != null && color.length() > 0){
                        eventHolder.sectionHeaderView.setTextColor(ColorService.getColorInt(color));
                    }
                }
            } else {
            	eventHolder.sectionHeaderView.setVisibility(View.GONE);// Not section heading
            }
        }
        else {
            setupNonEvent(eventHolder);
        }

        setTextColor(row, eventHolder);

        // Streaming lookup: the event's item may name another item by id in its
        // StreamingMediaItemId property, and that media item supplies the stream type, stream URL
        // and Spotify track id.
        if (this.menuItems.size() > 0) {
        
        int mItemId = row.getItemId();
        Item eventItem = ItemManager.getItemForId(mItemId);
        
        String streamingMediaItemId = "";
        if (eventItem != null)
            streamingMediaItemId = eventItem.getItemExtraProperty("StreamingMediaItemId");
           
           String media_type = "";
           String streaming_url = "";
           String spotify_id = "";

           // When the root item disables playback, the lookup is skipped, so all three values stay
           // empty, the play badge is hidden and a tap opens the event's item instead.
           boolean disableStreamingMediaPlayback = getRootItem().getItemExtraPropertyBool("DisableStreamingMediaPlayback", false);

           if (!Utils.isNullOrEmpty(streamingMediaItemId) && !disableStreamingMediaPlayback) {
               // parseInt throws on a non-numeric id, and getItemExtraProperty is then called on
               // whatever item the manager returns for that id.
               Item mediaItem = ItemManager.getItemForId(Integer.parseInt(streamingMediaItemId));
               media_type = mediaItem.getItemExtraProperty("StreamingMediaType");
               streaming_url = mediaItem.getItemExtraProperty("StreamingMediaUrl");
               spotify_id = mediaItem.getItemExtraProperty("SpotifyTrackId");
           }
            
           final String streaming_url_final = streaming_url;
           final String spotify_id_final = spotify_id;

        // The play badge depends only on a stream URL; an event with only a Spotify id still
        // reacts to taps but shows no badge.
        final boolean show_play_button = !Utils.isNullOrEmpty(streaming_url);

            // An empty type counts as SoundCloud, so a bare stream URL is played through the
            // SoundCloud path.
            if (Utils.isNullOrEmpty(media_type)) {
                // Default media_type to SoundCloud
                media_type = "SoundCloud";
            }

            final String streamingMediaType = media_type;

            if(eventHolder.icon_play_button != null){
                if(show_play_button){
                    eventHolder.icon_play_button.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the badge keeps its space and the icon layout
                    // does not shift between rows.
                    eventHolder.icon_play_button.setVisibility(View.INVISIBLE);
                }
            }

            if (eventHolder.icon != null) {
            	final int id = mItemId;
                eventHolder.icon.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Prevent any further clicks while the service is starting. This can allow for mulitple services to launch and cause bad services behaviour
                        if (isServiceStarted) {
                            return;
                        }
                        isServiceStarted = true;

                        // This preferences file is also written by DownloadSpotifyTrackInfoTask;
                        // it holds the single currently loaded track for either source.
                        final SharedPreferences mPrefs = activity.getSharedPreferences(PREFS_SOUND_CLOUD, 0);
                        final Intent intent = new Intent(activity, BackgroundAudioService.class);

                        // With no stream URL, a Spotify id takes the Spotify path; otherwise the
                        // event's own item is opened through navigation.
                        if (!show_play_button || Utils.isNullOrEmpty(streaming_url_final)) {
                            if (!Utils.isNullOrEmpty(spotify_id_final)) {
                                eventHolder.icon.setAlpha((float) .5);
                                // Example: "spotify:track:ABC" becomes "ABC", which is both the
                                // key compared with the stored track and the last segment of the
                                // request URL.
                                String trackIdStrippedOfSpotifyText = spotify_id_final.replace("spotify:track:","");
                                // When the audio service is already running: it is stopped if a
                                // SoundCloud track is playing, the player screen is reopened if
                                // the same Spotify track is loaded, and it is stopped if a
                                // different Spotify track is loaded before the new one is fetched.
                                if (MenuAdapter.isMyServiceRunning(BackgroundAudioService.class, mActivity)) {
                                    isServiceStarted = false;

                                    if (BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying()) {
                                        if (mPrefs.getBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false)) {
                                            mActivity.stopService(intent);
                                        }
                                    }

                                    String prevTrackId = mPrefs.getString("PREFS_SPOTIFY_PLAYER_TRACK_ID", "");
                                    if (!Utils.isNullOrEmpty(prevTrackId) && prevTrackId.equalsIgnoreCase(trackIdStrippedOfSpotifyText)) {
                                        Intent soundCloudIntent = new Intent(mActivity, SoundCloudPlayerActivity.class);
                                        soundCloudIntent.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", id);
                                        mActivity.startActivity(soundCloudIntent);
                                        eventHolder.icon.setAlpha(1f);
                                        return;
                                    } else if (!Utils.isNullOrEmpty(prevTrackId)) {
                                        mActivity.stopService(intent);
                                    }
                                }

                                // The track details are fetched off the UI thread; onPostExecute
                                // restores the icon alpha, clears isServiceStarted and starts
                                // playback.
                                DownloadSpotifyTrackInfoTask task = new DownloadSpotifyTrackInfoTask(id, trackIdStrippedOfSpotifyText);
                                task.loadingIcon = eventHolder.icon;
                                task.execute("https://api.spotify.com/v1/tracks/" + trackIdStrippedOfSpotifyText);
                            } else if (!Utils.isNullOrEmpty(spotify_id_final) && !streamingMediaType.equalsIgnoreCase("Spotify") || !Utils.isNullOrEmpty(streaming_url_final) && !streamingMediaType.equalsIgnoreCase("SoundCloud")) {
                                isServiceStarted = false; // needs resetting as it's initially set to true at the beginning of the onClick method
                                showAlert();
                            } else {
                                // Attempt to open the item associated to the event in case it's a video or some other supported type
                                isServiceStarted = false; // needs resetting as it's initially set to true at the beginning of the onClick method

                                // Position 0 is passed along with the event's own item to the
                                // navigation manager, which opens whatever screen suits that item.
                                LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity(activity, 0, ItemManager.getItemForId(id)); // Go to internal item
                            }
                        } else if (!streamingMediaType.equalsIgnoreCase("SoundCloud")) {
                            isServiceStarted = false;
                            showAlert();
                        } else {
                            // Change alpha of play button during loading
                            eventHolder.icon.setAlpha((float) .5);
                            // Get track_id from SoundCloud track
                            int id = -1;
                            // The track id is the last path segment. Example: ".../tracks/12345"
                            // gives 12345, while a non-numeric tail leaves -1 and leads to the
                            // error dialog below.
                            try {
                                id = Integer.parseInt(streaming_url_final.substring(streaming_url_final.lastIndexOf("/") + 1));
                            } catch (Exception e) {
                                // Invalid URL
                            }
                            if (id != -1) {
                                // The same rules as the Spotify path, applied to SoundCloud: a
                                // playing Spotify track stops the service, and a stored track with
                                // this id reopens the player instead of fetching it again.
                                if (isMyServiceRunning(BackgroundAudioService.class, activity)) {
                                	isServiceStarted = false;
                                    // Remove service if playing spotify
                                    if (BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying()) {
                                        if (mPrefs.getBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false)) {
                                            mActivity.stopService(intent);
                                        }
                                    }
                                    Gson gson = new Gson();
                                    // The stored track is the JSON that the success callback below
                                    // wrote under "Track".
                                    Track track = gson.fromJson(mPrefs.getString("Track", ""), Track.class);
                                    // If the same track is loaded, open the player instead
                                    if (track != null) {
                                        if (track.getID() == id) {
                                            Intent soundCloudIntent = new Intent(activity, SoundCloudPlayerActivity.class);
                                            soundCloudIntent.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", mItemId);
                                            activity.startActivity(soundCloudIntent);
                                            eventHolder.icon.setAlpha(1f);
                                            return;
                                        } 
                                        else if (track != null) {
                                        	// Stop the service if the user has a different track loaded
                                            activity.stopService(intent);
                                        }
                                    }
                                }
                                // Fetch the track, then fill prefs and start the player service
                                SoundCloud.getService().getTrack(id, LibraryApplication.SOUND_CLOUD_CLIENT_ID, new Callback<Track>() {
                                    // Runs after the Retrofit request. It stores the track as
                                    // JSON, marks SoundCloud as the active source and blanks every
                                    // Spotify key, so the preferences describe only one track.
                                    // Then it starts the service with the stream URL.
                                    public void success(Track track, Response response) {
                                    	isServiceStarted = false;
                                        track.setItemId(mItemId);
                                        eventHolder.icon.setAlpha(1f);

                                        SharedPreferences.Editor editor = mPrefs.edit();
                                        Gson gson = new Gson();
                                        String json = gson.toJson(track);
                                        editor.putString("Track", json);
                                        editor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, true);
                                        // Clear previous spotify info
                                        editor.putBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false);
                                        editor.putString("PREFS_SPOTIFY_PLAYER_TRACK_URL", null);
                                        editor.putLong("PREFS_SPOTIFY_PLAYER_TRACK_DURATION", 0);
                                        editor.putString("PREFS_SPOTIFY_PLAYER_TITLE", null);
                                        editor.putString("PREFS_SPOTIFY_PLAYER_ALBUM", null);
                                        editor.putInt("PREFS_SPOTIFY_PLAYER_ITEM_ID", 0);
                                        editor.putString("PREFS_SPOTIFY_PLAYER_TRACK_ID", null);
                                        editor.putBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false);
                                        // commit writes synchronously, so the new keys are saved
                                        // before the service is started on the next lines.
                                        editor.commit();

                                        // The client id is appended as a query parameter to the
                                        // track's stream URL.
                                        intent.putExtra("INTENT_EXTRA_URL", track.getStreamURL() + "?client_id=" + LibraryApplication.SOUND_CLOUD_CLIENT_ID);
                                        ContextCompat.startForegroundService(activity, intent);
                                        // Rebuilds the options menu after the service has been
                                        // started.
                                        activity.invalidateOptionsMenu();
                                    }

                                    // On a failed request, the icon is restored and the guard is
                                    // cleared before the dialog, so the user can tap again.
                                    public void failure(RetrofitError retrofitError) {
                                        eventHolder.icon.setAlpha(1f);
                                    	isServiceStarted = false;
                                        showAlert();
                                    }
                                });
                            } else {
                                eventHolder.icon.setAlpha(1f);
                            	isServiceStarted = false;
                                showAlert();
                            }
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Runs only when SeparateSetAlarm is on. It finds the alarm row, sets its height from a dp
     * setting, and loads its icon square at that height, falling back to a bundled image.
     */
    public void initSeparateSetAlarmView(View cell, final EventViewHolder eventView) {
        if (SettingsManager.getBooleanSetting(this.getRootId(), "SeparateSetAlarm", false)) {
            eventView.alarm = (LinearLayout) cell.findViewById(R.id.reminder_alarm);

            // Example: a setting of "48" gives 48 dp converted to pixels for the screen density; a
            // non-numeric value makes parseInt throw while the cell is being built.
            int height = (int) PxConverter.convertDpToPixel(Integer.parseInt(SettingsManager.getStringSetting(this.getRootId(), "seteventalarmbuttonheight",
                    "60")));

            
            String seteventalarmimage = SettingsManager.getStringSetting(this.getRootId(), "seteventalarmimageurl", " ");
            
            eventView.alarm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

            final ImageView temImage = (ImageView) eventView.alarm.findViewById(R.id.alarm);
            
            if(!Utils.isNullOrEmpty((seteventalarmimage))){
            	final int img_height = height;
            	// The UtilRequestProperty object decides whether the image URL goes through
            	// setRequestProperty before Glide loads it; both branches then scale the bitmap
            	// the same way.
            	UtilRequestProperty my_functions = ((LibraryApplication)LibraryApplication.context).getUtilRequestPropertyClass();
            	if(my_functions.callSubClass()){
            		Glide.with(ctx).load(my_functions.setRequestProperty(seteventalarmimage)).asBitmap().into(new SimpleTarget<Bitmap>(img_height, img_height) {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						if(resource == null)
							return;
						
						// The bitmap is scaled to an exact square of the button height without
						// filtering, even if Glide returns a different size.
						Bitmap tempBitmap = Bitmap.createScaledBitmap(resource, img_height,	img_height, false);
						temImage.setImageBitmap(tempBitmap);
						
						}
				});
        		}else{
            	Glide.with(ctx).load(seteventalarmimage).asBitmap().into(new SimpleTarget<Bitmap>(img_height, img_height) {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					if(resource == null)
						return;
					
					 	Bitmap tempBitmap = Bitmap.createScaledBitmap(resource, img_height,	img_height, false);
		                temImage.setImageBitmap(tempBitmap);
					
					}
				});
            	}
            }else {
                temImage.setImageResource(R.mipmap.alarm);
            }
			
        }
    }

    /**
     * Determines and sets the date and/or time text for each row in a schedule.
     * Based on settings as that may affect the row height
     *
     * @param row
     * @param rowViewHolder
     */
    protected void handleDateTimeAndLocationText(Event row, EventViewHolder rowViewHolder) {
        Log.i(TAG, "row.getName()="+row.getName());
        Log.i(TAG, "row.getLocationName()="+row.getLocationName());
        Log.i(TAG, "row.getStartDateString()="+row.getStartDateString());
        Log.i(TAG, "row.getStartDateString()="+row.getStartTimeString());
        // The location name goes into secondRow and that view is hidden when there is no name.
        String locationName = row.getLocationName();
        if (Utils.isNullOrEmpty(locationName)) {
            rowViewHolder.secondRow.setVisibility(View.GONE);
        } else {
            rowViewHolder.secondRow.setVisibility(View.VISIBLE);
            rowViewHolder.secondRow.setText(locationName);
        }

        boolean hideEventTimes = row.getItemExtraPropertyBool("hideeventtimes", 
        		SettingsManager.getBooleanSetting(this.getRootId(), "hideeventtimes", false));
        boolean hideEventDate = row.getItemExtraPropertyBool("hideeventdate", 
        		SettingsManager.getBooleanSetting(this.getRootId(), "hideeventdate", false));
        // Go by the value: when the HideEventDayOfWeek setting is true (the default), the branch
        // built on getShortStartDateString runs; when it is false, the text is built around a
        // weekday name from the formatters below.
        boolean appendDateToDayOfWeek = SettingsManager.getBooleanSetting(this.getRootId(), "HideEventDayOfWeek", true);
        // "EEEE" gives the full weekday name and "EEE" the abbreviated one, both in the device's
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        SimpleDateFormat shorterDayOfWeek = new SimpleDateFormat("EEE");

        String subTitle = row.getItemExtraProperty("subtitle");
        // The subtitle goes into optionalFourthRow, which is hidden when the subtitle is empty.
        rowViewHolder.optionalFourthRow.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        rowViewHolder.optionalFourthRow.setText(subTitle);
        
        String dateTimeText = null;
        // Build the row text
        if (isInCalendarView || isDailyTabs) { // TODO is this needed for daily tabs? Wouldn't it just be appended day of week?
            // In calendar view and daily tabs the date is implied by the tab or the calendar, so
            // only the time is shown, unless times are hidden.
            if (!hideEventTimes) {
                dateTimeText = getTimeString(row);
            }
        } else {
            if (!appendDateToDayOfWeek) {
                String shortStartDate = row.getShortStartDateString();
                // This keeps the text before the last comma. Example: "A, B, C" becomes "A, B"; a
                // string with no comma makes lastIndexOf return -1 and substring throw.
                shortStartDate = shortStartDate.substring(0, shortStartDate.lastIndexOf(","));
                if (!hideEventDate && !hideEventTimes) {
                    // Four cases: nothing hidden gives short weekday, date and time; both hidden
                    // gives the full weekday alone; times hidden gives full weekday and date; date
                    // hidden gives full weekday and time.
                    dateTimeText = shorterDayOfWeek.format(row.getStartDate()) + ", " + shortStartDate + ", " + getTimeString(row);
                } else if (hideEventDate && hideEventTimes) {
                    dateTimeText = sdf.format(row.getStartDate());
                } else if (hideEventTimes) {
                    dateTimeText = sdf.format(row.getStartDate()) + ", " + shortStartDate;
                } else if (hideEventDate) {
                    dateTimeText = sdf.format(row.getStartDate()) + ", " + getTimeString(row);
                }
            } else {
                // Here, with both date and time hidden, dateTimeText stays null and the row below
                // is hidden.
                if (!hideEventDate && !hideEventTimes) {
                    dateTimeText = row.getShortStartDateString() + " " + getTimeString(row);
                } else if (!hideEventTimes) {
                    dateTimeText = getTimeString(row);
                } else if (!hideEventDate) {
                    dateTimeText = row.getShortStartDateString();
                }
            }
        }

        // optionalThirdRow is shown only when some date or time text was built.
        if (!Utils.isNullOrEmpty(dateTimeText)) {
            rowViewHolder.optionalThirdRow.setVisibility(View.VISIBLE);
            rowViewHolder.optionalThirdRow.setText(dateTimeText);
        } else {
            rowViewHolder.optionalThirdRow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the start time, converted to 24-hour form when the device uses it. An event at least
     * 23:59 long becomes the all-day text; otherwise, with ShowEventEndTimes on, the end time is
     * appended when it differs from the start.
     */
    public static String getTimeString(Event row) {
    	final long millisInDay = 86340000L; // 23:59 in ms. (Compensates for start times seconds to ensure that an event being 00:02 - 00:00 is still seen as an all-day event)
        
        String timeString = row.getStartTimeString();
        
        boolean is24Hour = DateFormat.is24HourFormat(LibraryApplication.context);
        if(is24Hour){
        	Calendar cal = Calendar.getInstance();
        	cal.setTimeInMillis(row.getStartDate().getTime());
        	timeString = get24HourFormat(cal, timeString);
        }
        
        boolean displayEndTime = LibraryApplication.getAppDomainSettingBoolean("ShowEventEndTimes", false);
        
        // 86,340,000 ms is 23 h × 3,600,000 plus 59 min × 60,000. Example: a 24-hour event of
        // 86,400,000 ms shows the all-day text, while a 23 h 58 min event shows its start time.
        if (row.getEventLength() >= millisInDay) { // All day event
            timeString = LibraryApplication.context.getString(R.string.all_day_text);
        } else if (displayEndTime) {
            String endTimeString = row.getEndTimeString();
            // The compare uses the raw start and end strings before any 24-hour conversion, so an
            // event with equal start and end strings shows only the start time.
            if (!endTimeString.equalsIgnoreCase(row.getStartTimeString())) 
            	if(is24Hour){
            		Calendar cal = Calendar.getInstance();
                	cal.setTimeInMillis(row.getEndDate().getTime());
                	endTimeString = get24HourFormat(cal, endTimeString);
                	timeString = timeString + " - " + endTimeString;
                }else{
                 	timeString = timeString + " - " + endTimeString;
                }
        }

        return timeString;
    }
    
    /**
     * Parses the 12-hour string with "hh:mm a" and rebuilds it as hour:minutes. Example: "02:05
     * PM" becomes "14:05", and "09:30 AM" becomes "9:30" because the hour is not padded. If
     * parsing fails, the input string is returned unchanged.
     */
    private static String get24HourFormat(Calendar cal, String timeString){
    	SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
	    try {
	    	// This overwrites the time the caller put in cal; only the parsed hour and minute are
	    	// read afterwards.
	    	cal.setTimeInMillis(sdf.parse(timeString).getTime());
	    	timeString = cal.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return timeString;
    }

    /**
     * Returns the location name only when the show_locations_on_events resource flag is true and
     * the name is not null; otherwise it returns null.
     */
    protected String getThirdRowText(Event row) {
        boolean showLocations = ctx.getResources().getBoolean(R.bool.show_locations_on_events);

        if (showLocations && row.getLocationName() != null) {
            return row.getLocationName();
        } else {
            return null;
        }
    }

    /**
     * Builds "now" by copying the local clock fields into a calendar set to GMT, so the compared
     * instant is the local wall-clock reading taken as GMT. Example: 10:00 local gives 10:00 GMT,
     * and an event that ended at 09:59 GMT is then marked expired.
     */
    protected Event setEventExpired(Event row) {
        GregorianCalendar calendar = new GregorianCalendar();
        GregorianCalendar compareTo = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
        compareTo.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        Date today = compareTo.getTime();

        // An event with no end date is never marked expired.
        if (row.getEndDate() != null && row.getEndDate().before(today)) {
            // Show this event as expired.
            row.setExpired(true);
        } else {
            row.setExpired(false);
        }
        return row;
    }

    /**
     * NewApi lint is suppressed for View.setBackground, which needs API 16.
     */
    @SuppressLint("NewApi")
    protected void setupNonEvent(EventViewHolder eventView) {
        eventView.icon.setImageDrawable(null);
        eventView.nextarrow.setBackgroundDrawable(null);
        eventView.nextarrow.setButtonDrawable(null);
        eventView.secondRow.setText(null);

        eventView.bottomRow.setText(null);

        if(eventView.optionalThirdRow != null)
        	eventView.optionalThirdRow.setText(null);
        
        eventView.tv_empty.setVisibility(View.VISIBLE);
        eventView.tv_empty.setText(LibraryApplication.context.getString(R.string.no_events_row));
        eventView.ll.setBackground(null);
    }

    /**
     * itembar, when set, is used for every row; otherwise the formatter picks a background for the
     * item, which is null for the more-events row.
     */
    protected void setBackground(Item item, View v) {
        Drawable image = null;
        image = itembar;
        if (image != null) {
            DrawableWrapper.setBackgroundDrawable(v,image);
        } else {
            getFormatter().setBackground(item, v);
        }

    }

    /**
     * Only the drawable-based setup assigns this, so filtered tab adapters take their backgrounds
     * from the formatter.
     */
    Drawable itembar;

    /**
     * Public hook called by setupEvent for each event row; by default it draws the My Schedule
     * toggle or the separate alarm button.
     */
    public void setupScheduleRow(int position, View convertView, Event row, EventViewHolder eventHolder) {
        setupRegularScheduleRow(row, position, convertView, eventHolder);
    }

    protected void setupRegularScheduleRow(Event mRow, final int position, final View cell, final EventViewHolder eventHolder) {
        Log.d(TAG, "setupRegularScheduleRow");

        // Check if the separate alarm button is turned on
        if (SettingsManager.getBooleanSetting(this.getRootId(), "SeparateSetAlarm", false) == false) {
            boolean rowChecked = mRow.getMySchedule();

            // Loading an empty string into the image view through Glide leaves the placeholder
            // selector drawable showing and replaces any earlier load aimed at this recycled view.
            Glide.with(ctx).load("").placeholder(R.drawable.event_checkarrow_selector).into(eventHolder.nextarrow_image);
            eventHolder.nextarrow.setBackgroundDrawable(null);
            eventHolder.nextarrow.setVisibility(View.VISIBLE);
            eventHolder.nextarrow_image.setVisibility(View.VISIBLE);

            // The toggle itself is hidden in both cases; the visible state is the selected state
            // of nextarrow_image, which switches the selector drawable.
            if (rowChecked) {
                eventHolder.nextarrow.setChecked(true);
                eventHolder.nextarrow.setVisibility(View.GONE);
                eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
                eventHolder.nextarrow_image.setSelected(true);
            }
            else if (!mRow.isGrouped()) {
                eventHolder.nextarrow.setChecked(false);
                eventHolder.nextarrow.setVisibility(View.GONE);
                eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
                eventHolder.nextarrow_image.setSelected(false);
            }

            // Grouped events get their listener cleared, so a recycled cell cannot fire the
            // handler of the row it showed before.
            if (!mRow.isGrouped()) {
                eventHolder.nextarrow.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Log.d(TAG, "toggle schedule:" + position);

                        eventHolder.nextarrow.toggle();
                        // The delegate receives the position and a fixed false, whatever the
                        // toggle's new state is.
                        toggleDelegate.changeMyScheduleState(position, false);

                        analyticsManager.logEvent(LibraryApplication.context.getResources().getString(R.string.app_name), "Messages_NavigateApp");

                    }
                });
            }
            else {
                eventHolder.nextarrow.setOnClickListener(null);
            }
        }
        else {
            // With separate alarms on, the toggle and arrow are hidden and unwired, and the alarm
            // row set up in initSeparateSetAlarmView takes their place.
            eventHolder.nextarrow.setVisibility(View.GONE);
            eventHolder.nextarrow_image.setVisibility(View.GONE);
            eventHolder.nextarrow.setOnClickListener(null);
            eventHolder.alarm.setVisibility(View.VISIBLE);
            setupSeparateSetAlarmButton(mRow, cell, eventHolder);
        }
    }

    /**
     * Colours come from root settings in the same comma-separated form as the defaults;
     * ColorService turns each into an int and also derives a darker variant, and both go to the
     * formatter for the normal and pressed layers.
     */
    protected void setupSeparateSetAlarmButton(final Event mRow, final View cell, final EventViewHolder eventHolder) {
        if (SettingsManager.getBooleanSetting(this.getRootId(), "SeparateSetAlarm", false)) {
            eventHolder.alarm.setVisibility(View.VISIBLE);

            String backgroundColor = SettingsManager.getStringSetting(this.getRootId(), "buttoncolor", "255,255,255,1.0");
            int bgColor = ColorService.getColorInt(backgroundColor);
            int buttonColor = ColorService.getDarkerColor(backgroundColor);
            getFormatter().setBackgroundColor(eventHolder.alarm, bgColor, buttonColor);

            String pressedbkgColor = SettingsManager.getStringSetting(this.getRootId(), "buttonpressedcolor", "200,200,200,1.0");
            LinearLayout insideAlarm = (LinearLayout) cell.findViewById(R.id.alarm_inside_button);
            int pressedbgColor = ColorService.getColorInt(pressedbkgColor);
            int pressedbuttonColor = ColorService.getDarkerColor(pressedbkgColor);
            getFormatter().setBackgroundColor(insideAlarm, pressedbgColor, pressedbuttonColor);

            TextView alarmText = (TextView) cell.findViewById(R.id.alarm_text);
            // The label falls back to the event_alarm string when the seteventalarmtext setting is
            // absent.
            alarmText.setText(SettingsManager.getStringSetting(this.getRootId(), "seteventalarmtext", mActivity.getString(R.string.event_alarm)));
            String pressedbuttontextcolor = SettingsManager.getStringSetting(this.getRootId(), "buttonpressedtextcolor", "255,255,255,1.0");
            alarmText.setTextColor(ColorService.getColorInt(pressedbuttontextcolor));

            String dividerColorString = SettingsManager.getStringSetting(this.getRootId(), "separatorColor", "0,0,0,1.0");
            ImageView dividerImage = (ImageView) cell.findViewById(R.id.alarm_divider);
            dividerImage.setBackgroundColor(ColorService.getColorInt(dividerColorString));
            dividerImage.setVisibility(View.VISIBLE);

            eventHolder.alarm.setOnClickListener(new View.OnClickListener() {

                // Calls the method to handle the external(device) calendar
                // add/remove
                public void onClick(View v) {
                    eventSvc.handleExternalCalendarAdd(mActivity, mRow);
                }
            });
        }
    }

    /**
     * Writes the event's location name, not a time, into bottomRow.
     */
    public void setEventTimeText(EventViewHolder eventHolder, Event row) {
        eventHolder.bottomRow.setText(row.getLocationName());
    }

    /**
     * A holder used to cache the views associated with a row in the Event schedule.
     */
    public class EventViewHolder implements AmpAdapter.RowHolder{
        public LinearLayout ll;
        public TextView name;
        public TextView sectionHeaderView;

        /**
         * Field names follow position in the row, not the view ids: secondRow is the "date" view
         * but shows the location, optionalThirdRow is the "location" view but shows date and time
         * text, and optionalFourthRow is the "genre" view showing the subtitle.
         */
        public TextView secondRow;
        public TextView optionalThirdRow;
        public TextView optionalFourthRow;
        
        public TextView bottomRow;
        public ImageView icon;

        public ImageView icon_play_button;
        public ToggleButton nextarrow;
        public ImageView nextarrow_image;
        public TextView tv_empty;
        public LinearLayout alarm;

        /**
         * The formatter uses this icon when it sets the row height.
         */
        @Override
        public ImageView getIcon() {
            return icon;
        }
    }

    /**
     * One dialog is used for every playback failure on both the SoundCloud and Spotify paths. It
     * cannot be cancelled, so only its OK button closes it.
     */
    protected void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.soundcloud_error_title));
        builder.setMessage(activity.getResources().getString(R.string.soundcloud_error_message));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Checks the running services reported by ActivityManager for one whose class name equals the
     * given class's name.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An inner class, not a static one, so it can reach the outer adapter's isServiceStarted,
     * mActivity and showAlert.
     */
    protected class DownloadSpotifyTrackInfoTask extends AsyncTask<String, Void, String> {
        private int itemId;
        private String spotifyTrackId;
        private ImageView loadingIcon;

        public DownloadSpotifyTrackInfoTask(int itemId, String spotifyTrackId) {
            super();
            this.itemId = itemId;
            this.spotifyTrackId = spotifyTrackId;
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d(TAG, "DownloadSpotifyTrackInfoTask url=" + urls[0]);
            String content;
            try {
                content = downloadUrl(urls[0]);
            } catch (IOException e) {
                return null;
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute result: " + result);
            
            isServiceStarted = false;
            if (loadingIcon != null)
                loadingIcon.setAlpha(1f);
            if (Utils.isNullOrEmpty(result)) {
                showAlert();
                return;
            }

            String duration_ms = "";
            String preview_url = "";
            String name = "";
            JSONArray imagesArray = null;
            String artistName = "";

            try {
                JSONObject jsonObject = new JSONObject(result);
                String uri = jsonObject.getString("uri");
                Log.d(TAG, "uri = " + uri);

                // Any missing field throws JSONException here, which shows the alert and skips
                // every preferences write.
                JSONObject album = jsonObject.getJSONObject("album");

                duration_ms = jsonObject.getString("duration_ms");
                Log.d(TAG, "duration_ms = " + duration_ms);

                preview_url = jsonObject.getString("preview_url");
                name = jsonObject.getString("name");
                imagesArray = album.getJSONArray("images");
                // The artist is taken from the first entry of the album's artists array.
                artistName = album.getJSONArray("artists").getJSONObject(0).getString("name");

                // This loop only logs each image URL; only the first image is saved below.
                for (int i = 0; i < imagesArray.length(); ++i) {
                    JSONObject obj = imagesArray.getJSONObject(i);
                    String imageUrl = obj.getString("url");
                    Log.d(TAG, "imageUrl = " + imageUrl);
                }

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                showAlert();
                return;
            }


            SharedPreferences mPrefs = mActivity.getSharedPreferences(PREFS_SOUND_CLOUD, 0);
            SharedPreferences.Editor editor = mPrefs.edit();

            if (imagesArray != null && imagesArray.length() > 0) {
                try {
                    editor.putString("PREFS_SPOTIFY_PLAYER_IMAGE_URL", imagesArray.getJSONObject(0).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Clearing the stored SoundCloud track makes later taps see no matching SoundCloud
            // track in the preferences.
            editor.putString("Track", null);

            editor.putString("PREFS_SPOTIFY_PLAYER_TRACK_URL", preview_url);
            // duration_ms was read as a string, so it is parsed back to a long here.
            editor.putLong("PREFS_SPOTIFY_PLAYER_TRACK_DURATION", Long.parseLong(duration_ms));
            // Go by the values: the title key holds the artist name and the album key holds the
            // track name.
            editor.putString("PREFS_SPOTIFY_PLAYER_TITLE", artistName);
            editor.putString("PREFS_SPOTIFY_PLAYER_ALBUM", name);
            editor.putInt("PREFS_SPOTIFY_PLAYER_ITEM_ID", itemId);
            editor.putString("PREFS_SPOTIFY_PLAYER_TRACK_ID", spotifyTrackId);
            editor.putBoolean("PREFS_SHOW_SPOTIFY_PLAYER", true);
            editor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false);
            editor.commit();

            Intent intent = new Intent(mActivity, BackgroundAudioService.class);
            intent.putExtra("INTENT_EXTRA_URL", preview_url);
            // The preview URL is what the service is asked to play, through the same foreground
            // start as the SoundCloud path.
            ContextCompat.startForegroundService(mActivity, intent);
            mActivity.invalidateOptionsMenu();
        }

        /**
         * Sends a GET request and returns the whole body only for HTTP 200; any other status
         * returns null. The stream is closed in finally even when reading fails.
         */
        private String downloadUrl(String myurl) throws IOException {
            InputStream is = null;
            try {
                String result = null;
                URL url = new URL(myurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                int response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    result = fromStream(is);
                }
                return result;
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        /**
         * Reads every line and joins them with no separators, so line breaks are dropped, which
         * the JSON parser above does not need.
         */
        private String fromStream(InputStream inputStream) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }
}
