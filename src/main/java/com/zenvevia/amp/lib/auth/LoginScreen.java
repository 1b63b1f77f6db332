package com.zenvevia.amp.lib.auth;

/**
 * A screen that shows the login form through a LoginScreenHelper: the login fragment or the
 * login dialog.
 */
public interface LoginScreen {
	LoginScreenHelper getLoginScreenHelper();

	/**
	 * Called by the helper once a login, logout or cancel is done.
	 */
	void handleCloseScreen();

	boolean getLoginCanceled();
}
