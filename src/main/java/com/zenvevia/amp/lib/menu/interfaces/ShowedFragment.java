package com.zenvevia.amp.lib.menu.interfaces;

/**
 * A fragment that is told when it becomes the visible one of its container.
 */
public interface ShowedFragment
{
	void onShowedFragment(int id);

	void setIsShowing();
}
