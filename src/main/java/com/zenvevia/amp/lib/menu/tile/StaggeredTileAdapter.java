/*
 * Binds a list of items to cell_tile rows, caching a MenuViewHolder in each row's tag so recycled
 * rows skip the view lookups. Each bind goes through setupTile. With a fixed-height formatter, the
 * first row alone is then shortened by the offset given to init.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;

import java.util.List;

import javax.inject.Inject;

public class StaggeredTileAdapter extends AbstractTileAdapter
{
	private static final int ITEM_VIEW_TYPE_ITEM_WITH_BANNER = 1;
    private static final String TAG = StaggeredTileAdapter.class.getSimpleName();

	private List<Item> items;

    /**
     * Subtracted from the first tile's height; zero or less leaves it unchanged.
     */
    private int offset;

	@Inject
	public StaggeredTileAdapter(Activity activity)
	{
		super(activity);
	}
		    
	public void init(Activity context, Item menuItem, List<Item> items, int tileSpacing, int offset, AbstractTileFormatter formatter)
	{
		super.init(context, menuItem, tileSpacing, formatter);
		this.items = items;
		this.offset = offset;
	}
	
	@Override
	public int getCount()
	{
		// A list not yet set through init counts as empty.
		int size = 0;

		if(items != null)
		{
			size = items.size();
		}
		return size;
	}
	
	@Override
	public int getItemViewType(int position)
	{
        return ITEM_VIEW_TYPE_ITEM_WITH_BANNER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		Item menuItem = items.get(position);
		MenuViewHolder holder;

		if (rowView == null)
		{	//First time loading
			rowView = getInflater().inflate(R.layout.cell_tile,null);

			holder = new MenuViewHolder();
			holder.text = (TextView) rowView.findViewById(R.id.tileTitleView);
			holder.icon = (ImageView) rowView.findViewById(R.id.tileBackgroundImage);

			rowView.setTag(holder);
		}
		else
		{	//Re-used
			holder = (MenuViewHolder) rowView.getTag();
		}
		 
		setupTile(holder, menuItem, position);

		if(useFixedHeight())
		{
		    if(position == 0)
            {
                if(offset > 0)
                {
                    // With a cell row height of 400 and an offset of 50, both the icon and the
                    // row's minimum height become 350.
                    int tileHeight = getFormatter().getCellRowHeight();
                    int adjustedHeight = tileHeight-offset;
                    //Shrink only the first tile by the offset
                    adjustIconHeight(holder.icon, adjustedHeight);
                    rowView.setMinimumHeight(tileHeight-offset);
                }
            }
		}

		return rowView;
	}
}
