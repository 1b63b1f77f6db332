/*
 * Shows sponsor advertising for an Android app: it chooses between an AMP system and a DFP system,
 * loads the AMP banners from the local database, rotates them on a UI-thread Handler timer, puts
 * item-specific banner and full-screen ads first, and uploads view and click counts to a data
 * service. The first AMP call must pass through SponsorInitializeTask, which creates mHandler on
 * the calling thread and runs init off it. Only after that can rotation and display use
 * bannerList, imageIndex, currSponsorButton and currSponsorActivity. Counts are kept in
 * SharedPreferences under image-URL keys, and uploads stop for the life of the service once
 * serverError is set.
 */
package com.zenvevia.amp.lib.sponsor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sponsor.AdItem.AdType;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorService {

    private static final String TAG = "DFP-SponsorService";

    private static final String HIDE_SPONSOR_BANNERS_IEP = "HideSponsorBanners";
    /**
     * Comma-separated sponsor ids read from the item's "HideSponsorBanners" extra property. A
     * banner whose id matches any entry after trimming, ignoring case, is left out of bannerList;
     * for example "12, 40" hides the banner with id 40.
     */
    private String hideSponsorBannerIds;

    /**
     * trigger AMP or DFP rendering strategy
     * */
    public  enum SPONSOR_TYPE{
        NONE(0),
        AMP(1),
        DFP(2);

        private int code;

        SPONSOR_TYPE(int code) {
            this.code = code;
        }

        /**
         * Matches case-insensitively on exactly "amp" or "dfp". Any other text gives NONE.
         */
        public static SPONSOR_TYPE parse(String sponsorType) {
            SPONSOR_TYPE spon = NONE;

            if (sponsorType.toLowerCase().equals("amp")) {
                spon = AMP;
            } else if (sponsorType.toLowerCase().equals("dfp")) {
                spon = DFP;
            }
            return spon;
        }
    }
    private SPONSOR_TYPE sponsorType = SPONSOR_TYPE.NONE;

    public SPONSOR_TYPE getSponsorType() {
        return sponsorType;
    }

    public void setSponsorType(SPONSOR_TYPE sponsorType) {
        this.sponsorType = sponsorType;
    }

    private static final int INTERVAL_BETWEEN_FULL_ADS = 1;

    /**
     * Maps an item id to its full-screen ads. It stays null until the first full-screen query, and
     * init resets it.
     */
    private Map<Integer, FullScreenAdInfo> fullScreenAds;

    private boolean adsSupported = false;

private static final String SUBMIT_URL = "SponsorService.svc/submit";

/**
 * Once set by a failed upload, postAnalytic and every running upload stop sending. Only init
 * clears it, and init only does so when it runs again after setReinitialize.
 */
private boolean serverError;

private static final int MAX_POST_ATTEMPTS = 3;

private static final String VIEW_ACTION = "Viewed";
private static final String CLICK_ACTION = "Clicked";

private static final String SPONSOR_PLATFORM = "AndroidDevice";

private static final String PREFS_NAME = "AMP_Prefz";
private static final String ADS_SPLASH_SCREEN_REPEAT_INTERVAL = "SplashScreenRepeatInterval";
private static final String PREFS_NAME_SPLASH_SCREEN_REPEAT_INTERVAL = "PREFS_NAME_SPLASH_SCREEN_REPEAT_INTERVAL";

private Drawable defaultSponsorImage;

/**
 * Banners that can be displayed, in database order with hidden ids removed. imageIndex points into
 * this list.
 */
private ArrayList<AdItem> bannerList;
    /**
     * Every loaded banner, hidden ones included. When no hide list is set, it is the source that
     * bannerList is copied back from.
     */
    private ArrayList<AdItem> bannerTempList;
private SharedPreferences settings;
private boolean initialized = false;
/**
 * Position of the banner now on screen. It is saved under "imageIndex" so rotation continues
 * across launches.
 */
private int imageIndex;

int currentDuration;

/**
 * Created only in SponsorInitializeTask.onPreExecute. Until that runs, pauseSponsorBar and
 * resumeSponsorBar do nothing.
 */
private Handler mHandler;

/**
 * Each run clears everything queued on the handler so that only one rotation chain is alive, shows
 * the next banner, and reschedules itself.
 */
private Runnable mUpdateSponsorTask = new Runnable() {
    public void run() {
        mHandler.removeCallbacksAndMessages(null);
        AdItem adItem = getCurBanner();
        setupCurrentSponsor(adItem);
        // displayTime is in seconds: a banner with displayTime 8 is reposted after 8000 ms. When
        // there is no banner, the chain stops.
        if(adItem != null && mHandler != null)
            mHandler.postDelayed(this, adItem.getDisplayTime() * 1000);
    }
};

private boolean isFullScreenCalled = false;

/**
 * The button and activity targeted by the latest show call. setupCurrentSponsor and
 * showFullScreenAd draw into them and launch from them.
 */
private View currSponsorButton;
private Activity currSponsorActivity;

private String gmtOffset;

private boolean showSponsorBar;
@Inject NavigationManager navManager;

    @Inject
    HostProvider hostProvider;

    protected AnalyticsManager analyticsManager;

    @Inject
    protected Provider<ImageLoader> providerForImageLoader;

    final String BANNERADOFFLINE_IMAGE ="BannedAdOffline_image";

@Inject
public SponsorService() {
    ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
    analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
}

/**
 * Runs once per initialization, on the background thread of SponsorInitializeTask, because it
 * queries the database. When the "sponsorshipEnabled" setting is off, it only marks ads as
 * unsupported and loads nothing.
 */
private void init(){
    if(!initialized) {
        showSponsorBar = LibraryApplication.getAppDomainSettingBoolean("sponsorshipEnabled", false);

        if (showSponsorBar) {
            adsSupported = true;
            serverError = false;

            settings = LibraryApplication.context.getSharedPreferences(PREFS_NAME, 0);
            bannerList = new ArrayList<AdItem>();
            bannerTempList = new ArrayList<AdItem>();
            this.fullScreenAds = null;

            getBannerAds();

            defaultSponsorImage=LibraryApplication.context.getResources().getDrawable(R.drawable.default_sponsor_banner);


            // The saved index is clamped to the new list: a stored 5 with three banners restarts
            // at 0. The index is only written back when banners exist.
            imageIndex = settings.getInt("imageIndex", 0);
            if (bannerList.size() != 0 && imageIndex >= bannerList.size()) {
                imageIndex = 0;
            }
            if (bannerList.size() != 0)
                saveToSharedPreferences("imageIndex", imageIndex);

            // rawOffset is in milliseconds and its hours and minutes are turned into an
            // HHMM-style number: +1 h gives 100, formatted "+0100"; +5:30 gives 530; -5 h gives
            // -500, formatted "-0500" by DecimalFormat itself, so no "+" is added.
            int rawOffset = TimeZone.getTimeZone(Time.getCurrentTimezone()).getRawOffset();
            int offset = rawOffset / 3600000 * 100 + rawOffset / 60000 % 60;
            DecimalFormat formatter = new DecimalFormat("0000");
            gmtOffset = ((offset >= 0) ? "+" : "") + formatter.format(offset);
        } else {
            adsSupported = false;
        }
        initialized = true;
    }
}

/**
 * Makes the next show call run SponsorInitializeTask again, which reloads banners and resets the
 * full-screen cache and serverError.
 */
public void setReinitialize(){
    initialized = false;

}

/**
 * Downloads the offline banner image once and caches it as Base64 PNG text in the "AMP_Prefz"
 * preferences. The cached copy is drawn when the device is not in connected mode. If nothing valid
 * is cached and the URL setting is empty, nothing happens. It also assigns settings, which
 * checkDFPBarAndShow relies on.
 */
public void handleOfflineImage(final Activity activity){

    Context context = LibraryApplication.context;
    settings = context.getSharedPreferences(PREFS_NAME, 0);

    String b64String = settings.getString(BANNERADOFFLINE_IMAGE, null);

    // if already we had it. No need to download
    if (b64String != null)
        return;

    boolean isUrlValid = false ;

    String ofllineUrl = LibraryApplication.getAppDomainSetting("banneradofflineurl");

    if (!Utils.isNullOrEmpty(ofllineUrl) &&
            ofllineUrl.trim().length() > 0)
        isUrlValid = true;

    Log.d(TAG + "-checkDFPBarAndShow():" ,"offline url="+ofllineUrl);


    if (ofllineUrl != null && isUrlValid) {

        // The ImageView is only a target for the image loader and is never added to a layout. The
        // bitmap is captured in onLoadingComplete.
        final ImageView imageView = new ImageView(activity);
// now we will  download the image if no image is present

        providerForImageLoader.get().displayImage(ofllineUrl, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                // A failed or cancelled load stores nothing, so the next call tries the download
                // again.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                loadedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageData = stream.toByteArray();
                String image_str = Base64.encodeToString(imageData, 0);

                // creating editor object
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(BANNERADOFFLINE_IMAGE, image_str);
                editor.commit();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
}

/**
 * Draws a DFP banner into the layout only when the sponsor type is DFP and the
 * "DFPIntegrationEnabled" setting is on. In connected mode it requests a live BANNER-sized
 * PublisherAdView for the given ad unit. Otherwise it shows the cached offline image at 50 dp high
 * across the full width.
 */
public void checkDFPBarAndShow(LinearLayout layout, Activity activity, String adUnit){


    final LinearLayout layoutToShow = layout;

    if(getSponsorType() == SPONSOR_TYPE.NONE){
        determineSponsorType();
    }

    // let us take care off the offline settings which comes from AMP server
    handleOfflineImage(activity);

    // handleOfflineImage runs first, so settings is assigned here even when init never ran.
    SponsorService.SPONSOR_TYPE sponsorType =  getSponsorType();

    // DFP ads are only shown when DFP is the sponsor type and the integration is enabled
    boolean isDFPEnabled = LibraryApplication.getAppDomainSettingBoolean("DFPIntegrationEnabled", false);
    if (!(sponsorType == SPONSOR_TYPE.DFP && isDFPEnabled))
        return;


    // check if device is in Connected Mode. Then only DFP ads can be served.
    if (ConnectionModeService.isConnectedMode()) {

        // The view is added and made visible before loadAd, so the ad fills the slot when it
        // arrives.
        layoutToShow.removeAllViews();

        PublisherAdView adView = new PublisherAdView(activity);
        adView.setAdSizes(AdSize.BANNER);
        Log.d(TAG + "-checkDFPBarAndShow():" ,"setAdUnitId="+ adUnit);
        adView.setAdUnitId(adUnit);

        adView.setVisibility(View.VISIBLE);

        layoutToShow.setVisibility(View.VISIBLE);
        layoutToShow.addView(adView);
        layoutToShow.invalidate();

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
                                 public void onAdLoaded() {
                                     super.onAdLoaded();
                                 }

                                 public void onAdFailedToLoad(int errorCode) {
                                     super.onAdFailedToLoad(errorCode);
                                 }
                             }
        );


    } else {


        // Any existing content is removed first so repeated calls don't stack banners.
        layoutToShow.removeAllViews();

        final ImageView imageView = new ImageView(activity);
        String b64String = settings.getString(BANNERADOFFLINE_IMAGE, null);
        // Any failure while decoding the cached image, for example when nothing has been cached
        // yet, is caught and printed. The layout is left empty but visible.
        try {
            byte[] byteArray = Base64.decode(b64String, Base64.DEFAULT);

            imageView.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));

            int height = (int) PxConverter.convertDpToPixel(50);



            LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            layoutToShow.setVisibility(View.VISIBLE);
            layoutToShow.addView(imageView, pms);

        }catch (Exception e){
            e.printStackTrace();;
        }
    }
}

    /**
     * Returns true, and removes the item from bannerList, when the item's id appears in
     * hideSponsorBannerIds. With no hide list, it instead resets bannerList to a full copy of
     * bannerTempList and returns false.
     */
    private boolean updateBannerListBasedonHideSponsorIEP(AdItem item){

        if(hideSponsorBannerIds == null || hideSponsorBannerIds.trim().equalsIgnoreCase("")){
            // With no hide list, bannerList becomes a copy of bannerTempList, the full list.
            bannerList = new ArrayList<AdItem>(bannerTempList);
            return false;
        }

        // Ids are compared as trimmed strings ignoring case, so entries with spaces such as " 7"
        // still match id 7.
        String ids[] = hideSponsorBannerIds.split(",");

        for (int i = 0; i< ids.length; i++) {
            if (ids[i].trim().equalsIgnoreCase((item.getId()+"").trim())) {
                bannerList.remove(item);
                return true;
            }
        }

        return false;
    }

