package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One segment of a segmented control: a radio button drawn as a flat coloured box with its
 * text centred, its colours following the checked state.
 */
public class SegmentedControlButton extends RadioButton {

	public SegmentedControlButton(Context context) {
		super(context);
		init();
	}

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Colours of the checked (selected) and the plain state, for the box and the text.
	 */
	public void setColors(int selectedColor, int color, int selectedTextColor, int textColor) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(selectedColor));
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(selectedColor));
		background.addState(new int[] {}, new ColorDrawable(color));
		setBackgroundDrawable(background);

		setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_checked }, new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { selectedTextColor, selectedTextColor, textColor }));
	}
}
