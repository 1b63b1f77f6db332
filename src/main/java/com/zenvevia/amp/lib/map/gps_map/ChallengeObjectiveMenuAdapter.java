/*
 * Binds a list of challenge objective items to list view rows, each showing the objective's name,
 * an optional subtitle, a status icon and an optional location icon. getView reuses rows through a
 * MenuViewHolder and picks the status icon from the objective's stored status and the parent
 * item's icon URL properties. It then calls setupRowStyling and setupRow to apply height, colors,
 * background and icons. Most styling values are looked up in order from the item, then the root
 * item's menu settings, then the global settings; setupColors reads both settings in the
 * constructor. A tap records the row position for the root item and starts the activity the
 * navigation manager returns for that objective.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.zenvevia.amp.lib.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import javax.inject.Inject;

/**
 * The adapter is the click listener for every row, so onClick depends on the position tag that
 * getView stores on each row's name view.
 */
public class ChallengeObjectiveMenuAdapter extends BaseAdapter implements View.OnClickListener
{

	private LayoutInflater mInflater;
	private List<Item> directionsPoints;
	private static final String TAG = "ChallengeObjectiveMenuAdapter";
	/**
	 * Row height in pixels from the last call to setupRowHeight. When an item resolves to no
	 * height the field keeps its previous value, so such a row reuses the last height computed,
	 * and until a row resolves a height the field holds its initial -124.
	 */
	private int cellRowHeight = -124;
	/**
	 * the color of the background behind the text, when the row is selected
	 */
	private static final int DEFAULT_SELECTED_COLOR_BKG = Color.argb(255, 100, 100, 100);
	/**
	 * adjustIconDimensions converts this to pixels and subtracts it from the row height when
	 * neither the dimension resource nor the global setting gives an icon width.
	 */
	private static final int CELL_PADDING = 6; //defined in dpi's;
	private DisplayImageOptions options;
	private ImageParams params;
	private MenuFormatter.MenuSettings menuSettings;
	private MenuFormatter.MenuSettings appDomainSettings;
	/**
	 * Key of the app domain boolean that hides empty icon views instead of keeping them as blank
	 * padding.
	 */
	private static final String DO_NOT_USE_SPACER_SETTING = "donotusespacer";
	private Context context;
	/**
	 * Copied into every launched intent as the fromTriviaType extra.
	 */
	private boolean fromTriviaType;
	/**
	 * Source of the menu settings, and the id under which onClick records the tapped position.
	 */
	private Item rootItem;
	/**
	 * Set by the injection call that opens the constructor, so it is available before any click.
	 */
	@Inject NavigationManager navManager;
	
	/**
	 * The activity must implement HasActivityComponent, or the cast throws ClassCastException.
	 * setupColors must run before setupImageParams, because setupImageParams reads menuSettings
	 * and appDomainSettings.
	 */
	public ChallengeObjectiveMenuAdapter(Activity context, Item rootItem, List<Item> directionsPoints, boolean fromTriviaType)
	{
		((HasActivityComponent)context).getComponent().inject(this);
		this.context = context;
		this.directionsPoints = directionsPoints;
		mInflater = LayoutInflater.from(this.context);
		this.fromTriviaType  = fromTriviaType;
		this.rootItem = rootItem;
		this.setupColors();
		setupImageParams();
	}
	
	public int getCount()
	{
		return directionsPoints.size();
	}

