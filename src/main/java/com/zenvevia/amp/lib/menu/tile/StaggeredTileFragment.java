package com.zenvevia.amp.lib.menu.tile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.filter.FilterAlertDialog;
import com.zenvevia.amp.lib.filter.FilterArrayAdapter;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.ToggleMenuMenu;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows a menu's items as a staggered grid of tiles. It can add a header (image, countdown,
 * rotating image or HTML) and a transparent footer. MenuManager drives loading through the
 * MenuDataSource callbacks.
 */
public class StaggeredTileFragment extends AmpFragment implements MenuManager.MenuDataSource, HeaderI {

	// Fields
	// ------------------------------------------------------------------------------------------------------
	@Inject
	StaggeredTileAdapter adapter;
	@Inject
	MenuManager menuManager;

	protected List<Item> menuItems;
	private boolean hasFooter = false;
	private LinearLayout headerScrollLayout;
	private TileFormatter formatter;
	private StaggeredGridView staggeredGrid;
	private int mTileColumnCount;
	private View view;
	private int mapId;
	private Item headerItem;

	private boolean finishedLoading;

	protected List<String> keywordsToFilterBy = new ArrayList<String>();

	private static final String TAG = "Head-" + StaggeredTileFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		// Injection runs just above, so adapter and menuManager are set before anything below uses
		// them.
		super.onCreate(savedInstanceState);
		// The arguments must hold "Id". Bundle.getInt gives 0 when the key is missing.
		menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
		// When the setting is absent, 2 columns are used.
		mTileColumnCount = SettingsManager.getIntegerSetting(getArguments().getInt("Id"), "TileColumnCount", 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_staggered);

		// Reset for each new view, so onResume keeps restarting the download until
		// onFinishedLoading is called.
		finishedLoading = false;
		hasFooter = false;
		menuManager.onCreateView(view);

		// A missing MapId gives 0, which is passed on to item navigation.
		mapId = getArguments().getInt("MapId", 0);

		// The formatter must exist before setListAdapter, which reads tile spacing and offset from
		// it.
		formatter = new TileFormatter(getRootItem());

		staggeredGrid = (StaggeredGridView) view.findViewById(R.id.staggered_grid_view);

		staggeredGrid.setItemMargin(formatter.getTileSpacing()); // set the GridView margin

		staggeredGrid.setColumnCountPortrait(mTileColumnCount);

		int _screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

		//Set the width of the view to be the screen width, to combat the hidden tiles when there is a horizontal scrollbar
		staggeredGrid.getLayoutParams().width = _screenWidth;

		setupBackground(staggeredGrid);
		
