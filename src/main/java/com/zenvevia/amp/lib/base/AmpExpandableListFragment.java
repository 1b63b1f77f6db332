/*
 * Provides a base expandable-list fragment that logs page starts and ends, shows an optional
 * info/alert bar, and styles dividers, text and buttons from fragment arguments, falling back to
 * app-domain settings. The IS_CREATED and IS_SHOWING flags live in the argument bundle, so the
 * lifecycle methods and setIsShowing/setIsHidden share them. Those flags decide when a page view
 * starts: a standalone fragment logs on each resume, while a tab logs only while it is selected.
 * onCreate must inject the managers before anything uses them, and onActivityCreated resolves the
 * root item and then merges the activity's intent extras into the arguments. handleInfoContent
 * caches the info text that setupInfoBar and the info button later read, so it must run before
 * them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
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
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.interfaces.HideFragment;
import com.zenvevia.amp.lib.menu.interfaces.ShowedFragment;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.PageActivity;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.common.base.CaseFormat;
import com.splunk.mint.Mint;

import java.util.List;

import javax.inject.Inject;

/**
 * Base expandable list fragment handling analytics, the info bar and list styling.
 * Can be used with Tabs or standalone among other fragments
 */
public class AmpExpandableListFragment extends ExpandableListFragment implements ShowedFragment, HideFragment, AbstractWebviewManager.WebviewManagerDelegate {

    private static final String TAG = "AMPListFragment";
    protected AnalyticsManager analyticsManager;

    /**
     * Keys for the flags stored in the argument bundle rather than in fields.
     */
    private static final String IS_CREATED = "isCreated";
    private static final String IS_SHOWING = "isShowing";

    /**
     * Taken from the Id argument (default 0) in both setupRootItem and onCreateView, and used as
     * the scope for the button colour settings.
     */
    protected int rootId;

    @Inject protected NavigationManager navManager;
    /**
     * Null until setupRootItem runs from onActivityCreated.
     */
    private Item rootItem;

    /**
     * Set only by handleInfoContent; setupInfoBar and showInfoContent read this cached copy, not
     * the arguments.
     */
    private String infoContent;
    private boolean canShowBar;

    public AnalyticsHolder analyticsHolder;

    @Inject BillingManager billingManager;
    @Inject StaticHeaderManager staticHeaderManager;

    public static final int INFO_ID = 0x65;

    /**
     * Holds only the most recent dialog from showLoadingDialog, which is the one hideLoadingDialog
     * can dismiss.
     */
    private ProgressDialog pd;

    /**
     * True when onCreate has already logged the page start for a tab that was showing, so the next
     * onResume does not log it a second time.
     */
    private boolean pageStartLoggedInCreate;

    /**
     * Injection comes first so the injected managers exist before anything else runs. A tab
     * already flagged as showing logs its page start here instead of waiting for onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
        analyticsHolder = ((LibraryApplication)LibraryApplication.context).getAnalyticsHolderClass();
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // Once IS_CREATED is set, a later setIsShowing logs the page start; before that point
            // it only records the flag.
            getArguments().putBoolean(IS_CREATED, true);
            if (getArguments().getBoolean("isTab", false)){
                if (getArguments().getBoolean(IS_SHOWING, false)){
                    handlePageStartedAndShowing();
                    pageStartLoggedInCreate = true;
                }
            }
        }
    }

    /**
     * The root item is resolved before the merge, so it sees only the original arguments. Intent
     * extras overwrite argument keys of the same name, and the merge is skipped when either bundle
     * is null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRootItem();

        Intent i = getActivity().getIntent();
        Bundle bIntent = i.getExtras();
        Bundle bArgs = getArguments();

        if (bArgs != null && bIntent != null){
            bArgs.putAll(bIntent);
        }
    }

    /**
     * A serialized Item argument wins. Otherwise the item is looked up by rootId, which is 0 when
     * the arguments carry no Id.
     */
    protected void setupRootItem(){
        if (getArguments() != null){
            rootId = getArguments().getInt("Id", 0);
            rootItem = (Item) getArguments().getSerializable("Item");
        }
        if (rootItem == null) {
            rootItem = ItemManager.getItemForId(rootId);
        }
    }

