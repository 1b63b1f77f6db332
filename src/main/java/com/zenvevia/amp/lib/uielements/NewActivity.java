package com.zenvevia.amp.lib.uielements;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvevia.amp.lib.LibraryApplication;

/**
 * Starts the app over from its loading screen, as after a failed content sync. The extras it
 * was started with are handed on.
 */
public class NewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibraryApplication app = (LibraryApplication) getApplication();
		Intent intent = new Intent(this, app.getLoadingActivityClass());
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
