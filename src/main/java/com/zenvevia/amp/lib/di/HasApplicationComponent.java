package com.zenvevia.amp.lib.di;

import android.app.Activity;

/**
 * Implemented by the Application, so any class can reach the application graph through
 * LibraryApplication.context.
 */
public interface HasApplicationComponent {
	void buildApplicationComponent();
	ApplicationComponent getComponent();
	ActivityComponent provideActivityComponent(Activity activity);
}
