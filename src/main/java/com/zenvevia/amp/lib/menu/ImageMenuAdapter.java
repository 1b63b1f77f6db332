/*
 * Supplies the rows for a list of menu Items and draws two kinds of row. Header items become a
 * non-scrolling, touch-blocking WebView filled with HTML from AMPListActivity.getHeaderHtml. Every
 * other item becomes an image-and-name cell whose picture Glide loads. setupAdapter sets the item
 * list, the inflater and the activity; it is reached from the two-argument constructor or from
 * init and must run before getCount or getView. The injected BillingManager decides whether a
 * product-linked item's name uses the formatter's color or is greyed out.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.GlideFirstDisplayAnimation;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class ImageMenuAdapter extends AmpAdapter
{	
	public static final String TAG = "ImageMenuAdapter";
	
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;
	
	private ImageParams params;
	private DisplayImageOptions options;
	private List<Item> menuItems;
	private boolean isTypeColor = false;
	private LayoutInflater mInflater;
	private Activity ctx;
	@Inject
	BillingManager billingManager;
	
	@Inject
	public ImageMenuAdapter(Activity activity)
	{
		super(activity);
		((HasActivityComponent) activity).getComponent().inject(this);
	}
	
	public ImageMenuAdapter(Activity activity, List<Item> menuItems)
	{
		super(activity);
		((HasActivityComponent) activity).getComponent().inject(this);
		setupAdapter(activity, menuItems);
	}
	
	public void init(Activity activity, Item selectedItem, List<Item> menuItems, int listOnColumns)
	{
		super.init(selectedItem);
		setupAdapter(activity, menuItems);
	}
	
	private void setupAdapter(Activity activity, List<Item> menuItems)
	{
		this.menuItems = menuItems;
		mInflater = LayoutInflater.from(activity);
		this.ctx = activity;
		// Only a MenuActivity with a non-zero root id turns the flag on. A MenuActivity with root
		// id 0 leaves the flag as it was, which is false by default.
		if(activity instanceof MenuActivity)
		{
			if(((MenuActivity)ctx).getRootId() != 0)
				setTypeColor(true);
		}
		else
			setTypeColor(false);
	}
	
	public int getCount()
	{
		return menuItems.size();
	}

	/**
	 * Returns the position itself, not the Item at that position.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public int getViewTypeCount()
	{
		// Must match the two values from getItemViewType (0 for headers, 1 for the rest) so a
		// recycled view is only handed back to a row of the same kind.
		return 2;
	}
	
	public int getItemViewType(int position)
	{
		Item item = menuItems.get(position);
		if (item.getItemType().equalsIgnoreCase("Header"))
			return 0;
		return 1;
	}
	
	private String getHeaderHtml(Item item)
	{
		return AMPListActivity.getHeaderHtml(item.getId(), item.getContent(), ctx);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Item item = menuItems.get(position);
		
		if(item.getItemType().equalsIgnoreCase("Header"))
		{
			HeaderViewHolder holder;
			// Because of getItemViewType, a recycled convertView here comes from a header row, so
			// its tag is a HeaderViewHolder.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.cell_header, null);
				holder = new HeaderViewHolder();
				holder.webview = (WebView) convertView.findViewById(R.id.webview);
				convertView.setTag(holder);
			}
			else
				holder = (HeaderViewHolder) convertView.getTag();
			
			holder.webview.setVerticalScrollBarEnabled(false);
			holder.webview.setHorizontalScrollBarEnabled(false);
			// Color 0 is fully transparent, so the list background shows behind the header.
			holder.webview.setBackgroundColor(0);
			
			// Returning true consumes every touch event, so the header WebView never scrolls or
			// reacts to taps.
			holder.webview.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) { 
					//this is the action that disables the WebView so it isn't touchable.
					Log.d(TAG, "Touched header. don't move!");
					return true;
				}
			});
			String header = getHeaderHtml(item);
			holder.webview.loadData(header, "text/html", "utf-8");
		}
		else
		{
			MenuViewHolder holder;
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.cell_image_menu, null);
				holder = new MenuViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			else
				holder = (MenuViewHolder) convertView.getTag();
			// For "NoItems" the icon, text and descriptions are cleared.
			if(item.getItemType().equalsIgnoreCase("NoItems"))
			{
				holder.icon.setImageDrawable(null);
				holder.text.setText("");
				convertView.setContentDescription(null);
				holder.text.setContentDescription(null);
				holder.icon.setContentDescription(null);
			}
			else
			{
			    // A non-zero id means the image exists as a cached resource, which is loaded in
			    // place of the URL.
			    int imageId = ImageFinder.getCachedImageResourceId(item.getImageUrl());
			    int width = Target.SIZE_ORIGINAL;
			    int height = Target.SIZE_ORIGINAL;
			    // Before the first layout the icon width is 0, so the image is requested at its
			    // original size. Once the icon is laid out, its measured width is used while the
			    // height stays original.
			    if (holder.icon.getWidth() != 0) {
                    width = holder.icon.getWidth();
                }

				Glide.with(ctx)
						.load(imageId != 0 ? imageId : item.getImageUrl())
						.override(width, height)
						.animate(new GlideFirstDisplayAnimation(item.getImageUrl()))
						.into(holder.icon);
				UtilRequestProperty utilRequestPropertyClass = ((LibraryApplication) LibraryApplication.context)
						.getUtilRequestPropertyClass();
				// When the application's UtilRequestProperty says so, the URL goes through
				// setRequestProperty before loading; a cached resource id still takes precedence.
				if (utilRequestPropertyClass.callSubClass()) {

					Glide.with(ctx)
							.load(imageId != 0 ? imageId : utilRequestPropertyClass.setRequestProperty(item.getImageUrl()))
							.override(width, height)
							.animate(new GlideFirstDisplayAnimation(item.getImageUrl()))
							.into(holder.icon);
				}
				else{
					Glide.with(ctx)
							.load(imageId != 0 ? imageId : item.getImageUrl())
							.override(width, height)
							.animate(new GlideFirstDisplayAnimation(item.getImageUrl()))
							.into(holder.icon);
				}
				holder.text.setText(item.getName());
				String productId = item.getItemExtraProperty("AndroidProductId");
				// Items with no AndroidProductId, or whose product is purchased, get the
				// formatter's text color. Unpurchased ones get a translucent grey: alpha 200 with
				// each RGB channel at 136.
				if(productId == null || billingManager.isPurchased(productId))
					holder.text.setTextColor(getFormatter().getTextColor(item));
				else
					holder.text.setTextColor(Color.argb(200, 136, 136, 136));
				
				// The item name becomes the accessibility description of the row, the text and the
				// icon alike.
				convertView.setContentDescription(item.getName());
				holder.text.setContentDescription(item.getName());
				holder.icon.setContentDescription(item.getName());
			}
			convertView.setBackgroundColor(0);
		}
		return convertView;
	}

	static class MenuViewHolder
	{
		ImageView icon;
		TextView text;
	}
	
	static class HeaderViewHolder
	{
		WebView webview;
	}
	
	/**
	 * Caches the options built for the first width requested. A later call with another width gets
	 * newly built options and leaves the cache alone. For example, calls with 300, then 200, then
	 * 300 return the cached options, new options, then the cached options again.
	 */
	public DisplayImageOptions getOptions(int width)
	{
		if(params == null)
		{
			params = new ImageParams(width, -1, false);
			options = params.createNewOptions();
		}
		if(width != params.getWidth())
		{
			return new ImageParams(width, -1, false).createNewOptions();
		}
		return options;
	}

	public void setTypeColor(boolean isTypeColor)
	{
		this.isTypeColor = isTypeColor;
	}
	
	public boolean isTypeColor()
	{
		return isTypeColor;
	}
}
