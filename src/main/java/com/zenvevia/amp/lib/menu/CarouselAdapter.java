/*
 * Feeds a carousel with rows built from a list of items, each showing the item's name and an image
 * loaded through ImageFinder. Rows are recycled through a ViewHolder kept in the view's tag. The
 * holder's url records which image the row last asked for, so a load that finishes late can be
 * matched to it.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;

import java.util.ArrayList;

public class CarouselAdapter extends BaseAdapter {

	/**
	 * Starts empty so that getCount returns 0 before setData is called.
	 */
	private ArrayList<Item> mData = new ArrayList<Item>(0);
	private Context mContext = null;

	public CarouselAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the list reference; nothing here tells the view that the data changed.
	 */
	public void setData(ArrayList<Item> data) {
		mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * The position serves as the id, so ids follow list order rather than the items.
	 */
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder {
		public TextView text;
		public ImageView image;
		public String url;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.carousel_row, null);
			   final ViewHolder holder = new ViewHolder();
			   holder.text = (TextView) convertView.findViewById(R.id.label);
			   holder.image = (ImageView) convertView.findViewById(R.id.image);

			   convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final String url = mData.get(position).getImageUrl();
		holder.url = url;
		// Cleared before loading so that a recycled row does not keep the previous item's image
		// while the new one loads.
		holder.image.setImageDrawable(null);
		// Loading may finish later. A null drawable leaves the row without an image, and a result
		// for an item the row no longer shows is dropped.
		ImageFinder.getDrawable(url, new ImageFinder.DrawableLoadedListener() {

			@Override
			public void onDrawableLoaded(Drawable drawable) {
				// url is compared by reference, so only the String object set on the holder in
				// this call matches.
				if (drawable == null || holder.url != url) {
					return;
				}
			holder.image.setImageDrawable(drawable);
			}

		});
		holder.text.setText(mData.get(position).getName());
		return convertView;
	}
	}