    /**
     * Not an override: it takes the layout to inflate. The superclass view is discarded, the given
     * layout is inflated without attaching it to container, and the info bar is handled only when
     * there are arguments.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int listViewLayoutId){
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            rootId = args.getInt("Id", 0);
        }

        View view = inflater.inflate(listViewLayoutId, container, false);

        if (args != null){
            handleInfoContent(view);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getArguments() != null) {
            // standalone fragments always count as showing; tabs only when selected
            if ((!getArguments().getBoolean("isTab", false)
                    || getArguments().getBoolean(IS_SHOWING, false)) && !pageStartLoggedInCreate){
                handlePageStartedAndShowing();
            }
        }
        // Cleared on every resume, so only the resume right after onCreate is skipped.
        pageStartLoggedInCreate = false;

        hideLoadingDialog();
    }

    /**
     * Ends the page view under the same condition onResume uses to start it, so each start and end
     * pair up.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getArguments() != null){
            if (!getArguments().getBoolean("isTab", false)
                    || getArguments().getBoolean(IS_SHOWING, false)){
                logFlurryEnd();
            }
        }
    }

    public void showLoadingDialog(String message){
        // Shows an indeterminate, cancelable dialog and replaces the pd reference with it.
        pd = ProgressDialog.show(getActivity(), "Loading...", message, true, true);
    }

    public void hideLoadingDialog(){
        if (pd != null && pd.isShowing()){
            pd.dismiss();
        }
    }

    /**
     * Called on every page start. When purchases are enabled, it registers a listener that redraws
     * the list after a completed purchase.
     */
    private void setupInAppBilling(){
        if (LibraryApplication.getAppDomainSettingBoolean("purchasesenabled", false)) {
            billingManager.setPurchaseListener(new BillingManager.OnPurchaseListener() {
                @Override
                public void onPurchaseComplete(Purchase purchase) {
                    // if we have an adapter, let's make sure to notify that we have new information to display
                    if (getExpandableListAdapter() != null) {
                        ((BaseExpandableListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns the first menu item under the root only if its type is "header", compared
     * case-insensitively. An empty menu or any other first item gives null.
     */
    protected Item getHeaderItem(){
        List<Item> items = ItemManager.getMenuItems(getRootItem().getId());
        if (items.size() > 0){
            Item header = items.get(0);
            if (header.getItemType().equalsIgnoreCase("header")){
                return header;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a WebViewManager for the header item and reformats the HTML with the ItemType extra
     * from the activity's intent.
     */
    public static String getHeaderHtml(int headerItemId, String originalHtml, Activity act){
        WebViewManager wvm = new WebViewManager(headerItemId);
        return wvm.reformatHtml(originalHtml, act.getIntent().getStringExtra("ItemType"));
    }

    protected boolean checkAndHandleStaticHeader(Item headerItem, ViewGroup holdingLayout){
        // The app-domain StaticHeader setting (default false) is the fallback for the argument
        // lookup. The header is built only when the result is true, and the caller gets that
        // result back.
        boolean staticHeader = SettingsManager.getBooleanSetting(getArguments(), "StaticHeader", LibraryApplication.getAppDomainSettingBoolean("StaticHeader", false));
        if (staticHeader){
            staticHeaderManager.setupStaticHeader(getActivity(), holdingLayout, headerItem);
        }
        return staticHeader;
    }

    /**
     * Delegates to the inherited fragmentHelper. The one-argument form uses the bgimagepath and
     * backgroundcolor keys.
     */
    public void setupBackground(View v, String bgImagePathKey, String backgroundColorKey){
        fragmentHelper.setupBackground(v, bgImagePathKey, backgroundColorKey);
    }
    public void setupBackground(View v){
        setupBackground(v, "bgimagepath", "backgroundcolor");
    }

    /**
     * Whitespace-only text counts as empty, so "  " gives false.
     */
    public boolean hasInfoContent(){
        String information = getArguments().getString("information");
        if (information != null && information.trim().length() > 0){
            return true;
        } else {
            return false;
        }
    }

    public String getInfoContent(){
        return getArguments().getString("information");
    }

    /**
     * The bar is set up only when can_show_info_bar is true and use_action_bar is false. Otherwise
     * the layout's info_bar, if it has one, is set to GONE.
     */
    public void handleInfoContent(View v){
        infoContent = getInfoContent();

        canShowBar = getResources().getBoolean(R.bool.can_show_info_bar);
        boolean useActionBar = getResources().getBoolean(R.bool.use_action_bar);

        if (canShowBar && !useActionBar){
            setupInfoBar(v);
        } else {
            View infoBar = v.findViewById(R.id.info_bar);
            if (infoBar != null){
                infoBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the same two resource flags again and needs an info_bar view. The info button shows
     * for non-blank cached infoContent and the alert button for a true showSOS argument. Hidden
     * buttons are INVISIBLE, so they keep their space, and the whole bar goes GONE when neither
     * button shows. Click listeners are attached even to invisible buttons.
     */
    public void setupInfoBar(View v){
        RelativeLayout infoBar = (RelativeLayout)v.findViewById(R.id.info_bar);
        Button alertButton;
        Button infoButton;

        boolean canShowBar = getResources().getBoolean(R.bool.can_show_info_bar);
        boolean useActionBar = getResources().getBoolean(R.bool.use_action_bar);

        if (canShowBar && !useActionBar && infoBar != null){
            alertButton = (Button)v.findViewById(R.id.alert_button);
            infoButton = (Button)v.findViewById(R.id.info_button);
            boolean foundAny = false;

            if (infoButton != null){
                if (canShowBar && infoContent != null && infoContent.trim().length() > 0){
                    infoButton.setVisibility(View.VISIBLE);
                    foundAny = true;
                } else {
                    infoButton.setVisibility(View.INVISIBLE);
                }
            }

            if (alertButton != null){
                if (getArguments().getBoolean("showSOS", false)){
                    alertButton.setVisibility(View.VISIBLE);
                    foundAny = true;
                } else {
                    alertButton.setVisibility(View.INVISIBLE);
                }
            }

            if (foundAny) {
                infoBar.setVisibility(View.VISIBLE);
            } else {
                infoBar.setVisibility(View.GONE);
            }

            if (infoButton != null) {
                setupInfoButton(infoButton);
            }
            if (alertButton != null) {
                setupAlertButton(alertButton);
            }
        }
    }

    /**
     * The click shows the alert only when the is_pbn resource is true; otherwise it does nothing.
     */
    private void setupAlertButton(Button alertButton) {
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPbn = getResources().getBoolean(R.bool.is_pbn);
                if (isPbn){
                    Factory.showSosAlert(getActivity());
                }
            }
        });
    }

    /**
     * Opens PageActivity as a page named Info, with the cached info text as its content.
     */
    private void showInfoContent(){
        Intent i = new Intent().setClass(getActivity(), PageActivity.class);
        i.putExtra("Content", infoContent);
        i.putExtra("Name", "Info");
        i.putExtra("ItemType", "Page");
        startActivity(i);
    }

    public void setupInfoButton(Button infoButton) {
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoContent();
            }
        });
    }

    /**
     * The colour comes from the separatorcolor argument, then the app-domain setting, and group
     * and child dividers become 1 px of it. With neither, the menu_divider_color resource is used
     * at the height in the divider_height string, which must parse as an integer.
     */
    public void setupDivider(ExpandableListView listView){
        String divColor = getArguments().getString("separatorcolor");
        if (divColor == null || divColor.trim().length() == 0){
            divColor = LibraryApplication.getAppDomainSetting("separatorcolor");
        }
        if (divColor != null && divColor.trim().length() > 0) {
            ColorDrawable divider = new ColorDrawable(ColorService.getColorInt(divColor, null));
            listView.setDivider(divider);
            listView.setChildDivider(divider);
            listView.setDividerHeight(1);
        } else {
            int border = Integer.parseInt(getString(R.string.divider_height));
            ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.menu_divider_color));
            listView.setDivider(divider);
            listView.setDividerHeight(border);
            listView.setChildDivider(divider);
        }
    }

    /**
     * A null view is ignored. The colour is looked up in the same order as in setupDivider, using
     * the ItemTextColor key, with a resource default last.
     */
    public void setTextColor(TextView title){
        if (title == null){ return; }

        //handle text color settings if there are any
        String textColor = getArguments().getString("ItemTextColor");
        if (textColor == null || textColor.trim().length() == 0){
            textColor = LibraryApplication.getAppDomainSetting("ItemTextColor");
        }
        if (textColor != null && textColor.trim().length() > 0) {
            title.setTextColor(ColorService.getColorInt(textColor));
        } else { // use default
            title.setTextColor(getResources().getColor(R.drawable.text_color));
        }
    }

    /**
     * Reads four rootId-scoped colour settings, defaulting to empty strings, under the main
     * database lock. The finally block releases the lock even if something throws. Pressed and
     * focused share the pressed background and text colour, with a 1 px black stroke and 6 px
     * corners.
     */
    public void setupButtonColors(Button vButton){
        if (vButton == null){ return; }

        DatabaseService databaseService = com.zenvevia.amp.lib.persistance.DatabaseManager.getMainDatabase();
        try {
            databaseService.lock();
            String buttonColorString = SettingsManager.getStringSetting(rootId, "ButtonColor", "", databaseService);
            String buttonPressedColorString = SettingsManager.getStringSetting(rootId, "ButtonPressedColor", "", databaseService);
            String buttonTextColorString = SettingsManager.getStringSetting(rootId, "ButtonTextColor", "", databaseService);
            String buttonPressedTextColorString = SettingsManager.getStringSetting(rootId, "ButtonPressedTextColor", "", databaseService);

            int buttonColor = ColorService.getColorInt(buttonColorString);
            int btnPressedColor = ColorService.getColorInt(buttonPressedColorString);
            int btnTxtColor = ColorService.getColorInt(buttonTextColorString);
            int btnTxtPressedColor = ColorService.getColorInt(buttonPressedTextColorString);

            int border = 1;
            int rounding = 6;

            // Both gradient stops are the same colour, so the fill is flat.
            GradientDrawable normalBack = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { buttonColor, buttonColor });
            normalBack.setStroke(border, Color.BLACK);
            normalBack.setCornerRadius(rounding);
            GradientDrawable pressedBack = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { btnPressedColor, btnPressedColor });
            pressedBack.setStroke(border, Color.BLACK);
            pressedBack.setCornerRadius(rounding);

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedBack);
            stateListDrawable.addState(new int[] {android.R.attr.state_focused}, pressedBack);
            // The empty state set must come last, because the first matching entry wins and an
            // empty set matches every state.
            stateListDrawable.addState(new int[] {}, normalBack);

            DrawableWrapper.setBackgroundDrawable(vButton, stateListDrawable);

            int states[][] = {{android.R.attr.state_pressed}, {android.R.attr.state_focused}, {}};
            int colors[] = {btnTxtPressedColor, btnTxtPressedColor, btnTxtColor};
            ColorStateList myList = new ColorStateList(states, colors);
            vButton.setTextColor(myList);
        } finally {
            databaseService.unlock();
        }
    }

    /**
     * Always records the flag, but logs the page start only after onCreate has marked the
     * arguments as created. onCreate handles a tab that was already showing itself.
     */
    @Override
    public void setIsShowing() {
        getArguments().putBoolean(IS_SHOWING, true);
        if (getArguments().getBoolean(IS_CREATED, false)){
            handlePageStartedAndShowing();
        }
    }

    /**
     * With IS_SHOWING false, onPause will not end this tab's page view a second time.
     */
    @Override
    public void setIsHidden() {
        getArguments().putBoolean(IS_SHOWING, false);
        logFlurryEnd();
    }

    /**
     * With a subtype, the type is converted from UPPER_UNDERSCORE to UpperCamel and joined to it:
     * type PHOTO_GALLERY with subtype Grid gives "PhotoGallery - Grid". Without a subtype the raw
     * type is used. The method then logs the page view, notifies the analytics holder, leaves a
     * Mint breadcrumb and sets up billing.
     */
    private void handlePageStartedAndShowing(){
        String name = getArguments().getString("Name");
        String type = getArguments().getString("ItemType");
        String subType = getArguments().getString("ItemSubType");

        String typeSubType = "";
        boolean hasSubType = !Utils.isNullOrEmpty(subType);

        if (hasSubType){
            type = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, type);
            typeSubType = type + " - " + subType;
        } else {
            typeSubType = type;
        }

        analyticsManager.logPageView(getActivity(), name, typeSubType);

        analyticsHolder.onCreateActivity(name);

        Mint.leaveBreadcrumb(name);
        setupInAppBilling();
    }

    /**
     * Ends the page view under the same Name argument that handlePageStartedAndShowing logged.
     */
    private void logFlurryEnd(){
        String name = getArguments().getString("Name");

        analyticsManager.logEndPageView(name);
    }

    /**
     * These delegate and show/hide callbacks are empty here, so nothing happens unless a subclass
     * overrides them.
     */
    @Override
    public void reloadWebview(String reloadLocation) {
    }

    @Override
    public void onStartImageDownload() {
    }

    @Override
    public void onCompleteImageDownload() {
    }

    @Override
    public void onShowedFragment(int pos) {
    }

    @Override
    public void onHideFragment() {
    }

    /**
     * Null before onActivityCreated has run setupRootItem.
     */
    public Item getRootItem() {
        return rootItem;
    }

}
