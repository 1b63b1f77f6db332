/*
 * Forwards each received push broadcast to BaseReceiver.runIntentInService, except broadcasts
 * whose extras hold the PUSH_ID key checked below, which it drops untouched.
 */
package com.zenvevia.amp.lib.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Broadcast receiver for C2DM messages.
 */
public class MessagingBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras.containsKey("com.urbanairship.push.PUSH_ID")){
			return;
		}
		Log.d("C2DM", "broadcast receiver received message");
		BaseReceiver.runIntentInService(context, intent);
	}
	
}
