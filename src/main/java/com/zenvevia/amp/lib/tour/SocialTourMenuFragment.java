/*
 * Shows a social tour as a list of stops, each row carrying the stop's name, short description, an
 * event at its location and its distance from the device's last known location. The fragment fills
 * its injected SocialTourAdapter in setAdapter with the items populateMenuItems loads, and the
 * adapter builds each row from them. onActivityCreated gives the adapter the last location and
 * stores menu colors in static fields that the adapter reads while binding rows, so those fields
 * are shared by every instance. Tapping a row opens SocialTourStopActivity, and the Map action
 * opens the tour's map item through the navigation manager.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Extends TourFragment with social-tour rows, a Map action and static menu settings shared with
 * its adapter.
 */
public class SocialTourMenuFragment extends TourFragment {

	private final static String TAG = "SocialTourMenuFragment";
	/**
	 * Item id of the Map action; onOptionsItemSelected matches on it to route taps to showMap.
	 */
	private final static int MAP_OPTION = 1;
	


	@Inject SocialTourAdapter adapter;
	@Inject AmpLocationManager locationManager;
	

	public static int tourId;
	/**
	 * Written in onActivityCreated from the tour root id; showMap looks the map id up again rather
	 * than reading this.
	 */
	public static int tourMapId;
	/**
	 * Static so the nested static adapter can read them; set by getTourMenuColors, and each new
	 * fragment overwrites whatever the previous one left here.
	 */
	public static MenuFormatter.MenuSettings menuSettings;
	public static MenuFormatter.MenuSettings globalSettings;

	@Override
	public void onCreate(Bundle savedInstanceState){
		// TourFragment injects only its own fields, so this fragment's adapter and location
		// manager are injected here.
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		// Runs after injection, so adapter and locationManager are already set when the base
		// class's creation logic runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		setSocialTour(true);
		
		// Needs the adapter injected in onCreate; if the location manager returns null, rows show
		// an empty distance.
		setCurrentLocation();
		setupBackground((FrameLayout) getView().findViewById(R.id.menu_layout));
		tourMapId = LocationInfoManager.getTourMap(rootId);
		// setupRow reads globalSettings directly whenever a row has an image, so this has to have
		// run before such rows are bound.
		getTourMenuColors();
	}
	
	/**
	 * Reads the root item's menu and global settings through one MenuFormatter into the shared
	 * static fields.
	 */
	public void getTourMenuColors(){
		MenuFormatter formatter = new MenuFormatter(getRootItem());
		menuSettings = formatter.getMenuSettings();
		globalSettings = formatter.getGlobalSettings();
	}
	