		// Started last, once staggeredGrid and formatter are set, because setupListAdapter and
		// setupHeaderI read both.
		menuManager.startMenuDownload();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The download is retried on every resume until onFinishedLoading sets the flag.
		if(!finishedLoading)
		{
			Log.d(TAG, "not main tab");
			menuManager.startMenuDownload();
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged(); // updates the adapter
		}
	}

	@Override
	public void onDestroy() {
		// Keeps a download still running from calling back into this fragment.
		menuManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setListAdapter() {
		List<Item> _items = menuItems;

		final int tileSpacing = formatter.getTileSpacing();

		// The adapter gets menuItems after setupHeaderI has had a chance to drop the header item
		// from it.
		adapter.init(getActivity(), getRootItem(), _items, tileSpacing, formatter.getOffset(), formatter);

		staggeredGrid.setAdapter(adapter);

		// set the ItemClick listener
		staggeredGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				handleItemClick(id, position);
			}
		});
		staggeredGrid.setItemMargin(tileSpacing);
		Log.d(TAG, "setListAdapter for id:" + rootId);
	}

	public void handleItemClick(long id, int position) {
		Log.d("Head-" + StaggeredTileFragment.class.getSimpleName() + "-handleItemClick():", "id=" + id);
		// An id of -1 comes from rows that are not menu items, such as header or footer views. The
		// id is used as an index into menuItems, so adapter ids must match list positions.
		if (id == -1) return;
		//get the item
		Item _item = menuItems.get((int) id);		
		Log.d("Head-" + StaggeredTileFragment.class.getSimpleName() + "-handleItemClick():", "item=" + _item);
		navManager.handleItemClickAndLoadActivity(getActivity(), mapId, _item);
	}

	@Override
	public void setupListAdapter() {
		// The header must be handled before the adapter is set, so the header item does not also
		// appear as a tile.
		setupHeaderI();
		setListAdapter();
	}

	@Override
	public List<Item> populateMenuItems(int menuId) {
		Log.d(TAG, "populate menu items");
		// This replaces menuItems with a freshly filtered list, so a header item removed earlier
		// is back until setupHeaderI runs again.
		menuItems = ItemManager.getMenuItems(menuId, keywordsToFilterBy);
		return menuItems;
	}

	@Override
	public void onFinishedLoading() {
		finishedLoading = true;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
	}

	@Override
	public void onShowedAndCreated() {
		super.onShowedAndCreated();
	}

	@Override
	public void setupHeaderI() {

		// Set Up Header
		List<Item> _items = getMenuItems();
		// When nothing is added here, hasFooter stays false, so a later call can still add the
		// footer.
		if (_items == null || _items.size() == 0) {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName() + "-setupHeaderI():", "list=NULL or EMPTY");
			return;
		} else {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName() + "-setupHeaderI():", "list=" + _items.size());
		}

		final StaggeredGridView lv = staggeredGrid;
		if (lv == null) { //No grid view yet
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName() + "-setupHeaderI():", "lv=NULL");
			return;
		}

		final Item _item = getHeaderItem();
		// With no header, only the footer is added. hasFooter makes sure it is added once across
		// repeated calls.
		if (_item == null) { //No header				
			if (!hasFooter) {
				addFooter(lv);
				hasFooter = true;
			}
			return;
		}
		addHeaderItem(_item);
		// This always returns true, so the header item is always taken out of the tile list.
		if (shouldRemoveFirstMenuItem()) {
			removeHeaderItem(_item);
		}
	}

	protected List<Item> getMenuItems() {

		List<Item> _result = menuManager.getMenuItems();

		if (_result != null) {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-getMenuItems():", "Entered size=" + menuManager.getMenuItems().size());
		} else {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-getMenuItems():", "Entered size=NULL");
		}


		return _result;
	}

	@Override
	public Item getHeaderItem() {

		// The header is the root's first child, and only if its type is "header" (any case). The
		// list is assumed to be non-null.
		List<Item> _items = ItemManager.getMenuItems(this.getRootItem().getId());
		Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-getHeaderItem():", "items.size()=" + _items.size());
		for (Item _i : _items) {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-getHeaderItem():", "item=" + _i.getName() + " type=" + _i.getItemType());
		}

		if (_items.size() > 0) {
			Item _item = _items.get(0);

			if (_item.getItemType().equalsIgnoreCase("header"))
				return _item;
		}

		return null;
	}

	/**
	 * Creates and adds a header view to the grid.
	 *
	 * @param item - the header Item
	 */
	@Override
	public void addHeaderItem(final Item item) {

		if (getActivity() == null || getActivity().isFinishing()) return;  // Do not add a header if the current LibActivity is finished
		final StaggeredGridView lv = staggeredGrid;
		getMenuItems();

		// In the case of an image header we must add it to the 
		// listview as a header so it scroll along with the
		// menu items list
		final String _headerType = (String) item.getItemExtraProps().get("headertype");
		final boolean _isStatic = item.getItemExtraPropertyBool("isStatic", false);

		Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():", "headerType=" + _headerType + " isStatic=" + _isStatic);

		getView();
		final LinearLayout header_static_layout = (LinearLayout) view.findViewById(R.id.l_header_static);
		LinearLayout header_scroll_layout;
		// An existing grid header is reused so that repeated calls do not stack several header
		// views.
		if (lv.getHeaderViewsCount() > 0) {            	
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():","using EXISTING lv.header");    			
			// if we find the layout that was previously added as a header we use that one
			header_scroll_layout = headerScrollLayout;
			// if we get a null then no header layout was kept for this list view
			// just create it here to use it
			if (header_scroll_layout == null) header_scroll_layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
			// remove any children from the layout before we resuse it
			header_scroll_layout.removeAllViews();
		} else {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():","creating NEW lv.header");
			// if nothing has been previously inflated and added to the list view as a header then add one now
			header_scroll_layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
			headerScrollLayout = header_scroll_layout;
			lv.addHeaderView(header_scroll_layout);			
		}    		


		// check to see if the header is static or not
		// if it is static we are hiding the scrolling layout so
		// it can not be seen, then using the static layout
		// instead.  If it is not set to static we hide the
		// static layout and use the scroll layout instead.
		if (_isStatic) {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():","using STATIC header");
			header_static_layout.setVisibility(View.VISIBLE);
			header_static_layout.removeAllViews();
			header_scroll_layout.setVisibility(View.GONE);
		}
		else {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():","using SCROLL header");
			header_scroll_layout.setVisibility(View.VISIBLE);
			header_scroll_layout.removeAllViews();
			header_static_layout.setVisibility(View.GONE);  			
		}

		// if the header type is an image header then we inflate
		// an image header layout and let the header factory set it up
		if (_headerType != null && _headerType.equalsIgnoreCase("image")) {

			FrameLayout _flh_scrollable = (FrameLayout) getActivity().getLayoutInflater().inflate( R.layout.cell_image_header, null );

			headerFactory.setupImageHeader(getActivity(), _flh_scrollable, item);

			if (_isStatic) header_static_layout.addView(_flh_scrollable);
			else header_scroll_layout.addView(_flh_scrollable);

		} else if (_headerType != null && _headerType.equalsIgnoreCase("countdown")) {

			FrameLayout _flh_scrollable = (FrameLayout) getActivity().getLayoutInflater().inflate( R.layout.countdown_header, null );

			headerFactory.setupCountdownHeader(getActivity(), _flh_scrollable, item);

			if (_isStatic) header_static_layout.addView(_flh_scrollable);
			else {
				if (header_scroll_layout != null) header_scroll_layout.addView(_flh_scrollable);
			}     			
		} else if (_headerType != null && _headerType.equalsIgnoreCase("rotatingimage")) {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():","rotatingimage header");
			final LinearLayout linear_list_container = (LinearLayout) getView().findViewById(R.id.linear_list_container);
			View _flh_scrollable = staticHeaderManager.createRotatingImageHeader(linear_list_container, getActivity(), item);
			if (_isStatic) header_static_layout.addView(_flh_scrollable);
			else header_scroll_layout.addView(_flh_scrollable);
		} else {
			Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():", "html header");
			WebView _webView = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);

			_webView = headerFactory.setupHtmlHeader(getActivity(), _webView, item);

			// The HTML header fills the width, and its height follows its content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (_isStatic) {
				Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():", "adding content to STATIC l_header");
				header_static_layout.addView(_webView, params);
			} else 
			{
				Log.d("Head-" + StaggeredTileFragment.class.getSimpleName()+ "-addHeaderItem():", "adding content to SCROLL l_header");
				header_scroll_layout.addView(_webView, params);
			}     			
		}

		// The footer is added only once per view, after the header.
		if (!hasFooter) {
			addFooter(lv);
			hasFooter = true;
		}
	}

	public void addFooter(StaggeredGridView lv) {

		if (getActivity() == null || getActivity().isFinishing()) return;  // Do not add a footer if the current LibActivity is finished

		// A footer is added only when the floating button is on, this root is a top-level root
		// item, and this root is not the button's target.
		boolean _showfloatingbutton = LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false);

		//Get the root Activities
		List<Item> _rootItems = ItemManager.getRootItems();
		boolean _isRootActivity = false;
		for (Item _rI : _rootItems) {
			if (_rI.getId() == this.rootId) {
				_isRootActivity = true;
				break;
			}
		}

		//Check if the Activity is the floating button's target - if so there is no need to show the footer
		int _floatingbuttonitemid = LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", 0);
		boolean _isFloatingButtonActivity = false;
		// The flag is true when rootId differs from the target id, so the button's own target gets
		// no footer.
		if (this.rootId != _floatingbuttonitemid) _isFloatingButtonActivity = true;

		if (_showfloatingbutton && _isRootActivity && _isFloatingButtonActivity) {
			int _width = LibraryApplication.getScreenWidth();
			// The footer is an invisible spacer, screen-wide and 100dp tall.
			int _height = (int) PxConverter.convertDpToPixel(100);

			ImageView footer_view = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.footer, null);
			footer_view.setLayoutParams(new LinearLayout.LayoutParams(_width, _height));
			footer_view.setAlpha(0.0f);
			lv.addFooterView(footer_view);
		}
	}



	/**
	 * Removes the first menu item if it is a header.
	 *
	 * @param header - the Item which has been added to the grid previously
	 */
	@Override
	public void removeHeaderItem(Item header) {
		List<Item> _items = getMenuItems();
		// get(0) assumes a non-empty list. The item is removed from menuItems by equality, so
		// nothing happens unless menuItems holds that same Item.
		if (_items.get(0) != null && _items.get(0).getItemType().equalsIgnoreCase("Header"))    		
		{
			menuItems.remove(_items.get(0));
		}    		
	}

	private boolean shouldRemoveFirstMenuItem() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		String _filterOption = getRootItem().getItemExtraProperty("FilterOption");
		// The filter icon appears only for the "keyword" filter option. Removing and re-adding it
		// lets the icon show the current keyword count.
		if (!Utils.isNullOrEmpty(_filterOption) && _filterOption.equalsIgnoreCase("keyword")) {
			// Always fetch a fresh reference to the Filter icon
			menu.removeItem(R.id.menuitem_filter);
			menu.add(Menu.NONE, R.id.menuitem_filter, 0, "LocationFilter").setIcon(AppStyler.getFilterIcon(keywordsToFilterBy.size())).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "Fragment.onOptionsItemSelected");
		if (item.getItemId() == R.id.menuitem_filter) {

			showMenuKeywordFilterAlert();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void showMenuKeywordFilterAlert() {


		final String _filterOptionKeywords = getRootItem().getItemExtraProperty("FilterOptionKeywords");

		if (!Utils.isNullOrEmpty(_filterOptionKeywords)) {
			// Keywords are split on commas with no trimming, so "a, b" yields "a" and " b".
			List<String> _list = Arrays.asList(_filterOptionKeywords.split(","));

			final FilterArrayAdapter _adapter = new FilterArrayAdapter(getActivity(), android.R.layout.select_dialog_multichoice, keywordsToFilterBy, _list, getRootItem().getName());

			DialogInterface.OnClickListener _cancelButtonListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();

					// Both Cancel and OK reset the menu count to 0.
					ToggleMenuMenu.getInstance().setMenuCount(0);
				}
			};
			DialogInterface.OnClickListener _okButtonListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {

					// If the dialog has no filter items, the current keywords are kept. Otherwise
					// the selected names replace them, and selecting none clears the filter.
					if (_adapter.getFilterItems().size() > 0) {
						keywordsToFilterBy.clear();
						for (FilterArrayAdapter.FilterItem _fI : _adapter.getFilterItems()) {
							if (_fI.selected)
								keywordsToFilterBy.add(_fI.name);
						}
						// The list is reloaded only once an adapter exists. invalidateOptionsMenu
						// redraws the filter icon with the new keyword count.
						if (adapter != null) {
							populateMenuItems(rootId);
							if (menuItems != null && menuItems.size() > 0 && menuItems.get(0).getItemType().equalsIgnoreCase("header")) {
								menuItems.remove(0);
							}

							setListAdapter();

							getActivity().invalidateOptionsMenu();
						}
					}
					dialog.dismiss();

					ToggleMenuMenu.getInstance().setMenuCount(0);
				}
			};
			// Creates Dialog to prompt user for options
			new FilterAlertDialog(getActivity(), _adapter, _okButtonListener, _cancelButtonListener);
		} 
	}

	private void setupHeader() {

	}

}
