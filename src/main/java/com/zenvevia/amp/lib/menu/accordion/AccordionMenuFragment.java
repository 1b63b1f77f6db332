/*
 * Shows a menu as an accordion: each top-level item is a group row that expands to its child
 * items, with an optional header built from the first item. onCreate injects dependencies and
 * initialises the MenuManager with the Id argument, and onResume or setUserVisibleHint start the
 * download. As a MenuManager.MenuDataSource, populateMenuItems stores the parent-to-children map
 * in menuItems, and setupListAdapter turns that map into the list. It first removes any header
 * entry from the map, then copies the keys and values into the parallel parentItems and childItems
 * lists that the inner MenuAdapter reads. onFinishedLoading sets a flag that stops later visits
 * from downloading again.
 */
package com.zenvevia.amp.lib.menu.accordion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.accordion.ui.AnimatedExpandableListView;
import com.zenvevia.amp.lib.menu.accordion.ui.FloatingGroupExpandableListView;
import com.zenvevia.amp.lib.menu.accordion.ui.WrapperExpandableListAdapter;
import com.zenvevia.amp.lib.util.PxConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class AccordionMenuFragment extends AmpExpandableListFragment
	implements MenuManager.MenuDataSource, HeaderI
{
	private static final String TAG = "Head-" + AccordionMenuFragment.class.getSimpleName();
	/**
	 * Created in onCreateView, so it is null before the view exists; onResume checks for that.
	 */
	MenuAdapter adapter;
	/**
	 * Filled by the image-loader callbacks in setupGroupIndicator. The expanded image is requested
	 * only after the collapsed one has loaded.
	 */
	private Drawable collapsedDrawable;
	private Drawable expandedDrawable;

	@Inject HeaderFactory headerFactory;
	@Inject StaticHeaderManager staticHeaderManager;
	@Inject AdapterFormatter formatter;
	@Inject protected Provider<ImageLoader> providerForImageLoader;
	@Inject MenuManager menuManager;

	/**
	 * Group items in display order. Index i here matches index i of childItems, since both are
	 * copied from menuItems in setupListAdapter.
	 */
	private List<Item> parentItems;
	private List<List<Item>> childItems;
	/**
	 * Maps each group item to its children and is set by populateMenuItems. The header entry is
	 * removed from it before the group lists are built.
	 */
	private Map<Item, List<Item>> menuItems;
	/**
	 * Set only by onFinishedLoading and never cleared, so once it is true neither onResume nor
	 * setUserVisibleHint starts another download.
	 */
	private boolean finishedLoading;
	/**
	 * Scroll header container that the first addHeaderItem call adds to the list; later calls
	 * clear it and reuse it.
	 */
	private LinearLayout headerScrollLayout;

	/**
	 * Default for the GroupHorizontalPadding setting, in dp, as are the indicator width and margin
	 * below.
	 */
	private static final int DEFAULT_LIST_PADDING = 10;
	private static final int INDICATOR_MARGIN = 5;
	private static final int INDICATOR_WIDTH = 35;
	private static final String ICON_INDICATOR_COLLAPSED = "MenuCollapsedIndicator";
	private static final String ICON_INDICATOR_EXPANDED = "MenuExpandedIndicator";
	public static final String DO_NOT_USE_SPACER_SETTING = "donotusespacer";
	private static final String SIDE_PADDING_SETTING = "GroupHorizontalPadding";

	/**
	 * Position of the group most recently expanded, or -1 before any expansion. Collapsing a group
	 * leaves it unchanged.
	 */
	private int lastExpandedPosition = -1;

	/**
	 * Injection runs before super.onCreate so that menuManager and the other fields are set before
	 * anything uses them. init then registers this fragment as the data source, and getInt gives 0
	 * when the Id argument is missing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
		menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_accordion);
		menuManager.onCreateView(view);
		setupBackground(view);
		// The adapter holds no data until setupListAdapter calls its init.
		adapter = new MenuAdapter(getActivity());
		
		return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Inside MainActivity the download starts from setUserVisibleHint when the page is shown,
		// or here when the page was shown before onCreate. Elsewhere it starts here until
		// onFinishedLoading reports completion.
		if (!finishedLoading && (getActivity()  instanceof MainActivity == false || getUserVisibleHint())) {
			menuManager.startMenuDownload();
		} else {
			// Loading has finished, or the page is hidden inside MainActivity: the rows are only
			// redrawn, and only if the adapter exists.
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreate, when menuManager is not yet injected, hence the null
		// check. init runs here only if it has not already happened.
		if (isVisibleToUser && menuManager != null) {
    		if (!menuManager.isInitialized()) {
    			menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
    		}
    		// If items are already present, the list is simply shown; otherwise a download starts
    		// unless loading has already finished.
    		if (menuManager.hasMenuItems()) {
    			menuManager.setListShown(true);
    		} else if (!finishedLoading) {
    			menuManager.startMenuDownload();
    		}			
		}
    }	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroyView also calls menuManager.onDestroy, so a full teardown calls it twice in a
		// row.
		menuManager.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		menuManager.onDestroy();
	}	
	
	@Override
	public Item getHeaderItem(){
		// Takes the first item of menuManager's list and returns it only when its type,
		// lowercased, is header; any other type gives null.
		Item h = getMenuItems().get(0);
		Log.d(TAG + "-setupHeaderI():", "h.getItemType()=" + h.getItemType());
		return h.getItemType().toLowerCase().equals("header") ? h : null;
	}


	@Override
	public void setupHeaderI() {
		List<Item> list = getMenuItems();
		// Without items or a list view there is nothing to set up. These early returns also keep
		// getHeaderItem from reading index 0 of an empty list.
		if(list == null || list.size() == 0){
			Log.d(TAG + "-setupHeaderI():", "list=" + "NULL or EMPTY" );
			return;
		}
		Log.d(TAG + "-setupHeaderI():", "list=" + list.size());
		
		ListView lv = getExpandableListView(); 
		if(lv == null){
			Log.d(TAG + "-setupHeaderI():", "lv=" + "NULL");
			return;
		}
		Item localHeaderI = getHeaderItem();
		
		if(localHeaderI == null) return;
		
		// The header view is built first, and then the header entry is dropped from menuItems so
		// that setupListAdapter does not also show it as a group.
		addHeaderItem(localHeaderI);
		removeHeaderItem(localHeaderI);
		
	}
	
	@Override
	public void addHeaderItem(Item h){
		
		LinearLayout scrollHeaderView;
		
		ListView lv =  getExpandableListView();
		List<Item> li = getMenuItems();
		
		// Get the type of header and where to put it
		String hType = (String)h.getItemExtraProps().get("headertype");
		boolean isStatic = h.getItemExtraPropertyBool("isStatic", false);
		
		LinearLayout staticHeaderView = (LinearLayout) this.getView().findViewById(R.id.l_header_static);

		// A list that already has header views reuses the header added earlier. Clearing
		// headerScrollLayout keeps repeated calls from stacking header content or adding a second
		// header view.
		if(lv.getHeaderViewsCount() > 0){
			
			Log.d(TAG + "-setupHeaderI():", "using EXISTING lv.header");
			
			scrollHeaderView = headerScrollLayout;
			scrollHeaderView.removeAllViews();
			
		} else {
			
			Log.d(TAG + "-setupHeaderI():", "creating NEW lv.header");
			
			scrollHeaderView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
			headerScrollLayout = scrollHeaderView;
			lv.addHeaderView(scrollHeaderView);
		}
		
		// Only one of the two containers stays visible, chosen by the isStatic extra property,
		// which defaults to false.
		if(isStatic){
			
			Log.d(TAG + "-setupHeaderI():", "using STATIC header");
			staticHeaderView.setVisibility(View.VISIBLE);
			scrollHeaderView.setVisibility(View.GONE);
		
		} else {

			Log.d(TAG + "-setupHeaderI():", "using SCROLL header");
			scrollHeaderView.setVisibility(View.VISIBLE);
			staticHeaderView.setVisibility(View.GONE);	
		}
	 			
		
		// Set the view
		View view = null;
		Log.d(TAG + "-setupHeaderI():", "li.size()=" + li.size());
		// Logs every menu item and changes no state.
		for(int i=0; i < li.size(); i++){
	
			Item x = li.get(i);
			Log.d(TAG + "-setupHeaderI():", 
					"i=" + i + " name=" + x.getName() + " type=" + x.getItemType());
			
		}
		
		Log.d(TAG + "-setupHeaderI():", 
				"headerType=" + hType + " isStatic=" + isStatic);
		
		// headertype is compared ignoring case. image and rotatingimage get their own builders,
		// and any other value, including a missing one, falls through to an HTML header in a
		// WebView.
		if(hType != null && hType.equalsIgnoreCase("image")){
			
			FrameLayout headerView = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
			headerFactory.setupImageHeader(getActivity(), headerView, h);
			
			if(isStatic){
				staticHeaderView.addView(headerView);
			} else if(scrollHeaderView != null){
				scrollHeaderView.addView(headerView);
			}
			
		} else if(hType != null && hType.equalsIgnoreCase("rotatingimage")){
			
			 Log.d(TAG + "-setupHeaderI():", "rotatingimage header");
			
			LinearLayout linearListContainer = (LinearLayout)getView().findViewById(R.id.linear_list_container);
			// The rotating header is created against linear_list_container and then added to the
			// chosen container like the other header types.
			view = staticHeaderManager.createRotatingImageHeader(linearListContainer, this.getActivity(), h);
			
			if(isStatic){
				staticHeaderView.addView(view);
			} else{
				scrollHeaderView.addView(view);
			}
			
		} else {
			 Log.d(TAG + "-setupHeaderI():", "html header");
			
			WebView headerView = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);

			view = headerFactory.setupHtmlHeader(getActivity(), headerView, h);

			// The HTML header fills the width and takes only the height its content needs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                
			if(isStatic){
				Log.d(TAG + "-setupHeaderI():", "adding content to STATIC l_header");
				staticHeaderView.addView(view, params);
				
			} else{
				Log.d(TAG + "-setupHeaderI():", "adding content to SCROLL l_header");
				scrollHeaderView.addView(view, params);
			}
		}
	}
	
	@Override
	public void removeHeaderItem(Item h){            
		
        // The check looks only at the first key of menuItems and removes it when its type equals
        // Header, ignoring case. Which key comes first follows the map's iteration order.
        List<Item> parentItems = new ArrayList<Item>(menuItems.keySet());
        
		if ((parentItems.get(0) != null && parentItems.get(0).getItemType()
				.equalsIgnoreCase("Header"))) {
			menuItems.remove(parentItems.get(0));
		}
	}		

	/**
	 * Returns menuManager's list as it is, which may be null.
	 */
	protected List<Item> getMenuItems() {
		List<Item> menuItems = menuManager.getMenuItems();
		if(menuItems != null)
			Log.d(TAG + "-getMenuItems():", "Entered size=" + menuManager.getMenuItems().size());
		else
			Log.d(TAG + "-getMenuItems():", "Entered size=" + "NULL");

		return menuItems;
	}
	
	@Override
	public void onFinishedLoading() {
		finishedLoading = true;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void setupListAdapter() {
		
		setupHeaderI();
		
		//Add module-specific padding to the List
		setupGroupIndicator();
		final FloatingGroupExpandableListView list = (FloatingGroupExpandableListView) getExpandableListView();
		
		// Group i in parentItems owns the child list at index i in childItems, which relies on
		// keySet and values of one map iterating in matching order. Copying after setupHeaderI
		// keeps the header out of both lists.
		parentItems = new ArrayList<Item>(menuItems.keySet());
		childItems = new ArrayList<List<Item>>(menuItems.values());
		setupDivider(getExpandableListView());
		adapter.init(getRootItem(), parentItems, childItems);
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
		list.setAdapter(wrapperAdapter);
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()			{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) 
			{
				// Returning true consumes the click, so the list's own toggle does not run on top
				// of the animated one.
				if (list.isGroupExpanded(groupPosition)) {
					list.collapseGroupWithAnimation(groupPosition) ;
				} else {
						list.expandGroupWithAnimation(groupPosition);
						lastExpandedPosition = groupPosition;
				} 
				return true;
			}
		});
		
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()			{

			@Override
			public void onGroupExpand(int groupPosition) {
					// Collapses the previously expanded group when a different one opens. For
					// example, with group 2 recorded, expanding 5 collapses 2 and records 5.
					if ((lastExpandedPosition != -1)
							&& (groupPosition != lastExpandedPosition)) {
						list.collapseGroup(lastExpandedPosition);
					}
					lastExpandedPosition = groupPosition;
			}
		});
		
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.d(TAG,"clicked group:" + groupPosition + " child " + childPosition);
				// The child is looked up through the map rather than through childItems; both hold
				// the same list objects. Returning true marks the click as handled.
				Item parentItem = parentItems.get(groupPosition); 
				Item item = menuItems.get(parentItem).get(childPosition);
				navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
				return true;
			}
			
		});
	}

	private void setupGroupIndicator() {
		// The padding setting is read from the fragment arguments in dp and converted to pixels.
		// It sets the list's left and right margins and the indicator bounds.
		int padding = (int) PxConverter.convertDpToPixel(SettingsManager
				.getIntegerSetting(getArguments(), SIDE_PADDING_SETTING,
						DEFAULT_LIST_PADDING));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getExpandableListView()
				.getLayoutParams();
		if (params == null)
			params = new LinearLayout.LayoutParams(-1, -1);
		params.setMargins(padding, 0, padding, 0);
		setIndicatorBounds(padding);
		final String collapsedPath = SettingsManager.getStringSetting(getRootItem().getItemExtraProps(), ICON_INDICATOR_COLLAPSED);
		final String expandedPath = SettingsManager.getStringSetting(getRootItem().getItemExtraProps(), ICON_INDICATOR_EXPANDED);
		// A blank or missing collapsed path leaves the default indicator in place. The indicator
		// is replaced only when both images load; a failure or cancel at either step leaves it
		// unchanged.
		if (collapsedPath != null && collapsedPath.trim().length() > 0) {
			providerForImageLoader.get().loadImage(collapsedPath, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Loading finishes asynchronously; if the fragment's view is gone by then,
					// nothing is touched.
					if (getView() == null) return;
					collapsedDrawable = new BitmapDrawable(getResources(), loadedImage);
					if (expandedPath != null && expandedPath.trim().length() > 0) {
						providerForImageLoader.get().loadImage(expandedPath, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (getView() == null) return;
								expandedDrawable = new BitmapDrawable(getResources(), loadedImage);
								StateListDrawable drawable = new StateListDrawable();
								// A negative attribute matches when that state is absent, so
								// collapsed groups draw the first image and expanded groups draw
								// the second.
								drawable.addState(new int[] {-android.R.attr.state_expanded }, collapsedDrawable);
								drawable.addState(new int[] {android.R.attr.state_expanded }, expandedDrawable);
								getExpandableListView().setGroupIndicator(drawable);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});						
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void setIndicatorBounds(int padding) {
		// end is the screen width minus both side margins, and the indicator spans from end minus
		// its width to end minus its margin. For a 1080 px screen, 30 px padding, 105 px width and
		// 15 px margin, end is 1020 and the bounds run from 915 to 1005.
		int end = DeviceInfo.getScreenWidth() - padding*2;
		int indicatorWidth = (int) PxConverter.convertDpToPixel(INDICATOR_WIDTH);
		int indicatorMargin = (int) PxConverter.convertDpToPixel(INDICATOR_MARGIN);
		// setIndicatorBoundsRelative exists from API 18 and follows layout direction; older
		// versions take plain left and right bounds.
		if (Build.VERSION.SDK_INT < 18) {
			getExpandableListView().setIndicatorBounds(end-indicatorWidth, end-indicatorMargin);
		} else {
			getExpandableListView().setIndicatorBoundsRelative(end-indicatorWidth, end-indicatorMargin);
		}
	}
	
	private void setupHeader() {
		List<Item> parentItems = new ArrayList<Item>(menuItems.keySet());
		if ((parentItems.get(0) != null && parentItems.get(0).getItemType()
				.equalsIgnoreCase("Header"))) {
			View headerView = headerFactory.getHeaderView(getActivity(),
					getExpandableListView(), parentItems.get(0));
			getExpandableListView().addHeaderView(headerView, null, false);
			menuItems.remove(parentItems.get(0));
		}
	}	
	
	@Override
	public List<Item> populateMenuItems(int segmentSpecifier) {
        // Replaces menuItems with the map for the given segment and returns its keys, the group
        // items, as a new list.
        menuItems = ItemManager.getAccordionMenuItem(segmentSpecifier);
        return new ArrayList<Item>(menuItems.keySet());
	}

	public void loadIcon(String url, int size, ImageView icon) {
		providerForImageLoader.get().displayImage(url, icon);
	}

	public void setupIcon(String url, ImageView icon) {
		// A URL counts as an icon only when it is non-blank and does not contain spacer.gif.
		// Otherwise a domain setting decides between hiding the view and keeping its space.
		if (url != null && url.trim().length() > 0 && !url.contains("spacer.gif")) {
			icon.setVisibility(View.VISIBLE);
			loadIcon(url, icon.getLayoutParams().width, icon);
		} else if (LibraryApplication.getAppDomainSettingBoolean(DO_NOT_USE_SPACER_SETTING, false)) {
			// Cancelling first stops a load started for an earlier item from filling this view,
			// which may be recycled.
			providerForImageLoader.get().cancelDisplayTask(icon);
			icon.setVisibility(View.GONE);
		} else {
			// Keep the icon space but show nothing in it, nor what a load for the earlier item brings
			providerForImageLoader.get().cancelDisplayTask(icon);
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(null);
		}
	}

	class MenuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter 
	{
		private LayoutInflater mInflater;
		private List<Item> parentItems;
		private List<List<Item>> childItems;
		private Item rootItem;
		private static final String HEADER_BACKGROUND_COLOR_SETTING = "HeaderCellBackgroundColor";
		private static final String HEADER_TEXT_COLOR = "HeaderTextColor";
		private static final String HEADER_ROW_HEIGHT_SETTING = "HeaderRowHeight";
		
		/**
		 * Rows are inflated with the application context.
		 */
		public MenuAdapter(Activity activity) 
		{
			mInflater = LayoutInflater.from(LibraryApplication.context);
		}
		
		/**
		 * The lists are held by reference, so they are the same objects as the fragment's
		 * parentItems and childItems. formatter is initialised with root on every call.
		 */
		public void init(Item root, List<Item> parentItems, List<List<Item>> childItems) 
		{
			formatter.init(root);
			this.rootItem = root;
			this.parentItems = parentItems;
			this.childItems = childItems;
		}
		
		/**
		 * Indexes the parallel childItems list, whose entry i belongs to group i.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{
			return childItems.get(groupPosition).get(childPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
		{
			return setupItem(parentItems.get(groupPosition), convertView, true, false,isExpanded);
		}

		
		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) 
		{
			return setupItem(childItems.get(groupPosition).get(childPosition), convertView, false, isLastChild, false);
		}
		
		/**
		 * Used for both group and child rows. A new row inflates cell_accordion, hides the arrow
		 * and stores a holder in the tag; a recycled row reuses that holder, so each step below
		 * must overwrite whatever an earlier item set.
		 */
		private View setupItem(Item item, View view, boolean isGroup, boolean isLastChild, boolean isExpanded) {
			ExpandableMenuHolder holder;
			if (view == null) 
			{
				view = mInflater.inflate(R.layout.cell_accordion, null);
				holder = new ExpandableMenuHolder();
				holder.text = (TextView) view.findViewById(R.id.name);
				holder.nextarrow = (ImageView) view.findViewById(R.id.nextarrow);
				holder.nextarrow.setVisibility(View.GONE);

				holder.icon = (ImageView) view.findViewById(R.id.image);
				holder.main  =view.findViewById(R.id.mainCell);
				view.setTag(holder);
			} 
			else 
			{
				holder = (ExpandableMenuHolder) view.getTag();
			}
			// Row height in dp comes from the HeaderRowHeight setting, looked up in the item's and
			// the root's extra properties with the formatter's height as the default. Only group
			// rows apply it.
			int px = (int) PxConverter.convertDpToPixel(getHeaderRowHeight(item));

			// Group rows get the header height, text colour and background, while child rows get
			// the formatter's regular styling.
			if (isGroup) {
				holder.main = formatter.setupRowHeight(holder.main, holder.getIcon(), px,false);
				setHeaderTextColor(item, holder);
				holder.main = setupHeaderBackgroundColor(holder.main,item);
				
			} else { 
				holder.main = formatter.setupRowStyling(holder.main, item,holder);
			}

			holder.text.setText(item.getName());
			Log.i("Head-AccordionMenuFragment", "item.getName()="
					+ item.getName());
			Log.i("Head-AccordionMenuFragment", "item.imageID()="
					+ item.getImageId());
			Log.i("Head-AccordionMenuFragment", "item.imageURL()="
					+ item.getImageUrl());
			
			formatter.setupIcon(item.getImageUrl(), holder.icon, 0);
			
			return view;
		}

		private class ExpandableMenuHolder extends AmpAdapter.MenuViewHolder 
		{
			View main;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) 
		{
			return childItems.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) 
		{
			return parentItems.get(groupPosition);
		}

		@Override
		public int getGroupCount() 
		{
			return parentItems.size();
		}
		
		private int getHeaderRowHeight(Item item) {
			return SettingsManager.getIntegerSetting(item.getItemExtraProps(), rootItem.getItemExtraProps(), 
					HEADER_ROW_HEIGHT_SETTING,
					formatter.getRowHeight(item));
		}
		
		private View setupHeaderBackgroundColor(View main, Item item) {
			main.setBackgroundColor(getHeaderBackgroundColor(item));
			return main;
		}
		
		/**
		 * A non-blank HeaderCellBackgroundColor setting is parsed by ColorService; otherwise the
		 * formatter's background colour for the item is used.
		 */
		private int getHeaderBackgroundColor(Item item) {
			String color = SettingsManager.getStringSetting(item.getItemExtraProps(), rootItem.getItemExtraProps(), 
					HEADER_BACKGROUND_COLOR_SETTING,
					null);
			if (color != null && color.trim().length() > 0) {
				return  ColorService.getColorInt(color);  
			}
			return formatter.getBkgColor(item);
		}
		
		/**
		 * Same lookup as the background colour, using the HeaderTextColor setting and falling back
		 * to the formatter's text colour.
		 */
		private int getHeaderTextColor(Item item) {
			String color = SettingsManager.getStringSetting(item.getItemExtraProps(), rootItem.getItemExtraProps(), 
					HEADER_TEXT_COLOR,
					null);
			Log.d(TAG, "header text color is " + color);
			if (color != null && color.trim().length() > 0) {
				return  ColorService.getColorInt(color);  
			}
			return formatter.getTextColor(item);
		}
		
		private void setHeaderTextColor(Item item, AmpAdapter.MenuViewHolder holder) {
			int defaultColor = getHeaderTextColor(item);
			holder.text.setTextColor(defaultColor);
		}

		/**
		 * Ids are the positions themselves, so an id names whatever item currently sits at that
		 * position.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) { return childPosition; }
		@Override
		public long getGroupId(int groupPosition) { return groupPosition; }
		@Override
		public boolean hasStableIds() { return true; }
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
	}

}
