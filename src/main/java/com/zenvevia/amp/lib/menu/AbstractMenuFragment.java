/*
 * Serves as the base list fragment for menu screens. It injects its collaborators, passes itself
 * to MenuManager as the data source, and picks a layout from the root item's type: plain menu,
 * mixed menu, or daily-tabs schedule. setupListAdapter first runs setupHeaderI, which moves a
 * leading "header" item out of the menu items into a static or scrolling header view and may add a
 * spacer footer, and then binds MenuAdapter to the list. Subclasses supply populateMenuItems and
 * handleItemClick. Once onFinishedLoading sets finishedLoading, onViewCreated and onResume stop
 * starting downloads; optional extras are an alphabetical side index and a keyword filter dialog
 * that repopulates the list.
 */
package com.zenvevia.amp.lib.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.base.BaseFragmentHelper;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.filter.FilterAlertDialog;
import com.zenvevia.amp.lib.filter.FilterArrayAdapter;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.tile.TileMenuFragment;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Passed to MenuManager.init as its data source; the touch listener side feeds events to the
 * side-index gesture detector.
 */
abstract public class AbstractMenuFragment extends AmpListFragment implements MenuManager.MenuDataSource, View.OnTouchListener
{

    private final String TAG = "Head-AbstractMenuFragment";

    protected BaseFragmentHelper fragmentHelper;

    /**
     * Set only once setupListAdapter gets past the daily-tabs guard, and never reset here.
     */
    protected boolean setupListAdapterCalled;
    /**
     * Becomes true in onFinishedLoading; while false, onViewCreated (MainActivity hosts) or
     * onResume (other hosts) starts a menu download.
     */
    private boolean finishedLoading;

    @Inject
    protected MenuAdapter adapter;
    @Inject
    protected HeaderFactory headerFactory;
    @Inject
    protected StaticHeaderManager staticHeaderManager;
    @Inject
    protected MenuManager menuManager;

    protected LinearLayout dailyTabsLL;
    final int INFO = 1;
    final int SOS = 2;
    final int GPSMAP = 3;
    /**
     * Guards addFooter so the spacer footer is added at most once per instance, whether
     * setupHeaderI or addHeaderItem gets there first.
     */
    private boolean ishasFooter = false;
    /**
     * The scrolling header container already attached to the list; addHeaderItem clears and reuses
     * it instead of adding a second header view.
     */
    private LinearLayout headerScrollLayout;
    private int sideIndexHeight;
    /**
     * Static, so the last side-index touch point is shared by every instance; the strip's touch
     * listener sets it and SideIndexGestureListener shifts it.
     */
    private static float sideIndexX, sideIndexY;
    private int indexListSize;
    /**
     * Side-index entries as {label, start, end}; only the label at index 0 is read, by updateList
     * and displayListItem.
     */
    private List<Object[]> alphabet = new ArrayList<Object[]>();
    /**
     * Maps a section key to the row index of the first item in its run; filled by
     * initAlphabetList, read by displayListItem.
     */
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();
    private GestureDetector mGestureDetector;
    /**
     * Set by getLayout and read when headers and footer are added, so getLayout must run first.
     */
    private boolean ismixed = false;
    private boolean isDailyTabs = false;
    /**
     * Keywords ticked in the filter dialog; their count chooses the filter icon in
     * onCreateOptionsMenu.
     */
    protected List<String> keywordsToFilterBy = new ArrayList<String>();
    private static final String NO_FAVORITES_MESSAGE_IEP = "NoFavoritesMessage";

    /**
     * Read from the "MapId" argument in onActivityCreated; 0 when absent.
     */
    private int mapId;
    Bundle bundle;

