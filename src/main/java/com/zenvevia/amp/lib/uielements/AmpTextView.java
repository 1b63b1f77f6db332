/*
 * Gives every text view, whichever constructor builds it, the app-wide ItemTextColor setting as
 * its text color, or a bundled resource color when that setting is missing or blank.
 */
package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;

public class AmpTextView extends AppCompatTextView {

	private static final String TAG = "AmpTextView";

	public AmpTextView(Context context) {
		super(context);
		setTextColor();
	}
	
	public AmpTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		setTextColor();
	}
	
	public AmpTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setTextColor();
	}
	
	/**
	 * Runs in each constructor after super, so it replaces any textColor set in layout XML. The
	 * setting is trimmed before the emptiness check, so a whitespace-only value falls back to the
	 * resource color.
	 */
	public void setTextColor(){
		String colorSetting = LibraryApplication.getAppDomainSetting("ItemTextColor");
		
		int colorInt = 0;
		
		if(colorSetting != null && colorSetting.trim().length() > 0)
			colorInt = ColorService.getColorInt(colorSetting);
		else
			colorInt = this.getResources().getColor(R.drawable.text_color);
		
		super.setTextColor(colorInt);
	}
}