/**
 * @param view Button or ImageButton
 * @param activity
 * @param itemId
 */

public void checkSponsorBarAndShow(final View view, final Activity activity, final int itemId){


    // Starts continuous AMP banner rotation for the item's button. The type is resolved lazily,
    // only while it is still NONE.
    if(getSponsorType() == SPONSOR_TYPE.NONE){
        determineSponsorType();
    }

    if(getSponsorType() ==  SPONSOR_TYPE.AMP){

        // If not initialized, it defers to the background task, which calls this method again from
        // onPostExecute once init has finished.
        if (!initialized) {
            (new SponsorInitializeTask(view, activity, itemId, false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            return;
        }
        // The flag is reset so that each new show call may present one full-screen ad again.
        if (adsSupported) {
            isFullScreenCalled = false;
            handleSponsorBar(view, activity, itemId);
        }

    } else if (getSponsorType() ==  SPONSOR_TYPE.DFP){


    }
}

/**
 * Runs init off the UI thread and then re-enters whichever show method started it, chosen by
 * showOnce. The Handler is created in onPreExecute so that it belongs to the calling thread, which
 * is needed for rotation callbacks to touch views.
 */
private class SponsorInitializeTask extends AsyncTask<Void, Void, Void> {

    private View sponsorButton;
    private Activity activity;
    private int itemId;
    private boolean showOnce;

    public SponsorInitializeTask(View button, Activity activity, int itemId, boolean showOnce) {
        this.sponsorButton = button;
        this.activity = activity;
        this.itemId = itemId;
        this.showOnce = showOnce;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        mHandler = new Handler();
    }

    /**
     * The hide list is read before init, because init's banner loading filters against it.
     */
    protected Void doInBackground(Void... args) {
        Item item = ItemManager.getItemForId(itemId);
        hideSponsorBannerIds = item.getItemExtraProperty(HIDE_SPONSOR_BANNERS_IEP);
        init();

        return null;
    }

    protected void onPostExecute (Void response) {
        super.onPostExecute(response);
        if (showOnce) {
            checkSponsorBarAndShowOnce(sponsorButton, activity, itemId);
        } else {
            checkSponsorBarAndShow(sponsorButton, activity, itemId);
        }

    }
}

/**
 * Shows a single AMP banner without starting the timed rotation. It prefers the item's static
 * banner, then the next banner in rotation. Initialization is deferred the same way as in
 * checkSponsorBarAndShow.
 */
public void checkSponsorBarAndShowOnce(final View view, final Activity activity, final int itemId){


    if(getSponsorType() == SPONSOR_TYPE.NONE){
        determineSponsorType();
    }

    if(getSponsorType() ==  SPONSOR_TYPE.AMP){

        if (!initialized) {

            (new SponsorInitializeTask(view, activity, itemId, true)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            return;
        }

        if (adsSupported) {

            isFullScreenCalled = false;
            AdItem staticBanner = null;
            currSponsorButton = view;
            currSponsorActivity = activity;

            staticBanner = checkStaticBannerAd(itemId);
            if(staticBanner == null)
                staticBanner = getCurBanner();

            if(staticBanner != null)
                setupCurrentSponsor(staticBanner);
        }

    } else if (getSponsorType() ==  SPONSOR_TYPE.DFP){


    }
}

/**
 * Resolves static, rotating and full-screen ads for the item on a pool thread and then updates the
 * button.
 */
public void handleSponsorBar(View view, Activity activity, int itemId){
    Log.d(TAG + "-handleSponsorBar():" ,"Entered");
    (new UpdateSponsorImageTask(view, activity, itemId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
}

/**
 * Stops rotation by dropping every pending callback on mHandler. resumeSponsorBar restarts it
 * immediately.
 */
public void pauseSponsorBar(){
    if(mHandler != null && mUpdateSponsorTask != null) {
        mHandler.removeCallbacks(mUpdateSponsorTask);
        mHandler.removeCallbacksAndMessages(null);
    }

}

/**
 * Searches the database in the background and sends any ad it finds to onProgressUpdate on the UI
 * thread. Rotation is switched on or off through the UI-thread Handler created in onPreExecute.
 */
private class UpdateSponsorImageTask extends AsyncTask<Void, AdItem, Boolean> {

    private View sponsorButton;
    private Activity activity;
    private int itemId;
    private Handler handler;

    public  UpdateSponsorImageTask(View button, Activity activity, int itemId){
        this.sponsorButton = button;
        this.activity = activity;
        this.itemId = itemId;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        handler = new Handler();
    }

    protected Boolean doInBackground(Void... args)
    {
        if(!adsSupported){
            return false;
        }
        AdItem staticBanner = null;
        currSponsorButton = sponsorButton;
        currSponsorActivity = activity;

        //handle the item specific banner sponsors first
        if(itemId != 0){
            // Item id 0 skips the item-specific banner lookup and goes straight to rotation.
            staticBanner = checkStaticBannerAd(itemId);
            if(staticBanner != null){
                publishProgress(staticBanner);
            }
        }
        if(staticBanner == null){

            // With no static banner, rotation is resumed on the UI thread. It is paused instead if
            // the activity is finishing, so no banner is drawn into a closing screen.
            handler.post(new Runnable(){

                @Override
                public void run() {
                    if(currSponsorActivity.isFinishing()){
                        pauseSponsorBar();
                    }
                    else {
                        resumeSponsorBar();
                    }
                }
            });
        }
        else{
            // A static banner stays on screen, so the timed rotation is stopped.
            pauseSponsorBar();
        }

        //handle any full screen ads
        if(!isFullScreenCalled){
            // The flag keeps the full-screen check to once per checkSponsorBarAndShow call, even
            // if this task runs again.
            AdItem fullScreenBanner = checkStaticFullScreenAd(itemId);
            if(fullScreenBanner != null){
                isFullScreenCalled = true;
                publishProgress(fullScreenBanner);
            }
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(AdItem... progress) {
        super.onProgressUpdate(progress);

        // Full-screen ads go to showFullScreenAd, which has its own repeat-interval check. Banners
        // go to the button. Either way, one view is counted and that ad's counts are uploaded.
        AdItem item = progress[0];
        if(item.getAdType() == AdType.FULL_SCREEN){
            showFullScreenAd(item);
        }
        else
            setupCurrentSponsor(item);
        item.incrementViewCount();
        postAnalytic(item);
    }

    @Override
    protected void onPostExecute(Boolean result){
        Log.d(TAG + "-onPostExecute():" ,"Entered");
        super.onPostExecute(result);

        // A false result comes only from ads being unsupported, so the sponsor button is hidden.
        if (!result)
            sponsorButton.setVisibility(View.GONE);

    }

}

/**
 * Loads every ordered banner into both bannerList and bannerTempList under the database lock,
 * which the finally block releases. Each banner's saved view and click counts are restored from
 * preferences and written straight back, so every banner has stored keys.
 */
private void getBannerAds() {
    String query;
    DatabaseService db = DatabaseManager.getMainDatabase();
    Drawable d;

    try{
        db.lock();
        int width = LibraryApplication.getScreenWidth();

        query = "SELECT * FROM SponsorOrder INNER JOIN Sponsor ON SponsorOrder.BannerId = Sponsor._id WHERE AdType='banner' ORDER BY [Order]";

        final Cursor c = db.rawQuery(query);

        Log.i("DFP-SponsorService", "cursor count: " + c.getCount());

        while (c.moveToNext()) {

            int id = c.getInt(c.getColumnIndex("_id"));
            String imageUrl = c.getString(c.getColumnIndex("ImageUrl"));
            String navUrl = c.getString(c.getColumnIndex("NavigateUrl"));
            int displayOrder = c.getInt(c.getColumnIndex("Order"));
            int displayTime = c.getInt(c.getColumnIndex("DisplayTime"));
            String adName = c.getString(c.getColumnIndex("adName"));
            String sponsorName = c.getString(c.getColumnIndex("sponsorName"));

            // The image name is the last "/"-separated segment taken before backslashes are
            // normalized: "ads/2/top.png" gives "top.png".
            String [] split = imageUrl.split("/");
            String imageName =  split[split.length-1];
            imageUrl = imageUrl.replace("\\", "/");

            d = ImageFinder.getDrawable(imageName, imageUrl, width);

            Log.d(TAG + "-getBannerAds():" ,"imageName=" +imageName+ " imageUrl=" +imageUrl);

            AdItem adItem = new AdItem(id, 0, d, imageUrl, imageName, navUrl, adName, sponsorName);
            adItem.setDisplayOrder(displayOrder);
            adItem.setDisplayTime(displayTime);

            int dbViews;
            int dbClicks;
            dbViews = settings.getInt(imageUrl +"_views", 0);
            dbClicks = settings.getInt(imageUrl +"_clicks", 0);
            adItem.setViewCount(dbViews);
            adItem.setClickCount(dbClicks);

            bannerList.add(adItem);
            bannerTempList.add(adItem);

            // Each banner is added to both lists first. The hide filter then either drops it from
            // bannerList or, with no hide list, copies bannerTempList over bannerList.
            updateBannerListBasedonHideSponsorIEP(adItem);

            saveToSharedPreferences(imageUrl +"_views", dbViews);
            saveToSharedPreferences(imageUrl +"_clicks", dbClicks);

        }

        c.close();
    } finally {
        db.unlock();
    }
}

private void saveToSharedPreferences(String imageUrl, int value) {
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt(imageUrl, value);
    editor.commit();
}

/**
 * A cached entry for the item is used first and advances through that item's ads. Only when no
 * entry exists is the database queried. Because the query always stores an entry, an item with no
 * full-screen ads then keeps returning null without being queried again.
 */
private AdItem checkStaticFullScreenAd(int itemId){
    FullScreenAdInfo fullItems;
    if(fullScreenAds != null){
        fullItems = fullScreenAds.get(itemId);
        if(fullItems != null){
            AdItem info = fullItems.getNextAd();
            return info;
        }
    }

    return getStaticAd(itemId, AdType.FULL_SCREEN);
}

private AdItem checkStaticBannerAd(int itemId){
    return getStaticAd(itemId, AdType.BANNER);
}

/**
 * Finds the static ads of the given type attached to any sub-item of the item. Only the last
 * matching row is returned. For full-screen ads, every row is also collected into a new
 * FullScreenAdInfo that replaces the item's cached entry. An item with no sub-items returns null
 * and leaves the cache unchanged.
 */
private AdItem getStaticAd(int itemId, AdType type){
    StringBuilder sb;
    AdItem info = null;
    FullScreenAdInfo fullItemInfo = null;
    String adType;

    if(type == AdType.FULL_SCREEN)
        adType = "fullscreen";
    else
        adType = "banner";

    List<Integer> itemSubItemIdsForItem = ItemManager.getItemSubItemIdsForItem(itemId);
    if(itemSubItemIdsForItem.size() > 0){
        sb = new StringBuilder("(");
        for(Integer i: itemSubItemIdsForItem){
            sb.append(i);
            sb.append(',');
        }

        // The trailing comma is dropped to close the IN list: ids 4, 7 and 9 become "(4,7,9)".
        sb = sb.deleteCharAt(sb.length()-1);
        sb.append(')');
        String param = sb.toString();

        String query = new StringBuilder("SELECT Sponsor._id, Sponsor.ImageUrl, Sponsor.NavigateUrl, Sponsor.AdType, Sponsor.ImageSizingMode, Sponsor.Timer, " +
                "Sponsor.adName, Sponsor.sponsorName FROM StaticSponsor JOIN Sponsor ON StaticSponsor.AdId = Sponsor._id WHERE AdType = '").append(adType).append("'" +
                " AND ItemSubItemId IN ").append(param).append(" AND Deleted = '0'").toString();

        Log.d(TAG, "query:" + query);
        Drawable d = null;


        DatabaseService connector = DatabaseManager.getMainDatabase();
        try {
            connector.lock();
            Cursor c = connector.rawQuery(query);
            // The entry is stored before any rows are read, so an item with no full-screen rows
            // still gets an empty entry.
            if (type.equals(AdType.FULL_SCREEN)) {

                fullItemInfo = new FullScreenAdInfo();
                if (fullScreenAds == null)
                    fullScreenAds = new HashMap<Integer, FullScreenAdInfo>();
                fullScreenAds.put(itemId, fullItemInfo);
            }

            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                String imageUrl = c.getString(c.getColumnIndex("ImageUrl"));
                String navUrl = c.getString(c.getColumnIndex("NavigateUrl"));

                String[] split = imageUrl.split("/");
                String imageName = split[split.length - 1];
                imageUrl = imageUrl.replace("\\", "/");

                String sizingType = c.getString(c.getColumnIndex("ImageSizingMode"));
                String adName = c.getString(c.getColumnIndex("adName"));
                String sponsorName = c.getString(c.getColumnIndex("sponsorName"));
                if (type == AdType.FULL_SCREEN) {
                    d = getFullScreenDrawable(imageName, imageUrl, sizingType);
                } else {
                    d = ImageFinder.getDrawable(imageName, imageUrl);
                }
                info = new AdItem(id, itemId, d, imageUrl, imageName, navUrl, adName, sponsorName);
                info.setAdType(c.getString(c.getColumnIndex("AdType")));
                info.setSizingMode(sizingType);
                info.setDisplayTime(c.getInt(c.getColumnIndex("Timer")));
                if (type.equals(AdType.FULL_SCREEN)) {
                    Log.d(TAG, "adding item for full screen ad");
                    fullItemInfo.addAd(info);
                }
            }

            c.close();
        }finally {
            connector.unlock();
        }
    }

    return info;
}

/**
 * Full-screen images are sized to the whole screen. Only the sizing mode "scaleandcrop" asks
 * ImageFinder to scale; every other mode passes false.
 */
private Drawable getFullScreenDrawable(String imageName, String imageUrl, String sizingType) {
    int width = LibraryApplication.getScreenWidth();
    int height = LibraryApplication.getScreenHeight();
    boolean scale = false;
    if(sizingType.equals("scaleandcrop"))
        scale = true;
    return ImageFinder.getDrawable(imageName, imageUrl, width, height, scale);
}

/**
 * Clears all pending callbacks and restarts rotation at once. mUpdateSponsorTask then reschedules
 * itself using each banner's display time.
 */
public void resumeSponsorBar(){

    if(mHandler != null && mUpdateSponsorTask != null) {
        mHandler.removeCallbacks(mUpdateSponsorTask);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mUpdateSponsorTask, 0);
    }

}

public void addDelayToSponsorBar() {
    if(mHandler == null || mUpdateSponsorTask == null)
        return;
    AdItem ad = getCurBanner();
    if(ad == null)
        return;
}

/**
 * Advances the rotation before reading, so each call returns the next banner rather than the one
 * already shown. It returns null when no banners are loaded.
 */
private AdItem getCurBanner() {
    if (bannerList == null || bannerList.size() == 0) {
        return null;
    }
    cycleImage();
    if (imageIndex < bannerList.size())
        return bannerList.get(imageIndex);
    else
        return null;
}

/**
 * Counts a view for the banner that is leaving the screen, then steps forward with wraparound. For
 * example, with three banners, index 2 becomes 0. The new index is saved at once.
 */
private void cycleImage() {
    if (bannerList.size() == 0) {
        return;
    }
    incrementViewCount();
    try{
        imageIndex = (imageIndex + 1) % bannerList.size();
        saveToSharedPreferences("imageIndex", imageIndex);
    }
    catch(ArithmeticException e){
        e.printStackTrace();
    }
}

private void incrementViewCount() {
    if(imageIndex < bannerList.size()){
        AdItem item = bannerList.get(imageIndex);
        String key = item.getImageUrl();
        item.incrementViewCount();
        saveToSharedPreferences(key + "_views", item.getViewCount());
    }
}

/**
 * The click total is kept under "<imageUrl>_clicks" so that unsent clicks survive a restart.
 */
private void incrementClickCount(AdItem item){
    String key = item.getImageUrl();
    item.incrementClickCount();
    saveToSharedPreferences(key + "_clicks", item.getClickCount());
}

/**
 * Launches FullScreenSponsorActivity at most once per repeat interval per item. The last display
 * time is kept in its own preferences file, keyed by item id. With the default interval of 0, it
 * shows every time. If the ad was last shown 90 s ago, an interval of 60 shows it and an interval
 * of 120 skips it.
 */
private void showFullScreenAd(AdItem item){
    if(currSponsorActivity == null){
        return;
    }
    final String PREF_NAME = PREFS_NAME_SPLASH_SCREEN_REPEAT_INTERVAL;
    Context context = LibraryApplication.context;
    SharedPreferences splashpreferences = context.getSharedPreferences(PREF_NAME, 0);
    long lastDisplayTime = splashpreferences.getLong(""+item.getItemId(), 0);
    int splashRepeatInterval = LibraryApplication.getAppDomainSettingInt(ADS_SPLASH_SCREEN_REPEAT_INTERVAL, 0);
    long timeDiff = 0;
    if (lastDisplayTime>0) {
        timeDiff = getDifferenceInSeconds(lastDisplayTime, new Date().getTime());
    }
    // The display time is saved before launching, so a quick repeat call within the interval is
    // suppressed.
    if (lastDisplayTime <= 0 || timeDiff >= splashRepeatInterval)  {
        SharedPreferences.Editor editor = splashpreferences.edit();
        editor.putLong(""+item.getItemId(), new Date().getTime()).commit();
        analyticsManager.logAdView(item);

        Log.d(TAG, "show sponsor!!!");
        Intent intent = new Intent(currSponsorActivity, FullScreenSponsorActivity.class);
        intent.putExtra("AdItemId", item.getItemId());
        intent.putExtra("AdNavUrl", item.getNavigateUrl());
        intent.putExtra("AdTimeout", item.getDisplayTime());
        intent.putExtra("AD_IMAGE_URL", item.getImageUrl());
        intent.putExtra("AD_NAME", item.getAdName());
        currSponsorActivity.startActivityForResult(intent, 101);
        currSponsorActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

/**
 * Integer division truncates toward zero, so 1999 ms gives 1 second.
 */
public long getDifferenceInSeconds(long t1, long t2) {
    long millis = (t2 - t1);
    return millis / 1000;
}

/**
 * Loads the item's full-screen ads on demand when no full-screen cache exists yet. It returns the
 * drawable at the entry's current position, or null if there is none.
 */
public Drawable getFullScreenAdDrawable(int itemId){
    if(fullScreenAds == null)
        getStaticAd(itemId, AdType.FULL_SCREEN);
    Drawable d= null;
    if(fullScreenAds != null){
        FullScreenAdInfo fullItems = fullScreenAds.get(itemId);
        if(fullItems != null)
            d = fullItems.getCurrentDrawable();
    }
    return d;
}

/**
 * Requires that the item already has a full-screen cache entry, for example one created by
 * getFullScreenAdDrawable or a show call.
 */
public void logClick(int itemId){
    FullScreenAdInfo info = fullScreenAds.get(itemId);
    info.logClick();
}

/**
 * Cycles one item's full-screen ads. currentPosition marks the ad last handed out, and
 * getCurrentDrawable and logClick both use it.
 */
private class FullScreenAdInfo {
    private int currentPosition = 0;
    private int viewCount = 1;

    private List<AdItem> ads;

    public FullScreenAdInfo(){
        ads = new ArrayList<AdItem>();
    }

    public void addAd(AdItem ad){
        ads.add(ad);
        currentPosition = ads.size() - 1;
    }

    /**
     * With INTERVAL_BETWEEN_FULL_ADS at 1, every call advances. After three addAd calls the
     * position is 2, so the first call returns ads[0], then ads[1], then ads[2], then ads[0]
     * again. An empty list returns null.
     */
    public AdItem getNextAd(){
        if(ads.size() > 0){
            if(viewCount%INTERVAL_BETWEEN_FULL_ADS == 0){
                currentPosition = (currentPosition + 1)%ads.size();
                viewCount++;
                return ads.get(currentPosition);
            }
            viewCount++;
        }
        return null;
    }

    public Drawable getCurrentDrawable(){
        if(ads.size() == 0)
            return null;
        return ads.get(currentPosition).getBannerImage();
    }

    /**
     * Credits the click to the ad last handed out. It uploads that ad's counts and logs the click.
     */
    public void logClick(){

        AdItem ad = ads.get(currentPosition);
        ad.incrementClickCount();

        postAnalytic(ad);
        analyticsManager.logAdClick(ad);
    }
}

/**
 * Puts a banner on the current button and wires its click handling. A banner whose id is in the
 * hide list is removed from rotation and not shown. A null item shows the default sponsor image
 * with no click handler.
 */
private void setupCurrentSponsor(final AdItem item){

    if(item != null) {
        Log.d(TAG + "-setupCurrentSponsor" ,"item.getId=" +item.getId());
        if (updateBannerListBasedonHideSponsorIEP(item)) {
            Log.d(TAG + "-setupCurrentSponsor" ,"true deleted item.getId=" +item.getId());
            return;
        }
    }

    // Nothing is drawn until a show call has set both the button and the activity.
    if(currSponsorButton != null && currSponsorActivity != null){
        if(item == null && defaultSponsorImage != null) {
            loadSponsorImage(defaultSponsorImage);
            return;
        }
        else
        {
            loadSponsorImage(item.getBannerImage());
        }
        currSponsorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String navUrl = item.getNavigateUrl();
                // A missing navigation URL or the literal "none" makes the banner inert: no click
                // is counted.
                if(Utils.isNullOrEmpty(navUrl) || navUrl.equalsIgnoreCase("none")){
                    // do nothing
                } else {
                    incrementClickCount(item);
                    postAnalytic(item);
                    postAnalytics();
                    analyticsManager.logAdClick(item);
                    // The "internal" and "settings" prefixes are routed in-app by
                    // NavigationManager. Any other URL opens through the system ACTION_VIEW
                    // intent.
                    if (navUrl.startsWith("internal")) {
                        navManager.handleInternalLink(currSponsorActivity, navUrl);
                    } else if (navUrl.startsWith("settings")) {
                        navManager.handleSettingsLink(currSponsorActivity, navUrl);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(navUrl));
                        currSponsorActivity.startActivity(intent);
                    }
                }

            }
        });
        if (item != null) {
            Log.d("DFP-SponsorService", "logAdView name=" + item.getAdName());
            analyticsManager.logAdView(item);
        }
        postAnalytics();
    }
}



/**
 * The current sponsor view must be an ImageButton. The background color is only changed when the
 * "sponsorbackgroundcolor" setting exists.
 */
private void loadSponsorImage(Drawable d){

    currSponsorButton.setVisibility(View.VISIBLE);

    ((ImageButton)currSponsorButton).setImageDrawable(d);

    String backgroundColor = LibraryApplication.getAppDomainSetting("sponsorbackgroundcolor", null);
    int color ;
    if(backgroundColor != null) {
        color = ColorService.getColorInt(backgroundColor);
        currSponsorButton.setBackgroundColor(color);
    }

}

/**
 * Uploads pending counts for every displayable banner, but only in connected mode. Offline, the
 * counts stay stored for a later call.
 */
private void postAnalytics(){

    if (ConnectionModeService.isConnectedMode()) {
        AdItem[] data = new AdItem[bannerList.size()];
        data = bannerList.toArray(data);
        postAnalytic(data);
    }

}

/**
 * Each call starts its own upload task on the shared pool. When the pool refuses work, the
 * rejection is logged and the counts stay stored for the next upload.
 */
private void postAnalytic(AdItem... data){
    try{
        if(!serverError)
            new UploadSponsorDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    } catch(RejectedExecutionException exe){
        Log.e(TAG, "Rejected execution" , exe);
    }
}


    /**
     * Sends one POST per pending click or view for each given ad. Each count is decremented as
     * soon as it is accepted, and whatever remains is persisted.
     */
    private class UploadSponsorDataTask extends AsyncTask<AdItem, JSONObject, Boolean>
{

    private String getJsonBody(AdItem item, String action){

        JSONObject obj = new JSONObject();

        try {
            obj.put("PlatformName", SPONSOR_PLATFORM);
            obj.put("SponsorActionName",action);
            obj.put("SponsorId", item.getId());
            // The timestamp is built as "/Date(<epoch millis><offset>)/", for example
            // "/Date(123456+0100)/", using the offset computed in init.
            obj.put("Submitted", "/Date(" + System.currentTimeMillis() + gmtOffset + ")/");
            obj.put("AppDomainId", AppDomain.getAppDomainID());
            obj.put("adName", item.getAdName());
            obj.put("sponsorName", item.getSponsorName());
        }catch(JSONException e){
            e.printStackTrace();
        }

        // The service receives a JSON array holding this single action.
        return "[" + obj.toString() + "]";
    }

    /**
     * Returns true only when the response body parses as JSON with "Success" set to true. Network
     * errors, unreadable bodies and a missing key all count as failure. The client's connection
     * manager is shut down after every call.
     */
    private boolean sendAnalytic(AdItem item, String action){
        String url = hostProvider.getDataServiceUrl() + SUBMIT_URL;
        String input = getJsonBody(item, action);
        HttpPost request = new HttpPost(url);
        request.addHeader("Content-Type", "application/json");
        HttpParams params = request.getParams();
        // Turns off the HTTP "Expect: 100-continue" handshake, so the body is sent with the
        // request.
        params.setBooleanParameter("http.protocol.expect-continue", false);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            StringEntity entity = new StringEntity(input, "UTF-8");
            request.setEntity(entity);
            HttpResponse response = client.execute(request);
            InputStream jsonStream = response.getEntity().getContent();
            if(jsonStream != null){
                StringBuilder sb = null;
                String line = null;
                sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(jsonStream, "UTF-8"), 8192);
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                jsonStream.close();
                try {
                    JSONObject json = new JSONObject(sb.toString());
                    return json.getBoolean("Success");
                } catch (JSONException e) {
                    Log.e(TAG, "Error: Unable to convert downloaded data to JSON", e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            client.getConnectionManager().shutdown();
        }


        return false;
    }

    /**
     * Locks on the service so that concurrent upload tasks don't send and decrement the same
     * counts twice. It returns true only if every click and view of every ad was accepted.
     */
    protected Boolean doInBackground(AdItem... data)
    {
        boolean success = false;
        boolean allSent = true;

        synchronized (SponsorService.this) {
        for(AdItem item: data){
            if(serverError){
                return false;
            }
            String key = item.getImageUrl();

            int totalClicks = item.getClickCount();
            int totalViews = item.getViewCount();

            int clicks = 0;
            int views = 0;
            // Each pending click gets up to MAX_POST_ATTEMPTS tries. One click that fails three
            // times sets serverError and ends the click loop. Within the same item, the next view
            // attempt then returns before the view count is saved.
            for(; clicks < totalClicks; clicks++){
                success = false;
                int counter = MAX_POST_ATTEMPTS;
                while(!success && counter > 0){
                    if(serverError){
                        return false;
                    }
                    success = sendAnalytic(item, CLICK_ACTION);
                    if(success){
                        item.decrementClickCount();
                    }
                    else{
                        counter--;
                    }
                }
                if(!success){
                    serverError = true;
                    break;
                }
            }
            if(item.getClickCount() > 0){
                allSent = false;
            }
            // Remaining clicks are saved even after a partial failure, so they are retried on a
            // later upload.
            saveToSharedPreferences(key + "_clicks", item.getClickCount());

            for(; views < totalViews; views++){
                success = false;
                int counter = MAX_POST_ATTEMPTS;
                while(!success && counter > 0){
                    if(serverError){
                        return false;
                    }
                    success = sendAnalytic(item, VIEW_ACTION);
                    if(success){
                        item.decrementViewCount();
                    }
                    else{
                        counter--;
                    }
                }
                if(!success){
                    serverError = true;
                    break;
                }
            }
            if(item.getViewCount() > 0){
                allSent = false;
            }
            saveToSharedPreferences(key + "_views", item.getViewCount());

        }
        }

        return allSent;
    }

    protected void onProgressUpdate(JSONObject... perm) {

    }

    protected void onPostExecute(Boolean result){
    }
}



/**
 * Resolves the sponsor type from settings. An explicit "SponsorshipSystemSupport" value wins.
 * Otherwise, the legacy "Sponsorshipenabled" flag selects AMP only when it is true. With neither
 * setting present, the type becomes NONE.
 */
private void determineSponsorType(){

    // step 1: use the explicit sponsorship system setting if present
    String type  = LibraryApplication.getAppDomainSetting("SponsorshipSystemSupport");

    Log.d(TAG + "-determineSponsorType()():" , "type=" + type);

    if(type != null){
        setSponsorType(SPONSOR_TYPE.parse(type));

        Log.d(TAG + "-determineSponsorType():" , "getSponsorType()=" +getSponsorType());

        return;
    }

    // step 2: fall back to the legacy sponsorship flag, which only enables AMP banners

    String oldType  = LibraryApplication.getAppDomainSetting("Sponsorshipenabled");

    // When the legacy setting exists but is false, the current type is left unchanged. The callers
    // only reach this method while it is NONE.
    if(oldType !=null) {
        boolean isEnabled = LibraryApplication.getAppDomainSettingBoolean("Sponsorshipenabled", false);
            if(isEnabled)
            {
                setSponsorType(SPONSOR_TYPE.AMP);
            }

        return;
    }

    setSponsorType(SPONSOR_TYPE.NONE);

    return;

}

}
