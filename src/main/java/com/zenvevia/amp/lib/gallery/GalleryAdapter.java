/*
 * Feeds a grid of Items. Header items go to the base class's setupHeader or setupImageHeader, and
 * every other item becomes a square image cell loaded by the injected ImageLoader. init must run
 * before the grid asks for the count, since the item list is unset until then.
 */
package com.zenvevia.amp.lib.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.AnimateWithBusyListener;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.util.PxConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class GalleryAdapter extends AmpAdapter {

    private List<Item> menuItems;
    private int imagesPerRow;

    public static final String TAG = "GalleryAdapter";
    private LayoutInflater mInflater;
    private int iconWidth;

    @Inject
    protected Provider<ImageLoader> providerForImageLoader;

    @Inject
    public GalleryAdapter(Activity context) {
        super(context);
        ((HasActivityComponent) context).getComponent().inject(this);
    }

    /**
     * imagesPerRow must not be zero, because it divides the screen width here and in getView.
     */
    public void init(Activity context, Item parent, List<Item> children, int rootId, int imagesPerRow) {
        // The icons of a row share the screen width. For example, a screen width of 1080
        // with 3 per row gives an iconWidth of 360.
        iconWidth = LibraryApplication.getScreenWidth() / imagesPerRow;
        super.init(parent);
        setupAdapter(context, children, imagesPerRow);
        getFormatter().setParams(
                iconWidth, 
                iconWidth,
                true);
    }
    
    private void setupAdapter(Activity context, List<Item> children,  int imagesPerRow) {
        this.menuItems = children;
        this.imagesPerRow=imagesPerRow;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    /**
     * Returns the position itself rather than the Item; getItemId does the same.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Headers, matched without regard to case, are type 0 and everything else is type 1. This
     * stays within the two types declared above, so a recycled view is only reused for a row of
     * the same kind.
     */
    @Override
    public int getItemViewType(int position) {
        Item item = menuItems.get(position);
        return item.getItemType().equalsIgnoreCase("Header") ? 0 : 1;
    }

    private class GalleryViewHolder {
        ImageView imageView;
        ProgressBar progress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;
        View cellView;
        Item item = menuItems.get(position);

        if (item.getItemType().equalsIgnoreCase("Header")) {
            String headertype = (String) item.getItemExtraProps().get("headertype");
            // A headertype of "image", in any case, goes to setupImageHeader; a missing or other
            // value goes to setupHeader.
            cellView = headertype != null && headertype.equalsIgnoreCase("image")
                    ? setupImageHeader(convertView, item, parent)
                    : setupHeader(convertView, item);
        } else {
           // A cell is sized and given its holder only when first inflated; recycled cells keep
           // both.
           if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_gallery, null);
                holder = new GalleryViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
                // The parent must be a GridView whose layout params carry margins, or these casts
                // throw.
                GridView gridView = (GridView) parent;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
                int cellPadding = (int) PxConverter.convertDpToPixel(3f);
                int widthPerImageView = LibraryApplication.getScreenWidth() - lp.leftMargin;
                // Removes one padding per image, then splits the rest: a 1080 screen, a left
                // margin of 30 and a 9-pixel padding with 3 per row give (1080 - 30 - 27) / 3 =
                // 341.
                widthPerImageView = (widthPerImageView - cellPadding * imagesPerRow) / imagesPerRow;

                convertView.setLayoutParams(new AbsListView.LayoutParams(widthPerImageView, widthPerImageView));
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(widthPerImageView, widthPerImageView));

                convertView.setTag(holder);
            }
            else {
                holder = (GalleryViewHolder) convertView.getTag();
            }
            setupImageCell(item, holder);
            cellView = convertView;
        }
        return cellView;
    }

    public void setupImageCell(Item item, GalleryViewHolder holder)  {
        if (item.getItemType().equalsIgnoreCase("NoItems")) {
            holder.imageView.setImageDrawable(null);
        }
        else 
        {
        	String url = item.getContent();
        	String mediaType = item.getItemExtraProperty("MediaType");
        	// For items marked as images, MediaUrl replaces the content as the URL and is also
        	// written back into the item.
        	if (mediaType != null && mediaType.equalsIgnoreCase("Image"))
        	{
        		url = item.getItemExtraProperty("MediaUrl");
        		item.setContent(url);
        	}
        	
            // The provider is asked for a loader on each cell. The progress bar goes to the load
            // listener along with the display options for the icon width.
            providerForImageLoader.get().displayImage(
              url,
              holder.imageView,
              getFormatter().getOptions(iconWidth),
              new AnimateWithBusyListener(holder.progress));
	            holder.imageView.setContentDescription(item.getItemExtraProperty("AccessibilityCaption"));
        }
    } 
}
