package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.item.Item;

/**
 * A screen that can show a header above its list: getHeaderItem finds the header among the
 * screen's items, addHeaderItem shows it and removeHeaderItem takes it out of the rows;
 * setupHeaderI does the three in turn.
 */
public interface HeaderI
{
	void setupHeaderI();

	Item getHeaderItem();

	void addHeaderItem(Item headerItem);

	void removeHeaderItem(Item headerItem);
}