	@Override
	public void setupOnItemClickListener(){
		// The clicked position indexes getMenuItems() directly, and the item there must be a
		// SocialTourItem for the cast to hold.
		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.d(TAG, "onItemClick");
						Intent intent = new Intent(SocialTourMenuFragment.this.getActivity(), SocialTourStopActivity.class);
						SocialTourItem item = (SocialTourItem) getMenuItems().get(position);
						// The stop activity receives the stop id, the tour root id, the stop's
						// text and its row position as extras.
						intent.putExtra("Id", item.getId());
						intent.putExtra("TourId", rootId);
						intent.putExtra("Description", item.getShortDescription());
						intent.putExtra("Name", item.getName());
						intent.putExtra("TourPosition", position);
						SocialTourMenuFragment.this.startActivity(intent);
					}
				}
		);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Log.d(TAG, "onCreate, MAP BUTTON");
		// Added with id MAP_OPTION and shown in the action bar when there is room, otherwise in
		// the overflow menu.
		MenuItem item = menu.add(Menu.NONE, MAP_OPTION, Menu.NONE, "Map").setIcon(android.R.drawable.ic_dialog_map);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "on OptionsItemSelected");
		switch (item.getItemId()) {
		case MAP_OPTION:
			showMap();
			return true;
		}
		// Any other id goes to the base handler so its own menu items keep working.
		return super.onOptionsItemSelected(item);
	}
	
	public void showMap() {
		// Nothing happens unless the connection-mode check for the "Tour Map" operation returns
		// true.
		if(ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Tour Map")){
			Log.d(TAG, "clicked map button");
			// The map is resolved as a navigable item whose id LocationInfoManager gives for this
			// tour; a null intent means there is no destination and the tap is ignored.
			Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(rootId));
			if(intent != null) {
				Log.d(TAG, "touractivity root id: " + rootId);
				intent.putExtra("TourId", rootId);
				intent.putExtra("Name", "Tour Map");
				// Extras tell the map which tour to show, flag it as social, and pass the pin
				// image path from getMapPinPath.
				intent.putExtra("SocialTour", true);
				intent.putExtra("MapPinPath", getMapPinPath());
				startActivity(intent);
			}
		}

	}
	
	@Override
	public List<Item> populateMenuItems(int rootId){
		Log.d(TAG, "populating menuItems");
		// Stops come from SocialTourManager for the given root; the adapter later treats items
		// typed "Header" and "NoItems" specially.
		return SocialTourManager.getSocialTourLocations(getActivity(), rootId);
	}
	
	private void setCurrentLocation(){
		adapter.setLastLocation(locationManager.getLastLocation(getActivity()));
	}
	
	
	@Override
	protected void setAdapter(){
		// Header text comes from the "Content" argument; init stores it with the items and
		// refreshes the list before it is attached.
		String headerString = getArguments().getString("Content");
		Log.d(TAG, "init adapter with menuItems." + getMenuItems().size());
		adapter.init(getActivity(), getRootItem(), headerString, getMenuItems());
		
		this.setListAdapter(adapter);
	}
	
	/**
	 * List adapter with two row kinds: header rows built by setupHeader and stop rows bound
	 * through SocialViewHolder.
	 */
	public static class SocialTourAdapter extends AmpAdapter {
		public static final String TAG = "TourAdapter";
		private List<Item> menuItems;
		private Location lastLocation;
		boolean isSurvey;
		int tourId;
		String headerString;
		/**
		 * Resolved once per adapter from the application component, so LibraryApplication.context
		 * must implement HasApplicationComponent by the time an adapter is built.
		 */
		private EventService eventService = ((HasApplicationComponent) LibraryApplication.context).getComponent().eventService();
		
		@Inject
		public SocialTourAdapter(Activity context){
			super(context);
		}
		
		/**
		 * Has to be called before the list asks for counts or views, because menuItems stays null
		 * until then; tourId is taken from the tour item.
		 */
		public void init(Activity context, Item tour, String headerString, List<Item> menuItems) {
			super.init(tour);
			this.headerString = headerString;
			tourId = tour.getId();
			this.menuItems = menuItems;
			Log.d(TAG, "have initted adapter with menuItems." + this.menuItems.size());
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			// Two types let ListView keep header and stop views in separate recycling pools, so a
			// stop row is never handed a recycled header view.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
	        // Type 1 for items typed "Header" in any letter case, type 0 for everything else,
	        // matching the branch in getView.
	        return ((SocialTourItem) menuItems.get(position)).getItemType().equalsIgnoreCase("Header") ? 1 : 0;
	    }

		@Override
		public int getCount() {
			Log.d(TAG, "count:" + menuItems.size());
			return menuItems.size();
		}

		@Override
		public Item getItem(int position) {
			// positions 0 and 1 have no item to return
			if(position > 1){
				return menuItems.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not follow an item if menuItems changes.
			return position;
		}
		
		public void setLastLocation(Location lastLocation){
			this.lastLocation = lastLocation;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SocialViewHolder holder;
			SocialTourItem item = (SocialTourItem) menuItems.get(position);
			Log.d(TAG, "get View row:" + item.getName());
			// Header rows are built by the base setupHeader and skip the holder and row binding
			// below.
			if (item.getItemType().equalsIgnoreCase("Header")) {
				return setupHeader(convertView, item);
			}
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.cell_social_tour, parent, false);
				holder = new SocialViewHolder();
				// The optional item bar is applied only when a view is first inflated, so recycled
				// rows keep the background they were created with.
				if(LibraryApplication.context.getResources().getBoolean(R.bool.social_tour_item_bar)){
					Drawable background = LibraryApplication.context.getResources().getDrawable(R.drawable.socialtouritembar);
					if(background != null){
						DrawableWrapper.setBackgroundDrawable(convertView, background);
					}
				}
				holder.text = (TextView) convertView.findViewById(R.id.name);
				holder.description = (TextView) convertView.findViewById(R.id.brief_description);
				holder.event = (TextView) convertView.findViewById(R.id.event_name);
				
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.eventIcon = (ImageView) convertView.findViewById(R.id.event_icon);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
				// Text color is likewise set once per inflated view, and only when menuSettings
				// exists and its child color is not -124; otherwise the layout's colors stay.
				if(menuSettings != null && menuSettings.getChildrenTextColor() != -124){
					int textColor = menuSettings.getChildrenTextColor();
					holder.text.setTextColor(textColor);
					holder.description.setTextColor(textColor);
					holder.event.setTextColor(textColor);
					holder.distance.setTextColor(textColor);
				}
				
				convertView.setTag(holder);
			}
			else {
				holder = (SocialViewHolder) convertView.getTag();
			}
			// Styling runs on every bind, recycled or new, before setupRow fills in the data.
			convertView = getFormatter().setupRowStyling(convertView, item, holder);
			setupRow(item, holder, position);
			return convertView;
		}

		private void setupRow(SocialTourItem item, SocialViewHolder holder, int position){
			
			//populate data
			holder.text.setText(item.getName());
			// A "NoItems" row shows only its name; its icon, arrow and text fields are blanked so
			// nothing carries over from a recycled row.
			if (item.getItemType().equalsIgnoreCase("NoItems")) {
				holder.icon.setImageDrawable(null);
				holder.nextarrow.setImageDrawable(null);
				holder.description.setText("");
				holder.event.setText("");
				holder.distance.setText("");
			} else {
				int eventLoc = item.getLocation().getItemId();
				Log.d(TAG, "eventLoc: " + eventLoc);
				Event event;
				// Asks the event service for events at the stop's location item id from the
				// current time, filters them through SocialTourManager, and shows only the first,
				// if any.
				List<Event> eventsList = eventService.getEventsAtLocation(eventLoc, Calendar.getInstance(), 1);
				eventsList = SocialTourManager.eventsUpdated(eventsList);
				if(eventsList.size() > 0){
					event = eventsList.get(0);
				} else {
					event = null;
				}
				if(event!=null){
					holder.eventIcon.setVisibility(View.VISIBLE);
					SimpleDateFormat localDateFormat = new SimpleDateFormat("h:mm aa"); 
					// Times are formatted in GMT, so the row shows each date's GMT clock time
					// whatever the device's zone.
					localDateFormat.setTimeZone(TimeZone.getTimeZone("GMT")); 
					String eventName = event.getName();
					int length = eventName.length();
					// Names over 10 characters are cut to 10 plus "...": "Summer Concert Series"
					// becomes "Summer Con...".
					if(length > 10){
						eventName = eventName.substring(0,10) + "...";
					}
					Log.d(TAG, "startdate log: " + localDateFormat.format(event.getStartDate()));
					// An event running from 12:00 AM to 11:59 PM in that format is shown as "All
					// Day"; otherwise as a range such as "Trivia 7:00 PM - 9:00 PM".
					if(localDateFormat.format(event.getStartDate()).equals("12:00 AM") &&
					   localDateFormat.format(event.getEndDate()).equals("11:59 PM")){
						holder.event.setText(eventName + " All Day");
					} else {
						holder.event.setText(eventName + " " + 
							localDateFormat.format(event.getStartDate()) + " - " + 
							localDateFormat.format(event.getEndDate()));
					}
				} else {
					// GONE rather than INVISIBLE, so a row without an event keeps no space for the
					// icon.
					holder.eventIcon.setVisibility(View.GONE);
					holder.event.setText("");
				}

				AmpLocation tourItemLocation = item.getLocation();
				// Distance needs both the device's last location and the stop's location; if
				// either is missing the field is left empty.
				if(lastLocation != null && tourItemLocation != null){
					double meters = tourItemLocation.getLocation().distanceTo(lastLocation);
					Log.d(TAG, "distance meters:" + meters);
					double miles = DistanceConverter.toMiles(meters);
					// "#.00" always shows two decimals but no leading zero, so 0.5 miles prints as
					// ".50 mi" and 3.456 as "3.46 mi".
					DecimalFormat df = new DecimalFormat("#.00"); 
					Log.d(TAG, "distance miles:" + miles);
					holder.distance.setText(df.format(miles) + " mi");
				} else {
					Log.d(TAG, "is lastLocationNull?" + (lastLocation == null));
					Log.d(TAG, "is LocationNull?" + (tourItemLocation == null));
					holder.distance.setText("");
				}

				Log.d(TAG, "icon name:" + item.getImageFileName());
				// A missing, blank or spacer.gif image counts as no image; the app setting
				// "donotusespacer" then decides whether the icon area is hidden or kept empty.
				if (item.getImageFileName() == null || item.getImageFileName().trim().length() == 0 || 
						item.getImageFileName().contains("spacer.gif")) {
					holder.icon.setImageDrawable(null);
					if(LibraryApplication.getAppDomainSettingBoolean("donotusespacer", false)){
						//if there was no image and donotusespacer is true hide the image area.
						holder.icon.setVisibility(View.GONE);
					} 
				} else {
					// Made visible again because a recycled view may have had its icon hidden by
					// the branch above.
					holder.icon.setVisibility(View.VISIBLE);
					int iconWidth = globalSettings.getChildrenMenuIconWidth();
					int expectedWidth = holder.icon.getLayoutParams().width;
					Log.d(TAG, "getting icon. expected width:" + expectedWidth);
					// A nonzero icon width from the global settings wins; otherwise the width from
					// the icon's layout params is used.
					if(iconWidth != 0){
						getFormatter().loadIcon(position, item.getImageUrl(), iconWidth, holder.icon);
					} else {
						getFormatter().loadIcon(position, item.getImageUrl(), expectedWidth, holder.icon);
					}
				}
				holder.description.setText(item.getShortDescription());
				getFormatter().setDisclosureInd(item, holder.nextarrow);
			}
			
		}
	}
	
	/**
	 * Adds description, distance, event text and event icon views to the base holder, which
	 * supplies text, icon and nextarrow.
	 */
	static public class SocialViewHolder extends AmpAdapter.MenuViewHolder {
		public TextView description;
		public TextView distance;
		public TextView event;
		public ImageView eventIcon;
	}


}
