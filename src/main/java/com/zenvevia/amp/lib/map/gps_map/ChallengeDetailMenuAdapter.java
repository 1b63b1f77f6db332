/*
 * Shows a challenge's answer strings as list rows, lets the user tap one to select it, and once
 * answers are revealed marks every row with a correct or incorrect image. init must run before the
 * list asks for any view: it stores the answers and positions, looks up the parent item from the
 * bundle and reads that item's menu settings for text colours. getView and onClick share
 * currentPosition: a tap records the row and asks the list to redraw, and getView then paints that
 * row with the selected background. Callers read the choice through getCurrentPosition and reveal
 * results through setIsSubmit.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageFinder.DrawableLoadedListener;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.zenvevia.amp.lib.menu.MenuFormatter.MenuSettings;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Adapter listing the possible answers of a challenge
 *
 */
public class ChallengeDetailMenuAdapter extends MenuAdapter
implements OnClickListener {
	
	public static final String TAG = "ChallengeDetailMenuAdapter";
	private ArrayList<String> answerObject ;
	private LayoutInflater mInflater;
	private Context context;
	private boolean isAlreadyAnswered;
	private Item item;
	private boolean isSubmit;
	/**
	 * Row index the user has picked; -1 matches no row, so until a tap every row gets the
	 * unselected background.
	 */
	private int currentPosition = -1;
	/**
	 * Answer chosen earlier; only used when isAlreadyAnswered is true.
	 */
	private int selectedPosition;
	private int correctAnswerPosition;
	private Item parentItem;
	private MenuSettings appDomainSettings;
	private MenuSettings menuSettings;
	
	@Inject
	public ChallengeDetailMenuAdapter (Activity activity) {
		super(activity);
	}
	
	/**
	 * The initialization method; the bundle must contain "ChallengeRootId"
	 */
	public void init(Context context, Bundle savedInstanceState, ArrayList<String> answerObject, 
			int selectedPosition, int correctAnswerPosition, boolean isAlreadyAnswered, Item item)
	{
		super.init(item);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.answerObject = answerObject;
		this.selectedPosition = selectedPosition;
		this.isAlreadyAnswered = isAlreadyAnswered;
		this.correctAnswerPosition = correctAnswerPosition;
		this.item = item;
		// savedInstanceState must not be null; if the key is absent, Bundle.getInt returns 0, so
		// item id 0 is looked up.
		int parentId = savedInstanceState.getInt("ChallengeRootId");
		parentItem = ItemManager.getItemForId(parentId);
		
		// Must follow the parentItem lookup, because the colour settings are read from the parent.
		setupColors();
	}

	@Override
	public int getCount() {
		// One row per answer string, so init must have run before the list queries the count.
		return answerObject.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not the answer text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Row 0 has its own view type, so the list never recycles the first row's view for other
		// rows, even though both types inflate the same layout.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position){
		if(position == 0)
			return 0;
		else
			return 1; 
	}

	@Override
	@TargetApi(16)
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		
		// A new view gets its child views cached in a holder; a recycled view reuses its holder
		// from the tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.challenge_detail_cell_menu, null);
			
			holder = new MenuViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.objective_name);
			holder.image = (ImageView) convertView.findViewById(R.id.objective_image);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (MenuViewHolder) convertView.getTag();
		}
		
		holder.name.setText(answerObject.get(position));
		// The tag on the name view is how onClick recovers which row was tapped.
		holder.name.setTag(position);
		// Records the row this holder now shows, so late image callbacks can tell whether the view
		// has since been reused.
		holder.boundPosition = position;
		final int rowPosition = position;
		
		if (isAlreadyAnswered || isSubmit)
		{
			holder.image.setVisibility(View.VISIBLE);
			// When the question was answered earlier, the stored answer overrides any tap each
			// time a row is drawn.
			if(isAlreadyAnswered)
				currentPosition = selectedPosition;
			// Only the correct row gets the correct image; every other row gets the incorrect
			// image, not just the one selected. Each uses the parent's image path if set, else a
			// bundled drawable.
			if (correctAnswerPosition == position) {
				String corrAnswerImgPath = parentItem.getItemExtraProperty("CorrectAnswer");
				final MenuViewHolder menuHolder = holder;
				if(!Utils.isNullOrEmpty(corrAnswerImgPath)){					
					DrawableLoadedListener listener = new DrawableLoadedListener() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							// The load may finish after the view is recycled: if row 3 asked but
							// the view now shows row 7, boundPosition is 7, so the image is
							// dropped.
							if (drawable != null && menuHolder.boundPosition == rowPosition) {
								menuHolder.image.setImageDrawable(drawable);
							}
						}
					};
					// Clears any image left from the view's previous row while the new one loads.
					holder.image.setImageDrawable(null);
					ImageFinder.getDrawable(corrAnswerImgPath, listener);
					
				}else{
					int resCorrect = R.drawable.challenge_detail_correct;
					holder.image.setImageDrawable(context.getResources().getDrawable(
							resCorrect));
				}
			}
			else {
				String incorrAnswerImgPath = parentItem.getItemExtraProperty("IncorrectAnswer");
				final MenuViewHolder menuHolder = holder;
				if(!Utils.isNullOrEmpty(incorrAnswerImgPath)){					
					DrawableLoadedListener listener = new DrawableLoadedListener() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							if (drawable != null && menuHolder.boundPosition == rowPosition) {
								menuHolder.image.setImageDrawable(drawable);
							}
						}
					};
					holder.image.setImageDrawable(null);
					ImageFinder.getDrawable(incorrAnswerImgPath, listener);
					
				}else{
					int resIncorrect = R.drawable.challenge_detail_incorrect;
					holder.image.setImageDrawable(context.getResources().getDrawable(
							resIncorrect));
				}
			}
		}else {
			
			// INVISIBLE rather than GONE keeps the image's space, so row layout does not shift
			// when answers are revealed.
			holder.image.setVisibility(View.INVISIBLE);
		}
		
		// setup the correct height
		View v = getFormatter().setupRowHeight(convertView, item, holder.image);
		setTextColor(item, holder.name);

		// The view returned here is what the list shows and what receives clicks.
		View rl = getFormatter().setBackground(item, v);
		if(currentPosition == position)
		{

			// The parent's colour strings override the formatter's default colours for the
			// selected and unselected rows.
			String selAnsBkgColor = parentItem.getItemExtraProperty("SelectedAnswerColor");
			if(!Utils.isNullOrEmpty(selAnsBkgColor)){
				rl.setBackgroundColor(ColorService.getColorInt(selAnsBkgColor));
			}
			else
			{
				rl.setBackgroundColor(getFormatter().getSelectedBkgColor(item));
			}

		}
		else
		{
			String unSelAnsBkgColor = parentItem.getItemExtraProperty("UnselectedAnswerColor");
			if(!Utils.isNullOrEmpty(unSelAnsBkgColor)){
				rl.setBackgroundColor(ColorService.getColorInt(unSelAnsBkgColor));
			}
			else
			{
				rl.setBackgroundColor(getFormatter().getBkgColor(item));
			}
		}
		// onClick searches this returned view for the name text to read its tag.
		rl.setOnClickListener(this);
		return rl;
	}
	
	class MenuViewHolder {
		TextView name;
		ImageView image;
		int boundPosition;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Taps are ignored once answers are revealed, so the selection freezes.
		if (!isAlreadyAnswered && !isSubmit) 
		{
			TextView nameTextView = (TextView) v.findViewById(R.id.objective_name);
			currentPosition = Integer.parseInt(nameTextView.getTag().toString());
			// Requires the row's direct parent to be a ListView whose adapter is a BaseAdapter;
			// otherwise the casts throw.
			ListView answersList = (ListView)v.getParent();
			ListAdapter adapter = answersList.getAdapter();
			BaseAdapter bAdapter = (BaseAdapter)adapter;
			// Redrawing all rows moves the selected background to the new row and clears it from
			// the old one.
			bAdapter.notifyDataSetChanged();	
		}
	}

	/**
	 * Gets the position currently selected by the user
	 * @return Returns the current Position
	 */
	public int getCurrentPosition() {
		// Stays -1 until a tap, or until an already-answered row draw copies selectedPosition into
		// it.
		return currentPosition;
	}

	/**
	 * Sets the answer submitted property.
	 * @param isSubmit Takes answer submitted
	 */
	public void setIsSubmit(boolean isSubmit) {
		// Has no visible effect until the list next calls getView, so the caller should refresh
		// the list.
		this.isSubmit = isSubmit;
	}
	
	/**
	 * Gets the color used for rendering text; -124 marks an unset color, 0 is returned if none is set
	 */
	public int getTextColor(Item item){
		// Checks in order the row item, the parent's menu settings, then the global settings,
		// skipping any equal to -124; e.g. an item at -124 with menu colour 5 yields 5.
		int color = 0;
		if (item != null && item.getCellTxtColor() != -124)
			color = item.getCellTxtColor();
		else if (this.menuSettings != null && this.menuSettings.getChildrenTextColor() != -124)
			color = this.menuSettings.getChildrenTextColor();
		else if (this.appDomainSettings != null && this.appDomainSettings.getChildrenTextColor() != -124)
			color = this.appDomainSettings.getChildrenTextColor();
		return color;
	}
	
	/**
	 * Use these settings to determine which color to use
	 */
	public void setupColors()
	{
		// Settings come from the parent item, not from the row's own item.
		MenuFormatter parentFormatter = new MenuFormatter(parentItem);
		
		menuSettings = parentFormatter.getMenuSettings();
		appDomainSettings = parentFormatter.getGlobalSettings();
		
	}

	/**
	 * Applies the text color to the given view if one is set
	 */
	public void setTextColor(Item item, TextView tv){
		int color = getTextColor(item);
		// A result of 0 leaves the layout's own text colour, so a configured colour of exactly 0
		// is never applied.
		if (color != 0)
			tv.setTextColor(color);
	}
}
