/*
 * A compound control that inflates interaction_bar_button and shows either a text Button or an
 * ImageButton, chosen by an integer type. Types favorite, map, schedule and share get a preset
 * icon and label from doSetup. Favorite and schedule change with the selected state, and schedule
 * also changes with the enabled state. The image-only, text-only and image-above-text types only
 * affect where setDrawable places an image. In the constructor the XML attributes for type, image,
 * title, text color and size are applied in that order, so an explicit image and title override
 * the presets.
 */
package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.PxConverter;

public class InteractionBarButton extends FrameLayout {
	
	public static final int BTN_TYPE_FAVORITE = 0;
	public static final int BTN_TYPE_MAP = 1;
	public static final int BTN_TYPE_SCHEDULE = 2;
	public static final int BTN_TYPE_SHARE = 3;
	public static final int BTN_TYPE_IMAGE_ONLY = 4;
	public static final int BTN_TYPE_TEXT_ONLY = 5;
	public static final int BTN_TYPE_IMAGE_ABOVE_TEXT = 6;
	
	/**
	 * -1 means no type. setDrawable then places any image to the left of the text.
	 */
	private int mType = -1;
	private boolean mSelected = false;
	private Button mButton;
	private ImageButton mImageButton;
	/**
	 * Tint for the preset icons as an ARGB int. It is read once in the constructor and not changed
	 * afterwards.
	 */
	int mColor;
	
