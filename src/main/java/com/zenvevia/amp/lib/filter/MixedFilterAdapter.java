/*
 * RecyclerView adapter that shows model FilterItem entries as checkboxes and can split them into
 * two headed sections. Its holders bind themselves through ItemBinder. A checkbox click updates
 * the item's selected flag, reports through OnFilterStateChangeListener whether anything is
 * selected, and logs an analytics event. With headers set, the first row opens a section under
 * headers[0], and the first non-location item after a location item opens one under headers[1].
 */
package com.zenvevia.amp.lib.filter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.filter.model.FilterItem;
import com.zenvevia.amp.lib.filter.model.LocationFilterItem;

import java.util.ArrayList;
import java.util.List;

public class MixedFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = MixedFilterAdapter.class.getSimpleName();

    private List<FilterItem> data;
    private String analyticsString;
    private AnalyticsManager analyticsManager;
    private String[] headers;
    private OnFilterStateChangeListener listener;


    public MixedFilterAdapter(String analyticsString, @Nullable String[] headers) {
        data = new ArrayList<>();
        this.analyticsString = analyticsString;
        this.analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        this.headers = headers;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show up; getData returns that internal list itself.
     */
    public void updateData(List<FilterItem> data) {
        Log.d(TAG, "updateData() called with: data = [" + data + "]");
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<FilterItem> getData() {
        return this.data;
    }

    public void setListener(@Nullable OnFilterStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflateView(parent, R.layout.filter_list_item));
    }

    private View inflateView(ViewGroup parent, @LayoutRes int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateViewHolder is an ItemViewHolder, so this check passes.
        if (holder instanceof ItemBinder) {
            ((ItemBinder) holder).bind(this.data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void clearAllCheckboxes() {
        for (FilterItem item : data) {
            item.selected = false;
        }
        notifyDataSetChanged();
    }

    public void updateClearAllButtonState() {
        boolean somethingSelected = false;
        for (FilterItem item : data) {
            if (item.selected) {
                somethingSelected = true;
                break;
            }
        }
        // Without a listener the state is computed but not reported.
        if (listener != null) {
            listener.onFilterEnabled(somethingSelected);
        }

    }

    public interface OnFilterStateChangeListener {
        void onFilterEnabled(boolean enabled);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements ItemBinder<FilterItem>, SectionItem {
        private CheckBox checkBox;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox1);

        }

        @Override
        public void bind(final FilterItem data) {
            checkBox.setText(data.name);
            checkBox.setChecked(data.selected);
            checkBox.setTag(data);
            // A new listener on each bind captures the current item, so a recycled holder updates
            // the right one.
            checkBox.setOnClickListener((View v) -> {
                data.selected = checkBox.isChecked();
                updateClearAllButtonState();
                analyticsManager.logEvent(analyticsString, "Schedule_SelectFilter");
            });
        }

        @Override
        public String getSectionHeader() {
            // When headers is set, every row other than the first uses headers[1], so the array
            // needs at least two entries.
            if (headers == null) {
                return null;
            } else {
                return getAdapterPosition() == 0 ? headers[0] : headers[1];
            }
        }

        @Override
        public boolean isSectionNeeded() {
            // Example: data [location, location, keyword] gives true at 0 and 2 and false at 1;
            // when the holder has no position, getAdapterPosition returns -1 and the result is
            // false.
            return headers == null ? false : getAdapterPosition() == 0 ? true : isNewSection(getAdapterPosition() - 1, getAdapterPosition());
        }
    }

    private boolean isNewSection(int indexOfPrevItem, int index) {
        // The previous index must not be negative, so position 1 can start a section.
        return indexOfPrevItem >= 0 && data.get(indexOfPrevItem) instanceof LocationFilterItem && !(data.get(index) instanceof LocationFilterItem);
    }
}
