/*
 * Binds menu items to tile and banner rows for subclasses that build the row views. init reads
 * spacing, title settings and a banner height from the menu item and its tile formatter. getView
 * implementations then call setupTile for each row, which sets the title text, colors, padding and
 * placement, then either sets up a no-items row or starts a Glide image load. Loads are sized from
 * the display width, and each holder keeps its Glide target, so rebinding a recycled row clears
 * the load started for its previous item. init must run before any row is bound, because the
 * fields it fills are read without checks.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.image.GlideFirstDisplayAnimation;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.nav.IepChecker;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import javax.inject.Inject;

public abstract class AbstractTileAdapter extends AmpAdapter
{
	/**
	 * Set by AbstractTileAdapter_MembersInjector. setupRow uses it for each item with an
	 * AndroidProductId, so injection must happen before rows are bound.
	 */
	@Inject
	BillingManager billingManager;
	
	private static final String TAG = AbstractTileAdapter.class.getSimpleName();

	protected int tileSpacing;
	protected int titleHeight;
	/**
	 * Raw "BannerHeight" setting with a default of 160, not converted from dp; loadIcon scales it
	 * by the display width instead.
	 */
	protected int bannerHeight;
	protected boolean titleAlignTop;
	/**
	 * "banner" picks the center-cropped load in loadIcon and any other value picks the tile load;
	 * only "banner" and "tile" apply title justification.
	 */
	protected String menuType;
	protected String childrenJustification;
	protected AbstractTileFormatter formatter;
	
    public AbstractTileAdapter(Activity context)
	{
		super(context);
	}
    	
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}
	
	@Override
	public Object getItem(int position) 
	{
		// Returns the boxed position, not an Item.
		return position;
	}
	
	@Override
	public abstract int getItemViewType(int position);

	public void init(Activity context, Item menuItem, int tileSpacing, AbstractTileFormatter formatter)
	{
		// The formatter is assigned before setTitleProperties because that method reads the title
		// height, alignment and justification from it.
		super.init(menuItem);
		this.tileSpacing = tileSpacing;
		this.formatter = formatter;
		// BannerFormatter reads the same setting as its tile height, with a default of 200 there.
		this.bannerHeight = SettingsManager.getIntegerSetting(menuItem.getItemExtraProps(), "BannerHeight", 160);
		IepChecker iepChk = new IepChecker(menuItem.getItemExtraProps());
		setTitleProperties(iepChk);
	}
	
	private void setTitleProperties(IepChecker iepChk)
	{
		titleHeight = formatter.getTitleHeight();
		titleAlignTop = formatter.alignTitleTop();
		menuType = iepChk.getMenuType();
		childrenJustification = formatter.getChildrenTitleJustification("Left");
	}

	protected int getTileSpacing()
	{
		return tileSpacing;
	}
	
	protected void setupTile(MenuViewHolder holder, Item menuItem, int position)
	{
		TextView titleBackground = holder.text;
		getFormatter().setTextColor(menuItem, titleBackground);

		// setupRow sets this view's text color again, so its title color, or the grey for
		// unpurchased items, replaces what setTextColor set just before.
		setupRow(menuItem, holder, position);
		setupTitleBackground(titleBackground, menuItem);
	}
	
    protected void adjustIconHeight(ImageView iconImg, int height)
    {
        // The LayoutParams are changed in place without setLayoutParams or requestLayout, so the
        // new height takes effect at the view's next layout pass.
        ViewGroup.LayoutParams layoutParams = iconImg.getLayoutParams();
        layoutParams.height = height;
    }

	protected void setupTitleBackground(TextView titleBackground, Item menuItem)
	{
		titleBackground.setBackgroundColor(formatter.getTitleBackgroundColor());
		titleBackground.setHeight(titleHeight);
        
		setPadding(titleBackground);
		
		if(titleAlignTop)
		{
			// Needs a RelativeLayout parent. Passing 0 removes the bottom rule; with both rules
			// the bar would stretch over the whole tile.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBackground.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}
		
		if(menuType.equalsIgnoreCase("banner") ||
				menuType.equalsIgnoreCase("tile"))
		{
			// Set first so that any value other than Right or Center, compared without regard to
			// case, stays left-aligned; other menu types keep the layout's gravity.
			titleBackground.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);		//Default to Left

			if(childrenJustification.equalsIgnoreCase("Right"))
			{
				titleBackground.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}
			if(childrenJustification.equalsIgnoreCase("Center"))
			{
				titleBackground.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
			}
		}
	}

	protected void setPadding(TextView titleBackground)
	{
		int left = titleBackground.getPaddingLeft();
		int right = titleBackground.getPaddingRight();
		int top = titleBackground.getPaddingTop();
		int bottom = titleBackground.getPaddingBottom();
        // A right padding of 0 counts as unset, so left 16 and right 0 become 16 on both sides.
        if(right == 0)
        {	//Use left as right if unassigned
        	right = left;
        }
		titleBackground.setPadding(left, top, right, bottom);
	}
	
	protected View setupRowHeight(View rowView, Item menuItem, RowHolder holder)
	{
		int height = formatter.getTileHeight();
		getFormatter().setCellRowHeight(height);
		// Any other pixel height, 0 included, becomes the row's minimum height; exactly -124
		// leaves the minimum as it is.
		if(height != -124)
		{
			rowView.setMinimumHeight(height);
		}
		return rowView;
	}
	
	protected void setupRow(Item menuItem, MenuViewHolder holder, int position)
	{
		holder.text.setText(menuItem.getName());
		holder.text.setTextColor(formatter.getTitleColor());

        String productId = menuItem.getItemExtraProperty("AndroidProductId");
        if(productId != null)
        {
        	// An item whose product id is not purchased gets a translucent grey title, argb(200,
        	// 136, 136, 136), in place of the formatter's color.
        	if(!billingManager.isPurchased(productId))
        	{
        		holder.text.setTextColor(Color.argb(200, 136, 136, 136));
        	}
        }

        // NoItems rows load no image; the adapter formatter sets up their icon and arrow instead.
        if (menuItem.getItemType().equalsIgnoreCase("NoItems"))
        {
			getFormatter().setupNoItemsRow(holder.icon, holder.nextarrow);
        }
        else
        {
        	setupIcon(menuItem.getImageUrl(), holder, position);
        }
	}

	public void setupIcon(String imageUrl, MenuViewHolder holder, int position)
	{
		// Only a non-null, non-blank URL that does not contain spacer.gif is loaded; everything
		// else takes the no-image path.
		if (imageUrl != null && imageUrl.trim().length() > 0 && !imageUrl.contains("spacer.gif"))
		{
			holder.icon.setVisibility(View.VISIBLE);

			// The layout width may be a negative constant such as MATCH_PARENT; loadIcon turns
			// that into full size.
			loadIcon(position, imageUrl, holder.icon.getLayoutParams().width, holder);
		}
        else
		{
            if(holder.viewTarget != null)	//A load for the item this view showed before must not land here
            {
                Glide.clear(holder.viewTarget);
            }
            // With donotusespacer the icon is removed from the layout. Otherwise it stays as an
            // empty placeholder of its layout size.
            if(LibraryApplication.getAppDomainSettingBoolean("donotusespacer", false))
            {
                holder.icon.setVisibility(View.GONE);
            }
            else
            {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(null);
            }
		}
	}

	public void loadIcon(final int position, final String imageUrl, final int imageDesiredWidth, final MenuViewHolder holder)
	{
		// A nonzero cached resource id is loaded in place of the URL in every branch below.
		int imageId = ImageFinder.getCachedImageResourceId(imageUrl);
		// Zero or less, such as MATCH_PARENT's -1, becomes Target.SIZE_ORIGINAL.
		final int desiredWidth = imageDesiredWidth <= 0 ? Target.SIZE_ORIGINAL : imageDesiredWidth;
		final int desiredHeight = Target.SIZE_ORIGINAL;
		
		//Determine Screen Width
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point sizePoint = new Point();
        display.getSize(sizePoint);
        int sWidth = sizePoint.x;
		
		float ratio = (float)sWidth/320; 										//Screen width relative to 320
		// A 1080 px wide display gives a ratio of 3.375, so a bannerHeight of 160 becomes 540;
		// each request below is overridden to sWidth by this height.
		int height = Math.round(ratio*this.bannerHeight);	//Scale height with the screen width

		if(holder.viewTarget != null)	//Clear out previous targets so they don't work on stale views
		{	//Prevent multiple targets on the same view
			Glide.clear(holder.viewTarget);
		}
		
		if(menuType.equalsIgnoreCase("banner"))
		{
			UtilRequestProperty utilRequestPropertySub = ((LibraryApplication)LibraryApplication.context).getUtilRequestPropertyClass();
			// When true, the URL goes through setRequestProperty and its result is loaded instead
			// of the raw URL.
			boolean bool = utilRequestPropertySub.callSubClass();
			if (bool) {
			// Kept in the holder so the next bind of this view can clear this load.
			holder.viewTarget = 
                Glide.with(LibraryApplication.context)
                    .load((Object)(imageId != 0 ? imageId
									: utilRequestPropertySub.setRequestProperty(imageUrl)))
                    .asBitmap()
                    .centerCrop()
                    .override(sWidth, height)
                    .into(new SimpleTarget<Bitmap>(desiredWidth, desiredHeight)
                    {
                       @Override
                       public void onResourceReady(Bitmap image, GlideAnimation animation)
                       {
                            if (image != null)
                            {
                                // BannerFormatter always returns true here, so banner rows keep
                                // their laid-out height; only formatters returning false are
                                // resized.
                                if (!formatter.useFixedHeight() && holder.icon.getWidth() > 0)
                                {	//Scale height to the icon's width
                                    // This keeps the aspect ratio at the icon's current width: a
                                    // 640x320 bitmap in a 1080 px icon gives 540. The parent gets
                                    // the same height. getWidth() is 0 before the first layout, so
                                    // an icon not laid out yet keeps the heights of its layout.
                                    int scaledHeight = (int) (image.getHeight() * ((double) holder.icon.getWidth() / image.getWidth()));
                                    holder.icon.getLayoutParams().height = scaledHeight;
                                    ((ViewGroup) holder.icon.getParent()).getLayoutParams().height = scaledHeight;
                                }
                                holder.icon.setImageBitmap(image);
                                new GlideFirstDisplayAnimation(imageUrl).animate(holder.icon);
                            }
                       }
                    });
			} else {

				// Same banner load with the raw URL, keeping both the source and the resized
				// images in Glide's disk cache.
				holder.viewTarget =
						Glide.with(LibraryApplication.context)
								.load((Object) (imageId != 0 ? imageId : imageUrl))
								.asBitmap()
								.diskCacheStrategy(DiskCacheStrategy.ALL )
								.centerCrop()
								.override(sWidth, height)
								.into(new SimpleTarget<Bitmap>(desiredWidth, desiredHeight)
								{
									@Override
									public void onResourceReady(Bitmap image, GlideAnimation animation)
									{
										if (image != null)
										{
											if (!formatter.useFixedHeight() && holder.icon.getWidth() > 0)
											{	//Scale height to the icon's width
												int scaledHeight = (int) (image.getHeight() * ((double) holder.icon.getWidth() / image.getWidth()));
												holder.icon.getLayoutParams().height = scaledHeight;
												((ViewGroup) holder.icon.getParent()).getLayoutParams().height = scaledHeight;
											}
											holder.icon.setImageBitmap(image);
											new GlideFirstDisplayAnimation(imageUrl).animate(holder.icon);
										}
									}
								});
			}
		}
		else	  //Tile
		{
			UtilRequestProperty utilRequestPropertySub = ((LibraryApplication)LibraryApplication.context).getUtilRequestPropertyClass();
			boolean bool = utilRequestPropertySub.callSubClass();
			if (bool) {
			// Tile loads skip the center crop, so the bitmap keeps its own framing within the
			// override size.
			holder.viewTarget = Glide.with(LibraryApplication.context)
                    .load((Object)(imageId != 0 ? imageId
									: utilRequestPropertySub.setRequestProperty(imageUrl)))

					.asBitmap()
                    .override(sWidth, height)
                    .into(new SimpleTarget<Bitmap>(desiredWidth, desiredHeight)
                    {
                        @Override
                        public void onResourceReady(Bitmap image, GlideAnimation animation)
                        {
                            if (image != null)
                            {
                                if (!formatter.useFixedHeight() && holder.icon.getWidth() > 0)
                                {	//Scale height to the icon's width
                                    int scaledHeight = (int) (image.getHeight() * ((double) holder.icon.getWidth() / image.getWidth()));
                                    holder.icon.getLayoutParams().height = scaledHeight;
                                    ((ViewGroup) holder.icon.getParent()).getLayoutParams().height = scaledHeight;
                                }
                                holder.icon.setImageBitmap(image);
                                new GlideFirstDisplayAnimation(imageUrl).animate(holder.icon);
                            }
                        }
                    });
			} else {
				holder.viewTarget = Glide.with(LibraryApplication.context)
						.load((Object)(imageId != 0 ? imageId : imageUrl))

						.asBitmap()
						.override(sWidth, height)
						.into(new SimpleTarget<Bitmap>(desiredWidth, desiredHeight)
						{
							@Override
							public void onResourceReady(Bitmap image, GlideAnimation animation)
							{
								if (image != null)
								{
									if (!formatter.useFixedHeight() && holder.icon.getWidth() > 0)
									{	//Scale height to the icon's width
										int scaledHeight = (int) (image.getHeight() * ((double) holder.icon.getWidth() / image.getWidth()));
										holder.icon.getLayoutParams().height = scaledHeight;
										((ViewGroup) holder.icon.getParent()).getLayoutParams().height = scaledHeight;
									}
									holder.icon.setImageBitmap(image);
									new GlideFirstDisplayAnimation(imageUrl).animate(holder.icon);
								}
							}
						});
			}
		}
	}
	
    protected boolean useFixedHeight()
    {
        return formatter.useFixedHeight();
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
    @Override
    public abstract int getCount();
}
