/*
 * Reports two things from a WebView to optional listeners: the vertical direction of each scroll
 * change, and the scrollable content height each time the view is invalidated. Each listener sits
 * in its own field, is replaced by its setter, and is checked for null before use.
 */
package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AmpWebView extends WebView {
	private OnScrollChangedListener mOnScrollChangedListener;

	public AmpWebView(Context context) {
		super(context);
	}

	public AmpWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmpWebView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        OnScrollChangedListener listener = mOnScrollChangedListener;
        if (listener != null) {
            // Only vertical movement counts. t is the new top offset, so t going from 100 to 140
            // calls onScrollDown. Equal values, as in a purely horizontal scroll, call nothing.
            if(t > oldt)
                listener.onScrollDown();
            else if(t < oldt)
            	listener.onScrollUp();
        }
    }
	
	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }
	
	private WebViewContentHeightListener listener;
	public void setChangeContentListener(WebViewContentHeightListener listener) {
		this.listener = listener;
	}

	public void removeChangeContentListener() {
		this.listener = null;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		
		// computeVerticalScrollRange is the full scrollable content height. It is passed on every
		// invalidate, but a range of zero, for example before content is laid out, is not
		// reported.
		if (this.computeVerticalScrollRange() > 0 && listener != null) {
			listener.updateContentHeight(this.computeVerticalScrollRange());
		}
	}
}