	public Object getItem(int position)
	{
		// Returns the position itself, not the Item; code that needs the item must index
		// directionsPoints.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public int getItemViewType(int position)
	{
		// The first row gets its own view type, so the list never recycles the first row's view
		// for another row or the reverse. Both types inflate the same layout.
		if (position == 0)
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	public int getViewTypeCount()
	{
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
        MenuViewHolder holder = null;
     	// A recycled row already carries its holder as its tag; only new rows inflate the layout
     	// and look up their subviews.
     	if (convertView == null)
		{
			// Inflating with a null parent leaves the row without layout params, which is why
			// setupRowHeight creates AbsListView params when none exist.
			convertView = mInflater.inflate(R.layout.challenge_cell_menu, null);
			holder = new MenuViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.objective_name);
			holder.subtitle = (TextView)convertView.findViewById(R.id.objective_subtitle);
			holder.status_image = (ImageView)convertView.findViewById(R.id.objective_image);
			holder.objective_location_image = (ImageView)convertView.findViewById(R.id.objective_location_image);
			convertView.setTag(holder);
		
		}
		else
		{
			holder = (MenuViewHolder)convertView.getTag();
		}
		
     	// onClick parses this tag back into the row index, so it must be refreshed on every bind
     	// of a recycled view.
     	holder.name.setTag(position);    	
     	// connect the row data
     	holder.name.setText(directionsPoints.get(position).getName());
     	
     	Item gpsItem = directionsPoints.get(position);
     	
     	// get the parent challenge node
     	Item parentItem = ItemManager.getItemForId(ItemManager.getParentIdForItem(gpsItem.getId()));
     	    	
     	// An empty or whitespace-only Subtitle clears the text, so a recycled row does not keep a
     	// previous row's subtitle.
     	if (gpsItem.getItemExtraProperty("Subtitle") != null && !gpsItem.getItemExtraProperty("Subtitle").trim().equalsIgnoreCase(""))
     		holder.subtitle.setText(gpsItem.getItemExtraProperty("Subtitle"));
     	else
     		holder.subtitle.setText("");
     	
		// add the icons
     	String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(gpsItem.getId());
     	// Clearing the URL tag makes any load still pending for this recycled view's previous row
     	// fail its tag check and drop its result. Clearing the background leaves the icon empty
     	// when the status is null.
     	holder.status_image.setTag(R.id.objective_image, null);
     	holder.status_image.setBackgroundDrawable(null);
     	 	
     	if (status != null){
	     	// Statuses are compared ignoring case: PASSED, FAILED and LOCKED each have an icon,
	     	// and any other non-null value gets the unlocked icon. In every branch a non-blank URL
	     	// property on the parent item is used in place of the built-in drawable.
	     	if ( status.equalsIgnoreCase("PASSED") ) 
	     	{
    			if  (parentItem.getItemExtraProperty("ObjectivePassedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectivePassedIconUrl").trim().equalsIgnoreCase("")){
    				//setup a listener to load the remote url image
    				setDrawableListener(holder.status_image, parentItem.getItemExtraProperty("ObjectivePassedIconUrl"));	    			
    			}
    			else{
    				//use the built-in image
    				DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_objective_passed));
    			}
	     	}
	     	else if (status.equalsIgnoreCase("FAILED"))
	     	{
    			if (parentItem.getItemExtraProperty("ObjectiveFailedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectiveFailedIconUrl").trim().equalsIgnoreCase("")){
    				setDrawableListener(holder.status_image, parentItem.getItemExtraProperty("ObjectiveFailedIconUrl"));	    			
    			}
    			else
    			{
    				DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_objective_failed));
    			} 
    		}
     		else if (status.equalsIgnoreCase("LOCKED") )
     		{
    			if (parentItem.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase(""))	    			
    				setDrawableListener(holder.status_image, parentItem.getItemExtraProperty("ObjectiveLockedIconUrl"));
    			else
    			{
    				DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_detail_locked));
    			} 
     		}
     		else
     		{
    			if (parentItem.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase(""))	    			  
    				setDrawableListener(holder.status_image, parentItem.getItemExtraProperty("ObjectiveUnlockedIconUrl"));
    			else
				{
					DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_detail_unlocked));
				} 
     		}
    	
     	}
     	
     	convertView.setOnClickListener(this);
     	
     	// Sets height, name color and background, and returns the same row view.
     	View myView = setupRowStyling(convertView, directionsPoints.get(position), holder);
     	
     	setupRow(directionsPoints.get(position), holder, position);
	
     	return myView;
	}
	
	/**
	 * The view is tagged with the URL before the asynchronous load starts. The callback applies
	 * the drawable only if the tag still equals that URL, so a view that was reused for another
	 * row in the meantime does not get a stale icon.
	 */
	private void setDrawableListener(final View view, final String url)
	{
		view.setTag(R.id.objective_image, url);
		ImageFinder.getDrawable(url, new ImageFinder.DrawableLoadedListener() {			
			public void onDrawableLoaded(Drawable drawable) {
				if (url.equals(view.getTag(R.id.objective_image)))
					DrawableWrapper.setBackgroundDrawable(view, drawable);
			}
		});
		
	}
	
	/**
	 * The tag set in getView is read as a string and parsed into the row index. That index is
	 * stored for the root item, the objective is fetched again by its id, and the intent is
	 * started with fromList set to true and the trivia flag.
	 */
	public void onClick(View view)
	{	
		ChallengeObjectiveManager.setPosition(rootItem.getId(), Integer.parseInt(view.findViewById(R.id.objective_name).getTag().toString()));
		//fire the intent for the clicked map item
    	Intent intent = navManager.getIntentForItem(ItemManager.getItemForId(directionsPoints.get(Integer.parseInt(view.findViewById(R.id.objective_name).getTag().toString())).getId()));
    	intent.putExtra("fromList", true);
    	intent.putExtra("fromTriviaType", fromTriviaType);
		context.startActivity(intent);
	}
	
	/**
	 * Caches a row's subviews so that rebinding a recycled row skips the findViewById lookups.
	 */
	class MenuViewHolder 
    {
		TextView name;
		TextView subtitle;
		ImageView objective_location_image;
		ImageView status_image;
	}
	

	/**
	 * Applies the resolved text color to both labels, resizes the name only when a MenuSizeLarge
	 * app setting exists, then sets up the location icon.
	 */
	protected void setupRow(Item item, MenuViewHolder holder, int position) {

		holder.name.setTextColor(getTextColor(item));
		holder.subtitle.setTextColor(getTextColor(item));
		
		//adjust text sizes on menu items that are using app.xml settings, otherwise leave alone. 
		if (LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1) != -1) {
			handleTextSize(holder.name);
		}

		this.setupRowImages(item, holder.objective_location_image, null, position);
	}

	/**
	 * The user's savedTextOption in ttt_prefs (default medium) selects the MenuSizeSmall,
	 * MenuSizeMedium or MenuSizeLarge setting. An unknown option, or a size that is not set,
	 * leaves the text unchanged. setTextSize treats the value as scaled pixels.
	 */
	private void handleTextSize(TextView tv) {
		//get user's preference from the ttt_prefs for text size option
		SharedPreferences settings = context.getSharedPreferences("ttt_prefs", android.content.Context.MODE_PRIVATE);
		String userSetting = settings.getString("savedTextOption", "medium");
		int textSize = -1;
		
		//get the appropriate value based on user setting
		if (userSetting.equals("small")) {
			textSize = LibraryApplication.getAppDomainSettingInt("MenuSizeSmall", -1);
		} else if (userSetting.equals("medium")) {
			textSize = LibraryApplication.getAppDomainSettingInt("MenuSizeMedium", -1);
		} else if (userSetting.equals("large")) {
			textSize = LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1);
		}
		
		if (textSize != -1) {
			tv.setTextSize(textSize);
		}
	}
	
	/**
	 * Uses the menu's icon width, or the global width when the menu value is zero or negative.
	 * Height -1 and no resizing are passed along.
	 */
	public void setupImageParams() {
		
		int width = menuSettings.getChildrenMenuIconWidth();
		if(width <= 0){
			//no menucell setting
			width = appDomainSettings.getChildrenMenuIconWidth();
		}
		setParams(width, -1, false);
	}

	public void setParams(int width, int height, boolean resize){
		params =  new ImageParams(width, height, resize);
		options = params.createNewOptions();
	}

	/**
	 * Returns the cached options when the width matches the current params. Any other width builds
	 * new options on every call without replacing the cache.
	 */
	public DisplayImageOptions getOptions(int width) {
		if (width != params.getWidth()) {
			return new ImageParams(width, -1, false).createNewOptions();
		}
		return options;
	}
	
	/**
	 * Both settings come from a MenuFormatter built on rootItem. getCellType calls this again if
	 * the global settings are still null.
	 */
	public void setupColors(){
		MenuFormatter formatter = new MenuFormatter(rootItem);
		menuSettings = formatter.getMenuSettings();
		appDomainSettings = formatter.getGlobalSettings();
	}
	
	public View setupRowStyling(View v, Item item, MenuViewHolder holder) {
				
		v = setupRowHeight(v, item, holder.objective_location_image);
		
		setTextColor(item, holder.name);
		
		return setBackground(item, v);
	}
	
	public View setBackground(Item item, View v) {
		
		String cellType = getCellType(item);
		
		v = setupCellBackground(v, item, cellType);

		return v;
	}
	
	/**
	 * Only "itembar" or "color" is accepted from the item or the menu settings; other values fall
	 * through to the next source. The global value is taken as is, so it may be "none" or another
	 * value that setupCellBackground ignores. Example: the item says "image" and the menu says
	 * "color", so the result is "color".
	 */
	public String getCellType(Item item) {
		if (appDomainSettings == null) {
			setupColors();
		}
		
		String cellType = null;
		
		if (item != null && item.getCellType() != null) {
			if (item.getCellType() != null && (item.getCellType().equals("itembar") || item.getCellType().equals("color"))) {
				cellType = item.getCellType();
			}
		}  
		
		if (cellType == null && menuSettings != null && menuSettings.getCellType() != null) {		
			if (menuSettings.getCellType().equals("itembar") || menuSettings.getCellType().equals("color")) {
				cellType = menuSettings.getCellType();
			}
		} 	
		
		if (cellType == null && appDomainSettings != null && appDomainSettings.getCellType() != null) {		
			{
				cellType = appDomainSettings.getCellType();
			}
		}
		
		return cellType;
	}
	
	/**
	 * Uses the same stale-result guard as setDrawableListener, keyed by the location image tag id.
	 */
	public void loadIcon(final int position, final String url, int width, final ImageView imageView) {
		imageView.setTag(R.id.objective_location_image, url);
		ImageFinder.getDrawable(url, new ImageFinder.DrawableLoadedListener() {
			
			@Override
			public void onDrawableLoaded(Drawable drawable) {
				if (url.equals(imageView.getTag(R.id.objective_location_image)))
					DrawableWrapper.setBackgroundDrawable(imageView, drawable);
			}
		});
	}
	
	public void setupIcon(String imageUrl, ImageView iconImage, int position) {
		// Blank URLs and spacer.gif URLs are never loaded. Such a view is hidden when
		// donotusespacer is true; otherwise it stays visible but emptied, so it keeps its space
		// and the row lines up with rows that have icons.
		if (imageUrl != null && imageUrl.trim().length() > 0 && !imageUrl.contains("spacer.gif")) {
			iconImage.setVisibility(View.VISIBLE);
			loadIcon(position, imageUrl, 
					iconImage.getLayoutParams().width, iconImage);
		}
		else{
			//check with app domain settings to determine if we should show this spacer anyways. 
			if (LibraryApplication.getAppDomainSettingBoolean(DO_NOT_USE_SPACER_SETTING, false)) {
				//true means we DO NOT want to show the spacer. 
				iconImage.setVisibility(View.GONE);		
			} else {
				//when the spacer gif url is discovered on the menuIcon, we don't attempt to load the image.
				//but we do show the imageview to provide an equal padding to the other cells.
				iconImage.setVisibility(View.VISIBLE);
				// Clearing the tag makes any pending load for this view discard its result.
				iconImage.setImageDrawable(null); 
				iconImage.setTag(R.id.objective_location_image, null);
				iconImage.setBackgroundDrawable(null);
			}
		}
	}
	
	public void setupRowImages(Item item, ImageView iconImage, ImageView iconImage2, int position) {
		
		
		//If the view has no icon, hide it. This is typical with a blank used as spacing
		if (item.getImageUrl() == null) {
			// A null URL hides the icon. An empty or spacer URL goes through setupIcon, which may
			// keep the view visible as padding.
			iconImage.setVisibility(View.GONE);
		}
		else {
			iconImage.setVisibility(View.VISIBLE);
			setupIcon(item.getImageUrl(), iconImage, position);
		}
		
		// Items of type "NoItems" always have their image drawable and background icon cleared,
		// even after an icon was set up above.
		if (item.getItemType().equalsIgnoreCase("NoItems")) {
			iconImage.setImageDrawable(null);
			iconImage.setTag(R.id.objective_location_image, null);
			iconImage.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Converts density independent pixels to pixels
	 * @param dp
	 * @return
	 */
	public float convertDpToPixel(float dp)
	{
		DisplayMetrics metrics = LibraryApplication.context.getResources().getDisplayMetrics();
		// Example: 10 dp at densityDpi 240 gives 10 * 1.5 = 15 px.
		return dp * (metrics.densityDpi / 160f);
	}
	
	/**
	 * Converts the resolved dp height to pixels, adding 0.5 before the int cast to round. Example:
	 * 50 dp at density 2.0 gives (int)100.5 = 100 px. The icon is then resized against that pixel
	 * height.
	 */
	public View setupRowHeight(View v, Item item, ImageView iconImage, boolean immediateResize)
	{
		int rowHeight = getRowHeight(item);
		Log.i(TAG, "rowHeight=" +rowHeight);
		if (rowHeight != -124)
			//always set the cell row height
			cellRowHeight = (int)(rowHeight * LibraryApplication.context.getResources().getDisplayMetrics().density + 0.5f);
		Log.i(TAG, "cellRowHeight=" + cellRowHeight);
		return setupRowHeight(v, iconImage, cellRowHeight, immediateResize);
	}
	
	public View setupRowHeight(View v, ImageView iconImage, int rowHeightPx, boolean immediateResize)
	{
		// Sets both the minimum height and the layout height, so the row takes the resolved
		// height.
		v.setMinimumHeight(rowHeightPx);
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params == null)
		{
			// New params fill the width and use the resolved height.
			AbsListView.LayoutParams thisParams = new AbsListView.LayoutParams(
	                AbsListView.LayoutParams.FILL_PARENT, rowHeightPx);
			v.setLayoutParams(thisParams);
		}
		else
		{
			params.height = rowHeightPx;
		}
		
		if (iconImage != null)
		{
			adjustIconDimensions(iconImage, rowHeightPx);
		}
		
		return v;	
	}

	/**
	 * The width comes from the first of these that applies: the menu_icon_width dimension when it
	 * is non-zero (getDimension already returns pixels), the global icon width converted from dp,
	 * or the row height minus the cell padding. Example for the last case: a 100 px row at density
	 * 2.0 gives 100 - (int)12.5 = 88 px. New params are created only when the icon has none.
	 */
	protected void adjustIconDimensions(ImageView iconImage, int rowHeightPx)
	{
		Log.i(TAG, "icon="+iconImage+" rowHeightPx="+rowHeightPx);
		if (iconImage != null)
		{
			float density = LibraryApplication.context.getResources().getDisplayMetrics().density;
			float iconWidth = LibraryApplication.context.getResources().getDimension(R.dimen.menu_icon_width);
			Log.i(TAG, "iconWidth="+iconWidth);
			int globalIconWidth = appDomainSettings.getChildrenMenuIconWidth();
			Log.i(TAG, "globalIconWidth="+globalIconWidth);
			ViewGroup.LayoutParams params = iconImage.getLayoutParams();
			if (params == null)	
			{
				//use the dimensions defined in dimen.xml by default if they exist
				params = new ViewGroup.LayoutParams((int)iconWidth, rowHeightPx);
				iconImage.setLayoutParams(params);
			}
			if (iconWidth != 0) 
			{
				params.width = (int)iconWidth;
			}
			else if (globalIconWidth != -124)
			{
				//use the width set from GlobalIconWidth in the AppDomain settings
				params.width = (int)(globalIconWidth * density + 0.5f);
				//make the height the same as the width
				if (rowHeightPx != -124){
					params.height = rowHeightPx;
					params.height = params.width;
				}
			}
			else
			{
				if (rowHeightPx > 0){
					params.width = rowHeightPx - (int)(CELL_PADDING * density + 0.5f);
				}
			}
		}	
	}
	
	/**
	 * The overload setupRowStyling calls, passing immediateResize as false.
	 */
	public View setupRowHeight(View v, Item item, ImageView iconImage)
	{		
		return setupRowHeight(v, item, iconImage, false);
	}
	
	/**
	 * Uses the first source whose value is not -124: the item, the menu settings, then the global
	 * settings. Returns 0 when none applies.
	 */
	public int getTextColor(Item item) {
		int aColor = 0;
		
		if (item != null && item.getCellTxtColor() != -124) {
			aColor = item.getCellTxtColor();
		} 
		else if (menuSettings != null && menuSettings.getChildrenTextColor() != -124) {
			aColor = menuSettings.getChildrenTextColor();
		}
		else if (appDomainSettings != null && appDomainSettings.getChildrenTextColor() != -124) {
			aColor = appDomainSettings.getChildrenTextColor();
		}
		
		return aColor;
	}
	
	
	/**
	 * Same order as getTextColor, but for the row's background color; returns 0 when no source has
	 * a value.
	 */
	public int getBkgColor(Item item) {
		int aColor = 0;
		
		if (item != null && item.getCellBkgColor() != -124) {
			aColor = item.getCellBkgColor();
		} 
		else if (menuSettings != null && menuSettings.getChildrenBkgColor() != -124)  {
			aColor = menuSettings.getChildrenBkgColor();
		}
		else if (appDomainSettings != null && appDomainSettings.getChildrenBkgColor() != -124) {
			aColor = appDomainSettings.getChildrenBkgColor();
		}
		
		return aColor;
	}
	
	/**
	 * Same order as getBkgColor, but falls back to the dark grey default instead of 0, so a
	 * pressed row always has a color.
	 */
	public int getSelectedBkgColor(Item item) {
		int aColor = 0;
		
		if (item != null && item.getSelectedCellBkgColor() != -124) {
			aColor = item.getSelectedCellBkgColor();
		} 
		else if (menuSettings != null && menuSettings.getChildrenSelectedBkgColor() != -124)  {
			aColor = menuSettings.getChildrenSelectedBkgColor();
		}
		else if (appDomainSettings != null && appDomainSettings.getChildrenSelectedBkgColor() != -124) {
			aColor = appDomainSettings.getChildrenSelectedBkgColor();
		} else {
			aColor = DEFAULT_SELECTED_COLOR_BKG;
		}
		
		return aColor;
	}
	
	/**
	 * Also skips values of 0 at each level, so a zero height falls through to the next source.
	 * Returns -124 when no source gives a height.
	 */
	public int getRowHeight(Item item)
	{
		int rowHeight = -124;
		
		if (item != null && item.getCellHeight() != -124 && item.getCellHeight() != 0)
		{
			rowHeight = item.getCellHeight();
		}
		else if (menuSettings != null && menuSettings.getChildrenRowHeight() != -124 
				& menuSettings.getChildrenRowHeight() != 0)
		{
			rowHeight = menuSettings.getChildrenRowHeight();
		}
		else if (appDomainSettings != null && appDomainSettings.getChildrenRowHeight() != -124
				&& appDomainSettings.getChildrenRowHeight() != 0)
		{
			rowHeight = appDomainSettings.getChildrenRowHeight();
		}
		
		return rowHeight;
	}
	
	public void setBackgroundColor(View v, int color, int selectedColor) {
		//using a StateListDrawable to manage the selected color and default color. 
		
		StateListDrawable listDrawable = new StateListDrawable();			
		// The pressed state is added first because StateListDrawable uses the first state that
		// matches; a pressed row is also enabled, so listing enabled first would hide the pressed
		// color.
		listDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
		listDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(color));	
		
		v.setBackgroundDrawable(listDrawable);
	}
	
	/**
	 * Does nothing when the normal drawable is null. The pressed drawable is optional.
	 */
	public void setBackgroundDrawable(View v, Drawable bkgdDrawable, Drawable selectedBkgdDrawable) {
		
		if (bkgdDrawable != null) {
			//using a StateListDrawable to manage the selected color and default color. 
			
			StateListDrawable listDrawable = new StateListDrawable();
			
			if (selectedBkgdDrawable != null) {
				listDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedBkgdDrawable);
			}
			
			listDrawable.addState(new int[]{android.R.attr.state_enabled}, bkgdDrawable);	
			
			v.setBackgroundDrawable(listDrawable);				
		}				
	}
	
	/**
	 * Returns the file name and the path, in that order, from the first non-null path among the
	 * item, the menu settings and the global settings; both are null when there is none. The name
	 * is the text after the last slash, so a/b/bg.png gives bg.png, and a path with no slash gives
	 * the whole path because lastIndexOf returns -1.
	 */
	private String[] getBackgroundDrawable(Item item)
	{
		String[] nameAndPath;
		String bkgdImageName = null;
		String bkgdImagePath = null;
		
		if (item != null && item.getCellBkgImagePath() != null)
		{ 
			bkgdImagePath = item.getCellBkgImagePath();
			bkgdImageName = bkgdImagePath.substring(bkgdImagePath.lastIndexOf("/") +1);
		}
		else if (menuSettings.getChildrenBkgImagePath() != null)
		{
			bkgdImagePath = menuSettings.getChildrenBkgImagePath();
			bkgdImageName = bkgdImagePath.substring(bkgdImagePath.lastIndexOf("/") +1);
		}
		else if (appDomainSettings.getChildrenBkgImagePath() != null)
		{
			bkgdImagePath = appDomainSettings.getChildrenBkgImagePath();
			bkgdImageName = bkgdImagePath.substring(bkgdImagePath.lastIndexOf("/") +1);
		}
		
		nameAndPath = new String[]{
				bkgdImageName,
				bkgdImagePath};
		
		return nameAndPath;
	}
	
	/**
	 * Same lookup as getBackgroundDrawable, using the selected-state image paths.
	 */
	public String[] getSelectedBackgroundDrawable(Item item)
	{
		String[] nameAndPath;
		String selectedBkgdImageName = null;
		String selectedBkgdImagePath = null;
		
		if (item != null && item.getSelectedCellBkgImagePath() != null)
		{			
			selectedBkgdImagePath = item.getSelectedCellBkgImagePath();
			selectedBkgdImageName = selectedBkgdImagePath.substring(selectedBkgdImagePath.lastIndexOf("/") +1);
		}
		else if (menuSettings.getChildrenSelectedBkgImagePath() != null)
		{
			selectedBkgdImagePath = menuSettings.getChildrenSelectedBkgImagePath();
			selectedBkgdImageName = selectedBkgdImagePath.substring(selectedBkgdImagePath.lastIndexOf("/") +1);
		}
		else if (appDomainSettings.getChildrenSelectedBkgImagePath() != null)
		{
			selectedBkgdImagePath = appDomainSettings.getChildrenSelectedBkgImagePath();
			selectedBkgdImageName = selectedBkgdImagePath.substring(selectedBkgdImagePath.lastIndexOf("/") +1);
		}
		
		nameAndPath = new String[]{
				selectedBkgdImageName,
				selectedBkgdImagePath};
		
		return nameAndPath;
	}
	
	/**
	 * A resolved color of 0 leaves the current text color in place.
	 */
	public void setTextColor(Item item, TextView tv) {
		
		int aColor = getTextColor(item);
		
		if (aColor != 0) {
			tv.setTextColor(aColor);
		}
		
	}
	
	/**
	 * When has_multiple_domains is set and the domain's itembar_default drawable resolves, it
	 * replaces any cell type styling. The itembar type needs both the normal and the selected
	 * image paths; the selected load starts inside the normal load's callback, and the background
	 * is set once both drawables have arrived. The color type applies a state list built from the
	 * resolved colors.
	 */
	private View setupCellBackground(View v, Item item, String cellType) {

		DeviceInfo.getScreenWidth();
		
		if (LibraryApplication.context.getResources().getBoolean(R.bool.has_multiple_domains)){
			Drawable domainStyledItem = 
					LibraryApplication.context.getResources().getDrawable(AppDomain.getResID(LibraryApplication.context, "itembar_default", "drawable"));
 
			if (domainStyledItem != null){
				v.setBackgroundDrawable(domainStyledItem);
				
				return v;
			}
		}
		
		if (cellType != null && !cellType.equals("none")) { 
			if (cellType.equals("itembar")) {
				
				String[] bkgdDrawable = getBackgroundDrawable(item);
				final String[] selectedBkgdDrawable = getSelectedBackgroundDrawable(item);
				
				if (!Utils.isNullOrEmpty(bkgdDrawable[1]) && !Utils.isNullOrEmpty(selectedBkgdDrawable[1])) {
					final View view = v;
					ImageFinder.getDrawable(bkgdDrawable[1], new ImageFinder.DrawableLoadedListener() {						
						@Override
						public void onDrawableLoaded(final Drawable bkgdDrawable) {
							ImageFinder.getDrawable(selectedBkgdDrawable[1], new ImageFinder.DrawableLoadedListener() {								
								@Override
								public void onDrawableLoaded(Drawable selectedDrawable) {
									
									ChallengeObjectiveMenuAdapter.this.setBackgroundDrawable(view, bkgdDrawable, selectedDrawable);
										
								}
							});
						}
					});
				}
			} else if (item != null && cellType.equals("color")) {
				setBackgroundColor(v, getBkgColor(item), getSelectedBkgColor(item));
			}
		}
		return v;
	}
	

}
