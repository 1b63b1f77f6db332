package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of {@link InteractionBarButton}s under a page's web view. The bar slides away while
 * the page scrolls down and comes back when it scrolls up.
 */
public class InteractionBar extends LinearLayout implements OnScrollChangedListener {

	/**
	 * What the buttons of a page act on: the left button is the favorite star.
	 */
	public interface InteractionBarHost {
		boolean isLeftButtonSelected();

		void toggleLeftButton();

		void doShowMap();

		void doShare();
	}

	public InteractionBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public InteractionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void init(AmpWebView webView) {
		if (webView != null) {
			webView.setOnScrollChangedListener(this);
		}
	}

	/**
	 * Adds a button; the buttons share the bar's width evenly.
	 */
	public void addButton(InteractionBarButton button) {
		addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	@Override
	public void onScrollDown() {
		if (getVisibility() == View.VISIBLE && getTranslationY() == 0) {
			animate().translationY(getHeight());
		}
	}

	@Override
	public void onScrollUp() {
		if (getTranslationY() != 0) {
			animate().translationY(0);
		}
	}
}