    public int getRootId() {
        return rootId;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public int getMapId() {
        return mapId;
    }

    /**
     * Returns a reference to the menu items.
     */
    protected List<Item> getMenuItems() {
        // Hands back the manager's list itself, so removals such as removeHeaderItem change what
        // the manager holds; may be null before items exist.
        List<Item> in = menuManager.getMenuItems();
        if (in != null)
            Log.d("Head-AbstractMenuFragment-getMenuItems():", "Entered size=" + menuManager.getMenuItems().size());
        else
            Log.d("Head-AbstractMenuFragment-getMenuItems():", "Entered size=NULL");
        return in;
    }

    protected void setMenuItems(List<Item> in) {
        menuManager.setMenuItems(in);
    }

    protected void setMenuItems(List<Item> in, boolean isSkipHeader) {

        // Drops the first element whatever isSkipHeader holds, changing the caller's list; an
        // empty list throws IndexOutOfBoundsException.
        in.remove(0);
        menuManager.setMenuItems(in);
    }

    protected Item getItem(int position) {
        return menuManager.getItem(position);
    }

    protected MenuManager getMenuManager() {
        return menuManager;
    }

    /**
     * Injection comes first because menuManager.init below uses the injected field. The arguments
     * bundle must be set; a missing "Id" gives root id 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
        fragmentHelper = new BaseFragmentHelper(this);

        int rootItemId = getArguments().getInt("Id");

        menuManager.init(getActivity(), rootItemId, this, getArguments());
        mGestureDetector = new GestureDetector(LibraryApplication.context, new SideIndexGestureListener());

        handleUserDataCollection();
    }

    /**
     * Reads the root item's "UserDataCollectionFormId" extra. When the id is positive and
     * DataCollectionFormManager.showForm agrees, it starts that item's activity through the host
     * activity, flagged LaunchedOverActivity, with FORM_REQUEST_CODE.
     */
    private void handleUserDataCollection() {
        Log.d(TAG, "handleUserDataCollection() called");

        String formIdString = null;
        Log.d(TAG, "formIdString=" + formIdString + " handleUserDataCollection() rootItem=" + rootItem);

        // With no root item from the superclass, no form is checked.
        if (rootItem != null) {
            formIdString = rootItem.getItemExtraProperty("UserDataCollectionFormId");
        }

        Log.d(TAG, "formIdString:" + formIdString);
        if (!Utils.isNullOrEmpty(formIdString)) {
            // The extra must be a decimal integer; otherwise Integer.parseInt throws
            // NumberFormatException out of onCreate.
            Integer formId = Integer.parseInt(formIdString);
            Log.d(TAG, "form id:" + formId);
            if (formId > 0 && DataCollectionFormManager.showForm(formId)) {
                Intent newActIntent = navManager.getIntentForItemId(formId);
                if (newActIntent != null) {
                    newActIntent.putExtra("LaunchedOverActivity", true);
                    getActivity().startActivityForResult(newActIntent, DataCollectionFragment.FORM_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapId = getArguments().getInt("MapId", 0);

    }

    /**
     * Repeats init if the manager is not initialized. It shows items already loaded; otherwise it
     * starts the download only for a MainActivity host before loading finished, since other hosts
     * start it in onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupBackground();

        if (menuManager != null) {
            if (!menuManager.isInitialized()) {
                int rootItemId = getArguments().getInt("Id");
                menuManager.init(getActivity(), rootItemId, this, getArguments());
            }
            if (menuManager.hasMenuItems()) {
                menuManager.setListShown(true);
            } else if (!finishedLoading && getActivity() instanceof MainActivity) {
                menuManager.startMenuDownload();
            }
        }
    }

    /**
     * Under a non-MainActivity host, every resume before onFinishedLoading starts a download;
     * after that, the adapter is told to redraw its rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!finishedLoading && !(getActivity() instanceof MainActivity)) {
            menuManager.startMenuDownload();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Keeps a download still running from calling back into this fragment.
        menuManager.onDestroy();
        super.onDestroy();
    }

    /**
     * getView() is null until onCreateView returns, so this runs from onViewCreated.
     */
    public void setupBackground() {
        View view = getView().findViewById(R.id.menu_layout);
        setupBackground(view);
    }

    /**
     * getLayout also sets ismixed and isDailyTabs as a side effect, which later header and adapter
     * setup depend on.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = onCreateView(inflater, container, savedInstanceState, getLayout());
        setHasOptionsMenu(true);

        return v;
    }


    /**
     * Example: type "Schedule" with scheduletype "DailyTabs" gives activity_dailytabs and
     * isDailyTabs true, "mixedmenu" gives mixed_menu, and anything else keeps menu with both flags
     * false. The item for menuManager.id must exist, or getItemType throws.
     */
    private int getLayout() {
        int layout = R.layout.menu;

        Item item = ItemManager.getItemForId(menuManager.id);
        String itemType = item.getItemType();

        ismixed = false;
        isDailyTabs = false;
        if (itemType != null && itemType.equalsIgnoreCase("mixedmenu")) {
            layout = R.layout.mixed_menu;
            ismixed = true;
        } else if (itemType != null && (itemType.equalsIgnoreCase("Schedule") || itemType.equalsIgnoreCase("ScheduleView"))) {
            String scheduletype = item.getItemExtraProperty("scheduletype");
            if ("DailyTabs".equalsIgnoreCase(scheduletype)) {
                isDailyTabs = true;
                layout = R.layout.activity_dailytabs;
            }
        }

        return layout;
    }

    // called by onCreateView
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState,
            int layout) {
        // Lets MenuManager find its views in the inflated layout before the view is returned.
        View v = super.onCreateView(inflater, container, savedInstanceState, layout);
        menuManager.onCreateView(v);
        return v;
    }

    /**
     * Binds MenuAdapter to the manager's current items as item rows; used at setup and again after
     * filtering, and needs a non-null item list for the log line.
     */
    protected void setListAdapter() {
        Log.d("Head-AbstractMenuFragment-setListAdapter():", "getMenuItems().size()=" + getMenuItems().size());
        adapter.init(getActivity(), getRootItem(), menuManager.getMenuItems(), MenuAdapter.MenuType.ITEM);
        getListView().setAdapter(adapter);
        setListAdapter(adapter);
    }

    public MenuAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void setupListAdapter() {

        Log.d("Head-AbstractMenuFragment-setupListAdapter():", "Entered");

        // A daily-tabs layout waits until dailyTabsLL exists; the call just returns and can be
        // repeated later.
        if (isDailyTabs && dailyTabsLL == null)
            return;

        setupListAdapterCalled = true;

        // Headers and the footer go in before any adapter is set, because ListView on older
        // Android versions rejects header views added after setAdapter.
        setupHeaderI();
        ListView lv = null;
        // getListView throws while the content view is not created yet; setup then stops quietly.
        try {
            lv = getListView();
        } catch (Exception e) {
            return;
        }

        getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Daily tabs get an empty single-choice adapter instead of MenuAdapter; the alphabetical
        // index is built only when the root item sets hasalphabeticalsectionindex.
        if (!isDailyTabs) {
            setListAdapter();
            Item item = getRootItem();
            boolean isalphabetlist = item.getItemExtraPropertyBool("hasalphabeticalsectionindex", false);
            if (isalphabetlist)
                initAlphabetList();
        } else {
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, new String[0]));
        }

        setupDivider(lv);

        // Clear any stored color so scrolling is ok
        lv.setCacheColorHint(0);
        lv.setBackgroundColor(0);

        Log.d("Head-AbstractMenuFragment-setupListAdapter():", "setup onItemClick");
        setupOnItemClickListener();

    }

    /**
     * Returns the first item only when its type is "header" in any letter case, else null. get(0)
     * throws on an empty list, so callers check the size first.
     */
    @Override
    public Item getHeaderItem() {
        List<Item> li = getMenuItems();

        Item h = li.get(0);

        Log.d("Head-AbstractMenuFragment-setupHeaderI():", "h.getItemType()=" + h.getItemType());

        if (Utils.isNullOrEmpty(h.getItemType()) || !h.getItemType().toLowerCase().equals("header")) {
            return null;
        }

        return h;
    }


    /**
     * With no header item, only the spacer footer is added. Otherwise the header view is built,
     * and the header item leaves the list only when other items follow, so a list holding just the
     * header keeps it.
     */
    @Override
    public void setupHeaderI() {

        List<Item> li = getMenuItems();

        if (li == null || li.size() == 0) {
            Log.d("Head-AbstractMenuFragment-setupHeaderI():", "list=NULL or EMPTY");
            return;
        }

        Log.d("Head-AbstractMenuFragment-setupHeaderI():", "list=" + li.size());

        ListView lv = null;
        try {
            lv = getListView();
        } catch (Exception e) {
            return;
        }

        if (lv == null) {
            Log.d("Head-AbstractMenuFragment-setupHeaderI():", "lv=NULL");
            return;
        }

        Item h = getHeaderItem();
        if (h == null) {

            if (!ishasFooter) {
                addFooter(lv);
                ishasFooter = true;
            }

            return;

        }

        addHeaderItem(h);
        if (li.size() > 1)
            removeHeaderItem(h);

    }

    /**
     * Builds views for the "image", "countdown" and "rotatingimage" header types, matched ignoring
     * case; any other value, null included, yields null. The rotating header is created against
     * linear_list_container of this fragment's view.
     */
    public View getHeaderLayout(Item item) {

        String headertype = (String) (item.getItemExtraProps()).get("headertype");

        View layout = null;
        if (headertype != null && headertype.equalsIgnoreCase("image")) {
            layout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
            headerFactory.setupImageHeader(getActivity(), (FrameLayout) layout, item);
        } else if (headertype != null && headertype.equalsIgnoreCase("countdown")) {
            layout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
            headerFactory.setupCountdownHeader(getActivity(), (FrameLayout) layout, item);
        } else if (headertype != null && headertype.equalsIgnoreCase("rotatingimage")) {
            LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.linear_list_container);
            layout = staticHeaderManager.createRotatingImageHeader(linearLayout, getActivity(), item);
        }

        return layout;
    }

    /**
     * Fills one of two containers and hides the other: l_header_static in the layout, which stays
     * put, or a list header view that scrolls with the rows. A null headertype means an HTML
     * header in a WebView; a non-null type outside the three known ones adds no content.
     */
    @Override
    public void addHeaderItem(Item item) {

        ListView lv = getListView();
        String headertype = (String) (item.getItemExtraProps()).get("headertype");

        boolean isStatic = item.getItemExtraPropertyBool("isStatic", false);
        Log.d("Head-AbstractMenuFragment-addHeaderItem():", "headerType=" + headertype + " isStatic=" + isStatic);

        LinearLayout l_target_header_static = (LinearLayout) getView().findViewById(R.id.l_header_static);
        LinearLayout l_target_header_scroll = null;

        int hc = lv.getHeaderViewsCount();
        Log.d("Head-AbstractMenuFragment-addHeaderItem():", "hc=" + hc);

        // If the list already has header views, headerScrollLayout is cleared and reused, so
        // repeated calls do not stack headers.
        if (hc > 0) {
            Log.d("Head-AbstractMenuFragment-setupHeaderI():", "using EXISTING lv.header");
            l_target_header_scroll = headerScrollLayout;
            if (l_target_header_scroll != null)
                l_target_header_scroll.removeAllViews();

        } else {
            Log.d("Head-AbstractMenuFragment-setupHeaderI():", "creating NEW lv.header");
            l_target_header_scroll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
            headerScrollLayout = l_target_header_scroll;
            lv.addHeaderView(l_target_header_scroll);
        }

        if (isStatic) {
            Log.d("Head-AbstractMenuFragment-setupHeaderI():", "using STATIC header");
            l_target_header_static.setVisibility(View.VISIBLE);
            l_target_header_static.removeAllViews();

            if (l_target_header_scroll != null)
                l_target_header_scroll.setVisibility(View.GONE);
        } else {
            Log.d("Head-AbstractMenuFragment-setupHeaderI():", "using SCROLL header");
            if (l_target_header_scroll != null) {
                l_target_header_scroll.setVisibility(View.VISIBLE);
                l_target_header_scroll.removeAllViews();
            }
            l_target_header_static.setVisibility(View.GONE);

        }

        if (headertype != null) {
            if (headertype.equalsIgnoreCase("image") || headertype.equalsIgnoreCase("countdown") || headertype.equalsIgnoreCase("rotatingimage")) {
                View t = getHeaderLayout(item);

                if (isStatic) {
                    l_target_header_static.addView(t);
                } else if (l_target_header_scroll != null)
                    l_target_header_scroll.addView(t);


            }
        } else {

            Log.d("Head-AbstractMenuFragment-addHeaderItem():", "html header");


            WebView mWebView = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);


            WebView t = headerFactory.setupHtmlHeader(getActivity(), mWebView, item);
            // Full width and wrap-content height let the WebView span the container and take its
            // content's height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            Log.d("Head-AbstractMenuFragment-addHeaderItem():", "adding content to SCROLL l_header");

            if (isStatic) {
                Log.d("Head-AbstractMenuFragment-addHeaderItem():", "adding content to STATIC l_header");
                l_target_header_static.addView(t, lp);
            } else {
                Log.d("Head-AbstractMenuFragment-addHeaderItem():", "adding content to SCROLL l_header");
                if (l_target_header_scroll != null)
                    l_target_header_scroll.addView(t, lp);
            }
        }

        // Mixed menus get no spacer footer from this path.
        if (!ismixed) {
            if (!ishasFooter) {
                addFooter(lv);
                ishasFooter = true;
            }
        }


        // The daily tab strip is wrapped in a HorizontalScrollView and placed after the header
        // content in the same visible container.
        if (isDailyTabs) {

            HorizontalScrollView hsv = new HorizontalScrollView(getActivity());
            hsv.setHorizontalScrollBarEnabled(false);

            if (dailyTabsLL != null)
                hsv.addView(dailyTabsLL);

            if (isStatic) {
                Log.d("Head-AbstractMenuFragment-addHeaderItem():", "adding content to STATIC l_header");
                l_target_header_static.addView(hsv);
            } else {
                Log.d("Head-AbstractMenuFragment-addHeaderItem():", "adding content to SCROLL l_header");
                if (l_target_header_scroll != null)
                    l_target_header_scroll.addView(hsv);
            }

        }
    }


