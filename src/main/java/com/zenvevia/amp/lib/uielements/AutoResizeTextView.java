/*
 * Shrinks the text to fit the space inside the padding on every layout pass. Each fit starts from
 * the size the caller last set and measures the text with a StaticLayout, dropping a pixel at a
 * time until it fits the height and the max line count. It never goes below 8sp.
 */
package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that makes its text smaller, down to a minimum, until it fits the view's height.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8f;

	/** The size set on the view; each fit starts from it. */
	private float textSize;

	public AutoResizeTextView(Context context) {
		super(context);
		textSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Records the caller's size in pixels; fit calls super.setTextSize directly, so a shrunken
		// size never overwrites this starting point.
		textSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Compound padding is the padding plus the room any compound drawables take.
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width > 0 && height > 0) {
			fit(width, height);
		}
	}

	private void fit(int width, int height) {
		CharSequence text = getText();
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(getPaint());
		float size = textSize;
		while (size > minSize) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), true);
			if (layout.getHeight() <= height && layout.getLineCount() <= getMaxLines()) {
				break;
			}
			// One pixel per step: from 48px with a 16px floor it tries 48 down to 17, at most 32
			// layouts.
			size -= 1;
		}
		if (size != getTextSize()) {
			// With a fractional floor the loop can stop below it, e.g. 10px against a 10.64px
			// floor, so max lifts the size back to the floor.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
		}
	}
}
