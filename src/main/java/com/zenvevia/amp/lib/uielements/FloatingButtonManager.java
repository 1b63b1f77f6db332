/*
 * Styles a floating ImageButton from app domain settings. It sets a pressed and a normal icon, a
 * pressed and a normal oval background, and the button's gravity inside its FrameLayout parent.
 * setupButton runs these three steps in that order. It does nothing at all when the manager was
 * built with a null button. Each step reads its own settings directly from LibraryApplication, so
 * changed settings take effect only when setupButton is called again.
 */
package com.zenvevia.amp.lib.uielements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;

public class FloatingButtonManager {
	private static final String TOP_RIGHT = "top right";
	private static final String TOP_CENTER = "top center";
	private static final String TOP_LEFT = "top left";
	private static final String BOTTOM_RIGHT = "bottom right";
	private static final String BOTTOM_CENTER = "bottom center";
	private static final String BOTTOM_LEFT = "bottom left";
	/**
	 * Public keys for app domain settings. The location value stored under
	 * FLOATING_BUTTON_LOCATION is compared, ignoring case, with the private location strings
	 * above.
	 */
	public static final String FLOATING_BUTTON_DISPLAY = "ShowFloatingButton";
    public static final String FLOATING_BUTTON_BACKGROUND = "FloatingButtonBackgroundColor";
    public static final String FLOATING_BUTTON_ICON = "FloatingButtonIcon";
    public static final String FLOATING_BUTTON_ITEM_ID = "FloatingButtonItemId";
    public static final String FLOATING_BUTTON_SELECTED_BACKGROUND = "FloatingButtonSelectedBackgroundColor";
    public static final String FLOATING_BUTTON_SELECTED_ICON = "FloatingButtonSelectedIcon";
    public static final String FLOATING_BUTTON_LOCATION = "FloatingButtonLocation";
    
	/**
	 * Icon edge length in dp. It is converted to pixels once per setIcon call and passed to
	 * ImageFinder for both icons.
	 */
	private static final int ICON_SIZE = 60;
    
	private ImageButton button;
	
	public FloatingButtonManager(ImageButton button) {
		this.button = button;
	}
	
	public void setupButton() {
		if (button != null) {
            setIcon();
            setBackground();
            setupLocation();
        }
	}
	
	private void setIcon() {
		int iconSize = (int) PxConverter.convertDpToPixel(ICON_SIZE);
		
		String iconUrl = LibraryApplication.getAppDomainSetting(FLOATING_BUTTON_ICON);
        Drawable iconDrawable = null;
        // With no setting, the bundled button_floating drawable is used. Otherwise only the text
        // after the last slash is passed as the file name, so "img/fab.png" gives "fab.png". A URL
        // with no slash is passed whole.
        if (iconUrl != null) {
        	String iconFileName = iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
        	iconDrawable = ImageFinder.getDrawable(iconFileName, iconUrl, iconSize);
        } else {
        	iconDrawable = LibraryApplication.context.getResources().getDrawable(R.drawable.button_floating);
        }
        
        String selectedIconUrl = LibraryApplication.getAppDomainSetting(FLOATING_BUTTON_SELECTED_ICON);
        Drawable selectedIconDrawable;
        if (selectedIconUrl != null) {
        	String selectedIconFileName = selectedIconUrl.substring(selectedIconUrl.lastIndexOf("/") + 1);
        	selectedIconDrawable = ImageFinder.getDrawable(selectedIconFileName, selectedIconUrl, iconSize);
        } else {
        	// Without a selected-icon setting, the pressed state reuses the normal icon, so
        	// pressing shows no change of icon.
        	selectedIconDrawable = iconDrawable;
        }
        
        StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable takes the first entry that matches. The pressed entry must come before
		// the empty state set, which matches every state; otherwise the pressed icon would never
		// show.
		drawable.addState(new int[] { android.R.attr.state_pressed }, selectedIconDrawable);
		drawable.addState(new int[] {}, iconDrawable);
		button.setImageDrawable(drawable);
	}
	
	@SuppressLint("NewApi")
	private void setBackground() {
		String bgColorSetting = LibraryApplication.getAppDomainSetting(FLOATING_BUTTON_BACKGROUND);
		int bgColorInt = ColorService.getColorInt(bgColorSetting);
		String selBgColorSetting = LibraryApplication.getAppDomainSetting(FLOATING_BUTTON_SELECTED_BACKGROUND);
		int selBgColorInt = ColorService.getColorInt(selBgColorSetting);
		
		StateListDrawable drawable = new StateListDrawable();
		// Same ordering rule as for the icon: the pressed background is added before the catch-all
		// empty state set.
		drawable.addState(new int[] { android.R.attr.state_pressed }, createDrawable(selBgColorInt));
		drawable.addState(new int[] {}, createDrawable(bgColorInt));
		
		DrawableWrapper.setBackgroundDrawable(button, drawable);
	}
	
	/**
	 * Each state gets a separate ShapeDrawable, so the two colors do not share one Paint.
	 */
	private Drawable createDrawable(int backgroundColor) {
		OvalShape oval = new OvalShape();
		ShapeDrawable drawable = new ShapeDrawable(oval);
		drawable.getPaint().setColor(backgroundColor);
		return drawable;
	}
	
	private void setupLocation(){
		// The cast requires the button's parent to be a FrameLayout. Layout params of any other
		// type throw ClassCastException here.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
		
		String location = LibraryApplication.getAppDomainSetting(FLOATING_BUTTON_LOCATION);
		
		// With no params, or a null or empty location, the gravity already set is left as it is.
		// Any other text that matches none of the six names falls to bottom right.
		if(layoutParams == null || location == null || location.isEmpty())
			return;
		else{
			// Matching ignores case, so "Top Left" sets TOP|LEFT.
			if(location.equalsIgnoreCase(BOTTOM_LEFT))
				layoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
			else if(location.equalsIgnoreCase(BOTTOM_CENTER))
				layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
			else if(location.equalsIgnoreCase(BOTTOM_RIGHT))
				layoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			else if(location.equalsIgnoreCase(TOP_LEFT))
				layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
			else if(location.equalsIgnoreCase(TOP_CENTER))
				layoutParams.gravity = Gravity.TOP|Gravity.CENTER;
			else if(location.equalsIgnoreCase(TOP_RIGHT))
				layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
			else
				layoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;  //default to bottom right
		}
	}
	
	public void setupButtonClick(final Item item, final Activity activity) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	
}