	public InteractionBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.interaction_bar_button, this);
		
		mButton = (Button) findViewById(R.id.ib_button);
		mImageButton = (ImageButton)findViewById(R.id.ib_image_button);
		// Must be read before doSetup runs below, because doSetup tints the preset icons with
		// mColor.
		mColor = parseColor("buttontextcolor", R.color.interaction_bar_text);
		
		TypedArray textArray = context.getTheme().obtainStyledAttributes(attrs, 
				R.styleable.InteractionBarButton, 0, 0);
		
		try{
			// A missing or unknown button_type leaves mType at -1, so no preset icon or label is
			// applied.
			int buttonType = textArray.getInteger(R.styleable.InteractionBarButton_button_type, -1);
			if(isButtonTypeValid(buttonType)){
				mType = buttonType;
				doSetup();
			}
			
			Drawable image  = textArray.getDrawable(R.styleable.InteractionBarButton_button_image);
			if(image != null)
				setDrawable(image);
			
			String text = textArray.getString(R.styleable.InteractionBarButton_button_title);
			if(text != null)
				setText(text);
			
			// Text defaults to the interaction_bar_text resource. The icon tint mColor may differ
			// from it, because it comes from the buttontextcolor setting when one exists.
			setTextColor(
					textArray.getColor(
							R.styleable.InteractionBarButton_textColor, 
							context.getResources().getColor(R.color.interaction_bar_text)));
			
			// getDimension already returns pixels and setTextSize applies raw pixels, so the size
			// is not scaled twice. The default is 15dp converted to pixels.
			setTextSize(
					textArray.getDimension(
							R.styleable.InteractionBarButton_textSize, 
							PxConverter.convertDpToPixel(15f)));
		}
		finally{
			// Released in finally so the TypedArray is recycled even if applying an attribute
			// throws.
			textArray.recycle();
		}
	}
	
	/**
	 * Expects "r,g,b,a" with integer channels from 0 to 255 and alpha as a fraction from 0 to 1.
	 * For example, "255,128,0,0.5" gives alpha (int)(127.5) = 127, so the color is 0x7FFF8000.
	 * Fewer than four parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
	 * NumberFormatException. A missing setting uses resId.
	 */
	public int parseColor(String ColorSetting, int resId) {
		String colorString = LibraryApplication.getAppDomainSetting(ColorSetting);
		int color = 0;
		if (colorString != null) {
			String[] rgba = colorString.split(",");

			int r = Integer.parseInt(rgba[0]);
			int g = Integer.parseInt(rgba[1]);
			int b = Integer.parseInt(rgba[2]);
			int alpha = (int) (Float.parseFloat(rgba[3]) * 255);
			
			color = Color.argb(alpha, r, g, b);
		} else {
			color = LibraryApplication.context.getResources().getColor(resId);
		}
		return color;
	}
	
    @Override
    public void setOnClickListener(View.OnClickListener l) {
            // The listener goes only to whichever inner button is visible at the time of the call,
            // never to the FrameLayout itself. Set it after the type and image, because image-only
            // mode in setDrawable hides mButton and shows mImageButton.
            if(mButton.getVisibility() == View.VISIBLE)
            	mButton.setOnClickListener(l);
            else if(mImageButton.getVisibility() == View.VISIBLE){
            	mImageButton.setOnClickListener(l);
            }
    }
	
	public int getButtonType(){
		return mType;
	}
	
	/**
	 * Setup runs only when the type really changes, so setting the same type again does not
	 * reapply the preset icon and label.
	 */
	public void setButtonType(int buttonType){
		if(isButtonTypeValid(buttonType) && (mType != buttonType)){
			mType = buttonType;
			doSetup();
		}
	}
	
	public void setText(String text){
		mButton.setText(text);
	}
	
	public void setText(int resId){
		mButton.setText(resId);
	}
	
	public void setTextSize(float size){
		// The size is taken in pixels, not sp.
		mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setTextColor(int color){
		mButton.setTextColor(color);
	}
	
	private void doSetup(){
		int image = 0;
		int text = 0;
		// The image-only, text-only and image-above-text types, and -1, match no case. image and
		// text stay 0, so nothing below changes.
		switch(mType){
			case BTN_TYPE_FAVORITE:
				if(mSelected){
					image = R.drawable.btn_star_on_normal_holo_dark;
					text = R.string.ib_btn_label_favorite_on;
				}
				else {
					image = R.drawable.btn_star_off_normal_holo_dark;
					text = R.string.ib_btn_label_favorite_off;
				}
				Log.d("mDebug", Integer.toString(mType) + "  Favorite");
				break;
			case BTN_TYPE_MAP:
				image = R.drawable.perm_group_location;
				text = R.string.ib_btn_label_map;
				Log.d("mDebug", Integer.toString(mType) + "  Map  " + Integer.toHexString(mColor));
				break;
			case BTN_TYPE_SCHEDULE:
				if(mSelected){
					image = R.drawable.btn_check_on_holo_dark;
					text = R.string.ib_btn_label_schedule_on;
				}
				else{ 
					image = R.drawable.btn_check_off_holo_dark;
					text = R.string.ib_btn_label_schedule_off;
				}
				// A disabled schedule button always shows the disabled check icon, whether or not
				// it is selected.
				if(!mButton.isEnabled())image = R.drawable.btn_check_off_disable_holo_dark;
				Log.d("mDebug", Integer.toString(mType) + "  Schedule  " + Integer.toHexString(mColor));
				break;
			case BTN_TYPE_SHARE:
				image = R.drawable.ic_menu_share_holo_dark;
				text = R.string.ib_btn_label_share;
				Log.d("mDebug", Integer.toString(mType) + "  Share  " + Integer.toHexString(mColor));
				break;
		}
		
		Context c = LibraryApplication.context;
		if(image != 0){
			Drawable d = c.getResources().getDrawable(image);
			// SRC_IN keeps the icon's alpha shape and paints all of its visible pixels in mColor.
			d.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
			setDrawable(d);			
		}

		if(text != 0)
			setText(c.getResources().getString(text));
	}
	
	/**
	 * The drawable's place follows mType, so set the type before the image. The XML constructor
	 * does this by calling doSetup first.
	 */
	public void setDrawable(Drawable drawable){
		if(mType == BTN_TYPE_IMAGE_ONLY){
			mButton.setVisibility(View.GONE);
			mImageButton.setVisibility(View.VISIBLE);
			mImageButton.setImageDrawable(drawable);
		} else if (mType == BTN_TYPE_IMAGE_ABOVE_TEXT) {
			Resources resources = LibraryApplication.context.getResources();
			mButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			mButton.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.interaction_button_image_above_text_drawable_padding));
			// Only the top padding is replaced. Left, right and bottom keep their current values.
			mButton.setPadding(mButton.getPaddingLeft(),resources.getDimensionPixelSize(R.dimen.interaction_button_image_above_text_top_padding),mButton.getPaddingRight(),mButton.getPaddingBottom());	
		} else { 
			mButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
			
	}
	
	/**
	 * Stores the flag and rebuilds the preset icon and label. It does not call View.setSelected,
	 * so the view's own selected state is not changed.
	 */
	public void setSelected(boolean selected){
		mSelected = selected;
		doSetup();
	}
	
	public boolean isSelected(){
		return mSelected;
	}
	
	/**
	 * Enables or disables only the inner Button, not the FrameLayout or the ImageButton. doSetup
	 * then runs so the schedule type can switch to its disabled icon.
	 */
	public void setEnabled(boolean isEnabled){
		mButton.setEnabled(isEnabled);
		doSetup();
	}
	
	private boolean isButtonTypeValid(int type){
		return (type == BTN_TYPE_FAVORITE || type == BTN_TYPE_MAP || 
				type == BTN_TYPE_SCHEDULE || type == BTN_TYPE_SHARE ||
				type == BTN_TYPE_IMAGE_ONLY  || type == BTN_TYPE_TEXT_ONLY
				|| type == BTN_TYPE_IMAGE_ABOVE_TEXT);
	}
}
