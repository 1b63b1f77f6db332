/*
 * Shows a list of Item objects as side-menu tiles in a RecyclerView and reports taps to an
 * optional listener. updateData replaces the adapter's own list and redraws every row. Each row is
 * inflated from item_side_menu_tile_cell, stretched to the parent's width and colored from app
 * domain settings. Binding loads the tile image through Glide, preferring a cached resource id
 * over the item's URL, and sets the name. Colors are then applied again so that name-dependent
 * coloring can see the text. Clicks are resolved to the item at the holder's current position in
 * the same list.
 */
package com.zenvevia.amp.lib.slider;

import android.content.res.ColorStateList;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.image.GlideFirstDisplayAnimation;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.drew.lang.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SlideTileMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; updateData copies into it, so later changes to the caller's list only
     * appear after another updateData call.
     */
    private List<Item> data;
    private ItemClickListener listener;

    public SlideTileMenuAdapter() {
        data = new ArrayList<>();
    }

    /**
     * The list is cleared before copying, so a null argument throws from addAll after the
     * adapter's list has already been emptied.
     */
    public void updateData(List<Item> items) {
        data.clear();
        data.addAll(items);
        // Rebinds every visible row, with no per-item change tracking.
        notifyDataSetChanged();
    }

    /**
     * Null is allowed and makes taps do nothing, since the click handler checks for it.
     */
    public void setListener(@Nullable ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileMenuItemViewHolder(inflateView(parent, R.layout.item_side_menu_tile_cell));
    }

    private View inflateView(ViewGroup parent, @LayoutRes int layoutResId) {
        // attachToRoot is false so the RecyclerView attaches the row itself, yet passing the
        // parent still gives the view layout params, which the holder constructor then changes.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true here, as onCreateViewHolder creates only tile holders.
        if (holder instanceof TileMenuItemViewHolder) {
            ((TileMenuItemViewHolder) holder).bind(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds a state list in which pressed and focused rows use the selected color and any other
     * state uses the item color; a null view is ignored.
     */
    private void setSideMenuItemsTextColor(TextView sideMenuItemName) {
        if (sideMenuItemName == null) return;

        //set the default side menu text color
        final int color_int = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("SideMenuItemFontColor", "255,255,255,1.0"));
        // Every row starts from the side-menu item color, taken from the fallback string when that
        // setting is absent.
        int defaultTvTextColor = color_int;

        //the "Settings" item may have its own text color
        if (!Utils.isNullOrEmpty(LibraryApplication.getAppDomainSetting("SideMenuSettingsFontColor"))) {
            // Compares the shown text with the localized sync_settings string. When called from
            // the holder constructor the name is not yet set, so the Settings color can only apply
            // on the call made after bind.
            if (sideMenuItemName.getText().equals(sideMenuItemName.getContext().getString(R.string.sync_settings))) {
                defaultTvTextColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("SideMenuSettingsFontColor"));
            }
        }

        final int selectedColor_int = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("SideMenuSelectedItemFontColor", "255,255,255,1.0"));
        // ColorStateList uses the first state set that matches, so the empty set must stay last as
        // the default; placed first it would match every state and hide the pressed and focused
        // colors.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{} // default
                },
                new int[]{
                        selectedColor_int,  // pressed
                        selectedColor_int,  // focused
                        defaultTvTextColor //default
                }
        );
        sideMenuItemName.setTextColor(colorStateList);
    }


    /**
     * Inner rather than static so the click handler can read the adapter's current listener and
     * data.
     */
    class TileMenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView text;

        TileMenuItemViewHolder(View itemView) {
            super(itemView);
            // Layout params exist because inflateView passed the parent; width is forced to fill
            // the RecyclerView whatever the layout file says.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            image = (ImageView) itemView.findViewById(R.id.image);
            text = (TextView) itemView.findViewById(R.id.name);
            // Applied once at creation, while the text is still whatever the layout holds; bind
            // applies it again after setting the name.
            setSideMenuItemsTextColor(text);

            itemView.setOnClickListener(view -> {
                // NO_POSITION is returned while the row is being removed or the data set has just
                // changed, and the check keeps data.get from being called with it.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(data.get(position));
                }
            });
        }

        void bind(Item item) {
            String imageUrl = item.getImageUrl();
            int resourceId = ImageFinder.getCachedImageResourceId(imageUrl);
            // Before layout the width is 0, so Integer.MIN_VALUE is sent, which Glide 3 reads as
            // the original size. For example, a view laid out 300 pixels wide asks for 300 wide at
            // original height, while an unmeasured view asks for original width and height.
            int requestWidth = image.getWidth() != 0 ? image.getWidth() : Integer.MIN_VALUE;
            Glide.with(itemView.getContext())
                  .load(resourceId != 0 ? resourceId : imageUrl)
                  .override(requestWidth, Integer.MIN_VALUE)
                  .animate(new GlideFirstDisplayAnimation(imageUrl))
                  .into(image);

            final UtilRequestProperty utilRequestPropertyClass = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
            // When callSubClass is false the URL is loaded as given; otherwise it is first passed
            // through setRequestProperty. Both paths still prefer a cached resource id.
            if (!utilRequestPropertyClass.callSubClass()) {
                Glide.with(itemView.getContext())
                        .load(resourceId != 0 ? resourceId : imageUrl)
                        .override(requestWidth, Integer.MIN_VALUE)
                        .animate(new GlideFirstDisplayAnimation(imageUrl))
                        .into(image);
            } else {
                Glide.with(itemView.getContext())
                        .load(resourceId != 0 ? resourceId : utilRequestPropertyClass.setRequestProperty(imageUrl))
                        .override(requestWidth, Integer.MIN_VALUE)
                        .animate(new GlideFirstDisplayAnimation(imageUrl))
                        .into(image);
            }
            // Text is set before coloring so the Settings comparison in setSideMenuItemsTextColor
            // sees this item's name.
            text.setText(item.getName());
            setSideMenuItemsTextColor(text);
        }
    }

    /**
     * Receives the Item of the tapped row, looked up at tap time rather than at bind time.
     */
    public interface ItemClickListener {
        void onItemClicked(Item item);
    }
}
