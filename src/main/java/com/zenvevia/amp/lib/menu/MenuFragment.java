/*
 * Shows a menu list of items, rebuilt from ItemManager on every resume and handed to the inherited
 * adapter, with an optional search box that filters the list through the adapter's Filter. After
 * loading finishes, a side index is shown or hidden from a fragment argument. Five letter-range
 * buttons swap the adapter's data for a slice of the menu items: the slice bounds come from the
 * gStart, mStart and sStart markers set by markAlphaSections, and the slice is kept in subMenu. A
 * click maps its position through subMenu while a range is active, and through the adapter
 * otherwise, then hands the item to navManager.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class MenuFragment extends AbstractMenuFragment {
    private final static String TAG = "Head-MenuFragment";
    
    public static final String PREFS_NAME = "CacheMaps";
    /**
     * Set by MenuFragment_MembersInjector during onCreate and used only by handleItemClick to open
     * the clicked item.
     */
    @Inject protected NavigationManager navManager;

    protected SearchView searchView;

    // for alpha buttons...we need to know where the sublist starts...
    protected int gStart; 
    /**
     * Like gStart, these are indexes into getMenuItems(), and 0 is treated as "not found" by
     * markAlphaSections, showGL, showMR and showSZ.
     */
    protected int mStart; 
    protected int sStart; 

    /**
     * Holds the list last given to the adapter by a letter-range method; handleItemClick indexes
     * into it whenever "All" is not selected.
     */
    protected List<Item> subMenu;
    protected Button allButton;
    protected Button afButton;
    protected Button glButton;
    protected Button mrButton;
    protected Button szButton;


    public MenuFragment() {
	    super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	((HasActivityComponent) getActivity()).getComponent().inject(this);
    	super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
    
	Log.d(TAG+"-onResume():", "Entered");
	
	super.onResume();

	// refresh the list adapter...
	ListView lv = (ListView) getActivity().findViewById(
		android.R.id.list);
	if (lv != null) {
	    Log.d(TAG, "lv is not null");
	    lv.invalidate();
	    lv.invalidateViews();
	    
	    // The rebuild only happens once an adapter is attached and the base class already holds a
	    // menu list.
	    if(lv.getAdapter() != null && this.getMenuItems() != null) {
	        
	        List<Item> mapItem = ItemManager.getMenuItems(this.rootId);
	        // An empty list yields an empty type, which takes the plain setMenuItems path below.
	        String itemType = mapItem.size() > 0 ? mapItem.get(0).getItemType() : "";
	        if (!Utils.isNullOrEmpty(itemType)) {
	            if (mapItem.get(0).getItemType().equalsIgnoreCase("header")) {
	                //if the menu items already contains the header, don't add it.
	                this.setMenuItems(this.populateMenuItems(this.rootId), true);
	            } else {
	                Log.d(TAG, "mAdapter not null items.size="+this.getMenuItems().size());
	                Log.d(TAG, Integer.toString(this.rootId));
	                this.setMenuItems(this.populateMenuItems(this.rootId));
	            }
	        } else {
	            Log.d(TAG, "mAdapter not null items.size="+this.getMenuItems().size());
	            Log.d(TAG, Integer.toString(this.rootId));
	            this.setMenuItems(this.populateMenuItems(this.rootId));
	        }
	        
	        // The adapter is re-initialised with the freshly populated items and re-attached so
	        // the ListView shows the new data.
	        this.getAdapter().init(this.getActivity(),
	        			   this.getRootItem(),
	                           this.getMenuItems(),
	                           MenuAdapter.MenuType.ITEM);
	        this.setListAdapter(this.getAdapter());
	    }
	}

	// Called whether or not the list view was found; setupSearch does its own null checks.
	setupSearch();

    	}

    /**
     * Returns quietly if the activity, the list or the search view is missing; otherwise the bar
     * is shown only when the root item's extra property "hassearchbar" is true, with all view
     * changes posted through runOnUiThread.
     */
    private void setupSearch() {
	    Activity activity = null;
	    if ((activity = getActivity()) == null) {
	        return;
	    }
	    ListView list = null;
	    if ((list = (ListView) activity.findViewById(android.R.id.list)) == null) {
	        return;
	    }
	    if ((this.searchView = (SearchView) activity.findViewById(R.id.search)) == null) {
	        return;
	    }
	    final ListView lv = list;
	    if (this.rootItem != null && this.rootItem.getItemExtraPropertyBool("hassearchbar", false)) {
	        activity.runOnUiThread(() -> {
                    searchView.setFocusable(false);
                    searchView.setVisibility(View.VISIBLE);
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(final String query) {
                            // Filtering only happens when the list's current adapter implements
                            // Filterable; returning false otherwise lets SearchView handle the
                            // submit itself.
                            if (lv.getAdapter() instanceof Filterable) {
                                ((Filterable) lv.getAdapter()).getFilter().filter(query);
                                return true;
                            }
                            return false;
                        }
    
                        @Override
                        public boolean onQueryTextChange(final String newText) {
                            if (lv.getAdapter() instanceof Filterable) {
                                ((Filterable) lv.getAdapter()).getFilter().filter(newText);
                            }
                            // Always reports the change as handled, even when the adapter cannot
                            // filter.
                            return true;
                        }
                    });
                });
        } else {
            activity.runOnUiThread(() -> searchView.setVisibility(View.GONE));
        }
    }
    
    @Override
    public void onFinishedLoading() {
		super.onFinishedLoading();
		// Runs after the base class has finished loading, so getView() is normally available here.
		setupAlphaFilter();        
    }
    
    /**
     * Shows or hides the alphabetical side index based on the hasalphabeticalsectionindex argument.
     */
    public void setupAlphaFilter() {
        Bundle args;
        if ((args = this.getArguments()) == null) {
            return;
        }
        View v;
        if ((v = this.getView()) == null) {
            return;
        }
        // Boolean.parseBoolean gives false for null or anything but a case-insensitive "true", so
        // a missing argument hides the side index.
        boolean hasAlpha = Boolean.parseBoolean(args.getString("hasalphabeticalsectionindex"));
        Log.d(TAG+"-setupAlphaFilter", "getRootId="+this.getRootId());
        Log.d(TAG+"-setupAlphaFilter", "HasAlphabeticalSections="+args.getString("hasalphabeticalsections"));
        Log.d(TAG+"-setupAlphaFilter", "hasAlphabeticalSectionIndex="+args.getString("hasalphabeticalsectionindex"));                    
        LinearLayout sideIndex = (LinearLayout) v.findViewById(R.id.sideIndex);
        
        if (hasAlpha) {
            if (sideIndex != null) {
                sideIndex.setVisibility(View.VISIBLE);
            }
        } else if (sideIndex != null) {
            sideIndex.setVisibility(View.GONE);
        }
    }
    
    // this should already be sorted alphabetically.
    protected void markAlphaSections() {
        // Needs a list sorted by name with non-empty names (charAt(0)). One item can set several
        // markers, and markers are never reset. E.g. Apple, Banana, Grape, Mango, Pear, Sun
        // gives gStart=2, mStart=3, sStart=5.
        int x = 0;
        for (Item item : this.getMenuItems()) {
            if (gStart == 0) {
                if (item.getName().toLowerCase().charAt(0) >= 'g') {
                    gStart = x;
                }
            }
            if (mStart == 0) {
                if (item.getName().toLowerCase().charAt(0) >= 'm') {
                    mStart = x;
                }
            }
            if (sStart == 0) {
                if (item.getName().toLowerCase().charAt(0) >= 's') {
                    sStart = x;
                }
            }
            x++;
        }
    }

    /**
     * Requires getView() to be non-null and all five buttons to exist in the layout, or a
     * NullPointerException follows; setSelectedButton then re-applies whichever range was
     * selected.
     */
    protected void setupAlphaButtons() {
        allButton = (Button) getView().findViewById(R.id.all_button);
        afButton = (Button) getView().findViewById(R.id.af_button);
        glButton = (Button) getView().findViewById(R.id.gl_button);
        mrButton = (Button) getView().findViewById(R.id.mr_button);
        szButton = (Button) getView().findViewById(R.id.sz_button);

        allButton.setOnClickListener(alphaClickListener);
        afButton.setOnClickListener(alphaClickListener);
        glButton.setOnClickListener(alphaClickListener);
        mrButton.setOnClickListener(alphaClickListener);
        szButton.setOnClickListener(alphaClickListener);
        
        setSelectedButton();
    }
    
    public void setSelectedButton() {
        // re-apply the current selection, falling back to "All" when nothing is selected.
        if (afButton.isSelected())
        {
            showAF();
        } else if (glButton.isSelected())
        {
            showGL();
        } else if (mrButton.isSelected())
        {
            showMR();
        } else if (szButton.isSelected())
        {
            showSZ();
        } else
        {
            allButton.setSelected(true);
            showAll();
        }

    }
    
    private View.OnClickListener alphaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "CLICK");
            // Every button is cleared first so that the show method below leaves exactly the
            // clicked one selected.
            allButton.setSelected(false);
            afButton.setSelected(false);
            glButton.setSelected(false);
            mrButton.setSelected(false);
            szButton.setSelected(false);

            if (v == allButton) {
                // user clicked "all" button
                showAll();
            } else if (v == afButton) {
                // user clicked "A-F" button
                showAF();
            } else if (v == glButton) {
                // user clicked "G-L" button
                showGL();
            } else if (v == mrButton) {
                // user clicked "M-R" button
                showMR();
            } else if (v == szButton) {
                // user clicked "S-Z" button
                showSZ();
            } else {
                // An unknown view leaves all five buttons unselected and the list unchanged.
                Log.d(TAG, "i don't know what button you clicked");
            }
        }
    };

    /**
     * subMenu is not updated here; handleItemClick reads from the adapter instead while "All" is
     * selected.
     */
    protected void showAll() {
        // show full menu items list
        getAdapter().update(this.getMenuItems());
        allButton.setSelected(true);
    }

    protected void showAF() {
        // A leading header item is skipped, so the A-F range starts at index 1. E.g. header,
        // Apple, Banana, Grape gives offset 1 and gStart 3, so the range is Apple and Banana with
        // the header prepended by getSubMenu. An empty menu list throws here.
        int offset = (this.getMenuItems().get(0).getItemType().equalsIgnoreCase("header") ? 1 : 0);
        // When gStart equals offset there are no A-F items, so only the header (if there is one)
        // is shown.
        if (gStart != offset)
        {
            Log.d(TAG, "show af: " + gStart);
            subMenu = getSubMenu(offset, gStart);
            getAdapter().update(subMenu);
        } else {
            subMenu = new ArrayList<Item>();
            Item headerItem = this.getMenuItems().get(0);
            if (headerItem.getItemType().equalsIgnoreCase("header")) {
                subMenu.add(0, headerItem);                
            }
            getAdapter().update(subMenu);
        }
        afButton.setSelected(true);
    }

    /**
     * Three cases: a range up to mStart, a range to the end when G-L items exist but no M+ item
     * does, or empty. E.g. Apple, Banana, Grape, Mango, Pear, Sun gives gStart 2 and mStart 3, so
     * only Grape is shown.
     */
    protected void showGL() {
        if (gStart < mStart)
        {
            Log.d(TAG, "show gl: " + gStart + " " + mStart);
            subMenu = getSubMenu(gStart, mStart);
        } else if (gStart != 0 && mStart == 0) {
            subMenu = getSubMenu(gStart, getMenuItems().size());
        } else {
            subMenu = new ArrayList<Item>(); 
        } 
        getAdapter().update(subMenu);
        glButton.setSelected(true);
    }

    /**
     * Same three cases as showGL, one band later. With the same example (mStart 3, sStart 5) it
     * shows Mango and Pear.
     */
    protected void showMR() {
        if (mStart < sStart) {
            Log.d(TAG, "show mr: " + mStart + " " + sStart);
            subMenu = getSubMenu(mStart, sStart);
        } else if (mStart != 0 && sStart == 0) {
            subMenu = getSubMenu(mStart, getMenuItems().size());
        } else {
            subMenu = new ArrayList<Item>();
        }
        getAdapter().update(subMenu);
        mrButton.setSelected(true);
    }

    protected void showSZ() {
        // sStart 0 means no item starts with s or later, so the list is empty. E.g. sStart 5 with
        // 6 items shows only Sun.
        if (sStart != 0 && sStart < getMenuItems().size()) {
            Log.d(TAG, "show sz: " + sStart + " " + getMenuItems().size());
            subMenu = getSubMenu(sStart, getMenuItems().size());
        } else {
            subMenu = new ArrayList<Item>(); 
        }
        getAdapter().update(subMenu);
        szButton.setSelected(true);
    }

    /**
     * from is inclusive and to exclusive, as in List.subList, and out-of-range bounds throw. The
     * slice is copied into a new list so that prepending the header does not touch the menu items.
     * Because of the header, positions in the result are shifted by one from the menu list.
     */
    protected List<Item> getSubMenu(int from, int to) {
        Item headerItem = this.getMenuItems().get(0);
        boolean addHeader = false;
        if (headerItem.getItemType().equalsIgnoreCase("header")) {
            addHeader = true;
        }
        List<Item> list = new ArrayList<Item>(getMenuItems().subList(from, to));
        if (addHeader) {
            list.add(0, headerItem);                      
        }
        return list;
     }

    /**
     * For each path whose second "/" segment equals rootId, collects the third, e.g. rootId 12 and
     * "/12/34" give 34. The array holds only the ids found. Short or non-numeric paths throw.
     */
    public int[] parseSearchPaths(ArrayList<String> searchPaths) {
	/*
	 * Iterate through searchPaths to find the number of paths in which
	 * mRootId is actually followed (hence in the current screen to be
	 * displayed, and create an array of ints to return all of them.
	 */
	int[] menuSearchExtensions = new int[searchPaths.size()];
	int index = 0;
	for (int i = 0; i < searchPaths.size(); i++) {
	    String path = searchPaths.get(i);
	    String[] components = path.split("/");
	    // The leading "/" makes components[0] empty, so "/12/34" splits into "", "12", "34" and
	    // index 1 is the first real segment.
	    if (Integer.parseInt(components[1]) == this.rootId) {
		int extension = Integer.parseInt(components[2]);
		menuSearchExtensions[index] = extension;
		index++;
	    }
	}
	// Trims the array to the matches, e.g. three paths of which two match give an array of length
	// 2.
	return Arrays.copyOf(menuSearchExtensions, index);
    }

    /**
     * Location categories take their ids from LocationsActivity's element paths that pass through
     * this id. Any other item type uses the "SubItems" id array from the arguments, which must
     * therefore be non-null, or falls back to ItemManager's menu items for the id filtered by
     * keywordsToFilterBy.
     */
    @Override
    public List<Item> populateMenuItems(int id) {
	List<Item> list = null;

	Log.d(TAG+"-populateMenuItems():", "ENTER id="+id);
	ArrayList<String> searchPaths = LocationsActivity.getElementPaths();
	
	String itemType = ItemManager.getItemForId(id).getItemType();
	if (itemType != null && itemType.equalsIgnoreCase("locationcategory")) {

	    int[] menuSearchExtensions = parseSearchPaths(searchPaths); 
	   
	    //search for all of the elements
	    if (menuSearchExtensions != null) {
		// parseSearchPaths never returns null, so this branch always assigns list.
		list = ItemManager
			.getItemsForIds(toList(menuSearchExtensions));
	    }
	} else {
	    int[] itemIds = this.getArguments().getIntArray("SubItems");
	    if (itemIds != null) {
                list = ItemManager.getItemsForIds(toList(itemIds));
            } else {
                list = ItemManager.getMenuItems(id, keywordsToFilterBy);
            }
	}

	Log.d(TAG+"-populateMenuItems():", "list.size()="+list.size());
	
	// Below API 19, items with exactly this name are removed; Iterator.remove avoids a
	// ConcurrentModificationException while looping.
	if(Build.VERSION.SDK_INT < 19){
	    //iterate through and remove the VAST element below API 19
	    Iterator<Item> it = list.iterator();
	    while(it.hasNext()){
		Item tmp = it.next();
		if(tmp.getName().equals("VAST Video Link - Inside App"))
		    it.remove();
	    }
	}
	return list;
    }

    /**
     * Boxes the ids in their original order, because ItemManager.getItemsForIds takes a
     * List<Integer>.
     */
    protected List<Integer> toList(int[] array) {
	List<Integer> list = new ArrayList<Integer>(array.length);
	for (int i = 0; i < array.length; i++) {
	    list.add(array[i]);
	}
	return list;
    }

    @Override
    public void handleItemClick(long id, int positionClicked) {
	// An id of -1 is ignored without navigating.
	if (id == -1){
	    return;
	}

	// While a letter range is active, the id is used as a position in subMenu, whose position 0 is
	// the header when one exists. If the buttons were never set up (allButton is null), the
	// adapter is used instead.
	if (allButton != null && !allButton.isSelected()) {
	    Item item = subMenu.get((int) id);
	    navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
	} else {
	    Item item = (Item) getAdapter().getItem((int) id);
	    navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
	}
    }
}
