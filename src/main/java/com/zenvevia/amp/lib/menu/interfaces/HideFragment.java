package com.zenvevia.amp.lib.menu.interfaces;

/**
 * A fragment that is told when another fragment takes its place in its container.
 */
public interface HideFragment
{
	void onHideFragment();

	void setIsHidden();
}
