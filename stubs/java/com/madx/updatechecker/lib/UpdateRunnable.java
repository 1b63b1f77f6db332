// Stand-in for the madx update checker (com.madx.updatechecker.lib.UpdateRunnable), which asks the app
// store for a newer version: here the store offers no update, so it never shows the update dialog.
package com.madx.updatechecker.lib;

import android.content.Context;
import android.os.Handler;

public class UpdateRunnable implements Runnable {
	private final Context context;
	private final Handler handler;

	public UpdateRunnable(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		// no newer version is offered: nothing to post to the handler
	}
}
