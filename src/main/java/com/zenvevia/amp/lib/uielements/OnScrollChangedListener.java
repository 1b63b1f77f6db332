package com.zenvevia.amp.lib.uielements;

/**
 * Told which way an {@link AmpWebView} scrolled.
 */
public interface OnScrollChangedListener {
	void onScrollDown();

	void onScrollUp();
}
