/*
 * Both methods take a Context and do nothing. Subclasses may override them.
 */
package com.zenvevia.amp.lib;

import android.content.Context;

public class ServiceFactory {
	public void bindServices(Context context) {
	}

	public void unbindServices(Context context) {
	}
}
