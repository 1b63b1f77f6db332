/*
 * Builds the category slider strip for a map and shows or hides each category's location markers.
 * init must run first: it stores the controller, view and settings and decodes the caret and
 * spacer images. When the settings enable the slider, mapLoaded reads icon size, background colour
 * and the UseCarets flag from the map's item, sizes the slider view, and starts the SliderMenu in
 * either caret paging mode or plain mode. getSliderItems loads and caches the items with locations
 * inside the bounds captured at load. setupSliderItemOverlays turns each item that has locations
 * into a LocationMarkers overlay keyed by item id, and the show and hide methods toggle those
 * overlays.
 */
package com.zenvevia.amp.lib.map.gps_map.slider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager.SliderItem;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.SliderMenuMap;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController.MapCameraChangeListener;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SliderPlugin extends AmpMapPlugin implements SliderMenuMap,
        MapPlugin, MapCameraChangeListener {

    private static String TAG = SliderPlugin.class.getSimpleName();

    /**
     * Icon height in dp, used when neither the item property nor the argument setting gives a
     * positive size; getSliderIconHeight converts it to pixels.
     */
    public static final int DEFAULT_SLIDER_ICON_HEIGHT = 48;
    private static final String SLIDER_MENU_ICON_SIZE_SETTING = "CategoryIconImageSize";
    private static final String SLIDER_MENU_BACKGROUND_SETTING = "FilterBackgroundColor";

    /**
     * Handed to the SliderMenu when mapLoaded creates it; setupSliderItemOverlays later reads the
     * menu's keys as slider item ids.
     */
    private SparseIntArray savedUserSliderItems = new SparseIntArray();

    /**
     * Icon size in dp parsed from the item property; 0 means unset, so getSliderIconHeight falls
     * back to the argument setting.
     */
    private int sliderImgHeight = 0;
    /**
     * Keyed by slider item id, filled lazily by getSliderItems.
     */
    private Map<Integer, SliderItem> sliderItems;

    private int sliderIconHeight;
    private SliderMenu sliderMenu;
    private MapBounds currentBounds;

    private Bundle arguments;
    private View view;

    /**
     * Overlays keyed by slider item id; volatile makes a newly assigned map visible to other
     * threads.
     */
    protected volatile HashMap<Integer, LocationMarkers> sliderItemMarkers;

    private int minZoomSliderLocations;
    private float currentZoom;
    private MapStateDelegate mapStateDelegate;

    private MapController mapController;
    private MapSettings mapSettings;
    private int mapId;

    Bitmap bm; //left caret
    Bitmap bmr; //right caret
    Bitmap spaceron;
    Bitmap spaceroff;
    Drawable dm;
    Drawable dmr;
    Drawable dspaceron;
    Drawable dspaceroff;

    /**
     * Passed to the menu together with the carets in caret mode.
     */
    SliderItem mSpacer;

    /**
     * Index 0 holds the left caret and index 1 the right; the list is only created when carets are
     * needed.
     */
    List<SliderItem> carets;
    List<SliderItem> sliderItemList;

    /**
     * These counts choose between caret paging and the plain menu; both stay 0 unless UseCarets is
     * true.
     */
    int numberButtonsTotal = 0;
    int numberButtonsInView = 0;
    /**
     * Screen width in pixels, later divided by the slider height to get how many buttons fit.
     */
    int displayWidth;

    @Inject
    public SliderPlugin() {
    }

    public void init(MapController mapController,
                     Activity activity, View view,
                     MapStateDelegate mapStateDelegate,
                     int mapId) {

        super.init(activity);

        Log.d(TAG + "-init():", "Entered");
        // getDisplayCategories and getSliderIconHeight read these arguments, so init must run
        // before either.
        arguments = mapStateDelegate.getArguments();

        this.mapId = mapId;
        this.view = view;
        this.mapStateDelegate = mapStateDelegate;
        this.mapSettings = mapStateDelegate.getMapSettings();
        this.mapController = mapController;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        int displayHeight = size.y;

        bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow50left);
        dm = new BitmapDrawable(activity.getResources(), bm);

        bmr = BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow50right);
        dmr = new BitmapDrawable(activity.getResources(), bmr);

        spaceron = BitmapFactory.decodeResource(activity.getResources(), R.drawable.spacer);
        dspaceron = new BitmapDrawable(activity.getResources(), spaceron);

        spaceroff = BitmapFactory.decodeResource(activity.getResources(), R.drawable.spacer);
        dspaceroff = new BitmapDrawable(activity.getResources(), spaceroff);

    }

    @Override
    public void mapLoaded() {
        // Bounds are captured once here and passed on by getSliderItems, so items loaded before
        // this call would get null bounds.
        this.currentBounds = mapController.getMapBounds();
        if (mapSettings.showSliderMenu()) {
            mapController.addMapCameraChangeListener(this);
            View sView = this.view.findViewById(R.id.slider_import);
            Item item = ItemManager.getItemForId(mapId);

            //CategoryIconImageSize: slider icon size, also used for the menu height
            if (item.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING) != null) {
                // The value is in dp; a non-numeric value makes parseInt throw
                // NumberFormatException.
                sliderImgHeight = Integer.parseInt(item.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING));
            }

            //FilterBackgroundColor #hex
            int backgroundColor = 0;
            if (item.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING) != null) {
                // Without the property, the colour stays 0.
                backgroundColor = ColorService.getColorInt(item.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING));
            }

            // The slider view height is the icon height plus 10 dp, both in pixels.
            int scrollheight = (int) PxConverter.convertDpToPixel(10);
            int sliderheight = getSliderIconHeight() + scrollheight;

            //UseCarets: carets are only added when not all slider items fit in view
            if (item.getItemExtraProperty("UseCarets") != null) {
                if (item.getItemExtraProperty("UseCarets").equalsIgnoreCase("true")) {
                    // Example: a width of 1080 px and a slider height of 174 px give 6 buttons in
                    // view; 9 items need carets, while 6 or fewer do not.
                    numberButtonsInView = displayWidth / sliderheight;
                    // This may be the first getSliderItems call, which loads and caches the items
                    // before the menu exists.
                    sliderItemList = new ArrayList<SliderItem>(getSliderItems().values());
                    numberButtonsTotal = sliderItemList.size();
                    if (numberButtonsTotal > numberButtonsInView) {
                        //Caret icons
                        carets = new ArrayList<>();
                        final SliderItem mCaretLeft = new SliderItem();
                        final SliderItem mCaretRight = new SliderItem();

                        carets.add(mCaretLeft);
                        // The fixed ids 10000000 to 10000002 keep the left caret, right caret and
                        // spacer distinct; each caret uses the same arrow for both states.
                        carets.get(0).setId(10000000);
                        carets.get(0).setPressedDrawable(dm);
                        carets.get(0).setUnpressedDrawable(dm);
                        carets.get(0).setName("Left Caret");

                        carets.add(mCaretRight);
                        carets.get(1).setId(10000001);
                        carets.get(1).setPressedDrawable(dmr);
                        carets.get(1).setUnpressedDrawable(dmr);
                        carets.get(1).setName("Right Caret");
                    }
                }
            }

            mSpacer = new SliderItem();
            mSpacer.setId(10000002);
            mSpacer.setPressedDrawable(dspaceron);
            mSpacer.setUnpressedDrawable(dspaceroff);
            mSpacer.setName("spacer");

            // Without the slider view no menu is created, so sliderMenu stays null and
            // refreshSliderPlugin does nothing.
            if (sView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sView.getLayoutParams();
                // The cast requires the slider view to sit in a RelativeLayout; the height is set
                // on its existing params object.
                lp.height = sliderheight;
                sliderMenu = new SliderMenu(this, getSliderIconHeight(), backgroundColor);
                sliderMenu.setUserSliderItems(savedUserSliderItems);

                if (item.getItemExtraProperty("UseCarets") != null) {
                    if (item.getItemExtraProperty("UseCarets").equalsIgnoreCase("true")) {
                        if (numberButtonsTotal > numberButtonsInView) {
                            sliderMenu.setupSliderCarets(numberButtonsInView, numberButtonsTotal, carets, mSpacer, true);
                            // With 6 buttons in view this passes indexes 0 to 3, two fewer than
                            // fit, which matches the number of carets.
                            sliderMenu.launchCaretPageTask(setInteger((numberButtonsInView)));
                        }
                    }
                }
                // With UseCarets unset, both counts stay 0, so this branch runs. Exactly one of
                // launchCaretPageTask or launchTask starts per load.
                if (numberButtonsTotal <= numberButtonsInView)
                    sliderMenu.launchTask();
            }
        }
    }

    /**
     * Returns the indexes 0 to length-3 in order; length must be at least 2, and 2 gives an empty
     * array. Example: 6 gives [0, 1, 2, 3].
     */
    public Integer[] setInteger(int length) {
        Integer[] mInteger = new Integer[length-2];
        for (int i = 0; i < (length-2); i++) {
            mInteger[i] = i;
        }
        return mInteger;
    }

    @Override
    public void setupSliderMapListener() {
    }

    @Override
    public View getSliderMenuView() {
        return this.view.findViewById(R.id.slider_import);
    }

    @Override
    public void showLocationsForSliderItem(int itemId) {
        // Overlays are built on first use, when the map is absent or empty.
        if (sliderItemMarkers == null || sliderItemMarkers.size() == 0) {
            setupSliderItemOverlays();
        }

        if (sliderItemMarkers != null) {
            LocationMarkers overlays = sliderItemMarkers.get(itemId);
            if (overlays != null) {
                // An id with no overlay, such as an item without locations, is ignored.
                overlays.setAllVisible();
            }
        }
    }

    /**
     * Requires setupSliderItemOverlays to have created sliderItemMarkers first; returns true only
     * when the item has at least one marker.
     */
    public boolean haveLocationForSliderItem(int itemId) {
        LocationMarkers overlays = sliderItemMarkers.get(itemId);
        return (overlays != null && !overlays.isEmpty());
    }

    @Override
    public void showAllSliderLocations() {
        if (sliderItemMarkers != null && sliderItemMarkers.size() > 0) {
            Collection<LocationMarkers> markers = sliderItemMarkers.values();
            for (LocationMarkers itemizedOverlay : markers) {
                itemizedOverlay.setAllVisible();
            }
        }
    }

    @Override
    public void hideLocationsForSliderItem(int itemId) {
        if (sliderItemMarkers != null) {
            LocationMarkers overlays = sliderItemMarkers.get(itemId);
            if (overlays != null) {
                // The overlay stays in the map, so the item can be shown again later.
                overlays.setAllInvisible();
            }
        }
    }

    @Override
    public Map<Integer, SliderItem> getSliderItems() {

        // Loaded once; later calls return the same cached map until the field is reset.
        if (sliderItems == null) {
            // With the is_pbn flag set, items come from the advanced map id, and neither display
            // categories nor icon height are passed.
            if (LibraryApplication.context.getResources().getBoolean(
                    R.bool.is_pbn)) {
                sliderItems = LocationInfoManager.getPbnSliderMenuForMap(LocationInfoManager.getAdvancedMapId(), this.mapSettings.getDefaultLocationMarker(),
                        this.mapSettings.getMapPinWidth());
            } else {
                sliderItems = LocationInfoManager.getSliderMenuForMap(this.mapId, getDisplayCategories(), this.mapSettings.getDefaultLocationMarker(),
                        this.mapSettings.getMapPinWidth(), getSliderIconHeight());

                Log.d(TAG + "-getSliderItems():", "sliderItems.size()=" + sliderItems.size());
                Log.d(TAG + "-getSliderItems():", "sliderItems=" + sliderItems);

            }
            // Fills each item's locations for the bounds captured in mapLoaded; this runs only on
            // a fresh load.
            LocationInfoManager.populateLocations(sliderItems, this.currentBounds);
        }

        return sliderItems;
    }

    private List<String> getDisplayCategories() {
        // Example: "Food, Shops,Parks" splits to [Food, Shops, Parks], since the pattern takes a
        // comma and any whitespace after it; a missing or empty value returns null.
        String categories = arguments.getString("displayedcategories");
        if (Utils.isNullOrEmpty(categories)) {
            return null;
        } else {
            return Arrays.asList(categories.split(",\\s*"));
        }
    }

    public int getSliderIconHeight() {
        // Starting from the stored dp value on each call means the result is converted to pixels
        // once, not compounded over repeated calls.
        this.sliderIconHeight = sliderImgHeight;
        if (sliderIconHeight <= 0) {
            // Falls back to the argument setting, then to 48 dp.
            sliderIconHeight = SettingsManager.getIntegerSetting(arguments, SLIDER_MENU_ICON_SIZE_SETTING, DEFAULT_SLIDER_ICON_HEIGHT);
        }
        // Example: 48 dp becomes 144 px at 3 pixels per dp.
        this.sliderIconHeight = (int) PxConverter.convertDpToPixel(sliderIconHeight);
        return this.sliderIconHeight;
    }

    private void clearSliderLocations() {
        if (sliderItemMarkers != null) {
            Collection<LocationMarkers> markers = sliderItemMarkers.values();
            for (LocationMarkers itemizedOverlay : markers) {
                // Markers come off the map, but the overlays stay in sliderItemMarkers until put
                // replaces them.
                itemizedOverlay.removeMarkers();
            }
        }
    }

    @Override
    public void setupSliderItemOverlays() {

        // Markers from an earlier setup are taken off before their entries are replaced.
        clearSliderLocations();

        if (sliderItemMarkers == null) {
            sliderItemMarkers = new HashMap<Integer, LocationMarkers>();
        }

        // Reads the cached field instead of calling getSliderItems, so nothing is built until the
        // items have been loaded.
        if (sliderItems != null && sliderItems.size() > 0) {
            for (SliderItem item : sliderItems.values()) {
                if (item != null) {
                    List locations = item.getLocations();
                    if (locations != null && locations.size() > 0) {
                        // Each item's marker must be a BitmapDrawable; its bitmap becomes the pin
                        // for every location of that item.
                        BitmapDrawable drawable = (BitmapDrawable) item.getMarker();
                        Bitmap b = drawable.getBitmap();
                        LocationMarkers itemizedOverlay = new LocationMarkers(mapController, b);
                        // Passes a copy of the location list, along with the item's selected
                        // state.
                        itemizedOverlay.addMarkers(new ArrayList(locations), item.isSelected());
                        sliderItemMarkers.put(item.getId(), itemizedOverlay);
                    }
                }
            }

            // sliderMenu is only set in mapLoaded, so this step needs the menu to exist.
            SparseIntArray userSliderItems = sliderMenu.getUserSliderItems();
            for (int i = 0; i < userSliderItems.size(); i++) {
                int sliderId = userSliderItems.keyAt(i);
                haveLocationForSliderItem(sliderId);
            }
        }
    }

    @Override
    public void resumeMap() {
    }

    @Override
    public void pauseMap() {
    }

    @Override
    public int getMapId() {
        return mapId;
    }

    @Override
    public Activity getMapActivity() {
        return getActivity();
    }

    @Override
    public void onDestroyView() {
    }

    protected MapSettings getMapSettings() {
        return mapSettings;
    }

    protected MapController getMapController() {
        return mapController;
    }

    protected View getView() {
        return view;
    }

    protected MapStateDelegate getMapStateDelegate() {
        return mapStateDelegate;
    }

    @Override
    public void loadMap() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCameraChange(double lat, double lon, float newZoom) {
    }

    @Override
    public void onLowMemory() {
    }

    public void refreshSliderPlugin() {
        // Does nothing until mapLoaded has created the menu.
        if (this.mapController != null && this.sliderMenu != null) {
            // Dropping the cache makes the next getSliderItems reload the items and their
            // locations.
            this.sliderItems = null;
            // The update task gets the current map bounds before launchTask starts.
            this.sliderMenu.launchUpdateTask(this.mapController.getMapBounds());
            this.sliderMenu.launchTask();
        }
    }

    @Override
    public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo info) {
        return false;
    }
}
