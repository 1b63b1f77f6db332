/*
 * Tints an ImageButton while it is touched: on touch down it saves the current color filter and
 * applies pressedColorString in pressedMode, and on up or cancel it restores the saved filter.
 * setColorFilter(String) tints with SRC_IN from a color string, and the setters change the pressed
 * color and mode for later touches.
 */
package com.zenvevia.amp.lib.button;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.zenvevia.amp.lib.color.ColorService;

public class AmpImageButton extends ImageButton {

	private ColorFilter originalFilter;
	private String pressedColorString = "55,55,55,0.8";
	private PorterDuff.Mode pressedMode = PorterDuff.Mode.SRC_ATOP;
	
	public AmpImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AmpImageButton(Context context) {
		super(context);
		
	}
	
	public void setColorFilter(String colorString) {
		setColorFilter(ColorService.getColorInt(colorString), PorterDuff.Mode.SRC_IN);
	}
	
	public void setPressedColorString(final String pressedColor) {
		this.pressedColorString = pressedColor;
	}
	
	public void setPressedMode(final PorterDuff.Mode pressedMode) {
		this.pressedMode = pressedMode;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			// The filter is saved on each down, so the restore brings back whatever filter was in
			// place before this touch.
			originalFilter = getColorFilter();
			this.setColorFilter(ColorService.getColorInt(pressedColorString), pressedMode);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setColorFilter(originalFilter == null ? null : originalFilter);
			break;
		}
		// The event still goes to the superclass, so normal click handling continues after the
		// tint changes.
		return super.onTouchEvent(event);
	}
}
