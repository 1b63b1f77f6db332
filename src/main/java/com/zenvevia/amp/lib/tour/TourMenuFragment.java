/*
 * Shows the tour menu as a list: a header row of HTML text, a fixed My Tour row for the custom
 * tour, then the child items of the menu's parent. TourMenuAdapter maps list positions onto these
 * rows, and handleItemClick uses the same mapping. Row 0 does nothing, row 1 opens
 * CustomTourActivity, and row n opens menu item n-2. The adapter is injected in onCreate and set
 * up again on each later resume, so the My Tour row picks up the tour's current first item.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.List;

import javax.inject.Inject;

public class TourMenuFragment extends AbstractMenuFragment {
	private final String TAG = this.getClass().getName();
	
	@Inject
	TourMenuAdapter adapter;
	
	/**
	 * Injection runs before super.onCreate so that adapter is already set for every later
	 * lifecycle step; the host activity must implement HasActivityComponent, otherwise the cast
	 * throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume so the custom tour row reflects tour changes made while this
		// screen was hidden. The first resume comes before the menu items have loaded, which set
		// the adapter up themselves.
		if (getMenuItems() != null) {
			setupListAdapter();
		}
	}	
	
	@Override
	public List<Item> populateMenuItems(int parentId) {
		return ItemManager.getMenuItems(parentId);
	}
	
	@Override
	public void setupListAdapter() {
		// init must run before the adapter is attached, because getCount and getView read the list
		// and inflater it stores; calling setupListAdapter again replaces both.
		Log.d(TAG, "setup tour list adapter. numItems:" + getMenuItems().size());
		adapter.init(getActivity(), this.getRootItem(), getMenuItems(), "Create your own custom tour of the National Mall and Memorial Parks, or choose one of the many pre-defined tours created by the National Park Service.");
		setListAdapter(adapter);
		ListView view = getListView();
		view.setDividerHeight(1);
		// A fully transparent cache color hint stops the list from painting a solid background
		// color while it scrolls.
		view.setCacheColorHint(Color.argb(0,0,0,0));
		
		setupOnItemClickListener();
	}
	
	@Override
	public void handleItemClick(long id, int position) {
		//launch the custom tour activity if the custom tour item (the second item in the tour menu) was clicked
		if(position == 1){
			startActivity(new Intent(getActivity(), CustomTourActivity.class));
		} 
		else if(position >= 2){
			Log.d(TAG, "onItemClick");
			//if the header is clicked, do nothing, otherwise, load the item clicked
			Item item = getMenuItems().get(position-2);
			navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
		}	
	}

	/**
	 * Adapter whose rows are offset by two from menuItems: row 0 is the header, row 1 is the My
	 * Tour row, and rows from 2 onward are menu items. init must be called before the list asks
	 * for any row.
	 */
	public static class TourMenuAdapter extends AmpAdapter {
		public static final String TAG = "TourMenuAdapter";
		
		private List<Item> menuItems;
		String headerString;
		private String indImageName;		
		private LayoutInflater mInflater;
		
		@Inject
		public TourMenuAdapter(Activity activity) {
			super(activity);
		}
		
		public void init(Activity activity, Item rootItem, List<Item> items, String headerString) {
			super.init(rootItem);
			menuItems = items;
			mInflater = LayoutInflater.from(activity);
			this.headerString = headerString;
		}
		
		/**
		 * For example, three menu items give five rows.
		 */
		@Override
		public int getCount() {		
			//add two because of the header and the custom tour (both not in db)
			return menuItems.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, because the header and My Tour
			// rows have no backing item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The header gets its own view type, and getViewTypeCount returns 2, so a recycled
			// convertView always comes from the same layout and its tag casts to the matching
			// holder.
			return (position == 0) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position == 0) {
				Log.d(TAG, "setting up header");
				return setupHeader(convertView);
			}
			else {
				Item item;
				//set up the custom tour row and its image
				if(position==1){
					// This query runs each time row 1 is bound, so the row shows the image of the
					// custom tour entry with the lowest TourOrder.
					item = TourManager.getCustomTourFirstItem();
					//if item has not been created yet, use default image
					if (item == null) {
						// An empty tour gets a placeholder item that holds only a default image;
						// the name and type are then set the same way in both cases.
						item = new Item();
						item.setImageFileName("custom_tour_icon.jpg");
						item.setImageUrl("images.example/");
					}
					item.setName("My Tour");
					item.setItemType("Tour");
				} 
				else {
					item = menuItems.get(position-2);
				}

				MenuViewHolder holder;

				if (convertView == null) {
					// Each view is inflated once and its child views are cached in a holder stored
					// as the tag, so recycled rows skip findViewById.
					convertView = mInflater.inflate(R.layout.cell_menu, null);               
					holder = new MenuViewHolder();
					holder.text =  (TextView) convertView.findViewById(R.id.name);
					holder.icon = (ImageView) convertView.findViewById(R.id.image);
					holder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
					convertView.setTag(holder);
				} else {
					holder = (MenuViewHolder) convertView.getTag();
				}		
				
				holder.text.setText(item.getName());
				// A NoItems entry shows only its name, with both images cleared; every other type
				// loads its icon through the formatter.
				if(item.getItemType().equalsIgnoreCase("NoItems")){
					holder.icon.setImageDrawable(null);
					holder.nextarrow.setImageDrawable(null);
				}
				else {
					getFormatter().loadIcon(position, item.getImageUrl(), -1, holder.icon);
					if(indImageName == null) {
						holder.nextarrow.setImageResource(R.drawable.com_nextarrow);
					} else {
						Drawable nextarrow = ImageFinder.getDrawable(indImageName,item.getImageUrl());
						holder.nextarrow.setImageDrawable(nextarrow);
					}				
				}
				
				return convertView;
			}
		}
		
		private View setupHeader(View convertView) {
			HeaderViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_header, null);               
				holder = new HeaderViewHolder();
				holder.webview =  (WebView) convertView.findViewById(R.id.webview);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			//don't allow the header to move when swiping
			holder.webview.setHorizontalScrollBarEnabled(false); 
			// Returning true consumes every touch on the header web view, so it neither scrolls
			// nor passes swipes on to the list.
			holder.webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(TAG, "Touched header. don't move!");
					return true;
				}
			});
			
			// The header text is wrapped in a white-text block before WebViewManager reformats it
			// into the page that gets loaded.
			String wrappedHeader = "<div style=\"color:#FFFFFF\"><p>" + headerString + "</p></div>";
			Log.d(TAG, "headerString:" + wrappedHeader);	
			String html = new WebViewManager(-1).reformatHtml(wrappedHeader, "tour");			

			Log.d(TAG, "setting background color");
			holder.webview.setBackgroundColor(0x00000000);
			// The transparent color is set first, and then the tour bar color resource becomes the
			// background.
			holder.webview.setBackgroundResource(R.color.tour_bar_color);
			holder.webview.setPadding(10, 10, 10, 10);
			// The base URL points at the app's drawable resources, so relative references in the
			// header HTML resolve there.
			holder.webview.loadDataWithBaseURL("file:///android_res/drawable/", html,
					"text/html", "UTF8", null);
			return convertView;
		}

		class HeaderViewHolder {
			WebView webview;
		}
		
		class MenuViewHolder {
			TextView text;
			ImageView icon;
			ImageView nextarrow;
		}
	}
}
