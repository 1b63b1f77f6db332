/*
 * Hosts a map screen inside the AmpFragment framework and forwards almost every lifecycle,
 * location, menu and result callback to an injected MapLifecycleHelper that owns the map. onCreate
 * injects the helper through the host activity's component and initialises it. onCreateView lets
 * the helper build the view, then makes the map visible once write-storage permission is granted;
 * for tabs this waits until setUserVisibleHint reports them shown. The flags viewCreated,
 * userVisible and onResumeCalled coordinate these callbacks, and the options menu adds a search
 * view whose submitted queries go to the helper.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PermissionsUtil;
import com.zenvevia.amp.lib.util.Utils;
import com.google.common.base.CaseFormat;

import javax.inject.Inject;

public class GoogleMapFragment extends AmpFragment implements AmpLocationListener {
    final static private String TAG = GoogleMapFragment.class.getCanonicalName();

    @Inject
    protected MapLifecycleHelper lifecycleHelper;

    private boolean isChallenge;
    private boolean searchable;
    private boolean userVisible;
    private boolean viewCreated;
    private boolean onResumeCalled;

    /**
     * Menu item id that opens the near-me view; it is compared against raw item ids before
     * anything reaches the helper.
     */
    private static final int NEAR_ME = 2;

    public MapLifecycleHelper getMapLifecycleHelper() {
        return lifecycleHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement HasActivityComponent or this cast throws. Injection has
        // to come before init below, since lifecycleHelper stays null until then.
        HasActivityComponent hasActivityComponent = (HasActivityComponent) getActivity();
        hasActivityComponent.getComponent().inject(this);

        SharedPreferences settings = getActivity().getSharedPreferences("ChallengeInstructions", 0);
        boolean fromInstructions = settings.getBoolean("fromInstructions", false);
        Item item = (Item) getArguments().get("Item");
        Log.d(TAG, "fromInstructions=" + fromInstructions + "---item=" + item);
        // The flag is consumed once: user data collection runs only on the first creation after
        // the flag was set, and the flag is cleared right after so a later creation does not
        // repeat it.
        if (fromInstructions && item != null && Utils.getUserDataCollection(item, Utils.UDCLocation.AFTERINTROSCREEN)) {
            handleUserDataCollection();
        }

        if (fromInstructions) {
            settings.edit().putBoolean("fromInstructions", false).apply();
        }
        getMapLifecycleHelper().init(this.getActivity());
        // Retaining the instance keeps this fragment and its helper across configuration changes
        // instead of recreating them.
        this.setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull  int[] grantResults){
        switch(requestCode){
            // 257 is the request code used by both permission requests in this class; a denial
            // leaves mapIsVisible uncalled.
            case 257:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getMapLifecycleHelper().mapIsVisible(getView());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before setHasOptionsMenu below, so onCreateOptionsMenu, which tests it, sees the
        // current argument.
        isChallenge = getArguments().getBoolean("isChallenge", false);

        View theView = super.onCreateView(inflater, container, savedInstanceState);
        this.setHasOptionsMenu(true);
        // The helper receives the base view and returns the view this fragment actually shows.
        theView = getMapLifecycleHelper().onCreateView(theView, inflater, container, getArguments(), getActivity());
        Log.d("GoogleMapFragment", "is view null?" + (theView == null));

        //a tab that is not yet visible defers mapIsVisible until it is shown
        if (getArguments().getBoolean("isTab", false) && !userVisible){
            // viewCreated is set only on this deferred path, so setUserVisibleHint acts only while
            // a mapIsVisible call is still owed.
            viewCreated = true;
        } else {
            if (PermissionsUtil.checkPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                getMapLifecycleHelper().mapIsVisible(theView);
            }
            else {
                PermissionsUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
            }
        }


        if (isChallenge) {
            // Each view is looked up and styled only if the inflated layout contains it.
            if (theView.findViewById(R.id.quit_btn) != null) {
                setupButtonColors((AmpButton) theView.findViewById(R.id.quit_btn));
            }
            if (theView.findViewById(R.id.objectives_count_tv) != null) {
                setTextColor((TextView) theView.findViewById(R.id.objectives_count_tv));
            }
        }

        return theView;

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility hints can arrive before the view exists, and userVisible is stored last so
        // onCreateView later sees the newest value.
        super.setUserVisibleHint(isVisibleToUser);
        //only triggers on tabs
        if (isVisibleToUser && viewCreated){
            if (PermissionsUtil.checkPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                getMapLifecycleHelper().mapIsVisible(getView());
            }
            else {
                PermissionsUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
            }
        }
        userVisible = isVisibleToUser;

    }
    @Override
    public void onResume() {
        super.onResume();
        getMapLifecycleHelper().onResume();
        // onResumeCalled is only ever set to true in this class. onStart and onHiddenChanged use
        // it to skip refreshing the slider before the first resume.
        onResumeCalled = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops a later visibility hint from calling mapIsVisible for a view
        // that no longer exists.
        viewCreated=false;
        getMapLifecycleHelper().onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getMapLifecycleHelper().onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMapLifecycleHelper().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMapLifecycleHelper().onPause();
    }

    @Override
    public void onLocationChanged(final Location location) {
        getMapLifecycleHelper().onLocationChanged(location);
    }

    @Override
    public void onLocationSourceUnavailable() {
        getMapLifecycleHelper().onLocationSourceUnavailable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getMapLifecycleHelper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHideFragment() {
        super.onHideFragment();
        // Hiding pauses the map through the helper, and onHiddenChanged below handles the matching
        // show.
        getMapLifecycleHelper().pauseMap();
    }

    @Override
    public void onHiddenChanged ( boolean hidden){
        super.onHiddenChanged(hidden);
        // Only a show after the first resume refreshes the slider and logs a page view.
        if (!hidden && onResumeCalled)
        {

            getMapLifecycleHelper().refreshSliderPlugin();

            String name = getArguments().getString("Name");
            String itemType = getArguments().getString("ItemType");
            String itemSubType = getArguments().getString("ItemSubType");

            String logType = itemType;

            // With a subtype, the type is rewritten from upper underscore to upper camel and
            // joined to the subtype, so "GPS_MAP" with subtype "Trail" logs "GpsMap - Trail".
            // Without a subtype the raw item type is logged.
            if(!Utils.isNullOrEmpty(itemSubType)) {
                String converted = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL,itemType);
                logType = converted + " - " + itemSubType;
            }

            analyticsManager.logPageView(getActivity(), name, logType);
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Skipped before the first resume, so the slider refresh runs only when the fragment
        // starts again after having been resumed.
        if( onResumeCalled) {
            getMapLifecycleHelper().refreshSliderPlugin();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Challenge screens get no menu items from this fragment, and neither the helper nor the
        // superclass is asked.
        if(!isChallenge) {
            //SEARCH BAR
            String searchableDef = this.getArguments().getString("searchablemap");
            Item currItem = ItemManager.getItemForId(this.getArguments().getInt("Id"));
            boolean showSearch = currItem.getItemExtraPropertyBool("showsearchbar", false);
            // Without the showsearchbar property, which defaults to false, the existing search
            // item is removed from the menu.
            if (!showSearch) {
                menu.removeItem(R.id.search);
            } else {
                // A missing or blank "searchablemap" argument means searchable. Otherwise
                // Boolean.parseBoolean decides, so only a case-insensitive "true" enables search.
                if (searchableDef == null || searchableDef.trim().length() == 0)
                    searchable = true;
                else {
                    searchable = Boolean.parseBoolean(searchableDef);
                }

                if (searchable) {
                    // Removing first avoids a duplicate search item when search_menu is inflated
                    // into a menu that already has one. When showsearchbar is set but searchable
                    // is false, the existing item is kept unchanged.
                    menu.removeItem(R.id.search);
                    inflater.inflate(R.menu.search_menu, menu);
                    SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                    setupActionBarSearchView(menu, searchManager);
                }
            }
            getMapLifecycleHelper().onCreateOptionsMenu(menu, inflater);

            super.onCreateOptionsMenu(menu, inflater);
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // NEAR_ME is handled here; every other item goes to the helper, whose answer becomes the
        // result.
        if (item.getItemId()==NEAR_ME)
        {
            getMapLifecycleHelper().showNearMe();
            return true;
        }
        return getMapLifecycleHelper().onOptionsItemSelected(item);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        getMapLifecycleHelper().onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMapLifecycleHelper().onSaveInstanceState(outState);
    }

    //#################################################################
    //#################################################################
    //####################### ActionBar Search View ###################
    //#################################################################
    //#################################################################

    private void setupActionBarSearchView(Menu menu, SearchManager _searchManager) {
        MenuItem searchItem = menu.findItem(R.id.search);

        Drawable drawIcon = searchItem.getIcon();
        // The icon is tinted with the color read for the title bar back button field, with
        // Color.WHITE passed as the fallback.
        drawIcon.setColorFilter(AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE), PorterDuff.Mode.SRC_ATOP);
        searchItem.setIcon(drawIcon);

        // From API 14 the item also shows in the action bar when there is room and collapses its
        // action view; the rest matches the other branch.
        if (Build.VERSION.SDK_INT >= 14) {
            MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            AppStyler.setSearchViewColors(getActivity(), searchView);
            searchView.setSubmitButtonEnabled(true);
            searchView.setSearchableInfo(_searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    lifecycleHelper.doSearch(query);
                    // Returning true marks the query as handled, so SearchView skips its default
                    // search action. Text changes return false and keep the default behavior.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        } else {
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            AppStyler.setSearchViewColors(getActivity(), searchView);
            searchView.setSubmitButtonEnabled(true);
            searchView.setSearchableInfo(_searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    lifecycleHelper.doSearch(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
    }
    //END SEARCHVIEW

}
