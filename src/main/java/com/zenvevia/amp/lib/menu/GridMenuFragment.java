/*
 * Shows a grid of menu items under the fragment's rootId, or only the search hits from
 * LocationsActivity that fall under that root. onCreateView starts a DownloadMenuItems task that
 * loads the list off the main thread. Its onPostExecute moves a trailing "footer" item into a web
 * view. setupGridView then moves a leading "header" item into the static header layout and hands
 * the rest to the injected adapter. menuItems is shared by the task, the header methods and the
 * click listener, so the header and footer must be removed before the adapter and clicks see the
 * list. The task is cancelled on detach and when the view or the fragment is destroyed.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.billing.Purchase;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GridMenuFragment extends AmpFragment implements MenuManager.MenuDataSource, HeaderI
{
	private static final String TAG = "Head-GridMenuFragment";

	private DownloadMenuItems downloadMenuItemsTask;
	
	private GridView gridView;
	private List<Item> menuItems;
	private Item header;
	private Item footer;
	/**
	 * Item ids of the search hits under this root. They are read only when searchResults is true.
	 */
	List<Integer> foundElements;
	boolean searchResults = false;
	protected AnalyticsManager analyticsManager;

	@Inject
	public ImageMenuAdapter adapter;
	
	@Inject
	BillingManager billingManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
		// Fields are injected and analyticsManager is set before the base onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.grid_menu);
		setupBackground(view.findViewById(R.id.main_layout));
		gridView = (GridView) view.findViewById(R.id.grid_view);

		ArrayList<String> searchPaths = LocationsActivity.getElementPaths();

		// A null list means no search is active. Any non-null list, even an empty one, makes the
		// task load by id instead of by rootId.
		if (searchPaths != null)
		{
			foundElements = new ArrayList<Integer>();
			foundElements = parseSearchPaths(searchPaths);
			searchResults = true;
		}
		setupUIElements(view);
		setupOnItemClickListener();
		return view;
	}

	/**
	 * Keeps the paths whose second "/" segment equals rootId and returns their third segments as
	 * ints, in input order. For example, "/3/17" splits to "", "3", "17", so with rootId 3 it
	 * yields 17. A path with fewer than three segments throws ArrayIndexOutOfBoundsException, and
	 * a non-numeric segment throws NumberFormatException.
	 */
	private List<Integer> parseSearchPaths(ArrayList<String> searchPaths)
	{
		// Sized for the worst case; only the first newSize entries are used.
		int[] rawData = new int[searchPaths.size()];
		int newSize = 0;
		
		for (int i = 0; i < searchPaths.size(); i++)
		{
			String path = searchPaths.get(i);
			// second segment is the root id, third the item id
			String[] splitPath = path.split("/");
			int pathRootId = Integer.parseInt(splitPath[1]);
			if (pathRootId == rootId)
			{
				rawData[newSize++] = Integer.parseInt(splitPath[2]);
			}
		}
		
		List<Integer> idList = new ArrayList<Integer>(newSize);
		for (int index = 0; index < newSize; index++)
		{
			idList.add(rawData[index]);
		}
		return idList;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// getCount is the adapter's item count, but getChildAt returns null past the children
		// currently laid out, hence the null check. Clearing a drawable's callback stops it from
		// invalidating its view.
		final int N = gridView.getCount();
		for (int i = 0; i < N; i++)
		{
			View view = gridView.getChildAt(i);
			if (view != null)
			{
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				if (iv != null && iv.getDrawable() != null)
				{
					iv.getDrawable().setCallback(null);
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			// Redraws the cells on return, so state that changed elsewhere, such as a purchase,
			// shows up.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The same cancel runs from three teardown callbacks. It is harmless to repeat because it
		// nulls the field.
		cancelDownloadMenuTask();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		cancelDownloadMenuTask();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		cancelDownloadMenuTask();
	}
	
	/**
	 * cancel(true) may interrupt the load, and onPostExecute is not delivered for a cancelled
	 * task. Nulling the field lets setupUIElements start a new load.
	 */
	private void cancelDownloadMenuTask()
	{
		if (downloadMenuItemsTask != null)
		{
			downloadMenuItemsTask.cancel(true);
			downloadMenuItemsTask = null;
		}
	}

	/**
	 * Sets up the header and the grid adapter.
	 */
	private void setupGridView(List<Item> list)
	{
		setupHeaderI();
		// The header has already been pulled out of the list by setupHeaderI, so the adapter only
		// sees grid cells.
		adapter.init(getActivity(), getRootItem(), list, rootId);
		gridView.setAdapter(adapter);
		
		// Only when purchases are enabled does a completed purchase refresh the grid.
		if (LibraryApplication.getAppDomainSettingBoolean("purchasesenabled", false))
		{
			billingManager.setPurchaseListener(new BillingManager.OnPurchaseListener()
			{
				public void onPurchaseComplete(Purchase purchase)
				{

					adapter.notifyDataSetChanged();

				}
			});
		}
	}

	/**
	 * setup GridView clicks
	 */
	public void setupOnItemClickListener()
	{
		gridView.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The row id, not the position, indexes menuItems, so adapter ids must match
				// indexes in this list after header and footer removal.
				Item item = menuItems.get((int) id);
				navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
			}
		});
	}

	/**
	 * Sets up the info bar and starts loading the menu items.
	 * 
	 * @param view the fragment's root view
	 */
	public void setupUIElements(View view)
	{
		Log.d(TAG + "-setupUIElements():", "view=" + view);

		setupInfoBar(view);

		// A load that is still running is reused rather than started twice.
		if (downloadMenuItemsTask == null)
		{
			downloadMenuItemsTask = new DownloadMenuItems();
			downloadMenuItemsTask.execute();
		}
	}
	
	/**
	 * Loads the footer item's content into the given web view.
	 */
	private void setupWebview(Item footerItem, WebView footerWebView)
	{
		String content = footerItem.getContent();
		
		WebViewManager wvm = new WebViewManager(-1);
		content = wvm.reformatHtml(content, footerItem.getItemType());
		// The android_res base URL lets the footer HTML reference app drawables by relative path.
		footerWebView.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null);
		
		footerWebView.setVisibility(View.VISIBLE);
		footerWebView.setVerticalScrollBarEnabled(false);
		footerWebView.setHorizontalScrollBarEnabled(false);
		footerWebView.getSettings().setJavaScriptEnabled(true);
		footerWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT); // Transparent background
		footerWebView.setWebViewClient(new AmpWebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// http and https links open in UrlActivity, titled "Info - " plus the activity's
				// Name extra, or the information string when that extra is missing. Returning true
				// keeps the footer view from navigating. Other schemes go to the base client.
				if (url.startsWith("http"))
				{
					Intent i = new Intent(GridMenuFragment.this.getActivity(), UrlActivity.class);
					String name = GridMenuFragment.this.getActivity().getIntent().getStringExtra("Name");
					i.putExtra("Name", (name != null ? "Info - "+name : GridMenuFragment.this.getString(R.string.information)));
					i.putExtra("Content", url);
					GridMenuFragment.this.startActivity(i);
					return true;
				}
				else
				{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				Log.i(TAG, "onPageFinished() url=" + url);
				
				// Each finished page with a non-empty URL is logged as an analytics event.
				if (!Utils.isNullOrEmpty(url))
				{
					analyticsManager.logEvent(url, "WebView_ViewWebsite");
				}
			}
		}.init(getActivity(), null)); // From AmpWebViewClient
	}
	
	@Override
	public void setupHeaderI()
	{
		List<Item>li = menuItems;
		// No items yet means no header to place.
		if(li==null || li.size() == 0)
		{
			Log.d(TAG + "-setupHeaderI():", "list=NULL or EMPTY");
			return;
		}
		
		Log.d(TAG + "-setupHeaderI():", "list=" + li.size());
		
		if (gridView == null)
		{
			Log.d(TAG + "-setupHeaderI():", "lv=NULL");
			return;
		}
		
		// Get the header item
		Item item = getHeaderItem();
		if (item ==  null)
		{
			return;
		}
		// The header view is built from the item first, and only then is the item dropped from
		// index 0 of menuItems.
		addHeaderItem(item);
		removeHeaderItem(item);
		
		}
	
	@Override
	public Item getHeaderItem()
	{
		List<Item> items = menuItems;
		Item headerItem = null;
		Log.d(TAG + "-getHeaderItem():", "items.size()=" + items.size());
		
		for (Item item : items)
		{
			Log.d(TAG + "-getHeaderItem():", "item=" + item.getName() + " type=" + item.getItemType());
		}
		
		// Only the first item can be a header, matched case-insensitively. A "header" item
		// anywhere else stays in the grid.
		if (items.size() > 0)
		{
			headerItem = items.get(0);
			if (headerItem.getItemType().equalsIgnoreCase("header"))
			{
				return headerItem;
			}
		}
		
		return null;
	}

	protected List<Item> getMenuItems()
	{
		return menuItems;
	}
	
	@Override
	public void addHeaderItem(Item item)
	{
		LinearLayout.LayoutParams lp;
		
		GridView lv = gridView;
		List<Item> li = getMenuItems();
		WebView headerWebView = null;
		LinearLayout l_header = null;
		String headerStyle = null;
		
		// "headertype" selects the layout: "image", "rotatingimage" or "countdown", matched
		// case-insensitively. Any other value, or none, gives an HTML web view. isStatic is only
		// logged, because the static container is always used.
		headerStyle = (String)item.getItemExtraProps().get("headertype");
		boolean headerIsStatic = item.getItemExtraPropertyBool("isStatic", false);
		
		Log.d(TAG + "-addHeaderItem():", "headerType=" + headerStyle + " isStatic=" + headerIsStatic);
		
		l_header = (LinearLayout) getView().findViewById(R.id.l_header_static);
		Log.d(TAG + "-setupHeaderI():", "using STATIC header");
		l_header.setVisibility(View.VISIBLE);
		
		Log.d(TAG + "-setupHeaderI():", "li.size()=" + li.size());
		for (int i =0;i < li.size(); i++)
		{
			Item hi = li.get(i);
			Log.d(TAG + "-setupHeaderI():", "i=" + i + " name=" + hi.getName() + " type=" + hi.getItemType());
		}
		
		if (headerStyle != null && headerStyle.equalsIgnoreCase("image"))
		{
			FrameLayout content = (FrameLayout)getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
			headerFactory.setupImageHeader(getActivity(), content, item);
			
			l_header.addView(content);
			
			
		}
		else if (headerStyle != null && headerStyle.equalsIgnoreCase("rotatingimage"))
		{
			Log.d(TAG + "-setupHeaderI():", "rotatingimage header");
			// The rotating header is built against the list container but added to the static
			// header layout.
			LinearLayout parentView = (LinearLayout)(this.getView().findViewById(R.id.linear_list_container));
			View content = staticHeaderManager.createRotatingImageHeader(parentView, getActivity(), item);
			l_header.addView(content);
		}
		else if (headerStyle != null && headerStyle.equalsIgnoreCase("countdown"))
		{
			FrameLayout content = (FrameLayout)getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
			
			headerFactory.setupCountdownHeader(getActivity(), content, item);
			
			l_header.addView(content);
		}
		else
		{
			Log.d(TAG + "-setupHeaderI():", "html header");
			headerWebView = (WebView)getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
			headerWebView = headerFactory.setupHtmlHeader(getActivity(), headerWebView, item);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			Log.d(TAG + "-setupHeaderI():", "adding content to SCROLL l_header");
			l_header.addView(headerWebView,lp);
			
		}
	}

	@Override
	public void removeHeaderItem(Item item)
	{
		List<Item> items = menuItems;
		// Only called after setupHeaderI confirmed the list is non-empty and starts with a header,
		// so index 0 exists.
		if (items.get(0) != null && items.get(0).getItemType().equalsIgnoreCase("Header"))
		{
			items.remove(items.get(0));
		}
	}
	
	class DownloadMenuItems extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs on a background thread and replaces menuItems, which onPostExecute then reads
			// on the main thread.
			if (searchResults)
			{
				menuItems = ItemManager.getItemsForIds(foundElements);
			}
			else
			{
				menuItems = ItemManager.getMenuItems(rootId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// Skips all UI work once the fragment no longer has a view.
			if (getView() == null)
			{
				return;
			}

			// The footer is taken from the end before the header is taken from the front. For
			// example, [header, A, B, footer] ends with the footer in the web view, the header in
			// the static layout and [A, B] in the grid.
			if (menuItems.size() > 0 && menuItems.get(menuItems.size() - 1).getItemType().equalsIgnoreCase("footer"))
			{
				footer = menuItems.remove(menuItems.size() - 1);
				setupWebview(footer, (WebView)getView().findViewById(R.id.footer));
			}
			
			setupGridView(menuItems);

			// Clearing the field allows a later setupUIElements call to start a new load.
			downloadMenuItemsTask = null;
		}
	}

	@Override
	public List<Item> populateMenuItems(int rootId) { /* GridMenu does nothing with this so just override the method here and do nothing */ return null; }

	@Override
	public void onFinishedLoading() { /* GridMenu does nothing with this so just override the method here and do nothing */	}
	
	@Override
	public void setupListAdapter() { /* GridMenu does nothing with this so just override the method here and do nothing */}
}
