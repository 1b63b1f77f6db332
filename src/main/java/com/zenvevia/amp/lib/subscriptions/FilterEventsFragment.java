/*
 * Shows the user's subscribed topics that have events as a checkbox list, one row per topic, so
 * they can choose which topics' events appear in their calendar. populateMenuItems builds a
 * TopicEvent row for each subscribed topic. It ticks the rows whose topic id is in filteredTopics,
 * sorts the rows by name and hands them to a TopicArrayAdapter on the UI thread. filteredTopics is
 * one set shared by the fragment, the adapter and every ViewHolder. onResume fills it from the
 * stored filter list, and each checkbox toggle updates both the set and the stored list. The
 * search field in the action bar narrows the rows by name.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

public class FilterEventsFragment extends AbstractTopicsFragment {
	
	private ListView listView;
	/**
	 * Ids of topics whose events are selected. The adapter and each ViewHolder hold this same set
	 * object, so a checkbox change shows up here at once. onResume only adds to it; an id leaves
	 * it only when its row is unchecked.
	 */
	Set<Integer> filteredTopics = new HashSet<Integer>();
	/**
	 * Rows for the list, rebuilt on each populateMenuItems call. The adapter's search_items is
	 * this same list object, so filtering clears and refills it in place.
	 */
	List<TopicEvent> l_events;
	static String TAG = FilterEventsFragment.class.getSimpleName();
	/**
	 * Row text color set in onCreateView. Each ViewHolder reads it when its row view is first
	 * inflated, so it has to be set before the list draws.
	 */
	int cellTextColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu);
		// Colors come from the item named by the primarysubscriptionmanagementitemid setting, with
		// 0 used when the setting is absent. The header text color and the row text color are both
		// read from that item's extra properties.
		int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
		Item item = ItemManager.getItemForId(subsId);
		String itemTextColorStr = item.getItemExtraProperty("itemtextcolor");
		int itemTextColor = ColorService.getColorInt(itemTextColorStr);
		String hexColor = ColorService.getColorHex(itemTextColor);
		Log.i(TAG, "itemTextColor hex=" + hexColor);
		TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
		tv_header.setVisibility(View.VISIBLE);	
		tv_header.setTextColor(itemTextColor);
		tv_header.setText("Please select the events you would like to see in your calendar");
		
		String cellTextColorStr = item.getItemExtraProperty("celltextcolor");
		// Stored in a field rather than applied here because no rows exist yet; each ViewHolder
		// applies it to its own row.
		cellTextColor = ColorService.getColorInt(cellTextColorStr);
		hexColor = ColorService.getColorHex(cellTextColor);
		Log.i(TAG, "cellTextColor hex=" + hexColor);
		
		return view;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept for populateMenuItems, whose UI-thread runnable attaches the adapter to this list.
		this.listView = getListView();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Event Filters");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		List<Integer> fil_events = ItemManager.getFilteredEvents();
		Log.i(TAG, "onR() db fil_events=" + fil_events);
		// The stored ids are added before super.onResume runs. addAll only adds, so ids that are
		// already in the set stay there.
		filteredTopics.addAll(fil_events);
		Log.i(TAG, "onR() filtered_topics=" + filteredTopics);
		super.onResume();
    }
	
	


	@Override
	public void setAdapter(MenuAdapter adapter) {
		// The argument is not used. The base class is always given this fragment's own
		// listAdapter, so the base class and getAdapter refer to the same object.
		super.setAdapter((MenuAdapter) this.listAdapter);
	}

	@Override
	public MenuAdapter getAdapter() {
		return this.listAdapter;
	}
	
	

	@Override
	@SuppressWarnings("unused")
	public List<Item> populateMenuItems(int id) {
		Log.i(TAG, "populateMenuItems() id=" + id);
		
		// the incoming id is not used; the topics are always taken from the root level
		int forced_id = Topic.ROOT_ID;
		Log.i(TAG, "forced populateMenuItems() id=" + forced_id);
		
		// Only subscribed topics are considered. Each subscribed id is looked up as an Item and
		// then wrapped in a Topic.
		List<Integer> ids = TopicUtils.getSubscribed(); 
		Log.i(TAG, "populate subscribed itemsIDs=" + ids);
		List<Item> items = ItemManager.getItemsForIds(ids);
		Log.i(TAG, "populate items=" + items);
		
		final List<Item> l_items = new ArrayList<Item>();
		l_events = new ArrayList<TopicEvent>();
		
		Item i = null; // temporary store for getting
		Topic t = null;
		for (Item tempitem : items) {
			t = new Topic(tempitem); // this is now a subscribed Topic
			// in addition to the topic, find the events for the topic
			
			List<TopicEvent> events = t.getEvents();
			Log.i(TAG, "t=" + t + " t.getEvents()=" + events);
			
			if (events != null && events.size() > 0) { // only topics with events are listed
				i = events.get(0); // the first event represents the topic
				TopicEvent te = new TopicEvent(t, i);
				// A row starts ticked when its topic id is already selected. For example, with
				// {12} loaded in onResume, the row for topic 12 is shown checked.
				if (filteredTopics.contains(t.getId())) {
					te.setChecked(true);
				}
				l_events.add(te);
				// l_items and l_events grow together, but only l_events is sorted below, and the
				// adapter draws its rows from l_events.
				l_items.add(tempitem);
			}
		}
		Log.i(TAG,"l_items.size()=" + l_items.size() + " l_items=" + l_items);
		Log.i(TAG, "l_events.size()=" + l_events.size() + " l_events=" + l_events);
		// Sorts by lower-cased topic name, so "apple" comes before "Banana", whereas plain
		// compareTo would put "B" (66) before "a" (97).
		Collections.sort(l_events, new TopicCompare());
		Log.i(TAG, "sorted l_events=" + l_events);
		
		// Creating the adapter and binding the list are both posted to the UI thread. listView
		// must already have been set by onViewCreated when this runs.
		getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				// A new adapter is made only when injection left none. In either case, init
				// replaces its rows, its search list and its selection set.
				if(listAdapter==null){ // initialize...and redraw
					listAdapter = new TopicArrayAdapter(getActivity());
				}
				listAdapter.init(getActivity(),getRootItem(), l_items, MenuAdapter.MenuType.ITEM, l_events, filteredTopics, FilterEventsFragment.this);
				listView.setAdapter(listAdapter);
				setAdapter(listAdapter);
			}
		});
				
		return l_items;
	}
	
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The base class's items are already cleared in onCreateOptionsMenu, before this
		// fragment's cancel/save menu is inflated.
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		// menu.clear removes any items added earlier, so only the cancel/save menu and its search
		// item remain.
		inflater.inflate(R.menu.menu_cancel_save, menu);
		
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		editsearch = (EditText) MenuItemCompat.getActionView(searchItem);
		editsearch.addTextChangedListener(textWatcher);
		// Collapsing the search field clears its text. Through textWatcher this calls filter with
		// an empty string, which restores every row.
		MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search), new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				editsearch.setText("");
		    	editsearch.clearFocus();
		        return true;
		    }
			@Override
		    public boolean onMenuItemActionExpand(MenuItem item) {	
		        editsearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		            return true;
		    }
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(TAG, "item="+item);
	    return super.onOptionsItemSelected(item);
	}


	/**
	 * Orders rows case-insensitively by topic name, lower-casing with the default locale.
	 */
	class TopicCompare implements Comparator<TopicEvent> {
		
		@Override
		public int compare(TopicEvent tE0, TopicEvent tE1) {
			return tE0.topic.getName().toLowerCase().compareTo(tE1.topic.getName().toLowerCase());
		}
	}
	
	/**
	 * List adapter whose rows are TopicEvents rather than the base class's items. getItem and
	 * getCount both read search_items, the rows that currently pass the filter.
	 */
	static class TopicArrayAdapter extends MenuAdapter {
		FilterEventsFragment fragment;
		private List<TopicEvent> orig_items;
		private List<TopicEvent> search_items;
		private Set<Integer> sel;
		
		public TopicArrayAdapter(Activity activity) {
			super(activity);
		}
		
		public void init(Activity activity, Item rootItem, List<Item> topics,
					MenuType menuType, List<TopicEvent> list, Set<Integer> sel, FilterEventsFragment fragment){
			super.init(activity, rootItem, topics, menuType);
			this.sel = sel;
			this.fragment = fragment;
			// search_items is not copied, so it stays the fragment's own l_events list. orig_items
			// is the private full copy that filter starts from each time.
			this.search_items = list;
	        this.orig_items = new ArrayList<TopicEvent>();
	        this.orig_items.addAll(search_items);
		}

		@Override
		public Object getItem(int position) {
			return search_items.get(position);
		}
		
		@Override
		public int getCount() {
			return search_items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				// A row view is inflated once and then reused. The ViewHolder stored as its tag
				// keeps its listeners, and populate rebinds it to a new TopicEvent.
				convertView = getInflater().inflate(R.layout.subs_filter_row, null);
				vh = new ViewHolder(this.fragment,convertView, sel);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			TopicEvent t_e = (TopicEvent) getItem(position);		
			vh.populate(t_e);
			return convertView;
		}
		
		/**
		 * Keeps rows whose lower-cased name contains the lower-cased term. With rows Chess, Choir
		 * and Art and the text "CH", the term is "ch", so Chess and Choir stay. An empty term
		 * restores all rows in their sorted order.
		 */
		public void filter(String charText) {
			String search_term=charText.toLowerCase(Locale.getDefault());
	        search_items.clear();
	        if (search_term.length() == 0) {
	        	search_items.addAll(orig_items);
	        } 
	        else {
	            for (TopicEvent te: orig_items){
	                if (te.getName().toLowerCase(Locale.getDefault()).contains(search_term)) {
	                	Log.i("Head-MenuAdapter", "yy match=" + search_term);
	                	search_items.add(te);
	                }
	            }
	        }
	        notifyDataSetChanged();
	    }
	}
	
	/**
	 * Holds one row's views. Its listeners are created once per row view and act on whatever
	 * TopicEvent is in the checkbox tag at the moment they fire.
	 */
	private static class ViewHolder {
		private TextView textView; 
		private ImageView iv_icon;
		 public final Set<Integer> set;
		 FilterEventsFragment fragment;
		 View rl_row; // create clickable event
		 private CheckBox sw;
		 
		 public ViewHolder(FilterEventsFragment fragment, View view, Set<Integer> sel){
			 this.fragment = fragment;
			 this.set = sel;
			 
			 iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			 iv_icon.setVisibility(View.GONE);
			 
			 textView = (TextView) view.findViewById(R.id.tv_name);
			 textView.setTextColor(fragment.cellTextColor);
			 
			 sw = (CheckBox) view.findViewById(R.id.cb_topic);
			 rl_row = view.findViewById(R.id.rl_row);
			 // Tapping anywhere on the row toggles the checkbox, which then runs the
			 // checked-change listener below.
			 rl_row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sw.performClick(); 
				}
			 });
			 
			 sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						CheckBox cb = (CheckBox) buttonView;
						TopicEvent te = (TopicEvent) cb.getTag();
			    		
						// The choice is written to three places: the TopicEvent, the shared set,
						// and the stored filter list through TopicUtils.
						te.setChecked(cb.isChecked());
						if(te.isChecked()){ // add to set the selected...
							set.add(te.topic.getId());
							TopicUtils.setFilteredEvents(te.topic, true); //update db
						} else { // remove from set
							set.remove(te.topic.getId());
							TopicUtils.setFilteredEvents(te.topic, false); //update db
						}
						Log.i(TAG, "yy set=" + set);
						Log.i(TAG, "mm db=" + ItemManager.getFilteredEvents());
					}
			 });
		 }
		 
		 public void populate(TopicEvent t_e) {
			Log.i(TAG, "yy vh-pop topic=" + t_e);
			// The tag is set before setChecked because setChecked on a reused row can fire the
			// listener, which reads the tag. With the new tag in place, the listener writes back
			// the value the TopicEvent already holds.
			sw.setTag(t_e);
			sw.setChecked(t_e.isChecked());
			textView.setText(t_e.toString());
			// add the thumbnail
			String imageUrl = t_e.getImageUrl();
			// A URL containing spacer.gif is treated like a missing URL, so the icon is hidden.
			if (imageUrl != null && !imageUrl.contains("spacer.gif")) {
				iv_icon.setVisibility(View.VISIBLE);
				fragment.providerForImageLoader.get().displayImage(imageUrl,
						this.iv_icon);
			} else {
				iv_icon.setVisibility(View.GONE);
			}
		 }
	}
	
	
	/**
	 * Refilters the rows after every edit to the search field, using the field's whole text
	 * lower-cased.
	 */
	protected TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "yy textChange=" + s);
			String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
			listAdapter.filter(text);
		}
	};
	/**
	 * Supplied by the members injector; populateMenuItems creates a new one if this is still null.
	 */
	@Inject
	TopicArrayAdapter listAdapter;
	/**
	 * Holds a Provider rather than an ImageLoader, so populate calls get() each time a row shows
	 * an image.
	 */
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;
}
