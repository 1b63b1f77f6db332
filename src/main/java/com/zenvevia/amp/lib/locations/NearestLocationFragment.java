/*
 * Lists map locations nearest to the device's last known position, sorted by straight-line
 * distance, and opens a chosen location through the navigation manager. populateMenuItems reads
 * optional filter keywords from the root item's extra properties and an optional map id from the
 * fragment arguments. It then picks one of four LocationInfoManager queries, drops items without
 * usable coordinates, stamps each remaining item with its distance and sorts ascending.
 * setListAdapter hands the result to the injected NearestLocationAdapter, which caps the list at
 * LOCATION_LIMIT rows and prints each distance in miles. When GPS is off an alert is shown and the
 * list stays empty.
 */
package com.zenvevia.amp.lib.locations;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class NearestLocationFragment extends AbstractMenuFragment
{
    private final String TAG = "NearestLocationFragment";
    /**
     * Row cap applied by NearestLocationAdapter.getCount; when a current fix exists the items are
     * sorted first, so only the 20 nearest show.
     */
    private static int LOCATION_LIMIT = 20;

    /**
     * Package-private so the members injector in this package can assign it; it is a separate
     * field from the adapter injected into AbstractMenuFragment, and getAdapter returns this one.
     */
    @Inject
    NearestLocationAdapter adapter;
    @Inject
    AmpLocationManager locationManager;

    @Inject
    NavigationManager navManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
        // Injection on the line above runs before the base onCreate, so the injected fields are
        // already set when the base lifecycle continues.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int rootId)
    {
        return super.onCreateView(inflater, container, savedInstanceState, rootId);
    }

    @Override
    public void handleItemClick(long id, int position)
    {
        // The click id is used directly as an index into the menu items, so ids must match list
        // positions; the item is tagged with this fragment's root id as its parent before
        // navigation opens it with the map id looked up for that root.
        Item arrayItem = this.getMenuItems().get((int) id);

        arrayItem.setParentId(this.rootId);

        navManager.handleItemClickAndLoadActivity(this.getActivity(),
                LocationInfoManager.getMapId(this.rootId), arrayItem);
    }

    @Override
    public List<Item> populateMenuItems(int rootId)
    {
        final List<Item> items = new ArrayList<Item>();
        // With GPS disabled nothing is loaded: the alert is posted through runOnUiThread, which
        // shows it on the UI thread whichever thread calls this method, and the empty list is
        // returned.
        if (!locationManager.gpsEnabled())
        {
            this.getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertService.presentAlert(NearestLocationFragment.this.getActivity(),
                            NearestLocationFragment.this.getResources().getString(R.string.location_unknown),
                            NearestLocationFragment.this.getResources().getString(R.string.location_not_enabled));
                }
            });
        }
        else
        {
            // get current location
            Location curLocation = locationManager.getLastLocation(this.getActivity());
            // Need to get the keywords!
            String[] keywords = getKeywords();
            // Map to restrict the locations to, if any
            int mapId = 0;
            // A missing "mapid" argument makes getString return null and parseInt throw
            // NumberFormatException, as does a non-numeric value; both leave mapId at 0, meaning
            // no map restriction.
            try
            {
                Bundle bundle = this.getArguments();
                mapId = Integer.parseInt(bundle.getString("mapid"));
            }
            catch (NumberFormatException nfe)
            {
            }
            // Chooses the query from the two filters: no keywords with mapId 0 loads every
            // location; no keywords with mapId 5 loads map 5; keywords with mapId 0 filters all
            // locations by keyword; keywords with mapId 5 filters map 5 by keyword. Any mapId at
            // or below 0 counts as unrestricted.
            final List<Item> locationItems = keywords == null && mapId <= 0 ? LocationInfoManager.getAllLocationsAsItems() : keywords == null ? LocationInfoManager.getLocationsAsItemsForMap(mapId) : (keywords != null && mapId <= 0 ? LocationInfoManager
                    .getAllLocationsAsItems(keywords) : LocationInfoManager
                    .getLocationsAsItemsForMap(mapId, keywords));

            for (Item item : locationItems)
            {
                // Items whose location is null or lies at exactly 0,0 latitude and longitude are
                // skipped; without a current fix the rest are still kept but get no distance set.
                AmpLocation loc = item.getLocation();
                Location itemLocation = loc.getLocation();
                // Make sure that we have an item location
                if (itemLocation != null && (itemLocation.getLatitude() != 0 || itemLocation.getLongitude() != 0))
                {
                    // Make sure that we have a current location first
                    if (curLocation != null)
                    {
                        // get distance from current location
                        loc.setDistance(curLocation.distanceTo(itemLocation));
                    }
                    items.add(item);
                }
            }
            // sort by distance
            if (curLocation != null)
            {
                // Sorting only happens with a current fix; otherwise items stay in the order the
                // query returned them.
                sortByDistance(items);
            }
        }
        return items;
    }

    private void sortByDistance(List<Item> items)
    {
        // Orders ascending by the distance stored on each AmpLocation; Collections.sort is stable,
        // so equal distances keep their query order, e.g. 1200, 300, 300 becomes 300, 300, 1200.
        Collections.sort(items, new Comparator<Item>()
        {
            public int compare(Item objLhs, Item objRhs)
            {
                AmpLocation lhs = objLhs.getLocation();
                AmpLocation rhs = objRhs.getLocation();

                if (lhs.getDistance() < rhs.getDistance())
                {
                    return -1;
                }
                else if (lhs.getDistance() > rhs.getDistance())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
        });
    }

    @Override
    public void setListAdapter()
    {
        // Passes the current menu items to the adapter, which renders them as MenuType.ITEM rows,
        // then installs it as the list adapter.
        adapter.init(this.getActivity(), this.getRootItem(), this.getMenuItems(), this.rootId);
        this.setListAdapter(adapter);
    }

    private String[] getKeywords()
    {
        String[] keywords = null;
        DatabaseService database = DatabaseManager.getMainDatabase();
        try
        {
            // The lock is taken before the lookup and released in finally, so a failing read still
            // frees the database.
            database.lock();
            String keywordsLine = database.getItemExtraProperty(this.rootId, "FilterKeywords");
            Log.d(TAG, "rootId:" + rootId);
            Log.d(TAG, "have keywords:" + keywordsLine);
            if (keywordsLine != null && keywordsLine.trim().length() > 0)
            {
                // Splits on bare commas without trimming: "museum,park" gives [museum, park],
                // while "museum, park" keeps a leading space in " park". A blank or
                // whitespace-only line leaves keywords null, which means no keyword filter.
                keywords = keywordsLine.split(",");
            }
        }
        finally
        {
            database.unlock();
        }
        return keywords;
    }

    @Override
    public MenuAdapter getAdapter()
    {
        return this.adapter;
    }


    public static class NearestLocationAdapter extends MenuAdapter
    {
        @Inject
        public NearestLocationAdapter(Activity activity) {
            super(activity);
        }

        public void init(Activity activity, Item rootItem, List<Item> items, int selection)
        {
            super.init(activity, rootItem, items, MenuType.ITEM);
        }

        @Override
        public int getCount()
        {
            // With 35 items only positions 0 to 19 are rendered.
            if (items.size() > LOCATION_LIMIT)
            {
                return LOCATION_LIMIT;
            }
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = null;
            final Item arrayItem = items.get(position);
            // Rows whose type is Header, in any letter case, go through the base header setup; all
            // others use the location cell.
            if (arrayItem.getItemType().equalsIgnoreCase("Header"))
            {
                rowView = setupHeader(convertView, arrayItem);
            }
            else
            {
                final LocViewHolder holder;

                // A fresh cell is inflated and its views cached in a LocViewHolder stored as the
                // view tag; a recycled view gets its holder back from the tag, avoiding repeated
                // findViewById calls.
                if (convertView == null)
                {
                    convertView = this.getInflater().inflate(R.layout.cell_location, parent, false);

                    holder = new LocViewHolder();
                    holder.text = (TextView) convertView.findViewById(R.id.name);
                    holder.distance = (TextView) convertView.findViewById(R.id.distance);
                    holder.icon = (ImageView) convertView.findViewById(R.id.image);
                    holder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);

                    convertView.setTag(holder);
                }

                else
                {
                    holder = (LocViewHolder) convertView.getTag();
                }
                holder.text.setText(arrayItem.getName());

                float nearDist = arrayItem.getLocation().getDistance();
                DecimalFormat df = new DecimalFormat("#.00");

                // The stored distance comes from Location.distanceTo in meters, is converted by
                // DistanceConverter.toMiles and printed with two decimals, e.g. 1.234 miles shows
                // "1.23 miles"; the #.00 pattern drops a zero integer part, so 0.5 shows ".50
                // miles".
                holder.distance.setText(df.format(DistanceConverter.toMiles(nearDist)) + " miles");

                // Hide the distance when it rounds to zero
                if (holder.distance.getText().toString().equals(df.format(0) + " miles"))
                {
                    // df.format(0) yields ".00", so any distance that prints as ".00 miles", such
                    // as 0.003 miles, is hidden; the else branch restores visibility because a
                    // recycled view may still be GONE from an earlier row.
                    holder.distance.setVisibility(View.GONE);
                }
                else
                {
                    holder.distance.setVisibility(View.VISIBLE);
                }

                // Row height, images, background and text colour all come from the shared
                // formatter, and the view returned by setBackground is what getView returns.
                rowView = getFormatter().setupRowHeight(convertView, arrayItem, holder.getIcon());


                getFormatter().setupRowImages(arrayItem, holder.icon, holder.nextarrow, position);
                rowView = getFormatter().setBackground(arrayItem, rowView);
                getFormatter().setTextColor(arrayItem, holder.text);
            }

            return rowView;
        }

        /**
         * Adds the distance label to the base holder's name, icon and arrow views.
         */
        class LocViewHolder extends MenuViewHolder
        {
            TextView distance;
        }
    }
}