    /**
     * Adds a transparent, screen-wide image 100 dp tall as a list footer. This happens only when
     * the showfloatingbutton setting is on, rootId matches one of ItemManager's root items, and
     * rootId differs from the floatingbuttonitemid setting.
     */
    public void addFooter(ListView lv) {
        // put the footer on
        boolean isShowFloatingButton = LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false);

        // add footer only if this menu is one of the root items
        boolean isRootItem = false;
        List<Item> l = ItemManager.getRootItems();
        for (Item item : l) {
            if (item.getId() == rootId) {
                isRootItem = true;
                break;
            }
        }

        // add transparent space for the floating button to the footer

        int floatingButtonItemId = LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", 0);

        boolean isNotFloatingButton = rootId == floatingButtonItemId ? false : true;
        if (isShowFloatingButton && isRootItem && isNotFloatingButton) {

            ImageView iv = new ImageView(getActivity().getBaseContext());

            int width = LibraryApplication.getScreenWidth();
            int height = (int) PxConverter.convertDpToPixel(100.0F);

            // Bitmap.createBitmap throws for a zero width or height, so no footer is added then.
            if (width > 0 && height > 0) {

                // ALPHA_8 uses one byte per pixel; setAlpha(0) also makes the view fully
                // transparent.
                Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
                iv.setImageBitmap(bm);

                iv.setAlpha(0.0F);
                lv.addFooterView(iv);

            }

        }

    }

    @Override
    public void removeHeaderItem(Item h) {
        // Ignores its argument and removes index 0 of the manager's own list; callers invoke it
        // only after checking that this element is the header.
        getMenuItems().remove(0);
        Log.d("remove header from menu", " done");

    }

    /**
     * Both this listener and onListItemClick pass id and position to handleItemClick; ListView
     * positions count header views too.
     */
    public void setupOnItemClickListener() {
        // Menu Item Click Listener
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                handleItemClick(id, position);
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        handleItemClick(id, position);
    }

    public abstract void handleItemClick(long id, int position);

    /**
     * The no-argument form below uses rootId; the filter dialog calls it to rebuild the items.
     */
    @Override
    public abstract List<Item> populateMenuItems(int rootItemId);

    public List<Item> populateMenuItems() {
        return populateMenuItems(rootId);
    }

    public boolean isFinishedLoading() {
        return finishedLoading;
    }

    @Override
    public void onFinishedLoading() {

        Log.d(TAG + "-onFinishedLoading():", "Entered");
        // The callback can arrive after the user left; with a missing or finishing activity it
        // returns early and finishedLoading stays false.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        finishedLoading = true;

        // show the empty message for an empty favorites list
        if (getRootId() > 0) {
            Item rootMenuItem = ItemManager.getItemForId(getRootId());
            String rootMenuItemType = rootMenuItem.getItemType();
            // Only a myfavorites root gets the empty text: when the adapter holds zero items,
            // tv_empty becomes visible with the NoFavoritesMessage extra, or no_favorites_row if
            // that is null or empty.
            if (rootMenuItemType != null && rootMenuItemType.equalsIgnoreCase("myfavorites")) {
                String NoFavoriteMessage = ItemManager.getItemForId(getRootId()).getItemExtraProperty(NO_FAVORITES_MESSAGE_IEP);

                if (adapter.items != null && adapter.items.size() == 0 && getView() != null) {
                    TextView emptyTextView = (TextView) getView().findViewById(R.id.tv_empty);
                    if (emptyTextView != null) {
                        emptyTextView.setTextColor(Color.BLACK);
                        emptyTextView.setVisibility(View.VISIBLE);
                        if (NoFavoriteMessage != null && !NoFavoriteMessage.isEmpty()) {
                            emptyTextView.setText(NoFavoriteMessage);
                        } else {
                            emptyTextView.setText(LibraryApplication.context.getString(R.string.no_favorites_row));
                        }
                    }
                }
            }
        }


    }

    /**
     * Builds the side-index entries, the section map and one name row per item. The first pass
     * makes 27 entries, A to Z then #; rowList is still empty then, so every entry records start 0
     * and end -1.
     */
    private void initAlphabetList() {
        String s;
        alphabet = new ArrayList<Object[]>();
        List<MenuAdapter.Row> rowList = new ArrayList<MenuAdapter.Row>();

        String prev = null;
        int sectionStart = 0;
        int sectionPos = 0;

        Pattern p = Pattern.compile("[0-9]");

        for (char alpha : "abcdefghijklmnopqrstuvwxyz#".toCharArray()) {

            s = alpha + "";
            if (p.matcher(s).matches())
                s = "#";

            if (prev != null && !s.equals(prev)) {
                sectionPos = rowList.size() - 1;
                Object[] o = {prev.toUpperCase(Locale.UK), sectionStart, sectionPos};


                alphabet.add(o);

                sectionStart = sectionPos + 1;
            }

            prev = s;
        }

        if (prev != null) {
            sectionPos = rowList.size() - 1;

            Object[] o = {prev.toUpperCase(Locale.UK), sectionStart, sectionPos};
            alphabet.add(o);

        }


        // Items are walked in list order, so a key that shows up again after a different key
        // replaces its earlier start in sections.
        List<Item> lItems = getMenuItems();
        prev = null;
        for (Item item : lItems) {

            String name = item.getName();

            String key;

            // The key is the first character, skipping a leading "the " or "a " on names of five
            // or more characters. "The Zoo Cafe" gives "Z", "A Bakery" gives "B", and "Zoo" gives
            // "Z"; an empty name makes substring throw.
            if (name.length() < 5) {
                key = name.substring(0, 1);
            } else {
                String sa = name.substring(0, 4);
                String sb = name.substring(0, 2);

                if (sa.equalsIgnoreCase("the "))
                    key = name.substring(4, 5);
                else if (sb.equalsIgnoreCase("a "))
                    key = name.substring(2, 3);
                else
                    key = name.substring(0, 1);
            }

            // A digit key becomes "#", so "7 Eleven" lands in the # section.
            if (p.matcher(key).matches())
                key = "#";

            // Trace for Apple, Avocado, Banana: Apple maps A to 0, and Avocado keeps the key.
            // Banana starts a new key, so sectionStart becomes rowList.size(), 2, and B maps to 2.
            if (prev != null && !key.equalsIgnoreCase(prev)) {
                sectionPos = rowList.size() - 1;
                Object[] o = {prev.toUpperCase(Locale.UK), sectionStart, sectionPos};
                sectionStart = sectionPos + 1;
            }

            if (!key.equalsIgnoreCase(prev)) {
                sections.put(key, sectionStart);
            }

            MenuAdapter.RowItem ri = new MenuAdapter.RowItem(item.getName());
            rowList.add(ri);
            prev = key;
        }

        if (prev != null) {
            sectionPos = rowList.size() - 1;

            Object[] o = {prev.toUpperCase(Locale.UK), sectionStart, sectionPos};
        }

        // The name rows go to the adapter, fast scroll is enabled, and updateList draws the side
        // index.
        adapter.setRows(rowList);
        getListView().setFastScrollEnabled(true);
        setListAdapter(adapter);
        updateList();
    }

    /**
     * Reports whether the side-index gesture detector consumed the event, letting other touches
     * pass on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws side-index labels at 20 px each, halving the label count until it fits. Example: 27
     * entries in a 400 px strip give maxIndex 20, max 13 and integer delta 2, so every second
     * entry is shown, A, C, … Y, #, which makes 14 labels.
     */
    public void updateList() {
        LinearLayout sideIndexLayout = (LinearLayout) getView().findViewById(R.id.sideIndex);
        if (sideIndexLayout == null)
            return;
        sideIndexLayout.removeAllViews();
        indexListSize = alphabet.size();
        // With no entries, the strip stays empty and gets no touch listener.
        if (indexListSize < 1) {
            return;
        }

        // Before layout, the height is 0, max halves down to 0 and delta falls back to 1, so every
        // entry is drawn.
        int maxIndex = (int) Math.floor(sideIndexLayout.getHeight() / 20);
        int max = indexListSize;
        while (max > maxIndex) {
            max = max / 2;
        }
        double delta;
        if (max > 0) {
            delta = indexListSize / max;
        } else {
            delta = 1;
        }

        for (double i = 1; i <= indexListSize; i = i + delta) {
            String tmpStr = alphabet.get((int) i - 1)[0].toString();
            TextView tmpTV = new TextView(getActivity());
            tmpTV.setText(tmpStr);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tmpTV.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) PxConverter.convertDpToPixel(40.0F), LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            tmpTV.setLayoutParams(params);
            sideIndexLayout.addView(tmpTV);
        }

        sideIndexHeight = sideIndexLayout.getHeight();

        // Each touch event on the strip, down or move, stores its point and jumps the list;
        // returning true keeps the following events on the strip.
        sideIndexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch subitemPosition=");
                // now you know coordinates of touch
                sideIndexX = event.getX();
                sideIndexY = event.getY();
                // and can display the matching list item
                displayListItem();

                return true;
            }
        });

    }

    /**
     * Maps the stored y to an entry by splitting the strip height evenly among all entries, not
     * only the drawn labels. Example: a 540 px strip with 27 entries gives 20 px each, so y = 130
     * picks entry 6, "G", and the list jumps to that key's row.
     */
    public void displayListItem() {
        // compute number of pixels for every side index item
        Log.d(TAG, "displayListItem subitemPosition=");
        sideIndexHeight = ((LinearLayout) getView().findViewById(R.id.sideIndex)).getHeight();
        double pixelPerIndex = (double) sideIndexHeight / indexListSize;
        // compute the item index for given event position belongs to
        int subitemPosition = (int) (sideIndexY / (pixelPerIndex));
        int position = 0;
        try {
            // get the item (we can do it since we know item index)
            if (subitemPosition < alphabet.size()) {
                Object[] object = alphabet.get(subitemPosition);
                // A label missing from sections makes the Integer unboxing throw; the empty catch
                // absorbs it and the list does not move.
                position = sections.get(object[0]);

                Log.d(TAG, "subitemPosition=" + position);
                getListView().setSelection(position);
            }

        } catch (Exception e) {
        }
    }

    /**
     * onScroll distances are the previous point minus the current one, so subtracting them moves
     * the stored point to the finger's position. Only points with both coordinates non-negative
     * trigger a jump.
     */
    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Only MenuFragment and TileMenuFragment with FilterOption "keyword" get the filter action.
     * Any existing menuitem_filter is replaced by one that is always shown, with an icon for the
     * current keyword count.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        fragmentHelper.onCreateOptionsMenu(menu);

        super.onCreateOptionsMenu(menu, inflater);

        boolean isMyApps = (this instanceof MenuFragment || this instanceof TileMenuFragment);
        if (isMyApps) {
            String filterOptionStr = rootItem.getItemExtraProperty("FilterOption");
            if (!Utils.isNullOrEmpty(filterOptionStr)) {
                boolean isKeyword = filterOptionStr.equalsIgnoreCase("keyword");
                if (isKeyword) {
                    menu.removeItem(R.id.menuitem_filter);
                    menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "LocationFilter").setIcon(AppStyler.getFilterIcon(keywordsToFilterBy.size())).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        fragmentHelper.onPrepareOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "Fragment.onOptionsItemSelected");
        // The filter item opens the keyword dialog and consumes the selection; other items go to
        // the superclass.
        if (item.getItemId() == R.id.menuitem_filter) {
            showMenuKeywordFilterAlert();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Offers the root item's comma-separated FilterOptionKeywords as choices; nothing opens when
     * that extra is null or empty. Splitting does not trim, so "a, b" yields "a" and " b".
     */
    protected void showMenuKeywordFilterAlert() {
        String keywords = rootItem.getItemExtraProperty("FilterOptionKeywords");
        if (!Utils.isNullOrEmpty(keywords)) {
            List<String> filterKeywordList = Arrays.asList(keywords.split(","));
            final FilterArrayAdapter arrayAdapter = new FilterArrayAdapter(getActivity(), android.R.layout.select_dialog_multichoice, keywordsToFilterBy, filterKeywordList, rootItem.getName());
            DialogInterface.OnClickListener cancellistener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both buttons reset the ToggleMenuMenu count to 0.
                    ToggleMenuMenu.getInstance().setMenuCount(0);

                }
            };
            DialogInterface.OnClickListener oklistener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<FilterArrayAdapter.FilterItem> filterlist = arrayAdapter.getFilterItems();
                    // An empty choice list leaves keywords and items unchanged. Otherwise the
                    // selection is rebuilt, the items are repopulated, and the header item is
                    // dropped as in setupHeaderI. The adapter is then rebound and the options menu
                    // invalidated so the icon shows the new count.
                    if (filterlist.size() > 0) {
                        keywordsToFilterBy.clear();
                        for (FilterArrayAdapter.FilterItem item : filterlist) {
                            if (item.selected) {
                                keywordsToFilterBy.add(item.name);
                            }
                        }
                        if (adapter != null) {
                            setMenuItems(populateMenuItems());
                            if (getMenuItems().size() > 1 && getHeaderItem() != null)
                                removeHeaderItem(getHeaderItem());
                            setListAdapter();
                            getActivity().invalidateOptionsMenu();
                        }
                    }
                    dialog.dismiss();
                    ToggleMenuMenu.getInstance().setMenuCount(0);
                }
            };
            // Only the constructor is called; no reference to the dialog is kept here.
            new FilterAlertDialog(getActivity(), arrayAdapter, oklistener, cancellistener);
        }
    }

}
