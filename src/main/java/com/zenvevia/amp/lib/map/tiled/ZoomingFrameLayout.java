package com.zenvevia.amp.lib.map.tiled;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container of the tiles of one zoom level. It takes the size of the whole image of its level,
 * whatever size the scroll view offers it.
 */
public class ZoomingFrameLayout extends FrameLayout {

	public ZoomingFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(Math.max(getMeasuredWidth(), getSuggestedMinimumWidth()),
				Math.max(getMeasuredHeight(), getSuggestedMinimumHeight()));
	}
}
