package com.zenvevia.amp.lib;

/**
 * A screen that can show a header above its content: setupHeaderI builds it from the header item
 * of the screen's list.
 */
public interface HeaderI
{
	void setupHeaderI();
}
