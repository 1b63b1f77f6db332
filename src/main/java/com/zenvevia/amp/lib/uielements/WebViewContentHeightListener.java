package com.zenvevia.amp.lib.uielements;

/**
 * Told the content height of an {@link AmpWebView} as it is laid out.
 */
public interface WebViewContentHeightListener {
	void updateContentHeight(int height);
}
