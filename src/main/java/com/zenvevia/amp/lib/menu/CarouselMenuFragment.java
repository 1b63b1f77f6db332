package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.uielements.carousel.containers.FeatureCoverFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Menu fragment that shows its items in a FeatureCoverFlow carousel, with two arrow buttons that
 * step the carousel one position at a time.
 */
public class CarouselMenuFragment extends AbstractMenuFragment
{
	private static final String TAG = CarouselMenuFragment.class.getName();
	
	/**
	 * The adapter and the click listener both use this one list, so a click position is an index
	 * into it.
	 */
	private ArrayList<Item> itemList = new ArrayList<Item>(0);
	CarouselAdapter mAdapter;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private FeatureCoverFlow mCoverFlow;
	private View mView;
	
	@Inject protected NavigationManager navManager;
	
	@Override
    public void setupBackground(View v){
        
        super.setupBackground(v);
    }
	
	@Override
	public void onCreate(Bundle bundle)
	{
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		// Injection runs before super.onCreate so the injected fields are already set while the
		// base class's onCreate runs.
		super.onCreate(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		// save reference to view
		mView = super.onCreateView(inflater, container, savedInstanceState, R.layout.activity_carousel);
		
        setupBackground(mView);
        
        // setup arrows
        leftArrow = (ImageView)mView.findViewById(R.id.coverflow_left_arrow_iv);
        rightArrow = (ImageView)mView.findViewById(R.id.coverflow_right_arrow_iv);
        
        return mView;
	}
	
	@Override
	public void onFinishedLoading() 
	{
		super.onFinishedLoading();
		
		// get menu items
		List<Item> itemsUnfiltered = getMenuItems();
		
		// With no menu items, no adapter or listeners are attached and the arrows do nothing when
		// tapped.
		if(itemsUnfiltered == null)
		{
			return;
		}
		
		for (int i = 0; i < itemsUnfiltered.size(); i++) 
		{
			itemList.add(itemsUnfiltered.get(i));
		}
		
		// initialize mAdapter
		mAdapter = new CarouselAdapter(getActivity());
 
        // set adapter data
        mAdapter.setData(itemList);
 
        // Find and link the CoverFlow view
        mCoverFlow = (FeatureCoverFlow)mView.findViewById(R.id.menu_coverflow);
 
        // Set the CoverFlow adapter
        mCoverFlow.setAdapter(mAdapter); 
        
        // setup item selected listener
        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Position matches itemList because that same list was handed to the adapter.
				Item i = itemList.get(position);
				
				if(i!=null)
				{
					Intent intent = navManager.getIntentForItem(i);
					// Items with no intent are ignored on click.
					if(intent!=null)
					{
						startActivity(intent);
					}
				}
			}
        });
        
        // setup scroll position listener
        mCoverFlow.setOnScrollPositionListener(new FeatureCoverFlow.OnScrollPositionListener() 
        {

            @Override
            public void onScrolledToPosition(int position) {
                // do nothing
            }

            @Override
            public void onScrolling() {
                // do nothing
            }
        });
        
        // setup arrow click listeners
        leftArrow.setOnClickListener(new View.OnClickListener() 
        {    
            @Override
            public void onClick(View v) 
            {
                // Steps back one position from wherever the carousel currently rests.
                mCoverFlow.scrollToPosition(mCoverFlow.getScrollPosition()-1);
            }    
        });
        rightArrow.setOnClickListener(new View.OnClickListener() 
        {    
            @Override
            public void onClick(View v) 
            {
                mCoverFlow.scrollToPosition(mCoverFlow.getScrollPosition()+1);
            }    
        });
	}
	
	/**
	 * Used for extracting an array of ints from a list of strings where each string is in
	 * the format mapId/mapId/itemId.  Only the last mapId is used for filtering and the itemId
	 * is pulled out.
	 * @param searches the list of strings
	 * @return the array
	 */
	public int[] parseSearchPaths(ArrayList<String> searches)
	{
		// Sized for every entry. For example, "5/12/40" with rootId 12 stores 40 at the next free
		// index. A path with fewer than three segments, or a non-numeric one, throws.
		int[] results = new int[searches.size()];
		int index = 0;
		
		for(int i = 0; i < searches.size(); i++)
		{
			String[] tokens = searches.get(i).split("/");
			
			// only take commands on the current map
			if(Integer.parseInt(tokens[1]) == rootId)
			{
				results[index++] = Integer.parseInt(tokens[2]);
			}
		}
		return Arrays.copyOf(results, index);
	}

	/**
	 * Used for populating the menu items list
	 */
	@Override
	public List<Item> populateMenuItems(int rootId) 
	{
		List<Item> list = null;
        
		Log.d(TAG + "-populateMenuItems():", "ENTER id=" + rootId);
		
        // get the active element paths
		ArrayList<String> drillDownCommands = LocationsActivity.getElementPaths();
		
		// check whether this is a location category item
		Item menuItem = ItemManager.getItemForId(rootId);
		
		// Location categories take their items from the active element paths rather than from the
		// fragment arguments.
		if(menuItem.getItemType().equalsIgnoreCase("locationcategory"))
		{
			// create array of ids from drillDownCommands
			int[] results = parseSearchPaths(drillDownCommands);
			
			if(results != null)
			{
				list = ItemManager.getItemsForIds(toList(results));
			}
		}
		else
		{
			// get passed in item ids array
			int[] subItems = getArguments().getIntArray("SubItems");
			
			// A "SubItems" id array in the arguments takes precedence over looking up the menu by
			// rootId.
			if(subItems != null)
			{
				// get menu items using items in array
				list = ItemManager.getItemsForIds(toList(subItems));
			}
			else
			{
				list = ItemManager.getMenuItems(rootId);
			}
		}

    	Log.d(TAG + "-populateMenuItems():", "list.size()=" + list.size());
    	
		// Below API 19, items with exactly this name are dropped. Iterator.remove is used so the
		// list can shrink while it is being walked.
		if (Build.VERSION.SDK_INT < 19) 
		{
			Iterator<Item> it = list.iterator();
			while (it.hasNext()) 
			{
				if (it.next().getName().equals("VAST Video Link - Inside App")) 
				{
					it.remove();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Boxes the ids in their original order. An empty array gives an empty list.
	 */
	protected List<Integer> toList(int[] arr)
    {
        List<Integer> results = new ArrayList<Integer>(arr.length);
        for (int i = 0; i < arr.length; i++)
        {
            results.add(arr[i]);
        }
        return results;
    }
	
	@Override
	public void handleItemClick(long id, int position) 
	{
		// An id of -1 marks a row with no item, so the click is ignored.
		if(id == -1)
		{
			// do nothing
			return;
		}
		
		Item i = getMenuItems().get((int)id);
		
		navManager.handleItemClickAndLoadActivity(getActivity(), this.getMapId(), i);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
	{
        super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
    public void onActivityCreated(Bundle bundle) 
	{
        super.onActivityCreated(bundle);
    }
}
