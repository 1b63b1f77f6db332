package com.zenvevia.amp.lib.auth;

/**
 * Receives the outcome of LoginScreenHelper.handleAuthorization for an item.
 */
public interface AuthHandler {
	void onAuthSuccess();

	void onAuthFailed();
}
