package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.CustomFavorites;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.bumptech.glide.request.target.Target;

import javax.inject.Inject;

/**
 * Base of the list adapters that show the children of an item. It injects the row formatter, the
 * header factory and the web client through the activity's component, keeps the root item given
 * to init, and builds header rows.
 */
public abstract class AmpAdapter extends BaseAdapter
{
	/**
	 * The root item's extra property that asks for a favorite star on each row.
	 */
	private static final String IEP_IS_FAVORITABLE = "isFavoritable";

	@Inject
	protected HeaderFactory headerFactory;
	@Inject
	protected AmpWebViewClient webClient;
	@Inject
	protected AdapterFormatter formatter;

	protected Activity activity;

	private Item rootItem;

	/**
	 * Whether the rows show a favorite star, and whether the app's own star icons are loaded.
	 */
	protected boolean faved;
	protected boolean hasCustomIcons;

	public AmpAdapter(Activity activity)
	{
		this.activity = activity;
		((HasActivityComponent) activity).getComponent().inject(this);
	}

	/**
	 * Sets the item whose children the rows show, and the row formatter's settings from it.
	 */
	public void init(Item rootItem)
	{
		this.rootItem = rootItem;
		formatter.init(rootItem);
		faved = rootItem != null && rootItem.getItemExtraPropertyBool(IEP_IS_FAVORITABLE, false);
		hasCustomIcons = CustomFavorites.getInstance().isFavIcon() && CustomFavorites.getInstance().isUnFavIcon();
	}

	/**
	 * A row's id is its position.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public Item getRootItem()
	{
		return rootItem;
	}

	public int getRootId()
	{
		return rootItem.getId();
	}

	public AdapterFormatter getFormatter()
	{
		return formatter;
	}

	public Context getContext()
	{
		return activity;
	}

	public LayoutInflater getInflater()
	{
		return LayoutInflater.from(activity);
	}

	/**
	 * A header row of the type its "headertype" property names (HTML when none).
	 */
	protected View setupHeader(View convertView, Item headerItem)
	{
		return headerFactory.getHeaderView(activity, null, headerItem);
	}

	/**
	 * A header row that shows the header item's image.
	 */
	protected View setupImageHeader(View convertView, Item headerItem, ViewGroup parent)
	{
		FrameLayout frame = (FrameLayout) getInflater().inflate(R.layout.cell_image_header, parent, false);
		headerFactory.setupImageHeader(activity, frame, headerItem);
		return frame;
	}

	/**
	 * The views of a row, looked up once and kept in the row's tag.
	 */
	public interface RowHolder
	{
		ImageView getIcon();
	}

	public static class MenuViewHolder implements RowHolder
	{
		public TextView text;
		public ImageView icon;
		public ImageView nextarrow;
		public ImageView icon_play_iv;
		public TextView link;
		public ToggleButton favorite;
		public ImageButton mfavorite;
		/**
		 * The image load in progress for this row, so a recycled row can cancel it.
		 */
		public Target<?> viewTarget;

		@Override
		public ImageView getIcon()
		{
			return icon;
		}
	}
}
