/*
 * Lays out a list of rows that each show one or two tiles, held as MixedContentRow pairs of items.
 * init passes the activity, root item, spacing and formatter to AbstractTileAdapter and keeps the
 * rows. getView inflates the two-tile layout once per recycled view and caches its subviews in a
 * TileMenuViewHolder kept as the view's tag. It then fills the left tile and fills or hides the
 * right one.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.item.Item;

import java.util.List;

import javax.inject.Inject;

public class TileAdapter extends AbstractTileAdapter{
	private static final String TAG = "TileAdapter";
	/**
	 * Null before init; getCount then reports zero.
	 */
	protected List<MixedContentRow> items;
	
	@Inject
	public TileAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * rows must be non-null, since its size is logged, and it is kept by reference, so later
	 * changes to that list are what getCount and getView read.
	 */
	@SuppressLint("DefaultLocale")
	public void init(Activity activity, Item rootItem, List<MixedContentRow> rows, int tileSpacing, AbstractTileFormatter formatter){		
		super.init(activity, rootItem, tileSpacing, formatter);
		this.items = rows;
		Log.d(TAG, "populating items of size:" + rows.size());
	}

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public int getItemViewType(int position) {
    	MixedContentRow row = items.get(position);
    	return 1;
    }

    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
    	View rowView;
    	Item leftItem = items.get(position).getLeftItem();
    	Item rightItem = items.get(position).getRightItem();
    	Log.d(TAG,"left item for row:"+leftItem.getName());
    	{
    		final TileMenuViewHolder holder;
    		// Each tile's title and image are looked up inside its own tile group, since both
    		// tiles use the same view ids.
    		if (convertView == null) {
    			convertView = getInflater().inflate(R.layout.cell_tile_double, null);
    			holder = new TileMenuViewHolder();
	        	
    			holder.tileSpacer = convertView.findViewById(R.id.tile_spacer);
	        	holder.leftTile = (ViewGroup)convertView.findViewById(R.id.left_tile);
	        	
	        	holder.leftMenuViewHolder.text = (TextView) holder.leftTile.findViewById(R.id.tileTitleView);
	        	holder.leftMenuViewHolder.icon = (ImageView) holder.leftTile.findViewById(R.id.tileBackgroundImage);
	        	
	        	holder.rightTile = (ViewGroup)convertView.findViewById(R.id.right_tile);
	        	holder.rightMenuViewHolder.text = (TextView) holder.rightTile.findViewById(R.id.tileTitleView);
	        	holder.rightMenuViewHolder.icon = (ImageView) holder.rightTile.findViewById(R.id.tileBackgroundImage);
	        	convertView.setTag(holder);
	        } else {
	          // get holder back...much faster than inflate
	          holder = (TileMenuViewHolder) convertView.getTag();
	        }
    		// Row height is set from the left item only.
    		rowView = setupRowHeight(convertView, leftItem, holder);
    		setupTile(holder.leftMenuViewHolder, leftItem, position);
    		// A recycled view may come from a two-tile row, so the right tile's visibility is set
    		// on every call; the spacer width is only updated when the right tile is shown.
    		if(rightItem!=null){//right item is present, so show it
    			holder.rightTile.setVisibility(View.VISIBLE);
    			LinearLayout.LayoutParams spacerLayoutParams = (LinearLayout.LayoutParams) holder.tileSpacer.getLayoutParams();
    			spacerLayoutParams.width = getTileSpacing();
    			setupTile(holder.rightMenuViewHolder, rightItem, position);
    		}else{
    			holder.rightTile.setVisibility(View.GONE);
    		}
        }
        return rowView;
    }

    /**
     * getIcon returns null because this holder has two icons, one in each MenuViewHolder.
     */
    protected class TileMenuViewHolder implements AmpAdapter.RowHolder{
        public ViewGroup leftTile, rightTile;
        public View tileSpacer;
    	public AmpAdapter.MenuViewHolder leftMenuViewHolder = new AmpAdapter.MenuViewHolder();
    	public AmpAdapter.MenuViewHolder rightMenuViewHolder = new AmpAdapter.MenuViewHolder();

    	public TileMenuViewHolder() {}

		@Override
		public ImageView getIcon() {
			return null;
		}
    }
    
    /**
     * isTiled is true just when a right item was set, meaning the row shows two tiles.
     */
    public static class MixedContentRow{
    	private Item leftItem;
    	private Item rightItem;
    	public Item getLeftItem() {
			return leftItem;
		}
		public void setLeftItem(Item leftItem) {
			this.leftItem = leftItem;
		}
		public Item getRightItem() {
			return rightItem;
		}
		public void setRightItem(Item rightItem) {
			this.rightItem = rightItem;
		}
		public boolean isTiled(){
			return rightItem!=null;
		}
    }
}
