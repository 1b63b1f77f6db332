/*
 * Shows a menu's child items as tiles, one or two per row. setListAdapter attaches the TileAdapter
 * built in onViewCreated to the list and sizes the divider and side margins from the tile spacing.
 * It then feeds the adapter the rows grouped by getRows. A click maps an id back to a menu item
 * and starts the activity that navManager gives for it.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.tile.TileAdapter.MixedContentRow;

import java.util.ArrayList;
import java.util.List;

public class TileMenuFragment extends AbstractMenuFragment {
	  private static final String TAG = "Head-TileMenuFragment";
	  protected TileAdapter adapter;
	  /**
	   * -1 means no override, and getTileSpacing then asks the formatter; setListAdapter passes
	   * this raw value to the adapter.
	   */
	  protected int tileSpacing = -1; //use default setting initially
	  protected AbstractTileFormatter formatter;
	
	  @Override
	  public void onViewCreated(View paramView, Bundle paramBundle) {
		  super.onViewCreated(paramView, paramBundle);
		  // Built here rather than injected, so setListAdapter must run after onViewCreated or
		  // adapter is still null.
		  this.adapter = new TileAdapter(getActivity());
	  }
	  
	  public void handleItemClick(long adapterViewId,int position){
		    Log.d("Head-TileMenuFragment-handleItemClick():", "id="+adapterViewId);
		    // -1 marks a click with no item behind it; any other id is used directly as an index
		    // into getMenuItems.
		    if(adapterViewId==-1){
		    	return;
		    }
			Item item = getMenuItems().get((int)adapterViewId);
			Intent intent = navManager.getIntentForItem(item);
			startActivity(intent);
	  }
	  
	@Override
	public List<Item> populateMenuItems(int rootMenuId) {
		Log.d(TAG,"populate menu items");
		return ItemManager.getMenuItems(rootMenuId,keywordsToFilterBy);
	}

	/**
	 * With menu type banner, every item gets its own row. Otherwise non-header items pair up: A,
	 * B, C gives rows [A,B] and [C]. A header always sits alone and resets the count, so A, H, B
	 * gives [A], [H], [B].
	 */
	private List<MixedContentRow> getRows(){
		List<MixedContentRow> rows = new ArrayList<MixedContentRow>();
		boolean alwaysUseSingleTiles = getRootItem().getItemExtraProperty("menutype").equalsIgnoreCase("banner");
		int singleTileCount = 0;
		MixedContentRow currentRow = null;
		for(Item item:getMenuItems()){
			if(currentRow == null || alwaysUseSingleTiles || //set to always use single tiles
					item.getItemType().equalsIgnoreCase("header") || //always show headers on own row
					(singleTileCount==0)){//need to start a new row if there was an odd number of items in the previous row
				currentRow = new MixedContentRow();
				currentRow.setLeftItem(item);
				rows.add(currentRow);
				if(!item.getItemType().equalsIgnoreCase("header")){//header has its own row, no single tile
					singleTileCount++;					
				}else{
					singleTileCount=0;//next item starts a new row
				}
			}else{//is a double					
				currentRow.setRightItem(item);
				singleTileCount=0;//reset count
			}
		}
		Log.d(TAG,"returning rows of size "+rows);
		return rows;		
	}
	
	private int getTileSpacing(){
		if(tileSpacing!=-1){
			return tileSpacing;
		}else{
			return getFormatter().getTileSpacing();
		}
	}
	
	@Override
	public void setListAdapter() {
		Log.d("Head-TileMenuFragment-setListAdapter():","Entered getRootId()="+getRootId());
		setupHeaderI();
		setupDivider(getListView());
		adapter.init(getActivity(), getRootItem(), getRows(), tileSpacing, getFormatter()); //using default spacing
	}
	
	protected AbstractTileFormatter getFormatter(){
		if(formatter==null){
			formatter = new BannerFormatter(getRootItem());
		}
		return formatter;
	}

	@Override
	public void setupDivider(ListView listView) {
		setListAdapter(adapter);
		getListView().setDividerHeight(getTileSpacing());
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getListView().getLayoutParams();
		layoutParams.leftMargin = getTileSpacing();
		layoutParams.rightMargin = getTileSpacing();				
	}
}
