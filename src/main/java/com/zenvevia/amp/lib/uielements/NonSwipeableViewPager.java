/*
 * A ViewPager whose page swiping can be turned off from code or with the swipeable XML attribute,
 * which defaults to true. While swiping is off, the pager neither intercepts nor handles touches,
 * so drags do not change the page while its children still receive touch events. A MapView child
 * always counts as scrollable, so a drag over a map moves the map instead of the page.
 */
package com.zenvevia.amp.lib.uielements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvevia.amp.lib.R;
import com.google.android.gms.maps.MapView;

/**
 * Override of {@linkplain android.support.v4.view.ViewPager} with
 * ability to disable swipe gestures
 *
 */
public class NonSwipeableViewPager extends ViewPager {
 
	private boolean swipe;
	
    public NonSwipeableViewPager(Context context) {
        super(context);
        init(context);
    }
    
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    /**
     * init(context) sets swipe to true first. The attribute then overrides it, and a missing
     * attribute keeps true.
     */
    private void init(Context context, AttributeSet attributes) {
    	init(context);
    	TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.NonSwipeableViewPager);
        try {
        	swipe = array.getBoolean(R.styleable.NonSwipeableViewPager_swipeable, true);
        } finally {
            array.recycle();
        }
	}
    
    private void init(Context context) {
		setSwipe(true);
	}

    public boolean isSwipe() {
		return swipe;
	}

	public void setSwipe(boolean swipe) {
		this.swipe = swipe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    // With swipe off the && short-circuits, so super is never called and the event is not
	    // intercepted.
	    return this.swipe && super.onInterceptTouchEvent(event);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.swipe && super.onTouchEvent(event);
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true tells ViewPager that the child can scroll by dx, so it does not start a
		// page drag over any MapView.
		if (v instanceof MapView) {
			return true;
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}
}
