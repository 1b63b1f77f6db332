/*
 * Backs a ListView of filter checkboxes with its own list of FilterItem entries, each pairing a
 * display name with a selected flag. One constructor takes string keywords; the other takes
 * integer ids and resolves them to locations for their names. Checkbox clicks write straight into
 * the items, so callers read the result back through getFilterItems once the dialog closes. An
 * optional clear-all button is kept enabled only while at least one item is selected.
 */
package com.zenvevia.amp.lib.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;

import java.util.ArrayList;
import java.util.List;

public class FilterArrayAdapter extends ArrayAdapter<AmpLocation>
{

    public class ViewHolder
    {
        CheckBox checkBox;
    }

    public class FilterItem
    {
        public String name;
        public boolean selected;

        public FilterItem(String name, boolean selected)
        {
            this.name = name;
            this.selected = selected;
        }
    }

    /**
     * Uses the id as its name when no location exists for it. It declares its own selected field
     * besides the inherited one; both get the same value here, and code that goes through
     * FilterItem references, as this adapter does, sees only the inherited one.
     */
    public class LocationFilterItem extends FilterItem
    {
        public AmpLocation location;
        public boolean selected;

        public LocationFilterItem(int id, boolean selected)
        {
            super(String.valueOf(id), selected);

            this.location = LocationInfoManager.getLocationForItem(id);

            if (location != null)
            {
                name = location.getName();
            }

            this.selected = selected;
        }
    }

    List<FilterItem> filterItems = new ArrayList<>();
    private AmpButton clearFilterButton;
    private Context context;
    private String analyticsString;
    private AnalyticsManager analyticsManager;
    private boolean mIsLocationFilter = false;

    public FilterArrayAdapter(Context context, int textViewResourceId, List<String> selectedItems, List<String> items, String s)
    {
        // The ArrayAdapter's own list stays empty, because getCount and getView use filterItems
        // instead.
        super(context, textViewResourceId);
        this.context = context;
        this.analyticsString = s;
        this.analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        // Example: items [A, B, C] with selected [B] give flags false, true, false; selected
        // entries that are not in items are ignored.
        for (String item : items)
        {
            boolean selected = false;
            if (selectedItems.contains(item))
            {
                selected = true;
            }
            filterItems.add(new FilterItem(item, selected));
        }
    }

    public FilterArrayAdapter(Context context, int textViewResourceId, List<Integer> selectedItems, List<Integer> items, String s,
                              boolean isLocationFilter)
    {
        super(context, textViewResourceId);
        this.context = context;
        this.analyticsString = s;
        this.analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        this.mIsLocationFilter = isLocationFilter;
        for (Integer item : items)
        {
            boolean selected = false;
            if (selectedItems.contains(item))
            {
                selected = true;
            }

            filterItems.add(new LocationFilterItem(item, selected));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_list_item, null);

            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);

            // Attached once per new row. Because it reads the item from the checkbox tag, it
            // updates whichever item a recycled row currently shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
                    FilterItem filterItem = (FilterItem) cb.getTag();
                    filterItem.selected = cb.isChecked();
                    updateClearAllButtonState();
                    analyticsManager.logEvent(analyticsString, "Schedule_SelectFilter");
                }
            });
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        FilterItem filterItem = filterItems.get(position);
        holder.checkBox.setText(filterItem.name);
        holder.checkBox.setChecked(filterItem.selected);
        // The tag is set on every bind so that the shared listener finds the current item.
        holder.checkBox.setTag(filterItem);

        return convertView;
    }

    public void clearAllCheckboxes()
    {
        for (FilterItem item : filterItems)
        {
            item.selected = false;
        }

        // Redraws the rows so that the unchecked state shows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return filterItems.size();
    }

    public List<FilterItem> getFilterItems()
    {
        return filterItems;
    }

    public List<FilterItem> getLocationFilterItems()
    {
        return filterItems;
    }

    /**
     * Enables the button if any item is selected and disables it when none is; with no button
     * registered, only the scan runs.
     */
    public void updateClearAllButtonState()
    {
        boolean somethingSelected = false;
        for (FilterItem item : filterItems)
        {
            if (item.selected)
            {
                somethingSelected = true;
            }
        }

        if (clearFilterButton != null)
        {
            clearFilterButton.setEnabled(somethingSelected);
        }
    }

    public void setClearFilterButton(AmpButton button)
    {
        clearFilterButton = button;
        updateClearAllButtonState();
    }
}
