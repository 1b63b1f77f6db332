package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.List;

import javax.inject.Inject;

public class TourFragment extends AbstractMenuFragment {

	@Inject TourAdapter adapter;
	private boolean isSocialTour = false;
	private String pinPath;
	
	private static final String TAG = "TourFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
		// Injection runs before super.onCreate, so the injected fields are already set when the
		// superclass's onCreate runs.
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public List<Item> populateMenuItems(int rootId) {
		return ItemManager.getMenuItems(rootId);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMapPinPath();
		// This needs fragment arguments to be set, because getArguments() is dereferenced without
		// a check.
		this.pinPath = getMapPinPath();
	}
	
	protected String getMapPinPath(){
		return getArguments().getString("mappinpath");
	}

	@Override
 	public int getRootId(){
  		return rootId;
  	}

	@Override
	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_editable);
	}

	@Override
	public void setupListAdapter() {
		setAdapter();
		setupDivider(getListView());
		setupOnItemClickListener();
	}

	/**
	 * The "Content" argument becomes the header HTML. setSocialTour must be called before this to
	 * affect the map button.
	 */
	protected void setAdapter() {
		String headerString = getArguments().getString("Content");
		adapter.init(getActivity(), getRootItem(), headerString, getMenuItems(), isSocialTour,pinPath);
		setListAdapter(adapter);
	}

	public void setSocialTour(boolean isSocial) {
		isSocialTour = isSocial;
	}

	@Override
	public void handleItemClick(long id, int position) {
		List<Item> children = getMenuItems();
		//the children do not include the header row so the position is shifted by one.
		Item item = children.get(position-1);
		Bundle args = new Bundle();
		// TourPosition is the index into the item list, so list row 3 is sent as 2.
		args.putInt("TourPosition", position-1);
		navManager.handleItemClickAndLoadActivity(getActivity(), 0, item, args);
	}

	/**
	 * Row 0 is the header, which holds a web view, a map button and a start button. Rows 1..n show
	 * tourItems[0..n-1].
	 */
	public static class TourAdapter extends AmpAdapter {
		public static final String TAG = "TourAdapter";

		//For adding in the header view
		private final int NUM_HEADER_ROWS = 1;
		public List<Item> tourItems;
		private Activity ctx;
		@Inject AmpLocationManager locationManager;
		@Inject NavigationManager navManager;
		String headerString;
		int tourId;
		boolean isSurvey;
		private boolean isSocialTour;
		private String pinPath;
		
		protected LayoutInflater mInflater;

		@Inject
		public TourAdapter(Activity context) {
			super(context);
            ((HasActivityComponent)context).getComponent().inject(this);
		}

		/**
		 * This must run before the adapter is attached, because getCount and getView read
		 * tourItems. tourFolder must be non-null.
		 */
		public void init(Activity context, Item                             tourFolder,
                         String                                             headerString,
                         List<Item>                                         tourItems,
                         boolean                                            isSocialTour,
                         String                                             pinPath) {
			super.init(tourFolder);
			this.tourItems = tourItems;
			mInflater = LayoutInflater.from(context);
			this.headerString = headerString;
			tourId = tourFolder.getId();
			ctx = context;
			this.pinPath = pinPath;
			this.isSocialTour = isSocialTour;
		}

		@Override
		public int getCount() {
			// For example, 4 tour items give 5 rows.
			return tourItems.size()+NUM_HEADER_ROWS;
		}

		@Override
		public Item getItem(int position) {
			// The header row has no Item, so position 0 returns null.
			if(position>0){
			return tourItems.get(position-1);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, so handleItemClick receives the same value as position.
			return position;
		}
		
		/**
		 * position indexes tourItems, not list rows. No notifyDataSetChanged is issued here,
		 * unlike in remove.
		 */
		public void insert(Item item, int position) {
			tourItems.add(position, item);
		}
		 
		public void remove(Item item) {
			tourItems.remove(item);
			notifyDataSetChanged();
		}
		
		/**
		 * location indexes tourItems, so list row r is location r-1.
		 */
		public void remove(int location) {
			tourItems.remove(location);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row_view;
			//1x row_view for header
			if(position==0){
				row_view = setupHeader(convertView);
			} else {
				//everything after is a menu_cell item
				Item item = tourItems.get(position-1);
				MenuViewHolder holder;
				// When convertView is not null, we can reuse it directly, there is no need
				// to re-inflate it. We only inflate a new View when the convertView supplied
				// by ListView is null.
				if (convertView == null) {
	 				convertView = mInflater.inflate(R.layout.cell_menu, parent, false);

					// Creates a ViewHolder and store references to the children views
					// we want to bind data to.
					holder = new MenuViewHolder();
					holder.text = (TextView) convertView.findViewById(R.id.name);
	 				holder.icon = (ImageView) convertView.findViewById(R.id.image);
	 				holder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);

					convertView.setTag(holder);
				} else {
					// Get the ViewHolder back to get fast access to the TextView and the ImageView.
					holder = (MenuViewHolder) convertView.getTag();
				}

				// Bind the data efficiently with the holder
	 			holder.text.setText(item.getName());
                // The formatter returns the row view, and setBackground may return a different
                // view. row_view is reassigned at each step for this reason.
                row_view = getFormatter().setupRowHeight(convertView, item, holder.getIcon());
                getFormatter().setupRowImages(item, holder.icon, holder.nextarrow, position);
                row_view = getFormatter().setBackground(item, row_view);
                getFormatter().setTextColor(item, holder.text);
			}
			return row_view;
		}

		private View setupHeader(View row_view) {
			// colors[0] is the background and colors[1] is the text color, and either may be null
			// or empty.
			String[] colors = getTourColors();
			HeaderViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (row_view == null) {
				row_view = mInflater.inflate(R.layout.cell_header_tour, null);

				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new HeaderViewHolder();
				holder.webview = (WebView) row_view.findViewById(R.id.webview);

				// Button listeners and colors are applied only when the header is first inflated.
				// A reused header keeps its earlier setup.
				setupColors(row_view);

				// This must come after setupColors, which sets the tag to a ButtonHolder. On reuse
				// the tag must be the HeaderViewHolder.
				row_view.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the WebView.
				holder = (HeaderViewHolder) row_view.getTag();
			}
			holder.webview.setHorizontalScrollBarEnabled(false);
			holder.webview.getSettings().setJavaScriptEnabled(true);
			// set the top banner background
			ViewGroup topLayout = (LinearLayout)row_view.findViewById(R.id.subbar_background);
			// The banner uses the background darkened to 80% brightness.
			int color = ColorService.getColorInt(colors[0]);
			topLayout.setBackgroundColor(getHSV(color));
			
			
			// A null or empty text color falls back to black text.
			String wrappedHeader;
			if(colors[1]!=null && !colors[1].equals("")){
				String colorCode = ColorService.getColorHex(colors[1],false);
				wrappedHeader = "<div style=\"color:#"+colorCode+"\">"+headerString+"</div>"; 	
			} else {
				wrappedHeader = "<div style=\"color:#000000\">"+headerString+"</div>";
			}

			WebViewManager webManager = new WebViewManager(-1);
			String toBeParsed = webManager.reformatHtml(wrappedHeader,"tour");
			
			
			// Bind the data efficiently with the holder
			if(colors[0]!=null && !colors[0].equals("")){
				int backgroundColor = ColorService.getColorInt(colors[0]);
				holder.webview.setBackgroundColor(backgroundColor);
			} else {
				//greyish background to match the map button.
				holder.webview.setBackgroundColor(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));

			}
			webClient.init(ctx, toBeParsed);
			holder.webview.setWebViewClient(webClient);
			// With this base URL, relative resource references in the HTML resolve against the
			// app's drawable resources.
			holder.webview.loadDataWithBaseURL("file:///android_res/drawable/", toBeParsed, "text/html","UTF8", null);
			return row_view;
		}

		/**
		 * This only inflates and colors when no view is passed in. A passed-in view is returned
		 * unchanged.
		 */
		public View setupButtons(View row_view) {
			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (row_view == null) {
				row_view = mInflater.inflate(R.layout.cell_button, null);
				setupColors(row_view);
			}
			return row_view;
		}
		
		/**
		 * This replaces the row's tag with the ButtonHolder.
		 */
		public void setupColors(View row) {
			ButtonHolder colorsAndButtons = new ButtonHolder();
			colorsAndButtons.mapButton = (Button)row.findViewById(R.id.map_button);
			handleMapButton(colorsAndButtons);
			colorsAndButtons.startButton = (Button)row.findViewById(R.id.start_button);
			handleStartButton(colorsAndButtons);
			String[] colors = getTourColors();
			handleTextColors(colors[1], colorsAndButtons);
			handleBackgroundColors(colors[0], row, colorsAndButtons);
			row.setTag(colorsAndButtons);
		}
		
		public void handleTextColors(String colorString, ButtonHolder holder) {
			if(colorString!=null && !colorString.equals("")){
				int textColor = ColorService.getColorInt(colorString);
				setTextColors(textColor, holder);
			} else {
				setTextColors(LibraryApplication.context.getResources().getColor(R.color.tour_bar_text_color),holder);
			}
		}
		
		public void setTextColors(int textColor, ButtonHolder holder) {
			holder.mapButton.setTextColor(textColor);
			holder.startButton.setTextColor(textColor);
		}

		public void handleBackgroundColors(String colorString, View row, ButtonHolder holder) {
			if(colorString!=null && !colorString.equals("")){
				// The configured color gradient is used only when the "hastourbuttoncolors"
				// setting is true. Otherwise the default bar color and a fixed dark color are
				// used.
				if(!usesDefaultButtonColors()){
					int backgroundColor = ColorService.getColorInt(colorString);
					setBackgroundColors(row, holder, backgroundColor, getHSV(backgroundColor));
				} else {
					int backgroundColor = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
                    int darkColor = ColorService.getColorInt("105,105,105,1");
					setBackgroundColors(row, holder, backgroundColor, darkColor);
				}
			} else {
				int backgroundColor = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
				int darkColor = ColorService.getColorInt("105,105,105,1");
				setBackgroundColors(row, holder, backgroundColor, darkColor);
			}
		}
		
		/**
		 * The row gets the dark color. Both buttons share one gradient instance, with a 3px corner
		 * radius and a 1px stroke in the base color.
		 */
		public GradientDrawable setBackgroundColors(View row, ButtonHolder holder, int backgroundColor, int darkBgColor) {
			row.setBackgroundColor(darkBgColor);
			//top-to-bottom gradient from the base color to the darker color
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { backgroundColor , darkBgColor} );
			gradient.setCornerRadius(3f);
			gradient.setStroke(1, backgroundColor);
			DrawableWrapper.setBackgroundDrawable(holder.mapButton, gradient);
			DrawableWrapper.setBackgroundDrawable(holder.startButton, gradient);
			return gradient;
		}

		public String[] getTourColors() {
			String[] colors = {
					LibraryApplication.getAppDomainSetting("tourcontentbackgroundcolor"),
					LibraryApplication.getAppDomainSetting("tourcontenttextcolor")
			};
			return colors;
		}

		public boolean usesDefaultButtonColors() {
			return !LibraryApplication.getAppDomainSettingBoolean("hastourbuttoncolors", false);
		}

		/**
		 * This darkens a color by scaling its HSV value by 0.8, so a value of 1.0 becomes 0.8.
		 * HSVToColor returns an opaque color, so any alpha is dropped.
		 */
		protected int getHSV(int backgroundColor) {
			float[] hsv = new float[3];
			Color.colorToHSV(backgroundColor, hsv);
			hsv[2] *= 0.8f; // value component
			return Color.HSVToColor(hsv);
		}

		class HeaderViewHolder {
			WebView webview;
		}

		class ButtonHolder {
			Button mapButton;
			Button startButton;
		}

		public void handleMapButton(ButtonHolder holder) {
			holder.mapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMap();
				}
			});
		}

		/**
		 * This does nothing when the operation is not allowed or no intent exists for the tour map
		 * item.
		 */
		public void showMap() {
			if(ConnectionModeService.isOperationAllowedAndShowAlert(ctx, "Tour Map")){
				Intent i = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));
				
				if(i!=null){
					i.putExtra("TourId", tourId);
					i.putExtra("Name", "Tour Map");
					i.putExtra("SocialTour",isSocialTour);
					i.putExtra("MapPinPath",pinPath);
					ctx.startActivity(i);
				}
			}
		}

		/**
		 * This opens the same tour map item as the map button, with StartTour set. It does not
		 * pass SocialTour or MapPinPath.
		 */
		public void handleStartButton(ButtonHolder holder) {
			holder.startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ConnectionModeService.isOperationAllowedAndShowAlert(ctx, "Start Tour")){
						Intent i = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));
						if(i!=null){
							i.putExtra("TourId", tourId);
							i.putExtra("StartTour", true);
							i.putExtra("Name", "Tour Map");
							ctx.startActivity(i);
						}
					}
				}
			});
		}
		
		/**
		 * The view will include the header, so if we are in position zero we return zero, if we are greater than zero we return 1.
		 */
		@Override
		public int getItemViewType(final int position) {
			return (position == 0) ? 0 : 1;
		}
		
		/**
		 * This is a constant equal to two: the header and the items below the header.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}
}
