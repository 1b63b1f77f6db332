/*
 * Shows a menu list that a two-button radio toggle switches between all loaded items and the
 * favorite ones, and lets each row mark or unmark its item as a favorite. populateMenuItems loads
 * items, either from the ids in the "SubItems" argument or by array id, and rebuilds favoritesList
 * as the sorted favorite subset. The shared viewingFavorites flag decides which list adapter
 * rebuilds, clicks and favorite toggles index into, and whether alpha_bar is shown. Every list is
 * shown through the one injected FavoritableMenuAdapter, which getNewAdapter re-inits each time.
 * The adapter's row buttons call back into toggleFavorite, which flips the item, stores it through
 * ItemManager.setFavorite and keeps favoritesList in step.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class FavoritableMenuFragment extends MenuFragment{

	private final String TAG = "FavoritableMenuFragment";
	@Inject FavoritableMenuAdapter adapter;
	@Inject NavigationManager navManager;
	
	/**
	 * True while the right-hand radio button is checked. Adapter rebuilds, item clicks and
	 * favorite toggles then use favoritesList instead of the menu items or subMenu.
	 */
	private boolean viewingFavorites;
	/**
	 * items is the full loaded list, possibly with a header at index 0; favoritesList is its
	 * favorite subset, kept sorted by sortFavorites.
	 */
	private List<Item> items, favoritesList;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The favoritable layout must contain the toggle, leftButton, rightButton and alpha_bar
		// ids that are looked up later.
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_favoritable);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// setupToggle calls getView(), so it runs here, after the view exists, rather than in
		// onCreate.
		setupToggle();
		viewingFavorites = false;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only refreshes the alpha bar when the host is a MainActivity; other hosts rely on
		// setUserVisibleHint.
		if(getActivity() instanceof MainActivity){
			initiateView();
		}
			
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			initiateView();
		}
	}
	
	public void initiateView(){
		// setUserVisibleHint can arrive before the view is created, in which case there is nothing
		// to update yet.
		if(getView() == null){
			return;
		}
		LinearLayout ll = (LinearLayout) getView().findViewById(R.id.alpha_bar);
		if(viewingFavorites){
			ll.setVisibility(View.GONE);
		} else {
			// The bar is only made visible when the range buttons exist (allButton non-null);
			// otherwise its visibility is left as the layout set it.
			if(allButton != null){
				ll.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void showInitialList(){
		Log.d(TAG, "show all favorite menu");
		if(viewingFavorites){
			setListAdapter(getNewAdapter(favoritesList));
		} else {
			setListAdapter(getNewAdapter(getMenuItems()));
		}
		
	}
	
	@Override
	public void setSelectedButton(){
		if(viewingFavorites){
			setListAdapter(getNewAdapter(favoritesList));
		}
	}
	
	@Override
	protected List<Item> getSubMenu(int from, int to){
		Log.d(TAG, "getSubMenu: " + from + " / " + to);
		// Reads the header from items, so items must already be populated and non-empty, or this
		// throws.
		Item header = items.get(0);
		boolean hasHeader = header.getItemType().equalsIgnoreCase("header");
		// The to index is exclusive: getSubMenu(3, 7) copies positions 3
		// to 6, and with a header it returns 5 items. The copy keeps add(0, header) from writing
		// into the backing list through the subList view.
		List<Item> subMenu = new ArrayList<Item>(getMenuItems().subList(from, to));
		// A range starting at 0 already contains the header, so it is prepended only for later
		// ranges.
		if(hasHeader && from > 0){
			subMenu.add(0, header);
		}
		return subMenu;
	}
	
	@Override
	public List<Item> populateMenuItems(int subItemsArrayId){
		Log.d(TAG, "populate menu items with id " + subItemsArrayId);
		// Ids passed in the "SubItems" argument take precedence over subItemsArrayId. Either way,
		// favoritesList is rebuilt from the new items.
		int[] subItems = getArguments().getIntArray("SubItems");
		if(subItems != null){
			items = ItemManager.getItemsForIds(toList(subItems));
		} else {
			items = ItemManager.getMenuItemsWithFavoriteStatus(subItemsArrayId);
		}		
		populateFavorites();
		return items;
	}
	
	private void populateFavorites(){
		favoritesList = new ArrayList<Item>();
		Log.d(TAG, "populating favorites, have " + items.size() + " items");
		for(Item i : items){
			if(i.isFavorite()){
				favoritesList.add(i);
			}
		}
		sortFavorites();
	}
	
	private void addToFavorites(Item item){
		// Re-sorting after the append puts a newly favorited item in name order rather than at the
		// end.
		favoritesList.add(item);
		sortFavorites();
	}
	
	private void sortFavorites(){
		// Headers sort before all other items, and the rest sort by name ignoring case. For
		// example, header, "beta", "Alpha" becomes header, "Alpha", "beta".
		Collections.sort(favoritesList, new Comparator<Item>(){
			@Override
			public int compare(Item arg0, Item arg1) {
				if(arg0.getItemType().equalsIgnoreCase("header")){
					return -1;
				} else if(arg1.getItemType().equalsIgnoreCase("header")){
					return 1;
				} else {
					return arg0.getName().compareToIgnoreCase(arg1.getName());					
				}
				
			}			
		});
	}
	
	private void setupToggle(){
		RadioButton leftButton = (RadioButton) getView().findViewById(R.id.leftButton);
		RadioButton rightButton = (RadioButton) getView().findViewById(R.id.rightButton);
		leftButton.setText(getArguments().getString("Name"));
		rightButton.setText(R.string.favorites_header);
		RadioGroup toggle = (RadioGroup) getView().findViewById(R.id.toggle);
		toggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Any checked id other than leftButton counts as the favorites side.
				if(arg1 == R.id.leftButton){
					viewingFavorites = false;
				} else {
					viewingFavorites = true;
				}
				
				if(viewingFavorites){
					setListAdapter(getNewAdapter(favoritesList));
				} else {
					// Restores the full list, or whichever range button was last selected.
					setSubAdapter();
				}	
				
				LinearLayout ll = (LinearLayout) getView().findViewById(R.id.alpha_bar);
				if(viewingFavorites){
					ll.setVisibility(View.GONE);
				} else {
					if(allButton != null){
						ll.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	@Override
	public void setupListAdapter(){
		setListAdapter(getNewAdapter(getMenuItems()));
		ListView listView = getListView();
		listView.setDividerHeight(0);
		Log.d("MenuActivity", "Cache color hint is "+ AppDomain.getResID(LibraryApplication.context, "cache_color_hint", "drawable"));
		// Uses a fully transparent cache color hint, which keeps list scrolling from painting a
		// solid background.
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        setupOnItemClickListener();
	}
	
	/**
	 * position is an index into the list currently shown: favoritesList, the full menu, or subMenu
	 * when a range button is selected, in which case index 0 may be the prepended header.
	 */
	private void toggleFavorite(int position) {
		Item item;
		if(viewingFavorites){
			item = favoritesList.get(position);
		} else {
			if(allButton == null || allButton.isSelected()){
				item = getMenuItems().get(position);				
			} else{
				item = subMenu.get(position);
			}
		}
		
		int first = getListView().getFirstVisiblePosition();
		// getChildAt counts only the on-screen rows. For example, with first visible position 10,
		// position 12 is child 2. A row scrolled off screen gives null, and only the data changes.
		View v = getListView().getChildAt(position - first);
		if(v != null){
			ToggleButton tb = (ToggleButton) v.findViewById(R.id.favorite);
			tb.toggle();
		}
		// Flips the in-memory flag first, then stores the new value by id.
		item.setFavorite(!item.isFavorite());
		ItemManager.setFavorite(item.getId(), item.isFavorite());
		Log.d(TAG, "set " + item.getName() + " to favorite status:" + item.isFavorite());
		// An unfavorited item leaves favoritesList, and a newly favorited one is inserted in
		// sorted order. The notify below then redraws the current adapter.
		if(!item.isFavorite()){
			Log.d(TAG, "removing from favorites list");
			favoritesList.remove(item);
		} else {
			Log.d(TAG, "add to favorites");
			addToFavorites(item);
		}
		
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void showAll(){
		setListAdapter(getNewAdapter(getMenuItems()));
		allButton.setSelected(true);
	}	
	
	@Override
	protected void showAF(){
		
		// When gStart is non-zero, this shows positions 0 to gStart-1, which already include any
		// header. Otherwise the list holds only the header, or nothing if the first item is not
		// one.
		if(gStart != 0){
			Log.d(TAG, "show af: " + gStart);
			subMenu = getSubMenu(0, gStart);
			setListAdapter(getNewAdapter(subMenu));
		} else {
			List<Item> items = new ArrayList<Item>();
			Item i = getMenuItems().get(0);
			if(i.getItemType().equalsIgnoreCase("header")){
				items.add(0, i);
			}
			setListAdapter(getNewAdapter(items));
		}
		
		afButton.setSelected(true);
		
	}

	@Override
	protected void showGL(){
		// For example, gStart 5 and mStart 9 give positions 5 to 8 plus the header. When neither
		// branch applies, subMenu keeps its previous contents.
		if(gStart < mStart){
			Log.d(TAG, "show gl: " + gStart + " " + mStart);
			subMenu = getSubMenu(gStart, mStart);
		} else if(gStart != 0 && mStart == 0){
			subMenu = getSubMenu(gStart, getMenuItems().size());
		}
		setListAdapter(getNewAdapter(subMenu));
		glButton.setSelected(true);
	}

	@Override
	protected void showMR(){
		// Mirrors showGL: it takes mStart up to sStart, or mStart to the end when sStart is 0.
		// Otherwise subMenu is left unchanged.
		if(mStart < sStart){
			subMenu = getSubMenu(mStart, sStart);
		} else if(mStart != 0 && sStart == 0){
			subMenu = getSubMenu(mStart, getMenuItems().size());
		}
		
		setListAdapter(getNewAdapter(subMenu));
		mrButton.setSelected(true);
	}

	@Override
	protected void showSZ(){
		// sStart must lie inside the list; otherwise the previous subMenu is shown again.
		if(sStart != 0 && sStart < getMenuItems().size()){
			subMenu = getSubMenu(sStart, getMenuItems().size());
		}
		setListAdapter(getNewAdapter(subMenu));
		szButton.setSelected(true);			
	}
	
	
	private void setSubAdapter(){
		Log.d(TAG, "favorites sub adapter");
		// With no range buttons, or with "all" selected, the full menu is shown. Otherwise the
		// selected range is checked in order, and showSZ is the fallback.
		if(allButton == null || allButton.isSelected()){
			setListAdapter(getNewAdapter(getMenuItems()));
		} else {
			if(afButton.isSelected()){
				this.showAF();
			} else if(glButton.isSelected()){
				this.showGL();
			} else if(mrButton.isSelected()){
					this.showMR();
			} else {
					this.showSZ();
			}
		} 
	}
	
	/**
	 * Re-inits and returns the same injected adapter instead of creating one, passing the current
	 * viewingFavorites so row drawables follow the mode.
	 */
	private FavoritableMenuAdapter getNewAdapter(List<Item> items){
		adapter.init(getActivity(), this, items, viewingFavorites);
		return adapter;
	}
	
	@Override
	public void handleItemClick(long id, int position){
		if(viewingFavorites){
			// Indexes favoritesList by the row id cast to int, not by position.
			Item item = favoritesList.get((int)id);
			navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
		} else {
			super.handleItemClick(id, position);
		}
	}

	public static class FavoritableMenuAdapter extends MenuAdapter{
		private final String TAG = "FavoritableMenuAdapter";
		/**
		 * Set on each init. It picks the delete drawable for the favorites view, or the checkmark
		 * drawable with the item's checked state for the full view.
		 */
		private boolean isFavorites;
		@Inject protected Provider<ImageLoader> providerForImageLoader;
		private FavoritableMenuFragment fragment;
		
		@Inject
		public FavoritableMenuAdapter(Activity a) {
			super(a);
		}
		
		public void init(Activity a, FavoritableMenuFragment frag, List<Item> items, boolean isFavorites){
			// The root item comes from the fragment. Notifying afterwards makes the ListView
			// rebind to the newly supplied items.
			super.init(a, frag.getRootItem(), items, MenuType.FAVORITE, R.layout.cell_favorite);
			this.isFavorites = isFavorites;
			this.fragment = frag;
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			// Relies on super.getView having stored a MenuViewHolder as the row's tag.
			final AmpAdapter.MenuViewHolder menuHolder = (AmpAdapter.MenuViewHolder) v.getTag();
			if(isFavorites){
				Log.d(TAG, "looking at my favorites");
				menuHolder.favorite.setButtonDrawable(R.drawable.delete_btn);
			} else {
				menuHolder.favorite.setVisibility(View.VISIBLE);
				menuHolder.favorite.setButtonDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.event_checkarrow));
				Item i = items.get(position);
				Log.d(TAG, "is row " + i.getName() + " favorited?: " + i.isFavorite());
				// The checked state is set both ways because recycled convertView rows would
				// otherwise keep the previous item's state.
				if (i.isFavorite()){
					menuHolder.favorite.setChecked(true);
				} else {
					menuHolder.favorite.setChecked(false);
				}
			}
			
			// The listener is replaced on every bind so it captures this row's current position,
			// then hands that position to the fragment's toggleFavorite.
			menuHolder.favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "clicked delete");
					menuHolder.favorite.toggle();
					fragment.toggleFavorite(position);
				}
			});
			return v;
		}
	}

}
